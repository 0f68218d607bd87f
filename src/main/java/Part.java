/**
 * One weapon mount of a unit, built from a row of Entity.getPartStats: the bullet type it
 * fires, the bullet's image (which is also the damage it deals) and the bullet speed.
 */
public final class Part {
	public byte kind;
	public byte image;
	public short speed;

	// speed is in pixels per update, stored in hundredths as Bullet expects
	public Part(int kind, int image, int speed) {
		this.kind = (byte) kind;
		this.image = (byte) image;
		this.speed = (short) (speed * 100);
	}
}

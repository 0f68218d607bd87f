/*
 * Draws one frame of a vertical strip image: frameHeight is the image height divided by frames,
 * and the clip shows a single frame while the image is shifted up by the frame number times
 * frameHeight. draw picks the frame as GameScreen.tick modulo frames, so a 48-high strip of 3
 * frames shows frame 2 at tick 5, shifted up 32.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {

	private Image img;
	public byte frames;
	private byte offsetX, offsetY;
	public short frameWidth, frameHeight;

	public Sprite(String path, int frames, int offX, int offY) {
		load(path, frames, offX, offY);
		frameWidth = (short) img.getWidth();
		frameHeight = (short) (img.getHeight() / frames);
	}

	private void load(String path, int frames, int offsetX, int offsetY) {
		this.img = GameScreen.loadImage(path);
		this.offsetX = (byte) offsetX;
		this.offsetY = (byte) offsetY;
		this.frames = (byte) frames;
	}

	public final void drawFrame(int frame, Graphics g, int x, int y) {
		g.setClip(x - offsetX, y - offsetY, frameWidth, frameHeight);
		g.drawImage(img, x - offsetX, y - offsetY - frame * frameHeight,
				Graphics.TOP | Graphics.LEFT);
	}

	public final void draw(Graphics g, int x, int y) {
		g.setClip(x - offsetX, y - offsetY, frameWidth, frameHeight);
		switch (frames) {
		case 1:
			g.drawImage(img, x - offsetX, y - offsetY, Graphics.TOP
					| Graphics.LEFT);
			break;
		default:
			g.drawImage(img, x - offsetX,
					y - offsetY - (GameScreen.tick % frames) * frameHeight,
					Graphics.TOP | Graphics.LEFT);
			break;
		}
	}
}

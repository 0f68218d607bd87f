/**
 * Positions, half sizes and velocities are in hundredths of a pixel, since drawing divides by 100.
 * The 12800 bound below is therefore 128 pixels.
 */
public abstract class Entity {

	public int x, y;
	public short halfWidth, halfHeight;

	public byte type;
	public byte state; // normal, dead, etc
	public byte variant;
	public short velX, velY;

	/**
	 * This is true once the entity is wholly past the left, top or bottom edge. The right test
	 * uses only the centre, so anything placed at x = 12800 + halfWidth already counts as out.
	 */
	public final boolean isOutOfBounds() {
		if (this.x + this.halfWidth < 0) {
			return true;
		}
		if (this.x > 12800) {
			return true;
		}
		if (this.y + this.halfHeight < 0) {
			return true;
		}
		if (this.y - this.halfHeight > 12800) {
			return true;
		}
		return false;
	}

	/**
	 * Bit 0 checks left, bit 1 top, bit 2 bottom and bit 3 right. A mask of 0x7 skips the right
	 * edge, so units that start just past it survive their first updates.
	 */
	public final boolean isOutOfBoundsEdges(int mask) { // mask bits select which edges are checked
		if ((mask & 1) == 1 && this.x + this.halfWidth < 0) {
			return true;
		}
		if (((mask >>> 1) & 1) == 1 && this.y + this.halfHeight < 0) {
			return true;
		}
		if (((mask >>> 2) & 1) == 1
				&& this.y - this.halfHeight > 12800) {
			return true;
		}
		if (((mask >>> 3) & 1) == 1 && this.x > 12800) {
			return true;
		}
		return false;
	}

	/**
	 * Box test on centres and half sizes. The comparisons are strict, so boxes that only touch do
	 * not overlap.
	 */
	public final boolean overlaps(Entity e) {
		int distX = Math.abs(x - e.x);
		int distY = Math.abs(y - e.y);
		int overlapX = this.halfWidth + e.halfWidth;
		int overlapY = this.halfHeight + e.halfHeight;
		if (distX >= overlapX)
			return false;
		if (distY >= overlapY)
			return false;

		return true;
	}

	/**
	 * Scales (dx, dy) to the given length, truncating toward zero. For example, velocity 300, dx
	 * 3000, dy 4000 and dist 5000 give velX 180 and velY 240. dx*dx + dy*dy stays within int while
	 * both are below 32768.
	 */
	public final void setVelocityToward(int velocity, Entity target) {
		int dx = target.x - this.x;
		int dy = target.y - y;
		final int dist = GameScreen.sqrt(dx * dx + dy * dy);
		// A target at the same point would divide by zero, so the entity moves left at full speed
		// instead.
		if (dist == 0) {
			velX = (short) -velocity;
			velY = 0;
			return;
		}
		velX = (short) (velocity * dx / dist);
		velY = (short) (velocity * dy / dist);
	}

	/**
	 * Layout is halfWidth, halfHeight, velX, velY, variant, health, then offsetX/offsetY pairs,
	 * all in pixels. A type with no case returns null.
	 */
	public static int[] getUnitStats(byte type) {
		int[] stats = null;
		switch (type) {
		case 0:
			stats = new int[] {
					4,
					5,// halfWidth,halfHeight,
					4,
					0,// velx, vely,
					3, // variant
					8, // health
					-3,
					4 // offsetX, offsetY
			};
			break;
		case 1:
			stats = new int[] {
					6,
					6,// halfWidth,halfHeight,
					4,
					0,// velx, vely,
					3, // variant
					8, // health
					-6,
					1 // offsetX, offsetY
			};
			break;
		case 2:
			stats = new int[] {
					6,
					7,// halfWidth,halfHeight,
					4,
					0,// velx, vely,
					4, // variant
					10, // health
					-2,
					4 // offsetX, offsetY
			};
			break;
		case 3:
			stats = new int[] {
					6,
					6,// halfWidth,halfHeight,
					4,
					0,// velx, vely,
					4, // variant
					12, // health
					0,
					0 // offsetX, offsetY
			};
			break;
		case 4:
			stats = new int[] {
					8,
					7,// halfWidth,halfHeight,
					4,
					0,// velx, vely,
					5, // variant
					20, // health
					-8,
					0 // offsetX, offsetY
			};
			break;
		case 5:
			stats = new int[] {
					9,
					12,// halfWidth,halfHeight,
					4,
					0,// velx, vely,
					5, // variant
					20, // health
					-8,
					5 // offsetX, offsetY
			};
			break;
		case 6:
			stats = new int[] {
					7,
					11,// halfWidth,halfHeight,
					3,
					0,// velx, vely,
					5, // variant
					40, // health
					0,
					0 // offsetX, offsetY
			};
			break;
		case 7:
			stats = new int[] {
					9,
					18,// halfWidth,halfHeight,
					3,
					0,// velx, vely,
					5, // variant
					800, // health
					-9,
					-12 // offsetX, offsetY
			};
			break;
		case 8:
			stats = new int[] {
					14,
					27,// halfWidth,halfHeight,
					3,
					0,// velx, vely,
					5, // variant
					600, // health
					1,
					-9 // offsetX, offsetY
			};
			break;
		case 9:
			// Two offset pairs, so offset index 1 exists for this type only.
			stats = new int[] {
					15,
					29,// halfWidth,halfHeight,
					3,
					0,// velx, vely,
					5, // variant
					1000, // health
					-9,
					-22,
					-2,
					4 // offsetX, offsetY pairs
			};
			break;
		case 100:
			stats = new int[] {
					6,
					11,// halfWidth,halfHeight,
					4,
					0,// velx, vely,
					5, // variant
					20, // health
					16,
					-1 // offsetX, offsetY
			};
			break;
		}
		return stats;
	}

	/**
	 * One row per Part, passed to the Part constructor as three values. The row count sets the
	 * length of an enemy's parts array, so only type 9 has a part at index 1.
	 */
	public static byte[][] getPartStats(byte type) {
		byte[][] parts = null;
		switch (type) {
		case 9:
			parts = new byte[][]{{3,2,6},{4,3,6}};
			break;
		case 100:
			parts = new byte[][] { { 0, 10, 10 } };
			break;
		default:
			parts = new byte[][] { { 3, 2, 6 } };
			break;
		}
		return parts;
	}
}

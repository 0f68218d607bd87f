import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

/**
 * The field and its rules, shared by the entities through these static members, and the thread
 * that updates and repaints the screen. Positions are in hundredths of a pixel on a 128 x 128
 * field. GameCanvas draws it all and turns keys into play.
 */
public abstract class GameScreen extends Canvas implements Runnable {
	public static Enemy player;
	public static Enemy[] enemies;
	public static byte[] enemyDrops; // pickup type each unit leaves, -1 for none
	public static int enemyCount;
	public static Bullet[] playerBullets;
	public static int playerBulletCount;
	public static Bullet[] enemyBullets;
	public static int enemyBulletCount;
	public static Pickup[] pickups;

	public static int tick;
	public static int weapon, sweepStep, fireDelay, fireCounter;
	public static int power, shards, spawnTimer, hitCooldown;
	public static byte displayedHealth;
	public static boolean sound = true;

	public static final String SAVE_NAME = "stage"; // the next stage, kept for Continue
	public static int stage;
	public static boolean cleared; // set once the stage's boss has exploded
	private static byte[][][] layout;
	private static int row, group, spawned;

	private static final Random generator = new Random();
	private Thread thread = null;

	/**
	 * Reads the picture from the resource pack; every sprite of the game is in it.
	 */
	public static Image loadImage(String path) {
		byte[] data = GameData.readResource("/images.pkg", path);
		return Image.createImage(data, 0, data.length);
	}

	public static int random() {
		return generator.nextInt() >>> 1;
	}

	// From min up to, but not including, max
	public static int randomRange(int min, int max) {
		return min + random() % (max - min);
	}

	public static int sqrt(int n) {
		int root = 0;
		for (int bit = 1 << 15; bit > 0; bit >>= 1) {
			if ((long) (root + bit) * (root + bit) <= n)
				root += bit;
		}
		return root;
	}

	/**
	 * Starts a stage with a new player on the left of the field. False when the stage has no
	 * layout, that is after the last one.
	 */
	public static boolean startStage(int number) {
		layout = GameData.getMapLayout(number);
		if (layout == null)
			return false;
		stage = number;
		row = 0;
		group = 0;
		spawned = 0;
		cleared = false;
		enemies = new Enemy[20];
		enemyDrops = new byte[20];
		playerBullets = new Bullet[40];
		enemyBullets = new Bullet[64];
		pickups = new Pickup[10];
		enemyCount = playerBulletCount = enemyBulletCount = 0;
		player = new Enemy(20, 64);
		return true;
	}

	public static void damagePlayer(byte amount) {
		player.health -= amount;
		if (player.health > 0) {
			player.timer = 20;
		} else {
			player.health = 0;
			player.state = 6;
			player.step = 0;
		}
	}

	/**
	 * A unit losing its last health starts exploding and leaves its group's pickup, or now and
	 * then one of types 0 to 2.
	 */
	public static void damageEnemy(Enemy unit, byte amount) {
		unit.health -= amount;
		// A unit touching the player has been rammed; the next ram waits for hitCooldown.
		if (unit.overlaps(player))
			hitCooldown = 10;
		if (unit.health > 0)
			return;
		unit.state = 6;
		unit.step = 0;
		if (sound) {
			try {
				Manager.playTone(84, 60, 80);
			} catch (Exception e) {
			}
		}
		int type = -1;
		for (int i = 0; i < enemies.length; i++) {
			if (enemies[i] == unit)
				type = enemyDrops[i];
		}
		if (type < 0 && random() % 8 == 0)
			type = random() % 3;
		int slot = freeSlot(pickups);
		if (type >= 0 && slot >= 0)
			pickups[slot] = new Pickup(unit.x, unit.y, type, type == 0 ? 5 : 1);
	}

	/**
	 * One update of play: the waves, the player's move (dx, dy of -1, 0 or 1) and fire, every
	 * entity, then the gone ones leave their arrays.
	 */
	public static void updateWorld(int dx, int dy) {
		tick++;
		spawnWave();
		if (player.state == 5) {
			// The unit data gives the player one speed, as velX.
			player.x = Math.min(Math.max(player.x + dx * player.velX, player.halfWidth), 12800 - player.halfWidth);
			player.y = Math.min(Math.max(player.y + dy * player.velX, player.halfHeight), 12800 - player.halfHeight);
			if (++fireCounter >= fireDelay) {
				fireCounter = 0;
				player.fire();
			}
			if (player.timer > 0)
				player.timer--;
		}
		explode(player);
		if (hitCooldown > 0)
			hitCooldown--;
		if (displayedHealth > player.health)
			displayedHealth--;
		for (int i = 0; i < enemies.length; i++) {
			if (enemies[i] != null) {
				enemies[i].update();
				explode(enemies[i]);
			}
		}
		updateBullets(playerBullets);
		updateBullets(enemyBullets);
		for (int i = 0; i < pickups.length; i++) {
			if (pickups[i] != null)
				pickups[i].update();
		}
		enemyCount = removeGone(enemies);
		playerBulletCount = removeGone(playerBullets);
		enemyBulletCount = removeGone(enemyBullets);
		removeGone(pickups);
	}

	// A dying unit is gone after its explosion's eight updates; a boss's end clears the stage.
	private static void explode(Enemy unit) {
		if (unit.state == 6 && ++unit.step == 8) {
			unit.state = 0;
			if (unit.kind >= 7) {
				cleared = true;
				if (GameData.getMapLayout(stage + 1) != null)
					GameData.saveRecord(false, new byte[] { (byte) (stage + 1) }, SAVE_NAME);
			}
		}
	}

	/**
	 * Counts spawnTimer down: at 0 the current row's delay starts, and after it the row's units
	 * come in one by one, six updates apart, each group after the one before.
	 */
	private static void spawnWave() {
		if (row >= layout.length || --spawnTimer > 0)
			return;
		if (group == 0) {
			spawnTimer = layout[row][0][0];
			group = 1;
			return;
		}
		int slot = freeSlot(enemies);
		if (slot < 0)
			return;
		byte[] units = layout[row][group];
		enemies[slot] = new Enemy(units[0], units[2]);
		enemyDrops[slot] = units.length > 3 ? units[3] : -1;
		enemyCount++;
		spawnTimer = 6;
		if (++spawned == units[1]) {
			spawned = 0;
			if (++group == layout[row].length) {
				group = 0;
				row++;
			}
		}
	}

	private static void updateBullets(Bullet[] bullets) {
		for (int i = 0; i < bullets.length; i++) {
			if (bullets[i] != null)
				bullets[i].update();
		}
	}

	private static int freeSlot(Entity[] list) {
		for (int i = 0; i < list.length; i++) {
			if (list[i] == null)
				return i;
		}
		return -1;
	}

	// Empties the slots of entities in state 0 and returns how many stay filled.
	private static int removeGone(Entity[] list) {
		int count = 0;
		for (int i = 0; i < list.length; i++) {
			if (list[i] != null && list[i].state == 0)
				list[i] = null;
			if (list[i] != null)
				count++;
		}
		return count;
	}

	/**
	 * Starts the update thread, or starts it again after suspend.
	 */
	public void start() {
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	public void suspend() {
		thread = null;
	}

	// A game under way waits for a key.
	public abstract void pause();

	protected abstract void update();

	public void run() {
		Thread self = Thread.currentThread();
		while (thread == self) {
			long begin = System.currentTimeMillis();
			update();
			repaint();
			serviceRepaints();
			long wait = 50 - (System.currentTimeMillis() - begin);
			try {
				if (wait > 0)
					Thread.sleep(wait);
			} catch (InterruptedException e) {
			}
		}
	}
}

/*
 * Runs the game as a mode machine. keyPressed routes each key by mode, confirm acts on the
 * highlighted entry, update (run by GameScreen's thread) loads the sprites once in LOADING and
 * then advances play, and paint draws the current mode. Play state lives in GameScreen's statics;
 * this class keeps only the held keys, the menu items and cursor, the help lines and the
 * leaderboard. endGame hands the display to a TextBox, and its OK command stores the name and
 * shards in a five-entry ranking record before returning to this canvas.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The screen GameMIDlet shows: the loading text, the main menu and its entries, play with its
 * health, power and shards, and the name asked when a game ends. In menus the left soft key or
 * select confirms and the right soft key goes back; in play the left soft key returns to the menu
 * and the right soft key exits.
 */
public final class GameCanvas extends GameScreen implements CommandListener {
	/**
	 * SETTINGS and HELP are drawn and navigated like MENU, through items and cursor; the other
	 * modes have painting of their own.
	 */
	static final int LOADING = 0, MENU = 1, PLAY = 2, RANKING = 3, SETTINGS = 4, HELP = 5, HELP_TEXT = 6;
	private static final String RANKING_NAME = "ranking";
	/**
	 * action maps both soft keys to 0, so they never also count as a direction or as fire.
	 */
	private static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

	private final GameMIDlet midlet;
	int mode = LOADING;
	String[] items;
	int cursor;
	boolean paused;
	private int keys; // held directions: bit 0 left, 1 right, 2 up, 3 down
	/**
	 * The help body as openText wrapped it; scroll is the index of the first line shown.
	 */
	Vector lines;
	int scroll;
	/**
	 * The number of filled entries in names and scores, from 0 to 5.
	 */
	int rankCount;
	String[] names = new String[5];
	int[] scores = new int[5];
	TextBox nameBox;

	private Sprite playerSprite, explosion;
	/**
	 * Indexed by unit type 0 to 9, bullet variant and pickup type; the pickup sprites also serve
	 * as HUD icons.
	 */
	private final Sprite[] unitSprites = new Sprite[10];
	private final Sprite[] bulletSprites = new Sprite[16];
	private final Sprite[] pickupSprites = new Sprite[5];

	public GameCanvas(GameMIDlet midlet) {
		this.midlet = midlet;
		// The canvas covers the whole display and paints its own bottom bar labelling the soft
		// keys.
		setFullScreenMode(true);
	}

	private void loadSprites() {
		for (int type = 0; type < 10; type++) {
			int[] stats = Entity.getUnitStats((byte) type);
			// The first two unit stats size the sprite; type 100 is the player's.
			unitSprites[type] = new Sprite("/unit" + type + ".png", 1, stats[0], stats[1]);
		}
		int[] stats = Entity.getUnitStats((byte) 100);
		playerSprite = new Sprite("/player.png", 1, stats[0], stats[1]);
		// Bullets are drawn by variant, the image a Part names; half sizes follow the bullet type.
		byte[] variants = { 2, 3, 8, 9, 10, 13, 15 };
		// Pairs by position in variants: variant 8, at index 2, takes entries 4 and 5, which are 8
		// and 8.
		byte[] bulletHalfSizes = { 3, 3, 8, 8, 4, 4, 4, 4, 4, 4, 4, 2, 4, 2 };
		for (int i = 0; i < variants.length; i++)
			bulletSprites[variants[i]] = new Sprite("/bullet" + variants[i] + ".png", 1, bulletHalfSizes[i * 2], bulletHalfSizes[i * 2 + 1]);
		byte[] pickupHalfSizes = { 5, 8, 8, 6, 5, 5, 5, 5, 3, 4 };
		for (int type = 0; type < 5; type++)
			pickupSprites[type] = new Sprite("/pickup" + type + ".png", 1, pickupHalfSizes[type * 2], pickupHalfSizes[type * 2 + 1]);
		// Four frames; paintUnit shows frame step / 2, so the eight explosion steps give frames 0
		// to 3.
		explosion = new Sprite("/explosion.png", 4, 8, 8);
	}

	void show(int mode, String[] items) {
		this.mode = mode;
		this.items = items;
		cursor = 0;
	}

	void showMainMenu() {
		show(MENU, GameData.getTexts(GameData.menuIds));
	}

	/**
	 * Shards are reset only here, so they carry from stage to stage. Clearing keys stops a
	 * direction still held from earlier play from moving the new player.
	 */
	void newGame(int stage) {
		shards = 0;
		startStage(stage);
		paused = false;
		keys = 0;
		mode = PLAY;
	}

	// Defeat, or the stage after the last: the name is asked for the leaderboard.
	void endGame() {
		// When the name is given, the canvas comes back in RANKING and shows the list addScore has
		// just written; update does nothing in this mode, so play stays stopped.
		mode = RANKING;
		nameBox = new TextBox(GameData.getText(21), "", 12, TextField.ANY);
		nameBox.addCommand(new Command(GameData.getText(19), Command.OK, 1));
		nameBox.setCommandListener(this);
		midlet.display.setCurrent(nameBox);
	}

	public void commandAction(Command command, Displayable displayable) {
		// The box has only the OK command, so any command stores its text as given, an empty name
		// included.
		addScore(nameBox.getString(), shards);
		midlet.display.setCurrent(this);
	}

	void loadRanking() {
		rankCount = 0;
		// A null result means no record yet, and the list stays empty.
		byte[] data = GameData.saveRecord(true, null, RANKING_NAME);
		if (data == null)
			return;
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			int count = in.readByte();
			// rankCount grows only after a full name and score pair is read, so if a read fails,
			// the entries read before it are kept.
			for (; rankCount < count; rankCount++) {
				names[rankCount] = in.readUTF();
				scores[rankCount] = in.readInt();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Puts the score in the best-first list of five, after those it only equals, and saves it.
	 */
	void addScore(String name, int score) {
		// Reloading first makes the insert work on the saved list rather than on whatever the
		// arrays last held.
		loadRanking();
		int i = rankCount;
		// A full list admits only a score above the fifth; one equal to it is dropped unsaved.
		// With {9, 9, 7, 5, 3}, a 4 takes slot 4, and the strict < stops the shift at 5.
		if (rankCount < 5)
			rankCount++;
		else if (score > scores[4])
			i = 4;
		else
			return;
		// Example with {9, 3}: a 5 starts at i = 2, moves past 3 to i = 1 and stops under 9,
		// giving {9, 5, 3}.
		for (; i > 0 && scores[i - 1] < score; i--) {
			names[i] = names[i - 1];
			scores[i] = scores[i - 1];
		}
		names[i] = name;
		scores[i] = score;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			// A count byte followed by name and score pairs, the layout loadRanking reads.
			out.writeByte(rankCount);
			for (i = 0; i < rankCount; i++) {
				out.writeUTF(names[i]);
				out.writeInt(scores[i]);
			}
		} catch (IOException e) {
		}
		GameData.saveRecord(false, bytes.toByteArray(), RANKING_NAME);
	}

	// Splits a help body at its line breaks and wherever the screen's width is reached.
	void openText(String text) {
		mode = HELP_TEXT;
		lines = new Vector();
		scroll = 0;
		Font font = Font.getDefaultFont();
		String line = "";
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Breaks before c whenever adding it would pass the width less a margin of 8. A
			// newline closes the line without being kept, so the joined lines give back the text
			// minus its newlines.
			if (c == '\n' || font.stringWidth(line + c) > getWidth() - 8) {
				lines.addElement(line);
				line = "";
			}
			if (c != '\n')
				line += c;
		}
		// The last line is always added, even when empty, as after a closing newline.
		lines.addElement(line);
	}

	private String[] settingsItems() {
		// The one entry shows label 17, followed by text 25 while sound is on and text 26 while it
		// is off.
		return new String[] { GameData.getText(17) + " " + GameData.getText(sound ? 25 : 26) };
	}

	private void confirm() {
		switch (mode) {
		case MENU:
			switch (cursor) {
			case 0:
				// The cursor picks the entry by index; index 5, or any index past 4, exits.
				newGame(GameData.defaultLevel);
				break;
			case 1:
				byte[] saved = GameData.saveRecord(true, null, SAVE_NAME);
				// The stored byte is the next stage, written by explode when a boss's stage has a
				// successor.
				newGame(saved == null ? GameData.defaultLevel : saved[0]);
				break;
			case 2:
				loadRanking();
				mode = RANKING;
				break;
			case 3:
				show(SETTINGS, settingsItems());
				break;
			case 4:
				show(HELP, GameData.getTexts(GameData.helpTitleIds));
				break;
			default:
				exit();
			}
			break;
		case SETTINGS:
			// Any confirm toggles the sound, and the items are rebuilt so that the entry shows the
			// new state.
			sound = !sound;
			items = settingsItems();
			break;
		case HELP:
			// Help bodies share their index with the title list, so the cursor picks the matching
			// body.
			openText(GameData.getTexts(GameData.helpBodyIds)[cursor]);
			break;
		}
	}

	private void exit() {
		// Stops the update loop before the MIDlet exits.
		suspend();
		midlet.exitApp();
	}

	public void pause() {
		if (mode == PLAY)
			paused = true;
		// Held keys are forgotten, so a direction pressed before pausing does not go on moving the
		// player.
		keys = 0;
	}

	// The number keys 2, 4, 6 and 8 move like the arrows, whatever the device maps them to.
	private int action(int keyCode) {
		switch (keyCode) {
		case KEY_NUM2:
			return UP;
		case KEY_NUM4:
			return LEFT;
		case KEY_NUM6:
			return RIGHT;
		case KEY_NUM8:
			return DOWN;
		case LEFT_SOFT:
		case RIGHT_SOFT:
			return 0;
		}
		return getGameAction(keyCode);
	}

	private int direction(int keyCode) {
		switch (action(keyCode)) {
		case LEFT:
			return 1;
		case RIGHT:
			return 2;
		case UP:
			return 4;
		case DOWN:
			return 8;
		}
		return 0;
	}

	protected void keyPressed(int keyCode) {
		int action = action(keyCode);
		if (mode == PLAY) {
			// Order matters here: a paused game takes any key just to resume, and a cleared stage
			// takes any key to go on. The soft keys, key 9 and the directions apply only when
			// neither is true.
			if (paused) {
				paused = false;
			} else if (cleared) {
				// startStage is false after the last stage, and the game then ends with the name
				// box.
				if (!startStage(stage + 1))
					endGame();
			} else if (keyCode == LEFT_SOFT) {
				showMainMenu();
			} else if (keyCode == RIGHT_SOFT) {
				exit();
			} else if (keyCode == KEY_NUM9 && power > 0) {
				power--;
				// updateWorld counts this down while the player is alive, so the invincibility
				// lasts 100 updates.
				player.timer = 100;
			} else {
				keys |= direction(keyCode);
			}
		} else if (mode == HELP_TEXT) {
			// Rows that fit above the bottom margin; for example, 160 px of height and a 16 px
			// font give 8 rows, so 20 lines allow scrolling to 12. max keeps this at 0 when
			// everything fits.
			int last = Math.max(0, lines.size() - (getHeight() - 24) / Font.getDefaultFont().getHeight());
			if (keyCode == RIGHT_SOFT)
				show(HELP, GameData.getTexts(GameData.helpTitleIds));
			else if (action == UP && scroll > 0)
				scroll--;
			else if (action == DOWN && scroll < last)
				scroll++;
		} else if (mode != LOADING) {
			// The main menu ignores the right soft key; leaving it is through its last entry.
			if (keyCode == LEFT_SOFT || action == FIRE)
				confirm();
			else if (keyCode == RIGHT_SOFT && mode != MENU)
				showMainMenu();
			else if (action == UP)
				cursor = (cursor + items.length - 1) % items.length;
			else if (action == DOWN)
				cursor = (cursor + 1) % items.length;
		}
		// Redraws at once instead of waiting for the update thread.
		repaint();
	}

	protected void keyReleased(int keyCode) {
		keys &= ~direction(keyCode);
	}

	protected void update() {
		if (mode == LOADING) {
			loadSprites();
			showMainMenu();
		} else if (mode == PLAY && !paused && !cleared) {
			// State 0 comes once the player's explosion is over, so the name is asked only after
			// it.
			if (player.state == 0)
				endGame();
			else
				updateWorld(((keys >> 1) & 1) - (keys & 1), ((keys >> 3) & 1) - ((keys >> 2) & 1));
		}
	}

	protected void paint(Graphics g) {
		int width = getWidth(), height = getHeight();
		int lineHeight = g.getFont().getHeight();
		// The clip is reset to the full screen before clearing it.
		g.setClip(0, 0, width, height);
		g.setColor(0);
		g.fillRect(0, 0, width, height);
		g.setColor(0xFFFFFF);
		switch (mode) {
		case LOADING:
			g.drawString(GameData.getText(18), width / 2, height / 2, Graphics.TOP | Graphics.HCENTER);
			return;
		case PLAY:
			paintPlay(g, width, height);
			return;
		case RANKING:
			for (int i = 0; i < rankCount; i++) {
				g.drawString((i + 1) + ". " + names[i], 8, 8 + i * lineHeight, Graphics.TOP | Graphics.LEFT);
				g.drawString(String.valueOf(scores[i]), width - 8, 8 + i * lineHeight, Graphics.TOP | Graphics.RIGHT);
			}
			break;
		case HELP_TEXT:
			for (int i = scroll; i < lines.size(); i++)
				g.drawString((String) lines.elementAt(i), 4, 4 + (i - scroll) * lineHeight, Graphics.TOP | Graphics.LEFT);
			break;
		default:
			// Centres the list vertically: six items of 16 px on a 160 px screen start at 32.
			int top = (height - items.length * lineHeight) / 2;
			for (int i = 0; i < items.length; i++) {
				if (i == cursor) {
					g.setColor(0x3060C0);
					g.fillRect(0, top + i * lineHeight, width, lineHeight);
					g.setColor(0xFFFFFF);
				}
				g.drawString(items[i], width / 2, top + i * lineHeight, Graphics.TOP | Graphics.HCENTER);
			}
		}
		// The bar is blacked out over the content. Each label shows only in the modes where its
		// soft key acts: left means confirm, right means back.
		g.setColor(0);
		g.fillRect(0, height - lineHeight, width, lineHeight);
		g.setColor(0xFFFFFF);
		if (mode != HELP_TEXT && mode != RANKING)
			g.drawString(GameData.getText(19), 2, height, Graphics.BOTTOM | Graphics.LEFT);
		if (mode != MENU)
			g.drawString(GameData.getText(16), width - 2, height, Graphics.BOTTOM | Graphics.RIGHT);
	}

	private void paintPlay(Graphics g, int width, int height) {
		// A 128 px square field, centred across and 8 px from the top; translating lets entities
		// draw in field pixels.
		int left = (width - 128) / 2, top = 8;
		g.setColor(0x102040);
		g.fillRect(left, top, 128, 128);
		g.translate(left, top);
		// Drawing order sets the layering: pickups, units, the player, then bullets on top.
		for (int i = 0; i < pickups.length; i++) {
			if (pickups[i] != null)
				pickups[i].draw(g, pickupSprites[pickups[i].type]);
		}
		for (int i = 0; i < enemies.length; i++) {
			if (enemies[i] != null)
				paintUnit(g, enemies[i], unitSprites[enemies[i].type]);
		}
		// The player blinks while it is invincible.
		if (player.timer == 0 || tick % 4 < 2)
			paintUnit(g, player, playerSprite);
		paintBullets(g, playerBullets);
		paintBullets(g, enemyBullets);
		g.translate(-left, -top);
		// Four black bands cover whatever the sprites drew outside the field.
		g.setClip(0, 0, width, height);
		g.setColor(0);
		g.fillRect(0, 0, left, height);
		g.fillRect(left + 128, 0, width - left - 128, height);
		g.fillRect(0, 0, width, top);
		g.fillRect(0, top + 128, width, height - top - 128);
		int[] values = { displayedHealth, power, shards };
		// Icons are the health, power and shard pickups, set 44 px apart, each with its number 8
		// px to the right and 8 px higher.
		int[] icons = { 0, 1, 4 };
		for (int i = 0; i < 3; i++) {
			pickupSprites[icons[i]].draw(g, left + 8 + i * 44, top + 144);
			g.setClip(0, 0, width, height);
			g.setColor(0xFFFFFF);
			g.drawString(String.valueOf(values[i]), left + 16 + i * 44, top + 136, Graphics.TOP | Graphics.LEFT);
		}
		// The victory text sits a line above the prompt; the prompt also appears while paused.
		int middle = top + 64 - g.getFont().getHeight();
		if (cleared)
			g.drawString(GameData.getText(20), width / 2, middle - g.getFont().getHeight(), Graphics.TOP | Graphics.HCENTER);
		if (cleared || paused)
			g.drawString(GameData.getText(22), width / 2, middle, Graphics.TOP | Graphics.HCENTER);
	}

	private void paintBullets(Graphics g, Bullet[] bullets) {
		for (int i = 0; i < bullets.length; i++) {
			if (bullets[i] != null)
				bullets[i].paint(g, bulletSprites[bullets[i].variant]);
		}
	}

	private void paintUnit(Graphics g, Enemy unit, Sprite sprite) {
		// An exploding unit shows frame step / 2 at its pixel position, in place of its own
		// sprite.
		if (unit.state == 6)
			explosion.drawFrame(unit.step / 2, g, unit.x / 100, unit.y / 100);
		else
			unit.draw(g, sprite);
	}
}

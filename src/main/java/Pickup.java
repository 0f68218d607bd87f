/*
 * A collectible that drifts from where it spawns, bounces off the field edges a limited number of
 * times and takes effect when it touches GameScreen.player. Each update moves it, swaps types 2
 * and 3 every 20 frames, handles bounces, and then either applies it or ends it off-field by
 * setting state 0. Its type selects both its box size and its effect.
 */
import javax.microedition.lcdui.Graphics;

public final class Pickup extends Entity {

    public int frame = 0;
    public byte bounces = 0; // how many times will this bounce?
    public int amount;

    public final void draw(Graphics g, Sprite spr) {
        spr.draw(g, x / 100, y / 100);
    }

    public Pickup(int x, int y, int type, int amount) {
        this.x = x;
        this.y = y;
        this.state = 1; //go
        // Starts moving toward the horizontal middle, 6400 being half the 12800-wide field, in a
        // random vertical direction.
        this.velX = x > 6400 ? (short) -300 : 300;
        this.velY = (GameScreen.random() % 2 == 0) ? (short) -300 : 300;
        this.bounces = 6;
        this.amount = amount;
        this.type = (byte) type;
        switch (type) {
            case 0:
                halfWidth = 500;
                halfHeight = 800;
                break;
            case 1:
                halfWidth = 800;
                halfHeight = 600;
                break;
            case 2:
                halfWidth = 500;
                halfHeight = 500;
                break;
            case 3:
                halfWidth = 500;
                halfHeight = 500;
                break;
            case 4:
                halfWidth = 300;
                halfHeight = 400;
                // Type 4 drifts left at 200 and never bounces, so it ends only by being collected
                // or by leaving the field.
                this.velX = -200;
                this.velY = 0;
                bounces = 0;
                break;
        }
    }

    public final void update() {
        x += velX;
        y += velY;
        frame++;
        // Type 2 becomes type 3 and back every 20 frames, so which switchWeapon direction it gives
        // depends on when it is touched.
        if (frame % 20 == 0) {
            if (this.type == 2) {
                this.type = 3;
            } else if (this.type == 3) {
                this.type = 2;
            }
        }

		// Bounce from boundaries
        if (bounces > 0) {
            // Each edge hit spends one bounce, so a corner hit spends two; top and bottom use
            // fixed margins of 2000 and 1000 instead of halfHeight, and once bounces reach zero it
            // flies straight off the field.
            if (x - halfWidth <= 0) {
                velX = (short) Math.abs(velX);
                bounces--;
            }
            if (x + halfWidth >= 12800) {
                velX = (short) -Math.abs(velX);
                bounces--;
            }
            if (y - 2000 <= 0) {
                velY = (short) Math.abs(velY);
                bounces--;
            }
            if (y + 1000 >= 12800) {
                velY = (short) -Math.abs(velY);
                bounces--;
            }
        }

        // applyToPlayer runs first, and when it collects, || skips the bounds check.
        if (this.applyToPlayer() || this.isOutOfBounds()) {
            state = 0;
        }
    }

    private boolean applyToPlayer() {
        if (GameScreen.player.state == 0
                || GameScreen.player.state == 6) {
            return false;
        }
        if (super.overlaps(GameScreen.player)) {
            this.state = 0;
            switch (this.type) {
                case 0:
                    GameScreen.player.health += this.amount;
                    // Health is capped at 20, and displayedHealth copies the result.
                    if (GameScreen.player.health > 20) {
                        GameScreen.player.health = 20;
                    }
                    GameScreen.displayedHealth = (byte) GameScreen.player.health;
                    break;
                case 1:
                    // The check comes before the addition, so 98 plus an amount of 5 gives 103.
                    if (GameScreen.power < 100) {
                        GameScreen.power += this.amount;
                    }
                    break;
                case 2:
                    GameScreen.player.switchWeapon(true);
                    break;
                case 3:
                    GameScreen.player.switchWeapon(false);
                    break;
                case 4:
                    GameScreen.shards += this.amount;
                    break;
            }
            return true;
        }
        return false;
    }
}

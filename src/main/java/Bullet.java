/*
 * Moves a projectile in fixed-point coordinates (hundredths of a pixel, since paint divides by
 * 100) and tests it each update against either the player or the live enemies. It marks itself
 * finished by setting state to 0 on a hit or when it leaves the bounds. The constructor sets state
 * 1, takes its velocity from an angle or aims it at the player, and picks a collision half-size
 * from type. The variant is passed to the GameScreen damage routines on a hit.
 */
import javax.microedition.lcdui.Graphics;

public final class Bullet extends Entity {
    public boolean fromPlayer;

    public Bullet(int x, int y, byte type, byte variant, int speed,
			int direction, boolean fromPlayer) {
        this.x = x;
        this.y = y;
        this.fromPlayer = fromPlayer;
        this.state = 1;
        setVelocity(direction, speed);
        this.variant = variant;
        this.type = type;
        // Half-sizes use the same hundredths units, so type 0 is an 8-by-8 pixel box; a type
        // outside 0..4 leaves both half-sizes unset here.
        switch (type) {
            case 0:
                this.halfWidth = 400;
                this.halfHeight = 400;
                return;
            case 1:
                this.halfWidth = 400;
                this.halfHeight = 200;
                return;
            case 2:
                this.halfWidth = 400;
                this.halfHeight = 200;
                return;
            case 3:
                this.halfWidth = 300;
                this.halfHeight = 300;
                return;
            case 4:
                this.halfWidth = 800;
                this.halfHeight = 800;
                return;
        }
    }

    // An angle of -1 aims the bullet at the player
    private void setVelocity(int angle, int speed) {
        if (angle == -1) {
            super.setVelocityToward(speed, GameScreen.player);
        } else {
            // Table values are scaled by 10000, so angle 0 at speed 300 gives velX 300 and velY 0,
            // and angle 90 gives velX 0 and velY 300; integer division truncates toward zero.
            this.velX = (short)(speed * GameData.cos(angle) / 10000);
            this.velY = (short)(speed * GameData.sin(angle) / 10000);
        }
    }

    public final void update() {
        this.x += this.velX;
        this.y += this.velY;
        // The player's bullets can hit only enemies, the others only the player.
        if (this.fromPlayer) {
            hitEnemy();
        } else {
            hitPlayer();
        }
        // The bounds test comes after the hit test, so a bullet that has just left the area still
        // gets one overlap check at its new position.
        if (isOutOfBounds())
            this.state = 0;
    }

    public final void paint(Graphics g, Sprite sprite) {
        sprite.draw(g, this.x / 100, this.y / 100);
    }

    private boolean hitPlayer() {
        if (GameScreen.player.state == 0 || GameScreen.player.state == 6)
            return false;
        if (super.overlaps(GameScreen.player)) {
            this.state = 0;
            // The bullet is consumed on any overlap, but damage applies only while the player's
            // timer is 0.
            if (GameScreen.player.timer == 0)
                GameScreen.damagePlayer(this.variant);
            return true;
        }
        return false;
    }

    private boolean hitEnemy() {
        // Counts non-null enemies passed without a hit and stops once it reaches enemyCount, so
        // the scan expects enemyCount to equal the number of non-null slots. Only enemies in state
        // 1 can be hit, and the first overlapping one takes the damage.
        int checked = 0;
        for (int j = 0; j < GameScreen.enemies.length; j++) {
            if (GameScreen.enemies[j] != null) {
                if (GameScreen.enemies[j].state == 1 && super.overlaps(GameScreen.enemies[j])) {
                    this.state = 0;
                    GameScreen.damageEnemy(GameScreen.enemies[j], this.variant);
                    return true;
                }
                checked++;
            }
            if (checked >= GameScreen.enemyCount)
                break;
        }
        return false;
    }
}

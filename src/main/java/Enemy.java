/*
 * Models a ship: either the grid-placed type-100 ship whose weapon state lives in GameScreen
 * statics and is changed by switchWeapon and fire, or a scripted enemy built from a movement kind.
 * Positions are in hundredths of a pixel on a field 12800 units square, and draw divides them by
 * 100. Stats and part tables from Entity are loaded at construction. update then runs one step of
 * the kind's script per call, spawns shots into the shared bullet arrays and checks contact with
 * GameScreen.player. Each spawner returns the slot where its search stopped, so several shots
 * fired in one call chain their searches.
 */
import javax.microedition.lcdui.Graphics;

public final class Enemy extends Entity {

    public byte timer; // generic timer
    public byte kind;	// movement pattern
    public byte mode;
    public short step; // pattern step counter
    public short health;
    public int fireTimer;
    public byte maxAmmo; // max projectile
    public byte ammo; // current projectile count
    /**
     * Bullet spawn offsets, one per offset pair in the unit stats and already scaled by 100; the
     * coord argument of the spawners indexes these.
     */
    public short[] partOffsetX;
    public short[] partOffsetY;
    /**
     * One entry per row of Entity.getPartStats; every spawner reads a part's kind, image and speed
     * for the bullet it creates.
     */
    public Part[] parts;

    /**
     * Places the ship at the given cell scaled by 100 and resets the shared weapon state;
     * displayedHealth starts at twice the loaded health, which is 40 for type 100's health of 20.
     */
    public Enemy(int col, int row) {
        x = col * 100;
        y = row * 100;
        this.type = 100;
        GameScreen.weapon = 0;
        loadStats();
        // State 5 keeps collideWithPlayer from acting for this ship, because that method acts only
        // in state 1.
        state = 5;
        GameScreen.displayedHealth = (byte) (health * 2);
        GameScreen.power = 3;
        GameScreen.spawnTimer = 20;
        timer = 40;
        GameScreen.fireCounter = 0;
        GameScreen.fireDelay = 4;
    }

    /**
     * kind is the movement pattern. Every placed kind starts just right of the field, at x =
     * 12800 + halfWidth. Kinds 7 to 9 get a negative step, so they first slide in 300 per update
     * for 12 or 15 updates.
     */
    public Enemy(int kind, byte type) {
        this.step = 0;
        this.kind = (byte) kind;
        this.type = type;
        this.state = 1;
        loadStats();
        // Derived from health, so type 7 with health 800 gets 8000.
        this.fireTimer = this.health * 10;
        // Only kinds 1 to 4 count ammo down in update, so each of those fires at most two shots.
        this.ammo = this.maxAmmo;
        // Kinds with no case here, such as 5, leave x and y at 0.
        switch (kind) {
            case 1:
                this.x = 12800 + this.halfWidth;
                this.y = 3500;
                break;
            case 2:
                this.x = 12800 + this.halfWidth;
                this.y = 8000;
                break;
            case 3:
                this.x = 12800 + this.halfWidth;
                this.y = 1000;
                break;
            case 4:
                this.x = 12800 + this.halfWidth;
                this.y = 11500;
                break;
            case 6:
                this.x = 12800 + this.halfWidth;
                this.y = GameScreen.randomRange(30, 100) * 100;
                break;
            case 7:
                this.step = -12;
                this.x = 12800 + this.halfWidth;
                this.y = 60 * 100;
                break;
            case 8:
                this.step = -12;
                this.x = 12800 + this.halfWidth;
                this.y = 7800;
                break;
            case 9:
                this.step = -15;
                this.x = 12800 + this.halfWidth;
                this.y = 5000;
                break;
        }
    }

    public final void draw(Graphics g, Sprite spr) {
        spr.draw(g, x / 100, y / 100);
    }

    /**
     * Entries 0 to 3 of the stats row are sizes and speeds in pixels, scaled by 100 here; entry 4
     * is variant and entry 5 is health; the rest are offset pairs, so type 9's ten entries give
     * (-900, -2200) and (-200, 400).
     */
    private void loadStats() {
        try {
            // Set before the lookup, so they hold even if it fails; a type with no stats row
            // returns null, the first index throws, and the catch leaves sizes, health, offsets
            // and parts unset.
            maxAmmo = 2;
            this.mode = 0;
            int[] stats = Entity.getUnitStats(this.type);
            this.halfWidth = (short) (stats[0] * 100);
            this.halfHeight = (short) (stats[1] * 100);
            this.velX = (short) (stats[2] * 100);
            this.velY = (short) (stats[3] * 100);
            this.variant = (byte) stats[4];
            this.health = (short) stats[5];
            int length = (stats.length - 6) / 2;
            this.partOffsetX = new short[length];
            partOffsetY = new short[length];
            for (int i = 0; i < length; i++) {
                partOffsetX[i] = (short) (stats[6 + i * 2] * 100);
                partOffsetY[i] = (short) (stats[7 + i * 2] * 100);
            }
            loadParts();
        } catch (Exception e) {
            System.out.println("Load unit data error.");
        }
    }

    /**
     * Builds one Part from each row's three bytes; type 9 gets two parts, and type 100 and every
     * other type get one.
     */
    private void loadParts() {
        byte[][] rows = Entity.getPartStats(type);
        this.parts = new Part[rows.length];
        for (int i = 0; i < rows.length; i++) {
            parts[i] = new Part(rows[i][0], rows[i][1], rows[i][2]);
        }
    }

    public final void update() {
        // States 6 and 0 skip both the movement script and the contact check.
        if (this.state == 6 || this.state == 0) {
            return;
        }
        switch (this.kind) {
            case 1:
            case 2:
                x -= 300;
                // step runs 0 to 9, so the ship moves down for five updates and up for five, a
                // zigzag with no net vertical drift; step % 20 is 0 only at step 0, so it fires
                // once per cycle until ammo runs out.
                y += step < 5 ? 300 : -300;
                if (step % 20 == 0) {
                    if (ammo > 0) {
                        fireAt(-1);
                        ammo--;
                    }
                }
                // Mask 0x7 checks the left, top and bottom edges but not the right one, where
                // these ships enter.
                if (isOutOfBoundsEdges(0x7)) {
                    this.state = 0;
                }
                if (++step == 10) {
                    step = 0;
                }
                break;
            case 3:
            case 4:
                x -= 300;
                // A diagonal crossing: kind 3 starts near the top and descends, and kind 4 starts
                // near the bottom and climbs.
                y += this.kind == 3 ? 300 : -300;
                if (isOutOfBoundsEdges(0x7)) {
                    this.state = 0;
                }
                if (GameScreen.random() % 20 == 0 && ammo > 0) {
                    fireAt(180);
                    ammo--;
                }
                break;
            case 6:
                x -= 300;
                // Follows the player's height at 200 per update, with a dead band: within 800 of
                // the player it holds its height.
                if (y - 800 > GameScreen.player.y) {
                    y -= 200;
                } else if (y + 800 < GameScreen.player.y) {
                    y += 200;
                }
                if (isOutOfBoundsEdges(0x1)) {
                    this.state = 0;
                }
                break;
            case 7:
                // Each cycle returns to its start, moving left 2000 and up 3000 over steps 40 to
                // 49, down 6000 over 80 to 99, and right 2000 and up 3000 over 130 to 139. Even
                // steps 10 to 22 sweep angles 90, 120 and so on up to 270, and even steps 24 to 34
                // sweep back from 240 to 90.
                if (step < 0) {
                    x -= 300;
                } else if (step >= 10 && step < 23) {
                    if (step % 2 == 0) {
                        fireAt(90 + (step - 10) * 15);
                    }
                } else if (step >= 23 && step < 35) {
                    if (step % 2 == 0) {
                        fireAt(270 - (step - 22) * 15);
                    }
                } else if (step >= 40 && step < 50) {
                    x -= 200;
                    y -= 300;
                } else if (step >= 50 && step < 80) {
                    if (step % 7 == 0) {
                        fireAt(-1);
                    }
                } else if (step >= 80 && step < 100) {
                    y += 300;
                } else if (step >= 100 && step < 130) {
                    if (step % 7 == 0) {
                        fireAt(-1);
                    }
                } else if (step >= 130 && step < 140) {
                    x += 200;
                    y -= 300;
                } else if (step == 140) {
                    step = 0;
                }
                step++;
                break;
            case 8:
                // Horizontal travel cancels over a cycle: left 9000 over steps 55 to 84, right
                // 5400 over 85 to 102, right 3600 over 143 to 154. Aimed shots come at steps 16,
                // 24, 32, 40 and 48, and rings at 110, 120, 130 and 140.
                if (step < 0) {
                    x -= 300;
                } else if (step >= 10 && step < 50) {
                    if (step % 8 == 0) {
                        fireAt(-1);
                    }
                } else if (step >= 55 && step < 85) {
                    x -= 300;
                    if (step % 2 == 0) {
                        // (step - 55) * 15 gives 15 at step 56 and 435 at step 84.
                        fireAt((step - 55) * 15);
                    }
                } else if (step >= 85 && step < 103) {
                    x += 300;
                    if (step % 2 == 0) {
                        fireAt((step - 55) * 15);
                    }
                } else if (step >= 103 && step < 143) {
                    if (step % 10 == 0) {
                        fireRing();
                    }
                } else if (step >= 143 && step < 155) {
                    x += 300;
                } else if (step == 160) {
                    step = 0;
                }
                step++;
                break;
            case 9:
                // Uses both of type 9's offset pairs and parts: index 1 for the shots every 12
                // steps and index 0 for the sweep over steps 85 to 109. Vertical moves of +5000,
                // -6000 and +1000 and horizontal moves of -7500 and +7500 cancel over a cycle.
                if (step < 0) {
                    x -= 300;
                } else if (step >= 10 && step < 50) {
                    if (step % 12 == 0) {
                        fireFromPart(1, 1, -1);
                    }
                } else if (step >= 50 && step < 75) {
                    y += 200;
                    if (step % 12 == 0) {
                        fireFromPart(1, 1, -1);
                    }
                } else if (step >= 85 && step < 110) {
                    x -= 300;
                    if (step % 2 == 0) {
                        fireFromPart(0, 0, (step - 55) * 15);
                    }
                } else if (step >= 110 && step < 130) {
                    if (step % 12 == 0) {
                        fireFromPart(1, 1, -1);
                    }
                } else if (step >= 130 && step < 160) {
                    y -= 200;
                    if (step == 145) {
                        // A five-shot fan at step 145: the innermost call fires at 290 first, and
                        // each outer call resumes the slot search from the slot returned to it,
                        // firing at 325, 70, 35 and 0.
                        spawnBullet(1, 1, 0, spawnBullet(1, 1, 35, spawnBullet(1, 1, 70, spawnBullet(1, 1, 325, fireFromPart(1, 1, 290)))));
                    }
                } else if (step >= 160 && step < 185) {
                    x += 300;
                    if (step % 12 == 0) {
                        fireRing();
                    }
                } else if (step >= 185 && step < 190) {
                    y += 200;
                } else if (step == 190) {
                    step = 0;
                }
                step++;
                break;
        }
        collideWithPlayer();
    }

    /**
     * Eight shots 45 degrees apart, from 0 to 315; each call starts its search at the slot the
     * previous one filled, and once the array is full every later call returns its length without
     * spawning.
     */
    private void fireRing() {
        fireAtFrom(315, fireAtFrom(270, fireAtFrom(225, fireAtFrom(180, fireAtFrom(135, fireAtFrom(90, fireAtFrom(45, fireAtFrom(0, 0))))))));
    }

    /**
     * On overlap the player takes this ship's variant as damage unless player.timer is non-zero,
     * and this ship takes the player's variant unless GameScreen.hitCooldown is non-zero.
     */
    private void collideWithPlayer() {
        if (this.state != 1) {
            return;
        }
        if (GameScreen.player.state == 6
                || GameScreen.player.state == 0) {
            return;
        }
        if (super.overlaps(GameScreen.player)) {
            if (GameScreen.player.timer == 0) {
                GameScreen.damagePlayer(variant);
            }
            if (GameScreen.hitCooldown == 0) {
                GameScreen.damageEnemy(this, GameScreen.player.variant);
            }
        }
    }

    /**
     * GameScreen.weapon holds a family in its tens digit (0 or 1) and a level in its units (0 to
     * 2). With next, family 0 raises its level up to 2 and family 1 returns to family 0 at the
     * same level, so 12 becomes 2. Otherwise family 0 moves to family 1, with 0 mapped to 11 and 2
     * to 12, and family 1 raises its level.
     */
    public final void switchWeapon(boolean next) {
        switch (GameScreen.weapon / 10) {
            case 0:
                if (next) {
                    if (GameScreen.weapon % 10 < 2) {
                        GameScreen.weapon++;
                    }
                } else {
                    GameScreen.weapon += GameScreen.weapon == 0 ? 11 : 10;
                }
                break;
            case 1:
                if (next) {
                    GameScreen.weapon -= 10;
                } else {
                    if (GameScreen.weapon % 10 < 2) {
                        GameScreen.weapon++;
                    }
                }
                break;
        }
        // Reset so a sweeping pattern starts again from its first angle.
        GameScreen.sweepStep = 0;
        updateWeaponSprite();
    }

    /**
     * Family 0 level 0 keeps the current parts[0].image and only resets kind and fireDelay; family
     * 1 sets fireDelay to 3 at level 1 and 2 at level 2.
     */
    private void updateWeaponSprite() {
        switch (GameScreen.weapon / 10) {
            case 0:
                this.parts[0].kind = 0;
                GameScreen.fireDelay = 4;
                switch (GameScreen.weapon % 10) {
                    case 1:
                        this.parts[0].image = 9;
                        break;
                    case 2:
                        this.parts[0].image = 8;
                        break;
                }
                break;
            case 1:
                switch (GameScreen.weapon % 10) {
                    case 1:
                        this.parts[0].image = 13;
                        this.parts[0].kind = 1;
                        GameScreen.fireDelay = 3;
                        break;
                    case 2:
                        this.parts[0].image = 15;
                        this.parts[0].kind = 2;
                        GameScreen.fireDelay = 2;
                        break;
                }
                break;
        }
    }

    public final void fire() {
        // Family 0 relies on fall-through: level 2 adds shots at 300 and 60, then runs level 1's
        // 330 and 30, then level 0's single shot at 0, so levels 0, 1 and 2 give 1, 3 and 5
        // bullets per call.
        switch (GameScreen.weapon / 10) {
            case 0:
                int slot = 0;
                switch (GameScreen.weapon % 10) {
                    case 2:
                        slot = spawnPlayerBullet(0, 60, spawnPlayerBullet(0, 300, 0));
                    case 1:
                        slot = spawnPlayerBullet(0, 30, spawnPlayerBullet(0, 330, slot));
                    case 0:
                        slot = spawnPlayerBullet(0, 0, slot);
                }
                break;
            case 1:
                switch (GameScreen.weapon % 10) {
                    case 1: // one shot sweeping over three angles
                        // sweepStep 0, 1 and 2 give angles 355, 360 and 365, then repeat.
                        spawnPlayerBullet(0, 355 + GameScreen.sweepStep * 5, 0);
                        if (++GameScreen.sweepStep == 3) {
                            GameScreen.sweepStep = 0;
                        }
                        break;
                    case 2: // one shot sweeping back and forth
                        // sweepStep 0 to 4 maps to 0, 1, 2, 1, 0, giving angles 355, 360, 365,
                        // 360, 355.
                        spawnPlayerBullet(0, 355 + (GameScreen.sweepStep < 3 ? GameScreen.sweepStep : 4 - GameScreen.sweepStep) * 5, 0);
                        if (++GameScreen.sweepStep == 5) {
                            GameScreen.sweepStep = 0;
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Spawn a player bullet in the first free slot from start on
     */
    private int spawnPlayerBullet(int coord, int angle, int start) {
        // Returns the slot filled, or the array length when every slot from start on is taken, so
        // any chained call then spawns nothing.
        int ix = 0;
        for (ix = start; ix < GameScreen.playerBullets.length; ix++) {
            if (GameScreen.playerBullets[ix] == null) {
                GameScreen.playerBullets[ix] = new Bullet(x + partOffsetX[coord], y
                        + partOffsetY[coord], this.parts[0].kind, this.parts[0].image,
                        this.parts[0].speed, angle, true);
                GameScreen.playerBulletCount++;
                break;
            }
        }
        return ix;
    }

    /**
     * fireAt and fireAtFrom use offset pair 0 and part 0, and fireFromPart chooses both; all three
     * go through spawnBullet.
     */
    private int fireAt(int angle) {
        return spawnBullet(0, 0, angle, 0);
    }

    private int fireAtFrom(int angle, int start) {
        return spawnBullet(0, 0, angle, start);
    }

    private int fireFromPart(int coord, int part, int angle) {
        return spawnBullet(coord, part, angle, 0);
    }

    /**
     * Works like spawnPlayerBullet but on the enemy array: the bullet starts at this ship's
     * position plus offset pair coord, takes kind, image and speed from parts[part], and gets
     * false where the player version passes true.
     */
    private int spawnBullet(int coord, int part, int angle, int start) {
        int ix = 0;
        for (ix = start; ix < GameScreen.enemyBullets.length; ix++) {
            if (GameScreen.enemyBullets[ix] == null) {
                GameScreen.enemyBullets[ix] = new Bullet(x + partOffsetX[coord], y
                        + partOffsetY[coord], this.parts[part].kind,
                        this.parts[part].image, this.parts[part].speed, angle, false);
                GameScreen.enemyBulletCount++;
                break;
            }
        }
        return ix;
    }
}

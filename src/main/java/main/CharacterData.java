package main;

import unnamed.RandomUtil;
import unnamed.TileMap;

/**
 * One actor of a level, built from its objectData row (see ScriptEngine). Positions are in 1/256
 * px with the feet at (posX, posY). ActorManager ticks, sorts and draws the actors; the kinds below
 * are the ones the levels use.
 */
class CharacterData {
    static final int HERO = 0;
    static final int SOLDIER = 1;
    static final int FRIEND = 2;
    static final int STRATEGIST = 3;
    static final int IDLE = 0;
    static final int WALK = 1;
    static final int RUN = 2;
    static final int ATTACK = 3;
    static final int HURT = 4;
    static final int DEAD = 5;

    /** 0 down or dying, 1 unused, 2 kept while off screen, 3 active: ticked, drawn and hittable. */
    boolean[] flags = new boolean[4];
    /** Body box around the feet: left, top, right, bottom in px. */
    int[] bounds = new int[4];
    /** The objectData this actor was built from. */
    int[] data;
    int kind;
    /** The action being played. */
    int state;
    int objectIndex;
    int permanent;
    int gridX;
    int gridY;
    int posX;
    int posY;
    int homeX;
    int homeY;
    int speedX;
    int speedY;
    int pendingAction;
    boolean frozen;
    boolean locked;
    int anim;
    int hp;
    /** Kind specific: the dialogue a friendly soldier says. */
    int param;
    boolean facingRight;
    int ticks;
    int actionTicks;
    int cooldown;

    void init(int[] objectData, int offset, int index) {
        data = objectData;
        anim = objectData[offset];
        kind = objectData[offset + 1];
        flags[3] = (objectData[offset + 2] & 0x40) == 0;
        flags[0] = false;
        posX = objectData[offset + 3] << 8;
        posY = objectData[offset + 4] << 8;
        hp = objectData[offset + 5];
        param = objectData[offset + 6];
        objectIndex = index;
        // only the hero enters from the left; everyone else faces him
        facingRight = kind == HERO;
        refresh(true);
    }

    void reset() {
        setAction(IDLE, 0);
        speedX = 0;
        speedY = 0;
        cooldown = 0;
    }

    /** Sets the body box from the animation's frame size; true also restarts the animation. */
    void refresh(boolean restart) {
        Animation a = GameCore.anims[anim];
        if (a != null) {
            bounds[0] = -a.frameW / 2;
            bounds[1] = -a.frameH;
            bounds[2] = a.frameW / 2;
            bounds[3] = 0;
        }
        if (restart) {
            ticks = 0;
        }
    }

    /** Plays an action; a positive length returns to idle after that many ticks. */
    void setAction(int action, int length) {
        state = action;
        actionTicks = length;
        ticks = 0;
    }

    /** ActorManager's door spawn turns the party with 2 (left) or 3 (right). */
    void setEffect(int effect, int count) {
        if (effect == 2 || effect == 3) {
            facingRight = effect == 3;
        }
    }

    void setFacing(boolean right) {
        facingRight = right;
    }

    /** True when other stands within reach in front of this actor, on about the same depth. */
    boolean overlaps(CharacterData other) {
        int dx = (other.posX - posX) >> 8;
        int dy = (other.posY - posY) >> 8;
        return (facingRight ? dx >= 0 : dx <= 0) && Math.abs(dx) <= 40 && Math.abs(dy) <= 16;
    }

    /** Moves by dx, dy px; clamp keeps the feet on the walkable ground band and inside the view. */
    void move(int dx, int dy, boolean clamp) {
        posX += dx << 8;
        posY += dy << 8;
        speedX = dx << 8;
        speedY = dy << 8;
        if (clamp) {
            // ActorManager's camera shows at most 240 of its 320 px beyond maxX, so stop 90 px short of the edge
            posX = Math.max(8 << 8, Math.min(posX, TileMap.width * TileMap.tileSize - 90 << 8));
            posY = Math.max(200 << 8, Math.min(posY, 310 << 8));
        }
    }

    /** One frame of behaviour: an enemy soldier walks up to the hero and strikes. */
    void tick() {
        ticks++;
        if (actionTicks > 0 && --actionTicks == 0) {
            if (flags[0]) {
                flags[3] = false;
                return;
            }
            state = IDLE;
        }
        if (kind != SOLDIER || flags[0] || state == HURT || state == ATTACK) {
            return;
        }
        CharacterData hero = GameCore.objects[GameCore.player];
        int dx = (hero.posX - posX) >> 8;
        int dy = (hero.posY - posY) >> 8;
        if (hero.flags[0] || Math.abs(dx) > 200) {
            state = IDLE;
            return;
        }
        facingRight = dx > 0;
        if (Math.abs(dx) > 30 || Math.abs(dy) > 6) {
            state = WALK;
            move(dx > 30 ? 1 : dx < -30 ? -1 : 0, dy > 0 ? 1 : dy < 0 ? -1 : 0, true);
        } else if (--cooldown <= 0) {
            cooldown = 30;
            setAction(ATTACK, 6);
            hero.hurt(12 + RandomUtil.next(4));
        } else {
            state = IDLE;
        }
    }

    /** A hit. The last one lays the soldier down, scores the combo and pays experience and gold. */
    void hurt(int damage) {
        hp -= damage;
        GameScreen.dialogBox.spawnEffect((posX >> 8) - 10, (posY >> 8) + bounds[1], damage);
        if (hp > 0) {
            setAction(HURT, 6);
            move(facingRight ? -4 : 4, 0, true);
            return;
        }
        flags[0] = true;
        setAction(DEAD, 10);
        GameScreen.addCombo(0);
        PlayerData.addExp(0, 10 + GameScreen.rollBonus());
        PlayerData.earn(20);
        GameScreen.levelGold += 20;
    }

    /** Draws the actor relative to the camera; a fallen one blinks until it is gone. */
    void draw(int camX, int camY) {
        if (flags[0] && ticks % 2 == 1) {
            return;
        }
        GameCore.anims[anim].draw(GameCore.gfx, state, ticks / 3, (posX >> 8) - camX, (posY >> 8) - camY,
                !facingRight);
    }
}

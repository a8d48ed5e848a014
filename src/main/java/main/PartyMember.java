package main;

import unnamed.RandomUtil;

/**
 * A party slot (ActorManager keeps slots 0 to 4 for them). The slot that is GameCore.player is the
 * hero: the keys move him, fire strikes, and his HP lives in PlayerData.
 */
final class PartyMember extends CharacterData {

    void tick() {
        if (objectIndex != GameCore.player || !flags[3]) {
            return;
        }
        ticks++;
        // a new level or a paid revive stands the hero up
        if (GameCore.firstFrame) {
            GameCore.firstFrame = false;
            flags[0] = false;
            setAction(IDLE, 0);
        }
        if (GameScreen.invincibleTimer > 0) {
            GameScreen.invincibleTimer--;
        }
        if (flags[0]) {
            return;
        }
        if (actionTicks > 0) {
            // the blow lands on the third tick of the swing
            if (state == ATTACK && actionTicks == 3) {
                strike();
            }
            if (--actionTicks == 0) {
                state = IDLE;
            }
            return;
        }
        // a second press of the same direction within 300 ms runs (GameScreen.updateKeyRepeat)
        if (GameScreen.isLeftPressed(true)) {
            GameScreen.updateKeyRepeat();
            GameScreen.heldKey = 0;
        } else if (GameScreen.isRightPressed(true)) {
            GameScreen.updateKeyRepeat();
            GameScreen.heldKey = 1;
        } else if (GameScreen.isUpPressed(true)) {
            GameScreen.updateKeyRepeat();
            GameScreen.heldKey = 2;
        } else if (GameScreen.isDownPressed(true)) {
            GameScreen.updateKeyRepeat();
            GameScreen.heldKey = 3;
        }
        int dx = GameScreen.isLeftPressed(false) ? -1 : GameScreen.isRightPressed(false) ? 1 : 0;
        int dy = GameScreen.isUpPressed(false) ? -1 : GameScreen.isDownPressed(false) ? 1 : 0;
        if (GameScreen.isFirePressed(true)) {
            setAction(ATTACK, 6);
        } else if (dx != 0 || dy != 0) {
            int speed = GameScreen.pressHeld ? 4 : 2;
            move(dx * speed, dy * speed, true);
            if (dx != 0) {
                facingRight = dx > 0;
            }
            state = GameScreen.pressHeld ? RUN : WALK;
        } else {
            state = IDLE;
            speedX = 0;
            speedY = 0;
        }
    }

    /** What the swing meets: a soldier is hit, a friend talks, the strategist saves and heals. */
    private void strike() {
        CharacterData target = ActorManager.findTarget(this);
        if (target == null || target.flags[0]) {
            return;
        }
        switch (target.kind) {
            case SOLDIER:
                target.hurt(PlayerData.getAttack(0) + RandomUtil.next(5));
                PlayerData.energy = Math.min(100, PlayerData.energy + 5);
                break;
            case FRIEND:
                GameScreen.startEvent(target.param, 0);
                break;
            case STRATEGIST:
                // tip 19: the strategist saves the game and restores HP and energy
                PlayerData.setHp(0, PlayerData.getMaxHp(0));
                PlayerData.energy = 100;
                GameScreen.saveOffered = true;
                break;
            default:
                break;
        }
    }

    /** Enemy blows: defence softens them, the revive grace blocks them, the last opens the revive offer. */
    void hurt(int damage) {
        if (GameScreen.invincibleTimer > 0 || flags[0]) {
            return;
        }
        damage = Math.max(1, damage - PlayerData.getDefense(0) / 2);
        PlayerData.setHp(0, PlayerData.getHp(0) - damage);
        GameScreen.dialogBox.spawnEffect((posX >> 8) - 10, (posY >> 8) + bounds[1], damage);
        if (PlayerData.getHp(0) > 0) {
            setAction(HURT, 4);
            return;
        }
        flags[0] = true;
        setAction(DEAD, 0);
        GameScreen.purchaseMenu.open(1);
    }

    void draw(int camX, int camY) {
        // the revive grace blinks the hero
        if (GameScreen.invincibleTimer > 0 && ticks % 2 == 1) {
            return;
        }
        GameCore.anims[anim].draw(GameCore.gfx, state, ticks / 3, (posX >> 8) - camX, (posY >> 8) - camY,
                !facingRight);
    }
}

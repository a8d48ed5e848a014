package main;

/**
 * The level's exits (ScriptEngine.LEVEL_EXITS). Standing in one ends the level: the first shows the
 * result screen and then the world map, the second is the story lock, purchase slot 0.
 */
final class WorldMap {
    /** The exit the hero stands in, or null. */
    static int[] current;
    int[][] nodes;
    private GameScreen screen;

    WorldMap(GameScreen gameScreen) {
        screen = gameScreen;
    }

    void load() {
        nodes = null;
        if (GameCore.level == 101) {
            nodes = ScriptEngine.LEVEL_EXITS[0];
        } else if (GameCore.level == 201) {
            nodes = ScriptEngine.LEVEL_EXITS[1];
        }
    }

    void update() {
        if (nodes == null || GameCore.state != 7 || GameCore.objects == null) {
            return;
        }
        CharacterData hero = GameCore.objects[GameCore.player];
        int x = hero.posX >> 8;
        int y = hero.posY >> 8;
        for (int i = 0; i < nodes.length; i++) {
            int[] node = nodes[i];
            // the level-end exit waits until the level's soldiers are beaten
            if (x < node[0] || y < node[1] || x >= node[0] + node[2] || y >= node[1] + node[3]
                    || node[4] == 1 && ActorManager.hasType(CharacterData.SOLDIER)) {
                continue;
            }
            boolean entering = current != node;
            current = node;
            if (node[4] == 1) {
                // first the result screen (state 23); back in play, the world map
                if (entering) {
                    GameCore.state = 23;
                } else {
                    screen.openMap();
                }
            } else if (PurchaseMenu.bonusClaimed) {
                GameCore.levelDone = true;
            } else if (entering) {
                GameScreen.purchaseMenu.open(0);
            }
            return;
        }
        current = null;
    }
}

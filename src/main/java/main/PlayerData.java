package main;

/**
 * Hero figures, gold, the item table and the inventory. Everything is static because the save code
 * and the menus read these fields directly. Only hero 0 (Quan Vũ) is played; the hero arrays keep
 * five slots so saves keep their layout. The strings are UTF-8 Vietnamese.
 */
public final class PlayerData {
    private static final int HEROES = 5;

    // Hero figures, indexed by hero. The save code writes element 0 of each.
    public static int[] heroHp = new int[HEROES];  // current HP
    public static int[] heroLevels = new int[HEROES];  // level, 1 at the start
    public static int[] heroExp = new int[HEROES];  // experience toward the next level
    public static int[] heroScore = new int[HEROES]; // score
    public static int lowHpState;                      // 1 while the low-HP overlay shows

    public static int money;
    public static int energy; // 0..100
    public static int gemCount;
    public static int portraitIndex;
    public static boolean specialUnlocked;

    // Attack and defence from equipped items, cached because the HUD asks every frame.
    private static int gearAttack;
    private static int gearDefense;

    // Item table, parallel arrays by item id. Categories: 0 consumable, 1 armour, 2 weapon,
    // 3 normal magic, 4 special magic or event. Buy price -1: only given, never sold in the shop.
    private static final String[] names = {
            "Thuốc trị thương nhỏ", "Thuốc trị thương vừa", "Thuốc trị thương lớn",
            "Kim Sang Dược", "Tuyết Liên Đan", "Hoàn Hồn Đan",
            "Áo vải", "Giáp da", "Giáp đồng", "Giáp sắt", "Giáp thép", "Giáp Kim Long",
            "Đao sắt", "Thanh Long Yển Nguyệt Đao", "Thương dài", "Xà Mâu", "Phương Thiên Họa Kích",
            "Song kiếm", "Thanh Cương Kiếm",
            "Hỏa Phù", "Băng Phù", "Lôi Phù", "Phong Phù",
            "Thiên Lôi Quyển", "Bát Quái Trận Đồ",
            "Mật thư", "Bánh bao", "Linh Chi ngàn năm"};
    private static final byte[] categories = {
            0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 0, 0};
    private static final int[] buyPrices = {
            50, 100, 180, 260, 350, 450, 200, 400, 700, 1000, 1400, 2000,
            300, -1, 450, -1, -1, 800, 1200, 300, 400, 500, 600, 1500, 2000, -1, 80, -1};
    // -1 marks the divine weapons (bought with real money) and the event items.
    private static final int[] sellPrices = {
            25, 50, 90, 130, 175, 225, 100, 200, 350, 500, 700, 1000,
            150, -1, 225, -1, -1, 400, 600, 150, 200, 250, 300, 750, 1000, -1, 40, -1};
    private static final byte[] sellFlags = {
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 0, 1, 0};
    private static final byte[] stackables = {
            1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1};
    // Heal amount for consumables, defence for armour, attack for weapons, damage for magic.
    private static final int[] values = {
            30, 60, 100, 150, 180, 200, 5, 10, 16, 24, 32, 42,
            10, 60, 14, 55, 65, 22, 30, 40, 50, 60, 70, 120, 150, 0, 50, 200};
    private static final String[] descriptions = {
            "Gói thuốc nhỏ, băng bó vết thương nhẹ.",
            "Gói thuốc thường dùng của quân y.",
            "Thuốc đặc chế, chữa được vết thương nặng.",
            "Thuốc bôi danh tiếng, cầm máu rất nhanh.",
            "Đan dược luyện từ tuyết liên trên núi cao.",
            "Linh đan quý hiếm, kéo người sắp ngã trở lại chiến trận.",
            "Áo vải dày, đỡ được vài nhát kiếm.",
            "Giáp da thuộc, nhẹ và bền.",
            "Giáp đồng của quân tiên phong.",
            "Giáp sắt nặng, chịu được tên bắn.",
            "Giáp thép rèn kỹ, ít tướng nào có được.",
            "Bảo giáp khắc rồng vàng, gần như đao thương bất nhập.",
            "Thanh đao sắt bình thường của binh lính.",
            "Thần binh nặng tám mươi hai cân, chém sắt như chém bùn.",
            "Cây thương dài, đánh được kẻ địch từ xa.",
            "Thần binh mũi uốn như rắn, đâm xuyên mọi lớp giáp.",
            "Thần binh hai lưỡi, một nhát quét ngã cả hàng quân.",
            "Cặp kiếm nhẹ, ra đòn nhanh liên tiếp.",
            "Bảo kiếm sắc bén, cắt đứt giáp trụ dễ dàng.",
            "Lá bùa gọi lửa thiêu kẻ địch phía trước.",
            "Lá bùa làm kẻ địch đông cứng trong giây lát.",
            "Lá bùa gọi sấm sét đánh xuống kẻ địch.",
            "Lá bùa gọi gió lốc hất tung quân địch.",
            "Quyển sách gọi thiên lôi đánh khắp màn hình.",
            "Trận đồ bát quái vây khốn toàn bộ quân địch.",
            "Bức thư bí mật cần được trao tận tay.",
            "Bánh bao nóng hổi, ăn vào lại sức.",
            "Linh chi ngàn năm, hồi phục gần như toàn bộ sinh lực."};
    // Label of the figure describeItem adds, by category.
    private static final String[] figureLabels = {
            " Hồi phục: ", " Phòng thủ: ", " Tấn công: ", " Sát thương: ", " Sát thương: "};

    // Rows of {group, item id (-1 empty), count, state (2 in use), upgrade level}. The save code
    // writes it column by column, so its shape must stay 30x5.
    public static int[][] inventory = new int[30][5];
    // The shop menu asks every frame, so the list is built once: potions 0-3, armours 6-8.
    private static final int[][] shopItems = {
            {0, 0, 1, 0, 0}, {0, 1, 1, 0, 0}, {0, 2, 1, 0, 0}, {0, 3, 1, 0, 0},
            {1, 6, 1, 0, 0}, {1, 7, 1, 0, 0}, {1, 8, 1, 0, 0}};

    public static int[][] skillTable = new int[4][3];
    public static byte[] keyItems = {-1, -1, -1, -1, -1, -1, -1};
    public static int[] chapterStates = {0, -1, -1, -1, -1, -1};
    // Source corner of each chapter's 124x23 label in the 372x46 label image.
    public static int[][] chapterTags = {{0, 0}, {124, 0}, {248, 0}, {0, 23}, {124, 23}, {248, 23}};
    // Marker points on the 240x320 world map, winding from the south-west to the north-east.
    public static int[][] chapterPoints = {
            {40, 260}, {84, 236}, {66, 196}, {114, 168}, {156, 136}, {134, 96}, {200, 60}};
    // Frames of the 240x160 loading image, growing; the caller draws them centred.
    public static int[][] loadFrames = {
            {0, 0, 40, 26}, {0, 0, 80, 52}, {0, 0, 120, 78},
            {0, 0, 160, 104}, {0, 0, 200, 130}, {0, 0, 240, 156}};
    public static int[] endScripts = {900, 901};

    public static String[] loadingTips = {
            "Dùng phím 2, 4, 6, 8 hoặc phím mũi tên để di chuyển Quan Vũ.",
            "Nhấn đúp phím hướng để chạy nhanh.",
            "Nhấn phím 5 hoặc phím giữa để tấn công kẻ địch.",
            "Gặp quân sư Gia Cát Lượng để lưu game, sinh lực sẽ được hồi phục đầy.",
            "Khi sinh lực còn một nửa, thuốc trong hành trang sẽ tự động được dùng.",
            "Cửa hàng nằm trong menu, mở bằng phím mềm phải.",
            "Nâng cấp vũ khí sẽ tăng sức tấn công, nâng cấp càng cao giá càng đắt.",
            "Trang bị giáp tốt hơn để giảm sát thương phải chịu.",
            "Vật phẩm đang trang bị không thể bán hay vứt bỏ.",
            "Đánh bại kẻ địch để nhận kinh nghiệm, đủ kinh nghiệm sẽ lên cấp.",
            "Mỗi lần lên cấp, sinh lực được hồi phục đầy.",
            "Hoàn thành một màn sẽ nhận thêm tiền vàng theo cấp của nhân vật.",
            "Đẩy tảng đá ở đúng chỗ có thể mở ra con đường bí mật."};

    /** Shown by the "Trò chơi khác" screen (state 11). */
    public static String otherGamesText =
            "Hiện chưa có trò chơi nào khác trên máy này. Mời bạn quay lại sau.";

    /** Shown by the "Trợ giúp" screen (state 25). */
    public static String helpText =
            "Điều khiển: phím 2, 4, 6, 8 hoặc phím mũi tên để di chuyển, nhấn đúp để chạy nhanh. "
            + "Phím 5 hoặc phím giữa để tấn công.\n"
            + "Menu: phím mềm phải mở menu, trong đó có cửa hàng, lưu game, nhân vật, bản đồ và trang bị. "
            + "Phím mềm trái tạm dừng trò chơi.\n"
            + "Sinh lực: khi sinh lực về 0 là thua. Thuốc trong hành trang tự động được dùng khi sinh lực "
            + "còn một nửa. Gặp Gia Cát Lượng để lưu game và hồi phục sinh lực.\n"
            + "Lên cấp: đánh bại kẻ địch để nhận kinh nghiệm. Lên cấp tăng sinh lực, tấn công và phòng thủ.\n"
            + "Trang bị: dùng tiền vàng mua giáp, thuốc và nâng cấp vũ khí để chiến đấu dễ dàng hơn.";

    // ---- hero figures ----

    public static int getHp(int hero) { return heroHp[hero]; }

    public static int getMaxHp(int hero) { return 100 + 20 * (heroLevels[hero] - 1); }

    public static int getExp(int hero) { return heroExp[hero]; }

    public static int getNextExp(int hero) { return 50 * heroLevels[hero]; }

    public static int getLevel(int hero) { return heroLevels[hero]; }

    // The inventory is shared, so gear counts for whichever hero asks (only hero 0 plays).
    public static int getAttack(int hero) { return 10 + 3 * (heroLevels[hero] - 1) + gearAttack; }

    public static int getDefense(int hero) { return 5 + 2 * (heroLevels[hero] - 1) + gearDefense; }

    public static int getMagic(int hero) { return 10 + 5 * (heroLevels[hero] - 1); }

    public static int getScore() { return heroScore[0]; }

    public static void setHp(int hero, int hp) {
        int max = getMaxHp(hero);
        heroHp[hero] = hp < 0 ? 0 : hp > max ? max : hp;
    }

    public static void addExp(int hero, int amount) {
        if (amount <= 0) return;
        heroExp[hero] += amount;
        while (heroExp[hero] >= getNextExp(hero)) {
            heroExp[hero] -= getNextExp(hero);
            heroLevels[hero]++;
            heroHp[hero] = getMaxHp(hero);
        }
    }

    public static void refreshStats() {
        gearAttack = 0;
        gearDefense = 0;
        for (int i = 0; i < inventory.length; i++) {
            int[] r = inventory[i];
            if (r[1] < 0 || r[3] != 2) continue;
            if (categories[r[1]] == 2) gearAttack += values[r[1]] + 5 * r[4];
            else if (categories[r[1]] == 1) gearDefense += values[r[1]] + 3 * r[4];
        }
    }

    public static int calcLowHp(int hero) { return heroHp[hero] <= getMaxHp(hero) / 4 ? 1 : 0; }

    // ---- gold ----

    // A negative cost means the price times quantity overflowed, so it is refused too.
    public static boolean canAfford(int cost) { return cost >= 0 && cost <= money; }

    public static void spend(int cost) { if (canAfford(cost)) money -= cost; }

    public static void earn(int amount) { if (amount > 0) money += amount; }

    // ---- item table ----

    public static String itemName(int id) { return names[id]; }

    public static int buyPrice(int id) { return buyPrices[id]; }

    public static int sellPrice(int id) { return sellPrices[id]; }

    public static int sellFlag(int id) { return sellFlags[id]; }

    public static int isStackable(int id) { return stackables[id]; }

    public static String describeItem(int id, int level) {
        StringBuffer sb = new StringBuffer(descriptions[id]);
        if (values[id] > 0) sb.append(figureLabels[categories[id]]).append(values[id]);
        if (level > 0) sb.append(" +").append(level);
        return sb.toString();
    }

    // ---- inventory ----

    public static int[][] getOwnedItems() { return inventory; }

    public static int[][] getShopItems() { return shopItems; }

    public static int countCategory(int category, int[][] list) {
        int n = 0;
        for (int i = 0; i < list.length; i++) if (matches(list[i], category)) n++;
        return n;
    }

    public static int[] filterCategory(int category, int count, int[][] list) {
        int[] rows = new int[count];
        for (int i = 0, n = 0; i < list.length && n < count; i++) {
            if (matches(list[i], category)) rows[n++] = i;
        }
        return rows;
    }

    private static boolean matches(int[] row, int category) {
        return row[1] >= 0 && row[2] > 0 && categories[row[1]] == category;
    }

    public static int itemId(int row) { return inventory[row][1]; }

    public static int itemCount(int row) { return inventory[row][2]; }

    public static int itemState(int row) { return inventory[row][3]; }

    public static int itemLevel(int row) { return inventory[row][4]; }

    public static int findItem(int id) {
        for (int i = 0; i < inventory.length; i++) if (inventory[i][1] == id) return i;
        return -1;
    }

    /** Stackable items join their row; others take one empty row per piece. A full bag drops the rest. */
    public static void addItem(int group, int id, int count) {
        if (stackables[id] == 1) {
            int row = findItem(id);
            if (row >= 0) {
                inventory[row][2] += count;
                return;
            }
            fillEmptyRow(group, id, count);
            return;
        }
        for (int i = 0; i < count; i++) fillEmptyRow(group, id, 1);
    }

    private static void fillEmptyRow(int group, int id, int count) {
        int row = findItem(-1);
        if (row < 0) return;
        int[] r = inventory[row];
        r[0] = group;
        r[1] = id;
        r[2] = count;
        r[3] = 0;
        r[4] = 0;
    }

    public static void removeItem(int row, int count) {
        if (row < 0) return; // findItem found nothing
        if ((inventory[row][2] -= count) <= 0) discardItem(row);
    }

    public static void discardItem(int row) {
        int[] r = inventory[row];
        boolean equipped = r[3] == 2;
        r[0] = 0;
        r[1] = -1;
        r[2] = 0;
        r[3] = 0;
        r[4] = 0;
        if (equipped) refreshStats();
    }

    /** Callers pass count 1; each call uses one potion or equips one piece. */
    public static boolean useItem(int row, int count) {
        int id = inventory[row][1];
        if (id < 0 || count <= 0) return false;
        int cat = categories[id];
        if (cat == 0) {
            setHp(0, heroHp[0] + values[id]);
            removeItem(row, 1);
            return true;
        }
        if (cat != 1 && cat != 2) return false;
        // Only one piece per category may be in use.
        for (int i = 0; i < inventory.length; i++) {
            if (inventory[i][1] >= 0 && categories[inventory[i][1]] == cat) inventory[i][3] = 0;
        }
        inventory[row][3] = 2;
        refreshStats();
        return true;
    }

    public static int upgradeCost(int level) { return 200 * (level + 1); }

    public static void upgradeItem(int row) {
        if (inventory[row][1] < 0) return;
        inventory[row][4]++;
        refreshStats();
    }

    // ---- new game and rewards ----

    public static void resetStats() {
        for (int h = 0; h < HEROES; h++) {
            heroLevels[h] = 1;
            heroHp[h] = getMaxHp(h);
            heroExp[h] = 0;
            heroScore[h] = 0;
        }
        money = 500;
        energy = 0;
    }

    public static void resetSkills() {
        for (int i = 0; i < skillTable.length; i++) {
            for (int j = 0; j < skillTable[i].length; j++) skillTable[i][j] = 0;
        }
    }

    public static void resetInventory() {
        for (int i = 0; i < inventory.length; i++) discardItem(i);
        addItem(0, 0, 3);
        addItem(0, 1, 1);
        addItem(1, 12, 1);
        addItem(1, 14, 1);
        addItem(1, 6, 1);
        // one spell, so the magic screen has something to show
        addItem(1, 19, 1);
        useItem(findItem(12), 1);
        useItem(findItem(6), 1);
        refreshStats();
    }

    /** After a level's result screen: gold by level and a full heal. */
    public static void grantRewards() {
        money += 100 * heroLevels[0];
        heroHp[0] = getMaxHp(0);
    }

    // Start in a new-game state so nothing divides by a level-0 next-exp or reads id 0 from
    // zeroed rows before the menu calls the resets. Kept last: it needs every table above.
    static {
        resetStats();
        resetInventory();
    }
}

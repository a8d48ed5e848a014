/*
 * Runs an in-game purchase dialog that offers a paid feature, sends text messages through
 * SmsSender, applies the reward to the player and stores which features can still be bought. A
 * caller builds the menu, calls open with a sale slot, then calls update once per frame until it
 * returns false. update is a state machine over step: prompt and choice (0–1), waiting on the send
 * (2), success (3), failure (4) and decline (5). Static slot-indexed tables shared by every
 * instance decide how many messages a slot needs and whether it is still for sale. saveState and
 * loadState keep typeCodes and bonusClaimed in a record store between sessions.
 */
package main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import unnamed.Draw;
import unnamed.DisplayHolder;
import unnamed.TextRenderer;
import unnamed.TileMap;
import unnamed.UiConstants;
import unnamed.SmsSender;

public final class PurchaseMenu {
    /**
     * Set by the slot-kind-0 reward and persisted with typeCodes. It is never cleared by a later
     * grant.
     */
    static boolean bonusClaimed = false;
    /**
     * One sender shared by every menu instance. Its static counts, status and sending flag are
     * what update polls.
     */
    private static SmsSender smsSender = new SmsSender();
    private DisplayHolder display;
    /**
     * Static but assigned in the constructor. It picks which half of the eight-entry tables open
     * maps a slot into, so a menu must be constructed before open is called.
     */
    private static int platformId;
    /**
     * Returned by update; false tells the caller the dialog has closed.
     */
    boolean active = false;
    /**
     * Index into the slot-indexed tables for the sale now shown.
     */
    public static int slot = 0;
    /**
     * Current state of the dialog state machine driven by update.
     */
    private int step = 0;

    // SMS service codes, one per sale
    private static String[] serviceCodes = new String[]{"QV DK", "QV NAP1", "QV NAP2", "QV NAP3"};

    // Corresponding SMS send ports
    private static String[] smsPorts = new String[]{"6706", "6506", "6506", "6606"};

    // Prompt text shown for each sale slot
    private String[] messages = new String[]{
        "Có một lực lượng thần bí cản đường đi của Quan Vũ. Quan Vũ cảm thấy nỗi sợ hãi trước nay chưa từng có. Để mở hết cốt truyện, nhận quà tặng bất ngờ là 6666 đồng vàng, bạn hãy gửi 1 tin nhắn!",
        "Nhân vật của bạn đã chết. Để hồi sinh nhân vật và nhận quà tặng bất ngờ 6666 tiền vàng và Bất tử 10 giây, bạn hãy gửi 1 tin nhắn!",
        "Để nhận ngay 20000 đồng vàng và tặng thêm 6666 đồng vàng, bạn hãy gửi 1 tin nhắn!",
        "Sở hữu ngay 3 loại Thần Khí khác nhau với sức mạnh cực lớn để có thể tiêu diệt mọi kẻ địch và nhận quà tặng 6666 đồng vàng, bạn hãy gửi 1 tin nhắn! ",
        "Có một lực lượng thần bí cản đường đi của Quan Vũ. Quan Vũ cảm thấy nỗi sợ hãi trước nay chưa từng có. Để mở hết cốt truyện, nhận quà tặng bất ngờ là 6666 đồng vàng, bạn hãy gửi 1 tin nhắn!",
        "Nhân vật của bạn đã chết. Để hồi sinh nhân vật và nhận quà tặng bất ngờ 6666 tiền vàng và Bất tử 10 giây, bạn hãy gửi 1 tin nhắn!",
        "Để nhận ngay 20000 đồng vàng và tặng thêm 6666 đồng vàng, bạn hãy gửi 1 tin nhắn!",
        "Sở hữu ngay 3 loại Thần Khí khác nhau với sức mạnh cực lớn để có thể tiêu diệt mọi kẻ địch và nhận quà tặng 6666 đồng vàng, bạn hãy gửi 1 tin nhắn! "
    };

    /**
     * Messages needed per slot, all 1 here. Half its length (4) is the number of sale kinds per
     * platform half, used by every slot % 4 below.
     */
    private static int[] requiredCounts = new int[]{1, 1, 1, 1, 1, 1, 1, 1};
    // Remaining purchases per slot: 0 means already bought, negative means unlimited
    private static int[] typeCodes = new int[]{1, -1, -1, 1, 1, -1, -1, 1};
    /**
     * Lets step 3 close only on a key read in a frame after the one where the success page first
     * finished.
     */
    private boolean pendingReset = false;

    static {
        int[] cooldowns = new int[]{4, 2, 2, 2, 4, 2, 2, 2};
        String[][] pairedItemIds = new String[][]{
            {"01", "10", "06", "03", "01", "10", "06", "03"},
            {"01", "02", "03", "04", "01", "02", "03", "04"}
        };
    }

    /**
     * Creates the display holder for the running MIDlet and records the platform id that open
     * needs.
     */
    public PurchaseMenu() {
        this.display = new DisplayHolder(cMIDlet.midletInstance);
        platformId = DisplayHolder.getPlatformId();
    }

    /**
     * Starts a sale for a kind of slot. It must be followed by update calls each frame to drive
     * the dialog.
     */
    final void open(int slot) {
        System.out.println("sadasdsad");
        SmsSender.clearPending(); // Clear any pending SMS transaction
        TextRenderer.setTyping(false); // Reset shared dialog state
        // Folds any slot into one of four kinds and moves it into the platform's half. For
        // example, open(6) with platformId 1 gives 6 % 4 + 1 * 4 = 6, and with platformId 0 it
        // gives 2.
        PurchaseMenu.slot = slot % (requiredCounts.length / 2) + platformId * (requiredCounts.length / 2); // Set the current sale slot
        this.step = 0; // Start with the confirmation dialog
        this.active = true;
    }

    /**
     * Draws and advances one frame of the dialog. It reads the keys held this frame and returns
     * whether the dialog is still open.
     */
    final boolean update() {
        if (this.active) {
            Draw.setColor(GameCore.gfx, 536648);
            switch (this.step) {
                case 0:
                case 1:
                    // Steps 0 and 1: the sale prompt; an exhausted slot only shows a notice
                    if (typeCodes[slot] == 0) {
                        drawMessage("tính năng này đã được bật, không cần bật lại .                   ", 320, 200, 20);
                        if (TextRenderer.isPageShown()) {
                            this.step = 0;
                            this.active = false;
                            TextRenderer.setTyping(false);
                            break;
                        }
                        break;
                    }

                    StringBuffer promptBuilder = new StringBuffer();
                    promptBuilder.append(this.messages[slot]);
                    // When earlier messages already counted toward this slot, the prompt also
                    // states how many were sent and how many remain.
                    if (SmsSender.counts[slot] > 0) {
                        promptBuilder.append(new StringBuffer("bạn đã qua cửa").append(SmsSender.counts[slot]).append("có tin nhắn. Chỉ cần gửi lại").append(requiredCounts[slot] - SmsSender.counts[slot]).append("Gửi tin nhắn là có thể thanh toán thành công .").toString());
                    }
                    drawMessage(promptBuilder.toString(), 320, 200, 20);
                    // The yes/no choice appears only after the whole prompt has typed out and its
                    // last page is reached.
                    if (!TextRenderer.isPageShown() || TextRenderer.hasMorePages()) {
                        break;
                    }

                    TextRenderer.drawSoftKeys(GameCore.gfx, "có ", "Không ", 320, 240, 0);
                    if (this.step == 1) {
                        if (GameScreen.isKeyDown(32768)) {
                            // If the messages already counted cover the requirement, the reward is
                            // granted without sending. For example, counts 1 against required 1
                            // gives 0.
                            if (requiredCounts[slot] - SmsSender.counts[slot] <= 0) {
                                grantReward();
                                this.step = 3;
                            } else {
                                String codeToSend = null;
                                String port = null;
                                String service = serviceCodes[slot];
                                port = smsPorts[slot];

                                // A slot with no service code cannot be bought, so the dialog goes
                                // straight to the failure notice.
                                if (service == null) {
                                    this.step = 4;
                                    break;
                                }

                                // Calculate how many messages remain to be sent
                                smsSender.send(requiredCounts[slot] - SmsSender.counts[slot], port, service);
                                this.step = 2;
                            }
                            // Clears the typing state so the next step's message starts typing
                            // from the beginning.
                            TextRenderer.setTyping(false);
                        } else if (GameScreen.isKeyDown(65536)) {
                            // Any other key leaves the dialog on the prompt; only these two masks
                            // change the step.
                            this.step = 5;
                        }
                        break;
                    }

                    // The choice is shown first; keys are read from the next frame on
                    this.step = 1;
                    break;
                case 2:
                    // Step 2: SMS in-flight; wait until done
                    drawMessage("Đang xử lý. Vui lòng đợi trong giây lát...", 320, 200, 20);
                    // Waits for both the page to finish and the sender to stop before it reads the
                    // send result.
                    if (TextRenderer.isPageShown() && !SmsSender.isSending()) {
                        TextRenderer.setTyping(false);
                        // Status 0 counts as a completed send. Any other status goes to the
                        // failure notice.
                        if (SmsSender.getStatus() == 0) {
                            if (SmsSender.counts[slot] >= requiredCounts[slot]) {
                                grantReward();
                            } else {
                                // Not enough messages sent yet: show the prompt again
                                SmsSender.clearPending();
                                TextRenderer.setTyping(false);
                                this.step = 0;
                                this.active = true;
                            }
                        } else {
                            this.step = 4;
                        }
                    }
                    break;
                case 3:
                    // Step 3: Purchase success
                    drawMessage("Thanh toán thành công. Bạn vui lòng luôn lưu game lại, chúc bạn chơi vui vẻ!", 320, 200, 20);
                    if (TextRenderer.isPageShown()) {
                        // The first frame with the page shown only arms pendingReset. A later
                        // frame with key mask 49184 closes the dialog and clears the keys, so that
                        // press does not reach the game.
                        if (this.pendingReset && GameScreen.isKeyDown(49184)) {
                            this.step = 0;
                            this.active = false;
                            TextRenderer.setTyping(false);
                            this.pendingReset = false;
                            GameScreen.resetKeys(0);
                        } else {
                            this.pendingReset = true;
                        }
                    }
                    break;
                case 4:
                    // Step 4: Purchase failed
                    drawMessage("Thanh toán thất bại. Mời thử lại!         ", 320, 200, 20);
                    if (TextRenderer.isPageShown()) {
                        // After a failure the dialog goes back to the prompt and stays active, so
                        // the player can try again or decline.
                        this.step = 0;
                        TextRenderer.setTyping(false);
                    }
                    break;
                case 5:
                    // Step 5: Purchase declined
                    if (TextRenderer.isPageShown()) {

                        // Declining kind 0 releases the frozen map, sets game state 7 and pushes
                        // the player back 12800 units in x. Declining kind 1 marks the player
                        // defeated. Both zero this slot's message count.
                        switch (slot % (requiredCounts.length / 2)) {
                            case 0:
                                TileMap.frozen = false;
                                GameCore.state = 7;
                                GameCore.objects[GameCore.player].posX -= 12800;
                                GameCore.objects[GameCore.player].setAction(0, 0);
                                SmsSender.counts[slot] = 0;
                                break;
                            case 1:
                                GameCore.state = 7;
                                GameScreen.isDefeated = true;
                                SmsSender.counts[slot] = 0;
                                break;
                            default:
                                break;
                        }
                        this.step = 0;
                        this.active = false;
                        TextRenderer.setTyping(false);
                    }
                    break;
                default:
                    break;
            }

        }

        return this.active;
    }

    private void grantReward() {
        // Applies the reward for the slot's kind. Kind 1 revives the player with full HP, energy
        // 100 and an invincibility timer of 200.
        switch (slot % (requiredCounts.length / 2)) {
            case 0:
                bonusClaimed = true;
                break;
            case 1:
                PlayerData.energy = 100;
                PlayerData.setHp(0, PlayerData.getMaxHp(0));
                GameCore.objects[GameCore.player].setAction(0, 0);
                GameScreen.isDefeated = false;
                GameCore.firstFrame = true;
                GameScreen.invincibleTimer = 200;
                break;
            case 2:
                PlayerData.earn(20000);
                break;
            case 3:
                PlayerData.addItem(1, 13, 1);
                PlayerData.addItem(1, 15, 1);
                PlayerData.addItem(1, 16, 1);
                break;
            default:
                break;
        }
        // Every kind also pays the fixed 6666 bonus on top of its own reward.
        PlayerData.earn(6666);

        // Kind 0 keeps its message count. This is what lets a later prompt for that slot find
        // nothing remaining and grant again without sending.
        if (slot % (requiredCounts.length / 2) != 0) {
            SmsSender.counts[slot] -= requiredCounts[slot];
        }

        SmsSender.commit();
        // Only positive entries are limited. They are decremented toward 0, which marks the slot
        // as bought; negative entries stay unlimited.
        if (typeCodes[slot] > 0) {
            typeCodes[slot]--;
        }

        // Saved at once, so a bought slot stays used up after a restart. The method ends on the
        // success step.
        saveState();
        this.step = 3;
    }

    // ---------------------------------------------------------------------------
    // Persistence via RecordStore (RMS)
    // ---------------------------------------------------------------------------

    public static void saveState() {
        byte[] data = null;

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            // The layout is the eight typeCodes ints then one boolean, 33 bytes. loadState reads
            // the fields in this same order.
            for (int i = 0; i < typeCodes.length; ++i) {
                dos.writeInt(typeCodes[i]);
            }

            dos.writeBoolean(bonusClaimed);
            data = baos.toByteArray();
            baos.close();
            dos.close();
        } catch (Exception e) {
        }

        try {
            // The store is created if absent and holds a single record. Record 1 is overwritten,
            // or added on first save. Any error is ignored, which leaves the previous record as it
            // was.
            RecordStore rs = RecordStore.openRecordStore("buylikeGuan_Yu", true);
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }

            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public static void loadState() {
        RecordStore rs = null;

        try {
            rs = RecordStore.openRecordStore("buylikeGuan_Yu", true);
            if (rs.getNumRecords() > 0) {
                // Reads back the fields in the order saveState wrote them, so the two methods must
                // change together.
                byte[] data = rs.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bais);

                for (int i = 0; i < typeCodes.length; ++i) {
                    typeCodes[i] = dis.readInt();
                }

                bonusClaimed = dis.readBoolean();
                bais.close();
                dis.close();
            }

            rs.closeRecordStore();
        } catch (Exception e) {
            // A missing store is created empty, in which case the defaults in the static tables
            // stay in effect.
            System.out.println(e.toString());
        }
    }

    /**
     * Draws a translucent panel with the wrapped text and handles paging keys. Callers check
     * TextRenderer.isPageShown and hasMorePages afterward to see when reading is done.
     */
    private static void drawMessage(String text, int width, int height, int margin) {
        Draw.fillAlpha(GameCore.gfx, 0, 20, 320, 200, 2130706432);
        // The text x is the leftover width split in half. For example, with a margin of 10: (320 -
        // 308 + 4) >> 1 = 8.
        TextRenderer.drawWrapped(GameCore.gfx, text, 15597476, 320 - (318 - UiConstants.TEXT_MARGIN) + 4 >> 1, 26, 320 - UiConstants.TEXT_MARGIN, 192, false);
        // Key mask 51488 always calls nextPage, whether or not the page has finished.
        if (GameScreen.isKeyDown(51488)) {
            if (TextRenderer.isPageShown()) {
                TextRenderer.nextPage();
            } else {
                TextRenderer.nextPage();
            }

        } else {
            // Key mask 0x404 goes back a page once the page is shown. Before that it calls
            // nextPage instead.
            if (GameScreen.isKeyDown(0x404)) {
                if (TextRenderer.isPageShown()) {
                    TextRenderer.prevPage();
                } else {
                    TextRenderer.nextPage();
                }

            }
        }
    }
}

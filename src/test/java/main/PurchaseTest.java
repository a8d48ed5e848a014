package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.SmsSender;

/** Job 11: the shop's paid gold offer through the billing stand-in, which answers unpaid; paying is
 * simulated here alone, by counting the slot's message as already sent. */
public class PurchaseTest {

    @Test
    public void goldOfferFailsUnpaidAndPaysWhenCounted() {
        Emulator.newGame();
        int money = PlayerData.money;
        Emulator.tap(Emulator.RIGHT_SOFT);
        Emulator.waitState(17);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
        assertTrue("the SMS dialog opens", GameScreen.purchaseMenu.active);
        assertEquals(2, PurchaseMenu.slot);
        // fire shows the whole prompt, then the left soft key sends
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.LEFT_SOFT);
        assertTrue("the send fails", SmsSender.getStatus() != 0);
        // the failure message, then the prompt again, which the right soft key declines
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.RIGHT_SOFT);
        assertFalse("declining closes it", GameScreen.purchaseMenu.active);
        assertEquals("nothing granted", money, PlayerData.money);

        SmsSender.counts[2] = 1;
        Emulator.tap(Emulator.FIRE);
        assertTrue(GameScreen.purchaseMenu.active);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.LEFT_SOFT);
        assertEquals(money + 20000 + 6666, PlayerData.money);
    }
}

package unnamed;

/**
 * Stand-in for the carrier's SMS billing, which cannot be had off the phone network. Every send
 * fails at once, so a purchase always ends unpaid and counts never rise.
 */
public final class SmsSender {
    /** Messages counted per sale slot. */
    public static int[] counts = new int[8];
    private static int status = 0;

    public void send(int messages, String port, String service) {
        status = -1;
    }

    public static boolean isSending() {
        return false;
    }

    /** 0 would mean the last send went through. */
    public static int getStatus() {
        return status;
    }

    public static void clearPending() {
        status = 0;
    }

    public static void commit() {
    }
}

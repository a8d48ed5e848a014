package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the carrier billing's platform probe. It reports platform 0, the first half of the
 * purchase tables.
 */
public final class DisplayHolder {
    public DisplayHolder(MIDlet midlet) {
    }

    public static int getPlatformId() {
        return 0;
    }
}

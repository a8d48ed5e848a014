package unnamed;

import java.util.Random;

/** Random numbers and frame-based timing helpers. */
public final class RandomUtil {
    private static final Random RNG = new Random();
    // counts periodic() calls; shared by all callers
    private static int tick;

    private RandomUtil() {
    }

    /** 0..n-1; 0 when n <= 0. */
    public static int next(int n) {
        if (n <= 0) {
            return 0;
        }
        // nextInt() >>> 1 keeps the value non-negative before the modulo
        return (RNG.nextInt() >>> 1) % n;
    }

    /** True with probability 1/n. */
    public static boolean chance(int n) {
        return next(n) == 0;
    }

    /** True once every n calls. */
    public static boolean periodic(int n) {
        if (n <= 1) {
            return true;
        }
        tick = (tick + 1) & 0x7fffffff;
        return tick % n == 0;
    }
}

/*
 * Decides whether a fetch timestamp in epoch milliseconds still falls inside a window of whole
 * hours; hours of zero or less always fail.
 */
package unnamed;

public final class CacheValidator {
    
    public static final CacheValidator INSTANCE;
    
    private CacheValidator() {
        super();
    }

    public static boolean isWithinHours(long hours, long fetchedAt) {
        
        long now = System.currentTimeMillis();
        
        if (hours <= 0) {
            return false;
        }
        
        long age = now - fetchedAt;
        Long ttlMs = null;
        try {
            ttlMs = Math.multiplyExact(hours, 3600000L);
        } catch (ArithmeticException ignore) {
            // overflow: treated as not within the window
        }
        if (ttlMs == null) return false;
        // Example: hours 2 gives 7,200,000 ms, so a fetch one hour old passes, while one exactly
        // two hours old or stamped in the future fails.
        return 0L <= age && age < ttlMs;
    }
    
    static {
        INSTANCE = new CacheValidator();
    }
}

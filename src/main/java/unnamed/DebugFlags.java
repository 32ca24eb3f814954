/*
 * Global debug switch that defaults to false; it is volatile so a change made on one thread is
 * seen by others.
 */
package unnamed;

public final class DebugFlags {
    
    public static final DebugFlags INSTANCE;
    public static volatile boolean enabled;
    
    private DebugFlags() {
        super();
    }
    
    static {
        INSTANCE = new DebugFlags();
    }
}

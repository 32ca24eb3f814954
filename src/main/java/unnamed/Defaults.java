/*
 * Holds the shared default logger, a single LogForwarder created once when the class initializes
 * and never replaced.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public final class Defaults {
    
    public static final Defaults INSTANCE;
    @NotNull
    public static final LogForwarder defaultLogger;
    
    private Defaults() {
        super();
    }
    
    static {
        INSTANCE = new Defaults();
        defaultLogger = new LogForwarder();
    }
}

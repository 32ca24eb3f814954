/*
 * Holds the shared default logger, a single ConsoleLogger created once when the class initializes
 * and never replaced.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public final class Defaults {
    
    public static final Defaults INSTANCE;
    @NotNull
    public static final ConsoleLogger defaultLogger;
    
    private Defaults() {
        super();
    }
    
    static {
        INSTANCE = new Defaults();
        defaultLogger = new ConsoleLogger();
    }
}

/*
 * Holds only a shared INSTANCE, and the private constructor blocks other instances.
 */
package unnamed;

public final class Spacing {
    
    public static final Spacing INSTANCE;
    
    private Spacing() {
        super();
    }
    
    static {
        INSTANCE = new Spacing();
    }
}

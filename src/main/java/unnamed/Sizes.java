/*
 * Holds only a shared INSTANCE, and the private constructor blocks other instances.
 */
package unnamed;

public final class Sizes {
    
    public static final Sizes INSTANCE;
    
    private Sizes() {
        super();
    }
    
    static {
        INSTANCE = new Sizes();
    }
}

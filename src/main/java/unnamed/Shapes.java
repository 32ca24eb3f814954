/*
 * Holds only a shared INSTANCE, and the private constructor blocks other instances.
 */
package unnamed;

public final class Shapes {
    
    public static final Shapes INSTANCE;
    
    private Shapes() {
        super();
    }
    
    static {
        INSTANCE = new Shapes();
    }
}

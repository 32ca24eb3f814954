/*
 * Holds only a shared INSTANCE, and the private constructor blocks other instances.
 */
package unnamed;

public final class Elevations {
    
    public static final Elevations INSTANCE;
    
    private Elevations() {
        super();
    }
    
    static {
        INSTANCE = new Elevations();
    }
}

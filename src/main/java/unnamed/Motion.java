/*
 * Holds only a shared INSTANCE, and the private constructor blocks other instances.
 */
package unnamed;

public final class Motion {
    
    public static final Motion INSTANCE;
    
    private Motion() {
        super();
    }
    
    static {
        INSTANCE = new Motion();
    }
}

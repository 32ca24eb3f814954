/*
 * hashCombine adds the hashCode of hash to result, then multiplies by prime; any int overflow
 * wraps.
 */
package unnamed;

public abstract class HashUtil {
    
    public static int hashCombine(String hash, int result, int prime) {
        return (result + hash.hashCode()) * prime;
    }
}

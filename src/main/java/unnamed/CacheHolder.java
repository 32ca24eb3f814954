/*
 * Mutable box for an AdCache; it is volatile so readers see the latest assigned cache or null.
 */
package unnamed;

import org.jetbrains.annotations.Nullable;

public final class CacheHolder {
    @Nullable
    public volatile AdCache value;
}

/*
 * Mutable box for a LogForwarder; it is volatile so readers see the latest assigned writer or null.
 */
package unnamed;

import org.jetbrains.annotations.Nullable;

public final class LogForwarderHolder {
    @Nullable
    public volatile LogForwarder value;
}

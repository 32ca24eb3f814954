/*
 * Logging callbacks at info, debug, warn and error levels; the four-argument forms add an int flags
 * value and a throwable.
 */
package unnamed;

public interface LogListener {
    void debug(String tag, String message);
    void info(String tag, String message);
    void warn(String tag, String message, int flags, Throwable throwable);
    void error(String tag, String message, int flags, Throwable throwable);
}

/*
 * Logging callbacks at info, debug, warn and error levels; the four-argument forms add an int code
 * value and a throwable.
 */
package unnamed;

public interface LogListener {
    void debug(String tag, String message);
    void info(String tag, String message);
    void warn(String tag, String message, int code, Throwable throwable);
    void error(String tag, String message, int code, Throwable throwable);
}

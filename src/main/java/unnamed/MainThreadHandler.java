/*
 * Exposes one Handler bound to the main Looper, so anything posted through it runs on the UI
 * thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadHandler {
   public static final MainThreadHandler INSTANCE = new MainThreadHandler();
   public static final Handler mainHandler = new Handler(Looper.getMainLooper());

   private MainThreadHandler() {
   }
}

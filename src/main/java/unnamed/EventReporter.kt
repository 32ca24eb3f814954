/*
 * Queues ad events for delivery. report checks the enabled flag and the configured client, then
 * launches an EventReportJob on a private single-thread scope. apiClient must be set first, because
 * events that arrive before it are logged and dropped.
 */
package unnamed

import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

/**
 * Singleton object that handles event reporting using a single thread dispatcher and daemon thread.
 * 
 * This object handles the event reporting by posting events to the reporting endpoint.
 */
internal object EventReporter {

    /**
     * The daemon thread won't keep the JVM alive, and SupervisorJob keeps one failed job from
     * cancelling the scope for later ones.
     */
    private val scope = CoroutineScope(Executors.newSingleThreadExecutor { r -> Thread(r, "VelocityEventReporter").apply { isDaemon = true } }.asCoroutineDispatcher() + SupervisorJob())

    @Volatile var apiClient: ApiClient? = null
    @Volatile var enabled: Boolean = true

    /**
     * Reports the event if the reporter is enabled and properly configured.
     * 
     * This method will skip reporting if:
     * - The reporter is disabled
     * - The reporter is not initialized
     * 
     * @param event The ad event to report
     */
    fun report(event: AdEvent) {
        if (!enabled) {
            Logger.logDebug("EventReporter", "Event reporting disabled, skipping: $event")
            return
        }

        // Reading the volatile field once lets the null check and the launched job use the same
        // client even if apiClient changes meanwhile.
        val currentClient = apiClient
        if (currentClient == null) {
            Logger.logDebug("EventReporter", "EventReporter not initialized, skipping: $event")
            return
        }

        Logger.logDebug("EventReporter", "Reporting $event")

        scope.launch {
            EventReportJob(event, currentClient).run()
        }
    }
}

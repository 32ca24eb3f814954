/*
 * Suspends until Play services returns the app set ID and yields its id string; task failures
 * surface as exceptions.
 */
package unnamed

import android.content.Context
import com.google.android.gms.appset.AppSet
import kotlinx.coroutines.tasks.await

class AppSetIdFetcher(private val context: Context) {
    suspend fun fetch(): String {
        val client = AppSet.getClient(context)
        return client.appSetIdInfo.await().id
    }
}

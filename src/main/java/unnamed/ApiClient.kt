/*
 * Holds a base URL and an OkHttp client whose connect, read and write timeouts are each 10
 * seconds.
 */
package unnamed

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

class ApiClient(val baseUrl: String = "https://events.example") {

    val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS) // ← Таймаут подключения
        .readTimeout(10, TimeUnit.SECONDS)    // ← Таймаут ответа
        .writeTimeout(10, TimeUnit.SECONDS)   // ← Таймаут записи
        .build()
}

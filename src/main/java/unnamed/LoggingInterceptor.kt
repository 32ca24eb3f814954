package unnamed

import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/** Logs each HTTP call's request line, body, status and response body through log(). */
internal class LoggingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val body = request.body?.let { b -> Buffer().also { b.writeTo(it) }.readUtf8() }
        log("--> ${request.method} ${request.url} $body")
        val response = chain.proceed(request)
        log("<-- ${response.code} ${request.url} ${response.peekBody(Long.MAX_VALUE).string()}")
        return response
    }
}

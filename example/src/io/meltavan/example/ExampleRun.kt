/*
 * Launcher of the example app (not a unit test): starts the stand-in ad server on a free local
 * port, points the SDK at it, runs ExampleActivity under Robolectric, prints what the app shows and
 * what the stand-in received, and fails when no ad shows. Options (-D): app.key, ad.unit, ad.size
 * (XS, S, M, L), ad.prompt. Run: mvn -B -q -Pexample verify -Dad.unit=demo-native -Dad.size=M
 */
package io.meltavan.example

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonParser
import java.time.Duration
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInAdServer

@RunWith(RobolectricTestRunner::class)
class ExampleRun {
    @Test
    fun run() {
        val server = StandInAdServer.start(0)
        System.setProperty("meltavan.server.url", server.url())
        try {
            val size = System.getProperty("ad.size", "M")
            val intent = Intent(RuntimeEnvironment.getApplication(), ExampleActivity::class.java)
                .putExtra(ExampleActivity.APP_KEY, System.getProperty("app.key", "demo-app-key"))
                .putExtra(ExampleActivity.AD_UNIT, System.getProperty("ad.unit", "demo-native"))
                .putExtra(ExampleActivity.AD_SIZE, size)
                .putExtra(ExampleActivity.AD_PROMPT, System.getProperty("ad.prompt", "Where can I buy good coffee?"))
            val activity = Robolectric.buildActivity(ExampleActivity::class.java, intent).setup().get()
            pump(30_000) { activity.done }
            val view = activity.adView
            if (view != null) pump(10_000) { server.received().any { it.path.startsWith("/track/impression") } }
            pump(1_000) { false }

            println("\n== App shows: ${activity.status.text}")
            if (view != null) {
                val dp = view.resources.displayMetrics.density
                println("ad view: size $size, ${view.width}x${view.height} px (${(view.width / dp).toInt()}x${(view.height / dp).toInt()} dp), impressions reported to the app: ${activity.impressions}")
                texts(view).forEach { println("  text: $it") }
            }
            println("== Stand-in ad server at ${server.url()} received:")
            server.received().forEach { println("  ${it.method} ${it.path}  ${summary(it.body)}") }
            assertNotNull("no ad shown: ${activity.status.text}", view)
        } finally {
            server.close()
        }
    }

    /** Runs the main looper (advancing its clock) while the SDK works on other threads. */
    private fun pump(ms: Long, until: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!until() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** A few telling fields of a JSON body (events keep theirs under "data"). */
    private fun summary(body: String): String {
        val o = runCatching { JsonParser.parseString(body).asJsonObject }.getOrNull() ?: return body.take(120)
        val fields = o.getAsJsonObject("data") ?: o
        return listOf("event_code", "ad_template_id", "appKey", "adUnitId", "adSize", "prompt")
            .mapNotNull { k -> fields.get(k)?.takeIf { it.isJsonPrimitive }?.let { "$k=${it.asString}" } }.joinToString(" ")
    }

    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() }?.let { "${name(v)}: $it" })
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun name(v: View): String =
        if (v.id == View.NO_ID) v.javaClass.simpleName else runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault("?")
}

/*
 * Robolectric tests of the native ad views: rendering each size with themes and images, rebinding
 * recycled views, the entry animation, Compose rendering and tracking, collapsing the large
 * layout, and destroyAd. setUp initializes the SDK and gives each test a ComponentActivity whose
 * content is an empty FrameLayout, and show() adds ad views into it. Ads are loaded through the
 * shared helpers with a configuration per request. The checks read text, colours and drawables
 * from views found by resource id, then wait on the local server for image and tracking requests.
 */
package io.meltavan.sdk

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import io.meltavan.sdk.ads.nativead.VelocityNativeAdView
import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewSize
import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewSize.L
import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewSize.M
import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewSize.S
import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewSize.XS
import io.meltavan.sdk.ads.theme.ad.AdColorScheme
import io.meltavan.sdk.models.MeltaVanError
import io.meltavan.sdk.models.VelocityNativeAd
import io.meltavan.sdk.models.VelocityNativeAdViewConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ViewsTest {
    @get:Rule val server = StandIn()
    /**
     * Both fields are set in setUp before each test, so every test starts with a fresh activity
     * and root.
     */
    private lateinit var activity: ComponentActivity
    private lateinit var root: FrameLayout

    @Before
    fun setUp() {
        assertNull(init().error)
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        root = FrameLayout(activity).also { activity.setContentView(it) }
    }

    /**
     * Overloads the shared load helper: it builds the ad with the given view configuration, fails
     * at once on any load error, and returns the ad together with its recorder.
     */
    private fun load(unit: String, size: VelocityNativeAdViewSize, config: VelocityNativeAdViewConfiguration = VelocityNativeAdViewConfiguration()): Pair<VelocityNativeAd, Recorder> {
        val ad = nativeAd(unit, size) { withAdViewConfiguration(config) }
        val rec = load(ad)
        assertEquals(emptyList<MeltaVanError>(), rec.errors)
        return ad to rec
    }

    private fun show(ad: VelocityNativeAd): VelocityNativeAdView =
        ad.createAdView(activity)!!.also { root.addView(it); idleFor(50) }

    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    private fun View.color(id: Int) = findViewById<TextView>(id)!!.currentTextColor
    /**
     * Truncates the same way layout params would take whole pixels, so 56 dp at density 1.5 gives
     * 84. The collapse checks compare layout heights against this value.
     */
    private fun px(dp: Int) = (dp * activity.resources.displayMetrics.density).toInt()
    /**
     * Uses a prefix match, so an image path that carries a query string still counts.
     */
    private fun requested(path: String) = server.received().any { it.path.startsWith(path) }

    @Test
    fun createAdViewRendersEachSizeThemedWithImages() {
        // Only the light titleText is changed, so the M view's title colour shows that the
        // request's own scheme was used.
        val custom = AdColorScheme().let { it.copy(light = it.light.copy(titleText = Color(0xFF112233))) }
        val configs = mapOf(
            XS to VelocityNativeAdViewConfiguration(),
            S to VelocityNativeAdViewConfiguration(darkTheme = true),
            M to VelocityNativeAdViewConfiguration(colorScheme = custom),
            L to VelocityNativeAdViewConfiguration(),
        )
        // Loads and shows one ad per size and checks the texts each layout shows: the sponsored
        // label on XS and S, the badge on M and L, the description on M and L, and the call to
        // action on every size but XS.
        val views = configs.mapValues { (size, config) ->
            val (ad, _) = load("demo-native", size, config)
            val view = show(ad)
            assertTrue(VelocityNativeAdView.isVelocityAdViewType(ad.getViewType()))
            assertEquals("Fresh roast coffee beans", view.text(R.id.velocity_ad_title))
            assertEquals("Stand-in Roasters", view.text(R.id.velocity_ad_brand_name))
            if (size == XS || size == S) assertEquals("Sponsored", view.text(R.id.velocity_ad_sponsored_label))
            else assertEquals("Ad", view.text(R.id.velocity_ad_badge_text))
            if (size == M || size == L) assertTrue(view.text(R.id.velocity_ad_description).startsWith("Single-origin"))
            if (size != XS) assertEquals("Order now", view.text(R.id.velocity_ad_cta_button))
            view
        }
        // VIEW_TYPE_INVALID must not count as an ad view type.
        assertFalse(VelocityNativeAdView.isVelocityAdViewType(VelocityNativeAd.VIEW_TYPE_INVALID))
        // light default, forced dark, request's own scheme
        assertEquals(0xFFF5F5F5.toInt(), views.getValue(XS).cardBackgroundColor.defaultColor)
        assertEquals(0xFF757575.toInt(), views.getValue(XS).color(R.id.velocity_ad_title))
        assertEquals(0xFF2C2C2C.toInt(), views.getValue(S).cardBackgroundColor.defaultColor)
        assertEquals(0xFFFFFFFF.toInt(), views.getValue(S).color(R.id.velocity_ad_brand_name))
        assertEquals(0xFF112233.toInt(), views.getValue(M).color(R.id.velocity_ad_title))
        // icon and hero image (sized to the laid-out view) come from the ad's URLs
        idleUntil { views.getValue(XS).findViewById<ImageView>(R.id.velocity_ad_brand_icon)!!.drawable != null }
        idleUntil { requested("/img/icon.png") && server.received().any { Regex("/img/large.png\\?w=\\d+&h=\\d+").matches(it.path) } }
        // a second ad of the same view type binds into the recycled S view
        val (second, _) = load("demo-native-vertical", S)
        // bindAdView reuses the existing S view in place, and the second ad's title and brand must
        // replace the first ad's.
        second.bindAdView(views.getValue(S))
        assertEquals("Trail running shoes", views.getValue(S).text(R.id.velocity_ad_title))
        assertEquals("Stand-in Outdoor", views.getValue(S).text(R.id.velocity_ad_brand_name))
    }

    @Test
    fun rebindingAnAdWithoutImagesClearsTheEarlierAdsImages() {
        // Both views first show ads with images. The plain ads bound next have none, so the old
        // drawables must be cleared rather than left in place.
        val large = show(load("demo-native", L).first)
        val medium = show(load("demo-native-vertical", M).first)
        val icon = large.findViewById<ImageView>(R.id.velocity_ad_brand_icon)!!
        val square = medium.findViewById<ImageView>(R.id.velocity_ad_square_image)!!
        idleUntil { icon.drawable != null && square.drawable != null }
        load("demo-native-plain", L).first.bindAdView(large)
        load("demo-native-plain", M).first.bindAdView(medium)
        idleFor(50)
        assertNull(icon.drawable)
        assertNull(square.drawable)
    }

    @Test
    fun entryAnimationCancelledOnDetachStartsNoFurtherFade() {
        val view = show(load("demo-native-plain", L).first)
        val looper = shadowOf(Looper.getMainLooper())
        val title = view.findViewById<View>(R.id.velocity_ad_title)!!
        while (title.scaleX == 1f) looper.runOneTask() // until the header fade has just started
        root.removeView(view)
        // Runs 20 more tasks after the detach and records the alpha of three views after each one.
        // A minimum of 1 shows that none of them was faded out afterwards.
        val alphas = (0 until 20).flatMap {
            looper.runOneTask()
            listOf(R.id.velocity_ad_title, R.id.velocity_ad_hero_image, R.id.velocity_ad_cta).map { view.findViewById<View>(it)!!.alpha }
        }
        assertEquals(1f, alphas.min())
    }

    @Test
    fun composeRendersTemplateAndTracksRegisteredContent() {
        val (templateAd, _) = load("demo-native", M)
        val (customAd, rec) = load("demo-native-vertical", S)
        val (destroyed, destroyedRec) = load("demo-native", S)
        // hiddenHeight starts at 0 dp, so the destroyed ad's content has no area until after
        // destroyAd, when it grows to 80 dp.
        var hiddenHeight by mutableStateOf(0.dp)
        var onClick: (() -> Unit)? = null
        val compose = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        compose.setContent {
            Column {
                // createAdComposable draws the template view, while RegisterViewForInteraction
                // wraps custom content and hands it the click handler, which is captured in
                // onClick.
                templateAd.createAdComposable()
                customAd.RegisterViewForInteraction { click ->
                    onClick = click
                    BasicText(customAd.data.title, Modifier.size(200.dp, 80.dp))
                }
                destroyed.RegisterViewForInteraction { BasicText("hidden", Modifier.size(200.dp, hiddenHeight)) }
            }
        }
        idleFor(50)
        // content registered before destroyAd and shown after it records no impression
        destroyed.destroyAd()
        hiddenHeight = 80.dp
        idleFor(300)
        assertEquals(0, destroyedRec.impressions)
        // The template is found by searching for a VelocityNativeAdView inside the window that
        // hosts the Compose content.
        val adView = compose.window.decorView.findAdView()!!
        assertEquals("Fresh roast coffee beans", adView.text(R.id.velocity_ad_title))
        idleUntil { rec.impressions == 1 }
        // Calling the captured handler directly must count one click and open the ad's click URL;
        // the impression and the click must then show up as tracking requests for ad-demo-2.
        onClick!!()
        assertEquals(1, rec.clicks)
        assertEquals(customAd.data.clickUrl, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)
        idleUntil { requested("/track/impression/ad-demo-2") && requested("/track/click/ad-demo-2") }
    }

    @Test
    fun collapseLargeAdAndExpandFromBar() {
        val (ad, _) = load("demo-native", L)
        val view = show(ad)
        val heard = mutableListOf<Boolean>()
        view.addOnCollapseStateChangedListener { heard += it }
        // collapse() on the ad must shrink the L view to the collapsed height and show the bar,
        // and the listener hears true. A tap on the bar expands the view again, and the listener
        // then hears false.
        ad.collapse()
        idleFor(500)
        val bar = view.findViewById<View>(R.id.velocity_ad_collapse_bar)!!
        assertEquals(px(VelocityNativeAdViewSize.LARGE_COLLAPSED_HEIGHT_DP), view.layoutParams.height)
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals(listOf(true), heard)
        bar.performClick()
        idleFor(500)
        assertEquals(px(VelocityNativeAdViewSize.LARGE_EXPANDED_HEIGHT_DP), view.layoutParams.height)
        assertEquals(View.GONE, bar.visibility)
        assertEquals(listOf(true, false), heard)

        val (medium, _) = load("demo-native", M)
        val mView = show(medium)
        val height = mView.layoutParams.height
        mView.addOnCollapseStateChangedListener { heard += it }
        // An M ad must ignore collapse from both the ad and the view: its height stays the same
        // and its listener adds nothing.
        medium.collapse(); mView.collapse()
        idleFor(500)
        assertEquals(height, mView.layoutParams.height)
        assertEquals(listOf(true, false), heard)
    }

    @Test
    fun destroyAdStopsTrackingClearsListenersAndAllowsRebinding() {
        // This view is collapsed first and then destroyed before it is attached. The kept ad shows
        // that impressions still fire for other ads while the destroyed one records none.
        val (ad, rec) = load("demo-native", L)
        val (kept, keptRec) = load("demo-native-vertical", L)
        val view = ad.createAdView(activity)!!
        val heard = mutableListOf<Boolean>()
        view.addOnCollapseStateChangedListener { heard += it }
        ad.collapse()
        idleFor(500)
        ad.destroyAd()
        root.addView(view); show(kept)
        idleUntil { keptRec.impressions == 1 }
        assertEquals(0, rec.impressions)
        // After destroyAd, expanding from the bar must add nothing to heard, which shows the
        // collapse listener was cleared.
        view.findViewById<View>(R.id.velocity_ad_collapse_bar)!!.performClick()
        idleFor(500)
        assertEquals(listOf(true), heard)
        // the destroyed ad starts unbound again: it binds, and collapses once more
        val again = show(ad)
        assertEquals("Fresh roast coffee beans", again.text(R.id.velocity_ad_title))
        ad.collapse()
        idleFor(500)
        assertEquals(px(VelocityNativeAdViewSize.LARGE_COLLAPSED_HEIGHT_DP), again.layoutParams.height)
        // No impression request for ad-demo-1 may have been sent at any point in this test,
        // including after the rebind.
        assertFalse(requested("/track/impression/ad-demo-1"))
    }

    /**
     * Depth-first search that returns the first VelocityNativeAdView it finds, or null if there is
     * none.
     */
    private fun View.findAdView(): VelocityNativeAdView? = when (this) {
        is VelocityNativeAdView -> this
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findAdView() }
        else -> null
    }
}

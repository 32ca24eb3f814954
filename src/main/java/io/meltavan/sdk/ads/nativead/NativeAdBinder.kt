/*
 * Applies a loaded native ad's text, images, colours and fonts to whichever pre-inflated template
 * layout a VelocityNativeAdView holds, then wires clicks, impression tracking and a one-time entry
 * animation. bind is the only public path: it resolves light or dark colours and fonts once into
 * an AdThemeSet, styles the card, dispatches on the sealed template binding to one per-size
 * binder, reports a template change, and finally installs the impression monitor. Each per-size
 * binder sets visibility first and calls playEntryAnimation last, because the animation collects
 * only views that are visible at that point. State that must survive re-binding lives on the view
 * (animator, monitor, bound template) or on the ad (collapse and animation flags).
 */
package io.meltavan.sdk.ads.nativead

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.shapes.RectShape
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.TypefaceCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.core.widget.TextViewCompat
import androidx.viewbinding.ViewBinding
import coil.Coil
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import coil.util.CoilUtils
import io.meltavan.sdk.R
import io.meltavan.sdk.ads.theme.ad.AdColors
import io.meltavan.sdk.models.VelocityNativeAd
import unnamed.AdEntryAnimator
import unnamed.AdEvent
import unnamed.AdTemplate
import unnamed.AdTextSet
import unnamed.AdThemeSet
import unnamed.DefaultVisibilityRatioFunction
import unnamed.EventReporter
import unnamed.FontResult
import unnamed.ImageLoadTask
import unnamed.AdInteractionTracker
import unnamed.ImpressionVisibilityMonitor
import unnamed.NativeAdThemeConfig
import unnamed.ResolvedAdColors
import unnamed.RoundedOutlineProvider
import unnamed.FadeShaderFactory
import unnamed.HeroLayoutBinding
import unnamed.HeaderCtaLayoutBinding
import unnamed.BrandLayoutBinding
import unnamed.SimpleLayoutBinding
import unnamed.FontResolver
import unnamed.Logger

/**
 * Binds view data to the active template's pre-inflated binding slot.
 */
internal object NativeAdBinder {

    /**
     * Groups one template's views by animation phase for AdEntryAnimator. Body entries pair each
     * text view with its text as read when the list is built, after binding has set it.
     * preCTAViews stays empty except for the L1/L2 hero image, and ctaView is null for S1, which
     * has no CTA.
     */
    data class AnimationViews(
        val headerViews:    List<View>,
        val bodyTextViews:  List<Pair<TextView, String>>,
        val preCTAViews:    List<View> = emptyList(),
        val ctaView:        View?,
    )

    // region Public Entry Point

    /**
     * Populates the pre-inflated template slot inside [adView].
     *
     * Repeated calls reconfigure the visible slot without re-inflating.
     *
     * @param adView                       The VelocityNativeAdView instance.
     * @param ad                           The loaded VelocityNativeAd.
     * @param config                       Per-call theme overrides (dark/light, fonts).
     * @param tracker                      Impression tracking callbacks.
     * @param visibilityRatioProvider      Supplies the visible ratio used by the impression monitor.
     */
    fun bind(
        adView: VelocityNativeAdView,
        ad: VelocityNativeAd,
        config: NativeAdThemeConfig,
        tracker: AdInteractionTracker?,
        visibilityRatioProvider: DefaultVisibilityRatioFunction,
    ) {
        /**
         * An ad without a template returns at once, before any earlier animator, card style or
         * impression monitor on the view is touched.
         */
        val template = ad.nativeAdExtended.adTemplateId ?: run {
            Logger.logNativeAd(
                "bind: adTemplateId was null for adId=${ad.data.adId} — skipping bind.",
                Logger.LoggerCategory.NATIVE_AD,
            )
            return
        }

        /**
         * Stops an animation left from an earlier bind so it does not keep changing the alpha of
         * views that are about to be reconfigured; clearing the field leaves playEntryAnimation an
         * empty slot to fill.
         */
        adView.entryAnimator?.cancel()
        adView.entryAnimator = null

        val context    = adView.context
        /**
         * An explicit override wins; only when it is null does the system night-mode bit decide,
         * so a caller can force light ads inside a dark app.
         */
        val isDarkMode = config.darkThemeOverride
            ?: (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
                    Configuration.UI_MODE_NIGHT_YES)
        /**
         * Every colour is converted to an int once here and passed down, so the binders never read
         * the AdColors scheme themselves.
         */
        val scheme: AdColors = if (isDarkMode) config.colorScheme.dark else config.colorScheme.light
        val colors = ResolvedAdColors(
            FontResolver.toArgb(scheme.cardBackground.value.toLong()),
            FontResolver.toArgb(scheme.sponsoredLabelText.value.toLong()),
            FontResolver.toArgb(scheme.titleText.value.toLong()),
            FontResolver.toArgb(scheme.descriptionText.value.toLong()),
            FontResolver.toArgb(scheme.brandText.value.toLong()),
            FontResolver.toArgb(scheme.sponsoredBadgeBackground.value.toLong()),
            FontResolver.toArgb(scheme.sponsoredBadgeText.value.toLong()),
            FontResolver.toArgb(scheme.ctaBackground.value.toLong()),
            FontResolver.toArgb(scheme.ctaText.value.toLong()),
            FontResolver.toArgb(scheme.ctaBorder.value.toLong()),
            FontResolver.toArgb(scheme.chevronIconTint.value.toLong()),
            FontResolver.toArgb(scheme.brandIconBorder.value.toLong()),
            FontResolver.toArgb(scheme.cardBorder.value.toLong()),
        )
        val typography = config.adTypography
        /**
         * Fonts are resolved with the view's context in the order of AdTextSet's constructor; a
         * FontResult may carry a null typeface, which applyTextStyle treats as keeping the current
         * one.
         */
        val theme  = AdThemeSet(
            colors,
            AdTextSet(
                FontResolver.resolveFont(context, typography.brandName),
                FontResolver.resolveFont(context, typography.sponsoredLabel),
                FontResolver.resolveFont(context, typography.sponsoredBadgeText),
                FontResolver.resolveFont(context, typography.title),
                FontResolver.resolveFont(context, typography.description),
                FontResolver.resolveFont(context, typography.ctaButton),
            ),
        )

        adView.apply {
            setCardBackgroundColor(colors.cardBackground)
            strokeColor = colors.cardBorder
            // Stroke width is the display density truncated to whole pixels, e.g. density 2.625
            // gives 2 px and 1.5 gives 1 px.
            strokeWidth = context.resources.displayMetrics.density.toInt()
        }

        /**
         * One listener is shared by every template's root; with a null tracker a tap does nothing.
         */
        val onCtaClick = View.OnClickListener { tracker?.trackClick(adView.context) }

        /**
         * Dispatch on the pre-inflated binding variant; only the medium and large binders receive
         * the template, because each of them chooses between two layouts inside one binding.
         */
        when (val b = adView.templateBinding) {
            is VelocityNativeAdView.TemplateBinding.ExtraSmallBinding -> bindS1(b.inner, adView, ad, theme, colors, context, onCtaClick)
            is VelocityNativeAdView.TemplateBinding.SmallBinding      -> bindS2(b.inner, adView, ad, theme, colors, context, onCtaClick)
            is VelocityNativeAdView.TemplateBinding.MediumBinding     -> bindM1M2(b.inner, adView, template, ad, theme, colors, context, onCtaClick)
            is VelocityNativeAdView.TemplateBinding.LargeBinding      -> bindL1L2(b.inner, adView, template, ad, theme, colors, context, onCtaClick)
            // A view built without a template binding gets no content, but impression tracking is
            // still set up; the template-change check and the boundTemplateId update are skipped.
            null -> {
                Logger.logNativeAd(
                    "bind: VelocityNativeAdView for adId=${ad.data.adId} has no templateBinding — the view was not created via VelocityNativeAdView.create(). Skipping bind.",
                    Logger.LoggerCategory.NATIVE_AD,
                )
                setupImpressionTracking(adView, tracker, visibilityRatioProvider)
                return
            }
        }
        // Fire event on template change
        val previousTemplate = adView.boundTemplateId
        /**
         * The event fires only on a real change: the first bind (no previous template) and
         * re-binding the same template report nothing. Example: a view last bound as M1 and now
         * bound as L2 reports once, then remembers L2.
         */
        val templateMismatchEvent = if (previousTemplate != null && previousTemplate != template) {
            // The event needs the adapter load info's load config and adapter name; without it the
            // mismatch is only logged.
            ad.adapterLoadInfo?.let { loadInfo ->
                AdEvent.NativeAdConfigureAdViewTemplateMismatchEvent(loadInfo.loadConfig, loadInfo.adapterName)
            } ?: run {
                Logger.logDebug(
                    "",
                    "bind: template mismatch ($previousTemplate -> $template) for adId=${ad.data.adId} but adapterLoadInfo is null — skipping template mismatch event.",
                )
                null
            }
        } else null
        templateMismatchEvent?.let { EventReporter.report(it) }
        /**
         * Stored after the comparison so the next bind compares against this template.
         */
        adView.boundTemplateId = template

        /**
         * Runs after all content is bound, on the same path as the missing-binding case.
         */
        setupImpressionTracking(adView, tracker, visibilityRatioProvider)
    }

    // endregion

    // region View Bindings

    /**
     * S1 extra-small template.
     */
    private fun bindS1(
        b: BrandLayoutBinding,
        adView: VelocityNativeAdView,
        ad: VelocityNativeAd,
        theme: AdThemeSet,
        colors: ResolvedAdColors,
        context: Context,
        onCtaClick: View.OnClickListener,
    ) {
        // S1 has no CTA button, so the whole root carries the click handler.
        b.root.setOnClickListener(onCtaClick)

        // Brand icon
        val hasIcon = ad.data.advertiserIconUrl.isNotEmpty()
        // An empty icon URL hides the icon with GONE so the brand column takes its space, and
        // loadBrandIcon is not called at all.
        setVisible(b.velocityAdBrandIcon, hasIcon)
        if (hasIcon) loadBrandIcon(b.velocityAdBrandIcon, ad.data.advertiserIconUrl, colors, context)

        // Brand info column
        b.velocityAdBrandName.applyTextStyle(theme.typography.brandName)
        b.velocityAdBrandName.setTextColor(colors.brandText)
        b.velocityAdBrandName.text = ad.data.advertiserName

        // The separator only receives style and colour here; its text comes from the layout.
        b.velocityAdBrandSeparator.applyTextStyle(theme.typography.sponsoredLabel)
        b.velocityAdBrandSeparator.setTextColor(colors.sponsoredLabelText)

        b.velocityAdSponsoredLabel.applyTextStyle(theme.typography.sponsoredLabel)
        b.velocityAdSponsoredLabel.setTextColor(colors.sponsoredLabelText)
        b.velocityAdSponsoredLabel.text = ad.data.sponsoredLabel

        b.velocityAdTitle.applyTextStyle(theme.typography.title)
        b.velocityAdTitle.setTextColor(colors.titleText)
        b.velocityAdTitle.text = ad.data.title

        // Tinting through a ColorStateList recolours the chevron drawable for the theme without
        // replacing it.
        b.velocityAdChevron.imageTintList = ColorStateList.valueOf(colors.chevronIconTint)
        // Called after all text is set, because playEntryAnimation snapshots the title text and
        // checks the icon's visibility.
        playEntryAnimation(adView, ad, b)
    }

    /**
     * S2 small template — brand row, title and CTA.
     */
    private fun bindS2(
        b: SimpleLayoutBinding,
        adView: VelocityNativeAdView,
        ad: VelocityNativeAd,
        theme: AdThemeSet,
        colors: ResolvedAdColors,
        context: Context,
        onCtaClick: View.OnClickListener,
    ) {
        b.root.setOnClickListener(onCtaClick)

        // Brand icon
        val hasIcon = ad.data.advertiserIconUrl.isNotEmpty()
        setVisible(b.velocityAdBrandIcon, hasIcon)
        if (hasIcon) loadBrandIcon(b.velocityAdBrandIcon, ad.data.advertiserIconUrl, colors, context)

        b.velocityAdBrandName.applyTextStyle(theme.typography.brandName)
        b.velocityAdBrandName.setTextColor(colors.brandText)
        b.velocityAdBrandName.text = ad.data.advertiserName

        b.velocityAdSponsoredLabel.applyTextStyle(theme.typography.sponsoredLabel)
        b.velocityAdSponsoredLabel.setTextColor(colors.sponsoredLabelText)
        b.velocityAdSponsoredLabel.text = ad.data.sponsoredLabel

        b.velocityAdTitle.applyTextStyle(theme.typography.title)
        // In S2 the title uses the description colour rather than titleText.
        b.velocityAdTitle.setTextColor(colors.descriptionText)
        b.velocityAdTitle.text = ad.data.title

        // Container and text are styled together; the label text is assigned right after.
        styleCtaButton(b.velocityAdCtaButton, b.velocityAdCtaContainer, theme)
        b.velocityAdCtaButton.text = ad.data.callToAction
        playEntryAnimation(adView, ad, b)
    }

    /**
     * M1 / M2 medium templates — header (brand + image) + body text + CTA.
     * isVertical is derived from the template (M2 = vertical, M1 = horizontal).
     */
    private fun bindM1M2(
        b: HeaderCtaLayoutBinding,
        adView: VelocityNativeAdView,
        template: AdTemplate,
        ad: VelocityNativeAd,
        theme: AdThemeSet,
        colors: ResolvedAdColors,
        context: Context,
        onCtaClick: View.OnClickListener,
    ) {
        b.root.setOnClickListener(onCtaClick)

        // M2 is the vertical variant; any other template reaching this binder is laid out
        // horizontally.
        val isVertical = (template == AdTemplate.M2)
        val hdr = b.velocityAdHeader
        val cta = b.velocityAdCta

        // ── Header orientation ─────────────────────────────────────────────────
        hdr.velocityAdHeader.gravity = if (isVertical) Gravity.TOP
                                    else                   Gravity.START or Gravity.CENTER_VERTICAL

        // ── Brand icon ─
        setVisible(hdr.velocityAdBrandIcon, !isVertical)
        // M1 always calls loadBrandIcon, even with an empty URL: the rounded border is still drawn,
        // the image request is skipped and an earlier ad's icon is cleared.
        if (!isVertical) loadBrandIcon(hdr.velocityAdBrandIcon, ad.data.advertiserIconUrl, colors, context)

        // ── Square image (M2 only) ─────────────────────────────────────────────
        setVisible(hdr.velocityAdSquareImage, isVertical)
        if (isVertical) {
            // Radius is 8 dp truncated to pixels, e.g. 21 px at density 2.625; the same value
            // drives both the background corners and the clip outline.
            val r = dpToPx(context, 8f).toFloat()
            // The badge-background fill shows as a placeholder until the image arrives, or stays
            // when there is no URL.
            hdr.velocityAdSquareImage.background = GradientDrawable().apply {
                shape        = GradientDrawable.RECTANGLE
                cornerRadius = r
                setColor(colors.sponsoredBadgeBackground)
            }
            // Clipping to the rounded outline makes the loaded bitmap follow the background's
            // corners.
            hdr.velocityAdSquareImage.clipToOutline = true
            hdr.velocityAdSquareImage.outlineProvider = RoundedOutlineProvider(r)

            // Load main ad image into M2's dedicated square image view
            // Guard: only load when squareImageUrl is non-empty; otherwise clear an earlier ad's image
            ad.data.squareImageUrl?.takeIf { it.isNotEmpty() }?.let { url ->
                val squareImage = hdr.velocityAdSquareImage
                // No transformation is added to this request; the rounding comes from the outline
                // clip above.
                Coil.imageLoader(squareImage.context).enqueue(
                    ImageRequest.Builder(squareImage.context)
                        .data(url)
                        .target(squareImage)
                        .build()
                )
            } ?: run {
                CoilUtils.dispose(hdr.velocityAdSquareImage)
                hdr.velocityAdSquareImage.setImageDrawable(null)
            }
        }

        // Header root height
        hdr.root.layoutParams = hdr.root.layoutParams.apply {
            // In M2 the header fills its parent so the square image and spacer can use the full
            // height; M1 only wraps its content.
            height = if (isVertical) ViewGroup.LayoutParams.MATCH_PARENT
                     else                   ViewGroup.LayoutParams.WRAP_CONTENT
        }

        // ── Brand name ─────────────────────────────────────────────────────────
        hdr.velocityAdBrandName.applyTextStyle(theme.typography.brandName)
        hdr.velocityAdBrandName.setTextColor(colors.brandText)
        hdr.velocityAdBrandName.text = ad.data.advertiserName

        // ── Badge pill ─────────────────────────────────────────────────────────
        hdr.velocityAdBadgeText.text = ad.data.badgeLabel
        // A new drawable is built on every bind so the pill always carries the current theme's
        // colour; corners are 6 dp, e.g. 15 px at density 2.625.
        hdr.velocityAdBadgeContainer.background = GradientDrawable().apply {
            shape        = GradientDrawable.RECTANGLE
            cornerRadius = dpToPx(hdr.velocityAdBadgeContainer.context, 6f).toFloat()
            setColor(colors.sponsoredBadgeBackground)
        }
        hdr.velocityAdBadgeText.applyTextStyle(theme.typography.sponsoredBadgeText)
        hdr.velocityAdBadgeText.setTextColor(colors.sponsoredBadgeText)

        // ── Title ──────────────────────────────────────────────────────────────
        hdr.velocityAdTitle.applyTextStyle(theme.typography.title)
        hdr.velocityAdTitle.setTextColor(colors.titleText)
        hdr.velocityAdTitle.text = ad.data.title

        // ── Spacer + inner description ─────────────────────────────────────────
        setVisible(hdr.velocityAdSpacer, isVertical)
        // Exactly one of the two description views is visible: M2 uses the one inside the header,
        // M1 the one below it. Both visibilities are set on every bind because the same binding is
        // reconfigured when a view moves between M1 and M2.
        setVisible(b.velocityAdDescription, !isVertical)
        setVisible(hdr.velocityAdDescriptionInner, isVertical)

        // Text and style go only to the visible view; the hidden one keeps whatever it had before.
        val descView = if (isVertical) hdr.velocityAdDescriptionInner else b.velocityAdDescription
        descView.applyTextStyle(theme.typography.description)
        descView.setTextColor(colors.descriptionText)
        descView.text = ad.data.description

        // ── CTA ────────────────────────────────────────────────────────────────
        styleCtaButton(cta.velocityAdCtaButton, cta.velocityAdCtaContainer, theme)
        cta.velocityAdCtaButton.text = ad.data.callToAction
        playEntryAnimation(adView, ad, b)
    }

    /**
     * L1 / L2 large templates — same as M1/M2 plus a hero image slot and a collapse bar.
     * Collapse/expand state is managed by VelocityNativeAdView.
     */
    private fun bindL1L2(
        b: HeroLayoutBinding,
        adView: VelocityNativeAdView,
        template: AdTemplate,
        ad: VelocityNativeAd,
        theme: AdThemeSet,
        colors: ResolvedAdColors,
        context: Context,
        onCtaClick: View.OnClickListener,
    ) {
        b.root.setOnClickListener(onCtaClick)

        val hdr   = b.velocityAdHeader
        val cta   = b.velocityAdCta

        // ── Brand icon ─
        // L1: brand icon shown in the header; L2: hidden
        val isL2 = (template == AdTemplate.L2)
        // L1 shows the brand icon; L2 hides it and drops its end margin.
        setVisible(hdr.velocityAdBrandIcon, !isL2)
        if (!isL2) {
            (hdr.velocityAdBrandIcon.layoutParams as? ViewGroup.MarginLayoutParams)
                ?.let {
                    // End margin of 12 dp, computed as density times 12 and truncated, e.g. 36 px
                    // at density 3.0. L2 sets it back to 0 so a reused view does not keep L1's gap
                    // beside the hidden icon.
                    it.marginEnd = context.resources.displayMetrics.density.times(12).toInt()
                }
            loadBrandIcon(hdr.velocityAdBrandIcon, ad.data.advertiserIconUrl, colors, context)
        } else {
            (hdr.velocityAdBrandIcon.layoutParams as? ViewGroup.MarginLayoutParams)
                ?.let { it.marginEnd = 0 }
        }

        hdr.velocityAdBrandName.applyTextStyle(theme.typography.brandName)
        hdr.velocityAdBrandName.setTextColor(colors.brandText)
        hdr.velocityAdBrandName.text = ad.data.advertiserName

        hdr.velocityAdBadgeText.text = ad.data.badgeLabel
        hdr.velocityAdBadgeContainer.background = GradientDrawable().apply {
            shape        = GradientDrawable.RECTANGLE
            cornerRadius = dpToPx(hdr.velocityAdBadgeContainer.context, 6f).toFloat()
            setColor(colors.sponsoredBadgeBackground)
        }
        hdr.velocityAdBadgeText.applyTextStyle(theme.typography.sponsoredBadgeText)
        hdr.velocityAdBadgeText.setTextColor(colors.sponsoredBadgeText)

        hdr.velocityAdTitle.applyTextStyle(theme.typography.title)
        hdr.velocityAdTitle.setTextColor(colors.titleText)
        hdr.velocityAdTitle.text = ad.data.title

        b.velocityAdDescription.applyTextStyle(theme.typography.description)
        b.velocityAdDescription.setTextColor(colors.descriptionText)
        b.velocityAdDescription.text = ad.data.description

        // Rounded outline for hero
        val cr = dpToPx(context, 8f).toFloat()
        // Same 8 dp rounded placeholder-and-clip arrangement as the M2 square image.
        b.velocityAdHeroImage.background = GradientDrawable().apply {
            shape        = GradientDrawable.RECTANGLE
            cornerRadius = cr
            setColor(colors.sponsoredBadgeBackground)
        }
        b.velocityAdHeroImage.clipToOutline      = true
        b.velocityAdHeroImage.outlineProvider    = RoundedOutlineProvider(cr)
        val data = ad.data

        // The load token lets a pending pre-draw image load recognise that it has been superseded.
        b.velocityAdHeroImage.setTag(R.id.velocity_ad_hero_image_load_token, null)
        if (!data.containsLargeImage()) {
            // Clear all drawables and request disposal if the hero no longer has a large image.
            CoilUtils.dispose(b.velocityAdHeroImage)
            b.velocityAdHeroImage.setImageDrawable(null)
        } else {
            // A fresh object compared by identity, so no two binds can produce equal tokens.
            val expectedLoadToken = Any()
            b.velocityAdHeroImage.setTag(R.id.velocity_ad_hero_image_load_token, expectedLoadToken)
            // The load waits for the next pre-draw pass, after the hero has been laid out; the
            // listener removes itself after running once.
            OneShotPreDrawListener.add(
                b.velocityAdHeroImage,
                ImageLoadTask(b.velocityAdHeroImage, b.velocityAdHeroImage, expectedLoadToken, data),
            )
        }

        styleCtaButton(cta.velocityAdCtaButton, cta.velocityAdCtaContainer, theme)
        cta.velocityAdCtaButton.text = ad.data.callToAction

        // ── Collapse bar ───────────────────────────────────────────────────────
        bindCollapseBar(context, b, adView, ad, theme)
        // Runs after the collapse bar has restored the expanded or collapsed state, so visibility
        // checks see the final layout.
        playEntryAnimation(adView, ad, b)
    }

    /**
     * Styles the see-more bar and restores the ad's collapsed or expanded state onto the view. The
     * ad, not the view, holds that state: the listener copies every change into ad.isCollapsed and
     * the reset at the end replays it, so a view re-bound to the same ad reopens as the user left
     * it.
     */
    private fun bindCollapseBar(
        context: Context,
        b: HeroLayoutBinding,
        adView: VelocityNativeAdView,
        ad: VelocityNativeAd,
        theme: AdThemeSet,
    ) {
        val bar = b.velocityAdCollapseBar
        val seeMoreText = bar.velocityCollapseSeeMoreText

        seeMoreText.applyTextStyle(theme.typography.description)
        // Medium weight (500) on top of the resolved description typeface
        seeMoreText.typeface = TypefaceCompat.create(context, seeMoreText.typeface, 500, false)
        seeMoreText.setTextColor(theme.colors.descriptionText)
        // A null or empty label falls back to the localised string resource.
        seeMoreText.text = ad.nativeAdExtended.expandButton?.takeIf { it.isNotEmpty() }
            ?: context.getString(R.string.velocity_see_more)

        bar.velocityCollapseChevron.imageTintList = ColorStateList.valueOf(theme.colors.brandText)
        // A rectangle PaintDrawable whose shader comes from FadeShaderFactory, built from the
        // card background colour so the strip follows the theme's card colour.
        bar.velocityCollapseGradient.background = PaintDrawable().apply {
            shape         = RectShape()
            shaderFactory = FadeShaderFactory(theme.colors.cardBackground)
        }

        // Tapping anywhere on the bar expands the ad view.
        bar.root.setOnClickListener { adView.expandFromCollapseBar() }
        // Clearing first keeps exactly one listener after repeated binds; without it each bind
        // would add another writer of isCollapsed, including ones holding earlier ads.
        adView.clearCollapseStateListeners()
        adView.addOnCollapseStateChangedListener { collapsed -> ad.isCollapsed = collapsed }
        // Replays the stored state only after the listener is attached.
        if (ad.isCollapsed) {
            adView.resetToCollapsed()
        } else {
            adView.resetToExpanded()
        }
    }

    // endregion

    // region Impression Tracking

    private fun setupImpressionTracking(
        adView: VelocityNativeAdView,
        tracker: AdInteractionTracker?,
        visibilityRatioProvider: DefaultVisibilityRatioFunction,
    ) {
        // Stopping first keeps at most one monitor per view across re-binds, including when this
        // call installs none.
        adView.stopImpressionMonitor()
        if (tracker == null) {
            Logger.logDebug("", "setupImpressionTracking: tracker is null — skipping monitor installation")
            return
        }
        // Once an impression has fired for this tracker no monitor is started, so re-binding the
        // same ad does not record it twice.
        if (tracker.impressionRecorded.get()) {
            Logger.logDebug("", "setupImpressionTracking: impression already fired — skipping monitor installation")
            return
        }
        // The monitor watches adView with the supplied ratio function and calls recordImpression
        // from its callback; it is stored on the view so the next bind can stop it.
        val monitor = ImpressionVisibilityMonitor(adView, visibilityRatioProvider) { tracker.trackImpression() }
        adView.impressionMonitor = monitor
        monitor.start()
    }

    // endregion

    // region Utility

    private fun styleCtaButton(
        ctaText:   TextView,
        ctaContainer: View,
        theme:     AdThemeSet,
    ) {
        // Draws the CTA container as an 8 dp rounded rectangle with a border of the density
        // truncated to pixels (2 px at 2.625) and applies the CTA font. Unlike applyTextStyle it
        // ignores lineHeight, turns off font padding and centres the label.
        val ctx    = ctaContainer.context
        val colors = theme.colors

        ctaContainer.background = GradientDrawable().apply {
            shape        = GradientDrawable.RECTANGLE
            cornerRadius = dpToPx(ctx, 8f).toFloat()
            setColor(colors.ctaBackground)
            setStroke(ctx.resources.displayMetrics.density.toInt(), colors.ctaBorder)
        }

        val font = theme.typography.ctaButton
        // A null typeface leaves the one already on the view, which may come from an earlier bind.
        font.typeface?.let { ctaText.typeface = it }
        ctaText.setTextSize(TypedValue.COMPLEX_UNIT_SP, font.fontSize)
        ctaText.includeFontPadding = false
        ctaText.gravity = Gravity.CENTER
        ctaText.setTextColor(colors.ctaText)
    }

    /**
     * Gives the icon a rounded 8 dp background border and matching outline clip, then loads the
     * URL with Coil. The 1 dp stroke is truncated to pixels the same way as dpToPx, and the
     * rounded-corners transformation uses the same radius so the bitmap's corners match the
     * outline.
     */
    private fun loadBrandIcon(
        view: ImageView,
        url: String,
        colors: ResolvedAdColors,
        context: Context,
    ) {
        val borderWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 1f, context.resources.displayMetrics,
        ).toInt()
        val radius = dpToPx(context, 8f).toFloat()

        view.background = GradientDrawable().apply {
            shape        = GradientDrawable.RECTANGLE
            cornerRadius = radius
            setStroke(borderWidth, colors.brandIconBorder)
        }
        view.clipToOutline   = true
        view.outlineProvider = RoundedOutlineProvider(radius)

        // An empty URL leaves only the styled border: no request is enqueued, and any earlier
        // ad's icon or pending request is cleared.
        if (url.isNotEmpty()) {
            Coil.imageLoader(view.context).enqueue(
                ImageRequest.Builder(view.context)
                    .data(url)
                    .target(view)
                    .transformations(RoundedCornersTransformation(radius))
                    .build()
            )
        } else {
            CoilUtils.dispose(view)
            view.setImageDrawable(null)
        }
    }

    /**
     * GONE rather than INVISIBLE, so hidden views free their layout space; playEntryAnimation
     * later tests for VISIBLE.
     */
    private fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Applies a FontResult: typeface only when non-null, size in sp, and line height only when
     * positive. Example: lineHeight 20 where one sp is 2 px gives 40 px; 0 leaves the current line
     * height untouched.
     */
    internal fun TextView.applyTextStyle(font: FontResult) {
        font.typeface?.let { typeface = it }
        setTextSize(TypedValue.COMPLEX_UNIT_SP, font.fontSize)
        if (font.lineHeight > 0f) {
            TextViewCompat.setLineHeight(
                this,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, font.lineHeight, resources.displayMetrics)
                    .toInt(),
            )
        }
    }

    /**
     * Converts dp to whole pixels by truncation, e.g. 6 dp at density 2.625 is 15.75 and becomes
     * 15.
     */
    internal fun dpToPx(context: Context, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

    // endregion

    // region Entry Animation Wiring

    /**
     * Collects template-specific animation views from the bound binding and
     * starts the staggered entry animation via [AdEntryAnimator].
     *
     * Called inside each bind method after the text content is set.
     * The animator is stored on [adView] so it can be cancelled on re-bind.
     */
    private fun playEntryAnimation(
        adView:  VelocityNativeAdView,
        ad:      VelocityNativeAd,
        binding: ViewBinding,
    ) {
        // Two gates: the ad's config flag turns the feature off entirely, and the per-ad flag
        // means an ad animates only once, even when re-bound to other views.
        if (!ad.adsConfig.isEnabled("entryAnimationEnabled")) return
        if (ad.hasPlayedEntryAnimation) return

        // Views are collected by binding type after binding has set visibility, so hidden icons,
        // the unused description and a hidden CTA are left out; any other binding type ends
        // without animating.
        val animViews = when (binding) {
            is BrandLayoutBinding -> {
                AnimationViews(
                    headerViews = buildList {
                        if (binding.velocityAdBrandIcon.visibility == View.VISIBLE) add(binding.velocityAdBrandIcon)
                        add(binding.velocityAdBrandName)
                        add(binding.velocityAdBrandSeparator)
                        add(binding.velocityAdSponsoredLabel)
                        add(binding.velocityAdChevron)
                    },
                    bodyTextViews = listOf(binding.velocityAdTitle to binding.velocityAdTitle.text.toString()),
                    ctaView       = null,
                )
            }
            is SimpleLayoutBinding -> {
                AnimationViews(
                    headerViews = buildList {
                        if (binding.velocityAdBrandIcon.visibility == View.VISIBLE) add(binding.velocityAdBrandIcon)
                        add(binding.velocityAdBrandName)
                        add(binding.velocityAdSponsoredLabel)
                    },
                    bodyTextViews = listOf(binding.velocityAdTitle to binding.velocityAdTitle.text.toString()),
                    ctaView       = binding.velocityAdCtaContainer.takeIf { it.visibility == View.VISIBLE },
                )
            }
            is HeaderCtaLayoutBinding -> {
                val hdr = binding.velocityAdHeader
                AnimationViews(
                    headerViews = buildList {
                        if (hdr.velocityAdBrandIcon.visibility == View.VISIBLE)           add(hdr.velocityAdBrandIcon)
                        if (hdr.velocityAdSquareImage.visibility == View.VISIBLE)         add(hdr.velocityAdSquareImage)
                        add(hdr.velocityAdBrandName)
                        add(hdr.velocityAdTitle)
                    },
                    bodyTextViews = buildList {
                        // At most one description is visible for M1/M2, so this list normally
                        // holds a single entry.
                        if (binding.velocityAdDescription.visibility == View.VISIBLE)
                            add(binding.velocityAdDescription to binding.velocityAdDescription.text.toString())
                        if (hdr.velocityAdDescriptionInner.visibility == View.VISIBLE)
                            add(hdr.velocityAdDescriptionInner to hdr.velocityAdDescriptionInner.text.toString())
                    },
                    ctaView = binding.velocityAdCta.velocityAdCtaContainer.takeIf { it.visibility == View.VISIBLE },
                )
            }
            is HeroLayoutBinding -> {
                val hdr = binding.velocityAdHeader
                // Only L1/L2 fill preCTAViews, with the hero image when it is visible.
                AnimationViews(
                    headerViews = buildList {
                        if (hdr.velocityAdBrandIcon.visibility == View.VISIBLE) add(hdr.velocityAdBrandIcon)
                        add(hdr.velocityAdBrandName)
                        add(hdr.velocityAdTitle)
                    },
                    bodyTextViews = listOf(binding.velocityAdDescription to binding.velocityAdDescription.text.toString()),
                    preCTAViews   = if (binding.velocityAdHeroImage.visibility == View.VISIBLE) listOf(binding.velocityAdHeroImage) else emptyList(),
                    ctaView       = binding.velocityAdCta.velocityAdCtaContainer.takeIf { it.visibility == View.VISIBLE },
                )
            }
            else -> return
        }

        // Park all animated views at alpha=0 before the animation starts
        animViews.headerViews.forEach    { it.alpha = 0f }
        animViews.bodyTextViews.forEach  { it.first.alpha = 0f }
        animViews.preCTAViews.forEach    { it.alpha = 0f }
        // Setting alpha before start keeps these views from being drawn at full opacity before the
        // animator's first frame.
        animViews.ctaView?.alpha = 0f

        val animator = AdEntryAnimator(
            animViews.headerViews,
            animViews.bodyTextViews,
            animViews.preCTAViews,
            animViews.ctaView,
        ) {
            // On completion the view's stored animator is released and its slot cleared.
            adView.entryAnimator?.release()
            adView.entryAnimator = null
        }
        // Marked as played before starting, so a bind during the animation will not start a second
        // one for this ad.
        ad.hasPlayedEntryAnimation = true

        // Stored on the view so the next bind can cancel it.
        adView.entryAnimator = animator
        animator.start()
    }

    // endregion
}

/*
 * Holds nine named Compose colors as one palette, with equality, hashing and printing written by
 * hand over every field. The constructor is private, so the only instances are the two internal
 * presets in the companion, each filled from AppColors. Both presets share textOnDefault,
 * backgroundButton and borderButton and differ in the other six fields.
 */
package unnamed

import androidx.compose.ui.graphics.Color

class SdkColors private constructor(
    @JvmField val textDefault: Long,
    @JvmField val textSecondary: Long,
    @JvmField val textOnDefault: Long,
    @JvmField val backgroundSecondary: Long,
    @JvmField val backgroundButton: Long,
    @JvmField val borderDefault: Long,
    @JvmField val borderButton: Long,
    @JvmField val iconTertiary: Long,
    @JvmField val backgroundTertiary: Long
) {
    /**
     * Two palettes are equal only when all nine colors match, so a new field must be added here,
     * in hashCode and in toString, or equal palettes could hash differently.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SdkColors) return false

        if (textDefault != other.textDefault) return false
        if (textSecondary != other.textSecondary) return false
        if (textOnDefault != other.textOnDefault) return false
        if (backgroundSecondary != other.backgroundSecondary) return false
        if (backgroundButton != other.backgroundButton) return false
        if (borderDefault != other.borderDefault) return false
        if (borderButton != other.borderButton) return false
        if (iconTertiary != other.iconTertiary) return false
        if (backgroundTertiary != other.backgroundTertiary) return false

        return true
    }

    /**
     * Folds each field's hash as result = 31 * result + next, in the same field order that equals
     * checks, so equal palettes always hash the same.
     */
    override fun hashCode(): Int {
        var result = textDefault.hashCode()
        result = 31 * result + textSecondary.hashCode()
        result = 31 * result + textOnDefault.hashCode()
        result = 31 * result + backgroundSecondary.hashCode()
        result = 31 * result + backgroundButton.hashCode()
        result = 31 * result + borderDefault.hashCode()
        result = 31 * result + borderButton.hashCode()
        result = 31 * result + iconTertiary.hashCode()
        result = 31 * result + backgroundTertiary.hashCode()
        return result
    }

    /**
     * Prints every field as name=value in declaration order.
     */
    override fun toString(): String {
        return "SdkColors(" +
                "textDefault=$textDefault, " +
                "textSecondary=$textSecondary, " +
                "textOnDefault=$textOnDefault, " +
                "backgroundSecondary=$backgroundSecondary, " +
                "backgroundButton=$backgroundButton, " +
                "borderDefault=$borderDefault, " +
                "borderButton=$borderButton, " +
                "iconTertiary=$iconTertiary, " +
                "backgroundTertiary=$backgroundTertiary)"
    }

    companion object {
        /**
         * Light preset: default text uses onSurfaceVariant, and secondary backgrounds use surface.
         */
        @JvmField internal val LIGHT = SdkColors(
            textDefault = AppColors.onSurfaceVariant,
            textSecondary = AppColors.secondary,
            textOnDefault = AppColors.surface,
            backgroundSecondary = AppColors.surface,
            backgroundButton = AppColors.secondary,
            borderDefault = AppColors.surfaceVariant,
            borderButton = AppColors.secondary,
            iconTertiary = AppColors.primary,
            backgroundTertiary = AppColors.surfaceVariant
        )
        /**
         * Dark preset switches default text to white and secondary backgrounds to onSurface, and
         * keeps both button colors at secondary.
         */
        @JvmField internal val DARK = SdkColors(
            textDefault = AppColors.white,
            textSecondary = AppColors.divider,
            textOnDefault = AppColors.surface,
            backgroundSecondary = AppColors.onSurface,
            backgroundButton = AppColors.secondary,
            borderDefault = AppColors.tertiary,
            borderButton = AppColors.secondary,
            iconTertiary = AppColors.outline,
            backgroundTertiary = AppColors.tertiary
        )
    }
}

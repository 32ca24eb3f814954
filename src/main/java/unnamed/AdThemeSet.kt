/*
 * Pairs one color set with one text style set for an ad theme.
 */
package unnamed

internal class AdThemeSet(val colors: ResolvedAdColors, val typography: AdTextSet)

/*
 * Holds the nine packed palette colours as immutable long fields, set once by the constructor that
 * AppColors calls.
 */
package theme;

/** AppColors' values as packed Compose colours, the way the player's Java code reads them. */
public class ColorValues {
    public final long background, cardBackground, buttonBackground, placeholder, divider, accent,
            textPrimary, textSecondary, textTertiary;

    /**
     * Package-private, so only code in the theme package can construct it; the arguments follow
     * field order.
     */
    ColorValues(long background, long cardBackground, long buttonBackground, long placeholder, long divider,
                long accent, long textPrimary, long textSecondary, long textTertiary) {
        this.background = background;
        this.cardBackground = cardBackground;
        this.buttonBackground = buttonBackground;
        this.placeholder = placeholder;
        this.divider = divider;
        this.accent = accent;
        this.textPrimary = textPrimary;
        this.textSecondary = textSecondary;
        this.textTertiary = textTertiary;
    }
}

package theme;

/** Dimens' values in dp as static fields, the way the player's Java code reads them. */
public class DimenValues {
    /**
     * Compile-time constants in dp. Java callers inline them, so a change needs those callers
     * recompiled.
     */
    public static final float screenPadding = 16f;
    public static final float cornerRadius = 8f;
    public static final float buttonRadius = 20f;
    public static final float touchTarget = 48f;
    public static final float actionBarHeight = 56f;
    public static final float tabHeight = 40f;
    public static final float trackHeight = 4f;
}

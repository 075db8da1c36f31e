package app.ui.compose;

import app.playback.PeriodId;
import com.google.common.base.Objects;

public final class ComposePeriods {
    /** Null-safe equality of two period ids. */
    public static boolean isSamePeriod(PeriodId a, PeriodId b) {
        return Objects.equal(a, b);
    }
}

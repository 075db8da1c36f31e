package app.playback;

import java.util.Objects;

/**
 * Identifies a media period: {@code windowIndex} and {@code adGroupIndex} are the ad group and the
 * ad within it (-1 when not an ad), {@code nextAdIndex} the next ad group after the content.
 */
public final class PeriodId {
    public final Object uid;
    public final int windowIndex;
    public final int adGroupIndex;
    public final int nextAdIndex;

    public PeriodId(Object uid, int windowIndex, int adGroupIndex, int nextAdIndex) {
        this.uid = uid;
        this.windowIndex = windowIndex;
        this.adGroupIndex = adGroupIndex;
        this.nextAdIndex = nextAdIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PeriodId)) return false;
        PeriodId p = (PeriodId) o;
        return uid.equals(p.uid) && windowIndex == p.windowIndex && adGroupIndex == p.adGroupIndex
                && nextAdIndex == p.nextAdIndex;
    }

    @Override
    public int hashCode() {
        return Objects.hash(uid, windowIndex, adGroupIndex, nextAdIndex);
    }
}

package app.ui.compose;

import coil.decode.ExifOrientationPolicy;

/**
 * The image loader's options, passed to Coil in this order: add last-modified to the file cache
 * key, network observer, respect cache headers, bitmap decode parallelism, EXIF policy.
 */
public final class ComposeOptions {
    public final boolean crossfade;
    public final boolean logging;
    public final boolean cacheDisk;
    public final int maxParallelism;
    public final ExifOrientationPolicy scheduler;

    public ComposeOptions(boolean crossfade, boolean logging, boolean cacheDisk, int maxParallelism, ExifOrientationPolicy scheduler) {
        this.crossfade = crossfade;
        this.logging = logging;
        this.cacheDisk = cacheDisk;
        this.maxParallelism = maxParallelism;
        this.scheduler = scheduler;
    }
}

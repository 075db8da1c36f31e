/*
 * Application entry point. It sets up share diagnostics once and records a process.start event,
 * builds the AppContainer, and starts a single diagnostics upload. It then registers process
 * lifecycle observers, a launch tracker and activity callbacks. It also supplies the image loader.
 * Order matters in onCreate: diagnostics state comes before the container, and graph must be
 * assigned before any getGraph call.
 */
package com.belrovex.app;

import app.update.Request;

import app.factory.ProviderFactory;
import coil.EventListener;
import coil.ImageLoader;
import coil.ImageLoaderFactory;

import kotlin.Pair;
import kotlin.Unit;

import coil.decode.ExifOrientationPolicy;
import coil.util.ImageLoaderOptions;

import app.core.ResultHandler;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.core.RequestCallback;
import app.core.StartupListener;

import kotlin.jvm.internal.Intrinsics;

import app.core.AppLifecycleObserver;
import app.core.AnalyticsFactory;
import app.core.LaunchTracker;
import app.core.DiagnosticsUpload;
import app.core.Analytics;
import app.core.AppContainer;

import kotlin.LazyKt;

import java.io.File;
import java.util.concurrent.ExecutorService;

import app.network.ApiClient;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class BelroVexApp extends Application implements ImageLoaderFactory {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Assigned in onCreate; getGraph throws if it is read before then.
     */
    public AppContainer graph;

    /**
     * throwUninitializedPropertyAccessException always throws, so the trailing return null is
     * never reached.
     */
    public final AppContainer getGraph() {
        AppContainer appContainer = this.graph;
        if (appContainer != null) {
            return appContainer;
        }
        Intrinsics.throwUninitializedPropertyAccessException("graph");
        return null;
    }

    public final ImageLoader newImageLoader() {
        Request builder = new Request(this);
        builder.extra = LazyKt.lazy(new ProviderFactory(2));
        builder.result = LazyKt.lazyOf(null);
        // low-RAM devices decode one bitmap at a time
        int maxParallelism = getSystemService(ActivityManager.class).isLowRamDevice() ? 1 : 4;
        if (maxParallelism <= 0) {
            throw new IllegalArgumentException("maxParallelism must be > 0.");
        }
        // Keeps the file-cache key, network-observer, cache-header and EXIF settings and replaces
        // only the parallelism.
        ImageLoaderOptions options = (ImageLoaderOptions) builder.cache;
        boolean addLastModifiedToFileCacheKey = options.getAddLastModifiedToFileCacheKey();
        boolean respectCacheHeaders = options.getRespectCacheHeaders();
        ExifOrientationPolicy exifOrientationPolicy = options.getBitmapFactoryExifOrientationPolicy();
        boolean networkObserverEnabled = options.getNetworkObserverEnabled();
        builder.cache = new ImageLoaderOptions(addLastModifiedToFileCacheKey, networkObserverEnabled, respectCacheHeaders, maxParallelism, exifOrientationPolicy);
        // Every request gets EventListener.NONE, so no per-request events are reported.
        builder.holder = (EventListener.Factory) request -> EventListener.NONE;
        return builder.build();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        ExecutorService executorService = Analytics.executor;
        // Runs only while logDir is unset, so the device id, directory and start event are set up
        // once per process.
        if (Analytics.logDir == null) {
            Analytics.deviceId = AnalyticsFactory.shared.deviceId(this);
            Analytics.logDir = new File(getNoBackupFilesDir(), "share-diagnostics");
            try {
                PowerManager powerManager = getSystemService(PowerManager.class);
                // Keeps this default when the package lookup throws.
                String wechatVersion = "not_visible_or_installed";
                try {
                    wechatVersion = getPackageManager().getPackageInfo("com.tencent.mm", 0).versionName;
                } catch (Exception e) {
                    // keep the default when the package is absent or hidden
                }
                Pair[] fields = {
                        new Pair("version", "1.0.4"),
                        new Pair("versionCode", Integer.valueOf(10005)),
                        new Pair("manufacturer", Build.MANUFACTURER),
                        new Pair("model", Build.MODEL),
                        new Pair("sdk", Integer.valueOf(Build.VERSION.SDK_INT)),
                        new Pair("android", Build.VERSION.RELEASE),
                        new Pair("osBuild", Build.DISPLAY),
                        new Pair("boot", Integer.valueOf(Settings.Global.getInt(getContentResolver(), "boot_count", -1))),
                        new Pair("lowRam", Boolean.valueOf(getSystemService(ActivityManager.class).isLowRamDevice())),
                        new Pair("batteryExempt", Boolean.valueOf(powerManager.isIgnoringBatteryOptimizations(getPackageName()))),
                        new Pair("wechatVersion", wechatVersion)
                };
                Analytics.event("process.start", fields);
            } catch (Exception e) {
                Analytics.error("process.metadata_failed", e);
            }
        }
        // Built after diagnostics setup; getGraph succeeds from here on.
        this.graph = new AppContainer(this);
        CoroutineScope coroutineScope = getGraph().scope;
        ApiClient apiClient = getGraph().api;
        Intrinsics.checkNotNullParameter(coroutineScope, "scope");
        Intrinsics.checkNotNullParameter(apiClient, "api");
        // The flag is set before the launch, so the upload starts at most once, and only when a
        // log directory exists.
        if (Analytics.logDir != null && !Analytics.uploadStarted) {
            Analytics.uploadStarted = true;
            Analytics.uploadSignal.post(Unit.INSTANCE);
            BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DiagnosticsUpload(apiClient, null));
        }
        LifecycleOwner lifecycleOwner = ProcessLifecycleOwner.get();
        lifecycleOwner.getLifecycle().addObserver(getGraph().processObserver);
        lifecycleOwner.getLifecycle().addObserver(new AppLifecycleObserver(getGraph()));
        // Taken after the container and observers are in place, then handed to StartupListener.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        StartupListener onStart = new StartupListener(0, elapsedRealtime, this);
        RequestCallback startActivity = new RequestCallback(this, 0);
        RequestCallback first = new RequestCallback(this, 1);
        ResultHandler createIntent = new ResultHandler(1, this);
        // Stored on the container before its lifecycle callbacks are registered.
        getGraph().launchTracker = new LaunchTracker(onStart, startActivity, first, createIntent);
        registerActivityLifecycleCallbacks(getGraph().getLifecycleCallbacks());
    }
}

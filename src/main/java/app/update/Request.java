/*
 * Holds data for several unrelated jobs in shared untyped slots, and the constructor that filled
 * them is recorded in kind. The jobs are an app update, media period tracking, building an image
 * loader, a codec setup and an HTTP request. For the update, a downloaded APK is checked against
 * its release by SHA-256 hash, package name, version code and signer set, and is then handed to
 * the system installer through a content URI. Each method casts the slots to the types its own
 * constructor stored, so it works only on instances built by that constructor.
 */
package app.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.LoudnessCodecController;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;

import androidx.core.content.FileProvider;

import com.belrovex.app.data.model.AppRelease;

import app.core.UpdateState;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.RequestBody;
import app.network.RequestBuilder;
import okhttp3.HttpUrl;

import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;

import com.google.common.collect.ImmutableMap;

import app.provider.PathStrategy;

import androidx.media3.common.Timeline.Period;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.Format;

import coil.request.DefaultRequestOptions;

import app.ui.Callback;
import app.ui.view.ViewRef;

import coil.ComponentRegistry;
import coil.EventListener;
import coil.ImageLoader;
import coil.RealImageLoader;
import coil.decode.ExifOrientationPolicy;
import coil.util.ImageLoaderOptions;

import app.factory.ProviderFactory;
import app.factory.SourceProvider;

import com.google.common.collect.ImmutableList;
import androidx.media3.common.util.Util;

import app.state.StateHolder;

import okhttp3.internal.concurrent.TaskRunner;
import okhttp3.internal.http2.Http2Connection;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Request {

    // Which constructor built this instance; toString depends on it.
    public final int kind;
    /**
     * Context, Period, HttpUrl, TaskRunner or MediaCodecInfo, depending on kind; this is the only
     * final slot, so the other five can be reassigned after construction.
     */
    public final Object target;
    public Object source;
    public Object result;
    public Object extra;
    public Object holder;
    public Object cache;

    /**
     * Kind 5 is the update flow. The state flow starts from a fresh UpdateState and is stored
     * twice, as extra and wrapped in holder; installUpdate reads the current file through
     * holder.flow.
     */
    public Request(Context context, ViewRef vr, Callback c) {
        this.kind = 5;
        this.target = context;
        this.source = vr;
        this.result = c;
        MutableStateFlow flow = StateFlowKt.MutableStateFlow(new UpdateState());
        this.extra = flow;
        this.holder = new StateHolder(flow);
    }

    /**
     * Requires a Context in target, as set by the kind 5 or kind 4 constructors; the getClass call
     * throws NullPointerException on a null request.
     */
    public static final File getUpdatesDir(Request request) {
        request.getClass();
        Context ctx = (Context) request.target;
        // The result of mkdirs is ignored, so the returned directory may not exist if it could not
        // be created.
        File dir = new File(ctx.getFilesDir(), "updates");
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        return dir;
    }

    public static final void verifyApk(Request request, File apk, AppRelease release) throws PackageManager.NameNotFoundException, IOException, NoSuchAlgorithmException {
        request.getClass();

        // The checks run in order: hash, archive parse, package and version, then signers. The
        // first failure throws, and the APK is never installed by this method.
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        FileInputStream fis = new FileInputStream(apk);
        // The file is read in 64 KiB chunks until read returns -1; each chunk is fed to the digest
        // with its real length, so a short final read is hashed correctly.
        try {
            byte[] buffer = new byte[65536];
            int read;
            while ((read = fis.read(buffer)) >= 0) {
                digest.update(buffer, 0, read);
            }
        } catch (Throwable th2) {
            // On any failure while reading, the stream is closed with the error attached and the
            // error is rethrown; on success it is closed by the call after the block.
            try {
                throw th2;
            } finally {
                CloseableKt.closeFinally(fis, th2);
            }
        }
        CloseableKt.closeFinally(fis, null);

        byte[] hash = digest.digest();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(hash, "digest(...)");

        // The prefix, separator and suffix are all empty, so the result is 64 contiguous lowercase
        // hex digits. Negative bytes print as two digits: a byte of -1 becomes "ff" and 10 becomes
        // "0a".
        StringBuilder hex = new StringBuilder();
        hex.append("");
        int count = 0;
        for (byte b : hash) {
            count++;
            if (count > 1) {
                hex.append("");
            }
            hex.append(String.format("%02x", java.util.Arrays.copyOf(new Object[]{b}, 1)));
        }
        hex.append("");
        String hexHash = hex.toString();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(hexHash, "toString(...)");

        // The comparison ignores case, so a release hash in uppercase still matches.
        if (!hexHash.equalsIgnoreCase(release.getSha256())) {
            throw new IllegalArgumentException("更新包校验失败，请重新下载");
        }

        int sigFlag;
        // The same SDK test picks the flag here and the field in getSignerList, so the signer data
        // read later is the data this flag asked for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            sigFlag = PackageManager.GET_SIGNING_CERTIFICATES;
        } else {
            sigFlag = PackageManager.GET_SIGNATURES;
        }
        Context ctx = (Context) request.target;
        PackageInfo pkgInfo = ctx.getPackageManager().getPackageArchiveInfo(apk.getPath(), sigFlag);
        // Returns null when the file cannot be parsed as a package.
        if (pkgInfo == null) {
            throw new IllegalStateException("更新包无法识别");
        }
        PackageInfo currentPkg = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), sigFlag);

        long versionCode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            versionCode = pkgInfo.getLongVersionCode();
        } else {
            //noinspection deprecation
            versionCode = pkgInfo.versionCode;
        }

        // Rejects a different package name, a version code other than the release's, or one not
        // above 10005.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(pkgInfo.packageName, ctx.getPackageName()) || versionCode != release.getVersionCode() || versionCode <= 10005) {
            throw new IllegalArgumentException("更新包版本不正确");
        }

        // The update must be signed by exactly the same certificates as the installed app.
        java.util.List<Signature> sigs1 = getSignerList(pkgInfo);
        java.util.Set<Signature> sigSet1 = sigs1 != null ? kotlin.collections.CollectionsKt.toSet(sigs1) : null;

        kotlin.jvm.internal.Intrinsics.checkNotNull(currentPkg);
        java.util.List<Signature> sigs2 = getSignerList(currentPkg);
        java.util.Set<Signature> sigSet2 = sigs2 != null ? kotlin.collections.CollectionsKt.toSet(sigs2) : null;

        // Both sets must be equal, including order-free duplicates collapsing. Two null lists also
        // compare equal here, which is why the next check exists.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(sigSet1, sigSet2)) {
            throw new IllegalArgumentException("更新包签名不一致，请联系管理员");
        }
        // Refuses an archive whose signer list is null or empty, which the set comparison above
        // would otherwise accept when the installed app also reports none.
        java.util.Collection collection = getSignerList(pkgInfo);
        if (collection == null || collection.isEmpty()) {
            throw new IllegalArgumentException("更新包签名不一致，请联系管理员");
        }
    }

    /**
     * Returns the first id in list that matches the player's current position, or null. The period
     * argument is scratch storage filled by getPeriod.
     */
    public static MediaPeriodId findMatchingPeriod(Player player, ImmutableList list, MediaPeriodId defaultId, Period period) {
        Timeline timeline = player.getCurrentTimeline();
        int curPeriodIndex = player.getCurrentPeriodIndex();

        // The uid stays null for an empty timeline, and isMatch never matches a null uid, so
        // nothing is returned in that case.
        Object uid = null;
        if (!timeline.isEmpty()) {
            uid = timeline.getUidOfPeriod(curPeriodIndex);
        }

        // Only needed when no ad is playing. The position is made relative to the period start by
        // subtracting the period's offset in the window: at 5000 ms with an offset of 2,000,000
        // us, the lookup uses 3,000,000 us.
        int nextAdIndex = -1;
        boolean match = player.isPlayingAd();
        if (!match && !timeline.isEmpty()) {
            nextAdIndex = timeline.getPeriod(curPeriodIndex, period, false).getAdGroupIndexAfterPositionUs(Util.msToUs(player.getCurrentPosition()) - period.positionInWindowUs);
        }

        int count = list.size();
        for (int i = 0; i < count; i = i + 1) {
            MediaPeriodId periodId = (MediaPeriodId) list.get(i);
            if (isMatch(periodId,uid,player.isPlayingAd(),player.getCurrentAdGroupIndex(),player.getCurrentAdIndexInAdGroup(),nextAdIndex)) {
                return periodId;
            }
        }
        // The default id is tried only when the list is empty; a non-empty list with no match
        // returns null without checking it.
        match = !list.isEmpty();
        if (!match && defaultId != null && isMatch(defaultId,uid,player.isPlayingAd(),player.getCurrentAdGroupIndex(),player.getCurrentAdIndexInAdGroup(),nextAdIndex)) {
            return defaultId;
        }
        return null;
    }

    /**
     * When an ad plays, both ad fields must equal the given indices. Otherwise the id must have
     * adGroupIndex -1 and the same nextAdGroupIndex. A uid that differs, or a null uid, never
     * matches.
     */
    public static boolean isMatch(MediaPeriodId periodId, Object uid, boolean playingAd, int adGroupIndex, int adIndexInAdGroup, int nextAdGroupIndex) {
        if (!periodId.periodUid.equals(uid)) {
            return false;
        }
        int periodAdGroupIndex = periodId.adGroupIndex;
        int matched = 0;
        if (playingAd && periodAdGroupIndex == adGroupIndex && periodId.adIndexInAdGroup == adIndexInAdGroup) {
            matched = 1;
        } else if (!playingAd && periodAdGroupIndex == -1 && periodId.nextAdGroupIndex == nextAdGroupIndex) {
            matched = 1;
        }
        return matched != 0;
    }

    /**
     * From API 28 on, the signers come from signingInfo's current content signers; before that,
     * from the signatures array. Returns null when the needed field was not filled by the
     * PackageManager call.
     */
    public static final java.util.List<Signature> getSignerList(PackageInfo packageInfo) {
        java.util.List<Signature> list = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            android.content.pm.SigningInfo signingInfo = packageInfo.signingInfo;
            if (signingInfo != null) {
                Signature[] arr = signingInfo.getApkContentsSigners();
                if (arr != null) {
                    list = ArraysKt.toList(arr);
                }
            }
        } else {
            Signature[] arr2 = packageInfo.signatures;
            if (arr2 != null) {
                list = ArraysKt.toList(arr2);
            }
        }
        return list;
    }

    /**
     * A null id is skipped. If the id's period is still in the new timeline, it is mapped to that
     * timeline; otherwise the timeline stored for it in the previous result map is kept. The id is
     * dropped when neither exists.
     */
    public void addIfPresent(ImmutableMap.Builder builder, MediaPeriodId id, Timeline timeline) {
        if (id != null) {
            if (timeline.getIndexOfPeriod(id.periodUid) != -1) {
                builder.put(id, timeline);
                return;
            }
            Timeline prevTimeline = (Timeline) ((ImmutableMap) this.result).get(id);
            if (prevTimeline != null) {
                builder.put(id, prevTimeline);
            }
        }
    }

    /**
     * Valid only for kind 1, where extra holds the body passed to the constructor.
     */
    public RequestBody getBody() {
        return (RequestBody) this.extra;
    }

    /**
     * Kind 0 tracks media periods. The list and map start empty, so updateResult and addIfPresent
     * can read them before any update.
     */
    public Request(Period period) {
        this.kind = 0;
        this.target = period;
        this.source = ImmutableList.of();
        this.result = ImmutableMap.of();
    }

    /**
     * Fields left null are replaced by defaults. Each lazy value is created only when the image
     * loader first uses it.
     */
    public ImageLoader build() {
        Lazy diskCacheLazy;
        Lazy callFactoryLazy;

        // This lazy is always created anew. The next two use the caller's Lazy from result or
        // extra when one was set, and otherwise a default.
        Lazy memoryCacheLazy = LazyKt.lazy(new SourceProvider(this, 0));
        Lazy diskCache = (Lazy) this.result;
        if (diskCache == null) {
            diskCacheLazy = LazyKt.lazy(new SourceProvider(this, 1));
        } else {
            diskCacheLazy = diskCache;
        }

        Lazy callFactory = (Lazy) this.extra;
        if (callFactory == null) {
            callFactoryLazy = LazyKt.lazy(new ProviderFactory(0));
        } else {
            callFactoryLazy = callFactory;
        }

        EventListener.Factory eventListenerFactory = (EventListener.Factory) this.holder;
        if (eventListenerFactory == null) {
            // A null holder means no listener, and NONE is used in its place.
            eventListenerFactory = EventListener.Factory.NONE;
        }

        // Requires the kind 4 slots: Context in target, DefaultRequestOptions in source and
        // ImageLoaderOptions in cache. A new, empty ComponentRegistry is passed on every call.
        return new RealImageLoader(
                (Context) this.target,
                (DefaultRequestOptions) this.source,
                memoryCacheLazy,
                diskCacheLazy,
                callFactoryLazy,
                eventListenerFactory,
                new ComponentRegistry(),
                (ImageLoaderOptions) this.cache,
                null
        );
    }

    /**
     * The cache control is parsed from the headers on the first call and reused on later calls
     * from this instance.
     */
    public CacheControl getCacheControl() {
        CacheControl result = (CacheControl) this.cache;
        if (result == null) {
            // Reads result as Headers, so this is meaningful only for kind 1. Kind 1 never sets
            // cache in its constructor, so the first call always parses.
            CacheControl created = CacheControl.parse((Headers) this.result);
            this.cache = created;
            return created;
        }
        return result;
    }

    /**
     * Returns true only after the installer activity was started, and false when there is no file
     * yet or permission is missing. True does not mean the install finished.
     */
    public boolean installUpdate(Context activity) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
        StateHolder holder = (StateHolder) this.holder;
        MutableStateFlow flow = (MutableStateFlow) holder.flow;
        UpdateState value = (UpdateState) flow.getValue();
        File apk = value.file;
        if (apk == null) {
            return false;
        }
        Context context = (Context) this.target;
        android.content.pm.PackageManager pm = context.getPackageManager();
        // Without permission to install packages, the settings screen for this app is opened
        // instead, and the caller must call again once the user grants it.
        if (!pm.canRequestPackageInstalls()) {
            Uri perm = Uri.parse("package:" + context.getPackageName());
            Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", perm);
            activity.startActivity(intent);
            return false;
        }
        // The authority must match the FileProvider declared for updates, or PathStrategy.get
        // finds no roots for it.
        String authority = context.getPackageName() + ".updates";
        PathStrategy strategy = PathStrategy.get(context, authority);
        String canonicalPath;
        try {
            // The canonical path resolves links and ".." parts, so the prefix test against each
            // root compares real locations.
            canonicalPath = apk.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + apk);
        }
        // Pick the most specific configured root that contains the file.
        Map.Entry result = null;
        // When roots nest, the longest path wins. With roots "files" and "files/updates", a file
        // in files/updates/a.apk matches both and the longer updates root is chosen.
        Map roots = strategy.roots;
        Iterator iterator = roots.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry root = (Map.Entry) iterator.next();
            File rootPathFile = (File) root.getValue();
            String rootPath = rootPathFile.getPath();
            if (PathStrategy.isChild(canonicalPath, rootPath)) {
                if (result == null) {
                    result = root;
                } else {
                    File parentPathFile = (File) result.getValue();
                    String parentPath = parentPathFile.getPath();
                    if (rootPath.length() > parentPath.length()) {
                        result = root;
                    }
                }
            }
        }
        if (result == null) {
            throw new IllegalArgumentException("Failed to find configured root that contains " + canonicalPath);
        }
        File rootFileObj = (File) result.getValue();
        String rootPathStr = rootFileObj.getPath();
        String relativePath;
        // The root and the separator after it are cut off. Root "/x/updates" and file
        // "/x/updates/a.apk" give "a.apk"; a root ending in "/" skips only its own length.
        boolean endsWith = rootPathStr.endsWith("/");
        if (endsWith) {
            relativePath = canonicalPath.substring(rootPathStr.length());
        } else {
            relativePath = canonicalPath.substring(rootPathStr.length() + 1);
        }
        String name = (String) result.getKey();
        String separator = "/";
        String encodedName = Uri.encode(name);
        String encodedRelativePath = Uri.encode(relativePath, separator);
        String uriPath = encodedName + "/" + encodedRelativePath;
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder = uriBuilder.scheme("content");
        String authorityStr = strategy.authority;
        uriBuilder = uriBuilder.authority(authorityStr);
        Uri.Builder pathBuilder = uriBuilder.encodedPath(uriPath);
        Uri finalUri = pathBuilder.build();
        String action = "android.intent.action.VIEW";
        String packageMime = "application/vnd.android.package-archive";
        Intent viewIntent = new Intent(action);
        Intent dataIntent = viewIntent.setDataAndType(finalUri, packageMime);
        // NEW_TASK allows starting from a non-activity Context. The read grant lets the installer
        // open the content URI it receives.
        dataIntent = dataIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(dataIntent);
        return true;
    }

    /**
     * Kind 1 only. The tags are copied into a new mutable map, and the headers into a new builder,
     * so changes made through the builder do not alter this request. The holder slot must hold a
     * non-null map.
     */
    public RequestBuilder toBuilder() {
        RequestBuilder builder = new RequestBuilder();
        LinkedHashMap emptyMap = new LinkedHashMap<>();
        builder.tags = emptyMap;
        builder.url = (HttpUrl) this.target;
        builder.method = (String) this.source;
        builder.body = (RequestBody) this.extra;
        Map tags = (Map) this.holder;
        Map newTags;
        if (!tags.isEmpty()) {
            newTags = MapsKt.toMutableMap(tags);
        } else {
            newTags = new LinkedHashMap<>();
        }
        builder.tags = newTags;
        Headers headers = (Headers) this.result;
        builder.headers = headers.newBuilder();
        return builder;
    }

    /**
     * Rebuilds result from the tracked ids. The new map is assigned only at the end, because
     * addIfPresent falls back to the previous map while it runs.
     */
    public void updateResult(Timeline timeline) {
        ImmutableMap.Builder builder = ImmutableMap.builderWithExpectedSize(4);
        // With a queue of ids present, extra is added separately only if the list does not already
        // contain it.
        if (!((ImmutableList) this.source).isEmpty()) {
            int count = ((ImmutableList) this.source).size();
            for (int i = 0; i < count; i = i + 1) {
                MediaPeriodId period = (MediaPeriodId) ((ImmutableList) this.source).get(i);
                addIfPresent(builder, period, timeline);
            }
            // A duplicate key would make ImmutableMap's build throw, so each single id is added
            // only once.
            boolean hasAd = ((ImmutableList) this.source).contains(this.extra);
            if (!hasAd) {
                addIfPresent(builder, (MediaPeriodId) this.extra, timeline);
            }
        } else {
            // With no queue, holder, cache and extra are each added once. For example, if extra
            // equals cache but not holder, only holder and cache are added.
            addIfPresent(builder, (MediaPeriodId) this.holder, timeline);
            boolean sameId = Util.areEqual(this.cache, this.holder);
            if (!sameId) {
                addIfPresent(builder, (MediaPeriodId) this.cache, timeline);
            }
            boolean sameEx = Util.areEqual(this.extra, this.holder);
            if (!sameEx) {
                sameId = Util.areEqual(this.extra, this.cache);
                if (!sameId) {
                    addIfPresent(builder, (MediaPeriodId) this.extra, timeline);
                }
            }
        }
        // The builder was sized for 4 entries, but any number is accepted.
        this.result = builder.build();
    }

    /**
     * Kind 2 stores a non-null task runner. The listener in cache defaults to refusing incoming
     * streams.
     */
    public Request(TaskRunner runner) {
        this.kind = 2;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(runner, "taskRunner");
        this.target = runner;
        this.cache = Http2Connection.Listener.REFUSE_INCOMING_STREAMS;
    }

    /**
     * Kind 4 stores the application context rather than the passed one. Null result, extra and
     * holder make build use its defaults unless they are set first.
     */
    public Request(Context context) {
        this.kind = 4;
        Context appContext = context.getApplicationContext();
        this.target = appContext;
        this.source = new DefaultRequestOptions();
        this.result = null;
        this.extra = null;
        this.holder = null;
        this.cache = new ImageLoaderOptions(true, true, true, 4, ExifOrientationPolicy.RESPECT_PERFORMANCE);
    }

    /**
     * Kind 3 stores the codec setup arguments unchanged; none are checked for null.
     */
    public Request(MediaCodecInfo codecInfo, MediaFormat mediaFormat, Format format, Surface surface, MediaCrypto crypto, LoudnessCodecController loudnessCodecController) {
        this.kind = 3;
        this.target = codecInfo;
        this.source = mediaFormat;
        this.result = format;
        this.extra = surface;
        this.holder = crypto;
        this.cache = loudnessCodecController;
    }

    /**
     * Kind 1 rejects a null url or method. Headers and tags must also be non-null for toString and
     * toBuilder, which read them without checks.
     */
    public Request(HttpUrl url, String method, Headers headers, RequestBody body, Map tags) {
        this.kind = 1;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(url, "url");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(method, "method");
        this.target = url;
        this.source = method;
        this.result = headers;
        this.extra = body;
        this.holder = tags;
    }

    @Override
    public String toString() {
        // Only kind 1 has a custom form; every other kind falls back to Object's identity string.
        switch (this.kind) {
            case 1:
                StringBuilder builder = new StringBuilder();
                builder.append("Request{method=");
                String method = (String) this.source;
                builder.append(method);
                builder.append(", url=");
                HttpUrl url = (HttpUrl) this.target;
                builder.append(url);
                Headers headers = (Headers) this.result;
                int size = headers.size();
                // Headers are printed as name:value, separated by ", ", and the list is omitted
                // when empty. An example result is Request{method=GET, url=...,
                // headers=[Accept:text/html, X:1]}.
                if (size != 0) {
                    builder.append(", headers=[");
                    int counter = 0;
                    Iterator iterator = headers.iterator();
                    while (iterator.hasNext()) {
                        Object entry = iterator.next();
                        int prev = counter;
                        counter = counter + 1;
                        // An index overflow guard on the header counter. The counter starts at 0,
                        // so only the first header is printed without a leading separator.
                        if (prev < 0) {
                            kotlin.collections.CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        Pair pair = (Pair) entry;
                        String first = (String) pair.getFirst();
                        String second = (String) pair.getSecond();
                        int check = prev;
                        if (check > 0) {
                            builder.append(", ");
                        }
                        builder.append(first);
                        builder.append(':');
                        builder.append(second);
                    }
                    builder.append(']');
                }
                Map tagMap = (Map) this.holder;
                boolean mapEmpty = tagMap.isEmpty();
                // Tags appear after the headers, and only when the map is non-empty.
                if (!mapEmpty) {
                    builder.append(", tags=");
                    builder.append(tagMap);
                }
                builder.append('}');
                String finalStr = builder.toString();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(finalStr, "StringBuilder().apply(builderAction).toString()");
                return finalStr;
            default:
                return super.toString();
        }
    }
}

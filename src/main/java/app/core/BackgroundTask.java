/*
 * Runs one of several deferred actions, chosen by kind, through three untyped argument slots whose
 * meaning depends on that kind. Kinds 0 and 1 share Analytics state: kind 0 records an event
 * either into a bounded in-memory buffer or into an existing per-flow JSON file, and kind 1 opens
 * or creates that file and drains the buffer into it. Kinds 2 and 3 launch coroutines, kind 4
 * forwards an eviction, kind 5 shares a video, and every other kind handles an announcement and
 * then runs a callback.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.util.AtomicFile;

import androidx.lifecycle.ViewModelKt;

import com.belrovex.app.data.model.Announcement;
import com.belrovex.app.data.model.VideoItem;
import com.belrovex.app.ui.player.PlayerActivity;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.collections.ArrayDeque;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.ui.compose.DeviceInfo;
import app.ui.compose.ShareBuilder;
import app.ui.compose.UiHelpersKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BackgroundTask implements Function0 {

    /**
     * Selects the branch in invoke; only 0 to 5 have their own cases, and any other value reaches
     * the announcement branch.
     */
    public final int kind;
    /**
     * What each slot holds depends on kind, and invoke casts it blindly, so a mismatched slot
     * throws ClassCastException when the task runs.
     */
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    /**
     * Sets kind 5 and fills the slots in the layout case 5 reads: type in arg1, activity in arg2,
     * video in arg3.
     */
    public BackgroundTask(PlayerActivity context, VideoItem video, String type) {
        this.kind = 5; // ShareBuilder.shareVideo
        this.arg2 = context;
        this.arg3 = video;
        this.arg1 = type;
    }

    /**
     * The caller must order the three arguments to match the casts of the chosen kind.
     */
    public BackgroundTask(Object arg1, Object arg2, Object arg3, int kind) {
        this.kind = kind;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    /**
     * The reason goes to arg2 and the JSON to arg3, so the parameter order differs from the slot
     * order; an empty reason means the event is buffered.
     */
    public BackgroundTask(String eventName, JSONObject eventJson, String reason) {
        this.kind = 0;
        this.arg1 = eventName;
        this.arg3 = eventJson;
        this.arg2 = reason;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                // 没有目标文件名时放入内存缓冲，否则合并后落盘
                String eventName = (String) this.arg1;
                JSONObject eventJson = (JSONObject) this.arg3;
                String reason = (String) this.arg2;
                // Kind 1 merges this remembered start event into every flow file it opens.
                if (eventName.equals("process.start")) {
                    Analytics.lastStart = eventJson;
                }
                if (reason.length() == 0) {
                    ArrayDeque buf = Analytics.eventBuffer;
                    // The buffer holds at most 30 events: with 30 held, the next event removes the
                    // oldest before it is appended.
                    if (buf.size() == 30) {
                        buf.removeFirst();
                    }
                    buf.addLast(eventJson);
                } else {
                    // The reason names the target file, so reason "abc" writes logDir/abc.json.
                    AtomicFile atomicFile = new AtomicFile(new File(Analytics.logDir, reason + ".json"));
                    JSONObject file = Analytics.read(atomicFile);
                    // When read yields null the event is not stored; only kind 1 creates a new
                    // file.
                    if (file != null) {
                        Analytics.merge(file, eventJson);
                        Analytics.write(atomicFile, file);
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                String id = (String) this.arg1;
                String deviceId = (String) this.arg2;
                String scope = (String) this.arg3;
                // Uses the same naming as kind 0, so later events whose reason equals this id
                // merge into this file.
                AtomicFile atomicFile = new AtomicFile(new File(Analytics.logDir, id + ".json"));
                JSONObject file = Analytics.read(atomicFile);
                if (file == null) {
                    // A new file starts pending at sequence 0 with an empty event list; version
                    // strings are cut to 32 characters.
                    try { // JSONException is checked in Java source
                    file = new JSONObject()
                            .put("id", id)
                            .put("deviceId", deviceId)
                            .put("scope", scope)
                            .put("deviceModel", DeviceInfo.model())
                            .put("osVersion", StringsKt.take(Build.VERSION.RELEASE, 32))
                            .put("appVersion", StringsKt.take("1.0.4", 32))
                            .put("outcome", "pending")
                            .put("sequence", 0)
                            .put("events", new JSONArray());
                    } catch (org.json.JSONException e) { throw new IllegalStateException(e); }
                }
                // Merge order is the start event, then buffered events in arrival order, then the
                // begin_or_restore marker, followed by one write.
                JSONObject lastStart = Analytics.lastStart;
                if (lastStart != null) {
                    Analytics.merge(file, lastStart);
                }
                // Start events are skipped here because lastStart has already been merged above.
                ArrayList<JSONObject> filtered = new ArrayList<>();
                for (JSONObject e : Analytics.eventBuffer) {
                    if (!Intrinsics.areEqual(e.optString("event"), "process.start")) {
                        filtered.add(e);
                    }
                }
                for (JSONObject e : filtered) {
                    Analytics.merge(file, e);
                }
                // Clearing after the merge puts each buffered event into this file only.
                Analytics.eventBuffer.clear();
                // The marker is appended on every call, whether the file is new or already exists.
                Analytics.merge(file, Analytics.buildEvent("flow.begin_or_restore", new Pair[0]));
                Analytics.write(atomicFile, file);
                return Unit.INSTANCE;
            }
            case 2: {
                app.share.ReleaseCallback callback = new app.share.ReleaseCallback(
                        (Context) this.arg2, 1, (Function1) this.arg3);
                app.presenter.ScreenViewModel vm = (app.presenter.ScreenViewModel) this.arg1;
                // Runs in the view model's scope, so the release check is cancelled when that view
                // model is cleared.
                BuildersKt.launch(
                        ViewModelKt.getViewModelScope(vm),
                        EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        new app.presenter.LatestReleaseCheck(vm, callback));
                return Unit.INSTANCE;
            }
            case 3: {
                AppContainer container = (AppContainer) this.arg1;
                // Runs in the container's scope rather than a screen's scope.
                BuildersKt.launch(
                        container.scope,
                        EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        new ContainerAction(container, (Function0) this.arg2, (Context) this.arg3, null));
                return Unit.INSTANCE;
            }
            case 4: {
                Function2 onEvicted = (Function2) this.arg1;
                VideoItem video = ((FeedEntry) this.arg2).video;
                Eviction eviction = (Eviction) this.arg3;
                // The callback receives the evicted entry's video together with the eviction
                // reason.
                onEvicted.invoke(video, eviction.reason);
                return Unit.INSTANCE;
            }
            case 5: {
                PlayerActivity activity = (PlayerActivity) this.arg2;
                VideoItem video = (VideoItem) this.arg3;
                String type = (String) this.arg1;
                // Passes "player" as the share source alongside the caller's share type.
                ShareBuilder.shareVideo(activity, video, "player", type);
                return Unit.INSTANCE;
            }
            default: {
                // 公告没有内容块且链接非空白时直接打开链接
                Announcement announcement = (Announcement) this.arg1;
                // Opens the link only when the announcement has no content blocks; the arg3
                // callback runs in both cases.
                if (announcement.getBlocks().isEmpty()
                        && !StringsKt.isBlank(announcement.getLink())) {
                    Context context = (Context) this.arg2;
                    String link = announcement.getLink();
                    UiHelpersKt.openUrl(context, link);
                }
                ((Function0) this.arg3).invoke();
                return Unit.INSTANCE;
            }
        }
    }
}

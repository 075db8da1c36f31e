package app.player.ui;

import D.g0_2;
import D.j0_2;
import D.p0;
import D.q0_2;
import D.r0_2;

import H.V0_2;
import H.W0_2;
import H.d0_2;
import H.h0_2;
import H.i0_2;
import H.o0_2;
import H.u0;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;

import androidx.compose.ui.input.pointer.SuspendPointerInputElement;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.media3.exoplayer.ExoPlayer;

import com.belrovex.app.R;
import com.belrovex.app.data.model.AppRelease;
import com.belrovex.app.data.model.PlayerAd;
import com.belrovex.app.data.model.VideoItem;

import core.ActionsItemCallback;
import app.core.AppContainer;
import app.ui.compose.UiHelpersKt;
import core.ContainerStateFactory;

import data.AppRepository;

import app.factory.ProviderFactory;

import images.LabelSemantics;
import images.NetworkImageKt;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.ClosedFloatingPointRange;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScope;

import n.k0_2;

import o.t0_2;

import overlay.ActionBarRestart;
import overlay.StateInitializer;

import playback.ContentLambda;
import playback.DetailPanelRestart;
import playback.PlayWhenReadyEffect;
import playback.PlayerLifecycleBinder;

import screens.ItemCallback;
import screens.SingleArgRestart;

import sliders.SeekChangeLambda;

import t0.e0_2;

import theme.AppColors;
import theme.AppThemeKt;
import theme.Dimens;

import widgets.TextButtonRestart;

/**
 * Only static members and no instance state, so every function here depends solely on its
 * arguments and on values read through composer.k(...).
 */
public abstract class PlayerComposablesKt {

    /**
     * Shared by two layouts despite its name: BannerAd passes it as the size value of the banner
     * box, and PlayerScreen divides it by the video height to get panelFraction. For example, a
     * 300-unit video height gives 150 / 300 = 0.5, which the 0.45 cap then lowers.
     */
    public static final float MaxPanelWidth = 150;

    /**
     * Draws a full-width strip in colors.background with a 1-unit divider on top, then a row of
     * Dimens.actionBarHeight holding a favourite button and a share button. Taps go to
     * actions.onFavoriteClick and actions.onActionClick.
     */
    public static final void PlaybackControls(PlayerActions actions, boolean favorited, T.l_2 modifier, H.q_2 composer,
            int changed) {
        composer.S(-1605388159);
        int dirty;
        // Parameters get slots in changed: actions uses the mask 0x6, favorited 0x30, modifier
        // 0x180. A slot the caller left at zero is filled from composer.f/g: 4, 32 or 256 when
        // that call returns true, 2, 16 or 128 when it returns false.
        if ((changed & 6) == 0) {
            dirty = (composer.f(actions) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.g(favorited) ? 32 : 16;
        }
        // 0x93 keeps the low bit plus the upper bit of each slot's pair, and 146 is 2 + 16 + 128,
        // the values chosen when every composer.f/g call returned false. Any true result, such as
        // favorited giving 32, breaks the match and the body runs. The modifier's bits are folded
        // in only inside this expression and are not kept in dirty.
        if ((((changed & 0x180) == 0 ? dirty | (composer.f(modifier) ? 256 : 128) : dirty) & 0x93) == 146
                && composer.x()) {
            composer.L();
        } else {
            AppColors colors = (AppColors) composer.k(AppThemeKt.LocalAppColors);
            T.l_2 fillWidth = androidx.compose.foundation.layout.d_2.a;
            T.l_2 filled = modifier.e(fillWidth);
            long background = colors.background;
            R1.b_2 rectangle = a0.o_2.a_3;
            T.l_2 columnModifier = androidx.compose.foundation.a_2.b(filled, background, rectangle);
            s.v_2 columnPolicy = s.t_2.a(s.i_2.b, T.a_2.v, composer, 0);
            // Each layout node in this file is set up in the same order: capture composer.P_3 and
            // composer.m(), materialise the modifier, call composer.U(), then
            // composer.l(nodeFactory) when composer.O is true, else composer.d0(). The measure
            // policy (s0.i_2.e), the locals (s0.i_2.d), the hash (s0.i_2.f) and the modifier
            // (s0.i_2.c) are then written in that fixed order.
            int columnHash = composer.P_3;
            o0_2 columnLocals = composer.m();
            T.l_2 columnMaterialized = T.m_2.d(composer, columnModifier);
            s0.n_2 nodeFactory = s0.i_2.b;
            composer.U();
            if (composer.O) {
                composer.l(nodeFactory);
            } else {
                composer.d0();
            }
            s0.h_2 setMeasurePolicy = s0.i_2.e;
            H.d_2.T(composer, setMeasurePolicy, columnPolicy);
            s0.h_2 setLocals = s0.i_2.d;
            H.d_2.T(composer, setLocals, columnLocals);
            s0.h_2 setHash = s0.i_2.f;
            // The hash is written through A.k_2.s only when composer.O is true or the value from
            // composer.G() differs from the captured composer.P_3, so an unchanged hash is not
            // rewritten.
            if (composer.O || !Intrinsics.areEqual(composer.G(), columnHash)) {
                A.k_2.s(columnHash, composer, columnHash, setHash);
            }
            s0.h_2 setModifier = s0.i_2.c;
            H.d_2.T(composer, setModifier, columnMaterialized);
            // A full-width strip one unit thick, filled with colors.divider, emitted as the first
            // child of the column so it sits above the button row.
            s.n_2.a(androidx.compose.foundation.a_2.b(androidx.compose.foundation.layout.d_2.b(fillWidth, 1),
                    colors.divider, rectangle), composer, 0);
            // Row height comes from Dimens.actionBarHeight; the row repeats the node setup above
            // with rowPolicy and the cached nodeFactory and setter constants.
            T.l_2 rowModifier = androidx.compose.foundation.layout.d_2.b(fillWidth, Dimens.actionBarHeight);
            s.L_2 rowPolicy = s.K_2.a(s.i_2.a, T.a_2.t, composer, 0);
            int rowHash = composer.P_3;
            o0_2 rowLocals = composer.m();
            T.l_2 rowMaterialized = T.m_2.d(composer, rowModifier);
            composer.U();
            if (composer.O) {
                composer.l(nodeFactory);
            } else {
                composer.d0();
            }
            H.d_2.T(composer, setMeasurePolicy, rowPolicy);
            H.d_2.T(composer, setLocals, rowLocals);
            if (composer.O || !Intrinsics.areEqual(composer.G(), rowHash)) {
                A.k_2.s(rowHash, composer, rowHash, setHash);
            }
            H.d_2.T(composer, setModifier, rowMaterialized);
            // The favourite button depends on favorited in three places: icon (ic_favorite vs
            // ic_favorite_border), label (favorited vs favorite string) and tint (colors.accent vs
            // colors.textSecondary). It passes changed = 6, which marks only the callee's rowScope
            // slot as settled because the icon can change.
            LabeledActionButton(favorited ? R.drawable.ic_favorite : R.drawable.ic_favorite_border, h1.j_2.H(favorited ? R.string.favorited : R.string.favorite, composer),
                    favorited ? colors.accent : colors.textSecondary, actions.onFavoriteClick, composer, 6);
            // The share button's icon is constant, so it passes 54 (0x36): 6 settles the rowScope
            // slot and 0x30 settles the iconRes slot, and the callee skips composer checks for
            // both.
            LabeledActionButton(R.drawable.ic_share, h1.j_2.H(R.string.share, composer), colors.textSecondary, actions.onActionClick,
                    composer, 54);
            // The two composer.p(true) calls pair with the two composer.U() calls above in
            // reverse: row first, then column.
            composer.p(true);
            composer.p(true);
        }
        // scope is non-null only when composer.r() returns one. The ActionBarRestart keeps the
        // original changed, not dirty, together with the three arguments.
        u0 scope = composer.r();
        if (scope != null) {
            scope.d = new ActionBarRestart(actions, favorited, modifier, changed);
        }
    }

    /**
     * A vertical stack, centred horizontally, holding a 24-unit tinted icon, a 5-unit spacer and a
     * label in colors.textSecondary. The whole stack carries onClick through f3.a_2.m.
     */
    public static final void LabeledActionButton(int iconRes, String label, long tint, Function0 onClick, H.q_2 composer,
            int changed) {
        // The fixed s.M_2.a value takes slot 0 of the mask like a parameter, so a caller can
        // settle it by passing 6, as PlaybackControls does.
        s.M_2 rowScope = s.M_2.a;
        composer.S(2102104603);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composer.f(rowScope) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.d(iconRes) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.f(label) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composer.e(tint) ? 2048 : 1024;
        }
        // onClick is the fifth slot (0x6000) and is checked with composer.h. This differs from the
        // composer.d/f/e calls used for iconRes, label and tint.
        int flags = (changed & 0x6000) == 0 ? dirty | (composer.h(onClick) ? 16384 : 8192) : dirty;
        // 0x2493 covers the five slots and 9362 is 2 + 16 + 128 + 1024 + 8192, the all-false
        // values. Any one changed input, such as tint giving 2048, forces the body to run.
        if ((flags & 0x2493) == 9362 && composer.x()) {
            composer.L();
        } else {
            AppColors colors = (AppColors) composer.k(AppThemeKt.LocalAppColors);
            T.i_2 companion = T.i_2.a;
            // s.M_2.a() is combined with androidx.compose.foundation.layout.d_2.b before onClick
            // is attached, so the clickable area is the whole stack, not only the icon.
            T.l_2 modifier = f3.a_2.m(s.M_2.a().e(androidx.compose.foundation.layout.d_2.b), onClick);
            T.b_2 centerHorizontally = T.a_2.w;
            s.v_2 columnPolicy = s.t_2.a(s.i_2.c, centerHorizontally, composer, 54);
            int hash = composer.P_3;
            o0_2 locals = composer.m();
            T.l_2 materialized = T.m_2.d(composer, modifier);
            s0.n_2 nodeFactory = s0.i_2.b;
            composer.U();
            if (composer.O) {
                composer.l(nodeFactory);
            } else {
                composer.d0();
            }
            H.d_2.T(composer, s0.i_2.e, columnPolicy);
            H.d_2.T(composer, s0.i_2.d, locals);
            s0.h_2 setHash = s0.i_2.f;
            if (composer.O || !Intrinsics.areEqual(composer.G(), hash)) {
                A.k_2.s(hash, composer, hash, setHash);
            }
            H.d_2.T(composer, s0.i_2.c, materialized);
            // flags >> 3 & 0xe moves the iconRes slot (0x70) down into slot 0 of h1.d_2.J. For
            // example, a caller passing 54 leaves 0x30 there, which becomes 6.
            f0.b_2 icon = h1.d_2.J(iconRes, composer, flags >> 3 & 0xe);
            // Both branches use mode 5. On API level 29 (Q) and above the filter comes from
            // a0.m_2.a.a(tint, 5); below it a PorterDuffColorFilter is built from a0.o_2.F(tint)
            // and a0.o_2.H(5).
            a0.l_2 tintFilter = new a0.l_2(tint, 5,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? a0.m_2.a.a(tint, 5)
                    : new PorterDuffColorFilter(a0.o_2.F(tint), a0.o_2.H(5)));
            h1.j_2.d(icon, null, androidx.compose.foundation.layout.d_2.e(companion, 24), null, null, 0.0F, tintFilter,
                    composer, 432, 56);
            f3.a_2.e(composer, androidx.compose.foundation.layout.d_2.b(companion, 5));
            // flags >> 6 & 0xe moves the label slot (0x380) into slot 0 of p0.b, because label is
            // its first argument.
            p0.b(label, null, colors.textSecondary, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    ((q0_2) composer.k(r0_2.a)).o, composer, flags >> 6 & 0xe, 0, 65530);
            composer.p(true);
        }
        u0 scope = composer.r();
        if (scope != null) {
            // The restart object keeps changed, not flags, so a repeat call recomputes the mask
            // from the caller's original bits.
            scope.d = new LabeledActionButtonRestart(iconRes, label, tint, onClick, changed, 0);
        }
    }

    /**
     * Shows the ad's banner image in a rounded box with a badge in its top-end corner. The box
     * reacts to taps only when ad.getBannerLink() is not blank.
     */
    public static final void BannerAd(PlayerAd ad, Function1 onBannerClick, H.q_2 composer, int changed) {
        composer.S(-1333674167);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composer.f(ad) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.h(onBannerClick) ? 32 : 16;
        }
        // Two slots: ad (0x6, composer.f) and onBannerClick (0x30, composer.h). 18 is 2 + 16,
        // meaning neither reported a change.
        if ((dirty & 0x13) == 18 && composer.x()) {
            composer.L();
        } else {
            T.l_2 clickModifier = T.i_2.a;
            // Full width with Dimens.screenPadding and 10 passed to a_2.h, MaxPanelWidth (150) as
            // the size value, and clipping with y.e_2.a(Dimens.cornerRadius).
            T.l_2 bannerModifier = a.a_2.i(androidx.compose.foundation.layout.d_2.b(
                    androidx.compose.foundation.layout.a_2.h(androidx.compose.foundation.layout.d_2.a,
                    Dimens.screenPadding, 10), MaxPanelWidth), y.e_2.a(Dimens.cornerRadius));
            // The Q(1611182435)/p(false) pair brackets the conditional click block, so the group
            // structure is the same whether or not a link exists.
            composer.Q(1611182435);
            // StringsKt.isBlank treats an empty string and a whitespace-only link the same way:
            // clickModifier stays T.i_2.a and no callback is created.
            if (!StringsKt.isBlank(ad.getBannerLink())) {
                composer.Q(1611184250);
                // The callback is rebuilt when the ad slot equals 4 or the onBannerClick slot
                // equals 32, i.e. when either input reported a change. It captures both, as
                // ActionsItemCallback(onBannerClick, 8, ad).
                int invalid = ((dirty & 0xe) == 4 ? 1 : 0) | ((dirty & 0x70) == 32 ? 1 : 0);
                Object cached = composer.G();
                if (invalid != 0 || cached == H.m_2.a) {
                    cached = new ActionsItemCallback(onBannerClick, 8, ad);
                    composer.a0(cached);
                }
                Function0 onClick = (Function0) cached;
                composer.p(false);
                clickModifier = f3.a_2.m(clickModifier, onClick);
            }
            composer.p(false);
            // clickModifier is appended after the sizing and clipping of bannerModifier, so the
            // click area matches the clipped banner.
            T.l_2 boxModifier = bannerModifier.e(clickModifier);
            q0.C_2 boxPolicy = s.n_2.e(T.a_2.k, false);
            int hash = composer.P_3;
            o0_2 locals = composer.m();
            T.l_2 materialized = T.m_2.d(composer, boxModifier);
            s0.n_2 nodeFactory = s0.i_2.b;
            composer.U();
            if (composer.O) {
                composer.l(nodeFactory);
            } else {
                composer.d0();
            }
            H.d_2.T(composer, s0.i_2.e, boxPolicy);
            H.d_2.T(composer, s0.i_2.d, locals);
            s0.h_2 setHash = s0.i_2.f;
            if (composer.O || !Intrinsics.areEqual(composer.G(), hash)) {
                A.k_2.s(hash, composer, hash, setHash);
            }
            H.d_2.T(composer, s0.i_2.c, materialized);
            androidx.compose.foundation.layout.b_2 boxScope = androidx.compose.foundation.layout.b_2.a;
            String bannerImage = ad.getBannerImage();
            String description;
            // The image description follows the same isBlank test as the click handler. With a
            // link, the ad_badge string gets a fixed literal suffix; without one it is just the
            // ad_badge string.
            if (!StringsKt.isBlank(ad.getBannerLink())) {
                composer.Q(928849148);
                description = h1.j_2.H(R.string.ad_badge, composer) + "\uff1a\u6253\u5f00\u94fe\u63a5";
            } else {
                composer.Q(928851378);
                description = h1.j_2.H(R.string.ad_badge, composer);
            }
            composer.p(false);
            q0.F_2 crop = q0.i_2.a;
            // The banner image fills the box and is passed crop (q0.i_2.a). 1573248 is passed as
            // the callee's changed value.
            NetworkImageKt.NetworkImage(bannerImage, description, androidx.compose.foundation.layout.d_2.b, crop, composer,
                    1573248);
            String badge = h1.j_2.H(R.string.ad_badge, composer);
            long textColor = a0.t_2.c;
            A0.F_2 labelStyle = ((q0_2) composer.k(r0_2.a)).o;
            T.l_2 topEnd = boxScope.a(T.a_2.m);
            // The one value 6 gives both the outer offset from the corner (a_2.g) and the corner
            // shape (y.e_2.a). The badge text is then padded by 5 and 2 and drawn in a0.t_2.c over
            // a0.t_2.b(0.6F, a0.t_2.b).
            float badgePadding = 6;
            p0.b(badge, androidx.compose.foundation.layout.a_2.h(androidx.compose.foundation.a_2.b(a.a_2.i(
                    androidx.compose.foundation.layout.a_2.g(topEnd, badgePadding), y.e_2.a(badgePadding)),
                    a0.t_2.b(0.6F, a0.t_2.b), a0.o_2.a_3), 5, 2), textColor, 0L, null, null, null, 0L, null,
                    null, 0L, 0, false, 0, 0, null, labelStyle, composer, 384, 0, 65528);
            composer.p(true);
        }
        u0 scope = composer.r();
        if (scope != null) {
            // ItemCallback receives changed, the tag 6, the ad and the click handler, in that
            // order.
            scope.d = new ItemCallback(changed, 6, ad, onBannerClick);
        }
    }

    /**
     * Draws the overlay inside one full-size box: a top bar (back, title, quality, a second icon
     * button), a centre row (rewind, play/pause, forward) and a bottom column. The bottom column
     * holds a row of lock, speed and fullscreen controls, then a time, slider, time row. Seek
     * callbacks compute their target from position and duration captured when they were built.
     */
    public static final void PlayerControlsOverlay(String title, boolean playing, long position, long duration, float speed,
            PlaybackQuality quality, boolean toggled, PlayerActions actions, Function0 onTogglePlay, Function1 onSeek,
            H.q_2 composer, int changed) {
        composer.S(1505645601);
        int dirty;
        // Ten parameters, each with a slot three bits wide, from title at 0x6 up to onSeek at
        // 0x30000000. Each is filled from composer.c/e/f/g/h only when the caller left it zero.
        if ((changed & 6) == 0) {
            dirty = changed | (composer.f(title) ? 4 : 2);
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.g(playing) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.e(position) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composer.e(duration) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= composer.c(speed) ? 16384 : 8192;
        }
        if ((0x30000 & changed) == 0) {
            dirty |= composer.f(quality) ? 131072 : 65536;
        }
        if ((0x180000 & changed) == 0) {
            dirty |= composer.g(toggled) ? 1048576 : 524288;
        }
        if ((0xc00000 & changed) == 0) {
            dirty |= composer.f(actions) ? 8388608 : 4194304;
        }
        if ((0x6000000 & changed) == 0) {
            dirty |= composer.h(onTogglePlay) ? 67108864 : 33554432;
        }
        int flags = (0x30000000 & changed) == 0 ? dirty | (composer.h(onSeek) ? 536870912 : 268435456) : dirty;
        // 0x12492493 selects the low bit and each slot's pair, and 306783378 is 0x12492492, the
        // all-false pattern for the ten slots. A new position alone (slot value 256) is enough to
        // make the body run.
        if ((flags & 0x12492493) == 306783378 && composer.x()) {
            composer.L();
        } else {
            AppColors colors = (AppColors) composer.k(AppThemeKt.LocalAppColors);
            T.i_2 companion = T.i_2.a;
            // The scrim modifier fills the box and paints the colour a0.o_2.b(1711276032) behind
            // every other overlay element.
            T.l_2 scrimModifier = androidx.compose.foundation.a_2.b(androidx.compose.foundation.layout.d_2.b,
                    a0.o_2.b(1711276032), a0.o_2.a_3);
            q0.C_2 boxPolicy = s.n_2.e(T.a_2.k, false);
            int boxHash = composer.P_3;
            o0_2 boxLocals = composer.m();
            T.l_2 boxMaterialized = T.m_2.d(composer, scrimModifier);
            s0.n_2 nodeFactory = s0.i_2.b;
            composer.U();
            if (composer.O) {
                composer.l(nodeFactory);
            } else {
                composer.d0();
            }
            s0.h_2 setMeasurePolicy = s0.i_2.e;
            H.d_2.T(composer, setMeasurePolicy, boxPolicy);
            s0.h_2 setLocals = s0.i_2.d;
            H.d_2.T(composer, setLocals, boxLocals);
            s0.h_2 setHash = s0.i_2.f;
            if (composer.O || !Intrinsics.areEqual(composer.G(), boxHash)) {
                A.k_2.s(boxHash, composer, boxHash, setHash);
            }
            s0.h_2 setModifier = s0.i_2.c;
            H.d_2.T(composer, setModifier, boxMaterialized);
            androidx.compose.foundation.layout.b_2 boxScope = androidx.compose.foundation.layout.b_2.a;
            T.l_2 fillWidth = androidx.compose.foundation.layout.d_2.a;
            // The top bar is 52 tall with 4 passed to a_2.i. Its row reuses start and
            // centerVertically, which the centre, options and progress rows below share.
            T.l_2 topBarModifier = androidx.compose.foundation.layout.a_2.i(
                    androidx.compose.foundation.layout.d_2.b(fillWidth, 52), 4, 0.0F, 2);
            T.c_2 centerVertically = T.a_2.u;
            s.d_2 start = s.i_2.a;
            s.L_2 topBarPolicy = s.K_2.a(start, centerVertically, composer, 48);
            int topBarHash = composer.P_3;
            o0_2 topBarLocals = composer.m();
            T.l_2 topBarMaterialized = T.m_2.d(composer, topBarModifier);
            composer.U();
            if (composer.O) {
                composer.l(nodeFactory);
            } else {
                composer.d0();
            }
            H.d_2.T(composer, setMeasurePolicy, topBarPolicy);
            H.d_2.T(composer, setLocals, topBarLocals);
            if (composer.O || !Intrinsics.areEqual(composer.G(), topBarHash)) {
                A.k_2.s(topBarHash, composer, topBarHash, setHash);
            }
            H.d_2.T(composer, setModifier, topBarMaterialized);
            OverlayIconButton(R.drawable.ic_back, h1.j_2.H(R.string.player_back, composer), actions.onBack, composer, 6);
            long white = a0.t_2.c;
            W0_2 typography = r0_2.a;
            A0.F_2 bodyStyle = ((q0_2) composer.k(typography)).j;
            // flags & 0xe forwards the title slot into p0.b's first slot, and 0x180 settles the
            // third slot because the colour is the fixed white value.
            p0.b(title, s.M_2.a(), white, 0L, null, null, null, 0L, null, null, 0L, 2, false, 1, 0, null, bodyStyle,
                    composer, flags & 0xe | 0x180, 3120, 55288);
            // The label joins the quality string, a fixed separator and the string for
            // quality.labelRes. A quality switch therefore changes the button label on the next
            // run.
            String qualityLabel = h1.j_2.H(R.string.quality, composer) + "\uff1a" + h1.j_2.H(quality.labelRes, composer);
            composer.Q(-230319908);
            // actionsBits isolates the actions slot (0x1c00000). 8388608 (0x800000) is the value
            // written when composer.f(actions) returned true, so the quality callback is rebuilt
            // only then or when the slot is empty.
            int actionsBits = 0x1c00000 & flags;
            int actionsChanged = actionsBits == 8388608 ? 1 : 0;
            Object qualityCached = composer.G();
            H.Y_2 empty = H.m_2.a;
            if (actionsChanged != 0 || qualityCached == empty) {
                qualityCached = new ActionsCallback(actions, 0);
                composer.a0(qualityCached);
            }
            Function0 onQualityClick = (Function0) qualityCached;
            composer.p(false);
            OverlayIconButton(R.drawable.ic_quality, qualityLabel, onQualityClick, composer, 6);
            // This button's label is a fixed literal rather than a string resource, so it does not
            // follow the resource locale.
            OverlayIconButton(R.drawable.ic_pip, "\u5c0f\u7a97\u64ad\u653e", actions.onPictureInPicture, composer, 54);
            composer.p(true);
            // The centre row is placed through boxScope.a(center) and uses the same T.a_2.o value
            // that later centres the speed label.
            T.d_2 center = T.a_2.o;
            T.l_2 centerModifier = boxScope.a(center);
            s.L_2 centerPolicy = s.K_2.a(start, centerVertically, composer, 48);
            int centerHash = composer.P_3;
            o0_2 centerLocals = composer.m();
            T.l_2 centerMaterialized = T.m_2.d(composer, centerModifier);
            composer.U();
            if (composer.O) {
                composer.l(nodeFactory);
            } else {
                composer.d0();
            }
            H.d_2.T(composer, setMeasurePolicy, centerPolicy);
            H.d_2.T(composer, setLocals, centerLocals);
            if (composer.O || !Intrinsics.areEqual(composer.G(), centerHash)) {
                A.k_2.s(centerHash, composer, centerHash, setHash);
            }
            H.d_2.T(composer, setModifier, centerMaterialized);
            composer.Q(-230308405);
            // seekBits isolates onSeek's slot and positionBits position's slot. Rewind is rebuilt
            // when either changed, because SeekBackCallback captures both. For example, position
            // moving from 10000 to 11000 sets positionBits to 256 and a new callback with 11000 is
            // stored.
            int seekBits = 0x70000000 & flags;
            int positionBits = flags & 0x380;
            int seekBackChanged = (seekBits == 536870912 ? 1 : 0) | (positionBits == 256 ? 1 : 0);
            Object seekBackCached = composer.G();
            if (seekBackChanged != 0 || seekBackCached == empty) {
                seekBackCached = new SeekBackCallback(position, onSeek);
                composer.a0(seekBackCached);
            }
            Function0 onSeekBack = (Function0) seekBackCached;
            composer.p(false);
            OverlayIconButton(R.drawable.ic_rewind, "\u540e\u9000 15 \u79d2", onSeekBack, composer, 54);
            // The one 20-unit gap value is used for the spacers on both sides of the play button.
            float gap = 20;
            f3.a_2.e(composer, androidx.compose.foundation.layout.d_2.g(gap));
            // The playing flag picks both the icon (ic_pause vs ic_play) and its description
            // (player_pause vs player_play), so they always agree.
            f0.b_2 playIcon = h1.d_2.J(playing ? R.drawable.ic_pause : R.drawable.ic_play, composer, 0);
            String playLabel = h1.j_2.H(playing ? R.string.player_pause : R.string.player_play, composer);
            ColorFilter filter;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                filter = a0.m_2.a.a(white, 5);
            } else {
                int argb = a0.o_2.F(white);
                PorterDuff.Mode mode = a0.o_2.H(5);
                filter = new PorterDuffColorFilter(argb, mode);
            }
            a0.l_2 whiteTint = new a0.l_2(white, 5, filter);
            // The play toggle is an icon of size 64 with onTogglePlay attached and 14 padding
            // applied after the click modifier, tinted with whiteTint. 1572864 is passed as the
            // callee's changed value.
            h1.j_2.d(playIcon, playLabel,
                    androidx.compose.foundation.layout.a_2.g(f3.a_2.m(androidx.compose.foundation.layout.d_2.e(companion, 64),
                    onTogglePlay), 14), null, null, 0.0F, whiteTint, composer, 1572864, 56);
            f3.a_2.e(composer, androidx.compose.foundation.layout.d_2.g(gap));
            composer.Q(-230287772);
            // Forward also depends on duration, since SeekForwardCallback captures position,
            // onSeek and duration. A change in any of the three slots (256, 536870912, 2048)
            // rebuilds it.
            int durationBits = flags & 0x1c00;
            int seekForwardChanged = (positionBits == 256 ? 1 : 0) | (seekBits == 536870912 ? 1 : 0)
                    | (durationBits == 2048 ? 1 : 0);
            Object seekForwardCached = composer.G();
            if (seekForwardChanged != 0 || seekForwardCached == empty) {
                composer.a0(seekForwardCached = new SeekForwardCallback(position, onSeek, duration));
            }
            Function0 onSeekForward = (Function0) seekForwardCached;
            composer.p(false);
            OverlayIconButton(R.drawable.ic_forward, "\u524d\u8fdb 15 \u79d2", onSeekForward, composer, 54);
            composer.p(true);
            // The bottom column is anchored through boxScope.a(T.a_2.r), spans fillWidth and gets
            // horizontalPadding (12) and 6 from a_2.h.
            T.l_2 bottomModifier = boxScope.a(T.a_2.r).e(fillWidth);
            float horizontalPadding = 12;
            T.l_2 bottomPadded = androidx.compose.foundation.layout.a_2.h(bottomModifier, horizontalPadding, 6);
            s.v_2 bottomPolicy = s.t_2.a(s.i_2.b, T.a_2.v, composer, 0);
            int bottomHash = composer.P_3;
            o0_2 bottomLocals = composer.m();
            T.l_2 bottomMaterialized = T.m_2.d(composer, bottomPadded);
            composer.U();
            if (composer.O) {
                composer.l(nodeFactory);
            } else {
                composer.d0();
            }
            H.d_2.T(composer, setMeasurePolicy, bottomPolicy);
            H.d_2.T(composer, setLocals, bottomLocals);
            if (composer.O || !Intrinsics.areEqual(composer.G(), bottomHash)) {
                A.k_2.s(bottomHash, composer, bottomHash, setHash);
            }
            H.d_2.T(composer, setModifier, bottomMaterialized);
            // The options row sits inside the bottom column. Its modifier is just fillWidth, so
            // the spacer given s.M_2.a() sits between the lock button and the speed box.
            s.L_2 optionsPolicy = s.K_2.a(start, centerVertically, composer, 48);
            int optionsHash = composer.P_3;
            o0_2 optionsLocals = composer.m();
            T.l_2 optionsMaterialized = T.m_2.d(composer, fillWidth);
            composer.U();
            if (composer.O) {
                composer.l(nodeFactory);
            } else {
                composer.d0();
            }
            H.d_2.T(composer, setMeasurePolicy, optionsPolicy);
            H.d_2.T(composer, setLocals, optionsLocals);
            if (composer.O || !Intrinsics.areEqual(composer.G(), optionsHash)) {
                A.k_2.s(optionsHash, composer, optionsHash, setHash);
            }
            H.d_2.T(composer, setModifier, optionsMaterialized);
            // toggled picks ic_lock or ic_unlock, while the description is always the player_lock
            // string. changed = 0 leaves every callee slot to be checked.
            OverlayIconButton(toggled ? R.drawable.ic_lock : R.drawable.ic_unlock, h1.j_2.H(R.string.player_lock, composer), actions.onToggle, composer, 0);
            f3.a_2.e(composer, s.M_2.a());
            T.l_2 speedModifier = androidx.compose.foundation.layout.d_2.b(companion, Dimens.touchTarget);
            composer.Q(-1856522049);
            // The speed callback reuses the actionsBits test from the quality button;
            // ActionsCallback(actions, 1) differs from the quality one only in its second
            // argument.
            int speedChanged = actionsBits == 8388608 ? 1 : 0;
            Object speedCached = composer.G();
            if (speedChanged != 0 || speedCached == empty) {
                speedCached = new ActionsCallback(actions, 1);
                composer.a0(speedCached);
            }
            Function0 onSpeedClick = (Function0) speedCached;
            composer.p(false);
            // The speed box has a size of Dimens.touchTarget and takes the click.
            // horizontalPadding (12) is applied outside the click modifier, so the padding is not
            // part of the click area.
            T.l_2 speedPadded = androidx.compose.foundation.layout.a_2.i(f3.a_2.m(speedModifier, onSpeedClick),
                    horizontalPadding, 0.0F, 2);
            q0.C_2 speedPolicy = s.n_2.e(center, false);
            int speedHash = composer.P_3;
            o0_2 speedLocals = composer.m();
            T.l_2 speedMaterialized = T.m_2.d(composer, speedPadded);
            composer.U();
            if (composer.O) {
                composer.l(nodeFactory);
            } else {
                composer.d0();
            }
            H.d_2.T(composer, setMeasurePolicy, speedPolicy);
            H.d_2.T(composer, setLocals, speedLocals);
            if (composer.O || !Intrinsics.areEqual(composer.G(), speedHash)) {
                A.k_2.s(speedHash, composer, speedHash, setHash);
            }
            H.d_2.T(composer, setModifier, speedMaterialized);
            // speed + "x" uses Java float-to-string conversion, so 1.5F shows as "1.5x" and 1.0F
            // as "1.0x", not "1x".
            p0.b(speed + "x", null, white, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    ((q0_2) composer.k(typography)).m, composer, 384, 0, 65530);
            // This p(true) closes the speed box; the fullscreen button follows in the options row,
            // and the next p(true) closes that row.
            composer.p(true);
            OverlayIconButton(R.drawable.ic_fullscreen, "\u5207\u6362\u5168\u5c4f", actions.onToggleFullscreen, composer, 54);
            composer.p(true);
            s.L_2 progressPolicy = s.K_2.a(start, centerVertically, composer, 48);
            int progressHash = composer.P_3;
            o0_2 progressLocals = composer.m();
            T.l_2 progressMaterialized = T.m_2.d(composer, companion);
            composer.U();
            if (composer.O) {
                composer.l(nodeFactory);
            } else {
                composer.d0();
            }
            H.d_2.T(composer, setMeasurePolicy, progressPolicy);
            H.d_2.T(composer, setLocals, progressLocals);
            if (composer.O || !Intrinsics.areEqual(composer.G(), progressHash)) {
                A.k_2.s(progressHash, composer, progressHash, setHash);
            }
            H.d_2.T(composer, setModifier, progressMaterialized);
            p0.b(formatDuration(position), null, white, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    ((q0_2) composer.k(typography)).o, composer, 384, 0, 65530);
            // The fraction is clamped to 0..1 and is 0 when duration is 0 or less. For example,
            // 30000 / 120000 gives 0.25, and a position of 90000 against a duration of 60000 gives
            // 1.5, which is clamped to 1.0.
            float progress = duration > 0L ? RangesKt.coerceIn((float) position / duration, 0.0F, 1.0F) : 0.0F;
            // seekable goes to the slider, so an unknown or zero duration turns input off instead
            // of seeking to a fraction of zero.
            boolean seekable = duration > 0L;
            T.l_2 sliderModifier = androidx.compose.foundation.layout.a_2.i(s.M_2.a(), 10, 0.0F, 2);
            composer.Q(-1856492917);
            int onSeekChanged;
            if (seekBits == 536870912) {
                onSeekChanged = 1;
            } else {
                onSeekChanged = 0;
            }
            // The slider callback needs only duration and onSeek, as SeekChangeLambda(1, duration,
            // onSeek) captures nothing else, so position changes do not rebuild it.
            int sliderChanged = (durationBits == 2048 ? 1 : 0) | onSeekChanged;
            Object sliderCached = composer.G();
            if (sliderChanged != 0 || sliderCached == empty) {
                sliderCached = new SeekChangeLambda(1, duration, onSeek);
                composer.a0(sliderCached);
            }
            Function1 onValueChange = (Function1) sliderCached;
            composer.p(false);
            // progress, onValueChange, sliderModifier and seekable go in first. SliderParts.thumb
            // and a SliderTrackContent built from duration are then supplied as the slider's
            // parts, with 905969664 as the callee's changed value.
            g0_2.a(progress, onValueChange, sliderModifier, seekable, null, null, null, 0, SliderParts.thumb,
                    P.g_2.b(-908332275, new SliderTrackContent(duration), composer), null, composer, 905969664, 0);
            p0.b(formatDuration(duration), null, white, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    ((q0_2) composer.k(typography)).o, composer, 384, 0, 65530);
            // The three closes match the progress row, the bottom column and the outer scrim box,
            // in that order.
            composer.p(true);
            composer.p(true);
            composer.p(true);
        }
        u0 scope = composer.r();
        if (scope != null) {
            // All ten arguments plus the original changed go into ControlsOverlayRestart, in the
            // same order as the parameters.
            scope.d = new ControlsOverlayRestart(title, playing, position, duration, speed, quality, toggled, actions,
                    onTogglePlay, onSeek, changed);
        }
    }

    /**
     * A white-tinted icon sized to Dimens.touchTarget with onClick attached and 12 padding inside
     * the click area. contentDescription is forwarded as the icon's description.
     */
    public static final void OverlayIconButton(int iconRes, String contentDescription, Function0 onClick, H.q_2 composer,
            int changed) {
        composer.S(2114306404);
        int dirty;
        if ((changed & 6) == 0) {
            // iconRes is checked with composer.d, contentDescription with composer.f and onClick
            // with composer.h, in slots 0x6, 0x30 and 0x180.
            dirty = (composer.d(iconRes) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.f(contentDescription) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.h(onClick) ? 256 : 128;
        }
        if ((dirty & 0x93) == 146 && composer.x()) {
            composer.L();
        } else {
            // dirty & 0xe forwards the iconRes slot unchanged, since iconRes is also the first
            // argument of h1.d_2.J.
            f0.b_2 icon = h1.d_2.J(iconRes, composer, dirty & 0xe);
            long white = a0.t_2.c;
            a0.l_2 tint = new a0.l_2(white, 5,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? a0.m_2.a.a(white, 5)
                    : new PorterDuffColorFilter(a0.o_2.F(white), a0.o_2.H(5)));
            // dirty & 0x70 forwards the contentDescription slot into the callee's second slot,
            // which matches because the description is also the second argument. 0x180000 is
            // passed as a constant.
            h1.j_2.d(icon, contentDescription,
                    androidx.compose.foundation.layout.a_2.g(f3.a_2.m(androidx.compose.foundation.layout.d_2.e(T.i_2.a,
                    Dimens.touchTarget), onClick), 12), null, null, 0.0F, tint, composer, dirty & 0x70 | 0x180000, 56);
        }
        u0 scope = composer.r();
        if (scope != null) {
            scope.d = new OverlayIconButtonRestart(iconRes, contentDescription, onClick, changed);
        }
    }

    /**
     * Wraps content in androidx.compose.animation.a_2.b keyed on visible. The enter transition is
     * m.r_2.a(); the exit is built from n.e_2.p(400.0F, null, 5) inside m.y_2 with 0.0F.
     */
    public static final void AnimatedControlsVisibility(boolean visible, P.b_2 content, H.q_2 composer, int changed) {
        composer.S(1306669149);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composer.g(visible) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.h(content) ? 32 : 16;
        }
        if ((dirty & 0x13) == 18 && composer.x()) {
            composer.L();
        } else {
            m.w_2 enterTransition = m.r_2.a();
            n.Q_2 fadeSpec = n.e_2.p(400.0F, null, 5);
            // dirty & 0xe passes visible's slot through as the callee's first slot. content is not
            // passed directly: it is wrapped in ContentLambda(3, content) under P.g_2.b with key
            // 140833413.
            androidx.compose.animation.a_2.b(visible, null, enterTransition,
                    new m.x_2(new m.C_2(new m.y_2(0.0F, fadeSpec), null, false, null, 62)), null,
                    P.g_2.b(140833413, new ContentLambda(3, content), composer), composer, dirty & 0xe | 0x30d80);
        }
        u0 scope = composer.r();
        if (scope != null) {
            scope.d = new RestartCallback(visible, content, changed);
        }
    }

    /**
     * A column with a two-tab header, a divider and either an info block (title, optional episode
     * text, description) or a list of episode rows. A pointer handler keyed on the selected tab is
     * attached to the whole panel.
     */
    public static final void DetailPanel(VideoItem item, PlayerUiState state, PlayerActions actions, T.l_2 modifier,
            H.q_2 composer, int changed) {
        composer.S(-1500872943);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composer.f(item) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.h(state) ? 32 : 16;
        }
        // 0xc00 is OR-ed in for the modifier slot, so that slot never counts as changed and
        // modifier takes no part in the change test.
        int flags = ((changed & 0x180) == 0 ? dirty | (composer.f(actions) ? 256 : 128) : dirty) | 0xc00;
        T.l_2 usedModifier;
        // The condition is the inverse of the usual one. The body runs unless the low bit and the
        // three checked slots match 1170 (0x492) and composer.x() is true.
        if ((flags & 0x493) != 1170 || !composer.x()) {
            T.i_2 companion = T.i_2.a;
            AppColors colors = (AppColors) composer.k(AppThemeKt.LocalAppColors);
            T.l_2 fillWidth = androidx.compose.foundation.layout.d_2.a;
            long background = colors.background;
            R1.b_2 rectangle = a0.o_2.a_3;
            T.l_2 backgroundModifier = androidx.compose.foundation.a_2.b(fillWidth, background, rectangle);
            // selectedTab is the key of SuspendPointerInputElement, so the gesture handling is
            // tied to the current tab. DetailPanelGestures(actions, null) is rebuilt only when the
            // actions slot equals 256.
            Integer selectedTab = state.selectedTab;
            composer.Q(1847067865);
            int actionsBits = flags & 0x380;
            int actionsChanged = actionsBits == 256 ? 1 : 0;
            Object gestureCached = composer.G();
            H.Y_2 empty = H.m_2.a;
            if (actionsChanged != 0 || gestureCached == empty) {
                gestureCached = new DetailPanelGestures(actions, null);
                composer.a0(gestureCached);
            }
            Function2 gestureHandler = (Function2) gestureCached;
            composer.p(false);
            T.l_2 panelModifier = backgroundModifier.e(new SuspendPointerInputElement(selectedTab, null, null,
                    gestureHandler));
            s.b_2 top = s.i_2.b;
            T.b_2 startAligned = T.a_2.v;
            s.v_2 panelPolicy = s.t_2.a(top, startAligned, composer, 0);
            int panelHash = composer.P_3;
            o0_2 panelLocals = composer.m();
            T.l_2 panelMaterialized = T.m_2.d(composer, panelModifier);
            s0.n_2 nodeFactory = s0.i_2.b;
            composer.U();
            if (composer.O) {
                composer.l(nodeFactory);
            } else {
                composer.d0();
            }
            s0.h_2 setMeasurePolicy = s0.i_2.e;
            H.d_2.T(composer, setMeasurePolicy, panelPolicy);
            s0.h_2 setLocals = s0.i_2.d;
            H.d_2.T(composer, setLocals, panelLocals);
            s0.h_2 setHash = s0.i_2.f;
            if (composer.O || !Intrinsics.areEqual(composer.G(), panelHash)) {
                A.k_2.s(panelHash, composer, panelHash, setHash);
            }
            s0.h_2 setModifier = s0.i_2.c;
            H.d_2.T(composer, setModifier, panelMaterialized);
            T.l_2 tabsModifier = androidx.compose.foundation.layout.d_2.b(fillWidth, Dimens.touchTarget);
            s.L_2 tabsPolicy = s.K_2.a(s.i_2.a, T.a_2.t, composer, 0);
            int tabsHash = composer.P_3;
            o0_2 tabsLocals = composer.m();
            T.l_2 tabsMaterialized = T.m_2.d(composer, tabsModifier);
            composer.U();
            if (composer.O) {
                composer.l(nodeFactory);
            } else {
                composer.d0();
            }
            H.d_2.T(composer, setMeasurePolicy, tabsPolicy);
            H.d_2.T(composer, setLocals, tabsLocals);
            if (composer.O || !Intrinsics.areEqual(composer.G(), tabsHash)) {
                A.k_2.s(tabsHash, composer, tabsHash, setHash);
            }
            H.d_2.T(composer, setModifier, tabsMaterialized);
            composer.Q(1468296467);
            // The two tab labels are resources in list order; a label's position in the list is
            // the tab index compared with selectedTab.
            Iterator iterator = CollectionsKt.listOf(new Integer[]{R.string.tab_info, R.string.tab_episodes}).iterator();
            int index = 0;
            int currentTab;
            while (true) {
                boolean hasNext = iterator.hasNext();
                // currentTab is assigned before the hasNext check on every pass, so after the loop
                // it still holds state.selectedTab and picks the content below.
                currentTab = state.selectedTab;
                if (!hasNext) {
                    break;
                }
                Object next = iterator.next();
                int nextIndex = index + 1;
                // index only goes negative after int overflow; CollectionsKt.throwIndexOverflow()
                // throws there, and the throw null after it is never reached.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                int labelRes = ((Number) next).intValue();
                int selected;
                // A tab is selected when its index equals selectedTab. With selectedTab = 1 the
                // episodes label uses colors.accent and the info label colors.textSecondary.
                if (index == currentTab) {
                    selected = 1;
                } else {
                    selected = 0;
                }
                T.l_2 tabModifier = s.M_2.a().e(androidx.compose.foundation.layout.d_2.b);
                composer.Q(1191592547);
                // The non-short-circuit | runs composer.d(index) on every pass, even when actions
                // already changed. IndexedCallback(actions, index, 1) is rebuilt when either
                // reports a change.
                boolean tabChanged = actionsBits == 256 | composer.d(index);
                Object tabCached = composer.G();
                if (tabChanged || tabCached == empty) {
                    tabCached = new IndexedCallback(actions, index, 1);
                    composer.a0(tabCached);
                }
                Function0 onTabClick = (Function0) tabCached;
                composer.p(false);
                T.l_2 clickableTab = f3.a_2.m(tabModifier, onTabClick);
                q0.C_2 tabPolicy = s.n_2.e(T.a_2.o, false);
                int tabHash = composer.P_3;
                o0_2 tabLocals = composer.m();
                T.l_2 tabMaterialized = T.m_2.d(composer, clickableTab);
                s0.n_2 tabFactory = s0.i_2.b;
                composer.U();
                if (composer.O) {
                    composer.l(tabFactory);
                } else {
                    composer.d0();
                }
                s0.h_2 tabSetPolicy = s0.i_2.e;
                H.d_2.T(composer, tabSetPolicy, tabPolicy);
                s0.h_2 tabSetLocals = s0.i_2.d;
                H.d_2.T(composer, tabSetLocals, tabLocals);
                s0.h_2 tabSetHash = s0.i_2.f;
                if (composer.O || !Intrinsics.areEqual(composer.G(), tabHash)) {
                    A.k_2.s(tabHash, composer, tabHash, tabSetHash);
                }
                s0.h_2 tabSetModifier = s0.i_2.c;
                H.d_2.T(composer, tabSetModifier, tabMaterialized);
                T.b_2 centerHorizontally = T.a_2.w;
                s.v_2 labelPolicy = s.t_2.a(s.i_2.b, centerHorizontally, composer, 48);
                int labelHash = composer.P_3;
                o0_2 labelLocals = composer.m();
                T.l_2 labelMaterialized = T.m_2.d(composer, companion);
                composer.U();
                if (composer.O) {
                    composer.l(tabFactory);
                } else {
                    composer.d0();
                }
                H.d_2.T(composer, tabSetPolicy, labelPolicy);
                H.d_2.T(composer, tabSetLocals, labelLocals);
                if (composer.O || !Intrinsics.areEqual(composer.G(), labelHash)) {
                    A.k_2.s(labelHash, composer, labelHash, tabSetHash);
                }
                H.d_2.T(composer, tabSetModifier, labelMaterialized);
                String label = h1.j_2.H(labelRes, composer);
                long accent = colors.accent;
                long labelColor = selected != 0 ? accent : colors.textSecondary;
                A0.F_2 tabStyle = ((q0_2) composer.k(r0_2.a)).j;
                p0.b(label, androidx.compose.foundation.layout.a_2.k(companion, 0.0F, 0.0F, 0.0F, 6, 7), labelColor, 0L,
                        null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, tabStyle, composer, 48, 0, 65528);
                // The underline is 32 by 3 with y.e_2.a(2) corners, filled with accent when
                // selected and a0.t_2.f otherwise, so unselected tabs keep the same layout.
                s.n_2.a(androidx.compose.foundation.a_2.b(a.a_2.i(androidx.compose.foundation.layout.d_2.b(
                        androidx.compose.foundation.layout.d_2.g(32), 3), y.e_2.a(2)), selected != 0 ? accent : a0.t_2.f,
                        rectangle), composer, 0);
                composer.p(true);
                composer.p(true);
                index = nextIndex;
            }
            // p(false) closes the tab-loop group opened at 1468296467, and p(true) closes the tab
            // row before the divider is added.
            composer.p(false);
            composer.p(true);
            T.l_2 contentWidth = androidx.compose.foundation.layout.d_2.a;
            s.n_2.a(androidx.compose.foundation.a_2.b(androidx.compose.foundation.layout.d_2.b(contentWidth, 1),
                    colors.divider, rectangle), composer, 0);
            // Only 0 shows the info block; any other selectedTab, including values outside the two
            // tabs, shows the episode list.
            if (currentTab == 0) {
                composer.Q(1403334952);
                T.l_2 infoModifier = androidx.compose.foundation.layout.a_2.h(contentWidth, Dimens.screenPadding, 14);
                s.v_2 infoPolicy = s.t_2.a(s.i_2.b, startAligned, composer, 0);
                int infoHash = composer.P_3;
                o0_2 infoLocals = composer.m();
                T.l_2 infoMaterialized = T.m_2.d(composer, infoModifier);
                s0.n_2 infoFactory = s0.i_2.b;
                composer.U();
                if (composer.O) {
                    composer.l(infoFactory);
                } else {
                    composer.d0();
                }
                H.d_2.T(composer, s0.i_2.e, infoPolicy);
                H.d_2.T(composer, s0.i_2.d, infoLocals);
                s0.h_2 infoSetHash = s0.i_2.f;
                if (composer.O || !Intrinsics.areEqual(composer.G(), infoHash)) {
                    A.k_2.s(infoHash, composer, infoHash, infoSetHash);
                }
                H.d_2.T(composer, s0.i_2.c, infoMaterialized);
                String title = item.getTitle();
                W0_2 typography = r0_2.a;
                A0.F_2 titleStyle = ((q0_2) composer.k(typography)).h;
                p0.b(title, null, colors.textPrimary, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        titleStyle, composer, 0, 0, 65530);
                composer.Q(1468350209);
                // The episode line and its 4-unit spacer are added only for a non-empty string; an
                // empty episode adds nothing between title and description.
                if (item.getEpisode().length() > 0) {
                    f3.a_2.e(composer, androidx.compose.foundation.layout.d_2.b(companion, 4));
                    String episode = item.getEpisode();
                    A0.F_2 episodeStyle = ((q0_2) composer.k(typography)).o;
                    p0.b(episode, null, colors.textTertiary, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                            null, episodeStyle, composer, 0, 0, 65530);
                }
                composer.p(false);
                f3.a_2.e(composer, androidx.compose.foundation.layout.d_2.b(companion, 10));
                composer.Q(1468369614);
                String description = item.getDescription();
                // Only an empty description falls back to the no_description string; a
                // whitespace-only description is shown as is.
                String descriptionText = description.length() == 0 ? h1.j_2.H(R.string.no_description, composer) : description;
                composer.p(false);
                A0.F_2 bodyStyle = ((q0_2) composer.k(typography)).j;
                p0.b(descriptionText, null, colors.textSecondary, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0,
                        0, null, bodyStyle, composer, 0, 0, 65530);
                // p(true) closes the info column, and p(false) closes the group opened by
                // Q(1403334952).
                composer.p(true);
                composer.p(false);
            } else {
                composer.Q(1404603410);
                s.v_2 listPolicy = s.t_2.a(s.i_2.b, startAligned, composer, 0);
                int listHash = composer.P_3;
                o0_2 listLocals = composer.m();
                T.l_2 listMaterialized = T.m_2.d(composer, contentWidth);
                s0.n_2 listFactory = s0.i_2.b;
                composer.U();
                if (composer.O) {
                    composer.l(listFactory);
                } else {
                    composer.d0();
                }
                H.d_2.T(composer, s0.i_2.e, listPolicy);
                H.d_2.T(composer, s0.i_2.d, listLocals);
                s0.h_2 listSetHash = s0.i_2.f;
                if (composer.O || !Intrinsics.areEqual(composer.G(), listHash)) {
                    A.k_2.s(listHash, composer, listHash, listSetHash);
                }
                H.d_2.T(composer, s0.i_2.c, listMaterialized);
                composer.Q(1468381897);
                // state.episodes is cast to a List of VideoItem; an empty list yields an empty
                // column. Each row's callback is keyed on the actions slot and the item, via
                // ActionsItemCallback(actions, 9, episodeItem).
                for (VideoItem episodeItem : (List<VideoItem>) state.episodes) {
                    T.l_2 rowWidth = androidx.compose.foundation.layout.d_2.a;
                    composer.Q(1191675208);
                    boolean episodeChanged = actionsBits == 256 | composer.f(episodeItem);
                    Object episodeCached = composer.G();
                    if (episodeChanged || episodeCached == empty) {
                        episodeCached = new ActionsItemCallback(actions, 9, episodeItem);
                        composer.a0(episodeCached);
                    }
                    Function0 onEpisodeClick = (Function0) episodeCached;
                    composer.p(false);
                    // The click is attached before Dimens.screenPadding and 8 are applied, so the
                    // padding lies inside the clickable row.
                    T.l_2 rowModifier = androidx.compose.foundation.layout.a_2.h(f3.a_2.m(rowWidth, onEpisodeClick),
                            Dimens.screenPadding, 8);
                    T.c_2 centerVertically = T.a_2.u;
                    s.L_2 rowPolicy = s.K_2.a(s.i_2.a, centerVertically, composer, 48);
                    int rowHash = composer.P_3;
                    o0_2 rowLocals = composer.m();
                    T.l_2 rowMaterialized = T.m_2.d(composer, rowModifier);
                    s0.n_2 rowFactory = s0.i_2.b;
                    composer.U();
                    if (composer.O) {
                        composer.l(rowFactory);
                    } else {
                        composer.d0();
                    }
                    H.d_2.T(composer, s0.i_2.e, rowPolicy);
                    H.d_2.T(composer, s0.i_2.d, rowLocals);
                    s0.h_2 rowSetHash = s0.i_2.f;
                    if (composer.O || !Intrinsics.areEqual(composer.G(), rowHash)) {
                        A.k_2.s(rowHash, composer, rowHash, rowSetHash);
                    }
                    H.d_2.T(composer, s0.i_2.c, rowMaterialized);
                    String thumb = episodeItem.getThumb();
                    q0.F_2 crop = q0.i_2.a;
                    // The thumbnail is 88 by 56 with Dimens.cornerRadius corners and a
                    // colors.placeholder background, which fills the slot whatever the image does.
                    // The description is null.
                    NetworkImageKt.NetworkImage(thumb, null,
                            androidx.compose.foundation.a_2.b(a.a_2.i(androidx.compose.foundation.layout.d_2.b(
                            androidx.compose.foundation.layout.d_2.g(88), 56), y.e_2.a(Dimens.cornerRadius)),
                            colors.placeholder, rectangle), crop, composer, 1572912);
                    f3.a_2.e(composer, androidx.compose.foundation.layout.d_2.g(12));
                    String title = episodeItem.getTitle();
                    A0.F_2 itemStyle = ((q0_2) composer.k(r0_2.a)).j;
                    p0.b(title, null, colors.textPrimary, 0L, null, null, null, 0L, null, null, 0L, 2, false, 2, 0, null,
                            itemStyle, composer, 0, 3120, 55290);
                    composer.p(true);
                }
                // Closes, in order, the episode loop group, the list column and the group from
                // Q(1404603410).
                composer.p(false);
                composer.p(true);
                composer.p(false);
            }
            composer.p(true);
            // After a full run the restart object gets T.i_2.a; on the composer.L() branch it gets
            // the incoming modifier.
            usedModifier = companion;
        } else {
            composer.L();
            usedModifier = modifier;
        }
        u0 scope = composer.r();
        if (scope != null) {
            scope.d = new DetailPanelRestart(item, state, actions, usedModifier, changed);
        }
    }

    /**
     * A row of three 9-unit dots whose alpha comes from one transition from
     * n.e_2.o("playerLoading"), with the loading string attached as a semantics label on the row.
     */
    public static final void LoadingDots(T.l_2 modifier, H.q_2 composer, int changed) {
        composer.S(-400490754);
        // A single slot: 2 means composer.f(modifier) returned false, so together with
        // composer.x() the body is skipped.
        if ((((changed & 6) == 0 ? (composer.f(modifier) ? 4 : 2) | changed : changed) & 3) == 2 && composer.x()) {
            composer.L();
        } else {
            String loadingLabel = h1.j_2.H(R.string.loading, composer);
            n.J_2 transition = n.e_2.o("playerLoading", composer, 0);
            composer.Q(-1796408522);
            // LabelSemantics(loadingLabel, 2) is rebuilt when the resolved string changes, for
            // example after a locale change, and is applied through y0.k_2.a(modifier, false,
            // semantics).
            boolean labelChanged = composer.f(loadingLabel);
            Object cached = composer.G();
            if (labelChanged || cached == H.m_2.a) {
                cached = new LabelSemantics(loadingLabel, 2);
                composer.a0(cached);
            }
            Function1 semantics = (Function1) cached;
            composer.p(false);
            T.l_2 semanticModifier = y0.k_2.a(modifier, false, semantics);
            T.c_2 centerVertically = T.a_2.u;
            // s.i_2.g(7) supplies the row's spacing; 54 is passed as changed.
            s.L_2 rowPolicy = s.K_2.a(s.i_2.g(7), centerVertically, composer, 54);
            int hash = composer.P_3;
            o0_2 locals = composer.m();
            T.l_2 materialized = T.m_2.d(composer, semanticModifier);
            s0.n_2 nodeFactory = s0.i_2.b;
            composer.U();
            if (composer.O) {
                composer.l(nodeFactory);
            } else {
                composer.d0();
            }
            H.d_2.T(composer, s0.i_2.e, rowPolicy);
            H.d_2.T(composer, s0.i_2.d, locals);
            s0.h_2 setHash = s0.i_2.f;
            if (composer.O || !Intrinsics.areEqual(composer.G(), hash)) {
                A.k_2.s(hash, composer, hash, setHash);
            }
            H.d_2.T(composer, s0.i_2.c, materialized);
            composer.Q(-1746612305);
            // The three dots share one transition. They differ only in the second value given to
            // k0_2 (0, 130 and 260 for dot = 0, 1, 2) and in the label A.k_2.h("dot", dot).
            for (int dot = 0; dot < 3; dot++) {
                K3.a_2 easing = n.A_2.b;
                // The alpha value runs between 0.2F and 1.0F, so no dot ever disappears
                // completely.
                n.G_2 alpha = n.e_2.f(transition, 0.2F, 1.0F, n.e_2.n(new k0_2(380, dot * 130, easing), 2, 4),
                        A.k_2.h("dot", dot), composer, 0);
                T.l_2 dotModifier = a.a_2.i(androidx.compose.foundation.layout.d_2.e(T.i_2.a, 9), y.e_2.a);
                long white = a0.t_2.c;
                // alpha.n is read on every pass and passed with white to a0.t_2.b, the same call
                // used elsewhere with fixed 0.38F and 0.6F values.
                s.n_2.a(androidx.compose.foundation.a_2.b(dotModifier,
                        a0.t_2.b(((Number) alpha.n.getValue()).floatValue(), white), a0.o_2.a_3), composer, 0);
            }
            composer.p(false);
            composer.p(true);
        }
        u0 scope = composer.r();
        if (scope != null) {
            scope.d = new SingleArgRestart(modifier, changed, 4);
        }
    }

    /**
     * A 52-tall row with 4 passed to a_2.i, holding only the back button.
     */
    public static final void BackTopBar(Function0 onBack, H.q_2 composer, int changed) {
        composer.S(1989575962);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composer.h(onBack) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((dirty & 3) == 2 && composer.x()) {
            composer.L();
        } else {
            T.l_2 barModifier = androidx.compose.foundation.layout.a_2.i(androidx.compose.foundation.layout.d_2.b(
                    androidx.compose.foundation.layout.d_2.a, 52), 4, 0.0F, 2);
            T.c_2 centerVertically = T.a_2.u;
            s.L_2 rowPolicy = s.K_2.a(s.i_2.a, centerVertically, composer, 48);
            int hash = composer.P_3;
            o0_2 locals = composer.m();
            T.l_2 materialized = T.m_2.d(composer, barModifier);
            s0.n_2 nodeFactory = s0.i_2.b;
            composer.U();
            if (composer.O) {
                composer.l(nodeFactory);
            } else {
                composer.d0();
            }
            H.d_2.T(composer, s0.i_2.e, rowPolicy);
            H.d_2.T(composer, s0.i_2.d, locals);
            s0.h_2 setHash = s0.i_2.f;
            if (composer.O || !Intrinsics.areEqual(composer.G(), hash)) {
                A.k_2.s(hash, composer, hash, setHash);
            }
            H.d_2.T(composer, s0.i_2.c, materialized);
            // dirty << 6 & 0x380 moves onBack's slot (0x6) into OverlayIconButton's onClick slot
            // (0x180). A value of 4 becomes 256, and 6 settles iconRes because the icon is fixed.
            OverlayIconButton(R.drawable.ic_back, h1.j_2.H(R.string.player_back, composer), onBack, composer, dirty << 6 & 0x380 | 6);
            composer.p(true);
        }
        u0 scope = composer.r();
        if (scope != null) {
            scope.d = new SingleArgRestart(onBack, changed, 3);
        }
    }

    /**
     * Shows a dialog through i4.a_2.a with onDismiss as its dismiss handler. The body is
     * PlayerDialogContent built from the theme colours, the dialog state, the UI state and the
     * confirm and select callbacks.
     */
    public static final void PlayerDialog(PlayerDialogState dialog, PlayerUiState state, Function1 onConfirm,
            Function1 onSelect, Function0 onDismiss, H.q_2 composer, int changed) {
        composer.S(549177827);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composer.f(dialog) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.h(state) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.h(onConfirm) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composer.h(onSelect) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= composer.h(onDismiss) ? 16384 : 8192;
        }
        // Five slots; 9362 is the all-false pattern 2 + 16 + 128 + 1024 + 8192.
        if ((dirty & 0x2493) == 9362 && composer.x()) {
            composer.L();
        } else {
            AppColors colors = (AppColors) composer.k(AppThemeKt.LocalAppColors);
            // dirty >> 12 & 0xe moves onDismiss's slot (0x6000) down to slot 0, matching its
            // position as the first argument; 0x180 settles the content slot.
            i4.a_2.a(onDismiss, null, P.g_2.b(809428858, new PlayerDialogContent(colors, dialog, state, onConfirm, onSelect),
                    composer), composer, dirty >> 12 & 0xe | 0x180, 2);
        }
        u0 scope = composer.r();
        if (scope != null) {
            scope.d = new PlayerDialogRestart(dialog, state, onConfirm, onSelect, onDismiss, changed);
        }
    }

    /**
     * Resolves context and configuration, builds the player and ad state, installs the lifecycle
     * binder and effects, sizes the video area, and passes everything to PlayerContent. It then
     * layers the optional dialog and the unlock dialog.
     */
    public static final void PlayerScreen(VideoItem item, AppContainer graph, String notice, boolean expanded,
            PlayerUiState state, PlayerActions actions, H.q_2 composer, int changed) {
        // graph and state are checked for null before any composer call, so a null here throws
        // before the screen emits anything.
        Intrinsics.checkNotNullParameter(graph, "graph");
        Intrinsics.checkNotNullParameter(state, "state");
        composer.S(1972167619);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composer.f(item) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.h(graph) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.f(notice) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composer.g(expanded) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= composer.h(state) ? 16384 : 8192;
        }
        int flags = (0x30000 & changed) == 0 ? dirty | (composer.f(actions) ? 131072 : 65536) : dirty;
        if ((flags & 0x12493) == 74898 && composer.x()) {
            composer.L();
        } else {
            AppColors colors = (AppColors) composer.k(AppThemeKt.LocalAppColors);
            W0_2 localContext = new W0_2(AndroidCompositionLocals_androidKt.getLocalContext());
            Context context = (Context) composer.k(localContext);
            Configuration configuration = (Configuration) composer.k(AndroidCompositionLocals_androidKt.getLocalConfiguration());
            // Landscape only when width is strictly greater than height in dp; a square
            // configuration counts as portrait.
            int landscape = configuration.screenWidthDp > configuration.screenHeightDp ? 1 : 0;
            composer.Q(-929113893);
            Object ratioCached = composer.G();
            H.Y_2 empty = H.m_2.a;
            // The aspect ratio holder starts at 1.7777778F (16 divided by 9) and has no key, so it
            // survives a change of play URL. PlayerStateListener receives it and can update it.
            if (ratioCached == empty) {
                ratioCached = H.d_2.K(1.7777778F);
                composer.a0(ratioCached);
            }
            H.g0_2 aspectRatio = (H.g0_2) ratioCached;
            composer.p(false);
            String playurl = item.getPlayurl();
            composer.Q(-929109013);
            // playingState is reset to false whenever composer.f(playurl) reports a new URL, as
            // are the error holder and the listener below.
            boolean playingKeyChanged = composer.f(playurl);
            Object playingCached = composer.G();
            H.Y_2 policy = H.Y_2.p;
            if (playingKeyChanged || playingCached == empty) {
                playingCached = H.d_2.M(Boolean.FALSE, policy);
                composer.a0(playingCached);
            }
            d0_2 playingState = (d0_2) playingCached;
            composer.p(false);
            Boolean trueValue = Boolean.TRUE;
            Boolean access = state.accessGranted;
            // accessGranted has three states used later: TRUE means granted, null means still
            // pending (accessPending = 1), and any other value is a refusal that can show
            // UnlockDialog.
            boolean granted = Intrinsics.areEqual(access, trueValue);
            int accessPending = access == null ? 1 : 0;
            String errorKey = item.getPlayurl();
            composer.Q(-929103277);
            boolean errorKeyChanged = composer.f(errorKey);
            Object errorCached = composer.G();
            if (errorKeyChanged || errorCached == empty) {
                errorCached = H.d_2.M(null, policy);
                composer.a0(errorCached);
            }
            d0_2 errorState = (d0_2) errorCached;
            composer.p(false);
            String listenerKey = item.getPlayurl();
            composer.Q(-929100308);
            boolean listenerKeyChanged = composer.f(listenerKey);
            Object listenerCached = composer.G();
            if (listenerKeyChanged || listenerCached == empty) {
                // The listener shares aspectRatio, playingState and errorState, so player events
                // reach the same holders that feed the overlay and PlayerContent.
                listenerCached = new PlayerStateListener(aspectRatio, playingState, errorState);
                composer.a0(listenerCached);
            }
            PlayerStateListener listener = (PlayerStateListener) listenerCached;
            composer.p(false);
            AppRepository repository = graph.repository;
            V0_2 releaseState = f3.i_2.L(repository.appRelease, composer);
            int forceUpdate;
            // A force update needs both the force flag and a versionCode above 10005. For example,
            // a forced release with 10006 sets forceUpdate, while one with 10005 does not.
            if (((AppRelease) releaseState.getValue()).getForce()
                    && ((AppRelease) releaseState.getValue()).getVersionCode() > 10005) {
                forceUpdate = 1;
            } else {
                forceUpdate = 0;
            }
            d0_2 adState = f3.i_2.L(repository.playerAd, composer);
            PlayerAd splashAd = (PlayerAd) adState.getValue();
            // The splash ad is dropped when ads are disabled or the splash image string is empty;
            // banner eligibility is decided separately below.
            if (!splashAd.getEnabled() || splashAd.getSplashImage().length() <= 0) {
                splashAd = null;
            }
            // Countdown state is keyed on the play URL and the ad's countdown seconds, so a new
            // video or a new countdown length gets a fresh value from StateInitializer(adState,
            // 11).
            Object[] countdownKeys = {item.getPlayurl(), ((PlayerAd) adState.getValue()).getCountdownSeconds()};
            composer.Q(-929065205);
            boolean adChanged = composer.f(adState);
            Object countdownInit = composer.G();
            if (adChanged || countdownInit == empty) {
                countdownInit = new StateInitializer(adState, 11);
                composer.a0(countdownInit);
            }
            Function0 countdownFactory = (Function0) countdownInit;
            composer.p(false);
            V0_2 adValue = adState;
            h0_2 countdown = (h0_2) android.support.v4.media.session.b_2.Q(countdownKeys, null, countdownFactory, composer,
                    0, 6);
            Object[] skipKeys = {item.getPlayurl()};
            composer.Q(-929062092);
            Object skipInit = composer.G();
            // The skipped flag's factory, ProviderFactory(10), captures nothing from this call, so
            // it is cached once; the flag itself is still keyed on the play URL.
            if (skipInit == empty) {
                skipInit = new ProviderFactory(10);
                composer.a0(skipInit);
            }
            Function0 skipFactory = (Function0) skipInit;
            composer.p(false);
            d0_2 adSkipped = (d0_2) android.support.v4.media.session.b_2.Q(skipKeys, null, skipFactory, composer, 3072, 6);
            Object[] shownKeys = {item.getPlayurl()};
            composer.Q(-929058036);
            boolean graphChanged = composer.h(graph);
            Object shownInit = composer.G();
            if (graphChanged || shownInit == empty) {
                // The shown-this-session factory captures graph, so it is rebuilt when
                // composer.h(graph) reports a new container.
                shownInit = new ContainerStateFactory(graph, 2);
                composer.a0(shownInit);
            }
            Function0 shownFactory = (Function0) shownInit;
            composer.p(false);
            V0_2 adShown = (d0_2) android.support.v4.media.session.b_2.Q(shownKeys, null, shownFactory, composer, 0, 6);
            boolean showSplash;
            // The splash shows only if there is a splash ad, access is granted, no force update
            // applies and the ad was not skipped. In addition, the ad must not be once-per-session
            // or must not have been shown yet. With oncePerSession true and adShown true,
            // showSplash is false.
            if (splashAd != null && granted && forceUpdate == 0 && !(Boolean) adSkipped.getValue()
                    && (!((PlayerAd) adValue.getValue()).getOncePerSession() || !(Boolean) adShown.getValue())) {
                showSplash = true;
            } else {
                showSplash = false;
            }
            // The effect restarts when the URL, the countdown length, showSplash or the lifecycle
            // owner changes; the SplashAdEffect instance itself is also rebuilt when graph,
            // countdown or adSkipped change.
            Object[] splashKeys = new Object[4];
            H.r0_2 localLifecycleOwner = l1.f_2.a;
            androidx.lifecycle.t_2 lifecycleOwner = (androidx.lifecycle.t_2) composer.k(localLifecycleOwner);
            splashKeys[0] = item.getPlayurl();
            splashKeys[1] = ((PlayerAd) adValue.getValue()).getCountdownSeconds();
            splashKeys[2] = showSplash;
            splashKeys[3] = lifecycleOwner;
            composer.Q(-929047851);
            boolean splashChanged = composer.g(showSplash) | composer.h(lifecycleOwner) | composer.h(graph)
                    | composer.f(countdown) | composer.f(adSkipped);
            Object splashCached = composer.G();
            if (splashChanged || splashCached == empty) {
                SplashAdEffect effect = new SplashAdEffect(showSplash, lifecycleOwner, graph, countdown, adSkipped, null);
                composer.a0(effect);
                splashCached = effect;
            }
            Function2 splashEffect = (Function2) splashCached;
            composer.p(false);
            H.d_2.i(splashKeys, splashEffect, composer);
            boolean playWhenReady;
            // Playback is requested only when the splash is not showing, so the video waits for
            // the splash to end even after access is granted.
            if (granted && forceUpdate == 0 && !showSplash) {
                playWhenReady = true;
            } else {
                playWhenReady = false;
            }
            int shifted = flags >> 3;
            // playerFlags moves graph's slot (0x70 >> 3 = 0xe) to slot 0 and item's slot (0xe << 3
            // = 0x70) to slot 1 for the item test in binderChanged.
            int playerFlags = shifted & 0xe | flags << 3 & 0x70;
            Intrinsics.checkNotNullParameter(listener, "listener");
            Function0 onStarted = actions.onStarted;
            Intrinsics.checkNotNullParameter(onStarted, "onStarted");
            composer.Q(-1952796230);
            androidx.lifecycle.t_2 playerLifecycleOwner = (androidx.lifecycle.t_2) composer.k(localLifecycleOwner);
            Context playerContext = (Context) composer.k(localContext);
            Object scopeCached = composer.G();
            // The coroutine scope from H.d_2.A is stored once inside H.z_2 and read back through
            // its k field on later runs.
            if (scopeCached == empty) {
                CoroutineScope createdScope = H.d_2.A(composer);
                H.z_2 scopeHolder = new H.z_2(createdScope);
                composer.a0(scopeHolder);
                scopeCached = scopeHolder;
            }
            CoroutineScope playerScope = ((H.z_2) scopeCached).k;
            // The binder receives these H.d_2.P holders, not the raw listener, onStarted and
            // playWhenReady values.
            d0_2 listenerState = H.d_2.P(listener, composer);
            d0_2 onStartedState = H.d_2.P(onStarted, composer);
            d0_2 playWhenReadyState = H.d_2.P(playWhenReady, composer);
            String playerKey = item.getPlayurl();
            composer.Q(465711678);
            boolean playerKeyChanged = composer.f(playerKey);
            Object playerCached = composer.G();
            // Player, saved position (starting at 0), loading (starting true) and completed
            // (starting false) are keyed on the play URL, so a new URL starts from these initial
            // values.
            if (playerKeyChanged || playerCached == empty) {
                playerCached = H.d_2.M(null, policy);
                composer.a0(playerCached);
            }
            d0_2 playerState = (d0_2) playerCached;
            composer.p(false);
            String positionKey = item.getPlayurl();
            composer.Q(465714227);
            boolean positionKeyChanged = composer.f(positionKey);
            Object positionCached = composer.G();
            if (positionKeyChanged || positionCached == empty) {
                positionCached = new i0_2(0L);
                composer.a0(positionCached);
            }
            i0_2 savedPosition = (i0_2) positionCached;
            composer.p(false);
            String loadingKey = item.getPlayurl();
            composer.Q(465716498);
            boolean loadingKeyChanged = composer.f(loadingKey);
            Object loadingCached = composer.G();
            if (loadingKeyChanged || loadingCached == empty) {
                loadingCached = H.d_2.M(trueValue, policy);
                composer.a0(loadingCached);
            }
            d0_2 loadingState = (d0_2) loadingCached;
            composer.p(false);
            String completedKey = item.getPlayurl();
            composer.Q(465718675);
            boolean completedKeyChanged = composer.f(completedKey);
            Object completedCached = composer.G();
            if (completedKeyChanged || completedCached == empty) {
                completedCached = H.d_2.M(Boolean.FALSE, policy);
                composer.a0(completedCached);
            }
            d0_2 completedState = (d0_2) completedCached;
            composer.p(false);
            String lifecycleKey = item.getPlayurl();
            composer.Q(465724375);
            // Non-short-circuit | calls every composer check each time. The binder is rebuilt when
            // any holder, the graph, the item, the scope, the lifecycle owner or the context
            // reports a change.
            boolean binderChanged = composer.f(playerState) | composer.f(savedPosition) | composer.f(playWhenReadyState)
                    | composer.f(loadingState) | composer.h(graph)
                    | ((playerFlags & 0x70 ^ 0x30) > 32 && composer.f(item) || (playerFlags & 0x30) == 32)
                    | composer.h(playerScope) | composer.f(completedState)
                    | composer.h(playerLifecycleOwner) | composer.h(playerContext) | composer.f(listenerState)
                    | composer.f(onStartedState);
            Object binderCached = composer.G();
            d0_2 loading;
            if (!binderChanged && binderCached != empty) {
                loading = loadingState;
            } else {
                PlayerLifecycleBinder binder = new PlayerLifecycleBinder(playerLifecycleOwner, playerContext, playerScope,
                        playerState, graph, item, completedState, savedPosition, listenerState, onStartedState,
                        playWhenReadyState, loading = loadingState);
                composer.a0(binder);
                binderCached = binder;
            }
            Function1 lifecycleCallback = (Function1) binderCached;
            composer.p(false);
            // The binder is registered with the lifecycle owner and keyed on the play URL through
            // H.d_2.d.
            H.d_2.d(playerLifecycleOwner, lifecycleKey, lifecycleCallback, composer);
            ExoPlayer currentPlayer = (ExoPlayer) playerState.getValue();
            Boolean playWhenReadyKey = playWhenReady;
            composer.Q(465812606);
            boolean readyChanged = composer.f(playerState) | composer.g(playWhenReady) | composer.f(loading);
            Object readyCached = composer.G();
            if (readyChanged || readyCached == empty) {
                // PlayWhenReadyEffect captures playerState, playWhenReady and the loading holder,
                // and is keyed on the current player and playWhenReady via H.d_2.g.
                readyCached = new PlayWhenReadyEffect(playerState, playWhenReady, loading, null);
                composer.a0(readyCached);
            }
            Function2 readyEffect = (Function2) readyCached;
            composer.p(false);
            H.d_2.g(currentPlayer, playWhenReadyKey, readyEffect, composer);
            ExoPlayer exoPlayer = (ExoPlayer) playerState.getValue();
            // Closes the group opened by Q(-1952796230), which wraps the whole player setup from
            // the null checks to here.
            composer.p(false);
            Float playbackSpeed = state.playbackSpeed;
            composer.Q(-929031324);
            boolean speedChanged = composer.h(exoPlayer) | composer.h(state);
            Object speedCached = composer.G();
            if (speedChanged || speedCached == empty) {
                // SpeedEffect is keyed on the player and state.playbackSpeed, so a speed change or
                // a new player instance restarts it.
                speedCached = new SpeedEffect(exoPlayer, state, null);
                composer.a0(speedCached);
            }
            Function2 speedEffect = (Function2) speedCached;
            composer.p(false);
            H.d_2.g(exoPlayer, playbackSpeed, speedEffect, composer);
            d0_2 actionsState = H.d_2.P(actions, composer);
            composer.Q(-929021988);
            boolean actionsChanged = composer.h(exoPlayer) | composer.f(actionsState);
            Object actionsCached = composer.G();
            if (actionsChanged || actionsCached == empty) {
                // PlayerActionsEffect gets the actions holder, so it sees the latest actions
                // without being rebuilt for each new PlayerActions instance.
                actionsCached = new PlayerActionsEffect(exoPlayer, actionsState, null);
                composer.a0(actionsCached);
            }
            Function2 actionsEffect = (Function2) actionsCached;
            composer.p(false);
            H.d_2.f(composer, actionsEffect, exoPlayer);
            // The auto-hide effect restarts on user interaction, panel or menu changes, or a
            // play/pause change. Calling getClass() on the stored Boolean throws
            // NullPointerException if playingState holds null.
            Object[] hideKeys = new Object[4];
            hideKeys[0] = state.interactionKey;
            hideKeys[1] = state.panelKey;
            hideKeys[2] = state.menuKey;
            (hideKeys[3] = (Boolean) playingState.getValue()).getClass();
            composer.Q(-929011745);
            // (flags & 0x70000) == 131072 is the actions slot reporting a change, checked
            // alongside state and playingState.
            boolean hideChanged = composer.h(state) | composer.f(playingState) | (flags & 0x70000) == 131072;
            Object hideCached = composer.G();
            if (hideChanged || hideCached == empty) {
                hideCached = new AutoHideEffect(state, actions, playingState, null);
                composer.a0(hideCached);
            }
            Function2 hideEffect = (Function2) hideCached;
            composer.p(false);
            H.d_2.i(hideKeys, hideEffect, composer);
            PlayerAd currentAd = (PlayerAd) adValue.getValue();
            // The banner needs ads enabled and a non-empty banner image; it is chosen
            // independently of the splash, so both can be eligible at once.
            PlayerAd bannerAd = currentAd.getEnabled() && currentAd.getBannerImage().length() > 0 ? currentAd : null;
            boolean fillScreen;
            // The layout fills the screen in landscape, when expanded, or while the splash shows;
            // only portrait, not expanded and no splash gives false.
            if (landscape == 0 && !expanded && !showSplash) {
                fillScreen = false;
            } else {
                fillScreen = true;
            }
            float screenWidth = configuration.screenWidthDp;
            float screenHeight = configuration.screenHeightDp;
            // Height is the screen width divided by the aspect ratio clamped to 0.4..2.4, then
            // capped at the screen height. With a width of 360 and 16/9 it is 202.5. A ratio of
            // 0.3 is clamped to 0.4, giving 900, which is capped at a screen height of, say, 780.
            float videoHeight = screenWidth / RangesKt.coerceIn(aspectRatio.j(), 0.4F, 2.4F);
            L0.e_2 height = new L0.e_2(videoHeight);
            L0.e_2 maxHeight = new L0.e_2(screenHeight);
            if (height.compareTo(maxHeight) > 0) {
                height = maxHeight;
            }
            t0_2 sheetState = f3.a_2.E(composer);
            composer.Q(-928989260);
            boolean sheetChanged = composer.f(sheetState);
            Object dragCached = composer.G();
            if (sheetChanged || dragCached == empty) {
                // DragCallback(sheetState, 0) is rebuilt whenever composer.f(sheetState) reports a
                // new sheet state, and h1.j_2.F turns it into the draggable state.
                dragCached = new DragCallback(sheetState, 0);
                composer.a0(dragCached);
            }
            Function1 onDrag = (Function1) dragCached;
            composer.p(false);
            p.u0 draggableState = h1.j_2.F(onDrag, composer, 0);
            Object contentScopeCached = composer.G();
            if (contentScopeCached == empty) {
                CoroutineScope createdScope = H.d_2.A(composer);
                H.z_2 scopeHolder = new H.z_2(createdScope);
                composer.a0(scopeHolder);
                contentScopeCached = scopeHolder;
            }
            CoroutineScope contentScope = ((H.z_2) contentScopeCached).k;
            L0.b_2 density = (L0.b_2) composer.k(e0_2.f);
            float videoHeightDp = height.k;
            // The dp height is converted to whole pixels with density.g. The offset holder built
            // from IndexedCallback(sheetState, videoHeightPx, 0) is recreated whenever that pixel
            // value changes.
            int videoHeightPx = density.g(videoHeightDp);
            composer.Q(-928983425);
            boolean heightChanged = composer.d(videoHeightPx);
            Object offsetCached = composer.G();
            if (heightChanged || offsetCached == empty) {
                offsetCached = H.d_2.F(new IndexedCallback(sheetState, videoHeightPx, 0));
                composer.a0(offsetCached);
            }
            V0_2 sheetOffset = (V0_2) offsetCached;
            composer.p(false);
            // The fraction shrinks as the video gets taller and never exceeds 0.45. With a height
            // of 202.5 it is 150 / 202.5 ≈ 0.74, capped to 0.45; with 400 it is 0.375.
            float panelFraction = Math.min(MaxPanelWidth / videoHeightDp, 0.45F);
            // Every derived value (layout flags, sizes, ads, player, holders and scopes) is passed
            // into PlayerContent under P.g_2.b with key -946886759; 3072 is the callee's changed
            // value.
            h1.d_2.e(a.a_2.j(androidx.compose.foundation.a_2.b(androidx.compose.foundation.layout.d_2.b,
                    colors.background, a0.o_2.a_3)), null, false,
                    P.g_2.b(-946886759,
                    new PlayerContent(fillScreen, panelFraction, videoHeightDp, sheetState, actions, state, sheetOffset,
                    bannerAd, item, context, colors, exoPlayer, draggableState, playWhenReady, contentScope, showSplash,
                    expanded, splashAd, playingState, errorState, countdown), composer), composer, 3072);
            composer.Q(-928676916);
            PlayerDialogState dialog = state.dialog;
            if (dialog != null) {
                Function1 onSelect = actions.onDialogSelect;
                Function0 onDismiss = actions.onDialogDismiss;
                // flags >> 9 & 0x70 moves only the state slot (0x6000 >> 9 = 0x30) into
                // PlayerDialog's second slot; the other slots are left for PlayerDialog to check.
                PlayerDialog(dialog, state, actions.onDialogConfirm, onSelect, onDismiss, composer, flags >> 9 & 0x70);
            }
            composer.p(false);
            // The unlock dialog appears only once access is decided and refused, and not while
            // expanded or under a forced update. shifted & 0x7e forwards the graph and notice
            // slots.
            if (accessPending == 0 && !granted && !expanded && forceUpdate == 0) {
                UiHelpersKt.UnlockDialog(graph, notice, actions.onAccessAction, actions.onBack, composer, shifted & 0x7e);
            }
        }
        u0 scope = composer.r();
        if (scope != null) {
            scope.d = new PlayerScreenRestart(item, graph, notice, expanded, state, actions, changed);
        }
    }

    /**
     * Draws the slider track at Dimens.trackHeight across the full width, with an active colour up
     * to the current value's fraction and an inactive colour after it.
     */
    public static final void SliderTrack(j0_2 sliderState, boolean enabled, H.q_2 composer, int changed) {
        composer.S(977422099);
        int dirty;
        if ((changed & 6) == 0) {
            // Bit 8 of changed selects composer.h over composer.f for sliderState before the slot
            // is filled.
            dirty = (((changed & 8) == 0 ? composer.f(sliderState) : composer.h(sliderState)) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((((changed & 0x30) == 0 ? dirty | (composer.g(enabled) ? 32 : 16) : dirty) & 0x13) == 18 && composer.x()) {
            composer.L();
        } else {
            composer.Q(-849676668);
            // Enabled tracks use the theme accent; disabled ones use a0.t_2.b(0.38F, a0.t_2.c).
            // The inactive part uses 0.33F or 0.12F with the same a0.t_2.c value.
            long activeColor = enabled ? ((AppColors) composer.k(AppThemeKt.LocalAppColors)).accent
                    : a0.t_2.b(0.38F, a0.t_2.c);
            composer.p(false);
            long inactiveColor = a0.t_2.b(enabled ? 0.33F : 0.12F, a0.t_2.c);
            ClosedFloatingPointRange<Float> range = sliderState.c;
            // The value's position within sliderState.c is normalised and clamped to 0..1. For
            // example, a range of 0 to 120000 with value 30000 gives 0.25.
            float fraction = RangesKt.coerceIn((sliderState.d.j() - range.getStart()) / (range.getEndInclusive() - range.getStart()), 0.0F, 1.0F);
            float touchTarget = Dimens.touchTarget;
            T.l_2 trackModifier = androidx.compose.foundation.layout.d_2.b(androidx.compose.foundation.layout.d_2.a,
                    Dimens.trackHeight);
            composer.Q(-849659604);
            // TrackDrawer captures the two colours and the fraction, so it is rebuilt only when
            // one of them changes, not for every slider update.
            boolean drawChanged = composer.e(inactiveColor) | composer.e(activeColor) | composer.c(fraction);
            Object cached = composer.G();
            if (drawChanged || cached == H.m_2.a) {
                cached = new TrackDrawer(inactiveColor, activeColor, fraction);
                composer.a0(cached);
            }
            Function1 onDraw = (Function1) cached;
            composer.p(false);
            f3.i_2.a(trackModifier, onDraw, composer, 6);
        }
        u0 scope = composer.r();
        if (scope != null) {
            scope.d = new RestartCallback(sliderState, enabled, changed);
        }
    }

    /**
     * A full-width clickable box of height Dimens.touchTarget with centred text, coloured accent
     * when selected and textPrimary otherwise.
     */
    public static final void SelectableText(String text, boolean selected, Function0 onClick, H.q_2 composer, int changed) {
        composer.S(-1221696307);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composer.f(text) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.g(selected) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.h(onClick) ? 256 : 128;
        }
        if ((dirty & 0x93) == 146 && composer.x()) {
            composer.L();
        } else {
            AppColors colors = (AppColors) composer.k(AppThemeKt.LocalAppColors);
            T.l_2 boxModifier = f3.a_2.m(androidx.compose.foundation.layout.d_2.b(androidx.compose.foundation.layout.d_2.a,
                    Dimens.touchTarget), onClick);
            q0.C_2 boxPolicy = s.n_2.e(T.a_2.o, false);
            int hash = composer.P_3;
            o0_2 locals = composer.m();
            T.l_2 materialized = T.m_2.d(composer, boxModifier);
            s0.n_2 nodeFactory = s0.i_2.b;
            composer.U();
            if (composer.O) {
                composer.l(nodeFactory);
            } else {
                composer.d0();
            }
            H.d_2.T(composer, s0.i_2.e, boxPolicy);
            H.d_2.T(composer, s0.i_2.d, locals);
            s0.h_2 setHash = s0.i_2.f;
            if (composer.O || !Intrinsics.areEqual(composer.G(), hash)) {
                A.k_2.s(hash, composer, hash, setHash);
            }
            H.d_2.T(composer, s0.i_2.c, materialized);
            long textColor = selected ? colors.accent : colors.textPrimary;
            A0.F_2 bodyStyle = ((q0_2) composer.k(r0_2.a)).j;
            // dirty & 0xe forwards the text slot. A K0.f_2(3) value and the body style are passed
            // to p0.b with 65018 as the last argument.
            p0.b(text, null, textColor, 0L, null, null, null, 0L, null, new K0.f_2(3), 0L, 0, false, 0, 0, null, bodyStyle,
                    composer, dirty & 0xe, 0, 65018);
            composer.p(true);
        }
        u0 scope = composer.r();
        if (scope != null) {
            scope.d = new TextButtonRestart(text, selected, onClick, changed, 1);
        }
    }

    /**
     * Unboxes the holder's value; a null value throws NullPointerException during unboxing.
     */
    public static final boolean readBoolean(V0_2 state) {
        return (Boolean) state.getValue();
    }

    /**
     * Truncates to whole seconds, clamps negatives to zero and prints minutes:seconds with no hour
     * part. 59999 gives "00:59", 3723000 gives "62:03" and -5000 gives "00:00".
     */
    public static final String formatDuration(long millis) {
        Object[] parts = new Object[2];
        long seconds = RangesKt.coerceAtLeast(millis / 1000, 0L);
        long secondsPerMinute = 60;
        parts[0] = seconds / secondsPerMinute;
        parts[1] = seconds % secondsPerMinute;
        // String.format uses the default locale; Arrays.copyOf hands over the two parts as the
        // varargs array.
        return String.format("%02d:%02d", Arrays.copyOf(parts, 2));
    }
}

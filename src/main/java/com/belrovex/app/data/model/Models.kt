package com.belrovex.app.data.model

/** One video of the feed, the shorts pager or the player. All fields are non-null; "" is absent. */
data class VideoItem(
    val id: String,
    val title: String,
    val thumb: String,
    val playurl: String,
    val description: String,
    val episode: String,
    val categoryId: String,
    val format: String,
    val isShort: Boolean,
)

/** The latest published APK. [NONE] fails every update check. */
data class AppRelease(
    val versionCode: Int,
    val apkUrl: String,
    /** Hex SHA-256 of the APK; null never matches a file. */
    val sha256: String?,
    val force: Boolean,
) {
    /**
     * NONE is AppRepository.appRelease's value until a release is fetched.
     */
    companion object {
        /**
         * Makes NONE a static field, so Java reads AppRelease.NONE without going through
         * Companion.
         */
        @JvmField
        val NONE = AppRelease(0, "", null, false)
    }
}

/** A channel tab; [count] is -1 when unknown. */
data class CategoryEntry(val id: String, val title: String, val slot: String, val count: Int)

/** Server-side membership state: [serverTime] in epoch ms, [openedAt] and [expiresAt] in epoch s. */
data class MembershipStatus(val serverTime: Long, val shareCount: Int, val openedAt: Long?, val expiresAt: Long?)

/** Splash and banner ads of the player; "" means absent. */
data class PlayerAd(
    val enabled: Boolean,
    val promotionOnly: Boolean,
    val countdownSeconds: Int,
    val oncePerSession: Boolean,
    val splashImage: String,
    val splashLink: String,
    val bannerImage: String,
    val bannerLink: String,
    val feedBannerEvery: Int,
)

/** A promotion slot: placement is carousel, channel, banner or navigation. */
data class Promotion(
    val id: String,
    val title: String,
    val placement: String,
    val image: String,
    val link: String,
    val layout: String,
)

/** Rules for share-to-unlock and share-based membership. */
data class WatchPolicy(
    val enabled: Boolean,
    val freeWatchCount: Int,
    val requiredShareCount: Int,
    val unlockExplanation: String,
    val shareInstruction: String,
    val memberExplanation: String,
    val memberRequiredShares: Int,
    val memberDurationHours: Int,
    val shareMinimumSeconds: Int,
)

/** One content block of an announcement: a text, and a link when tapping it opens one. */
data class AnnouncementBlock(val text: String, val link: String)

/** An in-app notice. With no blocks and a non-blank link, tapping it opens the link. */
data class Announcement(
    val title: String,
    val body: String,
    val image: String,
    val link: String,
    val blocks: List<AnnouncementBlock>,
)

/** A server-provided share text for a scope ("all" is the fallback). */
data class ShareTemplate(val scope: String?, val title: String, val description: String)

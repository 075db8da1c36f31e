package app.presenter

import com.belrovex.app.data.model.AppRelease

/** The update screen: app version, download progress, the release on offer and whether it is forced. */
data class ScreenState(
    val appVersion: String,
    val downloadPercent: Int,
    val downloadedKb: Int,
    val availableRelease: AppRelease?,
    val forceUpdate: Boolean,
)

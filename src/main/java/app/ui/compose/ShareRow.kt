package app.ui.compose

/**
 * Share and unlock progress. Times are epoch seconds; [start]..[end] is the membership window.
 * [pendingShareId] is set while a share is out or being saved, [returnedAt] once the user is back.
 */
data class ShareRow(
    val start: Long? = null,
    val end: Long? = null,
    val memberShares: Int = 0,
    val shares: Int = 0,
    val watched: Int = 0,
    val pendingShareId: String? = null,
    val returnedAt: Long = 0L,
    val shareInvalid: Boolean = false,
)

/*
 * Checks the pure share rules, without Android, using one fixed WatchPolicy and times in seconds.
 * Membership windows are tested for activity and share limits. Member shares build up until they
 * open a window of the policy's hours, and short shares count only while a row is locked.
 */
package app.share

import app.ui.compose.ShareRow
import app.ui.compose.applyShare
import app.ui.compose.availableShares
import app.ui.compose.canWatch
import app.ui.compose.isRowActive
import com.belrovex.app.data.model.WatchPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ShareRulesTest {
    /**
     * Positional values; below, enabled is toggled with copy, and the 48 shows up as a member
     * window of 48 hours.
     */
    private val policy = WatchPolicy(true, 3, 2, "", "", "", 3, 48, 5)
    /**
     * A member row whose window runs from 100 inclusive to 200 exclusive.
     */
    private val member = ShareRow(start = 100, end = 200, memberShares = 3)

    @Test fun rowActivityAndAvailableShares() {
        assertFalse(isRowActive(ShareRow(), 150))
        assertTrue(isRowActive(member, 100) && isRowActive(member, 199))
        assertFalse(isRowActive(member, 200) || isRowActive(member, 99))
        // With only start set, the row stays active for one day: at 0 and 86,399, but not at
        // 86,400.
        assertTrue(isRowActive(ShareRow(start = 0), 86_399) && !isRowActive(ShareRow(start = 0), 86_400))
        // An inactive row is clamped to the third argument: 5 gives 2 with a limit of 2, and -1
        // gives 0.
        assertEquals(2, availableShares(ShareRow(memberShares = 5), 0, 2))
        assertEquals(0, availableShares(ShareRow(memberShares = -1), 0, 2))
        assertEquals(3, availableShares(member, 150, 3))
        assertEquals(0, availableShares(member, 200, 3))
    }

    @Test fun memberSharesOpenWindowOfPolicyHours() {
        val two = applyShare(ShareRow(memberShares = 1), "member", 1000, policy)
        assertEquals(ShareRow(memberShares = 2), two)
        // The third share at time 1000 opens a window ending at 1000 + 172,800.
        assertEquals(ShareRow(start = 1000, end = 1000 + 48 * 3600, memberShares = 3), applyShare(two, "member", 1000, policy))
        // A share inside an open window leaves the row unchanged.
        assertEquals(member, applyShare(member, "member", 150, policy))
        // an expired window counts again from zero
        assertEquals(ShareRow(memberShares = 1), applyShare(member, "member", 300, policy))
    }

    @Test fun shortSharesCountOnlyWhenLocked() {
        val locked = ShareRow(watched = 3)
        // Watching is allowed when the policy is off, when watched is 2, or inside an active
        // window.
        assertTrue(canWatch(locked, 0, policy.copy(enabled = false)) && canWatch(locked.copy(watched = 2), 0, policy))
        assertTrue(canWatch(locked.copy(start = 100, end = 200), 150, policy))
        assertFalse(canWatch(locked, 0, policy))
        // A short share while the row can still watch is not counted.
        assertEquals(locked.copy(watched = 2), applyShare(locked.copy(watched = 2), "short", 0, policy))
        assertEquals(locked, applyShare(locked, "short", 0, policy.copy(enabled = false)))
        assertEquals(locked.copy(start = 100, end = 200), applyShare(locked.copy(start = 100, end = 200), "short", 150, policy))
        // A locked row counts the short share, and the next one clears the row back to its
        // defaults.
        assertEquals(locked.copy(shares = 1), applyShare(locked, "short", 0, policy))
        assertEquals(ShareRow(), applyShare(locked.copy(shares = 1), "short", 0, policy))
    }
}

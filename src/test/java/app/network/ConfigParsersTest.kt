/*
 * Checks ApiClient's JSON parsers. Valid fields are parsed, missing ones take defaults, and bad
 * entries or values are skipped or clamped. Malformed input, a wrong top-level type or a missing
 * required field gives ApiException with a fixed message. An out-of-range value fails a require
 * check with IllegalArgumentException.
 */
package app.network

import app.network.ApiClient.Companion.parseMembershipStatus
import app.network.ApiClient.Companion.parsePromotions
import app.network.ApiClient.Companion.parseWatchPolicy
import com.belrovex.app.data.model.MembershipStatus
import com.belrovex.app.data.model.PlayerAd
import com.belrovex.app.data.model.WatchPolicy
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test

/** parseCategories, parsePlayerAd, parseWatchPolicy, parsePromotions and parseMembershipStatus. */
class ConfigParsersTest {
    private val api = ApiClient()
    /**
     * Renders a failure as class name plus message, so one assertion checks both the exception
     * type and its text.
     */
    private fun msg(block: () -> Unit) = runCatching(block).exceptionOrNull()!!.let { "${it.javaClass.simpleName}: ${it.message}" }

    @Test fun categories() {
        val list = api.parseCategories("""[{"id":"a","title":"A","slot":"main","count":5}, {"id":"","title":"x"}, {"title":"x"},
            3, {"id":null,"title":"x"}, {"id":"b","count":"x"}, {"id":"c","title":null}, {"id":"d","count":"7"}]""")
        // Entries that are not objects or lack a non-empty string id are dropped. A missing or
        // null title becomes empty, a non-numeric count becomes -1, and "7" is read as 7.
        assertEquals("a:A:main:5 b:::-1 c:::-1 d:::7", list.joinToString(" ") { "${it.id}:${it.title}:${it.slot}:${it.count}" })
        assertEquals("ApiException: 分类解析失败", msg { api.parseCategories("{}") })
    }

    @Test fun playerAd() {
        assertEquals(PlayerAd(false, false, 5, false, "", "", "", "", 10), api.parsePlayerAd("{}"))
        val ad = api.parsePlayerAd("""{"enabled":true,"promotionOnly":true,"countdownSeconds":0,"oncePerSession":true,
            "splashImage":"http://h/s.png","splashLink":"https://h/l","bannerImage":"nope","bannerLink":null,"feedBannerEvery":3}""")
        // A countdown of 0 is raised to 1, and a non-URL image and a null link both become empty.
        assertEquals(PlayerAd(true, true, 1, true, "http://h/s.png", "https://h/l", "", "", 3), ad)
        assertEquals(60, api.parsePlayerAd("""{"countdownSeconds":99}""").countdownSeconds)
        assertEquals("ApiException: 播放配置解析失败", msg { api.parsePlayerAd("[]") })
    }

    @Test fun watchPolicy() {
        val full = """"enabled":true,"freeWatchCount":2,"requiredShareCount":4,"unlockExplanation":" u ","shareInstruction":"s",
            "memberExplanation":"m","memberRequiredShares":3,"memberDurationHours":1,"shareMinimumSeconds":300"""
        assertEquals(WatchPolicy(true, 2, 4, "u", "s", "m", 3, 1, 300), parseWatchPolicy("{$full}"))
        // With enabled false, missing fields take defaults: 3 shares, empty texts, 3 member
        // shares, 24 hours and 5 seconds.
        assertEquals(WatchPolicy(false, 1, 3, "", "", "", 3, 24, 5), parseWatchPolicy("""{"enabled":false,"freeWatchCount":1}"""))
        for (bad in listOf(""""freeWatchCount":0""", """"freeWatchCount":"2"""", """"requiredShareCount":101""", """"enabled":"true"""",
                """"memberDurationHours":0""", """"shareMinimumSeconds":301""", """"shareInstruction":"${" ".repeat(301)}"""", """"memberExplanation":1"""))
            // Each bad pair is appended after the full field list and must fail a require check,
            // for example a count of 0, a string "2" or 301 seconds.
            assertEquals(bad, "IllegalArgumentException: Failed requirement.", msg { parseWatchPolicy("{$full,$bad}") })
        assertEquals("ApiException: 观看规则解析失败", msg { parseWatchPolicy("""{"freeWatchCount":1}""") })
    }

    @Test fun promotions() {
        fun p(id: String, extra: String) = """{"id":"$id","title":"T","placement":"banner","image":"https://h/i","link":"https://h/l"$extra}"""
        val list = parsePromotions("""[${p("a", "")}, 1, ${p("b", ""","placement":"popup"""")}, ${p("c", ""","image":"x"""")},
            ${p("d", ""","layout":"list"""")}, ${p("e", ""","placement":"carousel","layout":"grid"""")}, ${p("f", ""","layout":null""")}]""")
        // b, c and d are dropped for an unknown placement, a non-URL image and an unknown layout.
        // A missing or null layout becomes card, and 1 is skipped.
        assertEquals("a:banner:card e:carousel:grid f:banner:card", list.joinToString(" ") { "${it.id}:${it.placement}:${it.layout}" })
        assertEquals("ApiException: 推广配置解析失败", msg { parsePromotions("""[{"placement":"banner","image":"https://h","link":"https://h"}]""") })
        // 401 empty objects trip the size limit before any entry is read; a single empty object
        // would give ApiException.
        assertEquals("IllegalArgumentException: Failed requirement.", msg { parsePromotions(List(401) { "{}" }.toString()) })
    }

    @Test fun membershipStatus() {
        fun m(count: String, opened: String?, expires: String?, time: String = "\"2026-01-01T00:00:00Z\"") = parseMembershipStatus(
            JSONObject("""{"serverTime":$time,"shareCount":$count,"openedAt":${opened?.let { "\"$it\"" }},"expiresAt":${expires?.let { "\"$it\"" }}}"""))
        // serverTime comes back in milliseconds, while openedAt and expiresAt come back in epoch
        // seconds, here a day apart; 3 shares go with both times set.
        assertEquals(MembershipStatus(1767225600000, 3, 1767225600, 1767312000), m("3", "2026-01-01T00:00:00Z", "2026-01-02T00:00:00Z"))
        assertEquals(MembershipStatus(1767225600000, 0, null, null), m("0", null, null))
        val t = "2026-01-01T00:00:00Z"
        // Rule failures: a count over 3 or a non-integer count, times set with fewer than 3
        // shares, 3 shares with a time missing or with equal times, a serverTime at the epoch, and
        // an absent openedAt key.
        for (bad in listOf({ m("4", null, null) }, { m("2.0", null, null) }, { m("\"2\"", null, null) }, { m("2", t, t) },
                { m("3", null, null) }, { m("3", null, t) }, { m("3", t, t) }, { m("1", null, null, "\"1970-01-01T00:00:00Z\"") },
                { parseMembershipStatus(JSONObject("""{"serverTime":"$t","shareCount":0,"expiresAt":null}""")) }))
            assertEquals("IllegalArgumentException: Failed requirement.", msg { bad() })
        assertEquals("ApiException: 会员状态解析失败", msg { m("1", null, null, "\"yesterday\"") })
        assertEquals("ApiException: 会员状态解析失败", msg { parseMembershipStatus(JSONObject("""{"serverTime":"$t"}""")) })
    }
}

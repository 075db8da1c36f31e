/*
 * Checks the JSON parsers on ApiClient's companion against hand-built response strings. Each test
 * compares either the ids and defaulted fields that survive parsing, or the exception class and
 * message that a bad body produces. v builds a minimal video object, and msg turns a throwing
 * block into "SimpleName: message" so failures compare as strings.
 */
package app.network

import app.network.ApiClient.Companion.parseHomeOrder
import app.network.ApiClient.Companion.parseRecommendations
import app.network.ApiClient.Companion.parseVideoList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** parseVideoList, parseHomeOrder, parseRecommendations and isValidUrl. */
class VideoParsersTest {
    /**
     * Any extra text starts with a comma and may repeat a key such as playurl; the cases below
     * expect the later value to win.
     */
    private fun v(id: String, extra: String = "") = """{"id":"$id","title":"T$id","playurl":"https://h/$id.mp4"$extra}"""
    /**
     * If the block does not throw, the !! throws a NullPointerException and the test fails.
     */
    private fun msg(block: () -> Unit) = runCatching(block).exceptionOrNull()!!.let { "${it.javaClass.simpleName}: ${it.message}" }

    @Test fun videoList() {
        val list = parseVideoList("""{"list":[${v("a")}, 7, ${v("b", ""","playurl":"not a url"""")},
            ${v("c", ""","thumb":"ftp:x"""")}, ${v("d", ""","thumb":"http://h/d.png","format":"hls","isShort":true""")},
            ${v("e", ""","thumb":null,"description":null,"episode":null""")}]}""")
        // Only a, d and e remain: the bare 7, b with a playurl lacking a scheme, and c with an ftp
        // thumb are dropped, while d's http thumb and e's null fields are kept.
        assertEquals(listOf("a", "d", "e"), list.map { it.id })
        // With no format or isShort key, format defaults to auto and isShort to false.
        assertEquals("auto false", list[0].run { "$format $isShort" })
        assertEquals("http://h/d.png hls true", list[1].run { "$thumb $format $isShort" })
        // Null thumb, description and episode all come back as empty strings.
        assertEquals("||", list[2].run { "$thumb|$description|$episode" })
        assertEquals("ApiException: 缺少 list", msg { parseVideoList("{}") })
        assertEquals("ApiException: 响应解析失败", msg { parseVideoList("[]") })
        // http and https are accepted with or without a path or query; a schemeless or empty
        // string is rejected.
        assertEquals(listOf(true, true, false, false), listOf("http://h", "https://h/x?y=1", "h/x", "").map(ApiClient::isValidUrl))
    }

    @Test fun homeOrder() {
        val body = """"list":[${v("b")}, ${v("a")}, ${v("x", ""","playurl":""""")}]"""
        val home = parseHomeOrder("""{"order":["b","x","a"],$body}""")
        assertEquals(listOf("b", "a"), home.videos.map { it.id })
        assertEquals(listOf("b", "x", "a"), home.order)
        assertEquals("ApiException: 服务端尚未支持首页随机排序，请更新服务端", msg { parseHomeOrder("{$body}") })
        for (order in listOf("""["b",1,"a"]""", """["b"," ","a"]""", """["b","a","b"]""", """["a","b"]"""))
            assertEquals("ApiException: 首页视频顺序不合法", msg { parseHomeOrder("""{"order":$order,$body}""") })
        assertEquals("ApiException: 首页视频解析失败", msg { parseHomeOrder("{") })
    }

    @Test fun recommendations() {
        val page = parseRecommendations("""{"list":[${v("a")}],"cursor":"2.4","cycle":2}""")
        assertEquals("[a] 2.4 2", "${page.videos.map { it.id }} ${page.cursor} ${page.cycle}")
        for (cursor in listOf("", ""","cursor":""""", ""","cursor":null"""))
            assertNull(parseRecommendations("""{"list":[]$cursor}""").cursor)
        assertEquals(0, parseRecommendations("""{"list":[]}""").cycle)
        assertEquals("ApiException: 推荐解析失败", msg { parseRecommendations("x") })
    }
}

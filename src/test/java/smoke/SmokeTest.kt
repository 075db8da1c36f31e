package smoke

import org.robolectric.RuntimeEnvironment
import android.content.Context
import org.junit.Test
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(application = android.app.Application::class)
class SmokeTest {
    @Test fun strings() {
        val ctx = RuntimeEnvironment.getApplication()
        assertEquals("收藏", ctx.getString(2131493023))
    }
}

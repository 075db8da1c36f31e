package sliders

/** Mode 1: the slider fraction times the duration, sought to. */
class SeekChangeLambda(private val mode: Int, private val duration: Long, private val onSeek: (Any?) -> Any?) : (Any?) -> Any? {
    /**
     * Example: fraction 0.25 of duration 60000 seeks to 15000. toLong truncates toward zero.
     */
    override fun invoke(p1: Any?): Any? = onSeek.invoke(((p1 as Float) * duration).toLong())
}

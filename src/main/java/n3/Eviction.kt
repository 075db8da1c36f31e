package n3

/** Why a feed entry was evicted. */
class Eviction(@JvmField val reason: String)

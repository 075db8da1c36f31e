package app.core

/** Why a feed entry was evicted. */
class Eviction(@JvmField val reason: String)

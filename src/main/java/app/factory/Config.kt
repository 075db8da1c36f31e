package app.factory

import coil.EventListener

/** Coil's EventListener.Factory as the image-loader builder holds it. */
fun interface Config : EventListener.Factory {
    companion object {
        /** No event listener (Coil's EventListener.Factory.NONE). */
        @JvmField
        val DEFAULT = Config { EventListener.NONE }
    }
}

@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.factory

import android.content.Context
import app.ui.compose.ComposeOptions
import coil.ComponentRegistry
import coil.ImageLoader
import coil.RealImageLoader
import coil.disk.DiskCache
import coil.memory.MemoryCache
import coil.request.DefaultRequestOptions
import coil.util.ImageLoaderOptions
import okhttp3.Call

/** Coil's image loader made from the builder's settings; the caches and the client are made on first use. */
class Session(
    context: Context,
    defaults: DefaultRequestOptions,
    memoryCache: Lazy<MemoryCache?>,
    diskCache: Lazy<DiskCache?>,
    callFactory: Lazy<Call.Factory>,
    listener: Config,
    components: Options,
    options: ComposeOptions,
) : ImageLoader by RealImageLoader(
    context, defaults, memoryCache, diskCache, callFactory, listener,
    ComponentRegistry.Builder().apply {
        components.interceptors.forEach { add(it) }
        components.mappers.forEach { add(it.first, it.second) }
        components.keyers.forEach { add(it.first, it.second) }
        components.fetchers.forEach { add(it.first, it.second) }
        components.decoders.forEach { add(it) }
    }.build(),
    ImageLoaderOptions(options.crossfade, options.logging, options.cacheDisk, options.maxParallelism, options.scheduler),
    null,
)

package app.factory

import coil.decode.Decoder
import coil.fetch.Fetcher
import coil.intercept.Interceptor
import coil.key.Keyer
import coil.map.Mapper

/** The image loader's components, as Coil's ComponentRegistry lists them. */
class Options(
    val interceptors: List<Interceptor>,
    val mappers: List<Pair<Mapper<Any, *>, Class<Any>>>,
    val keyers: List<Pair<Keyer<Any>, Class<Any>>>,
    val fetchers: List<Pair<Fetcher.Factory<Any>, Class<Any>>>,
    val decoders: List<Decoder.Factory>,
)

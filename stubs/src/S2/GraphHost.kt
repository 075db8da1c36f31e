// Adapter: R8's name for Coil's ImageLoaderFactory, whose newImageLoader() it names buildImageLoader().
package S2

import coil.ImageLoader
import coil.ImageLoaderFactory

interface GraphHost : ImageLoaderFactory {
    fun buildImageLoader(): ImageLoader

    override fun newImageLoader(): ImageLoader = buildImageLoader()
}

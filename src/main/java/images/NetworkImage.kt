package images

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage

/** A remote image loaded by the app's image loader. */
@Composable
fun NetworkImage(url: String, contentDescription: String?, modifier: Modifier, contentScale: ContentScale) {
    // contentScale goes by name because it is not AsyncImage's next positional parameter.
    AsyncImage(url, contentDescription, T.mod(modifier), contentScale = contentScale)
}

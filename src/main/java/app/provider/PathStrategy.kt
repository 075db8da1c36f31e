/*
 * Rebuilds a FileProvider's root directories from its XML meta-data so that paths can be checked
 * against them. isChild compares a path string to a root.
 */
package app.provider

import android.content.Context
import android.content.pm.PackageManager
import java.io.File
import org.xmlpull.v1.XmlPullParser

/** A FileProvider's named roots, read from its manifest meta-data, as FileProvider keeps them privately. */
class PathStrategy(@JvmField val authority: String, @JvmField val roots: Map<String, File>) {
    companion object {
        @JvmStatic
        fun isChild(path: String, root: String): Boolean {
            // Trailing slashes are dropped, so the root "/a/b/" matches "/a/b" and "/a/b/c" but
            // never "/a/bc".
            val r = root.trimEnd('/')
            return path == r || path.startsWith("$r/")
        }

        /** Reads `android.support.FILE_PROVIDER_PATHS` (files-path and cache-path) of the provider for [authority]. */
        @JvmStatic
        fun get(context: Context, authority: String): PathStrategy {
            val info = context.packageManager.resolveContentProvider(authority, PackageManager.GET_META_DATA)
                ?: throw IllegalArgumentException("Couldn't find meta-data for provider with authority $authority")
            val parser = info.loadXmlMetaData(context.packageManager, "android.support.FILE_PROVIDER_PATHS")
                ?: throw IllegalArgumentException("Missing android.support.FILE_PROVIDER_PATHS meta-data")
            val roots = HashMap<String, File>()
            // Only files-path and cache-path start tags add roots; every other tag and event is
            // skipped.
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType != XmlPullParser.START_TAG) continue
                val base = when (parser.name) {
                    "files-path" -> context.filesDir
                    "cache-path" -> context.cacheDir
                    else -> continue
                }
                val name = parser.getAttributeValue(null, "name")
                // A missing path attribute maps the name to the base directory itself.
                // canonicalFile resolves "." and ".." segments, and when a name repeats, the last
                // entry is kept.
                roots[name] = File(base, parser.getAttributeValue(null, "path") ?: "").canonicalFile
            }
            return PathStrategy(authority, roots)
        }
    }
}

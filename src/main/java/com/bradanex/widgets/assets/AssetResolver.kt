/*
 * Maps an asset key to a bundled drawable id or to a file in the same on-disk directory that
 * ImageCache downloads into, and returns the outcome as a Resolved value. resolve tries the
 * bundled-asset map from BrandConfigStore first and looks on disk only when that gives nothing.
 * resolveWithFallback runs the whole lookup once more for a second key. No state is kept between
 * calls, so each result reflects the config and files present at call time.
 */
package com.bradanex.widgets.assets

import android.content.Context
import com.bradanex.widgets.store.BrandConfigStore
import java.io.File
import org.json.JSONObject

/**
 * Resolves asset keys to Android drawable resources or local cached files.
 *
 * Priority order:
 *   1. Bundled drawable (config.bundledAssets[key], resolved via Resources.getIdentifier)
 *   2. Cached file on disk (filesDir/bradanex-widgets/assets/)
 *   3. Fallback key (if provided by caller)
 *   4. [Resolved.NotFound]
 */
internal class AssetResolver(
    private val context: Context,
    private val configStore: BrandConfigStore
) {
    /**
     * Must match the subdirectory ImageCache writes into, or downloaded files will never be found
     * here.
     */
    companion object {
        private const val CACHE_SUBDIR = "bradanex-widgets/assets"
    }

    /** Resolved asset — either an Android drawable resource id or a File on disk. */
    sealed class Resolved {
        data class ResourceId(val id: Int) : Resolved()
        data class CachedFile(val file: File) : Resolved()
        object NotFound : Resolved()
    }

    /**
     * Resolve an asset key to a [Resolved] value.
     *
     * Looks through the config's bundled assets first, then the on-disk cache directory.
     *
     * @param key The asset key to resolve (e.g. "logo-dark").
     * @return [Resolved.ResourceId] if a bundled drawable exists, [Resolved.CachedFile] if
     *         a cached file exists, or [Resolved.NotFound] if neither exists.
     */
    fun resolve(key: String): Resolved {
        // A bundled drawable wins even when a cached file with the same key also exists.
        resolveBundled(key)?.let { return Resolved.ResourceId(it) }
        resolveCached(key)?.let { return Resolved.CachedFile(it) }
        return Resolved.NotFound
    }

    /**
     * Resolve with a fallback key if the primary key is not found.
     *
     * @param key The primary asset key.
     * @param fallbackKey Secondary key to try if primary is not found.
     * @return [Resolved] result, or [Resolved.NotFound] if neither key resolves.
     */
    fun resolveWithFallback(key: String, fallbackKey: String?): Resolved {
        val result = resolve(key)
        // A ResourceId or CachedFile is returned as is. Only NotFound triggers the second lookup,
        // and a null fallbackKey ends with NotFound.
        if (result !is Resolved.NotFound) return result
        return if (fallbackKey != null) resolve(fallbackKey) else Resolved.NotFound
    }

    /** Check the config's bundled assets for a matching key. */
    private fun resolveBundled(key: String): Int? {
        val assets = configStore.getBundledAssets() ?: return null
        val entry = assets.opt(key) ?: return null

        // An entry may be a plain resource name string or an object carrying androidResourceName.
        // Numbers, arrays, or an object without that field give null.
        val resourceName: String? = when (entry) {
            is String -> entry
            is JSONObject -> entry.optString("androidResourceName", null)
            else -> null
        }

        if (resourceName == null) return null

        val id = context.resources.getIdentifier(
            resourceName,
            "drawable",
            context.packageName
        )
        // getIdentifier returns 0 when no drawable of that name exists in this package. That 0
        // becomes null, so the disk cache is tried next.
        return if (id != 0) id else null
    }

    /** Check on-disk cache directory for a file matching the key. */
    private fun resolveCached(key: String): File? {
        val dir = cacheDir()
        // cacheDir() already calls mkdirs, so this returns null only when the directory could not
        // be created. Empty files count as absent, and when one key has several extensions the
        // first one listed is used.
        if (!dir.exists()) return null

        // Look for files whose name (without extension) matches the key
        return dir.listFiles { file ->
            file.nameWithoutExtension == key
        }?.firstOrNull()?.takeIf { it.exists() && it.length() > 0 }
    }

    /** Returns the image cache directory, creating it if necessary. */
    fun cacheDir(): File {
        val dir = File(context.filesDir, CACHE_SUBDIR)
        // The return value of mkdirs is ignored, so an already existing directory is fine.
        dir.mkdirs()
        return dir
    }
}

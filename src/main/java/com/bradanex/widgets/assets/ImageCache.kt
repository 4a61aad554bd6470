/*
 * Downloads widget images into a private cache directory, one file per asset key, and keeps that
 * directory under a byte limit. prefetch walks a JSON array of descriptors on the IO dispatcher,
 * calls fetchOne for each one, and then runs enforceSizeCap once. Each key's content hash and
 * last-access time live in SharedPreferences under "hash:" and "access:" prefixes: fetchOne writes
 * them, touchAccess refreshes the time, and eviction reads and removes them. Files land in the
 * same subdirectory AssetResolver reads from, so finished downloads become resolvable there.
 */
package com.bradanex.widgets.assets

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.bradanex.widgets.store.BrandConfigStore
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray

/**
 * Local image cache for widget surface assets.
 *
 * Downloads images from URLs and stores them in a local cache directory,
 * enforcing a maximum cache size with LRU eviction.
 *
 * Cache metadata (last-access timestamps, content hashes) is stored in SharedPreferences.
 */
internal class ImageCache(
    private val context: Context,
    configStore: BrandConfigStore
) {
    companion object {
        private const val TAG = "BradanexImageCache"
        private const val CACHE_SUBDIR = "bradanex-widgets/assets"
        private const val META_PREFS = "bradanex_widgets_asset_meta"
        /**
         * Used when the config has no positive cache.maxSizeBytes; 20 × 1024 × 1024 is 20,971,520
         * bytes.
         */
        private const val DEFAULT_MAX_SIZE = 20L * 1024 * 1024 // 20 MB
        private const val CONNECT_TIMEOUT_S = 15L
        private const val READ_TIMEOUT_S = 30L
        /**
         * The extensions accepted from a URL; anything else falls back to png in detectExtension.
         */
        private val IMAGE_EXTENSIONS = setOf("png", "jpg", "jpeg", "webp", "gif")
    }

    private val maxSizeBytes: Long
    private val cacheDir: File
    private val metaPrefs: SharedPreferences
    private val httpClient: OkHttpClient

    init {
        cacheDir = File(context.filesDir, CACHE_SUBDIR).also { it.mkdirs() }
        metaPrefs = context.getSharedPreferences(META_PREFS, Context.MODE_PRIVATE)

        // Read max size from config, default 20 MB
        val config = configStore.get()
        // A missing config, cache object or field, or a zero or negative value, all end at 0 here,
        // which selects the default below.
        val configuredMax = config?.optJSONObject("cache")?.optLong("maxSizeBytes", 0L) ?: 0L
        maxSizeBytes = if (configuredMax > 0L) configuredMax else DEFAULT_MAX_SIZE

        httpClient = OkHttpClient.Builder()
            .connectTimeout(CONNECT_TIMEOUT_S, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT_S, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Download and cache all assets listed in the descriptors.
     *
     * Each descriptor: {"key": "logo-dark", "url": "https://...", "hash": "..."}
     *
     * Skips download if the local cache already contains the asset with a matching hash.
     * After downloading, enforces the max cache size with LRU eviction on last-access time.
     *
     * @param descriptors JSONArray of asset descriptors.
     */
    suspend fun prefetch(descriptors: JSONArray) {
        withContext(Dispatchers.IO) {
            for (i in 0 until descriptors.length()) {
                val descriptor = descriptors.optJSONObject(i) ?: continue
                // Descriptors that are not objects, or that lack a non-empty key or url, are
                // skipped without logging.
                val key = descriptor.optString("key").takeIf { it.isNotEmpty() } ?: continue
                val url = descriptor.optString("url").takeIf { it.isNotEmpty() } ?: continue
                // A null hash means the descriptor gives no expected hash, so fetchOne downloads
                // this asset again every time.
                val hash = descriptor.optString("hash", null)

                try {
                    fetchOne(key, url, hash)
                } catch (e: Throwable) {
                    Log.w(TAG, "Prefetch failed for '$key' ($url): ${e.message}")
                    // Continue with other assets — best-effort prefetch
                }
            }

            // Runs only once after the loop, so the directory can exceed the limit while downloads
            // are in progress.
            enforceSizeCap()
        }
    }

    /** Download a single image. Skips if cached and hash matches. */
    private fun fetchOne(key: String, url: String, hash: String?) {
        // Check if we already have this asset
        val existing = findCachedFile(key)
        val storedHash = metaPrefs.getString(metaHashKey(key), null)
        // Reuse needs three things: a file for the key, a hash in the descriptor, and equality
        // with the stored hash. A hash that sha256 computed here is matched only if a later
        // descriptor sends that same hex string.
        if (existing != null && hash != null && storedHash == hash) {
            // Cache hit — update access time
            touchAccess(key)
            return
        }

        // Download
        val request = Request.Builder().url(url).get().build()
        val response = httpClient.newCall(request).execute()
        try {
            if (!response.isSuccessful) {
                // Throwing inside try still lets finally close the response, and prefetch catches
                // and logs the error.
                throw IOException("HTTP ${response.code} for $url")
            }

            val body = response.body
                ?: throw IOException("Empty body for $url")

            // Determine file extension from content-type or URL
            val ext = detectExtension(response.header("Content-Type"), url)
            // The key becomes the file name, so the key "logo-dark" with an image/png response
            // gives logo-dark.png.
            val targetFile = File(cacheDir, "$key.$ext")
            // Canonical paths are compared, so a key containing ".." or separators that would
            // place the file outside cacheDir is rejected before anything is deleted or written.
            if (!isInsideCacheDir(targetFile)) {
                throw IOException("Invalid asset key '$key'")
            }

            // Write to a part file beside the cache first, so a download that breaks off leaves
            // the cached copies as they were and nothing half-written where the resolver reads.
            val partFile = File(cacheDir.parentFile, "$key.$ext.part")
            try {
                FileOutputStream(partFile).use { out ->
                    body.byteStream().copyTo(out)
                }
            } catch (e: IOException) {
                partFile.delete()
                throw e
            }

            // Remove old files for this key (different extension)
            cacheDir.listFiles { f ->
                f.nameWithoutExtension == key && f.absolutePath != targetFile.absolutePath
            }?.forEach { it.delete() }

            // Move the finished download into place
            if (!partFile.renameTo(targetFile)) throw IOException("Could not store '$key'")

            // Store hash in metadata
            val contentHash = hash ?: sha256(targetFile)
            // The descriptor's hash is stored when given; otherwise a SHA-256 of the written bytes
            // is stored. Recording the access time here marks the new file as most recently used.
            metaPrefs.edit()
                .putString(metaHashKey(key), contentHash)
                .putLong(metaAccessKey(key), System.currentTimeMillis())
                .apply()

        } finally {
            // Closing in finally releases the connection whether the write succeeded or threw.
            response.close()
        }
    }

    /** Enforce the maximum cache size by evicting least-recently-accessed files. */
    private fun enforceSizeCap() {
        val files = cacheDir.listFiles() ?: return
        // Subdirectories are ignored both for the size total and for eviction.
        val nonDirFiles = files.filter { it.isFile }

        var totalSize = nonDirFiles.sumOf { it.length() }
        if (totalSize <= maxSizeBytes) return

        // Sort by last-access time (ascending = oldest first for eviction)
        val sorted = nonDirFiles.sortedBy { file ->
            metaPrefs.getLong(metaAccessKey(file.nameWithoutExtension), file.lastModified())
        }

        // Files with no recorded access time sort by their modification time instead. Example:
        // with a 20 MB limit and 23 MB in total, where the oldest files are 2 MB and then 4 MB,
        // deleting the first leaves 21 MB and deleting the second leaves 17 MB, so the loop stops.
        // The metadata removals are applied in one batch at the end.
        val editor = metaPrefs.edit()
        for (file in sorted) {
            if (totalSize <= maxSizeBytes) break
            totalSize -= file.length()
            editor.remove(metaHashKey(file.nameWithoutExtension))
            editor.remove(metaAccessKey(file.nameWithoutExtension))
            file.delete()
        }
        editor.apply()
    }

    /** Update the last-access timestamp for a key (used for LRU tracking). */
    private fun touchAccess(key: String) {
        metaPrefs.edit()
            .putLong(metaAccessKey(key), System.currentTimeMillis())
            .apply()
    }

    /** Find a cached file for the given key (any extension). */
    private fun findCachedFile(key: String): File? {
        // Same name match as AssetResolver.resolveCached, but without the non-empty check.
        return cacheDir.listFiles { file ->
            file.nameWithoutExtension == key
        }?.firstOrNull()
    }

    /** Detect file extension from Content-Type header or URL path. */
    private fun detectExtension(contentType: String?, url: String): String {
        // Try Content-Type first
        contentType?.let { ct ->
            when {
                // These checks run in this order and match substrings, so "image/jpeg" gives jpg.
                // A Content-Type containing none of these words falls through to the URL.
                ct.contains("png", ignoreCase = true) -> return "png"
                ct.contains("jpeg", ignoreCase = true) || ct.contains("jpg", ignoreCase = true) -> return "jpg"
                ct.contains("webp", ignoreCase = true) -> return "webp"
                ct.contains("gif", ignoreCase = true) -> return "gif"
            }
        }
        // Fallback to URL extension
        val urlExt = url.substringAfterLast('.', "").substringBefore('?').lowercase()
        // Example: ".../a.WEBP?v=2" gives "WEBP?v=2", then "WEBP", then "webp". A URL whose last
        // dot sits in the host name yields text outside the set, and so gives png.
        return if (urlExt in IMAGE_EXTENSIONS) urlExt else "png"
    }

    /** Compute SHA-256 hash of a file's contents. */
    private fun sha256(file: File): String {
        val digest = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            var read: Int
            while (input.read(buffer).also { read = it } > 0) {
                digest.update(buffer, 0, read)
            }
        }
        // Each byte becomes two lowercase hex digits, giving a 64-character string.
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    /** Whether the file resolves to a location inside the cache directory. */
    private fun isInsideCacheDir(file: File): Boolean {
        // Appending the separator stops a sibling directory such as "assets2" from matching the
        // "assets" prefix.
        val basePath = cacheDir.canonicalPath + File.separator
        return file.canonicalPath.startsWith(basePath)
    }

    /**
     * The prefixes keep the two kinds of metadata apart within the shared preferences file.
     */
    private fun metaHashKey(key: String) = "hash:$key"
    private fun metaAccessKey(key: String) = "access:$key"
}

/*
 * Fetches one URL over HttpURLConnection on a new thread and streams the body into a file in 8 KB
 * reads. It forwards start, progress, completion or failure to an optional OnDownloadListener.
 * Every listener call is posted to the main looper through post, so listener code never runs on
 * the download thread and calls arrive in posting order. Builder gathers the name, extension and
 * directory. Each download call starts a fresh thread that writes the same file.
 */
package com.galbetra.loop.mobile.android.utils.downloader

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.galbetra.loop.mobile.android.utils.downloader.core.OnDownloadListener
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads one URL to a file on a background thread and reports progress to its listener on the
 * main thread. Build it with [Builder], then call [download].
 */
class Downloader private constructor(
    private val context: Context,
    private val url: String,
    private val fileName: String,
    private val extension: String,
    private val directory: String,
    private val listener: OnDownloadListener?
) {

    private val mainHandler = Handler(Looper.getMainLooper())

    fun download() {
        post { onStart() }
        Thread({ runDownload() }, "Downloader").start()
    }

    private fun runDownload() {
        // An empty directory falls back to the app's private files dir. An empty extension keeps
        // the name as given, while "pic" and "jpg" give pic.jpg.
        val dir = File(directory.ifEmpty { context.filesDir.absolutePath })
        val file = File(dir, if (extension.isEmpty()) fileName else "$fileName.$extension")
        var connection: HttpURLConnection? = null
        try {
            if (!dir.exists()) dir.mkdirs()
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            connection.connect()
            // A status outside 2xx is reported before any output stream is opened, so no file is
            // written.
            if (connection.responseCode !in 200..299) {
                post { onFailure("Download failed: HTTP ${connection.responseCode}") }
                return
            }
            // contentLength is -1 when the server sends no length, and then every progress call
            // reports 0 percent.
            val totalSize = connection.contentLength
            var downloadedSize = 0
            var lastPercent = -1
            connection.inputStream.use { input ->
                FileOutputStream(file).use { output ->
                    val buffer = ByteArray(BUFFER_SIZE)
                    while (true) {
                        val read = input.read(buffer)
                        if (read == -1) break
                        output.write(buffer, 0, read)
                        downloadedSize += read
                        // Long arithmetic keeps downloadedSize * 100 from overflowing Int; e.g.
                        // 5,000 of 20,000 bytes gives 25.
                        val percent = if (totalSize > 0) (downloadedSize * 100L / totalSize).toInt() else 0
                        // Progress is posted only when the whole percent changes, so a file of
                        // known length posts at most about 101 progress calls.
                        if (percent != lastPercent) {
                            lastPercent = percent
                            // Copied to a val so the posted lambda reports this count, not one the
                            // loop reaches later.
                            val done = downloadedSize
                            post { onProgressUpdate(percent, done, totalSize) }
                        }
                    }
                }
            }
            post { onCompleted(file) }
        } catch (e: Exception) {
            // A failure after the file was opened removes the partial file before the failure is
            // reported.
            file.delete()
            post { onFailure(e.message ?: e.toString()) }
        } finally {
            connection?.disconnect()
        }
    }

    /**
     * With no listener set, nothing is posted at all.
     */
    private fun post(call: OnDownloadListener.() -> Unit) {
        val l = listener ?: return
        mainHandler.post { l.call() }
    }

    class Builder(private val context: Context, private val url: String) {
        /**
         * The default name is the URL's last path segment without its query, e.g. .../a/b.jpg?x=1
         * gives b.jpg, and no extension is added.
         */
        private var fileName: String = url.substringAfterLast('/').substringBefore('?')
        private var extension: String = ""
        private var directory: String = ""
        private var listener: OnDownloadListener? = null

        fun fileName(fileName: String, extension: String): Builder {
            this.fileName = fileName
            this.extension = extension
            return this
        }

        fun downloadDirectory(directory: String): Builder {
            this.directory = directory
            return this
        }

        fun downloadListener(listener: OnDownloadListener): Builder {
            this.listener = listener
            return this
        }

        fun build(): Downloader = Downloader(context, url, fileName, extension, directory, listener)
    }

    companion object {
        private const val BUFFER_SIZE = 8 * 1024
        private const val TIMEOUT_MILLIS = 30_000
    }
}

/*
 * Wraps a one-shot HTTP download in a cold Flow, so each collection fetches the url again and
 * emits exactly one DownloadResult.
 */
package app.download

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.request.get
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * How a download ended.
 */
sealed class DownloadResult {
    object Success : DownloadResult()

    class Failure(val message: String) : DownloadResult()
}

/**
 * The app's HTTP client (ktor with the OkHttp engine; it follows redirects itself). Used for the
 * playlist downloads, the redirect links of the add-list job and the player's ClearKey keys.
 */
fun createHttpClient(): HttpClient = HttpClient(OkHttp)

/**
 * Downloads [url] into [file] on Dispatchers.IO and emits one result: Success once the file is
 * written, or Failure with the error's message (a non-2xx status is an error).
 */
fun downloadFile(file: File, url: String): Flow<DownloadResult> = flow {
    val result = try {
        // Each download gets a new client, which use closes. The body is read whole into memory
        // before writeBytes replaces the file, so a failed request leaves any earlier copy
        // untouched.
        createHttpClient().use { client -> file.writeBytes(client.get<ByteArray>(url)) }
        DownloadResult.Success
    } catch (exception: Exception) {
        // Falls back to toString when the exception has no message.
        DownloadResult.Failure(exception.localizedMessage ?: exception.toString())
    }
    emit(result)
}.flowOn(Dispatchers.IO)

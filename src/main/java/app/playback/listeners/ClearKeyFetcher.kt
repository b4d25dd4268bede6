/*
 * Downloads the bytes at a fixed URL with a new Ktor client per call. Any non-success status or
 * thrown exception yields one fallback byte array instead, so callers get bytes rather than an
 * exception.
 */
package app.playback.listeners

import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import io.ktor.http.isSuccess
import io.ktor.client.statement.readBytes
import app.download.createHttpClient

internal class ClearKeyFetcher(
    private val urlString: String,
) {
    suspend fun fetch(): ByteArray {
        val emptyKey = "".toByteArray(Charsets.UTF_8)
        return runCatching {
            val response = createHttpClient().get<HttpResponse>(urlString)
            if (response.status.isSuccess()) {
                response.readBytes()
            } else {
                emptyKey
            }
        }.getOrElse { emptyKey }
    }
}

package app.playback.listeners

import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import io.ktor.http.isSuccess
import io.ktor.utils.io.toByteArray
import network.httpClient

internal class ClearKeyFetcher(
    private val urlString: String,
) {
    suspend fun fetch(): ByteArray {
        val emptyKey = "".toByteArray(Charsets.UTF_8)
        return runCatching {
            val response = httpClient().get<HttpResponse>(urlString)
            if (response.status.isSuccess()) {
                // Any thrown error or non-success status returns the same emptyKey fallback, so
                // callers never see an exception here.
                response.content.toByteArray()
            } else {
                emptyKey
            }
        }.getOrElse { emptyKey }
    }
}

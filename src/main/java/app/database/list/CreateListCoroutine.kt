/*
 * Adds a list from an address the user gives. It sets a saving status, then resolves the address
 * into the repository's listUrl: it is used directly, followed through a short-link redirect, or
 * rewritten from a paste link to its raw form. It then downloads the file and hands each download
 * result to ListCollector. The collector refuses a list whose url is already stored or that parses
 * to no entries. Otherwise it inserts the list and saves its groups and items under the new
 * database id. The repository is the shared state: listUrl and redirectName are written here
 * before the collector reads them, and status carries saving, error and ready messages.
 */
package app.database.list

import android.content.res.Resources
import android.net.Uri
import android.webkit.URLUtil
import app.config.ListSource
import app.config.StatusFactory
import welrivia.tv.database.entities.ListEntity
import app.database.toEntries
import app.database.toListEntity
import app.download.DownloadResult
import app.download.createHttpClient
import app.download.downloadFile
import welrivia.tv.R
import welrivia.tv.database.ListRepository as Repository
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

internal class CreateListCoroutine(
    private val repository: Repository,
    private val url: String,
    private val listName: String
) {
    suspend fun invokeSuspend() {
        val resources: Resources = repository.context.resources
        val messageFactory = StatusFactory(resources)
        // Set first so the screen stays locked while the address is resolved and the file
        // downloaded; later error or ready statuses replace it.
        repository.status.value = messageFactory.createLockScreenStatus(resources.getString(R.string.saving_list))

        val listId: String = url.trimEnd('/').split("/").last()
        var redirectUrl: String = ""

        if (url.contains("catalog.example")) {
            redirectUrl = "https://redirect.example/$listId"
        }
        // Checked after the first rule, so an address matching both is used as given.
        if (url.contains("redirect.example")) {
            redirectUrl = url
        }
        if (redirectUrl.isBlank()) {
            repository.listUrl = if (url.contains("paste") && url.contains("raw").not()) {
                url.replace(listId, "raw/$listId")
            } else {
                url
            }
            // Cleared so that a name from an earlier redirect is not used to name this list.
            repository.redirectName = ""
        } else {
            try {
                // The short link resolves to an address whose query carries the list name and url
                val response = createHttpClient().get<HttpResponse>(redirectUrl)
                println("response $response ")
                // Keeps only the first "name" value, cut at its first comma, with '+' turned into
                // spaces; a missing name or url reads as empty.
                repository.redirectName =  Uri.parse(response.call.request.url.toString())
                    .getQueryParameters("name").firstOrNull().orEmpty().split(",").first().replace("+", " ")
                // Read from the same request url as the name; a missing parameter leaves listUrl
                // empty.
                repository.listUrl =  Uri.parse(response.call.request.url.toString())
                    .getQueryParameters("url").firstOrNull().orEmpty()
            } catch (exception: IOException) {
                // Only IOException is caught; the status shows its message and nothing is
                // downloaded.
                repository.status.value = messageFactory.createErrorStatus(exception.localizedMessage ?: exception.toString())
                return
            }
        }

        if (!repository.listUrl.startsWith("https://") && !repository.listUrl.startsWith("http://")) {
            repository.listUrl = "https://${repository.listUrl}"
        }

        when (URLUtil.isValidUrl(repository.listUrl)) {
            true -> {
                val source = ListSource(context = repository.context, url = repository.listUrl)
                val file = source.file()
                // collect suspends until the download flow ends, passing each emitted result to
                // the collector in order.
                downloadFile(file, repository.listUrl).collect(
                    ListCollector(
                        repository = repository,
                        source = source,
                        messageFactory = messageFactory,
                        resources = resources,
                        listName = listName,
                        listId = listId
                    )
                )
            }
            else -> {
                repository.status.value = messageFactory.createErrorStatus(
                    resources.getString(R.string.url_not_valid)
                )
            }
        }
    }

    private inner class ListCollector(
        private val repository: Repository,
        private val source: ListSource,
        private val messageFactory: StatusFactory,
        private val resources: Resources,
        private val listName: String,
        private val listId: String
    ) : FlowCollector<DownloadResult> {
        override suspend fun emit(value: DownloadResult) {
            handleResult(value)
        }

        suspend fun handleResult(result: DownloadResult) {
            // Results other than Success and Failure are ignored and leave the current status
            // unchanged.
            when (result) {
                is DownloadResult.Success -> {
                    // A list whose url is already stored is refused before any parsing.
                    val existingList: ListEntity? = repository.listDao.findByUrl(
                        url = repository.listUrl
                    )

                    if (existingList != null) {
                        repository.status.value = messageFactory.createErrorStatus(
                            resources.getString(R.string.list_already_exists)
                        )
                    } else {
                        // Parsed here to test for entries; an empty result stops the import with
                        // an error.
                        val entries = source.parse().toEntries()

                        if (entries.isEmpty()) {
                            repository.status.value = messageFactory.createErrorStatus(
                                resources.getString(R.string.list_empty)
                            )
                        } else {
                            val list = source.parse().toListEntity()
                            // Name precedence: the caller's listName, then the redirect name, then
                            // the name parsed from the file, then the no-name text with listId,
                            // e.g. "<text>, abc".
                            var filename = listName
                            if (filename.isBlank()) {
                                filename = if (repository.redirectName.isNotBlank()) {
                                    repository.redirectName
                                } else {
                                    list.name.ifBlank {
                                        "${resources.getString(R.string.list_without_name)}, $listId"
                                    }
                                }
                            }
                            list.name = filename
                            list.url = repository.listUrl
                            // The id returned by insert ties the groups and items saved below to
                            // this list.
                            val databaseId = repository.listDao.insert(listEntity = list)
                            val groups = repository.toGroupEntities(
                                items = entries,
                                playlistId = databaseId
                            )
                            val databaseEntries = repository.assignListId(
                                items = entries,
                                listId = databaseId
                            )

                            // Both replaceAll calls are keyed by the new id, so they fill only
                            // this list's rows.
                            repository.groupTitleDao.replaceAll(databaseId, groups)
                            repository.itemDao.replaceAll(databaseId, databaseEntries)

                            repository.status.value = messageFactory.createReadyStatus(
                                resources.getString(R.string.list_added)
                            )
                            // Logged only after a successful save, with the final name and the
                            // resolved url.
                            Firebase.analytics.logEvent("list") {
                                param("name", list.name)
                                param("url", repository.listUrl)
                            }
                        }
                    }
                }
                is DownloadResult.Failure -> {
                    repository.status.value = messageFactory.createErrorStatus(result.message)
                }
                else -> Unit
            }
        }
    }
}

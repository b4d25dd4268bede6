/*
 * Runs an in-process JDK HttpServer on a free loopback port. serve registers a reply by exact
 * path, every request is recorded with its query and headers, and paths with no reply get 404. url
 * builds addresses on the port chosen at start. Close the server after each test to free the port
 * and its thread.
 */
package welrivia.tv

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Collections

/** An HTTP server on 127.0.0.1 for tests: serves the bodies put into it and records every request. */
class LocalServer : AutoCloseable {

    class Request(val method: String, val path: String, val headers: Map<String, String>)

    private class Reply(val status: Int, val type: String, val body: ByteArray)

    /**
     * The maps and lists are synchronized because the server's handler thread writes to them while
     * the test thread reads.
     */
    private val replies = Collections.synchronizedMap(HashMap<String, Reply>())
    val requests: MutableList<Request> = Collections.synchronizedList(ArrayList())
    /**
     * Port 0 lets the system pick a free port; a backlog of 0 takes the system default.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    init {
        server.createContext("/") { exchange ->
            val uri = exchange.requestURI
            // A header sent more than once becomes one value joined with commas.
            val headers = exchange.requestHeaders.entries.associate { it.key to it.value.joinToString(",") }
            requests += Request(exchange.requestMethod, uri.path + (uri.rawQuery?.let { "?$it" } ?: ""), headers)
            // The lookup uses the path without the query, so "/a?x=1" gets the reply served for
            // "/a".
            val reply = replies[uri.path] ?: Reply(404, "text/plain", "not found".toByteArray())
            exchange.responseHeaders.add("Content-Type", reply.type)
            // A length of -1 tells HttpServer there is no body; otherwise the exact length is
            // sent.
            exchange.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
            exchange.responseBody.use { it.write(reply.body) }
        }
        server.start()
    }

    /** The absolute URL of [path] on this server. */
    fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    fun serve(path: String, body: String, type: String = "text/plain", status: Int = 200) =
        serve(path, body.toByteArray(), type, status)

    fun serve(path: String, body: ByteArray, type: String, status: Int = 200) {
        replies[path] = Reply(status, type, body)
    }

    /** The requests made for [path] so far. */
    fun requestsFor(path: String) = requests.filter { it.path.substringBefore('?') == path }

    /**
     * Stops at once, without waiting for open exchanges.
     */
    override fun close() = server.stop(0)
}

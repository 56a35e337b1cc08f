// Stand-in for the internal search service: answers the connector's four paths from memory.
package de.braretix.search.shared.stubs

import com.fasterxml.jackson.module.kotlin.readValue
import com.sun.net.httpserver.HttpServer
import de.braretix.search.shared.kafka.SharedSearchObjectMapper
import de.braretix.search.shared.model.*
import java.net.InetSocketAddress

const val STAND_IN_VERSION = "stand-in-1.0"

fun startSearchServiceStandIn(port: Int): HttpServer {
    val documents = mutableMapOf<SearchableId, JustSocialSolrDocument>()
    val server = HttpServer.create(InetSocketAddress("localhost", port), 0)
    fun answer(path: String, reply: (ByteArray) -> Any) = server.createContext(path) { exchange ->
        val body = reply(exchange.requestBody.readAllBytes())
        val bytes = (body as? String)?.toByteArray() ?: SharedSearchObjectMapper.writeValueAsBytes(body)
        exchange.responseHeaders.add("Content-Type", if (body is String) "text/plain" else "application/json")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
    answer("/version") { STAND_IN_VERSION }
    answer("/indexSolrDocuments") { body ->
        val docs: List<JustSocialSolrDocument> = SharedSearchObjectMapper.readValue(body)
        docs.forEach { documents[it.searchableId] = it }
        "indexed ${docs.size}"
    }
    answer("/deleteSolrDocuments") { body ->
        val ids: List<SearchableId> = SharedSearchObjectMapper.readValue(body)
        "deleted ${ids.count { documents.remove(it) != null }}"
    }
    answer("/search") { body ->
        val query = SharedSearchObjectMapper.readValue<SearchParam>(body).query
        SearchResponse(documents.values.filter { it.content.contains(query, ignoreCase = true) })
    }
    server.start()
    return server
}

fun main(args: Array<String>) {
    val server = startSearchServiceStandIn(args.firstOrNull()?.toInt() ?: 8090)
    println("Search service stand-in at http://localhost:${server.address.port}")
}

/*
 * Runs the connector once against the URL in the first argument, or localhost port 8090 by
 * default, which matches startSearchServiceStandIn's default port. It prints the version, indexes
 * two documents and searches, then deletes the first by id and searches again so both printed
 * results can be compared.
 */
package de.braretix.search.shared.example

import de.braretix.search.shared.SearchServiceInternalConnector
import de.braretix.search.shared.model.*
import org.springframework.web.reactive.function.client.WebClient

fun main(args: Array<String>) {
    val connector = SearchServiceInternalConnector(args.firstOrNull() ?: "http://localhost:8090", WebClient.builder())
    println("Version: ${connector.getVersion()}")
    val first = JustSocialSolrDocument(SearchableId("1"), "Kotlin search client")
    connector.indexSolrDocuments(listOf(first, JustSocialSolrDocument(SearchableId("2"), "Search stand-in")))
    println(connector.search(SearchParam("search")))
    connector.deleteSolrDocuments(listOf(first.searchableId))
    println(connector.search(SearchParam("search")))
}

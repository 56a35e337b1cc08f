/*
 * Checks the connector end to end against an in-memory HTTP server that matches queries as
 * case-insensitive substrings. JUnit builds a new instance for each test by default, so every test
 * gets its own server and an empty store.
 */
package de.braretix.search.shared

import de.braretix.search.shared.model.*
import de.braretix.search.shared.stubs.*
import org.junit.jupiter.api.*
import org.junit.jupiter.api.Assertions.*
import org.springframework.web.reactive.function.client.WebClient
import org.springframework.web.reactive.function.client.WebClientRequestException

class SearchServiceInternalConnectorTest {
    /**
     * Port 0 lets the OS choose a free port, which the next line reads back from server.address.
     */
    private val server = startSearchServiceStandIn(0)
    private val connector = SearchServiceInternalConnector("http://localhost:${server.address.port}", WebClient.builder())
    private val kotlin = JustSocialSolrDocument(SearchableId("1"), "Kotlin client")
    private val java = JustSocialSolrDocument(SearchableId("2"), "Java client")

    @AfterEach
    fun stop() = server.stop(0)

    @Test
    fun `indexed documents are found by a search that matches them`() {
        connector.indexSolrDocuments(listOf(kotlin, java))
        // Only "Kotlin client" contains "kotlin" when case is ignored, so the Java document is
        // left out.
        assertEquals(listOf(kotlin), connector.search(SearchParam("kotlin")).documents)
    }

    @Test
    fun `a deleted document is no longer found`() {
        connector.indexSolrDocuments(listOf(kotlin, java))
        connector.deleteSolrDocuments(listOf(kotlin.searchableId))
        // Both contents contain "client", so a single result shows that the delete took effect.
        assertEquals(listOf(java), connector.search(SearchParam("client")).documents)
    }

    @Test
    fun `getVersion returns the service's version`() {
        assertEquals(STAND_IN_VERSION, connector.getVersion())
    }

    @Test
    fun `getVersion returns empty and search rethrows when nothing listens`() {
        // Nothing is expected to listen on port 1, and getVersion must turn that failure into an
        // empty string while search rethrows it.
        val unreachable = SearchServiceInternalConnector("http://localhost:1", WebClient.builder())
        assertEquals("", unreachable.getVersion())
        assertThrows(WebClientRequestException::class.java) { unreachable.search(SearchParam("kotlin")) }
    }
}

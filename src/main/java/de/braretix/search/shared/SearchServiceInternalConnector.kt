/*
 * Wraps blocking HTTP calls to an internal search service in one WebClient, built once with the
 * shared object mapper for JSON bodies. Each method sends a single request, logs any error, then
 * blocks the calling thread until the reply arrives. getVersion turns failures into an empty
 * string, search throws, and the delete and index calls discard the reply body but still rethrow
 * errors after logging.
 */
package de.braretix.search.shared

import de.braretix.search.shared.kafka.SharedSearchObjectMapper
import de.braretix.search.shared.model.JustSocialSolrDocument
import de.braretix.search.shared.model.SearchParam
import de.braretix.search.shared.model.SearchResponse
import de.braretix.search.shared.model.SearchableId
import org.slf4j.LoggerFactory
import org.springframework.http.HttpHeaders
import org.springframework.http.MediaType
import org.springframework.http.codec.json.Jackson2JsonDecoder
import org.springframework.http.codec.json.Jackson2JsonEncoder
import org.springframework.web.reactive.function.client.WebClient
import org.springframework.web.reactive.function.client.bodyToMono

class SearchServiceInternalConnector(searchInternalBaseUrl: String, webClientBuilder: WebClient.Builder) {
    /**
     * Both codecs use SharedSearchObjectMapper, so request and response JSON follow its settings;
     * the default JSON Accept header is overridden per call where text is expected.
     */
    private val webClient =
        webClientBuilder
            .baseUrl(searchInternalBaseUrl)
            .codecs {
                it.defaultCodecs().jackson2JsonEncoder(Jackson2JsonEncoder(SharedSearchObjectMapper, MediaType.APPLICATION_JSON))
                it.defaultCodecs().jackson2JsonDecoder(Jackson2JsonDecoder(SharedSearchObjectMapper, MediaType.APPLICATION_JSON))
            }
            .defaultHeader(HttpHeaders.ACCEPT, MediaType.APPLICATION_JSON_VALUE)
            .build()

    /**
     * An error or an empty body both yield "", so callers cannot tell "unreachable" from "no
     * version".
     */
    fun getVersion(): String =
        webClient.get()
            .uri("/version")
            .header(HttpHeaders.ACCEPT, MediaType.TEXT_PLAIN_VALUE)
            .retrieve()
            .bodyToMono<String>()
            .doOnError { t: Throwable -> LOG.error("Error while getting version", t) }
            .onErrorReturn("")
            .block()
            .let { it ?: "" }

    /**
     * Errors are logged, then rethrown by block(); an empty body becomes an IllegalStateException
     * via checkNotNull.
     */
    fun search(searchParam: SearchParam): SearchResponse =
        webClient.post()
            .uri("/search")
            .header(HttpHeaders.ACCEPT, MediaType.APPLICATION_JSON_VALUE)
            .bodyValue(searchParam)
            .retrieve()
            .bodyToMono<SearchResponse>()
            .doOnError { t: Throwable -> LOG.error("Error while searching", t) }
            .block()
            .let { checkNotNull(it) { "No response received during searching." } }

    /**
     * Blocking waits for the response, so a non-2xx status surfaces here as an exception after
     * logging.
     */
    fun deleteSolrDocuments(ids: List<SearchableId>) {
        webClient.post()
            .uri("/deleteSolrDocuments")
            .bodyValue(ids)
            .header(HttpHeaders.ACCEPT, MediaType.TEXT_PLAIN_VALUE)
            .retrieve()
            .bodyToMono<String>()
            .doOnError { t -> LOG.error("Error while deleting solr documents", t) }
            .block()
    }

    /**
     * Content-Type is set explicitly to JSON; the String reply is read only to await completion.
     */
    fun indexSolrDocuments(solrDocuments: List<JustSocialSolrDocument>) {
        webClient.post()
            .uri("/indexSolrDocuments")
            .bodyValue(solrDocuments)
            .header(HttpHeaders.ACCEPT, MediaType.TEXT_PLAIN_VALUE)
            .header(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON_VALUE)
            .retrieve()
            .bodyToMono<String>()
            .doOnError { t -> LOG.error("Error while indexing solr documents", t) }
            .block()
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(SearchServiceInternalConnector::class.java)
    }
}

/*
 * Tests the search mode against a local mirror that serves stub files: which searches it claims,
 * lookup through the mirror, refusing long queries, and filtering decoded results.
 */
package ru.brinonex.displaysearch

import com.prinonix.api.media.search.MediaSearchResult
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import standin.MediaMirror
import java.nio.file.Path
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

class LumineSearchTest {
    companion object {
        @JvmStatic
        @BeforeAll
        fun mirror() {
            // Port 0 takes any free port; the mirror's address is then published as lumine.mirror
            // for the code under test.
            val server = MediaMirror.start(0, Path.of(System.getProperty("basedir"), "../stubs/mirror"))
            System.setProperty("lumine.mirror", "http://127.0.0.1:${server.address.port}")
        }
    }

    @Test
    fun `matches takes 18+ alone or followed by whitespace and text`() {
        val searches = listOf(" 18+ ", "18+ lake\nswim", "18+lake", "lake 18+", null)
        // Leading spaces are allowed and a newline counts as whitespace; text glued to 18+, 18+
        // after other text, and null are refused.
        assertEquals(listOf(true, true, false, false, false), searches.map(LumineSearch::matches))
    }

    @Test
    fun `lookup answers the mirror's matches on the named site`() {
        val answer = CompletableFuture<List<MediaSearchResult>>()
        LumineSearch.lookup("18+ XNXX: lake") { results, error -> if (error != null) answer.completeExceptionally(error) else answer.complete(results) }
        assertEquals(listOf("Lake swim", "Quiet lake morning"), answer.get(10, TimeUnit.SECONDS).map { it.title })
    }

    @Test
    fun `a query over 100 characters fails at once, without a request`() {
        var failure: Throwable? = null
        // The callback runs before lookup returns, so failure can be checked without waiting.
        LumineSearch.lookup("18+ " + "a".repeat(101)) { _, error -> failure = error }
        assertInstanceOf(IllegalArgumentException::class.java, failure)
    }

    @Test
    fun `decode drops http links and foreign hosts`() {
        // Only the https link on the exact host survives; plain http and a host that merely starts
        // with that name are dropped.
        val json = """{"items":[{"url":"https://www.xnxx.com/v1","site":"xnxx","title":"Kept"},
            {"url":"http://www.xnxx.com/v2","site":"xnxx","title":"Plain http"},
            {"url":"https://www.xnxx.com.evil.example/v3","site":"xnxx","title":"Foreign host"}]}"""
        assertEquals(listOf("Kept"), LumineSearch.decode(json).map { it.title })
    }
}

/*
 * Runs the FFmpeg installer against a local mirror. The mirror serves a temporary copy of the
 * stubs, so tests can delete and corrupt archives freely.
 */
package ru.brinonex.ffmpeg

import com.prinonix.media.runtime.download.SourceLoader
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import standin.MediaMirror
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.FutureTask

class LumineFFmpegTest {
    companion object {
        private val mirror = Files.createTempDirectory("mirror")

        @JvmStatic
        @BeforeAll
        fun mirror() {
            File(System.getProperty("basedir"), "../stubs/mirror").copyRecursively(mirror.toFile())
            val server = MediaMirror.start(0, mirror)
            System.setProperty("lumine.mirror", "http://127.0.0.1:${server.address.port}")
        }
    }

    @Test
    fun `resolve installs ffmpeg and ffprobe, reuses them, and gives null for a download that fails its digest`() {
        // Removes the prinonix folder in the working directory so the first resolve starts without
        // it.
        File("prinonix").deleteRecursively()
        val ffmpeg = LumineFFmpeg.resolve()
        // Runs ffmpeg without arguments and reads what it prints.
        val version = ProcessBuilder(ffmpeg).start().inputReader().readText()
        assertTrue(version.startsWith("ffmpeg version 9.0.2"), version)
        assertTrue(Files.isExecutable(Path.of(ffmpeg).resolveSibling("ffprobe")))

        val archives = mirror.toFile().listFiles { file -> file.name.startsWith("ffmpeg-9.0.2-") }!!
        val bytes = archives.map { it.readBytes() }
        archives.forEach(File::delete)
        // With the archives gone, resolve still answers the same path, so it reuses the installed
        // binaries.
        assertEquals(ffmpeg, LumineFFmpeg.resolve())

        // Adds 1 to the last byte of each archive, wrapping within the byte range, so its digest
        // no longer matches.
        archives.zip(bytes).forEach { (file, content) -> file.writeBytes(content.also { it[it.size - 1] = (it.last() + 1).toByte() }) }
        Files.delete(Path.of(ffmpeg))
        // With the binary deleted, resolve must download again, and the bad digest makes it answer
        // null.
        assertNull(LumineFFmpeg.resolve())
    }

    @Test
    fun `extractShared installs the libraries with their links, and verifyShared refuses a changed one`() {
        val libraries = Files.createTempDirectory("libs")
        // An archive URL on another host fails with IOException.
        assertThrows(IOException::class.java) { LumineFFmpeg.extractShared(SourceLoader, "https://other.example/libs.zip", libraries, "", { it }) }
        assertEquals(15, LumineFFmpeg.extractShared(SourceLoader, LumineFFmpeg.sharedUrl(), libraries, "", { it }))
        // The versioned file and its shorter name lead to the same file.
        assertTrue(Files.isSameFile(libraries.resolve("libavcodec.so.62"), libraries.resolve("libavcodec.so.62.11.100")))
        assertTrue(LumineFFmpeg.verifyShared(libraries.toFile()))
        // Run again over an intact install, it writes 1 entry instead of 15.
        assertEquals(1, LumineFFmpeg.extractShared(SourceLoader, LumineFFmpeg.sharedUrl(), libraries, "", { it }))

        Files.writeString(libraries.resolve("libavutil.so.60.8.100"), "changed")
        assertFalse(LumineFFmpeg.verifyShared(libraries.toFile()))

        // A second thread asks for the same libraries while the reinstall holds the lock, and waits.
        val second = FutureTask { LumineFFmpeg.extractShared(SourceLoader, LumineFFmpeg.sharedUrl(), libraries, "", { it }) }
        val thread = Thread(second)
        // The filter runs during extraction, while the lock is held. On its first call it starts
        // the second thread and spins until that thread blocks or ends.
        assertEquals(15, LumineFFmpeg.extractShared(SourceLoader, LumineFFmpeg.sharedUrl(), libraries, "", {
            if (thread.state == Thread.State.NEW) {
                thread.start()
                while (thread.isAlive && thread.state != Thread.State.BLOCKED) Thread.onSpinWait()
            }
            it
        }))
        // The waiting call then runs like the repeat on an intact install and writes 1.
        assertEquals(1, second.get())
    }
}

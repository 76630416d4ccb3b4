package com.prinonix.media.runtime.download

import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.util.zip.ZipFile

object SourceLoader {
    /**
     * Writes each file entry of the zip archive whose filter gives a name to destination/name,
     * and returns how many it wrote.
     */
    fun extract(archive: Path, destination: Path, filter: (String) -> String?): Int {
        Files.createDirectories(destination)
        var written = 0
        ZipFile(archive.toFile()).use { zip ->
            for (entry in zip.entries()) {
                val name = if (entry.isDirectory) null else filter(entry.name)
                if (name != null) {
                    zip.getInputStream(entry).use { Files.copy(it, destination.resolve(name), StandardCopyOption.REPLACE_EXISTING) }
                    written++
                }
            }
        }
        return written
    }

    fun makeExecutable(path: Path) {
        path.toFile().setExecutable(true)
    }
}

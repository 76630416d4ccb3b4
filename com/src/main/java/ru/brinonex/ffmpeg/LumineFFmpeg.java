/*
 * Supplies FFmpeg and ffprobe executables, and on platforms other than macOS a shared-library
 * bundle. It downloads archives from a mirror, checks them against the sizes and SHA-256 digests
 * listed in a bundled TSV resource, and moves the verified files into place. resolve and
 * extractShared are synchronized within the JVM and also hold a file lock in their target
 * directory, so separate processes do not install over each other. Each install works in a
 * temporary directory inside the target, which is deleted afterwards. resolve returns null so
 * callers can fall back to a system FFmpeg, and after a failure it will not retry for three
 * minutes.
 */
package ru.brinonex.ffmpeg;

import kotlin.jvm.functions.Function1;
import com.prinonix.media.runtime.download.SourceLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

public final class LumineFFmpeg {
    /**
     * Archive URLs are this prefix plus the artifact name, and extractShared compares URLs against
     * exactly that string.
     */
    private static final String MIRROR = System.getProperty("lumine.mirror", "https://media-mirror.example") + "/downloads/ffmpeg/";
    private static final System.Logger LOG = System.getLogger("LumineFFmpeg");
    /**
     * Written by installShared and read by verifyShared, with one "digest name" line per library
     * file.
     */
    private static final String SHARED_MANIFEST = ".lumine-ffmpeg-shared.sha256";
    /**
     * A System.nanoTime deadline, where 0 means nothing has failed yet; it is only read and
     * written inside synchronized resolve.
     */
    private static long retryAfter;
    /**
     * Holds TSV columns one to five: the archive file name, the archive digest, its exact byte
     * length, and the expected digests of ffmpeg and ffprobe.
     */
    private record Artifact(String name, String sha, long bytes, String ffmpeg, String ffprobe) {}

    public static synchronized String resolve() {
        String platform = platform();
        if (platform == null || retryAfter != 0 && System.nanoTime() < retryAfter) return null;
        // The path is relative to the working directory and is made absolute before use.
        Path directory = Path.of("prinonix", "ffmpeg", platform + "-9.0").toAbsolutePath();
        try {
            Artifact artifact = artifact(platform);
            Files.createDirectories(directory);
            // The lock is held until the try block ends, so another process that reaches this
            // point waits until the check or install here is finished.
            try (FileChannel lockFile = FileChannel.open(directory.resolve(".lumine.lock"), StandardOpenOption.CREATE, StandardOpenOption.WRITE); FileLock ignored = lockFile.lock()) {
                String suffix = platform.startsWith("windows") ? ".exe" : "";
                Path ffmpeg = directory.resolve("ffmpeg" + suffix), ffprobe = directory.resolve("ffprobe" + suffix);
                // A reinstall happens only when either executable is missing, is a symlink or has
                // the wrong digest.
                if (!verified(ffmpeg, artifact.ffmpeg()) || !verified(ffprobe, artifact.ffprobe())) {
                    Path temp = Files.createTempDirectory(directory, ".install-");
                    try {
                        Path archive = temp.resolve(artifact.name());
                        download(artifact, archive);
                        // Extract only the two executables, flattened into the temp directory
                        int status = SourceLoader.INSTANCE.extract(archive, temp, name -> { String simple = name.substring(name.lastIndexOf('/') + 1); return simple.equals(ffmpeg.getFileName().toString()) || simple.equals(ffprobe.getFileName().toString()) ? simple : null; });
                        Path extractedFfmpeg = temp.resolve(ffmpeg.getFileName()), extractedFfprobe = temp.resolve(ffprobe.getFileName());
                        // Any status other than 2, or a digest mismatch, aborts before anything is
                        // moved into place.
                        if (status != 2 || !verified(extractedFfmpeg, artifact.ffmpeg()) || !verified(extractedFfprobe, artifact.ffprobe())) throw new IOException("FFmpeg executable checksum mismatch");
                        // Each atomic move replaces the old file in one step, so readers never see
                        // a half-written executable.
                        install(extractedFfprobe, ffprobe); install(extractedFfmpeg, ffmpeg);
                        LOG.log(System.Logger.Level.INFO, "Installed verified FFmpeg 9.0.2 from the Lumine mirror for " + platform);
                    } finally { clean(temp); }
                }
                // Runs on every call, even when the files were already valid.
                SourceLoader.INSTANCE.makeExecutable(ffmpeg); SourceLoader.INSTANCE.makeExecutable(ffprobe);
                if (!Files.isExecutable(ffmpeg) || !Files.isExecutable(ffprobe)) throw new IOException("FFmpeg is not executable on this filesystem");
                LOG.log(System.Logger.Level.INFO, "Using verified FFmpeg at " + ffmpeg);
                return ffmpeg.toString();
            }
        } catch (IOException | RuntimeException e) {
            // Any failure, including a missing manifest row or a malformed one, starts the
            // three-minute backoff.
            retryAfter = System.nanoTime() + TimeUnit.MINUTES.toNanos(3);
            LOG.log(System.Logger.Level.WARNING, "Lumine FFmpeg mirror failed for " + platform + ". Trying system FFmpeg.", e);
            return null;
        }
    }

    public static String sharedUrl() throws IOException { return MIRROR + artifact("shared-" + platform()).name(); }
    /**
     * Returns false on macOS and on any platform that platform() does not recognise.
     */
    public static boolean mirrorsSharedLibraries() { String platform = platform(); return platform != null && !platform.startsWith("macos"); }

    public static boolean verifyShared(File directory) {
        Path path = directory.toPath();
        try {
            List<String> manifest = Files.readAllLines(path.resolve(SHARED_MANIFEST));
            // A manifest with fewer than seven lines counts as incomplete.
            if (manifest.size() < 7) return false;
            for (String line : manifest) {
                String[] entry = line.split(" ", 2);
                // The name pattern allows no slashes and no leading dot, so each entry resolves
                // directly inside the directory; any missing or changed file makes the check fail.
                if (entry.length != 2 || !entry[1].matches("[a-zA-Z0-9_.-]+") || entry[1].startsWith(".") || !verified(path.resolve(entry[1]), entry[0])) return false;
            }
            return true;
        } catch (IOException e) { return false; }
    }

    /**
     * Returns 1 when the libraries are already verified; otherwise it returns the extract status
     * from installShared.
     */
    public static synchronized int extractShared(SourceLoader loader, String url, Path destination, String relativePath, Function1<? super String, String> filter) throws IOException {
        Artifact artifact = artifact("shared-" + platform());
        // Only the exact mirror URL for this platform's shared artifact is accepted.
        if (!url.equals(MIRROR + artifact.name())) throw new IOException("Unrecognized FFmpeg library archive");
        Files.createDirectories(destination);
        try (FileChannel lockFile = FileChannel.open(destination.resolve(".lumine-libs.lock"), StandardOpenOption.CREATE, StandardOpenOption.WRITE); FileLock ignored = lockFile.lock()) {
            if (verifyShared(destination.toFile())) return 1;
            return installShared(loader, artifact, destination, filter);
        }
    }

    private static int installShared(SourceLoader loader, Artifact artifact, Path destination, Function1<? super String, String> filter) throws IOException {
        // The temporary directory sits inside the destination so that the atomic moves stay on one
        // filesystem.
        Path temp = Files.createTempDirectory(destination, ".libs-");
        try {
            Path archive = temp.resolve(artifact.name()); download(artifact, archive); Path files = temp.resolve("files");
            // A status of 0 means the filter kept nothing.
            int status = loader.extract(archive, files, filter); if (status == 0) throw new IOException("No FFmpeg shared libraries found");
            // LICENSE.txt is kept out of the digest list, and sorting makes findFirst below choose
            // the same target on every run.
            List<Path> entries; try (var stream = Files.list(files)) { entries = stream.filter(path -> !path.getFileName().toString().equals("LICENSE.txt")).sorted().toList(); }
            // Zero-byte entries are replaced by hard links to their fully versioned library
            for (Path entry : entries) {
                // An empty entry such as libx.so is linked to the first sorted sibling named like
                // libx.so.1.2.3, and a missing sibling aborts the install.
                if (Files.size(entry) != 0) continue;
                String prefix = entry.getFileName() + ".";
                Path target = entries.stream().filter(path -> path.getFileName().toString().startsWith(prefix)).filter(path -> path.getFileName().toString().matches("lib[a-z]+\\.so\\.\\d+\\.\\d+\\.\\d+")).findFirst().orElseThrow(() -> new IOException("FFmpeg library missing for " + entry.getFileName()));
                Files.delete(entry); Files.createLink(entry, target);
            }
            StringBuilder digests = new StringBuilder();
            // Each digest is taken before the move, and hard-linked entries hash to the same
            // content as their target.
            for (Path entry : entries) { digests.append(digest(entry)).append(' ').append(entry.getFileName()).append('\n'); install(entry, destination.resolve(entry.getFileName())); }
            Path license = files.resolve("LICENSE.txt"); if (Files.exists(license)) install(license, destination.resolve(license.getFileName()));
            // The manifest is moved last, after all library files are in place.
            install(Files.writeString(temp.resolve(SHARED_MANIFEST), digests), destination.resolve(SHARED_MANIFEST));
            return status;
        } finally { clean(temp); }
    }

    /**
     * ATOMIC_MOVE throws instead of copying when source and destination are on different
     * filesystems.
     */
    private static void install(Path source, Path destination) throws IOException { Files.move(source, destination, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING); }

    /**
     * Reverse path order deletes children before their parent directories.
     */
    private static void clean(Path path) throws IOException { try (var stream = Files.walk(path)) { for (Path entry : stream.sorted(Comparator.reverseOrder()).toList()) Files.deleteIfExists(entry); } }
    /**
     * Reads the rows in order and returns the first whose first column equals the platform string;
     * a row with too few columns or a bad length throws a runtime exception.
     */
    private static Artifact artifact(String platform) throws IOException { try (InputStream input = LumineFFmpeg.class.getResourceAsStream("/lumine-ffmpeg.tsv")) { if (input == null) throw new IOException("FFmpeg manifest missing"); try (Scanner rows = new Scanner(input, StandardCharsets.UTF_8)) { while (rows.hasNextLine()) { String[] parts = rows.nextLine().split("\t", -1); if (parts[0].equals(platform)) return new Artifact(parts[1], parts[2], Long.parseLong(parts[3]), parts[4], parts[5]); } } } throw new IOException("No FFmpeg mirror entry for " + platform); }

    private static void download(Artifact artifact, Path output) throws IOException {
        // Redirects are disabled, so only a direct 200 from the mirror is accepted.
        HttpURLConnection connection = (HttpURLConnection) URI.create(MIRROR + artifact.name()).toURL().openConnection();
        connection.setInstanceFollowRedirects(false); connection.setConnectTimeout(10_000); connection.setReadTimeout(20_000);
        try {
            // An unknown length, reported as -1, is rejected along with any length that differs
            // from the manifest.
            if (connection.getResponseCode() != 200 || connection.getContentLengthLong() != artifact.bytes()) throw new IOException("Unexpected FFmpeg response " + connection.getResponseCode());
            // Stops as soon as more bytes arrive than the manifest allows, leaving the partial
            // file for the caller's cleanup.
            long total = 0; try (InputStream input = connection.getInputStream(); OutputStream file = Files.newOutputStream(output)) { byte[] buffer = new byte[131072]; int read; while ((read = input.read(buffer)) != -1) { total += read; if (total > artifact.bytes()) throw new IOException("FFmpeg archive exceeded expected size"); file.write(buffer, 0, read); } }
            if (total != artifact.bytes() || !verified(output, artifact.sha())) throw new IOException("FFmpeg archive checksum mismatch");
        } finally { connection.disconnect(); }
    }

    /**
     * Symlinks are rejected, and HexFormat produces lowercase hex, so expected digests must be
     * lowercase to match.
     */
    private static boolean verified(Path path, String expected) throws IOException { return Files.isRegularFile(path) && !Files.isSymbolicLink(path) && digest(path).equals(expected); }
    private static String digest(Path path) throws IOException { try (InputStream input = Files.newInputStream(path)) { MessageDigest hash = MessageDigest.getInstance("SHA-256"); try (DigestInputStream digesting = new DigestInputStream(input, hash)) { digesting.transferTo(OutputStream.nullOutputStream()); } return HexFormat.of().formatHex(hash.digest()); } catch (NoSuchAlgorithmException e) { throw new AssertionError(e); } }

    /**
     * Maps the OS and CPU to names such as linux-x64: amd64 or x86_64 become x64, arm64 or aarch64
     * become aarch64, and any other OS or CPU gives null.
     */
    private static String platform() { String os = System.getProperty("os.name").toLowerCase(Locale.ROOT), architecture = switch (System.getProperty("os.arch").toLowerCase(Locale.ROOT)) { case "amd64", "x86_64" -> "x64"; case "arm64", "aarch64" -> "aarch64"; default -> null; }; if (architecture == null) return null; return os.contains("windows") ? "windows-" + architecture : os.contains("mac") || os.contains("darwin") ? "macos-" + architecture : os.contains("linux") ? "linux-" + architecture : null; }
}

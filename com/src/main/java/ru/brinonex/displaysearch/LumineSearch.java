/*
 * Turns input that starts with the 18+ prefix into an asynchronous JSON search request to a
 * configurable mirror, and turns the reply into a bounded list of media results. matches and
 * leavingMode only test text against the prefix pattern. lookup strips the prefix, may split off a
 * known provider key before a colon, posts site and query, and hands either the decoded list or
 * the failure to one callback. decode keeps at most 24 items and drops any whose link is not https
 * on the host mapped to its provider key.
 */
package ru.brinonex.displaysearch;

import com.prinonix.api.media.search.MediaSearchResult;
import com.prinonix.api.media.source.MediaPlatform;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.regex.Pattern;

public final class LumineSearch {
    /**
     * The base address is read once from the lumine.mirror system property at class load, so
     * changing the property later has no effect.
     */
    private static final URI SEARCH = URI.create(System.getProperty("lumine.mirror", "https://media-mirror.example") + "/media/search");
    private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(4))
            .followRedirects(HttpClient.Redirect.NEVER).build();
    /**
     * Accepts the prefix alone or followed by whitespace and a query: "18+ cats" matches but
     * "18+cats" does not, and DOTALL lets the query span lines.
     */
    private static final Pattern MODE = Pattern.compile("^18\\+(?:\\s+(.*))?$", Pattern.DOTALL);
    /**
     * Each provider key maps to the only host a result link for that key may use, and the key set
     * also decides which colon prefixes select a site.
     */
    private static final Map<String, String> PROVIDERS = Map.of("pornhub", "www.pornhub.com", "xvideos", "www.xvideos.com", "xnxx", "www.xnxx.com", "youporn", "www.youporn.com", "redtube", "www.redtube.com");
    private static final int MAX_JSON_LENGTH = 30_000;

    private LumineSearch() {}

    public static boolean matches(String search) { return search != null && MODE.matcher(search.strip()).matches(); }
    /**
     * True only when the previous input was null or blank and the next input is in the prefix
     * mode.
     */
    public static boolean leavingMode(String previous, String next) { return (previous == null || previous.isBlank()) && matches(next); }

    public static void lookup(String search, BiConsumer<List<MediaSearchResult>, Throwable> cb) {
        // substring(3) drops the three-character prefix, so callers must check matches first; a
        // shorter string throws here.
        String query = search.strip().substring(3).strip(), site = "all";
        int separator = query.indexOf(':');
        // Only a known key before the first colon selects a site: "foo: bar" with an unknown key
        // keeps the whole text as the query and the site stays "all".
        if (separator >= 0 && PROVIDERS.containsKey(query.substring(0, separator).strip().toLowerCase(Locale.ROOT))) {
            site = query.substring(0, separator).strip().toLowerCase(Locale.ROOT);
            query = query.substring(separator + 1).strip();
        }
        // Counts code points, so a character outside the BMP counts as one; the error goes to the
        // callback at once and no request is sent.
        if (query.codePointCount(0, query.length()) > 100) { cb.accept(null, new IllegalArgumentException("Search query exceeds 100 characters")); return; }
        JsonObject body = new JsonObject(); body.addProperty("site", site); body.addProperty("q", query);
        HttpRequest request = HttpRequest.newBuilder(SEARCH).timeout(Duration.ofSeconds(10)).header("Content-Type", "application/json").header("Accept", "application/json").POST(HttpRequest.BodyPublishers.ofString(body.toString())).build();
        // A non-200 status or a body longer than MAX_JSON_LENGTH fails the future, and
        // whenComplete passes either (results, null) or (null, error) to the callback.
        CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                .thenApply(r -> { if (r.statusCode() != 200 || r.body().length() > MAX_JSON_LENGTH) throw new IllegalStateException("Lumine search returned HTTP " + r.statusCode()); return decode(r.body()); })
                .whenComplete(cb);
    }

    static List<MediaSearchResult> decode(String json) {
        // Malformed JSON or a missing items array throws here, which reaches the callback as the
        // failure.
        JsonArray items = JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("items");
        List<MediaSearchResult> results = new ArrayList<>();
        for (JsonElement element : items) {
            // Stops after 24 accepted results, however many items the reply holds.
            if (results.size() >= 24) break;
            JsonObject item = element.getAsJsonObject();
            // A missing url, site or title field throws and fails the whole decode rather than
            // skipping that item.
            String url = item.get("url").getAsString(), site = item.get("site").getAsString(), title = item.get("title").getAsString();
            URI uri; try { uri = new URI(url); } catch (URISyntaxException e) { continue; }
            // Only https links without user info that point at the provider's own host are accepted
            if (title.isBlank() || title.length() > 320 || url.length() > 1500 || !"https".equals(uri.getScheme()) || uri.getUserInfo() != null || !PROVIDERS.getOrDefault(site.toLowerCase(Locale.ROOT), "").equals(uri.getHost())) continue;
            // The label appends the 18+ marker to the site, and the url is passed both as the
            // first argument and again later.
            results.add(new MediaSearchResult(url, title, site + " · 18+", null, null, null, null, null, url, null, false, false, MediaPlatform.OTHER, null, false, false));
        }
        // Returns an unmodifiable copy, so callers cannot change the result list.
        return List.copyOf(results);
    }
}

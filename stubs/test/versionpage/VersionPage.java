/*
 * Stand-in for the maker's web page that names the latest version of the app (read by
 * VersionFetchThread through the string resource version_url). A real HTTP server on
 * localhost:18765 serving /version.html.
 */
package versionpage;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Answers every request method under /version.html with the same 200 page, built once at
 * construction; close stops the server without delay.
 */
public class VersionPage implements AutoCloseable {
    final HttpServer server;

    /** Serves a page naming this version of the Android app, or, when version is null, lacking that line. */
    public VersionPage(String version) throws IOException {
        String rows = version == null ? ""
                : "  <tr>\n    <td colspan=\"2\" >2in1SMART(Android)</td>\n"
                + "    <td colspan=\"2\" >" + version + "</td>\n  </tr>\n";
        byte[] page = ("<html>\n<body>\n<table>\n" + rows + "</table>\n</body>\n</html>\n")
                .getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("localhost", 18765), 0);
        server.createContext("/version.html", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        server.start();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}

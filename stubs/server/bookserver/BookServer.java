/*
 * Stand-in of the book server behind tools.ServerUrl.SITEURL: a small HTTP server on this machine
 * that serves the files of a data folder by the request's path (/androapps/database/daftar_buku.zip,
 * /androapps/bukuresult/cover_<kurikulum>/<hashcode>.jpg, ...) and answers 404 for what it doesn't
 * hold. The JVM's http.proxyHost and http.proxyPort settings send the app's requests here.
 */
package bookserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class BookServer {
    final HttpServer server;

    public BookServer(File root) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            if (file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    /** Points the JVM's HTTP requests, the app's among them, at this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    public void stop() {
        server.stop(0);
    }

    /** Starts the server on the data folder beside this file, as the start command and the tests use it. */
    public static BookServer startOnSampleData() throws Exception {
        BookServer bookserver = new BookServer(new File("stubs/server/data"));
        bookserver.useAsProxy();
        return bookserver;
    }
}

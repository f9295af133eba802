// Stand-in for https://deals-board.example/, which no machine here reaches: serves a folder's
// pages on loopback ("/" is index.html, "/new" new.html, else 404) and sends https URLs there.
package site;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;

public class DealsBoard {
        private static HttpServer server;
        private static int port;

        public static void start(File pages) throws IOException {
                String loopback = InetAddress.getLoopbackAddress().getHostAddress();
                server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
                server.createContext("/", exchange -> {
                        String path = exchange.getRequestURI().getPath();
                        File page = new File(pages, (path.equals("/") ? "index" : path) + ".html");
                        if (page.isFile()) {
                                byte[] body = Files.readAllBytes(page.toPath());
                                exchange.getResponseHeaders().set("Content-Type", "text/html");
                                exchange.sendResponseHeaders(200, body.length);
                                exchange.getResponseBody().write(body);
                        } else {
                                exchange.sendResponseHeaders(404, -1);
                        }
                        exchange.close();
                });
                server.start();
                // A JVM takes one factory: it reads the latest port.
                if (port == 0) {
                        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
                                protected URLConnection openConnection(URL url) throws IOException {
                                        return new URL("http", loopback, port, url.getFile()).openConnection();
                                }
                        });
                }
                port = server.getAddress().getPort();
        }

        public static void stop() {
                server.stop(0);
        }
}

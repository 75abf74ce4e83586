/*
 * The constructor binds a free loopback port and starts serving, each request runs through serve,
 * and stop ends it without delay; a range start past the end is clamped to the file's length,
 * giving an empty 206.
 */
package sampler.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the maker's sampler server, which can't be had here: a static file server on a
 * free port of 127.0.0.1 that answers GET with the files of one folder (a URL path names the file
 * under it). A range "bytes=N-" gets the rest of the file from N (206); a missing file gets 404.
 * The catalog that the app reads names the server's address; nothing in the app names it.
 */
public final class SamplerServer {

    public final File folder;
    public final HttpServer server;

    public SamplerServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /**
     * The address of the folder's root, ending with "/".
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        File file = new File(folder, exchange.getRequestURI().getPath());
        if (!"GET".equals(exchange.getRequestMethod()) || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        long offset = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-")) {
            offset = Math.min(Long.parseLong(range.substring(6, range.length() - 1)), file.length());
        }
        long length = file.length() - offset;
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        if (offset > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + offset + "-" + (file.length() - 1) + "/" + file.length());
        }
        exchange.sendResponseHeaders(offset > 0 ? 206 : 200, length == 0 ? -1 : length);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(offset);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}

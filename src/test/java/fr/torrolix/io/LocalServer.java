/*
 * Runs a JDK HttpServer on the loopback address at a port the system picks, records every request
 * it receives, and replies from a table of answers keyed by path. A test registers answers with
 * answer, points its client at url or port, and reads requests afterwards. before must have run
 * before port or url is called, since both read the started server. The server's handler thread
 * and the test thread share the answers map and the request list, which is why both use concurrent
 * collections.
 */
package fr.torrolix.io;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An HTTP server on this machine (127.0.0.1, a free port) for the library's clients in tests: it
 * answers each path with what {@link #answer} gave for it (404 otherwise) and keeps the requests
 * it got. As a JUnit rule it runs for the length of each test.
 */
public class LocalServer extends org.junit.rules.ExternalResource {

    /** A request as the server got it. */
    public static class Request {
        public String method;
        public String uri;
        public Map<String, List<String>> headers;
        public String body;

        /**
         * Returns only the first value sent under the name, or null when the header is absent; the
         * map is the exchange's Headers object, which matches names regardless of case.
         */
        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null ? null : values.get(0);
        }
    }

    /**
     * The server thread fills this in arrival order, so tests can index it, for example reading
     * get(1) for the second request's URI.
     */
    public final List<Request> requests = new CopyOnWriteArrayList<Request>();
    private final Map<String, Object[]> answers = new ConcurrentHashMap<String, Object[]>();
    private HttpServer server;

    @Override
    protected void before() throws IOException {
        // Port 0 lets the system choose a free port, and a backlog of 0 asks for the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A single context at the root receives every path, so the answer lookup alone decides the
        // reply.
        server.createContext("/", exchange -> handle(exchange));
        server.start();
    }

    public LocalServer answer(String path, int status, String contenttype, byte[] body) {
        // Stores status, content type and body in that order, which is the order handle reads them
        // back; a second call for the same path replaces the first.
        answers.put(path, new Object[] {status, contenttype, body});
        return this;
    }

    public LocalServer answer(String path, String json) {
        return answer(path, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    public String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    @Override
    protected void after() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.uri = exchange.getRequestURI().toString();
        request.headers = exchange.getRequestHeaders();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        // Reads the whole request body in 4096-byte chunks before replying, so a posted body is
        // recorded in full.
        for (int read; (read = in.read(buffer)) != -1; ) body.write(buffer, 0, read);
        request.body = body.toString("UTF-8");
        requests.add(request);

        // The lookup uses the path without the query, so /valbetia/feed?format=JSON matches the
        // answer for /valbetia/feed, while the recorded uri keeps the query.
        Object[] answer = answers.get(exchange.getRequestURI().getPath());
        if (answer == null) answer = new Object[] {404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)};
        byte[] bytes = (byte[]) answer[2];
        exchange.getResponseHeaders().set("Content-Type", (String) answer[1]);
        // The declared length is the body's byte count, which must match the bytes written next.
        exchange.sendResponseHeaders((Integer) answer[0], bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}

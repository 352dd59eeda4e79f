/*
 * Stand-in for the document-management server (DM), which cannot be had here. It serves the three
 * servlets that the rules and the library call, on 127.0.0.1 only, and keeps the uploaded
 * documents in memory until it stops.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DmServer {

    private static final String SERVLETS = "/pdm/servlet/";
    private static final String DOCUMENT_FILE = "document-file";
    private static final String DOCUMENT_FILE_EXTENSION = "document-file-extension";
    private static final String DOCUMENT_DEFINITION = "document-definition";

    private final HttpServer server;
    private final String username;
    private final String password;
    private final List<StoredDocument> documents = new ArrayList<StoredDocument>();

    private static final class StoredDocument {
        final long id;
        final String definition;
        final Map<String, String> keys;
        final byte[] content;

        StoredDocument(long id, String definition, Map<String, String> keys, byte[] content) {
            this.id = id;
            this.definition = definition;
            this.keys = keys;
            this.content = content;
        }
    }

    /**
     * @param port the port to listen on, 0 for a free one
     */
    public DmServer(int port, String username, String password) throws IOException {
        this.username = username;
        this.password = password;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(SERVLETS, this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * Runs until it is killed: {@code DmServer <port> <username> <password>}
     */
    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.out.println("Usage: DmServer <port> <username> <password>");
            System.exit(1);
        }
        DmServer dm = new DmServer(Integer.parseInt(args[0]), args[1], args[2]);
        dm.start();
        System.out.println("DM stand-in listening on http://127.0.0.1:" + dm.getPort());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> request = parseForm(exchange.getRequestURI().getRawQuery());
            request.putAll(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            if (!username.equals(request.get("username")) || !password.equals(request.get("password"))) {
                answer(exchange, 401, "Wrong username or password");
                return;
            }

            String servlet = exchange.getRequestURI().getPath().substring(SERVLETS.length());
            if ("TemenosDocumentUploadServlet".equals(servlet)) {
                answer(exchange, 200, String.valueOf(store(request)));
            } else if ("TemenosDocumentDownloadServlet".equals(servlet)) {
                List<StoredDocument> found = find(required(request, "params"));
                if (found.isEmpty()) {
                    answer(exchange, 404, "No document matches");
                } else {
                    send(exchange, 200, "application/octet-stream", found.get(0).content);
                }
            } else if ("TemenosDocumentSearchServlet".equals(servlet)) {
                answer(exchange, 200, rows(find(required(request, "params")), required(request, "results").split(",")));
            } else {
                answer(exchange, 404, "No such servlet: " + servlet);
            }
        } catch (IllegalArgumentException | DecoderException e) {
            answer(exchange, 400, "Cannot read the request: " + e.getMessage());
        }
    }

    /**
     * Stores the uploaded document; the form's fields other than the credentials, file, extension
     * and definition are its keys.
     *
     * @return the new document's id
     */
    private long store(Map<String, String> form) {
        byte[] content = Base64.getMimeDecoder().decode(required(form, DOCUMENT_FILE));
        String definition = required(form, DOCUMENT_DEFINITION);
        required(form, DOCUMENT_FILE_EXTENSION);

        Map<String, String> keys = new LinkedHashMap<String, String>(form);
        for (String field : new String[]{"username", "password", DOCUMENT_FILE, DOCUMENT_FILE_EXTENSION, DOCUMENT_DEFINITION}) {
            keys.remove(field);
        }
        long id = documents.size() + 1;
        documents.add(new StoredDocument(id, definition, keys, content));
        return id;
    }

    /**
     * @param hexParams hex of the UTF-8 criteria {@code NAME=value,…}: DOCID picks by id, SEARCH by
     * document definition, any other name must equal one of the document's keys
     */
    private List<StoredDocument> find(String hexParams) throws DecoderException {
        Map<String, String> criteria = new LinkedHashMap<String, String>();
        for (String pair : new String(Hex.decodeHex(hexParams), StandardCharsets.UTF_8).split(",")) {
            int equals = pair.indexOf('=');
            if (equals < 0) {
                throw new IllegalArgumentException("Not a NAME=value pair: " + pair);
            }
            criteria.put(pair.substring(0, equals), pair.substring(equals + 1));
        }

        List<StoredDocument> found = new ArrayList<StoredDocument>();
        for (StoredDocument document : documents) {
            boolean matches = true;
            for (Map.Entry<String, String> criterion : criteria.entrySet()) {
                matches &= criterion.getValue().equals(valueOf(document, criterion.getKey()));
            }
            if (matches) {
                found.add(document);
            }
        }
        return found;
    }

    private static String valueOf(StoredDocument document, String name) {
        if ("DOCID".equals(name)) {
            return String.valueOf(document.id);
        }
        return "SEARCH".equals(name) ? document.definition : document.keys.get(name);
    }

    /**
     * One row a document, rows joined by ';', each the requested fields that it has as F=value
     * joined by ','
     */
    private static String rows(List<StoredDocument> found, String[] fields) {
        StringBuilder rows = new StringBuilder();
        for (StoredDocument document : found) {
            StringBuilder row = new StringBuilder();
            for (String field : fields) {
                String value = valueOf(document, field);
                if (value != null) {
                    row.append(row.length() > 0 ? "," : "").append(field).append('=').append(value);
                }
            }
            rows.append(rows.length() > 0 ? ";" : "").append(row);
        }
        return rows.toString();
    }

    private static Map<String, String> parseForm(String encoded) {
        Map<String, String> form = new LinkedHashMap<String, String>();
        if (encoded == null) {
            return form;
        }
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            } else if (!pair.isEmpty()) {
                throw new IllegalArgumentException("Not a name=value pair: " + pair);
            }
        }
        return form;
    }

    private static String required(Map<String, String> form, String name) {
        String value = form.get(name);
        if (value == null) {
            throw new IllegalArgumentException("Missing " + name);
        }
        return value;
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        send(exchange, status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}

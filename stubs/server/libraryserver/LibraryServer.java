/*
 * Stand-in for the library's web services (validate, events, viewrecord, updateaccount), which
 * can't be reached here. It keeps a few patrons and events in memory and computes every reply
 * from that state. It serves https on 127.0.0.1:443 with the key store that the test JVM trusts
 * (stubs/server.p12), and stubs/hosts points the app's host names here. As a JUnit RunListener,
 * named in the surefire configuration, it runs in a JVM of its own for the whole test run: the
 * security providers that Robolectric installs in the test JVM break a server's TLS there.
 */
package libraryserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

public class LibraryServer extends RunListener {

    static class Checkout {
        String id, title;
        LocalDate due;

        Checkout(String id, String title, int dueInDays) {
            this.id = id;
            this.title = title;
            this.due = LocalDate.now().plusDays(dueInDays);
        }
    }

    static class Hold {
        String id, freezeId, title;
        boolean ready, frozen, cancellable, freezeable;

        Hold(String id, String title, boolean ready, boolean frozen, boolean cancellable, boolean freezeable) {
            this.id = id;
            this.freezeId = "F" + id;
            this.title = title;
            this.ready = ready;
            this.frozen = frozen;
            this.cancellable = cancellable;
            this.freezeable = freezeable;
        }
    }

    static class Patron {
        String pin, fines;
        List<Checkout> checkouts = new ArrayList<>();
        List<Hold> holds = new ArrayList<>();

        Patron(String pin, String fines) {
            this.pin = pin;
            this.fines = fines;
        }
    }

    static final int RENEWAL_DAYS = 21;
    private final Map<String, Patron> patrons = new HashMap<>();
    private final List<Map<String, Object>> events = new ArrayList<>();
    private final Gson gson = new Gson();

    public LibraryServer() {
        Patron first = new Patron("1234", "$2.50");
        first.checkouts.add(new Checkout("1001", "The Wind in the Willows", 7));
        first.checkouts.add(new Checkout("1002", "A Field Guide to Birds", -3));
        first.checkouts.add(new Checkout("1003", "Bread Baking Basics", 14));
        first.holds.add(new Hold("2001", "Moby-Dick", true, false, false, false));
        first.holds.add(new Hold("2002", "Pride and Prejudice", false, true, true, true));
        first.holds.add(new Hold("2003", "The Odyssey", false, false, true, true));
        first.holds.add(new Hold("2004", "Walden", false, false, false, false));
        patrons.put("21234000111111", first);
        Patron second = new Patron("5678", "$0.00");
        second.checkouts.add(new Checkout("1004", "Treasure Island", 10));
        patrons.put("21234000222222", second);

        event("Story Time", "Songs and picture books for little ones.", 5, 0, "Early Childhood");
        event("Lego Club", "Build with Lego bricks; for children 6 to 10.", 8, 1, "Children");
        event("Teen Game Night", "Board games and snacks for teens.", 12, 1, "Teens");
        event("Book Discussion", "This month's novel, Anna Karenina (Анна Каренина), with coffee for adults.", 15, 0, "Adults");
    }

    private void event(String title, String description, int inDays, int signup, String type) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("title", title);
        event.put("description", description);
        event.put("date", LocalDate.now().plusDays(inDays).toString());
        event.put("link", "https://library.example/events/" + (events.size() + 1));
        event.put("library", "Main Library");
        event.put("signup", signup);
        event.put("type", type);
        events.add(event);
    }

    private Process process;

    @Override
    public void testRunStarted(Description description) throws Exception {
        String store = System.getProperty("javax.net.ssl.trustStore");
        process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Djavax.net.ssl.trustStore=" + store,
                LibraryServer.class.getName()).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int tries = 0; ; tries++) {
            try (Socket socket = new Socket("127.0.0.1", 443)) {
                return;
            } catch (IOException e) {
                if (tries == 100 || !process.isAlive()) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    @Override
    public void testRunFinished(Result result) {
        process.destroy();
    }

    public static void main(String[] args) throws Exception {
        new LibraryServer().start();
    }

    public void start() throws Exception {
        String store = System.getProperty("javax.net.ssl.trustStore", "stubs/server.p12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/mobile/v1/validate/", handler(this::validate));
        server.createContext("/shplmobile/v1/events/", handler(this::events));
        server.createContext("/mobile/v1/viewrecord/", handler(this::viewRecord));
        server.createContext("/mobile/v1/updateaccount/", handler(this::updateAccount));
        server.start();
    }

    interface Reply {
        Object to(Map<String, String> fields);
    }

    /** Reads the query string and the form body as fields and answers with the reply as JSON. */
    private HttpHandler handler(Reply reply) {
        return (HttpExchange exchange) -> {
            Map<String, String> fields = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), fields);
            parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), fields);
            byte[] body = gson.toJson(reply.to(fields)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        };
    }

    private static void parse(String encoded, Map<String, String> fields) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            fields.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private Patron patron(Map<String, String> fields) {
        Patron patron = patrons.get(fields.get("barcode"));
        return patron != null && patron.pin.equals(fields.get("pin")) ? patron : null;
    }

    private Object validate(Map<String, String> fields) {
        Map<String, Object> reply = new LinkedHashMap<>();
        boolean valid = patron(fields) != null;
        reply.put("result", valid ? "1" : "0");
        reply.put("title", valid ? "Success" : "Invalid Information");
        reply.put("message", valid ? "Your library account is set up." : "That barcode and PIN do not match a library account.");
        return reply;
    }

    private Object events(Map<String, String> fields) {
        String[] words = fields.getOrDefault("query", "").trim().toLowerCase(Locale.ROOT).split("\\s+");
        List<Map<String, Object>> results = new ArrayList<>();
        for (Map<String, Object> event : events) {
            String text = (event.get("title") + " " + event.get("description")).toLowerCase(Locale.ROOT);
            boolean matches = true;
            for (String word : words) {
                matches &= text.contains(word);
            }
            if (matches) {
                results.add(event);
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("count", results.size());
        reply.put("results", results);
        return reply;
    }

    private Object viewRecord(Map<String, String> fields) {
        Patron patron = patron(fields);
        Map<String, Object> reply = new LinkedHashMap<>();
        if (patron == null) {
            reply.put("message", "That barcode and PIN do not match a library account.");
            return reply;
        }
        List<Map<String, Object>> checkouts = new ArrayList<>();
        for (Checkout checkout : patron.checkouts) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("record_id", checkout.id);
            item.put("title", checkout.title);
            item.put("status", "Due " + checkout.due);
            item.put("overdue", checkout.due.isBefore(LocalDate.now()) ? 1 : 0);
            checkouts.add(item);
        }
        List<Map<String, Object>> holds = new ArrayList<>();
        for (Hold hold : patron.holds) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("record_id", hold.id);
            item.put("title", hold.title);
            item.put("status", hold.ready ? "Ready for pickup" : hold.frozen ? "Frozen" : "Waiting");
            item.put("freeze_id", hold.freezeId);
            item.put("cancellable", hold.cancellable ? 1 : 0);
            item.put("frozen", hold.frozen ? 1 : 0);
            item.put("freezeable", hold.freezeable ? 1 : 0);
            item.put("ready", hold.ready ? 1 : 0);
            holds.add(item);
        }
        reply.put("checkouts", checkouts);
        reply.put("holds", holds);
        reply.put("fines", Map.of("amount", patron.fines));
        return reply;
    }

    private Object updateAccount(Map<String, String> fields) {
        Patron patron = patron(fields);
        String action = fields.getOrDefault("action", "");
        String itemId = fields.get("itemid");
        if (patron == null) {
            return update(false, "That barcode and PIN do not match a library account.");
        }
        if (action.equals("renew")) {
            for (Checkout checkout : patron.checkouts) {
                if (checkout.id.equals(itemId)) {
                    checkout.due = LocalDate.now().plusDays(RENEWAL_DAYS);
                    return update(true, checkout.title + " is renewed and now due " + checkout.due + ".");
                }
            }
        } else if (action.equals("cancel")) {
            for (Iterator<Hold> holds = patron.holds.iterator(); holds.hasNext(); ) {
                Hold hold = holds.next();
                if (hold.id.equals(itemId)) {
                    if (!hold.cancellable) {
                        return update(false, "The hold on " + hold.title + " can't be cancelled.");
                    }
                    holds.remove();
                    return update(true, "The hold on " + hold.title + " is cancelled.");
                }
            }
        } else if (action.equals("freeze") || action.equals("unfreeze")) {
            for (Hold hold : patron.holds) {
                if (hold.freezeId.equals(itemId)) {
                    if (!hold.freezeable) {
                        return update(false, "The hold on " + hold.title + " can't be frozen.");
                    }
                    hold.frozen = action.equals("freeze");
                    return update(true, "The hold on " + hold.title + " is " + (hold.frozen ? "frozen." : "unfrozen."));
                }
            }
        } else {
            return update(false, "Unknown action: " + action + ".");
        }
        return update(false, "No item " + itemId + " on this account.");
    }

    private static Map<String, Object> update(boolean success, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("title", success ? "Done" : "Not Done");
        reply.put("message", message);
        reply.put("success", success ? 1 : 0);
        return reply;
    }
}

/*
 * Stand-in for the donor web service that Api posts to, which can't be had here. A small HTTP
 * server on the JDK alone; it keeps the registrations in memory while it runs and answers the
 * four .aspx pages under /api/ with the JSON that the app's pojo classes read.
 * Run it with: java stubs/DonorService.java [port]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DonorService {

    private static final String[] FIELDS = {"name", "gender", "dob", "blood", "phone", "email", "district", "location", "pin"};

    private final HttpServer server;
    private final List<Map<String, String>> donors = new ArrayList<>();
    private int nextId = 1;

    /** Starts serving on 127.0.0.1 at the given port; 0 takes a free one. */
    public DonorService(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The address that Api's BASE_URL takes to reach this server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String body;
        switch (exchange.getRequestURI().getPath()) {
            case "/api/registration.aspx":
                body = register(form);
                break;
            case "/api/edit_registration.aspx":
                body = edit(form);
                break;
            case "/api/search.aspx":
                body = search(form);
                break;
            case "/api/search_registration.aspx":
                body = records(find(form.get("phone"), form.get("email")));
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String register(Map<String, String> form) {
        if (!find(form.get("phone"), form.get("email")).isEmpty())
            return status("failed", "A donor with this phone and e-mail is already registered");
        Map<String, String> donor = new LinkedHashMap<>();
        donor.put("id", String.valueOf(nextId++));
        copyFields(form, donor);
        donors.add(donor);
        return status("success", "Registered");
    }

    private String edit(Map<String, String> form) {
        for (Map<String, String> donor : donors) {
            if (donor.get("id").equals(form.get("id"))) {
                copyFields(form, donor);
                return status("success", "Updated");
            }
        }
        return status("failed", "No registration with id " + form.get("id"));
    }

    private String search(Map<String, String> form) {
        boolean byPin = "pin".equals(form.get("status"));
        String keyword = form.get("keyword");
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> donor : donors) {
            boolean place = byPin ? donor.get("pin").equals(keyword) : donor.get("district").equalsIgnoreCase(keyword);
            if (place && donor.get("blood").equals(form.get("blood")))
                found.add(donor);
        }
        return records(found);
    }

    private List<Map<String, String>> find(String phone, String email) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> donor : donors) {
            if (donor.get("phone").equals(phone) && donor.get("email").equalsIgnoreCase(email))
                found.add(donor);
        }
        return found;
    }

    private static void copyFields(Map<String, String> form, Map<String, String> donor) {
        for (String field : FIELDS)
            donor.put(field, form.getOrDefault(field, ""));
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static String status(String status, String message) {
        return "{\"status\":[{\"status\":" + quote(status) + ",\"message\":" + quote(message) + "}]}";
    }

    private static String records(List<Map<String, String>> found) {
        StringBuilder json = new StringBuilder("{\"record\":[");
        for (int i = 0; i < found.size(); i++) {
            json.append(i == 0 ? "{" : ",{");
            int n = 0;
            for (Map.Entry<String, String> entry : found.get(i).entrySet())
                json.append(n++ == 0 ? "" : ",").append(quote(entry.getKey())).append(':').append(quote(entry.getValue()));
            json.append('}');
        }
        return json.append("]}").toString();
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\')
                quoted.append('\\').append(c);
            else if (c < 0x20)
                quoted.append(String.format("\\u%04x", (int) c));
            else
                quoted.append(c);
        }
        return quoted.append('"').toString();
    }

    public static void main(String[] args) throws IOException {
        DonorService service = new DonorService(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Donor service stand-in at " + service.baseUrl());
    }
}

/*
 * Stand-in for the leads server and the distance matrix service, which can't be had here: one
 * small HTTP server on this machine that answers every path of the app's RestAPI. It keeps its
 * data in memory (the public `data` object), seeded from stubs/server/seed.json, and computes
 * each reply from the request and that data. Start: see README.md.
 */
package com.melsalia.leadapp.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each request is routed while holding the lock of data, so handlers read and change it one at a
 * time; a handler returns a status and JSON body pair that handle then sends.
 */
public class LeadServer {
    /** Lead dates, as the app's Helper.DATE_FORMAT. */
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Format of the start and end query values of the leaderboard report, month first.
     */
    static final DateTimeFormatter REPORT_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    /**
     * Path prefix of the app's endpoints; route matches on the remainder after it.
     */
    static final String API = "/api/mobile_leads/";
    /** Fields the app keeps on a lead for itself; they are not stored. */
    static final String[] APP_ONLY_FIELDS = {"ValueDistance", "leadDistance", "showTextDistance"};
    /** Assumed travel speed for distance matrix durations. */
    static final double METERS_PER_SECOND = 40_000 / 3600.0;

    /**
     * Live store that every reply reads and changes; it is also the lock held while a request is
     * routed.
     */
    public final JsonObject data;
    /** Uploaded consent files by their path. */
    public final Map<String, byte[]> consentFiles = new HashMap<>();
    private final HttpServer server;

    /**
     * Reads the seed and turns each lead's added_days_ago into an added_on timestamp at 10:00 that
     * many days before today, so seeded leads keep the same age whenever the server starts, then
     * starts serving at once. For example, added_days_ago 2 becomes two days before today at
     * 10:00:00.
     */
    public LeadServer(int port, Path seed) throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement lead : data.getAsJsonArray("leads")) {
            JsonObject object = lead.getAsJsonObject();
            if (object.has("added_days_ago")) {
                LocalDateTime added = LocalDate.now().minusDays(object.remove("added_days_ago").getAsLong()).atTime(10, 0);
                object.addProperty("added_on", added.format(DATE_TIME));
            }
        }
        // Bound to the loopback address, so only this machine can reach it; backlog 0 leaves the
        // queue length to the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        // Both arguments are optional: the port first (8089 if absent), the seed path second.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        new LeadServer(port, Paths.get(args.length > 1 ? args[1] : "stubs/server/seed.json"));
        System.out.println("Lead server listening on http://127.0.0.1:" + port);
    }

    public void stop() {
        // Delay 0 stops at once, without waiting for exchanges in progress.
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        JsonElement reply;
        try {
            // Holding the data lock while routing keeps concurrent requests from interleaving
            // their reads and writes; only the reply is written outside it.
            synchronized (data) {
                Object[] result = route(exchange);
                status = (Integer) result[0];
                reply = (JsonElement) result[1];
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply = error(String.valueOf(e));
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        // Headers go first, with the exact byte length that the body written next must match.
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object[] route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        // The distance matrix and version endpoints answer without credentials; every later path
        // requires Basic authentication.
        if (path.equals("/maps/api/distancematrix/json")) {
            return reply(200, distanceMatrix(query));
        }
        if (path.equals(API + "version")) {
            // A missing company_name becomes the key "null" through String.valueOf, which gives
            // 404 unless the versions table has that key.
            JsonElement version = data.getAsJsonObject("versions").get(String.valueOf(query.get("company_name")));
            if (version == null) {
                return reply(404, error("Unknown company"));
            }
            JsonObject answer = new JsonObject();
            answer.add("version", version);
            return reply(200, answer);
        }
        JsonObject user = authenticate(exchange.getRequestHeaders().getFirst("Authorization"));
        if (user == null) {
            return reply(401, error("Invalid user name or password"));
        }
        int userId = user.get("id").getAsInt();
        // Paths outside the API prefix get null here; null equals none of the names below, and the
        // lead pattern then runs on an empty string, so these paths end in 404.
        String rest = path.startsWith(API) ? path.substring(API.length()) : null;
        byte[] body = readAll(exchange.getRequestBody());
        if ("GET".equals(method) && "zipcode".equals(rest)) {
            // Re-parsing makes a copy, so removing the password leaves the stored user intact.
            JsonObject record = new JsonParser().parse(user.toString()).getAsJsonObject();
            record.remove("password");
            return reply(200, record);
        }
        if ("GET".equals(method) && "job_types".equals(rest)) {
            return reply(200, wrap("job_types", data.get("job_types")));
        }
        if ("GET".equals(method) && "statuses".equals(rest)) {
            return reply(200, wrap("statuses", data.get("statuses")));
        }
        if ("GET".equals(method) && "".equals(rest)) {
            JsonArray leads = leadsOf(userId);
            // A user with no leads gets 404 rather than an empty list.
            return leads.size() == 0 ? reply(404, error("No leads")) : reply(200, wrap("leads", leads));
        }
        if ("GET".equals(method) && "reports/leaderboard".equals(rest)) {
            return reply(200, wrap("report", leaderboard(query.get("start"), query.get("end"))));
        }
        if ("POST".equals(method) && "".equals(rest)) {
            return saveLead(null, parse(body), userId);
        }
        if ("POST".equals(method) && "tracking".equals(rest)) {
            JsonObject point = parse(body);
            // The server, not the client, stamps the owner and the time of each tracking point.
            point.addProperty("user_id", userId);
            point.addProperty("time", LocalDateTime.now().format(DATE_TIME));
            data.getAsJsonArray("tracking").add(point);
            System.out.println("tracking: " + user.get("username").getAsString() + " at "
                    + point.get("latitude") + "," + point.get("longitude"));
            JsonObject answer = new JsonObject();
            answer.addProperty("success", 1);
            return reply(200, answer);
        }
        // Matches a bare lead id such as 12, or 12/consent_form with an optional trailing slash;
        // group 2 tells the two apart.
        Matcher leadPath = Pattern.compile("(\\d+)(/consent_form/?)?").matcher(rest == null ? "" : rest);
        if (leadPath.matches()) {
            // Only the caller's own leads are found, so another user's lead id gives 404.
            JsonObject lead = findLead(Integer.parseInt(leadPath.group(1)), userId);
            if (lead == null) {
                return reply(404, error("No such lead"));
            }
            // Any other method on a matched path falls through to the final 404.
            if ("PUT".equals(method) && leadPath.group(2) == null) {
                return saveLead(lead, parse(body), userId);
            }
            if ("POST".equals(method) && leadPath.group(2) != null) {
                return uploadConsent(lead, exchange, body);
            }
        }
        return reply(404, error("No such path"));
    }

    private JsonObject authenticate(String header) {
        // Expects "Basic " followed by the base64 of user:password; bad base64 or a missing colon
        // means no user.
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String credentials;
        try {
            credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        // The first colon splits the pair, so a password may itself hold colons: "ann:a:b" gives
        // user ann and password "a:b". User names match ignoring case, passwords exactly.
        int colon = credentials.indexOf(':');
        if (colon < 0) {
            return null;
        }
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("username").getAsString().equalsIgnoreCase(credentials.substring(0, colon))
                    && user.get("password").getAsString().equals(credentials.substring(colon + 1))) {
                return user;
            }
        }
        return null;
    }

    /**
     * The array holds the stored lead objects themselves, so the lead that findLead returns can be
     * edited in place by saveLead.
     */
    private JsonArray leadsOf(int userId) {
        JsonArray leads = new JsonArray();
        for (JsonElement lead : data.getAsJsonArray("leads")) {
            if (lead.getAsJsonObject().get("added_by").getAsInt() == userId) {
                leads.add(lead);
            }
        }
        return leads;
    }

    private JsonObject findLead(int leadId, int userId) {
        for (JsonElement lead : leadsOf(userId)) {
            if (lead.getAsJsonObject().get("lead_id").getAsInt() == leadId) {
                return lead.getAsJsonObject();
            }
        }
        return null;
    }

    /** Adds a lead (stored null) or replaces the stored one with the lead sent. */
    private Object[] saveLead(JsonObject stored, JsonObject lead, int userId) {
        // A lead with neither name is refused with success 0, yet still with status 200.
        if (isBlank(lead.get("first_name")) && isBlank(lead.get("last_name"))) {
            JsonObject refusal = new JsonObject();
            refusal.addProperty("success", 0);
            refusal.addProperty("error", "A lead needs a first or a last name");
            return reply(200, refusal);
        }
        // Removed from the sent lead before storing, so these client-side values are never kept.
        for (String field : APP_ONLY_FIELDS) {
            lead.remove(field);
        }
        JsonArray leads = data.getAsJsonArray("leads");
        int leadId;
        if (stored == null) {
            // A new id is one above the highest existing id, and at least 1: with ids 3 and 7
            // stored the next is 8, with none stored it is 1.
            leadId = 1;
            for (JsonElement other : leads) {
                leadId = Math.max(leadId, other.getAsJsonObject().get("lead_id").getAsInt() + 1);
            }
            lead.addProperty("added_on", LocalDateTime.now().format(DATE_TIME));
            leads.add(lead);
        } else {
            leadId = stored.get("lead_id").getAsInt();
            // An update keeps the original added_on, whatever the client sent.
            lead.add("added_on", stored.get("added_on"));
            // Keys are copied out first because removing entries while iterating the entry set
            // would fail.
            List<String> oldFields = new ArrayList<>();
            for (Map.Entry<String, JsonElement> field : stored.entrySet()) {
                oldFields.add(field.getKey());
            }
            for (String field : oldFields) {
                stored.remove(field);
            }
            // Refilling the stored object, rather than replacing it, updates the lead inside
            // data's array; fields the client left out are gone afterwards.
            for (Map.Entry<String, JsonElement> field : lead.entrySet()) {
                stored.add(field.getKey(), field.getValue());
            }
            lead = stored;
        }
        // Id and owner always come from the server, overriding any values that were sent.
        lead.addProperty("lead_id", leadId);
        lead.addProperty("added_by", userId);
        if (!lead.has("status")) {
            lead.addProperty("status", 1);
        }
        // A lead sent without its own position takes the adder's position, but only when both
        // adder coordinates are present.
        if (!lead.has("latitude") && lead.has("added_by_latitude") && lead.has("added_by_longitude")) {
            lead.add("latitude", lead.get("added_by_latitude"));
            lead.add("longitude", lead.get("added_by_longitude"));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", 1);
        answer.addProperty("lead_id", leadId);
        return reply(200, answer);
    }

    /** Stores the file of a multipart upload (part consent_form or consent_signature). */
    private Object[] uploadConsent(JsonObject lead, HttpExchange exchange, byte[] body) {
        // A missing header turns into the text "null", which has no boundary and so gives 400.
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!boundary.find()) {
            return reply(400, error("Not a multipart request"));
        }
        // ISO-8859-1 maps each byte to one char and back, so binary file content survives being
        // split as text and re-encoded below.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String fileName = null;
        String fileData = null;
        String express = null;
        // The preamble and the closing "--" piece have no blank line after their headers and are
        // skipped.
        for (String part : text.split("--" + Pattern.quote(boundary.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            // Drops the line break that belongs to the next delimiter.
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (name.group(1).equals("consent_form") || name.group(1).equals("consent_signature")) {
                // Without a filename the part name is used; if several file parts arrive, the last
                // one wins.
                fileName = file.find() ? file.group(1) : name.group(1);
                fileData = content;
            } else if (name.group(1).equals("is_express_content")) {
                express = content.trim();
            }
        }
        if (fileData == null) {
            return reply(400, error("No consent file"));
        }
        String path = "/consent/" + lead.get("lead_id").getAsInt() + "/" + fileName;
        consentFiles.put(path, fileData.getBytes(StandardCharsets.ISO_8859_1));
        JsonObject record = new JsonObject();
        record.add("lead_id", lead.get("lead_id"));
        record.addProperty("file", path);
        // One char per byte, so this is the file's size in bytes.
        record.addProperty("size", fileData.length());
        data.getAsJsonArray("consent_files").add(record);
        // A scheme-relative URL built from the request's Host header, also stored on the lead.
        String url = "//" + exchange.getRequestHeaders().getFirst("Host") + path;
        lead.addProperty("express_consent_url", url);
        if (express != null) {
            // A non-numeric value throws here and ends as a 500 through handle.
            lead.addProperty("express_consent_source", Integer.parseInt(express));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", 1);
        answer.addProperty("express_consent_url", url);
        return reply(200, answer);
    }

    /**
     * One row per user who added leads in the range (both days included; a missing side is
     * open): doors = leads added, leads = those not marked NH, NI or DNC, estimates = status 6.
     */
    private JsonArray leaderboard(String start, String end) {
        // A missing side becomes the earliest or latest possible date, leaving that side open; a
        // value not in REPORT_DATE format throws and gives 500.
        LocalDate from = start == null ? LocalDate.MIN : LocalDate.parse(start, REPORT_DATE);
        LocalDate to = end == null ? LocalDate.MAX : LocalDate.parse(end, REPORT_DATE);
        // Ids of every substatus labelled NH, NI or DNC, under any status.
        Set<Integer> notLeads = new HashSet<>();
        for (JsonElement status : data.getAsJsonArray("statuses")) {
            for (JsonElement substatus : status.getAsJsonObject().getAsJsonArray("substatuses")) {
                String label = substatus.getAsJsonObject().get("label").getAsString();
                if (label.equals("NH") || label.equals("NI") || label.equals("DNC")) {
                    notLeads.add(substatus.getAsJsonObject().get("id").getAsInt());
                }
            }
        }
        Map<Integer, int[]> counts = new LinkedHashMap<>();
        for (JsonElement element : data.getAsJsonArray("leads")) {
            JsonObject lead = element.getAsJsonObject();
            LocalDate added = LocalDateTime.parse(lead.get("added_on").getAsString(), DATE_TIME).toLocalDate();
            if (added.isBefore(from) || added.isAfter(to)) {
                continue;
            }
            // Counts per adder: index 0 is doors, 1 is leads, 2 is estimates.
            int[] count = counts.computeIfAbsent(lead.get("added_by").getAsInt(), id -> new int[3]);
            count[0]++;
            // A lead with no substatus still counts as a lead.
            if (isBlank(lead.get("substatus")) || !notLeads.contains(lead.get("substatus").getAsInt())) {
                count[1]++;
            }
            if (lead.has("status") && lead.get("status").getAsInt() == 6) {
                count[2]++;
            }
        }
        JsonArray report = new JsonArray();
        // Rows follow the order of users, and users without leads in range get no row.
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            int[] count = counts.get(user.get("id").getAsInt());
            if (count != null) {
                JsonObject row = new JsonObject();
                row.add("name", user.get("name"));
                row.addProperty("doors", count[0]);
                row.addProperty("leads", count[1]);
                row.addProperty("estimates", count[2]);
                report.add(row);
            }
        }
        return report;
    }

    /** Great-circle distances from each origin to each destination ("lat,lng" joined by |). */
    private JsonObject distanceMatrix(Map<String, String> query) {
        JsonObject matrix = new JsonObject();
        JsonArray rows = new JsonArray();
        String origins = query.get("origins");
        String destinations = query.get("destinations");
        // If either list is missing, the reply is an empty rows array with INVALID_REQUEST.
        if (origins == null || destinations == null) {
            matrix.add("rows", rows);
            matrix.addProperty("status", "INVALID_REQUEST");
            return matrix;
        }
        for (String origin : origins.split("\\|")) {
            JsonArray elements = new JsonArray();
            for (String destination : destinations.split("\\|")) {
                JsonObject element = new JsonObject();
                double[] from = point(origin);
                double[] to = point(destination);
                // An unparseable point fails only its own element; the matrix status stays OK.
                if (from == null || to == null) {
                    element.addProperty("status", "NOT_FOUND");
                } else {
                    // Durations assume 40 km/h. For 16093 m: 16093 / 1609.344 gives "10.0 mi",
                    // 16093 / 11.11 rounds to 1448 s, and 1448 / 60 rounds to "24 mins"; a zero
                    // distance still shows "1 mins".
                    long meters = Math.round(haversineMeters(from, to));
                    long seconds = Math.round(meters / METERS_PER_SECOND);
                    element.add("distance", textValue(String.format(Locale.US, "%.1f mi", meters / 1609.344), meters));
                    element.add("duration", textValue(Math.max(1, Math.round(seconds / 60.0)) + " mins", seconds));
                    element.addProperty("status", "OK");
                }
                elements.add(element);
            }
            JsonObject row = new JsonObject();
            row.add("elements", elements);
            rows.add(row);
        }
        matrix.add("rows", rows);
        matrix.addProperty("status", "OK");
        return matrix;
    }

    /**
     * Haversine distance on a sphere of radius 6,371,000 m between [latitude, longitude] pairs in
     * degrees; one degree of latitude along a meridian gives about 111,195 m.
     */
    static double haversineMeters(double[] from, double[] to) {
        double lat1 = Math.toRadians(from[0]);
        double lat2 = Math.toRadians(to[0]);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to[1] - from[1]);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(a));
    }

    private static double[] point(String text) {
        // Needs exactly two comma-separated numbers, with spaces allowed around each; anything
        // else gives null.
        String[] parts = text.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject textValue(String text, long value) {
        JsonObject object = new JsonObject();
        object.addProperty("text", text);
        object.addProperty("value", value);
        return object;
    }

    private static boolean isBlank(JsonElement value) {
        // True for null, JSON null, or a value whose string form is empty after trimming.
        return value == null || value.isJsonNull() || value.getAsString().trim().isEmpty();
    }

    private static JsonObject parse(byte[] body) {
        // A body that is empty or not a JSON object throws and ends as a 500.
        return new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject wrap(String name, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(name, value);
        return object;
    }

    private static JsonObject error(String message) {
        return wrap("error", new JsonPrimitive(message));
    }

    /**
     * Status and body as a pair; handle casts them back in that order.
     */
    private static Object[] reply(int status, JsonElement body) {
        return new Object[]{status, body};
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            // Pairs without a key before "=" are dropped, a repeated key keeps its last value, and
            // decoding after the split keeps an encoded & inside its value.
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // Reads the stream to its end into memory.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}

// Stand-in for the app's REST backend (not a library stand-in): the request and answer types, the
// route table and the JSON/date helpers shared by the backend's handlers.
package com.galbetra.loop.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Http {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Http() {
    }

    /** An answer that ends the handling of a request (also thrown for errors). */
    static final class Reply extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            super(null, null, false, false);
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, JsonElement json) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        static Reply empty() {
            return new Reply(204, null, null);
        }

        /** The backend's error body: {"errors": "..."} (read by Throwable.getHttpErrorMessage). */
        static Reply error(int status, String message) {
            return json(status, obj("errors", message));
        }
    }

    static final class Request {
        final String method;
        final String path;
        final Map<String, String> query;
        final Map<String, String> headers;
        final byte[] body;
        List<String> params = new ArrayList<>();
        private JsonObject json;
        private Map<String, String> form;
        private Map<String, Multipart.Part> parts;

        Request(String method, String path, String rawQuery, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = decodeForm(rawQuery);
            this.headers = headers;
            this.body = body;
        }

        String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        String param(int i) {
            return params.get(i);
        }

        long idParam(int i) {
            try {
                return Long.parseLong(params.get(i));
            } catch (NumberFormatException e) {
                throw Reply.error(404, "Not found");
            }
        }

        /** The JSON body as an object; 400 when it is missing or not an object. */
        JsonObject json() {
            if (json == null) {
                try {
                    JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                    if (!e.isJsonObject()) throw Reply.error(400, "A JSON object body is required");
                    json = e.getAsJsonObject();
                } catch (RuntimeException ex) {
                    if (ex instanceof Reply) throw ex;
                    throw Reply.error(400, "Malformed JSON body");
                }
            }
            return json;
        }

        Map<String, String> form() {
            if (form == null) form = decodeForm(new String(body, StandardCharsets.UTF_8));
            return form;
        }

        Map<String, Multipart.Part> parts() {
            if (parts == null) {
                parts = Multipart.parse(header("Content-Type"), body);
                if (parts == null) throw Reply.error(400, "A multipart/form-data body is required");
            }
            return parts;
        }
    }

    interface Handler {
        Reply handle(Request request);
    }

    static final class Routes {
        private final List<Object[]> routes = new ArrayList<>();

        /** A path template: {x} matches one path segment, handed to the handler as a param. */
        Routes on(String method, String template, Handler handler) {
            Pattern p = Pattern.compile(template.replaceAll("\\{[^/]+\\}", "([^/]+)"));
            routes.add(new Object[]{method, p, handler});
            return this;
        }

        Reply dispatch(Request request) {
            boolean pathKnown = false;
            for (Object[] r : routes) {
                Matcher m = ((Pattern) r[1]).matcher(request.path);
                if (!m.matches()) continue;
                pathKnown = true;
                if (!r[0].equals(request.method)) continue;
                for (int i = 1; i <= m.groupCount(); i++) request.params.add(decode(m.group(i)));
                return ((Handler) r[2]).handle(request);
            }
            return pathKnown ? Reply.error(405, "Method not allowed") : Reply.error(404, "Not found");
        }
    }

    // ---- JSON helpers ----

    /** A JSON object from key/value pairs; values go through Gson (null stays a JSON null). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    static JsonObject child(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int integer(JsonObject o, String key) {
        try {
            String s = str(o, key);
            return s == null ? 0 : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    // ---- dates, in the form the app's DateParser reads: 2020-01-01T00:00:00.000+0000 (its "Z"
    // replacement gives "+00:00", which SimpleDateFormat's Z pattern does not parse on the JVM) ----

    static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(millis);
    }

    /** Reads the ISO date forms the app sends (DateParser.toDateString), or epoch millis. */
    static long parseDate(String s) {
        String t = s.trim().replace(' ', '+');
        if (t.matches("\\d+")) return Long.parseLong(t);
        if (t.endsWith("Z")) t = t.substring(0, t.length() - 1) + "+0000";
        t = t.replaceAll("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.ROOT).parse(t).getTime();
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        throw Reply.error(422, "Invalid date: " + s);
    }

    // ---- URL forms ----

    static Map<String, String> decodeForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(formDecode(k), formDecode(v));
        }
        return map;
    }

    private static String formDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** Path segments: percent-decoding only ('+' stays a plus). */
    static String decode(String s) {
        return formDecode(s.replace("+", "%2B"));
    }
}

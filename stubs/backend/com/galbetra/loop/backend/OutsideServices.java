// Stand-in for the outside services the app calls by absolute URL (not a library stand-in):
// Twilio Verify (start a verification, check its code), Google's OAuth token endpoint and
// Photos Library album list, and Instagram's token exchange and recent media, answered from this
// program's own data.
package com.galbetra.loop.backend;

import static com.galbetra.loop.backend.Http.Reply;
import static com.galbetra.loop.backend.Http.Request;
import static com.galbetra.loop.backend.Http.blank;
import static com.galbetra.loop.backend.Http.iso;
import static com.galbetra.loop.backend.Http.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

final class OutsideServices {

    private static final long VERIFICATION_LIFETIME_MS = 10 * 60 * 1000L;
    private static final int MAX_CHECK_ATTEMPTS = 5;
    private static final int ACCESS_TOKEN_SECONDS = 3599;
    private static final int INSTAGRAM_PHOTOS = 3;

    private static final class Verification {
        String sid, serviceSid, to, code, channel, status = "pending";
        long createdAt;
        int attempts;
    }

    private final Object lock;
    private final Supplier<String> baseUrl;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Verification> verifications = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, String> usedAuthCodes = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, Long> accessTokens = new HashMap<>();
    private final List<JsonObject> albums = new ArrayList<>();
    private final Set<String> usedInstagramCodes = new HashSet<>();
    private final Set<String> instagramTokens = new HashSet<>();

    OutsideServices(Object lock, Supplier<String> baseUrl) {
        this.lock = lock;
        this.baseUrl = baseUrl;
    }

    void routes(Http.Routes r) {
        r.on("POST", "/v2/Services/([^/]*)/Verifications", this::startVerification)
                .on("POST", "/v2/Services/([^/]*)/VerificationCheck", this::checkVerification)
                .on("POST", "/oauth2/v4/token", this::token)
                .on("GET", "/v1/albums", this::albums)
                .on("GET", "/google/covers/{id}", this::cover)
                .on("POST", "/oauth/access_token", this::instagramToken)
                .on("GET", "/v1/users/self/media/recent", this::instagramMedia)
                .on("GET", "/instagram/photos/{id}", this::cover);
    }

    String lastCode(String phone) {
        synchronized (lock) {
            return lastCodes.get(phone);
        }
    }

    /** Albums as TITLE:COUNT,... (the stand-in's own Google Photos library). */
    void seedAlbums(String spec) {
        for (String entry : spec.split(",")) {
            String[] a = entry.trim().split(":");
            if (a.length < 2 || blank(a[0])) continue;
            String id = "album-" + (albums.size() + 1);
            albums.add(obj("id", id, "title", a[0].trim(), "productUrl", "https://photos.google.com/lr/album/" + id,
                    "mediaItemsCount", a[1].trim(), "coverPhotoBaseUrl", baseUrl.get() + "/google/covers/" + id,
                    "coverPhotoMediaItemId", id + "-cover"));
        }
    }

    private String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append(String.format("%02x", random.nextInt(256)));
        return b.toString();
    }

    // ---- Twilio Verify ----

    private static Reply twilioError(int status, int code, String message) {
        return Reply.json(status, obj("code", code, "message", message,
                "more_info", "https://www.twilio.com/docs/errors/" + code, "status", status));
    }

    private static void requireBasicAuth(Request q) {
        String auth = q.header("Authorization");
        if (auth == null || !auth.startsWith("Basic ") || auth.length() <= "Basic ".length()) {
            throw twilioError(401, 20003, "Authenticate");
        }
    }

    private Reply startVerification(Request q) {
        requireBasicAuth(q);
        Map<String, String> form = q.form();
        String to = form.get("To");
        if (blank(to)) throw twilioError(400, 60200, "Invalid parameter: To");
        if (!to.replaceAll("[\\s()-]", "").matches("\\+\\d{8,15}")) throw twilioError(400, 60200, "Invalid parameter `To`: " + to);
        String channel = form.getOrDefault("Channel", "sms");
        if (!channel.equals("sms") && !channel.equals("call")) throw twilioError(400, 60200, "Invalid parameter: Channel");
        Verification v = new Verification();
        v.sid = "VE" + hex(16);
        v.serviceSid = q.param(0);
        v.to = to;
        v.channel = channel;
        v.code = String.format("%06d", random.nextInt(1_000_000));
        v.createdAt = System.currentTimeMillis();
        verifications.put(v.serviceSid + "|" + to, v);
        lastCodes.put(to, v.code);
        String appHash = form.get("AppHash");
        LoopBackend.log("SMS to " + to + ": <#> Your verification code is: " + v.code + (blank(appHash) ? "" : " " + appHash));
        return Reply.json(201, verificationJson(v));
    }

    private Reply checkVerification(Request q) {
        requireBasicAuth(q);
        Map<String, String> form = q.form();
        String to = form.get("To");
        String code = form.get("Code");
        if (blank(code)) throw twilioError(400, 60200, "Invalid parameter: Code");
        Verification v = verifications.get(q.param(0) + "|" + to);
        if (v == null || !v.status.equals("pending") || System.currentTimeMillis() - v.createdAt > VERIFICATION_LIFETIME_MS) {
            throw twilioError(404, 20404, "The requested resource /Services/" + q.param(0) + "/VerificationCheck was not found");
        }
        if (++v.attempts > MAX_CHECK_ATTEMPTS) throw twilioError(429, 60202, "Max check attempts reached");
        if (v.code.equals(code.trim())) v.status = "approved";
        return Reply.json(200, verificationJson(v));
    }

    private static JsonObject verificationJson(Verification v) {
        return obj("sid", v.sid, "service_sid", v.serviceSid, "to", v.to, "channel", v.channel, "status", v.status,
                "valid", v.status.equals("approved"), "date_created", iso(v.createdAt), "date_updated", iso(System.currentTimeMillis()));
    }

    // ---- Google OAuth token endpoint and Photos Library albums ----

    private static Reply oauthError(String error, String description) {
        return Reply.json(400, obj("error", error, "error_description", description));
    }

    /**
     * Any non-blank code is accepted once and client_secret is never read. Google's token endpoint
     * accepts only authorization codes that it issued itself.
     */
    private Reply token(Request q) {
        Map<String, String> form = q.form();
        if (blank(form.get("client_id"))) throw oauthError("invalid_request", "Missing required parameter: client_id");
        String grant = form.get("grant_type");
        String refresh;
        if ("authorization_code".equals(grant)) {
            String code = form.get("code");
            if (blank(code)) throw oauthError("invalid_request", "Missing required parameter: code");
            // an authorization code is good for one exchange
            if (usedAuthCodes.containsKey(code)) throw oauthError("invalid_grant", "Bad Request");
            refresh = "1//stand-in-" + hex(24);
            usedAuthCodes.put(code, refresh);
            refreshTokens.put(refresh, form.get("client_id"));
        } else if ("refresh_token".equals(grant)) {
            refresh = form.get("refresh_token");
            if (blank(refresh) || !refreshTokens.containsKey(refresh)) throw oauthError("invalid_grant", "Token has been expired or revoked.");
        } else {
            throw oauthError("unsupported_grant_type", "Invalid grant_type: " + grant);
        }
        String access = "ya29.stand-in-" + hex(24);
        accessTokens.put(access, System.currentTimeMillis() + ACCESS_TOKEN_SECONDS * 1000L);
        JsonObject answer = obj("access_token", access, "expires_in", ACCESS_TOKEN_SECONDS,
                "scope", "https://www.googleapis.com/auth/photoslibrary.readonly", "token_type", "Bearer");
        if ("authorization_code".equals(grant)) {
            answer.addProperty("refresh_token", refresh);
            answer.addProperty("id_token", "stand-in-id-token-" + hex(8));
        }
        return Reply.json(200, answer);
    }

    private Reply albums(Request q) {
        String auth = q.header("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
        Long expires = token == null ? null : accessTokens.get(token);
        if (expires == null || expires < System.currentTimeMillis()) {
            return Reply.json(401, obj("error", obj("code", 401, "message", "Request had invalid authentication credentials.",
                    "status", "UNAUTHENTICATED")));
        }
        // Every album goes back in one answer with no nextPageToken, and any paging parameters in
        // the query are ignored. The Photos Library API, by contrast, pages its album list.
        JsonArray list = new JsonArray();
        for (JsonObject album : albums) list.add(album);
        return Reply.json(200, obj("albums", list));
    }

    // ---- Instagram's token exchange and the stand-in account's recent photos ----

    private static Reply instagramError(String type, String message) {
        return Reply.json(400, obj("error_type", type, "code", 400, "error_message", message));
    }

    private Reply instagramToken(Request q) {
        Map<String, String> form = q.form();
        for (String field : new String[] {"client_id", "client_secret", "redirect_uri", "code"}) {
            if (blank(form.get(field))) throw instagramError("OAuthException", "You must provide a " + field);
        }
        if (!"authorization_code".equals(form.get("grant_type"))) throw instagramError("OAuthException", "Invalid grant_type");
        // an authorization code is good for one exchange
        if (!usedInstagramCodes.add(form.get("code"))) throw instagramError("OAuthException", "Matching code was not found or was already used.");
        String token = "IGQV" + hex(24);
        instagramTokens.add(token);
        return Reply.json(200, obj("access_token", token,
                "user", obj("id", "17841400000000001", "username", "loop.photos", "full_name", "Loop Photos")));
    }

    private Reply instagramMedia(Request q) {
        if (!instagramTokens.contains(q.query.get("access_token"))) {
            return Reply.json(400, obj("meta", obj("error_type", "OAuthAccessTokenException", "code", 400,
                    "error_message", "The access_token provided is invalid.")));
        }
        // Every valid token gets the same three generated images, belonging to the fixed user that
        // instagramToken returns. Instagram would return the account's own posts.
        JsonArray data = new JsonArray();
        for (int i = 1; i <= INSTAGRAM_PHOTOS; i++) {
            JsonObject image = obj("url", baseUrl.get() + "/instagram/photos/" + i, "width", 64, "height", 64);
            data.add(obj("id", "ig-media-" + i, "type", "image", "images", obj("standard_resolution", image)));
        }
        return Reply.json(200, obj("data", data, "meta", obj("code", 200)));
    }

    /** An album's cover or an Instagram photo: a plain square in a colour of its own. */
    private Reply cover(Request q) {
        // Google and Instagram serve the photo itself. Here every id gets a 64-by-64 square whose
        // colour is the low 24 bits of the id's hash, so the same id always gives the same image.
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(q.param(0).hashCode() & 0xffffff));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw Reply.error(500, e.toString());
        }
        return new Reply(200, "image/png", out.toByteArray());
    }
}

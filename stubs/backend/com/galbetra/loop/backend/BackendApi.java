// Stand-in for the app's REST backend (not a library stand-in): the /api endpoints, the
// presigned-POST upload host and the files it serves, with all data kept in memory.
package com.galbetra.loop.backend;

import static com.galbetra.loop.backend.Http.Reply;
import static com.galbetra.loop.backend.Http.Request;
import static com.galbetra.loop.backend.Http.blank;
import static com.galbetra.loop.backend.Http.child;
import static com.galbetra.loop.backend.Http.integer;
import static com.galbetra.loop.backend.Http.iso;
import static com.galbetra.loop.backend.Http.obj;
import static com.galbetra.loop.backend.Http.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.ToLongFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

final class BackendApi {

    private static final int SYNC_PAGE_SIZE = 50;
    private static final int FRIENDS_PAGE_SIZE = 25;
    /** The Firebase Auth stand-in's id tokens are "stub-token:<uid>[:<provider>]", sent as "Token token=<id token>". */
    private static final Pattern TOKEN = Pattern.compile("Token token=\"?stub-token:([^\":\\s]+)(?::([^\"\\s]+))?\"?");
    private static final String DEFAULT_SETTINGS = "{\"screen_brightness\":{\"mode\":0,\"fix_value\":0.8},"
            + "\"transition\":{\"enabled\":1,\"timing\":300000},\"shuffle_photos\":{\"enabled\":false},"
            + "\"new_photo\":{\"auto_dismiss\":{\"enabled\":true,\"value\":86400000}},"
            + "\"power_savings\":{\"enabled\":0,\"weekday\":{\"start\":25200000,\"end\":79200000},"
            + "\"weekend\":{\"start\":28800000,\"end\":82800000},\"clock_mode\":false,\"idle_timeout_millis\":0},"
            + "\"captions\":{\"enabled\":1,\"text_size\":1},\"debug_menu\":false,\"time_zone\":\"UTC\","
            + "\"analytics_enabled\":true,\"ambient_light\":{\"enabled\":false,\"value\":0.5}}";

    static final class User {
        String uid, name, email, avatarKey, signInProvider;
        long createdAt, updatedAt;
    }

    static final class Channel {
        long id;
        String name, ownerUid, sourceType;
        JsonObject contentSource;
        long createdAt, updatedAt;
        final Set<String> contributors = new LinkedHashSet<>();
        final Set<String> former = new LinkedHashSet<>();
        final Set<String> frameSerials = new LinkedHashSet<>();
    }

    static final class Media {
        long id, createdAt, updatedAt, expiresAt;
        String ownerUid, caption, key;
        int width, height;
        boolean stored, deleted, hidden;
        final List<Long> channelIds = new ArrayList<>();
    }

    static final class Comment {
        long id, channelId, contentId, createdAt, updatedAt;
        String userUid, contentType, displayType, displayValue;
    }

    static final class Frame {
        String serial, name, userCode, hardwareVariant = "-1.0", lastUsedUserCode, authorizationCode;
        long createdAt, updatedAt;
        final Set<String> owners = new LinkedHashSet<>();
        JsonObject settings = JsonParser.parseString(DEFAULT_SETTINGS).getAsJsonObject();
    }

    static final class Invitation {
        String referralId, senderUid, type;
        JsonArray externalInvitees;
        final List<Long> channelIds = new ArrayList<>();
    }

    static final class Grant {
        long id, createdAt, updatedAt;
        Invitation invitation;
        String recipientUid, status = "pending";
    }

    static final class SmsChannel {
        String phone, uid, assignedNumber, previousUserEmail;
        long channelId;
    }

    static final class StoredFile {
        byte[] data;
        String contentType, filename;
        Integer width, height;
    }

    private final Supplier<String> baseUrl;
    private final SecureRandom random = new SecureRandom();
    private final byte[] signingKey = new byte[32];
    private long clock;
    private long nextId = 1;

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<Long, Channel> channels = new LinkedHashMap<>();
    private final Map<Long, Media> media = new LinkedHashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final Map<String, Frame> frames = new LinkedHashMap<>();
    private final Map<String, Invitation> invitations = new LinkedHashMap<>();
    private final Map<Long, Grant> grants = new LinkedHashMap<>();
    private final Map<String, SmsChannel> smsChannels = new LinkedHashMap<>();
    private final Map<String, String> pushDevices = new LinkedHashMap<>();
    private final Map<String, JsonObject> serviceTokens = new LinkedHashMap<>();
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private final List<String> giftGuideRequests = new ArrayList<>();

    BackendApi(Supplier<String> baseUrl) {
        this.baseUrl = baseUrl;
        random.nextBytes(signingKey);
    }

    void routes(Http.Routes r) {
        r.on("POST", "/api/users", this::createUser)
                .on("GET", "/api/users", q -> Reply.json(200, obj("user", userJson(me(q)))))
                .on("PATCH", "/api/users", this::updateUser)
                .on("POST", "/api/users/avatar", this::uploadAvatar)
                .on("GET", "/api/users/friends", this::friends)
                .on("POST", "/api/users/register_token", this::registerToken)
                .on("GET", "/api/channels", this::listChannels)
                .on("POST", "/api/channels", this::createChannel)
                .on("PUT", "/api/channels/{id}", this::renameChannel)
                .on("DELETE", "/api/channels/{id}/contributors/{uid}/unsubscribe", this::leaveChannel)
                .on("PUT", "/api/channels/{id}/frame_subscriptions", this::frameSubscriptions)
                .on("GET", "/api/channels/{id}/subscribed_frames", this::subscribedFrames)
                .on("GET", "/api/channels/{id}/sync", q -> sync(q, memberChannel(q.idParam(0), me(q).uid)))
                .on("GET", "/api/sync", q -> sync(q, null))
                .on("POST", "/api/mediafiles/upload", this::presignUpload)
                .on("GET", "/api/mediafiles/{id}", q -> Reply.json(200, obj("mediafile", mediaJson(visibleMedia(q), me(q).uid))))
                .on("DELETE", "/api/mediafiles/{id}", this::deleteMedia)
                .on("PUT", "/api/mediafiles/{id}/hide", this::hideMedia)
                .on("POST", "/", this::storeUpload)
                .on("GET", "/files/(.+)", this::serveFile)
                .on("POST", "/api/comments", this::postComment)
                .on("GET", "/api/frames", this::listFrames)
                .on("POST", "/api/frames", this::addFrame)
                .on("POST", "/api/frames/{serial}/authorize", this::authorizeFrame)
                .on("POST", "/api/frames/{serial}", this::frameCheck)
                .on("DELETE", "/api/frames/{serial}", this::removeFrame)
                .on("GET", "/api/frames/{serial}/settings", q -> Reply.json(200, obj("settings", ownFrame(q).settings)))
                .on("PATCH", "/api/frames/{serial}/settings", this::patchSettings)
                .on("GET", "/api/frames/{serial}/channels", this::frameChannels)
                .on("POST", "/api/invitations/invite", this::invite)
                .on("GET", "/api/invitations", this::listInvitations)
                .on("GET", "/api/invitations/{id}", q -> Reply.json(200, obj("invitation", grantJson(ownGrant(q, true), me(q).uid))))
                .on("PUT", "/api/invitations/{referral_id}/use", this::useInvitation)
                .on("PUT", "/api/invitations/{id}/accept", q -> answerInvitation(q, "accepted"))
                .on("DELETE", "/api/invitations/{id}/reject", q -> answerInvitation(q, "rejected"))
                .on("POST", "/api/v0/emails/gift_guide", this::giftGuide)
                .on("POST", "/api/notifications/subscribe", this::subscribePush)
                .on("DELETE", "/api/notifications/unsubscribe", this::unsubscribePush)
                .on("GET", "/api/sms_channels", this::getSmsChannel)
                .on("POST", "/api/sms_channels", this::setSmsChannel)
                .on("POST", "/stub/frames", this::frameReports);
    }

    private long now() {
        clock = Math.max(System.currentTimeMillis(), clock + 1);
        return clock;
    }

    private String randomCode(String alphabet, int length) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) b.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return b.toString();
    }

    // ---- identity ----

    private static Matcher token(Request q) {
        String header = q.header("Authorization");
        if (header == null) throw Reply.error(401, "Authorization header missing");
        Matcher m = TOKEN.matcher(header.trim());
        if (!m.matches()) throw Reply.error(401, "Invalid token");
        return m;
    }

    private static String uidOf(Request q) {
        return token(q).group(1);
    }

    private User me(Request q) {
        User u = users.get(uidOf(q));
        if (u == null) throw Reply.error(401, "User not registered");
        return u;
    }

    // ---- users ----

    private Reply createUser(Request q) {
        Matcher token = token(q);
        String uid = token.group(1);
        JsonObject body = child(q.json(), "user");
        if (body == null) throw Reply.error(422, "user is required");
        if (str(body, "uid") != null && !uid.equals(str(body, "uid"))) throw Reply.error(403, "uid does not match the token");
        if (users.containsKey(uid)) return Reply.error(409, "User already exists");
        User u = new User();
        u.uid = uid;
        u.signInProvider = token.group(2);
        u.name = str(body, "name") == null ? "" : str(body, "name");
        u.email = str(body, "email");
        u.createdAt = u.updatedAt = now();
        users.put(uid, u);
        return Reply.json(201, obj("user", userJson(u)));
    }

    private Reply updateUser(Request q) {
        User u = me(q);
        JsonObject body = child(q.json(), "user");
        if (body == null) throw Reply.error(422, "user is required");
        if (str(body, "name") != null) u.name = str(body, "name");
        if (str(body, "email") != null) {
            if (blank(str(body, "email"))) throw Reply.error(422, "Email can't be blank");
            u.email = str(body, "email");
        }
        u.updatedAt = now();
        return Reply.json(200, obj("user", userJson(u)));
    }

    private Reply uploadAvatar(Request q) {
        User u = me(q);
        Multipart.Part part = null;
        for (Multipart.Part p : q.parts().values()) if (p.filename != null) part = p;
        if (part == null || part.data.length == 0) throw Reply.error(422, "avatar file is required");
        u.avatarKey = "avatars/" + u.uid + "/" + randomCode("abcdef0123456789", 8) + "-" + safeName(part.filename);
        store(u.avatarKey, part.data, part.contentType, part.filename);
        u.updatedAt = now();
        return Reply.json(200, obj("user", userJson(u)));
    }

    private Reply friends(Request q) {
        User u = me(q);
        int page;
        try {
            page = Math.max(1, Integer.parseInt(q.query.getOrDefault("page", "1")));
        } catch (NumberFormatException e) {
            throw Reply.error(422, "page must be a number");
        }
        Set<String> uids = new LinkedHashSet<>();
        for (Channel c : channels.values()) if (c.contributors.contains(u.uid)) uids.addAll(c.contributors);
        uids.remove(u.uid);
        List<User> all = new ArrayList<>();
        for (String uid : uids) if (users.containsKey(uid)) all.add(users.get(uid));
        all.sort(Comparator.comparing((User f) -> f.name.toLowerCase(Locale.ROOT)).thenComparing(f -> f.uid));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * FRIENDS_PAGE_SIZE; i < Math.min(all.size(), page * FRIENDS_PAGE_SIZE); i++) list.add(userJson(all.get(i)));
        int totalPages = Math.max(1, (all.size() + FRIENDS_PAGE_SIZE - 1) / FRIENDS_PAGE_SIZE);
        return Reply.json(200, obj("meta", obj("page", page, "totalPages", totalPages, "totalCount", all.size()), "users", list));
    }

    private Reply registerToken(Request q) {
        User u = me(q);
        String service = str(q.json(), "service");
        JsonObject data = child(q.json(), "data");
        if (blank(service) || data == null || blank(str(data, "token"))) throw Reply.error(422, "service and data.token are required");
        long t = now();
        JsonObject previous = serviceTokens.get(u.uid + "|" + service);
        JsonObject token = obj("source", service, "value", str(data, "token"), "refresh_token", str(data, "refresh_token"),
                "created_at", previous == null ? iso(t) : str(previous, "created_at"), "updated_at", iso(t));
        serviceTokens.put(u.uid + "|" + service, token);
        return Reply.json(201, obj("token", token));
    }

    JsonObject userJson(User u) {
        JsonObject avatar = null;
        if (u.avatarKey != null) {
            JsonObject image = imageJson(u.avatarKey);
            avatar = obj("xsmall", image, "small", image, "medium", image, "large", image);
        }
        return obj("uid", u.uid, "name", u.name, "email", u.email, "created_at", iso(u.createdAt),
                "updated_at", iso(u.updatedAt), "avatar", avatar);
    }

    // ---- channels ----

    private Channel memberChannel(long id, String uid) {
        Channel c = channels.get(id);
        if (c == null || !c.contributors.contains(uid)) throw Reply.error(404, "Channel not found");
        return c;
    }

    private Reply listChannels(Request q) {
        User u = me(q);
        boolean historical = "true".equals(q.query.get("include_historical"));
        List<Channel> list = new ArrayList<>();
        for (Channel c : channels.values()) {
            if (c.contributors.contains(u.uid) || historical && c.former.contains(u.uid)) list.add(c);
        }
        JsonArray out = new JsonArray();
        for (Channel c : page(q, list, c -> c.createdAt, c -> c.updatedAt, Integer.MAX_VALUE)) out.add(channelJson(c, u.uid));
        return Reply.json(200, obj("channels", out));
    }

    private Reply createChannel(Request q) {
        User u = me(q);
        JsonObject body = child(q.json(), "channel");
        if (body == null || blank(str(body, "name"))) throw Reply.error(422, "Name can't be blank");
        JsonObject source = child(body, "content_sources");
        String sourceType = "loop-private";
        if (source != null) {
            sourceType = str(source, "source");
            if (blank(sourceType)) throw Reply.error(422, "content_sources.source can't be blank");
            String service = "gphotos".equals(sourceType) ? "gphotos-android" : sourceType;
            boolean signedInWithIt = (sourceType + ".com").equals(u.signInProvider);
            if (!signedInWithIt && !serviceTokens.containsKey(u.uid + "|" + service) && !serviceTokens.containsKey(u.uid + "|" + sourceType)) {
                throw Reply.error(422, "No " + sourceType + " account is connected (register_token first)");
            }
        }
        Channel c = new Channel();
        c.id = nextId++;
        c.name = str(body, "name").trim();
        c.ownerUid = u.uid;
        c.sourceType = sourceType;
        c.contentSource = source;
        c.createdAt = c.updatedAt = now();
        c.contributors.add(u.uid);
        channels.put(c.id, c);
        return Reply.json(201, obj("channel", channelJson(c, u.uid)));
    }

    private Reply renameChannel(Request q) {
        User u = me(q);
        Channel c = memberChannel(q.idParam(0), u.uid);
        JsonObject body = child(q.json(), "channel");
        if (body == null || blank(str(body, "name"))) throw Reply.error(422, "Name can't be blank");
        c.name = str(body, "name").trim();
        c.updatedAt = now();
        return Reply.json(200, obj("channel", channelJson(c, u.uid)));
    }

    private Reply leaveChannel(Request q) {
        User u = me(q);
        Channel c = channels.get(q.idParam(0));
        if (c == null || !c.contributors.contains(u.uid)) throw Reply.error(404, "Channel not found");
        String target = q.param(1);
        if (!target.equals(u.uid) && !u.uid.equals(c.ownerUid)) throw Reply.error(403, "Only the album's owner can remove other contributors");
        if (!c.contributors.remove(target)) throw Reply.error(404, "Not a contributor of this channel");
        c.former.add(target);
        c.frameSerials.removeIf(serial -> Collections.disjoint(frames.get(serial).owners, c.contributors));
        c.updatedAt = now();
        return Reply.empty();
    }

    private Reply frameSubscriptions(Request q) {
        User u = me(q);
        Channel c = memberChannel(q.idParam(0), u.uid);
        JsonObject body = q.json();
        JsonObject channel = child(body, "channel");
        JsonElement ids = channel == null ? null : channel.get("frame_ids");
        if (ids == null || !ids.isJsonArray()) throw Reply.error(422, "channel.frame_ids is required");
        List<String> serials = new ArrayList<>();
        for (JsonElement e : flatten(ids.getAsJsonArray())) {
            Frame f = frames.get(e.getAsString());
            if (f == null || !f.owners.contains(u.uid)) throw Reply.error(404, "Frame " + e.getAsString() + " not found");
            serials.add(f.serial);
        }
        String type = str(body, "update_type");
        if (type == null) {
            c.frameSerials.removeIf(serial -> frames.get(serial).owners.contains(u.uid));
            c.frameSerials.addAll(serials);
        } else if (type.equals("add")) {
            c.frameSerials.addAll(serials);
        } else if (type.equals("remove")) {
            c.frameSerials.removeAll(serials);
        } else {
            throw Reply.error(422, "update_type must be add or remove");
        }
        return Reply.empty();
    }

    private Reply subscribedFrames(Request q) {
        User u = me(q);
        Channel c = memberChannel(q.idParam(0), u.uid);
        JsonArray out = new JsonArray();
        for (String serial : c.frameSerials) if (frames.get(serial).owners.contains(u.uid)) out.add(frameJson(frames.get(serial)));
        return Reply.json(200, obj("frames", out));
    }

    private JsonObject channelJson(Channel c, String viewer) {
        Media latest = null;
        int images = 0, videos = 0;
        for (Media m : media.values()) {
            if (!m.stored || m.deleted || !m.channelIds.contains(c.id)) continue;
            if (isVideo(m)) videos++;
            else images++;
            if (latest == null || m.createdAt > latest.createdAt) latest = m;
        }
        JsonObject thumbnail = latest == null ? null : imageJson(latest.key);
        if (thumbnail != null) thumbnail.addProperty("from_resource", "mediafile");
        return obj("id", c.id, "name", c.name, "last_updated", iso(c.updatedAt), "created_at", iso(c.createdAt),
                "updated_at", iso(c.updatedAt), "flag", 0, "deleted", false, "contributors_uids", c.contributors,
                "source_types", Collections.singletonList(c.sourceType), "subscribed", c.contributors.contains(viewer),
                "thumbnail", thumbnail, "contributors_count", c.contributors.size(), "images_count", images,
                "videos_count", videos, "content_sources", c.contentSource);
    }

    // ---- media ----

    /** Orders and pages by the from / from_direction / sort_by parameters the app sends. */
    private <T> List<T> page(Request q, List<T> items, ToLongFunction<T> created, ToLongFunction<T> updated, int limit) {
        String sortBy = q.query.getOrDefault("sort_by", "updated_at");
        if (!sortBy.equals("updated_at") && !sortBy.equals("created_at")) throw Reply.error(422, "sort_by must be updated_at or created_at");
        ToLongFunction<T> key = sortBy.equals("created_at") ? created : updated;
        String direction = q.query.getOrDefault("from_direction", "back");
        if (!direction.equals("back") && !direction.equals("forward")) throw Reply.error(422, "from_direction must be back or forward");
        List<T> out = new ArrayList<>(items);
        if (q.query.containsKey("from")) {
            long from = Http.parseDate(q.query.get("from"));
            Predicate<T> outside = direction.equals("back") ? t -> key.applyAsLong(t) > from : t -> key.applyAsLong(t) < from;
            out.removeIf(outside);
        }
        Comparator<T> order = Comparator.comparingLong(key);
        out.sort(direction.equals("forward") && q.query.containsKey("from") ? order : order.reversed());
        return out.size() > limit ? out.subList(0, limit) : out;
    }

    private Reply sync(Request q, Channel only) {
        User u = me(q);
        List<Media> list = new ArrayList<>();
        for (Media m : media.values()) {
            if (!m.stored || m.deleted) continue;
            if (only != null ? m.channelIds.contains(only.id) : !visibleChannels(m, u.uid).isEmpty()) list.add(m);
        }
        JsonArray files = new JsonArray();
        Set<Long> ids = new LinkedHashSet<>();
        for (Media m : page(q, list, m -> m.createdAt, m -> m.updatedAt, SYNC_PAGE_SIZE)) {
            files.add(mediaJson(m, u.uid));
            ids.add(m.id);
        }
        JsonArray commentList = new JsonArray();
        for (Comment c : comments) {
            if (ids.contains(c.contentId) && (only == null || c.channelId == only.id) && channels.get(c.channelId).contributors.contains(u.uid)) {
                commentList.add(commentJson(c));
            }
        }
        return Reply.json(200, obj("mediafiles", files, "media_items", new JsonArray(), "comments", commentList));
    }

    private List<Long> visibleChannels(Media m, String uid) {
        List<Long> out = new ArrayList<>();
        for (long id : m.channelIds) if (channels.get(id).contributors.contains(uid)) out.add(id);
        return out;
    }

    private Media visibleMedia(Request q) {
        String uid = me(q).uid;
        Media m = media.get(q.idParam(0));
        if (m == null || m.deleted || !uid.equals(m.ownerUid) && visibleChannels(m, uid).isEmpty()) throw Reply.error(404, "Media file not found");
        return m;
    }

    private Reply presignUpload(Request q) {
        User u = me(q);
        JsonObject body = q.json();
        JsonElement ids = body.get("channel_ids");
        if (ids == null || !ids.isJsonArray() || flatten(ids.getAsJsonArray()).size() == 0) throw Reply.error(422, "channel_ids can't be blank");
        Media m = new Media();
        JsonArray channelList = new JsonArray();
        for (JsonElement e : flatten(ids.getAsJsonArray())) {
            Channel c = memberChannel(e.getAsLong(), u.uid);
            if (!m.channelIds.contains(c.id)) m.channelIds.add(c.id);
        }
        m.id = nextId++;
        m.ownerUid = u.uid;
        m.caption = str(child(body, "mediafile"), "caption") == null ? "" : str(child(body, "mediafile"), "caption");
        m.width = integer(child(body, "file_metadata"), "width");
        m.height = integer(child(body, "file_metadata"), "height");
        m.createdAt = m.updatedAt = now();
        m.expiresAt = m.createdAt + 3600_000L;
        m.key = "mediafiles/" + m.id + "/" + randomCode("abcdefghijklmnopqrstuvwxyz0123456789", 16);
        media.put(m.id, m);
        for (long id : m.channelIds) {
            // The upload answer carries the albums in the app's own album form: one source type, the
            // contributors as one comma-separated string.
            Channel c = channels.get(id);
            JsonObject album = channelJson(c, u.uid);
            album.addProperty("contributors_uids", String.join(",", c.contributors));
            album.addProperty("source_type", c.sourceType);
            channelList.add(album);
        }

        String policy = Base64.getEncoder().encodeToString(obj("expiration", iso(m.expiresAt), "conditions",
                Collections.singletonList(Collections.singletonMap("key", m.key))).toString().getBytes(StandardCharsets.UTF_8));
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.ROOT);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        stamp.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject post = obj("url", baseUrl.get() + "/", "key", m.key, "policy", policy,
                "x-amz-meta-original-filename", "${filename}", "x-amz-credential", "LOOPSTANDIN/" + day.format(m.createdAt) + "/local/s3/aws4_request",
                "x-amz-algorithm", "AWS4-HMAC-SHA256", "x-amz-date", stamp.format(m.createdAt), "x-amz-signature", sign(policy),
                "Content-Type", "${content-type}");
        return Reply.json(201, obj("mediafile", mediaJson(m, u.uid), "channels", channelList, "presigned_post", post));
    }

    /** The presigned POST (S3's form upload): checks the signed policy, then stores the file. */
    private Reply storeUpload(Request q) {
        Map<String, Multipart.Part> parts = q.parts();
        Multipart.Part file = parts.get("file");
        if (file == null || parts.get("key") == null || parts.get("policy") == null || parts.get("x-amz-signature") == null) {
            return s3Error(400, "InvalidArgument", "key, policy, x-amz-signature and file are required");
        }
        String key = parts.get("key").text();
        String policy = parts.get("policy").text();
        if (!sign(policy).equals(parts.get("x-amz-signature").text())) {
            return s3Error(403, "SignatureDoesNotMatch", "The request signature does not match the policy");
        }
        JsonObject decoded = JsonParser.parseString(new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8)).getAsJsonObject();
        if (Http.parseDate(str(decoded, "expiration")) < System.currentTimeMillis()) {
            return s3Error(403, "AccessDenied", "Invalid according to Policy: Policy expired");
        }
        // Only the key in the first condition is checked. S3 also rejects a form field that no
        // policy condition covers, such as the Content-Type and x-amz-meta-original-filename
        // fields accepted here.
        if (!key.equals(str(decoded.getAsJsonArray("conditions").get(0).getAsJsonObject(), "key"))) {
            return s3Error(403, "AccessDenied", "Invalid according to Policy: key does not match");
        }
        Media m = null;
        for (Media candidate : media.values()) if (key.equals(candidate.key)) m = candidate;
        // S3 lets a valid policy upload to a key again and replaces the object; here, a key whose
        // file is already stored, or whose media was deleted, is refused.
        if (m == null || m.stored || m.deleted) return s3Error(403, "AccessDenied", "The upload for this key is closed");
        String type = parts.get("Content-Type") != null ? parts.get("Content-Type").text() : file.contentType;
        // The field text is stored as given; S3 would replace a ${filename} in any form field with
        // the uploaded file's name.
        String name = parts.get("x-amz-meta-original-filename") != null ? parts.get("x-amz-meta-original-filename").text() : file.filename;
        StoredFile stored = store(key, file.data, type, name);
        if (m.width <= 0 || m.height <= 0) {
            m.width = stored.width == null ? 0 : stored.width;
            m.height = stored.height == null ? 0 : stored.height;
        }
        m.stored = true;
        m.updatedAt = now();
        for (long id : m.channelIds) channels.get(id).updatedAt = m.updatedAt;
        return Reply.empty();
    }

    private static Reply s3Error(int status, String code, String message) {
        // S3's error body also carries RequestId and HostId elements; this one has only Code and
        // Message.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + message + "</Message></Error>";
        return new Reply(status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    private Reply serveFile(Request q) {
        StoredFile f = files.get(q.param(0));
        if (f == null) throw Reply.error(404, "Not found");
        return new Reply(200, f.contentType == null ? "application/octet-stream" : f.contentType, f.data);
    }

    private Reply deleteMedia(Request q) {
        Media m = visibleMedia(q);
        if (!m.ownerUid.equals(me(q).uid)) throw Reply.error(403, "Only the owner can delete this photo");
        m.deleted = true;
        m.updatedAt = now();
        for (long id : m.channelIds) channels.get(id).updatedAt = m.updatedAt;
        return Reply.json(200, obj("errors", null));
    }

    private Reply hideMedia(Request q) {
        Media m = visibleMedia(q);
        m.hidden = true;
        m.updatedAt = now();
        return Reply.json(200, obj("errors", null));
    }

    private JsonObject mediaJson(Media m, String viewer) {
        JsonObject image = m.stored ? imageJson(m.key) : null;
        if (image != null && m.width > 0 && m.height > 0) {
            image.addProperty("width", m.width);
            image.addProperty("height", m.height);
        }
        boolean video = isVideo(m);
        JsonObject videos = video && image != null ? obj("thumbnail", obj("large", image), "large", obj("url", fileUrl(m.key))) : null;
        JsonObject images = !video && image != null ? obj("small", image, "medium", image, "large", image, "xlarge", image) : null;
        return obj("id", m.id, "filename", m.stored ? obj("filename", obj("url", fileUrl(m.key))) : null,
                "filetype", video ? "video" : "image", "size", m.stored ? files.get(m.key).data.length : null,
                "ratio", m.width > 0 && m.height > 0 ? (double) m.width / m.height : null, "caption", m.caption,
                "last_updated", iso(m.updatedAt), "videos", videos, "images", images, "created_at", iso(m.createdAt),
                "updated_at", iso(m.updatedAt), "owner", obj("uid", m.ownerUid), "deleted", m.deleted, "hidden", m.hidden,
                "channel_ids", visibleChannels(m, viewer));
    }

    private boolean isVideo(Media m) {
        StoredFile f = m.stored ? files.get(m.key) : null;
        return f != null && f.contentType != null && f.contentType.startsWith("video/");
    }

    // ---- comments ----

    private Reply postComment(Request q) {
        User u = me(q);
        JsonObject body = child(q.json(), "comment");
        if (body == null) throw Reply.error(422, "comment is required");
        Channel c = memberChannel((long) integer(body, "channel_id"), u.uid);
        if (!"mediafile".equals(str(body, "content_type"))) throw Reply.error(422, "content_type must be mediafile");
        Media m = media.get((long) integer(body, "content_id"));
        if (m == null || m.deleted || !m.stored || !m.channelIds.contains(c.id)) throw Reply.error(404, "Media file not found in this channel");
        if (blank(str(body, "display_type"))) throw Reply.error(422, "display_type can't be blank");
        if (blank(str(body, "display_value"))) throw Reply.error(422, "The comment can't be empty");
        Comment comment = new Comment();
        comment.id = nextId++;
        comment.channelId = c.id;
        comment.contentId = m.id;
        comment.contentType = "mediafile";
        comment.displayType = str(body, "display_type");
        comment.displayValue = str(body, "display_value");
        comment.userUid = u.uid;
        comment.createdAt = comment.updatedAt = now();
        comments.add(comment);
        m.updatedAt = comment.createdAt;
        return Reply.json(201, obj("comment", commentJson(comment)));
    }

    private static JsonObject commentJson(Comment c) {
        return obj("id", c.id, "display_type", c.displayType, "display_value", c.displayValue, "created_at", iso(c.createdAt),
                "updated_at", iso(c.updatedAt), "user_id", c.userUid, "channel_id", c.channelId, "content_id", c.contentId,
                "content_type", c.contentType);
    }

    // ---- frames ----

    void registerFrame(String serial, String userCode, String hardwareVariant) {
        if (blank(serial) || blank(userCode)) throw Reply.error(422, "serial and user_code are required");
        Frame f = frames.get(serial);
        if (f == null) {
            f = new Frame();
            f.serial = serial;
            f.createdAt = now();
            frames.put(serial, f);
        }
        f.userCode = userCode;
        if (!blank(hardwareVariant)) f.hardwareVariant = hardwareVariant;
        f.updatedAt = now();
        LoopBackend.log("frame " + serial + " reports user code " + userCode);
    }

    /** What a frame device reports about itself: {serial, user_code, hardware_variant}. */
    private Reply frameReports(Request q) {
        registerFrame(str(q.json(), "serial"), str(q.json(), "user_code"), str(q.json(), "hardware_variant"));
        return Reply.json(201, frameJson(frames.get(str(q.json(), "serial"))));
    }

    private Frame knownFrame(String serial) {
        Frame f = frames.get(serial);
        if (f == null) throw Reply.error(404, "Frame not found");
        return f;
    }

    private Frame ownFrame(Request q) {
        Frame f = frames.get(q.param(0));
        if (f == null || !f.owners.contains(me(q).uid)) throw Reply.error(404, "Frame not found");
        return f;
    }

    private Reply listFrames(Request q) {
        String uid = me(q).uid;
        JsonArray out = new JsonArray();
        for (Frame f : frames.values()) if (f.owners.contains(uid)) out.add(frameJson(f));
        return Reply.json(200, obj("frames", out));
    }

    private Reply addFrame(Request q) {
        User u = me(q);
        JsonObject body = child(q.json(), "frame");
        if (body == null || blank(str(body, "serial"))) throw Reply.error(422, "frame.serial is required");
        Frame f = knownFrame(str(body, "serial"));
        if (!f.owners.isEmpty()) throw Reply.error(409, "Frame is already registered");
        return authorize(u, f, str(body, "user_code"), str(body, "name"), str(body, "hardware_variant"), 201);
    }

    private Reply authorizeFrame(Request q) {
        User u = me(q);
        return authorize(u, knownFrame(q.param(0)), str(child(q.json(), "frame"), "user_code"), null, null, 200);
    }

    private Reply authorize(User u, Frame f, String userCode, String name, String variant, int status) {
        if (blank(userCode) || !userCode.equals(f.userCode)) throw Reply.error(422, "Invalid user code");
        f.owners.add(u.uid);
        if (!blank(name)) f.name = name;
        if (f.name == null) f.name = f.serial;
        if (!blank(variant)) f.hardwareVariant = variant;
        f.lastUsedUserCode = userCode;
        f.authorizationCode = randomCode("0123456789ABCDEF", 8);
        f.updatedAt = now();
        return Reply.json(status, obj("authorization", obj("code", f.authorizationCode), "frame", frameJson(f)));
    }

    /** POST api/frames/{serial}: answers the frame when it exists (the app then asks for a reset). */
    private Reply frameCheck(Request q) {
        me(q);
        return Reply.json(200, frameJson(knownFrame(q.param(0))));
    }

    private Reply removeFrame(Request q) {
        Frame f = ownFrame(q);
        f.owners.remove(me(q).uid);
        for (Channel c : channels.values()) {
            if (Collections.disjoint(f.owners, c.contributors)) c.frameSerials.remove(f.serial);
        }
        f.updatedAt = now();
        return Reply.empty();
    }

    private Reply patchSettings(Request q) {
        Frame f = ownFrame(q);
        JsonObject patch = child(q.json(), "settings");
        if (patch == null) throw Reply.error(422, "settings is required");
        for (Map.Entry<String, JsonElement> e : patch.entrySet()) {
            if (!f.settings.has(e.getKey())) throw Reply.error(422, "Unknown setting " + e.getKey());
        }
        merge(f.settings, patch);
        f.updatedAt = now();
        return Reply.json(200, obj("settings", f.settings));
    }

    private static void merge(JsonObject target, JsonObject patch) {
        for (Map.Entry<String, JsonElement> e : patch.entrySet()) {
            JsonElement old = target.get(e.getKey());
            if (e.getValue().isJsonNull()) continue;
            if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) merge(old.getAsJsonObject(), e.getValue().getAsJsonObject());
            else target.add(e.getKey(), e.getValue());
        }
    }

    private Reply frameChannels(Request q) {
        Frame f = ownFrame(q);
        String uid = me(q).uid;
        boolean historical = "true".equals(q.query.get("include_historical"));
        JsonArray out = new JsonArray();
        for (Channel c : channels.values()) {
            if (c.frameSerials.contains(f.serial) && (c.contributors.contains(uid) || historical && c.former.contains(uid))) out.add(channelJson(c, uid));
        }
        return Reply.json(200, obj("channels", out));
    }

    private static JsonObject frameJson(Frame f) {
        return obj("serial", f.serial, "name", f.name, "created_at", iso(f.createdAt), "updated_at", iso(f.updatedAt),
                "last_updated", iso(f.updatedAt), "last_used_user_code", f.lastUsedUserCode, "hardware_variant", f.hardwareVariant);
    }

    // ---- invitations ----

    private Reply invite(Request q) {
        User u = me(q);
        JsonObject body = child(q.json(), "invitation");
        if (body == null) throw Reply.error(422, "invitation is required");
        Invitation inv = new Invitation();
        JsonElement ids = body.get("channel_ids");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement e : flatten(ids.getAsJsonArray())) inv.channelIds.add(memberChannel(e.getAsLong(), u.uid).id);
        }
        do {
            inv.referralId = randomCode("ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789", 10);
        } while (invitations.containsKey(inv.referralId));
        inv.senderUid = u.uid;
        inv.type = blank(str(body, "type")) ? null : str(body, "type");
        inv.externalInvitees = body.get("external_invitees") != null && body.get("external_invitees").isJsonArray()
                ? body.getAsJsonArray("external_invitees") : new JsonArray();
        invitations.put(inv.referralId, inv);
        JsonElement invited = body.get("invited_users_uids");
        if (invited != null && invited.isJsonArray()) {
            for (JsonElement e : flatten(invited.getAsJsonArray())) {
                if (users.containsKey(e.getAsString()) && !e.getAsString().equals(u.uid)) grantFor(inv, e.getAsString());
            }
        }
        for (JsonElement e : inv.externalInvitees) {
            LoopBackend.log("invitation " + inv.referralId + " for " + e + " from " + u.email);
        }
        return Reply.json(201, obj("result", obj("referal_id", inv.referralId)));
    }

    private Grant grantFor(Invitation inv, String recipient) {
        for (Grant g : grants.values()) if (g.invitation == inv && g.recipientUid.equals(recipient)) return g;
        Grant g = new Grant();
        g.id = nextId++;
        g.invitation = inv;
        g.recipientUid = recipient;
        g.createdAt = g.updatedAt = now();
        grants.put(g.id, g);
        return g;
    }

    private Grant ownGrant(Request q, boolean senderToo) {
        String uid = me(q).uid;
        Grant g = grants.get(q.idParam(0));
        if (g == null || !g.recipientUid.equals(uid) && !(senderToo && g.invitation.senderUid.equals(uid))) throw Reply.error(404, "Invitation not found");
        return g;
    }

    private Reply listInvitations(Request q) {
        String uid = me(q).uid;
        String status = q.query.get("status");
        JsonArray out = new JsonArray();
        for (Grant g : grants.values()) {
            if (!g.recipientUid.equals(uid) || status != null && !status.equals(g.status)) continue;
            out.add(obj("id", g.id, "referal_id", g.invitation.referralId, "status", g.status, "channels", invitationChannels(g, uid)));
        }
        return Reply.json(200, obj("invitations", out));
    }

    private Reply useInvitation(Request q) {
        User u = me(q);
        Invitation inv = invitations.get(q.param(0));
        if (inv == null) throw Reply.error(404, "Invitation not found");
        if (inv.senderUid.equals(u.uid)) throw Reply.error(422, "You can't use your own invitation");
        return Reply.json(200, obj("invitation", grantJson(grantFor(inv, u.uid), u.uid)));
    }

    private Reply answerInvitation(Request q, String status) {
        User u = me(q);
        Grant g = ownGrant(q, false);
        if (!g.status.equals("pending")) throw Reply.error(422, "Invitation is already " + g.status);
        g.status = status;
        g.updatedAt = now();
        if (status.equals("accepted")) {
            for (long id : g.invitation.channelIds) {
                Channel c = channels.get(id);
                if (c.contributors.isEmpty()) continue;
                c.contributors.add(u.uid);
                c.former.remove(u.uid);
                c.updatedAt = now();
            }
        }
        return Reply.empty();
    }

    private JsonArray invitationChannels(Grant g, String viewer) {
        JsonArray out = new JsonArray();
        for (long id : g.invitation.channelIds) if (!channels.get(id).contributors.isEmpty()) out.add(channelJson(channels.get(id), viewer));
        return out;
    }

    private JsonObject grantJson(Grant g, String viewer) {
        return obj("id", g.id, "referal_id", g.invitation.referralId, "status", g.status, "type", g.invitation.type,
                "sender", userJson(users.get(g.invitation.senderUid)), "channels", invitationChannels(g, viewer),
                "video_conf_channels", new JsonArray());
    }

    private Reply giftGuide(Request q) {
        User u = me(q);
        giftGuideRequests.add(u.email);
        LoopBackend.log("gift guide emailed to " + u.email);
        return Reply.empty();
    }

    List<String> giftGuideRequests() {
        synchronized (this) {
            return new ArrayList<>(giftGuideRequests);
        }
    }

    // ---- push notifications ----

    private Reply subscribePush(Request q) {
        User u = me(q);
        JsonObject device = child(q.json(), "device");
        if (device == null || blank(str(device, "uuid")) || blank(str(device, "device_token"))) throw Reply.error(422, "device.uuid and device.device_token are required");
        String type = blank(str(device, "token_type")) ? "gcm" : str(device, "token_type");
        pushDevices.put(u.uid + "|" + str(device, "uuid") + "|" + type, str(device, "device_token"));
        return Reply.empty();
    }

    synchronized String pushToken(String uid, String deviceUuid) {
        return pushDevices.get(uid + "|" + deviceUuid + "|gcm");
    }

    private Reply unsubscribePush(Request q) {
        User u = me(q);
        String type = q.query.getOrDefault("device[token_type]", "gcm");
        if (pushDevices.remove(u.uid + "|" + q.query.get("device[uuid]") + "|" + type) == null) throw Reply.error(404, "Device not found");
        return Reply.empty();
    }

    // ---- SMS channels ----

    private Reply getSmsChannel(Request q) {
        String uid = me(q).uid;
        for (SmsChannel s : smsChannels.values()) if (s.uid.equals(uid)) return Reply.json(200, obj("sms_channel", smsJson(s)));
        return Reply.json(200, obj("sms_channel", null));
    }

    private Reply setSmsChannel(Request q) {
        User u = me(q);
        String phone = str(q.json(), "phone_number");
        if (blank(phone) || !phone.replaceAll("[\\s()-]", "").matches("\\+?\\d{6,15}")) throw Reply.error(422, "Invalid phone number");
        phone = phone.replaceAll("[\\s()-]", "");
        Channel c = memberChannel((long) integer(q.json(), "channel_id"), u.uid);
        String assigned = null;
        for (Iterator<SmsChannel> it = smsChannels.values().iterator(); it.hasNext(); ) {
            SmsChannel s = it.next();
            if (s.uid.equals(u.uid)) {
                assigned = s.assignedNumber;
                it.remove();
            }
        }
        SmsChannel previous = smsChannels.get(phone);
        SmsChannel s = new SmsChannel();
        s.phone = phone;
        s.uid = u.uid;
        s.channelId = c.id;
        s.assignedNumber = assigned != null ? assigned : "+1555" + String.format(Locale.ROOT, "%07d", 1000 + smsChannels.size() + nextId++);
        s.previousUserEmail = previous == null ? null : users.get(previous.uid).email;
        smsChannels.put(phone, s);
        return Reply.json(201, obj("sms_channel", smsJson(s)));
    }

    private static JsonObject smsJson(SmsChannel s) {
        return obj("user_phone_number", s.phone, "assigned_phone_number", s.assignedNumber, "channel_id", s.channelId,
                "previous_user_email", s.previousUserEmail);
    }

    // ---- files and helpers ----

    private StoredFile store(String key, byte[] data, String contentType, String filename) {
        StoredFile f = new StoredFile();
        f.data = data;
        f.contentType = contentType;
        f.filename = filename;
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
            if (image != null) {
                f.width = image.getWidth();
                f.height = image.getHeight();
            }
        } catch (Exception | LinkageError ignored) {
            // not an image the JDK reads: sizes stay unknown
        }
        files.put(key, f);
        return f;
    }

    private String fileUrl(String key) {
        return baseUrl.get() + "/files/" + key;
    }

    private JsonObject imageJson(String key) {
        StoredFile f = files.get(key);
        return obj("url", fileUrl(key), "size", f.data.length, "width", f.width, "height", f.height);
    }

    private static String safeName(String name) {
        String s = name == null ? "" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        return s.isEmpty() ? "file" : s;
    }

    /**
     * The policy is signed with HMAC-SHA256 under the random signingKey drawn in the constructor.
     * S3 instead signs with a key derived from the secret key, date, region and service (Signature
     * Version 4). Here, x-amz-credential and x-amz-date play no part in the check.
     */
    private String sign(String policy) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(policy.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app may send id lists nested one level ([[1,2]]); both forms give the plain ids. */
    private static JsonArray flatten(JsonArray array) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array) {
            if (e.isJsonArray()) out.addAll(e.getAsJsonArray());
            else if (!e.isJsonNull()) out.add(e);
        }
        return out;
    }
}

/*
 * Stand-in for the app's web service, not the real one: the stand-in server's state (accounts
 * with their zones, agencies, news and alerts, comments, likes, abuse reports, Report It posts,
 * content lists, delivery preferences, VINE registrations, ...), seeded from a JSON data file and
 * changed by the requests. Every reply is computed from it.
 *
 * Data file (JSON object; every key optional; relative urls are made absolute on the server's base;
 * "ageHours": N on a dated entry means N hours before the server started, else "dateTime"
 * yyyy-MM-dd'T'HH:mm:ss Eastern time):
 *   zones[]             {zip, name}                       zips a zone may be added for
 *   states[]            {code, description}
 *   users[]             {email, password, name, type EMAIL|FACEBOOK, lawEnforcement?, zones[{zip,name}], vineDeliveryUrl?}
 *   agencies[]          {entityId, description, type, zips[], state, latitude, longitude, icon,
 *                        availableContent[{code, description, type, status?, url?}], rateOfficer{code,description,type}?,
 *                        directory{address, city, state, zip, phone, email, website, hours, contacts[]}?,
 *                        vine{siteId, agencyId, emailPinRequired, phoneAvailable, emailAvailable, smsAvailable,
 *                             languages[], smsLanguages[], relations[{code, scope, name, description}]}?}
 *   news[], alerts[]    {id, entityId, header, subHeader, ageHours|dateTime, type?, source?, link?, lat?, lng?,
 *                        photo?|images[{type,url}], actions[]?}
 *   comments[]          {id, parentId, user (e-mail), message, ageHours|dateTime, aliasName?}
 *   likes[]             {parentId, user, like true|false}
 *   reports[]           {id, user, type, message, ageHours|dateTime, allUsers?, entityIds[]?, lat?, lng?}
 *   content[]           {entityId, code, disclaimerText, items[{id, header, subHeader, ageHours|dateTime, lat?, lng?,
 *                        photo?, captured?, offenderId?, subjectType?, details{..}, charges[], extras[{extra_key, extra_value}]}]}
 *   deliveryPreferences {e-mail: {voicePhoneNumber, emailAddress, phoneIsTTY, notifyByEmail, notifyByVoice, smsPhoneNumber, notifyBText}}
 *   vineRegistrations[] {entityId, offenderId, method EMAIL|PHONE|TTY|SMS, address}
 *   dataRequestTypes[]  {code, description}
 *   dataRequests[]      {id, user, publisherId, requestType, ageHours|dateTime, additionalInfo, audit[{dateOfRequest, additionalInfo}]}
 *   transitionConfig    {globalCap, transitions[{name, description, showOnCount[], rate}]}
 *   appMessages[], facebookShareHostName, searchSchema {minVersionAndroid, searchSchemaMap[...]}
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class StubState {

    /** Dates go out as Eastern time, the zone the app converts from. */
    static final ZoneId SERVER_ZONE = ZoneId.of("America/New_York");
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    static final class Zone {
        String id;
        String zip;
        String name;
        boolean currentLocation;
    }

    static final class Account {
        String key;
        String id;
        String login;
        String password;
        String name;
        String type; // EMAIL, FACEBOOK, GUEST
        boolean lawEnforcement = true;
        final List<Zone> zones = new ArrayList<>();
        JsonObject deliveryPreference;
        String vineDeliveryUrl;
    }

    static final class Media {
        final String contentType;
        final byte[] bytes;

        Media(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** Base URL of the running server, e.g. http://127.0.0.1:PORT/ ; set once bound. */
    String base = "http://127.0.0.1/";

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, String> zips = new LinkedHashMap<>();
    final Map<String, JsonObject> agencies = new LinkedHashMap<>();
    final List<JsonObject> states = new ArrayList<>();
    /** News, alerts, comments and reports share one id space. kind: news|comment|report. */
    final Map<String, JsonObject> items = new LinkedHashMap<>();
    final Set<String> deleted = new HashSet<>();
    final Map<String, Map<String, String>> votes = new HashMap<>();
    /** Item id -> its abuse reports, each the set of keys its reporter is known by. */
    final Map<String, List<Set<String>>> abuse = new HashMap<>();
    final Map<String, JsonObject> content = new LinkedHashMap<>();
    final Set<String> vineRegistrations = new LinkedHashSet<>();
    final JsonArray dataRequestTypes = new JsonArray();
    final List<JsonObject> dataRequests = new ArrayList<>();
    final List<JsonObject> appRatings = new ArrayList<>();
    final Map<String, Set<String>> agencySubscribers = new HashMap<>();
    final Map<String, Media> media = new HashMap<>();
    /** Device id -> account key last seen with it, so a device's later GETs know their user. */
    final Map<String, String> deviceOwner = new HashMap<>();
    JsonObject transitions = new JsonObject();
    JsonArray appMessages = new JsonArray();
    JsonObject searchSchema = new JsonObject();
    String shareHost = "";
    int seq = 1000;
    int version = 1;

    // ---------------------------------------------------------------- loading

    static StubState load(String json) {
        StubState s = new StubState();
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        for (JsonElement e : arr(root, "zones")) {
            JsonObject z = e.getAsJsonObject();
            s.zips.put(str(z, "zip"), str(z, "name"));
        }
        for (JsonElement e : arr(root, "states")) {
            s.states.add(e.getAsJsonObject());
        }
        for (JsonElement e : arr(root, "agencies")) {
            JsonObject a = e.getAsJsonObject();
            s.agencies.put(str(a, "entityId"), a);
        }
        for (JsonElement e : arr(root, "users")) {
            JsonObject u = e.getAsJsonObject();
            String type = upper(str(u, "type"), "EMAIL");
            Account a = s.newAccount(type, str(u, "email"));
            a.password = str(u, "password");
            a.name = str(u, "name");
            a.vineDeliveryUrl = str(u, "vineDeliveryUrl");
            if (u.has("lawEnforcement")) {
                a.lawEnforcement = u.get("lawEnforcement").getAsBoolean();
            }
            for (JsonElement ze : arr(u, "zones")) {
                JsonObject z = ze.getAsJsonObject();
                s.addZone(a, str(z, "zip"), str(z, "name"), false);
            }
        }
        for (JsonElement e : arr(root, "news")) {
            s.putSeedItem(e.getAsJsonObject(), "news", "NEWS");
        }
        for (JsonElement e : arr(root, "alerts")) {
            s.putSeedItem(e.getAsJsonObject(), "news", "ALERT");
        }
        for (JsonElement e : arr(root, "comments")) {
            JsonObject c = e.getAsJsonObject();
            Account a = s.accountByLogin(str(c, "user"));
            s.putSeedItem(c, "comment", "COMMENT");
            if (!c.has("subHeader")) {
                c.addProperty("subHeader", str(c, "message"));
            }
            if (a != null) {
                c.addProperty("owner", a.key);
                c.addProperty("userId", a.id);
                if (!c.has("aliasName")) {
                    c.addProperty("aliasName", a.name != null ? a.name : a.login);
                }
            }
            if (!c.has("header")) {
                c.addProperty("header", str(c, "aliasName"));
            }
        }
        for (JsonElement e : arr(root, "reports")) {
            JsonObject r = e.getAsJsonObject();
            Account a = s.accountByLogin(str(r, "user"));
            s.putSeedItem(r, "report", upper(str(r, "type"), "OTHER"));
            if (!r.has("subHeader")) {
                r.addProperty("subHeader", str(r, "message"));
            }
            if (!r.has("header")) {
                r.addProperty("header", label(str(r, "type")));
            }
            if (a != null) {
                r.addProperty("owner", a.key);
                r.addProperty("userId", a.id);
                if (!r.has("targets")) {
                    r.add("targets", s.reportTargets(a, arr(r, "entityIds")));
                }
            }
        }
        for (JsonElement e : arr(root, "likes")) {
            JsonObject l = e.getAsJsonObject();
            Account a = s.accountByLogin(str(l, "user"));
            String who = a != null ? a.key : "user:" + str(l, "user");
            boolean like = !l.has("like") || l.get("like").getAsBoolean();
            s.votes.computeIfAbsent(str(l, "parentId"), k -> new LinkedHashMap<>()).put(who, like ? "like" : "dislike");
        }
        for (JsonElement e : arr(root, "content")) {
            JsonObject c = e.getAsJsonObject();
            for (JsonElement ie : arr(c, "items")) {
                JsonObject it = ie.getAsJsonObject();
                s.seedDate(it);
            }
            s.content.put(str(c, "entityId") + "/" + upper(str(c, "code"), ""), c);
        }
        if (root.has("deliveryPreferences")) {
            for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("deliveryPreferences").entrySet()) {
                Account a = s.accountByLogin(e.getKey());
                if (a != null) {
                    a.deliveryPreference = e.getValue().getAsJsonObject();
                }
            }
        }
        for (JsonElement e : arr(root, "vineRegistrations")) {
            JsonObject r = e.getAsJsonObject();
            s.vineRegistrations.add(vineKey(str(r, "entityId"), str(r, "offenderId"), upper(str(r, "method"), ""), str(r, "address")));
        }
        for (JsonElement e : arr(root, "dataRequestTypes")) {
            s.dataRequestTypes.add(e);
        }
        for (JsonElement e : arr(root, "dataRequests")) {
            JsonObject r = e.getAsJsonObject();
            s.seedDate(r);
            s.dataRequests.add(r);
        }
        if (root.has("transitionConfig")) {
            s.transitions = root.getAsJsonObject("transitionConfig");
        }
        if (root.has("appMessages")) {
            s.appMessages = root.getAsJsonArray("appMessages");
        }
        if (root.has("searchSchema")) {
            s.searchSchema = root.getAsJsonObject("searchSchema");
        }
        s.shareHost = str(root, "facebookShareHostName");
        return s;
    }

    private void putSeedItem(JsonObject it, String kind, String defaultType) {
        it.addProperty("kind", kind);
        if (!it.has("type")) {
            it.addProperty("type", defaultType);
        }
        seedDate(it);
        items.put(str(it, "id"), it);
    }

    /** "ageHours": N in the data file becomes a dateTime N hours before now. */
    private void seedDate(JsonObject it) {
        if (!it.has("dateTime")) {
            double hours = it.has("ageHours") ? it.get("ageHours").getAsDouble() : 0;
            it.addProperty("dateTime", ZonedDateTime.now(SERVER_ZONE).minusMinutes(Math.round(hours * 60)).format(DATE_TIME));
        }
    }

    // ---------------------------------------------------------------- accounts and zones

    String nextId(String prefix) {
        return prefix + (++seq);
    }

    Account newAccount(String type, String login) {
        Account a = new Account();
        a.type = type;
        a.login = login;
        a.key = accountKey(type, login);
        a.id = nextId("u");
        accounts.put(a.key, a);
        return a;
    }

    static String accountKey(String type, String login) {
        if ("GUEST".equals(type)) {
            return "GUEST:" + login;
        }
        return type + ":" + login.toLowerCase(Locale.ROOT);
    }

    Account accountByLogin(String login) {
        if (login == null) {
            return null;
        }
        Account a = accounts.get(accountKey("EMAIL", login));
        return a != null ? a : accounts.get(accountKey("FACEBOOK", login));
    }

    Account accountById(String idOrLogin) {
        for (Account a : accounts.values()) {
            if (a.id.equals(idOrLogin) || (a.login != null && a.login.equalsIgnoreCase(idOrLogin))) {
                return a;
            }
        }
        return null;
    }

    boolean knownZip(String zip) {
        return zip != null && zips.containsKey(zip);
    }

    Zone addZone(Account a, String zip, String name, boolean currentLocation) {
        Zone z = new Zone();
        z.id = nextId("z");
        z.zip = zip;
        z.name = (name == null || name.isEmpty()) ? zips.getOrDefault(zip, zip) : name;
        z.currentLocation = currentLocation;
        a.zones.add(z);
        return z;
    }

    static Zone zoneById(Account a, String id) {
        for (Zone z : a.zones) {
            if (z.id.equals(id)) {
                return z;
            }
        }
        return null;
    }

    /** Agencies serving a zip, by description. */
    List<JsonObject> agenciesOfZip(String zip) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : agencies.values()) {
            for (JsonElement z : arr(a, "zips")) {
                if (z.getAsString().equals(zip)) {
                    out.add(a);
                    break;
                }
            }
        }
        out.sort(Comparator.comparing(o -> str(o, "description").toLowerCase(Locale.ROOT)));
        return out;
    }

    /** Agencies a report goes to: those it names, else those of the reporter's zones. */
    JsonArray reportTargets(Account a, JsonArray named) {
        JsonArray out = new JsonArray();
        Set<String> ids = idSet(named);
        if (ids.isEmpty() && a != null) {
            for (Zone z : a.zones) {
                for (JsonObject ag : agenciesOfZip(z.zip)) {
                    ids.add(str(ag, "entityId"));
                }
            }
        }
        for (String id : ids) {
            out.add(id);
        }
        return out;
    }

    // ---------------------------------------------------------------- rendering

    String abs(String url) {
        if (url == null || url.isEmpty()) {
            return url;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return base + (url.startsWith("/") ? url.substring(1) : url);
    }

    static String now() {
        return ZonedDateTime.now(SERVER_ZONE).format(DATE_TIME);
    }

    JsonObject renderEntity(JsonObject a) {
        JsonObject o = new JsonObject();
        String id = str(a, "entityId");
        o.addProperty("entityId", id);
        o.addProperty("description", str(a, "description"));
        o.addProperty("type", a.has("type") ? str(a, "type") : "agency");
        if (a.has("latitude")) {
            o.add("latitude", a.get("latitude"));
        }
        if (a.has("longitude")) {
            o.add("longitude", a.get("longitude"));
        }
        JsonArray zipsOf = arr(a, "zips");
        if (zipsOf.size() > 0) {
            o.addProperty("zip", zipsOf.get(0).getAsString());
        }
        o.add("zips", zipsOf.deepCopy());
        if (a.has("state")) {
            o.addProperty("state", str(a, "state"));
        }
        if (a.has("icon")) {
            JsonObject icon = new JsonObject();
            icon.addProperty("type", "icon");
            icon.addProperty("url", abs(str(a, "icon")));
            o.add("icon", icon);
        }
        JsonArray contentOut = new JsonArray();
        for (JsonElement e : arr(a, "availableContent")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            String code = upper(str(c, "code"), "");
            if (c.has("url")) {
                c.addProperty("url", abs(str(c, "url")));
            } else if (content.containsKey(id + "/" + code)) {
                c.addProperty("url", base + "mobilepatrolws/mobile/content/" + id + "/" + str(c, "code"));
            }
            if (!c.has("status")) {
                c.addProperty("status", "ACTIVE");
            }
            contentOut.add(c);
        }
        o.add("availableContent", contentOut);
        if (a.has("rateOfficer")) {
            o.add("rateOfficer", a.get("rateOfficer").deepCopy());
        }
        return o;
    }

    JsonObject renderZone(Zone z) {
        JsonObject o = new JsonObject();
        o.addProperty("id", z.id);
        o.addProperty("zip", z.zip);
        o.addProperty("name", z.name);
        JsonArray ents = new JsonArray();
        for (JsonObject a : agenciesOfZip(z.zip)) {
            ents.add(renderEntity(a));
        }
        o.add("entities", ents);
        return o;
    }

    /** The reply SignInResponse.parseResponse and parseTransitionConfig both read. */
    JsonObject signInReply(Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "SUCCESS");
        o.addProperty("userId", a.id);
        if (!"GUEST".equals(a.type)) {
            o.addProperty("userLogin", a.login);
        }
        o.addProperty("type", a.type);
        if (a.name != null) {
            o.addProperty("name", a.name);
        }
        o.addProperty("lawEnforcement", String.valueOf(a.lawEnforcement));
        if (a.deliveryPreference != null) {
            o.add("deliveryPreference", a.deliveryPreference.deepCopy());
        }
        if (a.vineDeliveryUrl != null) {
            o.addProperty("vineDeliveryUrl", a.vineDeliveryUrl);
        }
        JsonArray zs = new JsonArray();
        for (Zone z : a.zones) {
            zs.add(renderZone(z));
        }
        o.add("zones", zs);
        for (Map.Entry<String, JsonElement> e : transitions.entrySet()) {
            o.add(e.getKey(), e.getValue().deepCopy());
        }
        o.add("appMessages", appMessages.deepCopy());
        o.addProperty("facebookShareHostName", shareHost);
        return o;
    }

    /** Images: explicit "images" (urls made absolute) or a "photo" expanded into the sizes the screens read. */
    JsonArray renderImages(JsonObject it) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(it, "images")) {
            JsonObject img = e.getAsJsonObject();
            out.add(image(str(img, "type"), abs(str(img, "url"))));
        }
        if (it.has("photo")) {
            String url = abs(str(it, "photo"));
            out.add(image("small_thumbnail", url));
            out.add(image("SMALL_FULLSIZE", url));
            out.add(image("original", url));
        }
        if (it.has("video")) {
            out.add(image("VIDEO", abs(str(it, "video"))));
            out.add(image("VIDEO_THUMBNAIL", base + "mobilepatrolws/images/video-thumbnail.png"));
        }
        return out;
    }

    static JsonObject image(String type, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("url", url);
        return o;
    }

    private static final String[] ITEM_FIELDS = {"id", "header", "subHeader", "dateTime", "type", "source", "link", "userId", "aliasName"};

    /** A list item in the shape Newsfeed's parsers read; counts computed for the viewer. */
    JsonObject renderItem(JsonObject it, Set<String> viewer) {
        JsonObject o = new JsonObject();
        for (String f : ITEM_FIELDS) {
            if (it.has(f)) {
                o.addProperty(f, str(it, f));
            }
        }
        if (it.has("lat") && it.has("lng")) {
            o.addProperty("lat", str(it, "lat"));
            o.addProperty("lng", str(it, "lng"));
        }
        String id = str(it, "id");
        int likes = 0;
        int dislikes = 0;
        for (String v : votes.getOrDefault(id, Map.of()).values()) {
            if (v.equals("like")) {
                likes++;
            } else {
                dislikes++;
            }
        }
        o.addProperty("likeCount", String.valueOf(likes));
        o.addProperty("dislikeCount", String.valueOf(dislikes));
        if ("news".equals(str(it, "kind")) || "report".equals(str(it, "kind"))) {
            o.addProperty("commentCount", String.valueOf(comments(id, viewer).size()));
        }
        String entityId = str(it, "entityId");
        if (entityId == null && it.has("targets") && it.getAsJsonArray("targets").size() > 0) {
            entityId = it.getAsJsonArray("targets").get(0).getAsString();
        }
        JsonObject agency = entityId == null ? null : agencies.get(entityId);
        if (entityId != null) {
            o.addProperty("publisherId", entityId);
        }
        if (agency != null) {
            if (!o.has("source")) {
                o.addProperty("source", str(agency, "description"));
            }
            if (agency.has("icon")) {
                o.addProperty("icon", abs(str(agency, "icon")));
            }
            o.add("sourceZones", arr(agency, "zips").deepCopy());
        }
        o.add("images", renderImages(it));
        JsonArray actions = arr(it, "actions").deepCopy();
        if (it.has("captured") && it.get("captured").getAsBoolean()) {
            actions.add("CAPTURED");
        }
        if (actions.size() > 0) {
            o.add("actions", actions);
        }
        return o;
    }

    /** { status, data: { timeStamp, version, [disclaimerText], listItems } } */
    JsonObject listReply(List<JsonObject> rendered, String disclaimer) {
        JsonObject data = new JsonObject();
        data.addProperty("timeStamp", now());
        data.addProperty("version", String.valueOf(version));
        if (disclaimer != null) {
            data.addProperty("disclaimerText", disclaimer);
        }
        JsonArray list = new JsonArray();
        rendered.forEach(list::add);
        data.add("listItems", list);
        JsonObject o = new JsonObject();
        o.addProperty("status", "SUCCESS");
        o.add("data", data);
        return o;
    }

    boolean hiddenFor(String id, Set<String> viewer) {
        for (Set<String> reporter : abuse.getOrDefault(id, List.of())) {
            for (String v : viewer) {
                if (reporter.contains(v)) {
                    return true;
                }
            }
        }
        return false;
    }

    boolean visible(String id, Set<String> viewer) {
        return items.containsKey(id) && !deleted.contains(id) && !hiddenFor(id, viewer);
    }

    List<JsonObject> comments(String parentId, Set<String> viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject it : items.values()) {
            if ("comment".equals(str(it, "kind")) && parentId.equals(str(it, "parentId")) && visible(str(it, "id"), viewer)) {
                out.add(it);
            }
        }
        out.sort(Comparator.comparing(o -> str(o, "dateTime")));
        return out;
    }

    /** The ids of a comma-separated list, trimmed, without blanks or repeats. */
    static Set<String> idSet(String joined) {
        Set<String> out = new LinkedHashSet<>();
        if (joined != null) {
            for (String s : joined.split(",")) {
                if (!s.trim().isEmpty()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    /** idSet of each element, joined in order. */
    static Set<String> idSet(JsonArray a) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonElement e : a) {
            out.addAll(idSet(e.getAsString()));
        }
        return out;
    }

    static String label(String type) {
        StringBuilder sb = new StringBuilder();
        for (String w : type.toLowerCase(Locale.ROOT).split("_")) {
            if (!w.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
            }
        }
        return sb.toString();
    }

    static String vineKey(String entityId, String offenderId, String method, String address) {
        return entityId + "|" + offenderId + "|" + method + "|" + (address == null ? "" : address.trim().toLowerCase(Locale.ROOT));
    }

    static LocalDateTime parseDate(String s) {
        return LocalDateTime.parse(s, DATE_TIME);
    }

    // ---------------------------------------------------------------- JSON helpers

    static JsonArray arr(JsonObject o, String key) {
        if (o != null && o.has(key) && o.get(key).isJsonArray()) {
            return o.getAsJsonArray(key);
        }
        return new JsonArray();
    }

    static JsonObject obj(JsonObject o, String key) {
        if (o != null && o.has(key) && o.get(key).isJsonObject()) {
            return o.getAsJsonObject(key);
        }
        return null;
    }

    /** The value as a string (numbers and booleans too); null when absent or JSON null. */
    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return null;
        }
        JsonElement e = o.get(key);
        if (e.isJsonPrimitive()) {
            return e.getAsString();
        }
        return e.toString();
    }

    /** First present key among several spellings. */
    static String str(JsonObject o, String... keys) {
        for (String k : keys) {
            String v = str(o, k);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty() || s.equalsIgnoreCase("null");
    }

    static String upper(String s, String dflt) {
        return empty(s) ? dflt : s.trim().toUpperCase(Locale.ROOT);
    }
}

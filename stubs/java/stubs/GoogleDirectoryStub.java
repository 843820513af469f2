/*
 * Stand-in for the Google Directory API (admin/directory/v1) and Google's OAuth endpoints (/o/oauth2/auth, /token),
 * for tests and the README's SQL session. It is not Google: it serves 127.0.0.1 only, keeps its data in memory,
 * seeded from directory.json (stubs/data), and accepts the bearer token "stub-token" and the tokens its /token issued.
 */
package stubs;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.*;

public class GoogleDirectoryStub {
  static final String API = "/admin/directory/v1";
  static final Set<String> RESERVED = new HashSet<>(Arrays.asList("maxResults", "pageToken", "customer", "domain"));
  static final Set<String> PER_PARENT = new HashSet<>(Arrays.asList("users", "groups", "members", "tokens", "asps", "verificationCodes"));
  static final Map<String, Spec> SPECS = new HashMap<>();

  /** One kind of resource: the list field of its list answer, its id field, its kind, whether lists page, other keys. */
  static class Spec {
    final String list, id, kind, alt;
    final boolean paged;
    Spec(String name, String list, String id, String kind, boolean paged, String alt) {
      this.list = list; this.id = id; this.kind = "admin#directory#" + kind; this.paged = paged; this.alt = alt;
      SPECS.put(name, this);
    }
  }

  static {
    new Spec("users", "users", "id", "user", true, "primaryEmail");
    new Spec("groups", "groups", "id", "group", true, "email");
    new Spec("members", "members", "id", "member", true, "email");
    new Spec("tokens", "items", "clientId", "token", false, null);
    new Spec("asps", "items", "codeId", "asp", false, null);
    new Spec("verificationCodes", "items", "verificationCode", "verificationCode", false, null);
    new Spec("domains", "domains", "domainName", "domain", false, null);
    new Spec("domainaliases", "domainAliases", "domainAliasName", "domainAlias", false, null);
    new Spec("orgunits", "organizationUnits", "orgUnitId", "orgUnit", false, "orgUnitPath");
    new Spec("notifications", "items", "notificationId", "notification", true, null);
    new Spec("roles", "items", "roleId", "role", true, null);
    new Spec("privileges", "items", "serviceId", "privilege", false, null);
    new Spec("roleassignments", "items", "roleAssignmentId", "roleAssignment", true, null);
    new Spec("devices/mobile", "mobiledevices", "resourceId", "mobiledevice", true, "deviceId");
    new Spec("devices/chromeos", "chromeosdevices", "deviceId", "chromeosdevice", true, null);
  }

  private final HttpServer server;
  private final Map<String, List<JsonObject>> store = new HashMap<>();
  private final Set<String> tokens = new HashSet<>(Collections.singleton("stub-token"));
  private final Set<String> codes = new HashSet<>(), refreshTokens = new HashSet<>();
  private String customerId;
  private long seq = 5000;

  private GoogleDirectoryStub(int port) throws IOException {
    JsonObject seed = JsonParser.parseString(readSeed()).getAsJsonObject();
    for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
      if (e.getValue().isJsonPrimitive())
        customerId = e.getValue().getAsString();
      else if (e.getValue().isJsonArray())
        store.put(e.getKey(), objects(e.getValue().getAsJsonArray(), e.getKey()));
      else // per user / per group lists: {"<parent id>": [...]}
        for (Map.Entry<String, JsonElement> p : e.getValue().getAsJsonObject().entrySet())
          store.put(e.getKey() + ":" + p.getKey(), objects(p.getValue().getAsJsonArray(), e.getKey()));
    }
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  private List<JsonObject> objects(JsonArray a, String specName) {
    List<JsonObject> items = new ArrayList<>();
    for (JsonElement e : a) items.add(fix(specName, e.getAsJsonObject()));
    return items;
  }

  private static String readSeed() throws IOException {
    InputStream in = GoogleDirectoryStub.class.getClassLoader().getResourceAsStream("directory.json");
    if (in == null) return Files.readString(Paths.get("stubs", "data", "directory.json"));
    try (in) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
  }

  public static GoogleDirectoryStub start(int port) throws IOException { return new GoogleDirectoryStub(port); }

  public int getPort() { return server.getAddress().getPort(); }

  private String root() { return "http://127.0.0.1:" + getPort(); }

  public String getBaseUrl() { return root() + API; }

  public String getTokenUrl() { return root() + "/token"; }

  public String getAuthorizationUrl() { return root() + "/o/oauth2/auth"; }

  public void stop() { server.stop(0); }

  /** Issues a sign-in code, as the consent page would, for /token's authorization_code grant. */
  public synchronized String issueCode() {
    String code = "4/stub-code-" + (seq++);
    codes.add(code);
    return code;
  }

  public static void main(String[] args) throws Exception {
    GoogleDirectoryStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
    System.out.println(stub.getBaseUrl());
    System.out.println("token endpoint: " + stub.getTokenUrl() + ", authorization: " + stub.getAuthorizationUrl());
    Thread.currentThread().join();
  }

  /** A finished answer: status and body (null for none). */
  static class Reply extends Exception {
    final int code;
    final String body, type;
    Reply(int code, String body, String type) { super(null, null, false, false); this.code = code; this.body = body; this.type = type; }
  }

  static Reply json(int code, JsonElement body) { return new Reply(code, body == null ? null : body.toString(), "application/json; charset=UTF-8"); }

  static Reply error(int code, String message) {
    JsonObject err = new JsonObject(), o = new JsonObject();
    err.addProperty("code", code);
    err.addProperty("message", message);
    o.add("error", err);
    return json(code, o);
  }

  static Reply notFound(String id) { return error(404, "Resource Not Found: " + id); }

  private synchronized void handle(HttpExchange ex) throws IOException {
    Reply r;
    try {
      String path = ex.getRequestURI().getRawPath();
      Map<String, String> query = form(ex.getRequestURI().getRawQuery());
      String method = ex.getRequestMethod();
      String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      if (path.equals("/o/oauth2/auth")) r = authorize(query);
      else if (path.equals("/token") && method.equals("POST")) r = token(form(body));
      else if (path.startsWith(API + "/")) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer "))
          throw error(401, "Request is missing required authentication credential. Expected OAuth 2 access token, login cookie or other valid authentication credential.");
        // Any token it has issued opens every Directory call in this stub. Google also checks the
        // token's scopes against the method and the signed-in admin's rights.
        if (!tokens.contains(auth.substring(7).trim()))
          throw error(401, "Request had invalid authentication credentials. Expected OAuth 2 access token, login cookie or other valid authentication credential.");
        String[] segments = path.substring(API.length() + 1).split("/");
        for (int i = 0; i < segments.length; i++) segments[i] = URLDecoder.decode(segments[i], StandardCharsets.UTF_8);
        JsonObject in = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        r = route(method, segments, query, in);
      } else r = error(404, "Not Found");
    } catch (Reply reply) {
      r = reply;
    } catch (JsonParseException | IllegalStateException e) {
      r = error(400, "Invalid JSON payload received. " + e.getMessage());
    } catch (RuntimeException e) {
      r = error(500, String.valueOf(e));
    }
    if (r.code == 302) ex.getResponseHeaders().set("Location", r.body);
    if (r.body == null || r.code == 302) {
      ex.sendResponseHeaders(r.code, -1);
    } else {
      byte[] b = r.body.getBytes(StandardCharsets.UTF_8);
      ex.getResponseHeaders().set("Content-Type", r.type);
      ex.sendResponseHeaders(r.code, b.length);
      ex.getResponseBody().write(b);
    }
    ex.close();
  }

  static Map<String, String> form(String s) {
    Map<String, String> m = new LinkedHashMap<>();
    if (s != null && !s.isEmpty())
      for (String pair : s.split("&")) {
        int i = pair.indexOf('=');
        m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
            i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
      }
    return m;
  }

  // ---- sign-in stand-in ----

  private Reply authorize(Map<String, String> query) {
    if (isEmpty(query.get("client_id"))) return new Reply(400, "Missing required parameter: client_id", "text/plain");
    // Issues a code at once for any non-empty client_id, and ignores scope and access_type. Google
    // instead signs the user in, asks for consent, and rejects an unknown client_id or an
    // unregistered redirect_uri.
    String code = issueCode(), redirect = query.get("redirect_uri");
    if (isEmpty(redirect) || redirect.startsWith("urn:ietf:wg:oauth:2.0:oob")) return new Reply(200, code, "text/plain");
    String to = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + URLEncoder.encode(code, StandardCharsets.UTF_8);
    if (query.get("state") != null) to += "&state=" + URLEncoder.encode(query.get("state"), StandardCharsets.UTF_8);
    return new Reply(302, to, null);
  }

  /**
   * The stub ignores client_id, client_secret and redirect_uri, which Google's token endpoint
   * checks. Any code from issueCode or /o/oauth2/auth is accepted exactly once.
   */
  private Reply token(Map<String, String> form) {
    String grant = String.valueOf(form.get("grant_type")), refresh;
    if (grant.equals("authorization_code")) {
      if (!codes.remove(String.valueOf(form.get("code")))) return grantError("invalid_grant", "Bad Request");
      // This stub issues a new refresh token on every code exchange. Google returns one only when
      // offline access was requested.
      refresh = "1//stub-refresh-" + (seq++);
      refreshTokens.add(refresh);
    } else if (grant.equals("refresh_token")) {
      refresh = form.get("refresh_token");
      if (!refreshTokens.contains(refresh)) return grantError("invalid_grant", "Bad Request");
    } else return grantError("unsupported_grant_type", "Invalid grant_type: " + grant);
    String access = "ya29.stub-" + (seq++);
    // Access tokens here never expire despite expires_in, so a client's refresh path is never
    // forced. Google's tokens stop working after expires_in seconds.
    tokens.add(access);
    JsonObject o = new JsonObject();
    o.addProperty("access_token", access);
    o.addProperty("refresh_token", refresh);
    o.addProperty("expires_in", 3599);
    o.addProperty("token_type", "Bearer");
    return json(200, o);
  }

  private static Reply grantError(String error, String description) {
    JsonObject o = new JsonObject();
    o.addProperty("error", error);
    o.addProperty("error_description", description);
    return json(400, o);
  }

  // ---- Directory API ----

  private Reply route(String method, String[] segments, Map<String, String> query, JsonObject in) throws Reply {
    String top = segments[0];
    if (top.equals("channels") && segments.length == 2 && segments[1].equals("stop") && method.equals("POST")) {
      if (isEmpty(str(in, "id")) || isEmpty(str(in, "resourceId"))) throw error(400, "Required parameter: id, resourceId");
      return stopChannel(str(in, "id"), str(in, "resourceId"));
    }
    if (top.equals("users") || top.equals("groups")) {
      Spec spec = SPECS.get(top);
      List<JsonObject> list = store.get(top);
      if (segments.length == 1) {
        if (method.equals("GET") && isEmpty(query.get("customer")) && isEmpty(query.get("domain"))) throw error(400, "Bad Request");
        checkCustomer(query.get("customer"));
        return collection(method, spec, list, query, in, null);
      }
      JsonObject parent = find(list, spec, segments[1]);
      if (parent == null) throw notFound(segments[1]);
      if (segments.length == 2) return item(method, spec, list, parent, in);
      String sub = segments[2], key = str(parent, "id");
      if (sub.equals("aliases")) return aliases(method, parent, segments.length > 3 ? segments[3] : null, in);
      if (top.equals("users") && sub.equals("makeAdmin") && method.equals("POST")) {
        parent.addProperty("isAdmin", in.has("status") && in.get("status").getAsBoolean());
        return json(204, null);
      }
      if (top.equals("users") && sub.equals("verificationCodes") && segments.length == 4 && method.equals("POST")) {
        List<JsonObject> fresh = new ArrayList<>();
        if (segments[3].equals("generate"))
          for (int i = 0; i < 10; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("userId", key);
            c.addProperty("verificationCode", String.format("%08d", new Random().nextInt(100000000)));
            fresh.add(c);
          }
        else if (!segments[3].equals("invalidate")) throw error(404, "Not Found");
        store.put(sub + ":" + key, fresh);
        return json(204, null);
      }
      Spec subSpec = SPECS.get(sub);
      if (!(top.equals("groups") ? sub.equals("members") : Arrays.asList("tokens", "asps", "verificationCodes").contains(sub)))
        throw error(404, "Not Found");
      List<JsonObject> subList = store.computeIfAbsent(sub + ":" + key, k -> new ArrayList<>());
      if (segments.length == 3) return collection(method, subSpec, subList, query, in, parent);
      JsonObject o = find(subList, subSpec, segments[3]);
      if (o == null) throw notFound(segments[3]);
      return item(method, subSpec, subList, o, in);
    }
    if (top.equals("customer") && segments.length > 2) {
      checkCustomer(segments[1]);
      int nameEnd = segments[2].equals("devices") && segments.length > 3 ? 3 : 2;
      String name = nameEnd == 3 ? segments[2] + "/" + segments[3] : segments[2], id = segments.length > nameEnd + 1 ? String.join("/", Arrays.copyOfRange(segments, nameEnd + 1, segments.length)) : null;
      if (name.equals("privileges")) name = "";
      if (name.equals("roles") && "ALL/privileges".equals(id)) { name = "privileges"; id = null; }
      Spec spec = SPECS.get(name);
      if (spec != null && !PER_PARENT.contains(name)) {
        List<JsonObject> list = store.get(name);
        if (id == null) return collection(method, spec, list, query, in, null);
        JsonObject o = find(list, spec, id);
        if (o == null) throw notFound(id);
        return item(method, spec, list, o, in);
      }
    }
    throw error(404, "Not Found");
  }

  /** Stops a channel the stand-in holds: the channel is dropped, so stopping it again answers 404. */
  private Reply stopChannel(String channelId, String resourceId) throws Reply {
    List<JsonObject> channels = store.get("channels");
    for (JsonObject channel : channels) {
      if (channelId.equals(str(channel, "id")) && resourceId.equals(str(channel, "resourceId"))) {
        channels.remove(channel);
        return json(204, null);
      }
    }
    throw notFound(channelId);
  }

  private void checkCustomer(String customer) throws Reply {
    if (!isEmpty(customer) && !customer.equals("my_customer") && !customer.equalsIgnoreCase(customerId)) throw notFound(customer);
  }

  /** GET lists (filtered, paged), POST creates. */
  private Reply collection(String method, Spec spec, List<JsonObject> list, Map<String, String> query, JsonObject in, JsonObject parent) throws Reply {
    if (method.equals("POST")) {
      // Creation here checks no required fields and no duplicates. Google's users.insert, for
      // example, needs primaryEmail, name and password, and answers 409 for an e-mail already in
      // use.
      JsonObject o = create(spec, in, parent);
      list.add(o);
      return json(200, view(spec, o));
    }
    if (!method.equals("GET")) throw error(405, "Method Not Allowed");
    List<JsonObject> found = new ArrayList<>();
    for (JsonObject o : list) if (matches(o, query)) found.add(o);
    int from = 0, to = found.size();
    JsonObject res = new JsonObject();
    res.addProperty("kind", spec.kind + (spec.kind.endsWith("s") ? "es" : "s"));
    if (spec.paged) {
      try {
        from = query.containsKey("pageToken") ? Integer.parseInt(new String(Base64.getUrlDecoder().decode(query.get("pageToken")), StandardCharsets.UTF_8).substring(5)) : 0;
        // The stub raises maxResults to at least 1 and sets no upper bound. Google caps the page
        // size of the users list at 500.
        to = Math.min(found.size(), from + Math.max(1, Integer.parseInt(query.getOrDefault("maxResults", "100"))));
      } catch (RuntimeException e) {
        throw error(400, "Invalid Input: " + (query.containsKey("pageToken") ? "pageToken" : "maxResults"));
      }
      if (to < found.size())
        res.addProperty("nextPageToken", Base64.getUrlEncoder().withoutPadding().encodeToString(("page:" + to).getBytes(StandardCharsets.UTF_8)));
    }
    JsonArray items = new JsonArray();
    for (int i = from; i < to; i++) items.add(view(spec, found.get(i)));
    if (items.size() > 0) res.add(spec.list, items); // Google leaves an empty list out
    res.addProperty("etag", etag(res));
    return json(200, res);
  }

  /** GET reads one, PATCH merges the body's fields, DELETE removes. */
  private Reply item(String method, Spec spec, List<JsonObject> list, JsonObject o, JsonObject in) throws Reply {
    switch (method) {
      case "GET": return json(200, view(spec, o));
      case "PATCH":
        for (String f : new String[]{"id", spec.id, "kind", "etag", "password"}) in.remove(f);
        merge(o, in);
        fix(name(spec), o);
        return json(200, view(spec, o));
      case "DELETE":
        list.remove(o);
        return json(204, null);
      // This stub answers PUT, which Google takes as a full update, with 405. Only PATCH changes
      // an item here, by merging fields.
      default: throw error(405, "Method Not Allowed");
    }
  }

  /** The aliases of a user or group: kept as the parent's "aliases" array, answered as alias resources. */
  private Reply aliases(String method, JsonObject parent, String alias, JsonObject in) throws Reply {
    if (!parent.has("aliases")) parent.add("aliases", new JsonArray());
    JsonArray all = parent.getAsJsonArray("aliases");
    if (alias == null && method.equals("GET")) {
      JsonObject res = new JsonObject();
      JsonArray items = new JsonArray();
      for (JsonElement a : all) items.add(alias(parent, a.getAsString()));
      res.addProperty("kind", "admin#directory#aliases");
      if (items.size() > 0) res.add("aliases", items);
      res.addProperty("etag", etag(res));
      return json(200, res);
    }
    if (alias == null && method.equals("POST")) {
      String a = str(in, "alias");
      if (isEmpty(a)) throw error(400, "Invalid Input: alias");
      all.add(a);
      return json(200, alias(parent, a));
    }
    if (alias != null && method.equals("DELETE")) {
      if (!all.remove(new JsonPrimitive(alias))) throw notFound(alias);
      return json(204, null);
    }
    throw error(405, "Method Not Allowed");
  }

  private static JsonObject alias(JsonObject parent, String a) {
    JsonObject o = new JsonObject();
    o.addProperty("kind", "admin#directory#alias");
    o.addProperty("id", str(parent, "id"));
    o.addProperty("primaryEmail", parent.has("primaryEmail") ? str(parent, "primaryEmail") : str(parent, "email"));
    o.addProperty("alias", a);
    o.addProperty("etag", etag(o));
    return o;
  }

  private JsonObject create(Spec spec, JsonObject in, JsonObject parent) {
    String name = name(spec), now = Instant.now().truncatedTo(ChronoUnit.MILLIS).toString();
    JsonObject o = in.deepCopy();
    o.remove("password");
    o.remove("hashFunction");
    if (isEmpty(str(o, spec.id))) {
      String id = String.valueOf(seq++);
      if (name.equals("members")) {
        JsonObject user = find(store.get("users"), SPECS.get("users"), str(o, "email"));
        if (user != null) id = str(user, "id");
      }
      o.addProperty(spec.id, name.equals("orgunits") ? "id:" + id : id);
    }
    if (name.equals("users")) {
      defaults(o, "isAdmin", false, "isDelegatedAdmin", false, "suspended", false, "agreedToTerms", false, "orgUnitPath", "/",
          "customerId", customerId);
      if (!o.has("emails")) {
        JsonObject e = new JsonObject();
        e.addProperty("address", str(o, "primaryEmail"));
        e.addProperty("primary", true);
        JsonArray a = new JsonArray();
        a.add(e);
        o.add("emails", a);
      }
    }
    if (name.equals("groups")) defaults(o, "adminCreated", true);
    if (name.equals("members")) defaults(o, "role", "MEMBER");
    if (name.equals("domains") || name.equals("domainaliases")) defaults(o, "isPrimary", false, "verified", false);
    if (name.equals("domainaliases")) o.remove("isPrimary");
    if (name.equals("orgunits")) {
      JsonObject up = find(store.get("orgunits"), spec, String.valueOf(str(o, "parentOrgUnitId")));
      if (up != null) o.addProperty("parentOrgUnitPath", str(up, "orgUnitPath"));
      defaults(o, "parentOrgUnitPath", "/");
    }
    if (parent != null && (name.equals("tokens") || name.equals("asps"))) o.addProperty("userKey", str(parent, "id"));
    if (name.equals("users") || name.startsWith("domain")) defaults(o, "creationTime", now);
    return fix(name, o);
  }

  /** Values that follow from others: a user's full name, a member's type and status, an org unit's path. */
  private static JsonObject fix(String name, JsonObject o) {
    if (name.equals("users") && o.has("name")) {
      JsonObject n = o.getAsJsonObject("name");
      n.addProperty("fullName", (String.valueOf(str(n, "givenName")) + " " + String.valueOf(str(n, "familyName"))).replace("null", "").trim());
    }
    if (name.equals("members")) defaults(o, "type", "USER", "status", "ACTIVE");
    if (name.equals("orgunits") && o.has("name")) {
      String up = String.valueOf(str(o, "parentOrgUnitPath"));
      o.addProperty("orgUnitPath", (up.equals("/") || up.equals("null") ? "" : up) + "/" + str(o, "name"));
    }
    return o;
  }

  /** The item as answered: kind, etag, and the counts / nested lists Google derives. */
  private JsonObject view(Spec spec, JsonObject o) {
    JsonObject v = o.deepCopy();
    String name = name(spec);
    if (name.equals("users")) defaults(v, "customerId", customerId);
    if (name.equals("groups"))
      v.addProperty("directMembersCount", String.valueOf(store.getOrDefault("members:" + str(o, "id"), List.of()).size()));
    if (name.equals("domains")) {
      JsonArray a = new JsonArray();
      for (JsonObject d : store.get("domainaliases"))
        if (String.valueOf(str(o, "domainName")).equalsIgnoreCase(str(d, "parentDomainName"))) a.add(view(SPECS.get("domainaliases"), d));
      if (a.size() > 0) v.add("domainAliases", a);
    }
    v.addProperty("kind", spec.kind);
    v.addProperty("etag", etag(v));
    return v;
  }

  /** Filters a list: customer (checked before), domain (the e-mail's domain), any other parameter by equal field. */
  private static boolean matches(JsonObject o, Map<String, String> query) {
    for (Map.Entry<String, String> e : query.entrySet()) {
      String k = e.getKey(), v = e.getValue();
      if (k.equals("domain")) {
        String mail = o.has("primaryEmail") ? str(o, "primaryEmail") : str(o, "email");
        if (mail != null && !mail.toLowerCase().endsWith("@" + v.toLowerCase())) return false;
      } else if (!RESERVED.contains(k)) {
        JsonElement f = field(o, k);
        if (f != null && (!f.isJsonPrimitive() || !f.getAsString().equalsIgnoreCase(v))) return false;
      }
    }
    return true;
  }

  /** A field of the item, or of one of its objects (givenName is in name). */
  private static JsonElement field(JsonObject o, String k) {
    if (o.has(k)) return o.get(k);
    for (Map.Entry<String, JsonElement> e : o.entrySet())
      if (e.getValue().isJsonObject() && e.getValue().getAsJsonObject().has(k)) return e.getValue().getAsJsonObject().get(k);
    return null;
  }

  /** The item whose id, other key (e-mail, path, device id) or alias is key. */
  private static JsonObject find(List<JsonObject> list, Spec spec, String key) {
    for (JsonObject o : list) {
      for (String f : new String[]{spec.id, spec.alt})
        if (f != null && o.has(f) && o.get(f).isJsonPrimitive()
            && (key.equalsIgnoreCase(o.get(f).getAsString()) || ("/" + key).equalsIgnoreCase(o.get(f).getAsString()))) return o;
      if (o.has("aliases") && o.get("aliases").isJsonArray())
        for (JsonElement a : o.getAsJsonArray("aliases")) if (key.equalsIgnoreCase(a.getAsString())) return o;
    }
    return null;
  }

  private static void merge(JsonObject into, JsonObject from) {
    for (Map.Entry<String, JsonElement> e : from.entrySet()) {
      JsonElement old = into.get(e.getKey());
      if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) merge(old.getAsJsonObject(), e.getValue().getAsJsonObject());
      else into.add(e.getKey(), e.getValue());
    }
  }

  private static void defaults(JsonObject o, Object... pairs) {
    for (int i = 0; i < pairs.length; i += 2) {
      String k = (String) pairs[i];
      if (o.has(k)) continue;
      Object v = pairs[i + 1];
      if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
      else o.addProperty(k, (String) v);
    }
  }

  private static String name(Spec spec) {
    for (Map.Entry<String, Spec> e : SPECS.entrySet()) if (e.getValue() == spec) return e.getKey();
    return "";
  }

  private static String etag(JsonObject o) { return "\"stub/" + Integer.toHexString(o.toString().hashCode()) + "\""; }

  private static String str(JsonObject o, String k) {
    JsonElement e = o.get(k);
    return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
  }

  private static boolean isEmpty(String s) { return s == null || s.isEmpty(); }
}

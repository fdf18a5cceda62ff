// Stand-in for the chat/video-call cloud service's REST API (not served): an in-memory service in
// this process that answers requests by method and path with JSON, for events
// (POST, GET /events.json), push subscriptions (POST, GET /subscriptions.json, DELETE
// /subscriptions/<id>.json) and users (POST, GET /users.json, PUT, DELETE /users/<id>.json;
// PUT /users/by_login/<login>.json for a user whose id the caller does not know).
package com.quickblox.core.rest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LocalCloudService {
    private static final LocalCloudService INSTANCE = new LocalCloudService();

    /**
     * Everything the service stores is held in these maps inside this process only, so it is gone
     * when the process ends, unlike the hosted service, which keeps its records.
     */
    private final Map<Integer, JsonObject> events = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> subscriptions = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private int nextId = 1;

    public static LocalCloudService getInstance() {
        return INSTANCE;
    }

    /**
     * Requests are answered without checking any session token, unlike the hosted REST API, which
     * refuses calls that carry no valid session.
     */
    public synchronized RestResponse answer(RestRequest request) {
        // "/users/5.json" -> [users, 5]
        String path = URI.create(request.getUrl()).getPath().replaceFirst("\\.json$", "");
        String[] segments = path.replaceFirst("^/", "").split("/", 2);
        String resource = segments[0];
        String key = segments.length > 1 ? segments[1] : null;
        Map<String, Object> params = request.getParameters();
        switch (request.getMethod() + " " + resource + (key == null ? "" : "/")) {
            case "POST events":
                return createEvent(params);
            case "GET events":
                return ok(wrapAll("event", events.values()));
            case "POST subscriptions":
                return createSubscription(params);
            case "GET subscriptions":
                return ok(wrapAll("subscription", subscriptions.values()));
            case "DELETE subscriptions/":
                return remove(subscriptions, key);
            case "POST users":
                return saveUser(new JsonObject(), params);
            case "PUT users/":
                JsonObject user = findUser(key);
                return user == null ? error(404, "Not found") : saveUser(user, params);
            case "DELETE users/":
                return remove(users, key);
            case "GET users":
                return listUsers(text(params, "filter[]"));
            default:
                return error(404, "No such resource: " + request.getMethod() + " " + path);
        }
    }

    private RestResponse createEvent(Map<String, Object> params) {
        String userIds = text(params, "event[user][ids]");
        if (userIds.isEmpty() || text(params, "event[message]").isEmpty()) {
            return error(422, "The event needs user ids and a message");
        }
        JsonObject event = new JsonObject();
        event.addProperty("id", nextId++);
        event.addProperty("event_type", "one_shot");
        for (Map.Entry<String, Object> param : params.entrySet()) {
            String name = param.getKey();
            // "event[end_date]" -> "end_date"; the user filter is kept as user_ids only
            if (name.startsWith("event[") && !name.startsWith("event[user]")) {
                event.addProperty(name.substring(6, name.length() - 1), param.getValue().toString());
            }
        }
        JsonArray ids = new JsonArray();
        for (String id : userIds.split(",")) {
            ids.add(Integer.valueOf(id.trim()));
        }
        event.add("user_ids", ids);
        events.put(event.get("id").getAsInt(), event);
        JsonObject wrap = new JsonObject();
        wrap.add("event", event);
        return ok(wrap);
    }

    private RestResponse createSubscription(Map<String, Object> params) {
        JsonObject subscription = new JsonObject();
        subscription.addProperty("id", nextId++);
        subscription.add("notification_channel", named(text(params, "notification_channels")));
        if (params.containsKey("registration_id")) {
            subscription.addProperty("registration_id", text(params, "registration_id"));
            subscription.addProperty("device_udid", text(params, "device_udid"));
            subscription.addProperty("environment", text(params, "environment"));
            subscription.add("device_platform", named(text(params, "platform")));
        }
        subscriptions.put(subscription.get("id").getAsInt(), subscription);
        return ok(wrapAll("subscription", Arrays.asList(subscription)));
    }

    private RestResponse saveUser(JsonObject user, Map<String, Object> params) {
        String login = text(params, "user[login]");
        JsonObject sameLogin = findUser("by_login/" + login);
        if (!login.isEmpty() && sameLogin != null && sameLogin != user) {
            return error(422, "login has already been taken");
        }
        if (!user.has("id")) {
            user.addProperty("id", nextId++);
        }
        for (String field : new String[] {"login", "password", "full_name"}) {
            if (params.containsKey("user[" + field + "]")) {
                user.addProperty(field, text(params, "user[" + field + "]"));
            }
        }
        if (params.containsKey("user[tag_list]")) {
            String tags = text(params, "user[tag_list]");
            user.add("tags", array(tags.isEmpty() ? new String[0] : tags.split(",")));
        }
        users.put(user.get("id").getAsInt(), user);
        JsonObject answer = user.deepCopy();
        answer.remove("password");
        return ok(answer);
    }

    /** The id of the user with this login and password, or null when there is none. */
    public synchronized Integer findUserId(String login, String password) {
        JsonObject user = login == null ? null : findUser("by_login/" + login);
        if (user == null || !user.has("password") || !user.get("password").getAsString().equals(password)) {
            return null;
        }
        return user.get("id").getAsInt();
    }

    /** The filter reads "<type> <field> in <value>,<value>", e.g. "number id in 1,2". */
    private RestResponse listUsers(String filter) {
        String[] parts = filter.split(" ", 4);
        JsonArray found = new JsonArray();
        for (JsonObject user : users.values()) {
            if (parts.length < 4 || (user.has(parts[1])
                    && Arrays.asList(parts[3].split(",")).contains(user.get(parts[1]).getAsString()))) {
                JsonObject answer = user.deepCopy();
                answer.remove("password");
                found.add(answer);
            }
        }
        return ok(found);
    }

    /** A user by id, or by login with "by_login/<login>". */
    private JsonObject findUser(String key) {
        for (JsonObject user : users.values()) {
            String field = key.startsWith("by_login/") ? "login" : "id";
            if (user.has(field) && key.replaceFirst("^by_login/", "").equals(user.get(field).getAsString())) {
                return user;
            }
        }
        return null;
    }

    private RestResponse remove(Map<Integer, JsonObject> items, String id) {
        if (!id.matches("\\d+") || items.remove(Integer.valueOf(id)) == null) {
            return error(404, "Not found");
        }
        return new RestResponse(200, "");
    }

    private static String text(Map<String, Object> params, String name) {
        Object value = params.get(name);
        return value == null ? "" : value.toString();
    }

    private static JsonObject named(String name) {
        JsonObject named = new JsonObject();
        named.addProperty("name", name);
        return named;
    }

    private static JsonArray array(String[] items) {
        JsonArray array = new JsonArray();
        for (String item : items) {
            array.add(item);
        }
        return array;
    }

    private static JsonArray wrapAll(String name, Collection<JsonObject> items) {
        JsonArray wraps = new JsonArray();
        for (JsonObject item : items) {
            JsonObject wrap = new JsonObject();
            wrap.add(name, item);
            wraps.add(wrap);
        }
        return wraps;
    }

    private static RestResponse ok(JsonElement body) {
        return new RestResponse(200, body.toString());
    }

    private static RestResponse error(int status, String message) {
        JsonObject body = new JsonObject();
        body.add("errors", array(new String[] {message}));
        return new RestResponse(status, body.toString());
    }
}

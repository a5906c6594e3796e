package cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the cloud account service that api.AuthTokens talks to. It serves on 127.0.0.1
 * only, with the accounts, their devices and the pending link codes of a JSON data file
 * (stubs/cloud/cloud-data.json); "${base}" in the file's strings becomes this server's address.
 * State lives in memory; the file is never written.
 *
 * POST /oauth/token (grant_type=password: username, password, scope; grant_type=refresh_token:
 * refresh_token) gives {access_token, refresh_token, token_type, scope}, else 401. The rest needs
 * "Authorization: Bearer access_token": GET /api/devices gives {devices:[..]}; GET or POST (name,
 * description) /api/devices/ID gives the device; DELETE /api/account; POST /api/push-tokens
 * (token, platform), kept per account (pushTokens) and printed; POST /api/link/CODE claims a
 * pending code, GET /api/link/CODE gives {linked: true|false}. Forms may be url-encoded or
 * multipart. With hcx-device.json beside the data file, /devices/CLOUD_ID/CALL is that hcx device
 * (HcxDevice), one copy per cloud id; with verso-device.json, a cloud id starting "verso" is that
 * verso device (VersoDevice).
 *
 * Run: java -cp target/classes cloud.CloudServer PORT [DATA_FILE [DEVICE_PORT]]
 */
public class CloudServer
{
    private final HttpServer server;
    private final Map<String, Map<String, Object>> accounts = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> pendingCodes = new HashMap<>();
    /** Claimed codes, by code, to the e-mail of the account that claimed them. */
    private final Map<String, String> claimedCodes = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private Map<String, Object> lanDevice;
    /** The hcx device document (hcx-device.json beside the data file), and each device's copy by cloud id. */
    private String hcxDocument;
    private final Map<String, HcxDevice> hcxDevices = new HashMap<>();
    private String versoDocument;
    private final Map<String, VersoDevice> versoDevices = new HashMap<>();

    /** Arguments: PORT [DATA_FILE [DEVICE_PORT]]; with DEVICE_PORT the DeviceEndpoint starts too. */
    public static void main(String[] args) throws Exception
    {
        File data = new File(args.length > 1 ? args[1] : "stubs/cloud/cloud-data.json");
        CloudServer server = start(Integer.parseInt(args[0]), data);
        System.out.println("Cloud stand-in on " + server.getBaseUrl());
        if (args.length > 2)
        {
            DeviceEndpoint device = DeviceEndpoint.start(Integer.parseInt(args[2]), server);
            System.out.println("Device link endpoint on " + device.getBaseUrl());
        }
    }

    /** Port 0 picks a free port; getBaseUrl tells which. */
    @SuppressWarnings("unchecked")
    public static CloudServer start(int port, File data) throws IOException
    {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        CloudServer cloud = new CloudServer(http);
        String text = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)
                .replace("${base}", cloud.getBaseUrl());
        Map<String, Object> root = (Map<String, Object>) new Json(text).value();
        for (Object a : (List<Object>) root.get("accounts"))
        {
            Map<String, Object> account = (Map<String, Object>) a;
            account.put("pushTokens", new ArrayList<Object>());
            cloud.accounts.put((String) account.get("email"), account);
        }
        for (Object c : (List<Object>) root.get("pendingCodes"))
        {
            Map<String, Object> code = (Map<String, Object>) c;
            cloud.pendingCodes.put((String) code.get("code"), (Map<String, Object>) code.get("device"));
        }
        cloud.lanDevice = (Map<String, Object>) root.get("lanDevice");
        File hcx = new File(data.getAbsoluteFile().getParentFile(), "hcx-device.json");
        if (hcx.exists())
        {
            cloud.hcxDocument = new String(Files.readAllBytes(hcx.toPath()), StandardCharsets.UTF_8);
        }
        File verso = new File(data.getAbsoluteFile().getParentFile(), "verso-device.json");
        if (verso.exists())
        {
            cloud.versoDocument = new String(Files.readAllBytes(verso.toPath()), StandardCharsets.UTF_8);
        }
        http.start();
        return cloud;
    }

    private CloudServer(HttpServer server)
    {
        this.server = server;
        server.createContext("/", this::handle);
    }

    public String getBaseUrl()
    {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    /** The answer of the hcx device of the cloud id to the call, as the app's Gateway would get it. */
    public synchronized String hcxCall(String cloudId, String call, Map<String, String> form)
    {
        return hcxDevices.computeIfAbsent(cloudId, id -> new HcxDevice(hcxDocument)).call(call, form);
    }

    /** The answer of the verso device of the cloud id to the call, as the app's AlarmService would get it. */
    public synchronized String versoCall(String cloudId, String call, Map<String, String> form)
    {
        return versoDevices.computeIfAbsent(cloudId, id -> new VersoDevice(versoDocument)).call(call, form);
    }

    private void handle(HttpExchange ex) throws IOException
    {
        try
        {
            synchronized (this)
            {
                route(ex, ex.getRequestMethod(), ex.getRequestURI().getPath(), readForm(ex));
            }
        }
        catch (RuntimeException e)
        {
            reply(ex, 500, error("server_error"));
        }
    }

    @SuppressWarnings("unchecked")
    private void route(HttpExchange ex, String method, String path, Map<String, String> form) throws IOException
    {
        if (path.equals("/oauth/token") && method.equals("POST"))
        {
            token(ex, form);
            return;
        }
        if (path.startsWith("/devices/") && hcxDocument != null)
        {
            String[] parts = path.substring("/devices/".length()).split("/", 2);
            String answer = parts.length < 2 ? null
                    : parts[0].startsWith("verso") && versoDocument != null
                    ? versoDevices.computeIfAbsent(parts[0], id -> new VersoDevice(versoDocument)).call(parts[1], form)
                    : hcxDevices.computeIfAbsent(parts[0], id -> new HcxDevice(hcxDocument)).call(parts[1], form);
            reply(ex, answer != null ? 200 : 404, answer != null ? answer : error("not_found"));
            return;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String email = auth != null && auth.startsWith("Bearer ") ? accessTokens.get(auth.substring(7)) : null;
        Map<String, Object> account = email != null ? accounts.get(email) : null;
        if (account == null)
        {
            reply(ex, 401, error("invalid_token"));
            return;
        }
        List<Object> devices = (List<Object>) account.get("devices");
        if (path.equals("/api/devices") && method.equals("GET"))
        {
            reply(ex, 200, Json.write(Map.of("devices", devices)));
        }
        else if (path.startsWith("/api/devices/"))
        {
            Map<String, Object> device = find(devices, path.substring("/api/devices/".length()));
            if (device == null)
            {
                reply(ex, 404, error("not_found"));
                return;
            }
            if (method.equals("POST"))
            {
                if (form.containsKey("name")) device.put("friendly_name", form.get("name"));
                if (form.containsKey("description")) device.put("comment", form.get("description"));
            }
            reply(ex, 200, Json.write(device));
        }
        else if (path.equals("/api/account") && method.equals("DELETE"))
        {
            accounts.remove(email);
            accessTokens.values().removeIf(email::equals);
            refreshTokens.values().removeIf(email::equals);
            reply(ex, 204, null);
        }
        else if (path.equals("/api/push-tokens") && method.equals("POST") && form.get("token") != null)
        {
            List<Object> tokens = (List<Object>) account.get("pushTokens");
            if (!tokens.contains(form.get("token"))) tokens.add(form.get("token"));
            System.out.println("Push token of " + email + ": " + form.get("token"));
            reply(ex, 204, null);
        }
        else if (path.startsWith("/api/link/"))
        {
            String code = path.substring("/api/link/".length());
            if (method.equals("POST") && pendingCodes.containsKey(code))
            {
                devices.add(pendingCodes.remove(code));
                claimedCodes.put(code, email);
                reply(ex, 202, "{}");
            }
            else if (method.equals("GET") && (claimedCodes.containsKey(code) || pendingCodes.containsKey(code)))
            {
                reply(ex, 200, Json.write(Map.of("linked", email.equals(claimedCodes.get(code)))));
            }
            else
            {
                reply(ex, 404, error("unknown_code"));
            }
        }
        else
        {
            reply(ex, 404, error("not_found"));
        }
    }

    private void token(HttpExchange ex, Map<String, String> form) throws IOException
    {
        String grant = form.get("grant_type");
        String email = null;
        String refresh = null;
        if ("password".equals(grant))
        {
            Map<String, Object> account = accounts.get(form.get("username"));
            if (account != null && account.get("password").equals(form.get("password")))
            {
                email = form.get("username");
                refresh = UUID.randomUUID().toString();
                refreshTokens.put(refresh, email);
            }
        }
        else if ("refresh_token".equals(grant))
        {
            refresh = form.get("refresh_token");
            email = refresh != null ? refreshTokens.get(refresh) : null;
        }
        if (email == null)
        {
            reply(ex, 401, error("invalid_grant"));
            return;
        }
        String access = UUID.randomUUID().toString();
        accessTokens.put(access, email);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("access_token", access);
        answer.put("refresh_token", refresh);
        answer.put("token_type", "bearer");
        answer.put("scope", form.getOrDefault("scope", "devices"));
        reply(ex, 200, Json.write(answer));
    }

    /** The push tokens registered for the account, oldest first (a copy). */
    @SuppressWarnings("unchecked")
    public synchronized List<Object> pushTokens(String email)
    {
        return new ArrayList<>((List<Object>) accounts.get(email).get("pushTokens"));
    }

    Map<String, Object> lanDevice()
    {
        return lanDevice;
    }

    /** Adds the LAN device to the account of the access token; false for an unknown token. */
    @SuppressWarnings("unchecked")
    synchronized boolean linkLocal(String accessToken)
    {
        String email = accessToken != null ? accessTokens.get(accessToken) : null;
        if (email == null) return false;
        List<Object> devices = (List<Object>) accounts.get(email).get("devices");
        if (!devices.contains(lanDevice)) devices.add(lanDevice);
        return true;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> find(List<Object> devices, String id)
    {
        for (Object d : devices)
        {
            if (id.equals(((Map<String, Object>) d).get("deviceId"))) return (Map<String, Object>) d;
        }
        return null;
    }

    private static String error(String code)
    {
        return Json.write(Map.of("error", code));
    }

    static void reply(HttpExchange ex, int code, String json) throws IOException
    {
        byte[] body = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody())
        {
            out.write(body);
        }
    }

    /** Fields of an url-encoded or multipart form body; empty for other bodies. */
    static Map<String, String> readForm(HttpExchange ex) throws IOException
    {
        Map<String, String> form = new HashMap<>();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody())
        {
            in.transferTo(buf);
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null) return form;
        if (type.startsWith("application/x-www-form-urlencoded"))
        {
            for (String pair : buf.toString(StandardCharsets.UTF_8).split("&"))
            {
                int eq = pair.indexOf('=');
                if (eq > 0)
                {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        else if (type.startsWith("multipart/form-data") && type.contains("boundary="))
        {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            String body = buf.toString(StandardCharsets.ISO_8859_1);
            for (String part : body.split(boundary))
            {
                int headersEnd = part.indexOf("\r\n\r\n");
                int nameAt = part.indexOf("name=\"");
                if (headersEnd < 0 || nameAt < 0 || nameAt > headersEnd) continue;
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                String value = part.substring(headersEnd + 4, part.length() - 2);
                form.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}

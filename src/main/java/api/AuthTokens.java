package api;

import com.jalrerio.cloudapp.common.net.ApiException;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import app.storage.KeyValueStore;
import devices.DeviceJsonMapper;
import devices.DeviceListParser;
import devices.TokenResponseParser;
import format.Json;
import http.HttpMethod;
import http.HttpRequest;
import http.HttpRequestFactory;
import http.HttpResponse;
import model.Device;
import reactive.CompletableSource;
import reactive.Completion;
import reactive.Observable;
import reactive.Single;
import threading.Threads;

/**
 * Client of the cloud account service (OAuth-style tokens, then bearer calls under /api/). The
 * tokens are kept in the preferences. The service address is the system property
 * {@link #URL_PROPERTY}, else the default given to the constructor. An answer outside 2xx fails
 * with ApiException(code, body, path).
 */
public class AuthTokens
{
    public static final String URL_PROPERTY = "cloudapp.cloud.url";

    private static final String SCOPE = "devices";
    private static final String KEY_ACCESS = "auth.access_token";
    private static final String KEY_REFRESH = "auth.refresh_token";
    private static final String KEY_SCOPE = "auth.scope";
    private static final String KEY_USERNAME = "auth.username";

    public static class TokenCredentials
    {
        public final String accessToken;
        public final String refreshToken;
        public final String scope;
        /** The account's e-mail, set once the login succeeded. */
        public String username;

        public TokenCredentials(String accessToken, String refreshToken, String scope)
        {
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.scope = scope;
        }
    }

    private final KeyValueStore store;
    private final String baseUrl;
    private final HttpRequestFactory requests = new HttpRequestFactory();
    private final TokenResponseParser tokenParser = new TokenResponseParser();
    private final DeviceListParser listParser = new DeviceListParser();
    private final DeviceJsonMapper deviceMapper = new DeviceJsonMapper();
    /** null while logged out. */
    public volatile TokenCredentials credentials;

    public AuthTokens(KeyValueStore store, String defaultUrl)
    {
        this.store = store;
        String url = System.getProperty(URL_PROPERTY, defaultUrl);
        this.baseUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        String access = store.getString(KEY_ACCESS);
        if (access != null)
        {
            credentials = new TokenCredentials(access, store.getString(KEY_REFRESH), store.getString(KEY_SCOPE));
            credentials.username = store.getString(KEY_USERNAME);
        }
    }

    /** fields are name/value pairs sent as a form; null values are left out. */
    private String call(HttpMethod method, String path, String... fields) throws IOException, ApiException
    {
        HttpRequest request = requests.newRequest(method, baseUrl + path, new HashMap<>());
        TokenCredentials current = credentials;
        if (current != null && path.startsWith("/api/"))
        {
            request.addHeader("Authorization", "Bearer " + current.accessToken);
        }
        for (int i = 0; i < fields.length; i += 2)
        {
            if (fields[i + 1] != null) request.addFormField(fields[i], fields[i + 1]);
        }
        HttpResponse response = request.execute();
        if (response.getCode() < 200 || response.getCode() > 299)
        {
            throw new ApiException(response.getCode(), response.getBody(), path);
        }
        return response.getBody();
    }

    private void save(TokenCredentials tokens)
    {
        credentials = tokens;
        store.edit()
                .putString(KEY_ACCESS, tokens.accessToken)
                .putString(KEY_REFRESH, tokens.refreshToken)
                .putString(KEY_SCOPE, tokens.scope)
                .putString(KEY_USERNAME, tokens.username)
                .apply();
    }

    /**
     * Emits true once the tokens are kept, false when the service refuses the credentials (400
     * or 401) or its answer has no tokens. Runs on the io scheduler.
     */
    public Observable<Boolean> login(String email, String password)
    {
        return Observable.fromCallable(() -> {
            String body;
            try
            {
                body = call(HttpMethod.POST, "/oauth/token", "grant_type", "password",
                        "username", email, "password", password, "scope", SCOPE);
            }
            catch (ApiException e)
            {
                if (e.getStatusCode() == 400 || e.getStatusCode() == 401) return false;
                throw e;
            }
            TokenCredentials tokens = tokenParser.parseTokenResponse(body, SCOPE);
            if (tokens == null) return false;
            tokens.username = email;
            save(tokens);
            return true;
        }).subscribeOn(Threads.io());
    }

    public boolean isLoggedIn()
    {
        return credentials != null;
    }

    public void logout()
    {
        credentials = null;
        store.remove(KEY_ACCESS);
        store.remove(KEY_REFRESH);
        store.remove(KEY_SCOPE);
        store.remove(KEY_USERNAME);
    }

    /** Deletes the account on the service; the caller logs out afterwards. Runs on io. */
    public Completion deleteAccount()
    {
        return Observable.fromCallable(() -> call(HttpMethod.DELETE, "/api/account"))
                .ignoreElements()
                .subscribeOn(Threads.io());
    }

    /**
     * Swaps the refresh token for a new access token. Its IOException or ApiException is thrown
     * as it is, though undeclared, so it can run as a Completion action.
     */
    public void refreshSession()
    {
        Single.fromCallable(() -> {
            TokenCredentials current = credentials;
            String body = call(HttpMethod.POST, "/oauth/token", "grant_type", "refresh_token",
                    "refresh_token", current.refreshToken);
            TokenCredentials tokens = tokenParser.parseRefreshResponse(body, current);
            if (tokens == null) throw new IOException("Malformed token response");
            tokens.username = current.username;
            save(tokens);
            return tokens;
        }).await();
    }

    /** The account's devices. A malformed answer fails rather than giving an empty list. */
    public Single<List<Device>> fetchDevices()
    {
        return Single.fromCallable(() -> {
            String body = call(HttpMethod.GET, "/api/devices");
            List<Device> devices = listParser.parseDeviceList(body);
            if (devices == null) throw new IOException("Malformed device list");
            return devices;
        });
    }

    /** Sends the device's name and description and returns the service's copy of the device. */
    public Single<Device> updateDevice(Device device)
    {
        return Single.fromCallable(() -> deviceMapper.parseDeviceJson(
                call(HttpMethod.POST, "/api/devices/" + device.getId(),
                        "name", device.getName(), "description", device.getDescription())));
    }

    /** Claims a pending link code for the account. */
    public CompletableSource claimLinkCode(String code)
    {
        return Observable.fromCallable(() -> call(HttpMethod.POST, "/api/link/" + code, "code", code))
                .ignoreElements();
    }

    /** Whether the device of a claimed link code has joined the account. */
    public Boolean isLinked(String code) throws Exception
    {
        String body = call(HttpMethod.GET, "/api/link/" + code);
        return "true".equals(new Json().parse(body).getString("linked"));
    }

    public Completion registerPushToken(String token, String platform)
    {
        return Observable.fromCallable(() -> call(HttpMethod.POST, "/api/push-tokens",
                "token", token, "platform", platform)).ignoreElements();
    }
}

/*
 * Exercises AuthTokens against a local CloudServer loaded from a JSON fixture. A HashMap-backed
 * KeyValueStore stands in for real storage, so the tests can inspect exactly what gets persisted.
 * Each test starts a fresh server, points AuthTokens at it through a system property, and builds
 * the tokens object afterwards; tearDown stops the server and clears the property so no state
 * carries into the next test. Login results arrive on an Observer and are handed back to the test
 * thread through a blocking queue.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalrerio.cloudapp.common.net.ApiException;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import app.reactive.Observer;
import app.storage.KeyValueStore;
import cloud.CloudServer;
import disposables.Disposable;
import model.Device;

public class AuthTokensTest
{
    /**
     * Backing map for the fake store; refusedLoginKeepsNoTokens asserts it stays empty after a
     * failed login.
     */
    private final Map<String, String> prefs = new HashMap<>();
    private final KeyValueStore store = new KeyValueStore()
    {
        public String getString(String key) { return prefs.get(key); }

        public void remove(String key) { prefs.remove(key); }

        public Editor edit()
        {
            return new Editor()
            {
                public Editor putString(String key, String value) { prefs.put(key, value); return this; }

                // Nothing to commit here because putString already writes straight into the map.
                public void apply() { }
            };
        }
    };
    private CloudServer server;
    private AuthTokens tokens;

    @Before
    public void setUp() throws Exception
    {
        // Port 0 lets the server pick a free port; getBaseUrl then reports the actual address.
        server = CloudServer.start(0, new File("stubs/cloud/cloud-data.json"));
        // The constructor below is given an address under the reserved .invalid domain, which
        // cannot resolve, so a successful login shows the property's URL is what requests actually
        // use.
        System.setProperty(AuthTokens.URL_PROPERTY, server.getBaseUrl());
        tokens = new AuthTokens(store, "https://cloud.invalid/");
    }

    @After
    public void tearDown()
    {
        server.stop();
        System.clearProperty(AuthTokens.URL_PROPERTY);
    }

    /**
     * Returns whichever arrives first, the Boolean from onNext or the Throwable from onError; null
     * after 10 seconds with neither, which then fails the caller's equality assertion.
     */
    private Object login(String email, String password) throws InterruptedException
    {
        BlockingQueue<Object> result = new LinkedBlockingQueue<>();
        tokens.login(email, password).subscribe(new Observer<Boolean>()
        {
            public void onSubscribe(Disposable d) { }

            public void onNext(Boolean value) { result.add(value); }

            public void onError(Throwable error) { result.add(error); }
        });
        return result.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void loginKeepsTokensAndListsTheAccountsDevices() throws Exception
    {
        assertEquals(true, login("anna@example.com", "anna-secret-1"));
        // A second AuthTokens over the same store reports being logged in, so the tokens were
        // written to the store and not only kept in memory.
        assertTrue(new AuthTokens(store, "https://cloud.invalid/").isLoggedIn());

        List<Device> devices = tokens.fetchDevices().await();
        assertEquals(2, devices.size());
        assertEquals("Home", devices.get(0).getName());
        // Device addresses are built from the server's base URL, so the expected value depends on
        // the port picked at startup.
        assertEquals(server.getBaseUrl() + "/devices/verso-2001", devices.get(1).getAddress());
    }

    @Test
    public void refusedLoginKeepsNoTokens() throws Exception
    {
        assertEquals(false, login("anna@example.com", "wrong"));
        assertFalse(tokens.isLoggedIn());
        assertTrue(prefs.isEmpty());
    }

    @Test
    public void deleteAccountFailsWithTheStatusCodeOnceTheAccountIsGone() throws Exception
    {
        assertEquals(true, login("ben@example.com", "ben-secret-2"));
        // The first deletion succeeds with no error; the second, made after the account is gone,
        // fails with an ApiException carrying status 401.
        assertNull(tokens.deleteAccount().getError());

        ApiException error = (ApiException) tokens.deleteAccount().getError();
        assertEquals(401, error.getStatusCode());
    }
}

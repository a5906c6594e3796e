package cloud;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for a device's LAN link endpoint (the "lanDevice" of the cloud stand-in's data file):
 * HTTPS on 127.0.0.1 with a certificate whose CN is the device's MAC address, made by keytool in
 * a temporary key store when it starts. POST /link (form: access_token, username, device) adds
 * the device to the account of that access token on the cloud stand-in; an unknown token gets
 * 401. The app reaches it through the system property cloudapp.lan.url = getBaseUrl().
 */
public class DeviceEndpoint
{
    private final HttpsServer server;

    /** Port 0 picks a free port. */
    public static DeviceEndpoint start(int port, CloudServer cloud) throws IOException, GeneralSecurityException, InterruptedException
    {
        Map<String, Object> device = cloud.lanDevice();
        char[] password = UUID.randomUUID().toString().toCharArray();
        File dir = Files.createTempDirectory("device-endpoint").toFile();
        File store = new File(dir, "device.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "device", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=" + device.get("deviceId"), "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", new String(password), "-keypass", new String(password))
                .redirectErrorStream(true).start();
        keytool.getInputStream().transferTo(java.io.OutputStream.nullOutputStream());
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store))
        {
            keys.load(in, password);
        }
        store.delete();
        dir.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/link", ex -> {
            Map<String, String> form = CloudServer.readForm(ex);
            boolean linked = ex.getRequestMethod().equals("POST") && cloud.linkLocal(form.get("access_token"));
            CloudServer.reply(ex, linked ? 200 : 401, linked ? "{}" : "{\"error\":\"invalid_token\"}");
        });
        https.start();
        return new DeviceEndpoint(https);
    }

    private DeviceEndpoint(HttpsServer server)
    {
        this.server = server;
    }

    public String getBaseUrl()
    {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }
}

package app.gateway;

import java.util.LinkedHashMap;
import java.util.Map;

import com.jalrerio.cloudapp.remote.common.net.RemoteClient;

import reactive.Single;

/**
 * The hcx device's calls over its RemoteClient. Reads are GETs of the device's documents
 * (configuration, preferences); the rest are form POSTs under the device's address, each with the
 * current page (access password) when there is one. Every reply is the device's JSON text.
 */
public class Gateway
{
    private final RemoteClient client;

    public Gateway(RemoteClient client)
    {
        this.client = client;
    }

    /** Blocks until the configuration document arrives. */
    public String loadConfiguration()
    {
        return client.getText("configuration").singleOrError().await();
    }

    public Single<String> loadPreferences()
    {
        return client.getText("preferences").singleOrError();
    }

    public Single<byte[]> loadPicture(String name)
    {
        return client.getBytes("pics/" + name).singleOrError();
    }

    public Single<String> checkPage(String page)
    {
        return post("page/check", page);
    }

    public Single<String> sendControl(String zoneName, int panelId, int line, String encoded, String page)
    {
        return post("zones/control", page, "zone", zoneName, "section", String.valueOf(panelId),
                "control", String.valueOf(line), "command", encoded);
    }

    public Single<String> readZone(String zoneName, String page)
    {
        return post("zones/read", page, "zone", zoneName);
    }

    public Single<String> requestDetail(int id, String page)
    {
        return post("alarms/detail", page, "id", String.valueOf(id));
    }

    public Single<String> acknowledge(int id, String page)
    {
        return post("alarms/ack", page, "id", String.valueOf(id));
    }

    public Single<String> acknowledgeAll(String page)
    {
        return post("alarms/ackAll", page);
    }

    public Single<String> setBypass(boolean on, String page)
    {
        return post("alarms/bypass", page, "on", String.valueOf(on));
    }

    public Single<String> readAlarms(String page)
    {
        return post("alarms", page);
    }

    public Single<String> readLog(String page)
    {
        return post("log", page);
    }

    public Single<String> clearLog(String page)
    {
        return post("log/clear", page);
    }

    public Single<String> readStatus(String page)
    {
        return post("status", page);
    }

    /** Posts the name/value pairs, and the page when one is set. */
    private Single<String> post(String path, String page, String... pairs)
    {
        Map<String, String> form = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            form.put(pairs[i], pairs[i + 1]);
        }
        if (page != null) {
            form.put("page", page);
        }
        return client.post(path, form).singleOrError();
    }
}

/*
 * Wraps each device endpoint as a call over one RemoteClient: reads hand back the reply text,
 * while writes drop it and keep only completion or failure. Every form call except updateProgram
 * goes through post, which builds the form from name/value pairs; updateProgram starts from the
 * caller's program map instead.
 */
package services;

import java.util.LinkedHashMap;
import java.util.Map;

import com.jalrerio.cloudapp.remote.common.net.RemoteClient;

import reactive.Completion;
import reactive.Single;

/**
 * The verso device's calls over its RemoteClient. Reads of the panel, theme and images are GETs;
 * the rest are form POSTs under the device's address, each with the current token (access PIN)
 * when there is one. Every reply is the device's JSON text.
 */
public class AlarmService
{
    private final RemoteClient client;

    public AlarmService(RemoteClient client)
    {
        this.client = client;
    }

    /** Blocks until the panel document arrives. */
    public String fetchPanel()
    {
        return client.getText("panel").singleOrError().await();
    }

    public Single<String> fetchTheme()
    {
        return client.getText("theme").singleOrError();
    }

    public Single<byte[]> fetchImage(String name)
    {
        // The name is appended to the path as given, so "logo.png" asks for "images/logo.png".
        return client.getBytes("images/" + name).singleOrError();
    }

    public Single<String> checkSection(int index, String token)
    {
        return post("sections/check", token, "section", String.valueOf(index));
    }

    public Single<String> fetchControls(String token)
    {
        return post("controls", token);
    }

    public Single<String> readProgram(int channel, int index, String token)
    {
        // The numbers go as decimal text, so channel 2 and index 0 post channel=2 and index=0.
        return post("timers/program", token, "channel", String.valueOf(channel), "index", String.valueOf(index));
    }

    public Single<String> readChannelStates(String token)
    {
        return post("timers", token);
    }

    public Single<String> fetchLog(String token)
    {
        return post("alarms/log", token);
    }

    public Completion<Void> writeValue(int section, int slot, String value, String token)
    {
        // ignoreElement drops the reply text, so the caller sees only completion or the error.
        return post("controls/write", token, "section", String.valueOf(section), "slot", String.valueOf(slot),
                "value", value).ignoreElement();
    }

    public Completion<Void> ackAll(String token)
    {
        return post("alarms/ackAll", token).ignoreElement();
    }

    public Completion<Void> ackOne(int id, String token)
    {
        return post("alarms/ack", token, "id", String.valueOf(id)).ignoreElement();
    }

    public Completion<Void> clearLog(String token)
    {
        return post("alarms/log/clear", token).ignoreElement();
    }

    public Completion<Void> enableChannel(int channel, String token)
    {
        return post("timers/enable", token, "channel", String.valueOf(channel)).ignoreElement();
    }

    public Completion<Void> disableChannel(int channel, String token)
    {
        return post("timers/disable", token, "channel", String.valueOf(channel)).ignoreElement();
    }

    public Completion<Void> updateProgram(int channel, int index, String token, Map<String, String> program)
    {
        // The copy leaves the caller's map unchanged, and channel, index and token are put after
        // the program's entries, so they replace any program keys with the same names.
        Map<String, String> form = new LinkedHashMap<>(program);
        form.put("channel", String.valueOf(channel));
        form.put("index", String.valueOf(index));
        // A null token leaves the field out of the form.
        if (token != null) {
            form.put("token", token);
        }
        return client.post("timers/program/update", form).singleOrError().ignoreElement();
    }

    /** Posts the name/value pairs, and the token when one is set. */
    private Single<String> post(String path, String token, String... pairs)
    {
        Map<String, String> form = new LinkedHashMap<>();
        // Pairs are read two at a time as name then value, so their count must be even, and an odd
        // count throws ArrayIndexOutOfBoundsException. A repeated name keeps its last value, and
        // the token, put last, replaces any "token" pair.
        for (int i = 0; i < pairs.length; i += 2) {
            form.put(pairs[i], pairs[i + 1]);
        }
        if (token != null) {
            form.put("token", token);
        }
        return client.post(path, form).singleOrError();
    }
}

/*
 * Groups up to eight channels under a zone id with a name and background, and lets callers visit
 * the channels in the order they were added.
 */
package home.model;

import app.gauge.ImageBackground;
import functions.Visitor;

import java.util.ArrayList;
import java.util.List;

public class Zone {
    private final String id;
    private String name;
    private String backgroundName;
    private ImageBackground background;
    private final List<Channel> channels = new ArrayList<>();

    public Zone(String id) { this.id = id; }

    /**
     * Returns false and leaves the zone unchanged once eight channels are held, so a caller must
     * check the result to know whether the channel was stored.
     */
    public boolean addChannel(Channel channel) {
        if (channels.size() == 8) {
            return false;
        } else {
            channels.add(channel);
            return true;
        }
    }

    public void forEachChannel(Visitor<Channel> visitor) {
        for (Channel channel : channels) {
            visitor.visit(channel);
        }
    }

    public ImageBackground getBackground() { return background; }
    public String getBackgroundName() { return backgroundName; }
    public String getId() { return id; }
    public String getName() { return name; }
    /**
     * Out-of-range indexes return null instead of throwing.
     */
    public Channel getChannel(int index) { return index >= 0 && index < channels.size() ? channels.get(index) : null; }
    public int getChannelCount() { return channels.size(); }
    public void setBackground(ImageBackground background) { this.background = background; }
    public void setBackgroundName(String backgroundName) { this.backgroundName = backgroundName; }
    public void setName(String name) { this.name = name; }
    /**
     * Shows the name, or an empty string when none is set, so list displays never print null.
     */
    @Override
    public String toString() { return name == null ? "" : name; }
}

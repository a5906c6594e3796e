package model;

import display.OrientationType;

/**
 * A device of the account. The params are "key=value" pairs joined by '&'. The device's secrets
 * (pairing key and auth token) are kept locally and carried over by the registry.
 */
public class Device
{
    /** The device's secrets, carried from a stored device to its updated copy. */
    public static final class Credentials
    {
        final String pairingKey;
        final String authToken;

        Credentials ( String pairingKey, String authToken )
        {
            this.pairingKey = pairingKey;
            this.authToken = authToken;
        }
    }

    public static final class Builder
    {
        private final Device source;
        private String name;
        private String description;
        private Credentials credentials;

        Builder ( Device source )
        {
            this.source = source;
            this.name = source.name;
            this.description = source.description;
            this.credentials = source.getCredentials();
        }

        public Builder name ( String name )
        {
            this.name = name;
            return this;
        }

        public Builder description ( String description )
        {
            this.description = description;
            return this;
        }

        public Builder credentials ( Credentials credentials )
        {
            this.credentials = credentials;
            return this;
        }

        public Device build()
        {
            Device device = new Device ( source.deviceId, source.cloudId, source.model, name, description,
                    source.deviceToken, source.updateKey, source.params );
            device.pin = source.pin;
            device.orientation = source.orientation;
            if ( credentials != null )
            {
                device.pairingKey = credentials.pairingKey;
                device.authToken = credentials.authToken;
            }
            return device;
        }
    }

    private final String deviceId;
    private final String cloudId;
    private final String model;
    private final String name;
    private final String description;
    private final String deviceToken;
    private final String updateKey;
    private final String params;
    private String pin;
    private OrientationType orientation = OrientationType.PORTRAIT;
    private String pairingKey;
    private String authToken;

    public Device ( String deviceId, String cloudId, String model, String name, String description,
                    String deviceToken, String updateKey, String params )
    {
        this.deviceId = deviceId;
        this.cloudId = cloudId;
        this.model = model;
        this.name = name;
        this.description = description;
        this.deviceToken = deviceToken;
        this.updateKey = updateKey;
        this.params = params;
    }

    public String getId() { return deviceId; }

    public String getCloudId() { return cloudId; }

    public String getModel() { return model; }

    public String getName() { return name; }

    /** The size of the device's own screen; every panel has 800 x 480 units. */
    public DeviceLayout getLayout() { return LAYOUT; }

    private static final DeviceLayout LAYOUT = new DeviceLayout ( 800, 480 );

    public String getDescription() { return description; }

    public String getDeviceToken() { return deviceToken; }

    public String getUpdateKey() { return updateKey; }

    public String getParams() { return params; }

    /** Returns the value of one "key=value" pair of the params, or null. */
    public String getParam ( String key )
    {
        if ( params == null )
        {
            return null;
        }
        for ( String pair : params.split ( "&" ) )
        {
            int eq = pair.indexOf ( '=' );
            if ( eq > 0 && pair.substring ( 0, eq ).equals ( key ) )
            {
                return pair.substring ( eq + 1 );
            }
        }
        return null;
    }

    public LinkMode getLinkMode() { return LinkMode.forModel ( model ); }

    public String getPin() { return pin; }

    public void setPin ( String pin ) { this.pin = pin; }

    public OrientationType getOrientation() { return orientation; }

    public void setOrientation ( OrientationType orientation ) { this.orientation = orientation; }

    public String getPairingKey() { return pairingKey; }

    public void setPairingKey ( String pairingKey ) { this.pairingKey = pairingKey; }

    public String getAuthToken() { return authToken; }

    public void setAuthToken ( String authToken ) { this.authToken = authToken; }

    public Credentials getCredentials() { return new Credentials ( pairingKey, authToken ); }

    public Builder toBuilder() { return new Builder ( this ); }

    /** The "address" param (a host label or a URL), else the cloud id as the host label. */
    public String getAddress()
    {
        String address = getParam ( "address" );
        return address != null ? address : cloudId;
    }

    /** The bearer token of the device's own API: the auth token, else the device token. */
    public String getAccessToken() { return authToken != null ? authToken : deviceToken; }

    /** The device id is its MAC address; separators are dropped, leaving 12 hex digits. */
    public String getMacAddress() { return deviceId.replaceAll ( "[^0-9A-Fa-f]", "" ).toUpperCase(); }

    @Override
    public String toString()
    {
        return "Device{id=" + deviceId + ", cloudId=" + cloudId + ", model=" + model + ", name=" + name + "}";
    }
}

package app.core;

/**
 * The build flavor: the brand (names and links), the device catalog and the feature switches.
 */
public class Flavor
{
    public static class Brand
    {
        private final String brandName;
        private final String homeUrl;

        Brand ( String brandName, String homeUrl )
        {
            this.brandName = brandName;
            this.homeUrl = homeUrl;
        }

        public String getBrandName() { return brandName; }

        public String getHomeUrl() { return homeUrl; }

        public String getHelpUrl() { return homeUrl + "help"; }

        public String getPrivacyUrl() { return homeUrl + "privacy"; }

        public String getCloudUrl() { return "https://cloud." + homeUrl.substring ( "https://www.".length() ); }

        /** Devices are reached as https://ADDRESS.DOMAIN. */
        public String getDeviceDomain() { return "devices." + homeUrl.substring ( "https://www.".length(), homeUrl.length() - 1 ); }
    }

    /** Default names of the device models. */
    public static class Catalog
    {
        public String getDefaultName ( String model )
        {
            if ( "hcx".equalsIgnoreCase ( model ) )
            {
                return "HCX";
            }
            if ( "verso".equalsIgnoreCase ( model ) )
            {
                return "VERSO+IP";
            }
            return model;
        }
    }

    /** The feature switches of each variant. */
    enum Variant
    {
        GENERIC ( false, false, false, false, false );

        final boolean pushAlerts, notifications, multiSite, secureLogin, cloudSync;

        Variant ( boolean pushAlerts, boolean notifications, boolean multiSite, boolean secureLogin, boolean cloudSync )
        {
            this.pushAlerts = pushAlerts;
            this.notifications = notifications;
            this.multiSite = multiSite;
            this.secureLogin = secureLogin;
            this.cloudSync = cloudSync;
        }
    }

    public final Brand brand;
    public final Catalog catalog = new Catalog();
    private final Variant variant;

    private Flavor ( Brand brand, Variant variant )
    {
        this.brand = brand;
        this.variant = variant;
    }

    /** The room a title bar of the app takes over the device screens: none, as the scene's header sits above them. */
    public float getTopInset()
    {
        return 0;
    }

    /** Throws IllegalArgumentException for an unknown brand or variant. */
    public static Flavor parse ( String brand, String variant )
    {
        if ( !"acme".equals ( brand ) )
        {
            throw new IllegalArgumentException ( "Unknown brand " + brand );
        }
        return new Flavor ( new Brand ( "Acme", "https://www.acme.example/" ),
                Variant.valueOf ( variant.toUpperCase ( java.util.Locale.ROOT ) ) );
    }

    public boolean hasPushAlerts() { return variant.pushAlerts; }

    public boolean hasNotifications() { return variant.notifications; }

    public boolean hasMultiSite() { return variant.multiSite; }

    public boolean hasSecureLogin() { return variant.secureLogin; }

    public boolean hasCloudSync() { return variant.cloudSync; }
}

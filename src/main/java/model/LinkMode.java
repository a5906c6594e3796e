package model;

/**
 * How a device model is linked to an account. Models without a link mode are not supported.
 */
public enum LinkMode
{
    /** Linked by a cloud code or on the LAN. */
    DIRECT ( "hcx" ),
    /** Linked only through a device token. */
    TOKEN ( "verso" );

    private final String model;

    LinkMode ( String model )
    {
        this.model = model;
    }

    /** The page id a verso panel's document gives its info page ("firstPage"). */
    public int getInfoPageId()
    {
        return 100;
    }

    public boolean requiresTokenLink()
    {
        return this == TOKEN;
    }

    /** Returns null for an unknown model. */
    public static LinkMode forModel ( String model )
    {
        for ( LinkMode mode : values() )
        {
            if ( mode.model.equalsIgnoreCase ( model ) )
            {
                return mode;
            }
        }
        return null;
    }
}

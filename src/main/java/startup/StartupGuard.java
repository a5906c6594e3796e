package startup;

import android.content.Context;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Remembers which application instances have run their start-up, so it runs once per process.
 */
public final class StartupGuard
{
    private static final Set<Context> started = Collections.newSetFromMap ( new WeakHashMap<>() );

    private StartupGuard()
    {
    }

    public static synchronized boolean isStarted ( Context context )
    {
        return started.contains ( context.getApplicationContext() );
    }

    public static synchronized void markStarted ( Context context )
    {
        started.add ( context.getApplicationContext() );
    }
}

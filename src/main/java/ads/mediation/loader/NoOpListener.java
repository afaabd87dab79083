/*
 * Shared ContextStateListener whose onStateChanged ignores its arguments and does nothing.
 */
package ads.mediation.loader;

import android.content.Context;

public final class NoOpListener implements ContextStateListener
{
    public static final ContextStateListener INSTANCE = new NoOpListener();
    
    @Override
    public final void onStateChanged(final boolean b, final Context context) {
    }
}

/*
 * Wraps an AdChannel for one session tag. startRequest asks the channel to load with a
 * ResponseCallback bound to this helper, and the token getters read the stored remote handle.
 * Every method is synchronized on the helper.
 */
package ads.mediation.loader;

import android.os.RemoteException;

import javax.annotation.concurrent.GuardedBy;

import support.logging.AdLog;

public final class RemoteCallHelper
{
    @GuardedBy("this")
    public RemoteResponse remoteHandle;
    @GuardedBy("this")
    public boolean connected;
    public final AdChannel<AdResult> channel;
    public final String sessionTag;
    
    public RemoteCallHelper(final AdChannel<AdResult> channel, final String sessionTag) {
        this.channel = channel;
        this.sessionTag = sessionTag;
    }
    
    public final synchronized void startRequest(final RemoteRequest request, final int n) {
        // Clears the old handle first, so both getters return null until a new handle is stored.
        this.remoteHandle = null;
        final RequestOptions options = new RequestOptions(n);
        this.channel.load(request, this.sessionTag, options, new ResponseCallback(this));
    }
    
    public final synchronized boolean isReady() {
        return this.channel.isReady();
    }
    
    /**
     * Returns null when no handle is stored, or when the remote call throws RemoteException, which
     * is logged rather than rethrown.
     */
    public final synchronized String getToken() {
        try {
            String e = null;
            if (this.remoteHandle != null) {
                e = this.remoteHandle.getToken();
            }
            return e;
        }
        catch (RemoteException ex) {
            AdLog.error("#007 Could not call remote method.", ex);
            return null;
        }
    }
    
    /**
     * Calls remoteHandle.getToken() just as getToken does, with the same null and error handling.
     */
    public final synchronized String getSessionToken() {
        try {
            String e = null;
            if (this.remoteHandle != null) {
                e = this.remoteHandle.getToken();
            }
            return e;
        }
        catch (RemoteException ex) {
            AdLog.error("#007 Could not call remote method.", ex);
            return null;
        }
    }
}

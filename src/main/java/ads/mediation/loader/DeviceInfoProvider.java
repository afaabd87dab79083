/*
 * Factory that, on each get(), reads a Context and a DeviceSource from its two providers and
 * returns a new DeviceInfo built from them.
 */
package ads.mediation.loader;

import android.content.Context;

public final class DeviceInfoProvider implements Factory {

    public final Provider<Context> contextProvider;

    public final Provider<DeviceSource> deviceSourceProvider;

    public DeviceInfoProvider(Provider<Context> contextProvider, Provider<DeviceSource> deviceSourceProvider) {
        this.contextProvider = contextProvider;
        this.deviceSourceProvider = deviceSourceProvider;
    }

    @Override
    public final Object get() {
        Context context = this.contextProvider.get();
        DeviceSource deviceSource = this.deviceSourceProvider.get();
        return new DeviceInfo(context, deviceSource);
    }
}

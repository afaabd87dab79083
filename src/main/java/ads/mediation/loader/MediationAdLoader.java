/*
 * Loads an ad through the first mediation adapter class that instantiates. loadAd registers a
 * listener that fills a future, optionally flags test-ad labelling in the session extras, and then
 * returns a staged chain. That chain starts the adapter load on the executor, waits for the
 * listener's future, and finally wraps the adapter.
 */
package ads.mediation.loader;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.internal.ads.zzcpy;
import com.google.android.gms.internal.ads.zzdhk;

import java.util.Iterator;

public final class MediationAdLoader<AdT, AdapterT, ListenerT extends ListenerBase>
        implements AdSource<AdT> {

    public final AdapterLoader<AdapterT, ListenerT> adapterLoader;
    public final ListenerFactory<AdT, AdapterT, ListenerT> listenerFactory;

    public final SignalChainBuilder signalChainBuilder;
    public final TaskExecutor executor;

    public MediationAdLoader(SignalChainBuilder signalChainBuilder, TaskExecutor executor,
                             AdapterLoader<AdapterT, ListenerT> adapterLoader,
                             ListenerFactory<AdT, AdapterT, ListenerT> listenerFactory) {
        this.signalChainBuilder = signalChainBuilder;
        this.executor = executor;
        this.listenerFactory = listenerFactory;
        this.adapterLoader = adapterLoader;
    }

    @Override
    public final boolean hasAdapterClasses(Context2 context, Executor2 request) {
        // True when the request lists at least one adapter class name.
        return !request.adapterClassNames.isEmpty();
    }

    @Override
    public final AdFuture<AdT> loadAd(Context2 context, Executor2 request) {
        // Names are tried in iteration order. A zzdhk from load moves on to the next name, the
        // first success ends the loop, and any other exception propagates out of loadAd.
        Iterator<String> iterator = request.adapterClassNames.iterator();

        AdapterInstance adapterInstance = null;
        while (iterator.hasNext()) {
            String adapterClassName = iterator.next();

            try {
                adapterInstance = adapterLoader.load(adapterClassName, request.adapterConfig);
                break;
            } catch (zzdhk ex) {
                // Try the next adapter class.
            }
        }

        // Reached both when every name failed and when the list was empty. In either case the
        // caller gets an already failed future.
        if (adapterInstance == null) {
            zzcpy error = new zzcpy("unable to instantiate mediation adapter class");
            return new Futures.FailedFuture<>(error);
        }

        SettableFuture<AdT> filler = new SettableFuture<AdT>();
        AdapterListener adapterListener = new AdapterListener(filler);
        // The listener is registered before the chain starts, so the callback that fills the
        // future is in place when AdapterLoadTask runs.
        adapterInstance.listenerRegistrar.addListener(adapterListener);
        if (request.renderTestAd) {
            // The flag is written into the session's own extras Bundle, under the AdMobAdapter
            // class name, creating that nested bundle first if it is absent.
            Bundle extras = context.session.state.details.bundle;
            Bundle adapterExtras = extras.getBundle(AdMobAdapter.class.getName());
            if (adapterExtras == null) {
                adapterExtras = new Bundle();
                extras.putBundle(AdMobAdapter.class.getName(), adapterExtras);
            }
            adapterExtras.putBoolean("render_test_ad_label", true);
        }

        AdFuture<AdT> trackingFuture = signalChainBuilder.begin(SignalStage.ADAPTER_LOAD_AD_SYN)
                .thenAsync(new AdapterLoadTask(this, context, request, adapterInstance), executor)
                .nextStage(SignalStage.ADAPTER_LOAD_AD_ACK).waitFor(filler)
                .nextStage(SignalStage.ADAPTER_WRAP_ADAPTER)
                .thenApply(new AdapterWrapTask(this, context, request, adapterInstance))
                .build();
        return trackingFuture;
    }
}

/*
 * Builds the per-request object graph for loading and rendering an ad. The constructor wires
 * providers together, using inputs from the parent component's shared modules, the per-request
 * context module and the request module. Listener bindings are grouped into SetFactory sets, and
 * each set feeds one aggregating provider. The getters call get() on those providers to assemble
 * payloads and a ComponentInstance. The constructor calls get() on none of the providers, so every
 * one must already be assigned before a later provider takes it as a dependency.
 */
package ads.mediation.loader;

import android.content.Context;
import android.view.View;

import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONObject;

public final class AdComponent extends ComponentBase {

    /**
     * One builder per component. AdSlotProvider, ActiveViewProvider and OmidProvider all receive
     * this same instance.
     */
    public final PayloadBuilder payloadBuilder = new PayloadBuilder();
    /**
     * Handed only to TrackingAdapter, which backs trackingAdapterProvider.
     */
    public final BundleStore bundleStore = new BundleStore();
    public final ParentModule parentComponent;
    public final AppModule contextModule;
    public final RequestModule requestModule;
    /**
     * A fresh ObserverList for each component, passed only to AdapterInitializer behind
     * clickHandlerProvider.
     */
    public final ObserverList sessionModule;
    /**
     * A fresh SignalSet for each component, passed only to NetworkProvider.of behind
     * networkProvider.
     */
    public final SignalSet cacheModule;
    /**
     * Holds the ContextModule built from contextModule. Many providers below share it, including
     * the JSON, HTTP, load, web view, asset, event, reward, inline, video, verification and
     * network providers.
     */
    public Provider<Executor2> adRequestProvider;
    /**
     * Raw-typed storage provider. It is shared by adapterProvider and fullScreenProvider, so both
     * read the same storage.
     */
    public Provider storageProvider;
    public Provider<Binding<AdListener>> adapterProvider;
    public Provider<AdStorage> adStorageProvider;
    public Provider<JSONObject> jsonProvider;
    public Provider<Request> httpProvider;
    public Provider<ActiveViewTracker> activeViewTrackerProvider;
    public Provider<RequestLog> requestLogProvider;
    public Provider<ListenerHandle> listenerHandleProvider;
    public Provider<Set<Binding<AdListener>>> jsonListenerSetProvider;
    public Provider<RequestRecord> requestsProvider;
    public Provider<CallbackRegistry> callbackProvider;
    public Provider<Binding<AdListener>> trackingAdapterProvider;
    /**
     * Each Set-typed field below holds a SetFactory built in the constructor, and each one is
     * consumed by a single aggregating provider.
     */
    public Provider<Set<Binding<AdListener>>> adapterSet;
    public Provider<ConfigSource> configSourceProvider;
    public Provider<Context2> adContextProvider;
    public Provider<View> viewProvider;
    public Provider<AdLoader> viewStateProvider;
    public Provider<Binding<ClickListener>> nativeAdProvider;
    public Provider<Network> clickProvider;
    public Provider<Binding<ImpressionListener>> videoProvider;
    public Provider<Set<Binding<AssetListener>>> assetListenerSet;
    public Provider<SessionProviderType> assetProvider;
    public Provider<Binding<ImpressionListener>> impressionProvider;
    public Provider<Binding<ImpressionListener>> renderProvider;
    public Provider<Set<Binding<ImpressionListener>>> renderSetProvider;
    public Provider<Set<Binding<ImpressionListener>>> renderingSet;
    public Provider<AdInfo> renderingProvider;
    public Provider<ViewTracker> eventProvider;
    public Provider<Set<Binding<ClickListener>>> bannerSetProvider;
    public Provider<ModuleMediaSource> mediaProvider;
    public Provider<View> placeholderViewProvider;
    public Provider<CallbackBridge> interstitialProvider;
    public Provider<Binding<ClickListener>> nativeAdListener;
    public Provider<Set<Binding<ClickListener>>> nativeListenerSet;
    public Provider<AdOverlay> bannerProvider;
    public Provider<Binding<Subscriber>> appEventProvider;
    public Provider<Set<Binding<Subscriber>>> appEventSet;
    public Provider<AdRenderer> adMetadataProvider;
    public Provider<ImpressionSource> rewardProvider;
    public Provider<Binding<RewardListener>> rewardListener;
    public Provider<Set<Binding<RewardListener>>> rewardListenerSet;
    public Provider<AdHandler> rewardedProvider;
    public Provider<Binding<PurchaseHandler>> fullScreenProvider;
    public Provider<Binding<PurchaseHandler>> fullScreenAdListener;
    public Provider<MediaSource> inlineAdProvider;
    public Provider<Binding<PurchaseHandler>> mediaViewProvider;
    public Provider<Binding<PurchaseHandler>> videoControllerProvider;
    public Provider<Set<Binding<PurchaseHandler>>> fullScreenSet;
    public Provider<AutoClicker> mediaProvider2;
    public Provider<AdSettingsProviderType> adSettingsProvider;
    public Provider<Binding<ads.sdk.client.overlay.OverlayListener>> appEventListener;
    public Provider<Set<Binding<ads.sdk.client.overlay.OverlayListener>>> appEventListenerSet;
    public Provider<Binding<ads.sdk.client.overlay.OverlayListener>> appEventAdapter;
    public Provider<Set<Binding<ads.sdk.client.overlay.OverlayListener>>> appEventAdapterSet;
    public Provider<OverlayEventEmitter> nativeRequestProvider;
    public Provider<Set<Binding<ads.mediation.loader.AppEventListener>>> adapterListenerSet;
    public Provider<Tracker> signalRequestProvider;
    public Provider<Binding<CookieListener>> rendererProvider;
    public Provider<Set<Binding<CookieListener>>> rendererSet;
    public Provider<CookieManager> rendererFactory;
    public Provider<Set<Binding<ReceiverListener>>> rendererListenerSet;
    public Provider<MediaCache> rendererBuilder;
    public Provider<Binding<Decoder>> sessionProvider;
    public Provider<Set<Binding<Decoder>>> sessionSet;
    public Provider<Validator> sessionFactory;
    public Provider<SignalBuilder> signalSourceProvider;
    public Provider<Set<Binding<ResponseListener>>> viewListenerProvider;
    public Provider<Set<Binding<ResponseListener>>> viewListenerSet;
    public Provider<ResponseProcessor> viewListenerFactory;
    public Provider<Throttle> viewListenerBuilder;
    public Provider<Set<Binding<Task>>> verificationProvider;
    public Provider<Set<Binding<Task>>> verificationSet;
    public Provider<Scope> verificationFactory;
    public Provider<Router> networkProvider;
    public Provider<ads.sdk.client.AdClickHandler> clickHandlerProvider;
    public Provider<Binding<Job>> executorProvider;
    public Provider<Set<Binding<Job>>> executorSet;
    public Provider<Worker> threadProvider;
    public Provider<Dispatch> adRequestFactory;

    /**
     * The constructor dereferences parentComponent and its moduleBundle throughout, so a null
     * value for either fails with a NullPointerException during construction.
     */
    public AdComponent(ParentModule parentComponent, AppModule contextModule, RequestModule requestModule, ComponentArgs args) {
        super();
        this.parentComponent = parentComponent;
        this.contextModule = contextModule;
        this.requestModule = requestModule;
        this.sessionModule = new ObserverList();
        this.cacheModule = new SignalSet();
        // Assigning inside the cast keeps the field typed as a Provider while giving a
        // ContextModule-typed local. The cast holds because the object was just created as a
        // ContextModule.
        ContextModule contextModule2 = (ContextModule) (adRequestProvider = new ContextModule(contextModule));
        Provider<Context> appContextProvider = parentComponent.appContextProvider;
        Provider<Clock2> clockProvider = parentComponent.moduleBundle.clockProvider;
        // Combines the app context, this request's ContextModule and the parent clock.
        Provider storage = storageProvider = AdComponentFactory.of(new StorageProvider(appContextProvider, contextModule2, clockProvider));
        adapterProvider = AdComponentFactory.of(new AdSlotProvider(payloadBuilder, storage));
        Provider<Settings> settingsProvider = parentComponent.moduleBundle.settingsProvider;
        adStorageProvider = AdComponentFactory.of(new AdStoreProvider(settingsProvider));
        // The JSON provider is built before the HTTP provider because HttpProvider takes it as an
        // argument. RenderSet, AppEventListenerSet, VerificationSet and ListenerSet also reuse it.
        Provider json = jsonProvider = AdComponentFactory.of(new JsonProvider(adRequestProvider));
        Provider<Config> configProvider = parentComponent.moduleBundle.configProvider;
        RequestDefaults requestDefaults = ProviderHolder.INSTANCE;
        Provider http = httpProvider = AdComponentFactory.of(new HttpProvider(adRequestProvider, configProvider, json, requestDefaults));
        Provider<Context> contextProvider = parentComponent.contextProvider;
        activeViewTrackerProvider = AdComponentFactory.of(new ActiveViewTrackerProvider(contextProvider, http));
        NullValue nullValue = NullSentinel.INSTANCE;
        // Reads the httpProvider and adStorageProvider fields directly. Both are assigned above,
        // and a field read before its assignment would pass null instead.
        Provider requestLog = requestLogProvider = AdComponentFactory.of(new RequestLogProvider(httpProvider, adStorageProvider, (Provider) nullValue));
        ModuleBundle moduleBundle = parentComponent.moduleBundle;
        // The listener handle is later shared by four set providers (JSON listeners, render, app
        // event listeners and verification) and by adRequestFactory.
        Provider listenerHandle = listenerHandleProvider = AdComponentFactory.of(ListenerHandleProvider.of(adStorageProvider, activeViewTrackerProvider, moduleBundle.executor, requestLog, moduleBundle.schedulerProvider));
        SentinelValue sentinel = ProviderSentinel.INSTANCE;
        jsonListenerSetProvider = AdComponentFactory.of(new ListenerSetProvider(listenerHandle, (Provider) sentinel, jsonProvider));
        // Chain built from requestModule: RequestsFactory feeds CallbackRegistrar, which
        // TrackingAdapter wraps together with bundleStore.
        RequestsFactory requestsFactory = (RequestsFactory) (requestsProvider = new RequestsFactory(requestModule));
        CallbackRegistrar callbackRegistrar = (CallbackRegistrar) (callbackProvider = new CallbackRegistrar(requestsFactory));
        trackingAdapterProvider = new TrackingAdapter(bundleStore, callbackRegistrar);

        // Builder sizes: single bindings first, contributed sets second.
        SetBuilder setBinding = SetFactory.builder(2, 3);
        // The adds below interleave the two lists but total 2 single bindings (adapterProvider,
        // trackingAdapterProvider) and 3 collections (two parent sets plus
        // jsonListenerSetProvider). These totals match builder(2, 3), so keep them in step
        // whenever a binding is added.
        setBinding.collectionProviders.add(parentComponent.adapterListeners);
        setBinding.collectionProviders.add(parentComponent.extraAdapterListeners);
        setBinding.individualProviders.add(adapterProvider);
        setBinding.collectionProviders.add(jsonListenerSetProvider);
        setBinding.individualProviders.add(trackingAdapterProvider);
        // This set is the only input to ConfigSourceProvider, whose value getSettings,
        // buildInstance, signalSourceProvider and adRequestFactory read.
        SetFactory adapterSetFactory = (SetFactory) (adapterSet = setBinding.build());
        configSourceProvider = AdComponentFactory.of(new ConfigSourceProvider(adapterSetFactory));
        adContextProvider = new NetworkModule(contextModule);
        ViewModule viewModule = (ViewModule) (viewProvider = new ViewModule(requestModule));
        // viewStateProvider is wrapped into four separate bindings: nativeAdProvider,
        // renderProvider, appEventProvider and fullScreenAdListener. Each of the four lands in a
        // different listener set.
        Provider loadAdProvider = viewStateProvider = AdComponentFactory.of(LoadAdProvider.of(parentComponent.contextProvider, adContextProvider, adRequestProvider, parentComponent.loadTrackerProvider, viewModule, parentComponent.moduleBundle.loggerProvider));
        nativeAdProvider = new ProviderWrapper(loadAdProvider, (Provider) ProviderSentinel.INSTANCE);
        ModuleBundle moduleBundle2 = parentComponent.moduleBundle;
        // clickProvider is reused by videoProvider, rendererProvider and sessionProvider.
        Provider network = clickProvider = AdComponentFactory.of(WebViewModule.of(parentComponent.contextProvider, moduleBundle2.logAdapter, moduleBundle2.settingsStore, adContextProvider, adRequestProvider));
        videoProvider = AdComponentFactory.of(new WebViewProvider(network, (Provider) ProviderSentinel.INSTANCE));

        // Only the parent's asset set is added, so the builder is sized 0 single and 1 collection.
        SetBuilder setBuilder = SetFactory.builder(0, 1);
        setBuilder.collectionProviders.add(parentComponent.assetSet);
        SetFactory assetSetFactory = (SetFactory) (assetListenerSet = setBuilder.build());
        Provider asset = assetProvider = AdComponentFactory.of(new AssetProvider(assetSetFactory, adRequestProvider));
        impressionProvider = new ImpressionProvider(asset, (Provider) ProviderSentinel.INSTANCE);
        renderProvider = new RenderProvider(viewStateProvider, (Provider) ProviderSentinel.INSTANCE);
        renderSetProvider = AdComponentFactory.of(new RenderSetProvider(listenerHandleProvider, (Provider) ProviderSentinel.INSTANCE, jsonProvider));

        // 5 single bindings (two parent listeners, videoProvider, impressionProvider,
        // renderProvider) and 3 collections (two parent sets, renderSetProvider).
        SetBuilder renderingBuilder = SetFactory.builder(5, 3);
        renderingBuilder.individualProviders.add(parentComponent.impressionListener1);
        renderingBuilder.individualProviders.add(parentComponent.impressionListener2);
        renderingBuilder.collectionProviders.add(parentComponent.impressionListenerSet3);
        renderingBuilder.collectionProviders.add(parentComponent.impressionListenerSet4);
        renderingBuilder.individualProviders.add(videoProvider);
        renderingBuilder.individualProviders.add(impressionProvider);
        renderingBuilder.individualProviders.add(renderProvider);
        renderingBuilder.collectionProviders.add(renderSetProvider);
        SetFactory renderingSetFactory = (SetFactory) (renderingSet = renderingBuilder.build());
        // Output chain: renderingProvider feeds eventProvider, which feeds bannerSetProvider.
        // bannerSetProvider joins the native listener set, so rendering output reaches
        // bannerProvider and, through it, adSettingsProvider.
        Provider rendering = renderingProvider = AdComponentFactory.of(new RenderingProvider(renderingSetFactory));
        Provider events = eventProvider = AdComponentFactory.of(new EventProvider(rendering, adRequestProvider));
        bannerSetProvider = new NativeSetProvider(requestModule, events);
        mediaProvider = new MediaProvider(requestModule, parentComponent.contextProvider, parentComponent.adSizeProvider);
        PlaceholderViewProvider placeholderView = (PlaceholderViewProvider) (placeholderViewProvider = new PlaceholderViewProvider(requestModule));
        SentinelDefaults sentinelDefaults = Sentinels.INSTANCE;
        // interstitialProvider is also read directly by buildInstance, where its CallbackBridge
        // becomes the single listener binding.
        Provider callbackBridge = interstitialProvider = AdComponentFactory.of(new InterstitialProvider(mediaProvider, parentComponent.contextProvider, parentComponent.moduleBundle.platformInfoProvider, placeholderView, sentinelDefaults));
        nativeAdListener = new NativeAdListenerProvider(requestModule, callbackBridge, (Provider) ProviderSentinel.INSTANCE);

        // 4 single bindings (nativeListener1, nativeListener4, nativeAdProvider, nativeAdListener)
        // and 3 collections (two parent sets, bannerSetProvider).
        SetBuilder builder = SetFactory.builder(4, 3);
        builder.individualProviders.add(parentComponent.nativeListener1);
        builder.collectionProviders.add(parentComponent.nativeListenerSet2);
        builder.collectionProviders.add(parentComponent.nativeListenerSet3);
        builder.individualProviders.add(parentComponent.nativeListener4);
        builder.individualProviders.add(nativeAdProvider);
        builder.collectionProviders.add(bannerSetProvider);
        builder.individualProviders.add(nativeAdListener);
        SetFactory nativeSetFactory = (SetFactory) (nativeListenerSet = builder.build());
        // bannerProvider feeds the payload getters, AdViewProvider and adRequestFactory.
        bannerProvider = AdComponentFactory.of(new OverlayProvider(nativeSetFactory));
        appEventProvider = new DelegatingProvider(viewStateProvider, (Provider) ProviderSentinel.INSTANCE);

        // 3 single bindings (appEvent1, appEvent2, appEventProvider) and 2 parent collections. The
        // resulting set is the only input to adMetadataProvider.
        SetBuilder appEventBuilder = SetFactory.builder(3, 2);
        appEventBuilder.individualProviders.add(parentComponent.appEvent1);
        appEventBuilder.individualProviders.add(parentComponent.appEvent2);
        appEventBuilder.collectionProviders.add(parentComponent.appEventSet3);
        appEventBuilder.collectionProviders.add(parentComponent.appEventSet4);
        appEventBuilder.individualProviders.add(appEventProvider);
        SetFactory appEventSetFactory = (SetFactory) (appEventSet = appEventBuilder.build());
        adMetadataProvider = AdComponentFactory.of(new AdMetadataProvider(appEventSetFactory));
        Provider reward = rewardProvider = AdComponentFactory.of(new RewardProvider(adRequestProvider, parentComponent.loadTrackerProvider));
        rewardListener = new RewardListenerProvider(reward, (Provider) ProviderSentinel.INSTANCE);

        // The parent reward set plus rewardListener give 1 single binding and 1 collection.
        SetBuilder builder3 = SetFactory.builder(1, 1);
        builder3.collectionProviders.add(parentComponent.rewardSet);
        builder3.individualProviders.add(rewardListener);
        SetFactory rewardSetFactory = (SetFactory) (rewardListenerSet = builder3.build());
        rewardedProvider = AdComponentFactory.of(new AdHandlerProvider(rewardSetFactory));
        // Takes the same payloadBuilder and storageProvider as adapterProvider, so full-screen and
        // adapter bindings share that state.
        fullScreenProvider = AdComponentFactory.of(new ActiveViewProvider(payloadBuilder, storageProvider));
        fullScreenAdListener = new ListenerWrapper(viewStateProvider, (Provider) ProviderSentinel.INSTANCE);
        // inlineAdProvider is consumed by two bindings: mediaViewProvider here and appEventAdapter
        // further down.
        Provider mediaSource = inlineAdProvider = AdComponentFactory.of(new InlineAdProvider(parentComponent.contextProvider, requestsProvider, adRequestProvider, parentComponent.moduleBundle.configProvider, Sentinels.INSTANCE));
        mediaViewProvider = new MediaViewProvider(requestModule, mediaSource);
        videoControllerProvider = new VideoControllerFactory(requestModule, parentComponent.appContextProvider, parentComponent.moduleBundle.configProvider, adRequestProvider, parentComponent.adSizeProvider);

        // 8 single bindings (parent fullScreen1, 2, 3 and 7, plus the four local providers) and 3
        // parent collections fullScreenSet4 to 6.
        SetBuilder builder4 = SetFactory.builder(8, 3);
        builder4.individualProviders.add(parentComponent.fullScreen1);
        builder4.individualProviders.add(parentComponent.fullScreen2);
        builder4.individualProviders.add(parentComponent.fullScreen3);
        builder4.collectionProviders.add(parentComponent.fullScreenSet4);
        builder4.collectionProviders.add(parentComponent.fullScreenSet5);
        builder4.collectionProviders.add(parentComponent.fullScreenSet6);
        builder4.individualProviders.add(parentComponent.fullScreen7);
        builder4.individualProviders.add(fullScreenProvider);
        builder4.individualProviders.add(fullScreenAdListener);
        builder4.individualProviders.add(mediaViewProvider);
        builder4.individualProviders.add(videoControllerProvider);
        SetFactory fullScreenSetFactory = (SetFactory) (fullScreenSet = builder4.build());
        // The AutoClicker produced here goes into both payload getters and into the Session2 built
        // in buildInstance.
        mediaProvider2 = AdComponentFactory.of(new AutoClickProvider(fullScreenSetFactory));
        Provider adSettings = adSettingsProvider = AdComponentFactory.of(new AdViewProvider(bannerProvider));
        appEventListener = new OmidProvider(payloadBuilder, adSettings);
        appEventListenerSet = AdComponentFactory.of(new AppEventListenerSetProvider(listenerHandleProvider, (Provider) ProviderSentinel.INSTANCE, jsonProvider));
        appEventAdapter = new AppEventAdapterProvider(requestModule, inlineAdProvider);

        // The adds interleave two collections (the parent set and appEventListenerSet) with two
        // single bindings (appEventListener and appEventAdapter), matching builder(2, 2).
        SetBuilder builder5 = SetFactory.builder(2, 2);
        builder5.collectionProviders.add(parentComponent.appEventListenerSet1);
        builder5.individualProviders.add(appEventListener);
        builder5.collectionProviders.add(appEventListenerSet);
        builder5.individualProviders.add(appEventAdapter);
        SetFactory appEventAdapterSetFactory = (SetFactory) (appEventAdapterSet = builder5.build());
        // nativeRequestProvider is used by the payload getters, viewListenerBuilder and
        // adRequestFactory.
        nativeRequestProvider = AdComponentFactory.of(new NativeRequestProvider(appEventAdapterSetFactory));

        SetBuilder builder6 = SetFactory.builder(0, 1);
        builder6.collectionProviders.add(parentComponent.adapterListenerSet);
        SetFactory adapterListenerSetFactory = (SetFactory) (adapterListenerSet = builder6.build());
        signalRequestProvider = AdComponentFactory.of(new SignalRequestProvider(adapterListenerSetFactory));
        rendererProvider = AdComponentFactory.of(new RendererProvider(clickProvider, (Provider) ProviderSentinel.INSTANCE));

        // A set whose only member is rendererProvider, with no collections, hence builder(1, 0).
        SetBuilder builder2 = SetFactory.builder(1, 0);
        builder2.individualProviders.add(rendererProvider);
        SetFactory rendererSetFactory = (SetFactory) (rendererSet = builder2.build());
        rendererFactory = AdComponentFactory.of(new CookieManagerProvider(rendererSetFactory));

        SetBuilder builder7 = SetFactory.builder(0, 1);
        builder7.collectionProviders.add(parentComponent.rendererListenerSet);
        SetFactory rendererListenerSetFactory = (SetFactory) (rendererListenerSet = builder7.build());
        // Not wrapped by AdComponentFactory.of. Its only consumer is ValidatorProvider, together
        // with sessionSet.
        rendererBuilder = new MediaCacheProvider(rendererListenerSetFactory);
        sessionProvider = AdComponentFactory.of(new SessionBindingProvider(clickProvider, (Provider) ProviderSentinel.INSTANCE));

        SetBuilder builder8 = SetFactory.builder(1, 0);
        builder8.individualProviders.add(sessionProvider);
        SetFactory sessionSetFactory = (SetFactory) (sessionSet = builder8.build());
        // sessionFactory's Validator goes into both payload getters and ComponentInstance.
        sessionFactory = AdComponentFactory.of(new ValidatorProvider(rendererBuilder, sessionSetFactory, (Provider) ProviderSentinel.INSTANCE));
        // Chain: configSourceProvider feeds SignalSourceProvider, which feeds
        // ViewListenerProvider. ViewListenerProvider is itself Set-typed, so it is added below as
        // a collection rather than a single binding.
        Provider signalSource = signalSourceProvider = AdComponentFactory.of(new SignalSourceProvider(configSourceProvider));
        viewListenerProvider = new ViewListenerProvider(signalSource);

        SetBuilder builder9 = SetFactory.builder(0, 1);
        builder9.collectionProviders.add(viewListenerProvider);
        SetFactory viewListenerSetFactory = (SetFactory) (viewListenerSet = builder9.build());
        Provider responseProcessor = viewListenerFactory = AdComponentFactory.of(new ViewListenerFactory(viewListenerSetFactory));
        // Combines the native request emitter and the response processor into the Throttle.
        viewListenerBuilder = AdComponentFactory.of(new ViewListenerBuilder(nativeRequestProvider, responseProcessor));
        verificationProvider = AdComponentFactory.of(new VerificationSetProvider(listenerHandleProvider, (Provider) ProviderSentinel.INSTANCE, jsonProvider));

        // Two collections only: the parent verification set and verificationProvider.
        SetBuilder builder11 = SetFactory.builder(0, 2);
        builder11.collectionProviders.add(parentComponent.verificationSet2);
        builder11.collectionProviders.add(verificationProvider);
        SetFactory verificationSetFactory = (SetFactory) (verificationSet = builder11.build());
        verificationFactory = AdComponentFactory.of(new VerificationFactory(parentComponent.appContextProvider, verificationSetFactory, adRequestProvider));
        ModuleBundle moduleBundle3 = parentComponent.moduleBundle;
        // The router is the only dependency that receives cacheModule. It is then passed to
        // clickHandlerProvider and adRequestFactory.
        Provider router = networkProvider = AdComponentFactory.of(NetworkProvider.of(cacheModule, parentComponent.appContextProvider, moduleBundle3.configProvider, adRequestProvider, moduleBundle3.adSettings));
        clickHandlerProvider = AdComponentFactory.of(new AdapterInitializer(sessionModule, parentComponent.appContextProvider, router));
        Provider<Executor> executor = parentComponent.moduleBundle.executor;
        executorProvider = new ExecutorProvider(requestModule, executor);

        // The parent executor set plus executorProvider give 1 single binding and 1 collection.
        SetBuilder builder12 = SetFactory.builder(1, 1);
        builder12.collectionProviders.add(parentComponent.executorSet);
        builder12.individualProviders.add(executorProvider);
        SetFactory executorSetFactory = (SetFactory) (executorSet = builder12.build());
        Provider worker = threadProvider = AdComponentFactory.of(new ThreadProvider(executorSetFactory));
        ModuleBundle moduleBundle4 = parentComponent.moduleBundle;
        // Takes thirteen dependencies, including fields assigned throughout the constructor, so
        // this assignment has to stay last.
        adRequestFactory = AdComponentFactory.of(AdRequestFactory.of(adMetadataProvider, bannerProvider, parentComponent.reporter, nativeRequestProvider, parentComponent.limiter, moduleBundle4.executor, verificationFactory, listenerHandleProvider, clickHandlerProvider, configSourceProvider, networkProvider, moduleBundle4.loggerProvider, worker));
    }

    @Override
    public final ConfigSource getSettings() {
        // Resolves the ConfigSource whose only input is adapterSet.
        return configSourceProvider.get();
    }

    @Override
    public final AdInfo getRenderingConfig() {
        return renderingProvider.get();
    }

    @Override
    public final Snapshot buildPayloadA() {
        // Java evaluates the nine arguments left to right, so each call invokes get() on these
        // providers in this order. Only limiter comes from the parent component.
        return new Snapshot(adMetadataProvider.get(), renderingProvider.get(), bannerProvider.get(), mediaProvider2.get(), parentComponent.limiter.get(), nativeRequestProvider.get(), signalRequestProvider.get(), rendererFactory.get(), sessionFactory.get());
    }

    @Override
    public final PayloadB buildPayloadB() {
        // Uses the same nine inputs in the same order as buildPayloadA and differs only in the
        // result type, so any change to one needs the same change in the other.
        return new PayloadB(adMetadataProvider.get(), renderingProvider.get(), bannerProvider.get(), mediaProvider2.get(), parentComponent.limiter.get(), nativeRequestProvider.get(), signalRequestProvider.get(), rendererFactory.get(), sessionFactory.get());
    }

    @Override
    public final ComponentInstance buildInstance() {
        // Session2's context and executor come from static helpers applied to contextModule, not
        // from the adContextProvider or adRequestProvider fields.
        Context2 context2 = NetworkModule.of(contextModule);
        Executor2 executor2 = ContextModule.of(contextModule);
        ConfigSource config = configSourceProvider.get();
        AutoClicker autoClicker = mediaProvider2.get();
        Cache cache = parentComponent.sessionConfig.cache;
        // AdSize gets its own ContextModule.of result, paired with the cookie name that
        // CookieProvider_Factory derives from the same module.
        Executor2 sizeRequest = ContextModule.of(contextModule);
        String cookieName = CookieProvider_Factory.of(contextModule);
        AdSize adSize = new AdSize(sizeRequest, cookieName);
        Session2 session2 = new Session2(context2, executor2, config, autoClicker, cache, adSize);

        Context context = parentComponent.appContextProvider.get();
        RequestRecord requestRecord = requestModule.requestRecord;
        CallbackBridge callbackBridge = interstitialProvider.get();
        TaskExecutor executor = TaskExecutors.DEFAULT;

        // Pairs the interstitial CallbackBridge with TaskExecutors.DEFAULT. Wrapping it in a
        // SingletonSet gives the ListenerGroup exactly one binding.
        Binding binding = new Binding<>(callbackBridge, executor);
        Preconditions.checkNotNull(binding,
                "Cannot return null from a non-@Nullable @Provides method");
        SingletonSet listeners = SingletonSet.of(binding);
        ListenerGroup listenerGroup = new ListenerGroup(listeners);

        // The callback comes straight from requestModule and is passed through
        // Preconditions.checkNotNull before use.
        RequestCallback callback = requestModule.callback;
        Preconditions.checkNotNull(callback,
                "Cannot return null from a non-@Nullable @Provides method");
        AdSettingsProviderType adSettings = adSettingsProvider.get();
        ConfigBuilder configBuilder = parentComponent.moduleBundle.configBuilder.get();
        Validator validator = sessionFactory.get();
        return new ComponentInstance(session2, context, requestRecord, listenerGroup, callback, adSettings, configBuilder, validator);
    }
}

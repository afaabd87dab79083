/*
 * Builds and holds the ad-loading object graph from a parent AppComponent, an AppModule that
 * supplies configuration and the ad unit id, and a DataModule that supplies request and view data.
 * The constructor creates each provider in dependency order, and every factory receives provider
 * fields that were already assigned. Listener bindings from the parent component and from local
 * factories are merged into set providers, which in turn feed the trackers, stores and
 * dispatchers. The public methods read those providers when called and assemble bundles, a session
 * context, the worker registry or the request timer.
 */
package ads.mediation.loader;

import android.content.Context;
import android.view.View;

import java.util.Set;

import org.json.JSONObject;

import ads.mediation.api.events.IdListener;
import ads.mediation.api.internal.AdLogger;
import ads.mediation.api.internal.overlay.OverlayListener;

public final class AdsComponent2 extends AdsComponent {
    public final AppComponent parentComponent;
    /**
     * One Memoizer is shared by SessionListenerFactory, CachedVideoListenerFactory and
     * ClockOverlayListenerFactory, so those three factories work against the same instance.
     */
    public final Memoizer memoizer = new Memoizer();
    /**
     * Passed only to SessionHolderFactory in the constructor.
     */
    public final SubscriptionModule compositeSubscriptions = new SubscriptionModule();
    public final AppModule module;
    public final DataModule dataModule;
    /**
     * Handed to AdLoggerFactory when loggerProvider is built.
     */
    public final ObserverList helperFactory;
    /**
     * Handed to AdInjectorFactory as its first argument when injectorProvider is built.
     */
    public final SignalSet bindingRegistry;
    /**
     * Each provider field below is assigned exactly once, in the constructor. Fields typed as
     * Set<Binding<...>> hold merged listener sets that a SetProviderBuilder produces.
     */
    public Provider<AdConfiguration> configProvider;
    public Provider cacheProvider;
    public Provider<Binding<SessionListener>> sessionProvider;
    public Provider<PersistenceStore> persistenceProvider;
    public Provider<JSONObject> jsonProvider;
    public Provider<StorageRequest> storageProvider;
    public Provider<PairedResponse> pairProvider;
    public Provider<AdSettings> settingsProvider;
    public Provider<LoadingState> loadingProvider;
    public Provider<Set<Binding<SessionListener>>> sessionSetProvider;
    public Provider<RequestInfo> requestProvider;
    public Provider<SignalSource> signalProvider;
    public Provider<Binding<SessionListener>> sessionHolder;
    public Provider<Set<Binding<SessionListener>>> sessionSetHolder;
    public Provider<InterstitialConfig> interstitialProvider;
    public Provider<HandlerData> settingsHolder;
    public Provider<View> viewProvider;
    public Provider<NetworkSession> networkProvider;
    public Provider<Binding<BannerListener>> adRequestHolder;
    public Provider<EventSource> eventProvider;
    public Provider<Binding<ViewabilityListener>> adProvider;
    public Provider<Set<Binding<ScreenListener>>> screenListenerSet;
    public Provider<ScreenTracker> screenProvider;
    public Provider<Binding<ViewabilityListener>> screenViewabilityListener;
    public Provider<Binding<ViewabilityListener>> networkViewabilityListener;
    public Provider<Set<Binding<ViewabilityListener>>> loadingViewabilityListeners;
    public Provider<Set<Binding<ViewabilityListener>>> viewabilityListenerSet;
    public Provider<ViewabilityTracker> viewabilityProvider;
    public Provider<AdTracker> trackerProvider;
    public Provider<Set<Binding<BannerListener>>> trackerBannerListeners;
    public Provider<SdkInfo> sdkProvider;
    public Provider<View> viewHolder;
    public Provider<ViewState> viewStateProvider;
    public Provider<Binding<BannerListener>> eventHolder;
    public Provider<Set<Binding<BannerListener>>> eventSet;
    public Provider<BannerConfig> bannerProvider;
    public Provider<Binding<MediaListener>> mediaHolder;
    public Provider<Set<Binding<MediaListener>>> mediaListenerSet;
    public Provider<RequestCoordinator> requestFactory;
    public Provider<AdScheduler> schedulerProvider;
    public Provider<Binding<ReportListener>> listenerHolder;
    public Provider<Set<Binding<ReportListener>>> reportListenerSet;
    public Provider<Reporter> reporterProvider;
    public Provider<Binding<VideoListener>> cachedVideoListener;
    public Provider<Binding<VideoListener>> networkVideoListener;
    public Provider<AdLoader> loaderProvider;
    public Provider<Binding<VideoListener>> loaderVideoListener;
    public Provider<Binding<VideoListener>> contextVideoListener;
    public Provider<Set<Binding<VideoListener>>> videoSet;
    public Provider<AdStore> storeProvider;
    public Provider<AdClock> clockFactory;
    public Provider<Binding<OverlayListener>> clockOverlayListener;
    public Provider<Set<Binding<OverlayListener>>> loadingOverlayListeners;
    public Provider<Binding<OverlayListener>> loaderOverlayListener;
    public Provider<Set<Binding<OverlayListener>>> overlayListenerSet;
    public Provider<AdCookieStore> cookieProvider;
    public Provider<Set<Binding<IdListener>>> idSet;
    public Provider<AdTimer> timerProvider;
    public Provider<Binding<LabelListener>> labelHolder;
    public Provider<Set<Binding<LabelListener>>> labelSet;
    public Provider<ConsentTracker> consentProvider;
    public Provider<Set<Binding<BidListener>>> bidSet;
    public Provider<BidTracker> bidProvider;
    public Provider<Binding<RewardListener>> rewardHolder;
    public Provider<Set<Binding<RewardListener>>> rewardSet;
    public Provider<RewardTracker> rewardProvider;
    public Provider<MacroSource> macroProvider;
    public Provider<Set<Binding<MacroListener>>> macroListeners;
    public Provider<Set<Binding<MacroListener>>> macroListenerSet;
    public Provider<MacroDispatcher> macroDispatcher;
    public Provider<LifecycleMonitor> lifecycleProvider;
    public Provider<AdDispatcher> dispatchProvider;
    public Provider<Binding<PingListener>> pingHolder;
    public Provider<Set<Binding<PingListener>>> pingSet;
    public Provider<RequestTimer> requestTimer;
    public Provider<Set<Binding<UrlListener>>> urlListeners;
    public Provider<Set<Binding<UrlListener>>> urlListenerSet;
    public Provider<NetworkClient> networkClient;
    public Provider<AdInjector> injectorProvider;
    public Provider<AdLogger> loggerProvider;
    public Provider<Binding<SignalListener>> signalHolder;
    public Provider<Set<Binding<SignalListener>>> signalSet;
    public Provider<SignalMonitor> signalMonitor;
    public Provider<WorkerRegistry> workerRegistry;
    public Provider<EventDispatcher> eventDispatcher;

    /**
     * Statement order is load-bearing. Each factory captures the current value of the provider
     * fields it is given, so a factory moved above the line that assigns one of its inputs would
     * capture null.
     */
    public AdsComponent2(AppComponent parentComponent, AppModule module, DataModule dataModule, ComponentToken token) {
        this.parentComponent = parentComponent;
        this.module = module;
        this.dataModule = dataModule;
        this.helperFactory = new ObserverList();
        this.bindingRegistry = new SignalSet();
        // Local alias for the parent's service providers, used throughout the constructor.
        AppServices services = parentComponent.services;

        // The same factory object becomes configProvider and is also passed directly into
        // CacheFactory. Many later factories read the configuration through configProvider.
        AdConfigurationFactory configFactory = new AdConfigurationFactory(module);
        this.configProvider = configFactory;
        // cacheProvider is a raw Provider. It feeds both sessionProvider and cachedVideoListener,
        // and each of those also receives the shared memoizer.
        this.cacheProvider = ProviderFactoryHelper.cached(
                new CacheFactory(parentComponent.contextProvider, configFactory, services.gpsStateProvider));
        this.sessionProvider = ProviderFactoryHelper.cached(new SessionListenerFactory(memoizer, cacheProvider));
        this.persistenceProvider = ProviderFactoryHelper.cached(new PersistenceStoreFactory(services.appSettingsProvider));
        this.jsonProvider = ProviderFactoryHelper.cached(new JsonConfigFactory(configProvider));
        this.storageProvider = ProviderFactoryHelper.cached(
                new StorageRequestFactory(configProvider, services.appConfigProvider, jsonProvider, StorageDefaults.INSTANCE));
        this.pairProvider = ProviderFactoryHelper.cached(
                new PairedResponseFactory(parentComponent.applicationContextProvider, storageProvider));
        this.settingsProvider = ProviderFactoryHelper.cached(
                new AdSettingsFactory(storageProvider, persistenceProvider, (Provider) SettingsDefaults.INSTANCE));
        // loadingProvider feeds the session, viewability, overlay and url listener factories, and
        // it also feeds workerRegistry. Its own inputs (persistence, paired response, settings)
        // must therefore be assigned above this line.
        this.loadingProvider = ProviderFactoryHelper.cached(LoadingStateFactory.create(
                persistenceProvider, pairProvider, services.executorProvider, settingsProvider,
                services.loadingDependencyProvider));
        this.sessionSetProvider = ProviderFactoryHelper.cached(
                new SessionListenerSetFactory(loadingProvider, (Provider) EmptyProviders.INSTANCE, jsonProvider));

        // These three factories are kept unwrapped. requestInfoFactory serves as requestProvider
        // and as the input of signalSourceFactory, which in turn feeds sessionHolder.
        RequestInfoFactory requestInfoFactory = new RequestInfoFactory(dataModule);
        this.requestProvider = requestInfoFactory;
        SignalSourceFactory signalSourceFactory = new SignalSourceFactory(requestInfoFactory);
        this.signalProvider = signalSourceFactory;
        this.sessionHolder = new SessionHolderFactory(compositeSubscriptions, signalSourceFactory);

        // The two builder arguments equal the number of single providers and of collection
        // providers added afterwards. Here that is 2 (sessionProvider, sessionHolder) and 3 (the
        // two parent sets plus sessionSetProvider). Keep them in step when adding a contributor.
        SetProviderBuilder sessionBuilder = SetProvider.builder(2, 3);
        sessionBuilder.collectionProviders.add(parentComponent.primarySessionListenerSet);
        sessionBuilder.collectionProviders.add(parentComponent.secondarySessionListenerSet);
        sessionBuilder.providers.add(sessionProvider);
        sessionBuilder.collectionProviders.add(sessionSetProvider);
        sessionBuilder.providers.add(sessionHolder);
        // The assignment stores the built set in the field, and the cast keeps a SetProvider-typed
        // local for the factory on the next line.
        SetProvider sessionListeners = (SetProvider) (this.sessionSetHolder = sessionBuilder.build());
        // The interstitial config is built from the merged session listeners. It is returned by
        // getInterstitialConfig, read in createSessionContext, and fed to macroProvider and
        // workerRegistry.
        this.interstitialProvider = ProviderFactoryHelper.cached(new InterstitialConfigFactory(sessionListeners));

        // HandlerDataFactory reads from module. createSessionContext calls
        // HandlerDataFactory.provide(module) directly instead of going through this field.
        this.settingsHolder = new HandlerDataFactory(module);
        ViewFactory viewFactory = new ViewFactory(dataModule);
        this.viewProvider = viewFactory;
        // networkProvider is shared by adRequestHolder, networkViewabilityListener, mediaHolder
        // and networkVideoListener, so one network session is the source for banner, viewability,
        // media and video bindings.
        this.networkProvider = ProviderFactoryHelper.cached(NetworkSessionFactory.create(
                parentComponent.applicationContextProvider, settingsHolder, configProvider,
                parentComponent.timeSourceProvider, viewFactory, services.sessionDependencyProvider));
        // Several listener factories take EmptyProviders.INSTANCE, cast to a raw Provider, as
        // their second argument. The same pattern repeats below.
        this.adRequestHolder = new AdRequestListenerFactory(networkProvider, (Provider) EmptyProviders.INSTANCE);
        // eventProvider is the source for adProvider here, and later for labelHolder and
        // rewardHolder.
        this.eventProvider = ProviderFactoryHelper.cached(EventSourceFactory.create(
                parentComponent.applicationContextProvider, services.eventConfigProvider,
                services.eventSettingsProvider, settingsHolder, configProvider));
        this.adProvider = ProviderFactoryHelper.cached(new AdListenerFactory(eventProvider, (Provider) EmptyProviders.INSTANCE));

        // builder(0, 1): this screen set only re-exposes the parent's screen listener set, with no
        // local single bindings.
        SetProviderBuilder screenBuilder = SetProvider.builder(0, 1);
        screenBuilder.collectionProviders.add(parentComponent.screenListenerSet);
        SetProvider screenListeners = (SetProvider) (this.screenListenerSet = screenBuilder.build());
        this.screenProvider = ProviderFactoryHelper.cached(new ScreenTrackerFactory(screenListeners, configProvider));
        this.screenViewabilityListener = new ScreenViewabilityListenerFactory(screenProvider, (Provider) EmptyProviders.INSTANCE);
        this.networkViewabilityListener = new NetworkViewabilityListenerFactory(networkProvider, (Provider) EmptyProviders.INSTANCE);
        this.loadingViewabilityListeners = ProviderFactoryHelper.cached(
                new LoadingViewabilityListenersFactory(loadingProvider, (Provider) EmptyProviders.INSTANCE, jsonProvider));

        // Counts 5 and 3 match five single providers (two parent, adProvider, screen, network) and
        // three collections (two parent sets and loadingViewabilityListeners).
        SetProviderBuilder viewabilityBuilder = SetProvider.builder(5, 3);
        viewabilityBuilder.providers.add(parentComponent.firstViewabilityListener);
        viewabilityBuilder.providers.add(parentComponent.secondViewabilityListener);
        viewabilityBuilder.collectionProviders.add(parentComponent.firstViewabilityListenerSet);
        viewabilityBuilder.collectionProviders.add(parentComponent.secondViewabilityListenerSet);
        viewabilityBuilder.providers.add(adProvider);
        viewabilityBuilder.providers.add(screenViewabilityListener);
        viewabilityBuilder.providers.add(networkViewabilityListener);
        viewabilityBuilder.collectionProviders.add(loadingViewabilityListeners);
        SetProvider viewabilityListeners = (SetProvider) (this.viewabilityListenerSet = viewabilityBuilder.build());
        // The chain runs viewabilityProvider to trackerProvider to trackerBannerListeners, and the
        // banner set below includes that last one. Viewability must therefore be wired before
        // banners.
        this.viewabilityProvider = ProviderFactoryHelper.cached(new ViewabilityTrackerFactory(viewabilityListeners));
        this.trackerProvider = ProviderFactoryHelper.cached(new AdTrackerFactory(viewabilityProvider, configProvider));
        this.trackerBannerListeners = new TrackerBannerListenersFactory(dataModule, trackerProvider);
        this.sdkProvider = new SdkInfoFactory(dataModule, parentComponent.applicationContextProvider,
                parentComponent.deviceClockProvider);
        ViewHolderFactory viewHolderFactory = new ViewHolderFactory(dataModule);
        this.viewHolder = viewHolderFactory;
        // viewStateProvider feeds eventHolder. createSessionContext also reads it directly, to
        // bind the view state to the callback executor.
        this.viewStateProvider = ProviderFactoryHelper.cached(new ViewStateFactory(
                sdkProvider, parentComponent.applicationContextProvider, services.viewStateConfigProvider,
                viewHolderFactory, ViewStateDefaults.INSTANCE));
        this.eventHolder = new ViewStateBannerListenerFactory(dataModule, viewStateProvider, (Provider) EmptyProviders.INSTANCE);

        // Counts 4 and 3 match four single providers (two parent, adRequestHolder, eventHolder)
        // and three collections (two parent sets, trackerBannerListeners). Single and collection
        // adds are interleaved.
        SetProviderBuilder bannerBuilder = SetProvider.builder(4, 3);
        bannerBuilder.providers.add(parentComponent.firstBannerListener);
        bannerBuilder.collectionProviders.add(parentComponent.firstBannerListenerSet);
        bannerBuilder.collectionProviders.add(parentComponent.secondBannerListenerSet);
        bannerBuilder.providers.add(parentComponent.secondBannerListener);
        bannerBuilder.providers.add(adRequestHolder);
        bannerBuilder.collectionProviders.add(trackerBannerListeners);
        bannerBuilder.providers.add(eventHolder);
        SetProvider bannerListeners = (SetProvider) (this.eventSet = bannerBuilder.build());
        // bannerProvider is a hub. It feeds clockFactory, dispatchProvider, workerRegistry,
        // eventDispatcher and both bundle methods.
        this.bannerProvider = ProviderFactoryHelper.cached(new BannerConfigFactory(bannerListeners));
        this.mediaHolder = new MediaListenerFactory(networkProvider, (Provider) EmptyProviders.INSTANCE);

        SetProviderBuilder mediaBuilder = SetProvider.builder(3, 2);
        mediaBuilder.providers.add(parentComponent.firstMediaListener);
        mediaBuilder.providers.add(parentComponent.secondMediaListener);
        mediaBuilder.collectionProviders.add(parentComponent.firstMediaListenerSet);
        mediaBuilder.collectionProviders.add(parentComponent.secondMediaListenerSet);
        mediaBuilder.providers.add(mediaHolder);
        SetProvider mediaListeners = (SetProvider) (this.mediaListenerSet = mediaBuilder.build());
        // requestFactory is built from the merged media listeners. It is the first argument of
        // both bundles, of workerRegistry and of eventDispatcher.
        this.requestFactory = ProviderFactoryHelper.cached(new RequestCoordinatorFactory(mediaListeners));
        this.schedulerProvider = ProviderFactoryHelper.cached(
                new AdSchedulerFactory(configProvider, parentComponent.timeSourceProvider));
        // The report listener wraps the scheduler, which depends on configuration and the parent
        // time source.
        this.listenerHolder = new ReportListenerFactory(schedulerProvider, (Provider) EmptyProviders.INSTANCE);

        SetProviderBuilder reportBuilder = SetProvider.builder(1, 1);
        reportBuilder.collectionProviders.add(parentComponent.reportListenerSet);
        reportBuilder.providers.add(listenerHolder);
        SetProvider reportListeners = (SetProvider) (this.reportListenerSet = reportBuilder.build());
        this.reporterProvider = ProviderFactoryHelper.cached(new ReporterFactory(reportListeners));
        // cachedVideoListener uses the same inputs as sessionProvider (memoizer and
        // cacheProvider), which ties the cache to both the session and video listener sets.
        this.cachedVideoListener = ProviderFactoryHelper.cached(new CachedVideoListenerFactory(memoizer, cacheProvider));
        this.networkVideoListener = new NetworkVideoListenerFactory(networkProvider, (Provider) EmptyProviders.INSTANCE);
        this.loaderProvider = ProviderFactoryHelper.cached(new AdLoaderFactory(
                parentComponent.applicationContextProvider, requestProvider, configProvider,
                services.appConfigProvider, ViewStateDefaults.INSTANCE));
        this.loaderVideoListener = new LoaderVideoListenerFactory(dataModule, loaderProvider);
        this.contextVideoListener = new ContextVideoListenerFactory(dataModule, parentComponent.contextProvider,
                services.appConfigProvider, configProvider, parentComponent.deviceClockProvider);

        // Counts 8 and 3 match four parent single listeners plus four local ones (cached, network,
        // loader, context), and three parent collections.
        SetProviderBuilder videoBuilder = SetProvider.builder(8, 3);
        videoBuilder.providers.add(parentComponent.firstVideoListener);
        videoBuilder.providers.add(parentComponent.secondVideoListener);
        videoBuilder.providers.add(parentComponent.thirdVideoListener);
        videoBuilder.collectionProviders.add(parentComponent.firstVideoListenerSet);
        videoBuilder.collectionProviders.add(parentComponent.secondVideoListenerSet);
        videoBuilder.collectionProviders.add(parentComponent.thirdVideoListenerSet);
        videoBuilder.providers.add(parentComponent.fourthVideoListener);
        videoBuilder.providers.add(cachedVideoListener);
        videoBuilder.providers.add(networkVideoListener);
        videoBuilder.providers.add(loaderVideoListener);
        videoBuilder.providers.add(contextVideoListener);
        SetProvider videoListeners = (SetProvider) (this.videoSet = videoBuilder.build());
        this.storeProvider = ProviderFactoryHelper.cached(new AdStoreFactory(videoListeners));
        // clockFactory depends on bannerProvider. Its instance is also read by
        // clockOverlayListener and by createSessionContext.
        this.clockFactory = ProviderFactoryHelper.cached(new AdClockFactory(bannerProvider));
        this.clockOverlayListener = new ClockOverlayListenerFactory(memoizer, clockFactory);
        this.loadingOverlayListeners = ProviderFactoryHelper.cached(
                new LoadingOverlayListenersFactory(loadingProvider, (Provider) EmptyProviders.INSTANCE, jsonProvider));
        this.loaderOverlayListener = new LoaderOverlayListenerFactory(dataModule, loaderProvider);

        // Counts 2 and 2 match the clock and loader overlay listeners, plus the parent overlay set
        // and loadingOverlayListeners.
        SetProviderBuilder overlayBuilder = SetProvider.builder(2, 2);
        overlayBuilder.collectionProviders.add(parentComponent.overlayListenerSet);
        overlayBuilder.providers.add(clockOverlayListener);
        overlayBuilder.collectionProviders.add(loadingOverlayListeners);
        overlayBuilder.providers.add(loaderOverlayListener);
        SetProvider overlayListeners = (SetProvider) (this.overlayListenerSet = overlayBuilder.build());
        this.cookieProvider = ProviderFactoryHelper.cached(new AdCookieStoreFactory(overlayListeners));

        SetProviderBuilder idBuilder = SetProvider.builder(0, 1);
        idBuilder.collectionProviders.add(parentComponent.idListenerSet);
        SetProvider idListeners = (SetProvider) (this.idSet = idBuilder.build());
        // The timer's id listeners come only from the parent's idListenerSet, because the builder
        // has no local single bindings.
        this.timerProvider = ProviderFactoryHelper.cached(new AdTimerFactory(idListeners));
        this.labelHolder = ProviderFactoryHelper.cached(new LabelListenerFactory(eventProvider, (Provider) EmptyProviders.INSTANCE));

        // builder(1, 0): the label set holds only the local labelHolder and no parent collection.
        SetProviderBuilder labelBuilder = SetProvider.builder(1, 0);
        labelBuilder.providers.add(labelHolder);
        SetProvider labelListeners = (SetProvider) (this.labelSet = labelBuilder.build());
        this.consentProvider = ProviderFactoryHelper.cached(new ConsentTrackerFactory(labelListeners));

        SetProviderBuilder bidBuilder = SetProvider.builder(0, 1);
        bidBuilder.collectionProviders.add(parentComponent.bidListenerSet);
        SetProvider bidListeners = (SetProvider) (this.bidSet = bidBuilder.build());
        // bidProvider is not passed through ProviderFactoryHelper.cached. It is used only as an
        // input of RewardTrackerFactory.
        this.bidProvider = new BidTrackerFactory(bidListeners);
        this.rewardHolder = ProviderFactoryHelper.cached(new RewardListenerFactory(eventProvider, (Provider) EmptyProviders.INSTANCE));

        SetProviderBuilder rewardBuilder = SetProvider.builder(1, 0);
        rewardBuilder.providers.add(rewardHolder);
        SetProvider rewardListeners = (SetProvider) (this.rewardSet = rewardBuilder.build());
        this.rewardProvider = ProviderFactoryHelper.cached(
                new RewardTrackerFactory(bidProvider, rewardListeners, (Provider) EmptyProviders.INSTANCE));
        // Interstitial config feeds the macro source, which feeds macroListeners, then the macro
        // set, then macroDispatcher. macroDispatcher is joined with cookieProvider in
        // lifecycleProvider.
        this.macroProvider = ProviderFactoryHelper.cached(new MacroSourceFactory(interstitialProvider));
        this.macroListeners = new MacroListenersFactory(macroProvider);

        SetProviderBuilder macroBuilder = SetProvider.builder(0, 1);
        macroBuilder.collectionProviders.add(macroListeners);
        SetProvider macroListenerProviders = (SetProvider) (this.macroListenerSet = macroBuilder.build());
        this.macroDispatcher = ProviderFactoryHelper.cached(new MacroDispatcherFactory(macroListenerProviders));
        this.lifecycleProvider = ProviderFactoryHelper.cached(new LifecycleMonitorFactory(cookieProvider, macroDispatcher));
        this.dispatchProvider = ProviderFactoryHelper.cached(new AdDispatcherFactory(bannerProvider, configProvider));
        this.pingHolder = new PingListenerFactory(dataModule, dispatchProvider);

        SetProviderBuilder pingBuilder = SetProvider.builder(1, 0);
        pingBuilder.providers.add(pingHolder);
        SetProvider pingListeners = (SetProvider) (this.pingSet = pingBuilder.build());
        // The request timer is built from the single ping binding, which wraps dispatchProvider.
        // The same provider is returned by getRequestTimer.
        this.requestTimer = ProviderFactoryHelper.cached(new RequestTimerFactory(pingListeners));
        this.urlListeners = ProviderFactoryHelper.cached(
                new UrlListenersFactory(loadingProvider, (Provider) EmptyProviders.INSTANCE, jsonProvider));

        // builder(0, 2): the url set merges the parent's url listener set with the loading-derived
        // url listeners, and has no single bindings.
        SetProviderBuilder urlBuilder = SetProvider.builder(0, 2);
        urlBuilder.collectionProviders.add(parentComponent.urlListenerSet);
        urlBuilder.collectionProviders.add(urlListeners);
        SetProvider urlListenerProviders = (SetProvider) (this.urlListenerSet = urlBuilder.build());
        this.networkClient = ProviderFactoryHelper.cached(
                new NetworkClientFactory(parentComponent.contextProvider, urlListenerProviders, configProvider));
        // injectorProvider must be assigned before loggerProvider, which takes it as an input.
        // Both are later passed to workerRegistry.
        this.injectorProvider = ProviderFactoryHelper.cached(AdInjectorFactory.create(
                bindingRegistry, parentComponent.contextProvider, services.appConfigProvider, configProvider,
                services.injectorDependencyProvider));
        this.loggerProvider = ProviderFactoryHelper.cached(
                new AdLoggerFactory(helperFactory, parentComponent.contextProvider, injectorProvider));
        this.signalHolder = new SignalListenerFactory(dataModule, services.executorProvider);

        SetProviderBuilder signalBuilder = SetProvider.builder(1, 1);
        signalBuilder.collectionProviders.add(parentComponent.signalListenerSet);
        signalBuilder.providers.add(signalHolder);
        SetProvider signalListeners = (SetProvider) (this.signalSet = signalBuilder.build());
        this.signalMonitor = ProviderFactoryHelper.cached(new SignalMonitorFactory(signalListeners));
        // workerRegistry takes thirteen providers, so it has to come after every one of them is
        // assigned, including signalMonitor on the line above.
        this.workerRegistry = ProviderFactoryHelper.cached(WorkerRegistryFactory.create(
                requestFactory, bannerProvider, parentComponent.eventPublisherProvider, cookieProvider,
                parentComponent.adPolicyProvider, services.executorProvider, networkClient, loadingProvider,
                loggerProvider, interstitialProvider, injectorProvider, services.sessionDependencyProvider,
                signalMonitor));
        // Receives the same trackers that the bundle methods read, plus requestTimer, though in a
        // different argument order.
        this.eventDispatcher = ProviderFactoryHelper.cached(new EventDispatcherFactory(
                requestFactory, viewabilityProvider, bannerProvider, storeProvider, rewardProvider,
                parentComponent.adPolicyProvider, timerProvider, cookieProvider, requestTimer, consentProvider));
    }

    /**
     * Reads through the provider on each call. Whether calls share one instance depends on the
     * provider assigned in the constructor.
     */
    @Override
    public final InterstitialConfig getInterstitialConfig() {
        return this.interstitialProvider.get();
    }

    @Override
    public final ViewabilityTracker getViewability() {
        return this.viewabilityProvider.get();
    }

    /**
     * All nine values are pulled from their providers at call time, in this argument order, which
     * AdBundle's constructor must match.
     */
    @Override
    public final AdBundle createBundle() {
        return new AdBundle(
                this.requestFactory.get(),
                this.viewabilityProvider.get(),
                this.bannerProvider.get(),
                this.storeProvider.get(),
                this.parentComponent.adPolicyProvider.get(),
                this.cookieProvider.get(),
                this.timerProvider.get(),
                this.consentProvider.get(),
                this.rewardProvider.get()
        );
    }

    /**
     * Uses the same nine providers in the same order as createBundle. Only the resulting type
     * differs.
     */
    @Override
    public final SecondaryAdBundle createSecondaryBundle() {
        return new SecondaryAdBundle(
                this.requestFactory.get(),
                this.viewabilityProvider.get(),
                this.bannerProvider.get(),
                this.storeProvider.get(),
                this.parentComponent.adPolicyProvider.get(),
                this.cookieProvider.get(),
                this.timerProvider.get(),
                this.consentProvider.get(),
                this.rewardProvider.get()
        );
    }

    @Override
    public final WorkerRegistry getWorkerRegistry() {
        return this.workerRegistry.get();
    }

    /**
     * Assembled by hand rather than from a provider field. It mixes direct module and dataModule
     * reads with provider lookups, so it must stay in step with the constructor's wiring.
     */
    @Override
    public final SessionContext createSessionContext() {
        HandlerData handlerData = HandlerDataFactory.provide(this.module);
        // Configuration is read three times by calling AdConfigurationFactory.provide(module)
        // directly, bypassing configProvider. The copies go to the session components, the ad unit
        // config and the session itself.
        AdConfiguration configuration = AdConfigurationFactory.provide(this.module);
        InterstitialConfig interstitialConfig = this.interstitialProvider.get();
        AdStore store = this.storeProvider.get();
        Manifest manifest = this.parentComponent.manifestModule.manifest;
        AdConfiguration unitConfiguration = AdConfigurationFactory.provide(this.module);
        String adUnitId = AdUnitIdFactory.provide(this.module);
        // AdUnitConfig pairs the module's configuration with the ad unit id read from the same
        // module.
        AdUnitConfig adUnitConfig = new AdUnitConfig(unitConfiguration, adUnitId);
        SessionComponents components = new SessionComponents(handlerData, configuration, interstitialConfig, store, manifest, adUnitConfig);
        Context appContext = this.parentComponent.contextProvider.get();
        BaseDataModule baseModule = this.dataModule;
        // requestInfo and requestHolder are read straight from dataModule fields, not through
        // requestProvider.
        RequestInfo requestInfo = baseModule.requestInfo;
        RequestHolder requestHolder = baseModule.requestHolder;
        // requestHolder has to be non-null here. The null check guards it before it reaches
        // SessionContext.
        Preconditions.checkNotNull(requestHolder, "Cannot return null from a non-@Nullable @Provides method");
        ViewState viewState = this.viewStateProvider.get();
        CallbackExecutor callbackExecutor = AdExecutors.CALLBACK;
        // The view state is bound to AdExecutors.CALLBACK. InstanceProvider then wraps that
        // binding, because PlacementDispatcher takes a provider rather than the binding itself.
        Binding presentBinding = new Binding<>(viewState, callbackExecutor);
        Preconditions.checkNotNull(presentBinding, "Cannot return null from a non-@Nullable @Provides method");
        InstanceProvider presentFactory = InstanceProvider.of(presentBinding);
        PlacementDispatcher placementDispatcher = new PlacementDispatcher(presentFactory);
        RewardTracker rewardTracker = this.rewardProvider.get();
        EventPublisher eventPublisher = this.parentComponent.eventPublisherProvider.get();
        AdClock clock = this.clockFactory.get();
        AdConfiguration sessionConfiguration = AdConfigurationFactory.provide(this.module);
        // Shared state comes from the parent component's services, not from this component's
        // graph.
        SharedState sharedState = this.parentComponent.services.sharedStateProvider.get();
        return new SessionContext(components, appContext, requestInfo, requestHolder,
                placementDispatcher,
                rewardTracker, eventPublisher, clock, sessionConfiguration, sharedState);
    }

    @Override
    public final RequestTimer getRequestTimer() {
        return this.requestTimer.get();
    }
}

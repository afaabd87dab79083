/*
 * Builds, in one constructor, every provider one ad component needs, taking shared bindings and
 * configuration from the AppComponent and its rootComponent and adding providers local to this
 * component. Each provider is made from providers assigned earlier, so the order of the
 * constructor is the order of dependencies. Groups of binding providers are merged by SetBuilder
 * into set providers, and each merged set feeds exactly one consumer factory, such as
 * AdLoaderProvider, OverlayProvider or AdRendererFactory. The last step, dispatchProvider, draws
 * on thirteen upstream providers. The overridden getters and createSnapshot/createReport only call
 * get on fields the constructor has already assigned.
 */
package ads.mediation.loader;

import android.view.View;

import ads.sdk.callback.ClientCallback;
import ads.sdk.client.ClientHandle;
import ads.sdk.client.overlay.OverlayListener;

import java.util.Set;

import org.json.JSONObject;

/**
 * Wires the providers of one ad component on top of the shared {@link AppComponent}.
 */
public final class ComponentGraph extends BaseComponent {
    /**
     * Source of the shared providers; its rootComponent supplies configuration such as
     * requestConfig, loaderConfig and sharedService, which several factories below read.
     */
    public final AppComponent appComponent;
    /**
     * Created once per graph and handed to the event, active-view and OMID binding providers, so
     * those three share one registry instance within this component.
     */
    public final ListenerRegistry listenerRegistry = new ListenerRegistry();
    /**
     * Caller-supplied module from which both executorProvider and contextProvider are built.
     */
    public final AppModule contextHolder;
    /**
     * Caller-supplied; read by viewProvider and by the two singleton-style providers that
     * contribute active-view listeners and tasks.
     */
    public final SetHolder viewFactory;
    /**
     * New for each graph; only JobFactory receives it.
     */
    public final ObserverList observerList;
    /**
     * New for each graph; only RouterFactory receives it.
     */
    public final SignalSet signalSet;
    /**
     * Used directly rather than through ProviderFactoryHelper.provider, and passed to ten of the
     * factories below, so most of the graph depends on it being assigned first.
     */
    public Provider<Executor2> executorProvider;
    /**
     * Declared as a raw Provider, so the compiler does not check its element type where it is
     * passed to AdSlotProvider and ActiveViewProvider.
     */
    public Provider handlerProvider;
    public Provider<Binding<Event>> eventBindingProvider;
    public Provider<MessageBus> settingsProvider;
    public Provider<JSONObject> jsonProvider;
    public Provider<Request> requestProvider;
    public Provider<Response> responseProvider;
    public Provider<ActiveViewTracker> payloadProvider;
    public Provider<ActiveView> sessionProvider;
    public Provider<Set<Binding<Event>>> eventSetProvider;
    /**
     * Merged set made from the two AppComponent event collections, eventBindingProvider and
     * eventSetProvider; eventSetProvider is only one of its contributions.
     */
    public Provider<Set<Binding<Event>>> eventSetProviderAll;
    public Provider<AdConfig> monitorProvider;
    public Provider<Context2> contextProvider;
    public Provider<View> viewProvider;
    public Provider<AdLoader> dispatcherProvider;
    public Provider<Binding<AppEventListener>> reporterBindingProvider;
    public Provider<Set<Binding<AppEventListener>>> reporterSetProvider;
    public Provider<AdOverlay> schedulerProvider;
    public Provider<Binding<Subscriber>> subscriberBindingProvider;
    public Provider<Set<Binding<Subscriber>>> subscriberSetProvider;
    public Provider<AdRenderer> cacheProvider;
    public Provider<Network> networkProvider;
    public Provider<Binding<AdErrorListener>> listenerBindingProvider;
    public Provider<Set<Binding<Filter>>> filterSetProvider;
    public Provider<AdsHandler> counterProvider;
    public Provider<Binding<AdErrorListener>> listenerBindingProvider2;
    public Provider<Binding<AdErrorListener>> listenerBindingProvider3;
    /**
     * One contributing collection of the ad-error set; listenerSetProvider2 holds the merged
     * result.
     */
    public Provider<Set<Binding<AdErrorListener>>> listenerSetProvider;
    /**
     * Merged ad-error listener set, the largest merge together with the active-view set.
     */
    public Provider<Set<Binding<AdErrorListener>>> listenerSetProvider2;
    public Provider<AdState> samplerProvider;
    public Provider<MessageSender> sessionProvider2;
    public Provider<Binding<AdListener>> callbackBindingProvider;
    public Provider<Set<Binding<AdListener>>> callbackSetProvider;
    public Provider<AdHandler> throttleProvider;
    public Provider<Binding<Logger2>> loggerBindingProvider;
    public Provider<Set<Binding<Logger2>>> loggerSetProvider;
    public Provider<Writer> writerProvider;
    public Provider<Session> sessionFactoryProvider;
    /**
     * Collection built from viewFactory and sessionFactoryProvider; it is one contribution to
     * handlerSetProvider2, not the merged set.
     */
    public Provider<Set<Binding<ActiveViewListener>>> listenerSetProvider3;
    public Provider<Binding<ActiveViewListener>> handlerBindingProvider;
    public Provider<Binding<ActiveViewListener>> handlerBindingProvider2;
    public Provider<Set<Binding<ActiveViewListener>>> handlerSetProvider2;
    public Provider<AutoClicker> queueProvider;
    public Provider<AdView> clockProvider;
    public Provider<Binding<OverlayListener>> tokenBindingProvider;
    public Provider<Set<Binding<OverlayListener>>> tokenSetProvider;
    public Provider<PurchaseHandler> trackerProvider;
    public Provider<Set<Binding<ClientCallback>>> tokenSetProvider2;
    public Provider<Parser> parserProvider;
    public Provider<Binding<CookieListener>> sinkBindingProvider;
    public Provider<Set<Binding<CookieListener>>> sinkSetProvider;
    public Provider<CookieManager> loaderProvider;
    public Provider<Set<Binding<AdMetadataListener>>> observerSetProvider;
    public Provider<AdMetadata> pipelineProvider;
    public Provider<Binding<Decoder>> decoderBindingProvider;
    public Provider<Set<Binding<Decoder>>> decoderSetProvider;
    public Provider<Validator> validatorProvider;
    /**
     * Contribution from viewFactory and sessionFactoryProvider; taskSetProvider3 is the merged
     * task set.
     */
    public Provider<Set<Binding<Task>>> taskSetProvider;
    public Provider<Set<Binding<Task>>> taskSetProvider2;
    public Provider<Set<Binding<Task>>> taskSetProvider3;
    public Provider<Scope> scopeProvider;
    public Provider<Router> routerProvider;
    public Provider<ClientHandle> jobProvider;
    public Provider<Set<Binding<Job>>> jobSetProvider;
    public Provider<Worker> workerProvider;
    public Provider<Dispatch> dispatchProvider;

    /**
     * Each factory receives whatever a field holds at the moment of the call, so a line moved
     * above the assignment of a provider it reads would pass null instead of that provider.
     */
    public ComponentGraph(AppComponent appComponent, AppModule contextHolder, SetHolder viewFactory, ComponentArgs args) {
        super();
        this.appComponent = appComponent;
        this.contextHolder = contextHolder;
        this.viewFactory = viewFactory;
        this.observerList = new ObserverList();
        this.signalSet = new SignalSet();
        // ContextModule here and NetworkModule below wrap the same contextHolder and are stored
        // directly, without ProviderFactoryHelper.provider.
        this.executorProvider = new ContextModule(contextHolder);
        // Combines the app context, the executor and the root adSlotDependencies; the result backs
        // both the event binding and the active-view binding built on listenerRegistry.
        this.handlerProvider = ProviderFactoryHelper.provider(new AdSlotFactory(this.appComponent.appContextProvider, this.executorProvider, this.appComponent.rootComponent.adSlotDependencies));
        this.eventBindingProvider = ProviderFactoryHelper.provider(new AdSlotProvider(this.listenerRegistry, this.handlerProvider));
        this.settingsProvider = ProviderFactoryHelper.provider(new MessageBusFactory(this.appComponent.rootComponent.messageBusSource));
        this.jsonProvider = ProviderFactoryHelper.provider(new JsonProvider(this.executorProvider));
        this.requestProvider = ProviderFactoryHelper.provider(new RequestFactory(this.executorProvider, this.appComponent.rootComponent.requestConfig, this.jsonProvider, Codecs.INSTANCE));
        this.responseProvider = ProviderFactoryHelper.provider(new ResponseFactory(this.appComponent.contextProvider, this.requestProvider));
        this.payloadProvider = ProviderFactoryHelper.provider(new ActiveViewTrackerFactory(this.requestProvider, this.settingsProvider, Markers.INSTANCE));
        this.sessionProvider = ProviderFactoryHelper.provider(ActiveViewFactory.create(this.settingsProvider, this.responseProvider, this.appComponent.rootComponent.sharedService, this.payloadProvider, this.appComponent.rootComponent.activeViewConfig));
        // eventSetProvider, listenerSetProvider and taskSetProvider2 are built the same way, from
        // sessionProvider, Sentinels.INSTANCE and jsonProvider, so all three depend on the
        // ActiveView chain above.
        this.eventSetProvider = ProviderFactoryHelper.provider(new EventSetFactory(this.sessionProvider, Sentinels.INSTANCE, this.jsonProvider));
        // builder sizes: single-binding providers, then set providers
        SetProviderBuilder eventBindingsBuilder = SetBuilder.builder(1, 3);
        // The sizes (1, 3) match the calls below: one single binding, eventBindingProvider, and
        // three collections, the two AppComponent sets plus eventSetProvider.
        eventBindingsBuilder.collectionProviders.add(this.appComponent.firstEventBindings);
        eventBindingsBuilder.collectionProviders.add(this.appComponent.secondEventBindings);
        eventBindingsBuilder.individualProviders.add(this.eventBindingProvider);
        eventBindingsBuilder.collectionProviders.add(this.eventSetProvider);
        // The assignment stores the built provider in its typed field, and the same object, cast
        // to SetBuilder, goes to AdLoaderProvider; the cast throws ClassCastException if build()
        // returns another type. Every merged set below follows this pattern.
        SetBuilder eventBindings = (SetBuilder) (this.eventSetProviderAll = eventBindingsBuilder.build());
        this.monitorProvider = ProviderFactoryHelper.provider(new AdLoaderProvider(eventBindings));
        this.contextProvider = new NetworkModule(contextHolder);
        this.viewProvider = new ReceiverFactory(viewFactory);
        // dispatcherProvider is reused by four wrappers, the reporter, subscriber, ad-failure and
        // active-view listener bindings, each adapting it to a different listener type.
        this.dispatcherProvider = ProviderFactoryHelper.provider(AdLoaderFactory.create(this.appComponent.contextProvider, this.contextProvider, this.executorProvider, this.appComponent.transportProvider, this.viewProvider, this.appComponent.rootComponent.loaderConfig));
        // Stored directly, like the other ProviderWrapper, DelegatingProvider and ListenerWrapper
        // bindings on dispatcherProvider.
        this.reporterBindingProvider = new ProviderWrapper(this.dispatcherProvider, Sentinels.INSTANCE);
        // (2, 2): the AppComponent single binding and reporterBindingProvider as individuals, the
        // two AppComponent collections as sets.
        SetProviderBuilder appEventListenerBindingsBuilder = SetBuilder.builder(2, 2);
        appEventListenerBindingsBuilder.individualProviders.add(this.appComponent.appEventListenerBinding);
        appEventListenerBindingsBuilder.collectionProviders.add(this.appComponent.firstAppEventListenerBindings);
        appEventListenerBindingsBuilder.collectionProviders.add(this.appComponent.secondAppEventListenerBindings);
        appEventListenerBindingsBuilder.individualProviders.add(this.reporterBindingProvider);
        SetBuilder appEventListenerBindings = (SetBuilder) (this.reporterSetProvider = appEventListenerBindingsBuilder.build());
        this.schedulerProvider = ProviderFactoryHelper.provider(new OverlayProvider(appEventListenerBindings));
        this.subscriberBindingProvider = new DelegatingProvider(this.dispatcherProvider, Sentinels.INSTANCE);
        // (3, 2): two AppComponent single bindings plus subscriberBindingProvider, and two
        // AppComponent collections.
        SetProviderBuilder subscriberBindingsBuilder = SetBuilder.builder(3, 2);
        subscriberBindingsBuilder.individualProviders.add(this.appComponent.firstSubscriberBinding);
        subscriberBindingsBuilder.individualProviders.add(this.appComponent.secondSubscriberBinding);
        subscriberBindingsBuilder.collectionProviders.add(this.appComponent.firstSubscriberBindings);
        subscriberBindingsBuilder.collectionProviders.add(this.appComponent.secondSubscriberBindings);
        subscriberBindingsBuilder.individualProviders.add(this.subscriberBindingProvider);
        SetBuilder subscriberBindings = (SetBuilder) (this.subscriberSetProvider = subscriberBindingsBuilder.build());
        this.cacheProvider = ProviderFactoryHelper.provider(new AdRendererFactory(subscriberBindings));
        // networkProvider later feeds three binding providers, the ad-error, cookie and playback
        // bindings, so the WebView configuration reaches all three merged sets.
        this.networkProvider = ProviderFactoryHelper.provider(WebViewModule.create(this.appComponent.contextProvider, this.appComponent.rootComponent.webViewConfig, this.appComponent.rootComponent.webViewSettings, this.contextProvider, this.executorProvider));
        this.listenerBindingProvider = ProviderFactoryHelper.provider(new AdErrorListenerProvider(this.networkProvider, Sentinels.INSTANCE));
        // (0, 1): the filter set has no local binding and consists only of the AppComponent
        // collection.
        SetProviderBuilder filterBindingsBuilder = SetBuilder.builder(0, 1);
        filterBindingsBuilder.collectionProviders.add(this.appComponent.filterBindings);
        SetBuilder filterBindings = (SetBuilder) (this.filterSetProvider = filterBindingsBuilder.build());
        // counterProvider feeds both listenerBindingProvider2 and loggerBindingProvider, so the
        // ad-error and logger sets draw on the same AdsHandler provider.
        this.counterProvider = ProviderFactoryHelper.provider(new AdsHandlerProvider(filterBindings, this.executorProvider));
        this.listenerBindingProvider2 = new AdErrorProvider(this.counterProvider, Sentinels.INSTANCE);
        this.listenerBindingProvider3 = new AdFailureProvider(this.dispatcherProvider, Sentinels.INSTANCE);
        this.listenerSetProvider = ProviderFactoryHelper.provider(new AdErrorSetProvider(this.sessionProvider, Sentinels.INSTANCE, this.jsonProvider));
        // (5, 3): five individuals, two from AppComponent plus the WebView, counter and dispatcher
        // bindings, and three collections, two from AppComponent plus listenerSetProvider.
        SetProviderBuilder adErrorListenerBindingsBuilder = SetBuilder.builder(5, 3);
        adErrorListenerBindingsBuilder.individualProviders.add(this.appComponent.firstAdErrorListenerBinding);
        adErrorListenerBindingsBuilder.individualProviders.add(this.appComponent.secondAdErrorListenerBinding);
        adErrorListenerBindingsBuilder.collectionProviders.add(this.appComponent.firstAdErrorListenerBindings);
        adErrorListenerBindingsBuilder.collectionProviders.add(this.appComponent.secondAdErrorListenerBindings);
        adErrorListenerBindingsBuilder.individualProviders.add(this.listenerBindingProvider);
        adErrorListenerBindingsBuilder.individualProviders.add(this.listenerBindingProvider2);
        adErrorListenerBindingsBuilder.individualProviders.add(this.listenerBindingProvider3);
        adErrorListenerBindingsBuilder.collectionProviders.add(this.listenerSetProvider);
        SetBuilder adErrorListenerBindings = (SetBuilder) (this.listenerSetProvider2 = adErrorListenerBindingsBuilder.build());
        // samplerProvider is what getSampler returns, and SessionFactory also reads it, so the
        // ad-error set must be complete before the session factory is built.
        this.samplerProvider = ProviderFactoryHelper.provider(new AdStateProvider(adErrorListenerBindings));
        this.sessionProvider2 = ProviderFactoryHelper.provider(new MessageSenderFactory(this.executorProvider, this.appComponent.transportProvider));
        // Stored directly, adapting the MessageSender provider into an AdListener binding.
        this.callbackBindingProvider = new AdListenerProvider(this.sessionProvider2, Sentinels.INSTANCE);
        SetProviderBuilder adListenerBindingsBuilder = SetBuilder.builder(1, 1);
        adListenerBindingsBuilder.collectionProviders.add(this.appComponent.adListenerBindings);
        adListenerBindingsBuilder.individualProviders.add(this.callbackBindingProvider);
        SetBuilder adListenerBindings = (SetBuilder) (this.callbackSetProvider = adListenerBindingsBuilder.build());
        this.throttleProvider = ProviderFactoryHelper.provider(new AdHandlerProvider(adListenerBindings));
        this.loggerBindingProvider = new LoggerProvider(this.counterProvider, Sentinels.INSTANCE);
        // (1, 1): the AppComponent logger collection plus the local counter-backed logger binding.
        SetProviderBuilder loggerBindingsBuilder = SetBuilder.builder(1, 1);
        loggerBindingsBuilder.collectionProviders.add(this.appComponent.loggerBindings);
        loggerBindingsBuilder.individualProviders.add(this.loggerBindingProvider);
        SetBuilder loggerBindings = (SetBuilder) (this.loggerSetProvider = loggerBindingsBuilder.build());
        this.writerProvider = ProviderFactoryHelper.provider(new WriterFactory(loggerBindings));
        // Needs samplerProvider and writerProvider, so the ad-error and logger merges above must
        // already exist; its result then feeds listenerSetProvider3 and taskSetProvider.
        this.sessionFactoryProvider = ProviderFactoryHelper.provider(new SessionFactory(this.executorProvider, this.samplerProvider, this.writerProvider));
        this.listenerSetProvider3 = new SingletonSetProvider(viewFactory, this.sessionFactoryProvider);
        this.handlerBindingProvider = ProviderFactoryHelper.provider(new ActiveViewProvider(this.listenerRegistry, this.handlerProvider));
        this.handlerBindingProvider2 = new ListenerWrapper(this.dispatcherProvider, Sentinels.INSTANCE);
        // (6, 4): six individuals, four from AppComponent plus handlerBindingProvider and
        // handlerBindingProvider2, and four collections, three from AppComponent plus
        // listenerSetProvider3.
        SetProviderBuilder activeViewListenerBindingsBuilder = SetBuilder.builder(6, 4);
        activeViewListenerBindingsBuilder.individualProviders.add(this.appComponent.firstActiveViewListenerBinding);
        activeViewListenerBindingsBuilder.individualProviders.add(this.appComponent.secondActiveViewListenerBinding);
        activeViewListenerBindingsBuilder.individualProviders.add(this.appComponent.thirdActiveViewListenerBinding);
        activeViewListenerBindingsBuilder.collectionProviders.add(this.appComponent.firstActiveViewListenerBindings);
        activeViewListenerBindingsBuilder.collectionProviders.add(this.appComponent.secondActiveViewListenerBindings);
        activeViewListenerBindingsBuilder.collectionProviders.add(this.appComponent.thirdActiveViewListenerBindings);
        activeViewListenerBindingsBuilder.individualProviders.add(this.appComponent.fourthActiveViewListenerBinding);
        activeViewListenerBindingsBuilder.collectionProviders.add(this.listenerSetProvider3);
        activeViewListenerBindingsBuilder.individualProviders.add(this.handlerBindingProvider);
        activeViewListenerBindingsBuilder.individualProviders.add(this.handlerBindingProvider2);
        SetBuilder activeViewListenerBindings = (SetBuilder) (this.handlerSetProvider2 = activeViewListenerBindingsBuilder.build());
        this.queueProvider = ProviderFactoryHelper.provider(new AutoClickProvider(activeViewListenerBindings));
        // clockProvider is built on schedulerProvider, the overlay provider made from the
        // app-event listener set, and OmidProvider then pairs it with the shared listenerRegistry.
        this.clockProvider = ProviderFactoryHelper.provider(new AdViewProvider(this.schedulerProvider));
        this.tokenBindingProvider = new OmidProvider(this.listenerRegistry, this.clockProvider);
        SetProviderBuilder overlayListenerBindingsBuilder = SetBuilder.builder(1, 1);
        overlayListenerBindingsBuilder.collectionProviders.add(this.appComponent.overlayListenerBindings);
        overlayListenerBindingsBuilder.individualProviders.add(this.tokenBindingProvider);
        SetBuilder overlayListenerBindings = (SetBuilder) (this.tokenSetProvider = overlayListenerBindingsBuilder.build());
        this.trackerProvider = ProviderFactoryHelper.provider(new PurchaseProvider(overlayListenerBindings));
        // (0, 1): client callbacks come only from the AppComponent collection.
        SetProviderBuilder clientCallbackBindingsBuilder = SetBuilder.builder(0, 1);
        clientCallbackBindingsBuilder.collectionProviders.add(this.appComponent.clientCallbackBindings);
        SetBuilder clientCallbackBindings = (SetBuilder) (this.tokenSetProvider2 = clientCallbackBindingsBuilder.build());
        this.parserProvider = ProviderFactoryHelper.provider(new RewardProvider(clientCallbackBindings));
        this.sinkBindingProvider = ProviderFactoryHelper.provider(new CookieProvider(this.networkProvider, Sentinels.INSTANCE));
        // (1, 0): the cookie set has no AppComponent contribution, only the local WebView-backed
        // cookie binding.
        SetProviderBuilder cookieListenerBindingsBuilder = SetBuilder.builder(1, 0);
        cookieListenerBindingsBuilder.individualProviders.add(this.sinkBindingProvider);
        SetBuilder cookieListenerBindings = (SetBuilder) (this.sinkSetProvider = cookieListenerBindingsBuilder.build());
        this.loaderProvider = ProviderFactoryHelper.provider(new CookieManagerProvider(cookieListenerBindings));
        SetProviderBuilder adMetadataListenerBindingsBuilder = SetBuilder.builder(0, 1);
        adMetadataListenerBindingsBuilder.collectionProviders.add(this.appComponent.adMetadataListenerBindings);
        SetBuilder adMetadataListenerBindings = (SetBuilder) (this.observerSetProvider = adMetadataListenerBindingsBuilder.build());
        // Stored directly, without ProviderFactoryHelper.provider, and passed with the decoder set
        // into VideoControllerProvider.
        this.pipelineProvider = new AdMetadataHolder(adMetadataListenerBindings);
        this.decoderBindingProvider = ProviderFactoryHelper.provider(new PlaybackProvider(this.networkProvider, Sentinels.INSTANCE));
        // (1, 0): only the local playback binding, which also depends on networkProvider.
        SetProviderBuilder decoderBindingsBuilder = SetBuilder.builder(1, 0);
        decoderBindingsBuilder.individualProviders.add(this.decoderBindingProvider);
        SetBuilder decoderBindings = (SetBuilder) (this.decoderSetProvider = decoderBindingsBuilder.build());
        this.validatorProvider = ProviderFactoryHelper.provider(new VideoControllerProvider(this.pipelineProvider, decoderBindings, Sentinels.INSTANCE));
        this.taskSetProvider = new TaskSetFactory(viewFactory, this.sessionFactoryProvider);
        this.taskSetProvider2 = ProviderFactoryHelper.provider(new TaskProvider(this.sessionProvider, Sentinels.INSTANCE, this.jsonProvider));
        // (0, 3): three collections, the AppComponent tasks, the viewFactory/sessionFactory
        // contribution and the ActiveView-based contribution.
        SetProviderBuilder taskBindingsBuilder = SetBuilder.builder(0, 3);
        taskBindingsBuilder.collectionProviders.add(this.appComponent.taskBindings);
        taskBindingsBuilder.collectionProviders.add(this.taskSetProvider);
        taskBindingsBuilder.collectionProviders.add(this.taskSetProvider2);
        SetBuilder taskBindings = (SetBuilder) (this.taskSetProvider3 = taskBindingsBuilder.build());
        this.scopeProvider = ProviderFactoryHelper.provider(new ScopeFactory(this.appComponent.appContextProvider, taskBindings, this.executorProvider));
        // Receives this graph's signalSet and the same requestConfig used by requestProvider;
        // jobProvider and dispatchProvider both read the resulting routerProvider.
        this.routerProvider = ProviderFactoryHelper.provider(RouterFactory.create(this.signalSet, this.appComponent.appContextProvider, this.appComponent.rootComponent.requestConfig, this.executorProvider, this.appComponent.rootComponent.routerConfig));
        this.jobProvider = ProviderFactoryHelper.provider(new JobFactory(this.observerList, this.appComponent.appContextProvider, this.routerProvider));
        // (0, 1): jobs come only from the AppComponent collection.
        SetProviderBuilder jobBindingsBuilder = SetBuilder.builder(0, 1);
        jobBindingsBuilder.collectionProviders.add(this.appComponent.jobBindings);
        SetBuilder jobBindings = (SetBuilder) (this.jobSetProvider = jobBindingsBuilder.build());
        this.workerProvider = ProviderFactoryHelper.provider(new WorkerFactory(jobBindings));
        // Must stay last because it reads thirteen providers, from cacheProvider to
        // workerProvider, several of which are only assigned in the lines just above.
        this.dispatchProvider = ProviderFactoryHelper.provider(DispatchFactory.create(this.cacheProvider, this.schedulerProvider, this.appComponent.dispatchConfigProvider, this.trackerProvider, this.appComponent.adSettingsProvider, this.appComponent.rootComponent.sharedService, this.scopeProvider, this.sessionProvider, this.jobProvider, this.monitorProvider, this.routerProvider, this.appComponent.rootComponent.loaderConfig, this.workerProvider));
    }

    /**
     * Returns whatever AdLoaderProvider yields over the merged event set built from
     * eventBindingsBuilder.
     */
    @Override
    public final AdConfig getMonitor() {
        return monitorProvider.get();
    }

    /**
     * Returns what AdStateProvider yields over the merged ad-error listener set.
     */
    @Override
    public final AdState getSampler() {
        return samplerProvider.get();
    }

    /**
     * Calls get on nine providers, evaluated left to right; adSettingsProvider is the one taken
     * from AppComponent, the other eight are local.
     */
    @Override
    public final Snapshot createSnapshot() {
        return new Snapshot(cacheProvider.get(), samplerProvider.get(), schedulerProvider.get(), queueProvider.get(), appComponent.adSettingsProvider.get(), trackerProvider.get(), parserProvider.get(), loaderProvider.get(), validatorProvider.get());
    }

    /**
     * Takes the same nine values in the same order as createSnapshot, so Report and Snapshot are
     * built from identical inputs.
     */
    @Override
    public final Report createReport() {
        return new Report(cacheProvider.get(), samplerProvider.get(), schedulerProvider.get(), queueProvider.get(), appComponent.adSettingsProvider.get(), trackerProvider.get(), parserProvider.get(), loaderProvider.get(), validatorProvider.get());
    }
}

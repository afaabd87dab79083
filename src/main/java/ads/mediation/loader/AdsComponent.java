/*
 * Wires the object graph for one ad. The constructor turns the parent AppComponent, the
 * FrameworkModule and the AdModule into a chain of Source objects, and each factory is handed the
 * sources it reads from. For each event kind (impression, load, click, lifecycle, video, reward,
 * overlay, app event, close, open, leave, display, touch, unload) the parent's listeners and
 * internal adapters are merged into a SetSource, which feeds that kind's emitter factory. The
 * public methods call get() on these sources to build Snapshot, Report and AdViewController
 * objects, and buildHandlers assembles the display listener set inline. A factory receives a
 * field's current value when it is constructed, so the order of assignments in the constructor is
 * binding: reading a field before it is set would pass null.
 */
package ads.mediation.loader;

import android.content.Context;
import android.view.View;

import java.util.Collections;
import java.util.Set;

import org.json.JSONObject;

import ads.mediation.loader.AppEventListener;
import ads.client.internal.MeasurementClient;
import ads.client.internal.overlay.OverlayListener;

/**
 * Every Source field is assigned once, in the constructor. The methods below only call get() on
 * them.
 */
public final class AdsComponent extends AdsComponentBase {
    public final AppComponent parentComponent;
    /**
     * Initialised with the field, so it exists before the constructor body runs. It is passed only
     * to the scope-based impression, display and overlay factories.
     */
    public final ScopeModule lazyScope = new ScopeModule();
    /**
     * Read only by CacheImpressionFactory, which pairs it with cacheEntrySource.
     */
    public final CacheBinderModule cacheBinder = new CacheBinderModule();
    /**
     * Supplies per-ad values that createViewController and buildHandlers read directly (metadata,
     * adView, requestInfo, adSettings, provideDisplayEmitter), and is passed to many factories.
     */
    public final AdModule module;
    /**
     * Backs the Executor2, AdUnitInfo and ad unit id sources. createViewController also calls
     * those factories' static provide methods on it directly.
     */
    public final FrameworkModule frameworkModule;
    /**
     * Passed only to MeasurementClientFactory.
     */
    public final BundleModule bundleFactory;
    /**
     * Passed only to MeasurementSessionFactory.
     */
    public final ListenerModule listenerFactory;
    public Source<Executor2> executor2Source;
    /**
     * Raw-typed. Only the scope impression and scope display factories consume it.
     */
    public Source scopedObjectSource;
    public Source<ListenerBinding<ImpressionListener>> scopeImpressionSource;
    public Source<AdClient> adClientSource;
    public Source<JSONObject> jsonConfigSource;
    public Source<ActiveViewTracker> activeViewTrackerSource;
    public Source<ActiveViewMonitor> activeViewMonitorSource;
    public Source<ActiveViewClient> activeViewClientSource;
    public Source<ActiveViewController> activeViewControllerSource;
    public Source<Set<ListenerBinding<ImpressionListener>>> activeViewImpressionSetSource;
    public Source<RequestInfo> requestInfoSource;
    public Source<CacheEntry> cacheEntrySource;
    public Source<ListenerBinding<ImpressionListener>> cacheImpressionSource;
    public Source<Set<ListenerBinding<ImpressionListener>>> impressionListenerSetSource;
    public Source<ImpressionEmitter> impressionEmitterSource;
    public Source<AdUnitInfo> adUnitInfoSource;
    public Source<View> adViewSource;
    public Source<AdLoader> adLoaderSource;
    public Source<ListenerBinding<AdLoadListener>> adLoaderLoadSource;
    public Source<Set<ListenerBinding<AdLoadListener>>> loadListenerSetSource;
    public Source<AdLoadEmitter> loadEmitterSource;
    public Source<ListenerBinding<AdClickListener>> adLoaderClickSource;
    public Source<Set<ListenerBinding<AdClickListener>>> clickListenerSetSource;
    public Source<AdClickEmitter> clickEmitterSource;
    public Source<Policy> policySource;
    public Source<ListenerBinding<AdLifecycleListener>> policyLifecycleSource;
    public Source<RenderingController> renderingControllerSource;
    public Source<ListenerBinding<AdLifecycleListener>> renderingLifecycleSource;
    public Source<Set<ListenerBinding<AdMetadataListener>>> metadataListenerSetSource;
    public Source<AdMetadataEmitter> metadataEmitterSource;
    public Source<ListenerBinding<AdLifecycleListener>> metadataLifecycleSource;
    public Source<ListenerBinding<AdLifecycleListener>> adLoaderLifecycleSource;
    public Source<Set<ListenerBinding<AdLifecycleListener>>> activeViewLifecycleSetSource;
    public Source<Set<ListenerBinding<AdLifecycleListener>>> lifecycleListenerSetSource;
    public Source<AdLifecycleEmitter> lifecycleEmitterSource;
    public Source<VideoTracker> videoTrackerSource;
    public Source<ListenerBinding<VideoListener>> videoTrackerListenerSource;
    public Source<Set<ListenerBinding<VideoListener>>> videoListenerSetSource;
    public Source<VideoEmitter> videoEmitterSource;
    public Source<ListenerBinding<RewardListener>> metadataRewardSource;
    public Source<Set<ListenerBinding<RewardListener>>> rewardListenerSetSource;
    public Source<RewardEmitter> rewardEmitterSource;
    public Source<Session> sessionSource;
    public Source<ListenerBinding<DisplayListener>> scopeDisplaySource;
    public Source<LoadStateTracker> loadStateTrackerSource;
    public Source<ListenerBinding<OverlayListener>> scopeOverlaySource;
    public Source<Set<ListenerBinding<OverlayListener>>> overlayListenerSetSource;
    public Source<OverlayEmitter> overlayEmitterSource;
    public Source<Set<ListenerBinding<AppEventListener>>> appEventListenerSetSource;
    public Source<AppEventEmitter> appEventEmitterSource;
    public Source<ListenerBinding<CloseListener>> renderingCloseSource;
    public Source<Set<ListenerBinding<CloseListener>>> closeListenerSetSource;
    public Source<CloseEmitter> closeEmitterSource;
    public Source<Set<ListenerBinding<OpenListener>>> openListenerSetSource;
    public Source<OpenEmitter> openEmitterSource;
    public Source<ListenerBinding<LeaveListener>> renderingLeaveSource;
    public Source<Set<ListenerBinding<LeaveListener>>> leaveListenerSetSource;
    public Source<LeaveEmitter> leaveEmitterSource;
    public Source<Set<ListenerBinding<DisplayListener>>> sessionDisplaySetSource;
    public Source<ListenerBinding<DisplayListener>> policyDisplaySource;
    public Source<ListenerBinding<DisplayListener>> contextDisplaySource;
    public Source<ListenerBinding<DisplayListener>> adLoaderDisplaySource;
    public Source<Set<ListenerBinding<DisplayListener>>> displayListenerSetSource;
    public Source<DisplayEmitter> displayEmitterSource;
    public Source<String> adUnitIdSource;
    public Source<AdSize> adSizeSource;
    public Source<Session2> session2Source;
    public Source<Metadata> metadataSource;
    public Source<AdSettings> adSettingsSource;
    public Source<ViewRenderer> viewRendererSource;
    /**
     * Raw-typed. Only AdViewControllerFactory reads it, and it in turn takes viewRendererSource
     * before that source has a delegate.
     */
    public Source defaultViewControllerSource;
    public Source<AdViewController> viewControllerSource;
    public Source<Set<ListenerBinding<TouchListener>>> sessionTouchSetSource;
    public Source<ScreenInfo> screenInfoSource;
    public Source<ScreenTracker> screenTrackerSource;
    public Source<ListenerBinding<TouchListener>> screenTouchSource;
    public Source<Set<ListenerBinding<TouchListener>>> activeViewTouchSetSource;
    public Source<Set<ListenerBinding<TouchListener>>> touchListenerSetSource;
    public Source<TouchEmitter> touchEmitterSource;
    public Source<MeasurementSession> measurementSessionSource;
    public Source<MeasurementClient> measurementClientSource;
    public Source<ListenerBinding<UnloadListener>> unloadBindingSource;
    public Source<Set<ListenerBinding<UnloadListener>>> unloadListenerSetSource;
    public Source<UnloadEmitter> unloadEmitterSource;
    public Source<AdPresenter> adPresenterSource;

    /**
     * The constructor calls no get(), so it only links sources and creates no ad object. Each
     * block ends by building a listener set and wrapping it in an emitter factory. A source has to
     * be assigned before any later factory that names it.
     */
    public AdsComponent(AppComponent parentComponent, FrameworkModule frameworkModule, AdModule module, ComponentKey componentKey) {
        this.parentComponent = parentComponent;
        this.module = module;
        this.frameworkModule = frameworkModule;
        this.bundleFactory = new BundleModule();
        this.listenerFactory = new ListenerModule();
        SetSourceBuilder builder;

        // Left without SingletonSource.wrap, like the other factories that read straight from a
        // module (request info, cache entry, ad unit info, ad view, ad unit id). Most shared
        // services below are wrapped.
        this.executor2Source = new Executor2Factory(frameworkModule);
        // Needs executor2Source from the previous line.
        this.scopedObjectSource = SingletonSource.wrap(new ScopedObjectFactory(this.parentComponent.applicationContext, this.executor2Source, this.parentComponent.commonComponent.scheduler));
        this.scopeImpressionSource = SingletonSource.wrap(new ScopeImpressionFactory(this.lazyScope, this.scopedObjectSource));
        this.adClientSource = SingletonSource.wrap(new AdClientFactory(this.parentComponent.commonComponent.clientConfig));
        this.jsonConfigSource = SingletonSource.wrap(new JsonConfigFactory(this.executor2Source));
        this.activeViewTrackerSource = SingletonSource.wrap(new ActiveViewTrackerFactory(this.executor2Source, this.parentComponent.commonComponent.config, this.jsonConfigSource, TrackerSettingsHolder.INSTANCE));
        this.activeViewMonitorSource = SingletonSource.wrap(new ActiveViewMonitorFactory(this.parentComponent.context, this.activeViewTrackerSource));
        this.activeViewClientSource = SingletonSource.wrap(new ActiveViewClientFactory(this.activeViewTrackerSource, this.adClientSource, (Source) ClockHolder.INSTANCE));
        // The active-view controller feeds the impression, lifecycle and touch set sources and the
        // presenter. It must exist before any of them.
        this.activeViewControllerSource = SingletonSource.wrap(ActiveViewControllerFactory.create(this.adClientSource, this.activeViewMonitorSource, this.parentComponent.commonComponent.executor, this.activeViewClientSource, this.parentComponent.commonComponent.activeViewSettings));
        // Yields a whole set of bindings, so it is added to the impression builder as a collection
        // source, not as an individual one.
        this.activeViewImpressionSetSource = SingletonSource.wrap(new ActiveViewImpressionSetFactory(this.activeViewControllerSource, (Source) DirectExecutorHolder.INSTANCE, this.jsonConfigSource));
        // The request info read from module also reaches the cache entry, the policy and the
        // default view controller.
        this.requestInfoSource = new RequestInfoFactory(module);
        this.cacheEntrySource = new CacheEntryFactory(this.requestInfoSource);
        this.cacheImpressionSource = new CacheImpressionFactory(this.cacheBinder, this.cacheEntrySource);

        // In every builder here, the first argument equals the number of individualSources added
        // and the second the number of collectionSources. Here that is 2 (scope, cache) and 3 (two
        // parent sets plus the active-view set). Adding a contributor means keeping the matching
        // count in step.
        builder = SetSource.builder(2, 3);
        builder.collectionSources.add(this.parentComponent.impressionListeners);
        builder.collectionSources.add(this.parentComponent.extraImpressionListeners);
        builder.individualSources.add(this.scopeImpressionSource);
        builder.collectionSources.add(this.activeViewImpressionSetSource);
        builder.individualSources.add(this.cacheImpressionSource);
        // The result of build() is stored in the field and also kept as a SetSource local, and the
        // emitter factory is given the local.
        SetSource impressionSet = (SetSource) (this.impressionListenerSetSource = builder.build());
        this.impressionEmitterSource = SingletonSource.wrap(new ImpressionEmitterFactory(impressionSet));

        this.adUnitInfoSource = new AdUnitInfoFactory(frameworkModule);
        this.adViewSource = new AdViewFactory(module);
        // The ad loader is adapted below into load, click, lifecycle and display bindings, and
        // buildHandlers binds it again.
        this.adLoaderSource = SingletonSource.wrap(AdLoaderFactory.create(this.parentComponent.context, this.adUnitInfoSource, this.executor2Source, this.parentComponent.requestTracker, this.adViewSource, this.parentComponent.commonComponent.diagnostics));
        // The adapters that take DirectExecutorHolder.INSTANCE pass it through a raw Source cast
        // so that it fits the typed constructor parameter.
        this.adLoaderLoadSource = new AdLoaderLoadFactory(this.adLoaderSource, (Source) DirectExecutorHolder.INSTANCE);

        // 2 individual sources (the parent's load listener and the ad loader adapter) and 2 parent
        // collections.
        builder = SetSource.builder(2, 2);
        builder.individualSources.add(this.parentComponent.loadListener);
        builder.collectionSources.add(this.parentComponent.loadListeners);
        builder.collectionSources.add(this.parentComponent.extraLoadListeners);
        builder.individualSources.add(this.adLoaderLoadSource);
        SetSource loadSet = (SetSource) (this.loadListenerSetSource = builder.build());
        this.loadEmitterSource = SingletonSource.wrap(new AdLoadEmitterFactory(loadSet));

        this.adLoaderClickSource = new AdLoaderClickFactory(this.adLoaderSource, (Source) DirectExecutorHolder.INSTANCE);

        // 3 individual sources (two parent click listeners and the ad loader adapter) and 2 parent
        // collections.
        builder = SetSource.builder(3, 2);
        builder.individualSources.add(this.parentComponent.clickListener);
        builder.individualSources.add(this.parentComponent.extraClickListener);
        builder.collectionSources.add(this.parentComponent.clickListeners);
        builder.collectionSources.add(this.parentComponent.extraClickListeners);
        builder.individualSources.add(this.adLoaderClickSource);
        SetSource clickSet = (SetSource) (this.clickListenerSetSource = builder.build());
        this.clickEmitterSource = SingletonSource.wrap(new AdClickEmitterFactory(clickSet));

        // The policy reads requestInfoSource and later feeds the lifecycle set, the display set
        // and buildHandlers.
        this.policySource = SingletonSource.wrap(new PolicyFactory(this.parentComponent.context, this.requestInfoSource, this.executor2Source, this.parentComponent.commonComponent.config));
        this.policyLifecycleSource = new PolicyLifecycleFactory(module, this.policySource);
        // The rendering controller is the only contributor to the close and leave sets, and it
        // also joins the lifecycle set.
        this.renderingControllerSource = SingletonSource.wrap(RenderingControllerFactory.create(this.parentComponent.context, this.parentComponent.commonComponent.renderingOptions, this.parentComponent.commonComponent.renderingSettings, this.adUnitInfoSource, this.executor2Source));
        this.renderingLifecycleSource = SingletonSource.wrap(new RenderingLifecycleFactory(this.renderingControllerSource, (Source) DirectExecutorHolder.INSTANCE));

        builder = SetSource.builder(0, 1);
        builder.collectionSources.add(this.parentComponent.metadataListeners);
        SetSource metadataSet = (SetSource) (this.metadataListenerSetSource = builder.build());
        // The metadata emitter must precede the metadata lifecycle and reward adapters, which both
        // read metadataEmitterSource.
        this.metadataEmitterSource = SingletonSource.wrap(new AdMetadataEmitterFactory(metadataSet, this.executor2Source));

        this.metadataLifecycleSource = new MetadataLifecycleFactory(this.metadataEmitterSource, (Source) DirectExecutorHolder.INSTANCE);
        this.adLoaderLifecycleSource = new AdLoaderLifecycleFactory(this.adLoaderSource, (Source) DirectExecutorHolder.INSTANCE);
        this.activeViewLifecycleSetSource = SingletonSource.wrap(new ActiveViewLifecycleSetFactory(this.activeViewControllerSource, (Source) DirectExecutorHolder.INSTANCE, this.jsonConfigSource));

        // The largest set: 6 individual sources (two parent listeners, then the policy, rendering,
        // metadata and ad loader adapters) and 3 collections (two parent sets plus the active-view
        // set).
        builder = SetSource.builder(6, 3);
        builder.individualSources.add(this.parentComponent.lifecycleListener);
        builder.individualSources.add(this.parentComponent.extraLifecycleListener);
        builder.collectionSources.add(this.parentComponent.lifecycleListeners);
        builder.collectionSources.add(this.parentComponent.extraLifecycleListeners);
        builder.individualSources.add(this.policyLifecycleSource);
        builder.individualSources.add(this.renderingLifecycleSource);
        builder.individualSources.add(this.metadataLifecycleSource);
        builder.individualSources.add(this.adLoaderLifecycleSource);
        builder.collectionSources.add(this.activeViewLifecycleSetSource);
        SetSource lifecycleSet = (SetSource) (this.lifecycleListenerSetSource = builder.build());
        // Read by sessionSource, getSecondaryProvider and both tracker builders.
        this.lifecycleEmitterSource = SingletonSource.wrap(new AdLifecycleEmitterFactory(lifecycleSet));

        this.videoTrackerSource = SingletonSource.wrap(new VideoTrackerFactory(this.executor2Source, this.parentComponent.requestTracker));
        this.videoTrackerListenerSource = new VideoTrackerListenerFactory(this.videoTrackerSource, (Source) DirectExecutorHolder.INSTANCE);

        builder = SetSource.builder(1, 1);
        builder.collectionSources.add(this.parentComponent.videoListeners);
        builder.individualSources.add(this.videoTrackerListenerSource);
        SetSource videoSet = (SetSource) (this.videoListenerSetSource = builder.build());
        this.videoEmitterSource = SingletonSource.wrap(new VideoEmitterFactory(videoSet));

        this.metadataRewardSource = new MetadataRewardFactory(this.metadataEmitterSource, (Source) DirectExecutorHolder.INSTANCE);

        builder = SetSource.builder(1, 1);
        builder.collectionSources.add(this.parentComponent.rewardListeners);
        builder.individualSources.add(this.metadataRewardSource);
        SetSource rewardSet = (SetSource) (this.rewardListenerSetSource = builder.build());
        this.rewardEmitterSource = SingletonSource.wrap(new RewardEmitterFactory(rewardSet));

        // The session reads both the lifecycle and the reward emitters, so it can only follow
        // their sets. It then feeds the session display and touch sets and buildHandlers.
        this.sessionSource = SingletonSource.wrap(new SessionFactory(this.executor2Source, this.lifecycleEmitterSource, this.rewardEmitterSource));
        this.scopeDisplaySource = SingletonSource.wrap(new ScopeDisplayFactory(this.lazyScope, this.scopedObjectSource));
        // Reads loadEmitterSource, and the overlay binding below reads it in turn. Both must
        // therefore come after the load set.
        this.loadStateTrackerSource = SingletonSource.wrap(new LoadStateTrackerFactory(this.loadEmitterSource));
        this.scopeOverlaySource = new ScopeOverlayFactory(this.lazyScope, this.loadStateTrackerSource);

        builder = SetSource.builder(1, 1);
        builder.collectionSources.add(this.parentComponent.overlayListeners);
        builder.individualSources.add(this.scopeOverlaySource);
        SetSource overlaySet = (SetSource) (this.overlayListenerSetSource = builder.build());
        this.overlayEmitterSource = SingletonSource.wrap(new OverlayEmitterFactory(overlaySet));

        builder = SetSource.builder(0, 1);
        builder.collectionSources.add(this.parentComponent.appEventListeners);
        SetSource appEventSet = (SetSource) (this.appEventListenerSetSource = builder.build());
        this.appEventEmitterSource = SingletonSource.wrap(new AppEventEmitterFactory(appEventSet));

        this.renderingCloseSource = SingletonSource.wrap(new RenderingCloseFactory(this.renderingControllerSource, (Source) DirectExecutorHolder.INSTANCE));

        // The close and leave sets hold only the rendering controller's binding, hence (1, 0) with
        // no parent collection.
        builder = SetSource.builder(1, 0);
        builder.individualSources.add(this.renderingCloseSource);
        SetSource closeSet = (SetSource) (this.closeListenerSetSource = builder.build());
        this.closeEmitterSource = SingletonSource.wrap(new CloseEmitterFactory(closeSet));

        builder = SetSource.builder(0, 1);
        builder.collectionSources.add(this.parentComponent.openListeners);
        SetSource openSet = (SetSource) (this.openListenerSetSource = builder.build());
        // This emitter and displayEmitterSource are the only emitters not passed through
        // SingletonSource.wrap.
        this.openEmitterSource = new OpenEmitterFactory(openSet);

        this.renderingLeaveSource = SingletonSource.wrap(new RenderingLeaveFactory(this.renderingControllerSource, (Source) DirectExecutorHolder.INSTANCE));

        builder = SetSource.builder(1, 0);
        builder.individualSources.add(this.renderingLeaveSource);
        SetSource leaveSet = (SetSource) (this.leaveListenerSetSource = builder.build());
        // Besides its own set, the leave emitter also takes openEmitterSource. The open block must
        // therefore stay above it.
        this.leaveEmitterSource = SingletonSource.wrap(new LeaveEmitterFactory(this.openEmitterSource, leaveSet, (Source) DirectExecutorHolder.INSTANCE));

        this.sessionDisplaySetSource = new SessionDisplaySetFactory(module, this.sessionSource);
        this.policyDisplaySource = new PolicyDisplayFactory(module, this.policySource);
        this.contextDisplaySource = new ContextDisplayFactory(module, this.parentComponent.applicationContext, this.parentComponent.commonComponent.config, this.executor2Source, this.parentComponent.contextSource);
        this.adLoaderDisplaySource = new AdLoaderDisplayFactory(this.adLoaderSource, (Source) DirectExecutorHolder.INSTANCE);

        // 8 individual sources (four parent listeners, then the policy, context, scope and ad
        // loader adapters) and 4 collections (three parent sets plus the session's set).
        // buildHandlers rebuilds a set of the same shape.
        builder = SetSource.builder(8, 4);
        builder.individualSources.add(this.parentComponent.primaryDisplayListener);
        builder.individualSources.add(this.parentComponent.secondaryDisplayListener);
        builder.individualSources.add(this.parentComponent.auxiliaryDisplayListener);
        builder.collectionSources.add(this.parentComponent.displayListeners);
        builder.collectionSources.add(this.parentComponent.extraDisplayListeners);
        builder.collectionSources.add(this.parentComponent.pluginDisplayListeners);
        builder.individualSources.add(this.parentComponent.trailingDisplayListener);
        builder.collectionSources.add(this.sessionDisplaySetSource);
        builder.individualSources.add(this.policyDisplaySource);
        builder.individualSources.add(this.contextDisplaySource);
        builder.individualSources.add(this.scopeDisplaySource);
        builder.individualSources.add(this.adLoaderDisplaySource);
        SetSource displaySet = (SetSource) (this.displayListenerSetSource = builder.build());
        // Takes module together with the set. buildHandlers likewise hands its set to
        // module.provideDisplayEmitter.
        this.displayEmitterSource = new DisplayEmitterFactory(module, displaySet);

        this.adUnitIdSource = new AdUnitIdFactory(frameworkModule);
        this.adSizeSource = new AdSizeFactory(this.executor2Source, this.adUnitIdSource);
        // Combines the impression and display emitters with session options and ad size.
        // createViewController builds a Session2 from the same kinds of inputs without this
        // source.
        this.session2Source = Session2Factory.create(this.adUnitInfoSource, this.executor2Source, this.impressionEmitterSource, this.displayEmitterSource, this.parentComponent.sessionOptions, this.adSizeSource);
        this.metadataSource = new MetadataFactory(module);
        this.adSettingsSource = new AdSettingsFactory(module);
        // The renderer and the view controller depend on each other, so the renderer is wired through a delegate.
        this.viewRendererSource = new DelegateSource<>();
        this.defaultViewControllerSource = new DefaultAdViewControllerFactory(this.session2Source, this.parentComponent.applicationContext, this.metadataSource, this.adViewSource, this.requestInfoSource, this.adSettingsSource, this.parentComponent.resourceLoader, this.videoEmitterSource, this.viewRendererSource, this.parentComponent.commonComponent.executor);
        this.viewControllerSource = new AdViewControllerFactory(module, this.defaultViewControllerSource);
        // Must run after viewControllerSource is assigned, because ViewRendererFactory is
        // constructed with it. Until this line, viewRendererSource has no delegate.
        DelegateSource.setDelegate(this.viewRendererSource, new ViewRendererFactory(this.parentComponent.applicationContext, this.parentComponent.deviceInfo, this.parentComponent.contextSource, this.viewControllerSource));

        this.sessionTouchSetSource = new SessionTouchSetFactory(module, this.sessionSource);
        this.screenInfoSource = new ScreenInfoFactory(module, this.parentComponent.context, this.parentComponent.contextSource);
        this.screenTrackerSource = SingletonSource.wrap(new ScreenTrackerFactory(this.screenInfoSource));
        this.screenTouchSource = new ScreenTouchFactory(module, this.screenTrackerSource, (Source) DirectExecutorHolder.INSTANCE);
        this.activeViewTouchSetSource = SingletonSource.wrap(new ActiveViewTouchSetFactory(this.activeViewControllerSource, (Source) DirectExecutorHolder.INSTANCE, this.jsonConfigSource));

        // 1 individual source (the screen tracker adapter) and 3 collections (the parent set, the
        // session's set and the active-view set).
        builder = SetSource.builder(1, 3);
        builder.collectionSources.add(this.parentComponent.touchListeners);
        builder.collectionSources.add(this.sessionTouchSetSource);
        builder.individualSources.add(this.screenTouchSource);
        builder.collectionSources.add(this.activeViewTouchSetSource);
        SetSource touchSet = (SetSource) (this.touchListenerSetSource = builder.build());
        this.touchEmitterSource = SingletonSource.wrap(new TouchEmitterFactory(this.parentComponent.applicationContext, touchSet, this.executor2Source));

        // The measurement session comes first because the measurement client factory takes it.
        // Both feed the presenter.
        this.measurementSessionSource = SingletonSource.wrap(MeasurementSessionFactory.create(this.listenerFactory, this.parentComponent.applicationContext, this.parentComponent.commonComponent.config, this.executor2Source, this.parentComponent.commonComponent.measurementConfig));
        this.measurementClientSource = SingletonSource.wrap(new MeasurementClientFactory(this.bundleFactory, this.parentComponent.applicationContext, this.measurementSessionSource));
        this.unloadBindingSource = new UnloadBindingFactory(module, this.parentComponent.unloadHandler);

        builder = SetSource.builder(1, 1);
        builder.collectionSources.add(this.parentComponent.unloadListeners);
        builder.individualSources.add(this.unloadBindingSource);
        SetSource unloadSet = (SetSource) (this.unloadListenerSetSource = builder.build());
        this.unloadEmitterSource = SingletonSource.wrap(new UnloadEmitterFactory(unloadSet));

        // Built last because its thirteen arguments span most of the graph, including the click,
        // load, overlay, touch, impression and unload emitters, the active-view controller and
        // both measurement sources.
        this.adPresenterSource = SingletonSource.wrap(AdPresenterFactory.create(this.clickEmitterSource, this.loadEmitterSource, this.parentComponent.nativeSettings, this.overlayEmitterSource, this.parentComponent.listenerRegistry, this.parentComponent.commonComponent.executor, this.touchEmitterSource, this.activeViewControllerSource, this.measurementClientSource, this.impressionEmitterSource, this.measurementSessionSource, this.parentComponent.commonComponent.diagnostics, this.unloadEmitterSource));
    }

    @Override
    public final ImpressionEmitter getPrimaryProvider() {
        // Calls get() on the impression emitter source, which merges the parent's, scope,
        // active-view and cache impression listeners.
        return this.impressionEmitterSource.get();
    }

    @Override
    public final AdLifecycleEmitter getSecondaryProvider() {
        return this.lifecycleEmitterSource.get();
    }

    @Override
    public final Snapshot createTracker() {
        // Passes the click, lifecycle, load, overlay, app event, close and leave emitters, plus a
        // display emitter from buildHandlers instead of displayEmitterSource. createTrackerAlt
        // passes the same arguments in the same order to Report.
        return new Snapshot(this.clickEmitterSource.get(), this.lifecycleEmitterSource.get(), this.loadEmitterSource.get(), buildHandlers(), this.parentComponent.listenerRegistry.get(), this.overlayEmitterSource.get(), this.appEventEmitterSource.get(), this.closeEmitterSource.get(), this.leaveEmitterSource.get());
    }

    @Override
    public final Report createTrackerAlt() {
        return new Report(this.clickEmitterSource.get(), this.lifecycleEmitterSource.get(), this.loadEmitterSource.get(), buildHandlers(), this.parentComponent.listenerRegistry.get(), this.overlayEmitterSource.get(), this.appEventEmitterSource.get(), this.closeEmitterSource.get(), this.leaveEmitterSource.get());
    }

    /**
     * Builds the controller without viewControllerSource. Session2 and AdSize are constructed from
     * frameworkModule providers, and the display emitter comes from buildHandlers. metadata,
     * adView and adSettings are checked for null before use, while requestInfo is passed on
     * without a check and can be null. The renderer is handed over as
     * SingletonSource.lazy(viewRendererSource), so no get() is called on it here.
     */
    @Override
    public final AdViewController createViewController() {
        final Session2 session = new Session2(AdUnitInfoFactory.provide(this.frameworkModule), Executor2Factory.provide(this.frameworkModule), this.impressionEmitterSource.get(), buildHandlers(), this.parentComponent.appModule.sessionOptions, new AdSize(Executor2Factory.provide(this.frameworkModule), AdUnitIdFactory.provide(this.frameworkModule)));
        final Context context = this.parentComponent.applicationContext.get();
        final Metadata metadata = this.module.metadata;
        Checks.checkNotNull(metadata, "Cannot return null from a non-@Nullable @Provides method");
        final View adView = this.module.adView;
        Checks.checkNotNull(adView, "Cannot return null from a non-@Nullable @Provides method");
        final RequestInfo requestInfo = this.module.requestInfo;
        final AdSettings adSettings = this.module.adSettings;
        Checks.checkNotNull(adSettings, "Cannot return null from a non-@Nullable @Provides method");
        final DefaultAdViewController controller = DefaultAdViewControllerFactory.create(session, context, metadata, adView, requestInfo, adSettings, ResourceLoaderFactory.provide(this.parentComponent.resourceModule), this.videoEmitterSource.get(), SingletonSource.lazy(this.viewRendererSource), this.parentComponent.commonComponent.executor.get());
        Checks.checkNotNull(controller, "Cannot return null from a non-@Nullable @Provides method");
        return controller;
    }

    /**
     * Assembles the display listener set inline, in the same order as the displayListenerSetSource
     * builder, and passes it to module.provideDisplayEmitter. It makes 8 add calls and 4 addAll
     * calls, which matches the expected size of 12. Executors differ per binding: the session and
     * context listeners use AdExecutors.backgroundExecutor, the policy uses
     * AdExecutors.mainExecutor, and the ad loader uses DirectExecutorSource.executor().
     */
    public final DisplayEmitter buildHandlers() {
        final SetBuilder g = SetBuilders.withExpectedSize(12);
        g.add(this.parentComponent.primaryDisplayListener.get());
        g.add(this.parentComponent.secondaryDisplayListener.get());
        g.add(this.parentComponent.auxiliaryDisplayListener.get());
        // This first collection slot is filled from the extension registry, bound to the direct
        // executor.
        final Set a = ExtensionListenerFactory.provide((ExtensionRegistry) this.parentComponent.extensionRegistry.get(), DirectExecutorSource.executor());
        Checks.checkNotNull(a, "Cannot return null from a non-@Nullable @Provides method");
        g.addAll(a);
        final Set<ListenerBinding<DisplayListener>> e = this.parentComponent.appModule.displayListeners;
        Checks.checkNotNull(e, "Cannot return null from a non-@Nullable @Provides method");
        g.addAll(e);
        // The third collection slot gets an empty set, so it adds nothing while still being
        // counted in the expected size.
        final Set emptySet = Collections.emptySet();
        Checks.checkNotNull(emptySet, "Cannot return null from a non-@Nullable @Provides method");
        g.addAll(emptySet);
        g.add(this.parentComponent.trailingDisplayListener.get());
        final Session a2 = this.sessionSource.get();
        // The session is wrapped in a one-element set, taking the collection slot that
        // sessionDisplaySetSource fills in the constructor.
        final Set singleton = Collections.singleton(new ListenerBinding<>(a2, AdExecutors.backgroundExecutor));
        Checks.checkNotNull(singleton, "Cannot return null from a non-@Nullable @Provides method");
        g.addAll(singleton);
        final Policy e2 = this.policySource.get();
        final ListenerBinding b = new ListenerBinding<>(e2, AdExecutors.mainExecutor);
        Checks.checkNotNull(b, "Cannot return null from a non-@Nullable @Provides method");
        g.add(b);
        final Context c = this.parentComponent.applicationContext.get();
        final Config a3 = ConfigFactory.provide(this.parentComponent.commonComponent.configModule);
        final Executor2 context = Executor2Factory.provide(this.frameworkModule);
        final ContextSource a4 = ContextSourceFactory.provide(this.parentComponent.contextModule);
        // The context listener is built directly from the application context, config, Executor2
        // and context source, each obtained through its module's provide method.
        final ListenerBinding b2 = new ListenerBinding<>(new ContextDisplayListener(c, a3, context, a4), AdExecutors.backgroundExecutor);
        Checks.checkNotNull(b2, "Cannot return null from a non-@Nullable @Provides method");
        g.add(b2);
        g.add(this.scopeDisplaySource.get());
        final AdLoader adLoader = this.adLoaderSource.get();
        final ListeningExecutor b3 = DirectExecutorSource.executor();
        final ListenerBinding t70 = new ListenerBinding<>(adLoader, b3);
        Checks.checkNotNull(t70, "Cannot return null from a non-@Nullable @Provides method");
        g.add(t70);
        final DisplayEmitter a5 = this.module.provideDisplayEmitter(g.build());
        Checks.checkNotNull(a5, "Cannot return null from a non-@Nullable @Provides method");
        return a5;
    }
}

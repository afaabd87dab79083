/*
 * Wires the app's object graph by hand: an outer component holds app-wide providers, and ten
 * nested subcomponents, one per activity or fragment class, read them. The constructor wraps the
 * App instance and builds seven providers wrapped in DoubleCheck, so each of those objects is
 * built on its first get() and then shared by every subcomponent. injectorMap() files a
 * subcomponent-factory provider under each target class; the ACSplash, ACMain and ACPlayer
 * subcomponents give that map to their activity's fragmentInjector so fragments inside can be
 * dispatched in turn. On inject(), every subcomponent stores a ViewModelProviderFactory built from
 * its ten class-keyed providers. The outer constructor must finish before any subcomponent is
 * built, because subcomponents read the outer provider fields when they are constructed.
 */
package app.base;

import dagger.internal.DaggerCollections;
import dagger.internal.Preconditions;

import app.ads.AdsManager;
import app.ads.BillingRepo;
import app.ads.PermissionHelper;
import app.ads.ResourceHelper;
import app.ads.SettingsHolder;
import app.ads.SharedPrefs;

import app.torrent.main.AddTorrentFragment;
import app.ui.alertdialog.AlertDialogViewModel;
import app.torrent.main.AlertDialogViewModelFactory;
import app.torrent.main.AppHolder;
import app.torrent.main.AppHolderFactory;
import app.player.subtitle.FRPlayerVM;
import app.torrent.main.FRPlayerVMFactory;
import app.torrent.main.HomeFactory;
import app.torrent.main.HomeFragment;
import app.torrent.main.MainFragment;
import app.torrent.main.PremiumFragment;
import app.torrent.main.PremiumViewModel;
import app.torrent.main.PremiumViewModelFactory;
import app.torrent.main.SubtitleFragment;
import app.torrent.main.SubtitleFragmentFactory;
import app.torrent.main.SettingsFragment;
import com.valdavia.torrentstream.ui.main.FRTorrentView;
import app.torrent.main.TorrentViewModel;
import app.torrent.main.TorrentViewModelFactory;

import app.torrent.main.AddTorrentViewModel;
import app.torrent.player.AddTorrentViewModelFactory;
import app.player.subtitle.PlayerFragment;
import app.torrent.main.SettingsViewModel;
import app.torrent.player.SettingsViewModelFactory;

import app.ui.alertdialog.AlertDialogFragment;
import app.ui.alertdialog.TorrentListFactory;
import app.torrent.main.TorrentListFragment;

import com.valdavia.torrentstream.base.App;
import com.valdavia.torrentstream.ui.main.ACMain;
import com.valdavia.torrentstream.ui.main.ACSplash;
import com.valdavia.torrentstream.ui.other.ACPlayer;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.Map;

public final class AppComponent {
    /**
     * Java runs these ten field initializers before the constructor body. So when each provider
     * below is built from this, appProvider and the seven singleton provider fields are still
     * null, and anything read from this at that moment would see null.
     */
    public Provider<SplashSubcomponent.Factory> splashInjectorFactory = new SplashFactoryProvider(this);
    public Provider<MainSubcomponent.Factory> mainInjectorFactory = new MainFactoryProvider(this);
    public Provider<PlayerSubcomponent.Factory> playerInjectorFactory = new PlayerFactoryProvider(this);
    /**
     * Field names do not follow their map keys: injectorMap() files this one under
     * AlertDialogFragment, serviceInjectorFactory under PlayerFragment, activityInjectorFactory
     * under MainFragment, receiverInjectorFactory under AddTorrentFragment,
     * providerInjectorFactory under SettingsFragment, viewInjectorFactory under PremiumFragment
     * and applicationInjectorFactory under FRTorrentView. Go by the generic type, not the name.
     */
    public Provider<AlertDialogSubcomponent.Factory> fragmentInjectorFactory = new AlertDialogFactoryProvider(this);
    public Provider<PlayerFragmentSubcomponent.Factory> serviceInjectorFactory = new PlayerFragmentFactoryProvider(this);
    public Provider<MainFragmentSubcomponent.Factory> activityInjectorFactory = new MainFragmentFactoryProvider(this);
    public Provider<AddTorrentSubcomponent.Factory> receiverInjectorFactory = new AddTorrentFactoryProvider(this);
    public Provider<SettingsSubcomponent.Factory> providerInjectorFactory = new SettingsFactoryProvider(this);
    public Provider<PremiumSubcomponent.Factory> viewInjectorFactory = new PremiumFactoryProvider(this);
    public Provider<TorrentItemSubcomponent.Factory> applicationInjectorFactory = new TorrentItemFactoryProvider(this);
    /**
     * This field and the seven below stay null until the constructor body assigns them. Each
     * subcomponent constructor passes them into its factories, so a subcomponent built before the
     * outer constructor finished would hold null providers.
     */
    public Provider<App> appProvider;
    /**
     * The most widely shared singleton: the billing, settings-holder and ads factories take it in
     * the constructor, and six of the ten factories in every subcomponent take it too.
     */
    public Provider<SharedPrefs> sharedPrefsProvider;
    /**
     * Read only by PremiumViewModelFactory and AppHolderFactory in each subcomponent. Once
     * DoubleCheck has built it, every screen sees the same BillingRepo.
     */
    public Provider<BillingRepo> billingRepoProvider;
    /**
     * Only AppHolderFactory in the subcomponents receives this provider.
     */
    public Provider<SettingsHolder> settingsHolderProvider;
    /**
     * Passed to eight of the ten factories in each subcomponent; SubtitleFragmentFactory and
     * AppHolderFactory are the two that do not take it.
     */
    public Provider<ResourceHelper> resourceHelperProvider;
    /**
     * Four factories per subcomponent take this: HomeFactory, TorrentListFactory,
     * FRPlayerVMFactory and AppHolderFactory. All four share the one AdsManager built on the first
     * get().
     */
    public Provider<AdsManager> adsManagerProvider;
    /**
     * All ten factories in every subcomponent take this provider. Because it is a single
     * DoubleCheck provider, they all reach the same EventBus object, so posts from one screen
     * reach subscribers on another.
     */
    public Provider<EventBus> eventBusProvider;
    /**
     * Only TorrentListFactory reads this, once in each subcomponent.
     */
    public Provider<PermissionHelper> permissionHelperProvider;

    // the last parameter is an unused marker
    public AppComponent(AppModule appModuleParam, App applicationParam, SplashFactoryProvider ignored) {
        // This comes first so the application argument reaches checkNotNull before any provider captures
        // it.
        Preconditions.checkNotNull(applicationParam, "instance cannot be null");
        // InstanceFactory returns this same App object on every get(). The object already exists,
        // so no DoubleCheck wrapper is needed, unlike the fields below.
        this.appProvider = InstanceFactory.create(applicationParam);
        // sharedPrefsProvider has to be assigned before the lines below. The billing, settings and
        // ads factories receive the field's current value, so moving this line later would
        // hand them null. DoubleCheck makes the first get() build the object, and later calls
        // return that same object.
        this.sharedPrefsProvider = DoubleCheck.provider(new SharedPrefsFactory(appModuleParam, appProvider));
        // This reads appProvider and sharedPrefsProvider, so it must come after both.
        this.billingRepoProvider = DoubleCheck.provider(new BillingRepoFactory(appModuleParam, appProvider, sharedPrefsProvider));
        // This reads only sharedPrefsProvider, so it may move anywhere after that assignment. The
        // SettingsHolder it yields is reached later only through AppHolderFactory.
        this.settingsHolderProvider = DoubleCheck.provider(new SettingsHolderFactory(appModuleParam, sharedPrefsProvider));
        // This depends on appProvider alone. It must stay above the adsManagerProvider line, which
        // passes this field's value into AdsManagerFactory.
        this.resourceHelperProvider = DoubleCheck.provider(new ResourceHelperFactory(appModuleParam, appProvider));
        // This needs both sharedPrefsProvider and resourceHelperProvider, so it must stay below both
        // assignments.
        this.adsManagerProvider = DoubleCheck.provider(new AdsManagerFactory(appModuleParam, appProvider, sharedPrefsProvider, resourceHelperProvider));
        // EventBusFactory takes only the module, so this line has no ordering need among the
        // others. It still must run before any subcomponent is built.
        this.eventBusProvider = DoubleCheck.provider(new EventBusFactory(appModuleParam));
        // This is the last singleton assigned. After this line every field a subcomponent
        // constructor reads is non-null.
        this.permissionHelperProvider = DoubleCheck.provider(new PermissionHelperFactory(appModuleParam, appProvider));
    }

    /**
     * Builds a new map on every call, with each activity or fragment class mapped to a provider of
     * its subcomponent factory. Keys are compared by Class equality, so a subclass of a listed
     * class finds no entry of its own.
     */
    public final Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectorMap() {
        // Presized for the ten puts below. LinkedHashMap keeps them in insertion order, so
        // iteration runs from ACSplash to FRTorrentView.
        Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectorMapBuilder = DaggerCollections.newLinkedHashMapWithExpectedSize(10);
        // The raw (Provider) cast is needed because Java generics are invariant: a
        // Provider<SplashSubcomponent.Factory> is not a Provider<AndroidInjector.Factory<?>>, even
        // though the factory type extends it.
        injectorMapBuilder.put(ACSplash.class, (Provider) splashInjectorFactory);
        injectorMapBuilder.put(ACMain.class, (Provider) mainInjectorFactory);
        injectorMapBuilder.put(ACPlayer.class, (Provider) playerInjectorFactory);
        // From here on the keys are fragment classes, not activities. They are looked up through
        // the fragmentInjector that the three activity subcomponents set.
        injectorMapBuilder.put(AlertDialogFragment.class, (Provider) fragmentInjectorFactory);
        injectorMapBuilder.put(PlayerFragment.class, (Provider) serviceInjectorFactory);
        injectorMapBuilder.put(MainFragment.class, (Provider) activityInjectorFactory);
        injectorMapBuilder.put(AddTorrentFragment.class, (Provider) receiverInjectorFactory);
        injectorMapBuilder.put(SettingsFragment.class, (Provider) providerInjectorFactory);
        injectorMapBuilder.put(PremiumFragment.class, (Provider) viewInjectorFactory);
        // FRTorrentView is keyed here under applicationInjectorFactory. Its subcomponent, like the
        // other fragment ones, sets only viewModelFactory.
        injectorMapBuilder.put(FRTorrentView.class, (Provider) applicationInjectorFactory);
        // Ten keys were put above, so size() is 10 and the unmodifiable view is returned. Any
        // caller that tries to put into it gets UnsupportedOperationException.
        return injectorMapBuilder.size() != 0
                ? Collections.unmodifiableMap(injectorMapBuilder)
                : Collections.emptyMap();
    }

    /**
     * Turns an ACSplash into its injector. Each create() call yields a fresh SplashComponentImpl
     * with its own ten providers.
     */
    public final class SplashComponentFactory implements SplashSubcomponent.Factory {
        /**
         * As an inner class it needs no arguments: every provider it hands on comes from the
         * enclosing AppComponent's fields.
         */
        public SplashComponentFactory(SplashFactoryProvider ignored) {}

        /**
         * The signature takes Object, so type checking happens at run time inside the method, not
         * at the call site.
         */
        @Override
        public AndroidInjector create(Object arg) {
            // Casting null succeeds in Java, so a null argument passes this line and is caught by
            // the check below. An argument of another type fails here with ClassCastException.
            ACSplash splash = (ACSplash) arg;
            // This check keeps a subcomponent from being built without a target.
            if (splash == null) {
                // Thrown bare, without a message, so the stack trace is the only clue to the
                // caller.
                throw new NullPointerException();
            }
            // Passes null for the marker parameter. The impl constructor builds all ten providers
            // at once from the outer fields.
            return new SplashComponentImpl(splash, null);
        }
    }

    /**
     * Subcomponent for ACSplash. Its inject() gives the activity a fragment dispatcher built from
     * the outer injectorMap() and a view-model factory built from the fields below.
     */
    public final class SplashComponentImpl implements SplashSubcomponent {
        /**
         * Keys in this subcomponent's map include fragment classes such as HomeFragment as well as
         * view models. The ViewModelProviderFactory receives them all as given.
         */
        public Provider<HomeFragment> homeProvider;
        public Provider<AlertDialogViewModel> alertDialogViewModelProvider;
        public Provider<AddTorrentViewModel> addTorrentViewModelProvider;
        public Provider<TorrentListFragment> torrentListProvider;
        public Provider<SettingsViewModel> settingsViewModelProvider;
        public Provider<TorrentViewModel> torrentViewModelProvider;
        public Provider<PremiumViewModel> premiumViewModelProvider;
        public Provider<SubtitleFragment> subtitleFragmentProvider;
        public Provider<FRPlayerVM> frPlayerVMProvider;
        /**
         * AppHolder's provider takes six outer providers, more than any other here, including
         * settingsHolderProvider, which no other factory receives.
         */
        public Provider<AppHolder> appHolderProvider;

        /**
         * Each of the ten lines reads only outer fields and none reads a field set earlier in this
         * constructor, so their order can change freely. These providers are not wrapped in
         * DoubleCheck, so whether a get() reuses an object depends on each factory class itself.
         */
        public SplashComponentImpl(ACSplash splash, SplashFactoryProvider ignored) {
            // Some lines call a static create and others call new. Both leave a Provider in the
            // field, and mapOfClassOfAndProviderOfFactoryOf() treats them alike.
            homeProvider = HomeFactory.create(resourceHelperProvider, appProvider, adsManagerProvider, eventBusProvider);
            alertDialogViewModelProvider = new AlertDialogViewModelFactory(resourceHelperProvider, eventBusProvider);
            addTorrentViewModelProvider = new AddTorrentViewModelFactory(appProvider, resourceHelperProvider, eventBusProvider);
            // TorrentListFactory takes six providers and is the only one that needs
            // permissionHelperProvider.
            torrentListProvider = new TorrentListFactory(sharedPrefsProvider, resourceHelperProvider, appProvider, permissionHelperProvider, adsManagerProvider, eventBusProvider);
            settingsViewModelProvider = SettingsViewModelFactory.create(sharedPrefsProvider, resourceHelperProvider, eventBusProvider);
            torrentViewModelProvider = TorrentViewModelFactory.create(appProvider, sharedPrefsProvider, resourceHelperProvider, eventBusProvider);
            premiumViewModelProvider = new PremiumViewModelFactory(appProvider, resourceHelperProvider, sharedPrefsProvider, billingRepoProvider, eventBusProvider);
            // SubtitleFragmentFactory takes only the shared event bus provider.
            subtitleFragmentProvider = new SubtitleFragmentFactory(eventBusProvider);
            frPlayerVMProvider = FRPlayerVMFactory.create(appProvider, resourceHelperProvider, adsManagerProvider, sharedPrefsProvider, eventBusProvider);
            appHolderProvider = new AppHolderFactory(appProvider, billingRepoProvider, settingsHolderProvider, adsManagerProvider, sharedPrefsProvider, eventBusProvider);
        }

        /**
         * Overrides the AndroidInjector entry point. The dispatcher calls it with the ACSplash
         * that create() received.
         */
        @Override
        public void inject(Object object) {
            // The cast throws ClassCastException if the object is not an ACSplash. There is no
            // null check here, so a null argument fails on the field write below with
            // NullPointerException.
            ACSplash splash = (ACSplash) object;
            // Fragments shown in this activity are dispatched through a fresh copy of the outer
            // injectorMap(). The second, empty map means there are no string-keyed factories, so a
            // fragment class missing from the first map has no factory to find.
            splash.fragmentInjector = DispatchingAndroidInjector_Factory.newInstance(injectorMap(), Collections.emptyMap());
            // Each inject() call builds a new map and a new ViewModelProviderFactory. The
            // providers inside are this subcomponent's fields, so repeated injections share
            // provider objects.
            splash.viewModelFactory = createViewModelFactory();
        }

        /**
         * Uses a raw Map so providers of ten unrelated types can sit under their keys without
         * casts. A new map is built on every call.
         */
        private Map mapOfClassOfAndProviderOfFactoryOf() {
            // Presized for exactly the ten entries put below.
            Map injectorMapBuilder = DaggerCollections.newLinkedHashMapWithExpectedSize(10);
            injectorMapBuilder.put(HomeFragment.class, homeProvider);
            injectorMapBuilder.put(AlertDialogViewModel.class, alertDialogViewModelProvider);
            injectorMapBuilder.put(AddTorrentViewModel.class, addTorrentViewModelProvider);
            injectorMapBuilder.put(TorrentListFragment.class, torrentListProvider);
            injectorMapBuilder.put(SettingsViewModel.class, settingsViewModelProvider);
            injectorMapBuilder.put(TorrentViewModel.class, torrentViewModelProvider);
            injectorMapBuilder.put(PremiumViewModel.class, premiumViewModelProvider);
            injectorMapBuilder.put(SubtitleFragment.class, subtitleFragmentProvider);
            injectorMapBuilder.put(FRPlayerVM.class, frPlayerVMProvider);
            injectorMapBuilder.put(AppHolder.class, appHolderProvider);
            // The size is always 10 here, so the unmodifiable view is the value returned.
            return injectorMapBuilder.size() != 0
                    ? Collections.unmodifiableMap(injectorMapBuilder)
                    : Collections.emptyMap();
        }

        /**
         * Nothing is cached: two calls give two factories over two equal maps that hold the same
         * provider objects.
         */
        private ViewModelProviderFactory createViewModelFactory() {
            return new ViewModelProviderFactory(mapOfClassOfAndProviderOfFactoryOf());
        }
    }

    /**
     * Factory for ACMain. It follows the splash factory's steps: cast, null check, then one new
     * MainComponentImpl per call.
     */
    public final class MainComponentFactory implements MainSubcomponent.Factory {
        public MainComponentFactory(SplashFactoryProvider ignored) {}

        @Override
        public AndroidInjector create(Object arg) {
            // For example, create(null) passes this cast and throws NullPointerException on the
            // check below, while passing an ACSplash throws ClassCastException right here.
            ACMain main = (ACMain) arg;
            if (main == null) {
                throw new NullPointerException();
            }
            // The new impl shares the outer singletons, so its AdsManager and EventBus are the
            // same objects the splash subcomponent reaches.
            return new MainComponentImpl(main, null);
        }
    }

    /**
     * Subcomponent for ACMain. It holds the same ten keys as the splash one, and like it sets both
     * fragmentInjector and viewModelFactory.
     */
    public final class MainComponentImpl implements MainSubcomponent {
        public Provider<HomeFragment> homeProvider;
        public Provider<AlertDialogViewModel> alertDialogViewModelProvider;
        public Provider<AddTorrentViewModel> addTorrentViewModelProvider;
        public Provider<TorrentListFragment> torrentListProvider;
        public Provider<SettingsViewModel> settingsViewModelProvider;
        public Provider<TorrentViewModel> torrentViewModelProvider;
        public Provider<PremiumViewModel> premiumViewModelProvider;
        public Provider<SubtitleFragment> subtitleFragmentProvider;
        public Provider<FRPlayerVM> frPlayerVMProvider;
        public Provider<AppHolder> appHolderProvider;

        /**
         * Reads the outer fields at construction, so this must run only after AppComponent's
         * constructor has assigned them.
         */
        public MainComponentImpl(ACMain main, SplashFactoryProvider ignored) {
            homeProvider = HomeFactory.create(resourceHelperProvider, appProvider, adsManagerProvider, eventBusProvider);
            alertDialogViewModelProvider = new AlertDialogViewModelFactory(resourceHelperProvider, eventBusProvider);
            addTorrentViewModelProvider = new AddTorrentViewModelFactory(appProvider, resourceHelperProvider, eventBusProvider);
            torrentListProvider = new TorrentListFactory(sharedPrefsProvider, resourceHelperProvider, appProvider, permissionHelperProvider, adsManagerProvider, eventBusProvider);
            settingsViewModelProvider = SettingsViewModelFactory.create(sharedPrefsProvider, resourceHelperProvider, eventBusProvider);
            torrentViewModelProvider = TorrentViewModelFactory.create(appProvider, sharedPrefsProvider, resourceHelperProvider, eventBusProvider);
            // PremiumViewModelFactory is one of the two places where billingRepoProvider enters a
            // subcomponent.
            premiumViewModelProvider = new PremiumViewModelFactory(appProvider, resourceHelperProvider, sharedPrefsProvider, billingRepoProvider, eventBusProvider);
            subtitleFragmentProvider = new SubtitleFragmentFactory(eventBusProvider);
            frPlayerVMProvider = FRPlayerVMFactory.create(appProvider, resourceHelperProvider, adsManagerProvider, sharedPrefsProvider, eventBusProvider);
            appHolderProvider = new AppHolderFactory(appProvider, billingRepoProvider, settingsHolderProvider, adsManagerProvider, sharedPrefsProvider, eventBusProvider);
        }

        @Override
        public void inject(Object object) {
            ACMain main = (ACMain) object;
            // Fragments hosted by ACMain, such as a MainFragment or SettingsFragment, are looked
            // up by class in this dispatcher. Every call to inject() rebuilds the outer map.
            main.fragmentInjector = DispatchingAndroidInjector_Factory.newInstance(injectorMap(), Collections.emptyMap());
            // The ACMain field ends up holding a factory whose map keys match
            // mapOfClassOfAndProviderOfFactoryOf() below.
            main.viewModelFactory = createViewModelFactory();
        }

        /**
         * Same ten keys, in the same order, as in the other subcomponents. A view model added to
         * one map has to be added to each map that should offer it.
         */
        private Map mapOfClassOfAndProviderOfFactoryOf() {
            Map injectorMapBuilder = DaggerCollections.newLinkedHashMapWithExpectedSize(10);
            injectorMapBuilder.put(HomeFragment.class, homeProvider);
            injectorMapBuilder.put(AlertDialogViewModel.class, alertDialogViewModelProvider);
            injectorMapBuilder.put(AddTorrentViewModel.class, addTorrentViewModelProvider);
            injectorMapBuilder.put(TorrentListFragment.class, torrentListProvider);
            injectorMapBuilder.put(SettingsViewModel.class, settingsViewModelProvider);
            injectorMapBuilder.put(TorrentViewModel.class, torrentViewModelProvider);
            injectorMapBuilder.put(PremiumViewModel.class, premiumViewModelProvider);
            injectorMapBuilder.put(SubtitleFragment.class, subtitleFragmentProvider);
            injectorMapBuilder.put(FRPlayerVM.class, frPlayerVMProvider);
            injectorMapBuilder.put(AppHolder.class, appHolderProvider);
            // With ten entries the non-empty branch is always the one taken.
            return injectorMapBuilder.size() != 0
                    ? Collections.unmodifiableMap(injectorMapBuilder)
                    : Collections.emptyMap();
        }

        /**
         * Returns a new wrapper on every call. Only the provider fields persist between calls.
         */
        private ViewModelProviderFactory createViewModelFactory() {
            return new ViewModelProviderFactory(mapOfClassOfAndProviderOfFactoryOf());
        }
    }

    /**
     * Factory for ACPlayer, the third and last activity target in injectorMap().
     */
    public final class PlayerComponentFactory implements PlayerSubcomponent.Factory {
        public PlayerComponentFactory(SplashFactoryProvider ignored) {}

        @Override
        public AndroidInjector create(Object arg) {
            // ClassCastException comes from this line for a wrong type. Null gets through and is
            // rejected on the next line.
            ACPlayer player = (ACPlayer) arg;
            if (player == null) {
                throw new NullPointerException();
            }
            // One PlayerComponentImpl per call, each with its own ten providers over the shared
            // singletons.
            return new PlayerComponentImpl(player, null);
        }
    }

    /**
     * Subcomponent for ACPlayer. Like the ACMain one it fills both injection fields on its
     * activity.
     */
    public final class PlayerComponentImpl implements PlayerSubcomponent {
        public Provider<HomeFragment> homeProvider;
        public Provider<AlertDialogViewModel> alertDialogViewModelProvider;
        public Provider<AddTorrentViewModel> addTorrentViewModelProvider;
        public Provider<TorrentListFragment> torrentListProvider;
        public Provider<SettingsViewModel> settingsViewModelProvider;
        public Provider<TorrentViewModel> torrentViewModelProvider;
        public Provider<PremiumViewModel> premiumViewModelProvider;
        public Provider<SubtitleFragment> subtitleFragmentProvider;
        public Provider<FRPlayerVM> frPlayerVMProvider;
        public Provider<AppHolder> appHolderProvider;

        /**
         * Builds the same ten providers as the other subcomponents. FRPlayerVMFactory, which takes
         * five outer providers, is among them.
         */
        public PlayerComponentImpl(ACPlayer player, SplashFactoryProvider ignored) {
            homeProvider = HomeFactory.create(resourceHelperProvider, appProvider, adsManagerProvider, eventBusProvider);
            alertDialogViewModelProvider = new AlertDialogViewModelFactory(resourceHelperProvider, eventBusProvider);
            addTorrentViewModelProvider = new AddTorrentViewModelFactory(appProvider, resourceHelperProvider, eventBusProvider);
            torrentListProvider = new TorrentListFactory(sharedPrefsProvider, resourceHelperProvider, appProvider, permissionHelperProvider, adsManagerProvider, eventBusProvider);
            settingsViewModelProvider = SettingsViewModelFactory.create(sharedPrefsProvider, resourceHelperProvider, eventBusProvider);
            torrentViewModelProvider = TorrentViewModelFactory.create(appProvider, sharedPrefsProvider, resourceHelperProvider, eventBusProvider);
            premiumViewModelProvider = new PremiumViewModelFactory(appProvider, resourceHelperProvider, sharedPrefsProvider, billingRepoProvider, eventBusProvider);
            subtitleFragmentProvider = new SubtitleFragmentFactory(eventBusProvider);
            // FRPlayerVMFactory receives both adsManagerProvider and sharedPrefsProvider, so both
            // singletons must exist before this subcomponent is built.
            frPlayerVMProvider = FRPlayerVMFactory.create(appProvider, resourceHelperProvider, adsManagerProvider, sharedPrefsProvider, eventBusProvider);
            appHolderProvider = new AppHolderFactory(appProvider, billingRepoProvider, settingsHolderProvider, adsManagerProvider, sharedPrefsProvider, eventBusProvider);
        }

        @Override
        public void inject(Object object) {
            ACPlayer player = (ACPlayer) object;
            // Fragments inside ACPlayer, for example a PlayerFragment, are dispatched through this
            // map, where PlayerFragment sits under serviceInjectorFactory.
            player.fragmentInjector = DispatchingAndroidInjector_Factory.newInstance(injectorMap(), Collections.emptyMap());
            // Built after the fragment injector. The two assignments do not depend on each other.
            player.viewModelFactory = createViewModelFactory();
        }

        /**
         * Builds the player activity's key-to-provider map from this instance's fields. It is
         * rebuilt on each call.
         */
        private Map mapOfClassOfAndProviderOfFactoryOf() {
            Map injectorMapBuilder = DaggerCollections.newLinkedHashMapWithExpectedSize(10);
            injectorMapBuilder.put(HomeFragment.class, homeProvider);
            injectorMapBuilder.put(AlertDialogViewModel.class, alertDialogViewModelProvider);
            injectorMapBuilder.put(AddTorrentViewModel.class, addTorrentViewModelProvider);
            injectorMapBuilder.put(TorrentListFragment.class, torrentListProvider);
            injectorMapBuilder.put(SettingsViewModel.class, settingsViewModelProvider);
            injectorMapBuilder.put(TorrentViewModel.class, torrentViewModelProvider);
            injectorMapBuilder.put(PremiumViewModel.class, premiumViewModelProvider);
            injectorMapBuilder.put(SubtitleFragment.class, subtitleFragmentProvider);
            injectorMapBuilder.put(FRPlayerVM.class, frPlayerVMProvider);
            injectorMapBuilder.put(AppHolder.class, appHolderProvider);
            // Always ten entries, so an unmodifiable view is returned.
            return injectorMapBuilder.size() != 0
                    ? Collections.unmodifiableMap(injectorMapBuilder)
                    : Collections.emptyMap();
        }

        /**
         * Creates a new factory over the map built just above.
         */
        private ViewModelProviderFactory createViewModelFactory() {
            return new ViewModelProviderFactory(mapOfClassOfAndProviderOfFactoryOf());
        }
    }

    /**
     * Factory for AlertDialogFragment, the first of the seven fragment targets. Fragment
     * subcomponents differ from activity ones only in what inject() sets.
     */
    public final class AlertDialogComponentFactory implements AlertDialogSubcomponent.Factory {
        public AlertDialogComponentFactory(SplashFactoryProvider ignored) {}

        @Override
        public AndroidInjector create(Object arg) {
            // Casting null passes, so a null dialog reaches the check below, while a non-dialog
            // object throws ClassCastException here.
            AlertDialogFragment alertDialog = (AlertDialogFragment) arg;
            if (alertDialog == null) {
                throw new NullPointerException();
            }
            // Builds a fresh subcomponent for each dialog instance, so dialogs do not share
            // per-subcomponent providers, only the outer singletons.
            return new AlertDialogComponentImpl(alertDialog, null);
        }
    }

    /**
     * Subcomponent for AlertDialogFragment. It sets only viewModelFactory, because no fragment
     * injector is assigned for fragment targets.
     */
    public final class AlertDialogComponentImpl implements AlertDialogSubcomponent {
        public Provider<HomeFragment> homeProvider;
        public Provider<AlertDialogViewModel> alertDialogViewModelProvider;
        public Provider<AddTorrentViewModel> addTorrentViewModelProvider;
        public Provider<TorrentListFragment> torrentListProvider;
        public Provider<SettingsViewModel> settingsViewModelProvider;
        public Provider<TorrentViewModel> torrentViewModelProvider;
        public Provider<PremiumViewModel> premiumViewModelProvider;
        public Provider<SubtitleFragment> subtitleFragmentProvider;
        public Provider<FRPlayerVM> frPlayerVMProvider;
        public Provider<AppHolder> appHolderProvider;

        /**
         * AlertDialogViewModelFactory here takes just resourceHelperProvider and eventBusProvider,
         * the fewest of the view-model factories apart from SubtitleFragmentFactory.
         */
        public AlertDialogComponentImpl(AlertDialogFragment alertDialog, SplashFactoryProvider ignored) {
            homeProvider = HomeFactory.create(resourceHelperProvider, appProvider, adsManagerProvider, eventBusProvider);
            alertDialogViewModelProvider = new AlertDialogViewModelFactory(resourceHelperProvider, eventBusProvider);
            addTorrentViewModelProvider = new AddTorrentViewModelFactory(appProvider, resourceHelperProvider, eventBusProvider);
            torrentListProvider = new TorrentListFactory(sharedPrefsProvider, resourceHelperProvider, appProvider, permissionHelperProvider, adsManagerProvider, eventBusProvider);
            settingsViewModelProvider = SettingsViewModelFactory.create(sharedPrefsProvider, resourceHelperProvider, eventBusProvider);
            torrentViewModelProvider = TorrentViewModelFactory.create(appProvider, sharedPrefsProvider, resourceHelperProvider, eventBusProvider);
            premiumViewModelProvider = new PremiumViewModelFactory(appProvider, resourceHelperProvider, sharedPrefsProvider, billingRepoProvider, eventBusProvider);
            subtitleFragmentProvider = new SubtitleFragmentFactory(eventBusProvider);
            frPlayerVMProvider = FRPlayerVMFactory.create(appProvider, resourceHelperProvider, adsManagerProvider, sharedPrefsProvider, eventBusProvider);
            appHolderProvider = new AppHolderFactory(appProvider, billingRepoProvider, settingsHolderProvider, adsManagerProvider, sharedPrefsProvider, eventBusProvider);
        }

        @Override
        public void inject(Object object) {
            // A wrong type fails here with ClassCastException. There is no null check in inject(),
            // so null fails on the next line.
            AlertDialogFragment alertDialog = (AlertDialogFragment) object;
            // Only this field is written. Unlike the three activity subcomponents, a dialog gets
            // no fragmentInjector.
            alertDialog.viewModelFactory = createViewModelFactory();
        }

        /**
         * Holds the same ten keys as the activity maps, so a dialog can ask its factory for any of
         * them, not only AlertDialogViewModel.
         */
        private Map mapOfClassOfAndProviderOfFactoryOf() {
            Map injectorMapBuilder = DaggerCollections.newLinkedHashMapWithExpectedSize(10);
            injectorMapBuilder.put(HomeFragment.class, homeProvider);
            injectorMapBuilder.put(AlertDialogViewModel.class, alertDialogViewModelProvider);
            injectorMapBuilder.put(AddTorrentViewModel.class, addTorrentViewModelProvider);
            injectorMapBuilder.put(TorrentListFragment.class, torrentListProvider);
            injectorMapBuilder.put(SettingsViewModel.class, settingsViewModelProvider);
            injectorMapBuilder.put(TorrentViewModel.class, torrentViewModelProvider);
            injectorMapBuilder.put(PremiumViewModel.class, premiumViewModelProvider);
            injectorMapBuilder.put(SubtitleFragment.class, subtitleFragmentProvider);
            injectorMapBuilder.put(FRPlayerVM.class, frPlayerVMProvider);
            injectorMapBuilder.put(AppHolder.class, appHolderProvider);
            // Ten puts above, so this returns the unmodifiable view.
            return injectorMapBuilder.size() != 0
                    ? Collections.unmodifiableMap(injectorMapBuilder)
                    : Collections.emptyMap();
        }

        /**
         * No caching: each call rebuilds both the map and the factory.
         */
        private ViewModelProviderFactory createViewModelFactory() {
            return new ViewModelProviderFactory(mapOfClassOfAndProviderOfFactoryOf());
        }
    }

    /**
     * Factory for PlayerFragment, which injectorMap() files under serviceInjectorFactory.
     */
    public final class PlayerFragmentComponentFactory implements PlayerFragmentSubcomponent.Factory {
        public PlayerFragmentComponentFactory(SplashFactoryProvider ignored) {}

        @Override
        public AndroidInjector create(Object arg) {
            // The cast lets null through, and the null check below rejects it. Any other type
            // throws ClassCastException here.
            PlayerFragment playerFragment = (PlayerFragment) arg;
            if (playerFragment == null) {
                throw new NullPointerException();
            }
            // Each PlayerFragment gets its own subcomponent instance.
            return new PlayerFragmentComponentImpl(playerFragment, null);
        }
    }

    /**
     * Subcomponent for PlayerFragment. Its inject() writes only viewModelFactory.
     */
    public final class PlayerFragmentComponentImpl implements PlayerFragmentSubcomponent {
        public Provider<HomeFragment> homeProvider;
        public Provider<AlertDialogViewModel> alertDialogViewModelProvider;
        public Provider<AddTorrentViewModel> addTorrentViewModelProvider;
        public Provider<TorrentListFragment> torrentListProvider;
        public Provider<SettingsViewModel> settingsViewModelProvider;
        public Provider<TorrentViewModel> torrentViewModelProvider;
        public Provider<PremiumViewModel> premiumViewModelProvider;
        public Provider<SubtitleFragment> subtitleFragmentProvider;
        public Provider<FRPlayerVM> frPlayerVMProvider;
        public Provider<AppHolder> appHolderProvider;

        /**
         * As in every subcomponent, this reads outer fields directly, relying on AppComponent's
         * constructor having finished.
         */
        public PlayerFragmentComponentImpl(PlayerFragment playerFragment, SplashFactoryProvider ignored) {
            homeProvider = HomeFactory.create(resourceHelperProvider, appProvider, adsManagerProvider, eventBusProvider);
            alertDialogViewModelProvider = new AlertDialogViewModelFactory(resourceHelperProvider, eventBusProvider);
            addTorrentViewModelProvider = new AddTorrentViewModelFactory(appProvider, resourceHelperProvider, eventBusProvider);
            torrentListProvider = new TorrentListFactory(sharedPrefsProvider, resourceHelperProvider, appProvider, permissionHelperProvider, adsManagerProvider, eventBusProvider);
            settingsViewModelProvider = SettingsViewModelFactory.create(sharedPrefsProvider, resourceHelperProvider, eventBusProvider);
            torrentViewModelProvider = TorrentViewModelFactory.create(appProvider, sharedPrefsProvider, resourceHelperProvider, eventBusProvider);
            premiumViewModelProvider = new PremiumViewModelFactory(appProvider, resourceHelperProvider, sharedPrefsProvider, billingRepoProvider, eventBusProvider);
            subtitleFragmentProvider = new SubtitleFragmentFactory(eventBusProvider);
            // FRPlayerVMFactory is passed five outer providers. Its order among these ten lines
            // does not matter.
            frPlayerVMProvider = FRPlayerVMFactory.create(appProvider, resourceHelperProvider, adsManagerProvider, sharedPrefsProvider, eventBusProvider);
            appHolderProvider = new AppHolderFactory(appProvider, billingRepoProvider, settingsHolderProvider, adsManagerProvider, sharedPrefsProvider, eventBusProvider);
        }

        @Override
        public void inject(Object object) {
            // Throws ClassCastException if the object is not a PlayerFragment.
            PlayerFragment playerFragment = (PlayerFragment) object;
            // Only viewModelFactory is set. Any fragment nested inside PlayerFragment gets no
            // dispatcher from this subcomponent.
            playerFragment.viewModelFactory = createViewModelFactory();
        }

        /**
         * Rebuilt on each call from this subcomponent's ten provider fields, with the same ten
         * keys as the other maps.
         */
        private Map mapOfClassOfAndProviderOfFactoryOf() {
            Map injectorMapBuilder = DaggerCollections.newLinkedHashMapWithExpectedSize(10);
            injectorMapBuilder.put(HomeFragment.class, homeProvider);
            injectorMapBuilder.put(AlertDialogViewModel.class, alertDialogViewModelProvider);
            injectorMapBuilder.put(AddTorrentViewModel.class, addTorrentViewModelProvider);
            injectorMapBuilder.put(TorrentListFragment.class, torrentListProvider);
            injectorMapBuilder.put(SettingsViewModel.class, settingsViewModelProvider);
            injectorMapBuilder.put(TorrentViewModel.class, torrentViewModelProvider);
            injectorMapBuilder.put(PremiumViewModel.class, premiumViewModelProvider);
            injectorMapBuilder.put(SubtitleFragment.class, subtitleFragmentProvider);
            injectorMapBuilder.put(FRPlayerVM.class, frPlayerVMProvider);
            injectorMapBuilder.put(AppHolder.class, appHolderProvider);
            // The count is ten, so the unmodifiable branch applies.
            return injectorMapBuilder.size() != 0
                    ? Collections.unmodifiableMap(injectorMapBuilder)
                    : Collections.emptyMap();
        }

        /**
         * Wraps the freshly built map without keeping a reference to it.
         */
        private ViewModelProviderFactory createViewModelFactory() {
            return new ViewModelProviderFactory(mapOfClassOfAndProviderOfFactoryOf());
        }
    }

    /**
     * Factory for MainFragment, filed under activityInjectorFactory in injectorMap().
     */
    public final class MainFragmentComponentFactory implements MainFragmentSubcomponent.Factory {
        public MainFragmentComponentFactory(SplashFactoryProvider ignored) {}

        @Override
        public AndroidInjector create(Object arg) {
            // The cast comes before the null test. For example, an ACMain passed here throws
            // ClassCastException, while null reaches the explicit NullPointerException below.
            MainFragment mainFragment = (MainFragment) arg;
            if (mainFragment == null) {
                throw new NullPointerException();
            }
            // The new impl draws on the same outer singletons as every other subcomponent.
            return new MainFragmentComponentImpl(mainFragment, null);
        }
    }

    /**
     * Subcomponent for MainFragment. It writes only the view-model factory.
     */
    public final class MainFragmentComponentImpl implements MainFragmentSubcomponent {
        public Provider<HomeFragment> homeProvider;
        public Provider<AlertDialogViewModel> alertDialogViewModelProvider;
        public Provider<AddTorrentViewModel> addTorrentViewModelProvider;
        public Provider<TorrentListFragment> torrentListProvider;
        public Provider<SettingsViewModel> settingsViewModelProvider;
        public Provider<TorrentViewModel> torrentViewModelProvider;
        public Provider<PremiumViewModel> premiumViewModelProvider;
        public Provider<SubtitleFragment> subtitleFragmentProvider;
        public Provider<FRPlayerVM> frPlayerVMProvider;
        public Provider<AppHolder> appHolderProvider;

        /**
         * Ten providers are built per instance. Only the shared singletons they wrap are built
         * once app-wide.
         */
        public MainFragmentComponentImpl(MainFragment mainFragment, SplashFactoryProvider ignored) {
            homeProvider = HomeFactory.create(resourceHelperProvider, appProvider, adsManagerProvider, eventBusProvider);
            alertDialogViewModelProvider = new AlertDialogViewModelFactory(resourceHelperProvider, eventBusProvider);
            addTorrentViewModelProvider = new AddTorrentViewModelFactory(appProvider, resourceHelperProvider, eventBusProvider);
            torrentListProvider = new TorrentListFactory(sharedPrefsProvider, resourceHelperProvider, appProvider, permissionHelperProvider, adsManagerProvider, eventBusProvider);
            settingsViewModelProvider = SettingsViewModelFactory.create(sharedPrefsProvider, resourceHelperProvider, eventBusProvider);
            torrentViewModelProvider = TorrentViewModelFactory.create(appProvider, sharedPrefsProvider, resourceHelperProvider, eventBusProvider);
            premiumViewModelProvider = new PremiumViewModelFactory(appProvider, resourceHelperProvider, sharedPrefsProvider, billingRepoProvider, eventBusProvider);
            subtitleFragmentProvider = new SubtitleFragmentFactory(eventBusProvider);
            // The view-model provider takes adsManagerProvider, so AdsManager is among the
            // singletons this fragment's view models may reach.
            frPlayerVMProvider = FRPlayerVMFactory.create(appProvider, resourceHelperProvider, adsManagerProvider, sharedPrefsProvider, eventBusProvider);
            appHolderProvider = new AppHolderFactory(appProvider, billingRepoProvider, settingsHolderProvider, adsManagerProvider, sharedPrefsProvider, eventBusProvider);
        }

        @Override
        public void inject(Object object) {
            // The cast is unchecked at compile time because inject takes Object.
            MainFragment mainFragment = (MainFragment) object;
            // This is the sole injected field on MainFragment.
            mainFragment.viewModelFactory = createViewModelFactory();
        }

        /**
         * Built in the same key order as every other subcomponent map.
         */
        private Map mapOfClassOfAndProviderOfFactoryOf() {
            Map injectorMapBuilder = DaggerCollections.newLinkedHashMapWithExpectedSize(10);
            injectorMapBuilder.put(HomeFragment.class, homeProvider);
            injectorMapBuilder.put(AlertDialogViewModel.class, alertDialogViewModelProvider);
            injectorMapBuilder.put(AddTorrentViewModel.class, addTorrentViewModelProvider);
            injectorMapBuilder.put(TorrentListFragment.class, torrentListProvider);
            injectorMapBuilder.put(SettingsViewModel.class, settingsViewModelProvider);
            injectorMapBuilder.put(TorrentViewModel.class, torrentViewModelProvider);
            injectorMapBuilder.put(PremiumViewModel.class, premiumViewModelProvider);
            injectorMapBuilder.put(SubtitleFragment.class, subtitleFragmentProvider);
            injectorMapBuilder.put(FRPlayerVM.class, frPlayerVMProvider);
            injectorMapBuilder.put(AppHolder.class, appHolderProvider);
            // This returns the unmodifiable branch because the size is ten.
            return injectorMapBuilder.size() != 0
                    ? Collections.unmodifiableMap(injectorMapBuilder)
                    : Collections.emptyMap();
        }

        /**
         * A new ViewModelProviderFactory is made per call.
         */
        private ViewModelProviderFactory createViewModelFactory() {
            return new ViewModelProviderFactory(mapOfClassOfAndProviderOfFactoryOf());
        }
    }

    /**
     * Factory for AddTorrentFragment, filed under receiverInjectorFactory.
     */
    public final class AddTorrentComponentFactory implements AddTorrentSubcomponent.Factory {
        public AddTorrentComponentFactory(SplashFactoryProvider ignored) {}

        @Override
        public AndroidInjector create(Object arg) {
            // A wrong type fails here. Null is caught on the next line instead, because casting
            // null succeeds.
            AddTorrentFragment addTorrentFragment = (AddTorrentFragment) arg;
            if (addTorrentFragment == null) {
                throw new NullPointerException();
            }
            // Returns a new AddTorrentComponentImpl each time.
            return new AddTorrentComponentImpl(addTorrentFragment, null);
        }
    }

    /**
     * Subcomponent for AddTorrentFragment. It sets only viewModelFactory.
     */
    public final class AddTorrentComponentImpl implements AddTorrentSubcomponent {
        public Provider<HomeFragment> homeProvider;
        public Provider<AlertDialogViewModel> alertDialogViewModelProvider;
        public Provider<AddTorrentViewModel> addTorrentViewModelProvider;
        public Provider<TorrentListFragment> torrentListProvider;
        public Provider<SettingsViewModel> settingsViewModelProvider;
        public Provider<TorrentViewModel> torrentViewModelProvider;
        public Provider<PremiumViewModel> premiumViewModelProvider;
        public Provider<SubtitleFragment> subtitleFragmentProvider;
        public Provider<FRPlayerVM> frPlayerVMProvider;
        public Provider<AppHolder> appHolderProvider;

        /**
         * AddTorrentViewModelFactory takes appProvider, resourceHelperProvider and
         * eventBusProvider, and nothing that needs billing or ads.
         */
        public AddTorrentComponentImpl(AddTorrentFragment addTorrentFragment, SplashFactoryProvider ignored) {
            homeProvider = HomeFactory.create(resourceHelperProvider, appProvider, adsManagerProvider, eventBusProvider);
            alertDialogViewModelProvider = new AlertDialogViewModelFactory(resourceHelperProvider, eventBusProvider);
            addTorrentViewModelProvider = new AddTorrentViewModelFactory(appProvider, resourceHelperProvider, eventBusProvider);
            torrentListProvider = new TorrentListFactory(sharedPrefsProvider, resourceHelperProvider, appProvider, permissionHelperProvider, adsManagerProvider, eventBusProvider);
            settingsViewModelProvider = SettingsViewModelFactory.create(sharedPrefsProvider, resourceHelperProvider, eventBusProvider);
            torrentViewModelProvider = TorrentViewModelFactory.create(appProvider, sharedPrefsProvider, resourceHelperProvider, eventBusProvider);
            premiumViewModelProvider = new PremiumViewModelFactory(appProvider, resourceHelperProvider, sharedPrefsProvider, billingRepoProvider, eventBusProvider);
            subtitleFragmentProvider = new SubtitleFragmentFactory(eventBusProvider);
            frPlayerVMProvider = FRPlayerVMFactory.create(appProvider, resourceHelperProvider, adsManagerProvider, sharedPrefsProvider, eventBusProvider);
            appHolderProvider = new AppHolderFactory(appProvider, billingRepoProvider, settingsHolderProvider, adsManagerProvider, sharedPrefsProvider, eventBusProvider);
        }

        @Override
        public void inject(Object object) {
            // Throws ClassCastException if the target is not an AddTorrentFragment.
            AddTorrentFragment addTorrentFragment = (AddTorrentFragment) object;
            // Only this field is injected on the fragment.
            addTorrentFragment.viewModelFactory = createViewModelFactory();
        }

        /**
         * Same ten keys. AddTorrentViewModel is one entry among the ten, not the only one offered.
         */
        private Map mapOfClassOfAndProviderOfFactoryOf() {
            Map injectorMapBuilder = DaggerCollections.newLinkedHashMapWithExpectedSize(10);
            injectorMapBuilder.put(HomeFragment.class, homeProvider);
            injectorMapBuilder.put(AlertDialogViewModel.class, alertDialogViewModelProvider);
            injectorMapBuilder.put(AddTorrentViewModel.class, addTorrentViewModelProvider);
            injectorMapBuilder.put(TorrentListFragment.class, torrentListProvider);
            injectorMapBuilder.put(SettingsViewModel.class, settingsViewModelProvider);
            injectorMapBuilder.put(TorrentViewModel.class, torrentViewModelProvider);
            injectorMapBuilder.put(PremiumViewModel.class, premiumViewModelProvider);
            injectorMapBuilder.put(SubtitleFragment.class, subtitleFragmentProvider);
            injectorMapBuilder.put(FRPlayerVM.class, frPlayerVMProvider);
            injectorMapBuilder.put(AppHolder.class, appHolderProvider);
            // Ten entries, so the unmodifiable view is returned.
            return injectorMapBuilder.size() != 0
                    ? Collections.unmodifiableMap(injectorMapBuilder)
                    : Collections.emptyMap();
        }

        /**
         * A new factory over a new map on every call.
         */
        private ViewModelProviderFactory createViewModelFactory() {
            return new ViewModelProviderFactory(mapOfClassOfAndProviderOfFactoryOf());
        }
    }

    /**
     * This builds the SettingsFragment subcomponent. It is reached through
     * providerInjectorFactory in injectorMap().
     */
    public final class SettingsComponentFactory implements SettingsSubcomponent.Factory {
        /**
         * The parameter is never read. All state this factory reaches lives in the enclosing
         * AppComponent.
         */
        public SettingsComponentFactory(SplashFactoryProvider ignored) {}

        @Override
        public AndroidInjector create(Object arg) {
            // Casting null succeeds, so null goes on to the check below. A non-SettingsFragment
            // throws ClassCastException here.
            SettingsFragment settingsFragment = (SettingsFragment) arg;
            if (settingsFragment == null) {
                throw new NullPointerException();
            }
            // Builds one SettingsComponentImpl for this fragment instance.
            return new SettingsComponentImpl(settingsFragment, null);
        }
    }

    /**
     * This is the SettingsFragment subcomponent.
     */
    public final class SettingsComponentImpl implements SettingsSubcomponent {
        /**
         * These ten providers are created per SettingsComponentImpl and live as long as it does.
         */
        public Provider<HomeFragment> homeProvider;
        public Provider<AlertDialogViewModel> alertDialogViewModelProvider;
        public Provider<AddTorrentViewModel> addTorrentViewModelProvider;
        public Provider<TorrentListFragment> torrentListProvider;
        public Provider<SettingsViewModel> settingsViewModelProvider;
        public Provider<TorrentViewModel> torrentViewModelProvider;
        public Provider<PremiumViewModel> premiumViewModelProvider;
        public Provider<SubtitleFragment> subtitleFragmentProvider;
        public Provider<FRPlayerVM> frPlayerVMProvider;
        public Provider<AppHolder> appHolderProvider;

        /**
         * SettingsViewModelFactory here takes sharedPrefsProvider, resourceHelperProvider and
         * eventBusProvider. Every other line matches the other subcomponents.
         */
        public SettingsComponentImpl(SettingsFragment settingsFragment, SplashFactoryProvider ignored) {
            homeProvider = HomeFactory.create(resourceHelperProvider, appProvider, adsManagerProvider, eventBusProvider);
            alertDialogViewModelProvider = new AlertDialogViewModelFactory(resourceHelperProvider, eventBusProvider);
            addTorrentViewModelProvider = new AddTorrentViewModelFactory(appProvider, resourceHelperProvider, eventBusProvider);
            torrentListProvider = new TorrentListFactory(sharedPrefsProvider, resourceHelperProvider, appProvider, permissionHelperProvider, adsManagerProvider, eventBusProvider);
            settingsViewModelProvider = SettingsViewModelFactory.create(sharedPrefsProvider, resourceHelperProvider, eventBusProvider);
            torrentViewModelProvider = TorrentViewModelFactory.create(appProvider, sharedPrefsProvider, resourceHelperProvider, eventBusProvider);
            premiumViewModelProvider = new PremiumViewModelFactory(appProvider, resourceHelperProvider, sharedPrefsProvider, billingRepoProvider, eventBusProvider);
            subtitleFragmentProvider = new SubtitleFragmentFactory(eventBusProvider);
            frPlayerVMProvider = FRPlayerVMFactory.create(appProvider, resourceHelperProvider, adsManagerProvider, sharedPrefsProvider, eventBusProvider);
            appHolderProvider = new AppHolderFactory(appProvider, billingRepoProvider, settingsHolderProvider, adsManagerProvider, sharedPrefsProvider, eventBusProvider);
        }

        @Override
        public void inject(Object object) {
            // No null check: a null target fails with NullPointerException on the field write
            // below.
            SettingsFragment settingsFragment = (SettingsFragment) object;
            // The settings fragment receives only its view-model factory.
            settingsFragment.viewModelFactory = createViewModelFactory();
        }

        /**
         * Built afresh from the fields above. The key list matches every other subcomponent.
         */
        private Map mapOfClassOfAndProviderOfFactoryOf() {
            Map injectorMapBuilder = DaggerCollections.newLinkedHashMapWithExpectedSize(10);
            injectorMapBuilder.put(HomeFragment.class, homeProvider);
            injectorMapBuilder.put(AlertDialogViewModel.class, alertDialogViewModelProvider);
            injectorMapBuilder.put(AddTorrentViewModel.class, addTorrentViewModelProvider);
            injectorMapBuilder.put(TorrentListFragment.class, torrentListProvider);
            injectorMapBuilder.put(SettingsViewModel.class, settingsViewModelProvider);
            injectorMapBuilder.put(TorrentViewModel.class, torrentViewModelProvider);
            injectorMapBuilder.put(PremiumViewModel.class, premiumViewModelProvider);
            injectorMapBuilder.put(SubtitleFragment.class, subtitleFragmentProvider);
            injectorMapBuilder.put(FRPlayerVM.class, frPlayerVMProvider);
            injectorMapBuilder.put(AppHolder.class, appHolderProvider);
            // The size is ten, so this returns the unmodifiable view.
            return injectorMapBuilder.size() != 0
                    ? Collections.unmodifiableMap(injectorMapBuilder)
                    : Collections.emptyMap();
        }

        /**
         * Nothing is stored; each call returns a new factory.
         */
        private ViewModelProviderFactory createViewModelFactory() {
            return new ViewModelProviderFactory(mapOfClassOfAndProviderOfFactoryOf());
        }
    }

    /**
     * Factory for PremiumFragment, filed under viewInjectorFactory.
     */
    public final class PremiumComponentFactory implements PremiumSubcomponent.Factory {
        public PremiumComponentFactory(SplashFactoryProvider ignored) {}

        @Override
        public AndroidInjector create(Object arg) {
            // A wrong type throws ClassCastException here, before the null check is reached.
            PremiumFragment premiumFragment = (PremiumFragment) arg;
            if (premiumFragment == null) {
                throw new NullPointerException();
            }
            // One PremiumComponentImpl per call, sharing the outer BillingRepo once it has been
            // built.
            return new PremiumComponentImpl(premiumFragment, null);
        }
    }

    /**
     * Subcomponent for PremiumFragment. It sets only viewModelFactory.
     */
    public final class PremiumComponentImpl implements PremiumSubcomponent {
        public Provider<HomeFragment> homeProvider;
        public Provider<AlertDialogViewModel> alertDialogViewModelProvider;
        public Provider<AddTorrentViewModel> addTorrentViewModelProvider;
        public Provider<TorrentListFragment> torrentListProvider;
        public Provider<SettingsViewModel> settingsViewModelProvider;
        public Provider<TorrentViewModel> torrentViewModelProvider;
        public Provider<PremiumViewModel> premiumViewModelProvider;
        public Provider<SubtitleFragment> subtitleFragmentProvider;
        public Provider<FRPlayerVM> frPlayerVMProvider;
        public Provider<AppHolder> appHolderProvider;

        /**
         * PremiumViewModelFactory takes five outer providers, including billingRepoProvider, which
         * must therefore already be assigned.
         */
        public PremiumComponentImpl(PremiumFragment premiumFragment, SplashFactoryProvider ignored) {
            homeProvider = HomeFactory.create(resourceHelperProvider, appProvider, adsManagerProvider, eventBusProvider);
            alertDialogViewModelProvider = new AlertDialogViewModelFactory(resourceHelperProvider, eventBusProvider);
            addTorrentViewModelProvider = new AddTorrentViewModelFactory(appProvider, resourceHelperProvider, eventBusProvider);
            torrentListProvider = new TorrentListFactory(sharedPrefsProvider, resourceHelperProvider, appProvider, permissionHelperProvider, adsManagerProvider, eventBusProvider);
            settingsViewModelProvider = SettingsViewModelFactory.create(sharedPrefsProvider, resourceHelperProvider, eventBusProvider);
            torrentViewModelProvider = TorrentViewModelFactory.create(appProvider, sharedPrefsProvider, resourceHelperProvider, eventBusProvider);
            premiumViewModelProvider = new PremiumViewModelFactory(appProvider, resourceHelperProvider, sharedPrefsProvider, billingRepoProvider, eventBusProvider);
            subtitleFragmentProvider = new SubtitleFragmentFactory(eventBusProvider);
            frPlayerVMProvider = FRPlayerVMFactory.create(appProvider, resourceHelperProvider, adsManagerProvider, sharedPrefsProvider, eventBusProvider);
            appHolderProvider = new AppHolderFactory(appProvider, billingRepoProvider, settingsHolderProvider, adsManagerProvider, sharedPrefsProvider, eventBusProvider);
        }

        @Override
        public void inject(Object object) {
            // Throws ClassCastException for any other type.
            PremiumFragment premiumFragment = (PremiumFragment) object;
            // Sole injected field. The factory it holds offers all ten keys.
            premiumFragment.viewModelFactory = createViewModelFactory();
        }

        /**
         * Same ten keys and order as the other maps.
         */
        private Map mapOfClassOfAndProviderOfFactoryOf() {
            Map injectorMapBuilder = DaggerCollections.newLinkedHashMapWithExpectedSize(10);
            injectorMapBuilder.put(HomeFragment.class, homeProvider);
            injectorMapBuilder.put(AlertDialogViewModel.class, alertDialogViewModelProvider);
            injectorMapBuilder.put(AddTorrentViewModel.class, addTorrentViewModelProvider);
            injectorMapBuilder.put(TorrentListFragment.class, torrentListProvider);
            injectorMapBuilder.put(SettingsViewModel.class, settingsViewModelProvider);
            injectorMapBuilder.put(TorrentViewModel.class, torrentViewModelProvider);
            injectorMapBuilder.put(PremiumViewModel.class, premiumViewModelProvider);
            injectorMapBuilder.put(SubtitleFragment.class, subtitleFragmentProvider);
            injectorMapBuilder.put(FRPlayerVM.class, frPlayerVMProvider);
            injectorMapBuilder.put(AppHolder.class, appHolderProvider);
            // Always the unmodifiable branch, since ten entries were put.
            return injectorMapBuilder.size() != 0
                    ? Collections.unmodifiableMap(injectorMapBuilder)
                    : Collections.emptyMap();
        }

        /**
         * A new wrapper each call. The provider objects inside are this subcomponent's fields.
         */
        private ViewModelProviderFactory createViewModelFactory() {
            return new ViewModelProviderFactory(mapOfClassOfAndProviderOfFactoryOf());
        }
    }

    /**
     * Factory for FRTorrentView, the last key in injectorMap(), filed under
     * applicationInjectorFactory.
     */
    public final class TorrentItemComponentFactory implements TorrentItemSubcomponent.Factory {
        public TorrentItemComponentFactory(SplashFactoryProvider ignored) {}

        @Override
        public AndroidInjector create(Object arg) {
            // The local name says fragment, but the cast target is FRTorrentView. Null passes the
            // cast and is rejected below.
            FRTorrentView torrentItemFragment = (FRTorrentView) arg;
            if (torrentItemFragment == null) {
                throw new NullPointerException();
            }
            // Each FRTorrentView gets its own TorrentItemComponentImpl.
            return new TorrentItemComponentImpl(torrentItemFragment, null);
        }
    }

    /**
     * Subcomponent for FRTorrentView. Like the other fragment targets, it sets only
     * viewModelFactory.
     */
    public final class TorrentItemComponentImpl implements TorrentItemSubcomponent {
        public Provider<HomeFragment> homeProvider;
        public Provider<AlertDialogViewModel> alertDialogViewModelProvider;
        public Provider<AddTorrentViewModel> addTorrentViewModelProvider;
        public Provider<TorrentListFragment> torrentListProvider;
        public Provider<SettingsViewModel> settingsViewModelProvider;
        public Provider<TorrentViewModel> torrentViewModelProvider;
        public Provider<PremiumViewModel> premiumViewModelProvider;
        public Provider<SubtitleFragment> subtitleFragmentProvider;
        public Provider<FRPlayerVM> frPlayerVMProvider;
        public Provider<AppHolder> appHolderProvider;

        /**
         * Builds the same ten providers as every other subcomponent, from the same outer fields.
         */
        public TorrentItemComponentImpl(FRTorrentView torrentItemFragment, SplashFactoryProvider ignored) {
            homeProvider = HomeFactory.create(resourceHelperProvider, appProvider, adsManagerProvider, eventBusProvider);
            alertDialogViewModelProvider = new AlertDialogViewModelFactory(resourceHelperProvider, eventBusProvider);
            addTorrentViewModelProvider = new AddTorrentViewModelFactory(appProvider, resourceHelperProvider, eventBusProvider);
            torrentListProvider = new TorrentListFactory(sharedPrefsProvider, resourceHelperProvider, appProvider, permissionHelperProvider, adsManagerProvider, eventBusProvider);
            settingsViewModelProvider = SettingsViewModelFactory.create(sharedPrefsProvider, resourceHelperProvider, eventBusProvider);
            torrentViewModelProvider = TorrentViewModelFactory.create(appProvider, sharedPrefsProvider, resourceHelperProvider, eventBusProvider);
            premiumViewModelProvider = new PremiumViewModelFactory(appProvider, resourceHelperProvider, sharedPrefsProvider, billingRepoProvider, eventBusProvider);
            subtitleFragmentProvider = new SubtitleFragmentFactory(eventBusProvider);
            frPlayerVMProvider = FRPlayerVMFactory.create(appProvider, resourceHelperProvider, adsManagerProvider, sharedPrefsProvider, eventBusProvider);
            // AppHolderFactory takes six outer providers, the most of any line here.
            appHolderProvider = new AppHolderFactory(appProvider, billingRepoProvider, settingsHolderProvider, adsManagerProvider, sharedPrefsProvider, eventBusProvider);
        }

        @Override
        public void inject(Object object) {
            // Throws ClassCastException if the object is not an FRTorrentView.
            FRTorrentView torrentItemFragment = (FRTorrentView) object;
            // The only injected field on FRTorrentView.
            torrentItemFragment.viewModelFactory = createViewModelFactory();
        }

        /**
         * Rebuilt on every call from this instance's ten provider fields.
         */
        private Map mapOfClassOfAndProviderOfFactoryOf() {
            Map injectorMapBuilder = DaggerCollections.newLinkedHashMapWithExpectedSize(10);
            injectorMapBuilder.put(HomeFragment.class, homeProvider);
            injectorMapBuilder.put(AlertDialogViewModel.class, alertDialogViewModelProvider);
            injectorMapBuilder.put(AddTorrentViewModel.class, addTorrentViewModelProvider);
            injectorMapBuilder.put(TorrentListFragment.class, torrentListProvider);
            injectorMapBuilder.put(SettingsViewModel.class, settingsViewModelProvider);
            injectorMapBuilder.put(TorrentViewModel.class, torrentViewModelProvider);
            injectorMapBuilder.put(PremiumViewModel.class, premiumViewModelProvider);
            injectorMapBuilder.put(SubtitleFragment.class, subtitleFragmentProvider);
            injectorMapBuilder.put(FRPlayerVM.class, frPlayerVMProvider);
            injectorMapBuilder.put(AppHolder.class, appHolderProvider);
            // Ten entries put, so the unmodifiable view is returned.
            return injectorMapBuilder.size() != 0
                    ? Collections.unmodifiableMap(injectorMapBuilder)
                    : Collections.emptyMap();
        }

        /**
         * Returns a new factory over the map built just above. Nothing is kept between calls.
         */
        private ViewModelProviderFactory createViewModelFactory() {
            return new ViewModelProviderFactory(mapOfClassOfAndProviderOfFactoryOf());
        }
    }
}

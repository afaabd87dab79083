/*
 * Plain constructor calls for the app's shared services. SharedPrefs, ResourceHelper and
 * PermissionHelper need only the App. BillingRepo, SettingsHolder and AdsManager take the
 * SharedPrefs the factories pass in, and AdsManager also takes the ResourceHelper, which is how
 * these services come to share one instance. No method here keeps state; every call returns a new
 * object.
 */
package app.base;

import app.ads.AdsManager;
import app.ads.BillingRepo;
import app.ads.PermissionHelper;
import app.ads.ResourceHelper;
import app.ads.SettingsHolder;
import app.ads.SharedPrefs;

import com.valdavia.torrentstream.base.App;

import org.greenrobot.eventbus.EventBus;

/**
 * The app-wide objects. AppComponent wraps each factory in DoubleCheck, so each is made once.
 */
public class AppModule {
    public SharedPrefs provideSharedPrefs(App app) {
        return new SharedPrefs(app);
    }

    public BillingRepo provideBillingRepo(App app, SharedPrefs sharedPrefs) {
        return new BillingRepo(app, sharedPrefs);
    }

    public SettingsHolder provideSettingsHolder(SharedPrefs sharedPrefs) {
        return new SettingsHolder(sharedPrefs);
    }

    public ResourceHelper provideResourceHelper(App app) {
        return new ResourceHelper(app);
    }

    public AdsManager provideAdsManager(App app, SharedPrefs sharedPrefs, ResourceHelper strings) {
        return new AdsManager(app, sharedPrefs, strings);
    }

    /** One bus for the whole app: every view model gets this instance. */
    public EventBus provideEventBus() {
        return new EventBus();
    }

    public PermissionHelper providePermissionHelper(App app) {
        return new PermissionHelper(app);
    }
}

/*
 * Builds the app's object graph for dagger.android by hand. The application receives dispatching
 * injectors whose maps key each activity class to a provider of that activity's builder. Each
 * activity subcomponent then sets its activity's fields and a fragment dispatcher of its own.
 * Shared objects are wrapped once per component in initialize() and read by the subcomponents
 * through the outer instance: the Navigator, SharedPreferences, the firmware manager view model,
 * the firmware update session, sign-in options and the network stack. Most view models are instead
 * created anew on each injection. The call order is builder(), setApplication(), build(), then
 * inject(BaseApplication); activity and fragment injection happen later, when the framework
 * dispatches through the maps.
 */
package app.di.component;

import android.app.Activity;
import android.app.Fragment;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.valvoro.data.firmware.FirmwareUpdateSession;
import com.valvoro.ui.aboutthisapp.AboutThisAppActivity;
import com.valvoro.ui.aboutthisapp.AboutThisAppInjector;
import com.valvoro.ui.aboutthisapp.AboutThisAppPresenter;
import com.valvoro.ui.base.BaseActivityInjector;
import com.valvoro.ui.base.BaseApplication;
import com.valvoro.ui.base.BaseApplicationInjector;
import com.valvoro.ui.base.BaseFragmentInjector;
import com.valvoro.ui.base.BaseWebViewActivity;
import com.valvoro.ui.connect.ConnectActivity;
import com.valvoro.ui.firmware.FirmwareIntroductionFragment;
import com.valvoro.ui.firmware.FirmwareIntroBinder;
import com.valvoro.ui.firmware.FirmwareCheckViewModel;
import com.valvoro.ui.firmware.FirmwareFragmentInjector;
import com.valvoro.ui.firmware.FirmwareManagerActivity;
import com.valvoro.ui.firmware.FirmwareManagerInjector;
import com.valvoro.ui.firmware.FirmwareManagerModule;
import com.valvoro.ui.firmware.FirmwareManagerModuleFactory;
import com.valvoro.ui.firmware.FirmwareManagerViewModel;
import com.valvoro.ui.firmware.FirmwarePrerequisitesFragment;
import com.valvoro.ui.firmware.FirmwarePrerequisitesInjector;
import com.valvoro.ui.firmware.FirmwareDevModeFragment;
import com.valvoro.ui.firmware.FirmwareDevModeBinder;
import com.valvoro.ui.firmware.FirmwareDevModeViewModel;
import com.valvoro.ui.firmware.FirmwareUpdateFragment;
import com.valvoro.ui.firmware.FirmwareUpdateViewModel;
import com.valvoro.ui.firmware.FirmwareViewModel;
import com.valvoro.ui.gaugepicker.GaugePickerActivity;
import com.valvoro.ui.gaugepicker.GaugePickerBinder;
import com.valvoro.ui.gaugepicker.GaugePickerViewModel;
import com.valvoro.ui.logs.LogDownloadActivity;
import com.valvoro.ui.logs.LogDownloadActivityInjector;
import com.valvoro.ui.logs.LogDownloadViewModel;
import com.valvoro.ui.logs.LogSelectActivity;
import com.valvoro.ui.logs.LogSelectActivityInjector;
import com.valvoro.ui.logs.LogSelectViewModel;
import com.valvoro.ui.main.MainActivity;
import com.valvoro.ui.main.MainActivityInjector;
import com.valvoro.ui.ridescreen.RideScreenActivity;
import com.valvoro.ui.ridescreen.RideScreenBinder;
import com.valvoro.ui.ridescreen.RideScreenViewModel;
import com.valvoro.ui.ridescreenorientationpicker.RideScreenOrientationPickerActivity;
import com.valvoro.ui.ridescreenorientationpicker.RideScreenOrientationPickerInjector;
import com.valvoro.ui.ridescreenorientationpicker.RideScreenOrientationPickerViewModel;
import com.valvoro.ui.ridescreensetup.RideScreenSetupActivity;
import com.valvoro.ui.ridescreensetup.RideScreenSetupInjector;
import com.valvoro.ui.ridescreensetup.RideScreenSetupViewModel;
import com.valvoro.ui.ridesetup.RideSetupActivity;
import com.valvoro.ui.ridesetup.RideSetupBinder;
import com.valvoro.ui.ridesetup.RideSetupViewModel;
import com.valvoro.ui.setup.SetupActivity;
import com.valvoro.ui.warnings.WarningsActivity;
import com.valvoro.ui.welcome.DifferentAppActivity;
import com.valvoro.ui.welcome.SelectModelActivity;
import com.valvoro.ui.welcome.WelcomeActivity;
import com.valvoro.utility.LocaleHeaderInterceptor;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import app.di.activity.AboutThisAppActivitySubcomponent;
import app.di.activity.BaseWebViewActivitySubcomponent;
import app.di.activity.BatteryFragmentSubcomponent;
import app.di.activity.ConnectActivitySubcomponent;
import app.di.activity.DashboardFragmentSubcomponent;
import app.di.activity.DemoModeFragmentSubcomponent;
import app.di.activity.DifferentAppActivitySubcomponent;
import app.di.activity.FirmwareCheckFragmentSubcomponent;
import app.di.activity.FirmwareManagerActivitySubcomponent;
import app.di.activity.FirmwarePrerequisitesFragmentSubcomponent;
import app.di.activity.FirmwareSignInFragmentSubcomponent;
import app.di.activity.FirmwareUpdateFragmentSubcomponent;
import app.di.activity.GaugePickerActivitySubcomponent;
import app.di.activity.LogDownloadActivitySubcomponent;
import app.di.activity.LogSelectActivitySubcomponent;
import app.di.activity.MainActivitySubcomponent;
import app.di.activity.PerformanceFragmentSubcomponent;
import app.di.activity.RideScreenActivitySubcomponent;
import app.di.activity.RideScreenOrientationPickerActivitySubcomponent;
import app.di.activity.RideScreenSetupActivitySubcomponent;
import app.di.activity.RideSetupActivitySubcomponent;
import app.di.activity.SelectModelActivitySubcomponent;
import app.di.activity.SetupActivitySubcomponent;
import app.di.activity.WarningsActivitySubcomponent;
import app.di.activity.WelcomeActivitySubcomponent;

import app.di.module.AppModule;
import app.di.module.AppModule_ProvideContextFactory;
import app.di.module.AppModule_ProvideFirmwareRepositoryFactory;
import app.di.module.AppModule_ProvideFirmwareUpdateBuilderFactory;
import app.di.module.AppModule_ProvideGoogleSignInOptionsFactory;
import app.di.module.AppModule_ProvideSharedPreferencesFactory;
import app.di.module.NetworkModule;
import app.di.module.NetworkModule_ProvideZeroApiInterceptorFactory;
import app.di.module.NetworkModule_ProvideZeroApiServiceFactory;
import app.di.module.NetworkModule_ProvideGsonConverterFactoryFactory;
import app.di.module.NetworkModule_ProvideOkHttpCacheFactory;
import app.di.module.NetworkModule_ProvideOkHttpClientFactory;
import app.di.module.NetworkModule_ProvideRetrofitBuilderFactory;
import app.di.module.NetworkModule_ProvideRxJavaCallAdapterFactoryFactory;

import app.shell.ZeroApiService;
import app.shell.BottomNavController;
import app.shell.BottomNavControllerProvider;
import app.shell.Navigator;
import app.shell.NavigatorProvider;

import e.c.h.battery.BatteryFragment;
import e.c.h.battery.BatteryFragmentHelper;
import e.c.h.battery.BatteryViewModel;
import ui.dashboard.header.DashboardFragment;
import ui.dashboard.header.DashboardFragmentHelper;
import ui.dashboard.header.DashboardViewModel;
import app.ui.screen.settings.SettingsFragment;
import app.ui.screen.settings.DemoModeFragmentInjector;
import app.demo.DemoModeViewModel;
import app.delegate.DrawerViewModel;
import app.performance.PerformanceFragment;
import app.performance.PerformanceFragmentBinder;
import app.performance.PerformanceViewModel;

import okhttp3.Cache;

import java.util.Collections;
import java.util.Map;

/**
 * The only way to get an instance is builder(), because the constructor is private and needs the
 * builder whose modules and application initialize() reads. Every subcomponent below is an inner
 * class, so each one carries a reference to the component that built it and reads its provider
 * fields directly.
 */
public final class AppComponent2 implements AppComponent {
    /**
     * Kept as a field because injectBaseActivity calls a method on this module at injection time.
     * The FirmwareManagerModule and NetworkModule are only read inside initialize() and are not
     * kept.
     */
    private AppModule appModule;

    /**
     * Holds the BaseApplication given to the builder, despite the field name. contextProvider is
     * derived from it, so it must be assigned before contextProvider in initialize().
     */
    private Provider<BaseApplication> baseActivityProvider;

    /**
     * Memoized. Its first get() asks AppModule for a Context built from the application, and later
     * gets return that same object.
     */
    private Provider<Context> contextProvider;

    /**
     * Memoized SharedPreferences obtained from the context. Every view model here that takes
     * preferences receives this one object: FirmwareUpdateViewModel, FirmwareViewModel,
     * FirmwareCheckViewModel, FirmwareDevModeViewModel, and the firmware manager view model
     * through its factory.
     */
    private Provider<SharedPreferences> sharedPreferencesProvider;

    /**
     * Holds a FirmwareManagerViewModel, not a repository. It is memoized, so
     * FirmwareManagerActivity and every firmware fragment (check, prerequisites, update, sign-in)
     * in both activity subcomponents receive the same instance. That is the object through which
     * they share state for the life of the component.
     */
    private Provider<FirmwareManagerViewModel> firmwareRepositoryProvider;

    /**
     * Holds the FirmwareUpdateSession, memoized. It is passed to FirmwareUpdateViewModel,
     * FirmwareCheckViewModel and FirmwareDevModeViewModel, so all three kinds of view model work
     * over one session even though each view model is new.
     */
    private Provider<FirmwareUpdateSession> firmwareStoreProvider;

    /**
     * Unlike the shared bindings, none of the activity builder providers is memoized. Each get()
     * yields a new builder, so a second launch of an activity never sees state seeded by the
     * first.
     */
    private Provider<MainActivitySubcomponent.Builder> mainFactory;

    /**
     * Memoized Retrofit.Builder assembled from the RxJava call adapter and the Gson converter.
     * ZeroApiService is created from it together with the OkHttp client.
     */
    private Provider<Retrofit.Builder> retrofitProvider;

    /**
     * Holds ZeroApiService. The only reader shown is DashboardViewModel, which is built fresh
     * for each DashboardFragment injection.
     */
    private Provider<ZeroApiService> repositoryProvider;

    /**
     * Entry for FirmwareManagerActivity in every class-keyed map here. Its builder leads to the
     * only activity besides MainActivity that has fragment entries of its own.
     */
    private Provider<FirmwareManagerActivitySubcomponent.Builder> firmwareManagerFactory;

    private Provider<ConnectActivitySubcomponent.Builder> connectFactory;

    private Provider<GaugePickerActivitySubcomponent.Builder> gaugePickerFactory;

    private Provider<RideScreenActivitySubcomponent.Builder> rideScreenFactory;

    private Provider<RideScreenOrientationPickerActivitySubcomponent.Builder> rideScreenOrientationPickerFactory;

    /**
     * Read by FirmwareDevModeViewModel and by AboutThisAppPresenter.
     */
    private Provider<GoogleSignInOptions> signInOptionsProvider;

    /**
     * Holds the Navigator, memoized. Every activity and fragment injection in this component
     * passes this one instance to injectRouterService, so navigation state is shared across all
     * screens.
     */
    private Provider<Navigator> preferencesProvider;

    /**
     * Holds the BottomNavController, memoized. Only MainActivity receives it, through
     * MainActivityInjector.injectNavigator.
     */
    private Provider<BottomNavController> settingsProvider;

    private Provider<AboutThisAppActivitySubcomponent.Builder> aboutThisAppFactory;

    private Provider<DifferentAppActivitySubcomponent.Builder> differentAppFactory;

    private Provider<WelcomeActivitySubcomponent.Builder> welcomeFactory;

    private Provider<SetupActivitySubcomponent.Builder> setupFactory;

    private Provider<SelectModelActivitySubcomponent.Builder> selectModelFactory;

    private Provider<LogSelectActivitySubcomponent.Builder> logSelectFactory;

    private Provider<LogDownloadActivitySubcomponent.Builder> logDownloadFactory;

    private Provider<WarningsActivitySubcomponent.Builder> warningsFactory;
    /**
     * Holds the LocaleHeaderInterceptor, memoized. It is one of the two inputs, with
     * cacheProvider, to the OkHttp client.
     */
    private Provider<LocaleHeaderInterceptor> utilsProvider;
    /**
     * Memoized OkHttp Cache, so every client built through okHttpClientProvider would use this one
     * cache object. Only one client is ever built, because that provider is memoized too.
     */
    private Provider<Cache> cacheProvider;
    /**
     * The OkHttp client built from the interceptor and cache providers. ZeroApiService is created from
     * it together with retrofitProvider.
     */
    private Provider<OkHttpClient> okHttpClientProvider;
    private Provider<RideSetupActivitySubcomponent.Builder> rideSetupFactory;
    private Provider<BaseWebViewActivitySubcomponent.Builder> baseWebViewFactory;
    /**
     * The call adapter and converter factories are memoized and only consumed by the Retrofit
     * builder. They stay unbuilt until the first ZeroApiService request reaches them.
     */
    private Provider<RxJava2CallAdapterFactory> rxJavaCallAdapterFactoryProvider;
    private Provider<GsonConverterFactory> gsonConverterFactoryProvider;
    private Provider<RideScreenSetupActivitySubcomponent.Builder> rideScreenSetupFactory;


    /**
     * Each call returns a new, empty builder. Each build() on a builder creates an independent
     * component with its own memoized objects, so two components never share a Navigator,
     * preferences object or network stack.
     */
    public static AppComponent.Builder builder() {
        return new AppComponentBuilder();
    }

    /**
     * Builds a new map and a new dispatcher on every call. It is called once per
     * inject(BaseApplication). The second map, for string keys, is empty, so dispatch depends on
     * the class-keyed map alone.
     */
    private DispatchingAndroidInjector<Activity> activityInjector() {
        return DispatchingAndroidInjector_Factory.newInstance(
                injectorMap(),
                Collections.emptyMap());
    }


    /**
     * Fed the same class-keyed map as activityInjector, rebuilt on this call. Its entries are the
     * seventeen activity classes listed in injectorMap().
     */
    private DispatchingAndroidInjector<Service> serviceInjector() {
        return DispatchingAndroidInjector_Factory.newInstance(
                injectorMap(),
                Collections.emptyMap());
    }

    /**
     * The values are providers of builders, not builders. Building the map therefore creates no
     * subcomponent; a builder is made only when the dispatcher asks for one key.
     */
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectorMap() {
        // Seventeen entries, one per activity with a subcomponent, and the expected size matches
        // that count. Adding an activity means a new put here and in the two fragment-level maps
        // that repeat this list, with their sizes kept in step.
        MapBuilder mapBuilder = MapBuilder.newMapBuilder(17);
        mapBuilder.put(AboutThisAppActivity.class, aboutThisAppFactory);
        mapBuilder.put(BaseWebViewActivity.class, baseWebViewFactory);
        mapBuilder.put(ConnectActivity.class, connectFactory);
        mapBuilder.put(DifferentAppActivity.class, differentAppFactory);
        mapBuilder.put(FirmwareManagerActivity.class, firmwareManagerFactory);
        mapBuilder.put(GaugePickerActivity.class, gaugePickerFactory);
        mapBuilder.put(LogSelectActivity.class, logSelectFactory);
        mapBuilder.put(LogDownloadActivity.class, logDownloadFactory);
        mapBuilder.put(MainActivity.class, mainFactory);
        mapBuilder.put(RideScreenActivity.class, rideScreenFactory);
        mapBuilder.put(RideScreenSetupActivity.class, rideScreenSetupFactory);
        mapBuilder.put(RideScreenOrientationPickerActivity.class, rideScreenOrientationPickerFactory);
        mapBuilder.put(RideSetupActivity.class, rideSetupFactory);
        mapBuilder.put(SelectModelActivity.class, selectModelFactory);
        mapBuilder.put(SetupActivity.class, setupFactory);
        mapBuilder.put(WarningsActivity.class, warningsFactory);
        mapBuilder.put(WelcomeActivity.class, welcomeFactory);
        return mapBuilder.build();
    }

    /**
     * Order matters for the memoized bindings below. Each factory is created with the current
     * values of the provider fields passed to it, so a field must be assigned before any factory
     * that takes it. Application comes before context, context before preferences, preferences
     * before the firmware manager view model, adapter and converter before Retrofit, interceptor
     * and cache before OkHttp, and both of those before ZeroApiService. The activity builder
     * providers need nothing and may sit anywhere.
     */
    private void initialize(final AppComponentBuilder builder) {
        this.aboutThisAppFactory = new Provider<AboutThisAppActivitySubcomponent.Builder>() {
            @Override
            public AboutThisAppActivitySubcomponent.Builder get() {
                // The builder is an inner class of this component. The subcomponent it later
                // builds reaches the memoized providers through that outer reference.
                return new AboutThisAppActivitySubcomponentBuilder();
            }
        };
        this.baseWebViewFactory = new Provider<BaseWebViewActivitySubcomponent.Builder>() {
            @Override
            public BaseWebViewActivitySubcomponent.Builder get() {
                return new BaseWebViewActivitySubcomponentBuilder();
            }
        };
        this.connectFactory = new Provider<ConnectActivitySubcomponent.Builder>() {
            @Override
            public ConnectActivitySubcomponent.Builder get() {
                return new ConnectActivitySubcomponentBuilder();
            }
        };
        this.differentAppFactory = new Provider<DifferentAppActivitySubcomponent.Builder>() {
            @Override
            public DifferentAppActivitySubcomponent.Builder get() {
                return new DifferentAppActivitySubcomponentBuilder();
            }
        };
        this.firmwareManagerFactory =
                new Provider<FirmwareManagerActivitySubcomponent.Builder>() {
                    @Override
                    public FirmwareManagerActivitySubcomponent.Builder get() {
                        return new FirmwareManagerActivitySubcomponentBuilder();
                    }
                };
        this.gaugePickerFactory =
                new Provider<GaugePickerActivitySubcomponent.Builder>() {
                    @Override
                    public GaugePickerActivitySubcomponent.Builder get() {
                        return new GaugePickerActivitySubcomponentBuilder();
                    }
                };
        this.logSelectFactory =
                new Provider<LogSelectActivitySubcomponent.Builder>() {
                    @Override
                    public LogSelectActivitySubcomponent.Builder get() {
                        return new LogSelectActivitySubcomponentBuilder();
                    }
                };
        this.logDownloadFactory =
                new Provider<LogDownloadActivitySubcomponent.Builder>() {
                    @Override
                    public LogDownloadActivitySubcomponent.Builder get() {
                        return new LogDownloadActivitySubcomponentBuilder();
                    }
                };
        this.mainFactory =
                new Provider<MainActivitySubcomponent.Builder>() {
                    public MainActivitySubcomponent.Builder get() {
                        // Returns MainSubcomponentBuilder, whose build() yields
                        // MainSubcomponentImpl with its eight fragment entries.
                        return new MainSubcomponentBuilder();
                    }
                };

        this.rideScreenFactory =
                new Provider<RideScreenActivitySubcomponent.Builder>() {
                    public RideScreenActivitySubcomponent.Builder get() {
                        return new RideScreenSubcomponentBuilder();
                    }
                };

        this.rideScreenSetupFactory =
                new Provider<RideScreenSetupActivitySubcomponent.Builder>() {
                    public RideScreenSetupActivitySubcomponent.Builder get() {
                        return new RideScreenSetupActivitySubcomponentBuilder();
                    }
                };

        this.rideScreenOrientationPickerFactory =
                new Provider<RideScreenOrientationPickerActivitySubcomponent.Builder>() {
                    public RideScreenOrientationPickerActivitySubcomponent.Builder get() {
                        return new RideScreenOrientationPickerSubcomponentBuilder();
                    }
                };

        this.rideSetupFactory =
                new Provider<RideSetupActivitySubcomponent.Builder>() {
                    public RideSetupActivitySubcomponent.Builder get() {
                        return new RideSetupActivitySubcomponentBuilder();
                    }
                };

        this.selectModelFactory =
                new Provider<SelectModelActivitySubcomponent.Builder>() {
                    @Override
                    public SelectModelActivitySubcomponent.Builder get() {
                        return new SelectModelActivitySubcomponentBuilder();
                    }
                };
        this.setupFactory =
                new Provider<SetupActivitySubcomponent.Builder>() {
                    @Override
                    public SetupActivitySubcomponent.Builder get() {
                        return new SetupActivitySubcomponentBuilder();
                    }
                };
        this.warningsFactory =
                new Provider<WarningsActivitySubcomponent.Builder>() {
                    @Override
                    public WarningsActivitySubcomponent.Builder get() {
                        return new WarningsActivitySubcomponentBuilder();
                    }
                };
        this.welcomeFactory =
                new Provider<WelcomeActivitySubcomponent.Builder>() {
                    @Override
                    public WelcomeActivitySubcomponent.Builder get() {
                        return new WelcomeActivitySubcomponentBuilder();
                    }
                };

        // Kept for injectBaseActivity, which reads it after initialize() has returned.
        this.appModule = builder.appModule;
        // Memoized Navigator. Its factory takes no provider fields, so its place in this sequence
        // does not matter.
        this.preferencesProvider = DoubleCheck.provider(NavigatorProvider.getInstance());


        // Sign-in options depend only on AppModule. The first get() builds them, and both the
        // sign-in view model and the about-screen presenter then receive that object.
        this.signInOptionsProvider =
                DoubleCheck.provider(AppModule_ProvideGoogleSignInOptionsFactory.create(builder.appModule));

        // InstanceFactory returns the same application object on every get(). It needs no
        // DoubleCheck because nothing is built.
        this.baseActivityProvider = InstanceFactory.create(builder.application);

        // Must follow baseActivityProvider, which the factory captures as its input.
        this.contextProvider = DoubleCheck.provider(AppModule_ProvideContextFactory.create(builder.appModule, baseActivityProvider));

        // Must follow contextProvider. If the order were swapped, the factory would be created
        // with a null provider, and the failure would surface only at the first get().
        this.sharedPreferencesProvider =
                DoubleCheck.provider(AppModule_ProvideSharedPreferencesFactory.create(builder.appModule, contextProvider));

        // The only use of the FirmwareManagerModule. The view model it yields also depends on the
        // preferences provider assigned just above.
        this.firmwareRepositoryProvider = DoubleCheck.provider(FirmwareManagerModuleFactory.create(builder.firmwareManagerModule, sharedPreferencesProvider));

        // Adapter and converter providers come first because the Retrofit builder factory on the
        // next lines takes both of them.
        this.rxJavaCallAdapterFactoryProvider = DoubleCheck.provider(NetworkModule_ProvideRxJavaCallAdapterFactoryFactory.create(builder.networkModule));
        this.gsonConverterFactoryProvider = DoubleCheck.provider(NetworkModule_ProvideGsonConverterFactoryFactory.create(builder.networkModule));
        this.retrofitProvider = DoubleCheck.provider(NetworkModule_ProvideRetrofitBuilderFactory.create(builder.networkModule, rxJavaCallAdapterFactoryProvider, gsonConverterFactoryProvider));

        // The interceptor and the cache below feed the client. Both must exist before
        // okHttpClientProvider is created.
        this.utilsProvider = DoubleCheck.provider(NetworkModule_ProvideZeroApiInterceptorFactory.create(builder.networkModule));

        this.cacheProvider = DoubleCheck.provider(NetworkModule_ProvideOkHttpCacheFactory.create(builder.networkModule));
        this.okHttpClientProvider = DoubleCheck.provider(NetworkModule_ProvideOkHttpClientFactory.create(builder.networkModule, utilsProvider, cacheProvider));

        // Created after both of its inputs. Nothing in the chain is built until the first get(),
        // which the shown code makes on the first DashboardFragment injection. That get() builds
        // the adapter, converter and Retrofit builder, then the interceptor, cache and client,
        // then the service; later gets return the stored service.
        this.repositoryProvider =
                DoubleCheck.provider(
                        NetworkModule_ProvideZeroApiServiceFactory.create(
                                builder.networkModule, retrofitProvider, okHttpClientProvider));

        // FirmwareUpdateSession comes from AppModule alone, so it can be created at any point in
        // this sequence.
        this.firmwareStoreProvider = DoubleCheck.provider(AppModule_ProvideFirmwareRepositoryFactory.create(builder.appModule));
        // Memoized BottomNavController. Like the Navigator, its factory takes no provider fields.
        this.settingsProvider = DoubleCheck.provider(BottomNavControllerProvider.getInstance());

    }

    /**
     * Sets the application's three fields in this order: activity dispatcher, service dispatcher,
     * then the value from the module's proxy method. That method is called directly on appModule
     * each time, so its result is not memoized. A second inject would hand in a new value and two
     * new dispatchers.
     */
    private BaseApplication injectBaseActivity(BaseApplication instance) {
        BaseApplicationInjector.injectActivityInjector(instance, activityInjector());
        BaseApplicationInjector.injectServiceInjector(instance, serviceInjector());
        BaseApplicationInjector.injectDebugTree(instance, AppModule_ProvideFirmwareUpdateBuilderFactory.proxyProvideFirmwareUpdateBuilder(appModule));
        return instance;
    }

    /**
     * Runs after build(). Calling it again injects again, with new dispatchers but the same
     * memoized objects beneath them.
     */
    @Override
    public void inject(BaseApplication baseActivity) {
        injectBaseActivity(baseActivity);
    }

    /**
     * All setup happens in initialize(), so a component is fully wired before builder().build()
     * returns it.
     */
    private AppComponent2(AppComponentBuilder builder) {
        this.initialize(builder);
    }

    /**
     * Only the application has a setter. The three module fields are always null on entry to
     * build(), which then fills them with fresh no-argument instances.
     */
    private static final class AppComponentBuilder implements AppComponent.Builder {
        private AppModule appModule;
        private FirmwareManagerModule firmwareManagerModule;
        private NetworkModule networkModule;
        private BaseApplication application;

        /**
         * Delegates to setActivity so the null check lives in one place. A null application throws
         * NullPointerException here, not the IllegalStateException from build().
         */
        @Override
        public Builder setApplication(BaseApplication application) {
            this.setActivity(application);
            return this;
        }

        @Override
        public AppComponent build() {
            // The modules are created before the application check. If that check throws, they are
            // simply dropped and no component exists.
            if (appModule == null) {
                this.appModule = new AppModule();
            }
            if (firmwareManagerModule == null) {
                this.firmwareManagerModule = new FirmwareManagerModule();
            }
            if (networkModule == null) {
                this.networkModule = new NetworkModule();
            }
            // For example, builder().build() with no setApplication call reaches this line and
            // throws IllegalStateException with the canonical name of BaseApplication followed by
            // must be set.
            if (application == null) {
                throw new IllegalStateException(
                        BaseApplication.class.getCanonicalName() + " must be set");
            }
            // The builder is passed whole, and initialize() copies what it needs. Calling build()
            // again on the same builder would create a second, separate component with its own
            // singletons.
            return new AppComponent2(this);
        }


        /**
         * Returns this for chaining. Preconditions.checkNotNull throws NullPointerException before
         * the field is touched, so the field is either unset or non-null.
         */
        public AppComponentBuilder setActivity(BaseApplication application) {
            Preconditions.checkNotNull(application);
            this.application = application;
            return this;
        }


    }

    /**
     * Holds the MainActivity between seedInstance and build. dagger.android's
     * AndroidInjector.Builder.create calls seedInstance and then build, so the null check in
     * build() only fires when build() is called directly without a seed.
     */
    private final class MainSubcomponentBuilder extends MainActivitySubcomponent.Builder {
        private MainActivity activity;

        @Override
        public MainActivitySubcomponent build() {
            // The seeded activity is not handed on. MainSubcomponentImpl reads nothing from the
            // builder, and the activity actually injected is the one later passed to inject().
            if (activity == null) {
                throw new IllegalStateException(MainActivity.class.getCanonicalName() + " must be set");
            }
            return new MainSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(MainActivity activity) {
            // A null activity throws NullPointerException here, so a later build() can fail only
            // when no seed was ever given.
            Preconditions.checkNotNull(activity);
            this.activity = activity;
        }
    }

// activities' subcomponents

    private final class MainSubcomponentImpl implements MainActivitySubcomponent {

        /**
         * Creates one builder factory per hostable fragment, and each get() returns a new builder.
         * The field names do not match their types: analyticsProvider is for BatteryFragment,
         * historyProvider for DashboardFragment, themeProvider for FirmwareDevModeFragment,
         * connectionProvider for PerformanceFragment and diagnosticsProvider for SettingsFragment.
         */
        private void initialize(final MainSubcomponentBuilder builder) {
            // Each provider here returns a new builder on every get(), so each fragment instance
            // gets its own small subcomponent. The shared objects those fragments receive still
            // come from the outer component's memoized providers.
            this.analyticsProvider =
                    new Provider<BatteryFragmentSubcomponent.Builder>() {
                        @Override
                        public BatteryFragmentSubcomponent.Builder get() {
                            return new BatteryFragmentBuilder();
                        }
                    };
            this.historyProvider =
                    new Provider<DashboardFragmentSubcomponent.Builder>() {
                        @Override
                        public DashboardFragmentSubcomponent.Builder get() {
                            return new DashboardFragmentBuilder();
                        }
                    };
            // injectorMap keys this entry to FirmwareDevModeFragment, and the FirmwareSignInImpl
            // reached through it injects that fragment type.
            this.themeProvider =
                    new Provider<FirmwareSignInFragmentSubcomponent.Builder>() {
                        @Override
                        public FirmwareSignInFragmentSubcomponent.Builder get() {
                            return new FirmwareSignInBuilder();
                        }
                    };
            // Keyed in injectorMap to FirmwareIntroductionFragment. The FirmwareCheckImpl built
            // from it injects that class.
            this.firmwareFragmentProvider =
                    new Provider<FirmwareCheckFragmentSubcomponent.Builder>() {
                        public FirmwareCheckFragmentSubcomponent.Builder get() {
                            return new FirmwareCheckBuilder();
                        }
                    };
            this.firmwareProvider =
                    new Provider<FirmwarePrerequisitesFragmentSubcomponent.Builder>() {
                        @Override
                        public FirmwarePrerequisitesFragmentSubcomponent.Builder get() {
                            return new FirmwarePrerequisitesBuilder();
                        }
                    };
            this.firmwareUpdateProvider =
                    new Provider<FirmwareUpdateFragmentSubcomponent.Builder>() {
                        @Override
                        public FirmwareUpdateFragmentSubcomponent.Builder get() {
                            return new FirmwareUpdateBuilder();
                        }
                    };
            this.connectionProvider =
                    new Provider<PerformanceFragmentSubcomponent.Builder>() {
                        public PerformanceFragmentSubcomponent.Builder get() {
                            return new PerformanceFragmentBuilder();
                        }
                    };
            // Keyed to SettingsFragment. DemoModeFragmentImpl injects SettingsFragment instances.
            this.diagnosticsProvider =
                    new Provider<DemoModeFragmentSubcomponent.Builder>() {
                        @Override
                        public DemoModeFragmentSubcomponent.Builder get() {
                            return new DemoModeFragmentBuilder();
                        }
                    };
        }


        /**
         * All eight fields are assigned in initialize(), which the constructor calls first, so
         * injectorMap never reads a null provider once the subcomponent exists.
         */
        private Provider<BatteryFragmentSubcomponent.Builder> analyticsProvider;
        private Provider<DashboardFragmentSubcomponent.Builder> historyProvider;
        private Provider<FirmwareSignInFragmentSubcomponent.Builder> themeProvider;
        private Provider<FirmwareCheckFragmentSubcomponent.Builder> firmwareFragmentProvider;
        private Provider<FirmwarePrerequisitesFragmentSubcomponent.Builder> firmwareProvider;
        private Provider<FirmwareUpdateFragmentSubcomponent.Builder> firmwareUpdateProvider;
        private Provider<PerformanceFragmentSubcomponent.Builder> connectionProvider;
        private Provider<DemoModeFragmentSubcomponent.Builder> diagnosticsProvider;

        /**
         * Called once per injectMainActivity. It rebuilds the twenty-five-entry map each time, so
         * each MainActivity gets its own dispatcher, although the providers inside are shared by
         * this subcomponent.
         */
        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return DispatchingAndroidInjector_Factory.newInstance(
                    injectorMap(),
                    Collections.emptyMap());
        }

        // All activity factories plus the fragment factories of this activity.
        private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectorMap() {
            // The seventeen activity entries read the outer component's fields; the eight fragment
            // entries read this subcomponent's fields. The dispatcher looks up a fragment's
            // runtime class, so a subclass of a listed fragment needs its own entry.
            MapBuilder mapBuilder = MapBuilder.newMapBuilder(25);
            mapBuilder.put(AboutThisAppActivity.class, aboutThisAppFactory);
            mapBuilder.put(BaseWebViewActivity.class, baseWebViewFactory);
            mapBuilder.put(ConnectActivity.class, connectFactory);
            mapBuilder.put(DifferentAppActivity.class, differentAppFactory);
            mapBuilder.put(FirmwareManagerActivity.class, firmwareManagerFactory);
            mapBuilder.put(GaugePickerActivity.class, gaugePickerFactory);
            mapBuilder.put(LogSelectActivity.class, logSelectFactory);
            mapBuilder.put(LogDownloadActivity.class, logDownloadFactory);
            mapBuilder.put(MainActivity.class, mainFactory);
            mapBuilder.put(RideScreenActivity.class, rideScreenFactory);
            mapBuilder.put(RideScreenSetupActivity.class, rideScreenSetupFactory);
            mapBuilder.put(RideScreenOrientationPickerActivity.class, rideScreenOrientationPickerFactory);
            mapBuilder.put(RideSetupActivity.class, rideSetupFactory);
            mapBuilder.put(SelectModelActivity.class, selectModelFactory);
            mapBuilder.put(SetupActivity.class, setupFactory);
            mapBuilder.put(WarningsActivity.class, warningsFactory);
            mapBuilder.put(WelcomeActivity.class, welcomeFactory);
            mapBuilder.put(BatteryFragment.class, analyticsProvider);
            mapBuilder.put(DashboardFragment.class, historyProvider);
            // Key and builder types differ on three lines: FirmwareDevModeFragment uses the
            // sign-in builder, FirmwareIntroductionFragment the check builder, and
            // SettingsFragment the demo-mode builder. Each Impl's inject() takes the key's
            // fragment type, which keeps the pairs consistent.
            mapBuilder.put(FirmwareDevModeFragment.class, themeProvider);
            mapBuilder.put(FirmwareIntroductionFragment.class, firmwareFragmentProvider);
            mapBuilder.put(FirmwarePrerequisitesFragment.class, firmwareProvider);
            mapBuilder.put(FirmwareUpdateFragment.class, firmwareUpdateProvider);
            mapBuilder.put(PerformanceFragment.class, connectionProvider);
            mapBuilder.put(SettingsFragment.class, diagnosticsProvider);
            return mapBuilder.build();
        }

        /**
         * Sets the base activity fields before MainActivity's own, in this order: the Navigator, a
         * new fragment dispatcher, the shared BottomNavController through injectNavigator, and a
         * new DrawerViewModel through injectRouter. The drawer model is per injection, so a
         * recreated MainActivity gets a fresh one.
         */
        private MainActivity injectMainActivity(MainActivity instance) {
            BaseActivityInjector.injectRouterService(instance, preferencesProvider.get());
            BaseActivityInjector.injectFragmentInjector(instance, fragmentInjector());

            MainActivityInjector.injectNavigator(instance, settingsProvider.get());
            MainActivityInjector.injectRouter(instance, new DrawerViewModel());
            return instance;
        }

        @Override
        public void inject(MainActivity activity) {
            injectMainActivity(activity);
        }

        /**
         * initialize() must run here, before the subcomponent is returned from build(), because
         * injectorMap and therefore fragmentInjector read the eight provider fields it sets.
         */
        private MainSubcomponentImpl(MainSubcomponentBuilder builder) {
            this.initialize(builder);
        }

        /**
         * Gives a SettingsFragment the shared Navigator and a new DemoModeViewModel on each
         * injection. The builder argument is not used; the fragment itself arrives through
         * inject().
         */
        private final class DemoModeFragmentImpl implements DemoModeFragmentSubcomponent {
            /**
             * The Navigator goes in first through the base fragment injector, then the view model.
             * DemoModeViewModel takes no inputs, so nothing shared reaches it except the
             * Navigator.
             */
            private SettingsFragment injectDemoModeFragment(SettingsFragment instance) {
                BaseFragmentInjector.injectRouterService(instance, preferencesProvider.get());
                DemoModeFragmentInjector.injectViewModel(instance, new DemoModeViewModel());
                return instance;
            }

            @Override
            public void inject(SettingsFragment fragment) {
                injectDemoModeFragment(fragment);
            }
            private DemoModeFragmentImpl(DemoModeFragmentBuilder builder) {
            }
        }

        /**
         * seedInstance must run before build(); otherwise build() throws IllegalStateException
         * naming SettingsFragment.
         */
        private final class DemoModeFragmentBuilder extends DemoModeFragmentSubcomponent.Builder {
            private SettingsFragment injectable;

            @Override
            public DemoModeFragmentSubcomponent build() {
                if (injectable == null) {
                    throw new IllegalStateException(SettingsFragment.class.getCanonicalName() + " must be set");
                }
                return new DemoModeFragmentImpl(this);
            }

            @Override
            public void seedInstance(SettingsFragment instance) {
                // A null fragment throws NullPointerException here, leaving injectable unchanged.
                Preconditions.checkNotNull(instance);
                this.injectable = instance;
            }
        }

        /**
         * Same shape as the settings injector. The shared Navigator goes in first, then a
         * PerformanceViewModel built with no arguments, so each injection replaces the fragment's
         * view model with a new instance.
         */
        private final class PerformanceFragmentImpl implements PerformanceFragmentSubcomponent {
            private PerformanceFragment injectPerformanceFragment(PerformanceFragment instance) {
                BaseFragmentInjector.injectRouterService(instance, preferencesProvider.get());
                PerformanceFragmentBinder.injectViewModel(instance, new PerformanceViewModel());
                return instance;
            }

            @Override
            public void inject(PerformanceFragment fragment) {
                injectPerformanceFragment(fragment);
            }
            private PerformanceFragmentImpl(PerformanceFragmentBuilder builder) {
            }
        }

        /**
         * build() throws IllegalStateException naming PerformanceFragment until seedInstance has
         * stored a non-null fragment.
         */
        private final class PerformanceFragmentBuilder extends PerformanceFragmentSubcomponent.Builder {
            private PerformanceFragment injectable;

            @Override
            public PerformanceFragmentSubcomponent build() {
                if (injectable == null) {
                    throw new IllegalStateException(PerformanceFragment.class.getCanonicalName() + " must be set");
                }
                return new PerformanceFragmentImpl(this);
            }

            @Override
            public void seedInstance(PerformanceFragment instance) {
                Preconditions.checkNotNull(instance);
                this.injectable = instance;
            }
        }

        /**
         * Gives the fragment two view models. One is the component-wide FirmwareManagerViewModel,
         * shared with the activity and the other firmware fragments. The other is a
         * FirmwareUpdateViewModel made fresh from the shared SharedPreferences and
         * FirmwareUpdateSession.
         */
        private final class FirmwareUpdateImpl implements FirmwareUpdateFragmentSubcomponent {
            /**
             * Each call builds a new view model over the memoized preferences and session. Two
             * update fragments injected in turn hold different view models over the same session.
             */
            private FirmwareUpdateViewModel firmwareUpdateViewModel() {
                return new FirmwareUpdateViewModel(
                        sharedPreferencesProvider.get(), firmwareStoreProvider.get());
            }

            /**
             * As in every injector here, the router service is set first, and then the shared
             * manager view model before the per-fragment one.
             */
            private FirmwareUpdateFragment injectFirmwareUpdateFragment(FirmwareUpdateFragment instance) {
                BaseFragmentInjector.injectRouterService(instance, preferencesProvider.get());
                FirmwareFragmentInjector.setFirmwareManagerViewModel(
                        instance, firmwareRepositoryProvider.get());
                FirmwareFragmentInjector.setViewModel(instance, firmwareUpdateViewModel());
                return instance;
            }

            @Override
            public void inject(FirmwareUpdateFragment fragment) {
                injectFirmwareUpdateFragment(fragment);
            }
            private FirmwareUpdateImpl(FirmwareUpdateBuilder builder) {
            }
        }

        /**
         * seedInstance must receive a non-null FirmwareUpdateFragment before build(). Otherwise
         * build() throws IllegalStateException naming that class.
         */
        private final class FirmwareUpdateBuilder extends FirmwareUpdateFragmentSubcomponent.Builder {
            private FirmwareUpdateFragment injectable;

            @Override
            public FirmwareUpdateFragmentSubcomponent build() {
                if (injectable == null) {
                    throw new IllegalStateException(FirmwareUpdateFragment.class.getCanonicalName() + " must be set");
                }
                return new FirmwareUpdateImpl(this);
            }

            @Override
            public void seedInstance(FirmwareUpdateFragment instance) {
                Preconditions.checkNotNull(instance);
                this.injectable = instance;
            }
        }

        /**
         * Like the update injector, but its per-fragment FirmwareViewModel takes only
         * SharedPreferences and no session.
         */
        private final class FirmwarePrerequisitesImpl implements FirmwarePrerequisitesFragmentSubcomponent {
            private FirmwareViewModel firmwareViewModel() {
                return new FirmwareViewModel(sharedPreferencesProvider.get());
            }

            /**
             * The prerequisites fragment receives the same manager view model instance as the
             * update and check fragments, so it reads whatever state they leave there.
             */
            private FirmwarePrerequisitesFragment injectFirmwarePrerequisitesFragment(FirmwarePrerequisitesFragment instance) {
                BaseFragmentInjector.injectRouterService(instance, preferencesProvider.get());
                FirmwarePrerequisitesInjector.injectFirmwareManagerViewModel(
                        instance, firmwareRepositoryProvider.get());
                FirmwarePrerequisitesInjector.injectPrerequisitesViewModel(instance, firmwareViewModel());
                return instance;
            }

            @Override
            public void inject(FirmwarePrerequisitesFragment fragment) {
                injectFirmwarePrerequisitesFragment(fragment);
            }
            private FirmwarePrerequisitesImpl(FirmwarePrerequisitesBuilder builder) {
            }
        }

        /**
         * Same seeding contract as the other fragment builders: a null seed throws
         * NullPointerException, and a missing seed makes build() throw IllegalStateException.
         */
        private final class FirmwarePrerequisitesBuilder extends FirmwarePrerequisitesFragmentSubcomponent.Builder {
            private FirmwarePrerequisitesFragment injectable;

            @Override
            public FirmwarePrerequisitesFragmentSubcomponent build() {
                if (injectable == null) {
                    throw new IllegalStateException(FirmwarePrerequisitesFragment.class.getCanonicalName() + " must be set");
                }
                return new FirmwarePrerequisitesImpl(this);
            }

            @Override
            public void seedInstance(FirmwarePrerequisitesFragment instance) {
                Preconditions.checkNotNull(instance);
                this.injectable = instance;
            }
        }

        /**
         * Injects FirmwareIntroductionFragment, the key it is mapped under. Its
         * FirmwareCheckViewModel is new on each injection but reads the shared preferences and
         * FirmwareUpdateSession.
         */
        private final class FirmwareCheckImpl implements FirmwareCheckFragmentSubcomponent {
            private FirmwareCheckViewModel firmwareCheckViewModel() {
                return new FirmwareCheckViewModel(
                        sharedPreferencesProvider.get(), firmwareStoreProvider.get());
            }

            /**
             * The manager view model is set through setFirmwareManager and the per-fragment model
             * through setViewModel, after the Navigator.
             */
            private FirmwareIntroductionFragment injectFirmwareCheckFragment(FirmwareIntroductionFragment instance) {
                BaseFragmentInjector.injectRouterService(instance, preferencesProvider.get());
                FirmwareIntroBinder.setFirmwareManager(
                        instance, firmwareRepositoryProvider.get());
                FirmwareIntroBinder.setViewModel(instance, firmwareCheckViewModel());
                return instance;
            }

            @Override
            public void inject(FirmwareIntroductionFragment fragment) {
                injectFirmwareCheckFragment(fragment);
            }
            private FirmwareCheckImpl(FirmwareCheckBuilder builder) {
            }
        }

        /**
         * build() throws IllegalStateException until a FirmwareIntroductionFragment has been seeded.
         */
        private final class FirmwareCheckBuilder extends FirmwareCheckFragmentSubcomponent.Builder {
            private FirmwareIntroductionFragment injectable;

            @Override
            public FirmwareCheckFragmentSubcomponent build() {
                if (injectable == null) {
                    throw new IllegalStateException(FirmwareIntroductionFragment.class.getCanonicalName() + " must be set");
                }
                return new FirmwareCheckImpl(this);
            }

            @Override
            public void seedInstance(FirmwareIntroductionFragment instance) {
                // A null instance throws NullPointerException, so injectable never holds null once
                // set.
                Preconditions.checkNotNull(instance);
                this.injectable = instance;
            }
        }

        /**
         * Gives the sign-in fragment the component-level manager view model plus a new
         * FirmwareDevModeViewModel on each injection.
         */
        private final class FirmwareSignInImpl implements FirmwareSignInFragmentSubcomponent {
            /**
             * Takes three shared inputs. The first get() on signInOptionsProvider builds the
             * options from AppModule, and AboutThisAppPresenter later receives that same object;
             * preferences and session are the instances the other firmware view models hold.
             */
            private FirmwareDevModeViewModel firmwareSignInViewModel() {
                return new FirmwareDevModeViewModel(
                        signInOptionsProvider.get(),
                        sharedPreferencesProvider.get(),
                        firmwareStoreProvider.get());
            }

            /**
             * The order matches the other firmware fragments: Navigator, shared manager view
             * model, then the new sign-in view model.
             */
            private FirmwareDevModeFragment injectFirmwareSignInFragment(FirmwareDevModeFragment instance) {
                BaseFragmentInjector.injectRouterService(instance, preferencesProvider.get());
                FirmwareDevModeBinder.setFirmwareManager(
                        instance, firmwareRepositoryProvider.get());
                FirmwareDevModeBinder.setViewModel(instance, firmwareSignInViewModel());
                return instance;
            }

            @Override
            public void inject(FirmwareDevModeFragment fragment) {
                injectFirmwareSignInFragment(fragment);
            }
            private FirmwareSignInImpl(FirmwareSignInBuilder builder) {
            }
        }

        /**
         * build() throws IllegalStateException until a FirmwareDevModeFragment has been seeded.
         */
        private final class FirmwareSignInBuilder extends FirmwareSignInFragmentSubcomponent.Builder {
            private FirmwareDevModeFragment injectable;

            @Override
            public FirmwareSignInFragmentSubcomponent build() {
                if (injectable == null) {
                    throw new IllegalStateException(FirmwareDevModeFragment.class.getCanonicalName() + " must be set");
                }
                return new FirmwareSignInImpl(this);
            }

            @Override
            public void seedInstance(FirmwareDevModeFragment instance) {
                // Stores the fragment only after the null check passes.
                Preconditions.checkNotNull(instance);
                this.injectable = instance;
            }
        }

        /**
         * The only fragment here that reaches the network stack, because its presenter takes
         * ZeroApiService.
         */
        private final class DashboardFragmentImpl implements DashboardFragmentSubcomponent {
            /**
             * Creates a new DashboardViewModel on every call. Only the first call in the whole
             * component pays for building the network chain; later calls, from either activity
             * subcomponent, reuse the stored ZeroApiService.
             */
            private DashboardViewModel dashboardHeaderPresenter() {
                return new DashboardViewModel(repositoryProvider.get());
            }

            private DashboardFragment injectDashboardFragment(DashboardFragment instance) {
                BaseFragmentInjector.injectRouterService(instance, preferencesProvider.get());
                DashboardFragmentHelper.setViewModel(instance, dashboardHeaderPresenter());
                return instance;
            }

            @Override
            public void inject(DashboardFragment fragment) {
                injectDashboardFragment(fragment);
            }
            private DashboardFragmentImpl(DashboardFragmentBuilder builder) {
            }
        }

        /**
         * build() throws IllegalStateException naming DashboardFragment until a non-null fragment
         * has been seeded.
         */
        private final class DashboardFragmentBuilder extends DashboardFragmentSubcomponent.Builder {
            private DashboardFragment injectable;

            @Override
            public DashboardFragmentSubcomponent build() {
                if (injectable == null) {
                    throw new IllegalStateException(DashboardFragment.class.getCanonicalName() + " must be set");
                }
                return new DashboardFragmentImpl(this);
            }

            @Override
            public void seedInstance(DashboardFragment instance) {
                Preconditions.checkNotNull(instance);
                this.injectable = instance;
            }
        }

        /**
         * BatteryViewModel takes no inputs, so the Navigator is the only shared object this
         * fragment receives.
         */
        private final class BatteryFragmentImpl implements BatteryFragmentSubcomponent {
            private BatteryFragment injectBatteryFragment(BatteryFragment instance) {
                BaseFragmentInjector.injectRouterService(instance, preferencesProvider.get());
                BatteryFragmentHelper.setViewModel(instance, new BatteryViewModel());
                return instance;
            }

            @Override
            public void inject(BatteryFragment fragment) {
                injectBatteryFragment(fragment);
            }
            private BatteryFragmentImpl(BatteryFragmentBuilder builder) {
            }
        }

        /**
         * Same contract as the other fragment builders. The seeded fragment only gates build() and
         * is not read afterwards.
         */
        private final class BatteryFragmentBuilder extends BatteryFragmentSubcomponent.Builder {
            private BatteryFragment injectable;

            @Override
            public BatteryFragmentSubcomponent build() {
                if (injectable == null) {
                    throw new IllegalStateException(BatteryFragment.class.getCanonicalName() + " must be set");
                }
                return new BatteryFragmentImpl(this);
            }

            @Override
            public void seedInstance(BatteryFragment instance) {
                Preconditions.checkNotNull(instance);
                this.injectable = instance;
            }
        }
    }

    /**
     * Same contract as the MainActivity builder: seed a non-null activity, then build. The stored
     * activity is not used beyond the null check.
     */
    private final class FirmwareManagerActivitySubcomponentBuilder
            extends FirmwareManagerActivitySubcomponent.Builder {
        private FirmwareManagerActivity activity;

        @Override
        public FirmwareManagerActivitySubcomponent build() {
            if (activity == null) {
                throw new IllegalStateException(
                        FirmwareManagerActivity.class.getCanonicalName() + " must be set");
            }
            return new FirmwareManagerActivitySubcomponentImpl(this);
        }

        @Override
        public void seedInstance(FirmwareManagerActivity activity) {
            Preconditions.checkNotNull(activity);
            this.activity = activity;
        }
    }


    /**
     * Hosts the same eight fragment types as MainSubcomponentImpl, with its own inner copies of
     * the fragment builders and injectors. A fragment dispatched through FirmwareManagerActivity
     * resolves through this subcomponent's map, and the results match the MainActivity copies: the
     * same memoized objects and new per-fragment view models.
     */
    private final class FirmwareManagerActivitySubcomponentImpl
            implements FirmwareManagerActivitySubcomponent {
        /**
         * Set in initialize(), which the constructor calls. Here the field names match the
         * fragment kinds they serve.
         */
        private Provider<BatteryFragmentSubcomponent.Builder> batteryProvider;
        private Provider<DashboardFragmentSubcomponent.Builder> dashboardProvider;
        private Provider<FirmwareSignInFragmentSubcomponent.Builder> firmwareSignInProvider;
        private Provider<FirmwareCheckFragmentSubcomponent.Builder> firmwareCheckProvider;
        private Provider<FirmwarePrerequisitesFragmentSubcomponent.Builder> firmwarePrerequisitesProvider;
        private Provider<FirmwareUpdateFragmentSubcomponent.Builder> firmwareUpdateFragmentProvider;

        private Provider<PerformanceFragmentSubcomponent.Builder> performanceProvider;
        private Provider<DemoModeFragmentSubcomponent.Builder> demoModeProvider;

        /**
         * Each provider returns a new builder of this class's own inner copy. For example, new
         * DashboardFragmentBuilder() here names the copy declared below, not the one inside
         * MainSubcomponentImpl, because Java resolves the simple name to the innermost enclosing
         * class.
         */
        private void initialize(final FirmwareManagerActivitySubcomponentBuilder builder) {
            this.batteryProvider =
                    new Provider<BatteryFragmentSubcomponent.Builder>() {
                        @Override
                        public BatteryFragmentSubcomponent.Builder get() {
                            return new BatteryFragmentBuilder();
                        }
                    };
            this.dashboardProvider =
                    new Provider<DashboardFragmentSubcomponent.Builder>() {
                        @Override
                        public DashboardFragmentSubcomponent.Builder get() {
                            return new DashboardFragmentBuilder();
                        }
                    };
            this.firmwareSignInProvider =
                    new Provider<FirmwareSignInFragmentSubcomponent.Builder>() {
                        @Override
                        public FirmwareSignInFragmentSubcomponent.Builder get() {
                            return new FirmwareSignInBuilder();
                        }
                    };
            this.firmwareCheckProvider =
                    new Provider<FirmwareCheckFragmentSubcomponent.Builder>() {
                        public FirmwareCheckFragmentSubcomponent.Builder get() {
                            return new FirmwareCheckBuilder();
                        }
                    };
            this.firmwarePrerequisitesProvider =
                    new Provider<FirmwarePrerequisitesFragmentSubcomponent.Builder>() {
                        @Override
                        public FirmwarePrerequisitesFragmentSubcomponent.Builder get() {
                            return new FirmwarePrerequisitesBuilder();
                        }
                    };
            this.firmwareUpdateFragmentProvider =
                    new Provider<FirmwareUpdateFragmentSubcomponent.Builder>() {
                        @Override
                        public FirmwareUpdateFragmentSubcomponent.Builder get() {
                            return new FirmwareUpdateBuilder();
                        }
                    };
            this.performanceProvider =
                    new Provider<PerformanceFragmentSubcomponent.Builder>() {
                        public PerformanceFragmentSubcomponent.Builder get() {
                            return new PerformanceFragmentBuilder();
                        }
                    };
            this.demoModeProvider =
                    new Provider<DemoModeFragmentSubcomponent.Builder>() {
                        @Override
                        public DemoModeFragmentSubcomponent.Builder get() {
                            return new DemoModeFragmentBuilder();
                        }
                    };
        }

        /**
         * initialize() runs before the subcomponent is returned, so injectorMap sees all eight
         * fragment providers set.
         */
        private FirmwareManagerActivitySubcomponentImpl(FirmwareManagerActivitySubcomponentBuilder builder) {
            this.initialize(builder);
        }

        /**
         * A new map and dispatcher on each activity injection, over providers that live as long as
         * this subcomponent.
         */
        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return DispatchingAndroidInjector_Factory.newInstance(
                    injectorMap(),
                    Collections.emptyMap());
        }

        // All activity factories plus the fragment factories of this activity.
        private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectorMap() {
            // Same twenty-five keys as the MainActivity map. The activity values are identical,
            // and only the eight fragment values differ, pointing at this subcomponent's
            // providers.
            MapBuilder mapBuilder = MapBuilder.newMapBuilder(25);
            mapBuilder.put(AboutThisAppActivity.class, aboutThisAppFactory);
            mapBuilder.put(BaseWebViewActivity.class, baseWebViewFactory);
            mapBuilder.put(ConnectActivity.class, connectFactory);
            mapBuilder.put(DifferentAppActivity.class, differentAppFactory);
            mapBuilder.put(FirmwareManagerActivity.class, firmwareManagerFactory);
            mapBuilder.put(GaugePickerActivity.class, gaugePickerFactory);
            mapBuilder.put(LogSelectActivity.class, logSelectFactory);
            mapBuilder.put(LogDownloadActivity.class, logDownloadFactory);
            mapBuilder.put(MainActivity.class, mainFactory);
            mapBuilder.put(RideScreenActivity.class, rideScreenFactory);
            mapBuilder.put(RideScreenSetupActivity.class, rideScreenSetupFactory);
            mapBuilder.put(RideScreenOrientationPickerActivity.class, rideScreenOrientationPickerFactory);
            mapBuilder.put(RideSetupActivity.class, rideSetupFactory);
            mapBuilder.put(SelectModelActivity.class, selectModelFactory);
            mapBuilder.put(SetupActivity.class, setupFactory);
            mapBuilder.put(WarningsActivity.class, warningsFactory);
            mapBuilder.put(WelcomeActivity.class, welcomeFactory);
            mapBuilder.put(BatteryFragment.class, batteryProvider);
            mapBuilder.put(DashboardFragment.class, dashboardProvider);
            mapBuilder.put(FirmwareDevModeFragment.class, firmwareSignInProvider);
            mapBuilder.put(FirmwareIntroductionFragment.class, firmwareCheckProvider);
            mapBuilder.put(FirmwarePrerequisitesFragment.class, firmwarePrerequisitesProvider);
            mapBuilder.put(FirmwareUpdateFragment.class, firmwareUpdateFragmentProvider);
            mapBuilder.put(PerformanceFragment.class, performanceProvider);
            mapBuilder.put(SettingsFragment.class, demoModeProvider);
            return mapBuilder.build();
        }

        /**
         * The activity receives the Navigator, a new fragment dispatcher, and then the memoized
         * FirmwareManagerViewModel. Its firmware fragments receive that same instance, so activity
         * and fragments share one manager view model for the life of the component, not only of
         * this activity.
         */
        private FirmwareManagerActivity injectFirmwareManagerActivity(FirmwareManagerActivity instance) {
            BaseActivityInjector.injectRouterService(instance, preferencesProvider.get());
            BaseActivityInjector.injectFragmentInjector(instance, fragmentInjector());
            FirmwareManagerInjector.injectViewModel(instance, firmwareRepositoryProvider.get());
            return instance;
        }

        @Override
        public void inject(FirmwareManagerActivity activity) {
            injectFirmwareManagerActivity(activity);
        }


        /**
         * Same wiring as the SettingsFragment copy in MainSubcomponentImpl, reached through this
         * activity's map.
         */
        private final class DemoModeFragmentImpl implements DemoModeFragmentSubcomponent {
            /**
             * Navigator first, then a view model created with no arguments, exactly as in the
             * MainActivity copy.
             */
            private SettingsFragment injectDemoModeFragment(SettingsFragment instance) {
                BaseFragmentInjector.injectRouterService(instance, preferencesProvider.get());
                DemoModeFragmentInjector.injectViewModel(instance, new DemoModeViewModel());
                return instance;
            }

            @Override
            public void inject(SettingsFragment fragment) {
                injectDemoModeFragment(fragment);
            }
            private DemoModeFragmentImpl(DemoModeFragmentBuilder builder) {
            }
        }

        /**
         * Same checks as the MainActivity copy: a null seed throws NullPointerException, and a
         * missing seed makes build() throw IllegalStateException naming SettingsFragment.
         */
        private final class DemoModeFragmentBuilder extends DemoModeFragmentSubcomponent.Builder {
            private SettingsFragment injectable;

            @Override
            public DemoModeFragmentSubcomponent build() {
                if (injectable == null) {
                    throw new IllegalStateException(SettingsFragment.class.getCanonicalName() + " must be set");
                }
                return new DemoModeFragmentImpl(this);
            }

            @Override
            public void seedInstance(SettingsFragment instance) {
                Preconditions.checkNotNull(instance);
                this.injectable = instance;
            }
        }

        /**
         * Each injection sets the shared Navigator and a new PerformanceViewModel.
         */
        private final class PerformanceFragmentImpl implements PerformanceFragmentSubcomponent {
            private PerformanceFragment injectPerformanceFragment(PerformanceFragment instance) {
                BaseFragmentInjector.injectRouterService(instance, preferencesProvider.get());
                PerformanceFragmentBinder.injectViewModel(instance, new PerformanceViewModel());
                return instance;
            }

            @Override
            public void inject(PerformanceFragment fragment) {
                injectPerformanceFragment(fragment);
            }
            private PerformanceFragmentImpl(PerformanceFragmentBuilder builder) {
            }
        }

        /**
         * build() fails with IllegalStateException until a PerformanceFragment has been seeded.
         */
        private final class PerformanceFragmentBuilder extends PerformanceFragmentSubcomponent.Builder {
            private PerformanceFragment injectable;

            @Override
            public PerformanceFragmentSubcomponent build() {
                if (injectable == null) {
                    throw new IllegalStateException(PerformanceFragment.class.getCanonicalName() + " must be set");
                }
                return new PerformanceFragmentImpl(this);
            }

            @Override
            public void seedInstance(PerformanceFragment instance) {
                Preconditions.checkNotNull(instance);
                this.injectable = instance;
            }
        }

        /**
         * Matches the MainActivity copy. The manager view model is the component-wide instance,
         * and the update view model is new over the shared preferences and session.
         */
        private final class FirmwareUpdateImpl implements FirmwareUpdateFragmentSubcomponent {
            private FirmwareUpdateViewModel firmwareUpdateViewModel() {
                return new FirmwareUpdateViewModel(
                        sharedPreferencesProvider.get(), firmwareStoreProvider.get());
            }

            /**
             * An update fragment shown under FirmwareManagerActivity gets the same manager view
             * model the activity itself received in injectFirmwareManagerActivity.
             */
            private FirmwareUpdateFragment injectFirmwareUpdateFragment(FirmwareUpdateFragment instance) {
                BaseFragmentInjector.injectRouterService(instance, preferencesProvider.get());
                FirmwareFragmentInjector.setFirmwareManagerViewModel(
                        instance, firmwareRepositoryProvider.get());
                FirmwareFragmentInjector.setViewModel(instance, firmwareUpdateViewModel());
                return instance;
            }

            @Override
            public void inject(FirmwareUpdateFragment fragment) {
                injectFirmwareUpdateFragment(fragment);
            }
            private FirmwareUpdateImpl(FirmwareUpdateBuilder builder) {
            }
        }

        /**
         * Seeding with null throws NullPointerException, and building without a seed throws
         * IllegalStateException naming FirmwareUpdateFragment.
         */
        private final class FirmwareUpdateBuilder extends FirmwareUpdateFragmentSubcomponent.Builder {
            private FirmwareUpdateFragment injectable;

            @Override
            public FirmwareUpdateFragmentSubcomponent build() {
                if (injectable == null) {
                    throw new IllegalStateException(FirmwareUpdateFragment.class.getCanonicalName() + " must be set");
                }
                return new FirmwareUpdateImpl(this);
            }

            @Override
            public void seedInstance(FirmwareUpdateFragment instance) {
                Preconditions.checkNotNull(instance);
                this.injectable = instance;
            }
        }

        /**
         * The per-fragment FirmwareViewModel here needs only SharedPreferences, which is the
         * memoized instance.
         */
        private final class FirmwarePrerequisitesImpl implements FirmwarePrerequisitesFragmentSubcomponent {
            private FirmwareViewModel firmwareViewModel() {
                return new FirmwareViewModel(sharedPreferencesProvider.get());
            }

            private FirmwarePrerequisitesFragment injectFirmwarePrerequisitesFragment(FirmwarePrerequisitesFragment instance) {
                BaseFragmentInjector.injectRouterService(instance, preferencesProvider.get());
                FirmwarePrerequisitesInjector.injectFirmwareManagerViewModel(
                        instance, firmwareRepositoryProvider.get());
                FirmwarePrerequisitesInjector.injectPrerequisitesViewModel(instance, firmwareViewModel());
                return instance;
            }

            @Override
            public void inject(FirmwarePrerequisitesFragment fragment) {
                injectFirmwarePrerequisitesFragment(fragment);
            }
            private FirmwarePrerequisitesImpl(FirmwarePrerequisitesBuilder builder) {
            }
        }

        /**
         * Same gate as every fragment builder: build() checks that seedInstance stored a fragment.
         */
        private final class FirmwarePrerequisitesBuilder extends FirmwarePrerequisitesFragmentSubcomponent.Builder {
            private FirmwarePrerequisitesFragment injectable;

            @Override
            public FirmwarePrerequisitesFragmentSubcomponent build() {
                if (injectable == null) {
                    throw new IllegalStateException(FirmwarePrerequisitesFragment.class.getCanonicalName() + " must be set");
                }
                return new FirmwarePrerequisitesImpl(this);
            }

            @Override
            public void seedInstance(FirmwarePrerequisitesFragment instance) {
                Preconditions.checkNotNull(instance);
                this.injectable = instance;
            }
        }

        /**
         * Injects FirmwareIntroductionFragment with the shared manager view model and a new
         * FirmwareCheckViewModel over the shared preferences and session.
         */
        private final class FirmwareCheckImpl implements FirmwareCheckFragmentSubcomponent {
            private FirmwareCheckViewModel firmwareCheckViewModel() {
                return new FirmwareCheckViewModel(
                        sharedPreferencesProvider.get(), firmwareStoreProvider.get());
            }

            private FirmwareIntroductionFragment injectFirmwareCheckFragment(FirmwareIntroductionFragment instance) {
                BaseFragmentInjector.injectRouterService(instance, preferencesProvider.get());
                FirmwareIntroBinder.setFirmwareManager(
                        instance, firmwareRepositoryProvider.get());
                FirmwareIntroBinder.setViewModel(instance, firmwareCheckViewModel());
                return instance;
            }

            @Override
            public void inject(FirmwareIntroductionFragment fragment) {
                injectFirmwareCheckFragment(fragment);
            }
            private FirmwareCheckImpl(FirmwareCheckBuilder builder) {
            }
        }

        /**
         * The seeded FirmwareIntroductionFragment only gates build(). FirmwareCheckImpl ignores
         * the builder it is given.
         */
        private final class FirmwareCheckBuilder extends FirmwareCheckFragmentSubcomponent.Builder {
            private FirmwareIntroductionFragment injectable;

            @Override
            public FirmwareCheckFragmentSubcomponent build() {
                if (injectable == null) {
                    throw new IllegalStateException(FirmwareIntroductionFragment.class.getCanonicalName() + " must be set");
                }
                return new FirmwareCheckImpl(this);
            }

            @Override
            public void seedInstance(FirmwareIntroductionFragment instance) {
                Preconditions.checkNotNull(instance);
                this.injectable = instance;
            }
        }

        /**
         * A new FirmwareDevModeViewModel on each injection, built from the three memoized inputs,
         * exactly as in the MainActivity copy.
         */
        private final class FirmwareSignInImpl implements FirmwareSignInFragmentSubcomponent {
            private FirmwareDevModeViewModel firmwareSignInViewModel() {
                return new FirmwareDevModeViewModel(
                        signInOptionsProvider.get(),
                        sharedPreferencesProvider.get(),
                        firmwareStoreProvider.get());
            }

            private FirmwareDevModeFragment injectFirmwareSignInFragment(FirmwareDevModeFragment instance) {
                BaseFragmentInjector.injectRouterService(instance, preferencesProvider.get());
                FirmwareDevModeBinder.setFirmwareManager(
                        instance, firmwareRepositoryProvider.get());
                FirmwareDevModeBinder.setViewModel(instance, firmwareSignInViewModel());
                return instance;
            }

            @Override
            public void inject(FirmwareDevModeFragment fragment) {
                injectFirmwareSignInFragment(fragment);
            }
            private FirmwareSignInImpl(FirmwareSignInBuilder builder) {
            }
        }

        /**
         * build() throws IllegalStateException naming FirmwareDevModeFragment until a fragment has
         * been seeded.
         */
        private final class FirmwareSignInBuilder extends FirmwareSignInFragmentSubcomponent.Builder {
            private FirmwareDevModeFragment injectable;

            @Override
            public FirmwareSignInFragmentSubcomponent build() {
                if (injectable == null) {
                    throw new IllegalStateException(FirmwareDevModeFragment.class.getCanonicalName() + " must be set");
                }
                return new FirmwareSignInImpl(this);
            }

            @Override
            public void seedInstance(FirmwareDevModeFragment instance) {
                Preconditions.checkNotNull(instance);
                this.injectable = instance;
            }
        }

        /**
         * Reaches the network stack through repositoryProvider, which is memoized at component
         * level. If this is the first dashboard injection anywhere in the component, this call is
         * the one that builds the client and service.
         */
        private final class DashboardFragmentImpl implements DashboardFragmentSubcomponent {
            private DashboardViewModel dashboardHeaderPresenter() {
                return new DashboardViewModel(repositoryProvider.get());
            }

            private DashboardFragment injectDashboardFragment(DashboardFragment instance) {
                BaseFragmentInjector.injectRouterService(instance, preferencesProvider.get());
                DashboardFragmentHelper.setViewModel(instance, dashboardHeaderPresenter());
                return instance;
            }

            @Override
            public void inject(DashboardFragment fragment) {
                injectDashboardFragment(fragment);
            }
            private DashboardFragmentImpl(DashboardFragmentBuilder builder) {
            }
        }

        /**
         * Null seeds throw NullPointerException, and unseeded builds throw IllegalStateException
         * naming DashboardFragment.
         */
        private final class DashboardFragmentBuilder extends DashboardFragmentSubcomponent.Builder {
            private DashboardFragment injectable;

            @Override
            public DashboardFragmentSubcomponent build() {
                if (injectable == null) {
                    throw new IllegalStateException(DashboardFragment.class.getCanonicalName() + " must be set");
                }
                return new DashboardFragmentImpl(this);
            }

            @Override
            public void seedInstance(DashboardFragment instance) {
                Preconditions.checkNotNull(instance);
                this.injectable = instance;
            }
        }

        /**
         * Sets only the Navigator and a new BatteryViewModel.
         */
        private final class BatteryFragmentImpl implements BatteryFragmentSubcomponent {
            private BatteryFragment injectBatteryFragment(BatteryFragment instance) {
                BaseFragmentInjector.injectRouterService(instance, preferencesProvider.get());
                BatteryFragmentHelper.setViewModel(instance, new BatteryViewModel());
                return instance;
            }

            @Override
            public void inject(BatteryFragment fragment) {
                injectBatteryFragment(fragment);
            }
            private BatteryFragmentImpl(BatteryFragmentBuilder builder) {
            }
        }

        /**
         * Same seeding gate as the other fragment builders in this subcomponent.
         */
        private final class BatteryFragmentBuilder extends BatteryFragmentSubcomponent.Builder {
            private BatteryFragment injectable;

            @Override
            public BatteryFragmentSubcomponent build() {
                if (injectable == null) {
                    throw new IllegalStateException(BatteryFragment.class.getCanonicalName() + " must be set");
                }
                return new BatteryFragmentImpl(this);
            }

            @Override
            public void seedInstance(BatteryFragment instance) {
                Preconditions.checkNotNull(instance);
                this.injectable = instance;
            }
        }
    }

    /**
     * Stores the seeded ConnectActivity only for the null check in build().
     * ConnectActivitySubcomponentImpl reads nothing from the builder.
     */
    private final class ConnectActivitySubcomponentBuilder
            extends ConnectActivitySubcomponent.Builder {
        private ConnectActivity activity;

        @Override
        public ConnectActivitySubcomponent build() {
            if (activity == null) {
                throw new IllegalStateException(
                        ConnectActivity.class.getCanonicalName() + " must be set");
            }
            return new ConnectActivitySubcomponentImpl(this);
        }

        @Override
        public void seedInstance(ConnectActivity activity) {
            Preconditions.checkNotNull(activity);
            this.activity = activity;
        }
    }

    /**
     * Injects only the two base activity fields. It declares no injectorMap, so fragmentInjector()
     * calls the outer component's method, and the dispatcher it builds holds the seventeen
     * activity keys and no fragment keys.
     */
    private final class ConnectActivitySubcomponentImpl
            implements ConnectActivitySubcomponent {

        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return DispatchingAndroidInjector_Factory.newInstance(
                    injectorMap(),
                    Collections.emptyMap());
        }

        /**
         * The Navigator goes in before the fragment dispatcher, the same order every activity
         * injector here uses.
         */
        private ConnectActivity injectConnectActivity(ConnectActivity instance) {
            BaseActivityInjector.injectRouterService(instance, preferencesProvider.get());
            BaseActivityInjector.injectFragmentInjector(instance, fragmentInjector());
            return instance;
        }

        @Override
        public void inject(ConnectActivity activity) {
            injectConnectActivity(activity);
        }

        private ConnectActivitySubcomponentImpl(ConnectActivitySubcomponentBuilder builder) {
        }
    }

    /**
     * Same builder contract as the other activities: a non-null seed, then build().
     */
    private final class BaseWebViewActivitySubcomponentBuilder
            extends BaseWebViewActivitySubcomponent.Builder {
        private BaseWebViewActivity activity;

        @Override
        public BaseWebViewActivitySubcomponent build() {
            if (activity == null) {
                throw new IllegalStateException(
                        BaseWebViewActivity.class.getCanonicalName() + " must be set");
            }
            return new BaseWebViewActivitySubcomponentImpl(this);
        }

        @Override
        public void seedInstance(BaseWebViewActivity activity) {
            Preconditions.checkNotNull(activity);
            this.activity = activity;
        }
    }

    /**
     * Like ConnectActivity, it gets the Navigator and a dispatcher over the outer seventeen-entry
     * activity map, with nothing specific to the web view.
     */
    private final class BaseWebViewActivitySubcomponentImpl
            implements BaseWebViewActivitySubcomponent {

        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return DispatchingAndroidInjector_Factory.newInstance(
                    injectorMap(),
                    Collections.emptyMap());
        }

        private BaseWebViewActivity injectBaseWebViewActivity(BaseWebViewActivity instance) {
            BaseActivityInjector.injectRouterService(instance, preferencesProvider.get());
            BaseActivityInjector.injectFragmentInjector(instance, fragmentInjector());
            return instance;
        }

        @Override
        public void inject(BaseWebViewActivity activity) {
            injectBaseWebViewActivity(activity);
        }

        private BaseWebViewActivitySubcomponentImpl(BaseWebViewActivitySubcomponentBuilder builder) {
        }
    }

    /**
     * build() throws IllegalStateException naming AboutThisAppActivity until a non-null activity
     * has been seeded.
     */
    private final class AboutThisAppActivitySubcomponentBuilder
            extends AboutThisAppActivitySubcomponent.Builder {
        private AboutThisAppActivity activity;

        @Override
        public AboutThisAppActivitySubcomponent build() {
            if (activity == null) {
                throw new IllegalStateException(
                        AboutThisAppActivity.class.getCanonicalName() + " must be set");
            }
            return new AboutThisAppActivitySubcomponentImpl(this);
        }

        @Override
        public void seedInstance(AboutThisAppActivity activity) {
            Preconditions.checkNotNull(activity);
            this.activity = activity;
        }
    }


    /**
     * Adds one field beyond the base pair: a presenter that needs the component's
     * GoogleSignInOptions.
     */
    private final class AboutThisAppActivitySubcomponentImpl
            implements AboutThisAppActivitySubcomponent {
        /**
         * A new presenter on each injection. The options object inside it is the component's
         * single memoized instance, built on first use here or by the sign-in fragment, whichever
         * comes first.
         */
        private AboutThisAppPresenter aboutThisAppViewModel() {
            return new AboutThisAppPresenter(signInOptionsProvider.get());
        }

        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return DispatchingAndroidInjector_Factory.newInstance(
                    injectorMap(),
                    Collections.emptyMap());
        }

        /**
         * The order is the base fields first, then the presenter. The presenter's creation is the
         * only step here that may trigger building the sign-in options.
         */
        private AboutThisAppActivity injectAboutThisAppActivity(AboutThisAppActivity instance) {
            BaseActivityInjector.injectRouterService(instance, preferencesProvider.get());
            BaseActivityInjector.injectFragmentInjector(instance, fragmentInjector());
            AboutThisAppInjector.injectPresenter(instance, aboutThisAppViewModel());
            return instance;
        }

        @Override
        public void inject(AboutThisAppActivity activity) {
            injectAboutThisAppActivity(activity);
        }

        private AboutThisAppActivitySubcomponentImpl(AboutThisAppActivitySubcomponentBuilder builder) {
        }
    }

    /**
     * Seed and build like every activity builder. The activity reference is not carried into the
     * subcomponent.
     */
    private final class SelectModelActivitySubcomponentBuilder
            extends SelectModelActivitySubcomponent.Builder {
        private SelectModelActivity activity;

        @Override
        public SelectModelActivitySubcomponent build() {
            if (activity == null) {
                throw new IllegalStateException(
                        SelectModelActivity.class.getCanonicalName() + " must be set");
            }
            return new SelectModelActivitySubcomponentImpl(this);
        }

        @Override
        public void seedInstance(SelectModelActivity activity) {
            Preconditions.checkNotNull(activity);
            this.activity = activity;
        }
    }

    /**
     * Base wiring only: the shared Navigator and a dispatcher over the outer activity map.
     */
    private final class SelectModelActivitySubcomponentImpl
            implements SelectModelActivitySubcomponent {

        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return DispatchingAndroidInjector_Factory.newInstance(
                    injectorMap(),
                    Collections.emptyMap());
        }

        private SelectModelActivity injectSelectModelActivity(SelectModelActivity instance) {
            BaseActivityInjector.injectRouterService(instance, preferencesProvider.get());
            BaseActivityInjector.injectFragmentInjector(instance, fragmentInjector());
            return instance;
        }

        @Override
        public void inject(SelectModelActivity activity) {
            injectSelectModelActivity(activity);
        }
        private SelectModelActivitySubcomponentImpl(SelectModelActivitySubcomponentBuilder builder) {
        }

    }

    /**
     * A missing seed makes build() throw IllegalStateException with the canonical name of
     * DifferentAppActivity.
     */
    private final class DifferentAppActivitySubcomponentBuilder
            extends DifferentAppActivitySubcomponent.Builder {
        private DifferentAppActivity activity;

        @Override
        public DifferentAppActivitySubcomponent build() {
            if (activity == null) {
                throw new IllegalStateException(
                        DifferentAppActivity.class.getCanonicalName() + " must be set");
            }
            return new DifferentAppActivitySubcomponentImpl(this);
        }

        @Override
        public void seedInstance(DifferentAppActivity activity) {
            Preconditions.checkNotNull(activity);
            this.activity = activity;
        }
    }

    /**
     * Base wiring only. The fragment dispatcher is rebuilt on each injection from the outer map.
     */
    private final class DifferentAppActivitySubcomponentImpl
            implements DifferentAppActivitySubcomponent {
        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return DispatchingAndroidInjector_Factory.newInstance(
                    injectorMap(),
                    Collections.emptyMap());
        }

        private DifferentAppActivity injectDifferentAppActivity(DifferentAppActivity instance) {
            BaseActivityInjector.injectRouterService(instance, preferencesProvider.get());
            BaseActivityInjector.injectFragmentInjector(instance, fragmentInjector());
            return instance;
        }

        @Override
        public void inject(DifferentAppActivity activity) {
            injectDifferentAppActivity(activity);
        }
        private DifferentAppActivitySubcomponentImpl(DifferentAppActivitySubcomponentBuilder builder) {
        }
    }

    /**
     * Same null checks as the other activity builders.
     */
    private final class WelcomeActivitySubcomponentBuilder
            extends WelcomeActivitySubcomponent.Builder {
        private WelcomeActivity activity;

        @Override
        public WelcomeActivitySubcomponent build() {
            if (activity == null) {
                throw new IllegalStateException(
                        WelcomeActivity.class.getCanonicalName() + " must be set");
            }
            return new WelcomeActivitySubcomponentImpl(this);
        }

        @Override
        public void seedInstance(WelcomeActivity activity) {
            Preconditions.checkNotNull(activity);
            this.activity = activity;
        }
    }

    /**
     * Receives the Navigator shared with every other screen and a new dispatcher, with no view
     * model.
     */
    private final class WelcomeActivitySubcomponentImpl implements WelcomeActivitySubcomponent {
        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return DispatchingAndroidInjector_Factory.newInstance(
                    injectorMap(),
                    Collections.emptyMap());
        }

        private WelcomeActivity injectWelcomeActivity(WelcomeActivity instance) {
            BaseActivityInjector.injectRouterService(instance, preferencesProvider.get());
            BaseActivityInjector.injectFragmentInjector(instance, fragmentInjector());
            return instance;
        }

        @Override
        public void inject(WelcomeActivity activity) {
            injectWelcomeActivity(activity);
        }
        private WelcomeActivitySubcomponentImpl(WelcomeActivitySubcomponentBuilder builder) {
        }
    }

    /**
     * build() requires a non-null SetupActivity seeded first.
     */
    private final class SetupActivitySubcomponentBuilder extends SetupActivitySubcomponent.Builder {
        private SetupActivity activity;

        @Override
        public SetupActivitySubcomponent build() {
            if (activity == null) {
                throw new IllegalStateException(
                        SetupActivity.class.getCanonicalName() + " must be set");
            }
            return new SetupActivitySubcomponentImpl(this);
        }

        @Override
        public void seedInstance(SetupActivity activity) {
            Preconditions.checkNotNull(activity);
            this.activity = activity;
        }
    }


    /**
     * Base wiring only, the same as WelcomeActivity.
     */
    private final class SetupActivitySubcomponentImpl implements SetupActivitySubcomponent {
        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return DispatchingAndroidInjector_Factory.newInstance(
                    injectorMap(),
                    Collections.emptyMap());
        }

        private SetupActivity injectSetupActivity(SetupActivity instance) {
            BaseActivityInjector.injectRouterService(instance, preferencesProvider.get());
            BaseActivityInjector.injectFragmentInjector(instance, fragmentInjector());
            return instance;
        }

        @Override
        public void inject(SetupActivity activity) {
            injectSetupActivity(activity);
        }
        private SetupActivitySubcomponentImpl(SetupActivitySubcomponentBuilder builder) {
        }
    }

    /**
     * Throws IllegalStateException from build() when no WarningsActivity was seeded.
     */
    private final class WarningsActivitySubcomponentBuilder
            extends WarningsActivitySubcomponent.Builder {
        private WarningsActivity activity;

        @Override
        public WarningsActivitySubcomponent build() {
            if (activity == null) {
                throw new IllegalStateException(
                        WarningsActivity.class.getCanonicalName() + " must be set");
            }
            return new WarningsActivitySubcomponentImpl(this);
        }

        @Override
        public void seedInstance(WarningsActivity activity) {
            Preconditions.checkNotNull(activity);
            this.activity = activity;
        }
    }

    /**
     * Base wiring only. Its dispatcher uses the outer activity-keyed map.
     */
    private final class WarningsActivitySubcomponentImpl
            implements WarningsActivitySubcomponent {
        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return DispatchingAndroidInjector_Factory.newInstance(
                    injectorMap(),
                    Collections.emptyMap());
        }

        private WarningsActivity injectWarningsActivity(WarningsActivity instance) {
            BaseActivityInjector.injectRouterService(instance, preferencesProvider.get());
            BaseActivityInjector.injectFragmentInjector(instance, fragmentInjector());
            return instance;
        }

        @Override
        public void inject(WarningsActivity activity) {
            injectWarningsActivity(activity);
        }
        private WarningsActivitySubcomponentImpl(WarningsActivitySubcomponentBuilder builder) {
        }
    }

    /**
     * Seeded activity only gates build(). LogSelectActivitySubcomponentImpl ignores the builder.
     */
    private final class LogSelectActivitySubcomponentBuilder
            extends LogSelectActivitySubcomponent.Builder {
        private LogSelectActivity activity;

        @Override
        public LogSelectActivitySubcomponent build() {
            if (activity == null) {
                throw new IllegalStateException(
                        LogSelectActivity.class.getCanonicalName() + " must be set");
            }
            return new LogSelectActivitySubcomponentImpl(this);
        }

        @Override
        public void seedInstance(LogSelectActivity activity) {
            Preconditions.checkNotNull(activity);
            this.activity = activity;
        }
    }


    /**
     * Adds a LogSelectViewModel after the base fields. It is constructed with no arguments, so it
     * shares nothing with other screens.
     */
    private final class LogSelectActivitySubcomponentImpl
            implements LogSelectActivitySubcomponent {
        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return DispatchingAndroidInjector_Factory.newInstance(
                    injectorMap(),
                    Collections.emptyMap());
        }

        private LogSelectActivity injectLogSelectActivity(LogSelectActivity instance) {
            BaseActivityInjector.injectRouterService(instance, preferencesProvider.get());
            BaseActivityInjector.injectFragmentInjector(instance, fragmentInjector());
            // A new view model per injection, so a recreated activity does not get the previous
            // instance.
            LogSelectActivityInjector.injectViewModel(instance, new LogSelectViewModel());
            return instance;
        }

        @Override
        public void inject(LogSelectActivity activity) {
            injectLogSelectActivity(activity);
        }
        private LogSelectActivitySubcomponentImpl(LogSelectActivitySubcomponentBuilder builder) {
        }
    }


    /**
     * Same seeding contract as the other activity builders.
     */
    private final class LogDownloadActivitySubcomponentBuilder
            extends LogDownloadActivitySubcomponent.Builder {
        private LogDownloadActivity activity;

        @Override
        public LogDownloadActivitySubcomponent build() {
            if (activity == null) {
                throw new IllegalStateException(
                        LogDownloadActivity.class.getCanonicalName() + " must be set");
            }
            return new LogDownloadActivitySubcomponentImpl(this);
        }

        @Override
        public void seedInstance(LogDownloadActivity activity) {
            Preconditions.checkNotNull(activity);
            this.activity = activity;
        }
    }


    /**
     * Base fields, then a LogDownloadViewModel built with no arguments on each injection.
     */
    private final class LogDownloadActivitySubcomponentImpl
            implements LogDownloadActivitySubcomponent {
        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return DispatchingAndroidInjector_Factory.newInstance(
                    injectorMap(),
                    Collections.emptyMap());
        }

        private LogDownloadActivity injectLogDownloadActivity(LogDownloadActivity instance) {
            BaseActivityInjector.injectRouterService(instance, preferencesProvider.get());
            BaseActivityInjector.injectFragmentInjector(instance, fragmentInjector());
            // The view model is set last, after the Navigator and dispatcher.
            LogDownloadActivityInjector.injectViewModel(instance, new LogDownloadViewModel());
            return instance;
        }

        @Override
        public void inject(LogDownloadActivity activity) {
            injectLogDownloadActivity(activity);
        }
        private LogDownloadActivitySubcomponentImpl(LogDownloadActivitySubcomponentBuilder builder) {
        }
    }

    /**
     * build() throws IllegalStateException naming GaugePickerActivity until a non-null activity is
     * seeded.
     */
    private final class GaugePickerActivitySubcomponentBuilder
            extends GaugePickerActivitySubcomponent.Builder {
        private GaugePickerActivity activity;

        @Override
        public GaugePickerActivitySubcomponent build() {
            if (activity == null) {
                throw new IllegalStateException(
                        GaugePickerActivity.class.getCanonicalName() + " must be set");
            }
            return new GaugePickerActivitySubcomponentImpl(this);
        }

        @Override
        public void seedInstance(GaugePickerActivity activity) {
            Preconditions.checkNotNull(activity);
            this.activity = activity;
        }
    }

    /**
     * Base fields plus a new GaugePickerViewModel set through GaugePickerBinder.setViewModel.
     */
    private final class GaugePickerActivitySubcomponentImpl
            implements GaugePickerActivitySubcomponent {
        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return DispatchingAndroidInjector_Factory.newInstance(
                    injectorMap(),
                    Collections.emptyMap());
        }

        private GaugePickerActivity injectGaugePickerActivity(GaugePickerActivity instance) {
            BaseActivityInjector.injectRouterService(instance, preferencesProvider.get());
            BaseActivityInjector.injectFragmentInjector(instance, fragmentInjector());
            GaugePickerBinder.setViewModel(instance, new GaugePickerViewModel());
            return instance;
        }

        @Override
        public void inject(GaugePickerActivity activity) {
            injectGaugePickerActivity(activity);
        }
        private GaugePickerActivitySubcomponentImpl(GaugePickerActivitySubcomponentBuilder builder) {
        }
    }

    /**
     * A null seed throws NullPointerException, and a missing one makes build() throw
     * IllegalStateException.
     */
    private final class RideScreenOrientationPickerSubcomponentBuilder
            extends RideScreenOrientationPickerActivitySubcomponent.Builder {
        private RideScreenOrientationPickerActivity activity;

        @Override
        public RideScreenOrientationPickerActivitySubcomponent build() {
            if (activity == null) {
                throw new IllegalStateException(
                        RideScreenOrientationPickerActivity.class.getCanonicalName() + " must be set");
            }
            return new RideScreenOrientationPickerSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(RideScreenOrientationPickerActivity activity) {
            Preconditions.checkNotNull(activity);
            this.activity = activity;
        }
    }

    /**
     * Base fields plus a new RideScreenOrientationPickerViewModel, passed through the injector's
     * inject method.
     */
    private final class RideScreenOrientationPickerSubcomponentImpl
            implements RideScreenOrientationPickerActivitySubcomponent {
        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return DispatchingAndroidInjector_Factory.newInstance(
                    injectorMap(),
                    Collections.emptyMap());
        }

        private RideScreenOrientationPickerActivity injectRideScreenOrientationPickerActivity(RideScreenOrientationPickerActivity instance) {
            BaseActivityInjector.injectRouterService(instance, preferencesProvider.get());
            BaseActivityInjector.injectFragmentInjector(instance, fragmentInjector());
            RideScreenOrientationPickerInjector.inject(instance, new RideScreenOrientationPickerViewModel());
            return instance;
        }

        @Override
        public void inject(RideScreenOrientationPickerActivity activity) {
            injectRideScreenOrientationPickerActivity(activity);
        }
        private RideScreenOrientationPickerSubcomponentImpl(RideScreenOrientationPickerSubcomponentBuilder builder) {
        }
    }

    /**
     * Same contract as the other activity builders: seed first, then build().
     */
    private final class RideScreenSetupActivitySubcomponentBuilder
            extends RideScreenSetupActivitySubcomponent.Builder {
        private RideScreenSetupActivity activity;

        @Override
        public RideScreenSetupActivitySubcomponent build() {
            if (activity == null) {
                throw new IllegalStateException(
                        RideScreenSetupActivity.class.getCanonicalName() + " must be set");
            }
            return new RideScreenSetupActivitySubcomponentImpl(this);
        }

        @Override
        public void seedInstance(RideScreenSetupActivity activity) {
            Preconditions.checkNotNull(activity);
            this.activity = activity;
        }
    }

    /**
     * Base fields plus a new RideScreenSetupViewModel with no shared inputs.
     */
    private final class RideScreenSetupActivitySubcomponentImpl
            implements RideScreenSetupActivitySubcomponent {
        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return DispatchingAndroidInjector_Factory.newInstance(
                    injectorMap(),
                    Collections.emptyMap());
        }

        private RideScreenSetupActivity injectRideScreenSetupActivity(RideScreenSetupActivity instance) {
            BaseActivityInjector.injectRouterService(instance, preferencesProvider.get());
            BaseActivityInjector.injectFragmentInjector(instance, fragmentInjector());
            RideScreenSetupInjector.inject(instance, new RideScreenSetupViewModel());
            return instance;
        }

        @Override
        public void inject(RideScreenSetupActivity activity) {
            injectRideScreenSetupActivity(activity);
        }
        private RideScreenSetupActivitySubcomponentImpl(RideScreenSetupActivitySubcomponentBuilder builder) {
        }
    }

    /**
     * build() requires a seeded RideScreenActivity and otherwise throws IllegalStateException with
     * its canonical name.
     */
    private final class RideScreenSubcomponentBuilder
            extends RideScreenActivitySubcomponent.Builder {
        private RideScreenActivity activity;

        @Override
        public RideScreenActivitySubcomponent build() {
            if (activity == null) {
                throw new IllegalStateException(
                        RideScreenActivity.class.getCanonicalName() + " must be set");
            }
            return new RideScreenSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(RideScreenActivity activity) {
            Preconditions.checkNotNull(activity);
            this.activity = activity;
        }
    }

    /**
     * Base fields, then RideScreenBinder.bind with a new RideScreenViewModel on each injection.
     */
    private final class RideScreenSubcomponentImpl implements RideScreenActivitySubcomponent {
        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return DispatchingAndroidInjector_Factory.newInstance(
                    injectorMap(),
                    Collections.emptyMap());
        }

        private RideScreenActivity injectRideScreenActivity(RideScreenActivity instance) {
            BaseActivityInjector.injectRouterService(instance, preferencesProvider.get());
            BaseActivityInjector.injectFragmentInjector(instance, fragmentInjector());
            RideScreenBinder.bind(instance, new RideScreenViewModel());
            return instance;
        }

        @Override
        public void inject(RideScreenActivity activity) {
            injectRideScreenActivity(activity);
        }
        private RideScreenSubcomponentImpl(RideScreenSubcomponentBuilder builder) {
        }
    }

    /**
     * Stores the seeded RideSetupActivity only for the check in build().
     */
    private final class RideSetupActivitySubcomponentBuilder
            extends RideSetupActivitySubcomponent.Builder {
        private RideSetupActivity activity;

        @Override
        public RideSetupActivitySubcomponent build() {
            if (activity == null) {
                throw new IllegalStateException(
                        RideSetupActivity.class.getCanonicalName() + " must be set");
            }
            return new RideSetupActivitySubcomponentImpl(this);
        }

        @Override
        public void seedInstance(RideSetupActivity activity) {
            Preconditions.checkNotNull(activity);
            this.activity = activity;
        }
    }

    /**
     * Base fields plus a new RideSetupViewModel. Like the other activities outside Main and
     * FirmwareManager, its fragment dispatcher carries activity keys only.
     */
    private final class RideSetupActivitySubcomponentImpl implements RideSetupActivitySubcomponent {
        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return DispatchingAndroidInjector_Factory.newInstance(
                    injectorMap(),
                    Collections.emptyMap());
        }

        private RideSetupActivity injectRideSetupActivity(RideSetupActivity instance) {
            BaseActivityInjector.injectRouterService(instance, preferencesProvider.get());
            BaseActivityInjector.injectFragmentInjector(instance, fragmentInjector());
            RideSetupBinder.injectViewModel(instance, new RideSetupViewModel());
            return instance;
        }

        @Override
        public void inject(RideSetupActivity activity) {
            injectRideSetupActivity(activity);
        }

        /**
         * The builder parameter is unused, so constructing the subcomponent does no work; all of
         * its dependencies are read from the outer component at injection time.
         */
        private RideSetupActivitySubcomponentImpl(RideSetupActivitySubcomponentBuilder builder) {
        }
    }
}

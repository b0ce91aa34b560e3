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
import com.valvoro.ui.firmware.FirmwareCheckFragment;
import com.valvoro.ui.firmware.FirmwareCheckFragmentInjector;
import com.valvoro.ui.firmware.FirmwareCheckViewModel;
import com.valvoro.ui.firmware.FirmwareFragmentInjector;
import com.valvoro.ui.firmware.FirmwareManagerActivity;
import com.valvoro.ui.firmware.FirmwareManagerInjector;
import com.valvoro.ui.firmware.FirmwareManagerModule;
import com.valvoro.ui.firmware.FirmwareManagerModuleFactory;
import com.valvoro.ui.firmware.FirmwareManagerViewModel;
import com.valvoro.ui.firmware.FirmwarePrerequisitesFragment;
import com.valvoro.ui.firmware.FirmwarePrerequisitesInjector;
import com.valvoro.ui.firmware.FirmwareSignInFragment;
import com.valvoro.ui.firmware.FirmwareSignInFragmentInjector;
import com.valvoro.ui.firmware.FirmwareSignInViewModel;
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

import dagger.android.DispatchingAndroidInjector;

import app.di.activity.AboutThisAppActivitySubcomponent;
import app.di.activity.BaseWebViewActivitySubcomponent;
import app.core.di.activity.BatteryFragmentSubcomponent;
import app.di.activity.ConnectActivitySubcomponent;
import app.core.di.activity.DashboardFragmentSubcomponent;
import app.core.di.activity.DemoModeFragmentSubcomponent;
import app.di.activity.DifferentAppActivitySubcomponent;
import app.core.di.activity.FirmwareCheckFragmentSubcomponent;
import app.di.activity.FirmwareManagerActivitySubcomponent;
import app.core.di.activity.FirmwarePrerequisitesFragmentSubcomponent;
import app.core.di.activity.FirmwareSignInFragmentSubcomponent;
import app.core.di.activity.FirmwareUpdateFragmentSubcomponent;
import app.di.activity.GaugePickerActivitySubcomponent;
import app.di.activity.LogDownloadActivitySubcomponent;
import app.di.activity.LogSelectActivitySubcomponent;
import app.di.activity.MainActivitySubcomponent;
import app.core.di.activity.PerformanceFragmentSubcomponent;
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
import app.core.di.module.NetworkModule_ProvideApiInterceptorFactory;
import app.core.di.module.NetworkModule_ProvideApiServiceFactory;
import app.di.module.NetworkModule_ProvideGsonConverterFactoryFactory;
import app.di.module.NetworkModule_ProvideOkHttpCacheFactory;
import app.di.module.NetworkModule_ProvideOkHttpClientFactory;
import app.di.module.NetworkModule_ProvideRetrofitBuilderFactory;
import app.di.module.NetworkModule_ProvideRxJavaCallAdapterFactoryFactory;

import app.core.shell.ApiService;
import app.shell.BottomNavController;
import app.shell.BottomNavControllerProvider;
import app.shell.Navigator;
import app.shell.NavigatorProvider;

import app.core.ui.battery.BatteryFragment;
import app.core.ui.battery.BatteryFragmentInjector;
import app.core.ui.battery.BatteryViewModel;
import ui.dashboard.header.DashboardFragment;
import app.core.ui.dashboard.DashboardFragmentInjector;
import app.core.ui.dashboard.DashboardHeaderPresenter;
import app.core.ui.demo.DemoModeFragment;
import app.core.ui.demo.DemoModeFragmentInjector;
import app.demo.DemoModeViewModel;
import app.core.ui.drawer.DrawerViewModel;
import app.core.ui.performance.PerformanceFragment;
import app.core.ui.performance.PerformanceFragmentInjector;
import app.core.ui.performance.PerformanceViewModel;

import j.c_2;

import java.util.Collections;
import java.util.Map;

/**
 * The application-wide injection graph. It holds one provider field per shared dependency and one
 * builder factory per activity. Every activity and fragment subcomponent below is a non-static
 * inner class, so each one reads these fields when it injects, not when it is created. The
 * constructor is private, so instances come only from builder() followed by build().
 */
public final class AppComponent2 implements AppComponent {
    /**
     * Kept past initialize() because injectBaseActivity reads it directly rather than through a
     * provider field. It is the same instance the builder held, which build() always creates
     * itself.
     */
    private AppModule appModule;

    /**
     * Despite the name, this holds the BaseApplication given to the builder, not an activity.
     * contextProvider is built from it.
     */
    private h.a.a_2<BaseApplication> baseActivityProvider;

    private h.a.a_2<Context> contextProvider;

    private h.a.a_2<SharedPreferences> sharedPreferencesProvider;

    /**
     * Holds a FirmwareManagerViewModel, not a repository. The same field feeds
     * FirmwareManagerActivity and the manager view-model slot of every firmware fragment, in both
     * subcomponents that host those fragments.
     */
    private h.a.a_2<FirmwareManagerViewModel> firmwareRepositoryProvider;

    /**
     * Holds the FirmwareUpdateSession read by the update, check and sign-in view models. It is
     * built from appModule alone.
     */
    private h.a.a_2<FirmwareUpdateSession> firmwareStoreProvider;

    private h.a.a_2<MainActivitySubcomponent.Builder> mainFactory;

    /**
     * Built from the RxJava call adapter and Gson converter providers. Its only reader in this
     * class is repositoryProvider.
     */
    private h.a.a_2<retrofit2.m_2.b_2> retrofitProvider;

    /**
     * Holds ApiService. The only reader shown is DashboardHeaderPresenter, which is built fresh
     * for each DashboardFragment injection.
     */
    private h.a.a_2<ApiService> repositoryProvider;

    private h.a.a_2<FirmwareManagerActivitySubcomponent.Builder> firmwareManagerFactory;

    private h.a.a_2<ConnectActivitySubcomponent.Builder> connectFactory;

    private h.a.a_2<GaugePickerActivitySubcomponent.Builder> gaugePickerFactory;

    private h.a.a_2<RideScreenActivitySubcomponent.Builder> rideScreenFactory;

    private h.a.a_2<RideScreenOrientationPickerActivitySubcomponent.Builder> rideScreenOrientationPickerFactory;

    /**
     * Read by FirmwareSignInViewModel and by AboutThisAppPresenter.
     */
    private h.a.a_2<GoogleSignInOptions> signInOptionsProvider;

    /**
     * Holds the Navigator, whatever the field name says. Every activity and fragment in this graph
     * receives it through injectRouterService, so changing its type affects all of them.
     */
    private h.a.a_2<Navigator> preferencesProvider;

    /**
     * Holds the BottomNavController. Only MainActivity receives it, through injectNavigator.
     */
    private h.a.a_2<BottomNavController> settingsProvider;

    private h.a.a_2<AboutThisAppActivitySubcomponent.Builder> aboutThisAppFactory;

    private h.a.a_2<DifferentAppActivitySubcomponent.Builder> differentAppFactory;

    private h.a.a_2<WelcomeActivitySubcomponent.Builder> welcomeFactory;

    private h.a.a_2<SetupActivitySubcomponent.Builder> setupFactory;

    private h.a.a_2<SelectModelActivitySubcomponent.Builder> selectModelFactory;

    private h.a.a_2<LogSelectActivitySubcomponent.Builder> logSelectFactory;

    private h.a.a_2<LogDownloadActivitySubcomponent.Builder> logDownloadFactory;

    private h.a.a_2<WarningsActivitySubcomponent.Builder> warningsFactory;
    /**
     * Holds the LocaleHeaderInterceptor. It is passed together with cacheProvider into the OkHttp
     * client factory, and nothing else reads it.
     */
    private h.a.a_2<LocaleHeaderInterceptor> utilsProvider;
    private h.a.a_2<c_2> cacheProvider;
    /**
     * The OkHttp client built from the interceptor and cache providers. ApiService is created from
     * it together with retrofitProvider.
     */
    private h.a.a_2<j.x> okHttpClientProvider;
    private h.a.a_2<RideSetupActivitySubcomponent.Builder> rideSetupFactory;
    private h.a.a_2<BaseWebViewActivitySubcomponent.Builder> baseWebViewFactory;
    private h.a.a_2<retrofit2.adapter.rxjava2.g_2> rxJavaCallAdapterFactoryProvider;
    private h.a.a_2<retrofit2.p.a.a_2> gsonConverterFactoryProvider;
    private h.a.a_2<RideScreenSetupActivitySubcomponent.Builder> rideScreenSetupFactory;


    /**
     * The only way to create this graph. The returned builder must receive the application before
     * build(); the three modules need no setup because build() creates them.
     */
    public static AppComponent.Builder builder() {
        return new AppComponentBuilder();
    }

    /**
     * Builds a new map and a new injector on every call. The map holds activity classes only, so
     * fragments are dispatched through the per-activity injectors further down.
     */
    private DispatchingAndroidInjector<Activity> activityInjector() {
        return dagger.android.c_2.a(
                injectorMap(),
                Collections.emptyMap(),
                Collections.emptyMap(),
                Collections.emptyMap());
    }


    private DispatchingAndroidInjector<Service> serviceInjector() {
        return dagger.android.c_2.a(
                injectorMap(),
                Collections.emptyMap(),
                Collections.emptyMap(),
                Collections.emptyMap());
    }

    /**
     * Maps each activity class to the factory that yields its subcomponent builder. Every factory
     * field must already be set by initialize(), otherwise the entry would carry null. To add an
     * activity you need a field, a factory in initialize(), an entry here, and the same entry in
     * the two per-activity maps that repeat this list.
     */
    private Map<Class<?>, h.a.a_2<dagger.android.b_2.b_3<?>>> injectorMap() {
        // 17 is the number of entries added below. Keep it equal to that count whenever an
        // activity is added or removed.
        f.a.e_2 mapBuilder = f.a.e_2.b(17);
        mapBuilder.c(AboutThisAppActivity.class, aboutThisAppFactory);
        mapBuilder.c(BaseWebViewActivity.class, baseWebViewFactory);
        mapBuilder.c(ConnectActivity.class, connectFactory);
        mapBuilder.c(DifferentAppActivity.class, differentAppFactory);
        mapBuilder.c(FirmwareManagerActivity.class, firmwareManagerFactory);
        mapBuilder.c(GaugePickerActivity.class, gaugePickerFactory);
        mapBuilder.c(LogSelectActivity.class, logSelectFactory);
        mapBuilder.c(LogDownloadActivity.class, logDownloadFactory);
        mapBuilder.c(MainActivity.class, mainFactory);
        mapBuilder.c(RideScreenActivity.class, rideScreenFactory);
        mapBuilder.c(RideScreenSetupActivity.class, rideScreenSetupFactory);
        mapBuilder.c(RideScreenOrientationPickerActivity.class, rideScreenOrientationPickerFactory);
        mapBuilder.c(RideSetupActivity.class, rideSetupFactory);
        mapBuilder.c(SelectModelActivity.class, selectModelFactory);
        mapBuilder.c(SetupActivity.class, setupFactory);
        mapBuilder.c(WarningsActivity.class, warningsFactory);
        mapBuilder.c(WelcomeActivity.class, welcomeFactory);
        return mapBuilder.a();
    }

    /**
     * Assigns every provider field once, from the constructor. The builder factories at the top
     * can go in any order, because their get() only creates a builder when it is called. The
     * shared providers in the second half cannot: each factory receives the current value of the
     * fields passed to it, so using a field before its own assignment would hand over null.
     */
    private void initialize(final AppComponentBuilder builder) {
        // Each factory returns a fresh builder on every get(), so one builder is never reused for
        // a second activity instance.
        this.aboutThisAppFactory = new h.a.a_2<AboutThisAppActivitySubcomponent.Builder>() {
            @Override
            public AboutThisAppActivitySubcomponent.Builder get() {
                return new AboutThisAppActivitySubcomponentBuilder();
            }
        };
        this.baseWebViewFactory = new h.a.a_2<BaseWebViewActivitySubcomponent.Builder>() {
            @Override
            public BaseWebViewActivitySubcomponent.Builder get() {
                return new BaseWebViewActivitySubcomponentBuilder();
            }
        };
        this.connectFactory = new h.a.a_2<ConnectActivitySubcomponent.Builder>() {
            @Override
            public ConnectActivitySubcomponent.Builder get() {
                return new ConnectActivitySubcomponentBuilder();
            }
        };
        this.differentAppFactory = new h.a.a_2<DifferentAppActivitySubcomponent.Builder>() {
            @Override
            public DifferentAppActivitySubcomponent.Builder get() {
                return new DifferentAppActivitySubcomponentBuilder();
            }
        };
        this.firmwareManagerFactory =
                new h.a.a_2<FirmwareManagerActivitySubcomponent.Builder>() {
                    @Override
                    public FirmwareManagerActivitySubcomponent.Builder get() {
                        return new FirmwareManagerActivitySubcomponentBuilder();
                    }
                };
        this.gaugePickerFactory =
                new h.a.a_2<GaugePickerActivitySubcomponent.Builder>() {
                    @Override
                    public GaugePickerActivitySubcomponent.Builder get() {
                        return new GaugePickerActivitySubcomponentBuilder();
                    }
                };
        this.logSelectFactory =
                new h.a.a_2<LogSelectActivitySubcomponent.Builder>() {
                    @Override
                    public LogSelectActivitySubcomponent.Builder get() {
                        return new LogSelectActivitySubcomponentBuilder();
                    }
                };
        this.logDownloadFactory =
                new h.a.a_2<LogDownloadActivitySubcomponent.Builder>() {
                    @Override
                    public LogDownloadActivitySubcomponent.Builder get() {
                        return new LogDownloadActivitySubcomponentBuilder();
                    }
                };
        // The MainActivity builder also carries that activity's fragment factories, which
        // MainSubcomponentImpl sets up when it is constructed.
        this.mainFactory =
                new h.a.a_2<MainActivitySubcomponent.Builder>() {
                    public MainActivitySubcomponent.Builder get() {
                        return new MainSubcomponentBuilder();
                    }
                };

        this.rideScreenFactory =
                new h.a.a_2<RideScreenActivitySubcomponent.Builder>() {
                    public RideScreenActivitySubcomponent.Builder get() {
                        return new RideScreenSubcomponentBuilder();
                    }
                };

        this.rideScreenSetupFactory =
                new h.a.a_2<RideScreenSetupActivitySubcomponent.Builder>() {
                    public RideScreenSetupActivitySubcomponent.Builder get() {
                        return new RideScreenSetupActivitySubcomponentBuilder();
                    }
                };

        this.rideScreenOrientationPickerFactory =
                new h.a.a_2<RideScreenOrientationPickerActivitySubcomponent.Builder>() {
                    public RideScreenOrientationPickerActivitySubcomponent.Builder get() {
                        return new RideScreenOrientationPickerSubcomponentBuilder();
                    }
                };

        this.rideSetupFactory =
                new h.a.a_2<RideSetupActivitySubcomponent.Builder>() {
                    public RideSetupActivitySubcomponent.Builder get() {
                        return new RideSetupActivitySubcomponentBuilder();
                    }
                };

        this.selectModelFactory =
                new h.a.a_2<SelectModelActivitySubcomponent.Builder>() {
                    @Override
                    public SelectModelActivitySubcomponent.Builder get() {
                        return new SelectModelActivitySubcomponentBuilder();
                    }
                };
        this.setupFactory =
                new h.a.a_2<SetupActivitySubcomponent.Builder>() {
                    @Override
                    public SetupActivitySubcomponent.Builder get() {
                        return new SetupActivitySubcomponentBuilder();
                    }
                };
        this.warningsFactory =
                new h.a.a_2<WarningsActivitySubcomponent.Builder>() {
                    @Override
                    public WarningsActivitySubcomponent.Builder get() {
                        return new WarningsActivitySubcomponentBuilder();
                    }
                };
        this.welcomeFactory =
                new h.a.a_2<WelcomeActivitySubcomponent.Builder>() {
                    @Override
                    public WelcomeActivitySubcomponent.Builder get() {
                        return new WelcomeActivitySubcomponentBuilder();
                    }
                };

        // Copied into a field because injectBaseActivity uses the module directly after
        // initialization.
        this.appModule = builder.appModule;
        // Navigator provider. It has no inputs, so its position among these steps does not matter.
        this.preferencesProvider = f.a.b_2.a(NavigatorProvider.getInstance());


        // Built from appModule only, with no dependency on the fields that follow.
        this.signInOptionsProvider =
                f.a.b_2.a(AppModule_ProvideGoogleSignInOptionsFactory.create(builder.appModule));

        // Wraps the application held by the builder; build() has already refused to proceed
        // without one. This must stay ahead of contextProvider, which takes this field as an
        // argument.
        this.baseActivityProvider = f.a.d_2.a(builder.application);

        // Depends on baseActivityProvider above. The SharedPreferences provider below depends on
        // this one.
        this.contextProvider = f.a.b_2.a(AppModule_ProvideContextFactory.create(builder.appModule, baseActivityProvider));

        // Must follow contextProvider. firmwareRepositoryProvider and all the firmware view models
        // read it.
        this.sharedPreferencesProvider =
                f.a.b_2.a(AppModule_ProvideSharedPreferencesFactory.create(builder.appModule, contextProvider));

        // Uses the builder's FirmwareManagerModule, which build() always creates. It depends on
        // sharedPreferencesProvider, so it has to stay after that assignment.
        this.firmwareRepositoryProvider = f.a.b_2.a(FirmwareManagerModuleFactory.create(builder.firmwareManagerModule, sharedPreferencesProvider));

        // The call adapter and the converter below must both be assigned before retrofitProvider,
        // which receives them.
        this.rxJavaCallAdapterFactoryProvider = f.a.b_2.a(NetworkModule_ProvideRxJavaCallAdapterFactoryFactory.create(builder.networkModule));
        this.gsonConverterFactoryProvider = f.a.b_2.a(NetworkModule_ProvideGsonConverterFactoryFactory.create(builder.networkModule));
        this.retrofitProvider = f.a.b_2.a(NetworkModule_ProvideRetrofitBuilderFactory.create(builder.networkModule, rxJavaCallAdapterFactoryProvider, gsonConverterFactoryProvider));

        // The interceptor and the cache must both exist before the OkHttp client provider that
        // takes them.
        this.utilsProvider = f.a.b_2.a(NetworkModule_ProvideApiInterceptorFactory.create(builder.networkModule));

        this.cacheProvider = f.a.b_2.a(NetworkModule_ProvideOkHttpCacheFactory.create(builder.networkModule));
        this.okHttpClientProvider = f.a.b_2.a(NetworkModule_ProvideOkHttpClientFactory.create(builder.networkModule, utilsProvider, cacheProvider));

        // The last network step. It reads both retrofitProvider and okHttpClientProvider, so it
        // must stay after both.
        this.repositoryProvider =
                f.a.b_2.a(
                        NetworkModule_ProvideApiServiceFactory.create(
                                builder.networkModule, retrofitProvider, okHttpClientProvider));

        // Needs only appModule, but it must be assigned before any firmware fragment is injected.
        this.firmwareStoreProvider = f.a.b_2.a(AppModule_ProvideFirmwareRepositoryFactory.create(builder.appModule));
        // Has no inputs; MainActivity is its only reader.
        this.settingsProvider = f.a.b_2.a(BottomNavControllerProvider.getInstance());

    }

    /**
     * Gives the application its activity injector, its service injector and its debug tree. The
     * debug tree comes from calling the module method on appModule through proxyProvide, not from
     * a stored provider field.
     */
    private BaseApplication injectBaseActivity(BaseApplication instance) {
        BaseApplicationInjector.injectActivityInjector(instance, activityInjector());
        // Built by a separate call, so this injector has a map instance of its own, apart from the
        // activity injector's.
        BaseApplicationInjector.injectServiceInjector(instance, serviceInjector());
        BaseApplicationInjector.injectDebugTree(instance, AppModule_ProvideFirmwareUpdateBuilderFactory.proxyProvide(appModule));
        return instance;
    }

    @Override
    public void inject(BaseApplication baseActivity) {
        injectBaseActivity(baseActivity);
    }

    /**
     * Reached only from AppComponentBuilder.build(), after the application has been checked. All
     * fields are assigned before the constructor returns.
     */
    private AppComponent2(AppComponentBuilder builder) {
        this.initialize(builder);
    }

    /**
     * Collects the modules and the application for the component. It has no setters for the three
     * modules, so build() always creates them itself. The application is the only required input.
     */
    private static final class AppComponentBuilder implements AppComponent.Builder {
        private AppModule appModule;
        private FirmwareManagerModule firmwareManagerModule;
        private NetworkModule networkModule;
        private BaseApplication application;

        @Override
        public Builder setApplication(BaseApplication application) {
            this.setActivity(application);
            return this;
        }

        @Override
        public AppComponent build() {
            if (appModule == null) {
                this.appModule = new AppModule();
            }
            if (firmwareManagerModule == null) {
                this.firmwareManagerModule = new FirmwareManagerModule();
            }
            if (networkModule == null) {
                this.networkModule = new NetworkModule();
            }
            if (application == null) {
                throw new IllegalStateException(
                        BaseApplication.class.getCanonicalName() + " must be set");
            }
            return new AppComponent2(this);
        }


        /**
         * Stores the application for build(). Calling it again replaces the earlier value.
         */
        public AppComponentBuilder setActivity(BaseApplication application) {
            f.a.f_2.b(application);
            this.application = application;
            return this;
        }


    }

    /**
     * Created fresh by mainFactory for each MainActivity. seedInstance must run before build(),
     * which otherwise throws IllegalStateException. The seeded activity is only checked for
     * presence: MainSubcomponentImpl does not keep it, and inject() receives the activity again.
     */
    private final class MainSubcomponentBuilder extends MainActivitySubcomponent.Builder {
        private MainActivity activity;

        @Override
        public MainActivitySubcomponent build() {
            if (activity == null) {
                throw new IllegalStateException(MainActivity.class.getCanonicalName() + " must be set");
            }
            return new MainSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(MainActivity activity) {
            f.a.f_2.b(activity);
            this.activity = activity;
        }
    }

// activities' subcomponents

    private final class MainSubcomponentImpl implements MainActivitySubcomponent {

        /**
         * Creates one builder factory per hostable fragment, and each get() returns a new builder.
         * The field names do not match their types: analyticsProvider is for BatteryFragment,
         * historyProvider for DashboardFragment, themeProvider for FirmwareSignInFragment,
         * connectionProvider for PerformanceFragment and diagnosticsProvider for DemoModeFragment.
         */
        private void initialize(final MainSubcomponentBuilder builder) {
            this.analyticsProvider =
                    new h.a.a_2<BatteryFragmentSubcomponent.Builder>() {
                        @Override
                        public BatteryFragmentSubcomponent.Builder get() {
                            return new BatteryFragmentBuilder();
                        }
                    };
            this.historyProvider =
                    new h.a.a_2<DashboardFragmentSubcomponent.Builder>() {
                        @Override
                        public DashboardFragmentSubcomponent.Builder get() {
                            return new DashboardFragmentBuilder();
                        }
                    };
            this.themeProvider =
                    new h.a.a_2<FirmwareSignInFragmentSubcomponent.Builder>() {
                        @Override
                        public FirmwareSignInFragmentSubcomponent.Builder get() {
                            return new FirmwareSignInBuilder();
                        }
                    };
            this.firmwareFragmentProvider =
                    new h.a.a_2<FirmwareCheckFragmentSubcomponent.Builder>() {
                        public FirmwareCheckFragmentSubcomponent.Builder get() {
                            return new FirmwareCheckBuilder();
                        }
                    };
            this.firmwareProvider =
                    new h.a.a_2<FirmwarePrerequisitesFragmentSubcomponent.Builder>() {
                        @Override
                        public FirmwarePrerequisitesFragmentSubcomponent.Builder get() {
                            return new FirmwarePrerequisitesBuilder();
                        }
                    };
            this.firmwareUpdateProvider =
                    new h.a.a_2<FirmwareUpdateFragmentSubcomponent.Builder>() {
                        @Override
                        public FirmwareUpdateFragmentSubcomponent.Builder get() {
                            return new FirmwareUpdateBuilder();
                        }
                    };
            this.connectionProvider =
                    new h.a.a_2<PerformanceFragmentSubcomponent.Builder>() {
                        public PerformanceFragmentSubcomponent.Builder get() {
                            return new PerformanceFragmentBuilder();
                        }
                    };
            this.diagnosticsProvider =
                    new h.a.a_2<DemoModeFragmentSubcomponent.Builder>() {
                        @Override
                        public DemoModeFragmentSubcomponent.Builder get() {
                            return new DemoModeFragmentBuilder();
                        }
                    };
        }


        private h.a.a_2<BatteryFragmentSubcomponent.Builder> analyticsProvider;
        private h.a.a_2<DashboardFragmentSubcomponent.Builder> historyProvider;
        private h.a.a_2<FirmwareSignInFragmentSubcomponent.Builder> themeProvider;
        private h.a.a_2<FirmwareCheckFragmentSubcomponent.Builder> firmwareFragmentProvider;
        private h.a.a_2<FirmwarePrerequisitesFragmentSubcomponent.Builder> firmwareProvider;
        private h.a.a_2<FirmwareUpdateFragmentSubcomponent.Builder> firmwareUpdateProvider;
        private h.a.a_2<PerformanceFragmentSubcomponent.Builder> connectionProvider;
        private h.a.a_2<DemoModeFragmentSubcomponent.Builder> diagnosticsProvider;

        /**
         * Uses this class's own 25-entry injectorMap, which shadows the outer one. Fragments
         * hosted by MainActivity therefore resolve to the builders created in this subcomponent. A
         * new map is built on every call.
         */
        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return dagger.android.c_2.a(
                    injectorMap(),
                    Collections.emptyMap(),
                    Collections.emptyMap(),
                    Collections.emptyMap());
        }

        // All activity factories plus the fragment factories of this activity.
        private Map<Class<?>, h.a.a_2<dagger.android.b_2.b_3<?>>> injectorMap() {
            // 25 = the 17 activity entries copied from the outer map + 8 fragment entries. Keep it
            // equal to the number of entries added below.
            f.a.e_2 mapBuilder = f.a.e_2.b(25);
            mapBuilder.c(AboutThisAppActivity.class, aboutThisAppFactory);
            mapBuilder.c(BaseWebViewActivity.class, baseWebViewFactory);
            mapBuilder.c(ConnectActivity.class, connectFactory);
            mapBuilder.c(DifferentAppActivity.class, differentAppFactory);
            mapBuilder.c(FirmwareManagerActivity.class, firmwareManagerFactory);
            mapBuilder.c(GaugePickerActivity.class, gaugePickerFactory);
            mapBuilder.c(LogSelectActivity.class, logSelectFactory);
            mapBuilder.c(LogDownloadActivity.class, logDownloadFactory);
            mapBuilder.c(MainActivity.class, mainFactory);
            mapBuilder.c(RideScreenActivity.class, rideScreenFactory);
            mapBuilder.c(RideScreenSetupActivity.class, rideScreenSetupFactory);
            mapBuilder.c(RideScreenOrientationPickerActivity.class, rideScreenOrientationPickerFactory);
            mapBuilder.c(RideSetupActivity.class, rideSetupFactory);
            mapBuilder.c(SelectModelActivity.class, selectModelFactory);
            mapBuilder.c(SetupActivity.class, setupFactory);
            mapBuilder.c(WarningsActivity.class, warningsFactory);
            mapBuilder.c(WelcomeActivity.class, welcomeFactory);
            mapBuilder.c(BatteryFragment.class, analyticsProvider);
            mapBuilder.c(DashboardFragment.class, historyProvider);
            mapBuilder.c(FirmwareSignInFragment.class, themeProvider);
            mapBuilder.c(FirmwareCheckFragment.class, firmwareFragmentProvider);
            mapBuilder.c(FirmwarePrerequisitesFragment.class, firmwareProvider);
            mapBuilder.c(FirmwareUpdateFragment.class, firmwareUpdateProvider);
            mapBuilder.c(PerformanceFragment.class, connectionProvider);
            mapBuilder.c(DemoModeFragment.class, diagnosticsProvider);
            return mapBuilder.a();
        }

        /**
         * Every activity here gets the router service and the fragment injector first.
         * MainActivity then also gets the BottomNavController as its navigator and its own
         * DrawerViewModel.
         */
        private MainActivity injectMainActivity(MainActivity instance) {
            BaseActivityInjector.injectRouterService(instance, preferencesProvider.get());
            BaseActivityInjector.injectFragmentInjector(instance, fragmentInjector());

            MainActivityInjector.injectNavigator(instance, settingsProvider.get());
            // Built with new on each injection, so a recreated MainActivity receives its own
            // instance rather than the previous one's.
            MainActivityInjector.injectRouter(instance, new DrawerViewModel());
            return instance;
        }

        @Override
        public void inject(MainActivity activity) {
            injectMainActivity(activity);
        }

        /**
         * Runs initialize before returning, so every fragment factory is set before any inject
         * call can read injectorMap.
         */
        private MainSubcomponentImpl(MainSubcomponentBuilder builder) {
            this.initialize(builder);
        }

        /**
         * Gives a DemoModeFragment the shared Navigator and a new DemoModeViewModel on each
         * injection. The builder argument is not used; the fragment itself arrives through
         * inject().
         */
        private final class DemoModeFragmentImpl implements DemoModeFragmentSubcomponent {
            private DemoModeFragment injectDemoModeFragment(DemoModeFragment instance) {
                BaseFragmentInjector.injectRouterService(instance, preferencesProvider.get());
                DemoModeFragmentInjector.injectViewModel(instance, new DemoModeViewModel());
                return instance;
            }

            @Override
            public void inject(DemoModeFragment fragment) {
                injectDemoModeFragment(fragment);
            }
            private DemoModeFragmentImpl(DemoModeFragmentBuilder builder) {
            }
        }

        /**
         * seedInstance must run before build(); otherwise build() throws IllegalStateException
         * naming DemoModeFragment.
         */
        private final class DemoModeFragmentBuilder extends DemoModeFragmentSubcomponent.Builder {
            private DemoModeFragment injectable;

            @Override
            public DemoModeFragmentSubcomponent build() {
                if (injectable == null) {
                    throw new IllegalStateException(DemoModeFragment.class.getCanonicalName() + " must be set");
                }
                return new DemoModeFragmentImpl(this);
            }

            @Override
            public void seedInstance(DemoModeFragment instance) {
                f.a.f_2.b(instance);
                this.injectable = instance;
            }
        }

        /**
         * Gives a PerformanceFragment the shared Navigator and a new PerformanceViewModel on each
         * injection.
         */
        private final class PerformanceFragmentImpl implements PerformanceFragmentSubcomponent {
            private PerformanceFragment injectPerformanceFragment(PerformanceFragment instance) {
                BaseFragmentInjector.injectRouterService(instance, preferencesProvider.get());
                PerformanceFragmentInjector.injectViewModel(instance, new PerformanceViewModel());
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
         * build() refuses to proceed until seedInstance has stored a fragment.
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
                f.a.f_2.b(instance);
                this.injectable = instance;
            }
        }

        /**
         * The manager view model comes from the component-level provider, while
         * FirmwareUpdateViewModel is constructed anew on each injection.
         */
        private final class FirmwareUpdateImpl implements FirmwareUpdateFragmentSubcomponent {
            /**
             * Arguments go in constructor order: SharedPreferences, then the
             * FirmwareUpdateSession.
             */
            private FirmwareUpdateViewModel firmwareUpdateViewModel() {
                return new FirmwareUpdateViewModel(
                        sharedPreferencesProvider.get(), firmwareStoreProvider.get());
            }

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
         * build() throws IllegalStateException until a FirmwareUpdateFragment has been seeded.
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
                f.a.f_2.b(instance);
                this.injectable = instance;
            }
        }

        /**
         * Gives the prerequisites fragment the component-level manager view model plus a new
         * FirmwareViewModel on each injection.
         */
        private final class FirmwarePrerequisitesImpl implements FirmwarePrerequisitesFragmentSubcomponent {
            /**
             * FirmwareViewModel needs only SharedPreferences, unlike the update and check view
             * models, which also take the session.
             */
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
         * build() throws IllegalStateException until a FirmwarePrerequisitesFragment has been
         * seeded.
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
                f.a.f_2.b(instance);
                this.injectable = instance;
            }
        }

        /**
         * Gives the check fragment the component-level manager view model plus a new
         * FirmwareCheckViewModel on each injection.
         */
        private final class FirmwareCheckImpl implements FirmwareCheckFragmentSubcomponent {
            private FirmwareCheckViewModel firmwareCheckViewModel() {
                return new FirmwareCheckViewModel(
                        sharedPreferencesProvider.get(), firmwareStoreProvider.get());
            }

            private FirmwareCheckFragment injectFirmwareCheckFragment(FirmwareCheckFragment instance) {
                BaseFragmentInjector.injectRouterService(instance, preferencesProvider.get());
                FirmwareCheckFragmentInjector.injectFirmwareManagerViewModel(
                        instance, firmwareRepositoryProvider.get());
                FirmwareCheckFragmentInjector.injectCheckViewModel(instance, firmwareCheckViewModel());
                return instance;
            }

            @Override
            public void inject(FirmwareCheckFragment fragment) {
                injectFirmwareCheckFragment(fragment);
            }
            private FirmwareCheckImpl(FirmwareCheckBuilder builder) {
            }
        }

        /**
         * build() throws IllegalStateException until a FirmwareCheckFragment has been seeded.
         */
        private final class FirmwareCheckBuilder extends FirmwareCheckFragmentSubcomponent.Builder {
            private FirmwareCheckFragment injectable;

            @Override
            public FirmwareCheckFragmentSubcomponent build() {
                if (injectable == null) {
                    throw new IllegalStateException(FirmwareCheckFragment.class.getCanonicalName() + " must be set");
                }
                return new FirmwareCheckImpl(this);
            }

            @Override
            public void seedInstance(FirmwareCheckFragment instance) {
                f.a.f_2.b(instance);
                this.injectable = instance;
            }
        }

        /**
         * Gives the sign-in fragment the component-level manager view model plus a new
         * FirmwareSignInViewModel on each injection.
         */
        private final class FirmwareSignInImpl implements FirmwareSignInFragmentSubcomponent {
            /**
             * Three inputs in constructor order: sign-in options, SharedPreferences, then the
             * FirmwareUpdateSession.
             */
            private FirmwareSignInViewModel firmwareSignInViewModel() {
                return new FirmwareSignInViewModel(
                        signInOptionsProvider.get(),
                        sharedPreferencesProvider.get(),
                        firmwareStoreProvider.get());
            }

            private FirmwareSignInFragment injectFirmwareSignInFragment(FirmwareSignInFragment instance) {
                BaseFragmentInjector.injectRouterService(instance, preferencesProvider.get());
                FirmwareSignInFragmentInjector.injectFirmwareManagerViewModel(
                        instance, firmwareRepositoryProvider.get());
                FirmwareSignInFragmentInjector.injectViewModel(instance, firmwareSignInViewModel());
                return instance;
            }

            @Override
            public void inject(FirmwareSignInFragment fragment) {
                injectFirmwareSignInFragment(fragment);
            }
            private FirmwareSignInImpl(FirmwareSignInBuilder builder) {
            }
        }

        /**
         * build() throws IllegalStateException until a FirmwareSignInFragment has been seeded.
         */
        private final class FirmwareSignInBuilder extends FirmwareSignInFragmentSubcomponent.Builder {
            private FirmwareSignInFragment injectable;

            @Override
            public FirmwareSignInFragmentSubcomponent build() {
                if (injectable == null) {
                    throw new IllegalStateException(FirmwareSignInFragment.class.getCanonicalName() + " must be set");
                }
                return new FirmwareSignInImpl(this);
            }

            @Override
            public void seedInstance(FirmwareSignInFragment instance) {
                f.a.f_2.b(instance);
                this.injectable = instance;
            }
        }

        /**
         * The only fragment here that reaches the network stack, because its presenter takes
         * ApiService.
         */
        private final class DashboardFragmentImpl implements DashboardFragmentSubcomponent {
            /**
             * A new presenter per injection. Reading repositoryProvider here is what first pulls
             * in Retrofit and OkHttp for this fragment.
             */
            private DashboardHeaderPresenter dashboardHeaderPresenter() {
                return new DashboardHeaderPresenter(repositoryProvider.get());
            }

            private DashboardFragment injectDashboardFragment(DashboardFragment instance) {
                BaseFragmentInjector.injectRouterService(instance, preferencesProvider.get());
                DashboardFragmentInjector.injectPresenter(instance, dashboardHeaderPresenter());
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
         * build() throws IllegalStateException until a DashboardFragment has been seeded.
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
                f.a.f_2.b(instance);
                this.injectable = instance;
            }
        }

        /**
         * Gives a BatteryFragment the shared Navigator and a new BatteryViewModel on each
         * injection.
         */
        private final class BatteryFragmentImpl implements BatteryFragmentSubcomponent {
            private BatteryFragment injectBatteryFragment(BatteryFragment instance) {
                BaseFragmentInjector.injectRouterService(instance, preferencesProvider.get());
                BatteryFragmentInjector.injectViewModel(instance, new BatteryViewModel());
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
         * build() throws IllegalStateException until a BatteryFragment has been seeded.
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
                f.a.f_2.b(instance);
                this.injectable = instance;
            }
        }
    }

    /**
     * Created fresh by firmwareManagerFactory. The seeded activity is only checked for presence in
     * build() and is not passed on.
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
            f.a.f_2.b(activity);
            this.activity = activity;
        }
    }


    /**
     * Hosts the same eight fragments as MainSubcomponentImpl, through its own copies of the
     * fragment subcomponents. A fragment shown inside FirmwareManagerActivity is built by these
     * copies, not by Main's. Both sets read the same outer providers, so any change to one
     * fragment's wiring has to be made in both places.
     */
    private final class FirmwareManagerActivitySubcomponentImpl
            implements FirmwareManagerActivitySubcomponent {
        private h.a.a_2<BatteryFragmentSubcomponent.Builder> batteryProvider;
        private h.a.a_2<DashboardFragmentSubcomponent.Builder> dashboardProvider;
        private h.a.a_2<FirmwareSignInFragmentSubcomponent.Builder> firmwareSignInProvider;
        private h.a.a_2<FirmwareCheckFragmentSubcomponent.Builder> firmwareCheckProvider;
        private h.a.a_2<FirmwarePrerequisitesFragmentSubcomponent.Builder> firmwarePrerequisitesProvider;
        private h.a.a_2<FirmwareUpdateFragmentSubcomponent.Builder> firmwareUpdateFragmentProvider;

        private h.a.a_2<PerformanceFragmentSubcomponent.Builder> performanceProvider;
        private h.a.a_2<DemoModeFragmentSubcomponent.Builder> demoModeProvider;

        /**
         * One factory per hostable fragment, each returning a new builder on get(). The field
         * names match the fragment types here, unlike in MainSubcomponentImpl.
         */
        private void initialize(final FirmwareManagerActivitySubcomponentBuilder builder) {
            this.batteryProvider =
                    new h.a.a_2<BatteryFragmentSubcomponent.Builder>() {
                        @Override
                        public BatteryFragmentSubcomponent.Builder get() {
                            return new BatteryFragmentBuilder();
                        }
                    };
            this.dashboardProvider =
                    new h.a.a_2<DashboardFragmentSubcomponent.Builder>() {
                        @Override
                        public DashboardFragmentSubcomponent.Builder get() {
                            return new DashboardFragmentBuilder();
                        }
                    };
            this.firmwareSignInProvider =
                    new h.a.a_2<FirmwareSignInFragmentSubcomponent.Builder>() {
                        @Override
                        public FirmwareSignInFragmentSubcomponent.Builder get() {
                            return new FirmwareSignInBuilder();
                        }
                    };
            this.firmwareCheckProvider =
                    new h.a.a_2<FirmwareCheckFragmentSubcomponent.Builder>() {
                        public FirmwareCheckFragmentSubcomponent.Builder get() {
                            return new FirmwareCheckBuilder();
                        }
                    };
            this.firmwarePrerequisitesProvider =
                    new h.a.a_2<FirmwarePrerequisitesFragmentSubcomponent.Builder>() {
                        @Override
                        public FirmwarePrerequisitesFragmentSubcomponent.Builder get() {
                            return new FirmwarePrerequisitesBuilder();
                        }
                    };
            this.firmwareUpdateFragmentProvider =
                    new h.a.a_2<FirmwareUpdateFragmentSubcomponent.Builder>() {
                        @Override
                        public FirmwareUpdateFragmentSubcomponent.Builder get() {
                            return new FirmwareUpdateBuilder();
                        }
                    };
            this.performanceProvider =
                    new h.a.a_2<PerformanceFragmentSubcomponent.Builder>() {
                        public PerformanceFragmentSubcomponent.Builder get() {
                            return new PerformanceFragmentBuilder();
                        }
                    };
            this.demoModeProvider =
                    new h.a.a_2<DemoModeFragmentSubcomponent.Builder>() {
                        @Override
                        public DemoModeFragmentSubcomponent.Builder get() {
                            return new DemoModeFragmentBuilder();
                        }
                    };
        }

        /**
         * initialize runs before any inject, so injectorMap never sees an unset fragment factory.
         */
        private FirmwareManagerActivitySubcomponentImpl(FirmwareManagerActivitySubcomponentBuilder builder) {
            this.initialize(builder);
        }

        /**
         * Uses the 25-entry map declared in this class, which shadows the outer activity-only map.
         */
        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return dagger.android.c_2.a(
                    injectorMap(),
                    Collections.emptyMap(),
                    Collections.emptyMap(),
                    Collections.emptyMap());
        }

        // All activity factories plus the fragment factories of this activity.
        private Map<Class<?>, h.a.a_2<dagger.android.b_2.b_3<?>>> injectorMap() {
            // 25 = the 17 activity entries + 8 fragment entries, the same count as in
            // MainSubcomponentImpl.
            f.a.e_2 mapBuilder = f.a.e_2.b(25);
            mapBuilder.c(AboutThisAppActivity.class, aboutThisAppFactory);
            mapBuilder.c(BaseWebViewActivity.class, baseWebViewFactory);
            mapBuilder.c(ConnectActivity.class, connectFactory);
            mapBuilder.c(DifferentAppActivity.class, differentAppFactory);
            mapBuilder.c(FirmwareManagerActivity.class, firmwareManagerFactory);
            mapBuilder.c(GaugePickerActivity.class, gaugePickerFactory);
            mapBuilder.c(LogSelectActivity.class, logSelectFactory);
            mapBuilder.c(LogDownloadActivity.class, logDownloadFactory);
            mapBuilder.c(MainActivity.class, mainFactory);
            mapBuilder.c(RideScreenActivity.class, rideScreenFactory);
            mapBuilder.c(RideScreenSetupActivity.class, rideScreenSetupFactory);
            mapBuilder.c(RideScreenOrientationPickerActivity.class, rideScreenOrientationPickerFactory);
            mapBuilder.c(RideSetupActivity.class, rideSetupFactory);
            mapBuilder.c(SelectModelActivity.class, selectModelFactory);
            mapBuilder.c(SetupActivity.class, setupFactory);
            mapBuilder.c(WarningsActivity.class, warningsFactory);
            mapBuilder.c(WelcomeActivity.class, welcomeFactory);
            mapBuilder.c(BatteryFragment.class, batteryProvider);
            mapBuilder.c(DashboardFragment.class, dashboardProvider);
            mapBuilder.c(FirmwareSignInFragment.class, firmwareSignInProvider);
            mapBuilder.c(FirmwareCheckFragment.class, firmwareCheckProvider);
            mapBuilder.c(FirmwarePrerequisitesFragment.class, firmwarePrerequisitesProvider);
            mapBuilder.c(FirmwareUpdateFragment.class, firmwareUpdateFragmentProvider);
            mapBuilder.c(PerformanceFragment.class, performanceProvider);
            mapBuilder.c(DemoModeFragment.class, demoModeProvider);
            return mapBuilder.a();
        }

        /**
         * After the base wiring, the activity's view model is the FirmwareManagerViewModel from
         * the same provider that fills the manager slot of the firmware fragments.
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
         * Same wiring as the DemoModeFragment copy in MainSubcomponentImpl, reached through this
         * activity's map.
         */
        private final class DemoModeFragmentImpl implements DemoModeFragmentSubcomponent {
            private DemoModeFragment injectDemoModeFragment(DemoModeFragment instance) {
                BaseFragmentInjector.injectRouterService(instance, preferencesProvider.get());
                DemoModeFragmentInjector.injectViewModel(instance, new DemoModeViewModel());
                return instance;
            }

            @Override
            public void inject(DemoModeFragment fragment) {
                injectDemoModeFragment(fragment);
            }
            private DemoModeFragmentImpl(DemoModeFragmentBuilder builder) {
            }
        }

        private final class DemoModeFragmentBuilder extends DemoModeFragmentSubcomponent.Builder {
            private DemoModeFragment injectable;

            @Override
            public DemoModeFragmentSubcomponent build() {
                if (injectable == null) {
                    throw new IllegalStateException(DemoModeFragment.class.getCanonicalName() + " must be set");
                }
                return new DemoModeFragmentImpl(this);
            }

            @Override
            public void seedInstance(DemoModeFragment instance) {
                f.a.f_2.b(instance);
                this.injectable = instance;
            }
        }

        /**
         * Same wiring as the PerformanceFragment copy in MainSubcomponentImpl.
         */
        private final class PerformanceFragmentImpl implements PerformanceFragmentSubcomponent {
            private PerformanceFragment injectPerformanceFragment(PerformanceFragment instance) {
                BaseFragmentInjector.injectRouterService(instance, preferencesProvider.get());
                PerformanceFragmentInjector.injectViewModel(instance, new PerformanceViewModel());
                return instance;
            }

            @Override
            public void inject(PerformanceFragment fragment) {
                injectPerformanceFragment(fragment);
            }
            private PerformanceFragmentImpl(PerformanceFragmentBuilder builder) {
            }
        }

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
                f.a.f_2.b(instance);
                this.injectable = instance;
            }
        }

        /**
         * Same wiring as the update fragment copy in MainSubcomponentImpl: the manager view model
         * is from the shared provider, the update view model is new on each injection.
         */
        private final class FirmwareUpdateImpl implements FirmwareUpdateFragmentSubcomponent {
            private FirmwareUpdateViewModel firmwareUpdateViewModel() {
                return new FirmwareUpdateViewModel(
                        sharedPreferencesProvider.get(), firmwareStoreProvider.get());
            }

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
                f.a.f_2.b(instance);
                this.injectable = instance;
            }
        }

        /**
         * Same wiring as the prerequisites copy in MainSubcomponentImpl.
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
                f.a.f_2.b(instance);
                this.injectable = instance;
            }
        }

        /**
         * Same wiring as the check fragment copy in MainSubcomponentImpl.
         */
        private final class FirmwareCheckImpl implements FirmwareCheckFragmentSubcomponent {
            private FirmwareCheckViewModel firmwareCheckViewModel() {
                return new FirmwareCheckViewModel(
                        sharedPreferencesProvider.get(), firmwareStoreProvider.get());
            }

            private FirmwareCheckFragment injectFirmwareCheckFragment(FirmwareCheckFragment instance) {
                BaseFragmentInjector.injectRouterService(instance, preferencesProvider.get());
                FirmwareCheckFragmentInjector.injectFirmwareManagerViewModel(
                        instance, firmwareRepositoryProvider.get());
                FirmwareCheckFragmentInjector.injectCheckViewModel(instance, firmwareCheckViewModel());
                return instance;
            }

            @Override
            public void inject(FirmwareCheckFragment fragment) {
                injectFirmwareCheckFragment(fragment);
            }
            private FirmwareCheckImpl(FirmwareCheckBuilder builder) {
            }
        }

        private final class FirmwareCheckBuilder extends FirmwareCheckFragmentSubcomponent.Builder {
            private FirmwareCheckFragment injectable;

            @Override
            public FirmwareCheckFragmentSubcomponent build() {
                if (injectable == null) {
                    throw new IllegalStateException(FirmwareCheckFragment.class.getCanonicalName() + " must be set");
                }
                return new FirmwareCheckImpl(this);
            }

            @Override
            public void seedInstance(FirmwareCheckFragment instance) {
                f.a.f_2.b(instance);
                this.injectable = instance;
            }
        }

        /**
         * Same wiring as the sign-in copy in MainSubcomponentImpl; constructor argument order must
         * match it.
         */
        private final class FirmwareSignInImpl implements FirmwareSignInFragmentSubcomponent {
            private FirmwareSignInViewModel firmwareSignInViewModel() {
                return new FirmwareSignInViewModel(
                        signInOptionsProvider.get(),
                        sharedPreferencesProvider.get(),
                        firmwareStoreProvider.get());
            }

            private FirmwareSignInFragment injectFirmwareSignInFragment(FirmwareSignInFragment instance) {
                BaseFragmentInjector.injectRouterService(instance, preferencesProvider.get());
                FirmwareSignInFragmentInjector.injectFirmwareManagerViewModel(
                        instance, firmwareRepositoryProvider.get());
                FirmwareSignInFragmentInjector.injectViewModel(instance, firmwareSignInViewModel());
                return instance;
            }

            @Override
            public void inject(FirmwareSignInFragment fragment) {
                injectFirmwareSignInFragment(fragment);
            }
            private FirmwareSignInImpl(FirmwareSignInBuilder builder) {
            }
        }

        private final class FirmwareSignInBuilder extends FirmwareSignInFragmentSubcomponent.Builder {
            private FirmwareSignInFragment injectable;

            @Override
            public FirmwareSignInFragmentSubcomponent build() {
                if (injectable == null) {
                    throw new IllegalStateException(FirmwareSignInFragment.class.getCanonicalName() + " must be set");
                }
                return new FirmwareSignInImpl(this);
            }

            @Override
            public void seedInstance(FirmwareSignInFragment instance) {
                f.a.f_2.b(instance);
                this.injectable = instance;
            }
        }

        /**
         * Same wiring as the dashboard copy in MainSubcomponentImpl, including the new presenter
         * on each injection.
         */
        private final class DashboardFragmentImpl implements DashboardFragmentSubcomponent {
            private DashboardHeaderPresenter dashboardHeaderPresenter() {
                return new DashboardHeaderPresenter(repositoryProvider.get());
            }

            private DashboardFragment injectDashboardFragment(DashboardFragment instance) {
                BaseFragmentInjector.injectRouterService(instance, preferencesProvider.get());
                DashboardFragmentInjector.injectPresenter(instance, dashboardHeaderPresenter());
                return instance;
            }

            @Override
            public void inject(DashboardFragment fragment) {
                injectDashboardFragment(fragment);
            }
            private DashboardFragmentImpl(DashboardFragmentBuilder builder) {
            }
        }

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
                f.a.f_2.b(instance);
                this.injectable = instance;
            }
        }

        /**
         * Same wiring as the battery copy in MainSubcomponentImpl.
         */
        private final class BatteryFragmentImpl implements BatteryFragmentSubcomponent {
            private BatteryFragment injectBatteryFragment(BatteryFragment instance) {
                BaseFragmentInjector.injectRouterService(instance, preferencesProvider.get());
                BatteryFragmentInjector.injectViewModel(instance, new BatteryViewModel());
                return instance;
            }

            @Override
            public void inject(BatteryFragment fragment) {
                injectBatteryFragment(fragment);
            }
            private BatteryFragmentImpl(BatteryFragmentBuilder builder) {
            }
        }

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
                f.a.f_2.b(instance);
                this.injectable = instance;
            }
        }
    }

    /**
     * Created fresh by connectFactory. build() throws IllegalStateException when no activity was
     * seeded.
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
            f.a.f_2.b(activity);
            this.activity = activity;
        }
    }

    /**
     * Declares no injectorMap of its own, so fragmentInjector() uses the outer 17-entry activity
     * map. Adding a fragment to this activity therefore needs a local map, as MainSubcomponentImpl
     * has.
     */
    private final class ConnectActivitySubcomponentImpl
            implements ConnectActivitySubcomponent {

        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return dagger.android.c_2.a(
                    injectorMap(),
                    Collections.emptyMap(),
                    Collections.emptyMap(),
                    Collections.emptyMap());
        }

        /**
         * Only the base wiring that every activity here receives: the router service and the
         * fragment injector.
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
     * Created fresh by baseWebViewFactory. build() throws IllegalStateException when no activity
     * was seeded.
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
            f.a.f_2.b(activity);
            this.activity = activity;
        }
    }

    /**
     * Like the other single-screen subcomponents, this one relies on the outer activity map for
     * its fragment injector.
     */
    private final class BaseWebViewActivitySubcomponentImpl
            implements BaseWebViewActivitySubcomponent {

        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return dagger.android.c_2.a(
                    injectorMap(),
                    Collections.emptyMap(),
                    Collections.emptyMap(),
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
     * Created fresh by aboutThisAppFactory. build() throws IllegalStateException when no activity
     * was seeded.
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
            f.a.f_2.b(activity);
            this.activity = activity;
        }
    }


    /**
     * Adds a presenter on top of the base activity wiring.
     */
    private final class AboutThisAppActivitySubcomponentImpl
            implements AboutThisAppActivitySubcomponent {
        /**
         * Returns an AboutThisAppPresenter despite the method name. It is built from the
         * GoogleSignInOptions provider, and a new one is made on each injection.
         */
        private AboutThisAppPresenter aboutThisAppViewModel() {
            return new AboutThisAppPresenter(signInOptionsProvider.get());
        }

        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return dagger.android.c_2.a(
                    injectorMap(),
                    Collections.emptyMap(),
                    Collections.emptyMap(),
                    Collections.emptyMap());
        }

        /**
         * The presenter is injected after the router service and the fragment injector, the same
         * order as in every other activity here.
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
     * Created fresh by selectModelFactory. build() throws IllegalStateException when no activity
     * was seeded.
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
            f.a.f_2.b(activity);
            this.activity = activity;
        }
    }

    /**
     * Base wiring only. The fragment injector draws on the outer activity map.
     */
    private final class SelectModelActivitySubcomponentImpl
            implements SelectModelActivitySubcomponent {

        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return dagger.android.c_2.a(
                    injectorMap(),
                    Collections.emptyMap(),
                    Collections.emptyMap(),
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
     * Created fresh by differentAppFactory. build() throws IllegalStateException when no activity
     * was seeded.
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
            f.a.f_2.b(activity);
            this.activity = activity;
        }
    }

    /**
     * Base wiring only. The fragment injector draws on the outer activity map.
     */
    private final class DifferentAppActivitySubcomponentImpl
            implements DifferentAppActivitySubcomponent {
        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return dagger.android.c_2.a(
                    injectorMap(),
                    Collections.emptyMap(),
                    Collections.emptyMap(),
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
     * Created fresh by welcomeFactory. build() throws IllegalStateException when no activity was
     * seeded.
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
            f.a.f_2.b(activity);
            this.activity = activity;
        }
    }

    /**
     * Base wiring only. The fragment injector draws on the outer activity map.
     */
    private final class WelcomeActivitySubcomponentImpl implements WelcomeActivitySubcomponent {
        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return dagger.android.c_2.a(
                    injectorMap(),
                    Collections.emptyMap(),
                    Collections.emptyMap(),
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
     * Created fresh by setupFactory. build() throws IllegalStateException when no activity was
     * seeded.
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
            f.a.f_2.b(activity);
            this.activity = activity;
        }
    }


    /**
     * Base wiring only. The fragment injector draws on the outer activity map.
     */
    private final class SetupActivitySubcomponentImpl implements SetupActivitySubcomponent {
        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return dagger.android.c_2.a(
                    injectorMap(),
                    Collections.emptyMap(),
                    Collections.emptyMap(),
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
     * Created fresh by warningsFactory. build() throws IllegalStateException when no activity was
     * seeded.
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
            f.a.f_2.b(activity);
            this.activity = activity;
        }
    }

    /**
     * Base wiring only. The fragment injector draws on the outer activity map.
     */
    private final class WarningsActivitySubcomponentImpl
            implements WarningsActivitySubcomponent {
        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return dagger.android.c_2.a(
                    injectorMap(),
                    Collections.emptyMap(),
                    Collections.emptyMap(),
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
     * Created fresh by logSelectFactory. build() throws IllegalStateException when no activity was
     * seeded.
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
            f.a.f_2.b(activity);
            this.activity = activity;
        }
    }


    /**
     * Adds a LogSelectViewModel on top of the base activity wiring.
     */
    private final class LogSelectActivitySubcomponentImpl
            implements LogSelectActivitySubcomponent {
        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return dagger.android.c_2.a(
                    injectorMap(),
                    Collections.emptyMap(),
                    Collections.emptyMap(),
                    Collections.emptyMap());
        }

        private LogSelectActivity injectLogSelectActivity(LogSelectActivity instance) {
            BaseActivityInjector.injectRouterService(instance, preferencesProvider.get());
            BaseActivityInjector.injectFragmentInjector(instance, fragmentInjector());
            // A new view model on each injection, with no shared inputs from this graph.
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
     * Created fresh by logDownloadFactory. build() throws IllegalStateException when no activity
     * was seeded.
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
            f.a.f_2.b(activity);
            this.activity = activity;
        }
    }


    /**
     * Adds a LogDownloadViewModel on top of the base activity wiring.
     */
    private final class LogDownloadActivitySubcomponentImpl
            implements LogDownloadActivitySubcomponent {
        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return dagger.android.c_2.a(
                    injectorMap(),
                    Collections.emptyMap(),
                    Collections.emptyMap(),
                    Collections.emptyMap());
        }

        private LogDownloadActivity injectLogDownloadActivity(LogDownloadActivity instance) {
            BaseActivityInjector.injectRouterService(instance, preferencesProvider.get());
            BaseActivityInjector.injectFragmentInjector(instance, fragmentInjector());
            // A new view model on each injection; it takes no constructor arguments from this
            // graph.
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
     * Created fresh by gaugePickerFactory. build() throws IllegalStateException when no activity
     * was seeded.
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
            f.a.f_2.b(activity);
            this.activity = activity;
        }
    }

    /**
     * Adds a GaugePickerViewModel, set through GaugePickerBinder, on top of the base activity
     * wiring.
     */
    private final class GaugePickerActivitySubcomponentImpl
            implements GaugePickerActivitySubcomponent {
        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return dagger.android.c_2.a(
                    injectorMap(),
                    Collections.emptyMap(),
                    Collections.emptyMap(),
                    Collections.emptyMap());
        }

        private GaugePickerActivity injectGaugePickerActivity(GaugePickerActivity instance) {
            BaseActivityInjector.injectRouterService(instance, preferencesProvider.get());
            BaseActivityInjector.injectFragmentInjector(instance, fragmentInjector());
            // A new view model on each injection.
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
     * Created fresh by rideScreenOrientationPickerFactory. build() throws IllegalStateException
     * when no activity was seeded.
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
            f.a.f_2.b(activity);
            this.activity = activity;
        }
    }

    /**
     * Adds a RideScreenOrientationPickerViewModel on top of the base activity wiring.
     */
    private final class RideScreenOrientationPickerSubcomponentImpl
            implements RideScreenOrientationPickerActivitySubcomponent {
        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return dagger.android.c_2.a(
                    injectorMap(),
                    Collections.emptyMap(),
                    Collections.emptyMap(),
                    Collections.emptyMap());
        }

        private RideScreenOrientationPickerActivity injectRideScreenOrientationPickerActivity(RideScreenOrientationPickerActivity instance) {
            BaseActivityInjector.injectRouterService(instance, preferencesProvider.get());
            BaseActivityInjector.injectFragmentInjector(instance, fragmentInjector());
            // A new view model on each injection.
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
     * Created fresh by rideScreenSetupFactory. build() throws IllegalStateException when no
     * activity was seeded.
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
            f.a.f_2.b(activity);
            this.activity = activity;
        }
    }

    /**
     * Adds a RideScreenSetupViewModel on top of the base activity wiring.
     */
    private final class RideScreenSetupActivitySubcomponentImpl
            implements RideScreenSetupActivitySubcomponent {
        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return dagger.android.c_2.a(
                    injectorMap(),
                    Collections.emptyMap(),
                    Collections.emptyMap(),
                    Collections.emptyMap());
        }

        private RideScreenSetupActivity injectRideScreenSetupActivity(RideScreenSetupActivity instance) {
            BaseActivityInjector.injectRouterService(instance, preferencesProvider.get());
            BaseActivityInjector.injectFragmentInjector(instance, fragmentInjector());
            // A new view model on each injection.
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
     * Created fresh by rideScreenFactory. build() throws IllegalStateException when no activity
     * was seeded.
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
            f.a.f_2.b(activity);
            this.activity = activity;
        }
    }

    /**
     * Adds a RideScreenViewModel, bound through RideScreenBinder, on top of the base activity
     * wiring.
     */
    private final class RideScreenSubcomponentImpl implements RideScreenActivitySubcomponent {
        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return dagger.android.c_2.a(
                    injectorMap(),
                    Collections.emptyMap(),
                    Collections.emptyMap(),
                    Collections.emptyMap());
        }

        private RideScreenActivity injectRideScreenActivity(RideScreenActivity instance) {
            BaseActivityInjector.injectRouterService(instance, preferencesProvider.get());
            BaseActivityInjector.injectFragmentInjector(instance, fragmentInjector());
            // A new view model on each injection, so a recreated ride screen gets its own
            // instance.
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
     * Created fresh by rideSetupFactory. build() throws IllegalStateException when no activity was
     * seeded.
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
            f.a.f_2.b(activity);
            this.activity = activity;
        }
    }

    /**
     * Adds a RideSetupViewModel, set through RideSetupBinder, on top of the base activity wiring.
     */
    private final class RideSetupActivitySubcomponentImpl implements RideSetupActivitySubcomponent {
        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return dagger.android.c_2.a(
                    injectorMap(),
                    Collections.emptyMap(),
                    Collections.emptyMap(),
                    Collections.emptyMap());
        }

        private RideSetupActivity injectRideSetupActivity(RideSetupActivity instance) {
            BaseActivityInjector.injectRouterService(instance, preferencesProvider.get());
            BaseActivityInjector.injectFragmentInjector(instance, fragmentInjector());
            // A new view model on each injection.
            RideSetupBinder.injectViewModel(instance, new RideSetupViewModel());
            return instance;
        }

        @Override
        public void inject(RideSetupActivity activity) {
            injectRideSetupActivity(activity);
        }

        private RideSetupActivitySubcomponentImpl(RideSetupActivitySubcomponentBuilder builder) {
        }
    }
}

/*
 * Builds and hands out the app's dependency graph. A builder collects three modules, and the
 * constructor wires memoized providers that run from the app context through interceptors,
 * Retrofit and Api to two repositories and an image loader. The inject methods then push the
 * shared delivery-preference repository into activities and a sign-in task. The two inner
 * subcomponents, created through plus, reuse those outer providers but build fresh use-case
 * objects, a connectivity check and a view-model factory on every injection. Wrapping each
 * provider in DoubleCheck means its object is created once per component, on the first get, and
 * reused after that.
 */
package com.obnobex.mobilepatrol.di;

import android.content.Context;

import com.obnobex.mobilepatrol.EmailSignUpFormActivity;
import com.obnobex.mobilepatrol.EmailSignUpFormActivity_MembersInjector;
import com.obnobex.mobilepatrol.LaunchScreenActivity;
import com.obnobex.mobilepatrol.LaunchScreenActivity_MembersInjector;
import com.obnobex.mobilepatrol.SigninActivity;
import com.obnobex.mobilepatrol.SigninActivity_MembersInjector;
import com.obnobex.mobilepatrol.UserProfileActivity;
import com.obnobex.mobilepatrol.UserProfileActivity_MembersInjector;
import com.obnobex.mobilepatrol.WhatsHappeningActivity;
import com.obnobex.mobilepatrol.WhatsHappeningActivity_MembersInjector;
import com.obnobex.mobilepatrol.common.ImageLoader;
import com.obnobex.mobilepatrol.deliverypreference.DeliveryPreferencesActivity;
import com.obnobex.mobilepatrol.deliverypreference.DeliveryPreferencesActivity_MembersInjector;
import com.obnobex.mobilepatrol.deliverypreference.data.DeliveryPreferenceRepository;
import com.obnobex.mobilepatrol.deliverypreference.data.GetDeliveryPreference;
import com.obnobex.mobilepatrol.deliverypreference.data.SaveDeliveryPreference;
import com.obnobex.mobilepatrol.deliverypreference.data.UploadDeliveryPreference;
import com.obnobex.mobilepatrol.deliverypreference.di.DeliveryPreferenceSubcomponent;
import com.obnobex.mobilepatrol.deliverypreference.di.DeliveryPreferencesModule;
import com.obnobex.mobilepatrol.deliverypreference.di.DeliveryPreferencesModule_ProvideDeliveryPreferenceVMFactoryFactory;
import com.obnobex.mobilepatrol.deliverypreference.di.DeliveryPreferencesModule_ProvideGetDeliveryPreferenceFactory;
import com.obnobex.mobilepatrol.deliverypreference.di.DeliveryPreferencesModule_ProvideSaveDeliveryPreferenceFactory;
import com.obnobex.mobilepatrol.deliverypreference.di.DeliveryPreferencesModule_ProvideUploadDeliveryPreferenceFactory;
import com.obnobex.mobilepatrol.deliverypreference.viewmodel.DeliveryPreferencesVMFactory;
import com.obnobex.mobilepatrol.di.modules.AppModule;
import com.obnobex.mobilepatrol.di.modules.AppModule_ProvideAppContextFactory;
import com.obnobex.mobilepatrol.di.modules.AppModule_ProvideImageLoaderFactory;
import com.obnobex.mobilepatrol.di.modules.DataModule;
import com.obnobex.mobilepatrol.di.modules.DataModule_ProvideDeliveryPreferenceRepositoryFactory;
import com.obnobex.mobilepatrol.di.modules.DataModule_ProvideVINERegistrationRepositoryFactory;
import com.obnobex.mobilepatrol.di.modules.NetworkModule;
import com.obnobex.mobilepatrol.di.modules.NetworkModule_ProvideApiFactory;
import com.obnobex.mobilepatrol.di.modules.NetworkModule_ProvideCheckConnectivityTaskFactory;
import com.obnobex.mobilepatrol.di.modules.NetworkModule_ProvideConnectivityRepositoryFactory;
import com.obnobex.mobilepatrol.di.modules.NetworkModule_ProvideInterceptorsFactory;
import com.obnobex.mobilepatrol.di.modules.NetworkModule_ProvideRetrofitFactory;
import com.obnobex.mobilepatrol.network.Api;
import com.obnobex.mobilepatrol.network.CheckInternetConnection;
import com.obnobex.mobilepatrol.vineregistration.GetVINERelations;
import com.obnobex.mobilepatrol.vineregistration.SaveVINERegistration;
import com.obnobex.mobilepatrol.vineregistration.VINERegistrationFormActivity;
import com.obnobex.mobilepatrol.vineregistration.VINERegistrationFormActivity_MembersInjector;
import com.obnobex.mobilepatrol.vineregistration.data.VINERegistrationRepository;
import com.obnobex.mobilepatrol.vineregistration.di.VINERegistrationModule;
import com.obnobex.mobilepatrol.vineregistration.di.VINERegistrationModule_ProvideGetDeliveryPreferenceFactory;
import com.obnobex.mobilepatrol.vineregistration.di.VINERegistrationModule_ProvideGetRelationsFactory;
import com.obnobex.mobilepatrol.vineregistration.di.VINERegistrationModule_ProvideSaveRegistrationDataFactory;
import com.obnobex.mobilepatrol.vineregistration.di.VINERegistrationModule_ProvideVINERegistrationVMFactoryFactory;
import com.obnobex.mobilepatrol.vineregistration.di.VINERegistrationSubcomponent;
import com.obnobex.mobilepatrol.vineregistration.viewmodel.VINERegistrationVMFactory;
import com.obnobex.mobilepatrol.webservice.FacebookSignInAsyncTask;
import com.obnobex.mobilepatrol.webservice.FacebookSignInAsyncTask_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.ArrayList;

import javax.inject.Provider;

import okhttp3.Interceptor;

import retrofit2.Retrofit;

/**
 * Implements MainComponent. Its provider fields are assigned once in initialize and read by both
 * the top-level inject methods and the inner subcomponents.
 */
public final class DaggerMainComponent implements MainComponent {
  /**
   * Memoized repository shared by all six top-level injections and by both subcomponents, so every
   * injected holder sees the same instance.
   */
  private Provider<DeliveryPreferenceRepository> provideDeliveryPreferenceRepositoryProvider;

  /**
   * Read only by the VINE registration subcomponent, for its save and relations use cases.
   */
  private Provider<VINERegistrationRepository> provideVINERegistrationRepositoryProvider;

  /**
   * Read only when injecting VINERegistrationFormActivity.
   */
  private Provider<ImageLoader> provideImageLoaderProvider;

  /**
   * Root of the provider chain: interceptors, the delivery-preference repository and the image
   * loader all take this context.
   */
  private Provider<Context> provideAppContextProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  /**
   * OkHttp interceptor list built from the app context and passed into Retrofit construction.
   */
  private Provider<ArrayList<Interceptor>> provideInterceptorsProvider;

  /**
   * Api sits at the end of the chain context → interceptors → Retrofit, so the first get triggers
   * all three earlier providers.
   */
  private Provider<Api> provideApiProvider;

  /**
   * Kept as a field, unlike the app and data modules, because getCheckInternetConnection calls
   * into it long after construction.
   */
  private final NetworkModule networkModule;

  private DaggerMainComponent(
      AppModule appModuleParam,
      NetworkModule networkModuleParam,
      DataModule dataModuleParam) {
    this.networkModule = networkModuleParam;
    // Every provider field is set here, so inject and plus work as soon as the constructor
    // returns.
    initialize(appModuleParam, networkModuleParam, dataModuleParam);
  }

  /**
   * Only way in, since the constructor is private.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Not memoized: each call builds a new connectivity repository and wraps it in a new
   * CheckInternetConnection. Each subcomponent view-model factory therefore gets its own instance.
   */
  private CheckInternetConnection getCheckInternetConnection() {
    return NetworkModule_ProvideCheckConnectivityTaskFactory
        .provideCheckConnectivityTask(
            networkModule,
            NetworkModule_ProvideConnectivityRepositoryFactory
                .provideConnectivityRepository(networkModule));
  }

  /**
   * Order matters because each provider is passed as an argument to the next factory's create.
   * Retrofit, for example, needs provideInterceptorsProvider already assigned, or it would capture
   * null. No module method runs here; objects are created lazily on the first get.
   */
  @SuppressWarnings("unchecked")
  private void initialize(
      final AppModule appModuleParam,
      final NetworkModule networkModuleParam,
      final DataModule dataModuleParam) {
    this.provideAppContextProvider =
        DoubleCheck.provider(AppModule_ProvideAppContextFactory.create(appModuleParam));
    this.provideInterceptorsProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideInterceptorsFactory.create(networkModuleParam, provideAppContextProvider));
    this.provideRetrofitProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideRetrofitFactory.create(networkModuleParam, provideInterceptorsProvider));
    this.provideApiProvider =
        DoubleCheck.provider(NetworkModule_ProvideApiFactory.create(networkModuleParam, provideRetrofitProvider));
    // Needs both context and Api, so its first get() resolves the whole network chain as well.
    this.provideDeliveryPreferenceRepositoryProvider =
        DoubleCheck.provider(
            DataModule_ProvideDeliveryPreferenceRepositoryFactory.create(
                dataModuleParam, provideAppContextProvider, provideApiProvider));
    // Depends on Api only, not on the context directly.
    this.provideVINERegistrationRepositoryProvider =
        DoubleCheck.provider(
            DataModule_ProvideVINERegistrationRepositoryFactory.create(
                dataModuleParam, provideApiProvider));
    this.provideImageLoaderProvider =
        DoubleCheck.provider(AppModule_ProvideImageLoaderFactory.create(appModuleParam,
            provideAppContextProvider));
  }

  /**
   * Each top-level inject only sets the preference repository on the target; the private helpers
   * return the instance but the result is dropped.
   */
  @Override
  public void inject(EmailSignUpFormActivity activity) {
    injectEmailSignUpFormActivity(activity);
  }

  @Override
  public void inject(WhatsHappeningActivity activity) {
    injectWhatsHappeningActivity(activity);
  }

  @Override
  public void inject(LaunchScreenActivity activity) {
    injectLaunchScreenActivity(activity);
  }

  @Override
  public void inject(FacebookSignInAsyncTask task) {
    injectFacebookSignInAsyncTask(task);
  }

  @Override
  public void inject(SigninActivity activity) {
    injectSigninActivity(activity);
  }

  @Override
  public void inject(UserProfileActivity activity) {
    injectUserProfileActivity(activity);
  }

  /**
   * A null module fails fast in checkNotNull. Every call returns a new subcomponent, but all of
   * them read the parent's memoized providers, so repositories are still shared.
   */
  @Override
  public VINERegistrationSubcomponent plus(VINERegistrationModule module) {
    Preconditions.checkNotNull(module);
    return new VINERegistrationSubcomponentImpl(module);
  }

  @Override
  public DeliveryPreferenceSubcomponent plus(DeliveryPreferencesModule module) {
    Preconditions.checkNotNull(module);
    return new DeliveryPreferenceSubcomponentImpl(module);
  }

  private EmailSignUpFormActivity injectEmailSignUpFormActivity(
      EmailSignUpFormActivity instance) {
    // Calls get() on the memoized provider, so repeated injections receive the same repository
    // object.
    EmailSignUpFormActivity_MembersInjector.injectPreferenceRepository(instance, provideDeliveryPreferenceRepositoryProvider.get());
    return instance;
  }

  private WhatsHappeningActivity injectWhatsHappeningActivity(
      WhatsHappeningActivity instance) {
    WhatsHappeningActivity_MembersInjector.injectPreferenceRepository(instance, provideDeliveryPreferenceRepositoryProvider.get());
    return instance;
  }

  private LaunchScreenActivity injectLaunchScreenActivity(LaunchScreenActivity instance) {
    LaunchScreenActivity_MembersInjector.injectPreferenceRepository(instance, provideDeliveryPreferenceRepositoryProvider.get());
    return instance;
  }

  private FacebookSignInAsyncTask injectFacebookSignInAsyncTask(
      FacebookSignInAsyncTask instance) {
    FacebookSignInAsyncTask_MembersInjector.injectPreferenceRepository(instance, provideDeliveryPreferenceRepositoryProvider.get());
    return instance;
  }

  private SigninActivity injectSigninActivity(SigninActivity instance) {
    SigninActivity_MembersInjector.injectPreferenceRepository(instance, provideDeliveryPreferenceRepositoryProvider.get());
    return instance;
  }

  private UserProfileActivity injectUserProfileActivity(UserProfileActivity instance) {
    UserProfileActivity_MembersInjector.injectPreferenceRepository(instance, provideDeliveryPreferenceRepositoryProvider.get());
    return instance;
  }

  /**
   * Collects modules before construction; setters may be called in any order and repeated, and the
   * last value wins.
   */
  public static final class Builder {
    private AppModule appModule;

    private NetworkModule networkModule;

    private DataModule dataModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      // Rejects null right away instead of at build time.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public Builder dataModule(DataModule dataModule) {
      this.dataModule = Preconditions.checkNotNull(dataModule);
      return this;
    }

    /**
     * Can be called more than once. Each call makes a component with its own DoubleCheck
     * providers, so the singletons are per component even when the module objects are shared.
     */
    public MainComponent build() {
      // The app and network modules must be set; checkBuilderRequirement throws if either is
      // missing.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      Preconditions.checkBuilderRequirement(networkModule, NetworkModule.class);
      // The data module is optional and defaults to a new DataModule when none was supplied.
      if (dataModule == null) {
        this.dataModule = new DataModule();
      }
      return new DaggerMainComponent(appModule, networkModule, dataModule);
    }
  }

  /**
   * Inner, non-static class so it can read the outer component's providers and
   * getCheckInternetConnection.
   */
  private final class VINERegistrationSubcomponentImpl implements VINERegistrationSubcomponent {
    private final VINERegistrationModule vineRegistrationModule;

    private VINERegistrationSubcomponentImpl(VINERegistrationModule vineRegistrationModuleParam) {
      this.vineRegistrationModule = vineRegistrationModuleParam;
    }

    /**
     * Built from the outer delivery-preference repository, the same instance the top-level
     * activities receive.
     */
    private GetDeliveryPreference getGetDeliveryPreference() {
      return VINERegistrationModule_ProvideGetDeliveryPreferenceFactory
          .provideGetDeliveryPreference(
              vineRegistrationModule,
              provideDeliveryPreferenceRepositoryProvider.get());
    }

    private SaveVINERegistration getSaveVINERegistration() {
      return VINERegistrationModule_ProvideSaveRegistrationDataFactory
          .provideSaveRegistrationData(
              vineRegistrationModule, provideVINERegistrationRepositoryProvider.get());
    }

    private GetVINERelations getGetVINERelations() {
      return VINERegistrationModule_ProvideGetRelationsFactory
          .provideGetRelations(vineRegistrationModule, provideVINERegistrationRepositoryProvider.get());
    }

    /**
     * Assembles four new objects on every call (GetDeliveryPreference, SaveVINERegistration,
     * GetVINERelations and a connectivity check), so two injected activities never share a
     * factory.
     */
    private VINERegistrationVMFactory getVINERegistrationVMFactory() {
      return VINERegistrationModule_ProvideVINERegistrationVMFactoryFactory
          .provideVINERegistrationVMFactory(
              vineRegistrationModule,
              getGetDeliveryPreference(),
              getSaveVINERegistration(),
              getGetVINERelations(),
              getCheckInternetConnection());
    }

    @Override
    public void inject(VINERegistrationFormActivity activity) {
      injectVINERegistrationFormActivity(activity);
    }

    private VINERegistrationFormActivity injectVINERegistrationFormActivity(
        VINERegistrationFormActivity instance) {
      // The factory is injected first and the image loader second. The image loader is the
      // component-wide memoized instance, unlike the per-call factory.
      VINERegistrationFormActivity_MembersInjector.injectFactory(instance, getVINERegistrationVMFactory());
      VINERegistrationFormActivity_MembersInjector.injectImageLoader(instance, provideImageLoaderProvider.get());
      return instance;
    }
  }

  /**
   * Same pattern as the VINE subcomponent. Its three use cases all wrap the single outer
   * delivery-preference repository.
   */
  private final class DeliveryPreferenceSubcomponentImpl implements DeliveryPreferenceSubcomponent {
    private final DeliveryPreferencesModule deliveryPreferencesModule;

    private DeliveryPreferenceSubcomponentImpl(
        DeliveryPreferencesModule deliveryPreferencesModuleParam) {
      this.deliveryPreferencesModule = deliveryPreferencesModuleParam;
    }

    private GetDeliveryPreference getGetDeliveryPreference() {
      return DeliveryPreferencesModule_ProvideGetDeliveryPreferenceFactory
          .provideGetDeliveryPreference(
              deliveryPreferencesModule, provideDeliveryPreferenceRepositoryProvider.get());
    }

    private SaveDeliveryPreference getSaveDeliveryPreference() {
      return DeliveryPreferencesModule_ProvideSaveDeliveryPreferenceFactory
          .provideSaveDeliveryPreference(
              deliveryPreferencesModule, provideDeliveryPreferenceRepositoryProvider.get());
    }

    private UploadDeliveryPreference getUploadDeliveryPreference() {
      return DeliveryPreferencesModule_ProvideUploadDeliveryPreferenceFactory
          .provideUploadDeliveryPreference(
              deliveryPreferencesModule, provideDeliveryPreferenceRepositoryProvider.get());
    }

    /**
     * Each call creates new get, save and upload use cases and a new connectivity check, then
     * passes them to the module's factory method.
     */
    private DeliveryPreferencesVMFactory getDeliveryPreferencesVMFactory() {
      return DeliveryPreferencesModule_ProvideDeliveryPreferenceVMFactoryFactory
          .provideDeliveryPreferenceVMFactory(
              deliveryPreferencesModule,
              getGetDeliveryPreference(),
              getSaveDeliveryPreference(),
              getUploadDeliveryPreference(),
              getCheckInternetConnection());
    }

    @Override
    public void inject(DeliveryPreferencesActivity activity) {
      injectDeliveryPreferencesActivity(activity);
    }

    private DeliveryPreferencesActivity injectDeliveryPreferencesActivity(
        DeliveryPreferencesActivity instance) {
      // Only the view-model factory is injected here; this activity receives no image loader.
      DeliveryPreferencesActivity_MembersInjector.injectFactory(instance, getDeliveryPreferencesVMFactory());
      return instance;
    }
  }
}

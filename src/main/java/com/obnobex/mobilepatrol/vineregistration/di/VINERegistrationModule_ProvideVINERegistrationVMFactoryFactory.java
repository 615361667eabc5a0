/*
 * Dagger Factory for VINERegistrationVMFactory, built from four dependencies: the delivery
 * preference lookup, registration saving, the relations lookup and the internet check. get pulls a
 * value from each of the four providers. It passes them, with the module, to the static
 * provideVINERegistrationVMFactory, which calls the module's method of that name. A null result
 * from the module becomes a NullPointerException, so get never returns null.
 */
package com.obnobex.mobilepatrol.vineregistration.di;

import com.obnobex.mobilepatrol.deliverypreference.data.GetDeliveryPreference;
import com.obnobex.mobilepatrol.network.CheckInternetConnection;
import com.obnobex.mobilepatrol.vineregistration.GetVINERelations;
import com.obnobex.mobilepatrol.vineregistration.SaveVINERegistration;
import com.obnobex.mobilepatrol.vineregistration.viewmodel.VINERegistrationVMFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies VINERegistrationVMFactory by calling the module's provider method.
 */
public final class VINERegistrationModule_ProvideVINERegistrationVMFactoryFactory
    implements Factory<VINERegistrationVMFactory> {
  /**
   * The module whose provideVINERegistrationVMFactory does the construction.
   */
  private final VINERegistrationModule module;

  /**
   * One provider per argument of the module method, kept in the order that method takes them.
   */
  private final Provider<GetDeliveryPreference> getDeliveryPreferenceProvider;

  private final Provider<SaveVINERegistration> saveVINERegistrationProvider;

  private final Provider<GetVINERelations> getVINERelationsProvider;

  private final Provider<CheckInternetConnection> checkInternetConnectionProvider;

  public VINERegistrationModule_ProvideVINERegistrationVMFactoryFactory(
      VINERegistrationModule module,
      Provider<GetDeliveryPreference> getDeliveryPreferenceProvider,
      Provider<SaveVINERegistration> saveVINERegistrationProvider,
      Provider<GetVINERelations> getVINERelationsProvider,
      Provider<CheckInternetConnection> checkInternetConnectionProvider) {
    this.module = module;
    this.getDeliveryPreferenceProvider = getDeliveryPreferenceProvider;
    this.saveVINERegistrationProvider = saveVINERegistrationProvider;
    this.getVINERelationsProvider = getVINERelationsProvider;
    this.checkInternetConnectionProvider = checkInternetConnectionProvider;
  }

  /**
   * Only wraps the arguments; no provider is asked for a value here.
   */
  public static VINERegistrationModule_ProvideVINERegistrationVMFactoryFactory create(
      VINERegistrationModule module,
      Provider<GetDeliveryPreference> getDeliveryPreferenceProvider,
      Provider<SaveVINERegistration> saveVINERegistrationProvider,
      Provider<GetVINERelations> getVINERelationsProvider,
      Provider<CheckInternetConnection> checkInternetConnectionProvider) {
    return new VINERegistrationModule_ProvideVINERegistrationVMFactoryFactory(module,
        getDeliveryPreferenceProvider, saveVINERegistrationProvider, getVINERelationsProvider,
        checkInternetConnectionProvider);
  }

  @Override
  public VINERegistrationVMFactory get() {
    // The providers are asked in argument order on each call, and the module method runs again
    // with whatever they hand out at that moment.
    return provideVINERegistrationVMFactory(module, getDeliveryPreferenceProvider.get(),
        saveVINERegistrationProvider.get(), getVINERelationsProvider.get(),
        checkInternetConnectionProvider.get());
  }

  public static VINERegistrationVMFactory provideVINERegistrationVMFactory(
      VINERegistrationModule instance,
      GetDeliveryPreference getDeliveryPreference,
      SaveVINERegistration saveVINERegistration,
      GetVINERelations getVINERelations,
      CheckInternetConnection checkInternetConnection) {
    // Throws NullPointerException with the message below when the module method returns null.
    return Preconditions.checkNotNull(
        instance.provideVINERegistrationVMFactory(
            getDeliveryPreference,
            saveVINERegistration,
            getVINERelations,
            checkInternetConnection),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

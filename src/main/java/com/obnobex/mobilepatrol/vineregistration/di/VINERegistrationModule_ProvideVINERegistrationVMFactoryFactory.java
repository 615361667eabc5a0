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
  private VINERegistrationModule module;

  private Provider<GetDeliveryPreference> getDeliveryPreferenceProvider;

  private Provider<SaveVINERegistration> saveVINERegistrationProvider;

  private Provider<GetVINERelations> getVINERelationsProvider;

  private Provider<CheckInternetConnection> checkInternetConnectionProvider;

  @Override
  public VINERegistrationVMFactory get() {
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
    return Preconditions.checkNotNull(
        instance.provideVINERegistrationVMFactory(
            getDeliveryPreference,
            saveVINERegistration,
            getVINERelations,
            checkInternetConnection),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

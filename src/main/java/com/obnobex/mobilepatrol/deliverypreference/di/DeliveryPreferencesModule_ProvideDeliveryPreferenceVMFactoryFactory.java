package com.obnobex.mobilepatrol.deliverypreference.di;

import com.obnobex.mobilepatrol.deliverypreference.data.GetDeliveryPreference;
import com.obnobex.mobilepatrol.deliverypreference.data.SaveDeliveryPreference;
import com.obnobex.mobilepatrol.deliverypreference.data.UploadDeliveryPreference;
import com.obnobex.mobilepatrol.deliverypreference.viewmodel.DeliveryPreferencesVMFactory;
import com.obnobex.mobilepatrol.network.CheckInternetConnection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies DeliveryPreferencesVMFactory by calling the module's provider method.
 */
public final class DeliveryPreferencesModule_ProvideDeliveryPreferenceVMFactoryFactory
    implements Factory<DeliveryPreferencesVMFactory> {
  private DeliveryPreferencesModule module;

  private Provider<GetDeliveryPreference> getDeliveryPreferenceProvider;

  private Provider<SaveDeliveryPreference> saveDeliveryPreferenceProvider;

  private Provider<UploadDeliveryPreference> uploadDeliveryPreferenceProvider;

  private Provider<CheckInternetConnection> checkInternetConnectionProvider;

  @Override
  public DeliveryPreferencesVMFactory get() {
    // All four dependencies are resolved on every get(). Nothing is cached here, so reuse depends
    // only on the providers passed in.
    return provideDeliveryPreferenceVMFactory(module, getDeliveryPreferenceProvider.get(),
        saveDeliveryPreferenceProvider.get(), uploadDeliveryPreferenceProvider.get(),
        checkInternetConnectionProvider.get());
  }

  public static DeliveryPreferencesVMFactory provideDeliveryPreferenceVMFactory(
      DeliveryPreferencesModule instance,
      GetDeliveryPreference getDeliveryPreference,
      SaveDeliveryPreference saveDeliveryPreference,
      UploadDeliveryPreference uploadDeliveryPreference,
      CheckInternetConnection checkInternetConnection) {
    // A null from the module fails right here with this message instead of surfacing later in the
    // activity. The argument order must match the module method.
    return Preconditions.checkNotNull(
        instance.provideDeliveryPreferenceVMFactory(
            getDeliveryPreference,
            saveDeliveryPreference,
            uploadDeliveryPreference,
            checkInternetConnection),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

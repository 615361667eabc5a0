/*
 * Supplies a DeliveryPreferencesVMFactory by calling
 * DeliveryPreferencesModule.provideDeliveryPreferenceVMFactory. It holds the module and one
 * Provider per dependency. get() asks each Provider for its current value in the order get, save,
 * upload, connection check, then passes all four to the module method. A null result from the
 * module becomes a NullPointerException, so get() never returns null.
 */
package com.obnobex.mobilepatrol.deliverypreference.di;

import com.obnobex.mobilepatrol.deliverypreference.data.GetDeliveryPreference;
import com.obnobex.mobilepatrol.deliverypreference.data.SaveDeliveryPreference;
import com.obnobex.mobilepatrol.deliverypreference.data.UploadDeliveryPreference;
import com.obnobex.mobilepatrol.deliverypreference.viewmodel.DeliveryPreferencesVMFactory;
import com.obnobex.mobilepatrol.network.CheckInternetConnection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeliveryPreferencesModule_ProvideDeliveryPreferenceVMFactoryFactory
    implements Factory<DeliveryPreferencesVMFactory> {
  /**
   * The module whose provide method builds the result; every get() call on this instance uses this
   * same module object.
   */
  private final DeliveryPreferencesModule module;

  private final Provider<GetDeliveryPreference> getDeliveryPreferenceProvider;

  private final Provider<SaveDeliveryPreference> saveDeliveryPreferenceProvider;

  private final Provider<UploadDeliveryPreference> uploadDeliveryPreferenceProvider;

  private final Provider<CheckInternetConnection> checkInternetConnectionProvider;

  public DeliveryPreferencesModule_ProvideDeliveryPreferenceVMFactoryFactory(
      DeliveryPreferencesModule module,
      Provider<GetDeliveryPreference> getDeliveryPreferenceProvider,
      Provider<SaveDeliveryPreference> saveDeliveryPreferenceProvider,
      Provider<UploadDeliveryPreference> uploadDeliveryPreferenceProvider,
      Provider<CheckInternetConnection> checkInternetConnectionProvider) {
    this.module = module;
    this.getDeliveryPreferenceProvider = getDeliveryPreferenceProvider;
    this.saveDeliveryPreferenceProvider = saveDeliveryPreferenceProvider;
    this.uploadDeliveryPreferenceProvider = uploadDeliveryPreferenceProvider;
    this.checkInternetConnectionProvider = checkInternetConnectionProvider;
  }

  /**
   * Static creation point that only stores the module and providers, so no dependency is resolved
   * until get() runs.
   */
  public static DeliveryPreferencesModule_ProvideDeliveryPreferenceVMFactoryFactory create(
      DeliveryPreferencesModule module,
      Provider<GetDeliveryPreference> getDeliveryPreferenceProvider,
      Provider<SaveDeliveryPreference> saveDeliveryPreferenceProvider,
      Provider<UploadDeliveryPreference> uploadDeliveryPreferenceProvider,
      Provider<CheckInternetConnection> checkInternetConnectionProvider) {
    return new DeliveryPreferencesModule_ProvideDeliveryPreferenceVMFactoryFactory(module,
        getDeliveryPreferenceProvider, saveDeliveryPreferenceProvider,
        uploadDeliveryPreferenceProvider, checkInternetConnectionProvider);
  }

  @Override
  public DeliveryPreferencesVMFactory get() {
    // Each call resolves all four providers again. Whether the same view model factory comes back
    // therefore depends on the providers' scopes and on the module method.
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
    // checkNotNull throws NullPointerException with this message when the module method returns
    // null; otherwise the value is returned unchanged.
    return Preconditions.checkNotNull(
        instance.provideDeliveryPreferenceVMFactory(
            getDeliveryPreference,
            saveDeliveryPreference,
            uploadDeliveryPreference,
            checkInternetConnection),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies UploadDeliveryPreference by handing the repository from its Provider to the module's
 * provideUploadDeliveryPreference. Each get() call resolves the repository and runs the module
 * method once more; the constructor and create only store references.
 */
package com.obnobex.mobilepatrol.deliverypreference.di;

import com.obnobex.mobilepatrol.deliverypreference.data.DeliveryPreferenceRepository;
import com.obnobex.mobilepatrol.deliverypreference.data.UploadDeliveryPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeliveryPreferencesModule_ProvideUploadDeliveryPreferenceFactory
    implements Factory<UploadDeliveryPreference> {
  private final DeliveryPreferencesModule module;

  private final Provider<DeliveryPreferenceRepository> deliveryPreferenceRepositoryProvider;

  public DeliveryPreferencesModule_ProvideUploadDeliveryPreferenceFactory(DeliveryPreferencesModule module,
      Provider<DeliveryPreferenceRepository> deliveryPreferenceRepositoryProvider) {
    this.module = module;
    this.deliveryPreferenceRepositoryProvider = deliveryPreferenceRepositoryProvider;
  }

  /**
   * Static creation point; the repository is not requested until get() runs.
   */
  public static DeliveryPreferencesModule_ProvideUploadDeliveryPreferenceFactory create(DeliveryPreferencesModule module,
      Provider<DeliveryPreferenceRepository> deliveryPreferenceRepositoryProvider) {
    return new DeliveryPreferencesModule_ProvideUploadDeliveryPreferenceFactory(module, deliveryPreferenceRepositoryProvider);
  }

  @Override
  public UploadDeliveryPreference get() {
    return provideUploadDeliveryPreference(module, deliveryPreferenceRepositoryProvider.get());
  }

  public static UploadDeliveryPreference provideUploadDeliveryPreference(
      DeliveryPreferencesModule instance, DeliveryPreferenceRepository deliveryPreferenceRepository) {
    // A null from the module method makes checkNotNull throw NullPointerException with this
    // message, so callers never receive null.
    return Preconditions.checkNotNull(
        instance.provideUploadDeliveryPreference(deliveryPreferenceRepository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies GetDeliveryPreference by passing the DeliveryPreferenceRepository from its Provider
 * into the module's provideGetDeliveryPreference. Nothing is resolved until get() is called, and
 * each call fetches the repository and runs the module method again.
 */
package com.obnobex.mobilepatrol.deliverypreference.di;

import com.obnobex.mobilepatrol.deliverypreference.data.DeliveryPreferenceRepository;
import com.obnobex.mobilepatrol.deliverypreference.data.GetDeliveryPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeliveryPreferencesModule_ProvideGetDeliveryPreferenceFactory
    implements Factory<GetDeliveryPreference> {
  private final DeliveryPreferencesModule module;

  private final Provider<DeliveryPreferenceRepository> deliveryPreferenceRepositoryProvider;

  public DeliveryPreferencesModule_ProvideGetDeliveryPreferenceFactory(DeliveryPreferencesModule module,
      Provider<DeliveryPreferenceRepository> deliveryPreferenceRepositoryProvider) {
    this.module = module;
    this.deliveryPreferenceRepositoryProvider = deliveryPreferenceRepositoryProvider;
  }

  /**
   * Static creation point that only stores the module and the repository provider.
   */
  public static DeliveryPreferencesModule_ProvideGetDeliveryPreferenceFactory create(DeliveryPreferencesModule module,
      Provider<DeliveryPreferenceRepository> deliveryPreferenceRepositoryProvider) {
    return new DeliveryPreferencesModule_ProvideGetDeliveryPreferenceFactory(module, deliveryPreferenceRepositoryProvider);
  }

  @Override
  public GetDeliveryPreference get() {
    return provideGetDeliveryPreference(module, deliveryPreferenceRepositoryProvider.get());
  }

  public static GetDeliveryPreference provideGetDeliveryPreference(
      DeliveryPreferencesModule instance, DeliveryPreferenceRepository deliveryPreferenceRepository) {
    // A null from the module method is turned into a NullPointerException carrying this message,
    // so get() never returns null.
    return Preconditions.checkNotNull(
        instance.provideGetDeliveryPreference(deliveryPreferenceRepository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

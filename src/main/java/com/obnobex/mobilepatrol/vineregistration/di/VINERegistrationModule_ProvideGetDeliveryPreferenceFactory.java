/*
 * Dagger Factory for GetDeliveryPreference. get asks the repository provider for a repository and
 * passes it, with the stored module, to the static provideGetDeliveryPreference. That method calls
 * the module's method of the same name and rejects a null result, so callers never receive null.
 */
package com.obnobex.mobilepatrol.vineregistration.di;

import com.obnobex.mobilepatrol.deliverypreference.data.DeliveryPreferenceRepository;
import com.obnobex.mobilepatrol.deliverypreference.data.GetDeliveryPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies GetDeliveryPreference from the module, built on the repository.
 */
public final class VINERegistrationModule_ProvideGetDeliveryPreferenceFactory
    implements Factory<GetDeliveryPreference> {
  /**
   * The module whose provideGetDeliveryPreference builds the object.
   */
  private final VINERegistrationModule module;

  private final Provider<DeliveryPreferenceRepository> deliveryPreferenceRepositoryProvider;

  public VINERegistrationModule_ProvideGetDeliveryPreferenceFactory(
      VINERegistrationModule module,
      Provider<DeliveryPreferenceRepository> deliveryPreferenceRepositoryProvider) {
    this.module = module;
    this.deliveryPreferenceRepositoryProvider = deliveryPreferenceRepositoryProvider;
  }

  /**
   * Only wraps the two arguments; nothing is built or fetched until get runs.
   */
  public static VINERegistrationModule_ProvideGetDeliveryPreferenceFactory create(
      VINERegistrationModule module,
      Provider<DeliveryPreferenceRepository> deliveryPreferenceRepositoryProvider) {
    return new VINERegistrationModule_ProvideGetDeliveryPreferenceFactory(module, deliveryPreferenceRepositoryProvider);
  }

  @Override
  public GetDeliveryPreference get() {
    // The repository is fetched on each call, and no result is kept.
    return provideGetDeliveryPreference(module, deliveryPreferenceRepositoryProvider.get());
  }

  public static GetDeliveryPreference provideGetDeliveryPreference(
      VINERegistrationModule instance, DeliveryPreferenceRepository deliveryPreferenceRepository) {
    // Dagger's checkNotNull throws NullPointerException with this message when the module returns
    // null.
    return Preconditions.checkNotNull(
        instance.provideGetDeliveryPreference(deliveryPreferenceRepository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

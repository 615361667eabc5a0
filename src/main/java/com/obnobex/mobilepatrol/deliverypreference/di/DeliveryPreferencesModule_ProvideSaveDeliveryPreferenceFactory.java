/*
 * Supplies SaveDeliveryPreference from the module's provideSaveDeliveryPreference, given the
 * repository its Provider yields. Work happens only in get(), which fetches the repository and
 * calls the module method anew each time.
 */
package com.obnobex.mobilepatrol.deliverypreference.di;

import com.obnobex.mobilepatrol.deliverypreference.data.DeliveryPreferenceRepository;
import com.obnobex.mobilepatrol.deliverypreference.data.SaveDeliveryPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeliveryPreferencesModule_ProvideSaveDeliveryPreferenceFactory
    implements Factory<SaveDeliveryPreference> {
  private final DeliveryPreferencesModule module;

  private final Provider<DeliveryPreferenceRepository> deliveryPreferenceRepositoryProvider;

  public DeliveryPreferencesModule_ProvideSaveDeliveryPreferenceFactory(DeliveryPreferencesModule module,
      Provider<DeliveryPreferenceRepository> deliveryPreferenceRepositoryProvider) {
    this.module = module;
    this.deliveryPreferenceRepositoryProvider = deliveryPreferenceRepositoryProvider;
  }

  /**
   * Static creation point that stores its arguments without resolving the repository.
   */
  public static DeliveryPreferencesModule_ProvideSaveDeliveryPreferenceFactory create(DeliveryPreferencesModule module,
      Provider<DeliveryPreferenceRepository> deliveryPreferenceRepositoryProvider) {
    return new DeliveryPreferencesModule_ProvideSaveDeliveryPreferenceFactory(module, deliveryPreferenceRepositoryProvider);
  }

  @Override
  public SaveDeliveryPreference get() {
    return provideSaveDeliveryPreference(module, deliveryPreferenceRepositoryProvider.get());
  }

  public static SaveDeliveryPreference provideSaveDeliveryPreference(
      DeliveryPreferencesModule instance, DeliveryPreferenceRepository deliveryPreferenceRepository) {
    // If the module method returns null, checkNotNull throws NullPointerException with this
    // message instead of passing the null on.
    return Preconditions.checkNotNull(
        instance.provideSaveDeliveryPreference(deliveryPreferenceRepository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

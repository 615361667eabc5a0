/*
 * Dagger Factory for SaveVINERegistration. get takes a VINERegistrationRepository from its
 * provider and passes it, with the stored module, to the static provideSaveRegistrationData, which
 * calls the module method of that name. A null from the module throws instead of being returned.
 */
package com.obnobex.mobilepatrol.vineregistration.di;

import com.obnobex.mobilepatrol.vineregistration.SaveVINERegistration;
import com.obnobex.mobilepatrol.vineregistration.data.VINERegistrationRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies SaveVINERegistration from the module, built on the registration repository.
 */
public final class VINERegistrationModule_ProvideSaveRegistrationDataFactory
    implements Factory<SaveVINERegistration> {
  private final VINERegistrationModule module;

  /**
   * The same repository type the relations factory uses; which instance arrives depends on the
   * provider.
   */
  private final Provider<VINERegistrationRepository> vineRegistrationRepositoryProvider;

  public VINERegistrationModule_ProvideSaveRegistrationDataFactory(
      VINERegistrationModule module,
      Provider<VINERegistrationRepository> vineRegistrationRepositoryProvider) {
    this.module = module;
    this.vineRegistrationRepositoryProvider = vineRegistrationRepositoryProvider;
  }

  /**
   * Only stores the module and the provider.
   */
  public static VINERegistrationModule_ProvideSaveRegistrationDataFactory create(
      VINERegistrationModule module,
      Provider<VINERegistrationRepository> vineRegistrationRepositoryProvider) {
    return new VINERegistrationModule_ProvideSaveRegistrationDataFactory(module, vineRegistrationRepositoryProvider);
  }

  @Override
  public SaveVINERegistration get() {
    // The repository is fetched on each call, and no result is kept.
    return provideSaveRegistrationData(module, vineRegistrationRepositoryProvider.get());
  }

  public static SaveVINERegistration provideSaveRegistrationData(
      VINERegistrationModule instance, VINERegistrationRepository vineRegistrationRepository) {
    // A null from the module's provideSaveRegistrationData throws NullPointerException with the
    // message below.
    return Preconditions.checkNotNull(
        instance.provideSaveRegistrationData(vineRegistrationRepository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

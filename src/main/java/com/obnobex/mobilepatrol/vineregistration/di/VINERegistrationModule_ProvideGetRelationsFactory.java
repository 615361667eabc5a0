/*
 * Dagger Factory for GetVINERelations. get takes a VINERegistrationRepository from its provider
 * and hands it, with the stored module, to the static provideGetRelations, which calls the
 * module's provideGetRelations. A null from the module ends in a NullPointerException rather than
 * a null result.
 */
package com.obnobex.mobilepatrol.vineregistration.di;

import com.obnobex.mobilepatrol.vineregistration.GetVINERelations;
import com.obnobex.mobilepatrol.vineregistration.data.VINERegistrationRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies GetVINERelations from the module, built on the registration repository.
 */
public final class VINERegistrationModule_ProvideGetRelationsFactory
    implements Factory<GetVINERelations> {
  private final VINERegistrationModule module;

  /**
   * Held unresolved, so the repository is obtained only when get runs.
   */
  private final Provider<VINERegistrationRepository> vineRegistrationRepositoryProvider;

  public VINERegistrationModule_ProvideGetRelationsFactory(
      VINERegistrationModule module,
      Provider<VINERegistrationRepository> vineRegistrationRepositoryProvider) {
    this.module = module;
    this.vineRegistrationRepositoryProvider = vineRegistrationRepositoryProvider;
  }

  public static VINERegistrationModule_ProvideGetRelationsFactory create(
      VINERegistrationModule module,
      Provider<VINERegistrationRepository> vineRegistrationRepositoryProvider) {
    return new VINERegistrationModule_ProvideGetRelationsFactory(module, vineRegistrationRepositoryProvider);
  }

  @Override
  public GetVINERelations get() {
    // The repository is fetched on each call, and no result is kept.
    return provideGetRelations(module, vineRegistrationRepositoryProvider.get());
  }

  /**
   * Static so the module method can be reached with a repository already in hand, without going
   * through a provider.
   */
  public static GetVINERelations provideGetRelations(
      VINERegistrationModule instance, VINERegistrationRepository vineRegistrationRepository) {
    // Throws NullPointerException with the message below when the module returns null.
    return Preconditions.checkNotNull(
        instance.provideGetRelations(vineRegistrationRepository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

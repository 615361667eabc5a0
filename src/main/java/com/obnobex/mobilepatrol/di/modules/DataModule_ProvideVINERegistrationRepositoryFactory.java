/*
 * Dagger factory for VINERegistrationRepository. On each get() it takes an Api from apiProvider
 * and asks DataModule to build the repository from it. A null result fails at once in
 * Preconditions.checkNotNull. No instance is kept here.
 */
package com.obnobex.mobilepatrol.di.modules;

import com.obnobex.mobilepatrol.network.Api;
import com.obnobex.mobilepatrol.vineregistration.data.VINERegistrationRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the VINERegistrationRepository built by DataModule from the Api.
 */
public final class DataModule_ProvideVINERegistrationRepositoryFactory
    implements Factory<VINERegistrationRepository> {
  private final DataModule module;

  private final Provider<Api> apiProvider;

  public DataModule_ProvideVINERegistrationRepositoryFactory(
      DataModule module, Provider<Api> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  @Override
  public VINERegistrationRepository get() {
    // The Api is resolved on every call, never stored in this factory.
    return provideVINERegistrationRepository(module, apiProvider.get());
  }

  public static DataModule_ProvideVINERegistrationRepositoryFactory create(
      DataModule module, Provider<Api> apiProvider) {
    return new DataModule_ProvideVINERegistrationRepositoryFactory(module, apiProvider);
  }

  /**
   * Static form of the same step, taking an Api the caller has already resolved.
   */
  public static VINERegistrationRepository provideVINERegistrationRepository(
      DataModule instance, Api api) {
    return Preconditions.checkNotNull(
        instance.provideVINERegistrationRepository(api),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

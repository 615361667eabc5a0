/*
 * Dagger factory for DeliveryPreferenceRepository. get() resolves a Context and an Api from their
 * providers, in that order, and passes both to DataModule. The static method rejects a null result
 * by throwing a NullPointerException. This class stores only the module and the two providers,
 * never a built repository.
 */
package com.obnobex.mobilepatrol.di.modules;

import android.content.Context;

import com.obnobex.mobilepatrol.deliverypreference.data.DeliveryPreferenceRepository;
import com.obnobex.mobilepatrol.network.Api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the DeliveryPreferenceRepository built by DataModule from the context and the Api.
 */
public final class DataModule_ProvideDeliveryPreferenceRepositoryFactory
    implements Factory<DeliveryPreferenceRepository> {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Api> apiProvider;

  public DataModule_ProvideDeliveryPreferenceRepositoryFactory(
      DataModule module, Provider<Context> contextProvider, Provider<Api> apiProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public DeliveryPreferenceRepository get() {
    // Both providers are asked on every call, so any sharing of the Context, the Api or the
    // repository comes from those providers or the module.
    return provideDeliveryPreferenceRepository(module, contextProvider.get(), apiProvider.get());
  }

  public static DataModule_ProvideDeliveryPreferenceRepositoryFactory create(
      DataModule module, Provider<Context> contextProvider, Provider<Api> apiProvider) {
    return new DataModule_ProvideDeliveryPreferenceRepositoryFactory(
        module, contextProvider, apiProvider);
  }

  /**
   * Usable without a factory instance when the arguments are already at hand.
   */
  public static DeliveryPreferenceRepository provideDeliveryPreferenceRepository(
      DataModule instance, Context context, Api api) {
    return Preconditions.checkNotNull(
        instance.provideDeliveryPreferenceRepository(context, api),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

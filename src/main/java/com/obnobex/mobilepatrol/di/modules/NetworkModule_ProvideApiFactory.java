/*
 * Dagger factory for the Api service. Each get() resolves Retrofit from its provider and hands it
 * to NetworkModule.provideApi. A null result is rejected with a NullPointerException. Nothing is
 * cached between calls.
 */
package com.obnobex.mobilepatrol.di.modules;

import com.obnobex.mobilepatrol.network.Api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Supplies the Api service that NetworkModule creates from Retrofit.
 */
public final class NetworkModule_ProvideApiFactory implements Factory<Api> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Api get() {
    // Retrofit is requested before the module is called, so Api creation waits on Retrofit's
    // provider.
    return provideApi(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideApiFactory create(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideApiFactory(module, retrofitProvider);
  }

  public static Api provideApi(NetworkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.provideApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Dagger factory for Retrofit. Each get() resolves the interceptor list from interceptorsProvider
 * and asks NetworkModule to build Retrofit from it. Combined with the interceptor factory, this
 * gives the chain Context to interceptors, interceptors to Retrofit, and Retrofit to Api. A null
 * Retrofit throws a NullPointerException.
 */
package com.obnobex.mobilepatrol.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.ArrayList;

import javax.inject.Provider;

import okhttp3.Interceptor;

import retrofit2.Retrofit;

/**
 * Supplies the Retrofit instance built by NetworkModule from the interceptor list.
 */
public final class NetworkModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<ArrayList<Interceptor>> interceptorsProvider;

  public NetworkModule_ProvideRetrofitFactory(
      NetworkModule module, Provider<ArrayList<Interceptor>> interceptorsProvider) {
    this.module = module;
    this.interceptorsProvider = interceptorsProvider;
  }

  @Override
  public Retrofit get() {
    // The interceptors are fetched before the module runs, so their provider's errors surface
    // first.
    return provideRetrofit(module, interceptorsProvider.get());
  }

  public static NetworkModule_ProvideRetrofitFactory create(
      NetworkModule module, Provider<ArrayList<Interceptor>> interceptorsProvider) {
    return new NetworkModule_ProvideRetrofitFactory(module, interceptorsProvider);
  }

  public static Retrofit provideRetrofit(NetworkModule instance, ArrayList<Interceptor> interceptors) {
    return Preconditions.checkNotNull(
        instance.provideRetrofit(interceptors),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

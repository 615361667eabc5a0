/*
 * Dagger factory for the OkHttp interceptor list. Each get() resolves a Context from
 * contextProvider and asks NetworkModule to build the list. The list is returned as the module
 * gave it. A null list throws at once.
 */
package com.obnobex.mobilepatrol.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.ArrayList;

import javax.inject.Provider;

import okhttp3.Interceptor;

/**
 * Supplies the OkHttp interceptor list built by NetworkModule from the context.
 */
public final class NetworkModule_ProvideInterceptorsFactory
    implements Factory<ArrayList<Interceptor>> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideInterceptorsFactory(
      NetworkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ArrayList<Interceptor> get() {
    // Called again on every get(), so repeated calls ask the module for the list again.
    return provideInterceptors(module, contextProvider.get());
  }

  public static NetworkModule_ProvideInterceptorsFactory create(
      NetworkModule module, Provider<Context> contextProvider) {
    return new NetworkModule_ProvideInterceptorsFactory(module, contextProvider);
  }

  /**
   * The declared type is ArrayList, so the module must supply that concrete list type.
   */
  public static ArrayList<Interceptor> provideInterceptors(NetworkModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideInterceptors(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Dagger factory for ConnectivityRepository. get() passes its module field to
 * provideConnectivityRepository. That method calls the module and throws a NullPointerException if
 * the result is null.
 */
package com.obnobex.mobilepatrol.di.modules;

import com.obnobex.mobilepatrol.network.ConnectivityRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies a new ConnectivityRepository from the module on every call.
 */
public final class NetworkModule_ProvideConnectivityRepositoryFactory
    implements Factory<ConnectivityRepository> {
  private NetworkModule module;

  @Override
  public ConnectivityRepository get() {
    return provideConnectivityRepository(module);
  }

  public static ConnectivityRepository provideConnectivityRepository(NetworkModule instance) {
    return Preconditions.checkNotNull(
        instance.provideConnectivityRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

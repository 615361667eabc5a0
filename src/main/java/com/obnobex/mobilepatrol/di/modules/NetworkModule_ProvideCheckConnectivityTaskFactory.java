/*
 * Turns a NetworkModule provider method into a Dagger Factory: get pulls a ConnectivityRepository
 * from its provider and hands it to the module, and the static method checks that the module
 * returned something.
 */
package com.obnobex.mobilepatrol.di.modules;

import com.obnobex.mobilepatrol.network.CheckInternetConnection;
import com.obnobex.mobilepatrol.network.ConnectivityRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies CheckInternetConnection from the module, built on the connectivity repository.
 */
public final class NetworkModule_ProvideCheckConnectivityTaskFactory
    implements Factory<CheckInternetConnection> {
  private NetworkModule module;

  private Provider<ConnectivityRepository> connectivityRepositoryProvider;

  @Override
  public CheckInternetConnection get() {
    // The repository provider is asked again on every get call.
    return provideCheckConnectivityTask(module, connectivityRepositoryProvider.get());
  }

  public static CheckInternetConnection provideCheckConnectivityTask(
      NetworkModule instance, ConnectivityRepository connectivityRepository) {
    // If the module returns null, this throws a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideCheckConnectivityTask(connectivityRepository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

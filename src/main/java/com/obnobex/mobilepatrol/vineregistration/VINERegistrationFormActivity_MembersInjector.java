/*
 * Assigns two fields of VINERegistrationFormActivity from Dagger providers. injectMembers takes
 * one value from each provider, factory first and then image loader. It passes them to the static
 * setters, which write the fields directly.
 */
package com.obnobex.mobilepatrol.vineregistration;

import com.obnobex.mobilepatrol.common.ImageLoader;
import com.obnobex.mobilepatrol.vineregistration.viewmodel.VINERegistrationVMFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the factory and image loader fields on a VINERegistrationFormActivity instance.
 */
public final class VINERegistrationFormActivity_MembersInjector
    implements MembersInjector<VINERegistrationFormActivity> {
  private final Provider<VINERegistrationVMFactory> factoryProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  /**
   * The providers are only stored; nothing is obtained from them until injectMembers runs.
   */
  public VINERegistrationFormActivity_MembersInjector(
      Provider<VINERegistrationVMFactory> factoryProvider,
      Provider<ImageLoader> imageLoaderProvider) {
    this.factoryProvider = factoryProvider;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static MembersInjector<VINERegistrationFormActivity> create(
      Provider<VINERegistrationVMFactory> factoryProvider,
      Provider<ImageLoader> imageLoaderProvider) {
    return new VINERegistrationFormActivity_MembersInjector(factoryProvider, imageLoaderProvider);
  }

  @Override
  public void injectMembers(VINERegistrationFormActivity instance) {
    // Each call asks the providers again, so whether the activity gets a shared or a fresh object
    // depends on the provider's scope.
    injectFactory(instance, factoryProvider.get());
    injectImageLoader(instance, imageLoaderProvider.get());
  }

  /**
   * Static so callers can assign the fields without a provider.
   */
  public static void injectFactory(
      VINERegistrationFormActivity instance, VINERegistrationVMFactory factory) {
    instance.factory = factory;
  }

  /**
   * Writes the field directly, so the field must be visible from this package.
   */
  public static void injectImageLoader(VINERegistrationFormActivity instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }
}

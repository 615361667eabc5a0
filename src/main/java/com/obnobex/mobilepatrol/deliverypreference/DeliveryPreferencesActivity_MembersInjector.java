/*
 * Fills the factory field of a DeliveryPreferencesActivity from a Provider of
 * DeliveryPreferencesVMFactory. injectMembers asks the provider for a value on each call and
 * passes it to injectFactory, so the field is set only once injection has run.
 */
package com.obnobex.mobilepatrol.deliverypreference;

import com.obnobex.mobilepatrol.deliverypreference.viewmodel.DeliveryPreferencesVMFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeliveryPreferencesActivity_MembersInjector implements MembersInjector<DeliveryPreferencesActivity> {
  private final Provider<DeliveryPreferencesVMFactory> factoryProvider;

  public DeliveryPreferencesActivity_MembersInjector(
      Provider<DeliveryPreferencesVMFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  public static MembersInjector<DeliveryPreferencesActivity> create(
      Provider<DeliveryPreferencesVMFactory> factoryProvider) {
    return new DeliveryPreferencesActivity_MembersInjector(factoryProvider);
  }

  @Override
  public void injectMembers(DeliveryPreferencesActivity instance) {
    injectFactory(instance, factoryProvider.get());
  }

  /**
   * Static so a factory can be assigned directly without going through a Provider.
   */
  public static void injectFactory(
      DeliveryPreferencesActivity instance, DeliveryPreferencesVMFactory factory) {
    instance.factory = factory;
  }
}

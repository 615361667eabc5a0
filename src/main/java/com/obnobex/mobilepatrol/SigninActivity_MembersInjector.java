/*
 * Injects a Dagger-supplied DeliveryPreferenceRepository into a SigninActivity. create wraps a
 * provider in the injector, and injectMembers takes a repository from that provider and hands it
 * to the static helper, which assigns the activity's field.
 */
package com.obnobex.mobilepatrol;

import com.obnobex.mobilepatrol.deliverypreference.data.DeliveryPreferenceRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SigninActivity_MembersInjector implements MembersInjector<SigninActivity> {
  private final Provider<DeliveryPreferenceRepository> preferenceRepositoryProvider;

  public SigninActivity_MembersInjector(
      Provider<DeliveryPreferenceRepository> preferenceRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  public static MembersInjector<SigninActivity> create(
      Provider<DeliveryPreferenceRepository> preferenceRepositoryProvider) {
    return new SigninActivity_MembersInjector(preferenceRepositoryProvider);
  }

  @Override
  public void injectMembers(SigninActivity instance) {
    // get() is called on each injection; whether it returns a new or shared repository depends on
    // the provider's binding.
    injectPreferenceRepository(instance, preferenceRepositoryProvider.get());
  }

  public static void injectPreferenceRepository(SigninActivity instance,
      DeliveryPreferenceRepository preferenceRepository) {
    // Direct assignment, so the field must be visible from this package.
    instance.preferenceRepository = preferenceRepository;
  }
}

/*
 * Dagger members injector for UserProfileActivity: injectMembers asks the stored Provider for a
 * DeliveryPreferenceRepository and writes it into the activity's preferenceRepository field. The
 * static create factory builds the injector from a provider. The static injectPreferenceRepository
 * sets the field directly when a repository is already in hand. The field must be visible to this
 * package for the direct assignment to compile.
 */
package com.obnobex.mobilepatrol;

import com.obnobex.mobilepatrol.deliverypreference.data.DeliveryPreferenceRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserProfileActivity_MembersInjector implements MembersInjector<UserProfileActivity> {
  private final Provider<DeliveryPreferenceRepository> preferenceRepositoryProvider;

  public UserProfileActivity_MembersInjector(
      Provider<DeliveryPreferenceRepository> preferenceRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  public static MembersInjector<UserProfileActivity> create(
      Provider<DeliveryPreferenceRepository> preferenceRepositoryProvider) {
    return new UserProfileActivity_MembersInjector(preferenceRepositoryProvider);
  }

  public void injectMembers(UserProfileActivity instance) {
    // Provider.get() runs on every injection, so whether two activities share one repository
    // depends on how the provider is scoped.
    injectPreferenceRepository(instance, preferenceRepositoryProvider.get());
  }

  public static void injectPreferenceRepository(
      UserProfileActivity instance, DeliveryPreferenceRepository preferenceRepository) {
    instance.preferenceRepository = preferenceRepository;
  }
}

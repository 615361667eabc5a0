/*
 * Dagger members injector for FacebookSignInAsyncTask. injectMembers takes a repository from the
 * provider and stores it in the task's package-visible preferenceRepository field. The static
 * injectPreferenceRepository does only that field write, for callers that already hold a
 * repository. The task's constructor asks the application's main component to inject it.
 */
package com.obnobex.mobilepatrol.webservice;

import com.obnobex.mobilepatrol.deliverypreference.data.DeliveryPreferenceRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the preference repository on a FacebookSignInAsyncTask.
 */
public final class FacebookSignInAsyncTask_MembersInjector implements MembersInjector<FacebookSignInAsyncTask> {
  private final Provider<DeliveryPreferenceRepository> preferenceRepositoryProvider;

  public FacebookSignInAsyncTask_MembersInjector(
      Provider<DeliveryPreferenceRepository> preferenceRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  public static MembersInjector<FacebookSignInAsyncTask> create(
      Provider<DeliveryPreferenceRepository> preferenceRepositoryProvider) {
    return new FacebookSignInAsyncTask_MembersInjector(preferenceRepositoryProvider);
  }

  @Override
  public void injectMembers(FacebookSignInAsyncTask instance) {
    // get() is called on every injection, so whether two tasks share one repository depends on the
    // provider behind it.
    injectPreferenceRepository(instance, preferenceRepositoryProvider.get());
  }

  public static void injectPreferenceRepository(FacebookSignInAsyncTask instance,
      DeliveryPreferenceRepository preferenceRepository) {
    instance.preferenceRepository = preferenceRepository;
  }
}

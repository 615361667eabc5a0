/*
 * Dagger members injector for LaunchScreenActivity. It keeps a provider, and on each injectMembers
 * call it takes a fresh value from the provider and writes it into the activity's
 * preferenceRepository field through the static setter.
 */
package com.obnobex.mobilepatrol;

import com.obnobex.mobilepatrol.deliverypreference.data.DeliveryPreferenceRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LaunchScreenActivity_MembersInjector
  implements MembersInjector<LaunchScreenActivity>
{
  private final Provider<DeliveryPreferenceRepository> preferenceRepositoryProvider;
  
  public LaunchScreenActivity_MembersInjector(Provider<DeliveryPreferenceRepository> preferenceRepositoryProvider)
  {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }
  
  public static MembersInjector<LaunchScreenActivity> create(Provider<DeliveryPreferenceRepository> preferenceRepositoryProvider)
  {
    return new LaunchScreenActivity_MembersInjector(preferenceRepositoryProvider);
  }
  
  public static void injectPreferenceRepository(LaunchScreenActivity activity, DeliveryPreferenceRepository preferenceRepository)
  {
    // This is a direct field write from the same package, which requires the field to be
    // non-private.
    activity.preferenceRepository = preferenceRepository;
  }
  
  public void injectMembers(LaunchScreenActivity activity)
  {
    injectPreferenceRepository(activity, preferenceRepositoryProvider.get());
  }
}

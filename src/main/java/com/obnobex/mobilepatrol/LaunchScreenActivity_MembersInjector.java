package com.obnobex.mobilepatrol;

import com.obnobex.mobilepatrol.deliverypreference.data.DeliveryPreferenceRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LaunchScreenActivity_MembersInjector
  implements MembersInjector<LaunchScreenActivity>
{
  private Provider<DeliveryPreferenceRepository> preferenceRepositoryProvider;
  
  public static void injectPreferenceRepository(LaunchScreenActivity activity, DeliveryPreferenceRepository preferenceRepository)
  {
    activity.preferenceRepository = preferenceRepository;
  }
  
  public void injectMembers(LaunchScreenActivity activity)
  {
    injectPreferenceRepository(activity, this.preferenceRepositoryProvider.get());
  }
}

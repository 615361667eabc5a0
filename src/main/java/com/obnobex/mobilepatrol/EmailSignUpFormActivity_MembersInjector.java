/*
 * Dagger members injector that fills EmailSignUpFormActivity's preferenceRepository field.
 * injectMembers asks the stored provider for a repository and hands it to the static setter, which
 * generated component code may also call directly.
 */
package com.obnobex.mobilepatrol;

import com.obnobex.mobilepatrol.deliverypreference.data.DeliveryPreferenceRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EmailSignUpFormActivity_MembersInjector
  implements MembersInjector<EmailSignUpFormActivity>
{
  private final Provider<DeliveryPreferenceRepository> preferenceRepositoryProvider;
  
  public EmailSignUpFormActivity_MembersInjector(Provider<DeliveryPreferenceRepository> preferenceRepositoryProvider)
  {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }
  
  public static MembersInjector<EmailSignUpFormActivity> create(Provider<DeliveryPreferenceRepository> preferenceRepositoryProvider)
  {
    return new EmailSignUpFormActivity_MembersInjector(preferenceRepositoryProvider);
  }
  
  public static void injectPreferenceRepository(EmailSignUpFormActivity activity, DeliveryPreferenceRepository preferenceRepository)
  {
    // The field is written directly from this package, so it must not be private in the activity.
    activity.preferenceRepository = preferenceRepository;
  }
  
  public void injectMembers(EmailSignUpFormActivity activity)
  {
    // get() is called on every injection, so whether activities share one repository depends on
    // the provider's binding.
    injectPreferenceRepository(activity, preferenceRepositoryProvider.get());
  }
}

/*
 * Dagger members injector for WhatsHappeningActivity: injectMembers asks the stored Provider for a
 * DeliveryPreferenceRepository on every call and assigns it to the activity's preferenceRepository
 * field. The static create method wraps a provider in a new injector. The static
 * injectPreferenceRepository performs the assignment with a repository the caller already holds,
 * so it can be used without an injector instance.
 */
package com.obnobex.mobilepatrol;

import com.obnobex.mobilepatrol.deliverypreference.data.DeliveryPreferenceRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WhatsHappeningActivity_MembersInjector implements MembersInjector<WhatsHappeningActivity> {
    private final Provider<DeliveryPreferenceRepository> preferenceRepositoryProvider;

    public WhatsHappeningActivity_MembersInjector(
            Provider<DeliveryPreferenceRepository> preferenceRepositoryProvider) {
        this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    }

    public static MembersInjector<WhatsHappeningActivity> create(
            Provider<DeliveryPreferenceRepository> preferenceRepositoryProvider) {
        return new WhatsHappeningActivity_MembersInjector(preferenceRepositoryProvider);
    }

    public void injectMembers(WhatsHappeningActivity instance) {
        // A fresh Provider.get() per call means the injected instance follows the provider's own
        // scoping.
        injectPreferenceRepository(instance, preferenceRepositoryProvider.get());
    }

    public static void injectPreferenceRepository(
            WhatsHappeningActivity instance, DeliveryPreferenceRepository preferenceRepository) {
        instance.preferenceRepository = preferenceRepository;
    }
}

package com.obnobex.mobilepatrol.deliverypreference.di

import com.obnobex.mobilepatrol.deliverypreference.DeliveryPreferencesActivity

import dagger.Subcomponent

/**
 * Description: Dagger subcomponent that injects the DeliveryPreferencesActivity
 * using DeliveryPreferencesModule.
 */
@Subcomponent(modules = [DeliveryPreferencesModule::class])
interface DeliveryPreferenceSubcomponent {
    /**
     * Fills the activity's injected members from DeliveryPreferencesModule bindings.
     */
    fun inject(activity: DeliveryPreferencesActivity)
}

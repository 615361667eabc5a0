/*
 * Dagger subcomponent that uses VINERegistrationModule's bindings to fill
 * VINERegistrationFormActivity's injected members.
 */
package com.obnobex.mobilepatrol.vineregistration.di

import com.obnobex.mobilepatrol.vineregistration.VINERegistrationFormActivity

import dagger.Subcomponent

@Subcomponent(modules = [VINERegistrationModule::class])
interface VINERegistrationSubcomponent {
    fun inject(activity: VINERegistrationFormActivity)
}

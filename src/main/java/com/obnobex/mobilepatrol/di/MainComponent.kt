/*
 * Dagger singleton graph assembled from the app, network and data modules. It fills injected
 * fields of the listed activities and the sign-in task, and creates child subcomponents for
 * delivery preferences and registration.
 */
package com.obnobex.mobilepatrol.di

import com.obnobex.mobilepatrol.EmailSignUpFormActivity
import com.obnobex.mobilepatrol.LaunchScreenActivity
import com.obnobex.mobilepatrol.SigninActivity
import com.obnobex.mobilepatrol.UserProfileActivity
import com.obnobex.mobilepatrol.WhatsHappeningActivity
import com.obnobex.mobilepatrol.deliverypreference.di.DeliveryPreferenceSubcomponent
import com.obnobex.mobilepatrol.deliverypreference.di.DeliveryPreferencesModule
import com.obnobex.mobilepatrol.di.modules.AppModule
import com.obnobex.mobilepatrol.di.modules.DataModule
import com.obnobex.mobilepatrol.di.modules.NetworkModule
import com.obnobex.mobilepatrol.vineregistration.di.VINERegistrationModule
import com.obnobex.mobilepatrol.vineregistration.di.VINERegistrationSubcomponent
import com.obnobex.mobilepatrol.webservice.FacebookSignInAsyncTask
import dagger.Component
import javax.inject.Singleton

/**
 * Singleton bindings are built once per component instance and shared by all targets and
 * subcomponents.
 */
@Singleton
@Component(modules = [AppModule::class, NetworkModule::class, DataModule::class])
interface MainComponent{
    /**
     * Each overload fills the target's injected fields, so callers must run it before touching
     * those fields.
     */
    fun inject(target: UserProfileActivity)
    fun inject(target: EmailSignUpFormActivity)
    fun inject(target: LaunchScreenActivity)
    fun inject(target: SigninActivity)
    fun inject(target: FacebookSignInAsyncTask)
    fun inject(target: WhatsHappeningActivity)

    /**
     * The returned subcomponent sees every binding here plus those of the given module.
     */
    fun plus(module: DeliveryPreferencesModule) : DeliveryPreferenceSubcomponent
    fun plus(module: VINERegistrationModule) : VINERegistrationSubcomponent
}

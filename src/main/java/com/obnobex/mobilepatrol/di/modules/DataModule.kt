/*
 * Builds one repository per feature over the shared Api from NetworkModule; the
 * delivery-preference repository also takes the application context from AppModule.
 */
package com.obnobex.mobilepatrol.di.modules

import android.content.Context
import com.obnobex.mobilepatrol.deliverypreference.data.DeliveryPreferenceRepository
import com.obnobex.mobilepatrol.deliverypreference.data.DeliveryPreferenceRepositoryImpl
import com.obnobex.mobilepatrol.network.Api
import com.obnobex.mobilepatrol.vineregistration.data.VINERegistrationRepository
import com.obnobex.mobilepatrol.vineregistration.data.VINERegistrationRepositoryImpl
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class DataModule {

    /**
     * Singleton scope means every injection point, subcomponents included, shares this one
     * repository instance.
     */
    @Provides
    @Singleton
    fun provideDeliveryPreferenceRepository(context: Context, api: Api) : DeliveryPreferenceRepository{
        return DeliveryPreferenceRepositoryImpl(context, api)
    }

    @Provides
    @Singleton
    fun provideVINERegistrationRepository(api: Api) : VINERegistrationRepository{
        return VINERegistrationRepositoryImpl(api)
    }
}

/*
 * Dagger module that builds the three use-case objects for the registration screen. Each one gets
 * its own new AsyncTransformer and a repository resolved from the graph. These use cases and
 * CheckInternetConnection are then passed to the view-model factory. None of the providers is
 * scoped, so each request builds new instances.
 */
package com.obnobex.mobilepatrol.vineregistration.di

import com.obnobex.mobilepatrol.common.AsyncTransformer
import com.obnobex.mobilepatrol.deliverypreference.data.DeliveryPreferenceRepository
import com.obnobex.mobilepatrol.deliverypreference.data.GetDeliveryPreference
import com.obnobex.mobilepatrol.network.CheckInternetConnection
import com.obnobex.mobilepatrol.vineregistration.GetVINERelations
import com.obnobex.mobilepatrol.vineregistration.SaveVINERegistration
import com.obnobex.mobilepatrol.vineregistration.data.VINERegistrationRepository
import com.obnobex.mobilepatrol.vineregistration.viewmodel.VINERegistrationVMFactory

import dagger.Module
import dagger.Provides

@Module
class VINERegistrationModule {
    /**
     * Dagger resolves VINERegistrationRepository from the component this module is installed in or
     * its parent, because no provider here creates it.
     */
    @Provides
    fun provideSaveRegistrationData(vineRegistrationRepository: VINERegistrationRepository): SaveVINERegistration {
        return SaveVINERegistration(AsyncTransformer(), vineRegistrationRepository)
    }

    /**
     * The delivery-preference repository is likewise resolved from the enclosing graph.
     */
    @Provides
    fun provideGetDeliveryPreference(deliveryPreferenceRepository: DeliveryPreferenceRepository): GetDeliveryPreference {
        return GetDeliveryPreference(AsyncTransformer(), deliveryPreferenceRepository)
    }

    /**
     * Shares the repository type with the save use case, but gets its own transformer.
     */
    @Provides
    fun provideGetRelations(vineRegistrationRepository: VINERegistrationRepository): GetVINERelations {
        return GetVINERelations(AsyncTransformer(), vineRegistrationRepository)
    }

    /**
     * Dagger builds the three parameters using the providers above, and CheckInternetConnection
     * has to be bound somewhere in the graph.
     */
    @Provides
    fun provideVINERegistrationVMFactory(
            getDeliveryPreference: GetDeliveryPreference,
            saveVINERegistration: SaveVINERegistration,
            getVINERelations: GetVINERelations,
            checkInternetConnection: CheckInternetConnection): VINERegistrationVMFactory {
        // The arguments are passed in this order, which must match the factory constructor's
        // order.
        return VINERegistrationVMFactory(getDeliveryPreference, saveVINERegistration, getVINERelations, checkInternetConnection)
    }
}

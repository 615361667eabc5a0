/*
 * Dagger module that builds the three delivery preference use cases and the view model factory
 * that combines them. Each use case gets its own new AsyncTransformer and the repository injected
 * from the graph. No provider is scoped, so every injection creates fresh instances.
 * CheckInternetConnection and DeliveryPreferenceRepository are not provided here, so the graph
 * that hosts this module has to bind them.
 */
package com.obnobex.mobilepatrol.deliverypreference.di

import com.obnobex.mobilepatrol.common.AsyncTransformer
import com.obnobex.mobilepatrol.deliverypreference.data.DeliveryPreferenceRepository
import com.obnobex.mobilepatrol.deliverypreference.data.GetDeliveryPreference
import com.obnobex.mobilepatrol.deliverypreference.data.SaveDeliveryPreference
import com.obnobex.mobilepatrol.deliverypreference.data.UploadDeliveryPreference
import com.obnobex.mobilepatrol.deliverypreference.viewmodel.DeliveryPreferencesVMFactory
import com.obnobex.mobilepatrol.network.CheckInternetConnection

import dagger.Module
import dagger.Provides

/**
 * Description: Provides the delivery preference use cases and view model factory.
 *
 */
@Module
class DeliveryPreferencesModule {

    /**
     * Read use case; its AsyncTransformer is what the base UseCase is given for scheduling.
     */
    @Provides
    fun provideGetDeliveryPreference(deliveryPreferenceRepository: DeliveryPreferenceRepository) : GetDeliveryPreference =
            GetDeliveryPreference(AsyncTransformer(), deliveryPreferenceRepository)

    /**
     * Save use case; its transformer is typed to Boolean to match the save result.
     */
    @Provides
    fun provideSaveDeliveryPreference(deliveryPreferenceRepository: DeliveryPreferenceRepository) : SaveDeliveryPreference =
            SaveDeliveryPreference(AsyncTransformer(), deliveryPreferenceRepository)

    /**
     * Upload use case; it shares the same repository binding as the read and save use cases.
     */
    @Provides
    fun provideUploadDeliveryPreference(deliveryPreferenceRepository: DeliveryPreferenceRepository) : UploadDeliveryPreference =
            UploadDeliveryPreference(AsyncTransformer(), deliveryPreferenceRepository)

    /**
     * Dagger resolves the three use-case arguments through the providers above, so the factory
     * gets new instances each time it is built.
     */
    @Provides
    fun provideDeliveryPreferenceVMFactory(getDeliveryPreference: GetDeliveryPreference, saveDeliveryPreference: SaveDeliveryPreference,
                                           uploadDeliveryPreference: UploadDeliveryPreference, checkInternetConnection: CheckInternetConnection)
            : DeliveryPreferencesVMFactory = DeliveryPreferencesVMFactory(getDeliveryPreference, saveDeliveryPreference, uploadDeliveryPreference,
            checkInternetConnection)
}

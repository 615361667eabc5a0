/*
 * Supplies VINERegistrationViewModel instances to the Android architecture ViewModelProvider,
 * handing each one the four collaborators this factory was built with.
 */
package com.obnobex.mobilepatrol.vineregistration.viewmodel

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

import com.obnobex.mobilepatrol.deliverypreference.data.GetDeliveryPreference
import com.obnobex.mobilepatrol.network.CheckInternetConnection
import com.obnobex.mobilepatrol.vineregistration.GetVINERelations
import com.obnobex.mobilepatrol.vineregistration.SaveVINERegistration

class VINERegistrationVMFactory(private val getDeliveryPreference: GetDeliveryPreference,
                                private val saveVINERegistration: SaveVINERegistration,
                                private val getVINERelations: GetVINERelations,
                                private val checkInternetConnection: CheckInternetConnection) : ViewModelProvider.Factory {
    /**
     * Every call builds a new VINERegistrationViewModel from the same four dependencies, so they
     * are shared across instances; modelClass is not consulted.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // The cast to T is unchecked, since generic types are erased at runtime.
        return VINERegistrationViewModel(
                getDeliveryPreference,
                saveVINERegistration,
                getVINERelations,
                checkInternetConnection) as T
    }

}

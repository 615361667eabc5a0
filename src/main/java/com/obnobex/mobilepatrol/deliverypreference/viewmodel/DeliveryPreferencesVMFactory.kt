/*
 * Supplies the Android ViewModelProvider with a DeliveryPreferencesViewModel that is built from
 * the four data and network dependencies this factory holds. Whatever modelClass is requested,
 * create returns that view model cast to T.
 */
package com.obnobex.mobilepatrol.deliverypreference.viewmodel

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

import com.obnobex.mobilepatrol.deliverypreference.data.GetDeliveryPreference
import com.obnobex.mobilepatrol.deliverypreference.data.SaveDeliveryPreference
import com.obnobex.mobilepatrol.deliverypreference.data.UploadDeliveryPreference
import com.obnobex.mobilepatrol.network.CheckInternetConnection

class DeliveryPreferencesVMFactory(private val getDeliveryPreference: GetDeliveryPreference,
                                   private val saveDeliveryPreference: SaveDeliveryPreference,
                                   private val uploadDeliveryPreference: UploadDeliveryPreference,
                                   private val checkInternetConnection: CheckInternetConnection) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return DeliveryPreferencesViewModel(
                getDeliveryPreference,
                saveDeliveryPreference,
                uploadDeliveryPreference,
                checkInternetConnection) as T
    }
}

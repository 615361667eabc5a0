package com.obnobex.mobilepatrol.network

import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork

import io.reactivex.Single

class ConnectivityRepositoryImpl:ConnectivityRepository {
    override fun hasInternetConnection(): Single<Boolean> {
        // ReactiveNetwork probes reachability instead of only reading the device's network state.
        return ReactiveNetwork.checkInternetConnectivity()
    }
}

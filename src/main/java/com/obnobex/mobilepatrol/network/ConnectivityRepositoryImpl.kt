package com.obnobex.mobilepatrol.network

import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.InternetObservingSettings
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.strategy.SocketInternetObservingStrategy
import com.obnobex.mobilepatrol.utility.Config

import io.reactivex.Single
import java.net.URI

class ConnectivityRepositoryImpl:ConnectivityRepository {
    override fun hasInternetConnection(): Single<Boolean> {
        // ReactiveNetwork probes reachability instead of only reading the device's network state.
        // With the mobilepatrol.server property set, the app's own server is probed instead.
        val server = System.getProperty(Config.SERVER_PROPERTY)?.let { URI(it) }
                ?: return ReactiveNetwork.checkInternetConnectivity()
        return ReactiveNetwork.checkInternetConnectivity(InternetObservingSettings.builder()
                .host(server.host).port(server.port).strategy(SocketInternetObservingStrategy()).build())
    }
}

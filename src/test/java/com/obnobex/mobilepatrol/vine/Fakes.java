/*
 * Helpers shared by the view-model rule tests. direct returns a Transformer that hands back its
 * upstream unchanged, so use cases built with it add no scheduler and run on the thread that
 * subscribes. json parses a literal with Gson into the given type. FakeApi records each request it
 * receives and answers with whichever reply observable the test last assigned.
 */
package com.obnobex.mobilepatrol.vine;

import com.google.gson.Gson;
import com.obnobex.mobilepatrol.common.Transformer;
import com.obnobex.mobilepatrol.deliverypreference.data.DeliveryPreferenceRequest;
import com.obnobex.mobilepatrol.deliverypreference.data.DeliveryPreferenceResponse;
import com.obnobex.mobilepatrol.network.Api;
import com.obnobex.mobilepatrol.network.Response;
import com.obnobex.mobilepatrol.vineregistration.data.VINERegistrationRequest;
import com.obnobex.mobilepatrol.vineregistration.data.VINERegistrationResponse;
import com.obnobex.mobilepatrol.vineregistration.data.VINERelationsResponse;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/**
 * For the view-model rule tests: use cases that run where they are subscribed, and an Api that
 * keeps the last request and answers what the test sets.
 */
final class Fakes {

    /**
     * A new instance per call, typed to whatever each use case needs.
     */
    static <T> Transformer<T> direct() {
        return new Transformer<T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream;
            }
        };
    }

    static <T> T json(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    static final class FakeApi implements Api {
        /**
         * Object because it holds either request type; each upload or registration call overwrites
         * it and nothing clears it, so tests cast it to the type of the last call.
         */
        Object request;
        /**
         * Returned as is on every call; while unset, a call returns null.
         */
        Observable<Response<DeliveryPreferenceResponse>> preferenceReply;
        Observable<Response<VINERegistrationResponse>> registrationReply;
        Observable<Response<List<VINERelationsResponse>>> relationsReply;

        @Override
        public Observable<Response<DeliveryPreferenceResponse>> uploadDeliveryPrefs(DeliveryPreferenceRequest request) {
            this.request = request;
            return preferenceReply;
        }

        @Override
        public Observable<Response<VINERegistrationResponse>> saveVineRegistration(VINERegistrationRequest request) {
            this.request = request;
            return registrationReply;
        }

        @Override
        public Observable<Response<List<VINERelationsResponse>>> getVictimClassification(int siteId, int agencyId) {
            return relationsReply;
        }
    }
}

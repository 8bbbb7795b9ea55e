/*
 * Holds a purchase's package key, country, user object id and payment method, and turns them into
 * a string map under fixed key names. The payment method is written as its lowercase code.
 */
package com.quarovel.selfie.ui.payment;

import java.util.HashMap;
import java.util.Map;

class StripeMetaData {

    private static final String KEY_PACKAGE_KEY = "package_key";
    private static final String KEY_USER_OBJECT_ID = "object_id";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_PAYMENT_METHOD = "payment_method";

    private String packageKey;
    private String userObjectId;
    private String country;
    private PaymentMethod paymentMethod;

    StripeMetaData(String packageKey, String country, String userObjectId, PaymentMethod paymentMethod) {
        this.packageKey = packageKey;
        this.country = country;
        this.userObjectId = userObjectId;
        this.paymentMethod = paymentMethod;
    }

    /**
     * A null paymentMethod throws here, while null strings in the other fields go into the HashMap
     * as null values.
     */
    Map<String, String> toMap() {
     Map<String, String> map = new HashMap<>();
     map.put(KEY_PACKAGE_KEY, packageKey);
     map.put(KEY_COUNTRY, country);
     map.put(KEY_USER_OBJECT_ID, userObjectId);
     map.put(KEY_PAYMENT_METHOD, paymentMethod.method);
     return map;
    }

    /**
     * Each constant carries the code sent as the payment_method value; IDEAL is the only one.
     */
    enum PaymentMethod {
        IDEAL("ideal");


        final String method;

        PaymentMethod(String method) { this.method = method; }

    }
}

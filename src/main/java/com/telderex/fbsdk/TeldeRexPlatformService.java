/*
 * Declares the platform's HTTP endpoints for Retrofit, each a form-encoded POST relative to the
 * base URL that Api configures. login sends identifier and password and yields a TokenReception.
 * pay sends the product id and name, an int amount, the payment method and user data as
 * commodityId, commodityName, orderAmount, payMethod and userData, and yields an
 * OrderInfoReception. Headers come from Api's interceptor, not from here.
 */
package com.telderex.fbsdk;

import com.telderex.fbsdk.reception.OrderInfoReception;
import com.telderex.fbsdk.reception.TokenReception;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

interface TeldeRexPlatformService {

    // ************************************************************/
    // User management
    // ************************************************************/

    @FormUrlEncoded
    @POST("account/user/login")
    Call<TokenReception> login(
            @Field("identifier") String identifier,
            @Field("password") String password
    );

    // ************************************************************/
    // Order management
    // ************************************************************/

    @FormUrlEncoded
    @POST("order/app/pay")
    Call<OrderInfoReception> pay(
            @Field("commodityId") String commodityId,
            @Field("commodityName") String commodityName,
            @Field("orderAmount") int orderAmount,
            @Field("payMethod") int payMethod,
            @Field("userData") String userData
    );

    /**
     * Same form fields as pay, posted to the sandbox path.
     */
    @FormUrlEncoded
    @POST("sandbox/order/app/pay")
    Call<OrderInfoReception> payInSandbox(
            @Field("commodityId") String commodityId,
            @Field("commodityName") String commodityName,
            @Field("orderAmount") int orderAmount,
            @Field("payMethod") int payMethod,
            @Field("userData") String userData
    );

}

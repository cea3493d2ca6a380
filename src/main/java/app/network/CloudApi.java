/*
 * Retrofit declarations for the cloud HTTP service, where each method maps to one relative path
 * and returns an Observable declared to emit the response body as a String. Retrofit runs the
 * request when that Observable is subscribed. Most endpoints are form-encoded POSTs that carry the
 * same three fields, key, data and signature, so the caller must build all three before calling.
 * The timestamp call is the only GET and takes no arguments. The OAuth token call sends standard
 * OAuth 2 token fields instead of the three shared fields.
 */
package app.network;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface CloudApi {
    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL's path, as it
     * does for every path here.
     */
    @GET("cloud/api/timestamp")
    Observable<String> getTimestamp();

    @FormUrlEncoded
    @POST("cloud/v2/user/updateattr")
    Observable<String> updateAttr(@Field("key") String key, @Field("data") String data, @Field("signature") String signature);

    @FormUrlEncoded
    @POST("cloud/api/logout")
    Observable<String> logout(@Field("key") String key, @Field("data") String data, @Field("signature") String signature);

    @FormUrlEncoded
    @POST("cloud/v2/verify/code_verify")
    Observable<String> verifyCode(@Field("key") String key, @Field("data") String data, @Field("signature") String signature);

    @FormUrlEncoded
    @POST("cloud/v2/verify/send_code")
    Observable<String> sendCode(@Field("key") String key, @Field("data") String data, @Field("signature") String signature);

    @FormUrlEncoded
    @POST("cloud/v2/user/queryattr")
    Observable<String> queryAttr(@Field("key") String key, @Field("data") String data, @Field("signature") String signature);

    @FormUrlEncoded
    @POST("cloud/api/cloud/select")
    Observable<String> selectCloud(@Field("key") String key, @Field("data") String data, @Field("signature") String signature);

    @FormUrlEncoded
    @POST("cloud/api/register")
    Observable<String> register(@Field("key") String key, @Field("data") String data, @Field("signature") String signature);

    @FormUrlEncoded
    @POST("cloud/api/appversion")
    Observable<String> getAppVersion(@Field("key") String key, @Field("data") String data, @Field("signature") String signature);

    @FormUrlEncoded
    @POST("cloud/v2/pay/redeem")
    Observable<String> redeemPay(@Field("key") String key, @Field("data") String data, @Field("signature") String signature);

    @FormUrlEncoded
    @POST("cloud/v2/goodslist")
    Observable<String> getGoodsList(@Field("key") String key, @Field("data") String data, @Field("signature") String signature);

    /**
     * The two payment calls here and at wxpayMakePay use v3 paths, while the other signed calls
     * use v2 or api.
     */
    @FormUrlEncoded
    @POST("cloud/v3/pay/alipay/mkpay")
    Observable<String> alipayMakePay(@Field("key") String key, @Field("data") String data, @Field("signature") String signature);

    @FormUrlEncoded
    @POST("cloud/v2/user/datasync")
    Observable<String> syncUserData(@Field("key") String key, @Field("data") String data, @Field("signature") String signature);

    @FormUrlEncoded
    @POST("cloud/v3/pay/wxpay/mkpay")
    Observable<String> wxpayMakePay(@Field("key") String key, @Field("data") String data, @Field("signature") String signature);

    /**
     * This path has no cloud/ prefix, and the method takes grant_type, code, client_id,
     * client_secret and redirect_uri in place of the signed trio.
     */
    @FormUrlEncoded
    @POST("o/oauth2/token")
    Observable<String> oauthToken(@Field("grant_type") String grantType, @Field("code") String code, @Field("client_id") String clientId, @Field("client_secret") String clientSecret, @Field("redirect_uri") String redirectUri);

    @FormUrlEncoded
    @POST("cloud/api/feedback/add")
    Observable<String> addFeedback(@Field("key") String key, @Field("data") String data, @Field("signature") String signature);

    @FormUrlEncoded
    @POST("cloud/api/login")
    Observable<String> login(@Field("key") String key, @Field("data") String data, @Field("signature") String signature);

    @FormUrlEncoded
    @POST("cloud/api/cloud/add")
    Observable<String> addCloud(@Field("key") String key, @Field("data") String data, @Field("signature") String signature);

    @FormUrlEncoded
    @POST("cloud/api/appconf")
    Observable<String> getAppConfig(@Field("key") String key, @Field("data") String data, @Field("signature") String signature);

    @FormUrlEncoded
    @POST("cloud/v2/user/updatepwd")
    Observable<String> updatePassword(@Field("key") String key, @Field("data") String data, @Field("signature") String signature);

}

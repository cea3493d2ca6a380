package app.network;

/**
 * Every endpoint except the timestamp and OAuth token calls takes the same three form fields: key,
 * data and signature.
 */
public interface CloudApi {
    /**
     * Plain GET with no parameters, unlike the form-encoded POST endpoints below.
     */
    @ga.f_2("cloud/api/timestamp")
    v7.g_2<String> getTimestamp();

    /**
     * Form-encoded POST, so the three arguments are sent as form fields, not as a JSON body.
     */
    @ga.e_2
    @ga.o_2("cloud/v2/user/updateattr")
    v7.g_2<String> updateAttr(@ga.c_2("key") String key, @ga.c_2("data") String data, @ga.c_2("signature") String signature);

    @ga.e_2
    @ga.o_2("cloud/api/logout")
    v7.g_2<String> logout(@ga.c_2("key") String key, @ga.c_2("data") String data, @ga.c_2("signature") String signature);

    @ga.e_2
    @ga.o_2("cloud/v2/verify/code_verify")
    v7.g_2<String> verifyCode(@ga.c_2("key") String key, @ga.c_2("data") String data, @ga.c_2("signature") String signature);

    @ga.e_2
    @ga.o_2("cloud/v2/verify/send_code")
    v7.g_2<String> sendCode(@ga.c_2("key") String key, @ga.c_2("data") String data, @ga.c_2("signature") String signature);

    /**
     * The same key/data/signature form triple as the other cloud endpoints.
     */
    @ga.e_2
    @ga.o_2("cloud/v2/user/queryattr")
    v7.g_2<String> queryAttr(@ga.c_2("key") String key, @ga.c_2("data") String data, @ga.c_2("signature") String signature);

    @ga.e_2
    @ga.o_2("cloud/api/cloud/select")
    v7.g_2<String> selectCloud(@ga.c_2("key") String key, @ga.c_2("data") String data, @ga.c_2("signature") String signature);

    @ga.e_2
    @ga.o_2("cloud/api/register")
    v7.g_2<String> register(@ga.c_2("key") String key, @ga.c_2("data") String data, @ga.c_2("signature") String signature);

    @ga.e_2
    @ga.o_2("cloud/api/appversion")
    v7.g_2<String> getAppVersion(@ga.c_2("key") String key, @ga.c_2("data") String data, @ga.c_2("signature") String signature);

    @ga.e_2
    @ga.o_2("cloud/v2/pay/redeem")
    v7.g_2<String> redeemPay(@ga.c_2("key") String key, @ga.c_2("data") String data, @ga.c_2("signature") String signature);

    @ga.e_2
    @ga.o_2("cloud/v2/goodslist")
    v7.g_2<String> getGoodsList(@ga.c_2("key") String key, @ga.c_2("data") String data, @ga.c_2("signature") String signature);

    /**
     * The v3 pay endpoints share their argument layout with the v2 and api endpoints.
     */
    @ga.e_2
    @ga.o_2("cloud/v3/pay/alipay/mkpay")
    v7.g_2<String> alipayMakePay(@ga.c_2("key") String key, @ga.c_2("data") String data, @ga.c_2("signature") String signature);

    @ga.e_2
    @ga.o_2("cloud/v2/user/datasync")
    v7.g_2<String> syncUserData(@ga.c_2("key") String key, @ga.c_2("data") String data, @ga.c_2("signature") String signature);

    @ga.e_2
    @ga.o_2("cloud/v3/pay/wxpay/mkpay")
    v7.g_2<String> wxpayMakePay(@ga.c_2("key") String key, @ga.c_2("data") String data, @ga.c_2("signature") String signature);

    /**
     * This call uses the standard OAuth2 token form fields instead of key/data/signature, so no
     * signature is sent with it.
     */
    @ga.e_2
    @ga.o_2("o/oauth2/token")
    v7.g_2<String> oauthToken(@ga.c_2("grant_type") String grantType, @ga.c_2("code") String code, @ga.c_2("client_id") String clientId, @ga.c_2("client_secret") String clientSecret, @ga.c_2("redirect_uri") String redirectUri);

    @ga.e_2
    @ga.o_2("cloud/api/feedback/add")
    v7.g_2<String> addFeedback(@ga.c_2("key") String key, @ga.c_2("data") String data, @ga.c_2("signature") String signature);

    @ga.e_2
    @ga.o_2("cloud/api/login")
    v7.g_2<String> login(@ga.c_2("key") String key, @ga.c_2("data") String data, @ga.c_2("signature") String signature);

    @ga.e_2
    @ga.o_2("cloud/api/cloud/add")
    v7.g_2<String> addCloud(@ga.c_2("key") String key, @ga.c_2("data") String data, @ga.c_2("signature") String signature);

    @ga.e_2
    @ga.o_2("cloud/api/appconf")
    v7.g_2<String> getAppConfig(@ga.c_2("key") String key, @ga.c_2("data") String data, @ga.c_2("signature") String signature);

    @ga.e_2
    @ga.o_2("cloud/v2/user/updatepwd")
    v7.g_2<String> updatePassword(@ga.c_2("key") String key, @ga.c_2("data") String data, @ga.c_2("signature") String signature);

}

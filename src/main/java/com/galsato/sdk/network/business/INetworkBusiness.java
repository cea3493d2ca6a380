/*
 * Declares the operations an implementation must supply: configuration strings and keys, a hash
 * with its salt, encryption and decryption given an explicit secret and IV, feature and locale
 * flags, activity pause and resume hooks, three time sources, opening the terms and privacy
 * screens, and storing the user and token. It holds no state of its own; all behaviour lives in
 * the implementing class.
 */
package com.galsato.sdk.network.business;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import com.galsato.unitconverter.model.AppTheme;

/**
 * Keep tells code shrinking not to remove or rename the interface or its members.
 */
@Keep
public interface INetworkBusiness {
    String getBaseUrl();
    String getAppCode();
    String getVersionName();
    String getTableSuffix();
    String dbSecretKey();
    String dbApiKey();
    String getAlipayAppId();
    String getWxAppId();
    String md5(String origin);

    String md5Salt();

    String cacheSecret();

    String cacheIV();

    /**
     * The secret and IV are passed on each call rather than held by the implementation, so one
     * method can serve any key pair.
     */
    String encrypt(String content, String secret, String iv);

    String decrypt(String content, String secret, String iv);

    boolean isPayEnabled();
    boolean isEnvDev();
    boolean isGoogleChannel();
    boolean isZhCN(Context context);

    void onResumeAnalysis(Activity activity);

    void onPauseAnalysis(Activity activity);

    AppTheme prepareTheme();

    long currentTime();
    long ntpServerTime();
    long currentTimeMillis();

    void startUserTerms(Context context);

    void startPrivacy(Context context);

    String getPlatformCode();

    void saveUser(String user);

    void cacheUser();

    void dataAsyncRecovery(String url, String result);

    Context sharedContext();

    String serverIV();

    String getToken();

    String getLocale();
}

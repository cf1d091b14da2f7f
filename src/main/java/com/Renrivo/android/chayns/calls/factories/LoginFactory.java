/*
 * Declares login, logout, access-token and Facebook session operations. Results come back through
 * Callbacks, except isLoggedIn and isFBLoggedIn, which return their answer directly.
 */
package com.Renrivo.android.chayns.calls.factories;

import com.Renrivo.android.chayns.calls.data.Callback;
import com.Renrivo.android.chayns.calls.data.GlobalInformation;

import java.util.ArrayList;

public interface LoginFactory {
    void unregisterAccessTokenChange();

    /**
     * unregisterAccessTokenChange takes no argument, so it cannot say which registered callback to
     * remove; an implementation decides what unregistering clears.
     */
    void registerAccessTokenChange(Callback<GlobalInformation> callback);

    void login(String personId, Callback<Boolean> callback);

    void logout();

    void logoutUser();

    void renewTobitAccessToken();

    void openTobitSession(String userId, String facebookId, String facebookToken);

    void facebookLogin(String appId, ArrayList<String> permissions, Callback<Boolean> callback);

    void requestPermissions(String appId, ArrayList<String> permissions, Callback<Boolean> callback);

    boolean isFBLoggedIn();

    boolean isLoggedIn();

    void silentFacebookConnect();

    void openOPMTapp(ArrayList<String> ignoredEnterCodes);

}

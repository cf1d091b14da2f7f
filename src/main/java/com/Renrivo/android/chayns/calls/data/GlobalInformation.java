package com.Renrivo.android.chayns.calls.data;

import com.Renrivo.android.slitte.manager.LoginManager;

/**
 * The signed-in user as the page receives it; all fields are null when nobody is signed in.
 */
public class GlobalInformation {

    private String accessToken;
    private String firstName;
    private String lastName;

    public GlobalInformation(LoginManager _loginManager) {
        // Read once here; a later sign-in or sign-out needs a new instance.
        accessToken = _loginManager.getWebToken();
        firstName = _loginManager.getFirstName();
        lastName = _loginManager.getLastName();
    }
}

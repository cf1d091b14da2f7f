package com.Renrivo.android.slitte.manager;

import android.text.TextUtils;

import java.util.UUID;

/**
 * Stand-in for the site's sign-in server and the Facebook login, which can't be reached here:
 * it signs in any person id it is given (named by that id, with a fresh web token), and Facebook
 * answers not signed in.
 */
public class SignInService
{
	public static LoginManager.Session signIn(String _personId)
	{
		if (TextUtils.isEmpty(_personId))
		{
			return null;
		}
		return new LoginManager.Session(_personId, _personId, "", UUID.randomUUID().toString());
	}

	public static boolean isFacebookSignedIn()
	{
		return false;
	}
}

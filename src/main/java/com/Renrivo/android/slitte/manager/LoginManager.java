package com.Renrivo.android.slitte.manager;

import com.Renrivo.android.chayns.calls.data.Callback;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.events.OnSessionChangedEvent;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.google.gson.Gson;

/**
 * Login state: the signed-in user's session, kept in PREF_SAVED_USER and restored from it on start.
 */
public class LoginManager
{
	private static LoginManager INSTANCE;

	private Session m_session;

	private LoginManager()
	{
		// Restored only once, when the instance is first made.
		String json = Preferences.getPreference(SlitteApp.getAppContext(), "PREF_SAVED_USER", null);
		if (json != null)
		{
			m_session = new Gson().fromJson(json, Session.class);
		}
	}

	public static LoginManager getInstance()
	{
		if (INSTANCE == null)
		{
			INSTANCE = new LoginManager();
		}
		return INSTANCE;
	}

	/**
	 * Asks the sign-in service for a session of this person and keeps it; the callback gets
	 * whether the user is signed in now.
	 */
	public void login(String _personId, Callback<Boolean> _callback)
	{
		// a refused sign-in keeps the current session
		Session session = SignInService.signIn(_personId);
		if (session != null)
		{
			m_session = session;
			// Saved before the event, so listeners and the next start see the new session.
			Preferences.setPreference(SlitteApp.getAppContext(), "PREF_SAVED_USER", new Gson().toJson(m_session));
			EventBus.getInstance().post(new OnSessionChangedEvent());
		}
		// A refusal passes false even though an earlier session may still be active.
		_callback.callback(session != null);
	}

	public void logout()
	{
		m_session = null;
		Preferences.removePreference(SlitteApp.getAppContext(), "PREF_SAVED_USER");
		// Posted even when no one was signed in.
		EventBus.getInstance().post(new OnSessionChangedEvent());
	}

	/**
	 * Asks the sign-in service for a fresh session (a new web token) of the signed-in person.
	 */
	public void renewToken()
	{
		if (m_session != null)
		{
			// Goes through login, so a new session is saved and the event posted. The result is
			// ignored.
			login(m_session.personId, _signedIn -> { });
		}
	}

	public boolean isLoggedIn()
	{
		return m_session != null;
	}

	public boolean isFBLoggedIn()
	{
		// Asked of the sign-in service, independent of m_session.
		return SignInService.isFacebookSignedIn();
	}

	public String getFirstName()
	{
		return m_session != null ? m_session.firstName : null;
	}

	public String getLastName()
	{
		return m_session != null ? m_session.lastName : null;
	}

	public String getWebToken()
	{
		return m_session != null ? m_session.webToken : null;
	}

	/**
	 * A signed-in user as the sign-in service hands it out.
	 */
	public static class Session
	{
		/**
		 * Gson keys the saved JSON by these field names. Renaming one stops it from being
		 * restored.
		 */
		private String personId;
		private String firstName;
		private String lastName;
		private String webToken;

		public Session(String _personId, String _firstName, String _lastName, String _webToken)
		{
			personId = _personId;
			firstName = _firstName;
			lastName = _lastName;
			webToken = _webToken;
		}
	}
}

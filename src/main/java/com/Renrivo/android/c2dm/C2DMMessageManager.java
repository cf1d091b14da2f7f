package com.Renrivo.android.c2dm;

import com.Renrivo.android.chayns.calls.data.push.JsonPushEventModel;
import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.json.push.JsonPushKeyModel;
import com.Renrivo.android.slitte.utils.Preferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Verwaltet Notifications (Push Messages)
 * Es gibt 2 Typen von Pushmessages:
 * - JSONPushEventModel - Tappspezifische Pushmessages
 * - JSONPushKeyModel - Messages
 */
public class C2DMMessageManager 
{
	/**
	 * Lazily created singleton; getInstance has no synchronization, so the check-then-create is
	 * not atomic across threads.
	 */
	private static C2DMMessageManager m_c2dmMessageManager = null;
	private Gson gson;

	private C2DMMessageManager ()
	{
		this.gson = new Gson();
	}

	public static C2DMMessageManager getInstance ()
	{
		Logger.enter();
		if (C2DMMessageManager.m_c2dmMessageManager == null)
			C2DMMessageManager.m_c2dmMessageManager = new C2DMMessageManager();
		return C2DMMessageManager.m_c2dmMessageManager;
	}
	
	/**
	 * Erhöht den NotificationCounter um 1
	 */
	public void addNotificationCounter() {
		// Read-modify-write through Preferences with no locking; two concurrent calls can both
		// read 3 and both store 4.
		int alterCounter = this.getNotificationCounter();
		int counter = ++alterCounter;
		Preferences.setPreference(SlitteApp.getAppContext(), "PREFERENCES_NOTIFICATION_COUNTER", counter);
	}
	
	/**
	 * Senkt den Notification-Zähler um 1, wenn 0 erreicht ist bleibt er erhalten
	 */
	public void removeNotificationCounter() {
		int alterCounter = this.getNotificationCounter();
		// Floors the counter at zero: 0 stays 0, 1 becomes 0.
		int counter =  alterCounter > 0 ? alterCounter-1 : alterCounter;
		Preferences.setPreference(SlitteApp.getAppContext(), "PREFERENCES_NOTIFICATION_COUNTER", counter);
	}
	
	/**
	 * Setzt den NotificationCounter auf 0 zurück. 
	 */
	public void clearNotificationCounter() {
		Preferences.setPreference(SlitteApp.getAppContext(), "PREFERENCES_NOTIFICATION_COUNTER", 0);
	}
	
	/**
	 * Holt sich den aktuell gespeicherten NotificationCounter-Wert
	 */
	public int getNotificationCounter() {
		return Preferences.getPreference(SlitteApp.getAppContext(), "PREFERENCES_NOTIFICATION_COUNTER", 0);
	}
	
	/**
	 * Sucht alle gespeicherten PushMessages aus den Preferences und gibt diese als ArrayList zurück
	 */
	public ArrayList<JsonPushKeyModel> getAllNotifications() 
	{
		Logger.enter();
		ArrayList<JsonPushKeyModel> alDataModelReturnArray = null;
		try
		{
			// Defaults to "[]" so that a missing entry parses to an empty list; a parse failure is
			// logged and also yields an empty list, so callers never get null.
			alDataModelReturnArray = gson.fromJson(Preferences.getPreference(SlitteApp.getAppContext(), "PREFERENCES_NOTIFICATION_MESSAGES", "[]"), new TypeToken<ArrayList<JsonPushKeyModel>>(){}.getType());
			
		}
		catch(Exception _e)
		{
			_e.printStackTrace();
		}
		if(alDataModelReturnArray == null) {
			alDataModelReturnArray = new ArrayList<JsonPushKeyModel>();
		}
		return alDataModelReturnArray;
	}
	
	/**
	 * Sucht alle gespeicherten tappspezifischen PushMessages aus den Preferences
	 */
	private HashMap<String, ArrayList<JsonPushEventModel>> getGroupedNotifications() 
	{
		Logger.enter();
		HashMap<String, ArrayList<JsonPushEventModel>> alDataModelReturnArray = null;
		try
		{
			 // Unlike the flat list, the default here is null, so this method returns null when
			 // nothing is stored or the stored text fails to parse.
			 alDataModelReturnArray = gson.fromJson(Preferences.getPreference(SlitteApp.getAppContext(), "PREFERENCES_NOTIFICATION_MESSAGES_GROUPED", null), new TypeToken<HashMap<String, ArrayList<JsonPushEventModel>>>(){}.getType());
			
		}
		catch(Exception _e)
		{
			_e.printStackTrace();
		}
		
		return alDataModelReturnArray;
	}
	
	/**
	 * Sucht alle tappspezifischen PushMessages aus den Preferences und gibt eine ArrayList für TappId zurück.
	 * @param tappId ID des chaynsTapps
	 */
	public ArrayList<JsonPushEventModel> getGroupedNotifications(String tappId) 
	{
		Logger.enter();
		HashMap<String, ArrayList<JsonPushEventModel>> hmPushMessages = this.getGroupedNotifications();
		ArrayList<JsonPushEventModel> alDataModelReturnArray = null;
		// Returns null both when no groups are stored and when tappId has no entry.
		if(hmPushMessages != null && hmPushMessages.size() > 0) {
			
			// Reads and parses the preference a second time instead of using hmPushMessages.
			alDataModelReturnArray = this.getGroupedNotifications().get(tappId);
		
		}
		return alDataModelReturnArray;
	}
	

	/**
	 * Sucht alle tappspezifischen PushMessages aus den Preferences und löscht diese aus den Preferences
	 * @param tappId ID des chaynsTapps
	 */
	public ArrayList<JsonPushEventModel> getAndRemoveGroupedNotifications(String tappId) 
	{
		Logger.enter();
		HashMap<String, ArrayList<JsonPushEventModel>> hmPushMessages = this.getGroupedNotifications();
		ArrayList<JsonPushEventModel> alDataModelReturnArray = null;
		if(hmPushMessages != null && hmPushMessages.size() > 0) {
			
			// The list is fetched before the group is deleted, so the caller still receives the
			// removed messages.
			alDataModelReturnArray = this.getGroupedNotifications().get(tappId);
			// removePushMessageGroup reloads the map from Preferences and writes it back without
			// this key.
			this.removePushMessageGroup(tappId);
		
		}
		return alDataModelReturnArray;
	}
	
	/**
	 * Neue PushNachricht hinzufügen
	 * @param _message Zu speichernde PushNachricht
	 */
	public void addPushMessages(JsonPushKeyModel _message) 
	{	
		ArrayList<JsonPushKeyModel> alBaseModels = this.getAllNotifications();
		if(alBaseModels == null) alBaseModels = new ArrayList<JsonPushKeyModel>();
		alBaseModels.add(_message);
		// Rewrites the whole list on every add; the list grows with no upper bound.
		Preferences.setPreference(SlitteApp.getAppContext(), "PREFERENCES_NOTIFICATION_MESSAGES", gson.toJson(alBaseModels));
	}
	
	/**
	 * Löscht alle gespeicherten PushNachrichten mit dieser ID
	 * @param id ID der zu löschenden PushNachricht
	 */
	public void removePushMessageByKey(int id) 
	{	
		ArrayList<JsonPushKeyModel> alBaseModels = this.getAllNotifications();
		// getAllNotifications never returns null, so the list is always written back, even when
		// nothing matched.
		if(alBaseModels != null) {
			Iterator<JsonPushKeyModel> it = alBaseModels.iterator();
			while (it.hasNext())
			{
				JsonPushKeyModel model = it.next();
				if(model.getPushId() == id) {
					// Removes every entry with this push id, not just the first.
					it.remove();
				}
			}			
			Preferences.setPreference(SlitteApp.getAppContext(), "PREFERENCES_NOTIFICATION_MESSAGES", gson.toJson(alBaseModels));
			
		}
		
	}
	
	/**
	 * Neue PushNachricht mit gruppierung abspeichern
	 * @param _pushBaseModel Zu speichernde PushNachricht
	 * @param grouping Key, nachdem gruppiert werden soll
	 */
	public void addGroupedPushMessage(JsonPushEventModel _pushBaseModel, String grouping)
	{
		HashMap<String, ArrayList<JsonPushEventModel>> hmPushMessages = this.getGroupedNotifications();
		
		if(hmPushMessages == null) hmPushMessages = new HashMap<String, ArrayList<JsonPushEventModel>>();
		
		// Wenn für den Schlüssel schon nachrichten gespeichert, werden diese in die Liste reinkopiert und abgespeichert
		ArrayList<JsonPushEventModel> alChaynsTapNotifications = hmPushMessages.remove(grouping);
		if(alChaynsTapNotifications == null) alChaynsTapNotifications = new ArrayList<JsonPushEventModel>();
		alChaynsTapNotifications.add(_pushBaseModel);
		
		hmPushMessages.put(grouping, alChaynsTapNotifications);
		Preferences.setPreference(SlitteApp.getAppContext(), "PREFERENCES_NOTIFICATION_MESSAGES_GROUPED",  gson.toJson(hmPushMessages));

	}

	/**
	 * Löscht alle gespeicherten PushNachichten für diese Gruppe
	 * @param _pushGroupKey Schlüssel, nachdem gruppiert wurde
	 */
	private void removePushMessageGroup(String _pushGroupKey)
	{
		HashMap<String, ArrayList<JsonPushEventModel>> hmPushMessages = this.getGroupedNotifications();
		
		if(hmPushMessages != null && hmPushMessages.containsKey(_pushGroupKey))
		{
			hmPushMessages.remove(_pushGroupKey);
			Preferences.setPreference(SlitteApp.getAppContext(), "PREFERENCES_NOTIFICATION_MESSAGES_GROUPED",  gson.toJson(hmPushMessages));
		}
	}
	
}

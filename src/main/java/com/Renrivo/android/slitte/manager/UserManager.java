/*
 * Keeps the chayns ID area entries in memory and as Gson JSON in preferences, and restores them
 * when the lazily created singleton is built. Area responses replace the entry list but carry over
 * content already attached to entries with the same id. Content responses attach content to
 * matching entries. Each accepted save writes the JSON, posts OnChaynsIDAreaUpdateEvent and, for
 * area and caption responses, stores a timestamp. Both content saves then recompute the launcher
 * badge from the entries' numeric texts.
 */
package com.Renrivo.android.slitte.manager;

import com.Renrivo.android.chayns.api.models.response.ChaynsCaptionResponse;
import com.Renrivo.android.chayns.api.models.response.ChaynsIDContentByIDResponse;
import com.Renrivo.android.chayns.api.models.response.ChaynsIDResponse;
import com.Renrivo.android.helpers.BadgeUtils;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.model.ChaynsIDAreaData;
import com.Renrivo.android.slitte.data.model.ChaynsIDAreaDatas;
import com.Renrivo.android.slitte.network.events.OnChaynsIDAreaUpdateEvent;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.google.gson.Gson;

import java.util.ArrayList;

public class UserManager
{
	private static UserManager INSTANCE;

	/**
	 * Null until a response is saved or stored JSON is found; every public reader checks for null
	 * before use.
	 */
	ChaynsIDAreaDatas chaynsIDAreaDatas;

	/**
	 * Private, so getINSTANCE is the only way to get an instance, and saved state is restored
	 * before first use.
	 */
	private UserManager()
	{
		loadChaynsIDData();
	}
	
	public static UserManager getINSTANCE()
	{
		if(INSTANCE == null)
		{
			INSTANCE = new UserManager();
		}
		return INSTANCE;
	}


	public int getChaynsIDAreaTimestamp()
	{
		// 0 when no area response has been saved yet.
		return Preferences.getPreference(SlitteApp.getAppContext(), "PREF_CHAYNSID_AREA_TIMESTAMP", 0);
	}

	/**
	 * Builds a new list in response order, reusing the existing holder so its caption flag
	 * survives. Example: stored ids 3 (with content) and 5 (with content), response ids 5 and 7
	 * give 5 with its old content, then 7 as built from the response; 3 is dropped.
	 */
	public synchronized void saveChaynsIDAreaResponse(ChaynsIDResponse _resp)
	{
		if(_resp != null && _resp.getData() != null)
		{
			ArrayList<ChaynsIDAreaData> data = new ArrayList<>();

			for(int i = 0; i < _resp.getData().size(); i++)
			{
				ChaynsIDAreaData chaynsIDAreaData = new ChaynsIDAreaData(_resp.getData().get(i));

				if(chaynsIDAreaDatas != null)
				{
					for(int y = 0; y < chaynsIDAreaDatas.getDatas().size(); y++)
					{
						if(chaynsIDAreaData.getId() == chaynsIDAreaDatas.getDatas().get(y).getId())
						{
							chaynsIDAreaData.setData(chaynsIDAreaDatas.getDatas().get(y).getData());
							// Only the first stored entry with a matching id supplies content.
							break;
						}
					}
				}

				data.add(chaynsIDAreaData);
			}

			if(chaynsIDAreaDatas == null)
			{
				chaynsIDAreaDatas = new ChaynsIDAreaDatas();
			}

			chaynsIDAreaDatas.setDatas(data);

			saveChaynsIDData();

			// The timestamp is written only after the entries are persisted.
			Preferences.setPreference(SlitteApp.getAppContext(), "PREF_CHAYNSID_AREA_TIMESTAMP", _resp.getTimestamp());

			EventBus.getInstance().post(new OnChaynsIDAreaUpdateEvent());
		}
	}

	/**
	 * Shallow copy: a new holder and list, but the same entry objects, so reordering the result
	 * leaves the stored list alone while edits to entries are shared. Returns null when nothing is
	 * stored or the list is empty.
	 */
	public ChaynsIDAreaDatas getChaynsIDAreaDatas()
	{
		ChaynsIDAreaDatas retval = null;

		if(chaynsIDAreaDatas != null && chaynsIDAreaDatas.getDatas().size() != 0)
		{
			retval = new ChaynsIDAreaDatas();

			ArrayList<ChaynsIDAreaData> retvalData = new ArrayList<>();

			for(int i = 0; i < chaynsIDAreaDatas.getDatas().size(); i++)
			{
				retvalData.add(chaynsIDAreaDatas.getDatas().get(i));
			}
			retval.setDatas(retvalData);
			retval.setShowChaynsCaption(chaynsIDAreaDatas.isShowChaynsCaption());
		}

		return retval;
	}

	/**
	 * The caption flag is set only by the caption response save or by restored JSON.
	 */
	public boolean isChaynsIDenabled()
	{
		return chaynsIDAreaDatas != null
				&& chaynsIDAreaDatas.isShowChaynsCaption();
	}

	public boolean isChaynsIdTapp(int _tappId)
	{
		boolean retval = false;

		if (chaynsIDAreaDatas != null
				&& chaynsIDAreaDatas.getDatas() != null
				&& chaynsIDAreaDatas.getDatas().size() > 0)
		{
			// -2 matches whenever at least one entry is stored, without checking tapp ids.
			if (_tappId == -2)
			{
				retval = true;
			}
			else
			{
				for (int i = 0; i < chaynsIDAreaDatas.getDatas().size(); i++)
				{
					if (chaynsIDAreaDatas.getDatas().get(i).getTapp() != null
							&& chaynsIDAreaDatas.getDatas().get(i).getTapp().getId() == _tappId)
					{
						retval = true;
						break;
					}
				}
			}
		}

		return retval;
	}

	public int getChaynsIDContentTimestamp()
	{
		return Preferences.getPreference(SlitteApp.getAppContext(), "PREF_CHAYNSID_AREA_CONTENT_TIMESTAMP", 0);
	}

	/**
	 * Attaches the response content to the first entry with the same id; stores no timestamp. The
	 * badge is recomputed even when the input is rejected.
	 */
	public synchronized void saveChaynsIDContentResponse(ChaynsIDContentByIDResponse _resp)
	{
		if(_resp != null && _resp.getData() != null && chaynsIDAreaDatas != null && chaynsIDAreaDatas.getDatas() != null)
		{
			for(int i = 0; i < chaynsIDAreaDatas.getDatas().size(); i++)
			{
				if(chaynsIDAreaDatas.getDatas().get(i).getId() == _resp.getData().getId())
				{
					chaynsIDAreaDatas.getDatas().get(i).setData(_resp.getData());
					break;
				}
			}

			saveChaynsIDData();

			EventBus.getInstance().post(new OnChaynsIDAreaUpdateEvent());
		}
		setIconBadge();
	}

	/**
	 * Treats the response as the full content set: entries whose id is absent lose their content.
	 * Example: entries 1 and 2, content only for 2, leaves 1 with null content.
	 */
	public synchronized void saveChaynsIDContentResponse(ChaynsCaptionResponse _resp)
	{
		if(_resp != null && _resp.getData() != null && chaynsIDAreaDatas != null && chaynsIDAreaDatas.getDatas() != null)
		{
			for(int i = 0; i < chaynsIDAreaDatas.getDatas().size(); i++)
			{
				boolean found = false;
				for(int y = 0; y < _resp.getData().getContent().size(); y++)
				{
					if(chaynsIDAreaDatas.getDatas().get(i).getId() == _resp.getData().getContent().get(y).getId())
					{
						chaynsIDAreaDatas.getDatas().get(i).setData(_resp.getData().getContent().get(y));
						found = true;
						break;
					}
				}
				if(!found)
				{
					chaynsIDAreaDatas.getDatas().get(i).setData(null);
				}
			}

			chaynsIDAreaDatas.setShowChaynsCaption(_resp.getData().isShowChaynsCaption());
			saveChaynsIDData();

			Preferences.setPreference(SlitteApp.getAppContext(), "PREF_CHAYNSID_AREA_CONTENT_TIMESTAMP", _resp.getTimestamp());
			EventBus.getInstance().post(new OnChaynsIDAreaUpdateEvent());
		}
		// Runs even when the response was rejected, so the badge reflects the current entries.
		setIconBadge();
	}

	private void saveChaynsIDData()
	{
		Preferences.setPreference(SlitteApp.getAppContext(), "PREF_CHAYNSID_DATAS", (new Gson()).toJson(chaynsIDAreaDatas));
	}

	private void loadChaynsIDData()
	{
		String strData = Preferences.getPreference(SlitteApp.getAppContext(), "PREF_CHAYNSID_DATAS", null);

		if(strData != null)
		{
			chaynsIDAreaDatas = (new Gson()).fromJson(strData, ChaynsIDAreaDatas.class);
		}
	}


	/**
	 * Shows the count only if it is positive and the chayns ID setting is on; otherwise the badge
	 * is cleared.
	 */
	private void setIconBadge()
	{
		int value = getBadgeCount();
		if (value > 0 && SettingsManager.getINSTANCE().isChaynsIDEnabled())
		{
			BadgeUtils.setBadge(SlitteApp.getAppContext(), value);
		}
		else
		{
			BadgeUtils.clearBadge(SlitteApp.getAppContext());
		}
	}

	/**
	 * Sums the entries' texts parsed as integers; text that is null or not numeric adds 0.
	 * Example: "3", "x", "2" gives 5.
	 */
	public int getBadgeCount()
	{
		int retval = 0;

		if(chaynsIDAreaDatas != null && chaynsIDAreaDatas.getDatas() != null && chaynsIDAreaDatas.getDatas().size() > 0)
		{
			for(int i = 0; i < chaynsIDAreaDatas.getDatas().size(); i++)
			{
				if(chaynsIDAreaDatas.getDatas().get(i) != null && chaynsIDAreaDatas.getDatas().get(i).getData() != null)
				{
					String text = chaynsIDAreaDatas.getDatas().get(i).getData().getText();

					int tempValue = 0;

					try
					{
						tempValue = Integer.parseInt(text);
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}

					retval += tempValue;
				}
			}
		}

		return retval;
	}
}

/*
 * Holds one Bluetooth device's name, MAC address, type number, UUID list and paired flag, all set
 * once in the constructor, and turns every field except the paired flag into a JSON object.
 */
package com.Renrivo.android.bluetooth.models;

import java.util.ArrayList;

import com.Renrivo.android.chayns.calls.data.BluetoothDevice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Device implements BluetoothDevice
  {  
 
    private String m_name;
    private String m_macaddress;
    private int m_type;
    private ArrayList<String> m_uuids;
    private boolean paired;

    public Device (String _name, String _macaddress, ArrayList<String> _uuids, int _mtype, boolean _paired)
    {
      this.m_name = _name;
      this.m_macaddress = _macaddress;
      // The caller's list is stored without copying, so later changes to it show up in getUUIDS
      // and toJSON.
      this.m_uuids = _uuids;
      this.m_type = _mtype;
      this.paired = _paired;
    }



    
    public boolean isPaired()
    {
    	return this.paired;
    }
    
    public String getName()
    {
      return this.m_name;
    }
    
    public String getMacAddress()
    {
      return this.m_macaddress;
    }
    
    public int getType()
    {
      return this.m_type;
    }


    public ArrayList<String> getUUIDS()
    {
      return this.m_uuids;
	}
	


    /**
     * Each put has its own try block, so a failing key is only logged and the later keys are still
     * written.
     */
    public JSONObject toJSON()
    {
      JSONObject retval = new JSONObject();
      try
      {
        retval.put("Name", this.m_name);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      
      try
      {
        retval.put("MacAddress", this.m_macaddress);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      
      try
      {
        retval.put("Type", this.m_type);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      
      // A null UUID list gives an empty array; otherwise each UUID becomes its own object, so a
      // and b give [{"UUID":"a"},{"UUID":"b"}].
      JSONArray uuids = new JSONArray();
      if (this.m_uuids != null)
      {
        for (String string : this.m_uuids)
        {
          JSONObject uuid = new JSONObject();
          try
          {
            uuid.put("UUID", string);
          }
          catch (JSONException e)
          {
            e.printStackTrace();
          }
          uuids.put(uuid);
        }
      }
      
      try
      {
        retval.put("UUIDS", uuids);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      
      return retval;
    }


    
  }

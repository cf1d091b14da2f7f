/*
 * Binds ThreeStateCheckBoxPreference items to rows of title, summary and a checkbox image. A
 * disabled preference gets a grey title and one of two fixed images, chosen by its sound and
 * vibrate flags. An enabled one gets a dark title and the drawable the item supplies itself.
 * Colours and images are read through the application context rather than the adapter's context,
 * and each bound view is kept in a SparseArray by position, replacing any earlier view for that
 * position.
 */
package com.Renrivo.android.slitte.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.model.ThreeStateCheckBoxPreference;

import java.util.List;

/**
 * This Adapter shows the push preferences with their three-state checkboxes.
 */
public class PreferenceAdapter extends ArrayAdapter<ThreeStateCheckBoxPreference> {

	List<ThreeStateCheckBoxPreference> m_allPreferences = null;
	
    private SparseArray<View> m_saAllPreferences;
	
	public PreferenceAdapter(Context context, int _iTextViewResourceId, List<ThreeStateCheckBoxPreference> objects) {
		super(context, _iTextViewResourceId, objects);
        Logger.enter();

        m_allPreferences = objects;
        m_saAllPreferences = new SparseArray<>();
	}

    @Override
    public View getView(int _iPosition, View _vConvertView, ViewGroup _parent) {
        Logger.enter();
        View vListItem;
        ViewHolder holder;
        if (_vConvertView != null) {
            vListItem = _vConvertView;
            holder = (ViewHolder)vListItem.getTag();
        } else {
            vListItem = LayoutInflater.from(getContext()).inflate(R.layout.item_checkboxpreference_pushsetting, null);
            holder = new ViewHolder();
        }

        holder.tvTitle = (TextView)vListItem.findViewById(R.id.tvtitle);
        holder.tvSummary = (TextView)vListItem.findViewById(R.id.tvsummary);
        holder.cbCheckBox = (ImageView)vListItem.findViewById(R.id.checkbox_checked);
        // Clearing the image first means a recycled row does not keep its previous image when the
        // item's own drawable is null.
        holder.cbCheckBox.setImageDrawable(null);

        if(!getItem(_iPosition).isEnabled()) {
            holder.tvTitle.setTextColor(SlitteApp.getAppContext().getResources().getColor(R.color.text_color_grey));
        	// Example: disabled with sound off and vibrate on gets the tristate image, while both
        	// off gets the hint image.
        	if(!getItem(_iPosition).getActiveSound() && !getItem(_iPosition).getActiveVibrate()) {
        		//keine Einstellung aktiv
            	holder.cbCheckBox.setImageDrawable(SlitteApp.getAppContext().getResources().getDrawable(R.drawable.checkbox_normal_hint));
        	} else {
        		//Vibration oder Klang aktiv
            	holder.cbCheckBox.setImageDrawable(SlitteApp.getAppContext().getResources().getDrawable(R.drawable.checkbox_tristate));
        	}
        } else {
            holder.tvTitle.setTextColor(SlitteApp.getAppContext().getResources().getColor(R.color.text_color_dark));
            holder.cbCheckBox.setImageDrawable(getItem(_iPosition).getDrawable());
        }

        holder.tvTitle.setText(getItem(_iPosition).getTitle());
        // A null summary becomes an empty string so a recycled row does not keep the previous
        // summary.
        holder.tvSummary.setText(getItem(_iPosition).getSummary()!=null ? getItem(_iPosition).getSummary() : "");

        vListItem.setTag(holder);
        m_saAllPreferences.put(_iPosition, vListItem);
        return vListItem;
    }

    private class ViewHolder {
        TextView tvTitle;
        TextView tvSummary;
        ImageView cbCheckBox;
    }
}

/*
 * Binds DialogCheckBox items to checkbox rows and, once a listener is set, keeps the model and the
 * listener in step when a box is clicked. Item 0 acts as a master switch for items 1 and 2:
 * turning it off clears them, and turning any other item on turns it on. After each click the
 * listener is told about the changed indexes, and notifyDataSetChanged redraws the rows from the
 * model.
 */
package com.Renrivo.android.slitte.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.Renrivo.android.colors.ColorManager;
import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.interfaces.IPushPreferenceChange;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.data.model.DialogCheckBox;

import java.util.List;

/**
 * This Adapter is used on the Dialog.
 */
public class DialogCheckBoxAdapter extends ArrayAdapter<DialogCheckBox> {

    List<DialogCheckBox> m_allItems = null;

    private IPushPreferenceChange m_onChangeListener = null;
    private SparseArray<View> m_saAllItems;

    public DialogCheckBoxAdapter(Context mContext, int resourceid, List<DialogCheckBox> objects) {
        super(mContext, resourceid, objects);
        Logger.enter();

        m_allItems = objects;
        m_saAllItems = new SparseArray<>();
    }

    /**
     * Must be set before rows are bound, since rows built while it is null get no click handler
     * until getView runs again.
     */
    public void setOnChangeListener(IPushPreferenceChange _listener) {
        this.m_onChangeListener = _listener;
    }

    @Override
    public View getView(final int _iPosition, View _vConvertView, ViewGroup _parent) {
        Logger.enter();
        View vListItem;
        ViewHolder holder;
        if (_vConvertView != null) {
            vListItem = _vConvertView;
            holder = (ViewHolder) vListItem.getTag();
        } else {
            vListItem = LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_checkbox, null);

            holder = new ViewHolder();
        }

        // Views are looked up on every bind, for new and recycled rows alike, so the holder always
        // refers to the current row.
        holder.tvTitle = (TextView) vListItem.findViewById(R.id.tvDialogTitle);
        holder.tvTitle.setTextColor(ColorManager.getINSTANCE().getBodyText());
        holder.cbActive = (CheckBox) vListItem.findViewById(R.id.cbDialogCheckBox);
        holder.tvTitle.setText(getItem(_iPosition).getTitle());
        holder.cbActive.setChecked(getItem(_iPosition).getActive());
        if (m_onChangeListener != null) {
            // Each bind replaces the row's click listener, so a recycled row acts on the position
            // captured here.
            holder.cbActive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getItem(_iPosition).setActive(!getItem(_iPosition).getActive());
                    // Turning item 0 off reads items 1 and 2, so it needs at least three items.
                    // Example: [on, on, off] with item 0 clicked becomes [off, off, off], and the
                    // listener gets (1,false), (2,false), (0,false).
                    if (_iPosition == 0 && !getItem(0).getActive()) {
                        getItem(1).setActive(false);
                        m_onChangeListener.callback(1, getItem(1).getActive());
                        getItem(2).setActive(false);
                        m_onChangeListener.callback(2, getItem(1).getActive());
                    } else if (_iPosition != 0 && getItem(_iPosition).getActive()) {
                        getItem(0).setActive(true);
                        m_onChangeListener.callback(0, getItem(0).getActive());
                    }

                    m_onChangeListener.callback(_iPosition, getItem(_iPosition).getActive());
                    DialogCheckBoxAdapter.this.notifyDataSetChanged();
                }
            });
        }

        vListItem.setTag(holder);
        m_saAllItems.put(_iPosition, vListItem);
        return vListItem;
    }

    private class ViewHolder {
        TextView tvTitle;
        CheckBox cbActive;
    }
}

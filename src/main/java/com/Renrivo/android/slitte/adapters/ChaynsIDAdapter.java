/*
 * Binds each ChaynsIDAreaData item to a list row, reusing convertView when given and inflating the
 * stored layout otherwise. getView finds the icon, badge and name views by id and fills them from
 * the area. It then applies one colour from ColorManager to both icon and name. The icon text is
 * set twice, and the second call, through IconManager's font mapping, is the one that remains.
 */
package com.Renrivo.android.slitte.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.IconTextView;
import android.widget.TextView;

import com.Renrivo.android.colors.ColorManager;
import com.Renrivo.android.icons.IconManager;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.data.model.ChaynsIDAreaData;

import java.util.List;

/**
 * Shows the ChaynsID areas with icon, badge text and name.
 * The badge is hidden if the area has no text.
 */
public class ChaynsIDAdapter extends ArrayAdapter<ChaynsIDAreaData> {
    /**
     * Row layout id, needed again in getView to inflate new rows.
     */
    private int layoutResource;

    public ChaynsIDAdapter(Context mContext, int layoutResource, List<ChaynsIDAreaData> areas) {
        super(mContext, layoutResource, areas);
        this.layoutResource = layoutResource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            // With a null parent, the layout parameters on the layout root in XML are not applied.
            view = layoutInflater.inflate(layoutResource, null);
        }

        ChaynsIDAreaData area = getItem(position);

        // A null item leaves the view as it came, so a recycled view keeps the previous row's
        // content.
        if (area != null) {
            IconTextView itvChaynsId = (IconTextView) view.findViewById(R.id.itemChaynsIdItv);
            TextView tvItemChaynsId = (TextView) view.findViewById(R.id.itemChaynsIdtv);
            TextView tvItemName = (TextView) view.findViewById(R.id.itemChaynsIdNameTv);

            itvChaynsId.setText(area.getIcon(), TextView.BufferType.NORMAL);
            if (area.getData() != null) {
                tvItemChaynsId.setText(area.getData().getText());
            }
            tvItemName.setText(area.getTapp().getShowName());

            itvChaynsId.setText(IconManager.getINSTANCE().getFontAwesomeIcon(area.getIcon()), TextView.BufferType.NORMAL);

            // Visibility is set in both branches because a recycled row may arrive in the other
            // state.
            if (area.getData() != null && area.getData().getText() != null) {
                tvItemChaynsId.setText(area.getData().getText());
                tvItemChaynsId.setVisibility(View.VISIBLE);
            }
            else {
                tvItemChaynsId.setVisibility(View.GONE);
            }

            int color = ColorManager.getINSTANCE().getChaynsIDText();
            // Highlight only counts when data exists, so an area with isHighlight true but null
            // data keeps the normal text colour.
            if (area.getData() != null && area.isHighlight()) {
                color = ColorManager.getINSTANCE().getChaynsIDHighlighted();
            }

            itvChaynsId.setTextColor(color);
            tvItemName.setTextColor(color);
        }

        return view;
    }
}

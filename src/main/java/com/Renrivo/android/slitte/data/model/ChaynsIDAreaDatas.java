package com.Renrivo.android.slitte.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored chaynsID areas with their content, and whether the caption is shown.
 */
public class ChaynsIDAreaDatas {

    private ArrayList<ChaynsIDAreaData> datas;
    /**
     * False until set, so the caption starts hidden.
     */
    private boolean showChaynsCaption;

    /**
     * Returns the stored list itself. It is null until setDatas is called.
     */
    public List<ChaynsIDAreaData> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<ChaynsIDAreaData> datas) {
        this.datas = datas;
    }

    public boolean isShowChaynsCaption() {
        return showChaynsCaption;
    }

    public void setShowChaynsCaption(boolean showChaynsCaption) {
        this.showChaynsCaption = showChaynsCaption;
    }
}

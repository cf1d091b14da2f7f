package com.Renrivo.android.chayns.api.models;

import java.util.List;

/**
 * Content of the chaynsID caption: the content of every area and whether the caption is shown.
 */
public class ChaynsCaption {

    /**
     * null when never set; showChaynsCaption then reads false.
     */
    private List<ChaynsIDAreaContent> content;
    private boolean showChaynsCaption;

    public List<ChaynsIDAreaContent> getContent() {
        return content;
    }

    public boolean isShowChaynsCaption() {
        return showChaynsCaption;
    }
}

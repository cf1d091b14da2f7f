package com.Renrivo.android.chayns.calls.action.general;

import com.Renrivo.android.chayns.calls.BaseCallsInterface;
import com.Renrivo.android.chayns.calls.action.base.BaseChaynsCall;

import java.util.ArrayList;

/**
 * Opens the image viewer on the pictures (urls, then pictures), at startPicture.
 */
public class ShowPictureCall extends BaseChaynsCall {

    /**
     * A picture from its url, or from dataUrl (Base64) when that is given.
     */
    public static class PictureItem {
        private String url;
        private String dataUrl;
        private String title;
        private String description;

        public String getUrl() {
            return url;
        }

        public String getDataUrl() {
            return dataUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * 0 when the call leaves it out.
     */
    private int startPicture;
    /**
     * Either list may be absent from the call; both go to the viewer as they are.
     */
    private ArrayList<String> urls;
    private ArrayList<PictureItem> pictures;

    @Override
    public void call(BaseCallsInterface _requestHandler) {
        _requestHandler.getCallInterface().showImageViewer(startPicture, urls, pictures);
    }
}

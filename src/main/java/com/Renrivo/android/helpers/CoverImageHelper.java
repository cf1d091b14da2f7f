/*
 * Keeps, for each tapp id, a timestamp for its title image, title video and second-layer image,
 * and deletes the matching cover files. Each timestamp kind is one JSON-encoded map from tapp id
 * to int, stored as a single preference string. Getters parse the map and read one entry. Setters
 * read the map, change one entry and write the whole map back. The delete methods remove files on
 * disk only and leave the stored timestamps untouched.
 */
package com.Renrivo.android.helpers;

import android.text.TextUtils;

import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.FileManager;
import com.Renrivo.android.slitte.utils.Preferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class CoverImageHelper {
    public static int getTitleImageTimestamp(int tappId) {
        return getTitleTimestamp(tappId, "PREFERENCES_TAPP_TITLE_IMAGE_TIMESTAMPS");
    }

    public static int getTitleVideoTimestamp(int tappId) {
        return getTitleTimestamp(tappId, "PREFERENCES_TAPP_TITLE_VIDEO_TIMESTAMPS");
    }

    public static int getTitleSecondLayerTimestamp(int tappId) {
        return getTitleTimestamp(tappId, "PREFERENCES_TAPP_SECOND_LAYER_IMAGE_TIMESTAMPS");
    }

    /**
     * Returns -1 when the preference is missing or empty, or when the map has no entry for the id.
     */
    private static int getTitleTimestamp(int tappId, String preferenceName) {
        int timestamp = -1;
        String json = Preferences.getPreference(SlitteApp.getAppContext(), preferenceName, null);

        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<Integer, Integer>>() {
            }.getType();
            HashMap<Integer, Integer> timestamps = gson.fromJson(json, type);
            try {
                // A missing entry gives a null Integer, and unboxing it throws the
                // NullPointerException caught below, so -1 results.
                timestamp = timestamps.get(tappId);
            } catch (NullPointerException e) {
                timestamp = -1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return timestamp;
    }

    public static void setTitleImageTimestamp(int tappId, int time, boolean delete) {
        setTitleTimestamp(tappId, time, delete, "PREFERENCES_TAPP_TITLE_IMAGE_TIMESTAMPS");
    }

    public static void setTitleVideoTimestamp(int tappId, int time, boolean delete) {
        setTitleTimestamp(tappId, time, delete, "PREFERENCES_TAPP_TITLE_VIDEO_TIMESTAMPS");
    }

    public static void setTitleSecondLayerTimestamp(int tappId, int time, boolean delete) {
        setTitleTimestamp(tappId, time, delete, "PREFERENCES_TAPP_SECOND_LAYER_IMAGE_TIMESTAMPS");
    }

    /**
     * Works as read, modify, write on the whole map. Example: with {5:100} stored, set(5, 200,
     * false) stores {5:200}, and set(5, 0, true) stores {}.
     */
    private static void setTitleTimestamp(int tappId, int time, boolean delete, String preferenceName) {
        Gson gson = new Gson();
        String json = Preferences.getPreference(SlitteApp.getAppContext(), preferenceName, null);

        Type type = new TypeToken<HashMap<Integer, Integer>>() {
        }.getType();
        // Starts from an empty map when nothing is stored yet, so the first set creates the
        // preference.
        HashMap<Integer, Integer> timestamps = new HashMap<>();
        if (!TextUtils.isEmpty(json)) {
            timestamps = gson.fromJson(json, type);
            // The old entry is removed first, so a delete request leaves no entry at all and a
            // normal request replaces it.
            timestamps.remove(tappId);
        }
        if (!delete) {
            timestamps.put(tappId, time);
        }
        json = gson.toJson(timestamps);

        Preferences.setPreference(SlitteApp.getAppContext(), preferenceName, json);
    }

    public static void deleteTitleImageFile(int tapp_uid) {
        deleteTitleFile(tapp_uid, "background_image.png");
    }

    /**
     * The temporary video file is removed as well, so no partial download is left behind.
     */
    public static void deleteTitleVideoFile(int tapp_uid) {
        deleteTitleFile(tapp_uid, "background_title_video.mp4");
        deleteTitleFile(tapp_uid, "background_title_video_temp.mp4");
    }

    public static void deleteTitleSecondLayerFile(int tapp_uid) {
        deleteTitleFile(tapp_uid, "background_second_layer.png");
    }

    /**
     * The path comes from FileManager for the TappCover image type, with the tapp id as a string.
     */
    private static void deleteTitleFile(int tapp_uid, String filename) {
        FileManager.deleteFile(FileManager.getImagePath(SlitteApp.getAppContext(), FileManager.eImageTypes.TappCover, filename, String.valueOf(tapp_uid)));
    }
}

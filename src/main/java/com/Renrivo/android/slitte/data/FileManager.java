package com.Renrivo.android.slitte.data;

import android.content.Context;

import java.io.File;

/**
 * Paths of the app's image files: files/images/&lt;type&gt;[/&lt;subfolder&gt;]/&lt;file&gt; in the app's storage.
 */
public class FileManager {

    public enum eImageTypes {
        TappCover, BackgroundImage, chaynsUserImage, facebookProfileImage
    }

    public static String getImagePath(Context _context, eImageTypes _type, String _fileName) {
        return getImagePath(_context, _type, _fileName, null);
    }

    /**
     * The folder is created, so the file can be written at the returned path.
     */
    public static String getImagePath(Context _context, eImageTypes _type, String _fileName, String _subFolder) {
        // For example, getFilesDir()/images/TappCover/cover.png, with an optional subfolder before
        // the file.
        File folder = new File(new File(_context.getFilesDir(), "images"), _type.name());
        if (_subFolder != null) {
            folder = new File(folder, _subFolder);
        }
        // The result is ignored. mkdirs returns false when the folder already exists, too.
        folder.mkdirs();
        return new File(folder, _fileName).getAbsolutePath();
    }

    public static boolean existsFile(String _path) {
        return new File(_path).exists();
    }

    public static boolean deleteFile(String _path) {
        // Returns false when nothing was deleted, including when the file is not there.
        return new File(_path).delete();
    }
}

/*
 * Checks that CoverImageHelper keeps title image, video and second-layer timestamps separately for
 * each tapp, with -1 when unset, and that its delete methods remove only one tapp's matching cover
 * files.
 */
package com.Renrivo.android.helpers;

import static org.junit.Assert.*;

import com.Renrivo.android.slitte.data.FileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CoverImageHelperTest {

    @Test
    public void timestampsPerTappAndKindAndCoverFilesDeleted() throws Exception {
        assertEquals(-1, CoverImageHelper.getTitleImageTimestamp(7));
        CoverImageHelper.setTitleImageTimestamp(7, 120, false);
        CoverImageHelper.setTitleImageTimestamp(9, 300, false);
        CoverImageHelper.setTitleVideoTimestamp(7, 5, false);
        CoverImageHelper.setTitleImageTimestamp(7, 130, false);
        assertEquals(130, CoverImageHelper.getTitleImageTimestamp(7));
        assertEquals(5, CoverImageHelper.getTitleVideoTimestamp(7));
        assertEquals(-1, CoverImageHelper.getTitleSecondLayerTimestamp(7));
        // With the true flag the stored value goes back to -1 whatever number is passed, and tapp
        // 9 keeps its own value.
        CoverImageHelper.setTitleImageTimestamp(7, 0, true);
        assertEquals(-1, CoverImageHelper.getTitleImageTimestamp(7));
        assertEquals(300, CoverImageHelper.getTitleImageTimestamp(9));

        String[] names = {"background_title_video.mp4", "background_title_video_temp.mp4", "background_image.png"};
        // Files 0 to 2 are tapp 7's video, temp video and image; file 3 is tapp 9's video, which
        // no delete call targets.
        File[] files = new File[4];
        for (int i = 0; i < 4; i++) {
            files[i] = new File(FileManager.getImagePath(RuntimeEnvironment.getApplication(),
                    FileManager.eImageTypes.TappCover, names[i % 3], i < 3 ? "7" : "9"));
            assertTrue(files[i].createNewFile());
        }
        CoverImageHelper.deleteTitleVideoFile(7);
        // Deleting the video removes both the video and its temp file but leaves the image.
        assertTrue(!files[0].exists() && !files[1].exists() && files[2].exists());
        CoverImageHelper.deleteTitleImageFile(7);
        assertTrue(!files[2].exists() && files[3].exists());
    }
}

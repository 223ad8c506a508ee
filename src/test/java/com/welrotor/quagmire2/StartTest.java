package com.welrotor.quagmire2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.welrotor.quagmire2.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

// Alone in its class: MainActivity keeps the storage folder in a static field, set by the first
// start in a JVM, and Surefire gives each test class a JVM of its own.
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTheRowsAndMakesTheStorageFolder() {
        MainActivity main = AppLauncher.start();
        assertEquals(List.of("Load Sources", "Add Source"), AppLauncher.rows(main));
        // The first start finds no stored folder, so it falls back to MediaGrabberFiles on
        // external storage and says so in a toast. getFileDir ends with "/".
        assertEquals("Using default file storage directory", ShadowToast.getTextOfLatestToast());
        File defaultDir = new File(Environment.getExternalStorageDirectory(), "MediaGrabberFiles");
        assertTrue(defaultDir.isDirectory());
        assertEquals(defaultDir.getPath() + "/", main.getFileDir());

        File storedDir = new File(main.getFilesDir(), "grabbed");
        // commit writes at once, so the next start reads this FILEDIR value.
        main.getSharedPreferences("MediaGrabberPrefs", 0).edit()
            .putString("FILEDIR", storedDir.getPath() + "/").commit();
        // Cleared so that the null below shows the second start showed no toast.
        ShadowToast.reset();
        main = AppLauncher.start();
        // Start creates the stored folder when it is missing.
        assertTrue(storedDir.isDirectory());
        assertEquals(storedDir.getPath() + "/", main.getFileDir());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}

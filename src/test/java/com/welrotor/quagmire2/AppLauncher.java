package com.welrotor.quagmire2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.welrotor.quagmire2.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app in its host, Robolectric: `mvn -q test -Dtest=AppLauncher`. The host's part is
 * to create the real TaskManagerService and hand its binder to bindService, which Robolectric
 * does not do by itself; the tests start the app through here too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    public static MainActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        // The service must exist and its binder be registered before the activity is built,
        // because setup() runs the activity's bind. Robolectric only answers bindService with a
        // binder registered beforehand.
        TaskManagerService service = Robolectric.buildService(TaskManagerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
            new ComponentName(app, TaskManagerService.class), service.onBind(null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main-looper work that setup() queued, such as the connection callback, so the
        // returned activity already holds the service.
        idle();
        return main;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows the screen's list shows, each as the text of its two labels. */
    public static List<String> rows(MainActivity main) {
        // Runs clicks' queued work first, so the list reflects the last action.
        idle();
        ListView list = main.findViewById(R.id.listView1);
        List<String> rows = new ArrayList<>();
        // Only child views are read, so rows scrolled out of view are not returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.label);
            TextView label2 = list.getChildAt(i).findViewById(R.id.label2);
            // trim drops the joining space when the second label is empty, so "Load Sources "
            // becomes "Load Sources".
            rows.add((label.getText() + " " + label2.getText()).trim());
        }
        return rows;
    }

    @Test
    public void launch() {
        MainActivity main = start();
        for (String row : rows(main)) {
            System.out.println("row: " + row);
        }
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }
}

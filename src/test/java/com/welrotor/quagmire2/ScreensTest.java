/*
 * Drives the app's two screens end to end under Robolectric. Each test starts the app through
 * AppLauncher, taps rows of the main list by their label, fills and submits the add-source form,
 * and reads back the rows the list shows. Every helper acts on a view and then idles the main
 * looper, so that posted work has run before the test looks. Robolectric does not launch the
 * activities a screen starts, so openAddSource builds each one from the intent the main screen
 * recorded. The grab test serves a page and its files from a local HTTP server and checks what
 * lands in the source's folder.
 */
package com.welrotor.quagmire2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.welrotor.quagmire2.activities.AddSourceActivity;
import com.welrotor.quagmire2.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The last-updated text of a fresh Source, which is what a row shows for a source never
     * grabbed. Comparing a row against it tells whether a grab stored a new time.
     */
    private static final String NEVER_RUN = new Source().getLastUpdated();

    @Test
    public void addSourceStoresItAndCancelStoresNothing() {
        MainActivity main = AppLauncher.start();
        addSource(main, "http://pics.test/page.html", "pics", "jpg png", true);

        AddSourceActivity add = openAddSource(main);
        // The second URL is typed and then cancelled with button2, so the list below must still
        // hold only the first source.
        field(add, R.id.editText2).setText("http://other.test/page.html");
        add.findViewById(R.id.button2).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());
        assertTrue(add.isFinishing());

        tap(main, "Load Sources");
        // A source row reads as its URL, then its last-updated text.
        assertEquals(List.of("http://pics.test/page.html " + NEVER_RUN), AppLauncher.rows(main));
    }

    @Test
    public void screensWithoutTheServiceKeepWhatWasTyped() {
        MainActivity main = AppLauncher.start();
        AddSourceActivity add = openAddSource(main);
        field(add, R.id.editText2).setText("http://pics.test/page.html");
        // Once the screens have lost the service, Load Sources leaves the two menu rows in place,
        // and Save (button1) neither stores nor finishes, so the typed URL stays on screen.
        disconnect();
        tap(main, "Load Sources");
        assertEquals(List.of("Load Sources", "Add Source"), AppLauncher.rows(main));
        add.findViewById(R.id.button1).performClick();
        assertFalse(add.isFinishing());
    }

    @Test
    public void screensUnbindTheServiceWhenDestroyed() {
        AppLauncher.start();
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        Robolectric.buildActivity(AddSourceActivity.class).setup().destroy();
        // AppLauncher.start binds once, and the two built screens each bind and, when destroyed,
        // unbind once, so exactly two connections end up unbound.
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void folderNameComesFromTheUrl() {
        AddSourceActivity add = openAddSource(AppLauncher.start());
        field(add, R.id.editText2).setText("http://www.example.com/pics?page=2");
        add.findViewById(R.id.button3).performClick();
        // The scheme is dropped, and each of '.', '/', '?' and '=' becomes an underscore.
        assertEquals("www_example_com_pics_page_2", field(add, R.id.editText1).getText().toString());

        field(add, R.id.editText2).setText("www.example.com/a b");
        add.findViewById(R.id.button3).performClick();
        // Without a scheme the host is kept as it is, and the space becomes an underscore too.
        assertEquals("www_example_com_a_b", field(add, R.id.editText1).getText().toString());
    }

    @Test
    public void loadWithNoSourcesShowsAHint() {
        MainActivity main = AppLauncher.start();
        tap(main, "Load Sources");
        List<String> rows = AppLauncher.rows(main);
        // The hint replaces the whole list, menu rows included.
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).startsWith("Add sources before using"));
    }

    @Test
    public void menuItemsDoWhatTheRowsDo() {
        MainActivity main = AppLauncher.start();
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertEquals("Load Sources", menu.getItem(0).getTitle());
        assertEquals("Add Source", menu.getItem(1).getTitle());

        ((RoboMenuItem) menu.getItem(0)).click();
        // Item 0 behaves as the Load Sources row does, so the empty store again shows only the
        // hint.
        assertTrue(AppLauncher.rows(main).get(0).startsWith("Add sources before using"));
        ((RoboMenuItem) menu.getItem(1)).click();
        assertEquals(AddSourceActivity.class.getName(),
            shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void versionOneDatabaseIsUpgradedAndItsRowsLoad() {
        // Builds a version-1 database under the app's name before the app starts. The first open
        // then finds it old and upgrades it.
        File path = RuntimeEnvironment.getApplication().getDatabasePath("Quagmire");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("create table Sources (SourceID integer primary key autoincrement, SourceURL text not null,"
            + " RegexCode text not null, Folder text not null, LastUpdate text not null, LastFile text not null)");
        old.execSQL("insert into Sources (SourceURL, RegexCode, Folder, LastUpdate, LastFile) values (?, ?, ?, ?, ?)",
            new Object[] {"http://old.test/page.html", "jpg", "old", "0", ""});
        // The old table has no column for the save-text flag, so the upgrade must supply one.
        old.setVersion(1);
        old.close();

        MainActivity main = AppLauncher.start();
        tap(main, "Load Sources");
        // A stored LastUpdate of "0" shows the same text as a never-run source.
        assertEquals(List.of("http://old.test/page.html " + NEVER_RUN), AppLauncher.rows(main));
        // A second adapter opened on the same file reads the upgraded row, and the row's save-text
        // flag has come out false.
        assertFalse(new DBAdapter(main).open().loadSources().get(0).saveHypertext());
    }

    @Test
    public void startGrabsTheListedFilesAndSavesThePageText() throws Exception {
        // The page links a.jpg, b.png and c.gif. With "jpg png" listed, c.gif must not be fetched.
        String page = "<html><body>\n<h1>Pictures &amp; more</h1>\n<p><a href=\"http://pics.test/a.jpg\">a</a>"
            + " <img src=\"http://pics.test/b.png\"> <a href=\"http://pics.test/c.gif\">c</a></p>\n</body></html>";
        Map<String, byte[]> served = Map.of("/page.html", page.getBytes(StandardCharsets.UTF_8),
            "/a.jpg", new byte[] {1, 2, 3}, "/b.png", new byte[] {4, 5}, "/c.gif", new byte[] {6});
        List<String> requested = Collections.synchronizedList(new ArrayList<>());
        // Port 0 lets the system pick a free port, which is read back below for the proxy setting.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Records each requested path and then answers 200 with the bytes mapped to it.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requested.add(path);
            byte[] body = served.get(path);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The source URL pattern admits no port, so the links name a made-up host and reach the
        // server as a proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            MainActivity main = AppLauncher.start();
            addSource(main, "http://pics.test/page.html", "pics", "jpg png", true);
            tap(main, "Load Sources");
            ProgressDialog progress = grab(main, "http://pics.test/page.html");
            // b.png is the last listed file on the page, so its message is the last one the
            // progress dialog showed.
            assertTrue(shadowOf(progress).getMessage().toString().startsWith("Putting b.png into "));

            // getFileDir's path ends in a slash, so appending the folder name gives the source's
            // folder.
            File folder = new File(main.getFileDir() + "pics");
            assertArrayEquals(served.get("/a.jpg"), Files.readAllBytes(new File(folder, "a.jpg").toPath()));
            assertArrayEquals(served.get("/b.png"), Files.readAllBytes(new File(folder, "b.png").toPath()));
            assertFalse(new File(folder, "c.gif").exists());
            // Tags are dropped and &amp; is decoded. "a" and "c" sit either side of the img tag,
            // and the spaces on both sides of that tag leave two spaces between them.
            assertEquals("\nPictures & more\na  c\n\n",
                new String(Files.readAllBytes(new File(folder, "sourcetext.txt").toPath()), StandardCharsets.UTF_8));

            main = AppLauncher.start();
            tap(main, "Load Sources");
            // A fresh start reloads the rows from storage, and the row no longer shows the
            // never-run text, so the grab stored a new time.
            assertNotEquals(List.of("http://pics.test/page.html " + NEVER_RUN), AppLauncher.rows(main));

            requested.clear();
            disconnect();
            grab(main, "http://pics.test/page.html");
            // With the service gone and both files already in the folder, the second grab requests
            // only the page.
            assertEquals(List.of("/page.html"), requested);
        } finally {
            // System properties are JVM-wide, so clearing them stops later tests from routing
            // through the stopped server.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop(0);
        }
    }

    /**
     * Clicks the row whose first label equals the text and runs the main looper so its effects are
     * visible. If no row has that text, the test fails here rather than at a later assertion.
     */
    private static void tap(MainActivity main, String label) {
        ListView list = main.findViewById(R.id.listView1);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.label);
            if (row.getText().toString().equals(label)) {
                row.performClick();
                AppLauncher.idle();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** Tells each bound screen that the service went away, as when its process dies. */
    private static void disconnect() {
        ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), TaskManagerService.class);
        // Every connection still bound gets the call, so each open screen sees the loss.
        for (ServiceConnection connection : shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()) {
            connection.onServiceDisconnected(name);
        }
    }

    private static EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * The intent main recorded from the Add Source tap is used to build the form screen, so that
     * screen starts as the app would start it.
     */
    private static AddSourceActivity openAddSource(MainActivity main) {
        tap(main, "Add Source");
        Intent intent = shadowOf(main).getNextStartedActivity();
        AddSourceActivity add = Robolectric.buildActivity(AddSourceActivity.class, intent).setup().get();
        AppLauncher.idle();
        return add;
    }

    /**
     * editText2 takes the URL, editText1 the folder, editText3 the extensions and checkBox1 the
     * save-text flag. button1 saves, and the form must then finish with RESULT_OK.
     */
    private static void addSource(MainActivity main, String url, String folder, String extensions, boolean saveText) {
        AddSourceActivity add = openAddSource(main);
        field(add, R.id.editText2).setText(url);
        field(add, R.id.editText1).setText(folder);
        field(add, R.id.editText3).setText(extensions);
        ((CheckBox) add.findViewById(R.id.checkBox1)).setChecked(saveText);
        add.findViewById(R.id.button1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertTrue(add.isFinishing());
    }

    /** Taps the source's row and Start, and waits for the progress dialog to close. */
    private static ProgressDialog grab(MainActivity main, String url) throws InterruptedException {
        tap(main, url);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppLauncher.idle();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        long end = System.currentTimeMillis() + 20000;
        while (progress.isShowing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            AppLauncher.idle();
        }
        // If the dialog is still open after the timeout, the test fails here.
        assertFalse(progress.isShowing());
        return progress;
    }
}

/*
 * Drives MainActivity after the book list has loaded, checking how a user moves around. Covered
 * are the header opening the drawer, drawer rows opening screens or store pages, and back walking
 * down the screen stack to Home and then asking to close. It also checks what closing and clearing
 * the cache do to the database and files. startApp gives each test a fresh activity with the list
 * shown. drawerOpen advances the clock and draws the window before reading the drawer's state, and
 * askToClose seeds PDF files so that the close tests can tell a finished download from an
 * unfinished one.
 */
package com.telronor.bukusekolah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import bookserver.BookServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import tools.SimpleFileReader;

import ui_helper.ClearCacheFolder;
import ui_helper.Left_Menu;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends WithBookServer {
    MainActivity act;

    @Before
    public void startApp() {
        act = App.startWithBookList();
    }

    Fragment shown() {
        return act.getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
    }

    /** Lets the drawer slide to its end: it moves only as the screen is drawn, frame by frame. */
    boolean drawerOpen() {
        // The bitmap-backed canvas gives draw() a real target for the decor view.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        // Ten frames of 100 ms give the slide one second of clock time, with a draw after each
        // step.
        for (int frame = 0; frame < 10; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            act.getWindow().getDecorView().draw(canvas);
        }
        return ((DrawerLayout) act.findViewById(R.id.draw_slider_layout)).isDrawerOpen(Gravity.LEFT);
    }

    @Test
    public void headerOpensTheDrawerAndAnItemClosesItAndOpensItsScreen() {
        // Both the menu icon and the title in the header open the drawer, and tapping an item
        // closes it while its screen replaces the fragment.
        act.findViewById(R.id.draw_head_menuHead).performClick();
        assertTrue(drawerOpen());
        App.tap(App.drawerList(act), "Kurikulum KTSP");
        assertFalse(drawerOpen());
        assertTrue(shown() instanceof Kurikulum);

        act.findViewById(R.id.draw_head_judul).performClick();
        assertTrue(drawerOpen());
    }

    @Test
    public void checkUpdateAndQtmediaAppsOpenTheirStorePages() {
        App.tap(App.drawerList(act), "Check Update");
        // getNextStartedActivity removes each recorded intent as it returns it, so after the
        // second tap the next call reads that tap's intent.
        Intent update = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("market://details?id=com.telronor.bukusekolah", update.getDataString());

        App.tap(App.drawerList(act), "QTMedia apps");
        assertEquals("market://search?q=pub:QTMedia", shadowOf(act).getNextStartedActivity().getDataString());
    }

    @Test
    public void backGoesToThePreviousScreenOrHomeAndAsksToCloseOnHome() {
        App.tap(App.homeList(act), "Kurikulum KTSP");
        App.tap((ListView) act.findViewById(R.id.kurikulumswitch_listview), "Kelas 7");
        assertTrue(shown() instanceof ListBook);

        // Each back pops one screen, from ListBook to Kurikulum to Home; on Home, back asks to
        // close instead of leaving.
        act.onBackPressed();
        App.idle();
        assertTrue(shown() instanceof Kurikulum);
        act.onBackPressed();
        App.idle();
        assertTrue(shown() instanceof Home);
        act.onBackPressed();
        App.waitFor(() -> "tutup aplikasi?".equals(App.dialogTitle()));
        assertEquals("Saat anda menutup proses download yang sedang berlangung akan dihentikan", App.dialogText());
    }

    @Test
    public void bookListShownAgainClosesItsFormerCursor() {
        App.tap(App.homeList(act), "Kurikulum 2013");
        App.tap((ListView) act.findViewById(R.id.kurikulumswitch_listview), "Kelas 1");
        // The first ListBook's cursor is kept to check that it gets closed once the list is
        // rebuilt after returning from the detail.
        Cursor former = ((ListBook) shown()).maincursor;
        App.tap((ListView) act.findViewById(R.id.listbook_listview), "Matematika 1");

        act.onBackPressed();
        App.idle();
        assertTrue(former.isClosed());
        // The rebuilt list shows Kelas 1's single book.
        assertEquals(1, App.rows((ListView) act.findViewById(R.id.listbook_listview)).size());
    }

    @Test
    public void drawerRowWithoutDestinationDropsTheClickOfTheRowItReuses() {
        ListView drawer = App.drawerList(act);
        // A row with a null destination is appended to the menu data the drawer's adapter reads.
        act.leftmenu.daftarmenu.add(new Left_Menu.RawMenu("Tanpa tujuan", null, -1));
        // Passing reused as the convertView makes the adapter recycle row 0's view, as a ListView
        // does while scrolling; the destination-less row must leave it with no click listener.
        View reused = drawer.getAdapter().getView(0, null, drawer);
        drawer.getAdapter().getView(act.leftmenu.daftarmenu.size() - 1, reused, drawer);
        assertFalse(reused.hasOnClickListeners());
    }

    /** Leaves a finished and an unfinished download in the PDF folder, then asks to close. */
    File[] askToClose() {
        // a.pdf alone stands for a finished book, and a.pdf.length marks a download still running.
        File[] pdfs = {new File(act.pdffolder, "a.pdf"), new File(act.pdffolder, "a.pdf.length")};
        for (File pdf : pdfs)
            SimpleFileReader.writeToFile(pdf.getPath(), "1");
        act.onBackPressed();
        return pdfs;
    }

    @Test
    public void closeClearsTheDatabaseAndUnfinishedDownloadsAndFinishes() {
        File[] pdfs = askToClose();
        // Yes finishes the activity after clearing: the toast confirms it, the database gives no
        // books, the work folder is empty, and only the unfinished marker is removed.
        App.answer("tutup aplikasi?", true);

        App.waitFor(act::isFinishing);
        assertEquals("folder clear", ShadowToast.getTextOfLatestToast());
        assertNull(act.dbhelper.getAllBuku());
        assertEquals(0, new File(act.dbworkdir).list().length);
        assertTrue(pdfs[0].exists());
        assertFalse(pdfs[1].exists());
    }

    @Test
    public void cancelLeavesAllAsItWas() {
        File[] pdfs = askToClose();
        App.answer("tutup aplikasi?", false);

        assertFalse(act.isFinishing());
        assertNotNull(act.dbhelper.getAllBuku());
        // No keeps the single file in the work folder, the database's books and the marker.
        assertEquals(1, new File(act.dbworkdir).list().length);
        assertTrue(pdfs[1].exists());
    }

    @Test
    public void clearCacheEmptiesTheDataFolderAndRestartsTheActivity() {
        // togo(true) starts the clear directly, and the progress dialog is found by its text in
        // the latest dialog's window.
        ClearCacheFolder.gohelper(act, MainActivity.class).togo(true);
        assertTrue(App.texts(App.dialog().getWindow().getDecorView()).contains("clear cache progress"));

        // The progress dialog hiding marks the end of the background clear, after which the
        // restart intent has been recorded.
        App.waitFor(() -> !App.dialog().isShowing());
        Intent restart = shadowOf(act).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Masking with FLAG_ACTIVITY_CLEAR_TOP checks that this flag is set without requiring the
        // intent's other flags to be absent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The data folder ends with only dbwork in it.
        assertEquals(Arrays.asList("dbwork"), Arrays.asList(new File(App.datapath()).list()));
    }
}

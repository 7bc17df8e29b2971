package com.telronor.bukusekolah;

import bookserver.BookServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, not a test: runs MainActivity in Robolectric against the book server's
 * stand-in and prints what the screen shows. Run by the README's start command only.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        BookServer server = BookServer.startOnSampleData();
        MainActivity act = App.start();
        App.waitFor(() -> App.dialogTitle() != null);
        System.out.println("== " + App.texts(act.findViewById(R.id.draw_head_judul)).get(0));
        System.out.println("dialog: " + App.dialogTitle() + ": " + App.dialogText());
        System.out.println("list: " + App.rows(App.homeList(act)));
        System.out.println("drawer: " + App.rows(App.drawerList(act)));
        server.stop();
    }
}

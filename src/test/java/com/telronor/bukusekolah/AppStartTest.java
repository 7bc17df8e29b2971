/*
 * Checks what a first start shows with no book list kept: the header with the menu icon and the
 * BukuSekolah title, the drawer and its list, the ad view, Home in the fragment frame, and then a
 * dialog offering to download the list.
 */
package com.telronor.bukusekolah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startShowsBaseScreenWithHomeAskingForTheBookList() {
        MainActivity act = App.start();

        assertNotNull(act.findViewById(R.id.draw_head_menuHead));
        assertEquals("BukuSekolah", App.texts(act.findViewById(R.id.draw_head_judul)).get(0));
        assertNotNull(act.findViewById(R.id.draw_slider_layout));
        assertNotNull(App.drawerList(act));
        assertNotNull(act.findViewById(R.id.draw_onbg_iklan));
        assertTrue(act.getSupportFragmentManager().findFragmentById(R.id.fragment_frame) instanceof Home);
        // The dialog appears only after background work, so the test polls the main looper until
        // its title shows instead of asserting at once.
        App.waitFor(() -> "Daftar belum ada".equals(App.dialogTitle()));
        assertEquals("daftar buku belum ada, download daftar buku sekarang ?", App.dialogText());
    }
}

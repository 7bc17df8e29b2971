/*
 * Tests how the app gets and shows its book list from the server the class inherits. Covered are
 * the first-start download prompt with its yes, no and failure paths; the hash check that decides
 * whether a kept list is refreshed; the curriculum and class lists; and cover caching. keepList
 * seeds the data folder with the server's zip and a hash file dated a chosen number of minutes
 * back, so each test picks which branch the start takes. Covers are checked through cache files
 * named by the MD5 of their URL.
 */
package com.telronor.bukusekolah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import tools.Image_tools;
import tools.ServerUrl;
import tools.SimpleFileReader;
import tools.StringTools;

@RunWith(RobolectricTestRunner.class)
public class BookListTest extends WithBookServer {
    /**
     * Hash file the server publishes beside its list zip; tests compare the kept hash with it to
     * see whether a download replaced the kept one.
     */
    static final String SERVER_HASH = "stubs/server/data/androapps/database/daftar_buku.hash";

    @Test
    public void yesDownloadsTheListAndHomeAndDrawerShowTheCurricula() {
        MainActivity act = App.startWithBookList();

        // Home lists only the curricula, while the drawer lists them followed by the three fixed
        // entries.
        assertEquals(Arrays.asList("Kurikulum 2013", "Kurikulum KTSP"), App.rows(App.homeList(act)));
        assertEquals(Arrays.asList("Kurikulum 2013", "Kurikulum KTSP", "Koleksi Buku", "Check Update", "QTMedia apps"),
                App.rows(App.drawerList(act)));
    }

    @Test
    public void noLeavesOnlyTheMainMenu() {
        MainActivity act = App.start();
        // Answering no leaves Home empty and the drawer with only its fixed entries.
        App.answer("Daftar belum ada", false);

        assertEquals(Arrays.asList("Koleksi Buku", "Check Update", "QTMedia apps"), App.rows(App.drawerList(act)));
        assertEquals(Collections.emptyList(), App.rows(App.homeList(act)));

        // Leaving Koleksi Buku and going back to Home asks again because the list is still absent;
        // after the second no the drawer still holds the three entries, none added twice.
        App.tap(App.drawerList(act), "Koleksi Buku");
        act.onBackPressed();
        App.answer("Daftar belum ada", false);
        assertEquals(Arrays.asList("Koleksi Buku", "Check Update", "QTMedia apps"), App.rows(App.drawerList(act)));
    }

    @Test
    public void failedDownloadOffersARetryThatDownloadsAgain() throws Exception {
        // The first download must fail so the retry dialog appears; the server becomes reachable
        // only after the first yes, so only the retry can succeed.
        pointAtUnreachableServer();
        MainActivity act = App.start();
        App.answer("Daftar belum ada", true);

        server.useAsProxy();
        App.answer("Download gagal", true);
        // Two rows show that the retried download delivered both curricula.
        App.waitFor(() -> App.rows(App.homeList(act)).size() == 2);
    }

    @Test
    public void failedDownloadWithRetryDeclinedLeavesOnlyTheMainMenu() throws Exception {
        pointAtUnreachableServer();
        MainActivity act = App.start();
        App.answer("Daftar belum ada", true);
        App.answer("Download gagal", false);

        assertEquals(Arrays.asList("Koleksi Buku", "Check Update", "QTMedia apps"), App.rows(App.drawerList(act)));
    }

    /** Keeps the server's list as if downloaded before, with this hash written minutes ago. */
    static String keepList(String hash, long minutes) throws Exception {
        // The folder is made first, since copying into a missing folder fails.
        new File(App.datapath()).mkdirs();
        Files.copy(new File("stubs/server/data/androapps/database/daftar_buku.zip").toPath(),
                new File(App.datapath(), "mydb.zip").toPath(), StandardCopyOption.REPLACE_EXISTING);
        String hashpath = App.datapath() + "/mydb.zip.hash";
        SimpleFileReader.writeToFile(hashpath, hash);
        // Back-dating the hash file sets the age the app reads; for example, 11000 minutes is
        // 660,000,000 ms before now.
        new File(hashpath).setLastModified(System.currentTimeMillis() - minutes * 60000);
        return hashpath;
    }

    @Test
    public void freshHashSkipsTheServer() throws Exception {
        // A hash 9000 minutes old counts as fresh: no dialog appears, the kept hash is untouched,
        // and the list still loads from the kept zip.
        String hashpath = keepList("older list", 9000);
        MainActivity act = App.start();

        App.waitFor(() -> App.rows(App.homeList(act)).size() == 2);
        assertNull(App.dialogTitle());
        assertEquals("older list", SimpleFileReader.read(hashpath));
    }

    @Test
    public void oldHashDifferingFromTheServersAsksAndYesDownloads() throws Exception {
        // A hash 11000 minutes old counts as old, and because it differs from the server's, the
        // app asks before downloading.
        String hashpath = keepList("older list", 11000);
        MainActivity act = App.start();
        App.answer("Update daftar buku?", true);

        App.waitFor(() -> App.rows(App.homeList(act)).size() == 2);
        // After yes, the kept hash equals the server's, which shows that the new hash was stored
        // along with the new list.
        assertEquals(SimpleFileReader.read(SERVER_HASH), SimpleFileReader.read(hashpath));
    }

    @Test
    public void oldHashDifferingFromTheServersAndNoKeepsTheOldList() throws Exception {
        String hashpath = keepList("older list", 11000);
        MainActivity act = App.start();
        App.answer("Update daftar buku?", false);

        App.waitFor(() -> App.rows(App.homeList(act)).size() == 2);
        // No keeps the old hash, yet the kept zip still yields both curricula.
        assertEquals("older list", SimpleFileReader.read(hashpath));
    }

    @Test
    public void oldHashEqualToTheServersAsksNothing() throws Exception {
        // An old hash equal to the server's means nothing is new, so no dialog appears.
        keepList(SimpleFileReader.read(SERVER_HASH), 11000);
        MainActivity act = App.start();

        App.waitFor(() -> App.rows(App.homeList(act)).size() == 2);
        assertNull(App.dialogTitle());
    }

    @Test
    public void curriculumRowListsItsClassesInOrderWithIcons() {
        MainActivity act = App.startWithBookList();
        App.tap(App.homeList(act), "Kurikulum 2013");

        ListView list = (ListView) act.findViewById(R.id.kurikulumswitch_listview);
        // The header title becomes the curriculum name after "Kurikulum : ".
        assertEquals("Kurikulum : 2013", App.texts(act.findViewById(R.id.draw_head_judul)).get(0));
        // Classes come in numeric order; sorted as text, "Kelas 10" would precede "Kelas 7".
        assertEquals(Arrays.asList("Kelas 1", "Kelas 7", "Kelas 10", "Kelas 10 SMK", "Umum"), App.rows(list));
        List<Integer> icons = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            Drawable icon = ((ImageView) list.getChildAt(i).findViewById(R.id.kurikulumswitch_listchild_img)).getDrawable();
            // getCreatedFromResId tells which drawable resource the icon was made from, and a row
            // with no drawable is recorded as null.
            icons.add(icon == null ? null : shadowOf(icon).getCreatedFromResId());
        }
        // "Umum" has no class number, so its icon is left as -1, which shows none.
        assertEquals(Arrays.asList(R.drawable.topi_sd, R.drawable.topi_smp, R.drawable.top_sma, R.drawable.top_sma,
                null), icons);
    }

    /** Waits until the first row's cover has replaced the wait icon. */
    static void waitForFirstCover(ListView list) {
        App.waitForCover((ImageView) list.getChildAt(0).findViewById(R.id.listbook_listchild_img));
    }

    @Test
    public void classRowListsItsBooksByTitleWithCachedCovers() {
        MainActivity act = App.startWithBookList();
        App.tap(App.homeList(act), "Kurikulum KTSP");
        App.tap((ListView) act.findViewById(R.id.kurikulumswitch_listview), "Kelas 7");

        ListView list = (ListView) act.findViewById(R.id.listbook_listview);
        // Rows are ordered by title, and each row's texts give the title, then the class and
        // audience on two lines.
        assertEquals(Arrays.asList("Bahasa Inggris 7 | Kelas : 7\nUntuk : Siswa", "IPA Terpadu 7 | Kelas : 7\nUntuk : Siswa"),
                App.rows(list));
        waitForFirstCover(list);
        // The cache file name is the MD5 of the cover's URL, so its existence proves that the
        // cover was stored.
        assertTrue(new File(act.imgcachefolder, "0cebb9190166e507f665c90deabd61dc").exists());
    }

    @Test
    public void coverWiderThanAllowedIsScaledDown() throws Exception {
        MainActivity act = App.startWithBookList();
        App.tap(App.homeList(act), "Kurikulum 2013");
        App.tap((ListView) act.findViewById(R.id.kurikulumswitch_listview), "Kelas 10");

        waitForFirstCover((ListView) act.findViewById(R.id.listbook_listview));
        // The cached cover is decoded with ImageIO to read its stored size, which must be 300 by
        // 400 pixels.
        BufferedImage image = ImageIO.read(new File(act.imgcachefolder, "60b67a5a5622951072406da8bd2c3ee4"));
        assertEquals(300, image.getWidth());
        assertEquals(400, image.getHeight());
    }

    @Test
    public void coverCancelledMidwayOrThatIsNoImageIsNotCached() {
        MainActivity act = App.start();
        String cover = ServerUrl.imgurlFromHash("2013", "mat01");
        // canceldownload returns false on the first check (checks becomes 1) and true from the
        // second, which cancels partway; the partial cover must leave no cache file.
        new Image_tools(act, act.imgcachefolder) {
            int checks = 0;
            public Boolean canceldownload() {
                return ++checks > 1;
            }
        }.getImage(cover);
        assertFalse(new File(act.imgcachefolder, StringTools.md5(cover)).exists());

        // As on a device, data that is no image decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // A PDF URL returns data that is no image, so getImage yields null and writes no cache
        // entry.
        String pdf = ServerUrl.pdfurlfromHash("2013", "mat01");
        assertNull(new Image_tools(act, act.imgcachefolder).getImage(pdf));
        assertFalse(new File(act.imgcachefolder, StringTools.md5(pdf)).exists());
    }

    @Test
    public void fileExpiresWhenMissingOrOlderThanItsAgeInMinutes() throws Exception {
        // The ages straddle the 10-minute limit of 600,000 ms: 5 minutes (300,000 ms) is not
        // expired, 15 minutes (900,000 ms) is, and the deleted file counts as expired.
        File file = File.createTempFile("age", null);
        file.setLastModified(System.currentTimeMillis() - 5 * 60000);
        assertFalse(SimpleFileReader.file_expire(file.getPath(), 10));
        file.setLastModified(System.currentTimeMillis() - 15 * 60000);
        assertTrue(SimpleFileReader.file_expire(file.getPath(), 10));
        file.delete();
        assertTrue(SimpleFileReader.file_expire(file.getPath(), 10));
    }
}

/*
 * Tests Matematika 1's detail screen and the download of its PDF. Covered are what the detail
 * shows, the Download button giving way to a progress bar and then to open, share and delete
 * buttons, progress followed from files written by a download already under way, failed and
 * dropped downloads, the Koleksi Buku list of kept PDFs, and the HTTPtools and ServerUrl helpers
 * called on their own. On disk a running download is a name.length file holding the full size plus
 * a nametemp file holding the bytes so far, while a finished book is the bare name. sparse sets a
 * file's size without writing its bytes, so large sizes and progress percentages cost little.
 */
package com.telronor.bukusekolah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.artifex.mupdflib.MuPDFActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import bookserver.BookServer;
import tools.DbHelper;
import tools.HTTPtools;
import tools.ServerUrl;
import tools.SimpleFileReader;

@RunWith(RobolectricTestRunner.class)
public class PdfTest extends WithBookServer {
    /**
     * The file name the app gives this book's PDF, built as id, curriculum and title joined by
     * underscores, in the way the pdfname test shows.
     */
    static final String PDF = "1_2013_Matematika_1.pdf";
    MainActivity act;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Makes a sparse file of this size, as a big book's PDF or its partial download. */
    static void sparse(File file, long size) throws Exception {
        file.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            // setLength extends the file without writing content, so even 40,000,000 bytes are
            // cheap.
            f.setLength(size);
        }
    }

    /** Opens Matematika 1 from the start: Kurikulum 2013, Kelas 1, its row. */
    void openDetail() {
        act = App.startWithBookList();
        showDetail();
    }

    void showDetail() {
        App.tap(App.homeList(act), "Kurikulum 2013");
        App.tap((ListView) act.findViewById(R.id.kurikulumswitch_listview), "Kelas 1");
        App.tap((ListView) act.findViewById(R.id.listbook_listview), "Matematika 1");
    }

    boolean shown(int id) {
        return act.findViewById(id).getVisibility() == View.VISIBLE;
    }

    void click(int id) {
        act.findViewById(id).performClick();
        // Idling runs the work that the click posted to the main looper.
        App.idle();
    }

    /** Opens the detail and downloads its PDF through the Download button. */
    void download() {
        openDetail();
        click(R.id.detailsbuku_download);
        // The ready-file frame appears once the PDF is complete, which ends download().
        App.waitFor(() -> shown(R.id.detailsbuku_readyfilebuttonframe));
    }

    @Test
    public void detailShowsTheBookAndOffersDownload() {
        openDetail();

        assertEquals("Matematika 1", App.texts(act.findViewById(R.id.detailsbuku_judul)).get(0));
        // The info text joins its fields with line breaks and leaves two empty lines before Info.
        assertEquals("Judul : Matematika 1\nKelas : 1\nKurikulum : 2013\nUntuk : Siswa\n\n\nInfo : Buku matematika kelas 1\n",
                App.texts(act.findViewById(R.id.detailsbuku_info)).get(0));
        assertTrue(shown(R.id.detailsbuku_download));
        assertFalse(shown(R.id.detailsbuku_readyfilebuttonframe));
        App.waitForCover((ImageView) act.findViewById(R.id.detailsbuku_img));
    }

    @Test
    public void downloadNotifiesAndEndsWithThePdfAndItsButtons() {
        openDetail();
        // The click is not followed by idle, so the state right after it is seen: Download hidden
        // and the progress bar shown.
        act.findViewById(R.id.detailsbuku_download).performClick();
        assertFalse(shown(R.id.detailsbuku_download));
        assertTrue(shown(R.id.detailsbuku_progbar));

        App.waitFor(() -> shown(R.id.detailsbuku_readyfilebuttonframe));
        assertTrue(shown(R.id.detailsbuku_hapusframe));
        assertFalse(shown(R.id.detailsbuku_progbar));
        // Only the finished PDF remains, with no .length or temp file beside it.
        assertEquals(Arrays.asList(PDF), Arrays.asList(new File(act.pdffolder).list()));
        NotificationManager manager = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download reports through a notification titled with the book's name, whose text ends
        // as finished.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Download Matematika 1", shadowOf(notification).getContentTitle());
        assertEquals("Download finished", shadowOf(notification).getContentText());
    }

    /** Opens Matematika 1's detail while its download holds this many of 40,000,000 bytes; gives the PDF's path. */
    String showDetailWhileDownloading(long done) throws Exception {
        act = App.startWithBookList();
        String pdf = act.pdffolder + "/" + PDF;
        // The .length file holds the full size; finding it, the detail shows progress instead of
        // the Download button.
        SimpleFileReader.writeToFile(pdf + ".length", "40000000");
        sparse(new File(pdf + "temp"), done);
        showDetail();
        return pdf;
    }

    @Test
    public void detailOpenedWhileItsDownloadRunsFollowsItsProgress() throws Exception {
        String pdf = showDetailWhileDownloading(30000000);

        assertFalse(shown(R.id.detailsbuku_download));
        ProgressBar bar = (ProgressBar) act.findViewById(R.id.detailsbuku_progbar);
        // 30,000,000 of 40,000,000 bytes is 75 percent.
        App.waitFor(() -> bar.getProgress() == 75);
        // Renaming temp to the final name and deleting .length complete the download as the detail
        // sees it, so it switches to the ready buttons.
        new File(pdf + "temp").renameTo(new File(pdf));
        new File(pdf + ".length").delete();
        App.waitFor(() -> shown(R.id.detailsbuku_readyfilebuttonframe));
    }

    @Test
    public void failedDownloadLeavesNoPdfAndOffersDownloadAgain() throws Exception {
        openDetail();
        // The server becomes unreachable only after the detail is shown, so the download request
        // fails.
        pointAtUnreachableServer();
        click(R.id.detailsbuku_download);

        App.waitFor(() -> shown(R.id.detailsbuku_download));
        // A failed download leaves the PDF folder empty, with neither a partial file nor a marker.
        assertEquals(0, new File(act.pdffolder).list().length);
    }

    @Test
    public void downloadDroppedMidwayOffersDownloadAgain() throws Exception {
        openDetail();
        // Waiting for the cover first keeps its image request away from the dropping socket.
        App.waitForCover((ImageView) act.findViewById(R.id.detailsbuku_img));
        // A one-shot local server reads the request and promises 1000 bytes but sends only the
        // four of %PDF; linger 0 then makes the close reset the connection mid-body.
        ServerSocket dropping = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket s = dropping.accept()) {
                s.getInputStream().read(new byte[4096]);
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n%PDF".getBytes());
                s.setSoLinger(true, 0);
            } catch (Exception e) {
            }
        }).start();
        // Pointing http.proxyPort at the dropping socket routes the download request there.
        System.setProperty("http.proxyPort", "" + dropping.getLocalPort());
        click(R.id.detailsbuku_download);

        App.waitFor(() -> shown(R.id.detailsbuku_download));
        // The .length marker is gone after the drop, so no download is seen as running.
        assertFalse(new File(act.pdffolder, PDF + ".length").exists());
        dropping.close();
    }

    @Test
    public void detailShownAgainFollowsTheDownloadItsFormerViewFollowed() throws Exception {
        String pdf = showDetailWhileDownloading(10000000);
        // 10,000,000 of 40,000,000 bytes is 25 percent, which shows that the first view is
        // following the download.
        App.waitFor(() -> ((ProgressBar) act.findViewById(R.id.detailsbuku_progbar)).getProgress() == 25);
        DetailBuku detail = (DetailBuku) act.getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
        App.tap(App.drawerList(act), "Koleksi Buku");
        // Going to Koleksi Buku replaces the detail, and the test waits on the old fragment's
        // chechtempFinish before going back.
        App.waitFor(() -> detail.chechtempFinish);

        act.onBackPressed();
        App.idle();
        // Back brings the detail again, and growing the temp file to 30,000,000 bytes must move
        // its bar to 75 percent.
        sparse(new File(pdf + "temp"), 30000000);
        App.waitFor(() -> ((ProgressBar) act.findViewById(R.id.detailsbuku_progbar)).getProgress() == 75);
        new File(pdf + ".length").delete();
    }

    @Test
    public void openStartsTheViewerWithThePdfAndTitle() {
        download();
        click(R.id.detailsbuku_open);

        Intent viewer = shadowOf(act).getNextStartedActivity();
        assertEquals(MuPDFActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the PDF's full path as its data and the book title as docname.
        assertEquals(act.pdffolder + "/" + PDF, viewer.getData().getPath());
        assertEquals("Matematika 1", viewer.getStringExtra("docname"));
    }

    @Test
    public void openWithAsksOtherAppsAndOffersTheViewerWhereNoneCan() {
        download();
        click(R.id.detailsbuku_open_with);
        Intent other = shadowOf(act).getNextStartedActivity();
        // Open-with asks other apps through an intent typed application/pdf that carries the file
        // URI.
        assertEquals("application/pdf", other.getType());
        assertEquals(Uri.fromFile(new File(act.pdffolder, PDF)), other.getData());

        // checkActivities(true) makes startActivity fail when no activity resolves the intent, so
        // open-with finds no PDF app and offers the built-in viewer.
        shadowOf(act.getApplication()).checkActivities(true);
        click(R.id.detailsbuku_open_with);
        App.answer("Tidak ada PDF viewer", true);
        assertEquals(MuPDFActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsTheFileThroughTheChooser() {
        download();
        click(R.id.detailsbuku_share);

        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The SEND intent sits inside the chooser as EXTRA_INTENT and carries the file URI as
        // EXTRA_STREAM.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(act.pdffolder, PDF)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void hapusDeletesThePdfAndOffersDownloadAgain() {
        download();
        click(R.id.detailsbuku_hapus);
        // The positive button of the pilih dialog confirms the delete.
        App.answer("pilih", true);

        assertFalse(new File(act.pdffolder, PDF).exists());
        assertTrue(shown(R.id.detailsbuku_download));
        assertFalse(shown(R.id.detailsbuku_readyfilebuttonframe));
    }

    /** Keeps Matematika 1's PDF, another PDF and an unfinished download's marker, and opens Koleksi Buku. */
    ListView koleksi() {
        act = App.startWithBookList();
        // lain.pdf is not in the database, and lain.pdf.length marks an unfinished download that
        // the list leaves out.
        for (String name : new String[] {PDF, "lain.pdf", "lain.pdf.length"})
            SimpleFileReader.writeToFile(act.pdffolder + "/" + name, "%PDF");
        App.tap(App.drawerList(act), "Koleksi Buku");
        ListView list = (ListView) act.findViewById(R.id.listbook_listview);
        App.waitFor(() -> App.rows(list).size() > 0);
        return list;
    }

    @Test
    public void koleksiListsKeptPdfsAndARegisteredOneOpensItsDetail() {
        ListView list = koleksi();
        // A registered PDF shows its title and class, while an unknown one shows its file name and
        // an empty second text.
        assertEquals(Arrays.asList("Matematika 1 | Kelas : 1\nUntuk : Siswa", "lain.pdf | "), App.rows(list));

        App.tap(list, "Matematika 1");
        assertTrue(act.getSupportFragmentManager().findFragmentById(R.id.fragment_frame) instanceof DetailBuku);
        assertTrue(shown(R.id.detailsbuku_readyfilebuttonframe));
    }

    @Test
    public void koleksiUnregisteredPdfOpensInTheViewerOrIsDeleted() {
        ListView list = koleksi();
        App.tap(list, "lain.pdf");
        // For an unregistered PDF, positive on pilih opens it in the viewer with docname PDF.
        App.answer("pilih", true);
        assertEquals("PDF", shadowOf(act).getNextStartedActivity().getStringExtra("docname"));

        App.tap(list, "lain.pdf");
        // Negative leads to a second pilih dialog whose positive deletes the file and drops its
        // row.
        App.answer("pilih", false);
        App.answer("pilih", true);
        App.waitFor(() -> App.rows(list).size() == 1);
        assertFalse(new File(act.pdffolder, "lain.pdf").exists());
    }

    @Test
    public void pdfNameKeepsLettersAndDigitsAndCutsAtFifty() {
        DbHelper.TableResult book = new DbHelper.TableResult();
        book._id = "12";
        book.kurikulum = "2013";
        book.judul = "Bahasa Indonesia: Ekspresi Diri dan Akademik (Edisi Revisi)";
        // Characters other than letters and digits become underscores, so ": " gives two, and the
        // name before .pdf is cut at fifty characters: 8 for "12_2013_" plus 42 of the title.
        assertEquals("12_2013_Bahasa_Indonesia__Ekspresi_Diri_dan_Akadem.pdf", ServerUrl.pdfname(book));
    }

    @Test
    public void clearingUnfinishedDownloadsKeepsPdfsAndNamesWithoutExtension() throws Exception {
        File folder = new File(App.datapath(), "pdfs");
        folder.mkdirs();
        for (String name : new String[] {"a.pdf", "a.pdf.length", "a.pdftemp", "noext", ".pdfx"})
            new File(folder, name).createNewFile();
        // Only .length and temp files go: a.pdf.length and a.pdftemp are removed, while a.pdf, a
        // name with no extension and .pdfx stay.
        DetailBuku.clearUnfinishedPdffolder(folder.getPath());
        String[] left = folder.list();
        Arrays.sort(left);
        assertEquals(Arrays.asList(".pdfx", "a.pdf", "noext"), Arrays.asList(left));
    }

    @Test
    public void downloadsCancelledOrNotFoundWriteNothing() throws Exception {
        String target = App.datapath() + "/book.pdf";
        new File(App.datapath()).mkdirs();
        int[] length = {0};
        // The first check returns false and the second true, cancelling partway; by then
        // setFileLength has reported the 587-byte size, and neither the PDF nor its temp file may
        // remain.
        HTTPtools.downloadFile(target, ServerUrl.pdfurlfromHash("2013", "mat01"), new HTTPtools.DownloadCallback() {
            int checks = 0;
            public Boolean cancelDownload() {
                return ++checks > 1;
            }
            public void updateProg(int progress) {
            }
            public void setFileLength(int l) {
                length[0] = l;
            }
        });
        assertEquals(587, length[0]);
        assertFalse(new File(target).exists() || new File(target + "temp").exists());

        // A book the server lacks writes no file, and getStringFromUrl gives null for a missing
        // page.
        HTTPtools.downloadFile(target, ServerUrl.pdfurlfromHash("2013", "none"));
        assertFalse(new File(target).exists());
        assertNull(HTTPtools.getStringFromUrl(ServerUrl.SITEURL + "/none"));
    }

    @Test
    public void downloadOfABookOver21MbEndsAt100() throws Exception {
        // 22,000,000 bytes times 100 is 2,200,000,000, beyond an int's 2,147,483,647, so this size
        // checks that the percentage still ends at exactly 100.
        sparse(new File(tmp.getRoot(), "androapps/bukuresult/pdf_2013/big.pdf"), 22000000);
        // The server is restarted on the temporary root so that it serves the big file, and is
        // made the proxy again.
        server.stop();
        server = new BookServer(tmp.getRoot());
        server.useAsProxy();
        int[] last = {-1};
        HTTPtools.downloadFile(tmp.getRoot() + "/big.pdf", ServerUrl.pdfurlfromHash("2013", "big"), new HTTPtools.DownloadCallback() {
            public Boolean cancelDownload() {
                return false;
            }
            public void updateProg(int progress) {
                last[0] = progress;
            }
            public void setFileLength(int l) {
            }
        });
        assertEquals(100, last[0]);
    }
}

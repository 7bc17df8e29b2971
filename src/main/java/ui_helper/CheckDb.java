/*
 * Makes sure a local copy of the zipped database exists, is current and is extracted, asking the
 * user before each download. checkDbfile starts the chain. checkHash compares a stored hash file
 * with the server's, downloadFile fetches the zip and its hash, and fileAda unzips into the work
 * folder; each step is started from the previous step's post() callback. Subclasses override
 * endCheckdb to learn the chain has finished, and dbfullpath names the extracted database file.
 */
package ui_helper;

import android.app.Activity;

import java.io.File;

import net.lingala.zip4j.core.ZipFile;

import tools.HTTPtools;
import tools.Pclass_fileAccess;
import tools.ServerUrl;
import tools.SimpleFileReader;

/**
 * Flow is checkDbfile, then checkHash or downloadFile, then fileAda, then endCheckdb. endCheckdb
 * also runs when the first download or its retry is declined.
 */
public class CheckDb {
	Activity act;
	Pclass_fileAccess fa;
	public String dbfullpath, extractedzip_dir;
	String dbfilepath;

	public CheckDb(Activity actin) {
		act = actin;
		fa = new Pclass_fileAccess(act);
		// The zip and its ".hash" sidecar live directly in the data folder, while extraction goes
		// to the dbwork subfolder prepared here.
		dbfilepath = fa.datapath + "/" + "mydb.zip";
		extractedzip_dir = fa.datapath + "/" + "dbwork";
		fa.prepareFolder(extractedzip_dir);
		dbfullpath = extractedzip_dir + "/" + ServerUrl.dbname;
	}

	public void checkDbfile() {
		File dbfile = new File(dbfilepath);
		// Only the zip's presence is checked here; a zip that is already present goes straight to
		// the hash comparison without a prompt.
		if (!dbfile.exists()) {
			AskWithText tanyadownload = new AskWithText(act) {
				{
					negative = "tidak";
					positive = "ya";
					title = "Daftar belum ada";
					text = "daftar buku belum ada, download daftar buku sekarang ?";
				}

				@Override
				public void listen(Boolean which) {
					if (which) {
						downloadFile();
					} else
						endCheckdb();
				}
			};
			tanyadownload.ask();
		} else
			checkHash();
	}

	/**
	 * when check db is finish
	 */
	public void endCheckdb() {
	};

	private void checkHash() {
		final String hashpath = dbfilepath + ".hash";

		AsyncProg asprog = new AsyncProg(act) {
			Boolean uptodate;
			{
				title = "check daftarbuku terbaru";
				uptodate = true;
			}

			@Override
			public void post() {
				if (uptodate)
					fileAda();
				else {
					AskWithText tanyadownload = new AskWithText(act) {
						{
							negative = "tidak";
							positive = "ya";
							title = "Update daftar buku?";
							text = "daftar buku yang anda miliki sudah kedaluarsa,, unduh yang baru sekarang?";
						}

						@Override
						public void listen(Boolean which) {
							if (which) {
								downloadFile();
							} else
								fileAda();
						}
					};
					tanyadownload.ask();
				}
			}

			@Override
			public void bg() {
				// local hash still fresh, no need to check the server
				try {
					// While the local hash file has not expired by file_expire's measure, the
					// server is not contacted; if that check throws, the code falls through to the
					// full comparison.
					if (!SimpleFileReader.file_expire(hashpath, 10000)) {
						uptodate = true;
						return;
					}
				} catch (Exception e1) {
				}
				// get local filehash
				String hashlocal = null;
				try {
					hashlocal = SimpleFileReader.read(hashpath);
				} catch (Exception e1) {
				}
				// if no local hash or expire, download hash
				try {
					// uptodate starts true, so it turns false only when no local hash can be read
					// or the server's hash differs; a failed server request leaves it true and
					// leads to extraction of the existing zip.
					if (hashlocal == null) {
						uptodate = false;
					} else {
						// get hash from server
						String hashfromserver = HTTPtools.getStringFromUrl(ServerUrl.DBHashURL);
						if (!(hashlocal.equals(hashfromserver))) {
							uptodate = false;
						}
					}
				} catch (Exception e) {
				}
			}

		};
		asprog.execute("");
	}

	private void fileAda() {
		AsyncProg asprog = new AsyncProg(act) {
			{
				title = "mempersiapkan database";
			}

			@Override
			public void post() {
				endCheckdb();
			}

			@Override
			public void bg() {
				try {
					ZipFile zip = new ZipFile(dbfilepath);
					zip.setPassword(ServerUrl.zipPwd);
					// Extraction errors are swallowed, so endCheckdb still runs even if dbfullpath
					// was not produced.
					zip.extractAll(extractedzip_dir);
				} catch (Exception e) {
				}
			}

		};
		asprog.execute("");
	}

	private void downloadFile() {
		AsyncProg asyncprog = new AsyncProg(act) {
			Boolean downloaderror;
			{
				title = "mengunduh file";
				downloaderror = true;
			}

			@Override
			public void post() {
				if (downloaderror) {
					// tampilkan ask ulang
					AskWithText downloadulang = new AskWithText(act) {
						{
							negative = "tidak";
							positive = "ya";
							title = "Download gagal";
							text = "maaf, ada masalah pada proses download, pastikan anda memiliki koneksi internet, coba lagi?";
						}

						@Override
						public void listen(Boolean which) {
							// Declining the retry ends the flow as declining the first download does.
							if (which)
								downloadFile();
							else
								endCheckdb();
						}
					};
					downloadulang.ask();
				} else
				// yes download succes
				{
					fileAda();
				}
			}

			@Override
			public void bg() {
				try {
					HTTPtools.downloadFile(dbfilepath, ServerUrl.DBURL);
					HTTPtools.downloadFile(dbfilepath + ".hash", ServerUrl.DBHashURL);
				} catch (Exception e) {
				}
				
				File ceke=new File(dbfilepath);
				// Success is judged only by the zip existing afterward, so an older zip left in
				// place or a failed hash download still counts as success.
				if (ceke.exists())
					downloaderror = false;
			}
		};
		asyncprog.execute("");
	}
}

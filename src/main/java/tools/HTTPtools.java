/*
 * Blocking HTTP GET helpers: one streams a URL's body into a file, the other returns a text body
 * as one string. Downloads are written to the target path plus "temp" and renamed over the target
 * only after the whole body has been read. A cancelled download therefore leaves any existing file
 * in place. An optional DownloadCallback is polled for cancellation before connecting and before
 * each buffer is written, and it receives the content length and percent progress.
 */
package tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HTTPtools {
    /**
     * Bytes read from the connection per loop pass.
     */
    private static final int BUFFER_SIZE = 1024 ;

    /**
     * Its methods are called synchronously from downloadWithProg, so they run on the downloading
     * thread.
     */
    public abstract static class DownloadCallback {
        //returns true when the download should be cancelled
        public abstract Boolean cancelDownload();

        //receives the download progress in percent
        public abstract void updateProg(int progress);

        //receives the content length before the data is read
        public abstract void setFileLength(int length);
    }

    /*
     * 	save url to file
     */

    public static void downloadFile(String saveFilePath, String fileurl) throws Exception{
        // A null callback means no cancellation checks and no progress reports.
        downloadWithProg(saveFilePath, fileurl,null );
    }

    public static void downloadFile(String saveFilePath, String fileurl,DownloadCallback callback) throws Exception{
        downloadWithProg(saveFilePath, fileurl,callback);
    }

    public static void downloadWithProg(String saveFilePath, String fileurl,DownloadCallback callback) throws Exception{

        // A cancel before connecting means nothing is opened or written.
        if(callback==null || !callback.cancelDownload()){
            Boolean error = false;
            URL url = new URL(fileurl);
            String savefiletemp = saveFilePath + "temp";
            HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
            // Asking for the response code sends the request; any status other than 200 returns
            // without creating a file.
            int responseCode = httpConn.getResponseCode();

            // always check HTTP response code first
            if (responseCode == HttpURLConnection.HTTP_OK) {
                int fileliength = 0;
                int totalprog = 0;
                if(callback!=null){
                    // The length is only fetched when a callback exists; without one, fileliength
                    // stays 0 and no progress is computed.
                    fileliength = httpConn.getContentLength();
                    callback.setFileLength(fileliength);
                }
                // opens input stream from the HTTP connection
                InputStream inputStream = httpConn.getInputStream();

                // opens an output stream to save into file
                FileOutputStream outputStream = new FileOutputStream(savefiletemp);

                int bytesRead = -1;
                byte[] buffer = new byte[BUFFER_SIZE];
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    if(callback!=null){
                        // Checked after a buffer is read but before it is written, so that buffer
                        // is dropped.
                        if(callback.cancelDownload()){
                            error = true;
                            break;
                        }

                        totalprog +=bytesRead;
                        // content length is unknown (-1) or zero for some responses
                        if(fileliength>0){
                            // Multiplying as a long avoids int overflow for bodies above about 21
                            // MB; for example, 512000 of 2048000 bytes gives 51200000 / 2048000 =
                            // 25 percent.
                            int progress = (int) ((totalprog*100L)/fileliength);
                            callback.updateProg(progress);
                        }
                    }
                    outputStream.write(buffer, 0, bytesRead);
                }

                outputStream.close();
                inputStream.close();
                httpConn.disconnect();

                //rename file
                File tempfile = new File(savefiletemp);
                // On cancel the partial temp file is removed and the existing target is left
                // untouched.
                if(error){
                    //delete file
                    if(tempfile.exists()){
                        tempfile.delete();
                    }
                    return ;
                }

                //else
                if(tempfile.exists()){
                    File desfile = new File(saveFilePath);
                    // The old target is deleted first because File.renameTo can fail when the
                    // destination exists on some platforms.
                    if(desfile.exists())
                        desfile.delete();
                    tempfile.renameTo(new File(saveFilePath));
                }

            }

        }

    }

    /*
     * get string from url
     */

    public static String getStringFromUrl(String urlstring) throws Exception {
        URL url = new URL(urlstring);
        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
        int responseCode = httpConn.getResponseCode();


        // always check HTTP response code first
        if (responseCode == HttpURLConnection.HTTP_OK) {
            // opens input stream from the HTTP connection
            InputStream inputStream = httpConn.getInputStream();


            // Decodes with the platform default charset.
            BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder total = new StringBuilder();
            String line;
            while ((line = r.readLine()) != null) {
                // readLine strips line endings and nothing is added back, so "a\nb" comes back as
                // "ab".
                total.append(line);
            }

            r.close();
            inputStream.close();
            httpConn.disconnect();

            return total.toString();
        }

        // Any status other than 200 yields null.
        return null;

    }
}

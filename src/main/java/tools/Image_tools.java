/*
 * Fetches images by URL through a file cache, storing each one in the cache folder under
 * StringTools.md5 of its URL. getImage decodes the cached file when it exists; otherwise it
 * downloads the image, shrinks it to at most maxWidth times the screen density, and saves it as
 * PNG. A download first lands at the cache path plus "imgtemp", and that intermediate file is
 * deleted afterwards. getImageFromCacheOnly only reads the cache.
 */
package tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Image_tools {
    /**
     * Width limit in density-independent units; at density 2.0 the default allows 600 pixels.
     */
    public float maxWidth = 300;
    float density;
    String cachefolder;


    public Image_tools(Activity actin,String cachefolderin){
        cachefolder = cachefolderin;

        final DisplayMetrics metrics = actin.getResources().getDisplayMetrics();
        density = metrics.density;
    }

    /**
     * Returns false here; downloadImage polls it before connecting and before writing each buffer.
     */
    public Boolean canceldownload(){
        return false;
    }

    public Bitmap getFromUrl(String url,String filepath){

        //download file
        Bitmap bm = null;
        try {
            // Errors are swallowed; success is judged below by whether the temp file exists.
            downloadImage(filepath+"imgtemp", url);
        } catch (Exception e1) {
        }

        try{
            File tempfile = new File(filepath + "imgtemp");
            if(tempfile.exists()){
                InputStream is = new FileInputStream(tempfile);
                // A second stream is opened because the bounds pass consumes the first.
                InputStream is2 = new FileInputStream(tempfile);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This pass only fills in outWidth and outHeight, without decoding pixels.
                options.inJustDecodeBounds = true;

                BitmapFactory.decodeStream(is, null, options);
                is.close();


                // If the data is not a decodable image, bm is null and the compress call below
                // throws, which lands in the catch.
                bm = BitmapFactory.decodeStream(is2);
                is2.close();
                float oriHeight = options.outHeight;
                float oriWidth = options.outWidth;
                float nWidth = maxWidth * density;

                if(oriWidth>nWidth){
                    // Keeps the aspect ratio: a 1200x800 image at density 2 gives nWidth 600 and
                    // nHeight (800/1200)*600 = 400.
                    float nHeight = (oriHeight/oriWidth) * nWidth;

                    bm = Bitmap.createScaledBitmap(bm,(int) nWidth,(int) nHeight, true);
                }

                FileOutputStream out = new FileOutputStream(new File(filepath));

                // PNG is lossless, so the quality value of 100 has no effect.
                bm.compress(Bitmap.CompressFormat.PNG, 100, out);

                out.close();



            }

        }catch(Exception e){
            //no image in the cache when it could not be decoded or written
            new File(filepath).delete();
        }

        try{
            File tempfile = new File(filepath + "imgtemp");
            // The intermediate file is removed whether or not decoding succeeded.
            tempfile.delete();

        }catch(Exception e){}

        return bm;
    }

    public Bitmap getImage(String URL){
        Bitmap result = null;

        // The MD5 of the URL is the cache file name; when it is null, nothing is fetched and null
        // is returned.
        String imgname =StringTools.md5(URL);

        try{
            if(imgname!=null){
                String imgpath = cachefolder + "/" + imgname;
                File imgfile = new File(imgpath);
                if(!imgfile.exists()){
                    //download it
                    result = getFromUrl(URL,imgpath);

                }else if(imgfile.exists()){
                    // decodeFile returns null when the cached file is not a readable image.
                    result = BitmapFactory.decodeFile(imgpath);

                }

            }

        }catch(Exception e){

        }

        return result;
    }

    /**
     * Never touches the network; returns null when the image is not cached.
     */
    public Bitmap getImageFromCacheOnly(String URL){
        Bitmap result = null;

        String imgname =StringTools.md5(URL);
        if(imgname!=null){
            try{
                String imgpath = cachefolder + "/" + imgname;
                File imgfile = new File(imgpath);
                if(imgfile.exists()){
                    result = BitmapFactory.decodeFile(imgpath);

                }
            }
            catch(Exception e){  }
        }


        return result;
    }

    //function untuk download gambar
    private void downloadImage(String filepath,String urlin) {
        try{
            if(!canceldownload()){
                URL url = new URL(urlin);
                // Data goes to filepath plus "temp" and is renamed onto filepath only once the
                // whole body is read.
                String savefiletemp = filepath + "temp";
                HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
                int responseCode = httpConn.getResponseCode();

                // always check HTTP response code first
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // opens input stream from the HTTP connection
                    InputStream inputStream = httpConn.getInputStream();
                    // opens an output stream to save into file
                    FileOutputStream outputStream = new FileOutputStream(savefiletemp);
                    Boolean cancelled = false;
                    int bytesRead = -1;
                    byte[] buffer = new byte[4096];
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        if(canceldownload()){
                            cancelled = true;
                            break;
                        }
                        outputStream.write(buffer, 0, bytesRead);

                    }

                    outputStream.close();

                    inputStream.close();
                    httpConn.disconnect();

                    //rename file
                    File tempfile = new File(savefiletemp);
                    //a cancelled download is only part of the image
                    if(cancelled){
                        tempfile.delete();
                        return;
                    }
                    File desfile = new File(filepath);
                    if(desfile.exists())
                        desfile.delete();
                    // Replaces any older file at filepath with the completed download.
                    tempfile.renameTo(new File(filepath));

                }
            }
        }catch(Exception e){
        }
    }
}

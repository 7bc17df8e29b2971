/*
 * Builds the app's folder path on external storage under Android/data and the package name, and
 * creates it at construction if absent. It also has helpers to create a folder, delete the entries
 * directly inside a folder, and read a whole file as text.
 */
package tools;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Pclass_fileAccess {
    public String datapath;
    Activity act;

    public Pclass_fileAccess(Activity actIn){
        act = actIn;
        datapath =  Environment.getExternalStorageDirectory().toString()+"/Android/data/"+act.getPackageName();
        prepareFolder(datapath);
    }

    public void prepareFolder(String mypath){
        File dir = new File(mypath);

        if(!dir.exists()){
            dir.mkdirs();
        }
    }

    public void clearFolder(String folder){
        File cacheFile = new File(folder);
        try {
            if (cacheFile.isDirectory()) {
                // Only direct children are deleted, and File.delete fails on a folder that is not
                // empty, so such subfolders remain.
                for (File child : cacheFile.listFiles()) {
                    child.delete();
                }
            }
        } catch (Exception e) { }
    }

    public String readFileS(String path){
        String result=null;
        File myfile = new File(path);
        try {
            InputStream fis = new FileInputStream(myfile);
            // Decodes with the platform default charset.
            InputStreamReader isr =  new InputStreamReader(fis);

            StringBuilder sb = new StringBuilder();
            char[] data = new char[2048];
            int l;
            while((l=isr.read(data))!=-1){
                sb.append(data, 0, l);
            }

            result = sb.toString();
            fis.close();

        } catch (Exception e) {
            // On any failure, the stack trace is printed and null is returned.
            e.printStackTrace();
        }

        return result;
    }

}

package tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class SimpleFileReader {
    /*
     * the file's lines joined without line breaks, as HTTPtools.getStringFromUrl joins a body;
     * null when it can't be read
     */
    public static String read(String path){
        try{
            BufferedReader r = new BufferedReader(new FileReader(path));
            StringBuilder total = new StringBuilder();
            String line;
            while ((line = r.readLine()) != null) {
                total.append(line);
            }
            r.close();
            return total.toString();
        }catch(Exception e){
            return null;
        }
    }

    public static void writeToFile(String path, String text){
        try{
            FileWriter w = new FileWriter(path);
            w.write(text);
            w.close();
        }catch(Exception e){}
    }

    /*
     * true when the file is missing or was last modified more than age minutes ago
     */
    public static boolean file_expire(String path, int age){
        File file = new File(path);
        if(!file.exists())
            return true;
        return System.currentTimeMillis() - file.lastModified() > age * 60000L;
    }
}

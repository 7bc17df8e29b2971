/*
 * Computes a lowercase 32-digit hex MD5 of a string's UTF-8 bytes, giving null if any step throws.
 */
package tools;

import java.security.MessageDigest;

public class StringTools {
    //lowercase hex md5 of the text, null on failure
    public static String md5(String text){
        try{
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder result = new StringBuilder();
            for(byte b : digest){
                // %02x pads each byte to two digits, so 0x0f prints as 0f, and a negative byte
                // such as -1 prints as ff.
                result.append(String.format("%02x", b));
            }
            return result.toString();
        }catch(Exception e){
            return null;
        }
    }
}

/*
 * Holds the server base URL and the paths built from it, and derives per-book cover and PDF URLs
 * plus a local PDF file name.
 */
package tools;

public class ServerUrl {
    public static String SITEURL = "http://app.example/androapps";
    /**
     * Built once when the class loads, so a later change to SITEURL does not update these values.
     */
    public static String DBURL=SITEURL+"/"+"database/daftar_buku.zip";
    public static String DBHashURL=SITEURL+"/"+"database/daftar_buku.hash";
    public static String coverurl_perfix = SITEURL +"/bukuresult/cover_";
    public static String pdfurl_perfix = SITEURL +"/bukuresult/pdf_";
    public static String zipPwd = "ZIP_PASSWORD_PLACEHOLDER";
    public static String dbname = "daftar_buku.db";

    public static String imgurlFromHash(String kurikulum, String hash){
        return coverurl_perfix + kurikulum + "/" + hash + ".jpg";
    }

    public static String pdfurlfromHash(String kurikulum, String hash){
        return pdfurl_perfix + kurikulum + "/" + hash + ".pdf";
    }

    public static String pdfname(DbHelper.TableResult tbresult){
        String result = tbresult._id +"_" + tbresult.kurikulum +"_" + tbresult.judul;
        // Every character outside ASCII letters and digits becomes "_"; _id 7, kurikulum K13 and
        // judul "Math 1" give "7_K13_Math_1.pdf".
        result = result.replaceAll("[^0-9a-zA-Z]", "_");
        // The name is cut to 50 characters before ".pdf" is added, so the result has at most 54
        // characters.
        if(result.length()>50)
            result = result.substring(0,50);
        result = result + ".pdf";

        return result;
    }

}

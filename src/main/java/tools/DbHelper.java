/*
 * Opens or creates one SQLite file and runs queries on its daftarbuku table, returning raw Cursors
 * that callers must close. Each query swallows its exceptions and returns null on failure. The
 * nested classes copy the current cursor row into TableResult's public String fields by
 * reflection. They match each field name to a column name and cache that column index in a shared
 * TableColoumbIndex, so later rows skip the lookup.
 */
package tools;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;

public class DbHelper{
    SQLiteDatabase db;

    public DbHelper(String dbfullpath){
        // Not inside a try, so a path that cannot be opened makes the constructor throw.
        db = SQLiteDatabase.openOrCreateDatabase(dbfullpath, null);
    }

    //close database
    public void closeDB(){
        try{
            db.close();
        }catch(Exception e){}
    }

    public Cursor getAllBuku(){
        Cursor result = null;

        try{
            String sql = "SELECT *  FROM daftarbuku";
            result = db.rawQuery(sql,null);
        }catch(Exception e){}

        return result;
    }

    public Cursor getbyKelas(String kelas,String kurikulum){
        Cursor result = null;

        try{
            String sql = "SELECT * FROM daftarbuku WHERE kelas  = ? AND kurikulum = ? ORDER BY judul ASC";
            // Both values are bound as parameters rather than spliced into the SQL, and rows come
            // back sorted by judul.
            result = db.rawQuery(sql,new String[] { kelas,kurikulum });
        }catch(Exception e){}

        return result;
    }

    public Cursor getBukuByid(String id){
        Cursor result = null;

        try{
            String sql = "SELECT * FROM daftarbuku WHERE _id  = ?";
            result = db.rawQuery(sql,new String[] { id });
        }catch(Exception e){}

        return result;
    }

    public Cursor getUniqueKelas(String kurikulum){
        Cursor result = null;

        try{
            // GROUP BY gives one row per distinct kelas within the curriculum; SQLite fills the
            // other columns from some row of each group.
            result = db.rawQuery( "SELECT * FROM daftarbuku WHERE kurikulum = ? group by kelas" , new String[] { kurikulum } );
        }catch(Exception e){}

        return result;
    }

    public Cursor getUniqueKurikulum(){
        Cursor result = null;

        try{
            // One row per distinct kurikulum; the remaining columns come from some row of that
            // group.
            result = db.rawQuery( "SELECT * FROM daftarbuku group by kurikulum" , null );
        }catch(Exception e){}

        return result;
    }

    /**
     * One row of daftarbuku; each field name must equal its column name, because DbToTableResult
     * looks columns up by field name.
     */
    public static class TableResult{
        public String _id ;
        public String judul ;
        public String hashcode ;
        public String iconlink ;
        public String pdflink ;
        public String untuk ;
        public String kelas ;
        public String kurikulum ;
        public String info ;
    }

    /**
     * Cached column index per TableResult field, under the same name; null means the index has not
     * been looked up yet.
     */
    public static class TableColoumbIndex{
        public Integer _id ;
        public Integer judul ;
        public Integer hashcode ;
        public Integer iconlink ;
        public Integer pdflink ;
        public Integer untuk ;
        public Integer kelas ;
        public Integer kurikulum ;
        public Integer info ;
    }

    public static class DbToTableResult{
        /**
         * Shared by both overloads, so one DbToTableResult instance assumes every cursor it reads
         * has the same column order.
         */
        TableColoumbIndex tci = new TableColoumbIndex();

        /**
         * Copies only the columns whose field is non-null in the template tbresult; the rest stay
         * null in the returned object, and the template is not changed. For example, a template
         * with only judul and kelas set to any string gives a result holding just those two values
         * from the current row.
         */
        public TableResult getTableResult(Cursor cursor,TableResult tbresult){
            TableResult table = new TableResult();
            //save to table
            try{
                Field[] field = tbresult.getClass().getFields();

                for(Field f : field){
                    try{

                        String fName = f.getName();
                        String value = (String)f.get(tbresult);
                        if(value!=null){
                            Field tableindex = tci.getClass().getField(fName);
                            Integer tbleindex_val = (Integer)tableindex.get(tci);
                            if(tbleindex_val==null){
                                // A column missing from the cursor gives -1, which is cached too;
                                // any exception for that field is caught, so the field stays null.
                                tbleindex_val = cursor.getColumnIndex(fName);
                                tableindex.set(tci,tbleindex_val );
                            }
                            // Reads the cursor's current position, so the caller must have moved
                            // it onto a row first.
                            f.set(table, cursor.getString(tbleindex_val));
                        }
                    }catch(Exception e){

                    }
                }
            }catch(Exception e){}

            return table;
        }

        /**
         * Same as the template overload, but fills every field that has a matching column.
         */
        public TableResult getTableResult(Cursor cursor){
            TableResult table = new TableResult();
            //save to table
            try{
                Field[] field = table.getClass().getFields();

                for(Field f : field){
                    try{

                        String fName = f.getName();

                        Field tableindex = tci.getClass().getField(fName);
                        Integer tbleindex_val = (Integer)tableindex.get(tci);
                        if(tbleindex_val==null){
                            tbleindex_val = cursor.getColumnIndex(fName);
                            tableindex.set(tci,tbleindex_val );
                        }
                        f.set(table, cursor.getString(tbleindex_val));

                    }catch(Exception e){

                    }
                }
            }catch(Exception e){}

            return table;
        }
    }

}

/*
 * Opens the app's SQLite database through one shared helper and builds its schema from SQL scripts
 * in the assets. Creation runs every file under sql/create. An upgrade runs every file under
 * sql/drop, then the create scripts again.
 */
package com.solrerix.airboat.DB;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SubOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME ="bettingDb" ;
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database.
     */
    private static final int DB_VER = 27;
    private Context mContext;
    private static SubOpenHelper _this;

    private SubOpenHelper(Context context){
        super(context,DB_NAME,null,DB_VER);
        mContext = context;
    }
    public static SubOpenHelper getInstance(Context context){
        // The first caller's context is kept, and contexts passed later are ignored.
        if(_this == null){
            _this = new SubOpenHelper(context);
        }
        return _this;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        try{
            exeSql(db,"sql/create");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try{
            exeSql(db,"sql/drop");
        }catch (Exception e){
            e.printStackTrace();
        }
        onCreate(db);
    }

    private void exeSql(SQLiteDatabase db ,String dir) throws IOException {
        AssetManager as = mContext.getResources().getAssets();

        try {
            String[] fileNames = as.list(dir);


            // Files run in the order AssetManager lists them. A failure skips the rest of that
            // file but not the files after it.
            for (int i = 0; i<fileNames.length ; i++){
                try {
                    // statements in each file are separated by "/"
                    String[] querys = readFile(as.open(dir+"/"+fileNames[i])).split("/");

                    // Because every "/" splits, no statement may contain that character, even
                    // inside a string literal.
                    for(int j = 0 ; j<querys.length ; j++) {
                        db.execSQL(querys[j]);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }


    }

    private  String readFile(InputStream is) throws IOException {

        BufferedReader rd = null;
        String tmp;
        try{
            rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder sb = new StringBuilder();

            while((tmp = rd.readLine()) != null){
                // readLine drops line breaks, so each line gets one back to keep statements apart.
                // Closing the reader in finally also closes the asset stream.
                sb.append(tmp + "\n");
            }
            return sb.toString();

        }finally{
            if(rd!=null){
                rd.close();
            }
        }
    }
}

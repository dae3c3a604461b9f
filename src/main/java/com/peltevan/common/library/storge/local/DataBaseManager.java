/*
 * Keeps one shared SQLiteDB, built by init from a config whose create and upgrade callbacks do
 * nothing, and routes saves, queries, updates and deletes to it. init must run before any data
 * method, since db stays null until then. Only NetTaskDataBaseModel objects are ever saved.
 */
package com.peltevan.common.library.storge.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.peltevan.common.library.storge.local.database.SQLiteDB;
import com.peltevan.common.library.storge.local.database.SQLiteDBConfig;
import com.peltevan.common.library.storge.local.database.SQLiteDBFactory;
import com.peltevan.common.library.storge.local.database.listener.IDBListener;
import com.peltevan.common.library.storge.local.model.DataBaseModel;
import com.peltevan.common.library.storge.local.model.NetTaskDataBaseModel;

import java.util.List;

/**
 * des 数据库管理
 */
public class DataBaseManager {
    private static final String TAG = "morstatistics";
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile DataBaseManager mInstance ;
    private Context mContext ;
    private SQLiteDB db ;
    public void init(Context context) {
        // The application context is kept so the singleton does not hold a shorter-lived context.
        mContext = context.getApplicationContext()    ;
        SQLiteDBConfig config = new SQLiteDBConfig(context);
        config.setDbListener(new IDBListener() {
            @Override
            public void onDbCreateHandler(SQLiteDatabase db) {

            }

            @Override
            public void onUpgradeHandler(SQLiteDatabase db, int oldVersion, int newVersion) {

            }
        });
        db = SQLiteDBFactory.createSQLiteDB(config);
    }
    public boolean addCollection(List<DataBaseModel> models) {
        return false ;
    }
    /**
     * Returns false for null or any model that is not a NetTaskDataBaseModel; otherwise true only
     * when save returns a positive id, so an id of 0 or -1 gives false.
     */
    public boolean addEntity(DataBaseModel model) {
        if( model == null) {
            return false ;
        }
        if (model instanceof NetTaskDataBaseModel) {
          long  id = db.save(model);
          return id > 0 ;
        }
        return false ;
    }
    public  <T> List<T> queryAll(Class<T> clasz) {
        List<T> data = db.queryAll(clasz);
        Log.i(TAG,"queryAll:"+data.size());
        return data ;
    }
    /**
     * Takes the last element of queryAll's list; an empty list gives null.
     */
    public  <T> T queryOldestItem(Class<T> clasz) {
        List<T> data = queryAll(clasz) ;
        if( data.size() <= 0) {
            return null ;
        }
        return data.get(data.size() - 1) ;
    }
    public  <T> T queryById(String id, Class<T> clasz) {
        return db.query(clasz,id);
    }
    /**
     * Always returns true, whatever the delete did.
     */
    public boolean deleteNetModel (String id) {
        db.delete(NetTaskDataBaseModel.class,id);
        return true;
    }

    /**
     * Always returns true, whatever the update did.
     */
    public <T> boolean update(T model) {
        db.update(model);

        return true ;
    }
    private void checkInit() throws Exception {
        if( mContext == null) {
            throw new Exception("need init");
        }
    }
    private DataBaseManager () {}
    /**
     * The first null check skips locking once the instance exists; the second stops two threads
     * from both creating one.
     */
    public static DataBaseManager  getInstance() {
        if( mInstance == null) {
            synchronized (DataBaseManager.class) {
                if( mInstance == null) {
                    mInstance = new DataBaseManager() ;
                }
            }
        }
        return mInstance ;
    }
}

/*
 * Records each app launch as one row in a SQLite table and reports the four intents started most
 * often. A single shared instance is created and torn down through getInstance and release, both
 * guarded by LOCK. Inserts and deletes run on a dedicated HandlerThread, while queryTopIntents
 * runs on the caller's thread. dbLock serialises database work between these threads. release
 * posts the closing of the helper to the worker and then quits its looper.
 */
package com.milarix.launcher.allapplication;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.os.HandlerThread;

/** 
* Description: 查询启动最多的前几个应用
*/
public class AppStartTimeManager {
	
	private AppStartTimeDbHelper dbHelper = null;
	private HandlerThread workThread = null;
    private Handler workHandler = null;
    /**
     * Held around every database transaction, including the helper close during shutdown.
     */
    private Object dbLock = null;
    private static AppStartTimeManager instance = null;
    private static Object LOCK = new Object();
    
    /**
     * Only the Context passed on the first call is used; later calls return the existing instance.
     */
    public static synchronized AppStartTimeManager getInstance(Context p_Context){
    	synchronized (LOCK) {
    		if (instance == null) {
    			instance = new AppStartTimeManager(p_Context);
			}
		}
    	return instance;
    }
    
    /**
     * After this call, the next getInstance builds a new instance with a fresh worker thread.
     */
    public static synchronized void release(){
    	synchronized (LOCK) {
    		if (instance != null) {
    			instance.shutdown();
			}
    		instance = null;
		}
    }
    
    private AppStartTimeManager(Context p_Context){
    	dbHelper = new AppStartTimeDbHelper(p_Context);
    	workThread = new HandlerThread("AllApplicationDataBase-workThread");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
    	dbLock = new Object();
    }
    
    // Returns the four most started intents together with their start counts.
    public Cursor queryTopIntents(){
    	Cursor result = null;
    	// Returns null once shutdown has nulled the helper. Otherwise the caller owns the returned
    	// Cursor.
    	if (dbHelper != null) {
    		SQLiteDatabase db = dbHelper.getWritableDatabase();
    		synchronized(dbLock) {   
                try {  
                	db.beginTransaction();
                	// The start count is the number of rows per intent. Example: with A stored 3
                	// times and B stored 5 times, B comes first with 5.
                	result = db.rawQuery("select intent , count(intent) from appstarttime group by intent order by count(intent) desc limit 4", null);  
                    db.setTransactionSuccessful();  
                } finally {  
                	db.endTransaction();  
                }  
            }  
		}
    	return result;
    }
     
    /**
     * Each call adds one row on the worker thread, then calls the callback there with null after
     * the commit.
     */
    public void recordStart(final String p_IntentName , final ResultCallback callBack){
    	workHandler.post(new Runnable() {
			@Override
			public void run() {
				if (dbHelper != null) {
		    		SQLiteDatabase db = dbHelper.getWritableDatabase();
		    		synchronized(dbLock) {  
		                try {  
		                	db.beginTransaction();
		                	String sql = "insert into appstarttime(intent) values (?)";
		                	SQLiteStatement sqLiteStatement = db.compileStatement(sql);
		                	sqLiteStatement.bindString(1, p_IntentName);
		                	sqLiteStatement.executeInsert();
		                	sqLiteStatement.close();
		                    db.setTransactionSuccessful();  
		                } finally {  
		                	db.endTransaction();  
		                }  
		            }  
		    		if (callBack != null) {
		    			callBack.onResult(null);
					}
				}
			}
		});
    }
    
    public void removeByPackage(final String p_PackageName , final ResultCallback callBack){
    	workHandler.post(new Runnable() {
			@Override
			public void run() {
				if (dbHelper != null) {
		    		SQLiteDatabase db = dbHelper.getWritableDatabase();
		    		synchronized(dbLock) {   
		                try {  
		                	db.beginTransaction();
		                	String sql = "delete from appstarttime where intent like ?";
		                	SQLiteStatement sqLiteStatement = db.compileStatement(sql);
		                	// The pattern matches any stored intent string that contains the
		                	// package name anywhere. For example, "com.a" also matches
		                	// "com.ab/...".
		                	sqLiteStatement.bindString(1, "%"+p_PackageName + "%");
		                	sqLiteStatement.executeInsert();
		                	sqLiteStatement.close();
		                    db.setTransactionSuccessful();  
		                } finally {  
		                	db.endTransaction();  
		                }  
		            }  
		    		if (callBack != null) {
		    			callBack.onResult(null);
					}
				}
			}
		});
    }
    
    
    /**
     * quitSafely lets messages already queued run first, so earlier writes and the posted close
     * finish before the loop stops. The fallback quit drops pending messages, including that
     * close.
     */
    private void shutdown(){
    	if (workHandler != null) {
    		workHandler.post(new Runnable() {
				@Override
				public void run() {
					synchronized(dbLock) {
						if (dbHelper != null) {
							dbHelper.close();
						}
						dbHelper = null;
					}
				}
			});
		}
    	if (workThread != null) {
    		try {  
		    	workThread.getLooper().quitSafely();  
            } catch (Exception | Error e) {  
            	workThread.getLooper().quit();
            }  
		}
    	// With these nulled, recordStart and removeByPackage must not be called on this instance
    	// after release.
    	workThread = null;
    	workHandler = null;
    }
    
    /** 
	* Description: 数据库操作完成后的回调接口
	*/
	public interface ResultCallback{
	    public void onResult(Cursor result);
	}
	
	
	/**
	 * Creates version 1 of the database with an auto-assigned _id key and the intent text;
	 * onUpgrade does nothing.
	 */
	public static class AppStartTimeDbHelper extends SQLiteOpenHelper{
		
		private static final int DATABASE_VERSION = 1;
		private static final String DATABASE_NAME = "AllApplication.db";
	    
		public AppStartTimeDbHelper(Context p_Context) {
			super(p_Context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String sql = "CREATE TABLE appstarttime ( _id INTEGER PRIMARY KEY , intent TEXT)";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}
	}
    
}

/*
 * Creates and versions the local fit.db database that holds the t_fit table, and seeds the table
 * with three index entries when it is created. Version 1 is passed to the framework. Any increase
 * makes onUpgrade drop the table, so saved rows and dates are lost and only the seed rows come
 * back.
 */
package com.draribex.tvfit.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FitDatabaseHelper extends SQLiteOpenHelper {
   public FitDatabaseHelper(Context context) {
      super(context, "fit.db", null, 1);
   }

   /**
    * The arguments go in the order pos, type, name, pic, layout to match the column list; key and
    * date stay NULL.
    */
   private void insertFit(SQLiteDatabase database, String pos, String type, String name, String pic, String layout) {
      database.execSQL("insert into t_fit(pos,type,name,pic,layout) values (?,?,?,?,?)", new Object[]{pos, type, name, pic, layout});
   }

   @Override
   public void onCreate(SQLiteDatabase database) {
      database.execSQL("create table t_fit(_id integer primary key,pos varchar(20),type varchar(20),name varchar(50),pic varchar(50),layout varchar(10),key varchar(10),date varchar(20))");
      this.insertFit(database, "110", "index", "最火广场舞合集", "http://img.fitvideo.example/jspt/album/index/good/s11.jpg", "0");
      this.insertFit(database, "102", "index", "7天排毒瑜伽", "http://img.fitvideo.example/jspt/album/index/good/s3.jpg", "0");
      this.insertFit(database, "106", "index", "秋季养生宝典", "http://img.fitvideo.example/jspt/album/index/good/s7.jpg", "0");
   }

   @Override
   public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
      if(newVersion > oldVersion) {
         database.execSQL("drop table if exists t_fit");
         this.onCreate(database);
      }

   }
}

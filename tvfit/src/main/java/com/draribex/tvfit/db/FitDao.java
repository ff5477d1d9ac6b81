/*
 * Data access for the t_fit table: it reads one column of a row or every row, and records one row
 * per position. queryAll turns each row into an AlbumItem through fillItem. saveFit inserts a
 * position once and afterwards only refreshes its timestamp, which is the value queryAll sorts by.
 * Every query method is synchronized on the DAO and reaches the database through the shared
 * helper, and close releases that helper.
 */
package com.draribex.tvfit.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.draribex.tvfit.model.AlbumItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FitDao {
   /**
    * Supplies the readable and writable database handles that every method here uses.
    */
   FitDatabaseHelper dbHelper;

   public FitDao(Context context) {
      this.dbHelper = new FitDatabaseHelper(context);
   }

   /**
    * Copies pos, name, layout and pic from the cursor's current row; type, key and date are not
    * read. The caller must already have moved the cursor onto a row, and a null or empty cursor
    * leaves the item untouched.
    */
   private synchronized void fillItem(Cursor cursor, AlbumItem item) {
      if(cursor != null && cursor.getCount() > 0) {
         item.pos = cursor.getString(cursor.getColumnIndex("pos"));
         item.name = cursor.getString(cursor.getColumnIndex("name"));
         item.layout = cursor.getString(cursor.getColumnIndex("layout"));
         item.pic = cursor.getString(cursor.getColumnIndex("pic"));
      }

   }

   /**
    * Returns the named column of the first row whose pos matches, or null when no row matches or
    * the query throws. Only pos is bound as an argument; column is written into the SQL text, so
    * it must be the name of a t_fit column.
    */
   public synchronized String queryField(String column, String pos) {
      String value = null;
      Cursor cursor = null;
      try {
         cursor = this.dbHelper.getReadableDatabase().rawQuery("select " + column + " from t_fit where pos=?", new String[]{pos});
         if(cursor != null && cursor.moveToNext()) {
            value = cursor.getString(cursor.getColumnIndex(column));
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if(cursor != null) {
            cursor.close();
         }
      }

      return value;
   }

   /**
    * Returns AlbumItem entries, newest date first. Null only if the query itself fails; a failure
    * mid-loop returns the rows read so far
    */
   public synchronized List queryAll() {
      Cursor cursor = null;
      List list = null;
      try {
         cursor = this.dbHelper.getReadableDatabase().rawQuery("select * from t_fit order by date desc", null);
         if(cursor != null) {
            // The list is created as soon as the query returns, so an empty table yields an empty
            // list rather than null.
            list = new ArrayList();
            while(cursor.moveToNext()) {
               AlbumItem item = new AlbumItem();
               this.fillItem(cursor, item);
               list.add(item);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if(cursor != null) {
            cursor.close();
         }
      }

      return list;
   }

   public synchronized boolean saveFit(String pos, String type, String name, String layout, String key, String pic) {
      SQLiteDatabase database = this.dbHelper.getWritableDatabase();
      try {
         database.beginTransaction();
         Cursor cursor = database.rawQuery("select pos from t_fit where pos=?", new String[]{pos});
         Date now = new Date();
         // The fixed-width pattern puts the largest unit first, so text order equals time order,
         // which queryAll's order by date desc relies on. Rows seeded by the helper have a NULL
         // date, and SQLite sorts them after every dated row in that descending order.
         String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
         // When no row has this pos yet, it is inserted with every field and the current time.
         if(!cursor.moveToNext()) {
            database.execSQL("insert into t_fit(pos,type,name,pic,layout,key,date) values(?,?,?,?,?,?,?)", new String[]{pos, type, name, pic, layout, key, date});
         } else {
            // Existing entry: only refresh its date
            database.execSQL("update t_fit set date =? where pos=?", new String[]{date, pos});
         }

         cursor.close();
         // Marks the transaction to commit; if anything above throws, this step is skipped and
         // endTransaction in finally rolls the insert or update back before false is returned.
         database.setTransactionSuccessful();
      } catch (Exception e) {
         e.printStackTrace();
         return false;
      } finally {
         database.endTransaction();
      }

      return true;
   }

   public void close() {
      if(this.dbHelper != null) {
         this.dbHelper.close();
      }

   }
}

/*
 * Holds two separate jobs: sidebar gift selection and setup of the audio and playlist SQLite
 * schema. f returns the first gift entity from a whose sidebarCount is below the round's show
 * count; when none is left, it zeroes all counts and saves them. The schema methods create the
 * audio, playlist and playlist_map tables, insert a default playlist and migrate older schema
 * versions by adding columns.
 */
package app.appwall;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import androidx.work.p_2;

import app.gift.GiftPrefs;
import app.threads.ExecutorPools;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.Iterator;

public final class SidebarSelector extends p_2 {
   @Override
   public Object f(ArrayList entities) {
      int showCount = GiftPrefs.getShowCount("sidebar");
      if (showCount == 0) {
         return null;
      }
      ArrayList sorted = this.a(GiftPrefs.getStartIndex("sidebar"), GiftPrefs.getShowLimit("sidebar"), entities);

      if (!sorted.isEmpty()) {
         for (Object item : sorted) {
            GiftEntity entity = (GiftEntity)item;
            // This selector neither increments nor saves sidebarCount; with showCount 3, counts 0
            // to 2 qualify.
            if (entity.sidebarCount % (showCount + 1) < showCount) {
               return entity;
            }
         }

         // Every entity reached its show count: start a new round
         Iterator iterator;
         for(iterator = sorted.iterator(); iterator.hasNext(); ((GiftEntity)iterator.next()).sidebarCount = 0) {
         }

         // After the reset, the first entity is returned with its count left at 0.
         GiftEntity selected = (GiftEntity)sorted.get(0);
         ExecutorPools.getIoPool().execute(new SidebarListTask(sorted));
         return selected;
      }
      return null;
   }

   public void insertDefaultPlaylist(SQLiteDatabase db) {
      ContentValues values = new ContentValues();
      values.put("name", "Default");
      values.put("setup_time", Long.valueOf(System.currentTimeMillis()));
      // Conflict algorithm 4 is SQLiteDatabase.CONFLICT_IGNORE, so when a playlist named Default
      // already exists, the unique name makes this insert a no-op.
      db.insertWithOnConflict("playlist", (String)null, values, 4);
   }

   public void createTables(SQLiteDatabase db) {
      db.execSQL("create table if not exists audio (_id integer primary key autoincrement,title text not null,path text not null,size integer not null,duration integer not null,date integer not null,folder text not null,artist text,album text,album_path text,album_id integer,initial_bpm real default 0,bpm real default 0,cues_data text,sort integer not null default 0,audio_type integer default 1,output_type integer default 0,state integer default 0,viewed integer default 1)");
      db.execSQL("create table if not exists playlist (_id integer primary key autoincrement,name text unique not null, setup_time integer not null)");
      // Deleting or renumbering a playlist or audio row cascades to its playlist_map rows, which
      // SQLite applies only while foreign key enforcement is on.
      db.execSQL("create table if not exists playlist_map (_id integer primary key autoincrement,p_id integer not null,a_id integer not null,sort integer not null default 0,foreign key(p_id) references playlist(_id) on delete cascade on update cascade,foreign key(a_id) references audio(_id) on delete cascade on update cascade)");
   }

   /**
    * Steps are cumulative. oldVersion 1 creates audio without album_path and cues_data, resets the
    * playlist_map sort, then adds album_path and then cues_data, ending with the columns
    * createTables defines. oldVersion 2 adds only those last two, and 3 or above adds only
    * cues_data.
    */
   public void upgradeTables(SQLiteDatabase db, int oldVersion) {
      if (oldVersion < 3) {
         if (oldVersion < 2) {
            // If audio already exists, create if not exists leaves it untouched, and only the
            // column additions below change it.
            db.execSQL("create table if not exists audio (_id integer primary key autoincrement,title text not null,path text not null,size integer not null,duration integer not null,date integer not null,folder text not null,artist text,album text,album_id integer,initial_bpm real default 0,bpm real default 0,sort integer not null default 0,audio_type integer default 1,output_type integer default 0,state integer default 0,viewed integer default 1)");
            db.execSQL("update playlist_map set sort = 0");
         }

         db.execSQL("ALTER TABLE audio ADD album_path text");
      }

      db.execSQL("ALTER TABLE audio ADD cues_data text");
   }
}

/*
 * Stores and loads Track rows through an AppDatabase. E forwards inserts to insertTrack, and Z
 * handles updates. Both wrap one adapter call between database.c() and a finally calling v(), with
 * x() reached only after the call returns. deleteByKey takes a statement from deleteStatement,
 * binds the key, runs it in the same c/x/v pattern, and hands it back with q. findByKey maps each
 * row whose key matches to a Track.
 */
package app.dao;

import K1.n_2;

import P1.j_2;

import android.database.Cursor;

import com.github.tvbox.osc.bean.Track;
import com.github.tvbox.osc.db.AppDatabase;

import androidx.room.util.CursorUtil;

import java.util.ArrayList;

/**
 * E and Z accept Object and cast it to Track, so any other type throws ClassCastException.
 */
public final class TrackDao extends com.bumptech.glide.d_2 {
   public final AppDatabase database;
   public final EntityInsertAdapter insertAdapter;
   public final EntityUpdateAdapter updateAdapter;
   public final DeleteQuery deleteStatement;

   public TrackDao(AppDatabase database) {
      this.database = database;
      new EntityInsertAdapter(database, 9);
      // This one-argument adapter is the one insertTrack uses.
      this.insertAdapter = new EntityInsertAdapter(database);
      this.updateAdapter = new EntityUpdateAdapter(database, 18);
      new EntityUpdateAdapter(database, 19);
      this.deleteStatement = new DeleteQuery(database, 15);
   }

   @Override
   public final Long E(Object item) {
      return this.insertTrack((Track) item);
   }

   @Override
   public final void Z(Object item) {
      Track track = (Track) item;
      this.database.b();
      this.database.c();

      try {
         this.updateAdapter.w(track);
         this.database.x();
      } finally {
         this.database.v();
      }
   }

   /**
    * The statement is taken and bound before the outer try. q(statement) then runs even when c(),
    * the statement's b() or x() throws. A null key goes through j instead of d.
    */
   public final void deleteByKey(String key) {
      this.database.b();
      j_2 statement = this.deleteStatement.a();
      if (key == null) {
         statement.j(1);
      } else {
         statement.d(1, key);
      }

      try {
         this.database.c();

         try {
            statement.b();
            this.database.x();
         } finally {
            this.database.v();
         }
      } finally {
         this.deleteStatement.q(statement);
      }
   }

   public final ArrayList<Track> findByKey(String key) {
      // Returns every Track whose key equals the argument; the SQL sets no order, and no match
      // gives an empty list.
      n_2 query = n_2.a(1, "SELECT * FROM Track WHERE `key` = ?");
      if (key == null) {
         query.j(1);
      } else {
         query.d(1, key);
      }

      this.database.b();
      Cursor cursor = this.database.w(query, null);

      ArrayList<Track> list;
      try {
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
         int groupIndex = CursorUtil.getColumnIndexOrThrow(cursor, "group");
         int trackIndex = CursorUtil.getColumnIndexOrThrow(cursor, "track");
         int playerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "player");
         int keyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "key");
         int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
         int selectedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "selected");
         int adaptiveIndex = CursorUtil.getColumnIndexOrThrow(cursor, "adaptive");
         list = new ArrayList<>(cursor.getCount());

         while (cursor.moveToNext()) {
            int type = cursor.getInt(typeIndex);
            String value;
            if (cursor.isNull(nameIndex)) {
               value = null;
            } else {
               value = cursor.getString(nameIndex);
            }

            // type and name go to the Track constructor, so the name's null check comes before
            // construction; the other fields are set afterward.
            Track track = new Track(type, value);
            track.setId(cursor.getInt(idIndex));
            track.setGroup(cursor.getInt(groupIndex));
            track.setTrack(cursor.getInt(trackIndex));
            track.setPlayer(cursor.getInt(playerIndex));
            if (cursor.isNull(keyIndex)) {
               value = null;
            } else {
               value = cursor.getString(keyIndex);
            }

            track.setKey(value);
            // Stored as integers: any nonzero value becomes true, so 1 gives true and 0 gives
            // false.
            track.setSelected(cursor.getInt(selectedIndex) != 0);
            track.setAdaptive(cursor.getInt(adaptiveIndex) != 0);
            list.add(track);
         }
      } finally {
         cursor.close();
         query.c();
      }

      return list;
   }

   /**
    * Returns the Long from the adapter's x. If x throws, database.x() is skipped and v() still
    * runs.
    */
   public final Long insertTrack(Track track) {
      this.database.b();
      this.database.c();

      Long id;
      try {
         id = this.insertAdapter.x(track);
         this.database.x();
      } finally {
         this.database.v();
      }

      return id;
   }
}

/*
 * Reads and writes TmdbHistory rows through an AppDatabase. The write methods E, F and Z each put
 * one adapter or superclass call between database.c() and a finally that calls database.v().
 * database.x() is reached only when that call returns normally. Each read method builds an n_2
 * from fixed SQL and binds its arguments by position. It then takes a Cursor from database.w and
 * copies thirteen named columns into new TmdbHistory objects. Its finally closes the cursor and
 * calls the query's c(). The short public methods at the end forward to the longer-named queries
 * and to Z.
 */
package app.dao;

import K1.n_2;

import android.database.Cursor;

import com.github.tvbox.osc.bean.TmdbHistory;
import com.github.tvbox.osc.db.AppDatabase;

import androidx.room.util.CursorUtil;

import java.util.ArrayList;

/**
 * Extends d_2 and overrides its E, F and Z with Object parameters that are cast to TmdbHistory, so
 * passing any other type throws ClassCastException.
 */
public final class TmdbHistoryDao extends com.bumptech.glide.d_2 {
   public final AppDatabase database;
   /**
    * Used only by E; the Long that its x returns is what E hands back.
    */
   public final EntityInsertAdapter insertAdapter;
   /**
    * Used only by Z, and so also by update.
    */
   public final EntityUpdateAdapter updateAdapter;

   /**
    * Both kept adapters are built on the same database instance that the read methods query, so
    * writes and reads go to one place.
    */
   public TmdbHistoryDao(AppDatabase database) {
      this.database = database;
      this.insertAdapter = new EntityInsertAdapter(database, 8);
      this.updateAdapter = new EntityUpdateAdapter(database, 16);
      new EntityUpdateAdapter(database, 17);
      new DeleteQuery(database, 14);
   }

   @Override
   public final Long E(Object item) {
      TmdbHistory history = (TmdbHistory) item;
      this.database.b();
      this.database.c();

      Long id;
      try {
         id = this.insertAdapter.x(history);
         this.database.x();
      } finally {
         this.database.v();
      }

      return id;
   }

   @Override
   public final void F(Object item) {
      TmdbHistory history = (TmdbHistory) item;
      this.database.c();

      try {
         super.F(history);
         this.database.x();
      } finally {
         this.database.v();
      }
   }

   @Override
   public final void Z(Object item) {
      TmdbHistory history = (TmdbHistory) item;
      this.database.b();
      this.database.c();

      try {
         this.updateAdapter.w(history);
         this.database.x();
      } finally {
         this.database.v();
      }
   }

   /**
    * Returns the first row matching mediaKey, season and episode, or null when none does. The SQL
    * has LIMIT 1 and no ORDER BY, so if several rows share all three keys, the query does not fix
    * which one comes back.
    */
   public final TmdbHistory findByEpisode(int season, int episode, String mediaKey) {
      n_2 query = n_2.a(3, "SELECT * FROM TmdbHistory WHERE mediaKey = ? AND season = ? AND episode = ? LIMIT 1");
      // Binding follows placeholder order, not parameter order. mediaKey, the third argument, goes
      // to slot 1, then season to slot 2 and episode to slot 3. A null mediaKey goes through j
      // instead of d.
      if (mediaKey == null) {
         query.j(1);
      } else {
         query.d(1, mediaKey);
      }

      query.o(2, season);
      query.o(3, episode);
      this.database.b();
      Cursor cursor = this.database.w(query, null);

      TmdbHistory history;
      try {
         // Indexes are resolved once, before the cursor moves. getColumnIndexOrThrow throws if any
         // of these thirteen names is missing from the result, even when no row matched.
         int mediaKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mediaKey");
         int seasonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "season");
         int episodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "episode");
         int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
         int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
         int siteKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "siteKey");
         int vodIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "vodId");
         int flagIndex = CursorUtil.getColumnIndexOrThrow(cursor, "flag");
         int epNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "epName");
         int showNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "showName");
         int posterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "poster");
         int createTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createTime");
         int updateTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "updateTime");
         // Only the first row is read; with no row the method yields null rather than an empty
         // object.
         if (cursor.moveToFirst()) {
            history = new TmdbHistory();
            // One String variable is reused for every text column. Each branch assigns it before
            // its setter, so no earlier column's value carries into the next.
            String value;
            // Text columns are tested with isNull and mapped to Java null. season, episode,
            // position, duration, createTime and updateTime are read directly, with no null check.
            if (cursor.isNull(mediaKeyIndex)) {
               value = null;
            } else {
               value = cursor.getString(mediaKeyIndex);
            }

            history.setMediaKey(value);
            history.setSeason(cursor.getInt(seasonIndex));
            history.setEpisode(cursor.getInt(episodeIndex));
            history.setPosition(cursor.getLong(positionIndex));
            history.setDuration(cursor.getLong(durationIndex));
            if (cursor.isNull(siteKeyIndex)) {
               value = null;
            } else {
               value = cursor.getString(siteKeyIndex);
            }

            history.setSiteKey(value);
            if (cursor.isNull(vodIdIndex)) {
               value = null;
            } else {
               value = cursor.getString(vodIdIndex);
            }

            history.setVodId(value);
            if (cursor.isNull(flagIndex)) {
               value = null;
            } else {
               value = cursor.getString(flagIndex);
            }

            history.setFlag(value);
            if (cursor.isNull(epNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(epNameIndex);
            }

            history.setEpName(value);
            if (cursor.isNull(showNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(showNameIndex);
            }

            history.setShowName(value);
            if (cursor.isNull(posterIndex)) {
               value = null;
            } else {
               value = cursor.getString(posterIndex);
            }

            history.setPoster(value);
            history.setCreateTime(cursor.getLong(createTimeIndex));
            history.setUpdateTime(cursor.getLong(updateTimeIndex));
         } else {
            history = null;
         }
      } finally {
         // Runs whether mapping succeeded or threw: the cursor is closed first, then the query's
         // c() is called.
         cursor.close();
         query.c();
      }

      return history;
   }

   /**
    * Returns the row for this siteKey and vodId with the largest updateTime, or null. For example,
    * rows with updateTime 100 and 250 give the 250 row. Rows with equal updateTime leave the
    * choice to the database.
    */
   public final TmdbHistory findLatestByKey(String siteKey, String vodId) {
      n_2 query = n_2.a(2, "SELECT * FROM TmdbHistory WHERE siteKey = ? AND vodId = ? ORDER BY updateTime DESC LIMIT 1");
      // Each argument is bound on its own: a null goes through j and any other value through d, at
      // slots 1 and 2 in SQL order.
      if (siteKey == null) {
         query.j(1);
      } else {
         query.d(1, siteKey);
      }

      if (vodId == null) {
         query.j(2);
      } else {
         query.d(2, vodId);
      }

      this.database.b();
      Cursor cursor = this.database.w(query, null);

      TmdbHistory history;
      try {
         // Column lookup and row mapping repeat those of findByEpisode. A column renamed in the
         // table must be changed in all four read methods.
         int mediaKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mediaKey");
         int seasonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "season");
         int episodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "episode");
         int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
         int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
         int siteKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "siteKey");
         int vodIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "vodId");
         int flagIndex = CursorUtil.getColumnIndexOrThrow(cursor, "flag");
         int epNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "epName");
         int showNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "showName");
         int posterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "poster");
         int createTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createTime");
         int updateTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "updateTime");
         // The ORDER BY puts the newest row first and LIMIT 1 drops the rest, so moveToFirst lands
         // on it.
         if (cursor.moveToFirst()) {
            history = new TmdbHistory();
            String value;
            if (cursor.isNull(mediaKeyIndex)) {
               value = null;
            } else {
               value = cursor.getString(mediaKeyIndex);
            }

            history.setMediaKey(value);
            history.setSeason(cursor.getInt(seasonIndex));
            history.setEpisode(cursor.getInt(episodeIndex));
            history.setPosition(cursor.getLong(positionIndex));
            history.setDuration(cursor.getLong(durationIndex));
            if (cursor.isNull(siteKeyIndex)) {
               value = null;
            } else {
               value = cursor.getString(siteKeyIndex);
            }

            history.setSiteKey(value);
            if (cursor.isNull(vodIdIndex)) {
               value = null;
            } else {
               value = cursor.getString(vodIdIndex);
            }

            history.setVodId(value);
            if (cursor.isNull(flagIndex)) {
               value = null;
            } else {
               value = cursor.getString(flagIndex);
            }

            history.setFlag(value);
            if (cursor.isNull(epNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(epNameIndex);
            }

            history.setEpName(value);
            if (cursor.isNull(showNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(showNameIndex);
            }

            history.setShowName(value);
            if (cursor.isNull(posterIndex)) {
               value = null;
            } else {
               value = cursor.getString(posterIndex);
            }

            history.setPoster(value);
            history.setCreateTime(cursor.getLong(createTimeIndex));
            history.setUpdateTime(cursor.getLong(updateTimeIndex));
         } else {
            history = null;
         }
      } finally {
         // Closes the cursor and calls c() on the query even when a getter or setter above threw.
         cursor.close();
         query.c();
      }

      return history;
   }

   /**
    * Uses the same newest-first pick as findLatestByKey but filters on mediaKey alone. Rows from
    * different siteKey and vodId pairs therefore compete, and the largest updateTime wins.
    */
   public final TmdbHistory findLatestByMediaKey(String mediaKey) {
      n_2 query = n_2.a(1, "SELECT * FROM TmdbHistory WHERE mediaKey = ? ORDER BY updateTime DESC LIMIT 1");
      if (mediaKey == null) {
         query.j(1);
      } else {
         query.d(1, mediaKey);
      }

      this.database.b();
      Cursor cursor = this.database.w(query, null);

      TmdbHistory history;
      try {
         int mediaKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mediaKey");
         int seasonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "season");
         int episodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "episode");
         int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
         int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
         int siteKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "siteKey");
         int vodIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "vodId");
         int flagIndex = CursorUtil.getColumnIndexOrThrow(cursor, "flag");
         int epNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "epName");
         int showNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "showName");
         int posterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "poster");
         int createTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createTime");
         int updateTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "updateTime");
         // An empty result gives null, so callers must check before using the object.
         if (cursor.moveToFirst()) {
            history = new TmdbHistory();
            String value;
            if (cursor.isNull(mediaKeyIndex)) {
               value = null;
            } else {
               value = cursor.getString(mediaKeyIndex);
            }

            history.setMediaKey(value);
            history.setSeason(cursor.getInt(seasonIndex));
            history.setEpisode(cursor.getInt(episodeIndex));
            history.setPosition(cursor.getLong(positionIndex));
            history.setDuration(cursor.getLong(durationIndex));
            if (cursor.isNull(siteKeyIndex)) {
               value = null;
            } else {
               value = cursor.getString(siteKeyIndex);
            }

            history.setSiteKey(value);
            if (cursor.isNull(vodIdIndex)) {
               value = null;
            } else {
               value = cursor.getString(vodIdIndex);
            }

            history.setVodId(value);
            if (cursor.isNull(flagIndex)) {
               value = null;
            } else {
               value = cursor.getString(flagIndex);
            }

            history.setFlag(value);
            if (cursor.isNull(epNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(epNameIndex);
            }

            history.setEpName(value);
            if (cursor.isNull(showNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(showNameIndex);
            }

            history.setShowName(value);
            if (cursor.isNull(posterIndex)) {
               value = null;
            } else {
               value = cursor.getString(posterIndex);
            }

            history.setPoster(value);
            history.setCreateTime(cursor.getLong(createTimeIndex));
            history.setUpdateTime(cursor.getLong(updateTimeIndex));
         } else {
            history = null;
         }
      } finally {
         cursor.close();
         query.c();
      }

      return history;
   }

   /**
    * Returns every row for the mediaKey as a new ArrayList, newest updateTime first. Unlike the
    * single-row finders it never returns null; when nothing matches it returns an empty list.
    */
   public final ArrayList<TmdbHistory> findAllByMediaKey(String mediaKey) {
      n_2 query = n_2.a(1, "SELECT * FROM TmdbHistory WHERE mediaKey = ? ORDER BY updateTime DESC");
      if (mediaKey == null) {
         query.j(1);
      } else {
         query.d(1, mediaKey);
      }

      this.database.b();
      Cursor cursor = this.database.w(query, null);

      ArrayList<TmdbHistory> list;
      try {
         int mediaKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mediaKey");
         int seasonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "season");
         int episodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "episode");
         int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
         int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
         int siteKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "siteKey");
         int vodIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "vodId");
         int flagIndex = CursorUtil.getColumnIndexOrThrow(cursor, "flag");
         int epNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "epName");
         int showNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "showName");
         int posterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "poster");
         int createTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createTime");
         int updateTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "updateTime");
         // Sized to the cursor's row count, so three matches give capacity 3 and the adds below
         // need no growth.
         list = new ArrayList<>(cursor.getCount());

         // moveToNext starts before the first row, so the loop visits rows in ORDER BY order and
         // runs zero times on an empty result.
         while (cursor.moveToNext()) {
            TmdbHistory history = new TmdbHistory();
            String value;
            if (cursor.isNull(mediaKeyIndex)) {
               value = null;
            } else {
               value = cursor.getString(mediaKeyIndex);
            }

            history.setMediaKey(value);
            history.setSeason(cursor.getInt(seasonIndex));
            history.setEpisode(cursor.getInt(episodeIndex));
            history.setPosition(cursor.getLong(positionIndex));
            history.setDuration(cursor.getLong(durationIndex));
            if (cursor.isNull(siteKeyIndex)) {
               value = null;
            } else {
               value = cursor.getString(siteKeyIndex);
            }

            history.setSiteKey(value);
            if (cursor.isNull(vodIdIndex)) {
               value = null;
            } else {
               value = cursor.getString(vodIdIndex);
            }

            history.setVodId(value);
            if (cursor.isNull(flagIndex)) {
               value = null;
            } else {
               value = cursor.getString(flagIndex);
            }

            history.setFlag(value);
            if (cursor.isNull(epNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(epNameIndex);
            }

            history.setEpName(value);
            if (cursor.isNull(showNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(showNameIndex);
            }

            history.setShowName(value);
            if (cursor.isNull(posterIndex)) {
               value = null;
            } else {
               value = cursor.getString(posterIndex);
            }

            history.setPoster(value);
            history.setCreateTime(cursor.getLong(createTimeIndex));
            history.setUpdateTime(cursor.getLong(updateTimeIndex));
            // Each row gets its own TmdbHistory, so list entries are separate objects.
            list.add(history);
         }
      } finally {
         // Runs after the loop or after any exception thrown inside it, before the list is
         // returned.
         cursor.close();
         query.c();
      }

      return list;
   }

   // The names the TMDB screens call.
   public final TmdbHistory find(String mediaKey) {
      // Newest row for the mediaKey, or null when none matches.
      return this.findLatestByMediaKey(mediaKey);
   }

   public final ArrayList<TmdbHistory> findByMediaKey(String mediaKey) {
      // Same newest-first order and empty-list rule as findAllByMediaKey.
      return this.findAllByMediaKey(mediaKey);
   }

   public final TmdbHistory findByVod(String siteKey, String vodId) {
      // Arguments keep findLatestByKey's order: siteKey, then vodId.
      return this.findLatestByKey(siteKey, vodId);
   }

   public final void update(TmdbHistory history) {
      // Goes through Z, so the update adapter's w runs between c() and v() like any other Z call.
      this.Z(history);
   }
}

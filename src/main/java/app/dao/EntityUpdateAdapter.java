/*
 * Builds one UPDATE statement for one of ten entity tables and fills its placeholders from an
 * entity object of the matching class. createQuery returns the SQL text and bind writes the
 * entity's fields into a SupportSQLiteStatement. The two must stay in step: the Nth question mark
 * in the string is filled by the bind call with index N, and every branch in bind mirrors the
 * column order of the same-numbered branch in createQuery. Each statement rewrites every listed
 * column, including the key, and then repeats the key values as the last parameters for the WHERE
 * clause. Both methods switch on the same final variant field, so one instance always pairs one
 * query text with one binding layout.
 */
package app.dao;

import adapter.EntityStatementAdapter;
import com.github.tvbox.osc.bean.Config;
import com.github.tvbox.osc.bean.Device;
import com.github.tvbox.osc.bean.Download;
import com.github.tvbox.osc.bean.History;
import com.github.tvbox.osc.bean.Keep;
import com.github.tvbox.osc.bean.Live;
import com.github.tvbox.osc.bean.PlayStatus;
import com.github.tvbox.osc.bean.Site;
import com.github.tvbox.osc.bean.TmdbHistory;
import com.github.tvbox.osc.bean.Track;
import com.github.tvbox.osc.db.AppDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * The only state the subclass adds is variant. The database goes to EntityStatementAdapter, so the
 * same instance can report its query and bind any number of entities of the matching type without
 * its query changing.
 */
public final class EntityUpdateAdapter extends EntityStatementAdapter {
  // Even values pick UPDATE OR REPLACE, odd values UPDATE OR ABORT; each pair targets one entity table.
  public final int variant;

  /**
   * The variant is not range-checked. Any value outside 0 to 18 reaches the default branches in
   * both methods, which target Track with UPDATE OR ABORT, so 19, 42 and -1 all behave the same.
   * The database reference is handed to the superclass unchanged.
   */
  public EntityUpdateAdapter(final AppDatabase database, final int variant) {
    super(database);
    this.variant = variant;
  }

  @Override
  public final String createQuery() {
    // Variant divided by two picks the table in the order Config, Device, Download, History, Keep,
    // Live, PlayStatus, Site, TmdbHistory, Track. For example, 13 / 2 = 6 selects PlayStatus, and
    // 13 being odd selects OR ABORT.
    switch (variant) {
      case 0:
      // Ten placeholders: nine SET columns and the id again in WHERE. bind writes the same id into
      // slot 1 and slot 10, so the key itself never changes. REPLACE only matters if the new
      // values clash with a uniqueness constraint held by another row; SQLite then deletes those
      // clashing rows before applying the update.
      return "UPDATE OR REPLACE `Config` SET `id` = ?,`type` = ?,`time` = ?,`url` = ?,`json` = ?,`name` = ?,`logo` = ?,`home` = ?,`parse` = ? WHERE `id` = ?";
      case 1:
      // With OR ABORT, a constraint violation fails this one statement, undoes whatever the
      // statement had changed and raises an error to the caller. Changes made earlier in the same
      // transaction are kept.
      return "UPDATE OR ABORT `Config` SET `id` = ?,`type` = ?,`time` = ?,`url` = ?,`json` = ?,`name` = ?,`logo` = ?,`home` = ?,`parse` = ? WHERE `id` = ?";
      case 2:
      // Six placeholders: five SET columns plus the id in WHERE. The Device id can be null on the
      // Java side, which bind passes through as SQL NULL.
      return "UPDATE OR REPLACE `Device` SET `id` = ?,`uuid` = ?,`name` = ?,`ip` = ?,`type` = ? WHERE `id` = ?";
      case 3:
      return "UPDATE OR ABORT `Device` SET `id` = ?,`uuid` = ?,`name` = ?,`ip` = ?,`type` = ? WHERE `id` = ?";
      case 4:
      // Seven placeholders; the Download key is bound as a string, unlike the numeric ids of
      // Config and Device.
      return "UPDATE OR REPLACE `Download` SET `id` = ?,`vodPic` = ?,`vodName` = ?,`url` = ?,`header` = ?,`createTime` = ? WHERE `id` = ?";
      case 5:
      return "UPDATE OR ABORT `Download` SET `id` = ?,`vodPic` = ?,`vodName` = ?,`url` = ?,`header` = ?,`createTime` = ? WHERE `id` = ?";
      case 6:
      // Twenty placeholders: nineteen SET columns in the order bind writes them, then key for the
      // WHERE clause. Adding a column here means inserting a bind at the same position in cases 6
      // and 7 and renumbering everything after it.
      return "UPDATE OR REPLACE `History` SET `key` = ?,`vodPic` = ?,`vodName` = ?,`vodFlag` = ?,`vodRemarks` = ?,`episodeUrl` = ?,`episodeIndex` = ?,`episodeCount` = ?,`revSort` = ?,`revPlay` = ?,`createTime` = ?,`opening` = ?,`ending` = ?,`position` = ?,`duration` = ?,`speed` = ?,`player` = ?,`scale` = ?,`cid` = ? WHERE `key` = ?";
      case 7:
      return "UPDATE OR ABORT `History` SET `key` = ?,`vodPic` = ?,`vodName` = ?,`vodFlag` = ?,`vodRemarks` = ?,`episodeUrl` = ?,`episodeIndex` = ?,`episodeCount` = ?,`revSort` = ?,`revPlay` = ?,`createTime` = ?,`opening` = ?,`ending` = ?,`position` = ?,`duration` = ?,`speed` = ?,`player` = ?,`scale` = ?,`cid` = ? WHERE `key` = ?";
      case 8:
      // Eight placeholders, matched on key.
      return "UPDATE OR REPLACE `Keep` SET `key` = ?,`siteName` = ?,`vodName` = ?,`vodPic` = ?,`createTime` = ?,`type` = ?,`cid` = ? WHERE `key` = ?";
      case 9:
      return "UPDATE OR ABORT `Keep` SET `key` = ?,`siteName` = ?,`vodName` = ?,`vodPic` = ?,`createTime` = ?,`type` = ?,`cid` = ? WHERE `key` = ?";
      case 10:
      // Four placeholders. Live rows are matched by name, so name acts as the key and is repeated
      // as the fourth parameter.
      return "UPDATE OR REPLACE `Live` SET `name` = ?,`boot` = ?,`pass` = ? WHERE `name` = ?";
      case 11:
      return "UPDATE OR ABORT `Live` SET `name` = ?,`boot` = ?,`pass` = ? WHERE `name` = ?";
      case 12:
      // Twelve placeholders, matched on vodName. The integer qualityIndex sits between string
      // columns, so bind interleaves bindString and bindLong by position rather than by type.
      return "UPDATE OR REPLACE `PlayStatus` SET `vodName` = ?,`vodId` = ?,`sourceKey` = ?,`flagName` = ?,`qualityIndex` = ?,`episodeName` = ?,`episodeUrl` = ?,`episodeIndex` = ?,`episodeCount` = ?,`position` = ?,`updateTime` = ? WHERE `vodName` = ?";
      case 13:
      return "UPDATE OR ABORT `PlayStatus` SET `vodName` = ?,`vodId` = ?,`sourceKey` = ?,`flagName` = ?,`qualityIndex` = ?,`episodeName` = ?,`episodeUrl` = ?,`episodeIndex` = ?,`episodeCount` = ?,`position` = ?,`updateTime` = ? WHERE `vodName` = ?";
      case 14:
      // Four placeholders, matched on key.
      return "UPDATE OR REPLACE `Site` SET `key` = ?,`searchable` = ?,`changeable` = ? WHERE `key` = ?";
      case 15:
      return "UPDATE OR ABORT `Site` SET `key` = ?,`searchable` = ?,`changeable` = ? WHERE `key` = ?";
      case 16:
      // Sixteen placeholders. The WHERE clause uses three columns joined by AND, so parameters 14
      // to 16 repeat mediaKey, season and episode from parameters 1 to 3.
      return "UPDATE OR REPLACE `TmdbHistory` SET `mediaKey` = ?,`season` = ?,`episode` = ?,`position` = ?,`duration` = ?,`siteKey` = ?,`vodId` = ?,`flag` = ?,`epName` = ?,`showName` = ?,`poster` = ?,`createTime` = ?,`updateTime` = ? WHERE `mediaKey` = ? AND `season` = ? AND `episode` = ?";
      case 17:
      return "UPDATE OR ABORT `TmdbHistory` SET `mediaKey` = ?,`season` = ?,`episode` = ?,`position` = ?,`duration` = ?,`siteKey` = ?,`vodId` = ?,`flag` = ?,`epName` = ?,`showName` = ?,`poster` = ?,`createTime` = ?,`updateTime` = ? WHERE `mediaKey` = ? AND `season` = ? AND `episode` = ?";
      case 18:
      // The group and key columns are quoted with backticks like every other identifier. Quoting
      // matters for group, which is an SQL keyword and would not parse as a bare column name.
      return "UPDATE OR REPLACE `Track` SET `id` = ?,`type` = ?,`group` = ?,`track` = ?,`player` = ?,`key` = ?,`name` = ?,`selected` = ?,`adaptive` = ? WHERE `id` = ?";
      default:
      // Reached for variant 19 and for every value outside 0 to 18.
      return "UPDATE OR ABORT `Track` SET `id` = ?,`type` = ?,`group` = ?,`track` = ?,`player` = ?,`key` = ?,`name` = ?,`selected` = ?,`adaptive` = ? WHERE `id` = ?";
    }
  }

  @Override
  public final void bind(final SupportSQLiteStatement statement, final Object entity) {
    // Each branch casts entity to its table's class. An object of another class throws
    // ClassCastException, and a null entity throws NullPointerException at the first getter call.
    // Parameter indices start at 1, as SQLite parameters do.
    switch (variant) {
      // Config: slots 1 to 9 follow the SET list and slot 10 is the WHERE id. id, type and time
      // are bound without a null test, while the six string columns bind SQL NULL when absent.
      case 0: {
        final Config _entity = (Config) entity;
        statement.bindLong(1, _entity.getId());
        statement.bindLong(2, _entity.getType());
        statement.bindLong(3, _entity.getTime());
        // Each nullable string is routed to bindNull instead of bindString, so a missing value is
        // stored as SQL NULL in the column.
        if (_entity.getUrl() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _entity.getUrl());
        }
        if (_entity.getJson() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _entity.getJson());
        }
        if (_entity.getName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _entity.getName());
        }
        if (_entity.getLogo() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _entity.getLogo());
        }
        if (_entity.getHome() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _entity.getHome());
        }
        if (_entity.getParse() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _entity.getParse());
        }
        // Binding id again into slot 10 makes the WHERE clause find the row the entity already
        // occupies. Slot 1 receives the same value, so the key column is rewritten unchanged.
        statement.bindLong(10, _entity.getId());
        break;
      }
      // Same binding as case 0; the two statements differ only in their conflict clause, which
      // lives entirely in the query text.
      case 1: {
        final Config _entity = (Config) entity;
        statement.bindLong(1, _entity.getId());
        statement.bindLong(2, _entity.getType());
        statement.bindLong(3, _entity.getTime());
        if (_entity.getUrl() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _entity.getUrl());
        }
        if (_entity.getJson() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _entity.getJson());
        }
        if (_entity.getName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _entity.getName());
        }
        if (_entity.getLogo() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _entity.getLogo());
        }
        if (_entity.getHome() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _entity.getHome());
        }
        if (_entity.getParse() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _entity.getParse());
        }
        statement.bindLong(10, _entity.getId());
        break;
      }
      // Device: getId is compared with null, so it returns a reference type. A null id binds NULL
      // into both slot 1 and slot 6, and since `id` = NULL is never true in SQL, such an entity
      // updates no row.
      case 2: {
        final Device _entity = (Device) entity;
        if (_entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, _entity.getId());
        }
        if (_entity.getUuid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _entity.getUuid());
        }
        if (_entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _entity.getName());
        }
        if (_entity.getIp() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _entity.getIp());
        }
        // type is bound directly with no null test, unlike the other Device columns.
        statement.bindLong(5, _entity.getType());
        // Slot 6 repeats slot 1, so the key that is written is the key that is matched.
        if (_entity.getId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _entity.getId());
        }
        break;
      }
      // Same binding as case 2, used with the OR ABORT statement.
      case 3: {
        final Device _entity = (Device) entity;
        if (_entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, _entity.getId());
        }
        if (_entity.getUuid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _entity.getUuid());
        }
        if (_entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _entity.getName());
        }
        if (_entity.getIp() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _entity.getIp());
        }
        statement.bindLong(5, _entity.getType());
        if (_entity.getId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _entity.getId());
        }
        break;
      }
      // Download: the string id follows the Device pattern, so a null id binds NULL into slots 1
      // and 7 and matches no row.
      case 4: {
        final Download _entity = (Download) entity;
        if (_entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, _entity.getId());
        }
        if (_entity.getVodPic() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _entity.getVodPic());
        }
        if (_entity.getVodName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _entity.getVodName());
        }
        if (_entity.getUrl() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _entity.getUrl());
        }
        if (_entity.getHeader() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _entity.getHeader());
        }
        // createTime is the only non-string Download column and is bound as a long with no null
        // test.
        statement.bindLong(6, _entity.getCreateTime());
        if (_entity.getId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _entity.getId());
        }
        break;
      }
      // Same binding as case 4, used with the OR ABORT statement.
      case 5: {
        final Download _entity = (Download) entity;
        if (_entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, _entity.getId());
        }
        if (_entity.getVodPic() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _entity.getVodPic());
        }
        if (_entity.getVodName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _entity.getVodName());
        }
        if (_entity.getUrl() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _entity.getUrl());
        }
        if (_entity.getHeader() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _entity.getHeader());
        }
        statement.bindLong(6, _entity.getCreateTime());
        if (_entity.getId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _entity.getId());
        }
        break;
      }
      // History: the nineteen SET values occupy slots 1 to 19 in the order of the column list, and
      // slot 20 repeats key for the WHERE clause.
      case 6: {
        final History _entity = (History) entity;
        if (_entity.getKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, _entity.getKey());
        }
        if (_entity.getVodPic() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _entity.getVodPic());
        }
        if (_entity.getVodName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _entity.getVodName());
        }
        if (_entity.getVodFlag() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _entity.getVodFlag());
        }
        if (_entity.getVodRemarks() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _entity.getVodRemarks());
        }
        if (_entity.getEpisodeUrl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _entity.getEpisodeUrl());
        }
        statement.bindLong(7, _entity.getEpisodeIndex());
        statement.bindLong(8, _entity.getEpisodeCount());
        // SQLite has no separate boolean storage, so revSort and revPlay are stored as integers:
        // true becomes 1 and false becomes 0. For example, revSort true with revPlay false binds 1
        // into slot 9 and 0 into slot 10.
        final int _tmp = _entity.isRevSort() ? 1 : 0;
        statement.bindLong(9, _tmp);
        final int _tmp_1 = _entity.isRevPlay() ? 1 : 0;
        statement.bindLong(10, _tmp_1);
        statement.bindLong(11, _entity.getCreateTime());
        statement.bindLong(12, _entity.getOpening());
        statement.bindLong(13, _entity.getEnding());
        statement.bindLong(14, _entity.getPosition());
        statement.bindLong(15, _entity.getDuration());
        // speed is bound with bindDouble, the only floating-point bind in this method; the
        // surrounding integer columns use bindLong.
        statement.bindDouble(16, _entity.getSpeed());
        statement.bindLong(17, _entity.getPlayer());
        statement.bindLong(18, _entity.getScale());
        statement.bindLong(19, _entity.getCid());
        // Slot 20 is the WHERE key. Without this trailing bind the twentieth parameter would stay
        // unset, which SQLite treats as NULL, matching no row.
        if (_entity.getKey() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, _entity.getKey());
        }
        break;
      }
      // Same binding as case 6, used with the OR ABORT statement; the temporaries differ only in
      // name.
      case 7: {
        final History _entity = (History) entity;
        if (_entity.getKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, _entity.getKey());
        }
        if (_entity.getVodPic() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _entity.getVodPic());
        }
        if (_entity.getVodName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _entity.getVodName());
        }
        if (_entity.getVodFlag() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _entity.getVodFlag());
        }
        if (_entity.getVodRemarks() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _entity.getVodRemarks());
        }
        if (_entity.getEpisodeUrl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _entity.getEpisodeUrl());
        }
        statement.bindLong(7, _entity.getEpisodeIndex());
        statement.bindLong(8, _entity.getEpisodeCount());
        final int _tmp_2 = _entity.isRevSort() ? 1 : 0;
        statement.bindLong(9, _tmp_2);
        final int _tmp_3 = _entity.isRevPlay() ? 1 : 0;
        statement.bindLong(10, _tmp_3);
        statement.bindLong(11, _entity.getCreateTime());
        statement.bindLong(12, _entity.getOpening());
        statement.bindLong(13, _entity.getEnding());
        statement.bindLong(14, _entity.getPosition());
        statement.bindLong(15, _entity.getDuration());
        statement.bindDouble(16, _entity.getSpeed());
        statement.bindLong(17, _entity.getPlayer());
        statement.bindLong(18, _entity.getScale());
        statement.bindLong(19, _entity.getCid());
        if (_entity.getKey() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, _entity.getKey());
        }
        break;
      }
      // Keep: four nullable strings fill slots 1 to 4, then createTime, type and cid fill slots 5
      // to 7 without null tests.
      case 8: {
        final Keep _entity = (Keep) entity;
        if (_entity.getKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, _entity.getKey());
        }
        if (_entity.getSiteName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _entity.getSiteName());
        }
        if (_entity.getVodName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _entity.getVodName());
        }
        if (_entity.getVodPic() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _entity.getVodPic());
        }
        statement.bindLong(5, _entity.getCreateTime());
        statement.bindLong(6, _entity.getType());
        statement.bindLong(7, _entity.getCid());
        // Slot 8 repeats key so that the WHERE clause targets the row whose key was just rewritten
        // to the same value.
        if (_entity.getKey() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _entity.getKey());
        }
        break;
      }
      // Same binding as case 8, used with the OR ABORT statement.
      case 9: {
        final Keep _entity = (Keep) entity;
        if (_entity.getKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, _entity.getKey());
        }
        if (_entity.getSiteName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _entity.getSiteName());
        }
        if (_entity.getVodName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _entity.getVodName());
        }
        if (_entity.getVodPic() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _entity.getVodPic());
        }
        statement.bindLong(5, _entity.getCreateTime());
        statement.bindLong(6, _entity.getType());
        statement.bindLong(7, _entity.getCid());
        if (_entity.getKey() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _entity.getKey());
        }
        break;
      }
      // Live is keyed by name, and its two flags become 1 or 0. For example, boot true and pass
      // false bind 1 into slot 2 and 0 into slot 3.
      case 10: {
        final Live _entity = (Live) entity;
        if (_entity.getName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, _entity.getName());
        }
        final int _tmp_4 = _entity.isBoot() ? 1 : 0;
        statement.bindLong(2, _tmp_4);
        final int _tmp_5 = _entity.isPass() ? 1 : 0;
        statement.bindLong(3, _tmp_5);
        // A null name binds NULL here as well, so the update matches no row.
        if (_entity.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _entity.getName());
        }
        break;
      }
      // Same binding as case 10, used with the OR ABORT statement.
      case 11: {
        final Live _entity = (Live) entity;
        if (_entity.getName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, _entity.getName());
        }
        final int _tmp_6 = _entity.isBoot() ? 1 : 0;
        statement.bindLong(2, _tmp_6);
        final int _tmp_7 = _entity.isPass() ? 1 : 0;
        statement.bindLong(3, _tmp_7);
        if (_entity.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _entity.getName());
        }
        break;
      }
      // PlayStatus: vodName is both the first SET value and the WHERE key. The integers
      // qualityIndex, episodeIndex, episodeCount, position and updateTime are bound without null
      // tests at their list positions 5 and 8 to 11.
      case 12: {
        final PlayStatus _entity = (PlayStatus) entity;
        if (_entity.getVodName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, _entity.getVodName());
        }
        if (_entity.getVodId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _entity.getVodId());
        }
        if (_entity.getSourceKey() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _entity.getSourceKey());
        }
        if (_entity.getFlagName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _entity.getFlagName());
        }
        statement.bindLong(5, _entity.getQualityIndex());
        if (_entity.getEpisodeName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _entity.getEpisodeName());
        }
        if (_entity.getEpisodeUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _entity.getEpisodeUrl());
        }
        statement.bindLong(8, _entity.getEpisodeIndex());
        statement.bindLong(9, _entity.getEpisodeCount());
        statement.bindLong(10, _entity.getPosition());
        statement.bindLong(11, _entity.getUpdateTime());
        // Slot 12 repeats vodName; a PlayStatus whose vodName is null therefore updates nothing.
        if (_entity.getVodName() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _entity.getVodName());
        }
        break;
      }
      // Same binding as case 12, used with the OR ABORT statement.
      case 13: {
        final PlayStatus _entity = (PlayStatus) entity;
        if (_entity.getVodName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, _entity.getVodName());
        }
        if (_entity.getVodId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _entity.getVodId());
        }
        if (_entity.getSourceKey() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _entity.getSourceKey());
        }
        if (_entity.getFlagName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _entity.getFlagName());
        }
        statement.bindLong(5, _entity.getQualityIndex());
        if (_entity.getEpisodeName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _entity.getEpisodeName());
        }
        if (_entity.getEpisodeUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _entity.getEpisodeUrl());
        }
        statement.bindLong(8, _entity.getEpisodeIndex());
        statement.bindLong(9, _entity.getEpisodeCount());
        statement.bindLong(10, _entity.getPosition());
        statement.bindLong(11, _entity.getUpdateTime());
        if (_entity.getVodName() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _entity.getVodName());
        }
        break;
      }
      // Site: searchable and changeable are tested for null before bindLong, so they are
      // reference-typed. A null is stored as NULL instead of being unboxed.
      case 14: {
        final Site _entity = (Site) entity;
        if (_entity.getKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, _entity.getKey());
        }
        if (_entity.getSearchable() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _entity.getSearchable());
        }
        if (_entity.getChangeable() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, _entity.getChangeable());
        }
        // Slot 4 repeats key for the WHERE clause.
        if (_entity.getKey() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _entity.getKey());
        }
        break;
      }
      // Same binding as case 14, used with the OR ABORT statement.
      case 15: {
        final Site _entity = (Site) entity;
        if (_entity.getKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, _entity.getKey());
        }
        if (_entity.getSearchable() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _entity.getSearchable());
        }
        if (_entity.getChangeable() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, _entity.getChangeable());
        }
        if (_entity.getKey() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _entity.getKey());
        }
        break;
      }
      // TmdbHistory has a composite match: mediaKey, season and episode go into slots 1 to 3 and
      // again into slots 14 to 16. For example, mediaKey "m", season 2, episode 5 binds "m", 2, 5
      // in both places, so only that episode's row is touched.
      case 16: {
        final TmdbHistory _entity = (TmdbHistory) entity;
        if (_entity.getMediaKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, _entity.getMediaKey());
        }
        // season and episode are bound straight as longs. Unlike mediaKey, these two parts of the
        // match can never be NULL.
        statement.bindLong(2, _entity.getSeason());
        statement.bindLong(3, _entity.getEpisode());
        statement.bindLong(4, _entity.getPosition());
        statement.bindLong(5, _entity.getDuration());
        if (_entity.getSiteKey() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _entity.getSiteKey());
        }
        if (_entity.getVodId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _entity.getVodId());
        }
        if (_entity.getFlag() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _entity.getFlag());
        }
        if (_entity.getEpName() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _entity.getEpName());
        }
        if (_entity.getShowName() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _entity.getShowName());
        }
        if (_entity.getPoster() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _entity.getPoster());
        }
        statement.bindLong(12, _entity.getCreateTime());
        statement.bindLong(13, _entity.getUpdateTime());
        // If mediaKey is null, `mediaKey` = NULL makes the whole AND false, so no row is updated
        // even when season and episode match.
        if (_entity.getMediaKey() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, _entity.getMediaKey());
        }
        statement.bindLong(15, _entity.getSeason());
        statement.bindLong(16, _entity.getEpisode());
        break;
      }
      // Same binding as case 16, used with the OR ABORT statement.
      case 17: {
        final TmdbHistory _entity = (TmdbHistory) entity;
        if (_entity.getMediaKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, _entity.getMediaKey());
        }
        statement.bindLong(2, _entity.getSeason());
        statement.bindLong(3, _entity.getEpisode());
        statement.bindLong(4, _entity.getPosition());
        statement.bindLong(5, _entity.getDuration());
        if (_entity.getSiteKey() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _entity.getSiteKey());
        }
        if (_entity.getVodId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _entity.getVodId());
        }
        if (_entity.getFlag() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _entity.getFlag());
        }
        if (_entity.getEpName() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _entity.getEpName());
        }
        if (_entity.getShowName() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _entity.getShowName());
        }
        if (_entity.getPoster() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _entity.getPoster());
        }
        statement.bindLong(12, _entity.getCreateTime());
        statement.bindLong(13, _entity.getUpdateTime());
        if (_entity.getMediaKey() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, _entity.getMediaKey());
        }
        statement.bindLong(15, _entity.getSeason());
        statement.bindLong(16, _entity.getEpisode());
        break;
      }
      // Track: id, type, group, track and player are bound in slots 1 to 5 without null tests, and
      // selected and adaptive become 1 or 0 in slots 8 and 9.
      case 18: {
        final Track _entity = (Track) entity;
        statement.bindLong(1, _entity.getId());
        statement.bindLong(2, _entity.getType());
        statement.bindLong(3, _entity.getGroup());
        statement.bindLong(4, _entity.getTrack());
        statement.bindLong(5, _entity.getPlayer());
        if (_entity.getKey() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _entity.getKey());
        }
        if (_entity.getName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _entity.getName());
        }
        final int _tmp_8 = _entity.isSelected() ? 1 : 0;
        statement.bindLong(8, _tmp_8);
        final int _tmp_9 = _entity.isAdaptive() ? 1 : 0;
        statement.bindLong(9, _tmp_9);
        // Slot 10 repeats id for the WHERE clause, so the numeric key written in slot 1 is the one
        // matched.
        statement.bindLong(10, _entity.getId());
        break;
      }
      // Reached for variant 19 and for every value outside 0 to 18, in step with the default
      // branch of createQuery, so the query and the binding agree for any variant.
      default: {
        final Track _entity = (Track) entity;
        statement.bindLong(1, _entity.getId());
        statement.bindLong(2, _entity.getType());
        statement.bindLong(3, _entity.getGroup());
        statement.bindLong(4, _entity.getTrack());
        statement.bindLong(5, _entity.getPlayer());
        if (_entity.getKey() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _entity.getKey());
        }
        if (_entity.getName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _entity.getName());
        }
        final int _tmp_10 = _entity.isSelected() ? 1 : 0;
        statement.bindLong(8, _tmp_10);
        final int _tmp_11 = _entity.isAdaptive() ? 1 : 0;
        statement.bindLong(9, _tmp_11);
        statement.bindLong(10, _entity.getId());
        break;
      }
    }
  }
}

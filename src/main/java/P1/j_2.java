package P1;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * A shared statement acquired by a DAO, under the short names it calls: j binds NULL, d a
 * string, b runs the UPDATE or DELETE.
 */
public final class j_2 {

    public final SupportSQLiteStatement statement;

    public j_2(SupportSQLiteStatement statement) {
        this.statement = statement;
    }

    public void j(int index) {
        statement.bindNull(index);
    }

    public void d(int index, String value) {
        statement.bindString(index, value);
    }

    public int b() {
        return statement.executeUpdateDelete();
    }
}

/*
 * Maps UserRoleList objects to rows of a table with three nullable text columns and no primary
 * key. createTable and dropTable manage the table, the bindValues pair writes an entity's fields
 * into a prepared statement, and the readEntity pair builds an entity from a cursor row. With no
 * key column, every key hook returns null or false, so this DAO gives a row no identity.
 */
package com.ixrefen.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.ixrefen.greendao.bean.UserRoleList;

/**
 * DAO for table "USER_ROLE_LIST": the roles (enname) a user holds in a project, kept on the
 * device. In the form greenDAO generates for an entity without a key.
 */
public class UserRoleListDao extends AbstractDao<UserRoleList, Void> {

    public static final String TABLENAME = "USER_ROLE_LIST";

    /**
     * Properties of entity UserRoleList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position: it is the cursor offset used in readEntity
         * and, plus one, the bind index used in bindValues.
         */
        public final static Property ProjectId = new Property(0, String.class, "projectId", false, "PROJECT_ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Enname = new Property(2, String.class, "enname", false, "ENNAME");
    }


    public UserRoleListDao(DaoConfig config) {
        super(config);
    }

    public UserRoleListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table already exists, so it can run
        // more than once.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_ROLE_LIST\" (" + //
                "\"PROJECT_ID\" TEXT," + // 0: projectId
                "\"USER_ID\" TEXT," + // 1: userId
                "\"ENNAME\" TEXT);"); // 2: enname
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_ROLE_LIST\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserRoleList entity) {
        // The statement is reused, so clearing it first keeps a null field from carrying the
        // previous entity's value; a slot left unbound is written as NULL.
        stmt.clearBindings();

        String projectId = entity.getProjectId();
        if (projectId != null) {
            // Bind indexes start at 1, one above the property's position: projectId (0) goes to 1
            // and enname (2) goes to 3.
            stmt.bindString(1, projectId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String enname = entity.getEnname();
        if (enname != null) {
            stmt.bindString(3, enname);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserRoleList entity) {
        stmt.clearBindings();

        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(1, projectId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String enname = entity.getEnname();
        if (enname != null) {
            stmt.bindString(3, enname);
        }
    }

    /**
     * No key column exists, so there is no key to read.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public UserRoleList readEntity(Cursor cursor, int offset) {
        UserRoleList entity = new UserRoleList();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserRoleList entity, int offset) {
        // offset is where this entity's columns start in the cursor row. With offset 0, columns 0,
        // 1 and 2 fill projectId, userId and enname, and a SQL NULL stays null instead of becoming
        // an empty string.
        entity.setProjectId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEnname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    /**
     * The new row id is not kept, because the entity has no field for it.
     */
    @Override
    protected final Void updateKeyAfterInsert(UserRoleList entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(UserRoleList entity) {
        return null;
    }

    @Override
    public boolean hasKey(UserRoleList entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

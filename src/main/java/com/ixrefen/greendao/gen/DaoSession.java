/*
 * Builds the session that owns the one DAO for UserRoleList rows. The constructor takes the shared
 * configuration for that DAO, gives it an identity scope of the requested type and registers the
 * DAO under its entity class. clear() empties that scope, and getUserRoleListDao() hands out the
 * single instance.
 */
package com.ixrefen.greendao.gen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.ixrefen.greendao.bean.UserRoleList;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userRoleListDaoConfig;

    private final UserRoleListDao userRoleListDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so this session's identity scope belongs to it alone and is not shared through
        // the map's configuration.
        userRoleListDaoConfig = daoConfigMap.get(UserRoleListDao.class).clone();
        userRoleListDaoConfig.initIdentityScope(type);

        userRoleListDao = new UserRoleListDao(userRoleListDaoConfig, this);

        registerDao(UserRoleList.class, userRoleListDao);
    }

    public void clear() {
        userRoleListDaoConfig.clearIdentityScope();
    }

    public UserRoleListDao getUserRoleListDao() {
        return userRoleListDao;
    }

}

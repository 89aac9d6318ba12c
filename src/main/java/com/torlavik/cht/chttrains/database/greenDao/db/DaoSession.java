/*
 * Holds the greenDAO session for one entity type. The constructor copies that DAO's config from
 * the supplied map, gives the copy an identity scope of the requested type, builds the DAO on it
 * and registers the DAO under the entity class. clear() empties that scope.
 */
package com.torlavik.cht.chttrains.database.greenDao.db;

import com.torlavik.cht.chttrains.model.InquiryOrderDetailEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig inquiryOrderDetailEntityDaoConfig;

    private final InquiryOrderDetailEntityDao inquiryOrderDetailEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions built from the
        // same map; without an entry for this DAO, get returns null and clone throws
        // NullPointerException.
        inquiryOrderDetailEntityDaoConfig = daoConfigMap.get(InquiryOrderDetailEntityDao.class).clone();
        inquiryOrderDetailEntityDaoConfig.initIdentityScope(type);

        inquiryOrderDetailEntityDao = new InquiryOrderDetailEntityDao(inquiryOrderDetailEntityDaoConfig, this);

        registerDao(InquiryOrderDetailEntity.class, inquiryOrderDetailEntityDao);
    }
    
    /**
     * Drops cached entity instances, so later loads read fresh rows from the database.
     */
    public void clear() {
        inquiryOrderDetailEntityDaoConfig.clearIdentityScope();
    }

    public InquiryOrderDetailEntityDao getInquiryOrderDetailEntityDao() {
        return inquiryOrderDetailEntityDao;
    }

}

package com.lorlanex.android.tiku.storage;

import com.lorlanex.android.tiku.storage.bean.HomeItem;
import com.lorlanex.android.tiku.storage.dao.DaoSession;
import com.lorlanex.android.tiku.storage.dao.HomeItemDao;

import java.util.List;

/**
 * The entries of the home screen (table HOME_ITEM).
 */
public class HomeItemStorage {

    private static final HomeItemStorage instance = new HomeItemStorage();

    /**
     * Null until setDaoSession runs; loadAll and saveAll fail with a NullPointerException before
     * that.
     */
    private HomeItemDao dao;

    public static HomeItemStorage getInstance() {
        return instance;
    }

    /** DbProxy hands it the session of the open database; a migration step, that of the one it upgrades. */
    public void setDaoSession(DaoSession daoSession) {
        dao = daoSession.getHomeItemDao();
    }

    public List<HomeItem> loadAll() {
        return dao.loadAll();
    }

    public void saveAll(List<HomeItem> homeItems) {
        // One transaction for the whole list; an item whose id is already stored replaces that row
        // instead of adding a second one.
        dao.insertOrReplaceInTx(homeItems);
    }
}

package com.lorlanex.android.tiku.storage;

import com.lorlanex.android.tiku.storage.bean.Category;
import com.lorlanex.android.tiku.storage.dao.DaoSession;
import com.lorlanex.android.tiku.storage.dao.CategoryDao;

import java.util.List;

/**
 * The exam categories that the server lists (table CATEGORY).
 */
public class CategoryStorage {

    private static final CategoryStorage instance = new CategoryStorage();

    private CategoryDao dao;

    public static CategoryStorage getInstance() {
        return instance;
    }

    /** DbProxy hands it the session of the open database; a migration step, that of the one it upgrades. */
    public void setDaoSession(DaoSession daoSession) {
        // Must be called before saveCategories, or dao is still null.
        dao = daoSession.getCategoryDao();
    }

    /** Replaces the stored categories with the server's list. */
    public void saveCategories(final List<Category> categories) {
        // One transaction: readers never see the table emptied before the new list is in, and a
        // failed insert rolls the delete back. An empty list leaves the table empty.
        dao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                dao.deleteAll();
                dao.insertOrReplaceInTx(categories);
            }
        });
    }
}

package com.lorlanex.android.tiku.storage;

import com.lorlanex.android.tiku.storage.bean.Chapter;
import com.lorlanex.android.tiku.storage.dao.DaoSession;
import com.lorlanex.android.tiku.storage.dao.ChapterDao;

import java.util.List;

/**
 * The chapters of the question boxes (table CHAPTER).
 */
public class ChapterStorage {

    private static final ChapterStorage instance = new ChapterStorage();

    private ChapterDao dao;

    public static ChapterStorage getInstance() {
        return instance;
    }

    /** DbProxy hands it the session of the open database; a migration step, that of the one it upgrades. */
    public void setDaoSession(DaoSession daoSession) {
        dao = daoSession.getChapterDao();
    }

    public List<Chapter> loadAll() {
        // Needs setDaoSession first, or dao is still null.
        return dao.loadAll();
    }

    public void saveAll(List<Chapter> chapters) {
        // Insert or replace by key in one transaction: chapters missing from the list stay, so
        // this adds and updates but never removes.
        dao.insertOrReplaceInTx(chapters);
    }
}

package com.lorlanex.android.tiku.storage;

import com.lorlanex.android.tiku.storage.bean.Knowledge;
import com.lorlanex.android.tiku.storage.dao.DaoSession;
import com.lorlanex.android.tiku.storage.dao.KnowledgeDao;

import java.util.List;

/**
 * The knowledge points of the chapters (table KNOWLEDGE).
 */
public class KnowledgeStorage {

    private static final KnowledgeStorage instance = new KnowledgeStorage();

    /**
     * Null until setDaoSession runs; loadAll and saveAll fail with a NullPointerException before
     * that.
     */
    private KnowledgeDao dao;

    public static KnowledgeStorage getInstance() {
        return instance;
    }

    /** DbProxy hands it the session of the open database; a migration step, that of the one it upgrades. */
    public void setDaoSession(DaoSession daoSession) {
        dao = daoSession.getKnowledgeDao();
    }

    public List<Knowledge> loadAll() {
        return dao.loadAll();
    }

    public void saveAll(List<Knowledge> knowledges) {
        // One transaction for the whole list; a knowledge point whose id is already stored
        // replaces that row instead of duplicating it.
        dao.insertOrReplaceInTx(knowledges);
    }
}

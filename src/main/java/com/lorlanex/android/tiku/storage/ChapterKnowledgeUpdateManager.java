package com.lorlanex.android.tiku.storage;

import com.lorlanex.android.tiku.storage.bean.Knowledge;
import com.lorlanex.android.tiku.storage.dao.DaoSession;
import com.lorlanex.android.tiku.storage.dao.KnowledgeDao;

import java.util.List;

/**
 * Keeps the knowledge points of a chapter up to date with what the server sends.
 */
public class ChapterKnowledgeUpdateManager {

    private static final ChapterKnowledgeUpdateManager instance = new ChapterKnowledgeUpdateManager();

    private KnowledgeDao dao;

    public static ChapterKnowledgeUpdateManager getInstance() {
        return instance;
    }

    /** DbProxy hands it the session of the open database; a migration step, that of the one it upgrades. */
    public void setDaoSession(DaoSession daoSession) {
        dao = daoSession.getKnowledgeDao();
    }

    /** Replaces the knowledge points of the chapter with the given ones. */
    public void updateKnowledge(final List<Knowledge> knowledges, final long chapterId) {
        dao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // The delete and the insert share one transaction, so a failure keeps the old
                // points. Entities already loaded in the session are not detached.
                dao.queryBuilder().where(KnowledgeDao.Properties.ChapterId.eq(chapterId))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                for (Knowledge knowledge : knowledges) {
                    // Every point is tied to the given chapter, whatever chapter id it came with.
                    knowledge.setChapterId(chapterId);
                }
                // Insert or replace by key, so a point whose key was stored under another chapter
                // moves to this one.
                dao.insertOrReplaceInTx(knowledges);
            }
        });
    }
}

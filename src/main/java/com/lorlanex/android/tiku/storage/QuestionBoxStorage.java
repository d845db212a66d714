package com.lorlanex.android.tiku.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlanex.android.tiku.storage.sp.PrefStore;

/**
 * The question boxes of each category, a JSON list under the category id (read through
 * EduPrefStore.getQuestionBoxes).
 */
public class QuestionBoxStorage {

    /**
     * Public so other readers open the same file; renaming it leaves the stored lists behind under
     * the old name.
     */
    public static final String PREF_NAME = "question_box";

    private static final QuestionBoxStorage instance = new QuestionBoxStorage();

    public static QuestionBoxStorage getInstance() {
        return instance;
    }

    private SharedPreferences getPrefs() {
        return PrefStore.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void clear() {
        // Drops the lists of every category at once; there is no per-category removal here.
        getPrefs().edit().clear().apply();
    }
}

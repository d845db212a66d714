package com.android.res.app_res;

public enum EnumQuestionType {

	/**
	 * A code of -1 means "all types", not a real question type, so it is not a type a question can
	 * have.
	 */
	TYPE_ALL(-1, "全部"), // 所有题型的code
	TYPE_SINGLE_CHOICE(0, "单选题"), // 单选题	
	TYPE_MULT_CHOICE(1, "多选题"), // 多选题	
	TYPE_INDEFINITE_TERM_CHOICE(2, "不定项选择题"), // 不定项选择题
	TYPE_JUDGING(3, "判断题"),  // 判断题
	TYPE_COMPLETION(4, "填空题"), // 填空题
	TYPE_SHORT_ANSWER(5, "简答题"), // 简答题
    TYPE_CASE(6, "案例题"); // 案例题
	
	// code
	public int code;
	// label
	public String label;
	
	EnumQuestionType(int code, String label) {
		this.code = code;
		this.label = label;
	}
}

package com.normevik.joke2.db;

/*
 * 收藏的JavaBean：收藏表中的一条笑话，与小花同样是问题和回答
 */
public class Collection extends XiaoHua {

	public Collection(int id, String question, String answer) {
		super(id, question, answer);
	}

	/**
	 * For new favourites; the table autoincrements the id.
	 */
	public Collection(String question, String answer) {
		super(question, answer);
	}
}

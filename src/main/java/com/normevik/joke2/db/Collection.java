package com.normevik.joke2.db;

/*
 * 收藏的JavaBean，收藏表中的一条笑话
 */
public class Collection {

	private int id;
	private String question;
	private String answer;

	public Collection(int id, String question, String answer) {
		this.id = id;
		this.question = question;
		this.answer = answer;
	}

	/**
	 * For new favourites; the table autoincrements the id.
	 */
	public Collection(String question, String answer) {
		this.question = question;
		this.answer = answer;
	}

	public int getId() {
		return id;
	}

	public String getQuestion() {
		return question;
	}

	public String getAnswer() {
		return answer;
	}
}

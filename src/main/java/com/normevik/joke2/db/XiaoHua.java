/*
 * Holds one joke: an id, a question and an answer, with question and answer starting as empty
 * strings under the no-argument constructor. The two-argument form leaves id at 0.
 */
package com.normevik.joke2.db;

/*
 * 小花的JavaBean，主要是描述小花问题和回答用的
 */
public class XiaoHua {
	
	private int id;
	private String question="";
	private String answer="";
	
	public XiaoHua(){}
	
	public XiaoHua(int id ,String question, String answer){
		this.id = id;
		this.question = question;
		this.answer = answer;
	}
	public XiaoHua(String que, String ans){
		this.question = que;
		this.answer = ans;
	}
	
	public String getAnswer() {
		return answer;
	}
	public int getId() {
		return id;
	}
	public String getQuestion() {
		return question;
	}
	public void setAnswer(String answer) {
		this.answer += answer;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setQuestion(String question) {
		this.question = question;
	}

}

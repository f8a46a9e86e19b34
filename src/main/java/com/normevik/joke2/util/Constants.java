/*
 * Formats joke records for display. The answer text is split wherever two full-width spaces occur,
 * and each piece is put on its own indented line. getInfo puts a padded question in front of the
 * answer. The two setters put the question, unchanged, and the answer reformatted by getInfoColl
 * into separate TextViews.
 */
package com.normevik.joke2.util;

import android.widget.TextView;

import com.normevik.joke2.db.Collection;
import com.normevik.joke2.db.XiaoHua;

public class Constants {
	
	public static final int HIDE = 0;
	public static final int SHOW = 1;
	
	public static final String SHOWORHIDE = "showOrHide";
	
	public static final String ANSWER = "";
	public static final String QUESTION = "";
	
	public static final String TAB_NAME_JI = "收";
	public static final String TAB_NAME_COLL = "主";
	
	public static final int HISTORYINFO_ID = 1;

	/**
	 * 拼接问题和答案，答案按两个全角空格分行
	 */
	public static String getInfo(XiaoHua xiaoHua) {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("           ");
		String question = xiaoHua.getQuestion();

		sBuilder.append(question);
		sBuilder.append("\n\n");

		// 两个全角空格
		char[] chars = new char[] { '　', '　' };
		String str = String.valueOf(chars);
		if (xiaoHua.getAnswer() != null) {
			// split takes a regex, but two full-width spaces contain no metacharacters, so they
			// match literally, and trailing empty pieces are dropped.
			String[] answers = xiaoHua.getAnswer().split(str);
			for (int i = 0; i < answers.length; i++) {
				String answer = answers[i];
				sBuilder.append(answer);
				sBuilder.append("\n");
				sBuilder.append("        ");

			}
			return sBuilder.toString();
		}
		// Returns null for a null answer, even though the question was already appended to the
		// builder.
		return null;
	}

	
	
	public static CharSequence getInfoColl(String answers) {
		StringBuilder sBuilder = new StringBuilder();
		// 两个全角空格
		char[] chars = new char[] { '　', '　' };
		String str = String.valueOf(chars);
		if (answers != null) {
			String[] answer = answers.split(str);
			for (int i = 0; i < answer.length; i++) {
				String answerStr = answer[i];
				if (!answerStr.equals("")) {
					sBuilder.append(answerStr);
					sBuilder.append("\n");
					sBuilder.append("        ");
				} else {
					sBuilder.append("        ");
				}
				

			}
			return sBuilder.toString();
		}
		return null;
	}

	/**
	 * 设置数据到控件上
	 */
	public static void setXiaoHuaTextView(XiaoHua xiaoHua, TextView tv_question, TextView tv_answer) {
		String question = xiaoHua.getQuestion();
		// Unlike getInfo, the question is set on its own view without leading spaces.
		tv_question.setText(question);
		CharSequence answer = getInfoColl(xiaoHua.getAnswer());
		tv_answer.setText(answer);
	}
	
	
	/**
	 * 设置收藏数据到控件上
	 */
	public static void setCollTextView(Collection collection, TextView tv_question, TextView tv_answer) {
		String question = collection.getQuestion();

		tv_question.setText(question);
		CharSequence answer = getInfoColl(collection.getAnswer());
		tv_answer.setText(answer);
	}

}

/*
 * Plain mutable holder with a getter and setter per field; both fields are null until a setter
 * runs.
 */
package co.obnevo.fdc_gastro;

/**
 * One query of the post_query list: the question and its answer ("" while unanswered).
 */
public class QuestionsWithAnswers {

	private String question;
	private String answer;

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}

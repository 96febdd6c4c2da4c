/*
 * Launches the question screen with a fixed question and the given answer, checks that the
 * question is shown as passed, and returns the answer text as displayed.
 */
package co.obnevo.fdc_gastro;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailsScreenQuestionsTest extends AppTestSupport {

	private String answerShown(String answer) {
		DetailsScreenQuestions screen = start(DetailsScreenQuestions.class, intent(DetailsScreenQuestions.class)
				.putExtra("question", "When should a polyp be removed?").putExtra("answer", answer));
		assertEquals("When should a polyp be removed?",
				((TextView) screen.findViewById(R.id.text_query)).getText().toString());
		return ((TextView) screen.findViewById(R.id.text_answer)).getText().toString();
	}

	@Test
	public void showsTheAnswerOrThatOneWillCome() {
		assertEquals("At once, when found.", answerShown("At once, when found."));
		// An empty answer is replaced by a message saying a reply will follow, rather than being
		// left blank.
		assertEquals("We will reply to your query shortly.", answerShown(""));
	}
}

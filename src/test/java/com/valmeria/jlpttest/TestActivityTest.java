/*
 * Robolectric tests for the test screen and the score screen that follows it. A test is opened by
 * tapping a row of the start screen, and answers are tapped on the slot that holds the stored
 * answer. The looper clock is then advanced to pass the pause before the next question and the
 * test's countdown. Results are checked through the texts on screen, the drawable each answer slot
 * was created from, the TestPoints rows, and the intent that starts ScoreActivity.
 */
package com.valmeria.jlpttest;

import static com.valmeria.jlpttest.MainActivityTest.buildTestFromList;
import static com.valmeria.jlpttest.MainActivityTest.startMain;
import static com.valmeria.jlpttest.MainActivityTest.startTestFromList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
	/**
	 * Index i of ANSWER_LAYOUTS and of ANSWER_TEXTS must belong to the same slot, because
	 * rightSlot finds a text and the tests then click the layout at that index.
	 */
	static final int[] ANSWER_LAYOUTS = { R.id.a1Layout, R.id.a2Layout, R.id.a3Layout, R.id.a4Layout };
	static final int[] ANSWER_TEXTS = { R.id.txtAnswer1Content, R.id.txtAnswer2Content,
			R.id.txtAnswer3Content, R.id.txtAnswer4Content };

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The slot (0 to 3) that shows the stored answer of the question on screen. */
	static int rightSlot(TestActivity test) {
		// This compares each slot's text with the answer stored for the current question. If two
		// choices were equal, the first slot found would be used.
		for (int i = 0; i < 4; i++)
			if (text(test, ANSWER_TEXTS[i]).equals(test.objTestingItem.getAnswer()))
				return i;
		throw new AssertionError("the stored answer is not among the choices");
	}

	static void idle(long millis) {
		// idleFor moves the main looper's clock forward and runs every task due by then, including
		// delayed posts such as the step to the next question or the timer ticks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Which of the three option drawables a slot shows: normal, correct or wrong. */
	static int background(TestActivity test, int slot) {
		// Robolectric records which resource a drawable was inflated from, so the background can
		// be compared with R.drawable ids.
		return shadowOf(test.findViewById(ANSWER_LAYOUTS[slot]).getBackground()).getCreatedFromResId();
	}

	static List<String> savedScores(Activity activity) {
		SQLiteDatabase db = activity.openOrCreateDatabase("JLPTTest.db", Activity.MODE_PRIVATE, null);
		Cursor c = db.rawQuery("select TestName, TestPoint from TestPoints", null);
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext())
			rows.add(c.getString(0) + "=" + c.getInt(1));
		c.close();
		db.close();
		return rows;
	}

	@Test
	public void aTestAsksEachQuestionOnceScoresAndColoursTheAnswersThenSavesThePoints() {
		// The controller is kept so the finished screen can be destroyed later in this test.
		ActivityController<TestActivity> controller = buildTestFromList(0).setup();
		TestActivity test = controller.get();
		assertEquals("N5 Kanji Reading", text(test, R.id.txtTestType));
		assertEquals("Pts: 0", text(test, R.id.txtPoints));
		Set<String> asked = new HashSet<String>();
		for (int n = 1; n <= 5; n++) {
			// The first test type has five questions, and the counter reads "1/5" to "5/5".
			assertEquals(n + "/5", text(test, R.id.txtNumQuestion));
			// HashSet.add returns false for a question text already seen.
			assertTrue("asked twice", asked.add(text(test, R.id.txtQuestion)));
			Set<String> choices = new HashSet<String>();
			for (int i = 0; i < 4; i++) {
				choices.add(text(test, ANSWER_TEXTS[i]));
				assertEquals(R.drawable.options_button_normal, background(test, i));
			}
			// Four distinct texts mean the four slots show four different choices.
			assertEquals(4, choices.size());
			int right = rightSlot(test);
			if (n == 2) {
				// This picks the next slot, wrapping at four: if the right slot is 3, slot 0 is
				// tapped, so it is never the right one.
				int wrong = (right + 1) % 4;
				test.findViewById(ANSWER_LAYOUTS[wrong]).performClick();
				assertEquals(R.drawable.options_button_wrong, background(test, wrong));
				assertEquals(R.drawable.options_button_correct, background(test, right));
				// A wrong tap marks both the chosen slot and the right one. The single point comes
				// from question 1.
				assertEquals("Pts: 1", text(test, R.id.txtPoints));
			} else {
				test.findViewById(ANSWER_LAYOUTS[right]).performClick();
				assertEquals(R.drawable.options_button_correct, background(test, right));
				if (n == 1) {
					// A second tap before the next question neither scores nor skips a question.
					test.findViewById(ANSWER_LAYOUTS[right]).performClick();
					assertEquals("Pts: 1", text(test, R.id.txtPoints));
				}
			}
			// 1500 ms is enough for the screen to move on to the next question.
			idle(1500);
		}
		assertTrue(test.isFinishing());
		// Four points for five questions, because only question 2 was answered wrongly. The points
		// are saved once, under the test's name.
		assertEquals("[N5 Kanji Reading=4]", savedScores(test).toString());
		Intent score = shadowOf(test).getNextStartedActivity();
		assertEquals(ScoreActivity.class.getName(), score.getComponent().getClassName());
		assertEquals(4, score.getIntExtra("Points", -1));

		// The clock stops with the finished test: no second save or score screen when it expires.
		controller.pause().stop().destroy();
		// 75 minutes covers the whole countdown of this test, which starts at 74:59.
		idle(75 * 60 * 1000);
		assertEquals("[N5 Kanji Reading=4]", savedScores(test).toString());
		// Null means no second ScoreActivity was started.
		assertNull(shadowOf(test).getNextStartedActivity());
	}

	@Test
	public void afterTheLastAnswerTheScoreScreenShowsThePointsAndTheTopFiveSavedScores() {
		SQLiteDatabase db = startMain().openOrCreateDatabase("JLPTTest.db", Activity.MODE_PRIVATE, null);
		// Six earlier scores: the new score must push 2 and 1 out of the top five and sit between
		// 5 and 3.
		for (int points : new int[] { 1, 9, 3, 7, 2, 5 })
			db.execSQL("insert into TestPoints values (?,?)", new Object[] { "Earlier", points });
		db.close();

		// The third row, "N4 Grammar", has four questions, so four right answers give 4 points.
		TestActivity test = startTestFromList(2);
		for (int n = 1; n <= 4; n++) {
			test.findViewById(ANSWER_LAYOUTS[rightSlot(test)]).performClick();
			idle(1500);
		}
		ScoreActivity score = Robolectric
				.buildActivity(ScoreActivity.class, shadowOf(test).getNextStartedActivity()).setup().get();
		assertEquals("Pts: 4", text(score, R.id.txtScore));
		ListView lvTopScore = (ListView) score.findViewById(R.id.lvTopScore);
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < lvTopScore.getCount(); i++)
			rows.add(lvTopScore.getItemAtPosition(i));
		// The rows are sorted by points, highest first, with the points after "Name:" and five
		// spaces.
		assertEquals("[Earlier:     9, Earlier:     7, Earlier:     5, N4 Grammar:     4, Earlier:     3]",
				rows.toString());
	}

	@Test
	public void whenTheTimeRunsOutThePointsSoFarAreSavedAndTheScoreScreenOpens() {
		TestActivity test = startTestFromList(0);
		// One right answer, then the pause, brings up question 2 with 1 point.
		test.findViewById(ANSWER_LAYOUTS[rightSlot(test)]).performClick();
		idle(1500);
		// The test is still running after one question.
		assertFalse(test.isFinishing());
		idle(75 * 60 * 1000);
		assertTrue(test.isFinishing());
		// When time runs out, the point earned so far is saved as if the test had ended.
		assertEquals("[N5 Kanji Reading=1]", savedScores(test).toString());
		ScoreActivity score = Robolectric
				.buildActivity(ScoreActivity.class, shadowOf(test).getNextStartedActivity()).setup().get();
		assertEquals("Pts: 1", text(score, R.id.txtScore));
	}

	@Test
	public void theClockFollowsTheTestNameAndCountsEveryMinuteDownToZero() {
		SQLiteDatabase db = startMain().openOrCreateDatabase("JLPTTest.db", Activity.MODE_PRIVATE, null);
		// These become rows 3 and 4 of the list, after the three types from the question bank.
		db.execSQL("insert into TestType values (?,?)", new Object[] { 4, "A \u0160\u00bf\u017d\u0161" });
		db.execSQL("insert into TestType values (?,?)", new Object[] { 5, "B \u2019P\u0152\u00ea" });
		db.close();
		// The starting time depends on the test: 49:59 and 59:59 for these two, and 74:59 below
		// for the first type.
		assertEquals("49:59", text(startTestFromList(3), R.id.txtTime));
		assertEquals("59:59", text(startTestFromList(4), R.id.txtTime));

		TestActivity test = startTestFromList(0);
		assertEquals("74:59", text(test, R.id.txtTime));
		idle(59 * 1000);
		// Seconds are not padded: after 59 s the clock reads "74:0", not "74:00".
		assertEquals("74:0", text(test, R.id.txtTime));
		idle(1000);
		assertEquals("73:59", text(test, R.id.txtTime));
		// 74:59 is 4499 s. After the 60 s already spent, 4439 s more bring the clock to 0:0.
		idle((4499 - 60) * 1000);
		assertEquals("0:0", text(test, R.id.txtTime));
		// Reaching 0:0 does not yet end the test. The timeout test advances the full 4500 s to see
		// it finish.
		assertFalse(test.isFinishing());
	}

	@Test
	public void theBannerFillsItsSlotOnceTheAdHasLoaded() {
		RelativeLayout admodLayout = (RelativeLayout) startTestFromList(0).findViewById(R.id.admodLayout);
		// Loading the ad posts its callback to the main looper. Only after idling is the banner
		// added to its slot.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, admodLayout.getChildCount());
		assertTrue(admodLayout.getChildAt(0) instanceof AdView);
	}
}

/*
 * Robolectric tests for the start screen and for behaviour that the start and test screens share.
 * They check that the test types are listed from the database and that a tap starts TestActivity
 * with that row's type id. They also check that a second start keeps the database with its saved
 * scores, that share and rate send the same intents from both screens, and that back shows a
 * loaded interstitial and finishes. The static helpers here are imported by TestActivityTest, so
 * both classes open test screens by the same list tap.
 */
package com.valmeria.jlpttest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * setup() runs create, start, postCreate, resume and visible, so everything the screen's
	 * onCreate builds exists when this returns.
	 */
	static MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Taps the list row at position, as a user would, and starts the test it opens. */
	static ActivityController<TestActivity> buildTestFromList(int position) {
		MainActivity main = startMain();
		ListView lvTestType = (ListView) main.findViewById(R.id.lvTestType);
		// A null view is enough for performItemClick to call the list's item-click listener with
		// this position and the adapter's id.
		lvTestType.performItemClick(null, position, lvTestType.getItemIdAtPosition(position));
		// This takes the intent MainActivity started. Building TestActivity from it gives the test
		// screen the same extras a real tap would.
		Intent started = shadowOf(main).getNextStartedActivity();
		// No lifecycle step has run yet, so the caller chooses how far to drive the screen.
		return Robolectric.buildActivity(TestActivity.class, started);
	}

	static TestActivity startTestFromList(int position) {
		return buildTestFromList(position).setup().get();
	}

	@Test
	public void mainScreenListsTheTestTypesAndTappingOneStartsThatTest() {
		MainActivity main = startMain();
		ListView lvTestType = (ListView) main.findViewById(R.id.lvTestType);
		ListAdapter adapter = lvTestType.getAdapter();
		// The question bank defines three test types, and each becomes one row.
		assertEquals(3, adapter.getCount());
		String[] names = { "N5 Kanji Reading", "N5 Vocabulary", "N4 Grammar" };
		for (int i = 0; i < 3; i++) {
			// Each row is inflated from a custom layout whose name field is txtTitle2.
			TextView row = (TextView) adapter.getView(i, null, lvTestType).findViewById(R.id.txtTitle2);
			assertEquals(names[i], row.getText().toString());
		}

		// The second row (position 1) must start the test type with id 2.
		lvTestType.performItemClick(null, 1, lvTestType.getItemIdAtPosition(1));
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(TestActivity.class.getName(), started.getComponent().getClassName());
		// The default of 0 is not a valid type id, so a missing extra fails this check.
		assertEquals(2, started.getIntExtra("TestType", 0));
	}

	@Test
	public void aLaterStartKeepsTheDatabaseAndItsSavedScores() {
		// The first start builds the database. The score row is then written straight into
		// TestPoints.
		MainActivity first = startMain();
		SQLiteDatabase db = first.openOrCreateDatabase("JLPTTest.db", Activity.MODE_PRIVATE, null);
		db.execSQL("insert into TestPoints values (?,?)", new Object[] { "N4 Grammar", 3 });
		db.close();

		MainActivity later = startMain();
		// The list still has three rows after a second start, so the test types were not inserted
		// a second time.
		assertEquals(3, ((ListView) later.findViewById(R.id.lvTestType)).getAdapter().getCount());
		db = later.openOrCreateDatabase("JLPTTest.db", Activity.MODE_PRIVATE, null);
		Cursor c = db.rawQuery("select TestName, TestPoint from TestPoints", null);
		// Exactly the one inserted score is left: the second start neither emptied nor refilled
		// TestPoints.
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("N4 Grammar", c.getString(0));
		assertEquals(3, c.getInt(1));
		c.close();
		db.close();
	}

	@Test
	public void shareOnBothScreensOffersAPlainTextSend() {
		// The test screen for the first row stands for every test screen.
		Activity[] screens = { startMain(), startTestFromList(0) };
		for (Activity screen : screens) {
			screen.findViewById(R.id.btnShare).performClick();
			// Share starts a chooser, and the plain-text send intent is wrapped inside it under
			// EXTRA_INTENT.
			Intent chooser = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("text/plain", send.getType());
			assertEquals("JLPT Test", send.getStringExtra(Intent.EXTRA_SUBJECT));
			assertEquals("I love this app, That is EXACTLY WHAT I WAS LOOKING FOR A LONG TIME",
					send.getStringExtra(Intent.EXTRA_TEXT));
		}
	}

	@Test
	public void rateOnBothScreensOpensTheStorePage() {
		Activity[] screens = { startMain(), startTestFromList(0) };
		// The pages are kept so that, once both are read, the two screens can be shown to open the
		// same address.
		Uri[] pages = new Uri[2];
		for (int i = 0; i < 2; i++) {
			screens[i].findViewById(R.id.btnRate).performClick();
			Intent view = shadowOf(screens[i]).getNextStartedActivity();
			// The message names the failure when rate starts no activity at all.
			assertNotNull("rate started nothing", view);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			pages[i] = view.getData();
		}
		// Only the path is checked: it must be the store's app-details page.
		assertEquals("/store/apps/details", pages[0].getPath());
		assertEquals(pages[0], pages[1]);
	}

	@Test
	public void backShowsTheLoadedInterstitialOnceOnEachScreenAndFinishes() throws InterruptedException {
		for (int kind = 0; kind < 2; kind++) {
			// kind 0 checks the start screen and kind 1 the test screen. This screen is fully set
			// up.
			Activity loaded = kind == 0 ? startMain() : startTestFromList(0);
			// Leaving a screen before its own ad has loaded shows none, then or later.
			Activity leftEarly = (kind == 0 ? Robolectric.buildActivity(MainActivity.class) : buildTestFromList(0))
					.create().start().resume().get();
			// Back finishes the screen even when no ad is ready.
			leftEarly.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(leftEarly.isFinishing());
			// The wait and the idle let every posted load callback or delayed show run. No show
			// line may appear afterwards for the screen that was left early.
			Thread.sleep(1500);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(0, ShadowLog.getLogsForTag("InterstitialAd").size());

			// A second fully set-up screen of the same kind goes back too.
			Activity[] twoLoaded = { loaded, kind == 0 ? startMain() : startTestFromList(0) };
			for (Activity screen : twoLoaded) {
				screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				assertTrue(screen.isFinishing());
			}
			// show() logs one line under this tag. The log is cleared below so the next kind
			// counts from zero.
			assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
			ShadowLog.clear();
		}
	}
}

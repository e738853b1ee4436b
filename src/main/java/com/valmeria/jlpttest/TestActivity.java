/*
 * Runs a timed four-choice quiz for one test type chosen by the "TestType" extra, loading its
 * items and name through Buz_TestItem from the local JLPTTest.db database. viewTestContent draws
 * an unasked item at random, shuffles its answers into four boxes and advances the counter. Each
 * answer box scores the tap, colors the boxes, and 1.5 s later asks viewTestContent for the next
 * item. When the items run out, or the MyCountDown timer finishes first, the score is stored with
 * insertPoints and ScoreActivity is started with it. Alongside the quiz a banner ad is shown and
 * an interstitial is loaded, then shown either by a poll that starts 70 s in or when the back key
 * is pressed.
 */
package com.valmeria.jlpttest;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.valmeria.jlpttest.business.Buz_TestItem;
import com.valmeria.jlpttest.entity.TestItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class TestActivity extends Activity {

    TextView txtQuestion, txtAnswer1, txtAnswer2, txtAnswer3, txtAnswer4, txtTime, txtPoint, txtNumQuestion, txtTestType;
    RelativeLayout rlyAnser1, rlyAnser2, rlyAnser3, rlyAnser4;
    ImageButton btnShare, btnRate;
    /**
     * Item currently on screen; the answer listeners compare the tapped box's text against its
     * answer.
     */
    TestItem objTestingItem;
    /**
     * Number of items shown so far; viewTestContent increments it and compares it with numQuestion
     * to decide whether another item exists.
     */
    int count = 0;
    int testTypeID = 0;
    /**
     * Item count of the chosen test, fixed once the list loads in onCreate.
     */
    int numQuestion = 0;
    /**
     * Correct answers so far; viewPoint shows it, and it is passed to insertPoints and to
     * ScoreActivity as the "Points" extra.
     */
    int point = 0;
    /**
     * Set by the first tap on an answer and cleared by the next question, so further taps in the
     * 1.5 s before it neither score nor draw another question.
     */
    boolean isAnswered = false;
    String strTestName;
    MyCountDown countDown;

    Buz_TestItem objBuzTestItem = null;
    ArrayList<Integer> listIndex;
    /**
     * Opened in onCreate and shared by every Buz_TestItem call here, including the final
     * insertPoints.
     */
    SQLiteDatabase dbConnected;
    ArrayList<Integer> gettedIndexAnswerList = new ArrayList<Integer>();
    /**
     * Items of the chosen test; getRandomTestItem marks each one it returns as checked so it is
     * not asked twice.
     */
    ArrayList<TestItem> listTestItem = new ArrayList<TestItem>();

    // Bắt đầu code phần quảng cáo
    private static final String AD_UNIT_ID = Global.AD_UNIT_ID;
    private AdView adView;
    private RelativeLayout layout_ad;
    /**
     * flag_quangcao is static, so it lasts across instances of this activity for the life of the
     * process. Once an interstitial has been shown, later instances skip it on back.
     */
    private static int flag_quangcao = 0; // =0 la chua hien quang cao
    // =1 la
    // dang hien
    // quang cao
    private int flag_tai_quangcao = 0; // =0 la chua load xong quang cao
    // =1 la da load xong quang cao

    private static String ADMOD_FULLSCREEN = Global.ADMOD_FULLSCREEN;
    private InterstitialAd adInterstitial;
    // --------- Kết thúc quảng cáo

    private Handler check_hien_quangcao = new Handler();
    /**
     * Scheduled once in onCreate, 70 s after start, to begin polling for the interstitial;
     * onDestroy cancels it, which stops it only if it has not yet run.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            check_quangcao();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_item_layout);

        // Bắt đầu code phần quảng cáo
        layout_ad = (RelativeLayout) findViewById(R.id.admodLayout);
        // The banner is added to layout_ad only once it has loaded, so that area stays empty until
        // then.
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AD_UNIT_ID);
        adView.loadAd(new AdRequest.Builder().build());

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                layout_ad.removeAllViews();
                layout_ad.addView(adView);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // On failure the slot is cleared and a new request is sent, so loading is retried
                // after each failure.
                super.onAdFailedToLoad(errorCode);
                layout_ad.removeAllViews();
                adView.loadAd(new AdRequest.Builder().build());

            }
        });
        // --------- Kết thúc quảng cáo
        InitControl();

        // Drawables for correct and wrong answers, captured by the four answer listeners below.
        final Resources res = getResources();
        final Drawable drawableTrue = res.getDrawable(R.drawable.options_button_correct);
        final Drawable drawableFalse = res.getDrawable(R.drawable.options_button_wrong);
        objBuzTestItem = new Buz_TestItem();
        // Opens, or creates if absent, the app's private database; the connection stays open for
        // the activity's lifetime.
        dbConnected = openOrCreateDatabase("JLPTTest.db", MODE_PRIVATE, null);
        Bundle extras = getIntent().getExtras();
        // Without extras testTypeID stays 0, and that value is passed to the queries.
        if (extras != null) {
            testTypeID = extras.getInt("TestType");
        }

        strTestName = objBuzTestItem.getTestName(dbConnected, testTypeID);
        // The duration depends on which of two marker strings the test name contains. The third
        // argument is the minute shown at the first tick, one below the total because the seconds
        // start at 59. For example, 3000000 ms is 50 minutes, so the clock starts at 49:59;
        // 3600000 ms starts at 59:59 and 4500000 ms at 74:59.
        if (strTestName.contains("\u0160\u00bf\u017d\u0161")) {
            countDown = new MyCountDown(3000000, 1000, 49);
            countDown.start();
        } else if (strTestName.contains("\u2019P\u0152\u00ea")) {
            countDown = new MyCountDown(3600000, 1000, 59);
            countDown.start();
        } else {
            countDown = new MyCountDown(4500000, 1000, 74);
            countDown.start();
        }

        txtTestType.setText(strTestName);
        // numQuestion is taken from this list, so every item in it is asked once unless time runs
        // out.
        listTestItem = objBuzTestItem.getListTestItem(dbConnected, testTypeID);
        numQuestion = listTestItem.size();
        // Shows the first item before any listener exists; isAnswered is false from here on.
        viewTestContent();
        viewPoint();

        // The four answer listeners match apart from which box is the tapped one and the order in
        // which the others are checked.
        rlyAnser1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isAnswered)
                    return;
                isAnswered = true;
                String strSelecttedAnswer = txtAnswer1.getText().toString().trim();
                // Both sides are trimmed, so spacing differences between the stored and displayed
                // text do not count as wrong.
                if (strSelecttedAnswer.equals(objTestingItem.getAnswer().trim())) {
                    point = point + 1;
                    viewPoint();
                    rlyAnser1.setBackgroundDrawable(drawableTrue);
                } else {
                    rlyAnser1.setBackgroundDrawable(drawableFalse);
                    // On a wrong tap, the correct box is looked up among the other three by text;
                    // the last one is colored without a comparison when neither earlier check
                    // matches.
                    if (txtAnswer2.getText().equals(objTestingItem.getAnswer()))
                        rlyAnser2.setBackgroundDrawable(drawableTrue);
                    else if (txtAnswer3.getText().equals(objTestingItem.getAnswer()))
                        rlyAnser3.setBackgroundDrawable(drawableTrue);
                    else
                        rlyAnser4.setBackgroundDrawable(drawableTrue);
                }

                // The 1.5 s delay leaves the colors visible, and isAnswered stays true until
                // viewTestContent clears it, so taps are blocked meanwhile.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // false means all numQuestion items have been asked, so the score is saved
                        // before leaving for ScoreActivity.
                        if (viewTestContent() == false) {
                            objBuzTestItem.insertPoints(dbConnected, strTestName, point);
                            // finish() does not stop this method, so viewScoreActivity still runs
                            // from this activity afterwards.
                            finish();
                            viewScoreActivity();
                        }
                    }
                }, 1500);
            }
        });

        rlyAnser2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isAnswered)
                    return;
                isAnswered = true;
                String strSelecttedAnswer = txtAnswer2.getText().toString().trim();
                if (strSelecttedAnswer.equals(objTestingItem.getAnswer().trim())) {
                    point = point + 1;
                    viewPoint();
                    rlyAnser2.setBackgroundDrawable(drawableTrue);
                } else {
                    rlyAnser2.setBackgroundDrawable(drawableFalse);
                    if (txtAnswer1.getText().equals(objTestingItem.getAnswer()))
                        rlyAnser1.setBackgroundDrawable(drawableTrue);
                    else if (txtAnswer3.getText().equals(objTestingItem.getAnswer()))
                        rlyAnser3.setBackgroundDrawable(drawableTrue);
                    else
                        rlyAnser4.setBackgroundDrawable(drawableTrue);
                }
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (viewTestContent() == false) {
                            objBuzTestItem.insertPoints(dbConnected, strTestName, point);
                            finish();
                            viewScoreActivity();
                        }
                    }
                }, 1500);
            }
        });

        rlyAnser3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isAnswered)
                    return;
                isAnswered = true;
                String strSelecttedAnswer = txtAnswer3.getText().toString().trim();
                if (strSelecttedAnswer.equals(objTestingItem.getAnswer().trim())) {
                    point = point + 1;
                    viewPoint();
                    rlyAnser3.setBackgroundDrawable(drawableTrue);
                } else {
                    rlyAnser3.setBackgroundDrawable(drawableFalse);
                    if (txtAnswer2.getText().equals(objTestingItem.getAnswer()))
                        rlyAnser2.setBackgroundDrawable(drawableTrue);
                    else if (txtAnswer4.getText().equals(objTestingItem.getAnswer()))
                        rlyAnser4.setBackgroundDrawable(drawableTrue);
                    else
                        rlyAnser1.setBackgroundDrawable(drawableTrue);
                }
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (viewTestContent() == false) {
                            objBuzTestItem.insertPoints(dbConnected, strTestName, point);
                            finish();
                            viewScoreActivity();
                        }
                    }
                }, 1500);
            }
        });

        rlyAnser4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isAnswered)
                    return;
                isAnswered = true;
                String strSelecttedAnswer = txtAnswer4.getText().toString().trim();
                if (strSelecttedAnswer.equals(objTestingItem.getAnswer().trim())) {
                    point = point + 1;
                    viewPoint();
                    rlyAnser4.setBackgroundDrawable(drawableTrue);
                } else {
                    rlyAnser4.setBackgroundDrawable(drawableFalse);
                    if (txtAnswer2.getText().equals(objTestingItem.getAnswer()))
                        rlyAnser2.setBackgroundDrawable(drawableTrue);
                    else if (txtAnswer3.getText().equals(objTestingItem.getAnswer()))
                        rlyAnser3.setBackgroundDrawable(drawableTrue);
                    else
                        rlyAnser1.setBackgroundDrawable(drawableTrue);
                }
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (viewTestContent() == false) {
                            objBuzTestItem.insertPoints(dbConnected, strTestName, point);
                            finish();
                            viewScoreActivity();
                        }
                    }
                }, 1500);
            }
        });

        // Looked up again although InitControl already set both fields; the result is the same
        // view.
        btnShare = (ImageButton) findViewById(R.id.btnShare);
        btnRate = (ImageButton) findViewById(R.id.btnRate);

        btnShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                share_via();
            }
        });

        btnRate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the app's store page in whatever app handles the link.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri
                        .parse("https://play.google.com/store/apps/details?id=valmeria.com.jlpttest"));
                startActivity(intent);
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share_via();
            }
        });

        // ------code quang cao
        Timer t = new Timer();
        // A delay of 70000 ms, so polling for the interstitial begins 70 s after the test opens
        // even if back is never pressed.
        t.schedule(task, 70000);
        // Loading starts now; StartAdFullscreenListener sets flag_tai_quangcao when it completes.
        initAdFullscreen();
        // ------
    }

    /**
     * Binds every view field used later; it must run before viewTestContent and the listener
     * setup, which all dereference these fields.
     */
    private void InitControl() {
        rlyAnser1 = (RelativeLayout) findViewById(R.id.a1Layout);
        rlyAnser2 = (RelativeLayout) findViewById(R.id.a2Layout);
        rlyAnser3 = (RelativeLayout) findViewById(R.id.a3Layout);
        rlyAnser4 = (RelativeLayout) findViewById(R.id.a4Layout);
        txtQuestion = (TextView) findViewById(R.id.txtQuestion);
        txtAnswer1 = (TextView) findViewById(R.id.txtAnswer1Content);
        txtAnswer2 = (TextView) findViewById(R.id.txtAnswer2Content);
        txtAnswer3 = (TextView) findViewById(R.id.txtAnswer3Content);
        txtAnswer4 = (TextView) findViewById(R.id.txtAnswer4Content);
        txtTime = (TextView) findViewById(R.id.txtTime);
        txtPoint = (TextView) findViewById(R.id.txtPoints);
        txtNumQuestion = (TextView) findViewById(R.id.txtNumQuestion);
        txtTestType = (TextView) findViewById(R.id.txtTestType);
        btnShare = (ImageButton) findViewById(R.id.btnShare);
        btnRate = (ImageButton) findViewById(R.id.btnRate);
    }

    /**
     * Resets all four boxes to the normal background and clears isAnswered before deciding whether
     * another item exists, so the reset also happens on the last call. Returns true after showing
     * the next item, or false once count has reached numQuestion. For example, with 20 items the
     * 21st call returns false after count has reached 20.
     */
    private Boolean viewTestContent() {
        isAnswered = false;
        rlyAnser1.setBackgroundResource(R.drawable.options_button_normal);
        rlyAnser2.setBackgroundResource(R.drawable.options_button_normal);
        rlyAnser3.setBackgroundResource(R.drawable.options_button_normal);
        rlyAnser4.setBackgroundResource(R.drawable.options_button_normal);

        if (count < numQuestion) {
            objTestingItem = getRandomTestItem();
            txtQuestion.setText(underLindeText(objTestingItem.getQuestion()));
            ArrayList<String> listAnswer = objTestingItem.getListAnswer();
            // Shuffles the list returned by getListAnswer in place, so the correct answer lands in
            // a random box; the list must hold at least four entries for the get calls below.
            Collections.shuffle(listAnswer);

            txtAnswer1.setText(listAnswer.get(0));
            txtAnswer2.setText(listAnswer.get(1));
            txtAnswer3.setText(listAnswer.get(2));
            txtAnswer4.setText(listAnswer.get(3));

            count++;
            // Shown as shown/total, e.g. "3/20" after the third item.
            txtNumQuestion.setText(Integer.toString(count) + "/" + Integer.toString(numQuestion));

            return true;
        } else
            return false;
    }

    /**
     * Picks random indexes until it hits an item not yet checked, then marks that item checked.
     * viewTestContent calls it only while count is below numQuestion, and each call marks one
     * item. So if the items start unchecked, an unchecked one remains and the loop ends, though
     * late in a test it may take many draws.
     */
    private TestItem getRandomTestItem() {
        Boolean isSearching = true;

        TestItem objTempTestItem = new TestItem();

        Random rgd = new Random();
        while (isSearching) {
            int index = rgd.nextInt(listTestItem.size());
            objTempTestItem = listTestItem.get(index);
            if (objTempTestItem.getIsChecked() == false) {
                isSearching = false;
                listTestItem.get(index).setIsChecked(true);
            }

        }

        return objTempTestItem;
    }

    /**
     * Underlines the part of the question between the first '(' and the first ')'. Both brackets
     * are replaced by Character.MIN_VALUE rather than removed, so the string keeps its length and
     * the found indexes still line up. For "A(BC)D", sLocation is 1 and eLocation is 4, so the
     * span covers indexes 1 to 3: the replaced bracket and "BC". Without either bracket the span
     * is empty at 0.
     */
    private SpannableString underLindeText(String strContent) {
        int sLocation = strContent.indexOf('(');
        int eLocation = strContent.indexOf(')');
        String s = strContent.replace('(', Character.MIN_VALUE).replace(')', Character.MIN_VALUE);
        SpannableString underLineText = new SpannableString(s);
        if (sLocation >= 0 && eLocation >= 0) {
            underLineText.setSpan(new UnderlineSpan(), sLocation, eLocation, 0);
        } else
            underLineText.setSpan(new UnderlineSpan(), 0, 0, 0);

        return underLineText;
    }

    private void viewPoint() {
        txtPoint.setText("Pts: " + Integer.toString(point));
    }

    /**
     * Passes the current point as the "Points" extra; callers save the score with insertPoints
     * around this call.
     */
    private void viewScoreActivity() {
        Intent intent = new Intent(this, ScoreActivity.class);
        intent.putExtra("Points", point);
        startActivity(intent);
    }

    /**
     * Sends a fixed subject and text through the system chooser, letting the user pick the sharing
     * app.
     */
    public void share_via() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "I love this app, That is EXACTLY WHAT I WAS LOOKING FOR A LONG TIME";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "JLPT Test");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * onKeyDown sees the back key before this runs and has already called show_back.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the clock so onFinish cannot save a score or open ScoreActivity after the activity
        // is gone; task.cancel only prevents the 70 s task if it has not yet run.
        super.onDestroy();
        countDown.cancel();
        task.cancel();
    }

    // ----------------------------
    public void show_back() {
        // Shows the interstitial if this process has not shown one yet, or starts polling if it
        // has not loaded; the activity finishes in either case.
        if (flag_quangcao == 0) {
            display_quangcao();
        }
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Exceptions from showing the ad are caught so that the back key still reaches
            // super.onKeyDown.
            try {
                show_back();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void initAdFullscreen() {
        // A fresh interstitial is created for each activity instance, while flag_quangcao is
        // static and may already be 1 from an earlier instance.
        adInterstitial = new InterstitialAd(this);
        adInterstitial.setAdUnitId(ADMOD_FULLSCREEN);

        adInterstitial.loadAd(new AdRequest.Builder().build());

        adInterstitial.setAdListener(new StartAdFullscreenListener());
    }

    public void display_quangcao() {
        // If the ad is not loaded yet, polling takes over and shows it once loading finishes,
        // unless the activity is finishing by then.
        if (flag_tai_quangcao == 1) {
            adInterstitial.show();
            // flag_quangcao is set after show, so both the poll thread and show_back stop trying.
            flag_quangcao = 1;
        } else {
            check_quangcao();
        }

    }

    // Polls once a second until the interstitial has been shown
    private void check_quangcao() {
        // Runs on a background thread so that sleeping does not block the UI, and posts the show
        // step to the main thread through check_hien_quangcao. Each call starts a new thread, so
        // the 70 s task and a back press can each have a poll running at once.
        new Thread(new Runnable() {
            public void run() {
                while (true) {
                    try {

                        // Once flag_quangcao is set or the activity is finishing, the loop ends,
                        // so no poll thread keeps running after the ad is shown or the test is
                        // left.
                        if (flag_quangcao != 0 || isFinishing())
                            break;
                        Thread.sleep(1000);
                        check_hien_quangcao.post(new Runnable() {
                            @Override
                            public void run() {
                                // The flags are checked again on the main thread, since they may
                                // have changed during the sleep and another poll may already have
                                // shown the ad.
                                if (flag_tai_quangcao == 1 && flag_quangcao == 0
                                        && !isFinishing()) {
                                    display_quangcao();
                                }
                            }
                        });

                    } catch (Exception e) {
                    }
                }
            }
        }).start();
    }

    /**
     * Marks the interstitial as ready only after confirming isLoaded, which is the flag
     * display_quangcao and the poll test.
     */
    class StartAdFullscreenListener extends AdListener {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if (adInterstitial != null && adInterstitial.isLoaded()) {
                flag_tai_quangcao = 1;
            }
        }
    }

    // ----------------------------
    private class MyCountDown extends CountDownTimer {
        /**
         * Starts at 60 so the first tick decrements it to 59.
         */
        int second = 60;
        int minutes = 0;

        /**
         * Leaves minutes at 0, so the display starts at 0:59.
         */
        public MyCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public MyCountDown(long millisInFuture, long countDownInterval, int _minutes) {
            super(millisInFuture, countDownInterval);
            minutes = _minutes;
        }

        /**
         * Runs when time is up; it saves the score and opens ScoreActivity, just as when the last
         * item is answered.
         */
        @Override
        public void onFinish() {
            setResult(Activity.RESULT_OK);

            finish();
            objBuzTestItem.insertPoints(dbConnected, strTestName, point);
            viewScoreActivity();

        }

        @Override
        public void onTick(long millisUntil) {
            // Counts down one second per tick. When it goes below 0, it wraps to 59 and takes one
            // minute off. For example, 49:0 is followed by 48:59.
            second--;
            if (second < 0) {
                minutes--;
                second = 59;
            }
            // Seconds are not zero-padded, so five seconds past 48 minutes shows as 48:5.
            txtTime.setText(String.valueOf(minutes) + ":" + String.valueOf(second));
        }
    }
}

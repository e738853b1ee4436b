package com.valmeria.jlpttest;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.valmeria.jlpttest.adapter.TestTypeAdapter;
import com.valmeria.jlpttest.business.Buz_TestType;
import com.valmeria.jlpttest.business.DataBaseHelper;
import com.valmeria.jlpttest.entity.TestType;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {

	private static final String AD_UNIT_ID = Global.AD_UNIT_ID;
	/**
	 * The interstitial is loaded with the demo unit, not Global.ADMOD_FULLSCREEN.
	 */
	private static String ADMOD_FULLSCREEN=Global.ADMOD_FULLSCREEN_DEMO;
	 
	private static AdView adView;
	private static RelativeLayout layout_ad;
	/**
	 * Per instance: set once this activity's own interstitial has loaded.
	 */
	private int flag_tai_quangcao = 0; //Dung de danh dau quang cao full man hinh da load xong hay chua
	/**
	 * Static, so it persists across activity instances in one process. Set to 1 once the
	 * interstitial has been shown; stops the polling loop and later back-key attempts.
	 */
	private static int flag_quangcao = 0; 
	
	private InterstitialAd adInterstitial;
	ArrayList<TestType> listTestType = new ArrayList<TestType>();
	TestTypeAdapter adapter = null;
	ListView lvTestCategories;
	SQLiteDatabase opennedDB;
	ImageButton btnShare, btnRate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		DataBaseHelper dbHeper = new DataBaseHelper(this);
		try {
			// Any exception here is ignored and startup goes on to open the database.
			dbHeper.createDataBase();
		} catch (Exception e) {
		}
		
		lvTestCategories = (ListView)findViewById(R.id.lvTestType);
		
		opennedDB = openOrCreateDatabase("JLPTTest.db", MODE_PRIVATE, null);
		
		initTestType();	
		// initTestType reads through opennedDB, so it must run before this close.
		opennedDB.close();
		//Hien thi ds cap do de thi
		adapter = new TestTypeAdapter(this, R.layout.test_type_item_layout, listTestType);
		lvTestCategories.setAdapter(adapter);
		
		lvTestCategories.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the same list handed to the adapter.
				TestType selecttedTestType = listTestType.get(position);
				Intent intent = new Intent(MainActivity.this, TestActivity.class);
				intent.putExtra("TestType", selecttedTestType.getTypeID());
				startActivity(intent);				
			}
			
		});
		
		btnShare = (ImageButton)findViewById(R.id.btnShare);
		btnRate = (ImageButton)findViewById(R.id.btnRate);		
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share_via();
			}
		});
		
		btnRate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("https://play.google.com/store/apps/details?id=valmeria.com.jlpttest"));
				startActivity(i); 
			}
		});
		
		Timer t = new Timer();
 	    // The task runs on the Timer thread; it only starts the polling thread.
 	    t.schedule(task, 70000); //Sau 70s ma ko hien thi quang cao thi bat dau lay quang cao de hien thi.
 	    initAdFullscreen();// khoi tao tai quang cao fullscreen
	}		

	@Override
	public void onBackPressed() {
	     super.onBackPressed();
	     finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		task.cancel();
	}
	
	private void initTestType() {        
        Buz_TestType objBuzTestType = new Buz_TestType();
        listTestType = objBuzTestType.getTestCategories(opennedDB);
	}
	
	public void share_via(){
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);        
        sharingIntent.setType("text/plain");
        String shareBody = "I love this app, That is EXACTLY WHAT I WAS LOOKING FOR A LONG TIME";
        
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "JLPT Test");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}
	
	///QUANG CAO
		public void show_back() {
			// Shows the ad at most once; finish runs whether or not it was shown.
			if(flag_quangcao==0)
				display_quangcao();
			finish();
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				try {
					show_back();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return super.onKeyDown(keyCode, event);
		}
		class StartAdFullscreenListener extends AdListener {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// Loaded alone does not set the flag; isLoaded must also be true.
				if (adInterstitial != null && adInterstitial.isLoaded())
					flag_tai_quangcao = 1;
			}
		};
		public void initAdFullscreen() {
			adInterstitial = new InterstitialAd(MainActivity.this);
			adInterstitial.setAdUnitId(ADMOD_FULLSCREEN);

			AdRequest adRequest = new AdRequest.Builder().build();
			adInterstitial.loadAd(adRequest);
			adInterstitial.setAdListener(new StartAdFullscreenListener());
		}
		public void display_quangcao() {
			if (flag_tai_quangcao == 1){
				// Reached only from the UI thread: directly from the back key, or through
				// check_hien_quangcao.
				adInterstitial.show();
				flag_quangcao = 1;
			}
			else
				check_quangcao();
		}
		/**
		 * Created with the activity, so runnables posted to it run on the UI thread.
		 */
		private Handler check_hien_quangcao = new Handler();

		// Polls every second until the fullscreen ad is loaded, then shows it on the UI thread
		private void check_quangcao() {
			new Thread(new Runnable() {
				public void run() {
					// Each pass waits 1000 ms; the loop ends when flag_quangcao becomes nonzero
					// or the activity is finishing.
					while (flag_quangcao == 0 && !isFinishing()) {
						try {
							Thread.sleep(1000);							
							check_hien_quangcao.post(new Runnable() {
								public void run() {									
									if (flag_tai_quangcao == 1 && flag_quangcao == 0 && !isFinishing())
										display_quangcao();
								}
							});
						} catch (Exception e) {
						}
					}
				}
			}).start();
		}
		TimerTask task = new TimerTask() {
			@Override
			public void run() {				
				check_quangcao();
			}
		};
}

/*
 * Hosts the game. onCreate locks portrait mode, stores screen size, scale and density for other
 * classes, creates the Handler that maps message codes to State and St_LLK calls, starts the
 * purchase SDK and gives a MyGameView the default State render. Lifecycle and focus callbacks
 * forward pause, resume and exit to that view, and a dim wake lock is held while resumed.
 * Purchases start at SMS, which hops to the UI thread into MySMS; its listener reports the result
 * and restarts this activity.
 */
package me.llk2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.HashMap;

import me.valrilor.mm.R;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import st.St_LLK;
import st.State;

import tools.Tools;

public class MyActivity extends Activity {

	public static MyActivity context;
	public static Vibrator vibrator;

	private static final String APPID = "YOUR_APP_ID";
	private static final String APPKEY = "YOUR_APP_KEY";
	private static Purchase purchase;

	/**
	 * Codes for updateStatus: 1 starts a purchase for Id, and 2 shows title in a long toast.
	 */
	public static final int st_数据更新 = 1;
	public static final int st_提示信息 = 2;
	protected static String viewUri;
	public static String appName = "";
	private MyGameView gameView;
	PowerManager.WakeLock wakeLock;
	public static Handler handler;
	public final static float ZOOM = 1.0f;
	public static float dpi;
	/**
	 * Ratios of the screen to a 480 by 854 layout; for example, 720 by 1280 gives 1.5 and about
	 * 1.499.
	 */
	public static float scalex,scaley;
	

	/**
	 * 利用MM计费代码做充值
	 */
	public void MySMS(int Id) {

		// APPID followed by Id as at least two digits; for example, Id 5 appends 05 and Id 123
		// appends 123.
		final String billingIndex = String.format("%s%02d", APPID, Id);
		try {
			purchase.order(MyActivity.context, billingIndex,1,
					new AbstractPurchaseListener() {
						@Override
						public void onBillingFinish(String code,
								HashMap arg1) {
							super.onBillingFinish(code, arg1);
							String result = null;
							// Only these three codes lead to State.SMS_end, and only when the
							// extras carry a non-blank TradeID. A listed code without a TradeID
							// shows no toast, while any other code toasts the SDK's reason.
							if (code.compareTo("1030000") == 0
									|| code.compareTo("1020000") == 0
									|| code.compareTo("1090003") == 0) {
								if (arg1 != null) {
									String tradeID = (String) arg1
											.get("TradeID");
									if (tradeID != null
											&& tradeID.trim().length() != 0) {

										result = "购买道具：[" + billingIndex + "] 成功！";
										State.SMS_end(Id);
									}
								}
							} else {
								result = "订购结果：" + Purchase.getReason(code);
							}
							if (result != null)
								Toast.makeText(MyActivity.context, result,
										Toast.LENGTH_SHORT).show();
							resumeDisplay();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void resumeDisplay() {
		// FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the application context
		// rather than an activity.
		Intent dialogIntent = new Intent(getBaseContext(), MyActivity.class);
		dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplication().startActivity(dialogIntent);
	}

	/**
	 * Lets non-UI threads start a purchase; MySMS itself runs on the UI thread through
	 * updateStatus.
	 */
	public void SMS(int Id) {
		updateStatus(st_数据更新, Id, null);
	}

	// 通过非界面线程发送消息给界面线程
	public void updateStatus(final int type, final int Id, final String title) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					switch (type) {
					case st_数据更新:
						MySMS(Id);
						break;
					case st_提示信息:
						Toast.makeText(MyActivity.context, title,
								Toast.LENGTH_LONG).show();
						break;
					}
					Thread.sleep(5000);// 暂停线程5秒
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 强制为竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// 获取手机分辩率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Log.i("手机分辨率",dm.widthPixels + "/" + dm.heightPixels);
		Tools.setScreen(dm.widthPixels, dm.heightPixels);
		System.out.println(Tools.SCREEN_WIDTH);
		System.out.println(Tools.SCREEN_HEIGHT);
//		设置缩放比
		scalex = Tools.SCREEN_WIDTH / 480f;
		scaley = Tools.SCREEN_HEIGHT / 854f;
		
		// 获取手机DPI
		if(!Build.VERSION.SDK.equals("3")){
			try {
				Field f = DisplayMetrics.class.getField("densityDpi");
				dpi = ((Number) f.get(dm)).intValue();
				Log.i("手机DPI", dpi + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			dpi = 160;
		}
		// Set before the handler and SDK setup, because purchase.init and the listeners' toasts
		// use this static.
		context = this;
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		// 接收消息
		handler = new Handler() {
			// The handler is created on the UI thread, so messages run there: 3 calls
			// St_LLK.isBackMenu, 1 calls State.exit and 2 calls St_LLK.isDemoOver; other codes are
			// ignored.
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 3){
					St_LLK.isBackMenu();
				}else if (msg.what == 1) {
					 State.exit();
				}else if(msg.what == 2){
					St_LLK.isDemoOver();
				}
			}

		};

		// 初始化MM计费代码
		purchase = Purchase.getInstance();
		try {
			purchase.setAppInfo(APPID, APPKEY);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			purchase.init(context, new AbstractPurchaseListener() {
				@Override
				public void onInitFinish(String arg0) {
					super.onInitFinish(arg0);
					Toast.makeText(MyActivity.context, "初始化成功", Toast.LENGTH_LONG);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		appName = getResources().getString(R.string.app_name);
		gameView = new MyGameView(this);
		// 哪个画面的界面 这里是运行APK默认首先显示的画面
		MyRender renderBase = State.getST(State.ST_DEFAULT);
		// enter runs before SetRender starts the loop thread, so the screen is set up before its
		// first frame.
		renderBase.enter();
		gameView.SetRender(renderBase);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		gameView.GamePause();
		wakeLock.release();
		wakeLock = null;
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Each resume reattaches the view, wakes the loop thread and takes a fresh wake lock;
		// onPause undoes the last two.
		gameView.render.repaint();
		setContentView(gameView);
		gameView.GameResume();
		acquireWakeLock();
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void acquireWakeLock() {
		// onPause releases the lock, and each resume acquires a new one.
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(
					PowerManager.SCREEN_DIM_WAKE_LOCK,
					getClass().getCanonicalName());
			wakeLock.acquire();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (gameView != null) {
			return gameView.onKeyDown(keyCode, event);
		} else {
			// Without a view, Back is swallowed and other keys take the default path.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// GameExit joins the loop thread before the process is killed.
		gameView.GameExit();
		super.onDestroy();
		// 完全退出游戏进程
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus loss pauses only the render, through callPause; the loop thread keeps running.
		MyGameView.render.repaint();
		if (hasFocus) {
			gameView.callResume();
		} else {
			gameView.callPause();
		}
	}

	/**
	 * Empty listener, so each use overrides only the callbacks it needs.
	 */
	static abstract class AbstractPurchaseListener implements
			OnPurchaseListener {
		@Override
		public void onAfterApply() {
		}

		@Override
		public void onAfterDownload() {
		}

		@Override
		public void onBeforeApply() {

		}

		@Override
		public void onBeforeDownload() {

		}

		@Override
		public void onBillingFinish(String arg0, HashMap arg1) {

		}

		@Override
		public void onInitFinish(String arg0) {

		}

		@Override
		public void onQueryFinish(String arg0, HashMap arg1) {

		}

		@Override
		public void onUnsubscribeFinish(String arg0) {

		}
	}

}

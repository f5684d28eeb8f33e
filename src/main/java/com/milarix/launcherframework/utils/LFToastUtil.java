/*
 * Shows short on-screen messages from any thread by posting the work to the main looper, where
 * each runnable takes synObj before touching the shared static toast fields. There are four reuse
 * strategies: the string-with-duration path keeps one system Toast and swaps its text; the
 * resource-id-with-duration path keeps one LFToast and swaps its view; the positioned paths cancel
 * and rebuild customToast on every call; and showToastMessage variants rebuild the LFToast held in
 * the field named LFToast. Custom layouts get the typeface file path from LFIconManager when one
 * is set. The Gdx-based entry points hop to the UI thread through Gdx.cntx and use its application
 * context.
 */
package com.milarix.launcherframework.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.milarix.launcherframework.R;
import com.milarix.launcherframework.views.icon.LFIconManager;

public class LFToastUtil {
	/**
	 * Bound to the main looper so every toast is created and shown on the UI thread whatever
	 * thread calls in.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Single system toast reused by the string-and-duration overload, so repeated messages replace
	 * each other instead of queueing.
	 */
	private static Toast toast = null;
	/**
	 * Reused by the resource-id-and-duration overload; created once with its bottom offset, then
	 * only its view and duration change.
	 */
	private static LFToast lfToast = null;
	/**
	 * Cancelled and replaced on each positioned message, so at most one of these is visible.
	 */
	private static Toast customToast = null;
	/**
	 * Same name as the LFToast type; holds the toast built by showToastMessage and
	 * showToastMessageLongTime, hidden and rebuilt on each call.
	 */
	private static LFToast LFToast = null;
	/**
	 * Every posted runnable locks this before reading or replacing the static toast fields above.
	 */
	private static Object synObj = new Object();

	/**
	 * Uses the display size for offsets: on a 1080x1920 screen it passes x=540, y=480 to the
	 * string overload, which places the lf_toast_layout view with Gravity.CENTER.
	 */
	public static void show(Activity act, final String msg) {
		DisplayMetrics metric = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		int height = metric.heightPixels;
		showMessage(act, msg, width / 2, height / 4);

	}

	public static void showMessage(Context act, int msg) {
		// Passes 0 as len; the overload it reaches always sets a 1000 duration, so len has no
		// effect there.
		showMessage(act, msg, 0);
	}

	public static void showMessage(final Context act, final String msg,
			final int len) {
		final int lever = Build.VERSION.SDK_INT;
		handler.post(new Runnable() {

			@Override
			public void run() {
				synchronized (synObj) {
					if (toast != null) {
						// Below SDK level 14 the shared toast is cancelled before its text and
						// duration are replaced; on newer levels it is updated in place and shown
						// again.
						if (lever < 14) {
							toast.cancel();
						}
						toast.setText(msg);
						toast.setDuration(len);
					} else {
						toast = Toast.makeText(act, msg, len);
					}
					toast.show();
				}
			}
		});

	}

	public static void showMessage(final Context act, final int msg,
			final int len) {
		final int lever = Build.VERSION.SDK_INT;
		handler.post(new Runnable() {

			@Override
			public void run() {
				synchronized (synObj) {
					LayoutInflater inflater = LayoutInflater.from(act);
					View view = inflater.inflate(R.layout.lf_toast_layout_other,
							null);
					TextView tv = (TextView) view
							.findViewById(R.id.txt_dashbox_toast);
					tv.setText(msg);
					String textStyle = LFIconManager.getInstance()
							.getTextStyle();
					// An empty style or the exact value "venus/Droid Sans Fallback" leaves the
					// layout's default typeface.
					if (!TextUtils.isEmpty(textStyle)
							&& !textStyle
									.equals("venus/Droid Sans Fallback")) {
						Typeface typeface = null;
						try {
							typeface = Typeface.createFromFile(textStyle);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (typeface != null) {
							tv.setTypeface(typeface);
						}
					}
					if (lfToast != null) {
						if (lever < 14) {
							lfToast.hide();
						}
						lfToast.setmNextView(view);
						lfToast.setmDuration(1000);
					} else {
						lfToast = new LFToast(act);
						lfToast.setmNextView(view);
						// The bottom offset is read from resources only when the toast is first
						// built; later calls reuse that gravity.
						int distance = act.getResources().getInteger( R.integer.toast_message_away_from_bottom);
						lfToast.setGravity(Gravity.BOTTOM, 0, distance);
						lfToast.setmDuration(1000);
					}
					lfToast.show();
				}
			}
		});

	}

	public static void showMessage(final Context context, final int msg,
			final int x, final int y) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				synchronized (synObj) {
					// The previous positioned toast is cancelled first so a new message replaces
					// it at once.
					if (customToast != null) {
						customToast.cancel();
						customToast = null;
					}
					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View layout = inflater.inflate(R.layout.lf_toast_layout,
							null);
					TextView tv = (TextView) layout
							.findViewById(R.id.txt_dashbox_toast);
					tv.setText(msg);
					String textStyle = LFIconManager.getInstance()
							.getTextStyle();
					if (!TextUtils.isEmpty(textStyle)
							&& !textStyle
									.equals("venus/Droid Sans Fallback")) {
						Typeface typeface = null;
						try {
							typeface = Typeface.createFromFile(textStyle);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (typeface != null) {
							tv.setTypeface(typeface);
						}
					}

					customToast = new Toast(context);
					customToast.setView(layout);
					customToast.setGravity(Gravity.BOTTOM, x, y);
					customToast.setDuration(Toast.LENGTH_SHORT);
					customToast.show();
				}
			}
		});
	}

	public static void showMessageByGDXToastSelf(final int messageId,
			final int duration, final int x, final int y) {

		// When Gdx.cntx is null nothing is shown; duration is not forwarded, the shown toast is
		// always LENGTH_SHORT.
		if (Gdx.cntx != null) {
			Gdx.cntx.runOnUIThreadSafely(new Runnable() {

				@Override
				public void run() {

					Context context = (Context) Gdx.cntx.getApplicationContext();
					showMessage(context, messageId, x, y);
				}
			});
		}

	}

	public static void showMessageByGDXToastSelf(final int messageId,
			final int duration) {

		if (Gdx.cntx != null) {
			Gdx.cntx.runOnUIThreadSafely(new Runnable() {

				@Override
				public void run() {

					Context context = (Context) Gdx.cntx.getApplicationContext();
					// Vertical offset is a third of the Gdx surface height, e.g. 1920 gives 640.
					showMessage(context, messageId, 0, Gdx.graphics.getHeight() / 3);
				}
			});
		}

	}

	public static void showMessageByGDXToastSelf(final String message) {

		Gdx.cntx.runOnUIThreadSafely(new Runnable() {
			@Override
			public void run() {
				Context context = (Context) Gdx.cntx.getApplicationContext();
				// A height of 1920 gives an offset of 274 after integer division by 7.
				LFToastUtil.showMessage(context, message, 0, Gdx.graphics.getHeight() / 7);
			}
		});
	}

	public static void showMessage(final Context context, final String msg) {
		showMessage(context, msg, 0, Gdx.graphics.getHeight() / 7);
	}

	public static void showMessage(final Context context, final String msg,
			final int x, final int y) {

		showMessage(context, msg,
				com.milarix.launcherframework.R.layout.lf_toast_layout, x, y);
	}

	public static void showMessage(final Context context, final String msg,
			final int view, final int x, final int y) {

		// Defaults gravity to Gravity.CENTER, so x and y shift from the centre rather than an
		// edge.
		showMessage(context, msg, view, Gravity.CENTER, x, y);
	}

	public static void showMessage(final Context context, final String msg,
			final int view, final int gravity, final int x, final int y) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				synchronized (synObj) {
					if (customToast != null) {
						customToast.cancel();
						customToast = null;
					}
					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// The layout must contain a TextView with id txt_dashbox_toast, or tv is null
					// and setText fails.
					View layout = inflater.inflate(view, null);
					TextView tv = (TextView) layout
							.findViewById(com.milarix.launcherframework.R.id.txt_dashbox_toast);
					tv.setText(msg);

					customToast = new Toast(context);
					customToast.setView(layout);
					customToast.setGravity(gravity, x, y);
					customToast.setDuration(Toast.LENGTH_SHORT);
					// The typeface is applied after the toast is configured but before show, so it
					// still takes effect.
					String textStyle = LFIconManager.getInstance()
							.getTextStyle();
					if (!TextUtils.isEmpty(textStyle)
							&& !textStyle
									.equals("venus/Droid Sans Fallback")) {
						Typeface typeface = null;
						try {
							typeface = Typeface.createFromFile(textStyle);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (typeface != null) {
							tv.setTypeface(typeface);
						}
					}
					customToast.show();
				}
			}
		});

	}
	public static void showToastMessage(final Context context, final String msg) {

		handler.post(new Runnable() {

			@Override
			public void run() {
				synchronized (synObj) {

					if (LFToast != null) {

						LFToast.hide();
						LFToast = null;

					}

					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View layout = inflater.inflate(R.layout.lf_toast_layout_other,
							null);
					TextView tv = (TextView) layout
							.findViewById(R.id.txt_dashbox_toast);
					tv.setText(msg);
					String textStyle = LFIconManager.getInstance()
							.getTextStyle();
					if (!TextUtils.isEmpty(textStyle)
							&& !textStyle
									.equals("venus/Droid Sans Fallback")) {
						Typeface typeface = null;
						try {
							typeface = Typeface.createFromFile(textStyle);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (typeface != null) {
							tv.setTypeface(typeface);
						}
					}

					LFToast = new LFToast(context);
					LFToast.setmNextView(layout);
					// Offset from the bottom is 11/30 of the Gdx surface height, e.g. 1920 gives
					// 704.
					LFToast.setGravity(Gravity.BOTTOM,0,Gdx.graphics.getHeight()*11/30);
					LFToast.setmDuration(1000);

					LFToast.show();

				}
			}
		});
	}
	public static void showToastMessageLongTime(final Context context, final String msg) {

		handler.post(new Runnable() {

			@Override
			public void run() {
				synchronized (synObj) {

					if (LFToast != null) {

						LFToast.hide();
						LFToast = null;

					}

					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View layout = inflater.inflate(R.layout.lf_toast_layout_other,
							null);
					TextView tv = (TextView) layout
							.findViewById(R.id.txt_dashbox_toast);
					tv.setText(msg);
					String textStyle = LFIconManager.getInstance()
							.getTextStyle();
					if (!TextUtils.isEmpty(textStyle)
							&& !textStyle
							.equals("venus/Droid Sans Fallback")) {
						Typeface typeface = null;
						try {
							typeface = Typeface.createFromFile(textStyle);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (typeface != null) {
							tv.setTypeface(typeface);
						}
					}

					LFToast = new LFToast(context);
					LFToast.setmNextView(layout);
					LFToast.setGravity(Gravity.BOTTOM,0,Gdx.graphics.getHeight()*11/30);
					// Differs from showToastMessage only in this 5000 duration.
					LFToast.setmDuration(5000);

					LFToast.show();

				}
			}
		});
	}
}

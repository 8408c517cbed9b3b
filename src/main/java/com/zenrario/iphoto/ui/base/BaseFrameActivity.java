/*
 * Activity counterpart of the fragment base, adding shared UI helpers on top of ActivityPresenter.
 * After bindEvenListener fetches the LocalBroadcastManager, onResume registers a receiver for the
 * "com.zenrario.iphoto" action and onDestroy unregisters it. That action is logged and then ends
 * the activity with supportFinishAfterTransition. It also keeps one Snackbar and one spinner
 * dialog at a time and shows a one-button alert.
 */
package com.zenrario.iphoto.ui.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.zenrario.iphoto.R;
import com.zenrario.iphoto.common.presenter.ActivityPresenter;
import com.zenrario.iphoto.common.view.IDelegate;
import com.zenrario.iphoto.util.Timber;

public abstract class BaseFrameActivity<T extends IDelegate> extends ActivityPresenter<T> {

	/**
	 * Spinner from the latest showHttpDialog call; it is replaced only once it is no longer
	 * showing.
	 */
	private ProgressDialog mHttpDialog;
	/**
	 * The snackbar this activity showed last; a new message replaces it.
	 */
	private Snackbar snackbar;
	/**
	 * Null until bindEvenListener runs; onResume and onDestroy skip the receiver while it is null.
	 */
	private LocalBroadcastManager mLocalBroadcastManager;

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isFinishing()) {
				String action = intent.getAction();
				// Logs the action at error level through the app's Timber before checking it.
				Timber.e("==========================ACTION ：" + action);
				// supportFinishAfterTransition lets an exit transition run before finishing, where
				// the platform supports one.
				if (TextUtils.equals(action, "com.zenrario.iphoto"))
					supportFinishAfterTransition();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		if (!isFinishing() && null != mLocalBroadcastManager) {
			mLocalBroadcastManager.registerReceiver(mMessageReceiver, new IntentFilter("com.zenrario.iphoto"));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != mLocalBroadcastManager) {
			mLocalBroadcastManager.unregisterReceiver(mMessageReceiver);
		}
	}

	@Override
	protected void bindEvenListener(Bundle savedInstanceState) {
		super.bindEvenListener(savedInstanceState);
		if (null == mLocalBroadcastManager) {
			// The application context keeps the manager independent of this activity instance; the
			// null check makes later calls reuse it.
			mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal;
		switch (item.getItemId()) {
			// The Up arrow leaves through the same transition-aware finish as the broadcast.
			case android.R.id.home:
				supportFinishAfterTransition();
				retVal = true;
				break;
			default:
				retVal = super.onOptionsItemSelected(item);
				break;
		}
		return retVal;
	}

	public void showSnackbar(@NonNull View view, @NonNull String msg) {
		// An empty message or a finishing activity skips it; any visible previous snackbar is
		// dismissed first.
		if (!isFinishing() && !TextUtils.isEmpty(msg)) {
			if (null != snackbar && snackbar.isShown()) {
				snackbar.dismiss();
			}
			// Short duration, with the message passed as given.
			snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_SHORT);
			snackbar.show();
		}
	}

	public void showHttpDialog() {
		// Repeated calls while a dialog is up are ignored, so only one spinner exists at a time.
		if (!isShowing()) {
			mHttpDialog = new ProgressDialog(this);
			mHttpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//样式
			mHttpDialog.setIndeterminate(true);//属性
			mHttpDialog.setMessage(getString(R.string.loading));
			mHttpDialog.setCanceledOnTouchOutside(false);
			mHttpDialog.show();
		}
	}

	public void dismissHttpDialog() {
		if (mHttpDialog != null && isShowing()) {
			mHttpDialog.dismiss();
		}
	}

	public boolean isShowing() {
		// True only for a dialog from showHttpDialog that is still on screen.
		if (mHttpDialog != null && mHttpDialog.isShowing()) {
			return true;
		} else {
			return false;
		}
	}

	public void showAlertDialog(@NonNull CharSequence message) {
		// The empty title makes the two-argument form leave the dialog untitled.
		showAlertDialog("", message);
	}

	public void showAlertDialog(@NonNull CharSequence title, @NonNull CharSequence message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Built only to run the isShowing check; builder.show() below creates the dialog that
		// actually appears.
		AlertDialog dialog = builder.create();
		if (!dialog.isShowing()) {
			if (!TextUtils.isEmpty(title))
				builder.setTitle(title);
			// Appending "" turns the CharSequence into a String.
			builder.setMessage(message + "");
			// Not cancelable, so only the confirm button closes it.
			builder.setCancelable(false);
			builder.setNegativeButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		}
	}
}

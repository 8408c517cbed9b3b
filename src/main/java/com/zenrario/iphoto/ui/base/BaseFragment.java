/*
 * Base class for fragment presenters that adds shared UI helpers on top of FragmentPresenter. Once
 * bindEvenListener has obtained the LocalBroadcastManager, each onResume registers a receiver for
 * the "com.zenrario.iphoto" action and onDestroy unregisters it. Receiving that action calls
 * finish(), so a single local broadcast of it reaches every resumed screen built on this base. The
 * class also keeps one Snackbar and one spinner dialog at a time, checks email syntax and shows a
 * one-button alert.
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
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;

import com.zenrario.iphoto.R;
import com.zenrario.iphoto.common.presenter.FragmentPresenter;
import com.zenrario.iphoto.common.view.IDelegate;

/**
 * 文件描述：Fragment的OOP-presenter基类
 */

public abstract class BaseFragment<T extends IDelegate> extends FragmentPresenter<T> {

	/**
	 * Spinner dialog from the latest showHttpDialog call; a new one is built only when this one is
	 * not showing, so isShowing and dismissHttpDialog always refer to the newest.
	 */
	private ProgressDialog mHttpDialog;
	/**
	 * Stays null until bindEvenListener runs, and until then the receiver is never registered.
	 */
	private LocalBroadcastManager mLocalBroadcastManager;

	@Override
	public void onResume() {
		super.onResume();
		// Registration depends on bindEvenListener having run first, and the filter uses the same
		// action string the receiver checks.
		if (!isFinishing() && null != mLocalBroadcastManager) {
			mLocalBroadcastManager.registerReceiver(mMessageReceiver, new IntentFilter("com.zenrario.iphoto"));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal;
		switch (item.getItemId()) {

			// The toolbar Up arrow finishes the screen and reports the item as handled; every
			// other item goes to the superclass.
			case android.R.id.home:
				finish();
				retVal = true;
				break;
			default:
				retVal = super.onOptionsItemSelected(item);
				break;
		}
		return retVal;
	}

	/**
	 * One instance shared by onResume and onDestroy, so the object registered is the same one
	 * unregistered; broadcasts arriving while already finishing are ignored.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isFinishing()) {
				String action = intent.getAction();
				// TextUtils.equals tolerates a null action, returning false instead of throwing.
				if (TextUtils.equals(action, "com.zenrario.iphoto")) {
					finish();
				}
			}
		}
	};

	@Override
	protected void bindEvenListener(@Nullable Bundle savedInstanceState) {
		super.bindEvenListener(savedInstanceState);
		if (null == mLocalBroadcastManager) {
			// Uses the application context so the manager is not tied to this fragment's activity;
			// getActivity() must be non-null here, so the fragment has to be attached when
			// bindEvenListener runs.
			mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity().getApplicationContext());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Skipped when bindEvenListener never ran, since nothing was registered then.
		if (null != mLocalBroadcastManager) {
			mLocalBroadcastManager.unregisterReceiver(mMessageReceiver);
		}
	}

	/**
	 * The snackbar this fragment showed last, kept so the next message can replace it.
	 */
	private Snackbar snackbar;

	public void showSnackbar(View view, String msg) {
		// A null view, a null or empty message, or a finishing screen makes this a no-op.
		if (!isFinishing() && view != null && !TextUtils.isEmpty(msg)) {

			// Dismissing the visible one first keeps messages from stacking.
			if (snackbar != null && snackbar.isShown()) {
				snackbar.dismiss();
			}
			snackbar = Snackbar.make(view, "" + msg, Snackbar.LENGTH_LONG);
			snackbar.show();
		}
	}

	public void showHttpDialog() {
		// Repeated calls while a dialog is up do nothing, so the first dialog and its message
		// stay.
		if (!isShowing()) {
			mHttpDialog = new ProgressDialog(getActivity());
			mHttpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//样式
			mHttpDialog.setIndeterminate(true);//属性
			mHttpDialog.setMessage(getString(R.string.loading));
			// Only outside taps are blocked; cancelling with the back key is not disabled here.
			mHttpDialog.setCanceledOnTouchOutside(false);
			mHttpDialog.show();
		}
	}

	/**
	 * Same as showHttpDialog() but with caller text, and ignored entirely if a dialog is already
	 * showing.
	 */
	public void showHttpDialog(String msg) {
		if (!isShowing()) {
			mHttpDialog = new ProgressDialog(getActivity());
			mHttpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//样式
			mHttpDialog.setIndeterminate(true);//属性
			mHttpDialog.setCanceledOnTouchOutside(false);
			mHttpDialog.setMessage(msg);
			mHttpDialog.show();
		}
	}

	public void dismissHttpDialog() {
		// Does nothing when no dialog was created or it is already gone.
		if (mHttpDialog != null && isShowing()) {
			mHttpDialog.dismiss();
		}
	}

	public boolean isShowing() {
		// False before the first showHttpDialog call and after the dialog is dismissed.
		return mHttpDialog != null && mHttpDialog.isShowing();
	}

	public boolean isValidEmail(@NonNull CharSequence target) {
		// Null and empty input fail at TextUtils.isEmpty before the pattern runs; matches() needs
		// the whole text to be an address, so surrounding spaces make it fail.
		return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	public void showAlertDialog(@NonNull CharSequence message) {
		// An empty title makes the two-argument form skip setTitle.
		showAlertDialog("", message);
	}

	public void showAlertDialog(@Nullable CharSequence title, @NonNull CharSequence message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// This dialog is created only for the isShowing check; builder.show() below builds and
		// shows its own dialog.
		AlertDialog dialog = builder.create();
		if (!dialog.isShowing()) {
			if (!TextUtils.isEmpty(title))
				builder.setTitle(title);
			builder.setMessage("" + message);
			// Not cancelable, so back and outside taps leave it up until the confirm button is
			// pressed.
			builder.setCancelable(false);
			// The single button sits in the negative slot and only dismisses.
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

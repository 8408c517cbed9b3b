/*
 * Edit-profile screen for the logged-in user. bindEvenListener reads the current User once into
 * mUser and fills the form. The save menu action compares the trimmed nickname, about and address
 * fields against that same object, writes back any that differ and saves it in the background, or
 * simply closes when nothing changed. Tapping the avatar starts the crop library's picker.
 * onActivityResult then chains pick, square crop, upload, storing the returned URL on mUser and
 * saving the user again, so both flows mutate the one shared mUser.
 */
package com.zenrario.iphoto.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenrario.iphoto.R;
import com.zenrario.iphoto.common.fragment.annotation.Configuration;
import com.zenrario.iphoto.data.DataManager;
import com.zenrario.iphoto.data.model.User;
import com.zenrario.iphoto.ui.base.BaseFragment;
import com.zenrario.iphoto.ui.delegate.EditInforDelegate;
import com.zenrario.iphoto.util.ErrorUtils;
import com.zenrario.iphoto.util.Timber;
import com.zenrario.iphoto.util.glide.FrescoUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding2.view.RxView;
import com.soundcloud.android.crop.Crop;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.TimeUnit;

@Configuration(theme = R.style.BaseTheme)
public class EditInforFragment extends BaseFragment<EditInforDelegate> {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.image_avatar)
    SimpleDraweeView mImageAvatar;
    @BindView(R.id.nickname_edit)
    AppCompatEditText mNicknameEdit;
    @BindView(R.id.address_edit)
    AppCompatEditText mAddressEdit;
    @BindView(R.id.about_edit)
    AppCompatEditText mAboutEdit;
    @BindView(R.id.email_edit)
    AppCompatEditText mEmailEdit;
    @BindView(R.id.password_edit)
    AppCompatEditText mPasswordEdit;
    /**
     * Filled in bindEvenListener; every read and write in this fragment goes through this single
     * instance, so an avatar URL set by the upload also travels with any later profile save.
     */
    private User mUser;
    private DataManager mDataManager;
    /**
     * Set when any compared field differs; it decides between saving to the server and just
     * closing the screen.
     */
    private boolean isChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called, and the save action would never appear.
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Drops items already placed by the host activity so the toolbar shows only this screen's
        // menu.
        menu.clear();
        inflater.inflate(R.menu.me_toolbar, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                // With no user loaded, tapping save does nothing at all, not even close the
                // screen.
                if (mUser != null) {
                    // TextUtils.equals treats null and "" as different, so a user whose summary is
                    // null and who leaves the field empty compares null with "" and still counts
                    // as a change.
                    String about = mAboutEdit.getText().toString().trim();
                    if (!TextUtils.equals(about, mUser.getSummary())) {
                        mUser.setSummary(about);
                        isChanged = true;
                    }

                    String nickname = mNicknameEdit.getText().toString().trim();
                    if (!TextUtils.equals(nickname, mUser.getNickName())) {
                        mUser.setNickName(nickname);
                        isChanged = true;
                    }

                    String location = mAddressEdit.getText().toString().trim();
                    if (!TextUtils.equals(location, mUser.getLocation())) {
                        mUser.setLocation(location);
                        isChanged = true;
                    }

                    // Only a real difference reaches the server; otherwise the screen closes at
                    // once.
                    if (isChanged) {
                        showHttpDialog();
                        // Asks the SDK to refresh the object's fields from the server's reply when
                        // the save completes.
                        mUser.setFetchWhenSave(true);
                        mUser.saveEventually(new SaveCallback() {
                            @Override
                            public void done(AVException e) {
                                dismissHttpDialog();
                                // Logs on every outcome; e is null on success.
                                Timber.e("==========saveEventually：" + e);
                                if (e == null) {
                                    // The dialog cannot be cancelled, so its button, which also
                                    // finishes the screen, is the only way out after a successful
                                    // save.
                                    new android.support.v7.app.AlertDialog.Builder(getActivity()).setCancelable(false).setMessage("你所修改的数据已保存成功").setNegativeButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }).show();
                                } else {
                                    // On failure the screen stays open and the edited values
                                    // remain set on mUser.
                                    showSnackbar(mImageAvatar, ErrorUtils.formatAVException(e));
                                }
                            }
                        });
                    } else {
                        finish();
                    }
                }

                break;
        }
        // Returns the superclass result even for the save action rather than reporting the item as
        // handled here.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resizing the window above the keyboard keeps the lower fields reachable while typing.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void bindEvenListener(@Nullable Bundle savedInstanceState) {
        super.bindEvenListener(savedInstanceState);
        // Must run before anything below, since every following line touches a bound view; the
        // views come from the delegate's root view, not from a view passed in.
        ButterKnife.bind(this, viewDelegate.getRootView());
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        mToolbar.setTitle("Edit information");
        mDataManager = new DataManager();
        // Assumes a logged-in user; the lines below dereference the result directly.
        mUser = AVUser.getCurrentUser(User.class);
        mNicknameEdit.setText(mUser.getNickName());
        String sum = mUser.getSummary();
        if (!TextUtils.isEmpty(sum)) {
            // Only a non-empty summary is shown, so the field keeps its layout default otherwise.
            mAboutEdit.setText(sum);
        }
        FrescoUtils.loadUrl(mUser.getAvatar(), mImageAvatar, 300);
        // Shown for display only; the save action never reads this field back.
        mEmailEdit.setText(mUser.getEmail());
        // Shows the stored location, which the save compares with and writes; only when it is
        // empty do city and country joined stand in for it.
        String address = mUser.getLocation();
        if (TextUtils.isEmpty(address)) {
            address = (mUser.getCity() == null ? "" : mUser.getCity())
                    + (mUser.getCountry() == null ? "" : mUser.getCountry());
        }
        mAddressEdit.setText(address);
        mPasswordEdit.setEnabled(true);
        // The password field behaves as a button that opens the change-password dialog;
        // throttleFirst keeps only the first tap in each second, so a double tap opens one dialog,
        // and the subscription ends when the view is destroyed.
        RxView.clicks(mPasswordEdit)
                .compose(this.<Object>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        new ChangePassFragment().show(getChildFragmentManager(), ChangePassFragment.class.getName());
                    }
                });
        RxView.clicks(mImageAvatar)
                .compose(this.<Object>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Passing this fragment routes the picker's result to onActivityResult
                        // below with REQUEST_PICK.
                        Crop.pickImage(getActivity(), EditInforFragment.this);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // When no Intent comes back, neither the pick nor the crop step runs.
        if (result != null) {
            switch (requestCode) {
                case Crop.REQUEST_PICK:
                    // Every crop writes to the same cache file, replacing the previous one.
                    Uri destination = Uri.fromFile(new File(getActivity().getCacheDir(), "cropped"));
                    // The crop result comes back to this fragment as REQUEST_CROP.
                    Crop.of(result.getData(), destination).asSquare().start(getActivity(), this);
                    break;
                case Crop.REQUEST_CROP:
                    if (resultCode == Crop.RESULT_ERROR) {
                        showSnackbar(mImageAvatar, Crop.getError(result).getMessage());
                        break;
                    }
                    Uri uri = Crop.getOutput(result);
                    String path = UriUtil.getRealPathFromUri(getActivity().getContentResolver(), uri);
                    // An empty resolved path skips the upload with no message.
                    if (!TextUtils.isEmpty(path)) {

                        try {
                            showHttpDialog();
                            // The cropped image is previewed locally before the upload finishes.
                            FrescoUtils.loadUrl(path, mImageAvatar, 300);
                            // Takes the text after the last slash, e.g. ".../cache/cropped" gives
                            // "cropped".
                            String name = path.substring(path.lastIndexOf("/") + 1, path.length());
                            AVFile file = AVFile.withAbsoluteLocalPath(name, path);

                            // Upload runs on an io thread, the returned URL is stored on mUser on
                            // the main thread, the user save runs back on io, and the result
                            // returns to the main thread; an error in either the upload or the
                            // save goes to the second consumer.
                            mDataManager.uploadPicture(file)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnNext(new Consumer<String>() {
                                        @Override
                                        public void accept(@NonNull String s) throws Exception {
                                            mUser.setAvatar(s);
                                        }
                                    })
                                    .observeOn(Schedulers.io())
                                    .flatMap(new Function<String, Flowable<User>>() {

                                        @Override
                                        public Flowable<User> apply(@NonNull String s) throws Exception {
                                            return mDataManager.saveUserData(mUser);
                                        }
                                    })
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<User>() {
                                                   @Override
                                                   public void accept(@NonNull User user) throws Exception {
                                                       dismissHttpDialog();
                                                       // Starts a background fetch with no callback, so
                                                       // nothing waits on it.
                                                       user.fetchIfNeededInBackground(null);
                                                       showSnackbar(mImageAvatar, "修改头像成功");
                                                   }
                                               },
                                            new Consumer<Throwable>() {
                                                @Override
                                                public void accept(@android.support.annotation.NonNull Throwable throwable) throws Exception {
                                                    dismissHttpDialog();
                                                    // The error snackbar is anchored on the password
                                                    // field and shows the formatted exception message.
                                                    showSnackbar(mPasswordEdit, ErrorUtils.formatAVException(throwable.getMessage()));
                                                }
                                            });
                        } catch (FileNotFoundException e) {
                            // A missing file is only logged.
                            Timber.e(e);
                        }
                    }
                    break;
            }
        }
    }


    @Override
    protected Class<EditInforDelegate> getDelegateClass() {
        // Tells BaseFragment which delegate to build; that delegate's root view is what
        // bindEvenListener binds against.
        return EditInforDelegate.class;
    }


}

/*
 * Uploads a picked photo file in the background, then saves a photo record that points at it, and
 * reports progress and outcome through one notification. startAction packs the file path and the
 * caller's bundle into an intent. onHandleIntent builds the shared notification builder and
 * manager, and handleSubmitAction uploads the file; its save callback calls onSubmitData.
 * onSubmitData fills an IPhotos record, sets a review level from the image size in the bundle's
 * EXIF JSON, and saves it; the user's counters are saved only after that succeeds.
 */
package com.zenrario.iphoto.data;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenrario.iphoto.R;
import com.zenrario.iphoto.data.model.Exif2;
import com.zenrario.iphoto.data.model.ExifInterface2;
import com.zenrario.iphoto.data.model.IPhotos;
import com.zenrario.iphoto.data.model.User;
import com.zenrario.iphoto.util.CookieUtils;
import com.zenrario.iphoto.util.ErrorUtils;
import com.zenrario.iphoto.util.SRRankUtils;
import com.zenrario.iphoto.util.TagsManager;
import com.zenrario.iphoto.util.Timber;
import com.zenrario.iphoto.util.glide.RSAEncryptDecrypt;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.ProgressCallback;
import com.avos.avoscloud.SaveCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileNotFoundException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class SubmitService extends IntentService {

    /**
     * Action checked by onHandleIntent; intents carrying any other action are ignored.
     */
    private static final String ACTION_SUBMIT = "com.zenrario.iphoto.ui.submit.action.SUBMIT";
    /**
     * Every notify call uses this id, so progress, success and failure replace the same
     * notification instead of stacking.
     */
    private int notifyId = 12;

    /**
     * Created for each handled intent in onHandleIntent and read later by the upload and save
     * callbacks, so both fields must be set before handleSubmitAction runs.
     */
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotificationManager;

    public SubmitService() {
        super("SubmitService");
    }

    /**
     * The path goes under the PickerPhotoPath extra, and the bundle's entries are merged in after
     * it. Title, Describe, Category, ExifInterface and Tags are read later, and a bundle key named
     * PickerPhotoPath would overwrite the path.
     */
    public static void startAction(Context context, @NonNull String path, @NonNull Bundle bundle) {
        Intent intent = new Intent(context, SubmitService.class);
        intent.setAction(ACTION_SUBMIT);

        intent.putExtra("PickerPhotoPath", path);
        intent.putExtras(bundle);
        context.startService(intent);

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or any other action does nothing, and no notification is built.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_SUBMIT.equals(action)) {
                mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                mBuilder = new NotificationCompat.Builder(this);

                mBuilder.setColor(ContextCompat.getColor(getBaseContext(), R.color.accent));
                mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_check_circle_black_24dp);
                mBuilder.setLargeIcon(largeIcon);
                mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                mBuilder.setDefaults(32);
                mBuilder.setAutoCancel(true);

                // Only a FileNotFoundException raised while starting the upload is caught here; it
                // is logged, and notify has not yet been called.
                try {
                    String path = intent.getStringExtra("PickerPhotoPath");
                    Bundle bundle = intent.getExtras();

                    mBuilder.setContentTitle(getString(R.string.submit_notification_title));
                    mBuilder.setContentText(getString(R.string.release_in));
                    mBuilder.setTicker(getString(R.string.submit_notification_start));

                    handleSubmitAction(path, bundle);
                } catch (FileNotFoundException e) {
                    Timber.e(e);
                }
            }
        }
    }

    private void handleSubmitAction(String path, final Bundle bundle) throws FileNotFoundException {
        // Keeps the text after the last slash, e.g. /sdcard/DCIM/a.jpg gives a.jpg; with no slash,
        // lastIndexOf returns -1 and the whole path is kept.
        final String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
        final AVFile file = AVFile.withAbsoluteLocalPath(fileName, path);
        // The upload runs asynchronously, so onHandleIntent can return before either callback
        // fires.
        file.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    onSubmitData(file, fileName, bundle);
                } else {
                    // On upload failure, setProgress(0, 0, false) removes the bar and the
                    // formatted error becomes the content text.
                    mBuilder.setContentTitle(getString(R.string.submit_notification_ftitle));
                    mBuilder.setContentText(ErrorUtils.formatAVException(e));
                    mBuilder.setTicker(getString(R.string.submit_notification_f));
                    mBuilder.setProgress(0, 0, false);
                    mNotificationManager.notify(notifyId, mBuilder.build());

                    Timber.d("=====AVException ：" + e.getMessage());
                }
            }
        }, new ProgressCallback() {
            @Override
            public void done(Integer percentDone) {
                // The bar's maximum is 100, so percentDone is shown as is; e.g. 40 fills two
                // fifths of it.
                mBuilder.setProgress(100, percentDone, false);
                mNotificationManager.notify(notifyId, mBuilder.build());

                Timber.d("=====Progress ：" + percentDone);
            }
        });
    }

    private void onSubmitData(AVFile file, final String fileName, Bundle bundle) {
        // This is the signed-in user read as the User subclass; its object id and email are used
        // below.
        final User user = AVUser.getCurrentUser(User.class);
        final IPhotos photo = new IPhotos();
        try {
            // The uploaded file's URL is stored only in RSA-encrypted form, using the embedded
            // public key.
            byte[] encryptedUrl = RSAEncryptDecrypt.encryptRSA(file.getUrl().getBytes(), RSAEncryptDecrypt.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDhwGadrXD8wcqvlmLfBNuyKK0SxmuMjl/9vEYANGFL3V5PWNmcPuzzZ6qTf3fSBMblZv6hvhXmoR+GbmI/fp1erk4mG33FYNxVf4jWLcJJuCBys11JeYYF1e88b0BIqlSpTZjvWTQIb/2UcONv6VpGbR1KvJSQDLQ0QYOtmNvaUQIDAQAB"));

            photo.setAVFileUrl(encryptedUrl);

            // Takes the extension after the last dot, e.g. a.jpg gives jpg; a name without a dot
            // is kept whole.
            final String fileMime = fileName.substring(fileName.lastIndexOf(".") + 1);
            photo.setFileMimeType(fileMime);

            final String title = bundle.getString("Title");
            final String describe = bundle.getString("Describe");
            final String category = bundle.getString("Category");
            final String exifInterface = bundle.getString("ExifInterface");
            final String tags = bundle.getString("Tags");

            photo.setJPEGPAVUser(user);
            photo.setAndroidVersion(android.os.Build.VERSION.RELEASE);
            photo.setTitleStr(title);
            photo.setContentStr(describe);
            photo.setExifInterface(exifInterface);
            photo.setFileName(fileName);
            photo.setLabels(tags);
            photo.setJPEGPType(category);
            // New posts belong to the debuts list; SRRankUtils.onRank reads this.
            photo.setSubmitAddress(String.valueOf(CookieUtils.FOUND_TYPE_DEBUTS));
            // Device details from getDeviceInfo and a local IPv4 address from getIPAddress are
            // stored with the record.
            photo.setModelInfo(getDeviceInfo());
            photo.setUserId(user.getObjectId());
            photo.setCommentCount(0L);
            photo.setShareCount(0L);
            photo.setIPaddress(getIPAddress());

            user.setFetchWhenSave(true);
            // One fixed account email always gets level 1 and skips the size check.
            if ("admin@mail.example".equals(user.getEmail())) {
                photo.setShowAuth(1);
            } else {
                // Without EXIF JSON there is no size to check, so the photo gets level 1.
                if (TextUtils.isEmpty(exifInterface)) {
                    photo.setShowAuth(1);
                } else {
                    // The bundle holds CreatedActivity's JSON list of tags; the pixel size is taken
                    // from its "Image Width" and "Image Height" tags (e.g. "1200 pixels").
                    Exif2 exif2 = new Exif2();
                    List<ExifInterface2> exifs = new Gson().fromJson(exifInterface, new TypeToken<List<ExifInterface2>>() {
                    }.getType());
                    for (ExifInterface2 exif : exifs) {
                        String value = TextUtils.isEmpty(exif.getDescription()) ? null : exif.getDescription().split(" ")[0];
                        // The null checks keep the first matching tag when the list holds several
                        // width or height entries.
                        if (exif.getTagName().equalsIgnoreCase("Image Width") && exif2.getPixelXDimension() == null) {
                            exif2.setPixelXDimension(value);
                        } else if (exif.getTagName().equalsIgnoreCase("Image Height") && exif2.getPixelYDimension() == null) {
                            exif2.setPixelYDimension(value);
                        }
                    }
                    // If either size is missing, the photo is not judged and gets level 1.
                    if (TextUtils.isEmpty(exif2.getPixelXDimension()) || TextUtils.isEmpty(exif2.getPixelYDimension())) {
                        photo.setShowAuth(1);
                    } else {
                        // A token that is not a number makes parseInt throw, and the outer catch
                        // turns that into a failure notification.
                        int x = Integer.parseInt(exif2.getPixelXDimension());
                        int y = Integer.parseInt(exif2.getPixelYDimension());
                        // images below 900px in both or one dimension are flagged
                        if (x < 900 && y < 900) {
                            photo.setShowAuth(3);
                            // increment only changes the local user object. It is sent with
                            // user.saveEventually in the photo's success callback, so a failed
                            // photo save sends no count change from here.
                            user.increment("IllegalCount");
                        } else if (x >= 900 && y >= 900) {
                            photo.setShowAuth(1);
                        } else {
                            photo.setShowAuth(2);
                            user.increment("IllegalCount");
                        }
                    }
                }
            }

            // The callback picks the final notification and toast; tags and counters are touched
            // only when e is null.
            photo.saveEventually(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null) {
                        // On success the saved tags are cleared, the photo is passed to
                        // SRRankUtils.onRank2, and PhotoCount plus any IllegalCount change go out
                        // in one user save.
                        TagsManager.getInstance(getApplicationContext()).clearTags();
                        SRRankUtils.onRank2(photo);
                        user.increment("PhotoCount");
                        user.saveEventually(new SaveCallback() {
                            @Override
                            public void done(AVException e) {
                                Timber.d("=====SubmitService increment PhotoCount ：" + e);
                            }
                        });

                        mBuilder.setContentTitle(getString(R.string.submit_notification_stitle));
                        mBuilder.setContentText(getString(R.string.submit_notification_stitle));
                        mBuilder.setTicker(getString(R.string.submit_notification_smsg));
                        mBuilder.setProgress(0, 0, false);

                        Toast.makeText(getApplicationContext(), getString(R.string.submit_notification_stitle),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        mBuilder.setContentTitle(getString(R.string.submit_notification_ftitle));
                        mBuilder.setContentText(ErrorUtils.formatAVException(e.getMessage()));
                        mBuilder.setTicker(getString(R.string.submit_notification_fmsg));
                        mBuilder.setProgress(0, 0, false);

                        Timber.d("=====SubmitService AVException ：" + e.getMessage());
                        Toast.makeText(getApplicationContext(), getString(R.string.submit_notification_ftitle),
                                Toast.LENGTH_SHORT).show();
                    }
                    // Posted for both outcomes, after the builder holds the success or failure
                    // text.
                    mNotificationManager.notify(notifyId, mBuilder.build());
                }
            });
        } catch (Exception e) {
            Timber.e(e);
            mBuilder.setContentTitle(getString(R.string.submit_notification_ftitle));
            mBuilder.setContentText(e.getMessage());
            mBuilder.setTicker(getString(R.string.submit_notification_fmsg));
            mBuilder.setProgress(0, 0, false);
            mNotificationManager.notify(notifyId, mBuilder.build());
        }
    }

    /**
     * 获取设备IP地址
     */
    private String getIPAddress() {
        // Returns the first non-loopback IPv4 address in interface order, or an empty string when
        // none is found or enumeration throws.
        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            while (enumeration.hasMoreElements()) {
                NetworkInterface nif = enumeration.nextElement();
                Enumeration<InetAddress> inetAddresses = nif.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return "";
    }

    public String getDeviceInfo() {
        StringBuilder sb = new StringBuilder();
        // Each part starts with a newline, so the result begins with one, and the codename is
        // added without a label.
        sb.append("\nBootloader: ").append(Build.BOOTLOADER);
        sb.append("\nDevice: ").append(Build.DEVICE);
        sb.append("\nDisplay: ").append(Build.DISPLAY);
        sb.append("\nHardware: ").append(Build.HARDWARE);
        sb.append("\nManufacturer: ").append(Build.MANUFACTURER);
        sb.append("\nModel: ").append(Build.MODEL);
        sb.append("\nBrand: ").append(Build.BRAND);
        sb.append("\n").append(Build.VERSION.CODENAME);
        sb.append("\n");
        return sb.toString();
    }

    @Override
    public void onDestroy() {
        // cancelAll removes every notification this app has posted, including the one under
        // notifyId.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        super.onDestroy();
    }
}

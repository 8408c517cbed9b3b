package com.zenrario.iphoto;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SignUpCallback;
import com.zenrario.iphoto.data.model.IPhotos;
import com.zenrario.iphoto.data.model.User;
import com.zenrario.iphoto.ui.activitys.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the tests share: running the main looper, and users and photos made through the data
 * stand-in the way the app makes them.
 */
public final class TestSupport {

    public static final String PASSWORD = "secret1";

    private TestSupport() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what the main looper has due within ms, e.g. a load-more that waits a second. */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Signs up name (also its email) with PASSWORD; the new user becomes the current one. */
    public static User signUp(String name) {
        User user = new User();
        user.setUsername(name);
        user.setEmail(name);
        user.setPassword(PASSWORD);
        user.signUpInBackground(new SignUpCallback() {
            @Override
            public void done(AVException e) {
            }
        });
        idle();
        return AVUser.getCurrentUser(User.class);
    }

    /** A plain JPEG of the given size in the app's cache folder. */
    public static File jpeg(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 0xff0000);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** Saves a photo of owner with its uploaded file, as a post that the feed and details read. */
    public static IPhotos photo(User owner, String title, int showAuth) throws Exception {
        File jpeg = jpeg(title.replaceAll("\\W", "_") + ".jpg", 1200, 900);
        AVFile file = AVFile.withAbsoluteLocalPath(jpeg.getName(), jpeg.getAbsolutePath());
        file.saveInBackground(null);
        IPhotos photo = new IPhotos();
        photo.setJPEGPAVFile(file);
        photo.setJPEGPAVUser(owner);
        photo.setUserId(owner.getObjectId());
        photo.setTitleStr(title);
        photo.setContentStr(title);
        photo.setJPEGPType("风光");
        photo.setLabels("[\"sky\"]");
        photo.setExifInterface("[]");
        photo.setSubmitAddress("5");
        photo.setShowAuth(showAuth);
        photo.setCommentCount(0L);
        photo.setShareCount(0L);
        photo.saveInBackground();
        idle();
        return photo;
    }

    /** MainActivity with the feed on top, its first page loaded. */
    public static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(1000);
        return activity;
    }

    /** The fragment the user sees: the last shown one in the activity's container. */
    public static Fragment top(FragmentActivity activity) {
        Fragment top = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isAdded() && !fragment.isHidden() && fragment.getId() == R.id.container) {
                top = fragment;
            }
        }
        return top;
    }
}

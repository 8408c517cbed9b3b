package com.zenrario.iphoto;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SignUpCallback;
import com.zenrario.iphoto.data.SubmitService;
import com.zenrario.iphoto.data.model.IPhotos;
import com.zenrario.iphoto.data.model.User;
import com.zenrario.iphoto.ui.activitys.MainActivity;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the tests share: running the main looper, users and photos made through the data
 * stand-in the way the app makes them, reading the store and the screen.
 */
public final class TestSupport {

    public static final String PASSWORD = "secret1";

    private TestSupport() {
    }

    /**
     * For every test that drives screens: runs their subscribeOn(Schedulers.io()) hop on the calling
     * thread, so a page reaches the main looper before idle() returns, not in a race with an io thread.
     */
    public static TestRule ioOnCaller() {
        return new ExternalResource() {
            @Override
            protected void before() {
                RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
            }

            @Override
            protected void after() {
                RxJavaPlugins.reset();
            }
        };
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what the main looper has due within ms, e.g. a load-more that waits a second. */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles the main looper until done holds, for real background work (Fresco, OkHttp); up to 10 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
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

    /** Runs SubmitService for a started intent: its worker thread to the end, then the main looper. */
    public static void runSubmitService(Intent intent) {
        SubmitService service = Robolectric.buildService(SubmitService.class, intent).create().startCommand(0, 1).get();
        Looper worker = ReflectionHelpers.getField(service, "mServiceLooper");
        shadowOf(worker).idle();
        idle();
    }

    public static <T extends AVObject> List<T> find(AVQuery<T> query) {
        final List<T> found = new ArrayList<>();
        query.findInBackground(new FindCallback<T>() {
            @Override
            public void done(List<T> list, AVException e) {
                found.addAll(list);
            }
        });
        idle();
        return found;
    }

    /** The object as the data server holds it now. */
    @SuppressWarnings("unchecked")
    public static <T extends AVObject> T stored(T object) {
        return find(AVQuery.getQuery((Class<T>) object.getClass()).whereEqualTo("objectId", object.getObjectId())).get(0);
    }

    /** The text of the snackbar showing in window, or null. */
    public static String snackbar(Window window) {
        TextView text = (TextView) window.getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The texts of view and every view in it, e.g. a window's decor view with its snackbar. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}

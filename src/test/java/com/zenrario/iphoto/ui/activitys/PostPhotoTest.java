/*
 * Drives CreatedActivity and SubmitService end to end under Robolectric. setUp points the
 * computation scheduler at a TestScheduler so tap() can move past throttleFirst. It also registers
 * MediaProvider for MediaStore queries and signs up the posting user. Test images are JPEGs
 * written by image(), optionally with hand-built EXIF and IPTC segments from which the form fills
 * its title, description and tags. The steps pick, chooseCategory, addTag and tap mirror what a
 * user does. submit() runs the service the activity started, and onlyPhoto reads back the single
 * stored record for the assertions.
 */
package com.zenrario.iphoto.ui.activitys;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVQuery;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenrario.iphoto.R;
import com.zenrario.iphoto.TestSupport;
import com.zenrario.iphoto.common.fresco.view.BigImageView;
import com.zenrario.iphoto.data.SubmitService;
import com.zenrario.iphoto.data.model.IPhotos;
import com.zenrario.iphoto.data.model.User;
import com.zenrario.iphoto.ui.adapter.HomeAdapter;
import com.zenrario.iphoto.util.TagsManager;
import com.zenrario.iphoto.util.glide.FrescoUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import me.gujun.android.taggroup.TagGroup;
import io.reactivex.schedulers.TestScheduler;

import static com.zenrario.iphoto.TestSupport.find;
import static com.zenrario.iphoto.TestSupport.idle;
import static com.zenrario.iphoto.TestSupport.stored;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posting a photo, from the feed's button or another app's share, through SubmitService to the feed. */
@RunWith(RobolectricTestRunner.class)
public class PostPhotoTest {

    /**
     * Tag of the picker sheet fragment. pick() finds this fragment to reach its image grid.
     */
    private static final String SHEET = "com.bilibili.boxing_impl.ui.BoxingBottomSheetFragment";
    /** The device's images that the MediaStore stand-in lists, newest first. */
    static final List<String> IMAGES = new ArrayList<>();

    @Rule
    public final TestRule io = TestSupport.ioOnCaller();

    // The taps' throttleFirst runs on this clock, so a test moves it on instead of sleeping.
    private final TestScheduler clock = new TestScheduler();
    private Application app;
    private User user;

    @Before
    public void setUp() {
        // RxJavaPlugins.reset() in ioOnCaller's after() also clears this handler between tests.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        app = RuntimeEnvironment.getApplication();
        // IMAGES is static, so it is emptied before each test. image() prepends, so index 0 is the
        // newest file.
        IMAGES.clear();
        // "media" is MediaStore's authority, so MediaStore.Images URIs resolve to MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        user = TestSupport.signUp("poster@mail.example");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void postsPickedPhotoWithItsMetadataAndShowsItInTheFeed() throws Exception {
        // With meta set, the file carries description "Boats in fog", headline "Harbour" and
        // keywords sea and boats, which the form shows below.
        File jpeg = image("harbour.jpg", 1200, 900, true);
        MainActivity main = TestSupport.startMain();
        tap(main.findViewById(R.id.picker_btn));
        // Storage is not granted yet: the system is asked, and the user allows it.
        Intent ask = shadowOf(main).getNextStartedActivity();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(storage, ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        shadowOf(app).grantPermissions(storage);
        // The grant comes back as an activity result in the permissions result format. Only after
        // it does the app start the post screen.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, storage)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));
        idle();
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(CreatedActivity.class.getName(), picker.getComponent().getClassName());
        // No extras: the post screen opened from the feed starts with nothing prefilled.
        assertNull(picker.getExtras());

        // The metadata is read on an io thread: nothing is filled in until that work has run.
        TestScheduler disk = new TestScheduler();
        // A separate TestScheduler holds the io work, so the form can be checked both before and
        // after the metadata read.
        RxJavaPlugins.setIoSchedulerHandler(s -> disk);
        ActivityController<CreatedActivity> form = pick(picker, 0);
        CreatedActivity created = form.get();
        assertEquals("", text(created, R.id.created_title));
        disk.triggerActions();
        idle();
        // From here on, io work runs on the test thread again.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        assertEquals("Harbour", text(created, R.id.created_title));
        assertEquals("Boats in fog", text(created, R.id.created_describe));
        assertArrayEquals(new String[]{"sea", "boats"}, tags(created));
        // Index 1 gives 风光. The shared-image test uses index 0 and gets 人像.
        chooseCategory(created, 1);
        assertEquals("风光", text(created, R.id.category_btn));

        // Tags go to EditTagActivity and come back through the tags table.
        assertArrayEquals(new String[]{"sea", "boats"}, addTag(created, "dawn"));
        // pause and resume make the form read the tags table again, and "dawn" then appears.
        form.pause().resume();
        assertArrayEquals(new String[]{"sea", "boats", "dawn"}, tags(created));

        tap(created.findViewById(R.id.created_image));
        Intent preview = shadowOf(created).getNextStartedActivity();
        assertEquals(jpeg.getPath(), preview.getStringExtra(PreviewActivity.PREVIEW_PATH));
        PreviewActivity previewActivity = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        BigImageView big = (BigImageView) previewActivity.findViewById(R.id.preview_image);
        SubsamplingScaleImageView zoom = (SubsamplingScaleImageView) big.getChildAt(0);
        // Decoding for the zoom view runs on real background threads, so the test polls until the
        // source width of 1200 is known.
        TestSupport.waitFor(() -> zoom.getSWidth() == 1200);

        tap(created.findViewById(R.id.submit_btn));
        submit();
        IPhotos photo = onlyPhoto();
        assertEquals("Harbour", photo.getTitleStr());
        assertEquals("Boats in fog", photo.getContentStr());
        assertEquals("风光", photo.getJPEGPType());
        assertEquals("[\"sea\",\"boats\",\"dawn\"]", photo.getLabels());
        assertEquals(1, photo.getShowAuth());
        // "5" is the SubmitAddress a post from this form gets. DataManagerTest's type 5 lists such
        // photos.
        assertEquals("5", photo.getSubmitAddress());
        assertEquals(user.getObjectId(), photo.getUserId());
        assertEquals(0, photo.getCommentCount());
        assertTrue(photo.getModelInfo().contains("Model: "));
        assertTrue(photo.getExifInterface().contains("Image Width"));
        assertTrue(photo.getRanknumber() != 0);
        assertEquals(1, stored(user).getPhotoCount());
        // A successful post leaves the tags table empty for the next post.
        assertEquals(0, TagsManager.getInstance(app).getTags().length);
        assertEquals(app.getString(R.string.submit_notification_stitle), ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(app.getSystemService(android.app.NotificationManager.class)).size());
        // Only the encrypted URL is kept; getFileUrl must read the uploaded copy back from it.
        assertNull(photo.getJPEGPAVFile());
        // Only the encrypted URL is stored. getFileUrl with a null file decrypts it to a file: URI
        // ending in -harbour.jpg.
        String url = FrescoUtils.getFileUrl(null, photo.getAVFileUrl());
        assertTrue(url, url.startsWith("file:") && url.endsWith("-harbour.jpg"));
        // The uploaded copy has the same bytes as the picked file, including the inserted metadata
        // segments.
        assertArrayEquals(Files.readAllBytes(jpeg.toPath()), Files.readAllBytes(new File(Uri.parse(url).getPath()).toPath()));

        MainActivity feed = TestSupport.startMain();
        RecyclerView list = (RecyclerView) feed.findViewById(R.id.recycler_view);
        // The new post is first in the feed's adapter data.
        assertEquals("Harbour", ((HomeAdapter) list.getAdapter()).getData().get(0).getTitleStr());
        SimpleDraweeView picture = list.findViewById(R.id.photo);
        // Fresco loads on real threads, so the test polls until the cell's image is set.
        TestSupport.waitFor(() -> picture.getHierarchy().hasImage());
    }

    @Test
    public void photosBelow900PixelsAreHiddenAndCountedAsIllegal() throws Exception {
        // 800x600 has both sides under 900, while 1600x600 has only its height under 900. Because
        // image() prepends, index 0 is wide.jpg and index 1 is small.jpg.
        image("small.jpg", 800, 600, true);
        image("wide.jpg", 1600, 600, true);
        submitPicked(1);
        IPhotos small = onlyPhoto();
        // Both sides under 900 gives ShowAuth 3 and one illegal count.
        assertEquals(3, small.getShowAuth());
        assertEquals(1, stored(user).getIllegalCount());
        submitPicked(0);
        List<IPhotos> photos = find(AVQuery.getQuery(IPhotos.class).whereNotEqualTo("objectId", small.getObjectId()));
        // One side under 900 gives ShowAuth 2 and also counts as illegal, so there are 2 illegal
        // out of 2 posted.
        assertEquals(2, photos.get(0).getShowAuth());
        assertEquals(2, stored(user).getIllegalCount());
        assertEquals(2, stored(user).getPhotoCount());
    }

    @Test
    public void sharedImageNeedsTitleCategoryAndTagsAndPostsWithoutExif() throws Exception {
        // Without meta there is no EXIF, so the service intent below carries no ExifInterface
        // extra.
        File jpeg = image("shared.jpg", 800, 600, false);
        // An abandoned post leaves no tags behind.
        ActivityController<CreatedActivity> form = Robolectric.buildActivity(CreatedActivity.class, share()).setup();
        addTag(form.get(), "old");
        // Destroying the form without submitting clears the "old" tag from the tags table.
        form.pause().stop().destroy();
        assertEquals(0, TagsManager.getInstance(app).getTags().length);

        CreatedActivity created = Robolectric.buildActivity(CreatedActivity.class, share()).setup().get();
        idle();
        View submit = created.findViewById(R.id.submit_btn);
        tap(submit);
        // The checks run in a fixed order: title, then category, then tags. Each tap reports only
        // the first one missing.
        assertSnack(created, "请给你的照片命名");
        ((TextView) created.findViewById(R.id.created_title)).setText("Shared");
        tap(submit);
        assertSnack(created, "请选择一个分类");
        chooseCategory(created, 0);
        tap(submit);
        assertSnack(created, "请为你的照片添加一些标签");
        // While any check fails, no service is started.
        assertEquals(null, shadowOf(app).getNextStartedService());

        addTag(created, "street");
        tap(submit);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(jpeg.getPath(), service.getStringExtra("PickerPhotoPath"));
        assertNull(service.getStringExtra("ExifInterface"));
        TestSupport.runSubmitService(service);
        IPhotos photo = onlyPhoto();
        // Although it is 800x600 like small.jpg, the shared post stays public and adds no illegal
        // count.
        assertEquals(1, photo.getShowAuth());
        assertEquals("人像", photo.getJPEGPType());
        assertEquals(0, stored(user).getIllegalCount());
    }

    @Test
    public void editModeSavesOnlyTheChangedFields() throws Exception {
        IPhotos photo = TestSupport.photo(user, "Before", 1);
        // Edit mode gets the record as JSON plus its file URL, and no local path.
        Intent intent = new Intent(app, CreatedActivity.class)
                .putExtra(CreatedActivity.CHANGE_JSON, photo.toString())
                .putExtra(CreatedActivity.CHANGE_IMAGE_URL, photo.getJPEGPAVFile().getUrl());
        CreatedActivity created = Robolectric.buildActivity(CreatedActivity.class, intent).setup().get();
        assertEquals("Before", text(created, R.id.created_title));
        assertArrayEquals(new String[]{"sky"}, tags(created));
        // Someone else shares the photo while it is being edited.
        IPhotos stored = onlyPhoto();
        // Another save increments ShareCount on the server while the form still holds the old
        // record.
        stored.increment("ShareCount");
        stored.saveInBackground();
        idle();

        // The record's tags are in the tags table that submit reads, without a visit to the tag editor.
        assertArrayEquals(new String[]{"sky"}, TagsManager.getInstance(app).getTags());
        // Index 1 is 风光, the category TestSupport.photo already set, so this choice alone counts
        // as no change.
        chooseCategory(created, 1);
        View submit = created.findViewById(R.id.submit_btn);
        tap(submit);
        // An unchanged form gets a dialog instead of a save.
        assertTrue(dialogText().contains("你似乎未做任何更改"));
        ((TextView) created.findViewById(R.id.created_title)).setText("After");
        tap(submit);
        assertTrue(dialogText().contains(app.getString(R.string.successful_modification)));
        IPhotos saved = onlyPhoto();
        assertEquals("After", saved.getTitleStr());
        assertEquals("Before", saved.getContentStr());
        // ShareCount is still 1 and content is still "Before". Only the changed title was written,
        // so the concurrent increment survived.
        assertEquals(1, saved.getShareCount());
        assertEquals("[\"sky\"]", saved.getLabels());
        // Edits are saved from the activity itself, and SubmitService is not started.
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    @Test
    public void editModeOfARecordWithoutLabelsStillSubmits() throws Exception {
        IPhotos photo = TestSupport.photo(user, "Bare", 1);
        photo.setLabels("");
        photo.saveInBackground();
        idle();
        Intent intent = new Intent(app, CreatedActivity.class)
                .putExtra(CreatedActivity.CHANGE_JSON, photo.toString())
                .putExtra(CreatedActivity.CHANGE_IMAGE_URL, photo.getJPEGPAVFile().getUrl());
        CreatedActivity created = Robolectric.buildActivity(CreatedActivity.class, intent).setup().get();
        chooseCategory(created, 1);
        tap(created.findViewById(R.id.submit_btn));
        // Empty labels fail the tags check, just as on a new post.
        assertSnack(created, "请为你的照片添加一些标签");
        // The editor showed no tags, because the record had none to load.
        assertArrayEquals(new String[0], addTag(created, "sea"));
        tap(created.findViewById(R.id.submit_btn));
        assertTrue(dialogText().contains(app.getString(R.string.successful_modification)));
        assertEquals("[\"sea\"]", onlyPhoto().getLabels());
    }

    // --- steps ---

    private void tap(View view) {
        // After the click runs, the clock moves one second, so the next tap is not swallowed by
        // throttleFirst.
        view.performClick();
        idle();
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        idle();
    }

    /** Types tag into EditTagActivity opened from the tag button and goes back; gives the tags it showed. */
    private String[] addTag(CreatedActivity created, String tag) {
        tap(created.findViewById(R.id.tag_btn));
        EditTagActivity edit = Robolectric.buildActivity(EditTagActivity.class,
                shadowOf(created).getNextStartedActivity()).setup().get();
        TagGroup group = (TagGroup) edit.findViewById(R.id.tag_group);
        // Read before typing. The last child of the group is the input field that the next line
        // fills.
        String[] shown = group.getTags();
        ((TextView) group.getChildAt(group.getChildCount() - 1)).setText(tag);
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
        return shown;
    }

    /** Opens the post screen with intent and taps the index-th image in its picker sheet. */
    private ActivityController<CreatedActivity> pick(Intent intent, int index) {
        ActivityController<CreatedActivity> form = Robolectric.buildActivity(CreatedActivity.class, intent).setup();
        idle();
        // The sheet fragment's view is the image grid itself.
        RecyclerView grid = (RecyclerView) form.get().getSupportFragmentManager().findFragmentByTag(SHEET).getView();
        // The view holder exists only after layout, which the idle() above ensures.
        grid.findViewHolderForAdapterPosition(index).itemView.performClick();
        idle();
        return form;
    }

    /** Picks the index-th image from the sheet, takes the second category and submits; runs the service. */
    private void submitPicked(int index) throws Exception {
        CreatedActivity created = pick(new Intent(app, CreatedActivity.class), index).get();
        chooseCategory(created, 1);
        tap(created.findViewById(R.id.submit_btn));
        submit();
    }

    private void submit() {
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SubmitService.class.getName(), service.getComponent().getClassName());
        TestSupport.runSubmitService(service);
    }

    private void chooseCategory(CreatedActivity created, int which) {
        tap(created.findViewById(R.id.category_btn));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // performItemClick with a null view selects row "which" as if it were tapped.
        dialog.getListView().performItemClick(null, which, which);
        idle();
    }

    private Intent share() {
        return new Intent(Intent.ACTION_SEND).setClass(app, CreatedActivity.class).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0));
    }

    private static String text(CreatedActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String[] tags(CreatedActivity a) {
        return ((TagGroup) a.findViewById(R.id.tag_group)).getTags();
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns an empty string when the dialog is closed, so callers' contains() checks fail.
        return d.isShowing() ? TestSupport.texts(d.getWindow().getDecorView()).toString() : "";
    }

    private static void assertSnack(CreatedActivity a, String message) {
        List<String> shown = TestSupport.texts(a.getWindow().getDecorView());
        // On failure, the message lists every text on screen.
        assertTrue(shown.toString(), shown.contains(message));
    }

    private IPhotos onlyPhoto() {
        List<IPhotos> photos = find(AVQuery.getQuery(IPhotos.class));
        // Exactly one record must exist, so a duplicate save fails here.
        assertEquals(1, photos.size());
        return photos.get(0);
    }

    // --- data ---

    /**
     * A JPEG of the given size on the device; with meta it carries an EXIF Image Description and IPTC
     * Headline and Keywords, written by hand after the start marker.
     */
    private static File image(String name, int width, int height, boolean meta) throws Exception {
        File file = TestSupport.jpeg(name, width, height);
        if (meta) {
            byte[] jpeg = Files.readAllBytes(file.toPath());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The SOI marker's two bytes come first, then the APP1 and APP13 segments, then the
            // rest of the original file.
            out.write(jpeg, 0, 2);
            out.write(exif("Boats in fog"));
            out.write(iptc("Harbour", "sea", "boats"));
            out.write(jpeg, 2, jpeg.length - 2);
            Files.write(file.toPath(), out.toByteArray());
        }
        // Prepended, so a row id in MediaProvider equals the file's position with the newest at 0.
        IMAGES.add(0, file.getPath());
        return file;
    }

    /** APP1: Exif header, big-endian TIFF with one IFD0 entry, ImageDescription (0x010E, ASCII). */
    private static byte[] exif(String description) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(body);
        // "Exif\0\0" is the APP1 identifier. "MM" marks a big-endian TIFF that starts right after
        // it.
        d.writeBytes("Exif\0\0MM");
        // 42 is the TIFF magic number. IFD0 starts at offset 8, just after the TIFF header.
        d.writeShort(42);
        d.writeInt(8);
        d.writeShort(1);
        d.writeShort(0x010E);
        // Type 2 is ASCII. The count includes the trailing NUL, so "Boats in fog" gives 13. That
        // is over 4 bytes, so the value is stored at an offset.
        d.writeShort(2);
        d.writeInt(description.length() + 1);
        // The value offset is 26: an 8-byte header, a 2-byte entry count, one 12-byte entry and a
        // 4-byte next-IFD pointer.
        d.writeInt(26);
        // A next-IFD value of 0 means no further IFDs.
        d.writeInt(0);
        d.writeBytes(description + "\0");
        return segment(0xE1, body.toByteArray());
    }

    /** APP13: a Photoshop 8BIM IPTC resource (0x0404) with Headline (2:105) and Keywords (2:25). */
    private static byte[] iptc(String headline, String... keywords) throws Exception {
        ByteArrayOutputStream records = new ByteArrayOutputStream();
        DataOutputStream r = new DataOutputStream(records);
        // Each record starts with 0x1C, the record number 2 and a dataset number, followed by a
        // 2-byte length and the bytes.
        r.write(new byte[]{0x1C, 2, 105});
        r.writeShort(headline.length());
        r.writeBytes(headline);
        for (String keyword : keywords) {
            r.write(new byte[]{0x1C, 2, 25});
            r.writeShort(keyword.length());
            r.writeBytes(keyword);
        }
        // Resource data is padded to an even length. "Harbour", "sea" and "boats" give 12 + 8 + 10
        // = 30 bytes, so no pad is added.
        if (records.size() % 2 != 0) r.write(0);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(body);
        d.writeBytes("Photoshop 3.0\0" + "8BIM");
        d.writeShort(0x0404);
        // A zero short is the empty resource name, a length byte and a pad byte.
        d.writeShort(0);
        d.writeInt(records.size());
        records.writeTo(d);
        return segment(0xED, body.toByteArray());
    }

    private static byte[] segment(int marker, byte[] body) {
        byte[] out = new byte[body.length + 4];
        out[0] = (byte) 0xFF;
        out[1] = (byte) marker;
        // The big-endian length counts itself plus the body. For the EXIF body of 45 bytes, it is
        // 47.
        out[2] = (byte) ((body.length + 2) >> 8);
        out[3] = (byte) (body.length + 2);
        System.arraycopy(body, 0, out, 4, body.length);
        return out;
    }

    /** MediaStore's images as the picker and a share's content URI read them: row id = index in IMAGES. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // The base images URI lists every row. Any other URI returns only the row whose index
            // equals its id, and parseId is never reached for the base URI.
            boolean one = !uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            for (int i = 0; i < IMAGES.size(); i++) {
                if (!one || ContentUris.parseId(uri) == i) cursor.addRow(new Object[]{IMAGES.get(i)});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

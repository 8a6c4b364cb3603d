/*
 * Robolectric tests that drive the teacher app's gallery end to end against a SchoolServer whose
 * records the assertions read through server.data(). They cover browsing a section's albums,
 * viewing photos full screen, adding photos from a picker and the camera, and receiving images
 * shared by other apps, with or without a login first. Each test gets its server from
 * AppDriver.server() in the @Before step and calls AppDriver.quiet() after it. The helpers find
 * views by their visible text: row climbs from a text to its RecyclerView row, and photos takes an
 * album's grid from that row. openSection, takePhoto and swipeLeft act as a user would, waiting or
 * settling so the app's asynchronous work has landed before the next assertion.
 */
package com.quaradex.teacherapp.jobs;

import static com.quaradex.teacherapp.AppDriver.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.quaradex.teacher.R;
import com.quaradex.teacherapp.AddImageActivity;
import com.quaradex.teacherapp.AppDriver;
import com.quaradex.teacherapp.GalleryIntentReceiverActivity;
import com.quaradex.teacherapp.LoginActivity;
import com.quaradex.teacherapp.MainActivity;
import com.quaradex.teacherapp.PhotoActivity;
import com.quaradex.teacherapp.fragment.AlbumFragment;
import com.quaradex.teacherapp.fragment.GalleryAlbumFragment;
import com.quaradex.teacherapp.utils.PrefsHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import schoolserver.SchoolServer;

/** gallery, upload photos, share images into the gallery. */
@RunWith(RobolectricTestRunner.class)
public class GalleryJobsTest {

    private SchoolServer server;

    @Before
    public void server() {
        server = AppDriver.server();
    }

    @After
    public void quiet() {
        AppDriver.quiet();
    }

    @Test
    public void aSectionsAlbumsShowItsPhotosFullScreenWithSwipeAndADeletedPhotoIsGone() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        // Going back before the list arrives leaves the app running on the screen before.
        AppDriver.leaveBeforeReply("Teachersapplication/my-subject-sections",
                () -> main.onItemSelected(main.getString(R.string.nav_item_gallery)), main::onBackPressed);
        // After going back early, the shown fragment must not be the album list, so the late reply
        // did not switch screens; the gallery then opens normally.
        assertFalse(AppDriver.shownFragment(main) instanceof AlbumFragment);
        assertTrue(AppDriver.open(main, R.string.nav_item_gallery) instanceof AlbumFragment);
        assertTrue(shows(main, "Grade 5 - A"));
        assertTrue(shows(main, "Grade 6 - B"));
        // The section shows Science Fair and Sports Day but not Field Trip, so albums are filtered
        // by section.
        openSection(main, "Grade 5 - A");
        assertTrue(shows(main, "Science Fair"));
        assertTrue(shows(main, "Sports Day"));
        assertFalse(AppDriver.visibleText(main).contains("Field Trip"));

        // Tapping the first photo of the Sports Day grid starts PhotoActivity. The pager must hold
        // three pages and open at index 1, and one swipe left moves it to index 2 with its own
        // caption.
        AppDriver.click(photos(main, "Sports Day").getChildAt(0).findViewById(R.id.img_photo));
        Activity viewer = AppDriver.awaitStart(8000);
        assertTrue(viewer instanceof PhotoActivity);
        ViewPager pager = viewer.findViewById(R.id.mPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("100 m race", caption(pager));
        swipeLeft(pager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Relay team", caption(pager));

        // Deleting the grid's second photo asks for confirmation first; after confirming, the grid
        // shrinks to one child and the server no longer holds gallery_images record id 2.
        AppDriver.click(photos(main, "Sports Day").getChildAt(1).findViewById(R.id.img_delete));
        assertTrue(shows(main, "Are you sure want to remove this image?"));
        AppDriver.confirmSweetAlert();
        assertTrue(AppDriver.waitFor(() -> photos(main, "Sports Day").getChildCount() == 1, 8000));
        assertNull(server.data().find("gallery_images", "id", "2"));
    }

    @Test
    public void photosPickedAndFromTheCameraAreCaptionedOneRemovedAndTheRestUploadedToTheAlbum() throws Exception {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_gallery);
        openSection(main, "Grade 5 - B");
        AppDriver.click(AppDriver.shownFragment(main).getView().findViewById(R.id.iv_add));
        Activity add = AppDriver.awaitStart(8000);
        assertTrue(add instanceof AddImageActivity);

        // Two photos come from the picker as ClipData, handed back through receiveResult on the
        // intent the activity started for a result, and a third comes from the camera, giving
        // three rows.
        AppDriver.click(add.findViewById(R.id.addButton));
        AppDriver.click(add.findViewById(R.id.tv_gallery));
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        ClipData picked = ClipData.newRawUri("photos", Uri.fromFile(picture("plant-chart.png", "sports-day-1.png")));
        picked.addItem(new ClipData.Item(Uri.fromFile(picture("bean-sprout.png", "sports-day-2.png"))));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, result);
        takePhoto(add);
        RecyclerView list = add.findViewById(R.id.recycler_album_list);
        assertTrue(AppDriver.waitFor(() -> list.getChildCount() == 3, 8000));

        caption(list, 0, "Plant chart");
        caption(list, 1, "Bean sprout");
        caption(list, 2, "Class garden");
        // Removing row 1 leaves two rows, so only the first and third captions may reach the
        // server, in that order.
        AppDriver.click(list.getChildAt(1).findViewById(R.id.img_remove));
        assertTrue(AppDriver.waitFor(() -> list.getChildCount() == 2, 8000));
        AppDriver.click(add.findViewById(R.id.iv_complete));
        assertTrue(AppDriver.waitFor(add::isFinishing, 8000));

        // The newest galleries record is the one just uploaded; the assertions expect section id 2
        // and class id 1 for the chosen section.
        JsonObject gallery = last("galleries");
        assertEquals("2", gallery.get("section_id").getAsString());
        assertEquals("1", gallery.get("class_id").getAsString());
        java.util.List<JsonObject> images = server.data().where("gallery_images", "gallery_id", gallery.get("gallery_id").getAsString());
        assertEquals(2, images.size());
        assertEquals("Plant chart", images.get(0).get("caption").getAsString());
        assertEquals("Class garden", images.get(1).get("caption").getAsString());
        // Downloading the second image's stored file under api/dl/tg must return bytes, so the
        // camera photo itself was uploaded, not only its record.
        assertTrue(fetch("api/dl/tg/" + images.get(1).get("image_name").getAsString()).length > 0);

        AppDriver.open(main, R.string.nav_item_gallery);
        openSection(main, "Grade 5 - B");
        String title = gallery.get("title").getAsString();
        assertTrue(shows(main, title));
        assertEquals(2, photos(main, title).getChildCount());
    }

    @Test
    public void oneSharedImageAsksForLoginFirstThenTakesASectionAndIsUploaded() throws Exception {
        // The share starts logged out, and the send intent must resolve to an activity, so a
        // manifest filter accepts image/png sends.
        assertFalse(PrefsHelper.getBoolean("IS_LOGIN", false));
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture("shared.png", "science-fair-1.png")));
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(send, 0));
        Activity receiver = AppDriver.launch(GalleryIntentReceiverActivity.class, send);
        // With no login, the receiver shows the count and then starts LoginActivity.
        assertTrue(shows(receiver, "1 picture selected"));
        Activity login = AppDriver.awaitStart(8000);
        assertTrue(login instanceof LoginActivity);
        AppDriver.type(login, R.id.uniqueId, "DEMO01");
        AppDriver.type(login, R.id.edt_email, "asha");
        AppDriver.type(login, R.id.edt_pass, "asha123");
        AppDriver.click(login, R.id.btnSubmit);
        assertTrue(AppDriver.waitFor(login::isFinishing, 8000));
        assertNull(AppDriver.followStart());

        // The test hands LoginActivity's result code and intent to the receiver through
        // receiveResult, keyed by the intent the login was started with.
        shadowOf(receiver).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        Spinner sections = receiver.findViewById(R.id.spinnerClassSection);
        // After login the section spinner loads four entries; choosing position 2 is expected to
        // save section id 3 and class id 2.
        assertTrue(AppDriver.waitFor(() -> sections.getAdapter() != null && sections.getAdapter().getCount() == 4, 8000));
        sections.setSelection(2);
        AppDriver.click(receiver.findViewById(R.id.btnNext));
        Activity add = AppDriver.awaitStart(8000);
        assertTrue(add instanceof AddImageActivity);
        RecyclerView list = add.findViewById(R.id.recycler_album_list);
        assertTrue(AppDriver.waitFor(() -> list.getChildCount() == 1, 8000));
        caption(list, 0, "Volcano from home");
        AppDriver.click(add.findViewById(R.id.iv_complete));
        assertTrue(AppDriver.awaitStart(8000) instanceof MainActivity);

        JsonObject gallery = last("galleries");
        assertEquals("3", gallery.get("section_id").getAsString());
        assertEquals("2", gallery.get("class_id").getAsString());
        assertEquals("Volcano from home", last("gallery_images").get("caption").getAsString());
    }

    @Test
    public void severalSharedImagesGoOnToTheUploadOfTheChosenSection() throws Exception {
        AppDriver.logIn("ravi", "ravi123");
        // The third comes from an app whose address names a folder and file in its last part.
        Uri shared = Uri.parse("content://com.example.files/document/Sports%2Frelay.png");
        byte[] png = Files.readAllBytes(picture("three.png", "sports-day-1.png").toPath());
        // The content resolver now returns the PNG's bytes for this content URI, so the app can
        // read the third image from it.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(shared, () -> new ByteArrayInputStream(png));
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(
                        Uri.fromFile(picture("one.png", "sports-day-1.png")),
                        Uri.fromFile(picture("two.png", "sports-day-2.png")), shared)));
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(send, 0));
        Activity receiver = AppDriver.launch(GalleryIntentReceiverActivity.class, send);
        // Three URIs give the plural message. The spinner's default selection, "Grade 5-A", is
        // written without the spaces the album list uses.
        assertTrue(shows(receiver, "3 pictures selected"));
        Spinner sections = receiver.findViewById(R.id.spinnerClassSection);
        assertTrue(AppDriver.waitFor(() -> sections.getAdapter() != null && sections.getAdapter().getCount() > 0, 8000));
        assertEquals("Grade 5-A", sections.getSelectedItem());
        AppDriver.click(receiver.findViewById(R.id.btnNext));
        Activity add = AppDriver.awaitStart(8000);
        RecyclerView list = add.findViewById(R.id.recycler_album_list);
        assertTrue(AppDriver.waitFor(() -> list.getChildCount() == 3, 8000));
        AppDriver.click(add.findViewById(R.id.iv_complete));
        assertTrue(AppDriver.awaitStart(8000) instanceof MainActivity);
        JsonObject gallery = last("galleries");
        // Uploading without touching the spinner stores the default section (id 1), the logged-in
        // teacher's id and all three images.
        assertEquals("1", gallery.get("section_id").getAsString());
        assertEquals("2", gallery.get("teacher_id").getAsString());
        assertEquals(3, server.data().where("gallery_images", "gallery_id", gallery.get("gallery_id").getAsString()).size());
    }

    @Test
    public void anEmptyUploadSendsNothingAndAnotherTeachersPhotoIsNotDeleted() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_gallery);
        openSection(main, "Grade 5 - A");
        AppDriver.click(AppDriver.shownFragment(main).getView().findViewById(R.id.iv_add));
        Activity add = AppDriver.awaitStart(8000);
        // Galleries are counted before complete is pressed with an empty list; half a second later
        // the activity is still open and no gallery was added.
        int before = server.data().list("galleries").size();
        AppDriver.click(add.findViewById(R.id.iv_complete));
        AppDriver.settle(500);
        assertFalse(add.isFinishing());
        assertEquals(before, server.data().list("galleries").size());

        // Deleting the first Science Fair photo is refused with the server's message, and record
        // id 3 stays.
        AppDriver.click(photos(main, "Science Fair").getChildAt(0).findViewById(R.id.img_delete));
        AppDriver.confirmSweetAlert();
        assertTrue(shows(main, "Only the teacher who uploaded a photo can delete it"));
        assertNotNull(server.data().find("gallery_images", "id", "3"));
    }

    /** Taps the section in AlbumFragment's grid and waits for its albums. */
    private static void openSection(MainActivity main, String section) {
        // Waits until the shown fragment is a GalleryAlbumFragment whose view exists and whose
        // album RecyclerView has an adapter, then settles briefly so album rows are laid out
        // before callers look for titles.
        AppDriver.click(row(main, section));
        assertTrue(AppDriver.waitFor(() -> AppDriver.shownFragment(main) instanceof GalleryAlbumFragment
                && AppDriver.shownFragment(main).getView() != null
                && ((RecyclerView) AppDriver.shownFragment(main).getView().findViewById(R.id.list_album)).getAdapter() != null, 8000));
        AppDriver.settle(300);
    }

    /** Drags the pager from right to left, as a finger swipes to the next photo. */
    private static void swipeLeft(ViewPager pager) {
        // The four x positions run from 90% to 10% of the pager's width: on a 1000-px pager that
        // is 900, 700, 400 and 100. Moves come 10, 20 and 30 ms after the down and the up at 40
        // ms, a fast right-to-left drag along the vertical middle.
        long time = android.os.SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        float[] xs = {pager.getWidth() * 0.9f, pager.getWidth() * 0.7f, pager.getWidth() * 0.4f, pager.getWidth() * 0.1f};
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, xs[0], y, 0));
        for (int i = 1; i < xs.length; i++) {
            pager.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 10 * i, android.view.MotionEvent.ACTION_MOVE, xs[i], y, 0));
        }
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 40, android.view.MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
        AppDriver.settle(600);
        // the pager moves its pages while the screen draws frames
        View screen = pager.getRootView();
        // Bitmap.createBitmap throws for a zero width or height, so the root view must already be
        // laid out.
        screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
    }

    /** The caption of the photo the pager shows. */
    private static String caption(ViewPager pager) {
        // The shown page is found by position, not by child index: it is the child whose left edge
        // equals the pager's scroll offset. If none lines up, the error reports the offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return ((TextView) page.findViewById(R.id.tv_caption)).getText().toString();
            }
        }
        throw new AssertionError("no page at " + pager.getScrollX());
    }

    /** The photo grid of the album with that title. */
    private static GridLayout photos(Activity activity, String title) {
        // The title must be shown inside a RecyclerView row, whose grid_images view is returned.
        return row(activity, title).findViewById(R.id.grid_images);
    }

    /** Types a caption into a row of AddImageActivity's list. */
    private static void caption(RecyclerView list, int row, String text) {
        // A positive width means the caption field has been laid out before its text is set.
        EditText field = list.getChildAt(row).findViewById(R.id.et_caption);
        assertTrue(field.getWidth() > 0);
        field.setText(text);
    }

    /** A copy of a seed photo in the app's cache, as another app would share or pick it. */
    private static File picture(String name, String seedPhoto) throws Exception {
        // The copy goes to the app's cache directory, and REPLACE_EXISTING lets tests reuse a
        // name; the seed path is relative to the directory the tests run in.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.copy(Paths.get("stubs/server/files/tg/" + seedPhoto), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    /** Picks "Camera" in the app's chooser and, as the camera app, writes a picture where the app asked. */
    private static void takePhoto(Activity activity) throws Exception {
        // A resolver entry for ACTION_IMAGE_CAPTURE lets the app find a camera to start. The app
        // must put a content URI of its own provider in EXTRA_OUTPUT. The test writes the picture
        // to the cache path named by that URI's last segment and returns RESULT_OK with no data
        // intent, since the file is already where the app asked.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        AppDriver.click(activity.findViewById(R.id.addButton));
        AppDriver.click(activity.findViewById(R.id.tv_camera));
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.quaradex.teacher.provider", output.getAuthority());
        // The provider's "cache" root is the app's cache directory (res/xml/provider_paths).
        File target = new File(activity.getCacheDir(), output.getLastPathSegment());
        Files.copy(Paths.get("stubs/server/files/tg/field-trip-1.png"), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        AppDriver.settle(300);
    }

    /**
     * The last element of the named server list; an empty list makes the get throw.
     */
    private JsonObject last(String list) {
        com.google.gson.JsonArray all = server.data().list(list);
        return all.get(all.size() - 1).getAsJsonObject();
    }

    private byte[] fetch(String path) throws Exception {
        // Reads the whole response from the server's base URL plus the path; try-with-resources
        // closes the stream even when the read fails.
        try (java.io.InputStream in = new java.net.URL(server.baseUrl() + path).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * shows must report the text first; a null lookup in the window then fails with the text in
     * the message.
     */
    private static View text(Activity activity, String text) {
        assertTrue(shows(activity, text));
        View found = AppDriver.findText(activity.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no text " + text);
        }
        return found;
    }

    /** The list row holding the text. */
    private static View row(Activity activity, String text) {
        // Climbs from the text's view to the RecyclerView's direct child, so the whole row is
        // returned; the text must sit inside a RecyclerView.
        View view = text(activity, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}

/*
 * Runs the teacher app's class notes and shared documents screens under Robolectric against a
 * local school server and checks both what the screens show and the JSON rows the server stores.
 * Each test logs in through AppDriver, opens a drawer item, taps views and answers dialogs, then
 * reads the server's tables through data(). A new server handle is taken and the FileProvider root
 * cache cleared before each test, and AppDriver.quiet runs after each one. Private helpers wrap
 * the repeated gestures: single-choice pickers, the send-later spinner with its date and time
 * pickers, attaching a file through a faked picker result, and bringing the main activity back to
 * the front after a form closes.
 */
package com.quaradex.teacherapp.jobs;

import static com.quaradex.teacherapp.AppDriver.shows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quaradex.teacher.R;
import com.quaradex.teacherapp.AppDriver;
import com.quaradex.teacherapp.CreateClassNotesActivity;
import com.quaradex.teacherapp.CreateDocumentActivity;
import com.quaradex.teacherapp.LoginActivity;
import com.quaradex.teacherapp.MainActivity;
import com.quaradex.teacherapp.WebviewActivity;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.fragment.ClassNoteListFragment;
import com.quaradex.teacherapp.fragment.DocumentListFragment;
import com.quaradex.teacherapp.utils.AppUtils;
import com.quaradex.teacherapp.utils.PrefsHelper;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import schoolserver.SchoolServer;

/** class notes, create or edit a class note, documents, share a document, attachment viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class NotesDocumentsJobsTest {

    /**
     * Prefix the viewer screen loads for PDF and office files when no app can open them; the
     * file's server URL follows "url=" as is, without encoding, as the assertion in the
     * no-viewer-app test expects.
     */
    private static final String VIEWER = "https://drive.google.com/viewerng/viewer?embedded=true&url=";

    /**
     * Server for the current test; its data() tables are lists of JsonObject rows that tests read
     * and also change directly, for example to remove a note while its form is open.
     */
    private SchoolServer server;

    @Before
    public void server() {
        // The handle that assertions use for baseUrl, data and endToken.
        server = AppDriver.server();
        // FileProvider keeps the roots it read in a static cache; each test has new app folders.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @After
    public void quiet() {
        AppDriver.quiet();
    }

    @Test
    public void theClassNotesListShowsHerNotesOneOpensWithItsFilesAndADeleteRemovesIt() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        // Going back before the list arrives leaves the app running on the screen before.
        AppDriver.leaveBeforeReply("Teachersclassnotes/list_class_notes",
                () -> main.onItemSelected(main.getString(R.string.nav_item_classnotes)), main::onBackPressed);
        // The fragment still shown is not the notes list, so the late reply did not switch the
        // screen.
        assertFalse(AppDriver.shownFragment(main) instanceof ClassNoteListFragment);
        // open returns the fragment it shows, so a second open of the same drawer item loads the
        // list again.
        assertTrue(AppDriver.open(main, R.string.nav_item_classnotes) instanceof ClassNoteListFragment);
        assertTrue(shows(main, "Fractions revision"));
        assertTrue(shows(main, "Photosynthesis summary"));
        assertTrue(shows(main, "Magnets quiz"));
        // This title must not be among the rows listed for this login.
        assertFalse(AppDriver.visibleText(main).contains("Reading list"));

        // A row tap opens a detail view over the main activity, so its labelled texts and its
        // Close button are found through main; the date is shown as dd-MMM-yyyy.
        AppDriver.click(AppDriver.listRow(main, "Fractions revision"));
        assertTrue(shows(main, "Title: Fractions revision"));
        assertTrue(shows(main, "Class: Grade 5"));
        assertTrue(shows(main, "Subject: Mathematics"));
        assertTrue(shows(main, "Date: 03-Sep-2024"));
        assertTrue(shows(main, "Link: https://example.org/fractions"));
        assertTrue(shows(main, "Attachment 1"));
        // An image attachment starts the viewer activity with a URL extra made of the server base,
        // "api/dl/cn/" and the file name.
        AppDriver.click(AppDriver.textView(main, "Attachment 2"));
        Activity file = AppDriver.awaitStart(8000);
        assertTrue(file instanceof WebviewActivity);
        assertEquals(server.baseUrl() + "api/dl/cn/number-line.png", file.getIntent().getStringExtra("URL"));
        // The detail must be closed before another row or the delete icon can be tapped.
        AppDriver.click(AppDriver.textView(main, "Close"));

        // Each row has its own delete icon, so it is looked up inside the row and not on the whole
        // screen.
        AppDriver.click(AppDriver.listRow(main, "Photosynthesis summary").findViewById(R.id.img_delete));
        assertTrue(shows(main, "Do you want to delete this class note?"));
        AppDriver.confirmSweetAlert();
        // The row disappears only after the delete request returns, so the check polls for up to
        // 8000 ms.
        assertTrue(AppDriver.waitFor(() -> !AppDriver.visibleText(main).contains("Photosynthesis summary"), 8000));
        assertTrue(shows(main, "Fractions revision"));
        // The deleted note is the one whose id is "2" in the server's class_notes table.
        assertNull(server.data().find("class_notes", "id", "2"));
    }

    @Test
    public void aNewClassNoteWithAFileSentLaterIsSavedAndListed() throws Exception {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_classnotes);
        assertTrue(shows(main, "Fractions revision"));
        // The add icon on the list starts the create form as a new activity.
        AppDriver.click(main, R.id.iv_add);
        Activity form = AppDriver.awaitStart(8000);
        assertTrue(form instanceof CreateClassNotesActivity);
        assertTrue(shows(form, "Create Class Notes"));

        // The class is chosen before the subject because the subject picker refuses to open
        // without a class, as the validation test shows.
        choose(form, R.id.relClass, "Grade 5");
        choose(form, R.id.relSubject, "Science");
        AppDriver.type(form, R.id.etTitle, "Food chains");
        AppDriver.type(form, R.id.etDesc, "Who eats whom in a pond.");
        AppDriver.type(form, R.id.etLink, "https://example.org/food-chains");
        // Send later must be chosen before the date and time, since it is what shows their row.
        sendLater(form);
        // One day ahead is used so that the picked moment is never in the past.
        pickSendDateTime(form, 1);
        attach(form, R.id.attachrcylist, "pond-food-chain.txt");
        AppDriver.click(form, R.id.tv_submit);
        assertTrue(shows(form, "Class note added successfully"));
        AppDriver.confirmSweetAlert();
        // After the success alert is confirmed the form finishes with RESULT_OK, which is what
        // lets the list know it should refresh.
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // Without this the main activity is never resumed in the test, so the new title would not
        // be listed.
        comeBack(main);
        assertTrue(shows(main, "Food chains"));
        JsonObject saved = server.data().find("class_notes", "note_title", "Food chains");
        // The picker shows names, but the server stores ids: "Grade 5" is saved as class_id "1"
        // and "Science" as subject_id "2".
        assertEquals("1", saved.get("class_id").getAsString());
        assertEquals("2", saved.get("subject_id").getAsString());
        assertEquals("Send Later", saved.get("send_type").getAsString());
        // send_date is stored as yyyy-MM-dd, so the expected value is tomorrow in that pattern.
        assertEquals(day(1, "yyyy-MM-dd"), saved.get("send_date").getAsString());
        assertEquals(1, saved.getAsJsonArray("attachments").size());
        AppDriver.click(AppDriver.listRow(main, "Food chains"));
        assertTrue(shows(main, "Description: Who eats whom in a pond."));
        assertTrue(shows(main, "Attachment 1"));
    }

    @Test
    public void editingAClassNoteRemovesAnAttachmentAndSavesTheNewTitle() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_classnotes);
        // The edit icon opens the same form in edit mode, with its title prefixed by "Edit: " and
        // its fields filled from the note.
        AppDriver.click(AppDriver.listRow(main, "Fractions revision").findViewById(R.id.img_edit));
        Activity form = AppDriver.awaitStart(8000);
        assertTrue(shows(form, "Edit: Fractions revision"));
        assertEquals("Grade 5", ((TextView) form.findViewById(R.id.tvClass)).getText().toString());
        RecyclerView files = form.findViewById(R.id.attachrcylist);
        // The attachment list holds an add tile at position 0 followed by one item per file, so 3
        // items means 2 attachments.
        assertEquals(3, files.getAdapter().getItemCount());

        // Child 2 is the last attachment, and removing it is sent to the server at once, before
        // any submit.
        AppDriver.click(files.getChildAt(2).findViewById(R.id.img_remove));
        assertTrue(shows(form, "Do you want to remove this attachment?"));
        AppDriver.confirmSweetAlert();
        // 2 items are left: the add tile and one file.
        assertTrue(AppDriver.waitFor(() -> files.getAdapter().getItemCount() == 2, 8000));
        JsonObject note = server.data().find("class_notes", "id", "1");
        assertEquals(1, note.getAsJsonArray("attachments").size());
        // The file that remains is the PDF, so the one at position 2 was the other file.
        assertEquals("fractions-notes.pdf", note.getAsJsonArray("attachments").get(0).getAsJsonObject().get("attachment").getAsString());

        AppDriver.type(form, R.id.etTitle, "Fractions revision and practice");
        // Deleted meanwhile, the note is refused and the form stays open with what was typed.
        server.data().list("class_notes").remove(note);
        AppDriver.click(form, R.id.tv_submit);
        assertTrue(shows(form, "Class note not found"));
        AppDriver.confirmSweetAlert();
        // A refused update leaves the form open, so the same typed title can be submitted again.
        assertFalse(form.isFinishing());
        // The same JsonObject is put back, so the assertions below read the saved fields from the
        // object the server updated.
        server.data().list("class_notes").add(note);
        AppDriver.click(form, R.id.tv_submit);
        assertTrue(shows(form, "Class note updated successfully"));
        AppDriver.confirmSweetAlert();
        assertTrue(form.isFinishing());
        comeBack(main);
        assertTrue(shows(main, "Fractions revision and practice"));
        assertEquals("Fractions revision and practice", note.get("note_title").getAsString());
        // The send type was never changed on the form, so it stays Send Now.
        assertEquals("Send Now", note.get("send_type").getAsString());
        assertEquals(1, note.getAsJsonArray("attachments").size());
    }

    @Test
    public void aClassNoteNeedsItsFieldsAndASendTimeAheadAndIsSavedWithoutFiles() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_classnotes);
        assertTrue(shows(main, "Fractions revision"));
        AppDriver.click(main, R.id.iv_add);
        Activity form = AppDriver.awaitStart(8000);

        // Submitting an empty form stops at the first check and reports one message for all the
        // required fields.
        AppDriver.click(form, R.id.tv_submit);
        assertTrue(shows(form, "All fields are required"));
        // The app's message dialogs are closed directly here, while confirmSweetAlert is kept for
        // alerts that have a confirm button.
        dismiss();
        // Opening the subject picker before a class is chosen shows a toast and no dialog.
        AppDriver.click(form, R.id.relSubject);
        assertEquals("Please select a class", ShadowToast.getTextOfLatestToast());

        choose(form, R.id.relClass, "Grade 6");
        choose(form, R.id.relSubject, "Science");
        AppDriver.type(form, R.id.etTitle, "Magnet hunt");
        sendLater(form);
        AppDriver.click(form, R.id.tv_submit);
        // Send later without a date is refused before the request is sent.
        assertTrue(shows(form, "Please select a send date"));
        dismiss();
        // Today at the time the picker opens is already past once it is accepted, so the app
        // rejects it and clears the date field.
        pickSendDateTime(form, 0);
        assertTrue(shows(form, "You cannot choose a lapsed date or time."));
        AppDriver.confirmSweetAlert();
        // Because the date field is cleared, a lapsed date is never submitted.
        assertEquals("", ((TextView) form.findViewById(R.id.tvSendDate)).getText().toString());
        assertNull(server.data().find("class_notes", "note_title", "Magnet hunt"));

        ((Spinner) form.findViewById(R.id.sp_sendType)).setSelection(0);
        // Index 0 is Send Now; the settle lets the spinner's selection callback hide the date row,
        // after which no send date is required.
        AppDriver.settle(300);
        AppDriver.click(form, R.id.tv_submit);
        assertTrue(shows(form, "Class note added successfully"));
        JsonObject saved = server.data().find("class_notes", "note_title", "Magnet hunt");
        assertEquals("Send Now", saved.get("send_type").getAsString());
        // A note saved without files is stored with an empty attachments array, not without the
        // key.
        assertEquals(0, saved.getAsJsonArray("attachments").size());
    }

    @Test
    public void theDocumentsListShowsHerDocumentsOneOpensWithItsFileAndADeleteRemovesIt() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        // The share document drawer item shows the document list fragment.
        assertTrue(AppDriver.open(main, R.string.nav_item_share_document) instanceof DocumentListFragment);
        assertTrue(shows(main, "Science fair guidelines"));
        assertTrue(shows(main, "Multiplication tables"));
        // The class label joins the class name with its section names, here "Grade 5 - A, B".
        assertTrue(shows(main, "Grade 5 - A, B"));
        assertFalse(AppDriver.visibleText(main).contains("English reading log"));

        AppDriver.click(AppDriver.listRow(main, "Science fair guidelines"));
        assertTrue(shows(main, "Title: Science fair guidelines"));
        assertTrue(shows(main, "Class: Grade 5 - A, B"));
        assertTrue(shows(main, "Subject: Science"));
        assertTrue(shows(main, "Shared on: 02-Sep-2024"));
        assertTrue(shows(main, "Description: Rules and dates for the science fair."));
        AppDriver.click(AppDriver.textView(main, "Attachment 1"));
        Activity file = AppDriver.awaitStart(8000);
        assertTrue(file instanceof WebviewActivity);
        // Document files are served under "api/dl/d/", and class note files under "api/dl/cn/".
        assertEquals(server.baseUrl() + "api/dl/d/science-fair-guidelines.pdf", file.getIntent().getStringExtra("URL"));
        AppDriver.click(AppDriver.textView(main, "Close"));

        AppDriver.click(AppDriver.listRow(main, "Multiplication tables").findViewById(R.id.img_delete));
        assertTrue(shows(main, "Do you want to delete this document?"));
        AppDriver.confirmSweetAlert();
        assertTrue(AppDriver.waitFor(() -> !AppDriver.visibleText(main).contains("Multiplication tables"), 8000));
        assertTrue(shows(main, "Science fair guidelines"));
        // Documents are keyed by document_id, not by id as class notes are.
        assertNull(server.data().find("documents", "document_id", "2"));
    }

    @Test
    public void aDocumentSharedWithTwoSectionsTheirStudentsAndAFileIsSavedAndListed() throws Exception {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_share_document);
        assertTrue(shows(main, "Science fair guidelines"));
        AppDriver.click(main, R.id.iv_add);
        Activity form = AppDriver.awaitStart(8000);
        assertTrue(form instanceof CreateDocumentActivity);
        assertTrue(shows(form, "Add Reference Material"));

        AppDriver.type(form, R.id.etTitle, "Volcano experiment");
        AppDriver.type(form, R.id.etDesc, "Steps for the baking soda volcano.");
        choose(form, R.id.relClass, "Grade 5");
        // Ticking sections A and B selects every student of both, which is why 4 are counted
        // before the student picker is opened.
        AppDriver.tick(form, R.id.tvSection, "A", "B");
        choose(form, R.id.relSubject, "Science");
        assertTrue(shows(form, "4 students selected"));
        attach(form, R.id.list_attachment, "volcano-steps.txt");
        AppDriver.click(form, R.id.tv_submit);
        assertTrue(shows(form, "Document shared successfully"));
        AppDriver.confirmSweetAlert();
        assertTrue(form.isFinishing());

        comeBack(main);
        assertTrue(shows(main, "Volcano experiment"));
        JsonObject saved = server.data().find("documents", "title", "Volcano experiment");
        // Several ids are stored as one comma-joined string with no spaces, in the order of the
        // sections and students.
        assertEquals("1,2", saved.get("section_ids").getAsString());
        assertEquals("2", saved.get("subject_id").getAsString());
        assertEquals("1,2,3,4", saved.get("student_ids").getAsString());
        assertEquals(1, saved.getAsJsonArray("attachments").size());
        AppDriver.click(AppDriver.listRow(main, "Volcano experiment"));
        assertTrue(shows(main, "Subject: Science"));
        assertTrue(shows(main, "Attachment 1"));
    }

    @Test
    public void editingADocumentRemovesAnAttachmentAndSavesTheNewTitle() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_share_document);
        AppDriver.click(AppDriver.listRow(main, "Multiplication tables").findViewById(R.id.img_edit));
        Activity form = AppDriver.awaitStart(8000);
        assertTrue(shows(form, "Edit: Multiplication tables"));
        RecyclerView files = form.findViewById(R.id.list_attachment);
        // The same layout applies here: an add tile followed by 2 document files.
        assertEquals(3, files.getAdapter().getItemCount());

        // Removing the attachment is sent to the server at once, as it is for class notes.
        AppDriver.click(files.getChildAt(2).findViewById(R.id.img_remove));
        assertTrue(shows(form, "Do you want to remove this attachment?"));
        AppDriver.confirmSweetAlert();
        assertTrue(AppDriver.waitFor(() -> files.getAdapter().getItemCount() == 2, 8000));
        JsonObject document = server.data().find("documents", "document_id", "2");
        assertEquals(1, document.getAsJsonArray("attachments").size());

        AppDriver.type(form, R.id.etTitle, "Multiplication tables 1 to 12");
        // The saved section and students are kept without the pickers being opened.
        AppDriver.click(form, R.id.tv_submit);
        assertTrue(shows(form, "Document updated successfully"));
        AppDriver.confirmSweetAlert();
        assertTrue(form.isFinishing());
        comeBack(main);
        assertTrue(shows(main, "Multiplication tables 1 to 12"));
        // Section and students keep the values stored before the edit, because neither picker was
        // opened.
        assertEquals("1", document.get("section_ids").getAsString());
        assertEquals("1,2", document.get("student_ids").getAsString());
        assertEquals("tables-chart.png", document.getAsJsonArray("attachments").get(0).getAsJsonObject().get("attachment").getAsString());

        // A section added on edit lists its students unticked, and they are not sent.
        AppDriver.click(AppDriver.listRow(main, "Multiplication tables 1 to 12").findViewById(R.id.img_edit));
        Activity again = AppDriver.awaitStart(8000);
        // Section B is added to the section A that is already saved.
        AppDriver.tick(again, R.id.tvSection, "B");
        // Only the 2 students already saved are counted, because B's students are listed unticked.
        assertTrue(shows(again, "2 students selected"));
        AppDriver.click(again, R.id.tv_submit);
        assertTrue(shows(again, "Document updated successfully"));
        // section_ids now holds B's id as well, while student_ids is unchanged.
        assertEquals("1,2", document.get("section_ids").getAsString());
        assertEquals("1,2", document.get("student_ids").getAsString());
    }

    @Test
    public void aDocumentNeedsASectionAndAFileOrLinkAndTheServerRefusesNoStudents() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_share_document);
        assertTrue(shows(main, "Science fair guidelines"));
        AppDriver.click(main, R.id.iv_add);
        Activity form = AppDriver.awaitStart(8000);

        // The checks run in a fixed order: required fields, then a section, then a file or link,
        // then at least one student.
        AppDriver.click(form, R.id.tv_submit);
        assertTrue(shows(form, "All fields are required"));
        dismiss();
        AppDriver.type(form, R.id.etTitle, "Rock samples");
        choose(form, R.id.relClass, "Grade 6");
        choose(form, R.id.relSubject, "Science");
        AppDriver.click(form, R.id.tv_submit);
        assertTrue(shows(form, "Please select a section"));
        dismiss();
        AppDriver.tick(form, R.id.tvSection, "B");
        assertTrue(shows(form, "2 students selected"));
        AppDriver.click(form, R.id.tv_submit);
        // A title, class, subject and section are not enough; a file or a link is also required.
        assertTrue(shows(form, "Please attach a document or enter a link"));
        dismiss();

        AppDriver.type(form, R.id.etLink, "https://example.org/rocks");
        // With both students of section B unticked none remain, so the request goes out with no
        // students.
        AppDriver.untick(form, R.id.tvStudent, "Tara Pillai", "Vivek Rao");
        AppDriver.click(form, R.id.tv_submit);
        // The refusal comes back as an alert with a confirm button; the form stays open and
        // nothing is saved.
        assertTrue(shows(form, "Please select at least one student"));
        AppDriver.confirmSweetAlert();
        assertFalse(form.isFinishing());
        assertNull(server.data().find("documents", "title", "Rock samples"));
    }

    @Test
    public void anAttachmentIsSavedFromTheStandInAndHandedToAViewerAppAndAPageShowsInTheViewer() throws Exception {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_classnotes);
        AppDriver.click(AppDriver.listRow(main, "Fractions revision"));
        AppDriver.click(AppDriver.textView(main, "Attachment 1"));
        // With an app able to view PDFs, the viewer activity saves the file into the app folder,
        // hands it on and then finishes.
        Activity pdf = AppDriver.awaitStart(8000);
        File saved = new File(Campus360App.getInstance().appDirPath, "fractions-notes.pdf");
        Intent view = awaitStarted(pdf);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The file is handed on as a content URI and not as a file path, which is why the
        // FileProvider cache is cleared before each test.
        assertEquals("content", view.getData().getScheme());
        // The saved copy must match, byte for byte, the file the server serves.
        assertArrayEquals(served("cn/fractions-notes.pdf"), Files.readAllBytes(saved.toPath()));
        assertTrue(pdf.isFinishing());
        AppDriver.click(AppDriver.textView(main, "Close"));

        AppDriver.click(AppDriver.listRow(main, "Magnets quiz"));
        AppDriver.click(AppDriver.textView(main, "Attachment 1"));
        // An HTML attachment is loaded into the viewer's WebView from its server URL, and the
        // activity stays open.
        Activity page = AppDriver.awaitStart(8000);
        String url = server.baseUrl() + "api/dl/cn/magnets-quiz.html";
        // Loading is asynchronous, so the URL is polled for up to 8000 ms.
        assertTrue(AppDriver.waitFor(() -> url.equals(shadowOf((WebView) page.findViewById(R.id.url_webview)).getLastLoadedUrl()), 8000));
        assertFalse(page.isFinishing());
    }

    @Test
    public void withNoViewerAppImagesShowInTheScreenOfficeAndPdfGoToTheViewerUrlAndOtherFilesAreDownloaded() throws Exception {
        // With activity checking on, Robolectric makes startActivity throw when no activity
        // resolves the intent, so no viewer app is present.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_classnotes);

        // Without a viewer app an image is loaded into the viewer from its own server URL.
        WebviewActivity image = openNoteFile(main, "Fractions revision", "Attachment 2");
        assertEquals(server.baseUrl() + "api/dl/cn/number-line.png", loaded(image));
        WebviewActivity pdf = openNoteFile(main, "Fractions revision", "Attachment 1");
        // A PDF is sent to the viewer URL prefix followed by its server URL.
        assertEquals(VIEWER + server.baseUrl() + "api/dl/cn/fractions-notes.pdf", loaded(pdf));

        // Any other file type is handed to the download manager, after which the viewer activity
        // finishes.
        WebviewActivity zip = openNoteFile(main, "Photosynthesis summary", "Attachment 2");
        assertTrue(AppDriver.waitFor(zip::isFinishing, 8000));
        ShadowDownloadManager downloads = shadowOf((DownloadManager) zip.getSystemService(android.content.Context.DOWNLOAD_SERVICE));
        // AppUtils.lastDownloadId is the id of the last request the app queued, so it selects this
        // attachment's request.
        DownloadManager.Request request = downloads.getRequest(AppUtils.lastDownloadId);
        assertEquals(Uri.parse(server.baseUrl() + "api/dl/cn/photosynthesis-worksheet.zip"), shadowOf(request).getUri());
        File copy = new File(Campus360App.getInstance().appDirPath, "photosynthesis-worksheet.zip");
        // A copy of the file is also written into the app folder with the bytes the server serves.
        assertArrayEquals(served("cn/photosynthesis-worksheet.zip"), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void anExpiredSessionOnTheClassNotesListLogsTheTeacherOut() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        // The token the app stored under TEA_TOKEN at login is ended on the server, so the next
        // request is refused.
        server.endToken(PrefsHelper.getString("TEA_TOKEN", ""));
        AppDriver.open(main, R.string.nav_item_classnotes);
        // The refused list request sends the app back to the login screen.
        assertTrue(AppDriver.awaitStart(8000) instanceof LoginActivity);
        // The default true makes the check fail unless the app stored false for IS_LOGIN.
        assertFalse(PrefsHelper.getBoolean("IS_LOGIN", true));
    }

    /** Opens a note's detail, taps one of its attachments and answers the "Unknown file format." alert. */
    private static WebviewActivity openNoteFile(MainActivity main, String note, String attachment) {
        AppDriver.click(AppDriver.listRow(main, note));
        AppDriver.click(AppDriver.textView(main, attachment));
        // The detail is closed first, and the viewer started by the attachment tap is awaited
        // after that.
        AppDriver.click(AppDriver.textView(main, "Close"));
        WebviewActivity viewer = (WebviewActivity) AppDriver.awaitStart(8000);
        // With no viewer app the viewer shows this alert, which must be confirmed before the file
        // is loaded or downloaded.
        assertTrue(shows(viewer, "Unknown file format."));
        AppDriver.confirmSweetAlert();
        return viewer;
    }

    /** The URL the viewer's page loaded last, once it has one. */
    private static String loaded(Activity viewer) {
        // The URL is read from the WebView's shadow, which records the last URL passed to it.
        WebView web = viewer.findViewById(R.id.url_webview);
        // The page starts loading after the alert is confirmed, so this polls until a URL is
        // recorded.
        assertTrue(AppDriver.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null, 8000));
        return shadowOf(web).getLastLoadedUrl();
    }

    /** Waits for the activity to start another one and returns its intent. */
    private static Intent awaitStarted(Activity activity) {
        // A one-element array lets the lambda keep the intent, because a local that a lambda
        // captures must be effectively final.
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so it is kept on the same poll
        // that finds it.
        assertTrue(AppDriver.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 8000));
        return next[0];
    }

    private static byte[] served(String path) throws Exception {
        // Expected bytes are read from the server's files folder, relative to the working
        // directory the tests run in.
        return Files.readAllBytes(new File("stubs/server/files/" + path).toPath());
    }

    /** The activity that started another comes to the front again: paused, then resumed with its fragments. */
    private static void comeBack(Activity activity) {
        // The pause and resume lifecycle is called directly by reflection so that the activity and
        // its fragments run their resume code.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performPause");
        // performResume is looked up by its two parameters, a boolean and a String, and the lookup
        // fails if they do not match.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
        // Gives the resumed fragments time to load the list again before the caller looks at it.
        AppDriver.settle(300);
    }

    /** Opens one of the screen's single-choice pickers, taps the item and presses OK. */
    private static void choose(Activity activity, int pickerId, String item) {
        AppDriver.click(activity, pickerId);
        AppDriver.settle(300);
        Dialog dialog = AppDriver.shownDialog();
        // The picker may be a framework or an AppCompat AlertDialog, and each type has its own
        // getListView.
        ListView list = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getListView()
                : ((androidx.appcompat.app.AlertDialog) dialog).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched by their toString text, so the label must match the shown text
            // exactly.
            if (list.getAdapter().getItem(i).toString().equals(item)) {
                // A null view is allowed here; the click by position marks the item as chosen.
                list.performItemClick(null, i, i);
                // OK must be pressed as well, because the choice is applied on confirm.
                AppDriver.positiveButton(dialog).performClick();
                AppDriver.settle(300);
                return;
            }
        }
        // Fails the test when no item matches, rather than leaving the picker open.
        throw new AssertionError("no choice " + item);
    }

    /** Picks "Send later" in the send type spinner. */
    private static void sendLater(Activity form) {
        ((Spinner) form.findViewById(R.id.sp_sendType)).setSelection(1);
        // Index 1 is Send Later; the settle lets the spinner's selection callback show the date
        // and time row, which the next line checks.
        AppDriver.settle(300);
        assertTrue(form.findViewById(R.id.linSendDateTime).isShown());
    }

    /** Picks the day daysAhead from today in the send date picker and the time its picker opens at. */
    private static void pickSendDateTime(Activity form, int daysAhead) {
        AppDriver.click(form, R.id.relSendDate);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        // The date click opens a DatePickerDialog, which is taken as the last dialog Robolectric
        // recorded.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based like DatePicker's, so they are passed as they are.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        AppDriver.positiveButton(picker).performClick();
        AppDriver.settle(300);
        AppDriver.click(form, R.id.relSendTime);
        // The time dialog is confirmed with the time it opens at, without being changed.
        AppDriver.positiveButton(AppDriver.shownDialog()).performClick();
        AppDriver.settle(300);
    }

    private static String day(int daysAhead, String pattern) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        // Locale.US keeps the formatted digits and month names the same whatever the default
        // locale is.
        return new SimpleDateFormat(pattern, Locale.US).format(day.getTime());
    }

    /** Taps the attachment list's add item and returns a picked local file from the document picker. */
    private static void attach(Activity activity, int listId, String name) throws Exception {
        // The add tile at position 0 is tapped, and the file count is taken first to check for
        // exactly one new item.
        RecyclerView list = activity.findViewById(listId);
        int before = list.getAdapter().getItemCount();
        AppDriver.click(list.getChildAt(0).findViewById(R.id.rel_main));
        // The tap starts a document picker for a result; its intent is needed to send the result
        // back to the right request.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        File file = new File(Files.createTempDirectory("picked").toFile(), name);
        // The file holds "Notes for " and its name in UTF-8, so it is never empty.
        Files.write(file.toPath(), ("Notes for " + name).getBytes("UTF-8"));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppDriver.settle(300);
        assertEquals(before + 1, list.getAdapter().getItemCount());
    }

    /** Closes the message dialog on screen. */
    private static void dismiss() {
        // The dialog is closed without pressing a button, so the form stays as it was.
        AppDriver.shownDialog().dismiss();
        AppDriver.settle(300);
    }
}

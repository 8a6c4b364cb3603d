/*
 * Shows school circulars to a signed-in teacher in three tabs: circulars for teachers, circulars
 * about students, and a merged list of the ones the teacher has starred. Both source lists are
 * fetched from the server when the view is created and on pull-to-refresh. The starred tab is
 * rebuilt from those two lists whenever it is opened, or when a star changes while it is shown.
 * Tapping an item opens a dialog that renders its HTML body in a WebView and offers view and share
 * actions for its attached file; opening it also reports the view to the server once per teacher.
 * Shared state lives in the fields: the backing lists, the current viewMode, the baseUrl from the
 * last successful list response and the WebView of the most recently opened dialog.
 */
package com.quaradex.teacherapp.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.WebviewActivity;
import com.quaradex.teacherapp.adapter.CircularAdapter;
import com.quaradex.teacherapp.adapter.StarredAdapter;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.pojo.StatusResponse;
import com.quaradex.teacherapp.pojo.circular.CircularItem;
import com.quaradex.teacherapp.pojo.circular.StudentCircular;
import com.quaradex.teacherapp.pojo.circular.StudentCircularResponse;
import com.quaradex.teacherapp.pojo.circular.TeacherCircular;
import com.quaradex.teacherapp.pojo.circular.TeacherCircularResponse;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.quaradex.teacherapp.utils.PrefsHelper;
import com.quaradex.teacherapp.utils.StickyHeaderDecoration;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Views, adapters, lists and the loading dialog are all wired up in onCreateView, so the load,
 * toggle and dialog methods must only run after that method has run on this instance.
 */
public class CircularsFragment extends BaseFragment {

    /**
     * Which tab is showing; it decides which adapter receives search text and whether a star
     * change rebuilds the starred list.
     */
    enum ViewMode {TEACHER, STUDENT, STARRED}

    /**
     * One search box serves all three tabs; its text is routed to the adapter of the current
     * viewMode.
     */
    EditText searchEdit;

    /**
     * The three tab buttons show selection only through alpha: 1 for the active tab and 0.5 for
     * the others.
     */
    LinearLayout teacherTab;

    LinearLayout studentTab;

    LinearLayout starredTab;

    /**
     * Pull-to-refresh wraps only the teacher and student lists; the starred list is shown or
     * hidden directly and has no refresh of its own.
     */
    SwipeRefreshLayout teacherRefresh;

    SwipeRefreshLayout studentRefresh;

    RecyclerView teacherList;

    RecyclerView studentList;

    RecyclerView starredList;

    WebView webView;

    /**
     * Each adapter is created once in onCreateView over the matching list field below.
     */
    CircularAdapter teacherAdapter;
    CircularAdapter studentAdapter;
    StarredAdapter starredAdapter;

    /**
     * One progress dialog shared by both list loads; whichever response arrives first dismisses
     * it.
     */
    SweetAlertDialog loadingDialog;

    /**
     * Backing lists handed to the adapters at creation; loads clear and refill them in place
     * rather than assigning new lists, and the starred list is rebuilt from the other two.
     */
    List<TeacherCircular> teacherCirculars = new ArrayList<>();
    List<StudentCircular> studentCirculars = new ArrayList<>();
    List<CircularItem> starredItems = new ArrayList<>();
    /**
     * Prefix for attached files that are not images. Every successful teacher or student list
     * response overwrites it, so it holds whichever of the two arrived last.
     */
    String baseUrl = "";

    /**
     * Starts on TEACHER unless the fragment arguments ask for the student tab.
     */
    ViewMode viewMode = ViewMode.TEACHER;

    /**
     * Inflates the layout, binds the views, sets up the three adapters and their click routing,
     * starts both list loads and installs the search and refresh listeners.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circuler, container, false);

        // Built before the loads below are started, since both of them show this dialog.
        loadingDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE)
                .setContentText(getString(R.string.title_loading))
                .setTitleText(getString(R.string.app_name));

        searchEdit = (EditText) view.findViewById(R.id.searchText);
        teacherTab = (LinearLayout) view.findViewById(R.id.lin_circiler);
        studentTab = (LinearLayout) view.findViewById(R.id.lin_student_circiler);
        starredTab = (LinearLayout) view.findViewById(R.id.lin_starred);
        teacherRefresh = (SwipeRefreshLayout) view.findViewById(R.id.teacherPullToRefresh);
        studentRefresh = (SwipeRefreshLayout) view.findViewById(R.id.studentPullToRefresh);
        teacherList = (RecyclerView) view.findViewById(R.id.list_circiler);
        studentList = (RecyclerView) view.findViewById(R.id.studentlist_circiler);
        starredList = (RecyclerView) view.findViewById(R.id.starred_circular);

        // Each list gets its own vertical layout manager; a layout manager cannot be shared
        // between RecyclerViews.
        teacherList.setLayoutManager(new LinearLayoutManager(getActivity()));
        studentList.setLayoutManager(new LinearLayoutManager(getActivity()));
        starredList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Header overlay: "TEACHER CIRCULARS" / "STUDENT CIRCULARS"
        StickyHeaderDecoration decoration = new StickyHeaderDecoration(
                getResources().getDimensionPixelSize(R.dimen._42sdp),
                false,
                new StickyHeaderDecoration.HeaderProvider() {
                    // A row starts a header when it is the first row or its student flag differs
                    // from the row above. With items student, student, teacher the headers fall on
                    // positions 0 and 2. It reads starredAdapter, which is assigned further down;
                    // that works because the decoration is only consulted at layout time, after
                    // this method has returned.
                    @Override
                    public boolean isHeader(int position) {
                        return position == 0
                                || starredAdapter.getItems().get(position).isStudent()
                                != starredAdapter.getItems().get(position - 1).isStudent();
                    }

                    @Override
                    public String getHeaderText(int position) {
                        // The header label follows the type of the row it sits on.
                        return starredAdapter.getItems().get(position).isStudent()
                                ? "STUDENT CIRCULARS" : "TEACHER CIRCULARS";
                    }
                });
        starredList.addItemDecoration(decoration);


        // Teacher is the default tab, so the other two start dimmed; the arguments check below may
        // swap this.
        studentTab.setAlpha(0.5f);
        starredTab.setAlpha(0.5f);

        // Each tab click goes through the matching show method, which also clears the search text.
        teacherTab.setOnClickListener(v -> showTeacherView(v));
        studentTab.setOnClickListener(v -> showStudentView(v));
        starredTab.setOnClickListener(v -> showStarredView(v));

        // When "is_student_circular" is true, the fragment opens on the student tab, repeating
        // what showStudentView does; a false or missing value leaves the teacher tab. The search
        // text is cleared here before the watcher is attached, so it triggers no filtering.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("is_student_circular")) {
            if (bundle.getBoolean("is_student_circular", false)) {
                searchEdit.setText("");
                viewMode = ViewMode.STUDENT;
                studentTab.setAlpha(1f);
                teacherTab.setAlpha(0.5f);
                starredTab.setAlpha(0.5f);

                teacherRefresh.setVisibility(View.GONE);
                studentRefresh.setVisibility(View.VISIBLE);
                starredList.setVisibility(View.GONE);
            }
        }

        // Row taps open the detail dialog; star taps send a star toggle to the server.
        teacherAdapter = new CircularAdapter(getActivity(), teacherCirculars, new CircularAdapter.OnTeacherClickListener() {
            @Override
            public void onItemClick(int position, TeacherCircular circular) {
                showTeacherCircularDialog(position, circular);
            }

            @Override
            public void onStarClick(int position, TeacherCircular circular) {
                toggleTeacherStar(circular);
            }
        });
        teacherList.setAdapter(teacherAdapter);

        // Same adapter class as the teacher list, built with the student listener type and a true
        // flag; its rows open the student dialog and toggle student stars.
        studentAdapter = new CircularAdapter(getActivity(), studentCirculars, new CircularAdapter.OnStudentClickListener() {
            @Override
            public void onItemClick(int position, StudentCircular circular) {
                showStudentCircularDialog(position, circular);
            }

            @Override
            public void onStarClick(int position, StudentCircular circular) {
                toggleStudentStar(circular);
            }
        }, true);
        studentList.setAdapter(studentAdapter);

        // Starred rows hold both kinds of circular, so each callback checks isStudent and casts to
        // the matching type before reusing the teacher or student handler.
        starredAdapter = new StarredAdapter(getActivity(), starredItems, new StarredAdapter.OnStarredClickListener() {
            @Override
            public void onItemClick(int position, CircularItem item) {
                if (item.isStudent()) showStudentCircularDialog(position, (StudentCircular) item);
                else showTeacherCircularDialog(position, (TeacherCircular) item);
            }

            @Override
            public void onStarClick(int position, CircularItem item) {
                if (item.isStudent()) toggleStudentStar((StudentCircular) item);
                else toggleTeacherStar((TeacherCircular) item);
            }
        });
        starredList.setAdapter(starredAdapter);

        // Both lists load at once. Each shows the shared loading dialog and fills its own list
        // when its answer comes.
        loadTeacherCirculars();
        loadStudentCirculars();

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters only the adapter of the current tab. Tab switches clear the text before
                // changing viewMode, so that empty string reaches the previous tab's adapter and
                // resets its filter.
                switch (viewMode) {
                    case TEACHER:
                        if (teacherAdapter != null) teacherAdapter.getFilter().filter(s.toString());
                        break;
                    case STUDENT:
                        if (studentAdapter != null) studentAdapter.getFilter().filter(s.toString());
                        break;
                    case STARRED:
                        if (starredAdapter != null) starredAdapter.getFilter().filter(s.toString());
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // teacher pull
        teacherRefresh.setColorSchemeColors(getResources().getColor(R.color.white));
        teacherRefresh.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.colorPrimaryDark));
        // Each pull-to-refresh reloads only the list of its own tab.
        teacherRefresh.setOnRefreshListener(() -> refreshTeachers());

// student pull
        studentRefresh.setColorSchemeColors(getResources().getColor(R.color.white));
        studentRefresh.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.colorPrimaryDark));
        studentRefresh.setOnRefreshListener(() -> refreshStudents());

        return view;
    }

    /**
     * Enqueues the reload and stops the pull spinner right away, without waiting for the response;
     * the loading dialog shown by the load marks progress instead.
     */
    private void refreshTeachers() {
        loadTeacherCirculars();
        if (teacherRefresh.isRefreshing()) teacherRefresh.setRefreshing(false);
    }

    private void refreshStudents() {
        loadStudentCirculars();
        if (studentRefresh.isRefreshing()) studentRefresh.setRefreshing(false);
    }


    /**
     * Builds and shows the detail dialog for a teacher circular: title, HTML body in the WebView,
     * and view and share actions for the attached file. Before the dialog shows, it reports the
     * view if the current teacher's id is not yet in the circular's id list.
     */
    private void showTeacherCircularDialog(int position, TeacherCircular circular) {
        // The id list is a comma-separated string, and tokens are compared exactly, with no
        // trimming. For "5,9" and current id "9", the view is not reported again; for current id
        // "12", it is. A null string counts as an empty list.
        List<String> idList = (circular.getTeacherIds() == null)
                ? new ArrayList<>()
                : Arrays.asList(circular.getTeacherIds().split(","));

        String currentTeacherId = Campus360App.getInstance()
                .getTeacherDetails().getDetails().getTeacherId();

        // On success starTeacherCircular appends the id, so the next open of the same item skips
        // this call.
        if (!idList.contains(currentTeacherId)) {
            starTeacherCircular(circular);
        }
        // One click listener serves all three buttons of the dialog layout and switches on the
        // clicked view id.
        ViewHolder dialogLayout = new ViewHolder(R.layout.view_circuler_dialogue_new);
        DialogPlus dialog = DialogPlus.newDialog(getActivity())
                .setContentBackgroundResource(R.drawable.rounded_diolague)
                .setContentHolder(dialogLayout)
                .setGravity(Gravity.CENTER)
                .setOnClickListener((clickedDialog, view) -> {
                    switch (view.getId()) {
                        case R.id.tv_view:
                            clickedDialog.dismiss();
                            // The saved value is read back only by the log line below; the URL
                            // itself uses the same literal directly.
                            PrefsHelper.saveString("IMG_SHORTEN_URL_KEY", "c");
                            // Image files are found by substring match on the lowercased name, so
                            // "Notice.PNG" becomes "notice.png" and counts as an image. Images and
                            // other files both open in WebviewActivity, but from different URL
                            // prefixes.
                            String fileName1 = circular.getFileName().toLowerCase();
                            if (fileName1.contains(".jpg") || fileName1.contains(".jpeg")
                                    || fileName1.contains(".png") || fileName1.contains(".gif")) {
                                Log.e("File Path circular:", AuthApiClient.baseUrl + "dl/" + PrefsHelper.getString("IMG_SHORTEN_URL_KEY", "") + "/" + circular.getFileName());
                                // Images are served from the API client's base URL plus the
                                // "dl/c/" path, not from the baseUrl field.
                                String url = AuthApiClient.baseUrl + "dl/" + "c" + "/";
                                getActivity().startActivity(new Intent(getActivity(), WebviewActivity.class)
                                        .putExtra("URL", url + circular.getFileName())
                                        .putExtra("file_name", circular.getFileName()));
                            } else {
                                // Other files use the baseUrl field, which holds whichever list
                                // response set it last.
                                Log.e("File Path circulars:", baseUrl + circular.getFileName());
                                getActivity().startActivity(new Intent(getActivity(), WebviewActivity.class)
                                        .putExtra("URL", baseUrl + circular.getFileName())
                                        .putExtra("file_name", circular.getFileName()));
                            }

                            break;

                        case R.id.tv_share:
                            clickedDialog.dismiss();
                            // Shares a link as plain text, choosing the prefix the same way the
                            // view action does.
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            String url1 = AuthApiClient.baseUrl + "dl/" + "c" + "/";

                            // One of the branches below always overwrites this default.
                            intent.putExtra(Intent.EXTRA_TEXT, baseUrl + circular.getFileName());

                            String fileName = circular.getFileName();
                            fileName = fileName.toLowerCase();

                            if (fileName.contains(".jpg") || fileName.contains(".jpeg")
                                    || fileName.contains(".png") || fileName.contains(".gif")) {
                                intent.putExtra(Intent.EXTRA_TEXT, url1 + circular.getFileName());
                            } else {
                                Log.e("File Path circulars:", baseUrl + circular.getFileName());
                                intent.putExtra(Intent.EXTRA_TEXT, baseUrl + circular.getFileName());

                            }
                            // If no app can take the share intent, a message dialog is shown
                            // instead, unless the activity is already finishing.
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                if (!getActivity().isFinishing()) {
                                    SweetAlertDialog dialog1 = new SweetAlertDialog(getActivity());
                                    dialog1.setTitleText(getString(R.string.app_name))
                                            .setContentText("Sharing Not Available")
                                            .setConfirmText(getString(R.string.button_ok))
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismiss();
                                                }
                                            });
                                    dialog1.show();
                                }
                            }

                            break;

                        // Cancel only closes the dialog; the view report sent before showing has
                        // already gone out.
                        case R.id.tv_cancel:
                            clickedDialog.dismiss();
                            break;
                    }
                })
                .setCancelable(true)
                .create();
        // Views are looked up through the dialog after create(), once the content holder has been
        // inflated.
        TextView title = (TextView) dialog.findViewById(R.id.tv_title);
        title.setText(circular.getTitle());


        // Stored in the field so that resize, called from page script, can reach it; opening
        // another dialog replaces it.
        webView = (WebView) dialog.findViewById(R.id.web_data);

        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("TAG", "onLoadResource: --> " + url);

                if (!url.isEmpty() && !url.startsWith("data:text/html")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    dialog.dismiss();

                }

                // Returning false lets the WebView also go on loading the URL itself; the student
                // dialog returns true here instead.
                return false;
            }

            @Override
            public void onLoadResource(WebView view, String url) {

            }


            @Override
            public void onPageFinished(WebView view, String url) {
                // Once the inline page has loaded, script measures the body height in CSS pixels
                // and passes it to resize through the "MyApp" bridge added below.
                webView.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height)");
                super.onPageFinished(view, url);

            }


        };

        webView.setWebViewClient(webViewClient);
        // Exposes this fragment's @JavascriptInterface methods, which here means resize, to page
        // script under the name "MyApp".
        webView.addJavascriptInterface(this, "MyApp");


        String mimeType = "text/html";
        String encoding = "base64";
        // The body is wrapped in html and body tags, turned into bytes with the platform default
        // charset and Base64-encoded without padding. It is then loaded with the "base64" encoding
        // flag, so characters such as '#' or '%' in the body are not read as URL syntax.
        String htmlContentInBase64 = Base64.encodeToString(("<html><body>" + circular.getContent() + "</body></html>").getBytes(), Base64.NO_PADDING);
        webView.loadData(htmlContentInBase64, mimeType, encoding);

        LinearLayout lin_view = (LinearLayout) dialog.findViewById(R.id.lin_view);
        LinearLayout lin_share = (LinearLayout) dialog.findViewById(R.id.lin_share);
        LinearLayout lin_web_data = (LinearLayout) dialog.findViewById(R.id.lin_web);

        // An empty file name hides the view and share actions, and empty content hides the WebView
        // container. getFileName and getContent must not return null here, because equals is
        // called on them.
        if (circular.getFileName().equals("")) {
            lin_view.setVisibility(View.GONE);
            lin_share.setVisibility(View.GONE);
        }
        if (circular.getContent().equals("")) {
            lin_web_data.setVisibility(View.GONE);
        }
        // The view report started above runs on its own; the dialog shows without waiting for it.
        dialog.show();
    }


    /**
     * Same dialog as the teacher version, with three differences. The view is reported through
     * starStudentCircular, the view action always opens baseUrl plus the file name with no image
     * branch, and the share action always shares that same link.
     */
    private void showStudentCircularDialog(int position, StudentCircular circular) {

        List<String> idList = (circular.getTeacherIds() == null)
                ? new ArrayList<>()
                : Arrays.asList(circular.getTeacherIds().split(","));

        String currentTeacherId = Campus360App.getInstance()
                .getTeacherDetails().getDetails().getTeacherId();

        if (!idList.contains(currentTeacherId)) {
            starStudentCircular(circular);
        }
        ViewHolder dialogLayout = new ViewHolder(R.layout.view_circuler_dialogue_new);
        DialogPlus dialog = DialogPlus.newDialog(getActivity())
                .setContentBackgroundResource(R.drawable.rounded_diolague)
                .setContentHolder(dialogLayout)
                .setGravity(Gravity.CENTER)
                .setOnClickListener((clickedDialog, view) -> {
                    switch (view.getId()) {
                        case R.id.tv_view:
                            clickedDialog.dismiss();
                            // Image and non-image attachments alike take the baseUrl prefix here.
                            getActivity().startActivity(new Intent(getActivity(), WebviewActivity.class)
                                    .putExtra("URL", baseUrl + circular.getFileName())
                                    .putExtra("file_name", circular.getFileName()));
                            break;

                        case R.id.tv_share:
                            clickedDialog.dismiss();
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");

                            intent.putExtra(Intent.EXTRA_TEXT, baseUrl + circular.getFileName());
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                if (!getActivity().isFinishing()) {
                                    SweetAlertDialog dialog1 = new SweetAlertDialog(getActivity());
                                    dialog1.setTitleText(getString(R.string.app_name))
                                            .setContentText("Sharing Not Available")
                                            .setConfirmText(getString(R.string.button_ok))
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismiss();
                                                }
                                            });
                                    dialog1.show();
                                }
                            }

                            break;

                        case R.id.tv_cancel:
                            clickedDialog.dismiss();
                            break;
                    }
                })
                .setCancelable(true)
                .create();
        TextView title = (TextView) dialog.findViewById(R.id.tv_title);
        title.setText(circular.getTitle());

        webView = (WebView) dialog.findViewById(R.id.web_data);

        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("TAG", "onLoadResource: --> " + url);

                if (!url.isEmpty() && !url.startsWith("data:text/html")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    dialog.dismiss();

                }

                // Returning true stops the WebView from loading the URL itself, so only the
                // external activity opens it.
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {

            }


            @Override
            public void onPageFinished(WebView view, String url) {
                webView.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height)");
                super.onPageFinished(view, url);

            }


        };

        webView.setWebViewClient(webViewClient);
        webView.addJavascriptInterface(this, "MyApp");


        String mimeType = "text/html";
        String encoding = "base64";
        String htmlContentInBase64 = Base64.encodeToString(("<html><body>" + circular.getContent() + "</body></html>").getBytes(), Base64.NO_PADDING);
        webView.loadData(htmlContentInBase64, mimeType, encoding);

        LinearLayout lin_view = (LinearLayout) dialog.findViewById(R.id.lin_view);
        LinearLayout lin_share = (LinearLayout) dialog.findViewById(R.id.lin_share);
        LinearLayout lin_web_data = (LinearLayout) dialog.findViewById(R.id.lin_web);

        if (circular.getFileName().equals("")) {
            lin_view.setVisibility(View.GONE);
            lin_share.setVisibility(View.GONE);
        }
        if (circular.getContent().equals("")) {
            lin_web_data.setVisibility(View.GONE);
        }
        dialog.show();
    }

    /**
     * Switches to the starred tab and rebuilds its list from the current contents of both source
     * lists, so stars set since the last visit show up.
     */
    private void showStarredView(View v) {
        searchEdit.setText("");
        viewMode = ViewMode.STARRED;
        studentTab.setAlpha(0.5f);
        teacherTab.setAlpha(0.5f);
        starredTab.setAlpha(1f);

        teacherRefresh.setVisibility(View.GONE);
        studentRefresh.setVisibility(View.GONE);
        starredList.setVisibility(View.VISIBLE);

        rebuildStarredList();
    }

    /**
     * Starred student circulars go first and starred teacher circulars after them, each in
     * source-list order. The header decoration draws a header wherever the type changes, so this
     * grouping gives one header per type. With students A and B starred and teacher X starred, the
     * result is A, B, X, with headers at positions 0 and 2.
     */
    private void rebuildStarredList() {
        starredItems.clear();

        for (StudentCircular s : studentCirculars)
            if (s.isStarred()) starredItems.add(s);

        for (TeacherCircular t : teacherCirculars)
            if (t.isStarred()) starredItems.add(t);

        starredAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the student list and hides the others. The search text is cleared first, while
     * viewMode still names the old tab.
     */
    private void showStudentView(View v) {
        searchEdit.setText("");
        viewMode = ViewMode.STUDENT;
        studentTab.setAlpha(1f);
        teacherTab.setAlpha(0.5f);
        starredTab.setAlpha(0.5f);

        teacherRefresh.setVisibility(View.GONE);
        studentRefresh.setVisibility(View.VISIBLE);
        starredList.setVisibility(View.GONE);
    }

    /**
     * Shows the teacher list, with the same order of steps as showStudentView.
     */
    private void showTeacherView(View v) {
        searchEdit.setText("");
        viewMode = ViewMode.TEACHER;

        studentTab.setAlpha(0.5f);
        starredTab.setAlpha(0.5f);
        teacherTab.setAlpha(1f);

        teacherRefresh.setVisibility(View.VISIBLE);
        studentRefresh.setVisibility(View.GONE);
        starredList.setVisibility(View.GONE);
    }

    /**
     * Fetches the teacher circulars for the current teacher, school and branch, and replaces
     * teacherCirculars with the result. Does nothing when checkConnection reports no connection;
     * otherwise it shows the shared loading dialog, which both callbacks dismiss.
     */
    public void loadTeacherCirculars() {
        if (!checkConnection()) {
            return;
        }
        TeacherApi apiService = AuthApiClient.getRetrofit().create(TeacherApi.class);
        loadingDialog.show();


        // Debug log of the three ids sent below.
        Log.e("chchch", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId() + "    " +
                Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id() + "    " +
                Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        // Request body: teacher_id, school_id and branch_id, all read from the app's stored
        // teacher details.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
        jsonObject.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        jsonObject.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());


        Call<TeacherCircularResponse> call = apiService.getCirculars(jsonObject);
        CallHelper.enqueue(call, new Callback<TeacherCircularResponse>() {
            @Override
            public void onResponse(Call<TeacherCircularResponse> call, Response<TeacherCircularResponse> response) {
                System.out.println(response);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A missing body, as Retrofit gives for an HTTP error status, ends here without
                // touching the list or showing a message.
                if (response.body() == null) return;
                if (response.body().isSuccess()) {
                    // Set even when the circular list below is null.
                    baseUrl = response.body().getBaseUrl();
                    // A null list keeps the current rows; an empty list clears them.
                    if (response.body().getCirculars() != null) {
                        teacherCirculars.clear();
                        teacherCirculars.addAll(response.body().getCirculars());
                        teacherAdapter.notifyDataSetChanged();
                    }
                } else {
                    Log.d("TAG : Dashboard Call False : ", response.body().getMessage());
                    // Logout happens when the HTTP status is 101 or the body's error code is "101"
                    // in any letter case; any other unsuccessful answer is only logged.
                    if (response.code() == 101 || (response.body().getErrorCode() != null && response.body().getErrorCode().equalsIgnoreCase("101"))) {
                        AppUtils.logout(getActivity());
                    }
                }
            }

            @Override
            public void onFailure(Call<TeacherCircularResponse> call, Throwable t) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.e("TAG : Api Call Failed", t.toString());
                // The fragment may have been detached, or its activity closed, by the time the
                // call fails, so the alert is shown only while an activity is still available.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    SweetAlertDialog dialog = new SweetAlertDialog(getActivity());
                    dialog.setTitleText(getString(R.string.app_name))
                            .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Same flow as loadTeacherCirculars, for the student list and endpoint. Its response also
     * overwrites baseUrl, which the teacher dialogs read too.
     */
    public void loadStudentCirculars() {
        if (!checkConnection()) {
            return;
        }
        TeacherApi apiService = AuthApiClient.getRetrofit().create(TeacherApi.class);
        loadingDialog.show();

        Log.e("chchch", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId() + "    " +
                Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id() + "     " +
                Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
        jsonObject.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
        jsonObject.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());

        Call<StudentCircularResponse> call = apiService.getStudentCirculars(jsonObject);
        CallHelper.enqueue(call, new Callback<StudentCircularResponse>() {
            @Override
            public void onResponse(Call<StudentCircularResponse> call, Response<StudentCircularResponse> response) {
                System.out.println(response);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (response.body() == null) return;
                if (response.body().isSuccess()) {
                    // Overwrites the value a teacher response may have set moments earlier.
                    baseUrl = response.body().getBaseUrl();
                    if (response.body().getCirculars() != null) {
                        studentCirculars.clear();
                        studentCirculars.addAll(response.body().getCirculars());
                        studentAdapter.notifyDataSetChanged();
                    }
                } else {
                    Log.d("TAG : Dashboard Call False : ", response.body().getMessage());
                    if (response.code() == 101 || (response.body().getErrorCode() != null && response.body().getErrorCode().equalsIgnoreCase("101"))) {
                        AppUtils.logout(getActivity());
                    }
                }
            }

            @Override
            public void onFailure(Call<StudentCircularResponse> call, Throwable t) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.e("TAG : Api Call Failed", t.toString());
                if (getActivity() != null && !getActivity().isFinishing()) {
                    SweetAlertDialog dialog = new SweetAlertDialog(getActivity());
                    dialog.setTitleText(getString(R.string.app_name))
                            .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Asks the server to flip the star of a student circular, and flips the local flag only after
     * the server reports success. The loading indicator from showLoading stays on for the whole
     * round trip and is turned off in both callbacks.
     */
    public void toggleStudentStar(StudentCircular item) {
        if (!checkConnection()) return;
        showLoading(true);

        TeacherApi apiService = AuthApiClient.getRetrofit().create(TeacherApi.class);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
        jsonObject.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        jsonObject.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
        jsonObject.addProperty("circular_id", item.getId());
        // The requested status is the opposite of the current flag: a starred item sends "0", an
        // unstarred one sends "1".
        jsonObject.addProperty("status", item.isStarred() ? "0" : "1");
        jsonObject.addProperty("circular_type", "student_circular");

        Call<StatusResponse> call = apiService.markCircularStarred(jsonObject);
        CallHelper.enqueue(call, new Callback<StatusResponse>() {
            @Override
            public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                showLoading(false);
                System.out.println(response);
                // Logout is checked first, on HTTP status 101 or a status key of "101"; the null
                // checks keep a missing body from throwing here.
                if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                    AppUtils.logout(getActivity());
                } else {
                    // If getStatus is false or the body is missing, the flag stays unchanged and
                    // no message is shown.
                    if (response.body() != null && response.body().getStatus()) {

                        item.setStarred(!item.isStarred());
                        studentAdapter.notifyDataSetChanged();

                        // The change reaches the starred list only while the starred tab is
                        // showing. The loop copies the new flag to the first entry of
                        // studentCirculars whose id matches, ignoring case.
                        if (viewMode == ViewMode.STARRED) {
                            for (StudentCircular s : studentCirculars) {
                                if (s.getId().equalsIgnoreCase(item.getId())) {
                                    s.setStarred(item.isStarred());
                                    studentAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                            rebuildStarredList();  // rebuild from both tabs
                            // The rebuilt list is filtered again with the current search text, so
                            // the starred tab keeps showing only matching rows.
                            starredAdapter.getFilter().filter(searchEdit.getText().toString());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<StatusResponse> call, Throwable t) {
                showLoading(false);
                Log.e("TAG : Api Call Failed", t.toString());
                if (getActivity() != null && !getActivity().isFinishing()) {
                    SweetAlertDialog dialog = new SweetAlertDialog(getActivity());
                    dialog.setTitleText(getString(R.string.app_name))
                            .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                            .setConfirmText("OK")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Teacher-circular twin of toggleStudentStar: the same request with circular_type
     * "teacher_circular", the same status rule and the same starred-tab rebuild on success.
     */
    public void toggleTeacherStar(TeacherCircular item) {
        if (!checkConnection()) return;
        showLoading(true);

        TeacherApi apiService = AuthApiClient.getRetrofit().create(TeacherApi.class);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
        jsonObject.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        jsonObject.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
        jsonObject.addProperty("circular_id", item.getId());
        jsonObject.addProperty("status", item.isStarred() ? "0" : "1");
        jsonObject.addProperty("circular_type", "teacher_circular");

        Call<StatusResponse> call = apiService.markCircularStarred(jsonObject);
        CallHelper.enqueue(call, new Callback<StatusResponse>() {
            @Override
            public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                showLoading(false);
                System.out.println(response);
                if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                    AppUtils.logout(getActivity());
                } else {
                    if (response.body() != null && response.body().getStatus()) {

                        // Flipped only after the server confirms; on failure the row keeps its old
                        // star.
                        item.setStarred(!item.isStarred());
                        teacherAdapter.notifyDataSetChanged();

                        if (viewMode == ViewMode.STARRED) {
                            for (TeacherCircular t : teacherCirculars) {
                                if (t.getId().equalsIgnoreCase(item.getId())) {
                                    t.setStarred(item.isStarred());
                                    teacherAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                            rebuildStarredList();  // rebuild from both tabs
                            starredAdapter.getFilter().filter(searchEdit.getText().toString());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<StatusResponse> call, Throwable t) {
                showLoading(false);
                Log.e("TAG : Api Call Failed", t.toString());
                if (getActivity() != null && !getActivity().isFinishing()) {
                    SweetAlertDialog dialog = new SweetAlertDialog(getActivity());
                    dialog.setTitleText(getString(R.string.app_name))
                            .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                            .setConfirmText("OK")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Reports to the server, through viewCircular, that the current teacher has opened this
     * circular. On success it appends the teacher id to the circular's id list, which the dialog
     * checks before calling here, and redraws the teacher list and, on the starred tab, the
     * starred list. It shows no loading indicator.
     */
    public void starTeacherCircular(TeacherCircular circular) {

        if (!checkConnection()) {
            return;
        }

        TeacherApi apiService = AuthApiClient.getRetrofit().create(TeacherApi.class);
        Log.d("Teacher ID In Dashboard Api :", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
        Log.d("School ID In Dashboard Api :", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
        jsonObject.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        jsonObject.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
        jsonObject.addProperty("id", circular.getId());

        Call<StatusResponse> call = apiService.viewCircular(jsonObject);
        CallHelper.enqueue(call, new Callback<StatusResponse>() {
            @Override
            public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                System.out.println(response);
                if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                    AppUtils.logout(getActivity());
                } else {
                    if (response.body() != null && response.body().getStatus()) {
                        // Add the current teacher to teacher_ids
                        String updatedIds = circular.getTeacherIds()
                                + "," + Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId();
                        // For ids "5,9" and teacher "12", the stored string becomes "5,9,12".
                        circular.setTeacherIds(updatedIds);

                        // Refresh the teacher list
                        teacherAdapter.notifyDataSetChanged();

                        // If currently viewing starred tab, refresh that too
                        if (viewMode == ViewMode.STARRED) {
                            starredAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            // Only an alert is shown and the id list stays as it was, so the next dialog open
            // reports the view again.
            @Override
            public void onFailure(Call<StatusResponse> call, Throwable t) {
                Log.e("TAG : Api Call Failed", t.toString());
                if (getActivity() != null && !getActivity().isFinishing()) {
                    SweetAlertDialog dialog = new SweetAlertDialog(getActivity());
                    dialog.setTitleText(getString(R.string.app_name))
                            .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Student twin of starTeacherCircular: it posts to viewStudentCircular and redraws the student
     * list on success.
     */
    public void starStudentCircular(StudentCircular circular) {

        if (!checkConnection()) {
            return;
        }

        TeacherApi apiService = AuthApiClient.getRetrofit().create(TeacherApi.class);
        Log.d("Teacher ID In Dashboard Api :", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
        Log.d("School ID In Dashboard Api :", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
        jsonObject.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        jsonObject.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
        jsonObject.addProperty("id", circular.getId());

        Call<StatusResponse> call = apiService.viewStudentCircular(jsonObject);
        CallHelper.enqueue(call, new Callback<StatusResponse>() {
            @Override
            public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                System.out.println(response);
                if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                    AppUtils.logout(getActivity());
                } else {
                    if (response.body() != null && response.body().getStatus()) {
                        String updatedIds = circular.getTeacherIds()
                                + "," + Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId();
                        // Same append rule as the teacher version: "5,9" with teacher "12" becomes
                        // "5,9,12".
                        circular.setTeacherIds(updatedIds);

                        studentAdapter.notifyDataSetChanged();
                        if (viewMode == ViewMode.STARRED) starredAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<StatusResponse> call, Throwable t) {
                Log.e("TAG : Api Call Failed", t.toString());
                if (getActivity() != null && !getActivity().isFinishing()) {
                    SweetAlertDialog dialog = new SweetAlertDialog(getActivity());
                    dialog.setTitleText(getString(R.string.app_name))
                            .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Called by page script in the dialog's WebView with the body height in CSS pixels. Bridge
     * methods run on a WebView thread, not the UI thread, so the layout change is posted to the UI
     * thread.
     */
    @JavascriptInterface
    public void resize(final float height) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Width is the full screen width, and height is scaled by display density to
                // physical pixels: a height of 300 at density 2.0 gives 600 pixels. The cast
                // truncates, so 300.4 at density 2.0 also gives 600. It acts on the webView field,
                // which is the WebView of the most recently opened dialog.
                webView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (height * getResources().getDisplayMetrics().density)));
            }
        });

    }

    /**
     * Nothing reloads on resume; the lists change only through onCreateView, pull-to-refresh and
     * the star and view callbacks.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

}

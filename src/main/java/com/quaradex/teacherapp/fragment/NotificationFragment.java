/*
 * Shows the teacher's notifications as a paged list and routes a tapped notification to the screen
 * it concerns. onCreateView resets the paging state, binds a new NotificationAdapter, queues a
 * null footer row and requests page 1. The scroll listener asks for the next page once the last
 * row is visible and no request is pending. Each page is inserted ahead of the footer, which is
 * removed once paging stops. A tap marks an unread item as viewed on the server, then opens its
 * redirect URL, a fragment in MainActivity chosen by its controller value, or a plain alert.
 */
package com.quaradex.teacherapp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.DynamicLinkWebActivity;
import com.quaradex.teacherapp.MainActivity;
import com.quaradex.teacherapp.adapter.NotificationAdapter;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.pojo.DynamicPage;
import com.quaradex.teacherapp.pojo.StatusResponse;
import com.quaradex.teacherapp.pojo.notification.NotificationItem;
import com.quaradex.teacherapp.pojo.notification.NotificationResponse;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A fragment containing a simple view.
 */
public class NotificationFragment extends BaseFragment implements NotificationAdapter.NotificationClickListener {

    RecyclerView recyclerView;
    NotificationAdapter adapter;
    /**
     * Shared by this fragment and the adapter. While more pages may follow, its last entry is the
     * null footer row, and loaded items are inserted in front of it.
     */
    List<NotificationItem> notifications = new ArrayList<>();
    /**
     * loading stops the scroll listener from starting another request while one is pending.
     * hasMore turns false on the last page, on an empty or unsuccessful page, and on a failed
     * call, and stays false until onCreateView resets it.
     */
    private boolean loading = true, hasMore = true;
    /**
     * Page number sent with the next request, starting at 1; it advances only after a non-empty
     * page while totalPage is still greater than it.
     */
    private int currentPage = 1;

    /**
     * Adds the footer through a Handler on the current thread's looper, so it is inserted on a
     * later pass of the message loop rather than during onCreateView.
     */
    private void showLoadMoreFooter() {
        new Handler(Looper.myLooper()).post(() -> addLoadMoreFooter());
    }

    /**
     * Appends the footer, reports the single insertion and scrolls to it so the loading row is
     * visible.
     */
    private void addLoadMoreFooter() {
        // a null item stands for the loading footer
        notifications.add(null);
        adapter.notifyItemInserted(notifications.size() - 1);
        recyclerView.scrollToPosition(notifications.size() - 1);
    }

    /**
     * Drops whatever entry is last, which is the footer while the list keeps its footer at the
     * end; an empty list is left alone.
     */
    private void removeLoadMoreFooter() {
        if (notifications.size() > 0) {
            notifications.remove(notifications.size() - 1);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Enqueues a request for currentPage with the teacher id and app version. loading is set true
     * before the call and set false again in every callback path that reaches the paging updates.
     */
    public void loadNotifications() {
        if (checkConnection()) {
            loading = true;

            TeacherApi api = AuthApiClient.getRetrofit().create(TeacherApi.class);
            // Keeps the adapter that was current when the request was made. If onCreateView has
            // since bound a new adapter, both callbacks return early, so a stale page is not
            // merged into the reset list.
            final NotificationAdapter requestAdapter = adapter;

            CallHelper.<NotificationResponse>enqueue(
                    api.getMyNotifications("teacher", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId(), String.valueOf(currentPage), "android", AppUtils.getVersion()),
                    new Callback<NotificationResponse>() {
                        @Override
                        public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                            if (requestAdapter != adapter) {
                                return;
                            }

                            if (response.isSuccessful()) {
                                NotificationResponse notificationResponse = response.body();
                                boolean isSuccess = false;
                                // A page counts only when its status is true and it holds at least
                                // one item; a successful but empty page falls to the else branch.
                                // On success the footer is taken off, the page is appended and the
                                // footer is put back. For example, a footer at index 10 moves to
                                // index 20 after ten new items.
                                if (notificationResponse.getStatus() && notificationResponse.getNotifications() != null && notificationResponse.getNotifications().size() > 0) {
                                    isSuccess = true;
                                    notifications.remove(notifications.size() - 1);
                                    notifications.addAll(notificationResponse.getNotifications());
                                    notifications.add(null);
                                    adapter.notifyDataSetChanged();
                                } else {

                                    // A 101 HTTP code or a status key of "101" logs out; anything
                                    // else shows the server message.
                                    if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {

                                        AppUtils.logout(getActivity());

                                    } else {
                                        showMessage(response.body().getMessage());
                                    }

                                }
                                // Example: with totalPage 3, pages 1 and 2 each advance
                                // currentPage and keep hasMore true. After page 3 the test 3 < 3
                                // fails, so hasMore turns false and the footer is removed below.
                                if (isSuccess) {
                                    if (currentPage < notificationResponse.getTotalPage()) {
                                        currentPage++;
                                        loading = false;
                                        hasMore = true;
                                    } else {
                                        loading = false;
                                        hasMore = false;
                                    }
                                } else {
                                    loading = false;
                                    hasMore = false;
                                }

                            } else {
                                // A non-successful HTTP response stops paging and shows the
                                // network error dialog.
                                loading = false;
                                hasMore = false;
                                showNetworkErrorDialog();
                            }


                            // Removes the footer whenever this response ended paging.
                            if (!hasMore) {
                                removeLoadMoreFooter();
                            }

                        }

                        @Override
                        public void onFailure(Call<NotificationResponse> call, Throwable t) {
                            if (requestAdapter != adapter) {
                                return;
                            }

                            // A failed call removes the footer and stops paging; the scroll
                            // listener does not retry until the view is created again.
                            removeLoadMoreFooter();
                            adapter.notifyDataSetChanged();
                            hasMore = false;
                            loading = false;
                            t.printStackTrace();
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                showNetworkErrorDialog();
                            }

                        }
                    });
        }
    }

    /**
     * Reports one notification as viewed. The reply is checked only for the logout code, and a
     * failed call shows the network error dialog when an activity is attached.
     */
    public void markAsViewed(String notificationId) {
        if (checkConnection()) {

            TeacherApi api = AuthApiClient.getRetrofit().create(TeacherApi.class);

            CallHelper.<StatusResponse>enqueue(
                    api.markNotificationRead("view", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId(), "teacher", notificationId, "android", AppUtils.getVersion()),
                    new Callback<StatusResponse>() {
                        @Override
                        public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {

                            if (response.code() == 101 || (
                                    (response.body() != null) &&
                                            response.body().getStatuskey() != null &&
                                            response.body().getStatuskey().equalsIgnoreCase("101"))) {

                                AppUtils.logout(getActivity());
                            }

                        }

                        @Override
                        public void onFailure(Call<StatusResponse> call, Throwable t) {

                            t.printStackTrace();

                            if (getActivity() != null && !getActivity().isFinishing()) {
                                showNetworkErrorDialog();
                            }

                        }
                    });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View root = inflater.inflate(R.layout.notification_fragment, container, false);

        recyclerView = root.findViewById(R.id.list_notification);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // A new page is requested only when no request is pending, more pages exist and
                // the last visible row is the last list entry, the footer. For example, with ten
                // items plus the footer the size is 11, so position 10 must be visible.
                if (!loading && hasMore) {
                    if (layoutManager != null && layoutManager.findLastVisibleItemPosition() == notifications.size() - 1) {
                        //bottom of list!
                        loadNotifications();

                    }
                }
            }
        });

        // Instance fields outlive the view, so the list and paging state are reset each time the
        // view is built; the new adapter also makes callbacks from requests made for an earlier
        // view return early.
        notifications.clear();
        loading = true;
        hasMore = true;
        currentPage = 1;
        adapter = new NotificationAdapter(getActivity(), notifications, this);
        recyclerView.setAdapter(adapter);
        // The footer is queued before page 1 is requested; a successful first page then replaces
        // it from the end of the list.
        showLoadMoreFooter();
        loadNotifications();
        return root;
    }

    @Override
    public void onNotificationClick(int position, NotificationItem item) {
        // Only items whose read flag is not "1" are reported as viewed; that call runs alongside
        // the navigation below, and its result does not affect it.
        if (!item.getIsRead().equals("1")) {
            markAsViewed(item.getId());
        }
        Fragment fragmentToShow = null;
        String title = "";

        Log.e(NotificationFragment.class.getSimpleName(), String.valueOf(item.getController()));

        // A non-empty redirect URL takes priority: the item's module name and URL open in
        // DynamicLinkWebActivity, and the controller value is not consulted.
        if (!TextUtils.isEmpty(item.getRedirectUrl())) {
            String url = item.getRedirectUrl();
            String titleName = item.getModuleName();
            DynamicPage page = new DynamicPage(true, titleName, url);
            startActivity(DynamicLinkWebActivity.createIntent(getActivity(), page));
        }
       else {
            // Matches the controller value exactly and case-sensitively, and several spellings
            // lead to the same screen. Two kinds of case also pass arguments: is_student_circular
            // for student circulars, and is_not_approved for the lesson-plan spellings other than
            // lesson-plan-Approved.
            switch (item.getController()) {
                case "circular":
                case "circulars":
                    fragmentToShow = new CircularsFragment();
                    title = getActivity().getResources().getString(R.string.nav_item_circulars);
                    break;
                case "student-circulars":

                    fragmentToShow = new CircularsFragment();
                    Bundle args = new Bundle();
                    args.putBoolean("is_student_circular", true);
                    fragmentToShow.setArguments(args);
                    title = getActivity().getResources().getString(R.string.nav_item_circulars);
                    break;
                case "teacher_lesson_plan":
                case "teacher-lesson-plan":
                    fragmentToShow = new TeacherLessonPlanFragment();
                    title = getActivity().getResources().getString(R.string.nav_item_teacher_lesson_plan);
                    break;
                case "lesson-plan":
                case "lesson_plan":
                    fragmentToShow = new LessonPlanListFragment();
                    Bundle args1 = new Bundle();
                    args1.putBoolean("is_not_approved", true);
                    fragmentToShow.setArguments(args1);
                    title = getActivity().getResources().getString(R.string.nav_item_lesson_plan);
                    break;
                case "lesson-plan-Approved":
                    fragmentToShow = new LessonPlanListFragment();
                    title = getActivity().getResources().getString(R.string.nav_item_lesson_plan);
                    break;
                case "class-note":

                case "class_note":
                    fragmentToShow = new ClassNoteListFragment();
                    title = getActivity().getResources().getString(R.string.nav_item_classnotes);
                    break;
                case "class-notes":
                    fragmentToShow = new ClassNoteListFragment();
                    title = getActivity().getResources().getString(R.string.nav_item_classnotes);
                    break;
                case "photo-gallery":
                case "photo_gallery":
                    fragmentToShow = new AlbumFragment();
                    title = getActivity().getResources().getString(R.string.nav_item_gallery);
                    break;
                case "library":
                    fragmentToShow = new LibraryFragment();
                    title = getActivity().getResources().getString(R.string.nav_item_library);
                    break;
                case "documents":
                    fragmentToShow = new DocumentListFragment();
                    title = getActivity().getResources().getString(R.string.nav_item_share_document);
                    break;
                case "attendance":
                    fragmentToShow = new MyAttendanceFragment();
                    title = getActivity().getResources().getString(R.string.nav_item_myAttendance);
                    break;
                case "assignments":
                    fragmentToShow = new AssignmentListFragment();
                    title = getActivity().getResources().getString(R.string.nav_item_create_assignment);
                    break;
                case "leave":
                case "leave-management":
                    fragmentToShow = new LeaveListFragment();
                    title = getString(R.string.nav_item_apply_for_leave);
                    break;
                case "timetable":
                case "assign-subject":
                    fragmentToShow = new TimetableFragment();
                    title = getActivity().getResources().getString(R.string.nav_item_timetable);
                    break;
                case "assign-class":
                case "substittution":
                    fragmentToShow = new SubstitutionFragment();
                    title = getActivity().getResources().getString(R.string.nav_item_substitution);
                    break;
                case "communications":
                    fragmentToShow = new InboxFragment();
                    title = getString(R.string.nav_item_teacher_communication);
                    break;
                // These named values fall through to default, as does any unknown controller; each
                // shows the notification text in an alert and leaves fragmentToShow null.
                case "teachers-transfer":
                case "teachers":
                case "Buses":
                case "fees":
                case "notifications":

                default:
                    new SweetAlertDialog(getActivity())
                            .setTitleText(getString(R.string.dialog_title_notification))
                            .setContentText(item.getNotification())
                            .setConfirmText(getString(R.string.button_ok)).show();
                    break;

            }
            // Runs only when a case set a fragment; the host activity is cast to MainActivity,
            // which shows the fragment under the chosen title.
            if (fragmentToShow != null) {

                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.showFragmentWithTitle(fragmentToShow, title);

            }
        }


    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}

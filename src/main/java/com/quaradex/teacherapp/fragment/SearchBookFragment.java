/*
 * Searches library books as the teacher types. Each text change cancels the pending search and
 * schedules a new one 500 ms later, so only the text left after a pause is sent; clearing the
 * field instead shows an empty list at once. searchBooks posts the teacher, school and branch ids
 * with the search text. A status-true reply goes to showResults, which stores the list and
 * attaches a new adapter. The Handler, the pending Runnable and the loading dialog are fields
 * shared by the text watcher and the network callbacks.
 */
package com.quaradex.teacherapp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.adapter.BookSearchAdapter;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.pojo.book.BookItem;
import com.quaradex.teacherapp.pojo.book.ReplyResponse;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchBookFragment extends Fragment {
    List<BookItem> books;
    SweetAlertDialog loadingDialog;
    RecyclerView resultRecycler;
    BookSearchAdapter bookAdapter;

    EditText searchInput;

    /**
     * Holds the single pending search. The old Runnable is removed before a new one is posted, so
     * at most one delayed search waits at a time.
     */
    Handler searchHandler;
    Runnable searchRunnable;

    /**
     * Runs from the delayed Runnable with the typed text; whichever callback fires dismisses the
     * loading dialog it shows.
     */
    private void searchBooks(String s) {
        loadingDialog.show();
        TeacherApi teacherApi = AuthApiClient.getRetrofit().create(TeacherApi.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
        jsonObject.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        jsonObject.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
        jsonObject.addProperty("search_text", s);
        CallHelper.enqueue(teacherApi.searchBook(jsonObject), new Callback<ReplyResponse>() {
            @Override
            public void onResponse(Call<ReplyResponse> call, Response<ReplyResponse> response) {
                // The alert on an unsuccessful reply is skipped entirely when getActivity() is null or
                // finishing, not deferred.
                if (response.body() != null && response.body().getStatus()) {
                    // showResults replaces the whole list, so results from an earlier search are
                    // not kept.
                    showResults(response.body().getResults());
                } else if (response.body() != null && getActivity() != null && !getActivity().isFinishing()) {
                    new SweetAlertDialog(getActivity())
                            .setTitleText(getString(R.string.app_name))
                            .setContentText(response.body().getMessage())
                            .setConfirmText(getString(R.string.button_ok))
                            .show();
                }

                // Dismissal comes after the results or alert are handled, on both the success and
                // the error path.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ReplyResponse> call, Throwable throwable) {
                // On failure the results shown before are left as they were.
                if (loadingDialog.isShowing()) loadingDialog.dismiss();
                if (getActivity() != null && !getActivity().isFinishing()) {
                    new SweetAlertDialog(getActivity())
                            .setTitleText(getString(R.string.app_name))
                            .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            }).show();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_book, container, false);

        books = new ArrayList<>();

        // type 5 is the progress dialog
        loadingDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE)
                .setContentText(getString(R.string.title_loading))
                .setTitleText(getString(R.string.app_name));

        resultRecycler = (RecyclerView) rootView.findViewById(R.id.libraryRecycler);

        searchInput = (EditText) rootView.findViewById(R.id.searchText);

        resultRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Declares the RecyclerView's own size independent of its item count, which suits
        // showResults swapping in a new adapter for each search.
        resultRecycler.setHasFixedSize(true);

        searchHandler = new Handler();

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing "abc" quickly posts a Runnable per keystroke, but each change
                // removes the previous one. Only the search for "abc" runs, 500 ms after the last
                // key.
                if (searchHandler != null && searchRunnable != null) {
                    searchHandler.removeCallbacks(searchRunnable);
                }

                if (!s.toString().equals("")) {
                    searchRunnable = new Runnable() {
                        @Override
                        public void run() {
                            searchBooks(s.toString());
                        }
                    };

                    searchHandler.postDelayed(searchRunnable, 500);
                } else {
                    // An empty field clears the list at once, and since the queued search was
                    // removed above, none is scheduled for it.
                    showResults(new ArrayList<BookItem>());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return rootView;
    }

    /**
     * Builds a fresh adapter on every call rather than updating the old one; it is called from
     * both the reply handler and the text watcher.
     */
    public void showResults(List<BookItem> list) {
        books = list;
        bookAdapter = new BookSearchAdapter(getActivity(), books, new BookSearchAdapter.OnBookClickListener() {
        });
        resultRecycler.setAdapter(bookAdapter);
    }
}

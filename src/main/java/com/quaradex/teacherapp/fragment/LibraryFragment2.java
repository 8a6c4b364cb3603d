/*
 * Lists the books issued to the logged-in teacher and filters them by title as the user types.
 * onCreateView inflates the views, builds a loading dialog, wires up the search box and the back
 * link, then calls loadBooks. loadBooks posts the teacher, school and branch ids, and on a good
 * response it fills allBooks as the fixed source and filteredBooks as the list the adapter shows.
 * Each search edit runs filterBooks, which refills filteredBooks in place from allBooks and asks
 * the adapter to redraw.
 */
package com.quaradex.teacherapp.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.adapter.LibraryAdapter;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.pojo.library.Book;
import com.quaradex.teacherapp.pojo.library.BookListResponse;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LibraryFragment2 extends Fragment {
    RecyclerView recyclerView;
    EditText searchEditText;
    SweetAlertDialog loadingDialog;
     LibraryAdapter adapter;
     /**
      * The adapter's backing list. filterBooks changes this same object in place, so
      * notifyDataSetChanged is enough to redraw.
      */
     ArrayList<Book> filteredBooks;
    /**
     * Every book from the last good response; filtering reads this list but never changes it.
     */
    ArrayList<Book> allBooks;
    TextView titleView,authorView,editionView,departmentView;
    LinearLayout detailLayout;
    TextView backToListView;

    private void loadBooks() {

        loadingDialog.show();
        // A fresh TeacherApi is built from AuthApiClient's Retrofit instance on each load.
        TeacherApi apiService = AuthApiClient.getRetrofit().create(TeacherApi.class);

        JsonObject body = new JsonObject();

        // The ids come from the teacher details held by the app singleton, so those details must
        // be loaded before this fragment's view is created.
        body.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
        body.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        body.addProperty("branch_id",Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
        Call<BookListResponse> call = apiService.getIssuedBooks(body);

        CallHelper.enqueue(call, new Callback<BookListResponse>() {
            @Override
            public void onResponse(Call<BookListResponse> call, Response<BookListResponse> response) {
                BookListResponse allData = response.body();
                // A missing body is routed to onFailure, which dismisses the loading dialog and
                // shows the network-issue message.
                if (allData == null) {
                    onFailure(call, new Exception("Empty response"));
                    return;
                }
                if(allData.getStatus()){
                    // Two separate copies: filterBooks clears filteredBooks, so if both fields
                    // shared one list, a search would wipe out the source it filters from.
                    filteredBooks = new ArrayList<>(allData.getBooks());
                    allBooks = new ArrayList<>(allData.getBooks());

                    adapter = new LibraryAdapter(LibraryFragment2.this, filteredBooks, new LibraryAdapter.LibraryListener() {
                    });
                    recyclerView.setAdapter(adapter);


                }
                else {
                    // The server's message is shown only while the activity is alive, because a
                    // dialog needs a live window.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(allData.getMessage())
                                .setConfirmText(getString(R.string.button_ok))
                                .show();
                    }
                }
                // Reached on both status branches, so the loading dialog closes whether or not
                // books arrived.
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Call<BookListResponse> call, Throwable throwable) {
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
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
                            })
                            .show();
                }
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.library_fragment, container, false);

        // The loading dialog is rebuilt with each new view, and loadBooks below shows it.
        loadingDialog = new SweetAlertDialog(getActivity(),  5)
                .setContentText(getString(R.string.title_loading))
                .setTitleText(getString(R.string.app_name));
        recyclerView = view.findViewById(R.id.libraryRecycler);
        searchEditText = view.findViewById(R.id.searchText);
        titleView = view.findViewById(R.id.bookTitle);
        authorView = view.findViewById(R.id.bookAuthor);
        editionView = view.findViewById(R.id.bookEdition);
        departmentView = view.findViewById(R.id.bookDepertment);
        backToListView = view.findViewById(R.id.backToList);
        detailLayout = view.findViewById(R.id.detailLay);

        // Tapping the back link hides the detail panel.
        backToListView.setOnClickListener(view1 -> hideDetail(view1));

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filtering waits until a load has filled allBooks with at least one book, and
                // from here it always filters by title, as type 0.
                if (allBooks != null) {
                    if (allBooks.size() > 0)

                        filterBooks(editable.toString(), 0);
                }
            }
        });
        // Called last, so every view and the loading dialog exist before the request and its
        // callback use them.
        loadBooks();
        return view;
    }

    private void hideDetail(View view) {
        detailLayout.setVisibility(View.GONE);

    }

    public void filterBooks(String searchText, int filterType) {
        // Clearing in place keeps the list object the adapter holds; a new list is made only when
        // none exists yet.
        if (filteredBooks != null)
            filteredBooks.clear();
        else
            filteredBooks = new ArrayList<>();
        // Matching is a case-insensitive substring test: "al" keeps "Algebra" and "Practical" but
        // not "Physics". An empty search keeps every book, because every title contains the empty
        // string.
        if (filterType == 0) { // Filter by name
            // allBooks must be non-null here, and the search watcher checks this before calling.
            for (int i = 0; i < allBooks.size(); i++) {
                if (allBooks.get(i).getTitle().toLowerCase().contains(searchText.toLowerCase()))
                    filteredBooks.add(allBooks.get(i));
            }
        } else {
            // "all" keeps every book, anything else filters by title
            if (searchText.toLowerCase().equals("all"))
                filteredBooks.addAll(allBooks);
            else {
                // The "all" check ignores case, so "ALL" also keeps every book; any other text
                // gets the same title match as type 0.
                for (int i = 0; i < allBooks.size(); i++) {
                    if (allBooks.get(i).getTitle().toLowerCase().contains(searchText.toLowerCase()))
                        filteredBooks.add(allBooks.get(i));
                }
            }
        }
        // If no adapter exists yet, one is built on filteredBooks and attached so that the results
        // still appear.
        if (adapter != null)
            adapter.notifyDataSetChanged();
        else {
            adapter = new LibraryAdapter(LibraryFragment2.this, filteredBooks, new LibraryAdapter.LibraryListener() {
            });
            recyclerView.setAdapter(adapter);
        }
    }
}

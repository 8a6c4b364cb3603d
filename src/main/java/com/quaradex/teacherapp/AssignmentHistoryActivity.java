/*
 * Shows the history entries of one student assignment and opens an attachment when one is chosen.
 * newIntent puts the assignment into the intent as a serializable extra, and onCreate reads it
 * back and gives its history list to the adapter. The adapter reports taps through openAttachment,
 * which builds a download URL and opens it in the web view screen.
 */
package com.quaradex.teacherapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.adapter.AssignmentHistoryAdapter;
import com.quaradex.teacherapp.base.BaseActivity;
import com.quaradex.teacherapp.pojo.assignment.StudentAssignment;
import com.quaradex.teacherapp.retrofit.NDKFiles;

public class AssignmentHistoryActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private AssignmentHistoryAdapter attachmentAdapter;
    private StudentAssignment assignment;

    /**
     * Stores the assignment under the key "assignment", which is the key onCreate reads.
     */
    public static Intent newIntent(Context context, StudentAssignment assignment) {
        Intent intent = new Intent(context, AssignmentHistoryActivity.class);
        intent.putExtra("assignment", assignment);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTransparentStatusBar(getWindow());
        setContentView(R.layout.activity_assignment_history);

        findViewById(R.id.headerView);
        TextView titleView = findViewById(R.id.titleHeader);
        TextView subTitleView = findViewById(R.id.subTitleHeader);
        ImageView backBtn = findViewById(R.id.drawerButton);

        titleView.setText("Assignment History");
        subTitleView.setText("");
        subTitleView.setVisibility(View.GONE);
        backBtn.setImageResource(R.drawable.ic_back);
        backBtn.setOnClickListener(v -> onBackClicked(v));
        recyclerView = findViewById(R.id.recyclerAttachment);
        if (getIntent().hasExtra("assignment")) {
            assignment = (StudentAssignment) getIntent().getSerializableExtra("assignment");
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(AssignmentHistoryActivity.this));
        // This needs the screen to be started with the "assignment" extra, as newIntent does.
        // Without that extra, assignment stays null here.
        attachmentAdapter = new AssignmentHistoryAdapter(this, assignment.getHistory(), this::openAttachment);
        recyclerView.setAdapter(attachmentAdapter);
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void openAttachment(String attachment) {
        // The URL is the base URL followed by "api/dl/ar/" and the attachment string. The same
        // string is also passed to the web view intent as its second text argument.
        String path = NDKFiles.getBaseUrl() + "api/dl/ar/" +attachment;
        startActivity(WebviewActivity.createIntent(this,path, attachment, ""));
    }
}

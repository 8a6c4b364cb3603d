/*
 * Shows four recipient categories and opens the compose screen for the chosen one, putting that
 * category's label in the Intent's "type" extra. Every compose launch uses request code 11. When
 * compose returns RESULT_OK, this screen closes itself with RESULT_OK and passes along an
 * "is_refresh" flag if the compose screen set one, so the screen that started this one can reload.
 */
package com.quaradex.teacherapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.base.BaseActivity;

public class ChooseRoleActivity extends BaseActivity {

    TextView branchAdminView,teachingView,nonTeachingView,studentView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the compose launches are handled, since all four use request code 11;
        // other codes are ignored.
        if(requestCode==11){
            Log.e("At OnActivity requestCode", String.valueOf(requestCode));
            Log.e("At OnActivity Result", String.valueOf(RESULT_OK));
            Log.e("At Defaault Result", String.valueOf(resultCode));
            if(resultCode==RESULT_OK){
                // A fresh Intent is built instead of forwarding data, so only the is_refresh flag
                // travels upward. When the flag is absent or false, the caller gets RESULT_OK with
                // no extras.
                Intent intent=new Intent();
                if(data!=null && data.hasExtra("is_refresh") && data.getBooleanExtra("is_refresh",false))
                    intent.putExtra("is_refresh",true);
                setResult(RESULT_OK,intent);
                // Finishing here means a successful compose returns past this chooser rather than
                // back to it.
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupTransparentStatusBar(getWindow());
        setContentView(R.layout.activity_choose_role);


        branchAdminView = findViewById(R.id.tv_branch_admin);
        teachingView = findViewById(R.id.tv_teaching_staff);
        nonTeachingView = findViewById(R.id.tv_non_teaching_staff);
        studentView = findViewById(R.id.tv_student);

        View toolbar = findViewById(R.id.headerView);

        TextView titleView = (TextView) toolbar.findViewById(R.id.titleHeader);
        TextView subTitleView = toolbar.findViewById(R.id.subTitleHeader);
        ImageView drawerButton =  toolbar.findViewById(R.id.drawerButton);
        titleView.setText(getString(R.string.tc_title_create_communication));
        subTitleView.setText("Please choose a receipeint");
        subTitleView.setVisibility(View.GONE);
        drawerButton.setImageResource(R.drawable.ic_back);
        drawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The four listeners differ only in the "type" label they send, and the compose screen
        // receives that exact string, so editing a label here changes what compose gets.
        branchAdminView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(ChooseRoleActivity.this,CommunicationComposeActivity.class);
                i.putExtra("type","Branch Admin");
                // Request code 11 must match the check in onActivityResult, or the RESULT_OK
                // hand-off from compose is not acted on.
                startActivityForResult(i,11);
            }
        });
        teachingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(ChooseRoleActivity.this,CommunicationComposeActivity.class);
                i.putExtra("type","Teaching");
                startActivityForResult(i,11);
            }
        });
        nonTeachingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(ChooseRoleActivity.this,CommunicationComposeActivity.class);
                i.putExtra("type","Non Teaching");
                startActivityForResult(i,11);
            }
        });
        studentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(ChooseRoleActivity.this,CommunicationComposeActivity.class);
                i.putExtra("type","Students");
                startActivityForResult(i,11);

            }
        });
    }
}

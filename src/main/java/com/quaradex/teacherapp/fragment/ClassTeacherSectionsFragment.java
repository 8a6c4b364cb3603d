/*
 * Shows the sections the signed-in teacher is class teacher of as a vertical list with dividers,
 * read from the app-wide teacher details held by Campus360App. Tapping a row opens
 * SectionSubjectTeacherActivity with that section's id and title and its class's id and title as
 * extras. When there are no sections, only the error text is shown.
 */
package com.quaradex.teacherapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.SectionSubjectTeacherActivity;
import com.quaradex.teacherapp.adapter.ClassSectionAdapter;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.pojo.ClassSection;

import java.util.ArrayList;
import java.util.List;

public class ClassTeacherSectionsFragment extends Fragment {

    RecyclerView classList;
    ClassSectionAdapter adapter;
    TextView errorText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the fragment to take part in the host activity's options menu.
        setHasOptionsMenu(true);
    }

    /**
     * Holds an empty list only until onCreateView takes the list from the teacher details, which
     * the adapter then shows.
     */
    List<ClassSection> classSections = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_teacher_sections, container, false);

        errorText = (TextView) view.findViewById(R.id.tv_error_msg);

        classSections = Campus360App.getInstance().getTeacherDetails().getClassTeacher();

        classList = (RecyclerView) view.findViewById(R.id.list_class_teacher_sections);
        classList.setLayoutManager(new LinearLayoutManager(getActivity()));
        classList.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        // The click listener builds the intent from the tapped item itself, so the position
        // argument is not used.
        adapter = new ClassSectionAdapter(getActivity(), classSections, new ClassSectionAdapter.SectionClickListener() {
            @Override
            public void onSectionClick(int position, ClassSection classSection) {
                Intent intent = new Intent(getActivity(), SectionSubjectTeacherActivity.class);

                intent.putExtra("section_id", classSection.getSectionId());
                intent.putExtra("section_title", classSection.getSectionTitle());
                intent.putExtra("class_id", classSection.getSectionClassId());
                intent.putExtra("class_title", classSection.getClassTitle());

                startActivity(intent);
            }
        });
        classList.setAdapter(adapter);

        // Visibility is set once here from the size at creation; for example, zero sections shows
        // tv_error_msg and hides the list.
        if (classSections.size() > 0) {
            errorText.setVisibility(View.GONE);
            classList.setVisibility(View.VISIBLE);
        } else {
            errorText.setVisibility(View.VISIBLE);
            classList.setVisibility(View.GONE);
        }

        return view;
    }
}

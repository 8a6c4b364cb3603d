/*
 * Builds a form for creating or editing one timetable entry: the teacher picks class, section,
 * subject, day and lecture slot from single-choice dialogs, types a description, and submits it to
 * the server. On creation the arguments bundle is read to prefill fields, either from an existing
 * entry matched by timetable id or from an empty slot that gives only day and lecture number, and
 * then the teacher's classes are fetched. Each class carries its own sections and subjects, and
 * choosing a class triggers a fetch of that class's lecture timeslots. The chosen ids live in
 * shared string fields that the dialogs read to preselect and write on OK, and saveTimetable sends
 * them in one JSON request; a response status key or HTTP code of 101 logs the user out.
 */
package com.quaradex.teacherapp.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.adapter.ClassListAdapter;
import com.quaradex.teacherapp.adapter.SectionListAdapter;
import com.quaradex.teacherapp.adapter.SubjectListAdapter;
import com.quaradex.teacherapp.adapter.TimeslotAdapter;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.pojo.ClassGroup;
import com.quaradex.teacherapp.pojo.ClassListResponse;
import com.quaradex.teacherapp.pojo.SectionInfo;
import com.quaradex.teacherapp.pojo.SubjectInfo;
import com.quaradex.teacherapp.pojo.timetablenew.DaysNew;
import com.quaradex.teacherapp.pojo.timetablenew.EditTimetable;
import com.quaradex.teacherapp.pojo.timetablenew.LectureData;
import com.quaradex.teacherapp.pojo.timetablenew.Timeslot;
import com.quaradex.teacherapp.pojo.timetablenew.TimeslotResult;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.google.gson.JsonObject;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Response;

public class EditTimetableFragment extends BaseFragment {
    /**
     * Tappable rows; each opens the single-choice dialog for its field.
     */
    RelativeLayout classLayout, sectionLayout, dayLayout, lectureLayout, subjectLayout;

    /**
     * Display views for the current choices; the submit check tests their text, not the ids, for
     * class, subject, day and lecture.
     */
    TextView sectionView, classView, subjectView, dayView, lectureView, submitButton;
    com.orhanobut.dialogplus.ListHolder helper;
    EditText descriptionInput;
    LectureData lectureData;
    /**
     * Static, so one value is shared by every instance of this fragment; onCreateView sets it
     * afresh from whether an arguments bundle was passed, and the network callbacks read it to
     * decide whether to preselect from prefilled ids.
     */
    static boolean editMode;
    /**
     * Replaced by the class list response; stays empty until then, so the class row does nothing
     * when tapped before the response arrives.
     */
    ArrayList<ClassGroup> classList = new ArrayList<>();
    /**
     * Sections of the currently chosen class, copied from that class's group rather than fetched
     * separately; empty until a class is known.
     */
    ArrayList<SectionInfo> sectionList;
    ArrayList<SubjectInfo> subjectList;
    /**
     * Timeslots of the chosen class, filled only by loadLectures; an empty list makes the lecture
     * row show the select-class toast.
     */
    ArrayList<TimeslotResult> lectureList;
    /**
     * Holds the single chosen class id, rebuilt each time classId changes.
     */
    String[] selectedClassIds = {};
    /**
     * Ids of the current choices; "" means not chosen, and these, not the displayed texts, are
     * what saveTimetable sends.
     */
    String classId = "";
    String sectionId = "";
    String subjectId = "";
    /**
     * One of the lowercase keys in dayKeys, or "" until a day is picked or getDayName matches a
     * prefilled day.
     */
    String dayKey = "";
    /**
     * Server id of the chosen timeslot, distinct from its displayed lecture number.
     */
    String lectureId = "";
    /**
     * lectureNumber holds the lecture number taken from the bundle in edit mode; loadLectures
     * matches it against timeslot numbers to preselect the lecture.
     */
    String selectedSubjectName, selectedClassName, selectedSectionName, lectureNumber;
    /**
     * Checked item of whichever dialog is open; every dialog resets it to -1 when opened, so a
     * value left by an earlier dialog never carries over, and -1 means nothing picked.
     */
    int selectedIndex = -1;
    List<SectionInfo> sectionItems = new ArrayList<>();

    ClassListAdapter classAdapter;
    SectionListAdapter sectionAdapter;
    SubjectListAdapter subjectAdapter;
    TimeslotAdapter lectureAdapter;
    /**
     * Parallel lists: dayNames.get(i) is the label shown for the key dayKeys.get(i), so both must
     * be kept in the same order and length.
     */
    ArrayList<String> dayNames, dayKeys;
    Timeslot timeslot;

    /**
     * Sent as timetable_id; stays "0" unless the bundle carries an existing entry's id.
     */
    String timetableId = "0";

    private boolean loaded = false;


    /**
     * Starts lists empty and strings at "" so the size checks in the click handlers and the
     * equalsIgnoreCase call in loadLectures work before any response has arrived.
     */
    public EditTimetableFragment() {
        sectionList = new ArrayList<>();
        subjectList = new ArrayList<>();
        lectureList = new ArrayList<>();
        lectureNumber = "";
        selectedClassName = "";
        selectedSectionName = "";
        selectedSubjectName = "";
    }

    /**
     * Inflates the form, builds the day lists, prefills from the arguments, starts the class fetch
     * and wires the submit button and the five picker rows.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_edit_time_table, container, false);
        classView = v.findViewById(R.id.tvClass);
        sectionView = v.findViewById(R.id.tvSection);
        subjectView = v.findViewById(R.id.tvSubject);
        dayView = v.findViewById(R.id.tvDay);
        lectureView = v.findViewById(R.id.tvLecture);
        descriptionInput = v.findViewById(R.id.tvDiscription);
        submitButton = v.findViewById(R.id.tv_submit);

        classLayout = v.findViewById(R.id.relClass);
        sectionLayout = v.findViewById(R.id.relSection);
        dayLayout = v.findViewById(R.id.relDay);
        lectureLayout = v.findViewById(R.id.relLecture);
        subjectLayout = v.findViewById(R.id.relSubject);

        timeslot = new Timeslot();
        helper = new com.orhanobut.dialogplus.ListHolder();
        // Only Sunday to Thursday are offered; a prefilled day outside these five keys leaves
        // dayView empty, so submit then asks for all fields.
        dayNames = new ArrayList<>();
        dayNames.add(getString(R.string.timetable_day_sunday));
        dayNames.add(getString(R.string.timetable_day_monday));
        dayNames.add(getString(R.string.timetable_day_tuesday));
        dayNames.add(getString(R.string.timetable_day_wednesday));
        dayNames.add(getString(R.string.timetable_day_thursday));
        dayKeys = new ArrayList<>();
        dayKeys.add("sunday");
        dayKeys.add("monday");
        dayKeys.add("tuesday");
        dayKeys.add("wednesday");
        dayKeys.add("thursday");
        Bundle bundle = getArguments();
        // Any arguments bundle means edit mode, including the empty-slot case, where only day and
        // lecture number are known and classId stays "".
        if (bundle != null)

        {
            this.editMode = true;
            if (bundle.containsKey("empty_slot")) {
                DaysNew days = (DaysNew) bundle.getSerializable("empty_slot");
                // getDayName also sets dayKey, which the day dialog later uses to preselect.
                dayView.setText(getDayName(days.getTimetableDay()));
                lectureNumber = days.getLecture_no();
            } else {
                lectureData = (LectureData) bundle.getSerializable("data");
                timetableId = bundle.getString("timetable_id");

                // The loop does not stop at a match, so if several entries share timetableId the
                // last one's values are shown; if none matches, the fields stay empty.
                for (int i = 0; i < lectureData.getData().size(); i++) {

                    if (timetableId.equalsIgnoreCase(lectureData.getData().get(i).getTimetable_id())) {

                        classId = lectureData.getData().get(i).getClass_id();
                        classView.setText(lectureData.getData().get(i).getClassTitle());
                        subjectId = lectureData.getData().get(i).getSubject_id();
                        subjectView.setText(lectureData.getData().get(i).getSubjectTitle());
                        dayView.setText(getDayName(lectureData.getData().get(i).getTimetableDay()));
                        lectureNumber = lectureData.getData().get(i).getLecture_no();
                        descriptionInput.setText(lectureData.getData().get(i).getTimetableDescription());
                        sectionId = lectureData.getData().get(i).getSectionId();
                        sectionView.setText(lectureData.getData().get(i).getSectionTitle());
                    }

                }
            }
        } else {
            editMode = false;
        }

        // Must run after the bundle is read, because its response callback reads editMode and
        // classId to decide what to preload.
        loadClasses();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All-fields message takes precedence; the section is checked by id afterwards
                // because its view text alone is not tested.
                if (classView.getText().toString().equals("") || subjectView.getText().toString().equals("") || dayView.getText().toString().equals("") || lectureView.getText().toString().equals("")) {
                    showMessage2(getString(R.string.timetable_validation_all_field_required));
                } else if (sectionId.equals("")) {
                    showMessage2(getString(R.string.timetable_validation_section_required));
                } else {
                    saveTimetable();
                }
            }
        });

        classLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no classes loaded the tap is ignored silently, unlike the other rows, which
                // show a toast.
                if (classList.size() != 0) {
                    selectedIndex = -1;
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.assign_choose_class));
                    final String[] titles = new String[classList.size()];
                    final String[] ids = new String[classList.size()];
                    for (int i = 0; i < classList.size(); i++) {
                        titles[i] = classList.get(i).getClassName();
                        ids[i] = classList.get(i).getClassId();
                        // Preselects the current class when its id is found; otherwise
                        // selectedIndex stays -1 and no item is checked.
                        if (classList.get(i).getClassId().equals(classId)) {
                            selectedIndex = i;
                        }
                    }

                    builder.setSingleChoiceItems(titles, selectedIndex, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            selectedIndex = item;
                        }
                    });

                    builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // OK without picking any item leaves every choice unchanged.
                            if (selectedIndex == -1) {
                                dialog.dismiss();
                                return;
                            }
                            selectedClassName = titles[selectedIndex];
                            classId = ids[selectedIndex];
                            classView.setText(selectedClassName);
                            selectedClassIds = new String[]{classId};

                            // Sections and subjects come straight from the chosen class group, so
                            // no extra request is needed for them.
                            sectionList = (ArrayList<SectionInfo>) classList.get(selectedIndex).getSections();
                            sectionAdapter = new SectionListAdapter(getActivity(), sectionList);

                            subjectList = (ArrayList<SubjectInfo>) classList.get(selectedIndex).getSubjects();
                            subjectAdapter = new SubjectListAdapter(getActivity(), subjectList);

                            // A new class invalidates the section, subject and lecture chosen before
                            sectionId = "";
                            sectionView.setText("");
                            subjectId = "";
                            subjectView.setText("");
                            lectureId = "";
                            lectureView.setText("");
                            // Fetches timeslots for the new class; in edit mode loadLectures also
                            // re-selects the lecture whose number equals lectureNumber, so the
                            // cleared lecture can be filled again.
                            loadLectures();
                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton(getString(R.string.button_cancel), null);

                    final AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });
        sectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // sectionList is empty until a class is known, so the toast prompts the user to
                // choose a class first.
                if (sectionList.size() != 0) {
                    selectedIndex = -1;
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.assign_choose_section));
                    final String[] titles = new String[sectionList.size()];
                    final String[] ids = new String[sectionList.size()];
                    for (int i = 0; i < sectionList.size(); i++) {
                        titles[i] = sectionList.get(i).getSectionTitle();
                        ids[i] = sectionList.get(i).getSectionId();
                        // Preselects the section whose id equals the current sectionId.
                        if (sectionList.get(i).getSectionId().equals(sectionId)) {
                            selectedIndex = i;
                        }
                    }

                    builder.setSingleChoiceItems(titles, selectedIndex, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            selectedIndex = item;
                        }
                    });

                    builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (selectedIndex == -1) {
                                dialog.dismiss();
                                return;
                            }
                            selectedSectionName = titles[selectedIndex];
                            sectionId = ids[selectedIndex];
                            sectionView.setText(selectedSectionName);

                            // Only the subject text is cleared here, so the submit check asks for
                            // a subject again after a section change.
                            subjectView.setText("");
                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton(getString(R.string.button_cancel), null);

                    final AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.timetable_validation_select_class), Toast.LENGTH_SHORT).show();
                }
            }
        });

        dayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dayNames is filled above and never emptied, so this check always passes once the
                // view is created.
                if (dayNames.size() != 0) {
                    selectedIndex = -1;
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.timetable_choose_day));
                    final String[] titles = new String[dayNames.size()];
                    for (int i = 0; i < dayNames.size(); i++) {
                        titles[i] = dayNames.get(i);
                        // dayKey comes from a previous pick or from getDayName during prefill,
                        // which makes an edited entry open with its day checked.
                        if (dayKeys.get(i).equals(dayKey)) {
                            selectedIndex = i;
                        }
                    }

                    builder.setSingleChoiceItems(titles, selectedIndex, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            selectedIndex = item;
                        }
                    });

                    builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (selectedIndex == -1) {
                                dialog.dismiss();
                                return;
                            }
                            dayView.setText(dayNames.get(selectedIndex));
                            // The key, not the label, is what saveTimetable sends as day.
                            dayKey = dayKeys.get(selectedIndex);
                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton(getString(R.string.button_cancel), null);

                    final AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });

        lectureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // lectureList fills only after loadLectures returns for a chosen class; before
                // that the toast asks for a class.
                if (lectureList.size() != 0) {
                    selectedIndex = -1;
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.timetable_choose_lecture));
                    final String[] titles = new String[lectureList.size()];
                    for (int i = 0; i < lectureList.size(); i++) {
                        // Example: number "3", start "09:00:00", end "09:45:00" gives "3 (09:00 AM
                        // - 09:45 AM)" under an English default locale; the same format is built
                        // in the OK handler and in loadLectures.
                        titles[i] = lectureList.get(i).getLecture_number() + " (" + formatTime(lectureList.get(i).getStart_time()) + " - " + formatTime(lectureList.get(i).getEnd_time()) + ")";
                        // Preselects by timeslot id, not by lecture number.
                        if (lectureList.get(i).getId().equals(lectureId)) {
                            selectedIndex = i;
                        }
                    }

                    builder.setSingleChoiceItems(titles, selectedIndex, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            selectedIndex = item;
                        }
                    });

                    builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (selectedIndex == -1) {
                                dialog.dismiss();
                                return;
                            }
                            lectureView.setText(lectureList.get(selectedIndex).getLecture_number() + " (" + formatTime(lectureList.get(selectedIndex).getStart_time()) + " - " + formatTime(lectureList.get(selectedIndex).getEnd_time()) + ")");
                            // The timeslot id is what saveTimetable sends under the key
                            // lecture_number.
                            lectureId = lectureList.get(selectedIndex).getId();

                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton(getString(R.string.button_cancel), null);

                    final AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.timetable_validation_select_class), Toast.LENGTH_SHORT).show();
                }
            }
        });

        subjectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // subjectList comes from the chosen class, so it is empty until a class is known.
                if (subjectList.size() != 0) {
                    selectedIndex = -1;
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.timetable_choose_subject));
                    final String[] titles = new String[subjectList.size()];
                    final String[] ids = new String[subjectList.size()];
                    for (int i = 0; i < subjectList.size(); i++) {
                        titles[i] = subjectList.get(i).getSubjectName();
                        ids[i] = subjectList.get(i).getSubjectId();
                        // Preselects the subject whose id equals the current subjectId, including
                        // one prefilled from the bundle.
                        if (subjectList.get(i).getSubjectId().equals(subjectId)) {
                            selectedIndex = i;
                        }
                    }

                    builder.setSingleChoiceItems(titles, selectedIndex, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            selectedIndex = item;
                        }
                    });

                    builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (selectedIndex == -1) {
                                dialog.dismiss();
                                return;
                            }
                            selectedSubjectName = titles[selectedIndex];
                            subjectId = ids[selectedIndex];
                            subjectView.setText(selectedSubjectName);

                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton(getString(R.string.button_cancel), null);

                    final AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.timetable_validation_select_class), Toast.LENGTH_SHORT).show();
                }
            }
        });

        return v;
    }

    private void saveTimetable() {
        // When checkConnection returns false nothing is sent and this method does nothing further.
        if (BaseFragment.checkConnection()) {
            // The loading dialog is dismissed first in both onResponse and onFailure.
            final SweetAlertDialog dialog = AppUtils.createLoadingDialog(getActivity());
            dialog.show();

            TeacherApi api = AuthApiClient.getRetrofit().create(TeacherApi.class);
            // Request body built from the teacher details held by the application object plus the
            // current choice ids.
            JsonObject params = new JsonObject();
            params.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            params.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            params.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
            params.addProperty("class_id", classId);
            params.addProperty("section_id", sectionId);
            params.addProperty("subject_id", subjectId);
            params.addProperty("day", dayKey);
            params.addProperty("lecture_number", lectureId);
            params.addProperty("description", descriptionInput.getText().toString());
            // "0" for a new entry or an empty slot, otherwise the id of the entry being edited.
            params.addProperty("timetable_id", timetableId);
            CallHelper.enqueue(api.submitTimetable(params), new retrofit2.Callback<EditTimetable>()

            {
                @Override
                public void onResponse(retrofit2.Call<EditTimetable> call, Response<EditTimetable> response) {
                    dialog.dismiss();
                    // A null body, for example from an error response, is reported as a network
                    // issue.
                    if (response.body() == null) {
                        showMessage2(getString(R.string.NETWORK_ISSUE_MSG));
                        return;
                    }
                    // On success the server message is shown, and confirming it closes this
                    // fragment and returns to the previous screen.
                    if (response.body().getStatus()) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText("" + getActivity().getResources().getString(R.string.app_name)).setContentText(response.body().getMessage()).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                dialog.dismissWithAnimation();
                                closeFragment();
                            }
                        }).show();
                    } else {
                        // Code 101, either from response.code() or as the statuskey string, logs the
                        // user out instead of showing the error message.
                        if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            AppUtils.logout(getActivity());
                        } else {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("" + getResources().getString(R.string.app_name)).setContentText(response.body().getMessage()).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    dialog.dismissWithAnimation();
                                }
                            }).show();
                        }
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<EditTimetable> call, Throwable t) {
                    dialog.dismiss();
                    Log.e("TAG", t.toString());
                    // The failure dialog is shown only while getActivity() is non-null and not finishing.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new SweetAlertDialog(getActivity()).setTitleText(getString(R.string.app_name)).setContentText(getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                }
            });
        }
    }

    /**
     * Without a class id there is nothing to query, so this returns before any dialog or request,
     * as in the empty-slot case until a class is picked.
     */
    private void loadLectures() {
        if (TextUtils.isEmpty(classId))
            return;

        // Same connection and loading-dialog handling as saveTimetable.
        if (BaseFragment.checkConnection()) {
            final SweetAlertDialog dialog = AppUtils.createLoadingDialog(getActivity());
            dialog.show();

            TeacherApi api = AuthApiClient.getRetrofit().create(TeacherApi.class);
            JsonObject params = new JsonObject();
            params.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            params.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            params.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
            // Timeslots are requested per class; section and subject are not sent.
            params.addProperty("class_id", classId);
            CallHelper.enqueue(api.getTimeSlots(params), new retrofit2.Callback<Timeslot>()

            {
                @Override
                public void onResponse(retrofit2.Call<Timeslot> call, Response<Timeslot> response) {
                    dialog.dismiss();
                    if (response.body() == null) {
                        showMessage2(getString(R.string.NETWORK_ISSUE_MSG));
                        return;
                    }
                    if (response.body().getStatus()) {
                        // Replaces the list rather than merging, so slots from a previously chosen
                        // class are dropped.
                        lectureList = (ArrayList<TimeslotResult>) response.body().getResult();
                        lectureAdapter = new TimeslotAdapter(getActivity(), lectureList);
                        if (editMode) {
                            // Preselect the lecture of the timetable entry being edited
                            for (int i = 0; i < lectureList.size(); i++) {
                                // Matches case-insensitively on lecture number, and the last match
                                // wins if several slots share it; if none matches, the lecture
                                // stays unselected.
                                if (lectureNumber.equalsIgnoreCase(lectureList.get(i).getLecture_number())) {
                                    lectureView.setText(lectureList.get(i).getLecture_number() + " (" + formatTime(lectureList.get(i).getStart_time()) + " - " + formatTime(lectureList.get(i).getEnd_time()) + ")");
                                    lectureId = lectureList.get(i).getId();
                                }
                            }
                        }
                    } else {
                        // Same logout-on-101 rule as in saveTimetable.
                        if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            AppUtils.logout(getActivity());
                        } else {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("" + getResources().getString(R.string.app_name)).setContentText(response.body().getMessage()).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    dialog.dismissWithAnimation();
                                }
                            }).show();
                        }
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<Timeslot> call, Throwable t) {
                    dialog.dismiss();
                    Log.e("TAG", t.toString());
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new SweetAlertDialog(getActivity()).setTitleText(getString(R.string.app_name)).setContentText(getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                }
            });
        }
    }

    /**
     * Shows an information dialog titled with the app name; used for validation messages and null
     * response bodies.
     */
    private void showMessage2(String str) {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText("" + getResources().getString(R.string.app_name)).setContentText(str).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog dialog) {
                dialog.dismissWithAnimation();
            }
        }).show();
    }

    // Maps a day key to its display name and remembers the matching key
    private String getDayName(String day) {
        // A null day gives "" and leaves dayKey as it was.
        if (day == null) {
            return "";
        }
        // Case-insensitive, so "Monday" sets dayKey to "monday" and returns the Monday label; a
        // key not among the five, such as "friday", returns "" and leaves dayKey unchanged.
        for (int i = 0; i < dayKeys.size(); i++) {
            if (dayKeys.get(i).equalsIgnoreCase(day)) {
                dayKey = dayKeys.get(i);
                return dayNames.get(i);
            }
        }
        return "";
    }


    /**
     * Fetches the teacher's classes, each with its sections and subjects, and preloads the
     * dependent lists when the class is already known or is the only one.
     */
    private void loadClasses() {

        // As in the other requests, no connection means no request and no further action here.
        if (BaseFragment.checkConnection()) {
            final SweetAlertDialog dialog = AppUtils.createLoadingDialog(getActivity());
            dialog.show();

            TeacherApi api = AuthApiClient.getRetrofit().create(TeacherApi.class);
            JsonObject params = new JsonObject();
            params.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            params.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            params.addProperty("all_section", "yes");
            CallHelper.enqueue(api.getTeacherSubjects(params), new retrofit2.Callback<ClassListResponse>() {
                @Override
                public void onResponse(retrofit2.Call<ClassListResponse> call, Response<ClassListResponse> response) {
                    dialog.dismiss();
                    if (response.body() == null) {
                        showMessage2(getString(R.string.NETWORK_ISSUE_MSG));
                        return;
                    }
                    if (response.body().isStatus()) {

                        // Replaces the initial empty list; each group's sections and subjects feed
                        // the section and subject pickers.
                        classList = (ArrayList<ClassGroup>) response.body().getResult();
                        classAdapter = new ClassListAdapter(getActivity(), classList);

                        // An empty list only raises this alert; execution still continues into the
                        // branches below.
                        if (classList.size() < 1) {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("" + getResources().getString(R.string.app_name)).setContentText(getString(R.string.class_atten_no_class_found))
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog dialog) {
                                            dialog.dismissWithAnimation();
                                        }
                                    }).show();
                        }

                        // Exactly one class: in edit mode it is used only if its id matches the
                        // prefilled classId; in create mode it is selected for the user.
                        if (classList.size() == 1) {
                            if (editMode) {
                                selectedClassIds = new String[]{classId};

                                // Sections, subjects and lectures load only when the single class
                                // is the prefilled one; otherwise these lists stay empty.
                                if (classList.get(0).getClassId().equalsIgnoreCase(classId)) {
                                    sectionList = (ArrayList<SectionInfo>) classList.get(0).getSections();
                                    sectionAdapter = new SectionListAdapter(getActivity(), sectionList);

                                    subjectList = (ArrayList<SubjectInfo>) classList.get(0).getSubjects();
                                    subjectAdapter = new SubjectListAdapter(getActivity(), subjectList);
                                    sectionItems = (ArrayList<SectionInfo>) classList.get(0).getSections();

                                    loadLectures();
                                }
                            } else {
                                // Only one class: select it automatically
                                classId = classList.get(0).getClassId();
                                selectedClassIds = new String[]{classId};
                                // classView text is set here, so the submit check sees the class.
                                selectedClassName = classList.get(0).getClassName();
                                classView.setText(selectedClassName);
                                sectionList = (ArrayList<SectionInfo>) classList.get(0).getSections();
                                sectionAdapter = new SectionListAdapter(getActivity(), sectionList);

                                subjectList = (ArrayList<SubjectInfo>) classList.get(0).getSubjects();
                                subjectAdapter = new SubjectListAdapter(getActivity(), subjectList);

                                loadLectures();
                            }
                        } else {
                            // Several classes (or none): only edit mode preloads, using the class
                            // matching the prefilled classId; in create mode the user must pick
                            // one from the class dialog.
                            if (editMode) {
                                selectedClassIds = new String[]{classId};
                                for (int i = 0; i < classList.size(); i++) {
                                    if (classList.get(i).getClassId().equalsIgnoreCase(classId)) {
                                        sectionList = (ArrayList<SectionInfo>) classList.get(i).getSections();
                                        sectionAdapter = new SectionListAdapter(getActivity(), sectionList);

                                        subjectList = (ArrayList<SubjectInfo>) classList.get(i).getSubjects();
                                        subjectAdapter = new SubjectListAdapter(getActivity(), subjectList);
                                        // Stops at the first class whose id matches.
                                        break;
                                    }
                                }
                                // Called even when no class matched; loadLectures still queries
                                // with the prefilled classId, or returns at once if it is "".
                                loadLectures();
                            }
                        }
                    } else {
                        // Same logout-on-101 rule as the other requests.
                        if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            AppUtils.logout(getActivity());
                        } else {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("" + getResources().getString(R.string.app_name)).setContentText(response.body().getMessage()).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    dialog.dismissWithAnimation();
                                }
                            }).show();
                        }
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<ClassListResponse> call, Throwable t) {
                    dialog.dismiss();
                    Log.e("TAG", t.toString());
                    // The failure dialog needs a live activity, so it is skipped once the activity
                    // is gone or finishing.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new SweetAlertDialog(getActivity()).setTitleText(getString(R.string.app_name)).setContentText(getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                }
            });
        }
    }


    /**
     * Removes this fragment and pops the back stack; called when the success dialog is confirmed,
     * and it needs the fragment to still be attached to its activity.
     */
    public void closeFragment() {
        androidx.fragment.app.FragmentManager fm = getActivity().getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction trans = fm.beginTransaction();
        trans.remove(this);
        trans.commit();
        fm.popBackStack();
    }

    // Converts a 24-hour "HH:mm:ss" time to the 12-hour display form; returns the input unchanged if it can't be parsed
    public String formatTime(String time) {
        try {
            // Example: "14:30:00" gives "02:30 PM". Pattern hh yields hours 01 to 12, so
            // "12:10:00" gives "12:10 PM" and "00:10:00" gives "12:10 AM". The AM/PM marker
            // follows the default locale, since neither format is given one.
            DateFormat f1 = new SimpleDateFormat("HH:mm:ss");
            Date d = f1.parse(time);
            // Example: "09:00" has no seconds, so parsing throws ParseException and the catch
            // returns "09:00" unchanged to the lecture list.
            DateFormat f2 = new SimpleDateFormat("hh:mm a");
            String x = f2.format(d);
            return x;
        } catch (ParseException e) {
            e.printStackTrace();
            // Returning the raw input keeps the lecture titles readable when the server sends a
            // time in another shape.
            return time;
        }
    }
}

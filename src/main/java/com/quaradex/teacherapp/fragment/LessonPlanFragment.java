/*
 * Builds a new lesson plan or edits an existing one, then sends it in one multipart request. A
 * plan holds a from-date and a to-date, subjects and lessons picked in multi-select spinners, up
 * to five day entries edited in pop-up dialogs, assignment and portion text, and file attachments.
 * onCreateView clears the shared state, wires the listeners and calls loadPlanData; in edit mode
 * loadPlanDetail fetches the plan and applyLessonDetail copies it into the views and arrays before
 * loadSubjects runs, so the spinners can preselect the plan's choices. Choosing subjects calls
 * loadLessons, whose reply rebuilds the lesson spinner. Much state is static because the static
 * nested dialogs and date pickers read and write it directly, and day entries must be filled in
 * order.
 */
package com.quaradex.teacherapp.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.dialogplus.OnItemClickListener;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidbuts.multispinnerfilter.KeyPairBoolData;
import com.androidbuts.multispinnerfilter.MultiSpinnerSearch;
import com.androidbuts.multispinnerfilter.SpinnerListener;
import com.quaradex.teacher.R;
import com.quaradex.teacherapp.MainActivity;
import com.quaradex.teacherapp.WebviewActivity;
import com.quaradex.teacherapp.adapter.AttachmentAdapter2;
import com.quaradex.teacherapp.adapter.CategoryAdapter3;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.helper.file.FileUtils;
import com.quaradex.teacherapp.helper.file.FormatUtils;
import com.quaradex.teacherapp.pojo.Attachment;
import com.quaradex.teacherapp.pojo.StatusResponse;
import com.quaradex.teacherapp.pojo.classes.ClassInfo;
import com.quaradex.teacherapp.pojo.classes.ClassListResponse;
import com.quaradex.teacherapp.pojo.classnote.NoteAttachment;
import com.quaradex.teacherapp.pojo.dayplan.LessonPlanEntry;
import com.quaradex.teacherapp.pojo.lesson.LessonItem;
import com.quaradex.teacherapp.pojo.lesson.LessonResponse;
import com.quaradex.teacherapp.pojo.lessondetail.LessonPlanResponse;
import com.quaradex.teacherapp.pojo.lessondetail.LessonPlanResults;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends BaseFragment. checkConnection(), which guards every network call here, is not declared
 * in this class and so comes from that superclass. Each request method follows the same shape:
 * show progressDialog, enqueue through CallHelper, dismiss the dialog in both callbacks, and treat
 * an HTTP code or body code of 101 as an expired session.
 */
public class LessonPlanFragment extends BaseFragment {
    /**
     * The five day slots, Day 1 to Day 5, in screen order. They are static so applyLessonDetail
     * can colour them, and each DayPlanDialog receives one of them to recolour after a save.
     */
    public static LinearLayout sunLayout, monLayout, tuesLayout, wedLayout, thuLayout;
    /**
     * The plan fetched by loadPlanDetail in edit mode, and null for a new plan. Both spinner
     * builders read it to preselect items, and DayPlanDialog reads it to copy each day's meta id
     * into the entry it saves.
     */
    public static LessonPlanResults lessonDetail;
    /**
     * Set by DatePickerFragment.onDateSet. It becomes true only when the picked day, taken at
     * midnight, lies after the current moment, so picking today leaves it false.
     */
    static boolean fromDateInFuture = false;
    /**
     * Set to true by applyLessonDetail. setupSubjectSpinner then loads lessons at once instead of
     * waiting for a subject change. Being static, it keeps its value for later instances, and
     * nothing in this class sets it back to false.
     */
    static boolean subjectsLoaded = false;
    public TextView submitButton;
    public EditText assignmentEdit, portionEdit;
    /**
     * Parses the server's plan dates, while displayDateFormat below writes them in the on-screen
     * day-month-year form. Both use the device's default locale for month names.
     */
    SimpleDateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
    public RelativeLayout fromDateLayout, toDateLayout, subjectLayout;
    public static TextView fromDateText, toDateText;
    SweetAlertDialog progressDialog;
    /**
     * classId and sectionId are set when a row is picked in the single-choice subject dialog, and
     * they are the values passed to loadLessons. Until a row is picked they stay "0".
     */
    String classId = "0", sectionId = "0", subjectIdsCsv = "0";
    /**
     * Sent as the plan id in submitLessonPlan and as lesson_id in loadPlanDetail. It stays "0" for
     * a new plan unless a "plan_id" argument supplies one.
     */
    public String planId = "0";
    Activity activity;
    /**
     * Filled by loadSubjects and shared with the subject dialog and AddLessonDialog. Positions in
     * those dialogs index straight into this list, so it must not change while either dialog is
     * open.
     */
    static List<ClassInfo> subjects = new ArrayList<>();
    static CategoryAdapter3 subjectAdapter;
    MultiSpinnerSearch subjectSpinner;
    static MultiSpinnerSearch chapterSpinner;
    /**
     * subjectIds, subjectNames and lessonIds are sent to addLessonPlan. subjectNames holds the
     * section id at the same index as each entry of subjectIds, as both the subject listener and
     * applyLessonDetail fill it that way.
     */
    static String[] subjectIds, subjectNames, lessonIds;
    ImageView addChapterImage;
    /**
     * Lessons for the currently selected subjects. loadLessons clears it before each request and
     * appends the reply.
     */
    static List<LessonItem> lessons = new ArrayList<>();
    /**
     * The add-lesson dialog currently open. addLesson dismisses it only after the server accepts
     * the new lesson.
     */
    AddLessonDialog addLessonDialog;
    List<KeyPairBoolData> chapterItems = new ArrayList<>();
    /**
     * Gets a month name through the %tb (short) or %tB (full) format of a Calendar in the given
     * locale. The day is set to 1 before printing so the month cannot roll over: on the 31st,
     * setting month 1 would otherwise normalise to the following month. With Locale.US, month 0
     * gives "Jan" short and "January" full.
     */
    public static String formatMonth(int month, Locale myLocale, boolean shortMonth) {
        String format = shortMonth ? "%tb" : "%tB";
        Calendar monthNumber = Calendar.getInstance(myLocale);
        monthNumber.set(Calendar.MONTH, month);
        monthNumber.set(Calendar.DAY_OF_MONTH, 1);
        return String.format(myLocale, format, monthNumber);
    }
    /**
     * Comma-joined ids of the selected lessons, rebuilt by the lesson spinner's listener.
     */
    static String lessonIdsCsv = "0";
    /**
     * Shared by both spinner builders, which each replace it with a new list. It therefore only
     * refers to the items of whichever spinner was built last.
     */
    static List<KeyPairBoolData> spinnerItems = new ArrayList<>();
    /**
     * One entry per filled day, where index i is "Day i+1". The whole list is serialised with Gson
     * into a single text part on submit.
     */
    static List<LessonPlanEntry> dayPlans = new ArrayList<>();
    /**
     * True when the fragment was opened with "is_edit". It switches loadPlanData to fetch the plan
     * and makes both spinner builders preselect items.
     */
    public static boolean isEdit = false;
    /**
     * Rebuilds the lesson spinner from the given list. Each lesson becomes a KeyPairBoolData with
     * id i+1, its title as the label, and the LessonItem itself as the attached object, which the
     * listener casts back. Called with an empty list from onCreateView, then again after every
     * loadLessons reply, success or failure.
     */
    public static void setupLessonSpinner(List<LessonItem> lessons) {
        spinnerItems = new ArrayList<>();
        for (int i = 0; i < lessons.size(); i++) {
            LessonItem lesson = lessons.get(i);
        }
        for (int i = 0; i < lessons.size(); i++) {
            LessonItem item = lessons.get(i);
            KeyPairBoolData singleItem = new KeyPairBoolData();
            singleItem.setId(i + 1);
            singleItem.setName(item.getTitle());
            singleItem.setSelected(false);
            singleItem.setObject(lessons.get(i));
            // In edit mode a lesson is pre-checked when lessonDetail's lesson ids contain its id.
            // Only the checkmark is set here; for an edit, lessonIds itself was already filled by
            // applyLessonDetail.
            if (isEdit && lessonDetail != null) {
                LessonItem selectedItem = lessons.get(i);
                singleItem.setSelected(lessonDetail.getLessonIds().contains(selectedItem.getId()));
                spinnerItems.add(singleItem);
                continue;
            }
            singleItem.setSelected(false);
            spinnerItems.add(singleItem);
        }

        // The listener runs on every selection change and rebuilds both lessonIdsCsv and lessonIds
        // from scratch, so they always mirror the current checkmarks.
        chapterSpinner.setItems(spinnerItems, -1, new SpinnerListener() {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> selectedItems) {
                lessonIdsCsv = "";
                // Sized by the spinner's count of selected ids, while q below counts only the
                // entries that pass isSelected. For example, with four lessons where the 2nd and
                // 4th are checked, lessonIds gets length 2 and lessonIdsCsv becomes "id2,id4".
                lessonIds = new String[chapterSpinner.getSelectedIds().size()];
                for (int i = 0, q = 0; i < selectedItems.size(); i++) {
                    LessonItem singleItem = (LessonItem) selectedItems.get(i).getObject();
                    if (selectedItems.get(i).isSelected()) {
                        Log.i("Subject Ids : ", i + " : " + singleItem.getId() + " : " + selectedItems.get(i).isSelected());
                        lessonIdsCsv += singleItem.getId() + ",";
                        lessonIds[q] = singleItem.getId();
                        q++;
                    }
                }
                // Each id was appended with a trailing comma, and the ",$" pattern strips only the
                // last one.
                lessonIdsCsv = lessonIdsCsv.replaceAll(",$", "");
                Log.i("Subject Ids : ", lessonIdsCsv);

            }
        });
        // At setup time this only trims whatever csv is left over; lessonIds is not rebuilt here.
        lessonIdsCsv = lessonIdsCsv.replaceAll(",$", "");
        Log.i("final Lesson Ids : ", lessonIdsCsv);
    }
    /**
     * Request code for the document chooser, matched in onActivityResult.
     */
    private static final int FILE_SELECT_CODE = 123;

    /**
     * Builds the view, resets the static state, reads the "is_edit" and "plan_id" arguments, and
     * wires every click handler. It ends by starting the data load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // dayPlans, lessons, the subject and lesson selections and lessonDetail are static, so they
        // are reset each time the view is created; an edit loads lessonDetail again.
        dayPlans = new ArrayList<>();
        lessons = new ArrayList<>();
        lessonDetail = null;
        subjectIds = subjectNames = lessonIds = null;
        View rootView = inflater.inflate(R.layout.fragment_lesson_plan, container, false);
        // One progress dialog shared by all requests. Each callback dismisses it only if it is
        // still showing, because two requests can overlap, for example loadPlanDetail followed by
        // loadSubjects.
        progressDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE).setContentText(getString(R.string.title_loading)).setTitleText(getString(R.string.app_name));
        // isEdit is static, so it is set back to false when the argument is absent. Otherwise an
        // earlier edit screen would leave this one in edit mode.
        if (getArguments() != null && getArguments().containsKey("is_edit")) {
            isEdit = getArguments().getBoolean("is_edit");
        } else {
            isEdit = false;
        }
        if (getArguments() != null && getArguments().containsKey("plan_id")) {
            planId = getArguments().getString("plan_id");
        }
        fromDateLayout = rootView.findViewById(R.id.rel_from_date);
        toDateLayout = rootView.findViewById(R.id.rel_to_date);
        subjectLayout = rootView.findViewById(R.id.rel_subject);
        activity = getActivity();
        sunLayout = rootView.findViewById(R.id.lin_sun);
        monLayout = rootView.findViewById(R.id.lin_mon);
        tuesLayout = rootView.findViewById(R.id.lin_tues);
        wedLayout = rootView.findViewById(R.id.lin_wed);
        thuLayout = rootView.findViewById(R.id.lin_thu);
        assignmentEdit = rootView.findViewById(R.id.tv_assignment);
        portionEdit = rootView.findViewById(R.id.tv_portion);
        submitButton = rootView.findViewById(R.id.tv_submit);
        fromDateText = rootView.findViewById(R.id.tv_from_date);
        toDateText = rootView.findViewById(R.id.tv_to_date);
        subjectSpinner = rootView.findViewById(R.id.tv_subject);
        chapterSpinner = rootView.findViewById(R.id.tv_chapter);
        addChapterImage = (ImageView) rootView.findViewById(R.id.img_add_chapter);
        // The dialog is not cancelable, so only its cancel button or a successful addLesson closes
        // it.
        addChapterImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addLessonDialog = new AddLessonDialog(getActivity());
                addLessonDialog.setCancelable(false);
                addLessonDialog.show();
            }
        });
        // The from-date picker allows any day from six months before today to seven days after
        // today. The variable names do not describe these bounds.
        fromDateLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("type", "from_date");
                Calendar tomorrowTime = Calendar.getInstance();
                tomorrowTime.add(Calendar.MONTH, -6);

                Calendar nextWeekTime = Calendar.getInstance();
                nextWeekTime.add(Calendar.DAY_OF_MONTH, 7);

                DatePickerFragment newFragment = new DatePickerFragment(args, tomorrowTime.getTimeInMillis(), nextWeekTime.getTimeInMillis());
                newFragment.show(getActivity().getFragmentManager(), "datePicker");
            }
        });
        // The to-date picker uses the same bounds. Picking a from-date also overwrites the
        // to-date, so the to-date must be picked after the from-date to keep it.
        toDateLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("type", "to_date");
                Calendar tomorrowTime = Calendar.getInstance();
                tomorrowTime.add(Calendar.MONTH, -6);

                Calendar nextWeekTime = Calendar.getInstance();
                nextWeekTime.add(Calendar.DAY_OF_MONTH, 7);

                DatePickerFragment newFragment = new DatePickerFragment(args, tomorrowTime.getTimeInMillis(), nextWeekTime.getTimeInMillis());
                newFragment.show(getActivity().getFragmentManager(), "datePicker");
            }
        });
        // Does nothing until loadSubjects has built subjectAdapter. A picked row sets classId,
        // sectionId and subjectIdsCsv from subjects at that position; setupSubjectSpinner's
        // listener then passes classId and sectionId to loadLessons.
        subjectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subjectAdapter != null) {
                    com.orhanobut.dialogplus.DialogPlus.newDialog(getActivity()).setContentHolder(
                            new com.orhanobut.dialogplus.ListHolder()
                    ).setCancelable(true).setGravity(Gravity.CENTER).setAdapter(subjectAdapter).setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(com.orhanobut.dialogplus.DialogPlus dialog, Object item, View view, int position) {
                            classId = subjects.get(position).getClassId();
                            sectionId = subjects.get(position).getSectionId();
                            subjectIdsCsv = subjects.get(position).getSubjectId();
                            dialog.dismiss();
                        }
                    }).setExpanded(true).setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setOverlayBackgroundResource(android.R.color.transparent).create().show();
                }
            }
        });
        // Day 1 creates the first entry when the list is empty, because DayPlanDialog reads
        // dayPlans.get(dayIndex) as soon as it is created.
        sunLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dayPlans.size() <= 0) {
                    dayPlans.add(0, new LessonPlanEntry());
                }
                DayPlanDialog cdd = new DayPlanDialog(getActivity(), "Day 1", 0, sunLayout);
                cdd.setCancelable(false);
                cdd.show();
            }
        });
        // Day 2 needs Day 1 to exist: a size of 0 makes size-1 negative, which shows the alert
        // instead of the dialog.
        monLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((dayPlans.size() - 1) < 0) {

                    (new SweetAlertDialog(activity)).setTitleText(activity.getResources().getString(R.string.app_name) + "").setContentText("Please enter previous day plan").setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog kAlertDialog) {
                            kAlertDialog.dismissWithAnimation();


                        }
                    })
                            .show();
                } else {
                    // A blank entry is added at index 1 only when exactly one entry exists. With
                    // size 1, index 1 is added and opened; with size 3, the existing index 1 is
                    // opened for editing.
                    if ((dayPlans.size() - 1) == 0) {
                        dayPlans.add(1, new LessonPlanEntry());
                    }
                    DayPlanDialog cdd = new DayPlanDialog(getActivity(), "Day 2", 1, monLayout);
                    cdd.setCancelable(false);
                    cdd.show();
                }
            }
        });
        // Same pattern as Day 2, with the threshold one higher: Day n opens only when at least n-1
        // entries exist. A blank entry is added at index n-1 only when exactly n-1 exist.
        tuesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((dayPlans.size() - 1) < 1) {

                    (new SweetAlertDialog(activity)).setTitleText(activity.getResources().getString(R.string.app_name) + "").setContentText("Please enter previous day plan").setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog kAlertDialog) {
                            kAlertDialog.dismissWithAnimation();


                        }
                    })
                            .show();
                } else {
                    if ((dayPlans.size() - 1) == 1) {
                        dayPlans.add(2, new LessonPlanEntry());
                    }
                    DayPlanDialog cdd = new DayPlanDialog(getActivity(), "Day 3", 2, tuesLayout);
                    cdd.setCancelable(false);
                    cdd.show();
                }
            }
        });
        // Day 4 needs three entries; with exactly three, it appends index 3 before opening the
        // dialog.
        wedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((dayPlans.size() - 1) < 2) {

                    (new SweetAlertDialog(activity)).setTitleText(activity.getResources().getString(R.string.app_name) + "").setContentText("Please enter previous day plan").setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog kAlertDialog) {
                            kAlertDialog.dismissWithAnimation();


                        }
                    })
                            .show();
                } else {
                    if ((dayPlans.size() - 1) == 2) {
                        dayPlans.add(3, new LessonPlanEntry());
                    }
                    DayPlanDialog cdd = new DayPlanDialog(getActivity(), "Day 4", 3, wedLayout);
                    cdd.setCancelable(false);
                    cdd.show();
                }
            }
        });
        // Day 5 needs four entries; with exactly four, it appends index 4. Five is the most
        // dayPlans can grow through these slots.
        thuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((dayPlans.size() - 1) < 3) {

                    (new SweetAlertDialog(activity)).setTitleText(activity.getResources().getString(R.string.app_name) + "").setContentText("Please enter previous day plan").setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog kAlertDialog) {
                            kAlertDialog.dismissWithAnimation();


                        }
                    })
                            .show();
                } else {
                    if ((dayPlans.size() - 1) == 3) {
                        dayPlans.add(4, new LessonPlanEntry());
                    }
                    DayPlanDialog cdd = new DayPlanDialog(getActivity(), "Day 5", 4, thuLayout);
                    cdd.setCancelable(false);
                    cdd.show();
                }
            }
        });

        // Gives the lesson spinner an empty item list, so it is usable before any subject has been
        // chosen.
        setupLessonSpinner(lessons);
        // Checks run in a fixed order: from-date, to-date, at least one subject, at least one
        // lesson, at least one day entry. The first failing check shows its alert and stops the
        // rest; only when all pass is the plan sent.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Lesson Plan Meta :", new Gson().toJson(dayPlans));
                if (fromDateText.getText().toString().equalsIgnoreCase("")) {
                    (new SweetAlertDialog(activity)).setTitleText(activity.getResources().getString(R.string.app_name) + "").setContentText("Please select from date").setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog kAlertDialog) {
                            kAlertDialog.dismissWithAnimation();


                        }
                    })
                            .show();
                } else if (toDateText.getText().toString().equalsIgnoreCase("")) {
                    (new SweetAlertDialog(activity)).setTitleText(activity.getResources().getString(R.string.app_name) + "").setContentText("Please select to date").setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog kAlertDialog) {
                            kAlertDialog.dismissWithAnimation();


                        }
                    })
                            .show();
                } else if (subjectIds == null || subjectIds.length <= 0) {
                    (new SweetAlertDialog(activity)).setTitleText(activity.getResources().getString(R.string.app_name) + "").setContentText("Please select subject").setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog kAlertDialog) {
                            kAlertDialog.dismissWithAnimation();


                        }
                    })
                            .show();
                } else if (lessonIds == null || lessonIds.length <= 0) {
                    (new SweetAlertDialog(activity)).setTitleText(activity.getResources().getString(R.string.app_name) + "").setContentText("Please select lesson").setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog kAlertDialog) {
                            kAlertDialog.dismissWithAnimation();


                        }
                    })
                            .show();
                } else if (dayPlans.size() <= 0) {
                    (new SweetAlertDialog(activity)).setTitleText(activity.getResources().getString(R.string.app_name) + "").setContentText("Please enter day plan").setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog kAlertDialog) {
                            kAlertDialog.dismissWithAnimation();


                        }
                    })
                            .show();
                } else {
                    submitLessonPlan();
                }
            }
        });

        // An empty Attachment is placed first, before any real file. uploadAttachment and
        // applyLessonDetail append after it, and submitLessonPlan skips entries whose path is
        // empty.
        attachmentList = rootView.findViewById(R.id.list_attachment);
        Attachment dumyAttachment = new Attachment();
        attachments.add(dumyAttachment);

        // Attachments show in a three-column grid inside the scrolling screen, so nested scrolling
        // is turned off.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        attachmentList.setLayoutManager(gridLayoutManager);
        attachmentList.setHasFixedSize(true);
        attachmentList.setNestedScrollingEnabled(false);
        refreshAttachmentList();

        // Called last because applyLessonDetail writes into the views and the attachment adapter,
        // which must already exist.
        loadPlanData();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Date picker for the plan's from-date and to-date. It is a static nested class, so it writes
     * into the static fromDateText and toDateText directly, which always refer to the most
     * recently created fragment view.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        /**
         * Assigned in onDateSet but only used there to build the text to parse.
         */
        String selectedDateText = "";
        long minDate = 0, maxDate = 0;
        String type;

        /**
         * The framework recreates a dialog fragment through this no-argument constructor. onCreate
         * then restores the type and bounds from the arguments.
         */
        public DatePickerFragment() {
        }

        /**
         * Takes the minimum and maximum selectable times in milliseconds, whatever the parameter
         * names say. The "type" argument must be "from_date" or another value; any other value is
         * treated as the to-date in onDateSet.
         */
        public DatePickerFragment(Bundle args, long tomorrowTime, long nextWeekTime) {
            type = args.getString("type");
            minDate = tomorrowTime;
            maxDate = nextWeekTime;
            // Kept in the arguments too, from which the picker is rebuilt when the activity is
            // recreated (a rotation) while it is open.
            args.putLong("min_date", tomorrowTime);
            args.putLong("max_date", nextWeekTime);
            setArguments(args);
        }

        /**
         * Reads type and bounds from the arguments so both construction paths end in the same
         * state. A missing bound reads as 0.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            type = getArguments().getString("type");
            minDate = getArguments().getLong("min_date");
            maxDate = getArguments().getLong("max_date");
        }

        /**
         * Opens on today's date. A bound is applied only when it is above 0, so a missing one
         * leaves that side open.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);


            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme, this, year, month, day);

            if (minDate > 0) {
                datePickerDialog.getDatePicker().setMinDate(minDate);
            }
            if (maxDate > 0) {
                datePickerDialog.getDatePicker().setMaxDate(maxDate);
            }

            return datePickerDialog;
        }


        /**
         * DatePicker gives a zero-based month and the day as a number. The day is zero-padded, and
         * the result is built as "FullMonth-dd,yyyy" to match the parse pattern below. For
         * example, month 2, day 5 becomes "March-05," followed by the year.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            String dateString = "", dateString2 = "";
            if (day < 10) {
                dateString = "0" + day;
            } else {
                dateString = day + "";
            }
            selectedDateText = formatMonth(month, Locale.US, false) + "-" + dateString + "," + year;

            SimpleDateFormat formatter = new SimpleDateFormat("MMMM-dd,yyyy", Locale.US);
            Date date = null;
            try {
                date = formatter.parse(selectedDateText);
                // The parsed date is midnight of the picked day. If it equals now the flag is
                // false, if now is not after it the day is in the future and the flag is true, and
                // otherwise it is false.
                if (!new Date().before(date) && !new Date().after(date)) {
                    fromDateInFuture = false;
                } else if (!new Date().after(date)) {
                    fromDateInFuture = true;
                } else {
                    fromDateInFuture = false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Writes the from-date as "dd-Mon-yyyy", the same text DayPlanDialog parses with
            // Locale.US. It then sets the to-date to the same day plus four.
            if (type.equals("from_date")) {
                fromDateText.setText(dateString + "-" + formatMonth(month, Locale.US, true) + "-" + year);

                // the to-date defaults to four days after the from-date
                Date now = date;
                Calendar cal = Calendar.getInstance();
                cal.setTime(now);
                cal.add(Calendar.DATE, 4);
                // Calendar carries day overflow into the next month, and the month and year below
                // are read from the same Calendar. For example, January 29 plus four gives
                // "02-Feb", and the last days of December move into the next year.
                int day1 = cal.get(Calendar.DATE);
                dateString2 = "";
                if (day1 < 10) {
                    dateString2 = "0" + day1;
                } else {
                    dateString2 = day1 + "";
                }
                toDateText.setText(dateString2 + "-" + formatMonth(cal.get(Calendar.MONTH), Locale.US, true) + "-" + cal.get(Calendar.YEAR));
            } else {
                // A to-date pick changes only the to-date text; the from-date is left as it is.
                toDateText.setText(dateString + "-" + formatMonth(month, Locale.US, true) + "-" + year);
            }
        }
    }

    /**
     * Fetches lessons for the selected subjects. The body has teacher, school and branch ids, the
     * given class and section, and subjectIds as a JSON array. The parameters come in
     * section-then-class order. Both callbacks rebuild the lesson spinner, so it always matches
     * the lessons list, which is empty after a failure because it was cleared first.
     */
    public void loadLessons(String sectionIds, String classIds) {
        if (checkConnection()) {
            lessons.clear();
            TeacherApi teacherService =
                    AuthApiClient.getClient().create(TeacherApi.class);
            progressDialog.show();
            // The dialog's context is kept for the session-expired handler.
            final Context context = progressDialog.getContext();

            Log.d("Teacher ID In Dashboard Api :", Campus360App.getInstance().getUserData().getDetails().getTeacherId());
            Log.d("School ID In Dashboard Api :", Campus360App.getInstance().getUserData().getDetails().getTeacherSchoolId());
            JSONObject object = new JSONObject();
            try {
                object.put("teacher_id", Campus360App.getInstance().getUserData().getDetails().getTeacherId());
                object.put("school_id", Campus360App.getInstance().getUserData().getDetails().getTeacherSchoolId());
                object.put("branch_id", Campus360App.getInstance().getUserData().getDetails().getBranch_id());
                object.put("class_id", classIds);
                object.put("section_id", sectionIds);
                // The JSONArray constructor that takes an array exists from API 19. Below that,
                // subject_id is left out of the body.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    object.put("subject_id", new JSONArray(subjectIds));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The body is built with org.json and then reparsed from its text into Gson's
            // JsonObject, the type the API call takes.
            JsonObject jsonBody1 =
                    (JsonObject) new JsonParser().parse(object.toString());
            CallHelper.enqueue(teacherService.getLesson(
                    jsonBody1
            ), new Callback<LessonResponse>() {
                @Override
                public void onResponse(Call<LessonResponse> call, Response<LessonResponse> response) {
                    System.out.println(response);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Lessons are appended only when the reply reports success and holds at least
                    // one item. On an empty reply the spinner is rebuilt with no items.
                    if (response.body() != null && response.body().isSuccess()) {
                        if (response.body().getData() != null && response.body().getData().size() > 0) {
                            lessons.addAll(response.body().getData());
                        }
                    } else {
                        // Either the HTTP status or the body's code being 101 hands control to
                        // AppUtils.handleSessionExpired. Other failures here show nothing and just
                        // rebuild the spinner.
                        if (response.code() == 101 || ((response.body() != null && response.body().getCode() != null && response.body().getCode().equalsIgnoreCase("101")))) {
                            AppUtils.handleSessionExpired(context);

                        }
                    }
                    setupLessonSpinner(lessons);
                }


                @Override
                public void onFailure(Call<LessonResponse> call, Throwable t) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Log.e("TAG : Api Call Failed", t.toString());
                    if (activity != null && !activity.isFinishing()) {
                        (new SweetAlertDialog(activity)).setTitleText(activity.getString(R.string.app_name)).setContentText(activity.getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog kAlertDialog) {
                                kAlertDialog.dismiss();


                            }
                        })
                                .show();
                    }
                    setupLessonSpinner(lessons);
                }
            });
        }
    }

    /**
     * Fetches the subjects this teacher can plan for, sending only teacher_id. A non-empty reply
     * replaces the static subjects list, builds the adapter for the single-choice dialog, and
     * fills the multi-select spinner. An empty reply leaves the previous list and spinner
     * unchanged.
     */
    public void loadSubjects() {
        if (checkConnection()) {
            TeacherApi teacherService =
                    AuthApiClient.getClient().create(TeacherApi.class);
            progressDialog.show();
            Log.d("Teacher ID In Dashboard Api :", Campus360App.getInstance().getUserData().getDetails().getTeacherId());
            Log.d("School ID In Dashboard Api :", Campus360App.getInstance().getUserData().getDetails().getTeacherSchoolId());
            JsonObject jsonBody = new JsonObject();

            jsonBody.addProperty("teacher_id", Campus360App.getInstance().getUserData().getDetails().getTeacherId());
            CallHelper.enqueue(teacherService.getLessonPlanSubjects(jsonBody), new Callback<ClassListResponse>() {
                @Override
                public void onResponse(Call<ClassListResponse> call, Response<ClassListResponse> response) {
                    System.out.println(response);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (response.body() != null && response.body().getStatus()) {
                        if (response.body().getClasses() != null && response.body().getClasses().size() > 0) {
                            subjects = response.body().getClasses();
                            subjectAdapter = new CategoryAdapter3(getActivity(), subjects);

                            setupSubjectSpinner(subjects);
                        }
                    } else {
                        // This reply type names its code getStatusKey; a value of 101, or HTTP
                        // 101, counts as an expired session.
                        if (response.code() == 101 || ((response.body() != null && response.body().getStatusKey() != null && response.body().getStatusKey().equalsIgnoreCase("101")))) {
                            AppUtils.handleSessionExpired(getActivity());

                        }
                    }


                }


                @Override
                public void onFailure(Call<ClassListResponse> call, Throwable t) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Log.e("TAG : Api Call Failed", t.toString());
                    if (activity != null && !activity.isFinishing()) {
                        (new SweetAlertDialog(activity)).setTitleText(activity.getString(R.string.app_name)).setContentText(activity.getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog kAlertDialog) {
                                kAlertDialog.dismiss();


                            }
                        })
                                .show();
                    }
                }
            });
        }
    }

    /**
     * Returns true when file access may go ahead. A runtime check of WRITE_EXTERNAL_STORAGE
     * happens only on API 23 to 28. When it is not granted the method returns false, and the user
     * must tap "add" again after granting.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("Storage ", "Permission is granted");

                return true;
            } else {

                Log.v("Storage ", "Permission is revoked");
                // shouldShowRequestPermissionRationale is false both before the first request and
                // after a permanent denial, so in those cases the settings dialog appears instead
                // of a request. The request's result goes to the activity's callback, since
                // ActivityCompat is given the activity.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    showPermissionDeniedDialog();
                }
                return false;
            }
        } else { // no runtime request below API 23 or from API 29 on
            Log.v("Storage ", "Permission is granted");

            return true;
        }

    }
    /**
     * Builds a new adapter over the same attachments list. Actions are matched case-insensitively:
     * "ADD" opens the picker once permission is held, "remove" deletes an entry, and "view" opens
     * one. uploadAttachment instead notifies the existing adapter.
     */
    public void refreshAttachmentList() {
        attachmentAdapter = new AttachmentAdapter2(getActivity(), attachments, new AttachmentAdapter2.OnAttachmentActionListener() {
            @Override
            public void onAction(int position, String action, Attachment item) {
                if (action.equalsIgnoreCase("ADD")) {
                    if (checkStoragePermission()) {
                        openFilePicker();
                    }
                } else if (action.equalsIgnoreCase("remove")) {
                    // An entry already on the server is deleted remotely first, and the list
                    // changes only in the success callback. A local, not-yet-sent entry is dropped
                    // at once.
                    if (item.isAdded()) {
                        deleteAttachment(item.getAttachmentId(), position);
                    } else {
                        attachments.remove(position);
                        refreshAttachmentList();
                    }
                } else if (action.equalsIgnoreCase("view")) {
                    if (item.isAdded()) {
                        // Only server-side attachments can be viewed. The URL is the API base URL,
                        // then "dl/lp/", then the stored file name, opened in WebviewActivity.
                        String baseDocumentUrl = AuthApiClient.baseUrl + "dl/lp/";
                        getActivity().startActivity(new Intent(getActivity(), WebviewActivity.class).putExtra("URL", baseDocumentUrl + item.getAttachment()).putExtra("file_name", item.getAttachment()));
                    }
                }
            }
        });
        attachmentList.setAdapter(attachmentAdapter);
    }

    /**
     * Rebuilds the subject spinner from the given list, which shadows the static subjects field.
     * Each label reads "Subject (Class - Section)". After the items are set, edit mode starts a
     * lesson fetch at once.
     */
    public void setupSubjectSpinner(List<ClassInfo> subjects) {
        spinnerItems = new ArrayList<>();
        for (int i = 0; i < LessonPlanFragment.subjects.size(); i++) {
            ClassInfo subject = LessonPlanFragment.subjects.get(i);
        }
        for (int i = 0; i < subjects.size(); i++) {
            ClassInfo item = subjects.get(i);
            KeyPairBoolData singleItem = new KeyPairBoolData();
            singleItem.setId(i + 1);
            singleItem.setName(item.getSubjectTitle() + " (" + item.getClassTitle() + " - " + item.getSectionTitle() + ")");
            singleItem.setSelected(false);
            singleItem.setObject(item);
            // A subject is pre-checked only when lessonDetail has both its subject id and its
            // section id. The same subject can appear once per section, so the subject id alone
            // would check too many rows.
            if (isEdit && lessonDetail != null) {
                singleItem.setSelected(lessonDetail.hasSubject(item.getSubjectId(), item.getSectionId()));
                spinnerItems.add(singleItem);
                continue;
            }
            singleItem.setSelected(false);
            spinnerItems.add(singleItem);
        }
        // On every change this rebuilds subjectIds and subjectNames from the checked items, then
        // reloads lessons. Subject ids come from the checkmarks, while class and section come from
        // the classId and sectionId fields the single-choice dialog sets.
        subjectSpinner.setItems(spinnerItems, -1, new SpinnerListener() {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> selectedItems) {
                subjectIdsCsv = "";
                subjectIds = new String[subjectSpinner.getSelectedIds().size()];
                subjectNames = new String[subjectSpinner.getSelectedIds().size()];
                for (int i = 0, q = 0; i < selectedItems.size(); i++) {
                    if (selectedItems.get(i).isSelected()) {
                        ClassInfo singleItem = (ClassInfo) selectedItems.get(i).getObject();
                        Log.e("Subject Object Json :", new Gson().toJson(singleItem));
                        Log.i("Subject Ids : ", i + " : " + singleItem.getSubjectId() + " : " + selectedItems.get(i).isSelected());
                        subjectIdsCsv += singleItem.getSubjectId() + ",";
                        subjectIds[q] = singleItem.getSubjectId();
                        // Stores the section id, keeping subjectNames index-aligned with
                        // subjectIds as the submit request expects.
                        subjectNames[q] = singleItem.getSectionId();
                        q++;
                    }
                }
                subjectIdsCsv = subjectIdsCsv.replaceAll(",$", "");
                Log.i("Subject Ids : ", subjectIdsCsv);
                loadLessons(sectionId, classId);
            }
        });
        subjectIdsCsv = subjectIdsCsv.replaceAll(",$", "");
        Log.i("final Subject Ids : ", subjectIdsCsv);
        // In edit mode, applyLessonDetail has set subjectsLoaded and filled subjectIds, so lessons
        // are fetched now. The lesson spinner can then pre-check the plan's lessons without any
        // subject change.
        if (subjectsLoaded && lessonDetail != null) {
            loadLessons(sectionId, classId);
        }
    }

    /**
     * Sends the whole plan as a multipart request. Every scalar is a text/plain part, the dates
     * are sent as their on-screen "dd-Mon-yyyy" text, dayPlans goes as one JSON text part, and a
     * small JSON holding teacher_id goes as another. The three id arrays are passed through as
     * they are. On success the screen closes; on failure only a message is shown.
     */
    public void submitLessonPlan() {
        if (checkConnection()) {
            TeacherApi teacherService =
                    AuthApiClient.getClient().create(TeacherApi.class);
            progressDialog.show();
            Log.d("Teacher ID In Dashboard Api :", Campus360App.getInstance().getUserData().getDetails().getTeacherId());
            Log.d("School ID In Dashboard Api :", Campus360App.getInstance().getUserData().getDetails().getTeacherSchoolId());
            RequestBody teacher_id_param = RequestBody.create(MediaType.parse("text/plain"), Campus360App.getInstance().getUserData().getDetails().getTeacherId());
            RequestBody branch_id_param = RequestBody.create(MediaType.parse("text/plain"), Campus360App.getInstance().getUserData().getDetails().getBranch_id());
            RequestBody school_id_param = RequestBody.create(MediaType.parse("text/plain"), Campus360App.getInstance().getUserData().getDetails().getTeacherSchoolId());
            RequestBody teacher_name_param = RequestBody.create(MediaType.parse("text/plain"), Campus360App.getInstance().getUserData().getDetails().getFull_name());
            RequestBody assignment_param = RequestBody.create(MediaType.parse("text/plain"), assignmentEdit.getText().toString());
            RequestBody portion_param = RequestBody.create(MediaType.parse("text/plain"), portionEdit.getText().toString());
            RequestBody end_date_param = RequestBody.create(MediaType.parse("text/plain"), toDateText.getText().toString());
            RequestBody start_date_param = RequestBody.create(MediaType.parse("text/plain"), fromDateText.getText().toString());
            RequestBody id_param = RequestBody.create(MediaType.parse("text/plain"), planId);
            // Serialised at send time, so any day saved or removed in a DayPlanDialog up to this
            // tap is included.
            RequestBody plans_param = RequestBody.create(MediaType.parse("text/plain"), new Gson().toJson(dayPlans));


            JsonObject jsonBody = new JsonObject();
            jsonBody.addProperty("teacher_id", Campus360App.getInstance().getUserData().getDetails().getTeacherId());


            RequestBody jsonparam = RequestBody.create(MediaType.parse("text/plain"), jsonBody.toString());

            // The array has one slot per list entry. Slots for the empty first entry and for files
            // already on the server stay null.
            MultipartBody.Part[] bodyParts = new MultipartBody.Part[attachments.size()];
            for (int i = 0; i < attachments.size(); i++) {
                // Only local files not yet sent, with a non-empty path, become parts. Attachments
                // already uploaded remain on the server and need no new part.
                if (!attachments.get(i).isAdded() && !attachments.get(i).getAttachment().equalsIgnoreCase("")) {
                    File file = new File(attachments.get(i).getAttachment());
                    // The MIME type is guessed from the file name's extension; when no guess is
                    // possible the part carries no content type.
                    String file_mime_type = URLConnection.guessContentTypeFromName(file.getName());
                    RequestBody rbFile = RequestBody.create(file_mime_type == null ? null : MediaType.parse(file_mime_type), file);
                    // Every file goes under the same form field, "attachment[]", with its name
                    // passed through FormatUtils.formatFileName.
                    bodyParts[i] = MultipartBody.Part.createFormData("attachment[]", FormatUtils.formatFileName(file.getName()), rbFile);
                }
            }
            CallHelper.enqueue(teacherService.addLessonPlan(
                    jsonparam, subjectIds, end_date_param,
                    id_param, school_id_param, branch_id_param, teacher_id_param, subjectNames,
                    lessonIds, assignment_param, portion_param, start_date_param, teacher_name_param,
                    plans_param, bodyParts), new Callback<LessonResponse>() {
                @Override
                public void onResponse(Call<LessonResponse> call, Response<LessonResponse> response) {
                    System.out.println(response);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // On success the host activity, cast to MainActivity, goes back, and dayPlans
                    // is emptied because it is static and would otherwise carry into the next
                    // plan.
                    if (response.body() != null && response.body().isSuccess()) {
                        ((MainActivity) getActivity()).onBackPressed();
                        dayPlans.clear();
                    } else {
                        if (response.code() == 101 || ((response.body() != null && response.body().getCode() != null && response.body().getCode().equalsIgnoreCase("101")))) {
                            AppUtils.handleSessionExpired(getActivity());

                        } else {
                            (new SweetAlertDialog(activity)).setTitleText(activity.getResources().getString(R.string.app_name) + "").setContentText(response.body() != null ? response.body().getMessage() : activity.getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog kAlertDialog) {
                                    kAlertDialog.dismissWithAnimation();


                                }
                            })
                                    .show();
                        }
                    }


                }


                // A failed send only closes the progress dialog and logs the error; the form stays
                // filled, so the user can tap submit again.
                @Override
                public void onFailure(Call<LessonResponse> call, Throwable t) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Log.e("TAG : Api Call Failed", t.toString());
                }
            });
        }
    }

    /**
     * Asks the server to delete one uploaded attachment by its attach_id. The entry at the given
     * position leaves the list and the grid is rebuilt only when the status is TRUE; a null status
     * counts as failure.
     */
    public void deleteAttachment(String attachmentId, int position) {
        if (checkConnection()) {
            TeacherApi teacherService =
                    AuthApiClient.getClient().create(TeacherApi.class);
            progressDialog.show();
            Log.d("Teacher ID In Dashboard Api :", Campus360App.getInstance().getUserData().getDetails().getTeacherId());
            Log.d("School ID In Dashboard Api :", Campus360App.getInstance().getUserData().getDetails().getTeacherSchoolId());
            JsonObject jsonBody = new JsonObject();
            jsonBody.addProperty("teacher_id", Campus360App.getInstance().getUserData().getDetails().getTeacherId());
            jsonBody.addProperty("school_id", Campus360App.getInstance().getUserData().getDetails().getTeacherSchoolId());
            jsonBody.addProperty("attach_id", attachmentId);
            CallHelper.enqueue(teacherService.deleteLessonAttachment(
                    jsonBody
            ), new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                    System.out.println(response);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (response.body() != null && Boolean.TRUE.equals(response.body().getStatus())) {
                        attachments.remove(position);
                        refreshAttachmentList();
                    } else {
                        // This reply type names its code getStatuskey. 101 leads to the
                        // session-expired handler, and any other failure shows the server's
                        // message or the network text.
                        if (response.code() == 101 || ((response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101")))) {
                            AppUtils.handleSessionExpired(getActivity());

                        } else {
                            (new SweetAlertDialog(activity)).setTitleText(activity.getResources().getString(R.string.app_name) + "").setContentText(response.body() != null ? response.body().getMessage() : activity.getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog kAlertDialog) {
                                    kAlertDialog.dismissWithAnimation();


                                }
                            })
                                    .show();
                        }
                    }
                }


                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Log.e("TAG : Api Call Failed", t.toString());
                    if (activity != null && !activity.isFinishing()) {
                        (new SweetAlertDialog(activity)).setTitleText(activity.getString(R.string.app_name)).setContentText(activity.getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog kAlertDialog) {
                                kAlertDialog.dismiss();


                            }

                        })
                                .show();
                    }
                }
            });
        }
    }

    /**
     * Creates a lesson under one subject, section and class, where the second parameter is the
     * section id. On success it closes the add dialog and, when subjects are already chosen,
     * reloads lessons for that section and class, so the new lesson appears in the lesson spinner.
     */
    public void addLesson(String subid, String id, String classId, String lessonTitle) {
        if (checkConnection()) {
            final Context context = progressDialog.getContext();
            TeacherApi teacherService =
                    AuthApiClient.getClient().create(TeacherApi.class);
            progressDialog.show();
            Log.d("Teacher ID In Dashboard Api :", Campus360App.getInstance().getUserData().getDetails().getTeacherId());
            Log.d("School ID In Dashboard Api :", Campus360App.getInstance().getUserData().getDetails().getTeacherSchoolId());
            JsonObject jsonBody = new JsonObject();
            jsonBody.addProperty("teacher_id", Campus360App.getInstance().getUserData().getDetails().getTeacherId());
            jsonBody.addProperty("school_id", Campus360App.getInstance().getUserData().getDetails().getTeacherSchoolId());
            jsonBody.addProperty("branch_id", Campus360App.getInstance().getUserData().getDetails().getBranch_id());
            jsonBody.addProperty("class_id", classId);
            jsonBody.addProperty("section_id", id);
            jsonBody.addProperty("subject_id", subid);
            jsonBody.addProperty("lesson_title", lessonTitle);
            CallHelper.enqueue(teacherService.addLesson(
                    jsonBody
            ), new Callback<LessonResponse>() {
                @Override
                public void onResponse(Call<LessonResponse> call, Response<LessonResponse> response) {
                    System.out.println(response);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (response.body() != null && response.body().isSuccess()) {
                        // The reload happens only while the dialog is still showing, so a reply
                        // arriving after the dialog closed does nothing.
                        if (addLessonDialog != null && addLessonDialog.isShowing()) {
                            addLessonDialog.dismiss();
                            if (subjectIds != null && subjectIds.length > 0) {
                                loadLessons(id, classId);
                            }
                        }
                    } else {
                        if (response.code() == 101 || ((response.body() != null && response.body().getCode() != null && response.body().getCode().equalsIgnoreCase("101")))) {
                            AppUtils.handleSessionExpired(context);

                        } else {
                            (new SweetAlertDialog(activity)).setTitleText(activity.getResources().getString(R.string.app_name) + "").setContentText(response.body() != null ? response.body().getMessage() : activity.getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog kAlertDialog) {
                                    kAlertDialog.dismissWithAnimation();


                                }
                            })
                                    .show();
                        }
                    }
                }


                @Override
                public void onFailure(Call<LessonResponse> call, Throwable t) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Log.e("TAG : Api Call Failed", t.toString());
                    if (activity != null && !activity.isFinishing()) {
                        (new SweetAlertDialog(activity)).setTitleText(activity.getString(R.string.app_name)).setContentText(activity.getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog kAlertDialog) {
                                kAlertDialog.dismiss();


                            }

                        })
                                .show();
                    }
                }
            });
        }


    }

    /**
     * Opens the system document chooser for openable content, narrowed to AppUtils.MIME_TYPES,
     * allowing several picks and local files only. Started from the fragment, so the result comes
     * back to this fragment's onActivityResult with FILE_SELECT_CODE.
     */
    public void openFilePicker() {
        Intent chooseFile;
        Intent intent;
        chooseFile = new Intent();
        chooseFile.setAction(Intent.ACTION_GET_CONTENT);
        chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
        chooseFile.setType("*/*");
        chooseFile.putExtra(Intent.EXTRA_MIME_TYPES, AppUtils.MIME_TYPES);
        chooseFile.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        chooseFile.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent = Intent.createChooser(chooseFile, "Select Document");
        startActivityForResult(intent, FILE_SELECT_CODE);
    }

    /**
     * Pop-up editor for one day entry at dayIndex. The caller must make sure dayPlans has an entry
     * at that index before show(), because onCreate reads it at once.
     */
    public static class DayPlanDialog extends Dialog {

        /**
         * Set by DayDatePickerFragment the same way the from-date picker sets fromDateInFuture:
         * true only for a day after now.
         */
        static boolean dateValid;
        /**
         * Static so DayDatePickerFragment can write the picked date into it. It always refers to
         * the most recently created day dialog.
         */
        public static TextView dateText;
        public RelativeLayout dateLayout;
        public TextView submitButton, cancelButton;
        public EditText periodsEdit, portionEdit, methodologyEdit, teachingAidEdit, extraPracticeEdit;
        public TextView dayText;
        Activity activity;
        String dayLabel;
        LinearLayout dayLayout;
        int dayIndex;

        public DayPlanDialog(Activity activity, String day, int index, LinearLayout dayLayout) {
            super(activity);
            this.activity = activity;
            this.dayLabel = day;
            this.dayIndex = index;
            this.dayLayout = dayLayout;
        }

        @Override
        public void dismiss() {

            super.dismiss();
        }

        /**
         * Fills the fields from dayPlans[dayIndex]. When a plan from-date is set, the day's date
         * is computed from it instead of the stored one. Also wires cancel, save and the date
         * picker.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.fragment_lesson_plan_day_entry);

            dateLayout = findViewById(R.id.rel_date);
            periodsEdit = findViewById(R.id.et_periods);
            portionEdit = findViewById(R.id.et_portion);
            methodologyEdit = findViewById(R.id.et_methodology);
            teachingAidEdit = findViewById(R.id.et_teaching_aid);
            extraPracticeEdit = findViewById(R.id.et_extra_practice);
            dateText = findViewById(R.id.tv_date);
            dayText = findViewById(R.id.tv_day);
            dayText.setText(dayLabel);
            submitButton = findViewById(R.id.tv_submit);
            cancelButton = findViewById(R.id.tv_cancel);
            // Cancel discards the entry only when every field is blank, which removes the
            // placeholder a day slot added. Because the date is auto-filled whenever a from-date
            // exists, this removal only happens when no from-date was chosen.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (dateText.getText().toString().equalsIgnoreCase("") && periodsEdit.getText().toString().equalsIgnoreCase("") && portionEdit.getText().toString().equalsIgnoreCase("") && methodologyEdit.getText().toString().equalsIgnoreCase("") && teachingAidEdit.getText().toString().equalsIgnoreCase("") && extraPracticeEdit.getText().toString().equalsIgnoreCase("")) {
                        dayPlans.remove(dayIndex);
                    }
                }
            });
            // Shows the stored date unless it is null or one of the listed all-zero or epoch-day
            // texts, which show as an empty field.
            dateText.setText((dayPlans.get(dayIndex).getPeriodDate() != null && (!dayPlans.get(dayIndex).getPeriodDate().equalsIgnoreCase("0000-00-00") && !dayPlans.get(dayIndex).getPeriodDate().equalsIgnoreCase("0000-00-00") && !dayPlans.get(dayIndex).getPeriodDate().equalsIgnoreCase("Jan-01,1970") && !dayPlans.get(dayIndex).getPeriodDate().equalsIgnoreCase("01-Jan-1970"))) ? dayPlans.get(dayIndex).getPeriodDate() : "");
            periodsEdit.setText(dayPlans.get(dayIndex).getPeriodNo());
            portionEdit.setText(dayPlans.get(dayIndex).getPortions());
            methodologyEdit.setText(dayPlans.get(dayIndex).getMethodology());
            teachingAidEdit.setText(dayPlans.get(dayIndex).getSmartBoard());
            extraPracticeEdit.setText(dayPlans.get(dayIndex).getExtraMaterials());
            String fromDate = LessonPlanFragment.fromDateText.getText().toString().trim();
            String dayDate = "";
            // Also the initial date for this dialog's date picker. It stays today when the
            // from-date is empty or cannot be parsed.
            final Calendar c = Calendar.getInstance();
            if (!TextUtils.isEmpty(fromDate)) {
                // Both formats match the "dd-MMM-yyyy" text, with English month names, that
                // DatePickerFragment writes into fromDateText.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                SimpleDateFormat sdfDestination = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                try {
                    c.setTimeInMillis(sdf.parse(fromDate).getTime());
                    // Day n is n-1 days after the from-date. For example, a from-date of the 10th
                    // with dayIndex 2 (Day 3) gives the 12th; Calendar rolls across month ends.
                    c.add(Calendar.DATE, dayIndex);
                    dayDate = sdfDestination.format(c.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // each day's date follows from the plan's from-date
                dateText.setText(dayDate);
            }
            // Save requires a date. It builds a fresh entry from the fields, so nothing from the
            // old entry survives apart from what is copied in here.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dateText.getText().toString().equals("")) {
                        (new SweetAlertDialog(activity)).setTitleText(activity.getResources().getString(R.string.app_name) + "").setContentText("Please select Date").setConfirmText(activity.getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog kAlertDialog) {
                                kAlertDialog.dismissWithAnimation();


                            }
                        })
                                .show();
                    } else {
                        LessonPlanEntry newEntry = new LessonPlanEntry();
                        newEntry.setPeriodDate(dateText.getText().toString());
                        newEntry.setPeriodNo(periodsEdit.getText().toString());
                        newEntry.setPortions(portionEdit.getText().toString());
                        newEntry.setMethodology(methodologyEdit.getText().toString());
                        newEntry.setPortions(portionEdit.getText().toString());
                        newEntry.setSmartBoard(teachingAidEdit.getText().toString());
                        newEntry.setExtraMaterials(extraPracticeEdit.getText().toString());
                        newEntry.setDay(dayText.getText().toString());
                        // In edit mode, the day's meta id from lessonDetail at this index is
                        // copied in, tying the entry to the existing day on the server.
                        if (LessonPlanFragment.lessonDetail != null) {
                            newEntry.setMetaId(LessonPlanFragment.lessonDetail.getMetaId(dayIndex));
                        }
                        // Replaces the entry when the index exists, which is the usual case since
                        // the day slot adds a placeholder first. Otherwise it appends.
                        if (dayPlans.size() > 0) {
                            if ((dayPlans.size() - 1) >= dayIndex) {
                                dayPlans.set(dayIndex, newEntry);
                            } else {
                                dayPlans.add(newEntry);
                            }
                        } else {
                            dayPlans.add(newEntry);
                        }
                        dismiss();


                        if (dateText.getText().toString().equalsIgnoreCase("") && periodsEdit.getText().toString().equalsIgnoreCase("") && portionEdit.getText().toString().equalsIgnoreCase("") && methodologyEdit.getText().toString().equalsIgnoreCase("") && teachingAidEdit.getText().toString().equalsIgnoreCase("") && extraPracticeEdit.getText().toString().equalsIgnoreCase("")) {
                            dayPlans.remove(dayIndex);
                            // From API 16 the drawable is set with setBackground; older versions
                            // take the resource id. The slot's background tells the user whether
                            // that day has content.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                dayLayout.setBackground(activity.getResources().getDrawable(R.drawable.day_holder));
                            } else {

                                dayLayout.setBackgroundResource(R.drawable.day_holder);
                            }
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                dayLayout.setBackground(activity.getResources().getDrawable(R.drawable.day_holder_filled));
                            } else {

                                dayLayout.setBackgroundResource(R.drawable.day_holder_filled);
                            }
                        }

                    }

                }
            });
            // Uses the same six-months-back to seven-days-ahead bounds as the plan date pickers.
            // The picker opens on c, the computed day date or today.
            dateLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    args.putString("type", "date");
                    Calendar tomorrowTime = Calendar.getInstance();
                    tomorrowTime.add(Calendar.MONTH, -6);

                    Calendar nextWeekTime = Calendar.getInstance();
                    nextWeekTime.add(Calendar.DAY_OF_MONTH, 7);

                    DayDatePickerFragment newFragment = new DayDatePickerFragment(args, tomorrowTime.getTimeInMillis(), c.getTimeInMillis(), nextWeekTime.getTimeInMillis());
                    newFragment.show(activity.getFragmentManager(), "datePicker");
                }
            });
        }

        /**
         * Date picker for a single day entry. It is like DatePickerFragment but also carries an
         * initial selected date, and writes only into DayPlanDialog.dateText.
         */
        public static class DayDatePickerFragment extends DialogFragment
                implements DatePickerDialog.OnDateSetListener {

            String selectedDateText = "";
            long minDate = 0, selectedDate = 0, maxDate = 0;
            String type;

            public DayDatePickerFragment() {
            }

            public DayDatePickerFragment(Bundle args, long tomorrowTime, long selectedTime, long nextWeekTime) {
                type = args.getString("type");
                minDate = tomorrowTime;
                selectedDate = selectedTime;
                maxDate = nextWeekTime;
                // Kept in the arguments too, as in DatePickerFragment.
                args.putLong("min_date", tomorrowTime);
                args.putLong("selected_date", selectedTime);
                args.putLong("max_date", nextWeekTime);
                setArguments(args);
            }

            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                type = getArguments().getString("type");
                minDate = getArguments().getLong("min_date");
                selectedDate = getArguments().getLong("selected_date");
                maxDate = getArguments().getLong("max_date");
            }

            @Override
            public Dialog onCreateDialog(Bundle savedInstanceState) {
                // Use the given date, or else today, as the default date in the picker
                final Calendar c = Calendar.getInstance();
                // A selected date of 0, from a missing argument, leaves the picker on today.
                if (selectedDate > 0) {
                    c.setTimeInMillis(selectedDate);
                }
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);


                // Create a new instance of DatePickerDialog and return it
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme, this, year, month, day);

                if (minDate > 0) {
                    datePickerDialog.getDatePicker().setMinDate(minDate);
                }
                if (maxDate > 0) {
                    datePickerDialog.getDatePicker().setMaxDate(maxDate);
                }

                return datePickerDialog;
            }


            /**
             * Builds and parses the same "FullMonth-dd,yyyy" text as the plan picker to set
             * dateValid. It then writes "dd-Mon-yyyy" into the day dialog when the type is "date".
             */
            public void onDateSet(DatePicker view, int year, int month, int day) {
                String dateString = "";
                if (day < 10) {
                    dateString = "0" + day;
                } else {
                    dateString = day + "";
                }
                selectedDateText = formatMonth(month, Locale.US, false) + "-" + dateString + "," + year;

                SimpleDateFormat formatter = new SimpleDateFormat("MMMM-dd,yyyy", Locale.US);
                Date date = null;
                try {
                    date = formatter.parse(selectedDateText);
                    if (!new Date().before(date) && !new Date().after(date)) {
                        dateValid = false;
                    } else if (!new Date().after(date)) {
                        dateValid = true;
                    } else {
                        dateValid = false;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (type.equals("date")) {
                    dateText.setText(dateString + "-" + formatMonth(month, Locale.US, true) + "-" + year);
                }
            }
        }

    }

    /**
     * A multi-pick returns the URIs in ClipData, and a single pick returns one in getData. Each
     * URI is resolved and added to the attachment list; the actual upload happens later in
     * submitLessonPlan.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("File Request Code :", String.valueOf(requestCode));
        if (requestCode == FILE_SELECT_CODE && resultCode == Activity.RESULT_OK) {
            if (data.getClipData() != null) {
                for (int index = 0; index < data.getClipData().getItemCount(); index++) {
                    Uri news_file_dir = data.getClipData().getItemAt(index).getUri();
                    uploadAttachment(news_file_dir);
                }
            } else {
                Uri news_file_dir = data.getData();
                uploadAttachment(news_file_dir);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns a picked URI into a local file path and appends it as a new attachment. A null URI, or
     * one FileUtils.getPath cannot map to a path such as a cloud document, shows a toast and adds
     * nothing.
     */
    private void uploadAttachment(Uri uri) {
        if (uri == null) {
            Toast.makeText(getActivity(), "Please select other file!", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.d("CreateAssignment", "uploadImageToStorage: Uri path -------->>>> " + uri.toString());
        String fullPath = FileUtils.getPath(getActivity(), uri);
        if (fullPath == null) {
            Toast.makeText(getActivity(), "File selection from google driver is not work. Please select file from local storage of your device.", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d("CreateAssignment", "uploadImageToStorage: File path -------->>>> " + uri.toString());
        File selectedFile = new File(fullPath);

        // Images are recompressed to JPEG with Compressor before being added. If compression
        // throws, the original file is kept.
        if (FileUtils.isImage(fullPath)) {
            File compressedImageFile = selectedFile;
            try {
                compressedImageFile = new Compressor(getActivity())
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .compressToFile(selectedFile);
                Log.e(LessonPlanFragment.class.getSimpleName(), "uploadImageToStorage: selectedFile       : " + FormatUtils.formatFileSize(selectedFile.length()));
                Log.e(LessonPlanFragment.class.getSimpleName(), "uploadImageToStorage: compressedImageFile: " + FormatUtils.formatFileSize(compressedImageFile.length()));
                selectedFile = compressedImageFile;
            } catch (IOException e) {

            }
        }
        Attachment attachment = new Attachment();
        attachment.setAttachment(selectedFile.getAbsolutePath());
        attachments.add(attachment);
        // Notifies the current adapter rather than building a new one, since only the list
        // contents changed.
        attachmentAdapter.notifyDataSetChanged();
    }

    /**
     * Explains that permission was denied and offers to open this app's system settings page.
     * Settings is opened as a new task.
     */
    protected void showPermissionDeniedDialog() {
        (new SweetAlertDialog(getActivity())).setTitleText(getString(R.string.app_name)).setContentText(getString(R.string.permission_denied_go_to_setting_page)).setCancelText("CANCEL").setConfirmText("SETTINGS").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog kAlertDialog) {
                kAlertDialog.dismiss();


                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getActivity().getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }


        })
                .show();
    }

    /**
     * Inner, not static, so it can call addLesson and getString and refer to the fragment's
     * addLessonDialog. Its own classId, sectionId and subjectId shadow the fragment's and start at
     * "0".
     */
    public class AddLessonDialog extends Dialog {

        public RelativeLayout subjectLayout;
        public TextView subjectText, submitButton, cancelButton;
        public EditText titleEdit;
        boolean isSubjectSet = false, isTitleSet = false;
        public String classId = "0", sectionId = "0", subjectId = "0";
        int selectedIndex = -1;
        Activity activity;

        public AddLessonDialog(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setTitle("Lesson");
            setContentView(R.layout.dialog_add_lesson);
            subjectLayout = findViewById(R.id.rel_subject);
            subjectText = findViewById(R.id.tv_subject);
            titleEdit = findViewById(R.id.et_title);
            // The subject chooser hides the add dialog while it is open, rather than dismissing
            // it, so the typed title survives. It pre-selects the row whose subject id matches the
            // current one; the last match wins when a subject appears for several sections.
            subjectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subjects.size() != 0) {
                        String[] items = new String[subjects.size()];
                        selectedIndex = -1;
                        addLessonDialog.hide();
                        final AlertDialog.Builder muteDialog = new AlertDialog.Builder(activity);
                        muteDialog.setTitle("Choose a subject");
                        for (int i = 0; i < subjects.size(); i++) {
                            items[i] = subjects.get(i).getSubjectTitle() + " (" + subjects.get(i).getClassTitle() + "-" + subjects.get(i).getSectionTitle() + ")";
                            if (subjects.get(i).getSubjectId().equalsIgnoreCase(subjectId)) {
                                selectedIndex = i;
                            }
                        }
                        muteDialog.setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedIndex = which;

                            }
                        });
                        muteDialog.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // With no row chosen, OK just closes the chooser. With a row
                                // chosen, it shows the add dialog again with the subject label and
                                // its three ids.
                                if (selectedIndex == -1) {
                                    dialog.dismiss();
                                    return;
                                }
                                addLessonDialog.show();
                                subjectText.setText(subjects.get(selectedIndex).getSubjectTitle() + " (" + subjects.get(selectedIndex).getClassTitle() + "-" + subjects.get(selectedIndex).getSectionTitle() + ")");
                                classId = subjects.get(selectedIndex).getClassId();
                                sectionId = subjects.get(selectedIndex).getSectionId();
                                subjectId = subjects.get(selectedIndex).getSubjectId();
                                dialog.dismiss();
                            }
                        });
                        muteDialog.setNegativeButton(getString(R.string.button_cancel), null);

                        AlertDialog alertDialog = muteDialog.create();
                        alertDialog.show();
                    }
                }
            });

            submitButton = findViewById(R.id.tv_submit);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // subjectId stays "0" until a subject is chosen, so parseInt gives 0 and the
                    // alert appears.
                    if (Integer.parseInt(subjectId) <= 0) {
                        (new SweetAlertDialog(activity)).setTitleText(activity.getResources().getString(R.string.app_name) + "").setContentText("Please select subject").setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog kAlertDialog) {
                                kAlertDialog.dismissWithAnimation();


                            }
                        })
                                .show();
                    } else if (titleEdit.getText().toString().equalsIgnoreCase("")) {
                        (new SweetAlertDialog(activity)).setTitleText(activity.getResources().getString(R.string.app_name) + "").setContentText("Please enter title").setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog kAlertDialog) {
                                kAlertDialog.dismissWithAnimation();


                            }
                        })
                                .show();
                    } else {
                        // Arguments go in subject, section, class order to match addLesson's
                        // parameters.
                        addLesson(subjectId, sectionId, classId, titleEdit.getText().toString());
                    }
                }
            });

            cancelButton = findViewById(R.id.tv_cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }


    }

    /**
     * Edit mode fetches the plan first, and its success callback calls loadSubjects. Subjects
     * therefore load only after lessonDetail exists, so the spinners can preselect from it.
     */
    public void loadPlanData() {
        if (isEdit) {
            loadPlanDetail();
        } else {
            loadSubjects();
        }
    }

    /**
     * Copies the fetched plan into the screen and the shared arrays. Server dates are re-formatted
     * for display, the id arrays replace any earlier ones, the day entries are appended to
     * dayPlans, and the first slots, at most five, are shown filled. The plan's attachments are
     * appended after the empty first entry, and subjectsLoaded is set so the coming subject load
     * also fetches lessons.
     */
    public void applyLessonDetail() {
        if (lessonDetail != null) {
            try {
                // The from-date and to-date share one try block, so a from-date that fails to
                // parse also leaves the to-date empty.
                fromDateText.setText(displayDateFormat.format(apiDateFormat.parse(lessonDetail.getFromDate())));
                toDateText.setText(displayDateFormat.format(apiDateFormat.parse(lessonDetail.getToDate())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            assignmentEdit.setText(lessonDetail.getAssignments());
            portionEdit.setText(lessonDetail.getIncomplete());
            subjectIds = lessonDetail.getSubjectIds().toArray(new String[0]);
            subjectNames = lessonDetail.getSectionIds().toArray(new String[0]);
            lessonIds = lessonDetail.getLessonIds().toArray(new String[0]);
            dayPlans.addAll(lessonDetail.getLessonMeta());
            LinearLayout[] dayLayouts = {sunLayout, monLayout, tuesLayout, wedLayout, thuLayout};
            for (int i = 0; i < dayPlans.size() && i < dayLayouts.length; i++) {
                dayLayouts[i].setBackgroundResource(R.drawable.day_holder_filled);
            }
            for (NoteAttachment attachment : lessonDetail.getAttachments()) {
                attachments.add(new Attachment(attachment.getAttachment(), attachment.getAttachId(), true));
            }
            attachmentAdapter.notifyDataSetChanged();
            subjectsLoaded = true;
        }
    }

    /**
     * Fetches one plan by planId for editing. On success it stores it in lessonDetail, applies it,
     * and only then loads subjects. Any other reply shows the server message, or the
     * session-expired handler for code 101.
     */
    public void loadPlanDetail() {
        if (checkConnection()) {
            TeacherApi teacherService =
                    AuthApiClient.getClient().create(TeacherApi.class);
            progressDialog.show();
            Log.d("Teacher ID In Dashboard Api :", Campus360App.getInstance().getUserData().getDetails().getTeacherId());
            Log.d("School ID In Dashboard Api :", Campus360App.getInstance().getUserData().getDetails().getTeacherSchoolId());
            JsonObject jsonBody = new JsonObject();
            jsonBody.addProperty("teacher_id", Campus360App.getInstance().getUserData().getDetails().getTeacherId());
            jsonBody.addProperty("lesson_id", planId);
            CallHelper.enqueue(teacherService.getSingleLessonPlan(
                    jsonBody
            ), new Callback<LessonPlanResponse>() {
                @Override
                public void onResponse(Call<LessonPlanResponse> call, Response<LessonPlanResponse> response) {
                    System.out.println(response);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (response.body() != null && response.body().getStatus()) {
                        lessonDetail = response.body().getResults();
                        applyLessonDetail();
                        loadSubjects();
                    } else {
                        if (response.code() == 101 || ((response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101")))) {
                            AppUtils.handleSessionExpired(getActivity());

                        } else {
                            (new SweetAlertDialog(activity)).setTitleText(activity.getResources().getString(R.string.app_name) + "").setContentText(response.body() != null ? response.body().getMessage() : activity.getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog kAlertDialog) {
                                    kAlertDialog.dismissWithAnimation();


                                }
                            })
                                    .show();
                        }
                    }
                }


                @Override
                public void onFailure(Call<LessonPlanResponse> call, Throwable t) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Log.e("TAG : Api Call Failed", t.toString());
                    if (activity != null && !activity.isFinishing()) {
                        (new SweetAlertDialog(activity)).setTitleText(activity.getString(R.string.app_name)).setContentText(activity.getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog kAlertDialog) {
                                kAlertDialog.dismiss();


                            }

                        })
                                .show();
                    }
                }
            });
        }
    }

    public RecyclerView attachmentList;
    /**
     * The first entry is the empty placeholder added in onCreateView; real files follow it in pick
     * order and server order.
     */
    public List<Attachment> attachments = new ArrayList<>();
    /**
     * Replaced on every refreshAttachmentList call; uploadAttachment and applyLessonDetail notify
     * whichever instance is current.
     */
    public AttachmentAdapter2 attachmentAdapter;
}

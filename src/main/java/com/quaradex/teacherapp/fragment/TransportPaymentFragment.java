/*
 * Shows the teacher's transport payments as a receipt list, with a total of fees charged and a
 * total of amounts paid. onCreateView binds the views, clears the adapter reference and calls
 * loadPayments. loadPayments resets the totals and the list, posts the teacher, school and branch
 * ids, and fills the list from the reply. setupTotals creates the adapter on first use or
 * refreshes it, then sums each payment's fee details and paid amount into the two totals, shown in
 * KD to three decimals. The success path also keeps running sums in the totalFees and totalPaid
 * fields and writes them to the same views.
 */
package com.quaradex.teacherapp.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.adapter.FeeReceiptAdapter;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.pojo.fee.FeeDetail;
import com.quaradex.teacherapp.pojo.fee.FeeResponse;
import com.quaradex.teacherapp.pojo.fee.PaidFee;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransportPaymentFragment extends BaseFragment {
    AppCompatTextView totalFeesView;
    AppCompatTextView totalPaidView;
    AppCompatTextView term1View;
    AppCompatTextView term2View;
    AppCompatTextView term3View;
    RecyclerView paymentList;
    List<PaidFee> payments = new ArrayList<>();
    FeeReceiptAdapter paymentAdapter;
    /**
     * Running sums used by the success path; both are reset to zero at the start of every load, so
     * repeated loads do not add up.
     */
    double totalFees = 0;
    double totalPaid = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_transport_payment, container, false);
        totalFeesView = root.findViewById(R.id.tv_total_fees);
        totalPaidView = root.findViewById(R.id.tv_total_paid_fees);
        term1View = root.findViewById(R.id.tv_term_1);
        term2View = root.findViewById(R.id.tv_term_2);
        term3View = root.findViewById(R.id.tv_term_3);
        paymentList = root.findViewById(R.id.list_payment);
        paymentList.setLayoutManager(new LinearLayoutManager(getActivity()));
        paymentList.setHasFixedSize(true);
        // Cleared so that the first setupTotals after a new view builds an adapter bound to this
        // view's list, instead of refreshing one from an earlier view.
        paymentAdapter = null;
        loadPayments();
        return root;
    }

    public void loadPayments() {
        if (checkConnection()) {
            // The list and the field sums are reset before the request, so after a failed load
            // setupTotals shows an empty list and zero totals.
            payments.clear();
            totalFees = 0;
            totalPaid = 0;
            // Each call creates a new loading dialog and keeps it in a final local, so the
            // callbacks dismiss exactly this one.
            final SweetAlertDialog loadingDialog = AppUtils.createLoadingDialog(getActivity());
            loadingDialog.show();
            TeacherApi apiInterface = AuthApiClient.getRetrofit().create(TeacherApi.class);
            JsonObject params = new JsonObject();
            params.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            params.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            params.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
            Call<FeeResponse> call = apiInterface.getTransportPayment(params);
            CallHelper.enqueue(call, new Callback<FeeResponse>() {
                @Override
                public void onResponse(Call<FeeResponse> call, Response<FeeResponse> response) {
                    loadingDialog.dismiss();
                    // A reply that arrives after the screen was closed is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    if (response.body() != null && response.body().getStatus()) {
                        // Appends to the list cleared above; once the adapter exists it already
                        // holds this list, so setupTotals only needs to notify it.
                        payments.addAll(response.body().getPaidFees());
                        setupTotals();
                        for (PaidFee p : payments) {
                            // As in setupTotals, a payment without fee details adds no fee.
                            if (p.getMeta() != null) {
                                for (FeeDetail d : p.getMeta()) {
                                    // Each fee string is parsed as a double, and text that is not
                                    // a number makes parseDouble throw.
                                    totalFees += Double.parseDouble(d.getFee());
                                }
                            }
                            // For example, fee details "10.5" and "4.25" on one payment paid "12",
                            // plus a payment with no details paid "3", give fees of 14.75 and a
                            // paid total of 15.
                            totalPaid += Double.parseDouble(p.getPaidAmount());
                        }
                        // An English locale keeps the decimal mark a dot, so 15 shows as "KD
                        // 15.000".
                        totalPaidView.setText(String.format(Locale.ENGLISH, "KD %.3f", totalPaid));
                        if (response.body().getDueFees() != null) {
                            double fees = totalFees;
                            response.body().getDueFees();
                            // DueFee carries no amount, so nothing is added to the total
                        }
                        totalFeesView.setText(String.format(Locale.ENGLISH, "KD %.3f", totalFees));
                    } else {
                        // Code 101 or status key "101" in any case logs out; this reply type
                        // exposes the key through getStatusKey.
                        if (response.code() == 101 || (response.body() != null && response.body().getStatusKey() != null && response.body().getStatusKey().equalsIgnoreCase("101"))) {
                            AppUtils.logout(getActivity());
                        } else {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("" + getResources().getString(R.string.app_name))
                                    .setContentText(response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG))
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            // Confirming this error alert also leaves the screen,
                                            // by calling the activity's back handling.
                                            getActivity().onBackPressed();
                                        }
                                    })
                                    .show();
                        }
                        // Refreshes the list and shows totals for whatever it holds, which is zero
                        // after the reset at the start of the load.
                        setupTotals();
                    }
                }

                @Override
                public void onFailure(Call<FeeResponse> call, Throwable t) {
                    loadingDialog.dismiss();
                    // The list was cleared when the load began, so unless it was refilled
                    // meanwhile the totals show "KD 0.000".
                    setupTotals();
                    Log.e("TAG", t.toString());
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
    }

    /**
     * Binds or refreshes the adapter, then recomputes both totals from the list alone, without
     * using the fields that loadPayments keeps. Fee details are summed into total, and paid
     * amounts into the local totalFees, which shadows the field.
     */
    public void setupTotals() {
        if (paymentAdapter == null) {
            paymentAdapter = new FeeReceiptAdapter(getActivity(), payments);
            paymentList.setAdapter(paymentAdapter);
        } else {
            paymentAdapter.notifyDataSetChanged();
        }
        double total = 0;
        double totalFees = 0;
        // For example, one payment with fees "10.5" and "4.25" paid "12" and one with no details
        // paid "3" give a total of 14.75, shown as "KD 14.750", and a paid total of 15, shown as
        // "KD 15.000".
        for (int loop = 0; loop < payments.size(); loop++) {
            PaidFee str = payments.get(loop);
            // A payment whose meta is null or empty adds no fee but still counts its paid amount.
            if (str.getMeta() != null && str.getMeta().size() > 0) {
                for (FeeDetail fees : str.getMeta()) {
                    total += Double.parseDouble(fees.getFee());
                }
            }
            totalFees += Double.parseDouble(str.getPaidAmount());
        }
        totalFeesView.setText(String.format(Locale.ENGLISH, "KD %.3f", total));
        totalPaidView.setText(String.format(Locale.ENGLISH, "KD %.3f", totalFees));
    }
}

/*
 * Renders paid-fee receipts, one row per PaidFee. Each row shows the receipt number, academic
 * year, the installments and fee amounts covered, the paid amount, transaction id and paid date.
 * Installment labels and amounts are flattened from the receipt's FeeDetail list into two
 * comma-joined strings. The paid date is reformatted from year-month-day to day, short month name
 * and year. Rows are inflated from row_teansport_fee and are not recycled.
 */
package com.quaradex.teacherapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.fee.FeeDetail;
import com.quaradex.teacherapp.pojo.fee.PaidFee;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FeeReceiptAdapter extends RecyclerView.Adapter<FeeReceiptAdapter.FeeViewHolder> {
    Context context;
    List<PaidFee> items = Collections.emptyList();

    private LayoutInflater inflater;

    /**
     * Both formatters are shared by every bind and use the default locale, so the month
     * abbreviation follows the device language.
     */
    SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MMM-yyyy");

    public FeeReceiptAdapter(Context context, List<PaidFee> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        // Ids come from getItemId, which returns the position, so an item's id stays stable only
        // while the list order does.
        setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(FeeViewHolder holder, int position) {
        PaidFee model = items.get(position);

        holder.receiptNo.setText(model.getRecpNo());
        holder.academicYear.setText(model.getAcademicYear());

        List<String> feeItems = new ArrayList<>();
        List<String> feeTotal = new ArrayList<>();
        // A null or empty meta list leaves both strings empty, so the term and fee views show
        // blank text.
        if (model.getMeta() != null && model.getMeta().size() > 0) {
            for (FeeDetail item : model.getMeta()) {
                feeItems.add(String.format(context.getString(R.string.tp_text_term_installment), item.getInstallment()));
                // With two details of fee 10 and 15, the amount view reads "KD 10,KD 15", joined
                // by a bare comma.
                feeTotal.add("KD " + item.getFee());
            }
        }

        holder.term.setText(TextUtils.join(",", feeItems));
        holder.transportFee.setText(TextUtils.join(",", feeTotal));

        holder.paidFee.setText(model.getPaidAmount());
        holder.transactionId.setText(model.getTransactionId());

        String paidDate = "";
        try {
            // On a ParseException the date view is set to the empty string rather than the raw
            // value.
            Date date = isoDateFormat.parse(model.getPaidDate());
            paidDate = displayDateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.paidDate.setText(paidDate);
    }

    @Override
    public FeeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_teansport_fee, parent, false);

        FeeViewHolder holder = new FeeViewHolder(view);

        return holder;
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class FeeViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView receiptNo;
        AppCompatTextView academicYear;
        AppCompatTextView term;
        AppCompatTextView transportFee;
        AppCompatTextView paidFee;
        AppCompatTextView transactionId;
        AppCompatTextView paidDate;

        public FeeViewHolder(View itemView) {
            super(itemView);

            // Keeps holders out of the recycled pool, so rows leaving the screen are discarded
            // instead of being rebound to other positions.
            setIsRecyclable(false);
            receiptNo = itemView.findViewById(R.id.tv_receipt_no);
            academicYear = itemView.findViewById(R.id.tv_acdm_year);
            term = itemView.findViewById(R.id.tv_term);
            transportFee = itemView.findViewById(R.id.tv_transport_fee);
            paidFee = itemView.findViewById(R.id.tv_paid_fee);
            transactionId = itemView.findViewById(R.id.tv_transaction_id);
            paidDate = itemView.findViewById(R.id.tv_paid_date);
        }
    }
}

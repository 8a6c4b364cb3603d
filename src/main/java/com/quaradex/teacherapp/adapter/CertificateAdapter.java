/*
 * Binds a caller-owned list of certificates into row_certificate rows showing the name and the
 * stored path as text. The editable flag is fixed at construction and is checked on every bind to
 * decide whether the choose view is shown and wired. A read-only adapter therefore never calls its
 * listener.
 */
package com.quaradex.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.certificate.CertificateItem;

import java.util.List;

/**
 * Lists a student's certificates with their file. Only when editable does a tap on "Choose file"
 * reach the listener.
 */
public class CertificateAdapter extends RecyclerView.Adapter<CertificateAdapter.CertificateHolder> {
    /**
     * Applies to every row alike; there is no per-certificate switch.
     */
    private boolean editable;
    private List<CertificateItem> certificates;
    private OnCertificateClickListener listener;
    private LayoutInflater inflater;

    public interface OnCertificateClickListener {
        void onCertificateClick(int position, CertificateItem certificate);
    }

    public CertificateAdapter(Context context, boolean editable, List<CertificateItem> certificates, OnCertificateClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.editable = editable;
        this.certificates = certificates;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(CertificateHolder holder, final int position) {
        final CertificateItem certificate = certificates.get(position);
        holder.nameView.setText(certificate.getCertiName());
        // The raw certiPath is shown as it is, with no file name extracted.
        holder.fileView.setText(certificate.getCertiPath());

        // Visibility is set on both branches, so each bind leaves the view in the state this flag
        // asks for, whatever the holder showed before.
        if (editable) {
            holder.chooseView.setVisibility(View.VISIBLE);
            // Position and certificate are captured at bind time for the callback.
            holder.chooseView.setOnClickListener(view -> listener.onCertificateClick(position, certificate));
        } else {
            holder.chooseView.setVisibility(View.GONE);
        }
    }

    @Override
    public CertificateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the inflater built from the constructor's context; the context itself is not kept.
        View view = inflater.inflate(R.layout.row_certificate, parent, false);
        return new CertificateHolder(view);
    }

    @Override
    public int getItemCount() {
        return certificates.size();
    }

    class CertificateHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView fileView;
        TextView chooseView;

        public CertificateHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tvTitle);
            fileView = (TextView) itemView.findViewById(R.id.tv_attachment);
            chooseView = (TextView) itemView.findViewById(R.id.tv_choose);
        }
    }
}

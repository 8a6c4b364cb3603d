/*
 * Lists library books as collapsible rows: a title bar with the author, and a detail section of
 * issue, due, return and renewal dates whose visible parts depend on the book's status. At most
 * one row's details are open, tracked by lastPosition, which starts at 0 so the first book is
 * expanded on first display. Expanding a row sets lastPosition and rebinds every row, while
 * collapsing hides the details in place. Dates arrive as yyyy-MM-dd strings and are shown as
 * dd-MMM-yyyy, and the fragment supplies the format strings, colors and inflater context.
 */
package com.quaradex.teacherapp.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.fragment.LibraryFragment2;
import com.quaradex.teacherapp.pojo.library.Book;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LibraryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    LibraryFragment2 fragment;
    public LibraryListener listener;
    private List<Book> books;

    /**
     * Declares no methods; the listener is only stored.
     */
    public interface LibraryListener {
    }

    private SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
    private SimpleDateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    // Position whose detail section is currently expanded
    int lastPosition = 0;

    public LibraryAdapter(LibraryFragment2 fragment, List<Book> books, LibraryListener listener){
        this.fragment = fragment;
        this.books = books;
        this.listener = listener;
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() { return books.size(); }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final LibraryViewHolder viewHolder = (LibraryViewHolder) holder;
        final Book book = books.get(position);
        // date is the issue date, date1 the return date and date2 the renewal date; any that fails
        // to parse becomes null and is shown as an empty string.
        Date date,date1,date2;
        try {
            date = apiDateFormat.parse(book.getIssueDate());
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        try {
            date1 = apiDateFormat.parse(book.getReturnDate());
        } catch (ParseException e) {
            e.printStackTrace();
            date1 = null;
        }
        try {
            date2 = apiDateFormat.parse(book.getRenewalDate());
        } catch (ParseException e) {
            e.printStackTrace();
            date2 = null;
        }
        viewHolder.renewDateLayout.setVisibility(View.GONE);
        viewHolder.titleText.setText(book.getTitle());
        viewHolder.writtenByText.setText(String.format(fragment.getString(R.string.library_writtern_by),book.getAuthor()));
        viewHolder.issuedText.setText(String.format(fragment.getString(R.string.library_issued_on),date == null ? "" : displayDateFormat.format(date)));
        viewHolder.reissuedText.setText(String.format(fragment.getString(R.string.library_returned_on),date1 == null ? "" : displayDateFormat.format(date1)));
        // Due-on and returned-on both read the return date, so they show the same day.
        viewHolder.dueText.setText(String.format(fragment.getString(R.string.library_due_on),date1 == null ? "" : displayDateFormat.format(date1)));
        viewHolder.renewedText.setText(String.format(fragment.getString(R.string.library_renewed_on),date2 == null ? "" : displayDateFormat.format(date2)));
        // getStatus must be non-null, since equals is called on it; only the exact strings
        // "Returned" and "Renewed" change the row, and any other status is styled as still issued.
        if(book.getStatus().equals("Returned")) {
            viewHolder.titleText.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_969595));
            viewHolder.writtenByText.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_969595));
        }else {
            viewHolder.titleText.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.colorPrimary));
            viewHolder.writtenByText.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.colorPrimary));
        }
        // Returned books swap the return block for the renewal-date block, reversing the GONE set
        // at the top of this bind.
        if(book.getStatus().equals("Returned")){
            viewHolder.renewDateLayout.setVisibility(View.VISIBLE);
            viewHolder.returnLayout.setVisibility(View.GONE);
        }else{
            viewHolder.renewDateLayout.setVisibility(View.GONE);
            viewHolder.returnLayout.setVisibility(View.VISIBLE);
        }
        if(book.getStatus().equals("Renewed")){
            viewHolder.renewLayout.setVisibility(View.VISIBLE);
        }else{
            viewHolder.renewLayout.setVisibility(View.GONE);
        }
        // Visibility is reset on every bind so the expanded state comes only from lastPosition,
        // not from whatever the view showed before.
        viewHolder.detailLayout.setVisibility(View.GONE);
        if(lastPosition == position){
            viewHolder.detailLayout.setVisibility(View.VISIBLE);
            viewHolder.indicatorImage.setImageResource(R.drawable.arrow_up);
        }else{
            viewHolder.indicatorImage.setImageResource(R.drawable.arrow_down);
            viewHolder.detailLayout.setVisibility(View.GONE);
        }
        Log.d("Last Position Click : ",String.valueOf(lastPosition));

        viewHolder.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Last Pos Click : ",String.valueOf(lastPosition));
                Log.d("Current Pos Click : ",String.valueOf(position));
                // Collapsing hides this row directly and sets lastPosition to -1, which matches no
                // position, with no rebind since no other row changes.
                if(viewHolder.detailLayout.getVisibility() == View.VISIBLE){
                    viewHolder.detailLayout.setVisibility(View.GONE);
                    viewHolder.indicatorImage.setImageResource(R.drawable.arrow_down);
                    lastPosition = -1;
                }else{
                    // Expanding records the new position and rebinds all rows: tapping row 2 while
                    // row 0 is open sets lastPosition to 2, and after notifyDataSetChanged only
                    // row 2 binds as expanded, with its up arrow replacing the down arrow set
                    // here.
                    lastPosition = position;
                    viewHolder.indicatorImage.setImageResource(R.drawable.arrow_down);
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the fragment's activity, so the fragment must be attached when rows are
        // created.
        final View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.library_list_row, parent, false);
        return new LibraryViewHolder(view);
    }

    private class LibraryViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView writtenByText;
        TextView issuedText;
        TextView reissuedText;
        TextView dueText;
        TextView renewedText;
        LinearLayout issueLayout;
        LinearLayout returnLayout;
        LinearLayout renewLayout;
        LinearLayout detailLayout;
        LinearLayout titleLayout;
        LinearLayout renewDateLayout;
        ImageView indicatorImage;

        View view;

        private LibraryViewHolder(final View view) {
            super(view);
            this.titleText = (TextView) view.findViewById(R.id.notiText);
            this.writtenByText = (TextView) view.findViewById(R.id.notiDate);
            this.issuedText = (TextView) view.findViewById(R.id.tv_issue_date);
            this.reissuedText = (TextView) view.findViewById(R.id.tv_reissue_date);
            this.dueText = (TextView) view.findViewById(R.id.tv_return_date);
            this.renewedText = (TextView) view.findViewById(R.id.tv_rnew_date);
            this.detailLayout = (LinearLayout) view.findViewById(R.id.lin_book_detail);
            this.titleLayout = (LinearLayout) view.findViewById(R.id.rel_book_title);
            this.indicatorImage = (ImageView) view.findViewById(R.id.img_indicatier);
            this.renewDateLayout = (LinearLayout) view.findViewById(R.id.lin_renew_date);
            this.issueLayout = (LinearLayout) view.findViewById(R.id.lin_issue);
            this.returnLayout = (LinearLayout) view.findViewById(R.id.lin_return);
            this.renewLayout = (LinearLayout) view.findViewById(R.id.lin_renew);
            this.view = view;
        }
    }

    /**
     * Called from the constructor with true, so RecyclerView can match rows by id across
     * notifyDataSetChanged.
     */
    public void setHasStableIds(boolean hasStableIds) { super.setHasStableIds(hasStableIds); }

    /**
     * Ids equal positions, which keeps them stable only while books are not inserted, removed or
     * reordered.
     */
    public long getItemId(int position) { return (long)position; }

    /**
     * Returning the position makes every row its own view type, so a holder is reused only at the
     * position it was created for.
     */
    public int getItemViewType(int position) { return position; }
}

/*
 * Lists book search results in a RecyclerView, binding each BookItem's title, category, author and
 * availability into a row_search_book layout. Item IDs and view types are both the row position,
 * with stable IDs turned on in the constructor. The OnBookClickListener is stored but declares no
 * methods and is not called during binding.
 */
package com.quaradex.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.book.BookItem;

import java.text.SimpleDateFormat;
import java.util.List;

public class BookSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<BookItem> books;
    public OnBookClickListener listener;
    int position = 0;
    Context context;
    private SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
    private SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public interface OnBookClickListener {
    }

    public BookSearchAdapter(Context context, List<BookItem> books, OnBookClickListener listener) {
        this.context = context;
        this.books = books;
        this.listener = listener;
        // Stable IDs have to be set before the adapter is attached to a RecyclerView. Here the ID
        // is just the position, so an item that moves to another place in the list gets a
        // different ID.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position as the view type gives every row its own type, so a holder is only
     * reused for the same position. onCreateViewHolder ignores the type and always inflates the
     * same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final BookViewHolder viewHolder = (BookViewHolder) holder;
        final BookItem item = books.get(position);

        viewHolder.titleText.setText(item.getTitle());
        viewHolder.categoryText.setText(item.getCategory());
        viewHolder.authorText.setText(item.getAuthor());
        viewHolder.availabilityText.setText(item.getAvailable());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_search_book, parent, false);
        return new BookViewHolder(itemView);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    /**
     * Holds the four text views, looked up once from the inflated row.
     */
    private class BookViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView categoryText;
        TextView authorText;
        TextView availabilityText;
        View itemView;

        private BookViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tvTitle);
            categoryText = itemView.findViewById(R.id.tvCategory);
            authorText = itemView.findViewById(R.id.tvAuther);
            availabilityText = itemView.findViewById(R.id.tvAvailable);

            this.itemView = itemView;
        }
    }
}

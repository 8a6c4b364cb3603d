/*
 * Adapts a list of evaluation names for an AdapterView, putting a fixed label before each one and
 * reusing views through the holder kept in their tag.
 */
package com.quaradex.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quaradex.teacher.R;

import java.util.List;

public class EvaluationNameAdapter extends BaseAdapter {
	private Activity activity;
	private List<String> names;
	private LayoutInflater inflater = null;

	public EvaluationNameAdapter(Activity activity, List<String> names) {
		this.activity = activity;
		this.names = names;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}
	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are the positions themselves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryViewHolder holder;
		// Inflation and the holder lookup happen only for a fresh view; a recycled view reuses its
		// tagged holder.
		if (convertView == null) {
			convertView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.category_list_layout, null);
			holder = new CategoryViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CategoryViewHolder) convertView.getTag();
		}

		// The two joined spaces leave a double gap, so the name "2" shows as "Evaluation  2".
		holder.nameView.setText("Evaluation "+" "+names.get(position));

		return convertView;
	}
}

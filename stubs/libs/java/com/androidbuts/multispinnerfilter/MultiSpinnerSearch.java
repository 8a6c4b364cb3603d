// Stand-in for multispinnerfilter's MultiSpinnerSearch (the app's variant, with singular/plural
// hints); not the real library. A spinner whose one line shows the selection: the selected
// names joined by ", ", or, when hints were given, "<count> <singular hint>" / "<count> <plural
// hint>". A click opens a dialog with a check box per item; when it closes, the listener gets all
// the items with their selected flags.
package com.androidbuts.multispinnerfilter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

public class MultiSpinnerSearch extends AppCompatSpinner {
    private List<KeyPairBoolData> items = new ArrayList<>();
    private SpinnerListener listener;
    private String singularHint;
    private String pluralHint;
    private boolean colorSeparation;

    public MultiSpinnerSearch(Context context) {
        super(context);
    }

    public MultiSpinnerSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shades every other row of the dialog's list. */
    public void setColorseparation(boolean colorSeparation) {
        this.colorSeparation = colorSeparation;
    }

    public void setItems(List<KeyPairBoolData> items, int position, MultiSpinnerListener listener) {
        setItems(items, position, null, null, listener);
    }

    public void setItems(List<KeyPairBoolData> items, int position, String singularHint, String pluralHint, MultiSpinnerListener listener) {
        this.singularHint = singularHint;
        this.pluralHint = pluralHint;
        setItems(items, position, (SpinnerListener) listener::onItemsSelected);
    }

    /** A position of -1 selects nothing; another one selects that item and tells the listener. */
    public void setItems(List<KeyPairBoolData> items, int position, SpinnerListener listener) {
        this.items = items;
        this.listener = listener;
        if (position != -1) {
            items.get(position).setSelected(true);
            listener.onItemsSelected(items);
        }
        showSelection();
    }

    public List<Long> getSelectedIds() {
        List<Long> ids = new ArrayList<>();
        for (KeyPairBoolData item : items) {
            if (item.isSelected()) {
                ids.add(item.getId());
            }
        }
        return ids;
    }

    @Override
    public boolean performClick() {
        List<String> names = new ArrayList<>();
        for (KeyPairBoolData item : items) {
            names.add(item.getName());
        }
        ListView list = new ListView(getContext());
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_multiple_choice, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                row.setBackgroundColor(colorSeparation && position % 2 == 1 ? 0x14000000 : Color.TRANSPARENT);
                return row;
            }
        });
        for (int i = 0; i < items.size(); i++) {
            list.setItemChecked(i, items.get(i).isSelected());
        }
        list.setOnItemClickListener((parent, view, position, id) -> items.get(position).setSelected(list.isItemChecked(position)));
        // The dialog here has only check boxes; the library's dialog also has a search box that
        // filters the list as the user types.
        new AlertDialog.Builder(getContext())
                .setView(list)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> {
                    showSelection();
                    if (listener != null) {
                        listener.onItemsSelected(items);
                    }
                })
                .show();
        return true;
    }

    private void showSelection() {
        List<String> selected = new ArrayList<>();
        for (KeyPairBoolData item : items) {
            if (item.isSelected()) {
                selected.add(item.getName());
            }
        }
        String text;
        if (singularHint != null && !selected.isEmpty()) {
            text = selected.size() + " " + (selected.size() == 1 ? singularHint : pluralHint);
        } else {
            text = TextUtils.join(", ", selected);
        }
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, new String[]{text}));
    }
}

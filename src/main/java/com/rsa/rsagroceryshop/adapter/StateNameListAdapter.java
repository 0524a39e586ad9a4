/*
 * Feeds a ListView in a choice dialog with one text row per string. The constructor takes two
 * lists and keeps just one of them.
 */
package com.rsa.rsagroceryshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rsa.rsagroceryshop.R;

import java.util.ArrayList;

/** A plain list of names in a choice dialog: state names, or with from 2 the given action names. */
public class StateNameListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> names;

    public StateNameListAdapter(Context context, ArrayList<String> stateNames, ArrayList<String> actionNames, int from) {
        this.context = context;
        // Only from == 2 picks actionNames; any other value, such as 0 or 1, uses stateNames, and
        // the list not picked is dropped.
        this.names = from == 2 ? actionNames : stateNames;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is and only its text is replaced, so this inflates a row
        // only when no old view is handed in.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_state_name, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txtState)).setText(names.get(position));
        return convertView;
    }
}

package com.hw.health.ReportDigitization;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.hw.health.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds each ListItem's name to a row of the given layout, in its TextView Name.
 */
public class CustomTestListViewAdapter extends ArrayAdapter<ListItem> {
    Context context;
    int resourceId;

    /**
     * A null list, which the activity passes when no tests came back, shows an empty list.
     */
    public CustomTestListViewAdapter(Context context, int resourceId, List<ListItem> items) {
        super(context, resourceId, items == null ? new ArrayList<ListItem>() : items);
        this.context = context;
        this.resourceId = resourceId;
    }

    /*private view holder class*/
    private class ViewHolder {
        TextView txtName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem rowItem = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(resourceId, parent, false);
            holder = new ViewHolder();
            holder.txtName = (TextView) convertView.findViewById(R.id.Name);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.txtName.setText(rowItem.getName());
        return convertView;
    }
}

/*
 * Gives an AutoCompleteTextView a filter that ignores what was typed. Each filtering pass reports
 * the full list passed to the constructor, so every item stays on offer as given.
 */
package HelperClasses;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.List;

/**
 * ArrayAdapter for an AutoCompleteTextView whose filter passes every item, so the suggestions
 * are shown as they were given.
 */
public class NoFilterArrayAdapter<T> extends ArrayAdapter<T>
{
    private List<T> items;
    private Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            results.values = items;
            results.count = items.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // An empty list invalidates the data set so the dropdown has nothing to show;
            // otherwise the item views refresh.
            if (results.count > 0)
                notifyDataSetChanged();
            else
                notifyDataSetInvalidated();
        }
    };

    public NoFilterArrayAdapter(Context context, int resource, List<T> objects)
    {
        super(context, resource, objects);
        items = objects;
    }

    @Override
    public Filter getFilter()
    {
        return filter;
    }
}

/*
 * Backs a list of members, each row showing a name and a checkbox. Checked state is kept per
 * position in chkList rather than in the row views, because the views are recycled while
 * scrolling. Every toggle is reported to the RecordsView passed in as the context, together with
 * that row's member id.
 */
package HelperClasses;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.hw.health.R;
import com.hw.health.Records.RecordsView;

import java.util.ArrayList;
import java.util.List;

public class MembersListViewAdapter extends ArrayAdapter<MemberItem>
{
    RecordsView recordsView;
    Context context;
    /**
     * Holds one flag per item, in the same order as the items; all start unchecked. It is filled
     * once, from the list size at construction.
     */
    private List<Boolean> chkList = new ArrayList<Boolean>();

    public MembersListViewAdapter(Context context, int resourceId, List<MemberItem> items)
    {
        super(context, resourceId, items);
        for(int i=0;i<items.size();i++)
        {
            chkList.add(false);
        }
        this.context = context;
        // The context must be a RecordsView, or this cast throws ClassCastException.
        recordsView = (RecordsView)context;
    }

    private class ViewHolder
    {
        CheckBox chkMember;
        TextView txtName;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final MemberItem rowItem = getItem(position);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = null;

        // Only a new row inflates a layout and looks up its views; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.member_list_item, null);
            holder = new ViewHolder();
            holder.chkMember = (CheckBox) convertView.findViewById(R.id.CheckMember);
            holder.txtName = (TextView) convertView.findViewById(R.id.MemberName);
            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();

        holder.txtName.setText(rowItem.getMemberName());

        // A recycled row still carries the listener of its previous position
        holder.chkMember.setOnCheckedChangeListener(null);
        // The state is restored while no listener is attached, so setChecked does not report a
        // change the user never made.
        if(chkList.get(position)) {
            holder.chkMember.setChecked(true);
        }
        else {
            holder.chkMember.setChecked(false);
        }
        // The tag carries the member id, so the listener reports the id and not the list position.
        holder.chkMember.setTag(rowItem.getMemberId());
        holder.chkMember.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                recordsView.updateSelectedMemberList(buttonView.getTag().toString(), isChecked);
                // The new state is stored so that a recycled row showing this position later gets
                // the right check mark.
                chkList.set(position, isChecked);
            }
        });

        return convertView;
    }
}

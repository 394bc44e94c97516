/*
 * Binds a list of TestSetter results into numbered rows of the adapter_home_family_item layout for
 * a RecyclerView. onCreateViewHolder inflates a row and ViewHolder looks up its views once.
 * onBindViewHolder then fills those views from the list entry at each position, and getItemCount
 * reports the list size. The adapter keeps the list it was given, not a copy, so binding always
 * reads that list's current contents. A row's look depends on two inputs: the entry's intensity
 * code picks an icon and label, and the row's position picks a background shade.
 */
package com.hw.health.HomeScreens;

import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hw.health.MyHome.MyHomeView;
import com.hw.health.R;

import java.util.List;

public class TestFamilyListAdapter extends RecyclerView.Adapter<TestFamilyListAdapter.ViewHolder> {
    private String TAG=TestFamilyListAdapter.class.getSimpleName();
    private List<TestSetter> testList;
    private MyHomeView mAdapterCallback;
    private AppCompatActivity activity;

    /**
     * Caches the row's views so that binding a recycled row does not repeat findViewById; any id
     * missing from adapter_home_family_item leaves its field null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView testName,testNumber,rangeTV,valueTV,unitTV,testDateTV,intensityTV;
        public ImageView logoIV;

        public ViewHolder(View view) {
            super(view);
            testNumber = (TextView) view.findViewById(R.id.testNumber);
            testName = (TextView) view.findViewById(R.id.testName);
            rangeTV = (TextView) view.findViewById(R.id.rangeTV);
            valueTV = (TextView) view.findViewById(R.id.valueTV);
            unitTV = (TextView) view.findViewById(R.id.unitTV);
            testDateTV = (TextView) view.findViewById(R.id.testDateTV);
            intensityTV = (TextView) view.findViewById(R.id.intensityTV);
            logoIV = (ImageView) view.findViewById(R.id.logoIV);
        }
    }

    public TestFamilyListAdapter(AppCompatActivity activity, List<TestSetter> testList) {
        // The activity is cast to MyHomeView, so the activity passed in must implement that
        // interface or construction throws ClassCastException.
        this.mAdapterCallback = ((MyHomeView) activity);
        this.testList = testList;
        this.activity=activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because the RecyclerView attaches the row itself;
        // passing the parent still lets the layout's params apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_home_family_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        TestSetter m = testList.get(position);
        holder.testName.setText(m.getName());
        // Row numbers are one-based, so position 0 shows 1.
        holder.testNumber.setText((position+1)+"");
        holder.valueTV.setText(m.getValue()+"");
        // Builds text such as (70 - 110)mg/dL for min 70, max 110 and unit mg/dL, with no space
        // before the unit.
        holder.rangeTV.setText("("+m.getMin()+" - "+m.getMax()+")"+m.getUnit());
        holder.testDateTV.setText( m.getDate());
        holder.unitTV.setText(m.getUnit());
        // A String switch calls hashCode, so a null intensity throws here. Any value other than
        // "1", "2" or "3" shows the generic logo and clears the intensity text.
        switch (m.getIntensity()) {
            case "1":
                holder.logoIV.setImageResource(R.drawable.ic_low);
                holder.intensityTV.setText("LOW");
                break;
            case "2":
                holder.logoIV.setImageResource(R.drawable.ic_medium);
                holder.intensityTV.setText("MEDIUM");
                break;
            case "3":
                holder.logoIV.setImageResource(R.drawable.ic_high);
                holder.intensityTV.setText("HIGH");
                break;
            default:
                holder.logoIV.setImageResource(R.drawable.logo);
                holder.intensityTV.setText("");
                break;
        }
        // In Color.parseColor's #AARRGGBB form, all eleven colours share one RGB value and only
        // the alpha byte changes, rising by 0x11 per row from 0x55 at row 0 to 0xFF at row 10. Row
        // 11 and later are transparent. Every branch sets a colour, so a recycled row never keeps
        // an earlier shade.
        switch(position){
            case 0:
                holder.itemView.setBackgroundColor(Color.parseColor("#55FF981A"));
                break;
            case 1:
                holder.itemView.setBackgroundColor(Color.parseColor("#66FF981A"));
                break;
            case 2:
                holder.itemView.setBackgroundColor(Color.parseColor("#77FF981A"));
                break;
            case 3:
                holder.itemView.setBackgroundColor(Color.parseColor("#88FF981A"));
                break;
            case 4:
                holder.itemView.setBackgroundColor(Color.parseColor("#99FF981A"));
                break;
            case 5:
                holder.itemView.setBackgroundColor(Color.parseColor("#AAFF981A"));
                break;
            case 6:
                holder.itemView.setBackgroundColor(Color.parseColor("#BBFF981A"));
                break;
            case 7:
                holder.itemView.setBackgroundColor(Color.parseColor("#CCFF981A"));
                break;
            case 8:
                holder.itemView.setBackgroundColor(Color.parseColor("#DDFF981A"));
                break;
            case 9:
                holder.itemView.setBackgroundColor(Color.parseColor("#EEFF981A"));
                break;
            case 10:
                holder.itemView.setBackgroundColor(Color.parseColor("#FFFF981A"));
                break;
            default:
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
                break;
        }

    }

    @Override
    public int getItemCount() {

        // An empty list shows no rows.
        return testList.size();
    }

}

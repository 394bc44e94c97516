/*
 * Binds HealthTestItem rows to list rows holding a checkbox, name, price and a view-details link,
 * reusing inflated rows through a ViewHolder kept in the view's tag. Selection and detail clicks
 * are not handled here. Row data is packed into string tags joined by "break", which the checkbox
 * and layout listeners hand to the HealthTestsView. The view also supplies the search text used to
 * highlight names and the list of selected ids that decides each checkbox's state.
 */
package com.hw.health.OrderBook.HealthTests;

import Utility.BitmapUtils;
import Utility.Logger;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hw.health.R;

import java.util.List;

public class HealthTestsListViewAdapter extends ArrayAdapter<HealthTestItem> {

    public String className = "HealthTestsListViewAdapter";
    Context context;
    /**
     * Cached search text, fetched from the view again only while it is empty, so a non-empty value
     * stays for every later row this adapter binds.
     */
    String searchedText = "";
    HealthTestsView healthTestsView;

    public HealthTestsListViewAdapter(Context context, int resourceId,
                                      List<HealthTestItem> items, HealthTestsView healthTestsView) {
        super(context, resourceId, items);
        this.context = context;
        this.healthTestsView = healthTestsView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        CheckBox chkTest;
        TextView txtTestName;
        TextView txtTestPrice;
        TextView tv_viewDetails;
        LinearLayout testLayout;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder = null;
            HealthTestItem rowItem = getItem(position);
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.health_test_list_item, null);
                holder = new ViewHolder();
                holder.chkTest = (CheckBox) convertView.findViewById(R.id.AddTest);
                holder.txtTestName = (TextView) convertView.findViewById(R.id.TestName);
                holder.txtTestPrice = (TextView) convertView.findViewById(R.id.TestPrice);
                holder.tv_viewDetails = (TextView) convertView.findViewById(R.id.tv_viewDetails);
                holder.testLayout = (LinearLayout) convertView.findViewById(R.id.layout_Test);
                // Underlining is done once at inflation, since reused rows keep their link text.
                BitmapUtils.underlineText(holder.tv_viewDetails, "view details");
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if(searchedText.equals(""))
                searchedText = healthTestsView.getSearchedText();

            if (!searchedText.equals("")) {
                Spannable word = new SpannableString(rowItem.getTestName());
                // The span covers the first match of searchedText, taken as given, inside the
                // upper-cased name. For the name "Lipid Profile" and the search "LIPID",
                // characters 0 to 5 are coloured.
                word.setSpan(new ForegroundColorSpan(Color.parseColor("#d62d20")), rowItem.getTestName().toUpperCase().indexOf(searchedText), rowItem.getTestName().toUpperCase().indexOf(searchedText) + searchedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.txtTestName.setText(word);
            } else {
                holder.txtTestName.setText(rowItem.getTestName());
            }
            // The layout tag is type + "break" + id, for example "Pbreak12", which the click
            // handler passes to getTestDetails.
            holder.testLayout.setTag(rowItem.getTestType() +"break"+ rowItem.getTestId());
            // The old listener is removed before setChecked; otherwise restoring a reused row's
            // state would fire the previous row's listener and report a selection change the user
            // did not make.
            holder.chkTest.setOnCheckedChangeListener(null);

            // The checked state comes from whether the view's selected list contains this test id,
            // and a null list leaves the box unchecked.
            if (healthTestsView.getSelectedPackages() != null && healthTestsView.getSelectedPackages().contains(rowItem.getTestId())) {
                    holder.chkTest.setChecked(true);
            }
            else
            {
                holder.chkTest.setChecked(false);
            }

            // packageSelectionChanged receives this string as is, with fields in the order id,
            // price, name, type.
            holder.chkTest.setTag(rowItem.getTestId() + "break" + rowItem.getTestPrice() +"break"+ rowItem.getTestName() +"break" + rowItem.getTestType());

            // Only type "P" rows show the view-details link; others use GONE so the link takes no
            // space.
            if(rowItem.getTestType().equals("P"))
                holder.tv_viewDetails.setVisibility(View.VISIBLE);
            else
                holder.tv_viewDetails.setVisibility(View.GONE);

            holder.chkTest.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {

                    try {
                        healthTestsView.packageSelectionChanged(buttonView.getTag().toString(), isChecked);
                    }
                    catch (Exception e) {
                        healthTestsView.viewLogEvent(e.getMessage(),Logger.LogType.Exception, className, "chkTest.Click");
                        healthTestsView.viewShowErrorAlert();
                    }

                }
            });
            // An empty price shows only the currency sign.
            holder.txtTestPrice.setText("₹ "+ rowItem.getTestPrice());

            // The listener is reassigned on every bind, so a reused row reports its current item's
            // tag.
            holder.testLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        healthTestsView.getTestDetails(view.getTag().toString());
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        healthTestsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "txtTestName.Click");
                        healthTestsView.viewShowErrorAlert();
                    }
                }
            });


        } catch (Exception e) {
            // Binding failures are logged and alerted, and the partly bound row is still returned.
            healthTestsView.viewLogEvent(e.getMessage(), Logger.LogType.Exception, className, "clearSearchBox");
            healthTestsView.viewShowErrorAlert();
        }

        return convertView;
    }

}

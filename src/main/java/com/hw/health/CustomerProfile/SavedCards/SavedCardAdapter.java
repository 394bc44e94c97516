/*
 * Binds a list of CardDetail objects to RecyclerView rows. onCreateViewHolder inflates one row and
 * ViewHolder finds its views once. onBindViewHolder then copies the holder name, number, type and
 * icon of the item at the position into that row. The adapter keeps the caller's list object
 * itself.
 */
package com.hw.health.CustomerProfile.SavedCards;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hw.health.R;

import java.util.List;

public class SavedCardAdapter
        extends RecyclerView.Adapter<SavedCardAdapter.ViewHolder> {

    /**
     * Read directly by getItemCount and onBindViewHolder, so it must not be null.
     */
    private List<CardDetail> cardDetailList;

    public SavedCardAdapter(List<CardDetail> cardDetails) {
        this.cardDetailList = cardDetails;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so layout params resolve against it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.saved_card_detail_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CardDetail cardDetail = cardDetailList.get(position);
        holder.cardHolderNameTV.setText(cardDetail.getCardHolderName());
        holder.cardNumberTV.setText(cardDetail.getCardNumber());
        holder.cardTypeTV.setText(cardDetail.getCardType());
        // getCardIcon must return a drawable resource id, since setImageResource treats the int as
        // one.
        holder.cardIconIV.setImageResource(cardDetail.getCardIcon());

        String cardType = cardDetail.getCardType();
        String cardHolderName = cardDetail.getCardHolderName();
        String cardNumber = cardDetail.getCardNumber();
        int cardIcon = cardDetail.getCardIcon();
    }



    @Override
    public int getItemCount() {

        return cardDetailList.size();
    }


    /**
     * Caches the row's child views so findViewById runs once per inflated row, not on every bind.
     */
    public  class ViewHolder extends RecyclerView.ViewHolder {

        public TextView cardHolderNameTV,cardNumberTV,cardTypeTV;
        public ImageView cardIconIV;
        public ViewHolder(View view) {
            super(view);

            cardHolderNameTV = (TextView) view.findViewById(R.id.tv_CardHolderName);
            cardNumberTV = (TextView) view.findViewById(R.id.tv_CardNumber);
            cardTypeTV = (TextView) view.findViewById(R.id.tv_CardType);
            cardIconIV = (ImageView) view.findViewById(R.id.img_CardIconIV);
        }
    }
}

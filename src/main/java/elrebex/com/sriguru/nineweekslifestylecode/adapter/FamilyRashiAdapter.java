/*
 * Fills a list with one row per family member, showing the name and nakshatra with the first
 * letter capitalized. A tap opens FamilyMemberHomeActivity with the capitalized name, rasi id and
 * date of birth. Rows are recycled through convertView, and the list can be swapped for a copy or
 * cleared in place.
 */
package elrebex.com.sriguru.nineweekslifestylecode.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import elrebex.com.sriguru.nineweekslifestylecode.R;
import elrebex.com.sriguru.nineweekslifestylecode.activities.FamilyMemberHomeActivity;
import elrebex.com.sriguru.nineweekslifestylecode.domain.FamilyRashi;

import java.util.ArrayList;

/**
 * Custom Adapter for Family Rashi Activity
 */
public class FamilyRashiAdapter extends BaseAdapter {
    private ArrayList<FamilyRashi> mFamilyRashis;
    private Context context;

    /*Custom Adapter for Creating Family Rashi*/
    public FamilyRashiAdapter(Context context, ArrayList<FamilyRashi> mFamilyRashis) {

        this.context = context;
        this.mFamilyRashis = mFamilyRashis;
    }


    @Override
    public int getCount() {
        return mFamilyRashis.size();
    }

    @Override
    public FamilyRashi getItem(int position) {
        return mFamilyRashis.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first element equal to this item. With elements that are equal by
        // equals, the id can therefore differ from the position.
        return mFamilyRashis.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FamilyRashi familyRashi = mFamilyRashis.get(position);
        // Recycled rows are reused. Their text and click listener are overwritten below, so they
        // always show the current item.
        View rowView = convertView;
        // inflate a new row only when there is no view to reuse
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            // calling the layout file
            rowView = inflater.inflate(R.layout.family_rashi_list_item, null);
        }
        TextView membernameText = (TextView) rowView.findViewById(R.id.memberNameTxt);
        TextView nakshatraText = (TextView) rowView.findViewById(R.id.rashiNameTxt);
        TextView view = (TextView) rowView.findViewById(R.id.nextImg);
        //Making first letter of the names capital
        final String memberName = familyRashi.memberName.substring(0, 1).toUpperCase() + familyRashi.memberName.substring(1);
        String memberNakshatra = familyRashi.memberNakshatra.substring(0, 1).toUpperCase() + familyRashi.memberNakshatra.substring(1);
        // adding details to labels
        membernameText.setText(memberName);
        nakshatraText.setText(memberNakshatra);
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, FamilyMemberHomeActivity.class);
                Bundle b = new Bundle();
                // The capitalized form of the name is passed on, not the raw stored value.
                b.putString("name", memberName);
                b.putString("rasiid", familyRashi.memberRasiId);
                b.putString("dob", familyRashi.memberDOB);
                i.putExtras(b);
                context.startActivity(i);
            }
        });
        return rowView;
    }
    //Replaces the list with a copy of the given one
    public void setFamilyRashis(ArrayList<FamilyRashi> mFamilyRashis) {
        // A shallow copy, so later changes to the caller's list do not reach the adapter. It does
        // not call notifyDataSetChanged, so the caller must do that for the list view to refresh.
        this.mFamilyRashis = (ArrayList<FamilyRashi>) mFamilyRashis.clone();
    }
    public void clear(){
        // Empties the list the adapter currently holds. Until setFamilyRashis is called, that is
        // the list given to the constructor, so the caller's list is emptied too.
        mFamilyRashis.clear();
        notifyDataSetChanged();
    }
}

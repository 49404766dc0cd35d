/*
 * Lists the ads of the opening unit's type, each row filled by AdBase2.bind, with a per-ad action
 * label. Opening the page counts every listed ad as shown. Tapping a row passes that ad to the
 * unit's click. The close button finishes the activity, and AdPage.onDestroy then reports the
 * close.
 */
package com.ew.sdk.adboost.page;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ew.sdk.R;
import com.ew.sdk.adboost.core.AdBase2;
import com.ew.sdk.adboost.model.SelfAdData;

import java.util.List;

/**
 * "More games": the campaign's apps of the unit's type as a list; an app opens its store page.
 */
public class MorePage extends AdPage implements AdapterView.OnItemClickListener {
    /**
     * A snapshot taken at init. The adapter and the click handler both read only this list, so row
     * positions stay in step with clicks.
     */
    protected List<SelfAdData> ads;

    @Override
    public void init(Activity activity, Bundle savedInstanceState) {
        super.init(activity, savedInstanceState);
        if (ad == null) {
            activity.finish();
            return;
        }
        activity.setContentView(R.layout.ew_adboost_list);
        ((TextView) activity.findViewById(R.id.ew_ad_title)).setText(getTitle());
        // getAds builds a new list on every call and leaves out installed apps.
        ads = ad.getAds();
        ListView list = (ListView) activity.findViewById(R.id.ew_ad_list);
        list.setAdapter(new ListAdapter());
        list.setOnItemClickListener(this);
        activity.findViewById(R.id.ew_ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MorePage.this.activity.finish();
            }
        });
        // Each listed ad counts as one show, all of them when the page opens, whether or not they
        // were scrolled into view.
        for (SelfAdData data : ads) {
            ad.shown(data);
        }
    }

    protected String getTitle() {
        return activity.getString(R.string.ew_adboost_more);
    }

    /**
     * Subclasses can vary the button text for each ad. The base gives every row the install label.
     */
    protected String getActionText(SelfAdData data) {
        return activity.getString(R.string.ew_adboost_install);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same snapshot the adapter shows, so it names the tapped ad.
        ad.click(activity, ads.get(position));
    }

    private final class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return ads.size();
        }

        @Override
        public Object getItem(int position) {
            return ads.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and rebound for this position. A fresh row is inflated only
            // when none is given.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(activity).inflate(R.layout.ew_adboost_list_item, parent, false);
            AdBase2.bind(view, ads.get(position));
            ((TextView) view.findViewById(R.id.ew_ad_action)).setText(getActionText(ads.get(position)));
            return view;
        }
    }
}

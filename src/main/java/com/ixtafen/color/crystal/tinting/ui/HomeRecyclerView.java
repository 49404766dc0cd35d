/*
 * A BaseRecyclerView typed for the home screen's view holders and IndexHomeAdapter.ItemTypeHolder
 * items. Both state overrides only delegate to the parent, so saving and restoring instance state
 * behave exactly as in BaseRecyclerView.
 */
package com.ixtafen.color.crystal.tinting.ui;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.ixtafen.color.crystal.tinting.adapter.IndexHomeAdapter;
import com.tjbaobao.framework.ui.BaseRecyclerView;

public class HomeRecyclerView extends BaseRecyclerView<BaseRecyclerView.BaseViewHolder, IndexHomeAdapter.ItemTypeHolder> {
    public HomeRecyclerView(Context context) {
        super(context);
    }

    public HomeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }
}

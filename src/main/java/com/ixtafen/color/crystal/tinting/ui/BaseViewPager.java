/*
 * A ViewPager whose saved state is wrapped in a private Parcelable holder. Saving stores the
 * pager's own state in the holder's superState. Restoring unwraps it when the holder comes back,
 * and passes a state of any other type straight to the pager, so both kinds are accepted.
 */
package com.ixtafen.color.crystal.tinting.ui;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.tjbaobao.framework.ui.BaseRecyclerView;

public class BaseViewPager extends ViewPager {
    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Only superState is filled. recyclerState and pagerState stay null, so the parcel carries
        // two null entries after the pager's state.
        GalleryRecyclerViewState savedState = new GalleryRecyclerViewState();
        savedState.superState = super.onSaveInstanceState();
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof BaseViewPager.GalleryRecyclerViewState) {
            GalleryRecyclerViewState restoredState = (GalleryRecyclerViewState) state;
            super.onRestoreInstanceState(restoredState.superState);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    private static class GalleryRecyclerViewState implements Parcelable {
        protected GalleryRecyclerViewState() {
        }

        /**
         * Fields are read in exactly the order writeToParcel writes them: super, recycler, pager.
         * Changing one order without the other shifts every value. All three reads use
         * BaseRecyclerView's class loader to rebuild the nested states.
         */
        protected GalleryRecyclerViewState(Parcel in) {
            superState = in.readParcelable(BaseRecyclerView.class.getClassLoader());
            recyclerState = in.readParcelable(BaseRecyclerView.class.getClassLoader());
            pagerState = in.readParcelable(BaseRecyclerView.class.getClassLoader());
        }

        public void writeToParcel(Parcel out, int flags) {
            out.writeParcelable(superState, flags);
            out.writeParcelable(recyclerState, flags);
            out.writeParcelable(pagerState, flags);
        }

        public int describeContents() {
            return 0;
        }

        public Parcelable superState;
        public RecyclerView.SavedState recyclerState;
        public ViewPager.SavedState pagerState;

        /**
         * A raw Creator whose overrides forward to parseState and newStateArray. Android locates
         * it by the CREATOR field name when rebuilding the state from a parcel.
         */
        public static final Creator<GalleryRecyclerViewState> CREATOR = new Creator() {
            public GalleryRecyclerViewState parseState(Parcel in) {
                return new GalleryRecyclerViewState(in);
            }

            public GalleryRecyclerViewState[] newStateArray(int size) {
                return new GalleryRecyclerViewState[size];
            }

            @Override
            public Object createFromParcel(Parcel source) {
                return parseState(source);
            }

            @Override
            public Object[] newArray(int size) {
                return newStateArray(size);
            }
        };
    }
}

package com.belvinex.widget;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class SavedStateCreator implements ParcelableCompatCreatorCallbacks<ViewPager.SavedState> {
    public ViewPager.SavedState createFromParcel(Parcel in, ClassLoader loader) {
        // The given class loader is passed on to the state being rebuilt.
        return new ViewPager.SavedState(in, loader);
    }

    /**
     * Needed by Parcelable to create typed arrays.
     */
    public ViewPager.SavedState[] newArray(int size) {
        return new ViewPager.SavedState[size];
    }
}

/*
 * Keeps one process-wide list of tours behind a lazily created singleton and answers size,
 * position and id lookups on it. setTourData replaces the list wholesale, and there is no locking
 * around the list itself.
 */
package com.torlavik.cht.chttrains.model;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class TourData {
    private static volatile TourData mInstance;
    private List<Tour> mTourList = new ArrayList<Tour>();

    private TourData() {
    }

    /**
     * Double-checked locking: the volatile field lets a thread that skips the lock still see a
     * fully built instance. The second null check stops two threads that both passed the first
     * check from each creating one.
     */
    public static TourData getInstance() {
        if (mInstance == null) {
            synchronized (TourData.class) {
                if (mInstance == null) {
                    mInstance = new TourData();
                }
            }
        }
        return mInstance;
    }

    /**
     * Compares by unboxing each tour's Integer id, so every tour in the list must have a non-null
     * id or the scan throws NullPointerException.
     */
    public boolean existsTourById(@NonNull int id) {
        for (Tour t : mTourList) {
            if (t.getId() == id) {
                return true;
            }
        }
        return false;
    }

    public int getSize() {
        return mTourList.size();
    }

    public Tour getTour(@NonNull int position) {
        return mTourList.get(position);
    }

    public Tour getTourById(@NonNull int id) {
        for (Tour item : mTourList) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it show up here.
     */
    public void setTourData(List<Tour> list) {
        mTourList = list;
    }

}

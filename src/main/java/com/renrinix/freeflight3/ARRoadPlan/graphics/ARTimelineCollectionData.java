package com.renrinix.freeflight3.ARRoadPlan.graphics;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The content of one list of an ARTimelineFragment: its timeline actions, in order.
 */
public class ARTimelineCollectionData implements Parcelable
{
    /**
     * Every item must be something Parcel.writeList can write, such as a Parcelable action.
     */
    private final ArrayList<Object> datas = new ArrayList<Object>();

    public ARTimelineCollectionData ()
    {
    }

    protected ARTimelineCollectionData (Parcel source)
    {
        // This loader lets readList find the CREATORs of the action classes. Items come back in
        // the order written.
        source.readList(datas, ARTimelineCollectionData.class.getClassLoader());
    }

    public ArrayList<Object> getDatas ()
    {
        // The live list, so an adapter given it shows its changes.
        return datas;
    }

    @Override
    public int describeContents ()
    {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags)
    {
        dest.writeList(datas);
    }

    public static final Creator<ARTimelineCollectionData> CREATOR = new Creator<ARTimelineCollectionData>()
    {
        @Override
        public ARTimelineCollectionData createFromParcel (Parcel source)
        {
            return new ARTimelineCollectionData(source);
        }

        @Override
        public ARTimelineCollectionData[] newArray (int size)
        {
            return new ARTimelineCollectionData[size];
        }
    };
}

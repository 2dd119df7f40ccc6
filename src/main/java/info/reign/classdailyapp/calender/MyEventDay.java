/*
 * Calendar marker that adds a text note to the library's EventDay and can pass through a Parcel,
 * writing and reading the day, image resource and note in the same order.
 */
package info.reign.classdailyapp.calender;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.applandeo.materialcalendarview.EventDay;

import java.util.Calendar;

class MyEventDay extends EventDay implements Parcelable {

    /**
     * Lets Android rebuild instances from a Parcel, for example the RESULT extra read in
     * onActivityResult.
     */
    public static final Creator<MyEventDay> CREATOR = new Creator<MyEventDay>() {
        @Override
        public MyEventDay createFromParcel(Parcel parcel) {
            return new MyEventDay(parcel);
        }

        @Override
        public MyEventDay[] newArray(int size) {
            return new MyEventDay[size];
        }
    };

    private String mNote;

    MyEventDay(Calendar day, int imageResource, String note) {
        super(day, imageResource);
        mNote = note;
        Log.i("My Event","Note"+ getNote());
    }



    String getNote() {
        return mNote;
    }

    private MyEventDay(Parcel in) {
        // Reads in exactly the order writeToParcel writes: the Calendar as a Serializable, then
        // the image resource, then the note.
        super((Calendar) in.readSerializable(), in.readInt());
        mNote = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(getCalendar());
        dest.writeInt(getImageResource());
        dest.writeString(mNote);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}

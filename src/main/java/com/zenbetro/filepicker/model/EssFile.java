package com.zenbetro.filepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file picked in the file picker. The picker returns the picks as a Parcelable ArrayList under
 * "extra_result_selection"; callers only read the absolute path.
 */
public class EssFile implements Parcelable {

    private String absolutePath;

    public EssFile() {
    }

    protected EssFile(Parcel in) {
        absolutePath = in.readString();
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(absolutePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EssFile> CREATOR = new Creator<EssFile>() {
        @Override
        public EssFile createFromParcel(Parcel in) {
            return new EssFile(in);
        }

        @Override
        public EssFile[] newArray(int size) {
            return new EssFile[size];
        }
    };
}

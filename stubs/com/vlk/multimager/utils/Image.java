// Stand-in for the gallery picker Multimager's Image (com.vlk.multimager, the app's own variant;
// served by no registry): one picked image (or video) of the device's MediaStore, Parcelable so a
// list of them travels as the "BUNDLE_LIST" extra.
package com.vlk.multimager.utils;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable {
    public long _id;
    public Uri uri;
    public String imagePath;
    public long dateAdded;
    public boolean isPortraitImage;
    public boolean isVideo;

    public Image(long _id, Uri uri, String imagePath, long dateAdded, boolean isPortraitImage) {
        this._id = _id;
        this.uri = uri;
        this.imagePath = imagePath;
        this.dateAdded = dateAdded;
        this.isPortraitImage = isPortraitImage;
    }

    protected Image(Parcel in) {
        _id = in.readLong();
        uri = in.readParcelable(Uri.class.getClassLoader());
        imagePath = in.readString();
        dateAdded = in.readLong();
        isPortraitImage = in.readByte() != 0;
        isVideo = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeParcelable(uri, flags);
        dest.writeString(imagePath);
        dest.writeLong(dateAdded);
        dest.writeByte((byte) (isPortraitImage ? 1 : 0));
        dest.writeByte((byte) (isVideo ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}

/*
 * Gson fills the four string fields from each image object. The Parcelable half copies the same
 * four strings into and out of a Parcel so that the list survives an intent, which means the
 * Parcel constructor and writeToParcel must agree on field order.
 */
package com.quaradex.teacherapp.pojo.gallery;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One gallery image. Parcelable, because the flat image list goes to PhotoActivity in the
 * "img_list" extra. id and gallery_id identify the image for deletion.
 */
public class AlbumImage implements Parcelable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("gallery_id")
    @Expose
    private String galleryId;
    @SerializedName("image_name")
    @Expose
    private String imageName;
    @SerializedName("caption")
    @Expose
    private String caption;

    /**
     * Reads in the order writeToParcel writes: id, gallery id, image name, caption. A new field
     * must be added to both methods at the same position.
     */
    protected AlbumImage(Parcel in) {
        id = in.readString();
        galleryId = in.readString();
        imageName = in.readString();
        caption = in.readString();
    }

    /**
     * The Parcelable contract needs this public static CREATOR to rebuild single objects and
     * arrays on the receiving side.
     */
    public static final Creator<AlbumImage> CREATOR = new Creator<AlbumImage>() {
        @Override
        public AlbumImage createFromParcel(Parcel in) {
            return new AlbumImage(in);
        }

        @Override
        public AlbumImage[] newArray(int size) {
            return new AlbumImage[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getGalleryId() {
        return galleryId;
    }

    public String getImageName() {
        return imageName;
    }

    public String getCaption() {
        return caption;
    }

    /**
     * Changes only this copy; a parcel already written keeps the old caption.
     */
    public void setCaption(String caption) {
        this.caption = caption;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(galleryId);
        dest.writeString(imageName);
        dest.writeString(caption);
    }
}

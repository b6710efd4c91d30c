/*
 * Holds the data for one radio channel as a mutable bean that can be copied with clone and passed
 * in intents as a Parcelable. The Parcel layout is channelId, category, title, subTitle, image,
 * url, redirect as a byte, playerType, playerFlag, status and sortNo. The Parcel constructor,
 * readFromParcel and writeToParcel all use this order and must be kept in step, or every later
 * field would be read from the wrong slot.
 */
package com.zallelix.base.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Channel implements Cloneable, Parcelable {

    private int channelId;
    private int category;
    private String title;
    private String subTitle;
    private String image;
    private String url;
    /**
     * Passed to StreamPlayer.play by RadioService along with the url.
     */
    private boolean redirect;
    /**
     * RadioService opens the url outside the app when this is 2, and plays it with StreamPlayer
     * for any other value.
     */
    private int playerType;
    private int playerFlag;
    private int status;
    private int sortNo;

    public Channel() {
    }

    /**
     * Used by CREATOR; it reads fields in exactly the order writeToParcel writes them.
     */
    protected Channel(Parcel in) {
        channelId = in.readInt();
        category = in.readInt();
        title = in.readString();
        subTitle = in.readString();
        image = in.readString();
        url = in.readString();
        // Any nonzero byte reads back as true; writeToParcel writes only 1 or 0.
        redirect = in.readByte() != 0;
        playerType = in.readInt();
        playerFlag = in.readInt();
        status = in.readInt();
        sortNo = in.readInt();
    }

    /**
     * Object.clone copies each field, so the copy shares the same String instances. The class
     * implements Cloneable, so the catch branch only turns the checked exception into an unchecked
     * one.
     */
    @Override
    public Channel clone() {
        try {
            return (Channel) super.clone();
        } catch (CloneNotSupportedException cne) {
            throw new RuntimeException(cne);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCategory() {
        return category;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getImage() {
        return image;
    }

    public int getPlayerFlag() {
        return playerFlag;
    }

    public int getPlayerType() {
        return playerType;
    }

    public int getSortNo() {
        return sortNo;
    }

    public int getStatus() {
        return status;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isRedirect() {
        return redirect;
    }

    /**
     * Refills an existing instance from a Parcel, in the same order as the Parcel constructor.
     */
    public void readFromParcel(Parcel source) {
        channelId = source.readInt();
        category = source.readInt();
        title = source.readString();
        subTitle = source.readString();
        image = source.readString();
        url = source.readString();
        redirect = source.readByte() != 0;
        playerType = source.readInt();
        playerFlag = source.readInt();
        status = source.readInt();
        sortNo = source.readInt();
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPlayerFlag(int playerFlag) {
        this.playerFlag = playerFlag;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setRedirect(boolean redirect) {
        this.redirect = redirect;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The flags argument is not used; the field order here defines the Parcel layout.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(channelId);
        dest.writeInt(category);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(image);
        dest.writeString(url);
        dest.writeByte(redirect ? (byte) 1 : (byte) 0);
        dest.writeInt(playerType);
        dest.writeInt(playerFlag);
        dest.writeInt(status);
        dest.writeInt(sortNo);
    }

    /**
     * Required by Parcelable. RadioService reads a Channel back from an intent extra through this
     * creator.
     */
    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel in) {
            return new Channel(in);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };
}

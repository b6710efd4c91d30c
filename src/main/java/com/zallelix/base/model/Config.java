/*
 * Holds app configuration (package name, channel version, version code, update-notice flag and
 * install URL) as a Parcelable bean. The Parcel layout is String, int, int, byte, String, and the
 * Parcel constructor, readFromParcel and writeToParcel must keep that order in step.
 */
package com.zallelix.base.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Config implements Parcelable {

    private String packageName;
    private int channelVersion;
    private int versionCode;
    private boolean updateNotice;
    private String installUrl;

    public Config() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them; used by CREATOR.
     */
    protected Config(Parcel in) {
        packageName = in.readString();
        channelVersion = in.readInt();
        versionCode = in.readInt();
        // Any nonzero byte reads as true; writeToParcel writes 1 or 0.
        updateNotice = in.readByte() != 0;
        installUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getChannelVersion() {
        return channelVersion;
    }

    public String getInstallUrl() {
        return installUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isUpdateNotice() {
        return updateNotice;
    }

    /**
     * Refills an existing instance, in the same order as the Parcel constructor.
     */
    public void readFromParcel(Parcel source) {
        packageName = source.readString();
        channelVersion = source.readInt();
        versionCode = source.readInt();
        updateNotice = source.readByte() != 0;
        installUrl = source.readString();
    }

    public void setChannelVersion(int channelVersion) {
        this.channelVersion = channelVersion;
    }

    public void setInstallUrl(String installUrl) {
        this.installUrl = installUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUpdateNotice(boolean updateNotice) {
        this.updateNotice = updateNotice;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeInt(channelVersion);
        dest.writeInt(versionCode);
        dest.writeByte(updateNotice ? (byte) 1 : (byte) 0);
        dest.writeString(installUrl);
    }

    public static final Creator<Config> CREATOR = new Creator<Config>() {
        @Override
        public Config createFromParcel(Parcel in) {
            return new Config(in);
        }

        @Override
        public Config[] newArray(int size) {
            return new Config[size];
        }
    };
}

/*
 * Describes one share target: its name, id, image, auth provider, connection and shared state,
 * secret, subtext and silent-share flag, plus the commands that act on it. It implements
 * Parcelable so it can travel in a Bundle or Intent. writeToParcel and CREATOR.createFromParcel
 * must handle the same fields in the same order: id, name, imageId, two flag bytes, two strings,
 * one more flag byte, and then the provider's enum name.
 */
package com.taldator.GymLogCore.View;

import android.os.Parcel;
import android.os.Parcelable;

import com.taldator.GymLogCore.Social.IConnectCommand;
import com.taldator.GymLogCore.Social.IShareCommand;

import org.brickred.socialauth.android.SocialAuthAdapter;

/**
 * One share target. The commands are not parcelled and come back null after a restore.
 */
public class ShareViewModel implements Parcelable {
    private String name;
    private int id;
    private int imageId;
    private SocialAuthAdapter.Provider provider;
    private boolean connected;
    private String secret;
    private boolean alreadyShared;
    private String subText;
    private boolean silentShare;
    private IConnectCommand connectCommand;
    private IShareCommand shareCommand;

    /**
     * Android's Parcelable contract looks up this public static CREATOR field to rebuild instances
     * from a parcel.
     */
    public static final Parcelable.Creator<ShareViewModel> CREATOR = new Parcelable.Creator<ShareViewModel>() {
        @Override
        public ShareViewModel createFromParcel(Parcel in) {
            // Rebuilds through the setters on a fresh instance, reading in exactly the write
            // order, because a Parcel has no field names and each read just takes the next value.
            ShareViewModel viewModel = new ShareViewModel();
            viewModel.setId(in.readInt());
            viewModel.setName(in.readString());
            viewModel.setImageId(in.readInt());
            // Each boolean comes back from a single byte, and any nonzero byte reads as true,
            // matching the 1 or 0 written.
            viewModel.setConnected(in.readByte() != 0);
            viewModel.setAlreadyShared(in.readByte() != 0);
            viewModel.setSecret(in.readString());
            viewModel.setSubText(in.readString());
            viewModel.setSilentShare(in.readByte() != 0);
            String provider = in.readString();
            // A null string means no provider was written, so the field stays null; a non-null
            // string must match a constant name, or valueOf throws IllegalArgumentException.
            if(provider != null)
                viewModel.setProvider(SocialAuthAdapter.Provider.valueOf(provider));
            return viewModel;
        }

        @Override
        public ShareViewModel[] newArray(int size) {
            // The array is returned with every slot null.
            return new ShareViewModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must mirror createFromParcel; swapping two writes of the same type, such as
        // secret and subText, would swap their values without any error.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(imageId);
        dest.writeByte((byte) (connected ? 1 : 0));
        dest.writeByte((byte) (alreadyShared ? 1 : 0));
        dest.writeString(secret);
        dest.writeString(subText);
        dest.writeByte((byte) (silentShare ? 1 : 0));
        // The provider travels by its enum name, or null for none.
        dest.writeString(provider != null ? provider.name() : null);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public SocialAuthAdapter.Provider getProvider() {
        return provider;
    }

    public void setProvider(SocialAuthAdapter.Provider provider) {
        this.provider = provider;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public boolean isAlreadyShared() {
        return alreadyShared;
    }

    public void setAlreadyShared(boolean alreadyShared) {
        this.alreadyShared = alreadyShared;
    }

    public String getSubText() {
        return subText;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public boolean isSilentShare() {
        return silentShare;
    }

    public void setSilentShare(boolean silentShare) {
        this.silentShare = silentShare;
    }

    public IConnectCommand getConnectCommand() {
        return connectCommand;
    }

    public void setConnectCommand(IConnectCommand connectCommand) {
        this.connectCommand = connectCommand;
    }

    public IShareCommand getShareCommand() {
        return shareCommand;
    }

    public void setShareCommand(IShareCommand shareCommand) {
        this.shareCommand = shareCommand;
    }
}

// Stand-in for the picker settings of the FilePicker library (com.jaiselrahman.filepicker), which
// no registry here serves; it has only the members the app calls (the Builder's setters and
// build()). It says which kinds of files the picker lists (images and videos unless turned off;
// audio and other files only when turned on), how many may be chosen, which are chosen already,
// and whether empty files are left out. The permission check and camera capture settings are kept
// but the stand-in picker does not act on them (it has no camera and asks for no permission).
package com.jaiselrahman.filepicker.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaiselrahman.filepicker.model.MediaFile;

import java.util.ArrayList;

public class Configurations implements Parcelable {
    private boolean checkPermission;
    private boolean showImages = true;
    private boolean showVideos = true;
    private boolean showAudios;
    private boolean showFiles;
    private boolean singleChoiceMode;
    private boolean skipZeroSizeFiles;
    private boolean imageCapture;
    private boolean videoCapture;
    private int maxSelection = -1;
    private ArrayList<MediaFile> selectedMediaFiles = new ArrayList<>();

    private Configurations() {
    }

    public boolean isShowImages() {
        return showImages;
    }

    public boolean isShowVideos() {
        return showVideos;
    }

    public boolean isShowAudios() {
        return showAudios;
    }

    public boolean isShowFiles() {
        return showFiles;
    }

    public boolean isSingleChoiceMode() {
        return singleChoiceMode;
    }

    public boolean isSkipZeroSizeFiles() {
        return skipZeroSizeFiles;
    }

    /** -1: no limit. */
    public int getMaxSelection() {
        return maxSelection;
    }

    public ArrayList<MediaFile> getSelectedMediaFiles() {
        return selectedMediaFiles;
    }

    public static class Builder {
        private final Configurations c = new Configurations();

        public Builder setCheckPermission(boolean checkPermission) {
            c.checkPermission = checkPermission;
            return this;
        }

        public Builder setShowImages(boolean showImages) {
            c.showImages = showImages;
            return this;
        }

        public Builder setShowVideos(boolean showVideos) {
            c.showVideos = showVideos;
            return this;
        }

        public Builder setShowAudios(boolean showAudios) {
            c.showAudios = showAudios;
            return this;
        }

        public Builder setShowFiles(boolean showFiles) {
            c.showFiles = showFiles;
            return this;
        }

        public Builder setSingleChoiceMode(boolean singleChoiceMode) {
            c.singleChoiceMode = singleChoiceMode;
            return this;
        }

        public Builder setSkipZeroSizeFiles(boolean skipZeroSizeFiles) {
            c.skipZeroSizeFiles = skipZeroSizeFiles;
            return this;
        }

        public Builder setMaxSelection(int maxSelection) {
            c.maxSelection = maxSelection;
            return this;
        }

        public Builder enableImageCapture(boolean imageCapture) {
            c.imageCapture = imageCapture;
            return this;
        }

        public Builder enableVideoCapture(boolean videoCapture) {
            c.videoCapture = videoCapture;
            return this;
        }

        public Builder setSelectedMediaFiles(ArrayList<MediaFile> files) {
            c.selectedMediaFiles = files != null ? new ArrayList<>(files) : new ArrayList<MediaFile>();
            return this;
        }

        /** One file chosen already, or none when null. */
        public Builder setSelectedMediaFile(MediaFile file) {
            c.selectedMediaFiles = new ArrayList<>();
            if (file != null) c.selectedMediaFiles.add(file);
            return this;
        }

        public Configurations build() {
            return c;
        }
    }

    protected Configurations(Parcel in) {
        boolean[] b = new boolean[9];
        in.readBooleanArray(b);
        checkPermission = b[0];
        showImages = b[1];
        showVideos = b[2];
        showAudios = b[3];
        showFiles = b[4];
        singleChoiceMode = b[5];
        skipZeroSizeFiles = b[6];
        imageCapture = b[7];
        videoCapture = b[8];
        maxSelection = in.readInt();
        selectedMediaFiles = in.createTypedArrayList(MediaFile.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBooleanArray(new boolean[]{checkPermission, showImages, showVideos, showAudios, showFiles,
                singleChoiceMode, skipZeroSizeFiles, imageCapture, videoCapture});
        dest.writeInt(maxSelection);
        dest.writeTypedList(selectedMediaFiles);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Configurations> CREATOR = new Creator<Configurations>() {
        @Override
        public Configurations createFromParcel(Parcel in) {
            return new Configurations(in);
        }

        @Override
        public Configurations[] newArray(int size) {
            return new Configurations[size];
        }
    };
}

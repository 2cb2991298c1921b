/*
 * Assembles a slice request through Builder. The Builder constructor sets the slicer, the slicing
 * profile and the printer profile, and optional calls add file details, the select and print
 * flags, and a position. command always starts as SLICE, and no setter changes it. All setters are
 * private, so code outside this class can only fill an instance through the Builder.
 */
package com.dorberix.octoremote.entity.slicer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SliceCommandEntity {
    private static final String SLICE = "slice";

    private String command = SLICE;
    private String slicer;
    @Nullable
    private Boolean print;
    @Nullable
    private String printerProfile;
    @Nullable
    private String profile;
    @Nullable
    private Position position;
    @Nullable
    private String gcode;
    @Nullable
    private Boolean select;
    @Nullable
    private String fileName;
    @Nullable
    private String fileOrigin;
    @Nullable
    private String filePath;

    private void setFile(String name, String origin, String path) {
        this.fileName = name;
        this.fileOrigin = origin;
        this.filePath = path;
    }

    private void setGcode(String lcode) {
        this.gcode = lcode;
    }

    private void setPosition (float x, float y) {
        this.position = new Position(x, y);
    }

    /**
     * Inner class, so each Position is tied to a SliceCommandEntity. Its constructors are private
     * and are used only by the outer class.
     */
    public class Position {
        @NonNull
        private Float x;

        @NonNull
        private Float y;

        private Position(float x, float y) {
            this.x = x;
            this.y = y;
        }

        private Position() {
            this.x = 0.0f;
            this.y = 0.0f;
        }
    }

    private void setPrint(Boolean print) {
        this.print = print;
    }

    private void setSelect(Boolean select) {
        this.select = select;
    }

    @Nullable
    public String getFileName() {
        return this.fileName;
    }

    @Nullable
    public String getFileOrigin() {
        return this.fileOrigin;
    }

    @Nullable
    public String getFilePath() {
        return this.filePath;
    }

    private SliceCommandEntity(@NonNull String slicer, @NonNull String profile, @NonNull String printerProfile) {
        this.slicer = slicer;
        this.printerProfile = printerProfile;
        this.profile = profile;
        // Position defaults to 0,0, so position is non-null after construction even if
        // Builder.position is never called. A later position call replaces it.
        this.position = new Position();
    }

    public static class Builder {
        private SliceCommandEntity entity;

        public Builder(@NonNull String slicer, @NonNull String profile, @NonNull String printerProfile) {
            this.entity = new SliceCommandEntity(slicer, profile, printerProfile);
        }

        @NonNull
        public SliceCommandEntity build() {
            // Returns the same instance the Builder keeps. Calling Builder methods after build()
            // therefore changes the entity that was already returned.
            return this.entity;
        }

        @NonNull
        public Builder file(String name, String origin, String path, String fileName) {
            this.entity.setFile(name, origin, path);
            // The fourth argument goes to gcode, not to fileName. The name, origin and path
            // arguments fill fileName, fileOrigin and filePath.
            this.entity.setGcode(fileName);

            return this;
        }

        @NonNull
        public Builder options(Boolean select, Boolean print) {
            this.entity.setSelect(select);
            this.entity.setPrint(print);

            return this;
        }

        @NonNull
        public Builder position(float x, float y) {
            this.entity.setPosition(x, y);

            return this;
        }
    }
}

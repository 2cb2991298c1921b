/*
 * Describes one slicer profile: its key, display text, resource and a Data block of slicing
 * parameters. Gson fills Data using the snake_case keys given in each SerializedName. The Java
 * field names can therefore be changed freely, but editing an annotation string changes which JSON
 * key is read.
 */
package com.dorberix.octoremote.entity.slicer;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SlicerProfileEntity {
    public String key;

    /**
     * default is a Java keyword, hence the rename. As a primitive boolean, isDefault stays false
     * when the key is absent.
     */
    @SerializedName("default")
    public boolean isDefault;

    public String displayName;
    public String description;
    public String resource;
    /**
     * Unannotated. Boxed fields inside Data stay null for keys missing from the JSON, so an absent
     * value differs from zero or false.
     */
    public Data data;

    /**
     * Inner class whose field values come only from JSON. Nothing here validates ranges or units.
     */
    public class Data {
        /**
         * Float fields such as layer_height accept decimal JSON numbers, whereas an Integer field
         * would reject a value such as 0.2.
         */
        @SerializedName("layer_height")
        public Float layerHeight;

        @SerializedName("wall_thickness")
        public Float wallThickness;

        @SerializedName("retraction_enable")
        public Boolean retractionEnable;

        @SerializedName("solid_layer_thickness")
        public Float solidLayerThickness;

        /**
         * A list of Integer values rather than a single number, while print_bed_temperature beside
         * it is one Integer.
         */
        @SerializedName("print_temperature")
        public List<Integer> printTemperature;

        @SerializedName("print_bed_temperature")
        public Integer printBedTemperature;

        @SerializedName("print_speed")
        public Integer printSpeed;

        @SerializedName("infill_speed")
        public Integer infillSpeed;

        @SerializedName("travel_speed")
        public Integer travelSpeed;

        @SerializedName("bottom_layer_speed")
        public Integer bottomLayerSpeed;

        @SerializedName("outer_shell_speed")
        public Integer outerShellSpeed;

        @SerializedName("inner_shell_speed")
        public Integer innerShellSpeed;

        @SerializedName("fill_overlap")
        public Integer fillOverlap;

        @SerializedName("first_layer_width_factor")
        public Integer firstLayerWidthFactor;

        @SerializedName("object_sink")
        public Integer objectSink;

        @SerializedName("overlap_dual")
        public Float overlapDual;

        @SerializedName("spiralize")
        public Boolean spiralize;

        @SerializedName("cool_head_lift")
        public Boolean coolHeadLift;

        @SerializedName("bottom_thickness")
        public Float bottomThickness;

        @SerializedName("solid_bottom")
        public Boolean solidBottom;

        @SerializedName("solid_top")
        public Boolean solidTop;

        @SerializedName("fill_density")
        public Integer fillDensity;

        @SerializedName("fan_enabled")
        public Boolean fanEnabled;

        @SerializedName("fan_speed")
        public Integer fanSpeed;

        @SerializedName("fan_speed_max")
        public Integer fanSpeedMax;

        @SerializedName("cool_min_layer_time")
        public Integer coolMinLayerTime;

        /**
         * The field name reorders the key's words: fan_full_height is read into fullFanHeight.
         */
        @SerializedName("fan_full_height")
        public Float fullFanHeight;

        @SerializedName("skirt_line_count")
        public Boolean skirtLineCount;

        @SerializedName("skirt_gap")
        public Float skirtGap;

        @SerializedName("skirt_minimal_length")
        public Integer skirtMinimalLength;

        @SerializedName("raft_margin")
        public Integer raftMargin;

        @SerializedName("raft_line_spacing")
        public Integer raftLineSpacing;

        @SerializedName("raft_airgap")
        public Float raftAirgap;

        @SerializedName("raft_base_thickness")
        public Float raftBaseThickness;

        @SerializedName("raft_base_linewidth")
        public Integer raftBaseLinewidth;

        /**
         * The raft_interface keys land in raftInterferenceThickness and raftInterferenceLinewidth.
         * The annotation, not the field name, decides the match.
         */
        @SerializedName("raft_interface_thickness")
        public Float raftInterferenceThickness;

        @SerializedName("raft_interface_linewidth")
        public Float raftInterferenceLinewidth;

        @SerializedName("raft_surface_layers")
        public Integer raftSurfaceLayers;

        @SerializedName("wipe_tower")
        public Boolean wipeTower;

        @SerializedName("wipe_tower_volume")
        public Integer wipeTowerVolume;

        @SerializedName("support_angle")
        public Integer supportAngle;

        @SerializedName("follow_surface")
        public Boolean followSurface;

        @SerializedName("cool_min_feedrate")
        public Integer coolMinFeedrate;

        @SerializedName("brim_line_count")
        public Integer brimLineCount;

        /**
         * support, support_dual_extrusion and support_type are free Strings, and no set of allowed
         * values is checked here.
         */
        @SerializedName("support")
        public String support;

        @SerializedName("support_dual_extrusion")
        public String supportDualExtrusion;

        @SerializedName("support_type")
        public String supportType;

        @SerializedName("support_xy_distance")
        public Float supportXYDistance;

        /**
         * The key support_fill_rate maps to supportFillRAte. Renaming the field keeps this mapping
         * as long as the annotation stays.
         */
        @SerializedName("support_fill_rate")
        public Integer supportFillRAte;

        @SerializedName("support_z_distance")
        public Float supportZDistance;

        @SerializedName("platform_adhesion")
        public String platformAdhesion;

        @SerializedName("retraction_speed")
        public Integer retractionSpeed;

        /**
         * retraction_amount is an Integer, while retraction_dual_amount is a Float.
         */
        @SerializedName("retraction_amount")
        public Integer retractionAmount;

        @SerializedName("retraction_dual_amount")
        public Float retractionDualAmount;

        @SerializedName("retraction_min_travel")
        public Float retractionMinTravel;

        /**
         * The four fix_horrible keys are shortened to fixUnionA, fixUnionB, fixUseOpenBits and
         * fixExtensiveStitching.
         */
        @SerializedName("fix_horrible_union_all_type_a")
        public Boolean fixUnionA;

        @SerializedName("fix_horrible_union_all_type_b")
        public Boolean fixUnionB;

        @SerializedName("fix_horrible_use_open_bits")
        public Boolean fixUseOpenBits;

        @SerializedName("fix_horrible_extensive_stitching")
        public Boolean fixExtensiveStitching;

        /**
         * Read as a list of Strings, so diameters need parsing before arithmetic, unlike the
         * numeric fields above.
         */
        @SerializedName("filament_diameter")
        public List<String> filamentDiameter;

        @SerializedName("filament_flow")
        public Integer filamentFlow;

        @SerializedName("ooze_shield")
        public Boolean oozeShield;

        @SerializedName("retraction_minimal_extrusion")
        public Float retractionMinimalExtrusion;

        @SerializedName("retraction_hop")
        public Float retractionHop;

        @SerializedName("retraction_combing")
        public String retractionCombing;

        /**
         * End and start G-code arrive as lists of Strings.
         */
        @SerializedName("end_gcode")
        public List<String> endGcode;

        @SerializedName("start_gcode")
        public List<String> startGcode;
    }
}

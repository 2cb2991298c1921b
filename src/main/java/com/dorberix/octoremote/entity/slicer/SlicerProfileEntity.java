package com.dorberix.octoremote.entity.slicer;

import g6.b_2;

import java.util.List;

/**
 * Field names here often differ from their annotation strings, so a search for one does not find
 * the other.
 */
public class SlicerProfileEntity {
    public String key;

    /**
     * "default" is a Java keyword; this primitive boolean also reads false when no value was set.
     */
    @b_2("default")
    public boolean isDefault;

    public String displayName;
    public String description;
    public String resource;
    public Data data;

    /**
     * All fields are boxed, so any can be null; unboxing a null one throws NullPointerException.
     */
    public class Data {
        @b_2("layer_height")
        public Float layerHeight;

        @b_2("wall_thickness")
        public Float wallThickness;

        @b_2("retraction_enable")
        public Boolean retractionEnable;

        @b_2("solid_layer_thickness")
        public Float solidLayerThickness;

        /**
         * A list, unlike printBedTemperature, which is a single Integer.
         */
        @b_2("print_temperature")
        public List<Integer> printTemperature;

        @b_2("print_bed_temperature")
        public Integer printBedTemperature;

        @b_2("print_speed")
        public Integer printSpeed;

        @b_2("infill_speed")
        public Integer infillSpeed;

        @b_2("travel_speed")
        public Integer travelSpeed;

        @b_2("bottom_layer_speed")
        public Integer bottomLayerSpeed;

        @b_2("outer_shell_speed")
        public Integer outerShellSpeed;

        @b_2("inner_shell_speed")
        public Integer innerShellSpeed;

        @b_2("fill_overlap")
        public Integer fillOverlap;

        @b_2("first_layer_width_factor")
        public Integer firstLayerWidthFactor;

        @b_2("object_sink")
        public Integer objectSink;

        @b_2("overlap_dual")
        public Float overlapDual;

        @b_2("spiralize")
        public Boolean spiralize;

        @b_2("cool_head_lift")
        public Boolean coolHeadLift;

        @b_2("bottom_thickness")
        public Float bottomThickness;

        @b_2("solid_bottom")
        public Boolean solidBottom;

        @b_2("solid_top")
        public Boolean solidTop;

        @b_2("fill_density")
        public Integer fillDensity;

        @b_2("fan_enabled")
        public Boolean fanEnabled;

        @b_2("fan_speed")
        public Integer fanSpeed;

        @b_2("fan_speed_max")
        public Integer fanSpeedMax;

        @b_2("cool_min_layer_time")
        public Integer coolMinLayerTime;

        /**
         * The word order differs from the annotation string fan_full_height, so a search for
         * fanFullHeight finds nothing.
         */
        @b_2("fan_full_height")
        public Float fullFanHeight;

        @b_2("skirt_line_count")
        public Boolean skirtLineCount;

        @b_2("skirt_gap")
        public Float skirtGap;

        @b_2("skirt_minimal_length")
        public Integer skirtMinimalLength;

        @b_2("raft_margin")
        public Integer raftMargin;

        @b_2("raft_line_spacing")
        public Integer raftLineSpacing;

        @b_2("raft_airgap")
        public Float raftAirgap;

        @b_2("raft_base_thickness")
        public Float raftBaseThickness;

        @b_2("raft_base_linewidth")
        public Integer raftBaseLinewidth;

        /**
         * The annotation strings say interface while this field and the next say Interference.
         */
        @b_2("raft_interface_thickness")
        public Float raftInterferenceThickness;

        @b_2("raft_interface_linewidth")
        public Float raftInterferenceLinewidth;

        @b_2("raft_surface_layers")
        public Integer raftSurfaceLayers;

        @b_2("wipe_tower")
        public Boolean wipeTower;

        @b_2("wipe_tower_volume")
        public Integer wipeTowerVolume;

        @b_2("support_angle")
        public Integer supportAngle;

        @b_2("follow_surface")
        public Boolean followSurface;

        @b_2("cool_min_feedrate")
        public Integer coolMinFeedrate;

        @b_2("brim_line_count")
        public Integer brimLineCount;

        @b_2("support")
        public String support;

        @b_2("support_dual_extrusion")
        public String supportDualExtrusion;

        @b_2("support_type")
        public String supportType;

        @b_2("support_xy_distance")
        public Float supportXYDistance;

        @b_2("support_fill_rate")
        public Integer supportFillRAte;

        @b_2("support_z_distance")
        public Float supportZDistance;

        @b_2("platform_adhesion")
        public String platformAdhesion;

        @b_2("retraction_speed")
        public Integer retractionSpeed;

        @b_2("retraction_amount")
        public Integer retractionAmount;

        @b_2("retraction_dual_amount")
        public Float retractionDualAmount;

        @b_2("retraction_min_travel")
        public Float retractionMinTravel;

        /**
         * The four fix_horrible_* strings are shortened in the field names: fixUnionA, fixUnionB,
         * fixUseOpenBits, fixExtensiveStitching.
         */
        @b_2("fix_horrible_union_all_type_a")
        public Boolean fixUnionA;

        @b_2("fix_horrible_union_all_type_b")
        public Boolean fixUnionB;

        @b_2("fix_horrible_use_open_bits")
        public Boolean fixUseOpenBits;

        @b_2("fix_horrible_extensive_stitching")
        public Boolean fixExtensiveStitching;

        /**
         * Strings, unlike the other dimensions here, which are Float.
         */
        @b_2("filament_diameter")
        public List<String> filamentDiameter;

        @b_2("filament_flow")
        public Integer filamentFlow;

        @b_2("ooze_shield")
        public Boolean oozeShield;

        @b_2("retraction_minimal_extrusion")
        public Float retractionMinimalExtrusion;

        @b_2("retraction_hop")
        public Float retractionHop;

        @b_2("retraction_combing")
        public String retractionCombing;

        /**
         * Each G-code block is a List of Strings, not one String.
         */
        @b_2("end_gcode")
        public List<String> endGcode;

        @b_2("start_gcode")
        public List<String> startGcode;
    }
}

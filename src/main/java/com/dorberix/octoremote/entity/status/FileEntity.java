/*
 * Holds one file or folder entry from a listing as public fields that Gson fills, including nested
 * statistics, print history, G-code analysis and link references; children holds nested entries,
 * so a listing forms a tree.
 */
package com.dorberix.octoremote.entity.status;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FileEntity {

    public String path;
    public String type;
    /**
     * date is a Long here, while Prints.Last.date is a Double.
     */
    public Long date;
    public Long size;
    public String hash;
    public String origin;
    public String name;
    public String thumbnail;
    /**
     * Gson reads this from the JSON key thumbnail_src instead of the field name.
     */
    @SerializedName("thumbnail_src")
    public String thumbnailSrc;
    public Statistics statistics;
    public Prints prints;
    public GCodeAnalysis gcodeAnalysis;
    public Refs refs;
    public List<String> typePath;
    /**
     * Recursive: each child is itself a FileEntity and may carry its own children.
     */
    public List<FileEntity> children;

    public class Statistics {

        public PrintTime lastPrintTime;
        public PrintTime averagePrintTime;
        public class PrintTime {
            /**
             * The field is named _default and has no SerializedName, so under plain field naming
             * it matches that literal key.
             */
            public Float _default;
        }
    }
    public class Refs {
        public String resource;
        public String download;
    }

    public class Prints {
        public Integer failure;
        public Integer success;
        public Last last;
        public class Last {
            public Double date;
            public Boolean success;
            public Float printTime;
        }
    }
    public class GCodeAnalysis {

        public Filament filament;
        public Dimensions dimensions;
        public PrintingArea printingArea;
        public Float estimatedPrintTime;

        public class Filament {

            /**
             * Only two tools are modelled here, while JobEntity.Job.Filament has four.
             */
            public Tool tool0;
            public Tool tool1;

            public class Tool {
                public Float length;
                public Float volume;
            }
        }

        public class Dimensions {

            public Float height;
            public Float depth;
            public Float width;

        }

        public class PrintingArea {

            public Float minX;
            public Float minY;
            public Float minZ;

            public Float maxX;
            public Float maxY;
            public Float maxZ;

        }

    }

}

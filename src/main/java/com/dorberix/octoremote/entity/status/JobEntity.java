/*
 * Holds a job status report as public fields: job gives the selected file, timing estimates and
 * per-tool filament use, progress tracks completion, file position and elapsed and remaining time,
 * and state gives the state text.
 */
package com.dorberix.octoremote.entity.status;

public class JobEntity {
    public Job job;
    public Progress progress;
    public String state;

    public class Job {

        public String user;
        public Float averagePrintTime;
        public Float lastPrintTime;
        public File file;
        public Float estimatedPrintTime;
        public Filament filament;

        public class File {

            public String display;
            public String origin;
            public String path;
            public String name;
            public Long date;
            public Long size;
        }

        public class Filament {

            /**
             * Four tool slots here against two in FileEntity's analysis; slots that are never set
             * stay null.
             */
            public Tool tool0;
            public Tool tool1;
            public Tool tool2;
            public Tool tool3;

            public class Tool {

                public Float length;
                public Float volume;
            }
        }
    }

    public class Progress {

        public Float completion;
        public Long filepos;
        public Integer printTime;
        public Integer printTimeLeft;

    }
}

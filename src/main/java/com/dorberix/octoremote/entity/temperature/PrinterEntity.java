/*
 * Holds a printer status report: temperature gives readings for bed, chamber and two tools plus a
 * history of timed readings, and state gives a text and a set of Boolean flags.
 */
package com.dorberix.octoremote.entity.temperature;

import java.util.List;

public class PrinterEntity {

    public Temp temperature;
    public State state;

    public class Temp {
        public TempDataPoint bed;
        public TempDataPoint chamber;
        public TempDataPoint tool0;
        public TempDataPoint tool1;
        public List<History> history;

        public class TempDataPoint {

            /**
             * These are primitive floats, so a reading that was never filled holds 0 rather than
             * null, unlike the Boolean flags below.
             */
            public float actual;
            public float target;
            public float offset;

        }

        public class History {
            public TempDataPoint bed;
            public TempDataPoint chamber;
            public long time;
            public TempDataPoint tool0;
            public TempDataPoint tool1;

        }

    }

    public class State {
        public Flags flags;
        public String text;

        public class Flags {
            public Boolean operational;
            public Boolean paused;
            public Boolean printing;
            public Boolean sdReady;
            public Boolean error;
            public Boolean ready;
            public Boolean closedOrError;

        }
    }
}

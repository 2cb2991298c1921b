/*
 * Holds a connection status report as public fields: current gives the live link's state, port,
 * baudrate and profile, while options lists the available choices and stored preferences.
 */
package com.dorberix.octoremote.entity.status;

import java.util.List;

public class ConnectionEntity {

    public Current current;
    public Options options;

    public class Options {

        public List<String> ports;
        /**
         * Baud rates are kept as strings here, as in Current.baudrate, unlike the Integer used
         * when building a ConnectRequestEntity.
         */
        public List<String> baudrates;
        public List<PrinterProfile> printerProfiles;
        public String portPreference;
        public String baudratePreference;
        public String printerProfilePreference;
        public Boolean autoconnect;

        public class PrinterProfile {

            public String id;
            public String name;

        }

    }

    public class Current {

        public String state;
        public String port;
        public String baudrate;
        public String printerProfile;

    }
}

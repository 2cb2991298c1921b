/*
 * Turns a connection status entity into a ConnectionState holding the selectable port, baud rate
 * and printer profile lists, the indices of the current selection and the saved preferences.
 * mapConnection reads entity.options to build the lists and entity.current to locate the selection
 * within them. The state keeps its defaults when either section is absent. Port and baud rate
 * lists carry an extra AUTO entry in front, so every index refers to that padded list.
 */
package app.mapper;

import com.dorberix.octoremote.entity.status.ConnectionEntity;

import app.util.ValueConverters;
import app.status.ConnectionState;
import app.ui.util.FormatUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ConnectionMapper {

    /**
     * Returns a state holding only constructor defaults when the entity is null, and the same when
     * its options are null, since everything else happens inside the options branch.
     */
    public ConnectionState mapConnection(ConnectionEntity entity) {
        if (entity == null) {
            return new ConnectionState();
        }

        ConnectionState connectionState = new ConnectionState();

        if (entity.options != null) {
            ArrayList<String> ports = new ArrayList<>();
            ArrayList<String> baudrates = new ArrayList<>();
            HashMap<String, String> profiles = new HashMap<>();

            // AUTO occupies index 0 of both lists, shifting each server entry up by one: server
            // ports ["/dev/ttyUSB0"] become ["AUTO", "/dev/ttyUSB0"], so a current port of
            // /dev/ttyUSB0 yields index 1.
            ports.add("AUTO");
            baudrates.add("AUTO");

            // Collect available ports
            for (String port : entity.options.ports) {
                // Null entries are kept as empty strings so that positions still line up with the
                // server list plus one.
                ports.add(port != null ? port : "");
            }

            // Collect available baudrates
            for (String baudrate : entity.options.baudrates) {
                baudrates.add(baudrate != null ? baudrate : "");
            }

            // Collect available printer profiles
            for (ConnectionEntity.Options.PrinterProfile profile : entity.options.printerProfiles) {
                // Keyed by profile name with the id as the value; a later profile with the same
                // name replaces the earlier one, and null names or ids become empty strings.
                profiles.put(
                        profile.name != null ? profile.name : "",
                        profile.id != null ? profile.id : ""
                );
            }

            // Set current selections
            if (entity.current != null) {
                // Key order is the HashMap's iteration order, so profileIndex is a position in
                // that order rather than in the server's profile list.
                Object[] profileIds = profiles.keySet().toArray();
                String currentPort = entity.current.port != null ? entity.current.port : "";
                String currentBaudrate = entity.current.baudrate != null ? entity.current.baudrate : "";
                String currentProfile = entity.current.printerProfile != null ? entity.current.printerProfile : "";

                // indexOf returns -1 when the current value is not in the list, and that -1 is
                // stored unchanged; a null current value was turned into "" and matches only an
                // empty entry.
                int portIndex = ports.indexOf(currentPort);
                int baudrateIndex = baudrates.indexOf(currentBaudrate);
                // Stays 0 when no profile id equals the current profile, so the first key in
                // iteration order is selected.
                int profileIndex = 0;

                for (int i = 0; i < profileIds.length; i++) {
                    // The current profile is compared with the id stored under each name, not with
                    // the name itself.
                    if (currentProfile.equals(profiles.get(profileIds[i]))) {
                        profileIndex = i;
                        break;
                    }
                }

                connectionState.portIndex = portIndex;
                connectionState.baudrateIndex = baudrateIndex;
                connectionState.profileIndex = profileIndex;
            }

            // Determine if printer is busy
            boolean isBusy = entity.current != null &&
                    FormatUtils.isPrinterBusy(entity.current.state);

            // Set connection preferences
            String portPref = entity.options.portPreference != null ? entity.options.portPreference : "";
            String baudratePref = entity.options.baudratePreference != null ? entity.options.baudratePreference : "";
            String profilePref = entity.options.printerProfilePreference != null ? entity.options.printerProfilePreference : "";

            // Update connection state
            connectionState.port = portPref;
            connectionState.baudrate = baudratePref;
            connectionState.printerProfilePreference = profilePref;
            connectionState.ports = ports;
            connectionState.baudrates = baudrates;
            connectionState.profiles = profiles;
            boolean autoConnect = ValueConverters.toBoolean(entity.options.autoconnect);
            connectionState.savePreference = false;
            connectionState.autoconnect = autoConnect;
            // connected mirrors the busy check on the current state and is false whenever there is
            // no current section.
            connectionState.connected = isBusy;
        }
        return connectionState;
    }
}

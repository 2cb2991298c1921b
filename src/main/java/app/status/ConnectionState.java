package app.status;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The connection options the server offers and the current selection. Index 0 of ports and
 * baudrates is "AUTO"; profiles maps profile names to ids.
 */
public class ConnectionState {
    public int portIndex;
    public int baudrateIndex;
    public int profileIndex;
    public String port;
    public String baudrate;
    public String printerProfilePreference;
    public ArrayList<String> ports = new ArrayList<>();
    public ArrayList<String> baudrates = new ArrayList<>();
    public HashMap<String, String> profiles = new HashMap<>();
    public boolean savePreference;
    public boolean autoconnect;
    public boolean connected;
}

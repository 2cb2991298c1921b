/*
 * Builds the two connection requests, connect and disconnect, through static factories over
 * private constructors, so each instance is fixed at creation and exposes only its command word
 * through getCommand.
 */
package com.dorberix.octoremote.entity.status;

public class ConnectRequestEntity {
    private static final String COMMAND_CONNECT = "connect";
    private static final String COMMAND_DISCONNECT = "disconnect";

    private String command;
    private String port;
    private Integer baudrate;
    private String printerProfile;
    private Boolean save;
    private Boolean autoconnect;

    /**
     * Passes every argument through unchecked, so any nulls given here are kept as they are.
     */
    public static ConnectRequestEntity connect(String port, Integer baudrate, String printerProfile, Boolean save, Boolean autoconnect) {
        return new ConnectRequestEntity(COMMAND_CONNECT, port, baudrate, printerProfile, save, autoconnect);
    }
    /**
     * Uses the one-argument constructor, so port, baudrate, printerProfile, save and autoconnect
     * all stay null and only the disconnect command is carried.
     */
    public static ConnectRequestEntity disconnect() {
        return new ConnectRequestEntity(COMMAND_DISCONNECT);
    }
    public String getCommand() {
        return command;
    }

    private ConnectRequestEntity(
            String command
    ) {
        this.command = command;
    }
    private ConnectRequestEntity(
            String command,
            String port,
            Integer baudrate,
            String printerProfile,
            Boolean save,
            Boolean autoconnect
    ){
        this.command = command;
        this.port = port;
        this.baudrate = baudrate;
        this.printerProfile = printerProfile;
        this.save = save;
        this.autoconnect = autoconnect;
    }
}

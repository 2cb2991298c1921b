/*
 * Plain data holder for a saved printer's connection, login, SSL and webcam settings, with public
 * mutable fields that the constructors only fill. The empty constructor leaves every field at its
 * default (null, false or 0), the six-argument one sets only the identity, address, key, user and
 * socket path, and the full one sets all of them.
 */
package model;

/**
 * A saved printer: one row of the PRINTER table (see PrinterDao for the column order).
 */
public class Printer {
    /**
     * A Long rather than a long, so it can be null, as it is after the empty constructor.
     */
    public Long id;
    public String name;
    public String url;
    /**
     * Held as text, apart from url.
     */
    public String port;
    public String apiKey;
    public String userId;
    public String webSocketPath;
    public String octoPrintVersion;
    public boolean useAuthentication;
    public String userName;
    public String password;
    public boolean useSsl;
    public String sslCertificate;
    public String sslCertName;
    public boolean certificateIsSelfSigned;
    public boolean trustSelfSigned;
    public boolean webcamEnabled;
    public String webcamPath;
    public String webcamAspectRatio;
    public String snapshotPath;
    public boolean webcamFlipHorizontal;
    public boolean webcamFlipVertical;
    public boolean webcamAutoStart;
    public boolean webcamMirror;
    public int webcamRotate;
    public String imageResource;

    public Printer() {
    }

    /**
     * Leaves port, SSL, login and webcam fields at their defaults, so usesSsl() is false for a
     * printer built this way.
     */
    public Printer(Long id, String name, String url, String apiKey, String userId, String webSocketPath) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.apiKey = apiKey;
        this.userId = userId;
        this.webSocketPath = webSocketPath;
    }

    /**
     * Arguments follow the field order one for one; swapping two of the same type, such as
     * userName and password, compiles but stores them in the wrong fields.
     */
    public Printer(Long id, String name, String url, String port, String apiKey, String userId, String webSocketPath,
            String octoPrintVersion, boolean useAuthentication, String userName, String password, boolean useSsl,
            String sslCertificate, String sslCertName, boolean certificateIsSelfSigned, boolean trustSelfSigned,
            boolean webcamEnabled, String webcamPath, String webcamAspectRatio, String snapshotPath,
            boolean webcamFlipHorizontal, boolean webcamFlipVertical, boolean webcamAutoStart, boolean webcamMirror,
            int webcamRotate, String imageResource) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.port = port;
        this.apiKey = apiKey;
        this.userId = userId;
        this.webSocketPath = webSocketPath;
        this.octoPrintVersion = octoPrintVersion;
        this.useAuthentication = useAuthentication;
        this.userName = userName;
        this.password = password;
        this.useSsl = useSsl;
        this.sslCertificate = sslCertificate;
        this.sslCertName = sslCertName;
        this.certificateIsSelfSigned = certificateIsSelfSigned;
        this.trustSelfSigned = trustSelfSigned;
        this.webcamEnabled = webcamEnabled;
        this.webcamPath = webcamPath;
        this.webcamAspectRatio = webcamAspectRatio;
        this.snapshotPath = snapshotPath;
        this.webcamFlipHorizontal = webcamFlipHorizontal;
        this.webcamFlipVertical = webcamFlipVertical;
        this.webcamAutoStart = webcamAutoStart;
        this.webcamMirror = webcamMirror;
        this.webcamRotate = webcamRotate;
        this.imageResource = imageResource;
    }

    /**
     * True when the webcam stream is fetched over https.
     */
    public boolean usesSsl() {
        return webcamPath != null && webcamPath.startsWith("https");
    }
}

/*
 * Maps Printer objects to rows of the PRINTER table for greenDAO. The bindValues pair writes 26
 * values into a prepared statement at positions 1 to 26, and the two readEntity methods read them
 * back from cursor positions offset+0 to offset+25, so statement position n is cursor position n-1
 * and ordinal n-1 in Properties. Null ids and strings become SQL NULL, while the nine boolean
 * fields and webcamRotate are always written, booleans as 1 or 0. The Long id is the primary key,
 * set from the SQLite row id after insert.
 */
package com.dorberix.octoremote.model.printer;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import model.Printer;

import app.db.AppDaoSession;

/**
 * Raw AbstractDao, so each method casts its Object argument to Printer.
 */
public class PrinterDao extends AbstractDao {

    /**
     * Name of the SQLite table holding one row per Printer.
     */
    public static final String TABLENAME = "PRINTER";

    public PrinterDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * @inheritdoc
     */
    @Override
    public void bindValues(SQLiteStatement stmt, Object o) {
        Printer entity = (Printer) o;
        // Clears earlier bindings first: every nullable field below is bound only when non-null,
        // so without this a null field would keep the value bound for the previous Printer.
        stmt.clearBindings();
 
        Long id = entity.id;
        // A null id leaves position 1 NULL so SQLite assigns the row id on insert;
        // updateKeyAfterInsert later copies it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String url = entity.url;
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        // port is bound as a string and read back with getString, so its column holds text rather
        // than a number.
        String port = entity.port;
        if (port != null) {
            stmt.bindString(4, port);
        }
 
        String apiKey = entity.apiKey;
        if (apiKey != null) {
            stmt.bindString(5, apiKey);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(6, userId);
        }
 
        String webSocketPath = entity.webSocketPath;
        if (webSocketPath != null) {
            stmt.bindString(7, webSocketPath);
        }
 
        String octoPrintVersion = entity.octoPrintVersion;
        if (octoPrintVersion != null) {
            stmt.bindString(8, octoPrintVersion);
        }
        // Primitive booleans cannot be null, so they are always bound, true as 1 and false as 0;
        // readEntity turns any nonzero value back into true.
        stmt.bindLong(9, entity.useAuthentication ? 1L: 0L);
 
        String userName = entity.userName;
        if (userName != null) {
            stmt.bindString(10, userName);
        }
 
        String password = entity.password;
        if (password != null) {
            stmt.bindString(11, password);
        }
        stmt.bindLong(12, entity.useSsl ? 1L: 0L);
 
        String sslCertificate = entity.sslCertificate;
        // Certificate text and its name are optional and bound only when present.
        if (sslCertificate != null) {
            stmt.bindString(13, sslCertificate);
        }
 
        String sslCertName = entity.sslCertName;
        if (sslCertName != null) {
            stmt.bindString(14, sslCertName);
        }
        // certificateIsSelfSigned and trustSelfSigned take positions 15 and 16 and are read back
        // from offsets 14 and 15; both are always bound.
        stmt.bindLong(15, entity.certificateIsSelfSigned ? 1L: 0L);
        stmt.bindLong(16, entity.trustSelfSigned ? 1L: 0L);
        stmt.bindLong(17, entity.webcamEnabled ? 1L: 0L);
 
        String webcamPath = entity.webcamPath;
        if (webcamPath != null) {
            stmt.bindString(18, webcamPath);
        }
 
        String webcamAspectRatio = entity.webcamAspectRatio;
        if (webcamAspectRatio != null) {
            stmt.bindString(19, webcamAspectRatio);
        }
 
        String snapshotPath = entity.snapshotPath;
        if (snapshotPath != null) {
            stmt.bindString(20, snapshotPath);
        }
        // Four consecutive webcam flags at positions 21 to 24, read back at offsets 20 to 23 in
        // the same order; swapping two lines here without swapping them in the readers would
        // exchange their values.
        stmt.bindLong(21, entity.webcamFlipHorizontal ? 1L: 0L);
        stmt.bindLong(22, entity.webcamFlipVertical ? 1L: 0L);
        stmt.bindLong(23, entity.webcamAutoStart ? 1L: 0L);
        stmt.bindLong(24, entity.webcamMirror ? 1L: 0L);
        // webcamRotate is a primitive int widened to long for binding and read back with getInt,
        // so it is always written, even when 0; e.g. 90 is bound at position 25 and read from
        // offset+24.
        stmt.bindLong(25, entity.webcamRotate);
 
        String imageResource = entity.imageResource;
        if (imageResource != null) {
            // Last of the 26 positions; the readers stop at offset+25 to match.
            stmt.bindString(26, imageResource);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public void bindValues(final DatabaseStatement stmt, Object o) {
        // Identical binding through greenDAO's DatabaseStatement abstraction; any change to the
        // SQLiteStatement overload must be repeated here or the two write paths will store
        // different rows.
        Printer entity = (Printer) o;
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String url = entity.url;
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String port = entity.port;
        if (port != null) {
            stmt.bindString(4, port);
        }
 
        String apiKey = entity.apiKey;
        if (apiKey != null) {
            stmt.bindString(5, apiKey);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(6, userId);
        }
 
        String webSocketPath = entity.webSocketPath;
        if (webSocketPath != null) {
            stmt.bindString(7, webSocketPath);
        }
 
        String octoPrintVersion = entity.octoPrintVersion;
        if (octoPrintVersion != null) {
            stmt.bindString(8, octoPrintVersion);
        }
        stmt.bindLong(9, entity.useAuthentication ? 1L: 0L);
 
        String userName = entity.userName;
        if (userName != null) {
            stmt.bindString(10, userName);
        }
 
        String password = entity.password;
        if (password != null) {
            stmt.bindString(11, password);
        }
        stmt.bindLong(12, entity.useSsl ? 1L: 0L);
 
        String sslCertificate = entity.sslCertificate;
        if (sslCertificate != null) {
            stmt.bindString(13, sslCertificate);
        }
 
        String sslCertName = entity.sslCertName;
        if (sslCertName != null) {
            stmt.bindString(14, sslCertName);
        }
        stmt.bindLong(15, entity.certificateIsSelfSigned ? 1L: 0L);
        stmt.bindLong(16, entity.trustSelfSigned ? 1L: 0L);
        stmt.bindLong(17, entity.webcamEnabled ? 1L: 0L);
 
        String webcamPath = entity.webcamPath;
        if (webcamPath != null) {
            stmt.bindString(18, webcamPath);
        }
 
        String webcamAspectRatio = entity.webcamAspectRatio;
        if (webcamAspectRatio != null) {
            stmt.bindString(19, webcamAspectRatio);
        }
 
        String snapshotPath = entity.snapshotPath;
        if (snapshotPath != null) {
            stmt.bindString(20, snapshotPath);
        }
        stmt.bindLong(21, entity.webcamFlipHorizontal ? 1L: 0L);
        stmt.bindLong(22, entity.webcamFlipVertical ? 1L: 0L);
        stmt.bindLong(23, entity.webcamAutoStart ? 1L: 0L);
        stmt.bindLong(24, entity.webcamMirror ? 1L: 0L);
        stmt.bindLong(25, entity.webcamRotate);
 
        String imageResource = entity.imageResource;
        if (imageResource != null) {
            stmt.bindString(26, imageResource);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Object readKey(Cursor cursor, int offset) {
        // Reads just the id at offset+0, giving null for NULL so a keyless row is not reported as
        // key 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Object readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow cursor order; with offset 0, name is column 1, apiKey
        // column 4 and imageResource column 25, and a nonzero offset shifts all of them, as when
        // the printer's columns start later in a wider row.
        Printer entity = new Printer(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // port
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // apiKey
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // webSocketPath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // octoPrintVersion
            cursor.getShort(offset + 8) != 0, // useAuthentication
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // userName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // password
            cursor.getShort(offset + 11) != 0, // useSsl
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // sslCertificate
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // sslCertName
            cursor.getShort(offset + 14) != 0, // certificateIsSelfSigned
            cursor.getShort(offset + 15) != 0, // trustSelfSigned
            cursor.getShort(offset + 16) != 0, // webcamEnabled
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // webcamPath
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // webcamAspectRatio
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // snapshotPath
            cursor.getShort(offset + 20) != 0, // webcamFlipHorizontal
            cursor.getShort(offset + 21) != 0, // webcamFlipVertical
            cursor.getShort(offset + 22) != 0, // webcamAutoStart
            cursor.getShort(offset + 23) != 0, // webcamMirror
            cursor.getInt(offset + 24), // webcamRotate
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25) // imageResource
        );
        return entity;
    }
    
    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Object o, int offset) {
        // Refreshes an existing Printer in place from the same 26 cursor positions; every field is
        // overwritten, including id.
        Printer entity = (Printer) o;
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.url = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.port = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.apiKey = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.userId = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.webSocketPath = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.octoPrintVersion = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        // Boolean columns are read with getShort and compared to 0, so 1 gives true and 0 gives
        // false; there is no isNull check because the field is primitive.
        entity.useAuthentication = cursor.getShort(offset + 8) != 0;
        entity.userName = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.password = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.useSsl = cursor.getShort(offset + 11) != 0;
        entity.sslCertificate = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        entity.sslCertName = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        entity.certificateIsSelfSigned = cursor.getShort(offset + 14) != 0;
        entity.trustSelfSigned = cursor.getShort(offset + 15) != 0;
        entity.webcamEnabled = cursor.getShort(offset + 16) != 0;
        entity.webcamPath = cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17);
        entity.webcamAspectRatio = cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18);
        entity.snapshotPath = cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19);
        entity.webcamFlipHorizontal = cursor.getShort(offset + 20) != 0;
        entity.webcamFlipVertical = cursor.getShort(offset + 21) != 0;
        entity.webcamAutoStart = cursor.getShort(offset + 22) != 0;
        entity.webcamMirror = cursor.getShort(offset + 23) != 0;
        // Read as int to match the int field; the long bound in bindValues came from that same
        // int, so it fits.
        entity.webcamRotate = cursor.getInt(offset + 24);
        entity.imageResource = cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Object updateKeyAfterInsert(Object o, long rowId) {
        ((Printer) o).id = rowId;
        // The row id SQLite assigned during insert is now in the Printer's id, so the object has a
        // key and hasKey reports true; it is also returned as the key.
        return rowId;
    }
    
    /**
     * @inheritdoc
     */
    @Override
    public Object getKey(Object o) {
        Printer entity = (Printer) o;
        // Returns null for a null Printer instead of throwing.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(Object o) {
        // Requires a non-null Printer, since the id is read straight from the cast object.
        return ((Printer) o).id != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean isEntityUpdateable() {
        // Declares that Printer objects may be changed by this DAO, as updateKeyAfterInsert and
        // the refreshing readEntity do.
        return true;
    }

    /**
     * Properties of entity Printer.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property carries an ordinal equal to its cursor offset, the Java type, the field
         * name, a primary-key flag and the column name; only Id is marked as the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property Port = new Property(3, String.class, "port", false, "PORT");
        public final static Property ApiKey = new Property(4, String.class, "apiKey", false, "API_KEY");
        public final static Property UserId = new Property(5, String.class, "userId", false, "USER_ID");
        public final static Property WebSocketPath = new Property(6, String.class, "webSocketPath", false, "WEB_SOCKET_PATH");
        public final static Property OctoPrintVersion = new Property(7, String.class, "octoPrintVersion", false, "OCTO_PRINT_VERSION");
        /**
         * boolean.class here and on the other flag columns matches the primitive fields that are
         * stored as 1 or 0.
         */
        public final static Property UseAuthentication = new Property(8, boolean.class, "useAuthentication", false, "USE_AUTHENTICATION");
        public final static Property UserName = new Property(9, String.class, "userName", false, "USER_NAME");
        public final static Property Password = new Property(10, String.class, "password", false, "PASSWORD");
        public final static Property UseSsl = new Property(11, boolean.class, "useSsl", false, "USE_SSL");
        public final static Property SslCertificate = new Property(12, String.class, "sslCertificate", false, "SSL_CERTIFICATE");
        public final static Property SslCertName = new Property(13, String.class, "sslCertName", false, "SSL_CERT_NAME");
        public final static Property CertificateIsSelfSigned = new Property(14, boolean.class, "certificateIsSelfSigned", false, "CERTIFICATE_IS_SELF_SIGNED");
        public final static Property TrustSelfSigned = new Property(15, boolean.class, "trustSelfSigned", false, "TRUST_SELF_SIGNED");
        public final static Property WebcamEnabled = new Property(16, boolean.class, "webcamEnabled", false, "WEBCAM_ENABLED");
        public final static Property WebcamPath = new Property(17, String.class, "webcamPath", false, "WEBCAM_PATH");
        public final static Property WebcamAspectRatio = new Property(18, String.class, "webcamAspectRatio", false, "WEBCAM_ASPECT_RATIO");
        public final static Property SnapshotPath = new Property(19, String.class, "snapshotPath", false, "SNAPSHOT_PATH");
        public final static Property WebcamFlipHorizontal = new Property(20, boolean.class, "webcamFlipHorizontal", false, "WEBCAM_FLIP_HORIZONTAL");
        public final static Property WebcamFlipVertical = new Property(21, boolean.class, "webcamFlipVertical", false, "WEBCAM_FLIP_VERTICAL");
        public final static Property WebcamAutoStart = new Property(22, boolean.class, "webcamAutoStart", false, "WEBCAM_AUTO_START");
        public final static Property WebcamMirror = new Property(23, boolean.class, "webcamMirror", false, "WEBCAM_MIRROR");
        /**
         * Bound with bindLong at position 25 and read with getInt at offset 24, matching ordinal
         * 24.
         */
        public final static Property WebcamRotate = new Property(24, int.class, "webcamRotate", false, "WEBCAM_ROTATE");
        public final static Property ImageResource = new Property(25, String.class, "imageResource", false, "IMAGE_RESOURCE");
    }

}

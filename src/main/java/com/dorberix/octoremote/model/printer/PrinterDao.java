package com.dorberix.octoremote.model.printer;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import e6.c_2;

import eb.a_2;

import model.Printer;

import app.db.AppDaoSession;

/**
 * Maps Printer to the PRINTER table with 26 columns. Bind index N+1, cursor offset+N and
 * Properties ordinal N all refer to the same column, so a change to one list has to be made in all
 * of them.
 */
public class PrinterDao extends a_2 {

    public static final String TABLENAME = "PRINTER";

    public PrinterDao(hb.a_2 config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * @inheritdoc
     */
    @Override
    public void c(SQLiteStatement stmt, Object o) {
        Printer entity = (Printer) o;
        // Clearing first matters because the String and Long fields below are bound only when
        // non-null. Without it, a value from the previously bound printer would stay in that
        // parameter; after clearing, skipped parameters are NULL.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            // Parameters are 1-based. A null id leaves _id NULL so SQLite assigns a new rowid.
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
        // Boolean fields are primitives, so they are always bound, as 1 for true and 0 for false,
        // and are never NULL on write. p reads them back as non-zero means true.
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
        // webcamRotate is a primitive int and is always bound. It is widened to long here and read
        // back with getInt, so any int value round-trips unchanged.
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
    public void d(final c_2 stmt, Object o) {
        Printer entity = (Printer) o;
        // Same reset as c. This variant binds the same 26 parameters in the same order, so both
        // methods must be edited together.
        stmt.g();
 
        Long id = entity.id;
        if (id != null) {
            stmt.e(1, id);
        }
 
        String name = entity.name;
        if (name != null) {
            stmt.f(2, name);
        }
 
        String url = entity.url;
        if (url != null) {
            stmt.f(3, url);
        }
 
        String port = entity.port;
        if (port != null) {
            stmt.f(4, port);
        }
 
        String apiKey = entity.apiKey;
        if (apiKey != null) {
            stmt.f(5, apiKey);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.f(6, userId);
        }
 
        String webSocketPath = entity.webSocketPath;
        if (webSocketPath != null) {
            stmt.f(7, webSocketPath);
        }
 
        String octoPrintVersion = entity.octoPrintVersion;
        if (octoPrintVersion != null) {
            stmt.f(8, octoPrintVersion);
        }
        // Booleans use the same 1 and 0 encoding as in c, so rows written by either path read back
        // identically.
        stmt.e(9, entity.useAuthentication ? 1L: 0L);
 
        String userName = entity.userName;
        if (userName != null) {
            stmt.f(10, userName);
        }
 
        String password = entity.password;
        if (password != null) {
            stmt.f(11, password);
        }
        stmt.e(12, entity.useSsl ? 1L: 0L);
 
        String sslCertificate = entity.sslCertificate;
        if (sslCertificate != null) {
            stmt.f(13, sslCertificate);
        }
 
        String sslCertName = entity.sslCertName;
        if (sslCertName != null) {
            stmt.f(14, sslCertName);
        }
        stmt.e(15, entity.certificateIsSelfSigned ? 1L: 0L);
        stmt.e(16, entity.trustSelfSigned ? 1L: 0L);
        stmt.e(17, entity.webcamEnabled ? 1L: 0L);
 
        String webcamPath = entity.webcamPath;
        if (webcamPath != null) {
            stmt.f(18, webcamPath);
        }
 
        String webcamAspectRatio = entity.webcamAspectRatio;
        if (webcamAspectRatio != null) {
            stmt.f(19, webcamAspectRatio);
        }
 
        String snapshotPath = entity.snapshotPath;
        if (snapshotPath != null) {
            stmt.f(20, snapshotPath);
        }
        stmt.e(21, entity.webcamFlipHorizontal ? 1L: 0L);
        stmt.e(22, entity.webcamFlipVertical ? 1L: 0L);
        stmt.e(23, entity.webcamAutoStart ? 1L: 0L);
        stmt.e(24, entity.webcamMirror ? 1L: 0L);
        stmt.e(25, entity.webcamRotate);
 
        String imageResource = entity.imageResource;
        if (imageResource != null) {
            stmt.f(26, imageResource);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Object q(Cursor cursor, int offset) {
        // Returns only the _id value at the given offset, or null when the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Object p(Cursor cursor, int offset) {
        // Argument order follows the Printer constructor and column order. Booleans are decoded as
        // getShort(...) != 0, so any non-zero value, not only 1, reads as true. Boolean and
        // webcamRotate columns are read without a null check, unlike the String and Long columns.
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
    public Object r(Object o, long rowId) {
        ((Printer) o).id = rowId;
        // Puts the inserted row id into the entity, so a later i call returns it instead of null.
        return rowId;
    }
    
    /**
     * @inheritdoc
     */
    @Override
    public Object i(Object o) {
        Printer entity = (Printer) o;
        // Null is returned both for a null entity and for a printer that has no id yet.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /**
     * Properties of entity Printer.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position shared with c, d and p. Only Id passes true
         * and maps to "_id". The boolean.class and int.class entries are exactly the fields bound
         * unconditionally.
         */
        public final static eb.c_2 Id = new eb.c_2(0, Long.class, "id", true, "_id");
        public final static eb.c_2 Name = new eb.c_2(1, String.class, "name", false, "NAME");
        public final static eb.c_2 Url = new eb.c_2(2, String.class, "url", false, "URL");
        public final static eb.c_2 Port = new eb.c_2(3, String.class, "port", false, "PORT");
        public final static eb.c_2 ApiKey = new eb.c_2(4, String.class, "apiKey", false, "API_KEY");
        public final static eb.c_2 UserId = new eb.c_2(5, String.class, "userId", false, "USER_ID");
        public final static eb.c_2 WebSocketPath = new eb.c_2(6, String.class, "webSocketPath", false, "WEB_SOCKET_PATH");
        public final static eb.c_2 OctoPrintVersion = new eb.c_2(7, String.class, "octoPrintVersion", false, "OCTO_PRINT_VERSION");
        public final static eb.c_2 UseAuthentication = new eb.c_2(8, boolean.class, "useAuthentication", false, "USE_AUTHENTICATION");
        public final static eb.c_2 UserName = new eb.c_2(9, String.class, "userName", false, "USER_NAME");
        public final static eb.c_2 Password = new eb.c_2(10, String.class, "password", false, "PASSWORD");
        public final static eb.c_2 UseSsl = new eb.c_2(11, boolean.class, "useSsl", false, "USE_SSL");
        public final static eb.c_2 SslCertificate = new eb.c_2(12, String.class, "sslCertificate", false, "SSL_CERTIFICATE");
        public final static eb.c_2 SslCertName = new eb.c_2(13, String.class, "sslCertName", false, "SSL_CERT_NAME");
        public final static eb.c_2 CertificateIsSelfSigned = new eb.c_2(14, boolean.class, "certificateIsSelfSigned", false, "CERTIFICATE_IS_SELF_SIGNED");
        public final static eb.c_2 TrustSelfSigned = new eb.c_2(15, boolean.class, "trustSelfSigned", false, "TRUST_SELF_SIGNED");
        public final static eb.c_2 WebcamEnabled = new eb.c_2(16, boolean.class, "webcamEnabled", false, "WEBCAM_ENABLED");
        public final static eb.c_2 WebcamPath = new eb.c_2(17, String.class, "webcamPath", false, "WEBCAM_PATH");
        public final static eb.c_2 WebcamAspectRatio = new eb.c_2(18, String.class, "webcamAspectRatio", false, "WEBCAM_ASPECT_RATIO");
        public final static eb.c_2 SnapshotPath = new eb.c_2(19, String.class, "snapshotPath", false, "SNAPSHOT_PATH");
        public final static eb.c_2 WebcamFlipHorizontal = new eb.c_2(20, boolean.class, "webcamFlipHorizontal", false, "WEBCAM_FLIP_HORIZONTAL");
        public final static eb.c_2 WebcamFlipVertical = new eb.c_2(21, boolean.class, "webcamFlipVertical", false, "WEBCAM_FLIP_VERTICAL");
        public final static eb.c_2 WebcamAutoStart = new eb.c_2(22, boolean.class, "webcamAutoStart", false, "WEBCAM_AUTO_START");
        public final static eb.c_2 WebcamMirror = new eb.c_2(23, boolean.class, "webcamMirror", false, "WEBCAM_MIRROR");
        public final static eb.c_2 WebcamRotate = new eb.c_2(24, int.class, "webcamRotate", false, "WEBCAM_ROTATE");
        public final static eb.c_2 ImageResource = new eb.c_2(25, String.class, "imageResource", false, "IMAGE_RESOURCE");
    }

}

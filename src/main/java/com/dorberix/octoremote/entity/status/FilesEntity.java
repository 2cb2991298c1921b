/*
 * Wraps a file listing with two Long totals, free and total, and exposes the type strings folder,
 * machinecode and model as constants.
 */
package com.dorberix.octoremote.entity.status;

import java.util.List;

public class FilesEntity {

    public static final String FOLDER = "folder";
    public static final String MACHINECODE = "machinecode";
    public static final String MODEL = "model";

    public List<FileEntity> files;
    public Long free;
    public Long total;

}

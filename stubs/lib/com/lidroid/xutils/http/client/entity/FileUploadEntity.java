// Replacement (xUtils 2): request body that streams one file with its content type (no org.apache.http here).
package com.lidroid.xutils.http.client.entity;

import java.io.File;

public class FileUploadEntity {
    private final File file;
    private final String contentType;

    public FileUploadEntity(File file, String contentType) {
        this.file = file;
        this.contentType = contentType;
    }

    public File getFile() {
        return file;
    }

    public String getContentType() {
        return contentType;
    }
}

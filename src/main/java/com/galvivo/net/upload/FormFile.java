/*
 * Immutable value read by HttpFilePostRequester.upload: parameterName names the form part,
 * fileName goes into the part's filename, and the file's bytes are sent as
 * application/octet-stream.
 */
package com.galvivo.net.upload;

import java.io.File;

/**
 * One file of a multipart upload: the file name sent, the file, and the form part name.
 */
public class FormFile {
    private final String fileName;
    private final File file;
    private final String parameterName;

    public FormFile(String fileName, File file, String parameterName) {
        this.fileName = fileName;
        this.file = file;
        this.parameterName = parameterName;
    }

    public String getFileName() {
        return fileName;
    }

    public File getFile() {
        return file;
    }

    public String getParameterName() {
        return parameterName;
    }
}

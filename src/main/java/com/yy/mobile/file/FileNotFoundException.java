package com.yy.mobile.file;

/**
 * A file request whose file is not there.
 */
public class FileNotFoundException extends FileRequestException {
    public FileNotFoundException(String message) {
        super(message);
    }
}

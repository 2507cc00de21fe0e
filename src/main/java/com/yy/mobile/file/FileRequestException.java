package com.yy.mobile.file;

/**
 * The failure of a file request (read or write of a data file).
 */
public class FileRequestException extends Exception {
    public FileRequestException(String message) {
        super(message);
    }

    public FileRequestException(Throwable cause) {
        super(cause);
    }
}

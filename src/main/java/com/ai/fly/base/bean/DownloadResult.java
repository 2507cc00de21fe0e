/*
 * Holds the outcome of a download: a success flag that defaults to false, the resulting file, and
 * any exception raised.
 */
package com.ai.fly.base.bean;

import java.io.File;
import java.io.Serializable;

public class DownloadResult implements Serializable {
    public boolean res = false;
    public File file;
    public Exception exception;

    @Override
    public String toString() {
        return "res:" + res + " file:" + file + " exception:" + exception;
    }
}

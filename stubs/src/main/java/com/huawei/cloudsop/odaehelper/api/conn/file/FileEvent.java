package com.huawei.cloudsop.odaehelper.api.conn.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * Stand-in for the data platform's file event: one exported file, whose stream is opened on the
 * first getIs and is the same on later calls.
 */
public class FileEvent {
    private final File file;

    private InputStream is;

    public FileEvent(File file) {
        this.file = file;
    }

    public synchronized InputStream getIs() {
        if (is == null) {
            try {
                is = new FileInputStream(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return is;
    }
}

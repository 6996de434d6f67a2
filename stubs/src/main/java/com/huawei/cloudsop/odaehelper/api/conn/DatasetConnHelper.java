package com.huawei.cloudsop.odaehelper.api.conn;

import com.huawei.cloudsop.odaehelper.api.conn.file.FileEvent;
import com.huawei.cloudsop.odaehelper.api.conn.file.IFileDatasetConn;
import com.huawei.cloudsop.odaehelper.api.exception.DatasetNotFoundException;
import com.huawei.cloudsop.odaehelper.api.exception.ServerException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the data platform's connection helper. A file connection reads the files that the
 * stand-in dump export service writes, under the folder of the system property dump.export.dir
 * (by default dump-export in the temporary folder): &lt;folder&gt;/&lt;partition policy&gt;/&lt;key&gt;/*.csv
 * in name order.
 */
public final class DatasetConnHelper {
    private static final DatasetConnHelper INSTANCE = new DatasetConnHelper();

    private DatasetConnHelper() {
    }

    public static DatasetConnHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The folder the exported files lie under.
     *
     * @return the folder of dump.export.dir
     */
    public static File getExportDir() {
        return new File(System.getProperty("dump.export.dir",
            new File(System.getProperty("java.io.tmpdir"), "dump-export").getPath()));
    }

    public IFileDatasetConn createFileConn(String datasetName, Map<String, String> options) {
        return new FileConn(getExportDir());
    }

    private static final class FileConn implements IFileDatasetConn {
        private final File dir;

        private boolean closed;

        FileConn(File dir) {
            this.dir = dir;
        }

        @Override
        public List<FileEvent> readEvents(String partitionPolicyName, Map<String, String> parameters)
            throws DatasetNotFoundException, IOException, ServerException {
            if (closed) {
                throw new ServerException("the connection is closed");
            }
            File keyDir = new File(new File(dir, partitionPolicyName), parameters.get("key"));
            File[] files = keyDir.listFiles((parent, name) -> name.endsWith(".csv"));
            if (files == null) {
                throw new DatasetNotFoundException("no exported files under " + keyDir);
            }
            Arrays.sort(files);
            List<FileEvent> events = new ArrayList<>();
            for (File file : files) {
                events.add(new FileEvent(file));
            }
            return events;
        }

        @Override
        public void close() {
            closed = true;
        }
    }
}

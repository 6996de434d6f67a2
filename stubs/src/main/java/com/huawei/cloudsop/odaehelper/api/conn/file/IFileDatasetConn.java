package com.huawei.cloudsop.odaehelper.api.conn.file;

import com.huawei.cloudsop.odaehelper.api.exception.DatasetNotFoundException;
import com.huawei.cloudsop.odaehelper.api.exception.ServerException;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the data platform's file dataset connection.
 */
public interface IFileDatasetConn {
    /**
     * The files of one partition key, in order, each with a fresh stream.
     *
     * @param partitionPolicyName the partition policy
     * @param parameters          "key": the partition key
     * @return one event a file
     * @throws DatasetNotFoundException the partition key has no files
     * @throws IOException              the files cannot be listed
     * @throws ServerException          the connection is closed
     */
    List<FileEvent> readEvents(String partitionPolicyName, Map<String, String> parameters)
        throws DatasetNotFoundException, IOException, ServerException;

    void close();
}

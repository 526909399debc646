package app.logging.messages;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface UsageRepository {

    List getBatchedData();

    boolean hasDataPoints();

    /**
     * Takes a raw ArrayList of batch ids and returns a count.
     */
    int deleteBatch(ArrayList batchId);

    void storeSyncVersion(int version);

    int getSyncVersion();

    void storeUsageMetaData(Map<String, String> data);

    Map<String, String> getUsageMetaData();

    int getPendingBatchCount();

    int deleteExpiredBatches(long thresholdTime);
}

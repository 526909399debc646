/*
 * Declares user-data storage operations: add, update or remove attributes, write batches, store
 * sessions, delete expired data given a time threshold, and query for data points and pending
 * batches.
 */
package app.logging.messages;

import java.util.ArrayList;
import java.util.List;

import app.entities.CampaignData;
import app.entities.SessionData;

public interface UserDataRepository {

    boolean addOrUpdateDeviceAttribute(CampaignData attribute);

    boolean removeAttribute(String name);

    int writeBatch(ArrayList<CampaignData> batchedData);

    boolean storeUserSession(SessionData sessionData);

    boolean isAttributePresent(String attributeName);

    boolean deleteExpiredData(long thresholdTime);

    List getDataPoints();

    boolean hasDataPoints();

    boolean hasPendingBatch();
}

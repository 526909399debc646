/*
 * Builds one log line about a feature status update by appending the storage provider's string
 * form and the flag. A null provider prints as "null", while a null helper throws
 * NullPointerException.
 */
package app.logs;

import app.model.StorageProvider;

public final class FeatureStatusLogSupplier implements functions.Action {
    public final ComplianceHelper complianceHelper;
    public final StorageProvider storageProvider;
    public final boolean enabled;

    public FeatureStatusLogSupplier(ComplianceHelper complianceHelper, StorageProvider storageProvider, boolean z) {
        this.complianceHelper = complianceHelper;
        this.storageProvider = storageProvider;
        this.enabled = z;
    }

    @Override
    public final Object invoke() {
        this.complianceHelper.getClass();
        return "Core_ComplianceHelper updateFeatureStatus(): " + this.storageProvider + ", " + this.enabled;
    }
}

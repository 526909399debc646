/*
 * Single-method callback that hands an InAppCampaign payload to whoever implements it.
 */
package app.callbacks2;

import app.campaign.data.InAppCampaign;

public interface PayloadListener {

    public void onPayload(InAppCampaign payload);
}

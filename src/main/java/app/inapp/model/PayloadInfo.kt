package app.inapp.model

import app.campaign.data.CampaignContext
import app.inappmodel.InAppContainer
import app.nudge.NudgePosition
import app.session.ControlType
import app.session.InAppPosition
import app.session.InAppType
import org.json.JSONObject

/**
 * The payload of a native in-app campaign: the container tree to build ([primaryContainer]),
 * where the in-app sits on the screen ([alignment]), the position of a nudge ([nudgePosition];
 * [NudgePosition.NONE] for other templates) and the texts of the media controls by control ([ControlText]).
 * Callers read the position also as [position] and the primary container as [nudgeSpec].
 */
class PayloadInfo(
    campaignId: String,
    campaignName: String,
    templateType: String,
    dismissInterval: Long,
    payload: JSONObject,
    campaignContext: CampaignContext?,
    @JvmField val primaryContainer: InAppContainer,
    @JvmField val alignment: InAppPosition,
    @JvmField val nudgePosition: NudgePosition,
    @JvmField val localizedTexts: Map<ControlType, ControlText>
) : CampaignPayload(campaignId, campaignName, templateType, dismissInterval, payload, campaignContext, InAppType.NATIVE) {

    /** The text of a media control (e.g. for accessibility). */
    class ControlText(@JvmField val text: String) {
        override fun toString(): String = "ControlText(text=$text)"
    }

    val position: NudgePosition get() = nudgePosition

    val nudgeSpec: InAppContainer get() = primaryContainer

    override fun toString(): String =
        "PayloadInfo(${super.toString()}, primaryContainer=$primaryContainer, alignment=$alignment, " +
            "nudgePosition=$nudgePosition, localizedTexts=$localizedTexts)"
}

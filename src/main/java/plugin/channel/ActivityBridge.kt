package plugin.channel

import android.app.Activity
import android.net.Uri
import helpers.DeepLinkHelper
import links.LinkConfig

/**
 * The platform side of [ChannelSetup.ChannelApi]: opens links from the Activity the plug-in is
 * attached to.
 */
class ActivityBridge : ChannelSetup.ChannelApi {

    private var activity: Activity? = null

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    /** Fails with NO_ACTIVITY while the plug-in is not attached to an Activity. */
    override fun launchUrl(url: String, headers: Map<String, String>?): Boolean {
        val current = activity
            ?: throw ChannelSetup.ChannelError("NO_ACTIVITY", "Launching a URL requires a foreground activity.")
        val config = LinkConfig(LinkConfig.BrowserOptions(true, headers))
        return DeepLinkHelper.launchBrowser(current, Uri.parse(url), config)
    }
}

/*
 * Builds log text lazily: invoke() picks a template by the type code and casts the three untyped
 * slots to what that template needs. Code 0 formats a WebView load error, 1 a stats write, 2 a
 * key/value pair, and any other code an ineligible campaign.
 */
package app.inapp

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import functions.Action
import app.inapp.model.CampaignMeta
import data.mapper.InAppLocalRepository
import entity.PayloadEntity
import app.evaluation.Evaluator
import kotlin.jvm.internal.Ref.BooleanRef

class MessageSupplier(
    @JvmField val owner: Any?,
    @JvmField val value: Any?,
    @JvmField val extra: Any?,
    @JvmField val type: Int
) : Action {
    override fun invoke(): Any {

        // A slot whose runtime type does not match the cast for its code throws ClassCastException
        // here, when invoked, not at construction.
        return when (type) {
            0 -> {
                "${(owner as ErrorSource).label} onReceivedError() : description : " +
                        "${(value as WebResourceError).description}, " +
                        "errorCode: ${value.errorCode} ," +
                        " failingUrl: ${(extra as WebResourceRequest).url}"
            }

            1 -> {
                owner as InAppLocalRepository
                "InApp_9.3.0_LocalRepositoryImpl writeStats(): saved : ${(value as BooleanRef).element} , stats: ${extra as PayloadEntity?}"
            }

            // For example, owner "Config", value "timeout" and extra 30 give "Config [ timeout =
            // 30 ]".
            2 -> {
                "${owner as String?} [ ${value as String?} = $extra ]"
            }


            else -> {
                owner as Evaluator
                "InApp_9.3.0_Evaluator isCampaignEligibleForDisplay() : Cannot show campaign: " +
                        "${(value as CampaignMeta).name} reason: cannot show in-app on ${extra as String?}"
            }
        }
    }
}

/*
 * Removes a campaign's view from its parent when invoked. For native campaigns it first sets an
 * exit animation on the view, when the container style has an animation whose exitAnimation is not
 * -1.
 */
package app.inapp4

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import app.inapp.config.InAppViewModel
import app.inapp.model.style.ContainerStyle
import app.session.InAppType

class InAppViewRemover(
    val viewModel: InAppViewModel,
    val presenter: InAppPresenter,
    val context: Context,
    val view: View
) : () -> Any {
    override fun invoke(): Any {
        if (viewModel.inAppType == InAppType.NATIVE) {
            presenter.sdkInstance.logger.log { "removeView() : Applying exit animation." }

            val container = viewModel.container
            // For a native campaign with no container, the method returns and the view stays
            // attached.
            if (container == null) {
                presenter.sdkInstance.logger.log(2) { "removeView() : Container not found." }
                return Unit
            }
            // A container style of any other type makes this cast throw.
            val style = container.style as ContainerStyle
            style.animation?.let { s ->
                s.exitAnimation.takeIf { it != -1 }?.let { resId ->
                    view.animation = AnimationUtils.loadAnimation(context, resId)
                }
            }
        }

        // The parent cast below throws for a view with no parent, and nothing here catches it.
        presenter.sdkInstance.logger.log { "removeView() : Removing InApp view." }
        (view.parent as ViewGroup).removeView(view)
        return Unit
    }
}

/*
 * Builds log texts for view engine, media and push callers behind one Action type. The kind code a
 * picks a branch, and each branch casts b and c to the types it needs. A pairing of the wrong
 * types fails with ClassCastException only when invoke runs. Kinds 0 to 6 have their own branches,
 * and any other kind gets the handleNotification template-state text.
 */
package app.inapp.view;

import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import functions.Action;
import app.inapp.media.NudgeBuilder;
import app.inapp.media.VideoNudgeBuilder;
import app.notification.NotificationPayload;
import app.push.NotificationBuildContext;
import app.push.PushNotificationManager;
import app.model.ContainerDimensions;
import app.inapp.model.enums.Alignment;
import app.push.PushReceiver;
import text.content.TemplateState;

public final class ViewEngineLogMessage implements Action {
    /**
     * Kind code fixed at construction. It selects the branch in invoke and so sets what b and c
     * must be.
     */
    public final int a;
    /**
     * First argument. Depending on a, it must be a RelativeLayout, Alignment, NudgeBuilder,
     * VideoNudgeBuilder, NotificationBuildContext, PushReceiver or PushNotificationManager.
     */
    public final Object b;
    /**
     * Second argument. Depending on a, it is appended to the text, read for an id or a field, or
     * passed on.
     */
    public final Object c;

    public ViewEngineLogMessage(int kind, Object obj, Object obj2) {
        this.a = kind;
        this.b = obj;
        this.c = obj2;
    }

    @Override
    public final Object invoke() {
        switch (this.a) {
            case 0:
                StringBuilder backPressMessage = new StringBuilder();
                backPressMessage.append("InApp_9.3.0_ViewEngineUtils handleBackPress() : will set back press handling, inAppView.id: ");
                // Kind 0 calls getId on both views, so a null b or c throws here. A view with no
                // id set prints View.NO_ID, which is -1.
                backPressMessage.append(((RelativeLayout)this.b).getId());
                backPressMessage.append(" focusView.id: ");
                backPressMessage.append(((View)this.c).getId());
                return backPressMessage.toString();
            case 1:
                StringBuilder gravityMessage = new StringBuilder();
                gravityMessage.append("InApp_9.3.0_ViewEngineUtils setContainerGravity(): viewAlignment: ");
                gravityMessage.append((Alignment)this.b);
                gravityMessage.append(", gravity: ");
                // The gravity is appended as its decimal value, and a null Integer prints as null.
                gravityMessage.append((Integer)this.c);
                return gravityMessage.toString();
            case 2:
                StringBuilder animatorMessage = new StringBuilder();
                animatorMessage.append(((NudgeBuilder)this.b).tag);
                animatorMessage.append(" getResizeValueAnimator(): initial view dimension=");
                animatorMessage.append((ContainerDimensions)this.c);
                return animatorMessage.toString();
            case 3:
                StringBuilder videoMessage = new StringBuilder();
                videoMessage.append(((VideoNudgeBuilder)this.b).tag);
                videoMessage.append(" getVideoMeta() : uri: ");
                videoMessage.append((Uri)this.c);
                return videoMessage.toString();
            case 4:
                StringBuilder fullScreenMessage = new StringBuilder();
                fullScreenMessage.append(((VideoNudgeBuilder)this.b).tag);
                fullScreenMessage.append(" createView(): fullScreen dimension: ");
                fullScreenMessage.append((ContainerDimensions)this.c);
                return fullScreenMessage.toString();
            // b is not read, but the cast and getClass make a null b, or one that is not a
            // NotificationBuildContext, throw. c must be a NotificationPayload, and its
            // animatedImage is appended as it is.
            case 5:
                ((NotificationBuildContext)this.b).getClass();
                StringBuilder imageMessage = new StringBuilder();
                imageMessage.append("PushBase_9.2.2_BigPictureNotificationBuilder applyAnimatedImageStyle(): Applied Big Picture with Animated Image : ");
                imageMessage.append(((NotificationPayload)this.c).animatedImage);
                return imageMessage.toString();
            case 6:
                String nStringBuilder = (String)this.c;
                // Kind 6 returns the result of PushReceiver.b for b and the String c, without
                // change.
                return PushReceiver.b((PushReceiver)this.b, nStringBuilder);
            // Reached by every kind other than 0 to 6. b gets the same cast-and-getClass check,
            // and c prints through its toString, or as null.
            default:
                ((PushNotificationManager)this.b).getClass();
                StringBuilder templateMessage = new StringBuilder();
                templateMessage.append("PushBase_9.2.2_NotificationHandler handleNotification() : Template State: ");
                templateMessage.append((TemplateState)this.c);
                return templateMessage.toString();
        }
    }
}

/*
 * Builds log texts for several unrelated callers behind one Action type. The kind code picks a
 * branch, and that branch decides what the two Object fields must hold. Each branch casts b and c
 * to the types it needs, so pairing a kind with objects of other types throws ClassCastException
 * only when the text is built, not when the object is created. Kinds 0 to 7 have their own
 * branches, and any other value falls to the template-state branch.
 */
package app.inapp.view;

import android.os.Bundle;

import functions.Action;
import app.inapp.media.NudgeBuilder;
import app.inapp.media.VideoNudgeBuilder;
import app.inapp.model.ContainerInfo;
import app.inapp.model.Padding;
import app.inapp.widgets.ButtonWidget;
import app.inapp.widgets.TextWidget;
import app.notification.NotificationPayload;
import app.push.PushNotificationManager;
import app.push.PushHandler;
import app.model.ContainerDimensions;
import app.session.DisplaySize;
import app.push.PushClickDialogTracker;
import text.content.TemplateState;

public final class DisplayLogMessage implements Action {
    /**
     * Kind code fixed at construction. It selects the branch in invoke and so sets the types that
     * b and c must have.
     */
    public final int a;
    /**
     * In kinds 0, 1, 2, 3, 5 and 6 the tag of this object starts the text. In kind 4 it is passed
     * on, and in kind 7 and the default it is only cast.
     */
    public final Object b;
    /**
     * Kinds 0, 1, 2, 3, 5, 6 and the default print a null c as the word null. In kind 7, reading
     * campaignId from a null c throws.
     */
    public final Object c;

    public DisplayLogMessage(int kind, Object obj, Object obj2) {
        this.a = kind;
        this.b = obj;
        this.c = obj2;
    }

    @Override
    public final Object invoke() {
        switch (this.a) {
            case 0:
                StringBuilder containerMessage = new StringBuilder();
                containerMessage.append(((NativeViewEngine)this.b).tag);
                containerMessage.append(" createContainer() : Display type of container is false. Will not create container. ");
                containerMessage.append((ContainerInfo)this.c);
                return containerMessage.toString();
            case 1:
                StringBuilder popUpMessage = new StringBuilder();
                popUpMessage.append(((NativeViewEngine)this.b).tag);
                popUpMessage.append(" createPopUp() : Pop up view Dimensions: ");
                popUpMessage.append((ContainerDimensions)this.c);
                return popUpMessage.toString();
            case 2:
                StringBuilder displaySizeMessage = new StringBuilder();
                displaySizeMessage.append(((NudgeBuilder)this.b).tag);
                displaySizeMessage.append(" handleBackgroundImageForResizeableNudge() : onDisplaySizeChangeStart(): currentDisplaySize: ");
                displaySizeMessage.append((DisplaySize)this.c);
                return displaySizeMessage.toString();
            case 3:
                StringBuilder fullscreenMessage = new StringBuilder();
                fullscreenMessage.append(((VideoNudgeBuilder)this.b).tag);
                fullscreenMessage.append(" createView(): onPrepareListener(): fullscreen dimensions: ");
                fullscreenMessage.append((ContainerDimensions)this.c);
                return fullscreenMessage.toString();
            case 4:
                Bundle nBundle = (Bundle)this.c;
                // Kind 4 leaves the whole text to PushClickDialogTracker.showDialogLogText and
                // returns its result unchanged.
                return PushClickDialogTracker.showDialogLogText((PushClickDialogTracker)this.b, nBundle);
            case 5:
                // Unlike the other branches, this text starts with a space before the button tag
                // and ends with the dimensions in their string form.
                return " " + ((ButtonWidget)this.b).tag + " create() : Campaign Dimension: " + (ContainerDimensions)this.c;
            case 6:
                StringBuilder paddingMessage = new StringBuilder();
                paddingMessage.append(((TextWidget)this.b).tag);
                paddingMessage.append(" createTextView() : Padding: ");
                paddingMessage.append((Padding)this.c);
                return paddingMessage.toString();
            // b is never read in this branch, but the cast and getClass still check it: a null b
            // throws NullPointerException and a b that is not a PushHandler throws
            // ClassCastException.
            case 7:
                ((PushHandler)this.b).getClass();
                StringBuilder criteriaMessage = new StringBuilder();
                criteriaMessage.append("PushBase_9.2.2_ConditionValidator hasMinimumDisplayCriteriaMet() : Minimum display criteria met, campaign-id: ");
                // c must be a NotificationPayload. Its campaignId is appended as is.
                criteriaMessage.append(((NotificationPayload)this.c).campaignId);
                return criteriaMessage.toString();
            // The same check applies here for PushNotificationManager. This branch also gets every
            // kind above 7 and every negative kind, for example 8 or -1.
            default:
                ((PushNotificationManager)this.b).getClass();
                StringBuilder templateMessage = new StringBuilder();
                templateMessage.append("PushBase_9.2.2_NotificationHandler buildTemplate() : Template State: ");
                templateMessage.append((TemplateState)this.c);
                return templateMessage.toString();
        }
    }
}

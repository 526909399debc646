/*
 * Builds one of nine log texts, and only when invoked. Kind selects the casts applied to owner and
 * payload and whether the text is built here or by a static helper on the owner's class. Each kind
 * expects a specific owner and payload type, and a mismatch throws ClassCastException when the
 * message is built.
 */
package app.inapp.media;

import android.os.Bundle;

import app.push.PushClickDialogTracker;
import app.push.PushReceiver;

import app.support.ImageUtils;
import app.inapp.model.InAppWidgetModel;
import model.VideoDimensions;
import app.notification.NotificationPayload;
import app.inapp.widgets.BitmapLoader;
import app.inapp.widgets.ImageBuilderState;
import app.push.NotificationBuildContext;
import app.push.PushHandler;
import app.model.ContainerDimensions;
import functions.Action;

// Lazily builds a log message; kind selects which message and owner type.
public final class PushLogMessage implements Action {
    public final int kind;
    public final Object owner;
    public final Object payload;

    public PushLogMessage(int kind, Object owner, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                // Kinds 0 and 1 prefix the owner's own tag. Kinds 5 to 7 use fixed prefixes and
                // read nothing from the owner.
                return ((NudgeBuilder) owner).tag
                        + " getResizeValueAnimator(): fullscreen video dimension=" + (ContainerDimensions) payload;
            case 1:
                return ((VideoNudgeBuilder) owner).videoTag
                        + " getVideoMeta() : metadata: " + (VideoDimensions) payload;
            case 2:
                // Kind 2 and the default case hand owner and payload to static helpers that return
                // the text, so its wording lives in those classes.
                return PushClickDialogTracker.onCreateCampaignLogText(
                        (PushClickDialogTracker) owner, (Bundle) payload);
            case 3:
                return ((ImageBuilderState) owner).tag
                        + " create() : widget: " + (InAppWidgetModel) payload + " creation completed";
            case 4:
                return ((BitmapLoader) owner).tag
                        + " create() : widget: " + (InAppWidgetModel) payload + " creation completed";
            case 5:
                ((NotificationBuildContext) owner).getClass();
                // Only the throwable's message varies. getMessage can return null, which
                // concatenates as the word null.
                return "PushBase_9.2.2_BigPictureNotificationBuilder  getAnimatedImageFile() : "
                        + ((Throwable) payload).getMessage();
            case 6:
                ((PushHandler) owner).getClass();
                return "PushBase_9.2.2_ConditionValidator shouldDismissPreviousCampaign() : Checking if previous campaign should be dismissed, campaign-id: "
                        + ((NotificationPayload) payload).campaignId;
            case 7:
                ((ImageUtils) owner).getClass();
                return "PushBase_9.2.2_ImageHelper getBitmapFromUrl(): Downloading Image - "
                        + (String) payload;
            // Any kind outside 0 to 7, including negatives, goes to PushReceiver.onReceiveLogText with a
            // String payload.
            default:
                return PushReceiver.onReceiveLogText(
                        (PushReceiver) owner, (String) payload);
        }
    }
}

/*
 * Turns a push message's rich-message buttons into notification action buttons. createActions
 * takes the button list from the message and passes it to createActionsFromButtons. For each
 * button, that method gets a PendingIntent for the button's type from
 * NotificationActionIntentFactory and wraps it in a NotificationCompat.Action titled with the
 * button's name. Reply buttons also carry a RemoteInput whose result key is shared with the reply
 * intent, so the handler can later read the typed text.
 */
package com.cynovio.android.push.notification.action;

import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.cynovio.android.push.listener.PushAction;
import com.cynovio.android.push.message.ButtonInfo;
import com.cynovio.android.push.message.CynoVioPushMessage;
import com.cynovio.android.push.message.RichMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A utility class for generating Notification's action buttons.
 */
public class NotificationActionButtonFactory {

    /**
     * Returns null, not an empty list, when the message has no rich message or its button list is
     * null. Callers must tell that apart from an empty button list, which produces an empty
     * result.
     */
    public static List<NotificationCompat.Action> createActions(Context context, int notificationId, String channelId, CynoVioPushMessage message) {
        List<ButtonInfo> buttons = getButtons(message);
        if (buttons == null) {
            return null;
        }

        return createActionsFromButtons(context, buttons, notificationId, channelId, message);
    }

    /**
     * Buttons keep their input order. A button type with no case in the switch leaves action null
     * and is dropped, so the result can be shorter than the input.
     */
    public static List<NotificationCompat.Action> createActionsFromButtons(Context context, List<ButtonInfo> buttons, int notificationId, String channelId, CynoVioPushMessage message) {
        List<NotificationCompat.Action> actionList = new ArrayList<>();
        for (ButtonInfo buttonInfo : buttons) {
            NotificationCompat.Action action = null;
            PushAction.ActionType actionType = PushAction.ActionType.from(buttonInfo.getButtonType());
            switch (actionType) {
                case REPLY:
                    // Each reply button gets a fresh random key. The same key is stored in the
                    // reply intent's extras and names the slot the typed text lands in, so two
                    // reply buttons on one notification never share results.
                    String replyKey = UUID.randomUUID().toString();
                    PendingIntent pendingIntent = NotificationActionIntentFactory.createReplyIntent(context, replyKey, notificationId, channelId, message);
                    action = createReplyAction(replyKey, buttonInfo.getName(), buttonInfo.getHint(), pendingIntent);
                    break;
                case OPEN_URL:
                    PendingIntent urlPendingIntent = NotificationActionIntentFactory.createOpenUrlIntent(context, buttonInfo.getLink(), notificationId, channelId, message);
                    action = createOpenUrlAction(buttonInfo.getName(), urlPendingIntent);
                    break;
                case OPEN_APP:
                    PendingIntent appPendingIntent = NotificationActionIntentFactory.createOpenAppIntent(context, notificationId, channelId, message);
                    action = createOpenAppAction(buttonInfo.getName(), appPendingIntent);
                    break;
                case DISMISS:
                    PendingIntent dismissPendingIntent = NotificationActionIntentFactory.createDismissIntent(context, notificationId, channelId, message);
                    action = createDismissAction(buttonInfo.getName(), dismissPendingIntent);
                    break;
            }

            if (action != null) {
                actionList.add(action);
            }
        }
        return actionList;
    }

    private static List<ButtonInfo> getButtons(CynoVioPushMessage message) {
        RichMessage richMessage = message.getRichMessage();
        if (richMessage == null) {
            return null;
        }
        return richMessage.getButtons();
    }

    private static NotificationCompat.Action createReplyAction(String replyKey, String name, String hint, PendingIntent pendingIntent) {
        RemoteInput remoteInput = createRemoteInput(replyKey, hint);
        // Icon id 0 passes no icon resource, so only the name is shown. Allowing generated replies
        // lets the system offer suggested answers for this input.
        return new NotificationCompat.Action.Builder(0, name, pendingIntent)
                .addRemoteInput(remoteInput)
                .setAllowGeneratedReplies(true)
                .build();
    }

    /**
     * The hint becomes the label of the input field. replyKey must match the key stored in the
     * reply intent, or the handler finds no text under it.
     */
    private static RemoteInput createRemoteInput(String replyKey, String hint) {
        return new RemoteInput.Builder(replyKey)
                .setLabel(hint)
                .build();
    }

    private static NotificationCompat.Action createOpenUrlAction(String name, PendingIntent pendingIntent) {
        return new NotificationCompat.Action.Builder(0, name, pendingIntent).build();
    }

    private static NotificationCompat.Action createOpenAppAction(String name, PendingIntent pendingIntent) {
        return new NotificationCompat.Action.Builder(0, name, pendingIntent).build();
    }

    private static NotificationCompat.Action createDismissAction(String name, PendingIntent pendingIntent) {
        return new NotificationCompat.Action.Builder(0, name, pendingIntent).build();
    }
}

// Stand-in for Firebase Messaging's FirebaseMessagingService; not the real library.
//
// How a message is delivered "as FCM would": deliver(context, serviceClass, message) starts the
// app's service with an Intent of action com.google.android.c2dm.intent.RECEIVE whose extras are
// the message's Bundle (what Google Play services sends on a device). onStartCommand turns the
// extras back into a RemoteMessage and calls onMessageReceived on a background thread, one
// message after another, then stops the service (stopSelf(startId)), as the real service does.
// An Intent of action com.google.firebase.messaging.NEW_TOKEN with a "token" extra calls
// onNewToken the same way. Under Robolectric, startService only records the Intent: take it with
// shadowOf(application).getNextStartedService() and run it with
// Robolectric.buildService(serviceClass, intent).create().startCommand(0, 1).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    private ExecutorService executor;

    /** Sends the message to the given service of the app, as FCM does on a device. */
    public static void deliver(Context context, Class<? extends FirebaseMessagingService> service, RemoteMessage message) {
        context.startService(new Intent(ACTION_RECEIVE).setClass(context, service).putExtras(message.bundle));
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(() -> {
            try {
                // Every RECEIVE Intent goes to onMessageReceived whatever its message_type extra;
                // the real service sends the deleted_messages, send_event and send_error types to
                // onDeletedMessages, onMessageSent and onSendError instead.
                if (ACTION_RECEIVE.equals(intent.getAction())) {
                    onMessageReceived(new RemoteMessage(intent.getExtras()));
                } else if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                    onNewToken(intent.getStringExtra("token"));
                }
            } finally {
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (executor != null) {
            executor.shutdown();
        }
        super.onDestroy();
    }
}

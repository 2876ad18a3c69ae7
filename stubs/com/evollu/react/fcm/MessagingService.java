// Stand-in for the push library's MessagingService (it can't build without the real React Native):
// hands each message's data to JavaScript as event FCMNotificationReceived, creating the React
// context when needed.
package com.evollu.react.fcm;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Unlike the library's service, this stub shows no local notification, sets no badge and emits
 * only the message's data pairs, without its notification fields, sender or message id.
 */
public class MessagingService extends FirebaseMessagingService {
  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    final WritableMap params = Arguments.createMap();
    for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
      params.putString(entry.getKey(), entry.getValue());
    }
    new Handler(Looper.getMainLooper()).post(() -> {
      ReactInstanceManager manager = ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
      ReactContext context = manager.getCurrentReactContext();
      if (context != null) {
        emit(context, params);
      } else {
        manager.addReactInstanceEventListener(reactContext -> emit(reactContext, params));
        if (!manager.hasStartedCreatingInitialContext()) manager.createReactContextInBackground();
      }
    });
  }

  private static void emit(ReactContext context, WritableMap params) {
    context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("FCMNotificationReceived", params);
  }
}

// Stand-in for React Native's HeadlessJsTaskService. No JavaScript runs on this JVM: a started task
// is kept in the React context's startedTasks, under a wake lock, until its timeout (if any) ends it.
package com.facebook.react;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;

public abstract class HeadlessJsTaskService extends Service {
  private static PowerManager.WakeLock wakeLock;

  protected HeadlessJsTaskConfig getTaskConfig(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    final HeadlessJsTaskConfig config = getTaskConfig(intent);
    if (config == null) {
      stopSelf();
      return START_NOT_STICKY;
    }
    acquireWakeLockNow(this);
    ReactInstanceManager manager = ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
    ReactContext context = manager.getCurrentReactContext();
    if (context != null) {
      startTask(context, config);
    } else {
      manager.addReactInstanceEventListener(reactContext -> startTask(reactContext, config));
      if (!manager.hasStartedCreatingInitialContext()) manager.createReactContextInBackground();
    }
    return START_REDELIVER_INTENT;
  }

  private void startTask(ReactContext context, HeadlessJsTaskConfig config) {
    // allowedInForeground is ignored here. React Native's task context refuses to start a task
    // that disallows the foreground while the app is in the foreground.
    context.startedTasks.add(config);
    if (config.getTimeout() > 0) {
      new Handler(Looper.getMainLooper()).postDelayed(this::onTaskFinished, config.getTimeout());
    }
  }

  private void onTaskFinished() {
    stopSelf();
    if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  /** Keeps the device awake until a task has run. */
  public static void acquireWakeLockNow(Context context) {
    if (wakeLock == null || !wakeLock.isHeld()) {
      PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
      wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, HeadlessJsTaskService.class.getSimpleName());
      wakeLock.setReferenceCounted(false);
      wakeLock.acquire();
    }
  }
}

/*
 * Drives a single ringing call inside a foreground service. onCallReceived drops calls that
 * CallsManager says to ignore; otherwise it records the call as ringing, promotes the service with
 * a notification, schedules a timeout on the main looper and starts ringing. A result comes either
 * from callers of onCallResult or from the timeout task. Every result path broadcasts the result
 * locally, notifies the optional listener, clears the ringing state and stops the service. The
 * pending timeout task and the ringing call in CallsManager are the shared state, and onDestroy
 * resets both.
 */
package com.calnedex.incomingcallhandler;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.calnedex.incomingcallhandler.internal.Logger;
import com.calnedex.incomingcallhandler.internal.Preconditions;
import com.calnedex.incomingcallhandler.models.Call;
import com.calnedex.incomingcallhandler.models.CallResult;

import java.util.concurrent.TimeUnit;

public class IncomingCallServiceOwner extends Binder {
    private final Service service;
    private CallResultListener callResultListener;

    private final Handler handler;
    private Runnable timeoutTask;

    @SuppressWarnings("WeakerAccess")
    IncomingCallServiceOwner(final Service service) {
        this.service = service;
        // Bound to the main looper, so the timeout callback runs on the main thread whichever
        // thread scheduled it.
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void onCallReceived(final Intent intent) {
        final Call call = IncomingCallService.extractCall(intent);
        if (CallsManager.getInstance().shouldIgnoreCall(call)) return;
        CallsManager.getInstance().setRingingCall(call);

        final Notification notification = ServicesLocator.getInstance().getNotificationCreator().create(service, call);
        // Notification id 1 is the one stopForeground(true) removes in stopService.
        service.startForeground(1, notification);

        startTimeoutTask(call);
        ring();
    }

    private void startTimeoutTask(final Call call) {
        // A newer call cancels the older call's pending timeout, so only the latest call can time
        // out.
        stopTimeoutTask();
        this.timeoutTask = new TimeoutCallTask(call);
        // The call's timeout is in seconds; for example, 30 becomes 30000 ms.
        final long timeOutMillis = TimeUnit.MILLISECONDS.convert(call.getTimeout(), TimeUnit.SECONDS);
        handler.postDelayed(timeoutTask, timeOutMillis);
    }

    private void stopTimeoutTask() {
        if (this.timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            this.timeoutTask = null;
        }
    }

    private void ring() {
        getRingingHelper().ring(this.service);
    }

    public void onCallResult(final Context context, final CallResult result) {
        onCallResult(context, result, true);
    }

    /* Results for a channel other than the ringing call's are ignored */
    public void onCallResult(final Context context, final String channel, final String resultValue) {
        // With no ringing call there is nothing to match, so the service is torn down and the
        // result value is dropped.
        final Call ringingCall = CallsManager.getInstance().getRingingCall();
        if (ringingCall == null) {
            onDestroy();
            stopService();
        } else {
            if (!channel.equals(ringingCall.getChannel())) return;

            final CallResult result = new CallResult(ringingCall, resultValue);
            onCallResult(context, result, true);
        }

    }

    /**
     * Shared end path for all results. The flag only skips the early cancel; onDestroy below still
     * cancels any pending timeout.
     */
    private void onCallResult(final Context context, final CallResult result, final boolean stopTimeoutTask) {
        Preconditions.checkNotNull("context", context);
        Preconditions.checkNotNull("result", result);

        if (stopTimeoutTask) stopTimeoutTask();
        // Broadcast and listener run before onDestroy clears the ringing call and stopService ends
        // the service.
        sendResultIntent(context, result);
        notifyListener(result);
        onDestroy();
        stopService();
    }

    @SuppressWarnings("WeakerAccess")
    void onDestroy() {
        Logger.d("Owner::onDestroy");
        stopTimeoutTask();
        getRingingHelper().stop();
        CallsManager.getInstance().setRingingCall(null);
    }

    private void sendResultIntent(final Context context, final CallResult result) {
        final Intent intent = new Intent();
        // Receivers filter on this action and read the CallResult under "RESULT";
        // LocalBroadcastManager delivers it only inside this process.
        intent.setAction("ActionCallResultHandler");
        intent.putExtra("RESULT", result);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void notifyListener(final CallResult result) {
        if (this.callResultListener != null) {
            this.callResultListener.onCallResult(result);
        }
    }

    public void setCallResultListener(final CallResultListener listener) {
        this.callResultListener = listener;
    }

    private void stopService() {
        service.stopForeground(true);
        service.stopSelf();
    }

    private static RingingHelper getRingingHelper() {
        return ServicesLocator.getInstance().getRingingHelper();
    }

    private final class TimeoutCallTask implements Runnable {
        private final Call call;

        TimeoutCallTask(final Call call) {
            this.call = call;
        }

        @Override
        public void run() {
            // A timeout reports the call captured when it was scheduled, with result value "none",
            // and uses the service as context.
            final CallResult timeoutResult = new CallResult(call, "none");
            onCallResult(service, timeoutResult, false);
        }
    }
}

/*
 * Call screen that shows the caller's name, the call type and an avatar, and binds to
 * IncomingCallService to reach its IncomingCallServiceOwner binder. The accept and decline buttons
 * send a CallResult to that owner. The owner reports results back through the listener registered
 * here, and the screen then finishes. The avatar starts as an initials drawable, which a rounded
 * image replaces once the caller image URL loads. onDestroy undoes both the listener and the
 * binding.
 */
package com.calnedex.incomingcallhandler;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnedex.incomingcallhandler.models.Call;
import com.calnedex.incomingcallhandler.models.CallResult;
import com.squareup.picasso.Picasso;

/**
 * Call screen: shows the caller and hands accept or decline to the ringing service's owner; it
 * closes on any result.
 */
public class IncomingCallActivity extends Activity {
    /**
     * Read from the launching intent; every result this screen sends carries this call.
     */
    private Call call;
    /**
     * Null until the service connects and again after it disconnects; a button pressed during
     * those times sends nothing.
     */
    private IncomingCallServiceOwner owner;
    private boolean bound;
    // Picasso holds targets weakly, so the activity keeps this one.
    private RoundedImageView roundedImageView;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            // Any other binder is ignored, which leaves owner null.
            if (!(service instanceof IncomingCallServiceOwner)) return;
            owner = (IncomingCallServiceOwner) service;
            // Whatever result the owner reports, the screen finishes.
            owner.setCallResultListener(result -> finish());
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            owner = null;
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LockScreenActivityHelper.setLockScreenFlags(this, true);
        setContentView(R.layout.activity_incoming_call);
        // Uses the same IntentHelper, through the service locator, that the service uses to read
        // calls.
        call = IncomingCallService.extractCall(getIntent());

        final String callerName = call.getCallerName();
        ((TextView) findViewById(R.id.callerName)).setText(callerName);
        ((TextView) findViewById(R.id.callType)).setText(getString(call.isVideo()
                ? R.string.incoming_video_notification_text : R.string.incoming_audio_notification_text));

        final InitialsDrawable initials = new InitialsDrawable(this);
        // Colours [a, b] give the initials a gradient and [a] gives one flat colour. With null or
        // an empty array, the drawable keeps the colour it started with.
        final int[] colors = call.getGradientColors();
        // A gradient needs two colours or more.
        if (colors != null && colors.length > 1) initials.setColors(colors);
        else if (colors != null && colors.length == 1) initials.setColor(colors[0]);
        initials.setName(callerName == null ? "" : callerName);

        final ImageView callerImage = findViewById(R.id.callerImage);
        callerImage.setImageDrawable(initials);
        roundedImageView = new RoundedImageView(callerImage);
        final String url = call.getCallerImage();
        // A null or blank URL skips loading, so the initials stay as the avatar.
        if (url != null && url.trim().length() > 0) {
            // A failed load shows the initials again.
            Picasso.get().load(url).placeholder(initials).error(initials).into(roundedImageView);
        }

        findViewById(R.id.acceptButton).setOnClickListener(v -> sendResult("answer"));
        findViewById(R.id.declineButton).setOnClickListener(v -> sendResult("decline"));
        // Flags of 0 leave out BIND_AUTO_CREATE, so this binds only to a service that is already
        // running. bound records whether bindService succeeded.
        bound = bindService(new Intent(this, IncomingCallService.class), connection, 0);
    }

    private void sendResult(final String result) {
        // Pairs this screen's call with the button's word, "answer" or "decline"; nothing is sent
        // while unbound.
        if (owner != null) owner.onCallResult(this, new CallResult(call, result));
    }

    @Override
    protected void onDestroy() {
        // The listener is cleared first so the owner keeps no reference to a finished activity;
        // unbinding happens only if bindService returned true.
        if (owner != null) owner.setCallResultListener(null);
        if (bound) unbindService(connection);
        super.onDestroy();
    }
}

/*
 * Builds and reads the intents passed between the notification, activity and service: a Call under
 * "CALL", a CallResult under "RESULT", or a plain channel and result value pair. The extract
 * methods read back the same keys, so writers and readers must keep them identical.
 */
package com.calnedex.incomingcallhandler;

import android.content.Context;
import android.content.Intent;

import com.calnedex.incomingcallhandler.internal.Preconditions;
import com.calnedex.incomingcallhandler.models.Call;
import com.calnedex.incomingcallhandler.models.CallResult;

class IntentHelper {

    Intent createCallIntent(final Context context, final Class<?> cls, final Call call) {
        final Intent intent = new Intent(context, cls);
        intent.putExtra("CALL", call);
        // Setting the class loader lets the Parcelable extra be unmarshalled back into a Call.
        intent.setExtrasClassLoader(Call.class.getClassLoader());
        return intent;
    }

    Intent createCallResultIntent(final Context context, final Class<?> cls, final CallResult result) {
        final Intent intent = new Intent(context, cls);
        intent.putExtra("RESULT", result);
        intent.setExtrasClassLoader(CallResult.class.getClassLoader());
        return intent;
    }

    /**
     * No class loader is needed because this variant carries only strings.
     */
    Intent createCallResultIntent(final Context context, final Class<?> cls, final String channel, final String resultValue) {
        final Intent intent = new Intent(context, cls);
        intent.putExtra("RESULT_VALUE", resultValue);
        intent.putExtra("EXTRA_CHANNEL", channel);
        return intent;
    }

    Call extractCall(final Intent intent) {
        // Unlike the other extract methods, which return null when the extra is absent, this one
        // passes the Call through Preconditions.checkNotNull.
        return Preconditions.checkNotNull("Extras Call", intent.<Call>getParcelableExtra("CALL"));
    }

    CallResult extractResult(final Intent intent) {
        return intent.getParcelableExtra("RESULT");
    }

    String extractResultValue(final Intent intent) {
        return intent.getStringExtra("RESULT_VALUE");
    }

    String extractChannel(final Intent intent) {
        return intent.getStringExtra("EXTRA_CHANNEL");
    }
}

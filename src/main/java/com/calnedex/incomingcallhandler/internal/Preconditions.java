package com.calnedex.incomingcallhandler.internal;

public final class Preconditions {

    /**
     * Verifies assumption and throws {@link IllegalStateException} if {@code expression} == false.
     */
    public static boolean check(final String message, final boolean expression) {
        // On failure this throws instead of returning false, so the result is always true.
        if (!expression) {
            throw new IllegalStateException(message);
        }

        return true;
    }

    /**
     * Verifies that given object is not null and returns it in case verification succeeded.
     */
    public static <T> T checkNotNull(final String name, final T object) {
        // A name of "call" gives the message "call must not be null."
        check(name + " must not be null.", object != null);

        return object;
    }

}

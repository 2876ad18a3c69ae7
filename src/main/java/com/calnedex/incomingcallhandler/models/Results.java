package com.calnedex.incomingcallhandler.models;

import java.util.Arrays;
import java.util.List;

/**
 * Possible results of a call.
 */
public class Results {

    /**
     * Arrays.asList gives a fixed-size list, so add or remove throws
     * UnsupportedOperationException.
     */
    public static final List<String> CALL_RESULTS = Arrays.asList("answer", "decline", "timeout", "missed");

}

package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for the PLDroid player SDK (a video player that can't run here): named player
 * options, kept but not interpreted.
 */
public class AVOptions {
    private final Map<String, Object> options = new HashMap<>();

    public void setInteger(String key, int value) {
        options.put(key, value);
    }

    public void setString(String key, String value) {
        options.put(key, value);
    }
}

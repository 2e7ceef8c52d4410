/*
 * Maps an MRAID command name to its constant: of compares the name case-insensitively with each
 * command string and returns null for an unknown or null name.
 */
package com.tornerel.tax.internal;

/**
 * MRAID commands a creative sends as mraid://COMMAND?params, by the command's name.
 */
public enum ActionType {
    PLAY_VIDEO("playVideo"),
    GET_SCREEN_SIZE("getScreenSize"),
    GET_DEFAULT_POSITION("getDefaultPosition"),
    CLOSE("close");

    public final String command;

    ActionType(String command) {
        this.command = command;
    }

    public static ActionType of(String command) {
        for (ActionType type : values()) {
            if (type.command.equalsIgnoreCase(command)) {
                return type;
            }
        }
        return null;
    }
}

package com.pritatra.wood.util;

/**
 * The app's name for the live module's Logger: one switch and one output for both.
 */
public class Logger extends com.pritatra.live.dialog.Logger {
}

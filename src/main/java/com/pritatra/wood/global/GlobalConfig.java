package com.pritatra.wood.global;

/**
 * The older name of AppConfig, whose values BaseApplication sets at start.
 */
public class GlobalConfig extends AppConfig {
}

package com.jaltebex.driver;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jaltebex.driver";
  public static final String BUILD_TYPE = "release";
  public static final String ENV = "production";
  public static final String LOCATION_MODE = "3";
  public static final String LOCATION_MODE_DEV = "1";
  public static final String LOCATION_MODE_STAGE = "3";
  public static final String DRIVER_API = "https://driver.prod.example/";
  public static final String DRIVER_API_DEV = "http://driver.dev.example/";
  public static final String DRIVER_API_STAGE = "https://driver.stage.example/";
  public static final String AUTH_API = "https://auth.prod.example/";
  public static final String AUTH_API_DEV = "http://auth.dev.example/";
  public static final String AUTH_API_STAGE = "https://auth.stage.example/";
  public static final String ROUTE_API = "https://route.prod.example/";
  public static final String REVERSE_API = "https://route.prod.example/reverse?";
  public static final String MQTT_WS_URL = "wss://socket.prod.example/mqtt";
  public static final String MQTT_WS_URL_DEV = "ws://mqtt.dev.example/mqtt";
  public static final String MQTT_WS_URL_STAGE = "wss://socket.stage.example/mqtt";
  public static final String CARROT_QUEST_AUTH_KEY = "CARROT_QUEST_AUTH_KEY_PLACEHOLDER";
  public static final int VERSION_CODE = 2304000;
  public static final String VERSION_NAME = "2.3.4";
}

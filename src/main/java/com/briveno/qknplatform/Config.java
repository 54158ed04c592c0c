package com.briveno.qknplatform;

/**
 * The SDK's settings. The game sets them before its first call; the SDK fills user_id and
 * access_token once a player has logged in.
 */
public class Config {
	/** The platform server's base URL, read by LoopjRestClient when it loads. */
	public static String API_HOST = "";
	/**
	 * client_id and client_secret identify the game. ChannelID is sent as "channel" in the start
	 * report.
	 */
	public static String client_id = "";
	public static String client_secret = "";
	public static String ChannelID = "";
	public static String ChannelName = "";
	public static String user_id = "";
	public static String access_token = "";
	public static String terminal = "aphone";
	public static int sdkVersionCode = 1;
	public static String sdkVersionName = "1.0.0";
}

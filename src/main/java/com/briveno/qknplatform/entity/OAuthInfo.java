package com.briveno.qknplatform.entity;

public class OAuthInfo {
	public String user_id;
	public String access_token;
	/**
	 * Holds the name of the channel the login came from, such as "qq" or "sso".
	 */
	public String token_type;
	public String nickname;
	/** Lifetime of access_token, in seconds. */
	public long expires_in;
	/** When it was saved, in epoch ms. */
	public long update_time;
}

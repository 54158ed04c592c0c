/*
 * Plain player record; the OAuthInfo constructor copies only user_id and nickname, leaving openid,
 * flag and avatar null.
 */
package com.briveno.qknplatform.entity;

public class User {
	public String userid;
	public String openid;
	public String flag;
	public String nickname;
	public String avatar;

	public User() {
	}

	public User(OAuthInfo oauth) {
		this.userid = oauth.user_id;
		this.nickname = oauth.nickname;
	}
}

/*
 * Enumerates platform channels; each constant carries its lower-case channel string, read through
 * getChannel.
 */
package com.briveno.qknplatform;

public enum GameChannel {
	Briveno("briveno");

	private final String mChannel;

	GameChannel(String channel) {
		this.mChannel = channel;
	}

	public String getChannel() {
		return mChannel;
	}
}

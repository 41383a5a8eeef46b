package com.brilano.types;

/**
 * The result of a show request, handed to the game through the ad-finished notification.
 */
public enum ZEN_AD_SHOW_RESULTS {
	ZEN_AD_SHOW_SUCCEED,
	ZEN_AD_SHOW_FAILED,
	ZEN_AD_NOT_READY
}

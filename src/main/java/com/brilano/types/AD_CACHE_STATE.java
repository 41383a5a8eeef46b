package com.brilano.types;

/**
 * The cache state of an ad unit: INITIAL until a load starts, CACHING while it runs, SUCCEEDED
 * once it has loaded.
 */
public enum AD_CACHE_STATE {
	AD_CACHE_STATE_INITIAL,
	AD_CACHE_STATE_CACHING,
	AD_CACHE_STATE_SUCCEEDED
}

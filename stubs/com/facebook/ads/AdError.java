// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here).
package com.facebook.ads;

/**
 * Why an ad did not load.
 */
public class AdError {

	private String m_errorMessage;

	public AdError(String errorMessage) {
		m_errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return m_errorMessage;
	}
}

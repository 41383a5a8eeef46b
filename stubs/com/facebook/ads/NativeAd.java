// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here). It serves
// native ads from an in-memory inventory that the game or a test fills with setInventory().
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * A native ad of one placement. loadAd() answers later, on the main thread.
 */
public class NativeAd implements Ad {

	public enum MediaCacheFlag {
		ALL
	}

	/**
	 * An ad's image; shown as a plain solid placeholder.
	 */
	public static class Image {
	}

	/**
	 * The ads served, by placement id: title, body, social context, call to action.
	 */
	private static Map<String, String[]> s_inventory = new HashMap<String, String[]>();

	private String m_placementId;

	private AdListener m_adListener = null;

	private String[] m_texts = null;

	/**
	 * Replace the ads served, by placement id: title, body, social context, call to action.
	 */
	public static void setInventory(Map<String, String[]> inventory) {
		s_inventory = new HashMap<String, String[]>(inventory);
	}

	public NativeAd(Context context, String placementId) {
		m_placementId = placementId;
	}

	public void setAdListener(AdListener adListener) {
		m_adListener = adListener;
	}

	public void loadAd(MediaCacheFlag flag) {
		final String[] texts = s_inventory.get(m_placementId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (texts == null) {
					m_adListener.onError(NativeAd.this, new AdError("no fill for placement " + m_placementId));
				}
				else {
					m_texts = texts;
					m_adListener.onAdLoaded(NativeAd.this);
				}
			}
		});
	}

	private String getText(int index) {
		return (m_texts == null) ? null : m_texts[index];
	}

	public String getAdTitle() {
		return getText(0);
	}

	public String getAdBody() {
		return getText(1);
	}

	public String getAdSocialContext() {
		return getText(2);
	}

	public String getAdCallToAction() {
		return getText(3);
	}

	public Image getAdIcon() {
		return (m_texts == null) ? null : new Image();
	}

	public static void downloadAndDisplayImage(Image image, ImageView imageView) {
		if (image != null) {
			imageView.setImageDrawable(new ColorDrawable(Color.BLUE));
		}
	}

	/**
	 * A click on the view, or on any view inside it, reports onAdClicked.
	 */
	public void registerViewForInteraction(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				m_adListener.onAdClicked(NativeAd.this);
			}
		});
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				registerViewForInteraction(group.getChildAt(i));
			}
		}
	}
}

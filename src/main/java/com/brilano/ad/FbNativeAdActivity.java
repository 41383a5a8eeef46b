/*
 * Shows up to two Facebook native ads in a full-screen activity with no title bar. The ads come
 * from the list held by the Facebook native ad channel. onCreate inflates the base layout and
 * calls displayNativeAd, which builds one ad unit view. That view fills its first slot from list
 * entry 0 and its second slot from entry 1, and hides the second slot when the list has only one
 * entry. The close button finishes the activity, and onDestroy then destroys every entry's ad and
 * calls unsetFlag on the channel.
 */
package com.brilano.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.brilano.thirdparty.R;
import com.brilano.zensdk.ZenConstants;

import java.util.ArrayList;

public class FbNativeAdActivity extends Activity {

	/**
	 * The inflated ad unit placed inside ad_container; it stays null when the channel returned an
	 * empty list.
	 */
	private LinearLayout m_adView = null;
	private AdChoicesView m_adChoicesView = null;
	/**
	 * The channel's list is kept here so onDestroy can reach every entry's listener, including
	 * entries beyond the two that are displayed.
	 */
	private ArrayList<FbNativeAdData> m_nativeAdData = null;
	
	/**
	 * Looks the channel up by name on each call and casts it, so whatever is registered under that
	 * name must be a ZenAdChannelFacebookNative or the cast throws ClassCastException.
	 */
	private ZenAdChannelFacebookNative getAdChannelFacebookNative() {
		return (ZenAdChannelFacebookNative)ZenAdManager.getInstance().getAdChannel(ZenConstants.getAdChannelNameFacebookNativeAd());
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);	
        // Android requires requestWindowFeature to run before setContentView; after it, the call
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fb_native_ad);
        
        displayNativeAd();
    }
    
    @Override
    protected void onDestroy() {
    	// Every entry is destroyed, not only the first two; for example, a list of three shows
    	// entries 0 and 1 but destroys all three.
    	for (FbNativeAdData item : m_nativeAdData) {
    		item.getListener().destroy();
    	}
    	// Runs after all listeners are destroyed and before the list reference is dropped.
    	getAdChannelFacebookNative().unsetFlag();
    	m_nativeAdData = null;
    	super.onDestroy();
    }
    
    protected void displayNativeAd() {
    	
    	m_nativeAdData = getAdChannelFacebookNative().getNativeAdData();
    	// With an empty list nothing is inflated and the close button is never wired, so only the
    	// bare layout stays on screen.
    	if (m_nativeAdData.size() == 0) {
    		return;
    	}
    	
    	LinearLayout adContainer = findViewById(R.id.ad_container);
    	LayoutInflater inflater = LayoutInflater.from(this);
    	// Inflating with the container as parent but attachToRoot false applies the container's
    	// layout params; the view is then added explicitly on the next line.
    	m_adView = (LinearLayout) inflater.inflate(R.layout.ad_unit, adContainer, false);
    	adContainer.addView(m_adView);
    	
    	// add ad choice view
    	LinearLayout adChoiceContainer = m_adView.findViewById(R.id.native_ad_choice_icon);
    	// The AdChoices icon always comes from the first ad, even when two ads are shown, and is
    	// inserted at index 0 of its container.
    	m_adChoicesView = new AdChoicesView(this, m_nativeAdData.get(0).getNativeAd(), true);
    	adChoiceContainer.addView(m_adChoicesView, 0);
    	
    	// set close button listener
    	ImageButton closeButton = m_adView.findViewById(R.id.button_close);
    	closeButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {
    			finish();
    		}
    	});
    	
    	NativeAd nativeAd1 = null, nativeAd2 = null;
    	// A size of 1 fills only nativeAd1; any larger size takes entries 0 and 1, so a list of
    	// three leaves entry 2 undisplayed.
    	if (m_nativeAdData.size() == 1) {
    		nativeAd1 = m_nativeAdData.get(0).getNativeAd();
    	}
    	else {
    		nativeAd1 = m_nativeAdData.get(0).getNativeAd();
    		nativeAd2 = m_nativeAdData.get(1).getNativeAd();
    	}
    	
    	ImageView nativeAdIcon_1 = m_adView.findViewById(R.id.native_ad_icon_1);
        TextView nativeAdTitle_1 = m_adView.findViewById(R.id.native_ad_title_1);
        TextView nativeAdBody_1 = m_adView.findViewById(R.id.native_ad_body_1);
        MediaView nativeAdMedia_1 = m_adView.findViewById(R.id.native_ad_media_1);
        TextView nativeAdSocialContext_1 = m_adView.findViewById(R.id.native_ad_social_context_1);
        Button nativeAdCallToAction_1 = m_adView.findViewById(R.id.native_ad_call_to_action_1);
 
        // Setting the Text
        nativeAdSocialContext_1.setText(nativeAd1.getAdSocialContext());
        nativeAdCallToAction_1.setText(nativeAd1.getAdCallToAction());
        nativeAdTitle_1.setText(nativeAd1.getAdTitle());
        nativeAdBody_1.setText(nativeAd1.getAdBody());
		
		// Downloading and setting the ad icon.
        NativeAd.downloadAndDisplayImage(nativeAd1.getAdIcon(), nativeAdIcon_1);
		
		// Download and setting the cover image.
        nativeAdMedia_1.setNativeAd(nativeAd1);
        
        // add ad to click view
        LinearLayout adClickView_1 = m_adView.findViewById(R.id.ad_click_view_1);
        // Registers the whole first slot, so a tap anywhere inside it is handled as interaction
        // with nativeAd1.
        nativeAd1.registerViewForInteraction(adClickView_1);
        
        LinearLayout adClickView_2 = m_adView.findViewById(R.id.ad_click_view_2);
        if (nativeAd2 == null) {
        	// INVISIBLE rather than GONE keeps the empty slot's space, so the first slot keeps the
        	// same position and size.
        	adClickView_2.setVisibility(View.INVISIBLE);
        }
        else {
        	ImageView nativeAdIcon_2 = m_adView.findViewById(R.id.native_ad_icon_2);
            TextView nativeAdTitle_2 = m_adView.findViewById(R.id.native_ad_title_2);
            TextView nativeAdBody_2 = m_adView.findViewById(R.id.native_ad_body_2);
            MediaView nativeAdMedia_2 = m_adView.findViewById(R.id.native_ad_media_2);
            TextView nativeAdSocialContext_2 = m_adView.findViewById(R.id.native_ad_social_context_2);
            Button nativeAdCallToAction_2 = m_adView.findViewById(R.id.native_ad_call_to_action_2);
            
	        // Setting the Text
	        nativeAdSocialContext_2.setText(nativeAd2.getAdSocialContext());
	        nativeAdCallToAction_2.setText(nativeAd2.getAdCallToAction());
	        nativeAdTitle_2.setText(nativeAd2.getAdTitle());
	        nativeAdBody_2.setText(nativeAd2.getAdBody());
			
			// Downloading and setting the ad icon.
	        NativeAd.downloadAndDisplayImage(nativeAd2.getAdIcon(), nativeAdIcon_2);
			
			// Download and setting the cover image.
	        nativeAdMedia_2.setNativeAd(nativeAd2);
	        
	        // The second slot mirrors the first: text, icon, media and click registration all come
	        // from nativeAd2.
	        nativeAd2.registerViewForInteraction(adClickView_2);
        }
    }
}

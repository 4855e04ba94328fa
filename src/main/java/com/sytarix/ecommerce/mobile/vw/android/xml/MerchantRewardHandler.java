package com.sytarix.ecommerce.mobile.vw.android.xml;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.MerchantRewards;

import org.xml.sax.Attributes;

public class MerchantRewardHandler implements XmlHandler {
/**
 * Static flags belong to the class, not to one parse. They stay set until the matching end call
 * resets them.
 */
static boolean  newOffer = false;
static boolean  activeOffer = false;
	private static MerchantRewardHandler handler = new MerchantRewardHandler();
	
    private MerchantRewardHandler() {
    	
    }
    
    /**
     * 
     * @return MerchantRewardHandler handler 
     */
    public static MerchantRewardHandler getInstance() {
    	return handler;    	
    }

   /**
     * method to handle merchant offers
     * @param String name
     * @param String id
     * @param value attributes
     */
	@Override
	public void load(String name, String id, Attributes attributes) {
		
		if (name != null && attributes  != null) {
			// Dispatches on id, not element name. An element with any other id clears both offer
			// lists, so a wrapping element must come before the lists it holds.
			if (id.equalsIgnoreCase("NewOffers")) {
				//We dont have any offers yet, but remember that we're in the 'newOffers' list
				newOffer = true;
			}else if(id.equalsIgnoreCase("ActiveOffers")) {
				activeOffer = true;
			}else if(id.equalsIgnoreCase("Offer")) {
				// With both flags set, the offer goes into both lists as two separate objects.
				if(newOffer){
				VirtualWalletApplication.getInstance().wallet.addNewOffers(createMerchantRewards( attributes));		            	 
		         }
				if(activeOffer){
					VirtualWalletApplication.getInstance().wallet.addActiveOffers(createMerchantRewards( attributes));		            	 
			         }
			}else
		{
			VirtualWalletApplication.getInstance().wallet.clearactiveOffers();	            
			VirtualWalletApplication.getInstance().wallet.clearNewOffers();
		}
	}

	}

	   /**
     * method to create merchant rewards
     * @param attributes
     * @return MerchantRewards merchantRewards 
     */
	private MerchantRewards createMerchantRewards(Attributes attributes) {
		MerchantRewards merchantRewards = new MerchantRewards();

		merchantRewards.id=attributes.getValue("id");
		merchantRewards.detailId=attributes.getValue("detailId");
		merchantRewards.expirationDate=attributes.getValue("expirationDate");
		merchantRewards.image=attributes.getValue("image");
		// The attribute key here is all lowercase: imagetext.
		merchantRewards.imageText=attributes.getValue("imagetext");
		merchantRewards.label=attributes.getValue("label");
		merchantRewards.offerDate=attributes.getValue("offerDate");
		merchantRewards.postMessage=attributes.getValue("postMessage");
		merchantRewards.preMessage=attributes.getValue("preMessage");
		
		return merchantRewards;
	}

	/**
     * method that marks the end of a new or active offers list
     * @param String name
     * @param String id
     * @param String value
     */
	@Override
	public void load(String name, String id, String value) {
	       // Only these two ids reset a flag. Other ends leave both flags as they are.
	       if (id.equalsIgnoreCase("NewOffers")) {
				newOffer = false;
			}else if(id.equalsIgnoreCase("ActiveOffers")) {
				activeOffer = false;
			}		
	}
}

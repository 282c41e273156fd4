/*
 * STAND-IN for the store's in-app billing service, which can't be had here. It is not the store:
 * it takes no payment, so every purchase is answered as not paid.
 */
package com.raldevel.stubs;

import android.app.Activity;

public class Boutique {

	/** Receives the answer to a purchase. */
	public interface Achat {
		void resultat(String produit, boolean paye);
	}

	/** Starts the purchase of a product and answers it. */
	public void acheter(Activity activite, String produit, Achat achat) {
		achat.resultat(produit, paye(produit));
	}

	/** Whether the store took the payment: never here. */
	protected boolean paye(String produit) {
		return false;
	}
}

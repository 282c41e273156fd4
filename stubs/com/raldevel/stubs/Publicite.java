/*
 * STAND-IN for the ad service (banner and interstitial ads), which can't be had here. It is not
 * the ad service: it fetches and shows no real ads. The banner is a plain grey strip and the
 * interstitial a plain dialog, so the game's own code runs as it would with the real service.
 */
package com.raldevel.stubs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class Publicite {

	private boolean interstitielCharge;

	/** A banner view to put into the screen. */
	public View banniere(Activity activite) {
		TextView banniere = new TextView(activite);
		banniere.setText("Publicité");
		banniere.setGravity(Gravity.CENTER);
		banniere.setTextColor(Color.BLACK);
		banniere.setBackgroundColor(Color.LTGRAY);
		banniere.setHeight((int) (50 * activite.getResources().getDisplayMetrics().density));
		return banniere;
	}

	/** Loads the next interstitial; here it is ready at once. */
	public void chargerInterstitiel() {
		interstitielCharge = true;
	}

	public boolean interstitielCharge() {
		return interstitielCharge;
	}

	/** Shows the loaded interstitial, which is then used up. */
	public void afficherInterstitiel(Activity activite) {
		if (!interstitielCharge) {
			return;
		}
		interstitielCharge = false;
		TextView contenu = new TextView(activite);
		contenu.setText("Publicité");
		contenu.setGravity(Gravity.CENTER);
		contenu.setPadding(40, 120, 40, 120);
		Dialog dialogue = new Dialog(activite);
		dialogue.setContentView(contenu);
		dialogue.setCanceledOnTouchOutside(true);
		dialogue.show();
	}
}

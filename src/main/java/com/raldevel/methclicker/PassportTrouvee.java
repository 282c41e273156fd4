/*
 * Shows the passport-found notice inside the given layout and stores a passport_categorie_ flag in
 * "pref_file". The constructor writes and commits the flag for zone + 1, then calls init. init
 * inflates passport_trouvee, attaches it, fills the title, body and confirm labels with the
 * JCANDLESTICK font, and listens on the confirm control. On release it plays the MainActivity
 * click, removes the notice and writes the same flag again.
 */
package com.raldevel.methclicker;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class PassportTrouvee {



	/*            */
	/* VARIABLES  */
	/*            */

	// VUES
	private RelativeLayout layout;
	private View contenuPassportTrouve;
	private TextView titre, txt, txtValider;
	private ImageView passport;
	private LinearLayout valider;
	
	// CONTEXT
	private Context context;
	
	// AUTRE
	private Typeface jack, coolvetica;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private DecimalFormat format;
	/**
	 * Zero-based zone; each key built from it adds one.
	 */
	private int zone;
	
	
	
	/*                 */
	/* CONSTRUSTEURS   */
	/*                 */
	
	
	public PassportTrouvee(Context context, RelativeLayout layout, int zone) {
		this.context = context;
		this.layout = layout;
		this.zone = zone;
		settings = context.getSharedPreferences("pref_file", Context.MODE_PRIVATE);
		editor = settings.edit();
		jack = Typeface.createFromAsset(context.getAssets(), "fnt/JCANDLESTICK.TTF");
		coolvetica = Typeface.createFromAsset(context.getAssets(), "fnt/coolvetica.TTF");
		// With '.' as the grouping separator, this pattern shows 1234567 as 1.234.567.
		format = new DecimalFormat("###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###");
		DecimalFormatSymbols s = format.getDecimalFormatSymbols();
		s.setGroupingSeparator('.');
		format.setDecimalFormatSymbols(s);
		// Committed before init, so the flag is stored even if the notice is never confirmed.
		editor.putBoolean("passport_categorie_" + (zone + 1), true);
		editor.commit();
		init();
	}

	
	
	/*                 */
	/* METHODES        */
	/*                 */
	
	public void init() {
		contenuPassportTrouve = LayoutInflater.from(context).inflate(R.layout.passport_trouvee, null);
		// Must be attached before the findViewById calls, which search the parent layout rather
		// than the inflated view and take the first match.
		layout.addView(contenuPassportTrouve);
		titre = (TextView) layout.findViewById(R.id.titre_passport_trouvee);
		titre.setText(context.getResources().getString(R.string.titre_passport_trouvee) + " ");
		titre.setTypeface(jack);
		txt = (TextView) layout.findViewById(R.id.txt_passport_trouvee);
		txt.setText(context.getResources().getString(R.string.txt_passport_trouvee) + " ");
		txt.setTypeface(jack);
		passport = (ImageView) layout.findViewById(R.id.passport_trouvee);
		txtValider = (TextView) layout.findViewById(R.id.txt_valider);
		txtValider.setText(context.getResources().getString(R.string.txt_valider) + " ");
		txtValider.setTypeface(jack);
		valider = (LinearLayout) layout.findViewById(R.id.valider);
		valider.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// ACTION_DOWN returns true so this listener also receives the matching ACTION_UP;
				// other actions return false.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					return true;
				case MotionEvent.ACTION_UP:
					((MainActivity)context).clic();
					// Only the inflated content is removed; the parent layout and its other
					// children stay in place.
					layout.removeView(contenuPassportTrouve);
					// The same key as in the constructor: the next zone's passport,
					// "passport_categorie_2" in zone 1.
					editor.putBoolean("passport_categorie_" + String.valueOf(zone + 1), true);
					editor.commit();
					return true;
				}
				return false;
			}
		});
	}
}

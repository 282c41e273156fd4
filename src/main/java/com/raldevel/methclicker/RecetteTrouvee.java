/*
 * Shows the recipe-found notice inside the given layout and stores a recette_categorie_ flag in
 * "pref_file". The constructor writes and commits the flag for zone + 1, then calls init. init
 * inflates recette_trouvee, attaches it, sets the title, body and confirm texts in the
 * JCANDLESTICK font, and listens on the confirm control. Releasing it plays the MainActivity
 * click, removes the notice and writes the same flag a second time.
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

public class RecetteTrouvee {



	/*            */
	/* VARIABLES  */
	/*            */

	// VUES
	private RelativeLayout layout;
	private View contenuRecetteTrouve;
	private TextView titre, txt, txtValider;
	private ImageView recette;
	private LinearLayout valider;
	
	// CONTEXT
	private Context context;
	
	// AUTRE
	private Typeface jack, coolvetica;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private DecimalFormat format;
	/**
	 * Zero-based zone; the preference keys use zone + 1, so zone 2 writes recette_categorie_3.
	 */
	private int zone;
	
	
	
	/*                 */
	/* CONSTRUSTEURS   */
	/*                 */
	
	
	public RecetteTrouvee(Context context, RelativeLayout layout, int zone) {
		this.context = context;
		this.layout = layout;
		this.zone = zone;
		settings = context.getSharedPreferences("pref_file", Context.MODE_PRIVATE);
		editor = settings.edit();
		jack = Typeface.createFromAsset(context.getAssets(), "fnt/JCANDLESTICK.TTF");
		coolvetica = Typeface.createFromAsset(context.getAssets(), "fnt/coolvetica.TTF");
		// The grouping separator is set to '.', so 9876543 would read 9.876.543.
		format = new DecimalFormat("###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###");
		DecimalFormatSymbols s = format.getDecimalFormatSymbols();
		s.setGroupingSeparator('.');
		format.setDecimalFormatSymbols(s);
		// Stored and committed on construction, independent of whether the player later confirms
		// the notice.
		editor.putBoolean("recette_categorie_" + (zone + 1), true);
		editor.commit();
		init();
	}

	
	
	/*                 */
	/* METHODES        */
	/*                 */
	
	public void init() {
		contenuRecetteTrouve = LayoutInflater.from(context).inflate(R.layout.recette_trouvee, null);
		// Added before the lookups below, which search the parent layout and depend on these ids
		// being present in it.
		layout.addView(contenuRecetteTrouve);
		titre = (TextView) layout.findViewById(R.id.titre_recette_trouvee);
		titre.setText(context.getResources().getString(R.string.titre_recette_trouvee) + " ");
		titre.setTypeface(jack);
		txt = (TextView) layout.findViewById(R.id.txt_recette_trouvee);
		txt.setText(context.getResources().getString(R.string.txt_recette_trouvee) + " ");
		txt.setTypeface(jack);
		recette = (ImageView) layout.findViewById(R.id.recette_trouvee);
		txtValider = (TextView) layout.findViewById(R.id.txt_valider);
		txtValider.setText(context.getResources().getString(R.string.txt_valider) + " ");
		txtValider.setTypeface(jack);
		valider = (LinearLayout) layout.findViewById(R.id.valider);
		valider.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Accepting ACTION_DOWN keeps the gesture so its ACTION_UP arrives here; anything
				// else returns false.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					return true;
				case MotionEvent.ACTION_UP:
					((MainActivity)context).clic();
					// Removes just this notice's content from the parent, leaving any other
					// children untouched.
					layout.removeView(contenuRecetteTrouve);
					// The same key as in the constructor: the next category's recipe,
					// "recette_categorie_2" in zone 1.
					editor.putBoolean("recette_categorie_" + String.valueOf(zone + 1), true);
					editor.commit();
					return true;
				}
				return false;
			}
		});
	}
}

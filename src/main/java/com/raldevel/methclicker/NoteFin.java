/*
 * Shows a one-off notice inside the given RelativeLayout and records it in the "pref_file"
 * preferences. The constructor writes and commits the noteFin_categorie_ flag for zone + 1 before
 * calling init. init inflates note_fin, attaches it, fills the title, body and confirm labels with
 * the JCANDLESTICK font, and listens on the confirm control. Releasing that control plays the
 * MainActivity click, removes the inflated view and commits note_fin as true.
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

public class NoteFin {



	/*            */
	/* VARIABLES  */
	/*            */

	// VUES
	private RelativeLayout layout;
	private View contenuNoteFinTrouve;
	private TextView titre, txt, txtValider;
	private ImageView noteFin;
	private LinearLayout valider;
	
	// CONTEXT
	private Context context;
	
	// AUTRE
	private Typeface jack;
	private Typeface coolvetica;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private DecimalFormat format;
	/**
	 * Zero-based: the key written by the constructor adds one, so zone 0 sets noteFin_categorie_1.
	 */
	private int zone;
	
	
	
	/*                 */
	/* CONSTRUSTEURS   */
	/*                 */
	
	
	public NoteFin(Context context, RelativeLayout layout, int zone) {
		this.context = context;
		this.layout = layout;
		this.zone = zone;
		settings = context.getSharedPreferences("pref_file", Context.MODE_PRIVATE);
		editor = settings.edit();
		jack = Typeface.createFromAsset(context.getAssets(), "fnt/JCANDLESTICK.TTF");
		coolvetica = Typeface.createFromAsset(context.getAssets(), "fnt/coolvetica.TTF");
		// With the grouping separator replaced by '.', this pattern prints 1234567 as 1.234.567.
		format = new DecimalFormat("###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###");
		DecimalFormatSymbols s = format.getDecimalFormatSymbols();
		s.setGroupingSeparator('.');
		format.setDecimalFormatSymbols(s);
		// Committed before the view exists, so the flag is stored as soon as the notice is built,
		// whether or not it is ever confirmed.
		editor.putBoolean("noteFin_categorie_" + (zone + 1), true);
		editor.commit();
		init();
	}

	
	
	/*                 */
	/* METHODES        */
	/*                 */
	
	public void init() {
		contenuNoteFinTrouve = LayoutInflater.from(context).inflate(R.layout.note_fin, null);
		// The view must be attached before the lookups below, because they search the parent
		// layout rather than the inflated view, and the first match found there is used.
		layout.addView(contenuNoteFinTrouve);
		titre = (TextView) layout.findViewById(R.id.titre_note_fin_trouvee);
		titre.setText(context.getResources().getString(R.string.titre_note_fin_trouvee) + " ");
		titre.setTypeface(jack);
		txt = (TextView) layout.findViewById(R.id.txt_note_fin_trouvee);
		txt.setText(context.getResources().getString(R.string.txt_note_fin_trouvee) + " ");
		txt.setTypeface(jack);
		noteFin = (ImageView) layout.findViewById(R.id.note_fin_trouvee);
		txtValider = (TextView) layout.findViewById(R.id.txt_valider);
		txtValider.setText(context.getResources().getString(R.string.txt_valider) + " ");
		txtValider.setTypeface(jack);
		valider = (LinearLayout) layout.findViewById(R.id.valider);
		valider.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Returning true on ACTION_DOWN claims the touch so the matching ACTION_UP reaches
				// this listener; MOVE, CANCEL and other actions return false and trigger nothing.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					return true;
				case MotionEvent.ACTION_UP:
					((MainActivity)context).clic();
					layout.removeView(contenuNoteFinTrouve);
					// note_fin is only written on release, separately from the zone flag set at
					// creation, so this key records that the notice was dismissed.
					editor.putBoolean("note_fin", true);
					editor.commit();
					return true;
				}
				return false;
			}
		});
	}
}

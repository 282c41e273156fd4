/*
 * Displays a reward panel in layoutProduction that shows a BigInteger amount with '.' group
 * separators, then hands control back to MainActivity when its button is released. The constructor
 * stores the amount and font and calls init, which inflates the panel and fills the label, amount
 * and button text. Releasing the button calls afficherInterstitial, then clicArgent, clears every
 * view from layoutProduction and calls MainActivity.init.
 */
package com.raldevel.methclicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class RecompenseCommande {



	/*            */
	/* VARIABLES  */
	/*            */

	// VUES
	private RelativeLayout layoutProduction;
	private RelativeLayout layoutFenetres;
	private View contenuRecompenseCommande;
	private Typeface jack;
	private TextView txtRecompense;
	private TextView txtArgentRecompense;
	private Button btnRecompense;

	// CONTEXT
	private Context context;

	// AUTRE
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	/**
	 * Only read in init, to build the amount text.
	 */
	private BigInteger recompense;



	/*                 */
	/* CONSTRUSTEURS   */
	/*                 */


	public RecompenseCommande(Context context, RelativeLayout layoutProduction, RelativeLayout layoutFenetres, BigInteger recompense) {
		this.context = context;
		this.layoutProduction = layoutProduction;
		this.layoutFenetres = layoutFenetres;
		this.recompense = recompense;
		settings = context.getSharedPreferences("pref_file", Context.MODE_PRIVATE);
		editor = settings.edit();
		jack = Typeface.createFromAsset(context.getAssets(),"fnt/JCANDLESTICK.TTF");
		init();
	}



	/*                 */
	/* METHODES        */
	/*                 */

	@SuppressLint("InflateParams")
	public void init() {
		// Inflated with no parent, so the root's layout_ attributes are dropped.
		contenuRecompenseCommande = LayoutInflater.from(context).inflate(R.layout.recompense_commande, null);
		layoutProduction.addView(contenuRecompenseCommande);
		txtRecompense = (TextView) layoutProduction.findViewById(R.id.txt_recompense);
		txtRecompense.setText(context.getResources().getString(R.string.txt_recompense) + " ");
		txtRecompense.setTypeface(jack);

		// DecimalFormat formats a BigInteger through format(Object) and keeps every digit; with
		// '.' grouping, 12345678 shows as 12.345.678.
		DecimalFormat format = new DecimalFormat("###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###");
		DecimalFormatSymbols s = format.getDecimalFormatSymbols();
		s.setGroupingSeparator('.');
		format.setDecimalFormatSymbols(s);
		txtArgentRecompense = (TextView) layoutProduction.findViewById(R.id.argent_recompense);
		// The trailing space matches the other labels built in this class.
		txtArgentRecompense.setText(format.format(recompense) + " ");
		txtArgentRecompense.setTypeface(jack);
		btnRecompense = (Button) layoutProduction.findViewById(R.id.btn_recompense);
		btnRecompense.setText(context.getResources().getString(R.string.btn_recompense) + " ");
		btnRecompense.setTypeface(jack);
		btnRecompense.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// ACTION_DOWN is claimed so the release reaches this listener; other actions
				// return false.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					return true;
				case MotionEvent.ACTION_UP:
					((MainActivity)context).afficherInterstitial();
					((MainActivity)context).clicArgent();
					// removeAllViews clears the whole production layout, not just this panel, so
					// anything else attached to layoutProduction is dropped before
					// MainActivity.init runs.
					layoutProduction.removeAllViews();
					((MainActivity)context).init();
					editor.commit();
					return true;
				}
				return false;
			}
		});
	}
}

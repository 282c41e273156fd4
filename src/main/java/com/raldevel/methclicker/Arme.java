/*
 * Builds the weapon upgrade panel. It inflates the arme layout into the given RelativeLayout, and
 * maj reads the weapon level stored under "arme" in the private "pref_file" preferences (default
 * 2). maj then shows that level's image, damage text and upgrade price. Four touch targets run the
 * same purchase: read the money string "argent" as a BigInteger, and if it covers the price,
 * subtract it, raise the level by one, commit, and call maj again to redraw and rebind. The
 * context must be a MainActivity, since every handler casts it.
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

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class Arme {
	private Context context;
	private RelativeLayout layout;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private DecimalFormat format;
	private View contenuArme;
	private LinearLayout upgrader;
	private TextView titre, degatsArme, txtUpgrade, prixUpgrade;
	private ImageView tonArme, quitter, iconeArgent;
	private TextView txtTonArme;
	private Typeface jack, ora;
	
	public Arme(Context ctx, RelativeLayout lay){
		context=ctx;
		layout=lay;
		settings = context.getSharedPreferences("pref_file", Context.MODE_PRIVATE);
		editor = settings.edit();
		// The pattern only adds grouping by threes. With the separator swapped to a dot, 1234567
		// is printed as "1.234.567", and BigInteger prices are passed straight to it.
		format = new DecimalFormat("###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###");
		DecimalFormatSymbols dfs = format.getDecimalFormatSymbols();
		dfs.setGroupingSeparator('.');
		format.setDecimalFormatSymbols(dfs);
		
		// Both typefaces are loaded from the app assets once per Arme and shared by the text views
		// set up in init.
		jack = Typeface.createFromAsset(ctx.getAssets(), "fnt/JCANDLESTICK.TTF");
		ora = Typeface.createFromAsset(ctx.getAssets(), "fnt/ORATORSTD.OTF");
		
		// init uses context, settings, format and both typefaces, so it has to run after they are
		// all assigned.
		init();
	}
	
	public void init(){
		// Views are then looked up from layout rather than from contenuArme, so each lookup
		// returns the first view with that id anywhere under the layout.
		contenuArme = LayoutInflater.from(context).inflate(R.layout.arme, null);
		layout.addView(contenuArme);
		
		upgrader=(LinearLayout) layout.findViewById(R.id.upgrader);
		
		titre=(TextView) layout.findViewById(R.id.titre_arme);
		titre.setText(context.getResources().getString(R.string.titre_arme)+" ");
		titre.setTypeface(jack);
		
		txtTonArme=(TextView) layout.findViewById(R.id.txt_ton_arme);
		txtTonArme.setTypeface(ora);
		
		tonArme=(ImageView) layout.findViewById(R.id.ton_arme);
		
		degatsArme=(TextView) layout.findViewById(R.id.degats_arme);
		degatsArme.setTypeface(jack);

		iconeArgent=(ImageView) layout.findViewById(R.id.icone_argent);
		
		txtUpgrade=(TextView) layout.findViewById(R.id.txt_upgrade);
		txtUpgrade.setText(context.getResources().getString(R.string.txt_upgrade_arme)+" ");
		txtUpgrade.setTypeface(jack);
		
		prixUpgrade=(TextView) layout.findViewById(R.id.prix_upgrade_arme);
		prixUpgrade.setTypeface(jack);
		
		// suite à traiter en fonction de l'avancement du joueur
		maj();
		
		quitter=(ImageView) layout.findViewById(R.id.quitter_arme);
		quitter.setOnTouchListener(new View.OnTouchListener() {
			@Override 
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true for ACTION_DOWN lets the view go on to receive the matching
				// ACTION_UP. Other actions return false and are passed on.
				boolean consomme = true;

				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:

					
					break;

				case MotionEvent.ACTION_UP: 
					((MainActivity) context).clic();
					((MainActivity) context).quitterFenetre();
					((MainActivity) context).reglerOnglets(3, 3, 1, 3);
					break;

				default:
					consomme= false;
					break;
				}
				return consomme;
			}
		});
		
	}
	
	/**
	 * Redraws the panel for the current level and rebinds the four purchase listeners around that
	 * level's price. Levels 2 to 10 show weapon image N-1, its damage text and the price of the
	 * next upgrade. Level 11 hides the price and money icon and puts the level-10 price string in
	 * the upgrade label instead.
	 */
	public void maj(){
		
		// Declared final so the anonymous listeners can capture the price read in this call. Each
		// successful purchase calls maj again, so the new listeners carry the next level's price.
		final BigInteger prixFinal;
		
		// Stays zero when no branch below sets it, as at level 11.
		BigInteger pf = new BigInteger("0");
		// Each branch re-reads the preference. Example: level 3 loads prix_upgrade_arme_2, image
		// arme_2 and degats_arme_2.
		if (settings.getInt("arme", 2)==2){
			pf = new BigInteger(context.getResources().getString(R.string.prix_upgrade_arme_1));
			tonArme.setImageResource(R.drawable.arme_1);
			degatsArme.setText(context.getResources().getString(R.string.degats_arme_1)+" ");
			prixUpgrade.setText(format.format(pf)+" ");
			
		} if (settings.getInt("arme", 2)==3){
			pf = new BigInteger(context.getResources().getString(R.string.prix_upgrade_arme_2));
			tonArme.setImageResource(R.drawable.arme_2);
			degatsArme.setText(context.getResources().getString(R.string.degats_arme_2)+" ");
			prixUpgrade.setText(format.format(pf)+" ");
		} if (settings.getInt("arme", 2)==4){
			pf = new BigInteger(context.getResources().getString(R.string.prix_upgrade_arme_3));
			tonArme.setImageResource(R.drawable.arme_3);
			degatsArme.setText(context.getResources().getString(R.string.degats_arme_3)+" ");
			prixUpgrade.setText(format.format(pf)+" ");
		} if (settings.getInt("arme", 2)==5){
			pf = new BigInteger(context.getResources().getString(R.string.prix_upgrade_arme_4));
			tonArme.setImageResource(R.drawable.arme_4);
			degatsArme.setText(context.getResources().getString(R.string.degats_arme_4)+" ");
			prixUpgrade.setText(format.format(pf)+" ");
		} if (settings.getInt("arme", 2)==6){
			pf = new BigInteger(context.getResources().getString(R.string.prix_upgrade_arme_5));
			tonArme.setImageResource(R.drawable.arme_5);
			degatsArme.setText(context.getResources().getString(R.string.degats_arme_5)+" ");
			prixUpgrade.setText(format.format(pf)+" ");
		} if (settings.getInt("arme", 2)==7){
			pf = new BigInteger(context.getResources().getString(R.string.prix_upgrade_arme_6));
			tonArme.setImageResource(R.drawable.arme_6);
			degatsArme.setText(context.getResources().getString(R.string.degats_arme_6)+" ");
			prixUpgrade.setText(format.format(pf)+" ");
		} if (settings.getInt("arme", 2)==8){
			pf = new BigInteger(context.getResources().getString(R.string.prix_upgrade_arme_7));
			tonArme.setImageResource(R.drawable.arme_7);
			degatsArme.setText(context.getResources().getString(R.string.degats_arme_7)+" ");
			prixUpgrade.setText(format.format(pf)+" ");
		} if (settings.getInt("arme", 2)==9){
			pf = new BigInteger(context.getResources().getString(R.string.prix_upgrade_arme_8));
			tonArme.setImageResource(R.drawable.arme_8);
			degatsArme.setText(context.getResources().getString(R.string.degats_arme_8)+" ");
			prixUpgrade.setText(format.format(pf)+" ");
		} if (settings.getInt("arme", 2)==10){
			pf = new BigInteger(context.getResources().getString(R.string.prix_upgrade_arme_9));
			tonArme.setImageResource(R.drawable.arme_9);
			degatsArme.setText(context.getResources().getString(R.string.degats_arme_9)+" ");
			prixUpgrade.setText(format.format(pf)+" ");
		} if (settings.getInt("arme", 2)==11){
			// Final level: no price is parsed, and the money icon and price text are hidden.
			tonArme.setImageResource(R.drawable.arme_10);
			degatsArme.setText(context.getResources().getString(R.string.degats_arme_10)+" ");
			prixUpgrade.setText(context.getResources().getString(R.string.prix_upgrade_arme_10)+" ");
			iconeArgent.setVisibility(View.GONE);
			txtUpgrade.setText(context.getResources().getString(R.string.prix_upgrade_arme_10)+" ");
			prixUpgrade.setVisibility(View.GONE);
		}
		
		prixFinal=pf;
		
		// The same purchase handler is attached to the price text, the upgrade label, the money
		// icon and the whole upgrader row, so tapping any of them starts a purchase.
		prixUpgrade.setOnTouchListener(new View.OnTouchListener() {
			@Override 
			public boolean onTouch(View v, MotionEvent event) {
				boolean consomme = true;

				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:

					
					break;

				case MotionEvent.ACTION_UP: 
					// At level 11 taps do nothing, and clic is not called either.
					if (settings.getInt("arme", 2) != 11){
						((MainActivity) context).clic();
						// Money is kept as a decimal string so it can grow past the long range. A
						// missing key reads as zero.
						BigInteger argent = new BigInteger(settings.getString("argent", "0"));
						// Equal money is enough: 500 against a price of 500 goes through and
						// leaves 0. Too little money sends the player to plusArgent instead.
						if (argent.compareTo(prixFinal)>=0){
							int ar = settings.getInt("arme", 2);
							ar++;
							// Example: with 1200 money, a price of 800 and level 4, the result is
							// 400 money and level 5.
							argent = argent.subtract(prixFinal);
							editor.putInt("arme", ar);
				    		editor.putString("argent", String.valueOf(argent));
				    		// commit applies the changes before returning, so maj below already
				    		// sees the new level.
				    		editor.commit();
							// maj runs before the banner refresh and rebinds these listeners with
							// the next price.
							maj();
							((MainActivity) context).majBandeauArgent();
							
						}else{
							((MainActivity) context).plusArgent();
						}
					}
					break;

				default:
					consomme= false;
					break;
				}
				return consomme;
			}
		});
		
		// Same purchase handler as on the price text.
		txtUpgrade.setOnTouchListener(new View.OnTouchListener() {
			@Override 
			public boolean onTouch(View v, MotionEvent event) {
				boolean consomme = true;

				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:

					
					break;

				case MotionEvent.ACTION_UP: 
					if (settings.getInt("arme", 2) != 11){
						((MainActivity) context).clic();
						BigInteger argent = new BigInteger(settings.getString("argent", "0"));
						if (argent.compareTo(prixFinal)>=0){
							int ar = settings.getInt("arme", 2);
							ar++;
							argent = argent.subtract(prixFinal);
							editor.putInt("arme", ar);
				    		editor.putString("argent", String.valueOf(argent));
				    		editor.commit();
							maj();
							((MainActivity) context).majBandeauArgent();
							
						}else{
							((MainActivity) context).plusArgent();
						}
					}
					break;

				default:
					consomme= false;
					break;
				}
				return consomme;
			}
		});
		
		// Same purchase handler as on the price text. At level 11 this icon is hidden.
		iconeArgent.setOnTouchListener(new View.OnTouchListener() {
			@Override 
			public boolean onTouch(View v, MotionEvent event) {
				boolean consomme = true;

				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:

					
					break;

				case MotionEvent.ACTION_UP: 
					if (settings.getInt("arme", 2) != 11){
						((MainActivity) context).clic();
						BigInteger argent = new BigInteger(settings.getString("argent", "0"));
						if (argent.compareTo(prixFinal)>=0){
							int ar = settings.getInt("arme", 2);
							ar++;
							argent = argent.subtract(prixFinal);
							editor.putInt("arme", ar);
				    		editor.putString("argent", String.valueOf(argent));
				    		editor.commit();
							maj();
							((MainActivity) context).majBandeauArgent();
							
						}else{
							((MainActivity) context).plusArgent();
						}
					}
					break;

				default:
					consomme= false;
					break;
				}
				return consomme;
			}
		});
		
		// The whole upgrader row runs the same purchase as the price text, so a tap anywhere on it
		// also buys the next level.
		upgrader.setOnTouchListener(new View.OnTouchListener() {
			@Override 
			public boolean onTouch(View v, MotionEvent event) {
				boolean consomme = true;

				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:

					
					break;

				case MotionEvent.ACTION_UP: 
					if (settings.getInt("arme", 2) != 11){
						((MainActivity) context).clic();
						BigInteger argent = new BigInteger(settings.getString("argent", "0"));
						if (argent.compareTo(prixFinal)>=0){
							int ar = settings.getInt("arme", 2);
							ar++;
							argent = argent.subtract(prixFinal);
							editor.putInt("arme", ar);
				    		editor.putString("argent", String.valueOf(argent));
				    		editor.commit();
							maj();
							((MainActivity) context).majBandeauArgent();
							
						}else{
							((MainActivity) context).plusArgent();
						}
					}
					break;

				default:
					consomme= false;
					break;
				}
				return consomme;
			}
		});
		
	}
}

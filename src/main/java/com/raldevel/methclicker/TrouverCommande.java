/*
 * Runs the desk screen where the player picks orders. The constructor loads shared resources and
 * inflates the desk. The desk's touch handlers open options, help, two social pages, the store
 * listing or the category popup. The popup lists four categories: the first is always open, and
 * the others open only when their recette_categorie_N flag is set. Choosing a category shows its
 * three orders, each read from preference keys of the form categorieX_commandeY_*. Choosing an
 * order starts it and then rerolls that slot, and the first call to categories() seeds all twelve
 * slots before any of them is read.
 */
package com.raldevel.methclicker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Random;

/**
 * Keeps its views and helpers in fields so that the nested touch listeners and the later popups
 * can reach them. All game data goes through the preference file and not through fields, so a new
 * instance sees whatever the previous one committed.
 */
public class TrouverCommande {
	
	/**
	 * Every handler casts this to MainActivity, so the caller must pass that activity; any other
	 * Context fails with a ClassCastException on the first cast in the constructor.
	 */
	private Context context;
	/**
	 * layoutProduction receives the desk view itself, while layoutFenetres receives the popups
	 * (category list, order list) laid over it; options and help clear the second and hide the
	 * first.
	 */
	private RelativeLayout layoutProduction, layoutFenetres;
	
	/**
	 * Holds the order catalogue (objective, reward, buyer and special flag per slot), the seeding
	 * flag, the category unlock flags and the chosen buyer.
	 */
	private SharedPreferences settings;
	/**
	 * A single editor is reused for every write in this class, and each batch of puts is followed
	 * by commit() before anything reads the values back.
	 */
	private SharedPreferences.Editor editor;	
	/**
	 * Loaded once and started on the finger hint when the desk is built.
	 */
	private Animation gonflemment;
	/**
	 * Custom font read from the app assets and applied to every text view this class fills.
	 */
	private Typeface jack;	
	/**
	 * Shared by every objective and reward label so that all numbers show the same digit grouping.
	 */
	private DecimalFormat format;
	
	/**
	 * First holds the inflated desk and is later pointed at the inflated category popup by
	 * categories().
	 */
	private View contenuTrouverCommande, contenuCommandes;
	
	private ImageView twitter, facebook, options, aide, ordinateur, doigt, iconePlaystore, etiquettePlaystore;
	
	private RelativeLayout categorie1, categorie2, categorie3, categorie4;	
	
	private LinearLayout playstore;
	private ImageView quitterCategories;
	private TextView titreCategories;
	private int acheteur;

	/**
	 * Sets the desk background, prepares the preferences, font, animation and number format, and
	 * then builds the desk; nothing else needs to be called before the screen is usable.
	 */
	public TrouverCommande(Context context, RelativeLayout layoutProduction, RelativeLayout layoutFenetres) {
		this.context = context;	
		this.layoutProduction = layoutProduction;
		this.layoutFenetres = layoutFenetres;
		
		((MainActivity)context).changerBackground(R.drawable.background_bureau);
		
		// MODE_PRIVATE keeps the file readable only by this app; the same file name must be used
		// wherever these keys are read.
		settings = context.getSharedPreferences("pref_file", Context.MODE_PRIVATE);
		editor = settings.edit();		
		jack = Typeface.createFromAsset(context.getAssets(), "fnt/JCANDLESTICK.TTF");	
		gonflemment = AnimationUtils.loadAnimation(context, R.anim.gonflemment);		
		// Only the grouping matters here: the pattern has no decimal part, so values print as
		// whole numbers split into groups of three digits.
		format = new DecimalFormat("###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###");
		DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
	    symbols.setGroupingSeparator('.');
	    format.setDecimalFormatSymbols(symbols);
		
		// Called last because init() starts gonflemment, which must already be loaded.
		init();
		
	}
	
	/**
	 * Inflates the desk layout into layoutProduction and wires its six interactive views. Each
	 * handler plays the click sound and acts only when the finger is lifted.
	 */
	public void init() {
		
		//Chargement de la fenêtre
		LayoutInflater inflater = LayoutInflater.from(context);
		contenuTrouverCommande = inflater.inflate(R.layout.trouver_commande, null);
		// The view has to be attached before the findViewById calls below, because those lookups
		// search inside layoutProduction.
		layoutProduction.addView(contenuTrouverCommande);
		
		//Doigt clique
		doigt = (ImageView)layoutProduction.findViewById(R.id.doigt);
		// Starts the pulsing hint that points the player to the computer.
		doigt.startAnimation(gonflemment);
 				
 		//Clique sur l'ordinateur
 		ordinateur = (ImageView)layoutProduction.findViewById(R.id.ordinateur);
 		// Returning true on ACTION_DOWN is what makes Android deliver the matching ACTION_UP to
 		// this listener. If the down event were not consumed, the release would never arrive and
 		// the action would never run. Other actions such as moves return false.
 		ordinateur.setOnTouchListener(new View.OnTouchListener() {
 			
 			@Override
 			public boolean onTouch(View v, MotionEvent event) {
 				
 					boolean consume = false;
 					
 		    	if(event.getAction() == MotionEvent.ACTION_DOWN){
 		    		consume = true;
 		    	}
 		    	
 		    	if(event.getAction() == MotionEvent.ACTION_UP) {
 		    		
 		    		consume = true;
 		    		 		    		 		    		
 		    		((MainActivity)context).clic();
 		    		
 		    		((MainActivity)context).afficherCategories();
 		    		// The activity prepares the popup area first, and then categories() fills
 		    		// layoutFenetres with the four category rows.
 		    		categories();	
 		    		 		    		
 		    	}	    	
 		    	
 		    	return consume;
 			}   
 		}); 				
 		
 		//Bouton Playstore
 		playstore = (LinearLayout)layoutProduction.findViewById(R.id.playstore);
 		iconePlaystore = (ImageView)layoutProduction.findViewById(R.id.icone_playstore);
 		etiquettePlaystore = (ImageView)layoutProduction.findViewById(R.id.etiquette_playstore);
 		// Uses the same down/up pattern as the computer, and on release asks the system to show
 		// the app's own store page.
 		playstore.setOnTouchListener(new View.OnTouchListener() {
 			
 			@Override
 			public boolean onTouch(View v, MotionEvent event) {
 				
 					boolean consume = false;
 					
 		    	if(event.getAction() == MotionEvent.ACTION_DOWN){
 		    		consume = true;
 		    	}
 		    	
 		    	if(event.getAction() == MotionEvent.ACTION_UP) {
 		    		
 		    		consume = true;
 		    		 		    		 		    		
 		    		((MainActivity)context).clic();
 		    		
 		    		Intent intent = new Intent(Intent.ACTION_VIEW);
 			    	// The market: scheme is handled by the installed store app, which opens the
 			    	// page for the given package id.
 			    	intent.setData(Uri.parse("market://details?id=com.raldevel.methclicker"));			    	
 			    	((MainActivity)context).startActivity(intent);	
 		    		 		    		
 		    	}	    	
 		    	
 		    	return consume;
 			}   
 		});  
 		
 		//Clique sur options
 		options = (ImageView)layoutProduction.findViewById(R.id.options);
 		// Opens the options screen in place of the desk.
 		options.setOnTouchListener(new View.OnTouchListener() {
 			
 			@Override
 			public boolean onTouch(View v, MotionEvent event) {
 				
 					boolean consume = false;
 					
 		    	if(event.getAction() == MotionEvent.ACTION_DOWN){
 		    		consume = true;
 		    	}
 		    	
 		    	if(event.getAction() == MotionEvent.ACTION_UP) {
 		    		
 		    		consume = true;
 		    		 		    		 		    		
 		    		((MainActivity)context).clic();	
 		    		
 		    		// Clears any open popup and hides the desk before Options builds on the same
 		    		// two layouts.
 		    		layoutFenetres.removeAllViews();		
 					layoutProduction.setVisibility(View.INVISIBLE);	
 					
 		    		// The instance is not kept, so this class holds no link to the options screen
 		    		// once it is shown.
 		    		new Options(context, layoutProduction, layoutFenetres);
 		    		 		    		
 		    	}	    	
 		    	
 		    	return consume;
 			}   
 		});    
 		
 		//Clique sur aide
 		aide = (ImageView)layoutProduction.findViewById(R.id.aide);
 		// Same pattern as options, but the help content is shown by the activity's aideGeneral().
 		aide.setOnTouchListener(new View.OnTouchListener() {
 			
 			@Override
 			public boolean onTouch(View v, MotionEvent event) {
 				
 					boolean consume = false;
 					
 		    	if(event.getAction() == MotionEvent.ACTION_DOWN){
 		    		consume = true;
 		    	}
 		    	
 		    	if(event.getAction() == MotionEvent.ACTION_UP) {
 		    		
 		    		consume = true;
 		    		 		    		 		    		
 		    		((MainActivity)context).clic();	
 		    		
 		    		layoutFenetres.removeAllViews();		
 					layoutProduction.setVisibility(View.INVISIBLE); 
 		    		
 		    		((MainActivity)context).aideGeneral();
 		    		 		    		
 		    	}	    	
 		    	
 		    	return consume;
 			}   
 		});   
 		
 		//Clique sur l'icône facebook
		facebook = (ImageView)layoutProduction.findViewById(R.id.facebook);
		// Opens the studio's social page with ACTION_VIEW, so whichever browser or app handles
		// that URI takes over; the game activity stays underneath.
		facebook.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
					boolean consume = false;
					
		    	if(event.getAction() == MotionEvent.ACTION_DOWN){
		    		consume = true;
		    	}
		    	
		    	if(event.getAction() == MotionEvent.ACTION_UP) {
		    		
		    		consume = true;
		    		
		    		((MainActivity)context).clic();	
		    		
		    		Intent facebookPage = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/examplestudio"));
		    		((MainActivity)context).startActivity(facebookPage);
		    		 		    		
		    	}	    	
		    	
		    	return consume;
			}   
		});	
		
		//Clique sur l'icône twitter
		twitter = (ImageView)layoutProduction.findViewById(R.id.twitter);
		// Identical to the facebook handler, only the page address differs.
		twitter.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
					boolean consume = false;
					
		    	if(event.getAction() == MotionEvent.ACTION_DOWN){
		    		consume = true;
		    	}
		    	
		    	if(event.getAction() == MotionEvent.ACTION_UP) {
		    		
		    		consume = true;
		    		
		    		((MainActivity)context).clic();	
		    		
		    		Intent twitterPage = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.twitter.com/examplestudio"));	
		    		((MainActivity)context).startActivity(twitterPage);
		    		 		    		
		    	}	    	
		    	
		    	return consume;
			}   
		});		
		
	}
	
	//Afficher les 4 catégories
	public void categories(){
		
		// Seeds all twelve order slots (four categories, three orders each) the first time the
		// popup opens. The "commandes" flag written in the same batch stops this block from
		// running again and overwriting orders rerolled since.
		if(!settings.getBoolean("commandes", false)){
			
			//Catégorie 1//
				
				//Commande 1
					editor.putString("categorie1_commande1_objectif", "100");
					// Every seeded slot keeps its reward as a fixed share of its objective: for
					// example, 25 for an objective of 100 is 25%.
					editor.putString("categorie1_commande1_recompense", "25");
					editor.putInt("categorie1_commande1_acheteur", 1);
					editor.putBoolean("categorie1_commande1_special", false);
				
				//Commande 2
					editor.putString("categorie1_commande2_objectif", "2000");
					editor.putString("categorie1_commande2_recompense", "500");
					editor.putInt("categorie1_commande2_acheteur", 2);
					editor.putBoolean("categorie1_commande2_special", false);
				
				//Commande 3
					editor.putString("categorie1_commande3_objectif", "5000");
					editor.putString("categorie1_commande3_recompense", "1250");
					editor.putInt("categorie1_commande3_acheteur", 3);
					editor.putBoolean("categorie1_commande3_special", false);
				
			//Catégorie 2//
				
				//Commande 1
					editor.putString("categorie2_commande1_objectif", "20000");
					editor.putString("categorie2_commande1_recompense", "10000");
					editor.putInt("categorie2_commande1_acheteur", 4);
					editor.putBoolean("categorie2_commande1_special", false);
				
				//Commande 2
					editor.putString("categorie2_commande2_objectif", "50000");
					editor.putString("categorie2_commande2_recompense", "25000");
					editor.putInt("categorie2_commande2_acheteur", 5);
					editor.putBoolean("categorie2_commande2_special", false);
				
				//Commande 3
					editor.putString("categorie2_commande3_objectif", "100000");
					editor.putString("categorie2_commande3_recompense", "50000");
					editor.putInt("categorie2_commande3_acheteur", 6);
					editor.putBoolean("categorie2_commande3_special", false);
				
			//Catégorie 3//
				
				//Commande 1
					editor.putString("categorie3_commande1_objectif", "250000");
					editor.putString("categorie3_commande1_recompense", "175000");
					editor.putInt("categorie3_commande1_acheteur", 7);
					editor.putBoolean("categorie3_commande1_special", false);
				
				//Commande 2
					editor.putString("categorie3_commande2_objectif", "500000");
					editor.putString("categorie3_commande2_recompense", "350000");
					editor.putInt("categorie3_commande2_acheteur", 8);
					editor.putBoolean("categorie3_commande2_special", false);
				
				//Commande 3
					editor.putString("categorie3_commande3_objectif", "1000000");
					editor.putString("categorie3_commande3_recompense", "700000");
					editor.putInt("categorie3_commande3_acheteur", 9);
					editor.putBoolean("categorie3_commande3_special", false);
				
			//Catégorie 4//
				
				//Commande 1
					editor.putString("categorie4_commande1_objectif", "10000000");
					editor.putString("categorie4_commande1_recompense", "10000000");
					editor.putInt("categorie4_commande1_acheteur", 10);
					editor.putBoolean("categorie4_commande1_special", false);
				
				//Commande 2
					editor.putString("categorie4_commande2_objectif", "50000000");
					editor.putString("categorie4_commande2_recompense", "50000000");
					// The seeded buyer indexes run 1 to 10 over the first ten slots and then start
					// again at 1 and 2. Every value stays inside the 1..10 range that commandes()
					// maps to thumbnails.
					editor.putInt("categorie4_commande2_acheteur", 1);
					editor.putBoolean("categorie4_commande2_special", false);
				
				//Commande 3
					editor.putString("categorie4_commande3_objectif", "10000000000");
					editor.putString("categorie4_commande3_recompense", "10000000000");
					editor.putInt("categorie4_commande3_acheteur", 2);
					editor.putBoolean("categorie4_commande3_special", false);
							
			// Put in the same batch as the slots, so a single commit stores both the catalogue and
			// the flag that guards it.
			editor.putBoolean("commandes", true);
			// commit() writes synchronously, so the values are already stored when commandes()
			// reads them later.
			editor.commit(); 
			
		}
		
		//Chargement de la fenêtre
		LayoutInflater inflater = LayoutInflater.from(context);
		// Builds the category popup from the categories layout; the row views below are looked up
		// inside layoutFenetres after it is added.
		contenuTrouverCommande = inflater.inflate(R.layout.categories, null);
		layoutFenetres.addView(contenuTrouverCommande);
		
		//Ecouteur sur la première catégorie
 		categorie1 = (RelativeLayout)layoutFenetres.findViewById(R.id.categorie_1);
 		// Category 1 gets its listener unconditionally; it is the only category that can be opened
 		// without an unlock flag.
 		categorie1.setOnTouchListener(new View.OnTouchListener() {
 			
 			@Override
 			public boolean onTouch(View v, MotionEvent event) {
 				
 					boolean consume = false;
 					
 		    	if(event.getAction() == MotionEvent.ACTION_DOWN){
 		    		consume = true;
 		    	}
 		    	
 		    	if(event.getAction() == MotionEvent.ACTION_UP) {
 		    		
 		    		consume = true;
 		    		 		    		 		    		
 		    		((MainActivity)context).clic();	
 		    		
 		    		commandes(1);	
 		    		 		    		
 		    	}	    	
 		    	
 		    	return consume;
 			}   
 		});	
 		
 		//Texte catégorie 1
 		TextView txtCategorie1 = (TextView)layoutFenetres.findViewById(R.id.txt_trouver_commande_categorie_1);
 		// The category title comes from string resources, so its wording is localised, while the
 		// number labels elsewhere use the fixed '.' grouping.
 		txtCategorie1.setText(context.getResources().getString(R.string.txt_categorie_1) + " ");
 		txtCategorie1.setTypeface(jack);
 		
 		//Icône catégorie 1
 		ImageView iconeMethCategorie1 = (ImageView)layoutFenetres.findViewById(R.id.icone_meth_categorie_1);
 		
 		//Ecouteur sur la deuxième catégorie
 		categorie2 = (RelativeLayout)layoutFenetres.findViewById(R.id.categorie_2);
 		
 		//Texte catégorie 2
 		TextView txtCategorie2 = (TextView)layoutFenetres.findViewById(R.id.txt_trouver_commande_categorie_2);
 		// Every locked category first gets the locked label, which is replaced only if the unlock
 		// flag below is true.
 		txtCategorie2.setText(context.getResources().getString(R.string.txt_categorie_bloquee) + " ");
 		txtCategorie2.setTypeface(jack);
 		
 		//Icône catégorie 2
 		ImageView iconeMethCategorie2 = (ImageView)layoutFenetres.findViewById(R.id.icone_meth_categorie_2);
 		
 		// When recette_categorie_2 is missing or false, no listener is attached and the row keeps
 		// its locked label and default icon. Tapping it then does nothing.
 		if(settings.getBoolean("recette_categorie_2", false)){
 			txtCategorie2.setText(context.getResources().getString(R.string.txt_categorie_2));
 			// The unlocked row swaps in its own icon as well as its own title.
 			iconeMethCategorie2.setImageResource(R.drawable.meth_categorie_2);
 			
 			categorie2.setOnTouchListener(new View.OnTouchListener() {
 	 			
 	 			@Override
 	 			public boolean onTouch(View v, MotionEvent event) {
 	 				
 	 					boolean consume = false;
 	 					
 	 		    	if(event.getAction() == MotionEvent.ACTION_DOWN){
 	 		    		consume = true;
 	 		    	}
 	 		    	
 	 		    	if(event.getAction() == MotionEvent.ACTION_UP) {
 	 		    		
 	 		    		consume = true;
 	 		    		 		    		 		    		
 	 		    		((MainActivity)context).clic();	
 	 		    		
 	 		    		// Opens the three orders stored for category 2.
 	 		    		commandes(2);	
 	 		    		 		    		
 	 		    	}	    	
 	 		    	
 	 		    	return consume;
 	 			}   
 	 		});	
 		}
 		
 		//Ecouteur sur la troisième catégorie
 		categorie3 = (RelativeLayout)layoutFenetres.findViewById(R.id.categorie_3);
 		
 		//Texte catégorie 3
 		TextView txtCategorie3 = (TextView)layoutFenetres.findViewById(R.id.txt_trouver_commande_categorie_3);
 		txtCategorie3.setText(context.getResources().getString(R.string.txt_categorie_bloquee) + " ");
 		txtCategorie3.setTypeface(jack);
 		
 		//Icône catégorie 3
 		ImageView iconeMethCategorie3 = (ImageView)layoutFenetres.findViewById(R.id.icone_meth_categorie_3);
 		
 		// Same unlock rule as category 2, driven by recette_categorie_3.
 		if(settings.getBoolean("recette_categorie_3", false)){
 			txtCategorie3.setText(context.getResources().getString(R.string.txt_categorie_3));
 			iconeMethCategorie3.setImageResource(R.drawable.meth_categorie_3);
 			
 			categorie3.setOnTouchListener(new View.OnTouchListener() {
 	 			
 	 			@Override
 	 			public boolean onTouch(View v, MotionEvent event) {
 	 				
 	 					boolean consume = false;
 	 					
 	 		    	if(event.getAction() == MotionEvent.ACTION_DOWN){
 	 		    		consume = true;
 	 		    	}
 	 		    	
 	 		    	if(event.getAction() == MotionEvent.ACTION_UP) {
 	 		    		
 	 		    		consume = true;
 	 		    		 		    		 		    		
 	 		    		((MainActivity)context).clic();	
 	 		    		
 	 		    		commandes(3);	
 	 		    		 		    		
 	 		    	}	    	
 	 		    	
 	 		    	return consume;
 	 			}   
 	 		});	
 		}
 		
 		//Ecouteur sur la quatrième catégorie
 		categorie4 = (RelativeLayout)layoutFenetres.findViewById(R.id.categorie_4);
 		
 		//Texte catégorie 4
 		TextView txtCategorie4 = (TextView)layoutFenetres.findViewById(R.id.txt_trouver_commande_categorie_4);
 		txtCategorie4.setText(context.getResources().getString(R.string.txt_categorie_bloquee) + " ");
 		txtCategorie4.setTypeface(jack);	
 		
 		//Icône catégorie 4
 		ImageView iconeMethCategorie4 = (ImageView)layoutFenetres.findViewById(R.id.icone_meth_categorie_4);
 		
 		// Same unlock rule, driven by recette_categorie_4.
 		if(settings.getBoolean("recette_categorie_4", false)){
 			txtCategorie4.setText(context.getResources().getString(R.string.txt_categorie_4));
 			iconeMethCategorie4.setImageResource(R.drawable.meth_categorie_4);
 			
 			categorie4.setOnTouchListener(new View.OnTouchListener() {
 	 			
 	 			@Override
 	 			public boolean onTouch(View v, MotionEvent event) {
 	 				
 	 					boolean consume = false;
 	 					
 	 		    	if(event.getAction() == MotionEvent.ACTION_DOWN){
 	 		    		consume = true;
 	 		    	}
 	 		    	
 	 		    	if(event.getAction() == MotionEvent.ACTION_UP) {
 	 		    		
 	 		    		consume = true;
 	 		    		 		    		 		    		
 	 		    		((MainActivity)context).clic();	
 	 		    		
 	 		    		commandes(4);	
 	 		    		 		    		
 	 		    	}	    	
 	 		    	
 	 		    	return consume;
 	 			}   
 	 		});	
 		}

	}
	
	//Prendre une commande dans la catégorie choisie
	public void commandes(final int categorie) {
		
		// The category popup is removed first, so the order list replaces it instead of stacking
		// on top.
		layoutFenetres.removeAllViews();
		
		//Chargement de la fenêtre
		LayoutInflater inflater = LayoutInflater.from(context);
		contenuCommandes = inflater.inflate(R.layout.commandes, null);
		layoutFenetres.addView(contenuCommandes);
		
		//Acheteur commande 1
		ImageView acheteurCommmande1 = (ImageView)layoutFenetres.findViewById(R.id.acheteur_commande_1);
		// The key is built from the category number, so categorie = 3 reads
		// "categorie3_commande1_acheteur". Stored values 1 to 10 pick the matching thumbnail. Any
		// other value matches no case and leaves the image the layout defines.
		switch(settings.getInt("categorie" + String.valueOf(categorie) + "_commande1_acheteur", 1)){
			case 1:
				acheteurCommmande1.setImageResource(R.drawable.vignette_background_1);
				break;
			case 2:
				acheteurCommmande1.setImageResource(R.drawable.vignette_background_2);
				break;
			case 3:
				acheteurCommmande1.setImageResource(R.drawable.vignette_background_3);
				break;
			case 4:
				acheteurCommmande1.setImageResource(R.drawable.vignette_background_4);
				break;
			case 5:
				acheteurCommmande1.setImageResource(R.drawable.vignette_background_5);
				break;
			case 6:
				acheteurCommmande1.setImageResource(R.drawable.vignette_background_6);
				break;
			case 7:
				acheteurCommmande1.setImageResource(R.drawable.vignette_background_7);
				break;
			case 8:
				acheteurCommmande1.setImageResource(R.drawable.vignette_background_8);
				break;
			case 9:
				acheteurCommmande1.setImageResource(R.drawable.vignette_background_9);
				break;
			case 10:
				acheteurCommmande1.setImageResource(R.drawable.vignette_background_10);
				break;
		}
		
		//Texte acheteur commande 1
 		TextView txtAcheteur1 = (TextView)layoutFenetres.findViewById(R.id.txt_acheteur_1);
 		txtAcheteur1.setText(context.getResources().getString(R.string.txt_acheteur_1) + " ");
 		txtAcheteur1.setTypeface(jack);
		
		//Objectif commande 1
 		TextView methCommmande1 = (TextView)layoutFenetres.findViewById(R.id.meth_commande_1);
 		// The stored objective string is parsed as a BigInteger and grouped, so "250000" is shown
 		// as " 250.000 ". A missing key falls back to "0"; a stored string that is not a whole
 		// number makes BigInteger throw.
 		methCommmande1.setText(" " + format.format(new BigInteger(settings.getString("categorie" + String.valueOf(categorie) + "_commande1_objectif", "0"))) + " ");
 		methCommmande1.setTypeface(jack);
		
		//Récompense commande 1
 		TextView recompenseCommmande1 = (TextView)layoutFenetres.findViewById(R.id.recompense_commande_1);
 		// Uses the same parse-and-format path for the reward, so "175000" shows as " 175.000 ".
 		recompenseCommmande1.setText(" " + format.format(new BigInteger(settings.getString("categorie" + String.valueOf(categorie) + "_commande1_recompense", "0"))) + " ");
 		recompenseCommmande1.setTypeface(jack);
		
		//Acheteur commande 2
 		ImageView acheteurCommmande2 = (ImageView)layoutFenetres.findViewById(R.id.acheteur_commande_2);
 		// Same thumbnail lookup as the first order, using the commande2 key of the chosen
 		// category.
 		switch(settings.getInt("categorie" + String.valueOf(categorie) + "_commande2_acheteur", 1)){
			case 1:
				acheteurCommmande2.setImageResource(R.drawable.vignette_background_1);
				break;
			case 2:
				acheteurCommmande2.setImageResource(R.drawable.vignette_background_2);
				break;
			case 3:
				acheteurCommmande2.setImageResource(R.drawable.vignette_background_3);
				break;
			case 4:
				acheteurCommmande2.setImageResource(R.drawable.vignette_background_4);
				break;
			case 5:
				acheteurCommmande2.setImageResource(R.drawable.vignette_background_5);
				break;
			case 6:
				acheteurCommmande2.setImageResource(R.drawable.vignette_background_6);
				break;
			case 7:
				acheteurCommmande2.setImageResource(R.drawable.vignette_background_7);
				break;
			case 8:
				acheteurCommmande2.setImageResource(R.drawable.vignette_background_8);
				break;
			case 9:
				acheteurCommmande2.setImageResource(R.drawable.vignette_background_9);
				break;
			case 10:
				acheteurCommmande2.setImageResource(R.drawable.vignette_background_10);
				break;
		}
 		
 		//Texte acheteur commande 2
 		TextView txtAcheteur2 = (TextView)layoutFenetres.findViewById(R.id.txt_acheteur_2);
 		txtAcheteur2.setText(context.getResources().getString(R.string.txt_acheteur_2) + " ");
 		txtAcheteur2.setTypeface(jack);
		
		//Objectif commande 2
 		TextView methCommmande2 = (TextView)layoutFenetres.findViewById(R.id.meth_commande_2);
 		methCommmande2.setText(" " + format.format(new BigInteger(settings.getString("categorie" + String.valueOf(categorie) + "_commande2_objectif", "0"))) + " ");
 		methCommmande2.setTypeface(jack);
		
		//Récompense commande 2
 		TextView recompenseCommmande2 = (TextView)layoutFenetres.findViewById(R.id.recompense_commande_2);
 		recompenseCommmande2.setText(" " + format.format(new BigInteger(settings.getString("categorie" + String.valueOf(categorie) + "_commande2_recompense", "0"))) + " ");
 		recompenseCommmande2.setTypeface(jack);
		
		//Acheteur commande 3
 		ImageView acheteurCommmande3 = (ImageView)layoutFenetres.findViewById(R.id.acheteur_commande_3);
 		// Same thumbnail lookup, using the commande3 key.
 		switch(settings.getInt("categorie" + String.valueOf(categorie) + "_commande3_acheteur", 1)){
			case 1:
				acheteurCommmande3.setImageResource(R.drawable.vignette_background_1);
				break;
			case 2:
				acheteurCommmande3.setImageResource(R.drawable.vignette_background_2);
				break;
			case 3:
				acheteurCommmande3.setImageResource(R.drawable.vignette_background_3);
				break;
			case 4:
				acheteurCommmande3.setImageResource(R.drawable.vignette_background_4);
				break;
			case 5:
				acheteurCommmande3.setImageResource(R.drawable.vignette_background_5);
				break;
			case 6:
				acheteurCommmande3.setImageResource(R.drawable.vignette_background_6);
				break;
			case 7:
				acheteurCommmande3.setImageResource(R.drawable.vignette_background_7);
				break;
			case 8:
				acheteurCommmande3.setImageResource(R.drawable.vignette_background_8);
				break;
			case 9:
				acheteurCommmande3.setImageResource(R.drawable.vignette_background_9);
				break;
			case 10:
				acheteurCommmande3.setImageResource(R.drawable.vignette_background_10);
				break;
		}
 		
 		//Texte acheteur commande 3
 		TextView txtAcheteur3 = (TextView)layoutFenetres.findViewById(R.id.txt_acheteur_3);
 		txtAcheteur3.setText(context.getResources().getString(R.string.txt_acheteur_3) + " ");
 		txtAcheteur3.setTypeface(jack);
		
		//Objectif commande 3
 		TextView methCommmande3 = (TextView)layoutFenetres.findViewById(R.id.meth_commande_3);
 		methCommmande3.setText(" " + format.format(new BigInteger(settings.getString("categorie" + String.valueOf(categorie) + "_commande3_objectif", "0"))) + " ");
 		methCommmande3.setTypeface(jack);
		
		//Récompense commande 3
 		TextView recompenseCommmande3 = (TextView)layoutFenetres.findViewById(R.id.recompense_commande_3);
 		recompenseCommmande3.setText(" " + format.format(new BigInteger(settings.getString("categorie" + String.valueOf(categorie) + "_commande3_recompense", "0"))) + " ");
 		recompenseCommmande3.setTypeface(jack);
 		
 		//Clique sur la commande 1
 		RelativeLayout commande1 = (RelativeLayout)layoutFenetres.findViewById(R.id.commande_1);
 		// Each order row uses the same down/up touch pattern and passes its own slot number, 1, 2
 		// or 3, to commencerCommande.
 		commande1.setOnTouchListener(new View.OnTouchListener() {
 			
 			@Override
 			public boolean onTouch(View v, MotionEvent event) {
 				
 					boolean consume = false;
 					
 		    	if(event.getAction() == MotionEvent.ACTION_DOWN){
 		    		consume = true;
 		    	}
 		    	
 		    	if(event.getAction() == MotionEvent.ACTION_UP) {
 		    		
 		    		consume = true;
 		    		 		    		 		    		
 		    		((MainActivity)context).clic();	
 		    		
 		    		// Records the buyer of the chosen order under "categorieAcheteur" and commits
 		    		// it before the order starts. If the slot key is missing, this row falls back
 		    		// to 2.
 		    		editor.putInt("categorieAcheteur", settings.getInt("categorie" + String.valueOf(categorie) + "_commande1_acheteur", 2));
 		    		editor.commit();
 		    		// The objective and reward are parsed here, before commencerCommande triggers
 		    		// the reroll, so the order that starts uses the values the player saw.
 		    		commencerCommande(new BigDecimal(settings.getString("categorie" + String.valueOf(categorie) + "_commande1_objectif", "0")), new BigInteger(settings.getString("categorie" + String.valueOf(categorie) + "_commande1_recompense", "0")), categorie, 1);			    		 		    		
 		    		 		    		
 		    	}	    	
 		    	
 		    	return consume;
 			}   
 		});	
 		
 		//Clique sur la commande 2
 		RelativeLayout commande2 = (RelativeLayout)layoutFenetres.findViewById(R.id.commande_2);
 		commande2.setOnTouchListener(new View.OnTouchListener() {
 			
 			@Override
 			public boolean onTouch(View v, MotionEvent event) {
 				
 					boolean consume = false;
 					
 		    	if(event.getAction() == MotionEvent.ACTION_DOWN){
 		    		consume = true;
 		    	}
 		    	
 		    	if(event.getAction() == MotionEvent.ACTION_UP) {
 		    		
 		    		consume = true;
 		    		 		    		 		    		
 		    		((MainActivity)context).clic();	
 		    		
 		    		// Same as the first order, with commande2 keys and a fallback buyer of 1.
 		    		editor.putInt("categorieAcheteur", settings.getInt("categorie" + String.valueOf(categorie) + "_commande2_acheteur", 1));
 		    		editor.commit();
 		    		commencerCommande(new BigDecimal(settings.getString("categorie" + String.valueOf(categorie) + "_commande2_objectif", "0")), new BigInteger(settings.getString("categorie" + String.valueOf(categorie) + "_commande2_recompense", "0")), categorie, 2);			    		 		    		
 		    		 		    		
 		    	}	    	
 		    	
 		    	return consume;
 			}   
 		});	
 		
 		//Clique sur la commande 3
 		RelativeLayout commande3 = (RelativeLayout)layoutFenetres.findViewById(R.id.commande_3);
 		commande3.setOnTouchListener(new View.OnTouchListener() {
 			
 			@Override
 			public boolean onTouch(View v, MotionEvent event) {
 				
 					boolean consume = false;
 					
 		    	if(event.getAction() == MotionEvent.ACTION_DOWN){
 		    		consume = true;
 		    	}
 		    	
 		    	if(event.getAction() == MotionEvent.ACTION_UP) {
 		    		
 		    		consume = true;
 		    		 		    		 		    		
 		    		((MainActivity)context).clic();		    		
 		    		
 		    		// Same as the first order, with commande3 keys and a fallback buyer of 1.
 		    		editor.putInt("categorieAcheteur", settings.getInt("categorie" + String.valueOf(categorie) + "_commande3_acheteur", 1));
 		    		editor.commit();
 		    		commencerCommande(new BigDecimal(settings.getString("categorie" + String.valueOf(categorie) + "_commande3_objectif", "0")), new BigInteger(settings.getString("categorie" + String.valueOf(categorie) + "_commande3_recompense", "0")), categorie, 3);			    		    		 		    		
 		    		 		    		
 		    	}	    	
 		    	
 		    	return consume;
 			}   
 		});			
		
	}
	
	/**
	 * Starts the chosen order and then refills its slot. The activity closes the popup and shows
	 * the banner with the objective and reward. EffectuerCommande receives only the objective and
	 * the two layouts.
	 */
	public void commencerCommande(BigDecimal objectif, BigInteger recompense, int categorie, int commande) {
		
		((MainActivity)context).quitterFenetre();
		((MainActivity)context).bandeauMeth(objectif, recompense);
		// The instance is not stored here, so this class keeps no handle on the running order.
		new EffectuerCommande(context, layoutProduction, layoutFenetres, objectif);		
		// The reroll runs after the order has started, which means the player sees a new order in
		// that slot the next time the category is opened.
		remplacerCommande(categorie, commande);
		
	}
	
	//Fonction de remplacement des commandes en fonction de la catégorie choisie
	public void remplacerCommande(int categorie, int commande){
		
		// A new Random for each call. Each branch draws, in order, the objective, a reward rate, a
		// buyer and the special flag for the single slot given.
		Random r = new Random();
		
		//Catégorie 1//
		if(categorie == 1){
			
			//Tirage aléatoire des paramètres de chaque commande
			int n, res;
			// f is the reward rate. Each res is the objective times f, truncated to an int and
			// then cut down to a multiple of 10 by integer division and multiplication.
			float f;
			
			if(commande == 1){
				
				//Objectif
				n = (1 + r.nextInt(5))*100;				
				// The objective is 100 to 500 in steps of 100.
				editor.putString("categorie1_commande1_objectif", String.valueOf(n));
				
				//Récompense
				f = (25 + r.nextInt(6))/100.f;
				// f is 0.25 to 0.30 in steps of 0.01. For example, n = 300 with f = 0.25 gives 75,
				// which becomes 7 × 10 = 70.
				res = (((int)(n*f))/10)*10;
				editor.putString("categorie1_commande1_recompense", String.valueOf(res));
				
				//Acheteur
				n = 1 + r.nextInt(10);
				// The buyer is drawn uniformly from 1 to 10, the same range commandes() maps to
				// thumbnails.
				editor.putInt("categorie1_commande1_acheteur", n);				
				
				//Cas spécial
				if(1 + r.nextInt(40) == 40) {
					editor.putBoolean("categorie1_commande1_special", true);
				} else {
					editor.putBoolean("categorie1_commande1_special", false);
				}
				
			}
			
			if(commande == 2){
				
				//Objectif
				n = (1 + r.nextInt(3))*1000;				
				// The objective is 1000, 2000 or 3000, with the same reward rate of 25% to 30%.
				editor.putString("categorie1_commande2_objectif", String.valueOf(n));
				
				//Récompense
				f = (25 + r.nextInt(6))/100.f;
				res = (((int)(n*f))/10)*10;
				editor.putString("categorie1_commande2_recompense", String.valueOf(res));

				//Acheteur
				n = 1 + r.nextInt(10);
				editor.putInt("categorie1_commande2_acheteur", n);
				
				//Cas spécial
				if(1 + r.nextInt(40) == 40) {
					editor.putBoolean("categorie1_commande2_special", true);
				} else {
					editor.putBoolean("categorie1_commande2_special", false);
				}
				
			}
			
			if(commande == 3){
				
				//Objectif
				n = (4 + r.nextInt(2))*1000;				
				// The objective is 4000 or 5000; for example, 4000 at 0.25 gives a reward of 1000.
				editor.putString("categorie1_commande3_objectif", String.valueOf(n));
				
				//Récompense
				f = (25 + r.nextInt(6))/100.f;
				res = (((int)(n*f))/10)*10;
				editor.putString("categorie1_commande3_recompense", String.valueOf(res));
				
				//Acheteur
				n = 1 + r.nextInt(10);
				editor.putInt("categorie1_commande3_acheteur", n);
				
				//Cas spécial
				if(1 + r.nextInt(40) == 40) {
					editor.putBoolean("categorie1_commande3_special", true);
				} else {
					editor.putBoolean("categorie1_commande3_special", false);
				}
				
			}
			
		}
		
		//Catégorie 2//
		if(categorie == 2){
			
			int n, res;
			float f;
			
			if(commande == 1){
				
				//Objectif
				n = (200 + r.nextInt(51))*100;				
				// The objective is 20000 to 25000 in steps of 100.
				editor.putString("categorie2_commande1_objectif", String.valueOf(n));
				
				//Récompense
				f = (50 + r.nextInt(11))/100.f;
				// Category 2 pays 50% to 60%: an objective of 20000 at 0.50 gives 10000.
				res = (((int)(n*f))/10)*10;
				editor.putString("categorie2_commande1_recompense", String.valueOf(res));
				
				//Acheteur
				n = 1 + r.nextInt(10);
				editor.putInt("categorie2_commande1_acheteur", n);
				
				//Cas spécial
				if(1 + r.nextInt(40) == 40) {
					editor.putBoolean("categorie2_commande1_special", true);
				} else {
					editor.putBoolean("categorie2_commande1_special", false);
				}
				
			}
			
			// Objective 70000 to 85000 in steps of 100.
			if(commande == 2){
				
				//Objectif
				n = (700 + r.nextInt(151))*100;				
				editor.putString("categorie2_commande2_objectif", String.valueOf(n));
				
				//Récompense
				f = (50 + r.nextInt(11))/100.f;
				// The same rate range applies, so an objective of 70000 earns roughly 35000 to
				// 42000, cut down to tens.
				res = (((int)(n*f))/10)*10;
				editor.putString("categorie2_commande2_recompense", String.valueOf(res));
				
				//Acheteur
				n = 1 + r.nextInt(10);
				editor.putInt("categorie2_commande2_acheteur", n);
				
				//Cas spécial
				if(1 + r.nextInt(40) == 40) {
					editor.putBoolean("categorie2_commande2_special", true);
				} else {
					editor.putBoolean("categorie2_commande2_special", false);
				}
				
			}
			
			// Objective 95000 to 100000 in steps of 100.
			if(commande == 3){
				
				//Objectif
				n = (950 + r.nextInt(51))*100;				
				editor.putString("categorie2_commande3_objectif", String.valueOf(n));
				
				//Récompense
				f = (50 + r.nextInt(11))/100.f;
				// For 95000 to 100000 the reward is roughly half to six tenths of the objective.
				res = (((int)(n*f))/10)*10;
				editor.putString("categorie2_commande3_recompense", String.valueOf(res));
				
				//Acheteur
				n = 1 + r.nextInt(10);
				editor.putInt("categorie2_commande3_acheteur", n);
				
				//Cas spécial
				if(1 + r.nextInt(40) == 40) {
					editor.putBoolean("categorie2_commande3_special", true);
				} else {
					editor.putBoolean("categorie2_commande3_special", false);
				}
				
			}
			
		}
		
		//Catégorie 3//
		if(categorie == 3){
			
			int n, res;
			float f;
			
			if(commande == 1){
				
				//Objectif
				n = (25 + r.nextInt(11))*10000;				
				// The objective is 250000 to 350000 in steps of 10000.
				editor.putString("categorie3_commande1_objectif", String.valueOf(n));
				
				//Récompense
				f = (7 + r.nextInt(2))/10.f;
				// Category 3 draws only two rates, 0.7 or 0.8, so an objective of 250000 earns
				// about 175000 or 200000.
				res = (((int)(n*f))/10)*10;
				editor.putString("categorie3_commande1_recompense", String.valueOf(res));
				
				//Acheteur
				n = 1 + r.nextInt(10);
				editor.putInt("categorie3_commande1_acheteur", n);
				
				//Cas spécial
				if(1 + r.nextInt(40) == 40) {
					editor.putBoolean("categorie3_commande1_special", true);
				} else {
					editor.putBoolean("categorie3_commande1_special", false);
				}
				
			}
			
			if(commande == 2){
				
				//Objectif
				n = (50 + r.nextInt(16))*10000;				
				// The objective is 500000 to 650000 in steps of 10000, with the same two rates.
				editor.putString("categorie3_commande2_objectif", String.valueOf(n));
				
				//Récompense
				f = (7 + r.nextInt(2))/10.f;
				res = (((int)(n*f))/10)*10;
				editor.putString("categorie3_commande2_recompense", String.valueOf(res));
				
				//Acheteur
				n = 1 + r.nextInt(10);
				editor.putInt("categorie3_commande2_acheteur", n);
				
				//Cas spécial
				if(1 + r.nextInt(40) == 40) {
					editor.putBoolean("categorie3_commande2_special", true);
				} else {
					editor.putBoolean("categorie3_commande2_special", false);
				}
				
			}
			
			if(commande == 3){
				
				//Objectif
				n = (90 + r.nextInt(11))*10000;				
				// The objective is 900000 to 1000000 in steps of 10000.
				editor.putString("categorie3_commande3_objectif", String.valueOf(n));
				
				//Récompense
				f = (7 + r.nextInt(2))/10.f;
				res = (((int)(n*f))/10)*10;
				editor.putString("categorie3_commande3_recompense", String.valueOf(res));
				
				//Acheteur
				n = 1 + r.nextInt(10);
				editor.putInt("categorie3_commande3_acheteur", n);
				
				//Cas spécial
				if(1 + r.nextInt(40) == 40) {
					editor.putBoolean("categorie3_commande3_special", true);
				} else {
					editor.putBoolean("categorie3_commande3_special", false);
				}
				
			}
			
		}
		
		//Catégorie 4//
		if(categorie == 4){
			
			int n, res;
			float f;
			
			if(commande == 1){
				
				//Objectif
				n = (10 + r.nextInt(16))*1000000;				
				// The objective is 10 to 25 million in steps of one million; it still fits in an
				// int.
				editor.putString("categorie4_commande1_objectif", String.valueOf(n));
				
				//Récompense
				f = (10 + r.nextInt(2))/10.f;
				// Category 4 pays 1.0 or 1.1 times the objective, so the reward equals the
				// objective or sits about 10% above it.
				res = (((int)(n*f))/10)*10;
				editor.putString("categorie4_commande1_recompense", String.valueOf(res));
				
				//Acheteur
				n = 1 + r.nextInt(10);
				editor.putInt("categorie4_commande1_acheteur", n);
				
				//Cas spécial
				if(1 + r.nextInt(40) == 40) {
					editor.putBoolean("categorie4_commande1_special", true);
				} else {
					editor.putBoolean("categorie4_commande1_special", false);
				}
				
			}
			
			if(commande == 2){
				
				//Objectif
				n = (50 + r.nextInt(26))*1000000;				
				// The objective is 50 to 75 million in steps of one million. Even at rate 1.1 the
				// reward stays near 82.5 million, well inside the int range.
				editor.putString("categorie4_commande2_objectif", String.valueOf(n));
				
				//Récompense
				f = (10 + r.nextInt(2))/10.f;
				res = (((int)(n*f))/10)*10;
				editor.putString("categorie4_commande2_recompense", String.valueOf(res));
				
				//Acheteur
				n = 1 + r.nextInt(10);
				editor.putInt("categorie4_commande2_acheteur", n);
				
				//Cas spécial
				if(1 + r.nextInt(40) == 40) {
					editor.putBoolean("categorie4_commande2_special", true);
				} else {
					editor.putBoolean("categorie4_commande2_special", false);
				}
				
			}
			
			// The only slot computed with long. The objective is 9 or 10 billion, and the L suffix
			// on 1000000000L makes the multiplication happen in long; in int arithmetic, 9 ×
			// 1000000000 would overflow.
			if(commande == 3){
				
				//Objectif (dépasse la capacité d'un int)
				long objectif = (9 + r.nextInt(2))*1000000000L;				
				editor.putString("categorie4_commande3_objectif", String.valueOf(objectif));
				
				//Récompense
				f = (10 + r.nextInt(2))/10.f;
				// long times float is evaluated as a float; the cast brings it back to long before
				// it is cut down to tens. The result is roughly the objective or 1.1 times it.
				long recompense = (((long)(objectif*f))/10)*10;
				editor.putString("categorie4_commande3_recompense", String.valueOf(recompense));
				
				//Acheteur
				n = 1 + r.nextInt(10);
				editor.putInt("categorie4_commande3_acheteur", n);
				
				//Cas spécial
				if(1 + r.nextInt(40) == 40) {
					editor.putBoolean("categorie4_commande3_special", true);
				} else {
					editor.putBoolean("categorie4_commande3_special", false);
				}
				
			}
			
		}
		
		// A single commit stores the whole rerolled slot. If categorie is not 1 to 4, or commande
		// is not 1 to 3, no branch runs and nothing new is written.
		editor.commit();
		
	}

}

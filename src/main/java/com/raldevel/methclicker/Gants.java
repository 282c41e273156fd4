/*
 * Shows the gloves upgrade panel and sells the next glove level for money kept in the "pref_file"
 * shared preferences. The constructor opens those preferences, sets up a number format with '.' as
 * grouping separator, loads two asset fonts and calls init. init inflates the panel into the given
 * container, finds and styles its views, calls maj and wires the close button. maj reads the
 * "gants" level (default 1), shows that level's image, damage text and formatted price, and
 * attaches the same purchase handler to four views. A purchase subtracts the price from the stored
 * "argent" amount, raises the level by one, commits and calls maj again; every handler casts the
 * context to MainActivity, so it must be one.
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

public class Gants
{
	// Context
	private Context context;
	/**
	 * Container the panel is added to; all view lookups search this whole container, not only the
	 * inflated panel.
	 */
	private RelativeLayout layout;
	
	// Element a afficher
	private View contenuGants;
	private LinearLayout upgrader;
	private TextView titre;
	private ImageView tonGants;
	private TextView txtTonGants;
	private TextView degatsGants;
	private ImageView iconeArgent;
	private TextView txtUpgrade;
	private TextView prixUpgrade;
	private ImageView quitter;
	
	// Fonts
	private Typeface jack;
	private Typeface ora;
	
	// Preference Utilisateur
	private SharedPreferences settings;
	/**
	 * One editor is kept for the object's life and reused by every purchase, each of which ends
	 * with commit.
	 */
	private SharedPreferences.Editor editor;
	
	// Division Argent
	private DecimalFormat format;
		
	public Gants(Context context, RelativeLayout layout)
	{
		// Initialisation des Fields
		this.context = context;
		this.layout = layout;
		settings = context.getSharedPreferences("pref_file", Context.MODE_PRIVATE);	// SharedPref
		editor = settings.edit();
		// The pattern groups digits by three and has no fraction part; with the separator replaced
		// below, a price of 1234567 is shown as 1.234.567.
		format = new DecimalFormat("###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###");
		DecimalFormatSymbols s = format.getDecimalFormatSymbols();
		s.setGroupingSeparator('.');
		format.setDecimalFormatSymbols(s);
		
		// Ajout de la font
		jack = Typeface.createFromAsset(context.getAssets(), "fnt/JCANDLESTICK.TTF");
		// jack is used for the title, damage, upgrade label and price; ora only for txtTonGants.
		ora = Typeface.createFromAsset(context.getAssets(), "fnt/ORATORSTD.OTF");
		
		// Init Elements
		init();
	}

	public void init()
	{
		// Import du contenu du menu Gants
		contenuGants = LayoutInflater.from(context).inflate(R.layout.gants, null);
		// Inflating with a null root means the panel's root layout attributes are not applied;
		// addView gives it the container's default parameters.
		layout.addView(contenuGants);
		
		// These lookups only succeed because the panel was added to layout on the line above.
		upgrader = (LinearLayout) layout.findViewById(R.id.upgrader);
		
		// Titre Gants
		titre = (TextView) layout.findViewById(R.id.titre_gants);
		titre.setText(context.getResources().getString(R.string.titre_gants) + " ");
		titre.setTypeface(jack);
		
		// Ton Gants
		txtTonGants = (TextView) layout.findViewById(R.id.txt_ton_gants);
		txtTonGants.setTypeface(ora);
		tonGants = (ImageView) layout.findViewById(R.id.ton_gants);
		
		// Degats Gants
		degatsGants = (TextView) layout.findViewById(R.id.degats_gants);
		degatsGants.setTypeface(jack);
		iconeArgent = (ImageView) layout.findViewById(R.id.icone_argent);
		
		// Upgrade
		txtUpgrade = (TextView) layout.findViewById(R.id.txt_upgrade);
		txtUpgrade.setText(context.getResources().getString(R.string.txt_upgrade_gants) + " ");
		txtUpgrade.setTypeface(jack);
		prixUpgrade = (TextView) layout.findViewById(R.id.prix_upgrade_gants);
		prixUpgrade.setTypeface(jack);
		
		// Update Affichage
		maj();
		
		// Quitter
		quitter = (ImageView) layout.findViewById(R.id.quitter_gants);
		// Returning true on ACTION_DOWN is what makes Android deliver the matching ACTION_UP; the
		// close action runs only on release.
		quitter.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN :
						return true;
					case MotionEvent.ACTION_UP :
						((MainActivity) context).clic();
						((MainActivity) context).quitterFenetre();
						((MainActivity) context).reglerOnglets(1, 3, 3, 3);
						return true;
				}
				// Moves, cancels and other actions are not consumed.
				return false;
			}
		});
	}
	
	public void maj()
	{
	    // Variable Tampon Prix
		BigInteger prix = new BigInteger("0");
		
	    // Update Affichage gants
	    System.out.println("Gants: " + settings.getInt("gants",1));
	    
	    // Change Gants & Dégats & Prix
	    if(settings.getInt("gants", 1) == 1)
	    {
	    	prix = new BigInteger(context.getResources().getString(R.string.prix_upgrade_gants_1));
	    	tonGants.setImageResource(R.drawable.gants_1);
	        degatsGants.setText(context.getResources().getString(R.string.degats_gants_1) + " ");
	        prixUpgrade.setText(format.format(prix) + " ");
	    }
	    
	    if(settings.getInt("gants", 1) == 2)
	    {
	    	prix = new BigInteger(context.getResources().getString(R.string.prix_upgrade_gants_2));
	    	tonGants.setImageResource(R.drawable.gants_2);
        	degatsGants.setText(context.getResources().getString(R.string.degats_gants_2) + " ");
        	prixUpgrade.setText(format.format(prix) + " ");
	    }

	    if(settings.getInt("gants", 1) == 3)
	    {
	    	prix = new BigInteger(context.getResources().getString(R.string.prix_upgrade_gants_3));
	    	tonGants.setImageResource(R.drawable.gants_3);
        	degatsGants.setText(context.getResources().getString(R.string.degats_gants_3) + " ");
        	prixUpgrade.setText(format.format(prix) + " ");
	    }
	    
	    if(settings.getInt("gants", 1) == 4)
	    {
	    	prix = new BigInteger(context.getResources().getString(R.string.prix_upgrade_gants_4));
	    	tonGants.setImageResource(R.drawable.gants_4);
        	degatsGants.setText(context.getResources().getString(R.string.degats_gants_4) + " ");
        	prixUpgrade.setText(format.format(prix) + " ");
	    }
	    
	    
	    if(settings.getInt("gants", 1) == 5)
	    {
	    	prix = new BigInteger(context.getResources().getString(R.string.prix_upgrade_gants_5));
	    	tonGants.setImageResource(R.drawable.gants_5);
        	degatsGants.setText(context.getResources().getString(R.string.degats_gants_5) + " ");
        	prixUpgrade.setText(format.format(prix) + " ");
	    }
	    
	    if(settings.getInt("gants", 1) == 6)
	    {
	    	prix = new BigInteger(context.getResources().getString(R.string.prix_upgrade_gants_6));
	    	tonGants.setImageResource(R.drawable.gants_6);
        	degatsGants.setText(context.getResources().getString(R.string.degats_gants_6) + " ");
        	prixUpgrade.setText(format.format(prix) + " ");
	    }
	    
	    if(settings.getInt("gants", 1) == 7)
	    {
	    	prix = new BigInteger(context.getResources().getString(R.string.prix_upgrade_gants_7));
	    	tonGants.setImageResource(R.drawable.gants_7);
        	degatsGants.setText(context.getResources().getString(R.string.degats_gants_7) + " ");
        	prixUpgrade.setText(format.format(prix) + " ");
	    }
	    
	    if(settings.getInt("gants", 1) == 8)
	    {
	    	prix = new BigInteger(context.getResources().getString(R.string.prix_upgrade_gants_8));
	    	tonGants.setImageResource(R.drawable.gants_8);
        	degatsGants.setText(context.getResources().getString(R.string.degats_gants_8) + " ");
        	prixUpgrade.setText(format.format(prix) + " ");
	    }
	    
	    if(settings.getInt("gants", 1) == 9)
	    {
	    	prix = new BigInteger(context.getResources().getString(R.string.prix_upgrade_gants_9));
	    	tonGants.setImageResource(R.drawable.gants_9);
        	degatsGants.setText(context.getResources().getString(R.string.degats_gants_9) + " ");
        	prixUpgrade.setText(format.format(prix) + " ");
	    }
	    
	    // Level 10 is the last one: the money icon and price are hidden and txtUpgrade shows the
	    // prix_upgrade_gants_10 string in place of the upgrade label.
	    if(settings.getInt("gants", 1) == 10)
	    {
	    	tonGants.setImageResource(R.drawable.gants_10);
        	degatsGants.setText(context.getResources().getString(R.string.degats_gants_10) + " ");
        	iconeArgent.setVisibility(View.GONE);
        	txtUpgrade.setText(context.getResources().getString(R.string.prix_upgrade_gants_10) + " ");
        	prixUpgrade.setVisibility(View.GONE);
	    }
	    
	    // Upgrade
	    final BigInteger p = prix;
	    txtUpgrade.setOnTouchListener(new View.OnTouchListener()
	    {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN :
						return true;
					case MotionEvent.ACTION_UP :
						// Taps at level 10 do nothing, not even the click sound.
						if(settings.getInt("gants", 1) != 10)
						{
							((MainActivity) context).clic();
							
							// Money is stored as a decimal string so it can exceed the range of
							// long; a missing key counts as zero.
							BigInteger argent = new BigInteger(settings.getString("argent", "0"));
							// Example: with 1500 stored and a price of 1000 at level 3, the level
							// becomes 4, "500" is stored and maj redraws with the level-4 price.
							if(argent.compareTo(p) >= 0)
							{
								int ar = settings.getInt("gants", 1);
								ar++;
								
								argent = argent.subtract(p);
								editor.putInt("gants", ar);
								editor.putString("argent", String.valueOf(argent));
								// Both keys are written together before maj reads the level back,
								// so the panel and the money banner refreshed next show the new
								// state.
								editor.commit();
								// maj rebuilds this panel; the money banner belongs to
								// MainActivity and is refreshed by majBandeauArgent on the
								// following line.
								maj();
								((MainActivity)context).majBandeauArgent();
							}
							else
								((MainActivity) context).plusArgent();
						}
						return true;
				}
				return false;
			}
		});
		
	    // Upgrade
		prixUpgrade.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN :
						return true;
					case MotionEvent.ACTION_UP :
						// Same purchase flow as the txtUpgrade handler, including the level-10
						// check and the captured price p.
						if(settings.getInt("gants", 1) != 10)
						{
							((MainActivity) context).clic();
							
							BigInteger argent = new BigInteger(settings.getString("argent", "0"));
							if(argent.compareTo(p) >= 0)
							{
								int ar = settings.getInt("gants", 1);
								ar++;
								
								argent = argent.subtract(p);
								editor.putInt("gants", ar);
								editor.putString("argent", String.valueOf(argent));
								editor.commit();
								maj();
								((MainActivity)context).majBandeauArgent();
							}
							else
								((MainActivity) context).plusArgent();
						}
						return true;
				}
				return false;
			}
		});
		
	    // Upgrade
		iconeArgent.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN :
						return true;
					case MotionEvent.ACTION_UP :
						// Same purchase flow again, so tapping the money icon also buys.
						if(settings.getInt("gants", 1) != 10)
						{
							((MainActivity) context).clic();
							
							BigInteger argent = new BigInteger(settings.getString("argent", "0"));
							if(argent.compareTo(p) >= 0)
							{
								int ar = settings.getInt("gants", 1);
								ar++;
								
								argent = argent.subtract(p);
								editor.putInt("gants", ar);
								editor.putString("argent", String.valueOf(argent));
								editor.commit();
								maj();
								((MainActivity)context).majBandeauArgent();
							}
							else
								((MainActivity) context).plusArgent();
						}
						return true;
				}
				return false;
			}
		});
		
		// UPGRADE
		upgrader.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN :
						return true;
					case MotionEvent.ACTION_UP :
						// The whole upgrade row also buys; its children consume their own touches,
						// so this fires for taps on the row outside them.
						if(settings.getInt("gants", 1) != 10)
						{
							((MainActivity) context).clic();
							
							BigInteger argent = new BigInteger(settings.getString("argent", "0"));
							if(argent.compareTo(p) >= 0)
							{
								int ar = settings.getInt("gants", 1);
								ar++;
								
								argent = argent.subtract(p);
								editor.putInt("gants", ar);
								editor.putString("argent", String.valueOf(argent));
								editor.commit();
								maj();
								((MainActivity)context).majBandeauArgent();
							}
							else
								((MainActivity) context).plusArgent();
						}
						return true;
				}
				return false;
			}
		});
	}

}

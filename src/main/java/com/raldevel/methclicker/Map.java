/*
 * Shows the world map panel with four zones. init adds the map layout to the container, asks
 * MainActivity for the lives banner, wires the close button, then looks up the four zone images.
 * Each zone whose "passport_categorie_N" flag is set gets its normal image and a tap handler that
 * removes the map and builds the matching Zone class with the same three containers; a zone whose
 * flag is not set shows its locked image.
 */
package com.raldevel.methclicker;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class Map
{
	// Context
	private Context context;
	private RelativeLayout layout;
	/**
	 * layoutBas and layoutProduction are not used here directly; they are only passed on to the
	 * zone constructors.
	 */
	private LinearLayout layoutBas;
	private RelativeLayout layoutProduction;
	
	// Element a afficher
	private View contenuMap;
	private ImageView zone1, zone2, zone3, zone4;
	
	// Croix
	private ImageView quitter;
	
	// Preference Utilisateur
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	
		
	public Map(Context context, RelativeLayout layout, RelativeLayout layoutProduction, LinearLayout layoutBas)
	{
		// Initialisation des Fields
		this.context = context;
		this.layout = layout;
		this.layoutBas = layoutBas;
		this.layoutProduction = layoutProduction;
		settings = context.getSharedPreferences("pref_file", Context.MODE_PRIVATE);	// SharedPref
		editor = settings.edit();
		
		// Init Elements
		init();
	}

	public void init()
	{
		// Import du contenu du menu Map
		contenuMap = LayoutInflater.from(context).inflate(R.layout.map, null);
		// The lookups below search layout, so they need the map view added first; right after this
		// MainActivity.bandeauVies is called to show the lives banner.
		layout.addView(contenuMap);
		
		// Bandeau de vie
		((MainActivity) context).bandeauVies();
		
		// Quitter
		quitter = (ImageView) layout.findViewById(R.id.quitter_map);
		// ACTION_DOWN is consumed so the view receives ACTION_UP, where the window is closed and
		// reglerOnglets(3, 3, 3, 1) is applied.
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
						((MainActivity) context).reglerOnglets(3, 3, 3, 1);
						return true;
				}
				return false;
			}
		});
		
		// Chargement des Zones
		zone1 = (ImageView) layout.findViewById(R.id.map_1);
		zone2 = (ImageView) layout.findViewById(R.id.map_2);
		zone3 = (ImageView) layout.findViewById(R.id.map_3);
		zone4 = (ImageView) layout.findViewById(R.id.map_4);
		
		// Action on Touch de la zone 1
		if(settings.getBoolean("passport_categorie_1", true))
		{
			zone1.setImageResource(R.drawable.map_1);
			zone1.setOnTouchListener(new View.OnTouchListener()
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
							// The map view is removed before the zone is built, so the zone panel
							// replaces the map; the new zone object is not kept in any field here.
							layout.removeView(contenuMap);
							new Zone1(context, layout, layoutProduction, layoutBas);
							return true;
					}
					return false;
				}
			});
		}
		
		// Action on Touch de la zone 2
		if(settings.getBoolean("passport_categorie_2", false))
		{
			zone2.setImageResource(R.drawable.map_2);
			zone2.setOnTouchListener(new View.OnTouchListener()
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
							layout.removeView(contenuMap);
							new Zone2(context, layout, layoutProduction, layoutBas);
							return true;
					}
					return false;
				}
			});
		}
		else
			zone2.setImageResource(R.drawable.map_2_bloquee);
		
		// Action on Touch de la zone 3
		if(settings.getBoolean("passport_categorie_3", false))
		{
			zone3.setImageResource(R.drawable.map_3);
			zone3.setOnTouchListener(new View.OnTouchListener()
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
							layout.removeView(contenuMap);
							new Zone3(context, layout, layoutProduction, layoutBas);
							return true;
					}
					return false;
				}
			});
		}
		else
			zone3.setImageResource(R.drawable.map_3_bloquee);
		
		// Action on Touch de la zone 4
		if(settings.getBoolean("passport_categorie_4", false))
		{
			zone4.setImageResource(R.drawable.map_4);
			zone4.setOnTouchListener(new View.OnTouchListener()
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
							layout.removeView(contenuMap);
							new Zone4(context, layout, layoutProduction, layoutBas);
							return true;
					}
					return false;
				}
			});
		}
		else
			zone4.setImageResource(R.drawable.map_4_bloquee);
	}
}

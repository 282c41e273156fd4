/*
 * Builds the zone 1 screen by inflating thirteen cells into the host layout, drawing each cell
 * from its saved progress value, and wiring touch handlers that either go back to the map or start
 * a Raid for the tapped cell. The constructor reads SharedPreferences and prepares the font and
 * number format, then calls init, which does all the view work. The anonymous listeners later read
 * the fields that init sets. Every handler casts context to MainActivity, so the class works only
 * when built with that activity. Progress for cell N is stored under the key zone1caseN, and the
 * life count under vies.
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

/**
 * An instance keeps references to the host's layouts so its handlers can swap the screen content.
 * The quit button removes only this zone's view, while a cell tap clears layout entirely before
 * building a Raid with the same layouts.
 */
public class Zone1 {
	// Layout de la fenetre
	private RelativeLayout layout;
	/**
	 * Not used for drawing here; it is only handed on to each Raid this class creates.
	 */
	private RelativeLayout layoutProduction;
	/**
	 * Like layoutProduction, this is only passed through to each Raid constructor call.
	 */
	private LinearLayout layoutBas;
	
	// Context de la vue.
	private Context context;
	// Vue correspondant au contenu de la fenetre.
	private View contenuZone;
	/**
	 * Read when init draws the cells and again on every tap, so a tap acts on the progress and
	 * lives stored at that moment, not on the values present when the screen was drawn.
	 */
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	/**
	 * Formats whole numbers with '.' between groups of three, so 1234567 becomes 1.234.567. The
	 * pattern has no fractional part, so fractions are rounded away, and 1234.6 prints as 1.235.
	 */
	private DecimalFormat format;
	/**
	 * Loaded once in the constructor and applied to all thirteen cell labels in init.
	 */
	private Typeface jack;
	
	/**
	 * The control that closes the zone. It is looked up only after contenuZone is attached to
	 * layout.
	 */
	private ImageView quitter;
	
	// Cases
	private RelativeLayout case1;
	/**
	 * Each cell uses three views: the RelativeLayout receives touches, the ImageView shows the
	 * icon for the cell's state, and the TextView holds the label.
	 */
	private ImageView backgroundCase1;
	private TextView txtCase1;
	private RelativeLayout case2;
	private ImageView backgroundCase2;
	private TextView txtCase2;
	private RelativeLayout case3;
	private ImageView backgroundCase3;
	private TextView txtCase3;
	private RelativeLayout case4;
	private ImageView backgroundCase4;
	private TextView txtCase4;
	private RelativeLayout case5;
	private ImageView backgroundCase5;
	private TextView txtCase5;
	private RelativeLayout case6;
	private ImageView backgroundCase6;
	private TextView txtCase6;
	private RelativeLayout case7;
	private ImageView backgroundCase7;
	private TextView txtCase7;
	/**
	 * Cell 8's image view gets the lab icon set instead of the plain one.
	 */
	private RelativeLayout case8;
	private ImageView backgroundCase8;
	private TextView txtCase8;
	private RelativeLayout case9;
	private ImageView backgroundCase9;
	private TextView txtCase9;
	private RelativeLayout case10;
	private ImageView backgroundCase10;
	private TextView txtCase10;
	private RelativeLayout case11;
	private ImageView backgroundCase11;
	private TextView txtCase11;
	private RelativeLayout case12;
	private ImageView backgroundCase12;
	private TextView txtCase12;
	/**
	 * Cell 13's image view gets the large icon set.
	 */
	private RelativeLayout case13;
	private ImageView backgroundCase13;
	private TextView txtCase13;
	
	/**
	 * All four arguments are stored before init runs because init and its listeners read them.
	 * context must be the MainActivity, since every handler casts it.
	 */
	public Zone1(Context context, RelativeLayout layout, RelativeLayout layoutProduction, LinearLayout layoutBas) {
		this.context = context;
		this.layout = layout;
		this.layoutProduction = layoutProduction;
		this.layoutBas = layoutBas;
		
		/* Acces a la memoire */
		settings = context.getSharedPreferences("pref_file", Context.MODE_PRIVATE);
		editor = settings.edit();
		
		// Format pour l'affichage des chiffres.
		format = new DecimalFormat("###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###");
		// getDecimalFormatSymbols returns a copy, so changing the separator has no effect until
		// the symbols are set back on the format two lines below.
		DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
		symbols.setGroupingSeparator('.');
		format.setDecimalFormatSymbols(symbols);
		
		// Cree la font jack candlestick
		jack = Typeface.createFromAsset(context.getAssets(), "fnt/JCANDLESTICK.TTF");
		
		
		// Called last so that settings and jack already exist when init reads progress values and
		// styles the labels.
		init();
	}
	
	/**
	 * Public, and it adds a newly inflated copy of the zone content to layout on each call. Views
	 * are removed only by the quit handler and the cell handlers.
	 */
	public void init() {
		((MainActivity)context).changerBackground(R.drawable.background_zone_1);
		
		// Recuperation de la vue
		contenuZone = LayoutInflater.from(context).inflate(R.layout.zone, null);
		// Must come before any findViewById below. The ids are looked up from layout, so they are
		// found only once the inflated view is attached. Because the inflate uses a null parent,
		// the root's layout_ attributes from the XML are not applied.
		layout.addView(contenuZone);

		// Quitter la fenetre
		quitter = (ImageView) layout.findViewById(R.id.quitter_zone);
		
		// Returning true on ACTION_DOWN claims the gesture, which is what lets the later ACTION_UP
		// reach this listener, so the action runs on release.
		quitter.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {

						return true;
					}
					// Runs wherever the finger is lifted, because nothing checks that the release
					// point lies inside the view. clic is called first, then only contenuZone is
					// removed, so anything else in layout stays. After that, quitterFenetre and
					// afficherMap are called in that order.
					case MotionEvent.ACTION_UP: {
						((MainActivity)context).clic();
						// On retire la fenetre
						layout.removeView(contenuZone);
						((MainActivity)context).quitterFenetre();
						((MainActivity)context).afficherMap();
						return true;
					}
				}
				// Moves, cancels and other actions are not consumed here.
				return false;
			}
		});
		
		// Debut jeux + cases
		case1 = (RelativeLayout) layout.findViewById(R.id.case_1);
		// Each cell's ids are looked up in layout. If an id is missing from R.layout.zone,
		// findViewById returns null and the setText call below throws a NullPointerException.
		backgroundCase1 = (ImageView) layout.findViewById(R.id.background_case_1);
		txtCase1 = (TextView) layout.findViewById(R.id.txt_case_1);
		// The label comes from string resources, so it follows the device locale, and one space is
		// appended after it.
		txtCase1.setText(context.getResources().getString(R.string.txt_case_1) + " ");
		txtCase1.setTypeface(jack);
		// A value of 0 shows the plain icon, 1 the unlocked icon and 2 the finished icon. Any
		// other stored value matches none of the three tests and keeps the image from the layout
		// XML. Cell 1 defaults to 1, so on a fresh install with no key it already shows as
		// unlocked.
		if (settings.getInt("zone1case1", 1) == 0) {
			backgroundCase1.setImageResource(R.drawable.icone_case);
		}
		if (settings.getInt("zone1case1", 1) == 1) {
			backgroundCase1.setImageResource(R.drawable.icone_case_debloquee);
		}
		if (settings.getInt("zone1case1", 1) == 2) {
			backgroundCase1.setImageResource(R.drawable.icone_case_finie);
		}
		
		// Cells 2 to 13 follow cell 1's pattern but default to 0, so each shows as locked until
		// its key is written elsewhere.
		case2 = (RelativeLayout) layout.findViewById(R.id.case_2);
		backgroundCase2 = (ImageView) layout.findViewById(R.id.background_case_2);
		txtCase2 = (TextView) layout.findViewById(R.id.txt_case_2);
		txtCase2.setText(context.getResources().getString(R.string.txt_case_2) + " ");
		txtCase2.setTypeface(jack);
		if (settings.getInt("zone1case2", 0) == 0) {
			backgroundCase2.setImageResource(R.drawable.icone_case);
		}
		if (settings.getInt("zone1case2", 0) == 1) {
			backgroundCase2.setImageResource(R.drawable.icone_case_debloquee);
		}
		if (settings.getInt("zone1case2", 0) == 2) {
			backgroundCase2.setImageResource(R.drawable.icone_case_finie);
		}
		
		case3 = (RelativeLayout) layout.findViewById(R.id.case_3);
		backgroundCase3 = (ImageView) layout.findViewById(R.id.background_case_3);
		txtCase3 = (TextView) layout.findViewById(R.id.txt_case_3);
		txtCase3.setText(context.getResources().getString(R.string.txt_case_3) + " ");
		txtCase3.setTypeface(jack);
		if (settings.getInt("zone1case3", 0) == 0) {
			backgroundCase3.setImageResource(R.drawable.icone_case);
		}
		if (settings.getInt("zone1case3", 0) == 1) {
			backgroundCase3.setImageResource(R.drawable.icone_case_debloquee);
		}
		if (settings.getInt("zone1case3", 0) == 2) {
			backgroundCase3.setImageResource(R.drawable.icone_case_finie);
		}
		
		case4 = (RelativeLayout) layout.findViewById(R.id.case_4);
		backgroundCase4 = (ImageView) layout.findViewById(R.id.background_case_4);
		txtCase4 = (TextView) layout.findViewById(R.id.txt_case_4);
		txtCase4.setText(context.getResources().getString(R.string.txt_case_4) + " ");
		txtCase4.setTypeface(jack);
		// The three tests are independent ifs, each reading the key again. Only one can match,
		// because a stored value equals at most one of 0, 1 and 2.
		if (settings.getInt("zone1case4", 0) == 0) {
			backgroundCase4.setImageResource(R.drawable.icone_case);
		}
		if (settings.getInt("zone1case4", 0) == 1) {
			backgroundCase4.setImageResource(R.drawable.icone_case_debloquee);
		}
		if (settings.getInt("zone1case4", 0) == 2) {
			backgroundCase4.setImageResource(R.drawable.icone_case_finie);
		}
		
		case5 = (RelativeLayout) layout.findViewById(R.id.case_5);
		backgroundCase5 = (ImageView) layout.findViewById(R.id.background_case_5);
		txtCase5 = (TextView) layout.findViewById(R.id.txt_case_5);
		txtCase5.setText(context.getResources().getString(R.string.txt_case_5) + " ");
		txtCase5.setTypeface(jack);
		if (settings.getInt("zone1case5", 0) == 0) {
			backgroundCase5.setImageResource(R.drawable.icone_case);
		}
		if (settings.getInt("zone1case5", 0) == 1) {
			backgroundCase5.setImageResource(R.drawable.icone_case_debloquee);
		}
		if (settings.getInt("zone1case5", 0) == 2) {
			backgroundCase5.setImageResource(R.drawable.icone_case_finie);
		}
		
		case6 = (RelativeLayout) layout.findViewById(R.id.case_6);
		backgroundCase6 = (ImageView) layout.findViewById(R.id.background_case_6);
		txtCase6 = (TextView) layout.findViewById(R.id.txt_case_6);
		txtCase6.setText(context.getResources().getString(R.string.txt_case_6) + " ");
		txtCase6.setTypeface(jack);
		if (settings.getInt("zone1case6", 0) == 0) {
			backgroundCase6.setImageResource(R.drawable.icone_case);
		}
		if (settings.getInt("zone1case6", 0) == 1) {
			backgroundCase6.setImageResource(R.drawable.icone_case_debloquee);
		}
		if (settings.getInt("zone1case6", 0) == 2) {
			backgroundCase6.setImageResource(R.drawable.icone_case_finie);
		}
		
		case7 = (RelativeLayout) layout.findViewById(R.id.case_7);
		backgroundCase7 = (ImageView) layout.findViewById(R.id.background_case_7);
		txtCase7 = (TextView) layout.findViewById(R.id.txt_case_7);
		txtCase7.setText(context.getResources().getString(R.string.txt_case_7) + " ");
		txtCase7.setTypeface(jack);
		if (settings.getInt("zone1case7", 0) == 0) {
			backgroundCase7.setImageResource(R.drawable.icone_case);
		}
		if (settings.getInt("zone1case7", 0) == 1) {
			backgroundCase7.setImageResource(R.drawable.icone_case_debloquee);
		}
		if (settings.getInt("zone1case7", 0) == 2) {
			backgroundCase7.setImageResource(R.drawable.icone_case_finie);
		}
		
		case8 = (RelativeLayout) layout.findViewById(R.id.case_8);
		backgroundCase8 = (ImageView) layout.findViewById(R.id.background_case_8);
		txtCase8 = (TextView) layout.findViewById(R.id.txt_case_8);
		txtCase8.setText(context.getResources().getString(R.string.txt_case_8) + " ");
		txtCase8.setTypeface(jack);
		// Same three states as the other cells but with the lab icon set. Cell 8's tap handler
		// below is identical to its neighbours'.
		if (settings.getInt("zone1case8", 0) == 0) {
			backgroundCase8.setImageResource(R.drawable.icone_case_lab);
		}
		if (settings.getInt("zone1case8", 0) == 1) {
			backgroundCase8.setImageResource(R.drawable.icone_case_lab_debloquee);
		}
		if (settings.getInt("zone1case8", 0) == 2) {
			backgroundCase8.setImageResource(R.drawable.icone_case_lab_finie);
		}
		
		case9 = (RelativeLayout) layout.findViewById(R.id.case_9);
		backgroundCase9 = (ImageView) layout.findViewById(R.id.background_case_9);
		txtCase9 = (TextView) layout.findViewById(R.id.txt_case_9);
		txtCase9.setText(context.getResources().getString(R.string.txt_case_9) + " ");
		txtCase9.setTypeface(jack);
		if (settings.getInt("zone1case9", 0) == 0) {
			backgroundCase9.setImageResource(R.drawable.icone_case);
		}
		if (settings.getInt("zone1case9", 0) == 1) {
			backgroundCase9.setImageResource(R.drawable.icone_case_debloquee);
		}
		if (settings.getInt("zone1case9", 0) == 2) {
			backgroundCase9.setImageResource(R.drawable.icone_case_finie);
		}
		
		case10 = (RelativeLayout) layout.findViewById(R.id.case_10);
		backgroundCase10 = (ImageView) layout.findViewById(R.id.background_case_10);
		txtCase10 = (TextView) layout.findViewById(R.id.txt_case_10);
		txtCase10.setText(context.getResources().getString(R.string.txt_case_10) + " ");
		txtCase10.setTypeface(jack);
		if (settings.getInt("zone1case10", 0) == 0) {
			backgroundCase10.setImageResource(R.drawable.icone_case);
		}
		if (settings.getInt("zone1case10", 0) == 1) {
			backgroundCase10.setImageResource(R.drawable.icone_case_debloquee);
		}
		if (settings.getInt("zone1case10", 0) == 2) {
			backgroundCase10.setImageResource(R.drawable.icone_case_finie);
		}
		
		case11 = (RelativeLayout) layout.findViewById(R.id.case_11);
		backgroundCase11 = (ImageView) layout.findViewById(R.id.background_case_11);
		txtCase11 = (TextView) layout.findViewById(R.id.txt_case_11);
		txtCase11.setText(context.getResources().getString(R.string.txt_case_11) + " ");
		txtCase11.setTypeface(jack);
		if (settings.getInt("zone1case11", 0) == 0) {
			backgroundCase11.setImageResource(R.drawable.icone_case);
		}
		if (settings.getInt("zone1case11", 0) == 1) {
			backgroundCase11.setImageResource(R.drawable.icone_case_debloquee);
		}
		if (settings.getInt("zone1case11", 0) == 2) {
			backgroundCase11.setImageResource(R.drawable.icone_case_finie);
		}
		
		case12 = (RelativeLayout) layout.findViewById(R.id.case_12);
		backgroundCase12 = (ImageView) layout.findViewById(R.id.background_case_12);
		txtCase12 = (TextView) layout.findViewById(R.id.txt_case_12);
		txtCase12.setText(context.getResources().getString(R.string.txt_case_12) + " ");
		txtCase12.setTypeface(jack);
		if (settings.getInt("zone1case12", 0) == 0) {
			backgroundCase12.setImageResource(R.drawable.icone_case);
		}
		if (settings.getInt("zone1case12", 0) == 1) {
			backgroundCase12.setImageResource(R.drawable.icone_case_debloquee);
		}
		if (settings.getInt("zone1case12", 0) == 2) {
			backgroundCase12.setImageResource(R.drawable.icone_case_finie);
		}
		
		case13 = (RelativeLayout) layout.findViewById(R.id.case_13);
		backgroundCase13 = (ImageView) layout.findViewById(R.id.background_case_13);
		txtCase13 = (TextView) layout.findViewById(R.id.txt_case_13);
		txtCase13.setText(context.getResources().getString(R.string.txt_case_13) + " ");
		txtCase13.setTypeface(jack);
		// Cell 13 uses the large icon set for its three states and otherwise behaves like the
		// rest.
		if (settings.getInt("zone1case13", 0) == 0) {
			backgroundCase13.setImageResource(R.drawable.icone_grande_case);
		}
		if (settings.getInt("zone1case13", 0) == 1) {
			backgroundCase13.setImageResource(R.drawable.icone_grande_case_debloquee);
		}
		if (settings.getInt("zone1case13", 0) == 2) {
			backgroundCase13.setImageResource(R.drawable.icone_grande_case_finie);
		}
		// Action des cases
		case1.setOnTouchListener(new View.OnTouchListener() {
			// Every cell handler has the same shape: the press is claimed, and on release clic is
			// called, then the cell's progress and the life count are read again from settings.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						
						return true;
					}
					case MotionEvent.ACTION_UP: {
						((MainActivity)context).clic();
						// Lancement du mini-jeux
						if(settings.getInt("zone1case1", 1) != 0) {
							// The cell opens only when its value is nonzero, so both unlocked (1)
							// and finished (2) cells can be played again. With no vies key, the
							// default 3 lets play start. At 0 or below, plusVies is called instead
							// and no view is removed. On a locked cell, only clic runs.
							if(settings.getInt("vies", 3) > 0) {
								// Clears everything in layout, including this zone's content,
								// before bandeauSante runs and the Raid is built into the emptied
								// layout. No reference to the Raid is kept here.
								layout.removeAllViews();
								((MainActivity)context).bandeauSante();
								// The last two arguments are a literal 1 and the cell number. Each
								// copy of the handler hard-codes its own pair, so a copied block
								// needs its settings key and this number changed together.
								new Raid(context, layout, layoutProduction, layoutBas, 1, 1);
							} else {
								((MainActivity)context).plusVies();
							}
						}
						return true;
					}
				}
				// Cell 1's test above uses default 1, matching the default used to draw it, so a
				// missing key both shows as unlocked and accepts taps.
				return false;
			}
		});
		case2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						
						return true;
					}
					case MotionEvent.ACTION_UP: {
						((MainActivity)context).clic();
						// Lancement du mini-jeux
						if(settings.getInt("zone1case2", 0) != 0) {
							if(settings.getInt("vies", 3) > 0) {
								layout.removeAllViews();
								((MainActivity)context).bandeauSante();
								// Cell 2 passes 2 and checks zone1case2, keeping its key and
								// number in step as the rule above requires.
								new Raid(context, layout, layoutProduction, layoutBas, 1, 2);
							} else {
								((MainActivity)context).plusVies();
							}
						}
						return true;
					}
				}
				return false;
			}
		});
		case3.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						
						return true;
					}
					case MotionEvent.ACTION_UP: {
						((MainActivity)context).clic();
						// Lancement du mini-jeux
						if(settings.getInt("zone1case3", 0) != 0) {
							if(settings.getInt("vies", 3) > 0) {
								layout.removeAllViews();
								((MainActivity)context).bandeauSante();
								// With vies at 1, a tap here still starts the Raid. Only 0 or a
								// negative stored count sends the player to plusVies.
								new Raid(context, layout, layoutProduction, layoutBas, 1, 3);
							} else {
								((MainActivity)context).plusVies();
							}
						}
						return true;
					}
				}
				return false;
			}
		});
		case4.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						
						return true;
					}
					case MotionEvent.ACTION_UP: {
						((MainActivity)context).clic();
						// Lancement du mini-jeux
						if(settings.getInt("zone1case4", 0) != 0) {
							if(settings.getInt("vies", 3) > 0) {
								layout.removeAllViews();
								((MainActivity)context).bandeauSante();
								// Views are removed before the Raid is constructed, so the Raid
								// starts with an empty layout.
								new Raid(context, layout, layoutProduction, layoutBas, 1, 4);
							} else {
								((MainActivity)context).plusVies();
							}
						}
						return true;
					}
				}
				return false;
			}
		});
		case5.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						
						return true;
					}
					case MotionEvent.ACTION_UP: {
						((MainActivity)context).clic();
						// Lancement du mini-jeux
						if(settings.getInt("zone1case5", 0) != 0) {
							if(settings.getInt("vies", 3) > 0) {
								layout.removeAllViews();
								((MainActivity)context).bandeauSante();
								new Raid(context, layout, layoutProduction, layoutBas, 1, 5);
							} else {
								((MainActivity)context).plusVies();
							}
						}
						return true;
					}
				}
				return false;
			}
		});
		case6.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						
						return true;
					}
					case MotionEvent.ACTION_UP: {
						((MainActivity)context).clic();
						// Lancement du mini-jeux
						if(settings.getInt("zone1case6", 0) != 0) {
							if(settings.getInt("vies", 3) > 0) {
								layout.removeAllViews();
								((MainActivity)context).bandeauSante();
								// Cell 6 reads zone1case6 at the moment of release, so progress
								// written while the zone was open takes effect even though the
								// icon was drawn earlier.
								new Raid(context, layout, layoutProduction, layoutBas, 1, 6);
							} else {
								((MainActivity)context).plusVies();
							}
						}
						return true;
					}
				}
				return false;
			}
		});
		case7.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						
						return true;
					}
					case MotionEvent.ACTION_UP: {
						((MainActivity)context).clic();
						// Lancement du mini-jeux
						if(settings.getInt("zone1case7", 0) != 0) {
							if(settings.getInt("vies", 3) > 0) {
								layout.removeAllViews();
								((MainActivity)context).bandeauSante();
								new Raid(context, layout, layoutProduction, layoutBas, 1, 7);
							} else {
								((MainActivity)context).plusVies();
							}
						}
						return true;
					}
				}
				return false;
			}
		});
		case8.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						
						return true;
					}
					case MotionEvent.ACTION_UP: {
						((MainActivity)context).clic();
						// Lancement du mini-jeux
						if(settings.getInt("zone1case8", 0) != 0) {
							if(settings.getInt("vies", 3) > 0) {
								layout.removeAllViews();
								((MainActivity)context).bandeauSante();
								// The lab icons only change how cell 8 looks. Its launch rule and
								// arguments follow the same pattern as every other cell.
								new Raid(context, layout, layoutProduction, layoutBas, 1, 8);
							} else {
								((MainActivity)context).plusVies();
							}
						}
						return true;
					}
				}
				return false;
			}
		});
		case9.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						
						return true;
					}
					case MotionEvent.ACTION_UP: {
						((MainActivity)context).clic();
						// Lancement du mini-jeux
						if(settings.getInt("zone1case9", 0) != 0) {
							if(settings.getInt("vies", 3) > 0) {
								layout.removeAllViews();
								((MainActivity)context).bandeauSante();
								new Raid(context, layout, layoutProduction, layoutBas, 1, 9);
							} else {
								((MainActivity)context).plusVies();
							}
						}
						return true;
					}
				}
				return false;
			}
		});
		case10.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						
						return true;
					}
					case MotionEvent.ACTION_UP: {
						((MainActivity)context).clic();
						// Lancement du mini-jeux
						if(settings.getInt("zone1case10", 0) != 0) {
							if(settings.getInt("vies", 3) > 0) {
								layout.removeAllViews();
								((MainActivity)context).bandeauSante();
								// Cell 10 passes 10, matching its key zone1case10.
								new Raid(context, layout, layoutProduction, layoutBas, 1, 10);
							} else {
								((MainActivity)context).plusVies();
							}
						}
						return true;
					}
				}
				return false;
			}
		});
		case11.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						
						return true;
					}
					case MotionEvent.ACTION_UP: {
						((MainActivity)context).clic();
						// Lancement du mini-jeux
						if(settings.getInt("zone1case11", 0) != 0) {
							if(settings.getInt("vies", 3) > 0) {
								layout.removeAllViews();
								((MainActivity)context).bandeauSante();
								// Cell 11 follows the same order: clic first, then the two checks,
								// then either the Raid or plusVies.
								new Raid(context, layout, layoutProduction, layoutBas, 1, 11);
							} else {
								((MainActivity)context).plusVies();
							}
						}
						return true;
					}
				}
				return false;
			}
		});
		case12.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {

					return true;
				}
				case MotionEvent.ACTION_UP: {
					((MainActivity)context).clic();
					// Lancement du mini-jeux
					if(settings.getInt("zone1case12", 0) != 0) {
						if(settings.getInt("vies", 3) > 0) {
							layout.removeAllViews();
							((MainActivity)context).bandeauSante();
							// Cell 12 passes 12.
							new Raid(context, layout, layoutProduction, layoutBas, 1, 12);
						} else {
							((MainActivity)context).plusVies();
						}
					}
					return true;
				}
				}
				return false;
			}
		});
		case13.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {			
						// As with the other cells, consuming the press is required for the release
						// to arrive here.
						return true;
					}
					case MotionEvent.ACTION_UP: {
						((MainActivity)context).clic();
						// Lancement du mini-jeux
						if(settings.getInt("zone1case13", 0) != 0) {
							if(settings.getInt("vies", 3) > 0) {
								layout.removeAllViews();
								((MainActivity)context).bandeauSante();
								// Cell 13, drawn with the large icons, starts its Raid with 13
								// under the same unlock and life checks as cells 1 to 12.
								new Raid(context, layout, layoutProduction, layoutBas, 1, 13);
							} else {
								((MainActivity)context).plusVies();
							}
						}
						return true;
					}
				}
				// Any action other than press and release falls through and is left unconsumed.
				return false;
			}
		});
		
		
	}
}

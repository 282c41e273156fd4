/*
 * Shows the grid of thirteen cells for zone 2 inside a supplied container and turns taps on those
 * cells into raids. The constructor loads shared preferences, a number format and a font, then
 * calls init. Init asks the host MainActivity to change the background, inflates the zone layout
 * into the container, and paints each cell from its stored progress under the keys zone2case1 to
 * zone2case13. On release, the touch listeners read the same preferences again: an unlocked cell
 * with lives left clears the container and starts a Raid for zone 2 and that cell. The quit button
 * removes only the inflated content and returns to the map. The Context must be a MainActivity,
 * because every callback casts it.
 */
package com.raldevel.methclicker;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class Zone2{

	/**
	 * Used both as a Context for resources and preferences and, through a cast, as the
	 * MainActivity that receives every navigation and sound call. Passing any other Context makes
	 * init throw ClassCastException on its first statement.
	 */
	private Context context;
	/**
	 * Container that the zone content is inflated into. A cell tap empties it completely before a
	 * raid starts, and it is then handed to the Raid as its container.
	 */
	private RelativeLayout layout;
	/**
	 * Held only so it can be passed to each Raid along with layoutBas; this class adds nothing to
	 * either view.
	 */
	private RelativeLayout layoutProduction;
	private LinearLayout layoutBas;
	/**
	 * Opened in private mode on pref_file. The progress of each cell and the lives count are read
	 * at init time and read again on every release, so values written after the screen opened
	 * still decide whether a tap starts a raid.
	 */
	private SharedPreferences settings;
	private Editor editor;
	private DecimalFormat format;
	/**
	 * Font loaded from the assets folder in the constructor and applied to all thirteen cell
	 * labels.
	 */
	private Typeface jack;
	
	private ImageView quitter;
	/**
	 * Root of the inflated zone layout. It is kept so the quit button can remove exactly this
	 * subtree and leave the container's other children in place.
	 */
	private View contenuZone;
	
	/**
	 * Tappable containers for the thirteen cells. Each one gets its own listener, and the cell
	 * number that listener passes to Raid matches the field's suffix.
	 */
	private RelativeLayout Case1;
	private RelativeLayout Case2;
	private RelativeLayout Case3;
	private RelativeLayout Case4;
	private RelativeLayout Case5;
	private RelativeLayout Case6;
	private RelativeLayout Case7;
	private RelativeLayout Case8;
	private RelativeLayout Case9;
	private RelativeLayout Case10;
	private RelativeLayout Case11;
	private RelativeLayout Case12;
	private RelativeLayout Case13;
	
	/**
	 * Image for each cell, chosen from its stored progress value. A value other than 0, 1 or 2
	 * matches none of the tests in init and leaves whatever image the layout file supplies.
	 */
	private ImageView background_case_1;
	private ImageView background_case_2;
	private ImageView background_case_3;
	private ImageView background_case_4;
	private ImageView background_case_5;
	private ImageView background_case_6;
	private ImageView background_case_7;
	private ImageView background_case_8;
	private ImageView background_case_9;
	private ImageView background_case_10;
	private ImageView background_case_11;
	private ImageView background_case_12;
	private ImageView background_case_13;

	/**
	 * Cell labels, filled from the string resources txt_case_1 to txt_case_13.
	 */
	private TextView txt_case_1;
	private TextView txt_case_2;
	private TextView txt_case_3;
	private TextView txt_case_4;
	private TextView txt_case_5;
	private TextView txt_case_6;
	private TextView txt_case_7;
	private TextView txt_case_8;
	private TextView txt_case_9;
	private TextView txt_case_10;
	private TextView txt_case_11;
	private TextView txt_case_12;
	private TextView txt_case_13;
	
	/**
	 * Order matters here: settings and the font must exist before init runs, because init reads
	 * the preferences and applies the font to every label. Init is called from here, so each new
	 * Zone2 adds another copy of the zone layout to the container.
	 */
	public Zone2(Context context, RelativeLayout layout, RelativeLayout layoutProduction,LinearLayout layoutBas){
		
		this.context = context;
		this.layout = layout;
		this.layoutProduction = layoutProduction;
		this.layoutBas = layoutBas;
		settings = context.getSharedPreferences("pref_file", Context.MODE_PRIVATE);
		editor = settings.edit();
		
		// The pattern groups every three digits and has no fraction part. With the separator
		// swapped below, 1234567 prints as 1.234.567, and fractional input is rounded to a whole
		// number.
		format = new DecimalFormat("###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###");
		// getDecimalFormatSymbols returns a copy, so the edited symbols have to be set back on the
		// format for the new separator to take effect.
		DecimalFormatSymbols symbole = format.getDecimalFormatSymbols();
		symbole.setGroupingSeparator('.');
		format.setDecimalFormatSymbols(symbole);
		
		jack = Typeface.createFromAsset(context.getAssets(), "fnt/JCANDLESTICK.TTF");
		
		init();
	}
	
	/**
	 * Builds the screen in a fixed order: background, inflated content, quit button, then each
	 * cell's lookup, label, font and image, and finally the thirteen touch listeners. The method
	 * is public and inflates fresh content on every call, so calling it again without removing
	 * contenuZone leaves two grids with the same ids in the container.
	 */
	public void init(){
		
		((MainActivity) context).changerBackground(R.drawable.background_zone_2);
		
		// With a null parent, the root's layout_width and layout_height attributes are dropped,
		// and addView then gives it the container's default layout parameters.
		contenuZone = LayoutInflater.from(context).inflate(R.layout.zone, null);
		layout.addView(contenuZone);
		
		// This lookup and all those below go through the container rather than contenuZone, so
		// they only succeed because the inflated view was attached on the previous line.
		quitter = (ImageView) layout.findViewById(R.id.quitter_zone);
		
		quitter.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			boolean retour = false;
			
			switch (event.getAction())
			{
				// Claiming ACTION_DOWN is what makes Android deliver the later ACTION_UP to this
				// listener. Other actions, such as move or cancel, fall through and return false.
				case MotionEvent.ACTION_DOWN :{
					retour = true;
					break;
				}	
				// On release the listener plays the click and detaches only contenuZone, then lets
				// the activity close the window and show the map.
				case MotionEvent.ACTION_UP : {
					((MainActivity) context).clic();
					layout.removeView(contenuZone);
					((MainActivity) context).quitterFenetre();
					((MainActivity) context).afficherMap();
					retour = true;
					break;
				}
			}
			return retour;
			}
		});
		
		// Each cell goes through the same steps. Its container, image and label are found, the
		// label gets its string plus a trailing space and the shared font, and the image is chosen
		// from the stored value.
		Case1 = (RelativeLayout) layout.findViewById(R.id.case_1);
		background_case_1 = (ImageView) layout.findViewById(R.id.background_case_1);
		txt_case_1 = (TextView) layout.findViewById(R.id.txt_case_1);
		txt_case_1.setText(context.getResources().getString(R.string.txt_case_1) + " ");
		txt_case_1.setTypeface(jack);
		// Only cell 1 reads with a default of 1. On a fresh install with no stored value it shows
		// the unlocked image and accepts taps, while every other cell defaults to 0 and stays
		// locked. The value is read again for each of the three exclusive tests.
		if(settings.getInt("zone2case1",1) == 0){background_case_1.setImageResource(R.drawable.icone_case);}
		if(settings.getInt("zone2case1",1) == 1){background_case_1.setImageResource(R.drawable.icone_case_debloquee);}
		if(settings.getInt("zone2case1",1) == 2){background_case_1.setImageResource(R.drawable.icone_case_finie);}
		
		Case2 = (RelativeLayout) layout.findViewById(R.id.case_2);
		background_case_2 = (ImageView) layout.findViewById(R.id.background_case_2);
		txt_case_2 = (TextView) layout.findViewById(R.id.txt_case_2);
		txt_case_2.setText(context.getResources().getString(R.string.txt_case_2) + " ");
		txt_case_2.setTypeface(jack);
		// Example: if zone2case2 is stored as 2, the first two tests fail and the cell shows
		// icone_case_finie. If it is stored as 0 or missing, the cell shows icone_case.
		if(settings.getInt("zone2case2",0) == 0){background_case_2.setImageResource(R.drawable.icone_case);}
		if(settings.getInt("zone2case2",0) == 1){background_case_2.setImageResource(R.drawable.icone_case_debloquee);}
		if(settings.getInt("zone2case2",0) == 2){background_case_2.setImageResource(R.drawable.icone_case_finie);}
		
		Case3 = (RelativeLayout) layout.findViewById(R.id.case_3);
		background_case_3 = (ImageView) layout.findViewById(R.id.background_case_3);
		txt_case_3 = (TextView) layout.findViewById(R.id.txt_case_3);
		txt_case_3.setText(context.getResources().getString(R.string.txt_case_3) + " ");
		txt_case_3.setTypeface(jack);
		if(settings.getInt("zone2case3",0) == 0){background_case_3.setImageResource(R.drawable.icone_case);}
		if(settings.getInt("zone2case3",0) == 1){background_case_3.setImageResource(R.drawable.icone_case_debloquee);}
		if(settings.getInt("zone2case3",0) == 2){background_case_3.setImageResource(R.drawable.icone_case_finie);}
		
		Case4 = (RelativeLayout) layout.findViewById(R.id.case_4);
		background_case_4 = (ImageView) layout.findViewById(R.id.background_case_4);
		txt_case_4 = (TextView) layout.findViewById(R.id.txt_case_4);
		txt_case_4.setText(context.getResources().getString(R.string.txt_case_4) + " ");
		txt_case_4.setTypeface(jack);
		if(settings.getInt("zone2case4",0) == 0){background_case_4.setImageResource(R.drawable.icone_case);}
		if(settings.getInt("zone2case4",0) == 1){background_case_4.setImageResource(R.drawable.icone_case_debloquee);}
		if(settings.getInt("zone2case4",0) == 2){background_case_4.setImageResource(R.drawable.icone_case_finie);}
		
		Case5 = (RelativeLayout) layout.findViewById(R.id.case_5);
		background_case_5 = (ImageView) layout.findViewById(R.id.background_case_5);
		txt_case_5 = (TextView) layout.findViewById(R.id.txt_case_5);
		txt_case_5.setText(context.getResources().getString(R.string.txt_case_5) + " ");
		txt_case_5.setTypeface(jack);
		if(settings.getInt("zone2case5",0) == 0){background_case_5.setImageResource(R.drawable.icone_case);}
		if(settings.getInt("zone2case5",0) == 1){background_case_5.setImageResource(R.drawable.icone_case_debloquee);}
		if(settings.getInt("zone2case5",0) == 2){background_case_5.setImageResource(R.drawable.icone_case_finie);}
		
		Case6 = (RelativeLayout) layout.findViewById(R.id.case_6);
		background_case_6 = (ImageView) layout.findViewById(R.id.background_case_6);
		txt_case_6 = (TextView) layout.findViewById(R.id.txt_case_6);
		txt_case_6.setText(context.getResources().getString(R.string.txt_case_6) + " ");
		txt_case_6.setTypeface(jack);
		if(settings.getInt("zone2case6",0) == 0){background_case_6.setImageResource(R.drawable.icone_case);}
		if(settings.getInt("zone2case6",0) == 1){background_case_6.setImageResource(R.drawable.icone_case_debloquee);}
		if(settings.getInt("zone2case6",0) == 2){background_case_6.setImageResource(R.drawable.icone_case_finie);}
		
		Case7 = (RelativeLayout) layout.findViewById(R.id.case_7);
		background_case_7 = (ImageView) layout.findViewById(R.id.background_case_7);
		txt_case_7 = (TextView) layout.findViewById(R.id.txt_case_7);
		txt_case_7.setText(context.getResources().getString(R.string.txt_case_7) + " ");
		txt_case_7.setTypeface(jack);
		if(settings.getInt("zone2case7",0) == 0){background_case_7.setImageResource(R.drawable.icone_case);}
		if(settings.getInt("zone2case7",0) == 1){background_case_7.setImageResource(R.drawable.icone_case_debloquee);}
		if(settings.getInt("zone2case7",0) == 2){background_case_7.setImageResource(R.drawable.icone_case_finie);}
		
		Case8 = (RelativeLayout) layout.findViewById(R.id.case_8);
		background_case_8 = (ImageView) layout.findViewById(R.id.background_case_8);
		txt_case_8 = (TextView) layout.findViewById(R.id.txt_case_8);
		txt_case_8.setText(context.getResources().getString(R.string.txt_case_8) + " ");
		txt_case_8.setTypeface(jack);
		// Cell 8 uses the icone_case_lab image set, with the same mapping of 0, 1 and 2 to the
		// three pictures.
		if(settings.getInt("zone2case8",0) == 0){background_case_8.setImageResource(R.drawable.icone_case_lab);}
		if(settings.getInt("zone2case8",0) == 1){background_case_8.setImageResource(R.drawable.icone_case_lab_debloquee);}
		if(settings.getInt("zone2case8",0) == 2){background_case_8.setImageResource(R.drawable.icone_case_lab_finie);}
		
		Case9 = (RelativeLayout) layout.findViewById(R.id.case_9);
		background_case_9 = (ImageView) layout.findViewById(R.id.background_case_9);
		txt_case_9 = (TextView) layout.findViewById(R.id.txt_case_9);
		txt_case_9.setText(context.getResources().getString(R.string.txt_case_9) + " ");
		txt_case_9.setTypeface(jack);
		if(settings.getInt("zone2case9",0) == 0){background_case_9.setImageResource(R.drawable.icone_case);}
		if(settings.getInt("zone2case9",0) == 1){background_case_9.setImageResource(R.drawable.icone_case_debloquee);}
		if(settings.getInt("zone2case9",0) == 2){background_case_9.setImageResource(R.drawable.icone_case_finie);}
		
		Case10 = (RelativeLayout) layout.findViewById(R.id.case_10);
		background_case_10 = (ImageView) layout.findViewById(R.id.background_case_10);
		txt_case_10 = (TextView) layout.findViewById(R.id.txt_case_10);
		txt_case_10.setText(context.getResources().getString(R.string.txt_case_10) + " ");
		txt_case_10.setTypeface(jack);
		if(settings.getInt("zone2case10",0) == 0){background_case_10.setImageResource(R.drawable.icone_case);}
		if(settings.getInt("zone2case10",0) == 1){background_case_10.setImageResource(R.drawable.icone_case_debloquee);}
		if(settings.getInt("zone2case10",0) == 2){background_case_10.setImageResource(R.drawable.icone_case_finie);}
		
		Case11 = (RelativeLayout) layout.findViewById(R.id.case_11);
		background_case_11 = (ImageView) layout.findViewById(R.id.background_case_11);
		txt_case_11 = (TextView) layout.findViewById(R.id.txt_case_11);
		txt_case_11.setText(context.getResources().getString(R.string.txt_case_11) + " ");
		txt_case_11.setTypeface(jack);
		if(settings.getInt("zone2case11",0) == 0){background_case_11.setImageResource(R.drawable.icone_case);}
		if(settings.getInt("zone2case11",0) == 1){background_case_11.setImageResource(R.drawable.icone_case_debloquee);}
		if(settings.getInt("zone2case11",0) == 2){background_case_11.setImageResource(R.drawable.icone_case_finie);}
		
		Case12 = (RelativeLayout) layout.findViewById(R.id.case_12);
		background_case_12 = (ImageView) layout.findViewById(R.id.background_case_12);
		txt_case_12 = (TextView) layout.findViewById(R.id.txt_case_12);
		txt_case_12.setText(context.getResources().getString(R.string.txt_case_12) + " ");
		txt_case_12.setTypeface(jack);
		if(settings.getInt("zone2case12",0) == 0){background_case_12.setImageResource(R.drawable.icone_case);}
		if(settings.getInt("zone2case12",0) == 1){background_case_12.setImageResource(R.drawable.icone_case_debloquee);}
		if(settings.getInt("zone2case12",0) == 2){background_case_12.setImageResource(R.drawable.icone_case_finie);}
		
		Case13 = (RelativeLayout) layout.findViewById(R.id.case_13);
		background_case_13 = (ImageView) layout.findViewById(R.id.background_case_13);
		txt_case_13 = (TextView) layout.findViewById(R.id.txt_case_13);
		txt_case_13.setText(context.getResources().getString(R.string.txt_case_13) + " ");
		txt_case_13.setTypeface(jack);
		// Cell 13 uses the large icone_grande_case image set, with the same three-state mapping.
		if(settings.getInt("zone2case13",0) == 0){background_case_13.setImageResource(R.drawable.icone_grande_case);}
		if(settings.getInt("zone2case13",0) == 1){background_case_13.setImageResource(R.drawable.icone_grande_case_debloquee);}
		if(settings.getInt("zone2case13",0) == 2){background_case_13.setImageResource(R.drawable.icone_grande_case_finie);}
		
		// All thirteen listeners have the same shape. They differ only in the preference key, its
		// default and the cell number passed to Raid.
		Case1.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			boolean retour = false;
			
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN :{
					retour = true;
					break;
				}	
				case MotionEvent.ACTION_UP : {
					((MainActivity) context).clic();
					// The default of 1 matches the image logic above, so an unset cell 1 is
					// playable. Any nonzero value, including 2 for a finished cell, allows the
					// cell to be entered again.
					if(settings.getInt("zone2case1",1) != 0){
						// Lives default to 3 when never stored. At 0 or below, the tap asks the
						// activity for more lives instead, and the grid stays on screen.
						if(settings.getInt("vies",3) > 0){
							// The whole container is cleared, not just contenuZone, and this
							// happens before the health banner and the Raid so the raid builds on
							// an empty layout.
							layout.removeAllViews();
							((MainActivity) context).bandeauSante();
							// The last two arguments are the zone, fixed at 2 in this class, and
							// the cell number, here 1.
							Raid raid = new Raid(context, layout, layoutProduction, layoutBas, 2, 1);
						}else{
							((MainActivity) context).plusVies();
						}
					}
					// True is returned on release whatever branch ran, so the release is consumed
					// even when the cell is locked or out of lives.
					retour = true;
					break;
				}
			}
			return retour;
			}
		});
		
		Case2.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			boolean retour = false;
			
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN :{
					retour = true;
					break;
				}	
				case MotionEvent.ACTION_UP : {
					((MainActivity) context).clic();
					// The default is 0, so with no stored value cell 2 is locked, and the release
					// only plays the click and consumes the event.
					if(settings.getInt("zone2case2",0) != 0){
						if(settings.getInt("vies",3) > 0){
							layout.removeAllViews();
							((MainActivity) context).bandeauSante();
							Raid raid = new Raid(context, layout, layoutProduction, layoutBas, 2, 2);
						}else{
							((MainActivity) context).plusVies();
						}
					}
					retour = true;
					break;
				}
			}
			return retour;
			}
		});
		
		Case3.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			boolean retour = false;
			
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN :{
					retour = true;
					break;
				}	
				case MotionEvent.ACTION_UP : {
					((MainActivity) context).clic();
					// Progress is read at release time rather than taken from the image chosen in
					// init. The two can disagree if the stored value changed after the grid was
					// drawn.
					if(settings.getInt("zone2case3",0) != 0){
						if(settings.getInt("vies",3) > 0){
							layout.removeAllViews();
							((MainActivity) context).bandeauSante();
							Raid raid = new Raid(context, layout, layoutProduction, layoutBas, 2, 3);
						}else{
							((MainActivity) context).plusVies();
						}
					}
					retour = true;
					break;
				}
			}
			return retour;
			}
		});
		
		Case4.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			boolean retour = false;
			
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN :{
					retour = true;
					break;
				}	
				case MotionEvent.ACTION_UP : {
					((MainActivity) context).clic();
					// Same test as the other cells. For example, zone2case4 set to 1 with vies at
					// 2 passes both checks and opens a raid on cell 4.
					if(settings.getInt("zone2case4",0) != 0){
						if(settings.getInt("vies",3) > 0){
							layout.removeAllViews();
							((MainActivity) context).bandeauSante();
							Raid raid = new Raid(context, layout, layoutProduction, layoutBas, 2, 4);
						}else{
							((MainActivity) context).plusVies();
						}
					}
					retour = true;
					break;
				}
			}
			return retour;
			}
		});
		
		Case5.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			boolean retour = false;
			
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN :{
					retour = true;
					break;
				}	
				case MotionEvent.ACTION_UP : {
					((MainActivity) context).clic();
					// If vies is stored as 0 and zone2case5 as 1, the first check passes and the
					// second fails, so plusVies runs and the container keeps the grid.
					if(settings.getInt("zone2case5",0) != 0){
						if(settings.getInt("vies",3) > 0){
							layout.removeAllViews();
							((MainActivity) context).bandeauSante();
							Raid raid = new Raid(context, layout, layoutProduction, layoutBas, 2, 5);
						}else{
							((MainActivity) context).plusVies();
						}
					}
					retour = true;
					break;
				}
			}
			return retour;
			}
		});
		
		Case6.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			boolean retour = false;
			
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN :{
					retour = true;
					break;
				}	
				case MotionEvent.ACTION_UP : {
					((MainActivity) context).clic();
					if(settings.getInt("zone2case6",0) != 0){
						if(settings.getInt("vies",3) > 0){
							layout.removeAllViews();
							((MainActivity) context).bandeauSante();
							Raid raid = new Raid(context, layout, layoutProduction, layoutBas, 2, 6);
						}else{
							((MainActivity) context).plusVies();
						}
					}
					retour = true;
					break;
				}
			}
			return retour;
			}
		});
		
		Case7.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			boolean retour = false;
			
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN :{
					retour = true;
					break;
				}	
				case MotionEvent.ACTION_UP : {
					((MainActivity) context).clic();
					// clic runs before the progress test, so every release makes the click sound
					// whether or not it leads anywhere.
					if(settings.getInt("zone2case7",0) != 0){
						if(settings.getInt("vies",3) > 0){
							layout.removeAllViews();
							((MainActivity) context).bandeauSante();
							Raid raid = new Raid(context, layout, layoutProduction, layoutBas, 2, 7);
						}else{
							((MainActivity) context).plusVies();
						}
					}
					retour = true;
					break;
				}
			}
			return retour;
			}
		});
		
		Case8.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			boolean retour = false;
			
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN :{
					retour = true;
					break;
				}	
				case MotionEvent.ACTION_UP : {
					((MainActivity) context).clic();
					// Cell 8 follows the ordinary flow despite its lab image; only its picture
					// differs.
					if(settings.getInt("zone2case8",0) != 0){
						if(settings.getInt("vies",3) > 0){
							layout.removeAllViews();
							((MainActivity) context).bandeauSante();
							Raid raid = new Raid(context, layout, layoutProduction, layoutBas, 2, 8);
						}else{
							((MainActivity) context).plusVies();
						}
					}
					retour = true;
					break;
				}
			}
			return retour;
			}
		});
		
		Case9.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			boolean retour = false;
			
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN :{
					retour = true;
					break;
				}	
				case MotionEvent.ACTION_UP : {
					((MainActivity) context).clic();
					if(settings.getInt("zone2case9",0) != 0){
						if(settings.getInt("vies",3) > 0){
							layout.removeAllViews();
							((MainActivity) context).bandeauSante();
							Raid raid = new Raid(context, layout, layoutProduction, layoutBas, 2, 9);
						}else{
							((MainActivity) context).plusVies();
						}
					}
					retour = true;
					break;
				}
			}
			return retour;
			}
		});
		
		Case10.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			boolean retour = false;
			
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN :{
					retour = true;
					break;
				}	
				case MotionEvent.ACTION_UP : {
					((MainActivity) context).clic();
					if(settings.getInt("zone2case10",0) != 0){
						if(settings.getInt("vies",3) > 0){
							layout.removeAllViews();
							((MainActivity) context).bandeauSante();
							// Cell 10 passes 10 as the cell number. This argument and the fixed
							// zone 2 are the only values Raid gets from this class beyond the
							// three views.
							Raid raid = new Raid (context, layout, layoutProduction, layoutBas, 2, 10);
						}else{
							((MainActivity) context).plusVies();
						}
					}
					retour = true;
					break;
				}
			}
			return retour;
			}
		});
		
		Case11.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			boolean retour = false;
			
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN :{
					retour = true;
					break;
				}	
				case MotionEvent.ACTION_UP : {
					((MainActivity) context).clic();
					// Lives are checked only after the cell is known to be unlocked, so a locked
					// cell never triggers plusVies even when no lives are left.
					if(settings.getInt("zone2case11",0) != 0){
						if(settings.getInt("vies",3) > 0){
							layout.removeAllViews();
							((MainActivity) context).bandeauSante();
							Raid raid = new Raid(context, layout, layoutProduction, layoutBas, 2, 11);
						}else{
							((MainActivity) context).plusVies();
						}
					}
					retour = true;
					break;
				}
			}
			return retour;
			}
		});
		
		Case12.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			boolean retour = false;
			
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN :{
					retour = true;
					break;
				}	
				case MotionEvent.ACTION_UP : {
					((MainActivity) context).clic();
					// The key and the cell number must stay in step. If either is changed alone,
					// the tap will test one cell's progress and start a raid on another.
					if(settings.getInt("zone2case12",0) != 0){
						if(settings.getInt("vies",3) > 0){
							layout.removeAllViews();
							((MainActivity) context).bandeauSante();
							Raid raid = new Raid(context, layout, layoutProduction, layoutBas, 2, 12);
						}else{
							((MainActivity) context).plusVies();
						}
					}
					retour = true;
					break;
				}
			}
			return retour;
			}
		});
		
		Case13.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			boolean retour = false;
			
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN :{
					retour = true;
					break;
				}	
				case MotionEvent.ACTION_UP : {
					((MainActivity) context).clic();
					// Cell 13, the large cell, is entered the same way as the others, under the
					// key zone2case13 with a default of 0.
					if(settings.getInt("zone2case13",0) != 0){
						if(settings.getInt("vies",3) > 0){
							layout.removeAllViews();
							((MainActivity) context).bandeauSante();
							// This passes cell 13. After removeAllViews, none of the views held in
							// this class's fields are attached to the container any longer.
							Raid raid = new Raid(context, layout, layoutProduction, layoutBas, 2, 13);
						}else{
							((MainActivity) context).plusVies();
						}
					}
					retour = true;
					break;
				}
			}
			return retour;
			}
		});
	}
}

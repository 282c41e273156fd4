/*
 * Builds and drives the zone 4 screen: it inflates the shared zone layout into a container and
 * restores each of the thirteen slots' stored state from SharedPreferences to choose its icon. It
 * then wires touch handlers for the slots and for the quit icon. The constructor prepares
 * preferences, a number format and a typeface, then calls init, so building an instance shows the
 * screen at once. Releasing the quit icon removes the inflated view and returns to the map through
 * MainActivity. Releasing a slot whose stored state is nonzero either clears the container and
 * starts a Raid for zone 4 with that slot number, or calls plusVies when the stored "vies" count
 * is zero or less.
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

public class Zone4
{
	/**
	 * Must be a MainActivity: init and every touch handler cast it to call changerBackground,
	 * clic, quitterFenetre, afficherMap, bandeauSante and plusVies, so any other Context throws
	 * ClassCastException at the first such call.
	 */
	private Context context;
	/**
	 * Container the zone view is added to and searched for slot views; it is emptied with
	 * removeAllViews when a raid starts, then handed to Raid.
	 */
	private RelativeLayout layout;
	/**
	 * Kept here only to be passed unchanged, together with layoutBas, to each Raid this screen
	 * starts.
	 */
	private RelativeLayout layoutProduction;
	private LinearLayout layoutBas;
	private View contenuZone;
	/**
	 * Holds the zone4caseN slot states and the "vies" count, read from the private "pref_file"
	 * store each time an icon is chosen or a slot is released.
	 */
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private DecimalFormat format;
	/**
	 * Loaded once in the constructor and applied to all thirteen slot labels.
	 */
	private Typeface jack;
	
	/**
	 * Quit icon; its release handler is the only path back to the map from this screen.
	 */
	private ImageView quitter;
	
	/**
	 * Each slot N has three views: a RelativeLayout that receives touches, an ImageView whose icon
	 * reflects the stored state, and a TextView label.
	 */
	private RelativeLayout case1;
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
	
	/**
	 * Slot 8 belongs to this group but, unlike the others here, draws from the icone_case_lab icon
	 * set.
	 */
	private RelativeLayout case6;
	private ImageView backgroundCase6;
	private TextView txtCase6;
	private RelativeLayout case7;
	private ImageView backgroundCase7;
	private TextView txtCase7;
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
	
	/**
	 * Slot 13 uses the icone_grande_case icon set instead of icone_case.
	 */
	private RelativeLayout case12;
	private ImageView backgroundCase12;
	private TextView txtCase12;
	private RelativeLayout case13;
	private ImageView backgroundCase13;
	private TextView txtCase13;
	
	
	/**
	 * Stores the views it is given, then prepares preferences, format and typeface before calling
	 * init. The order matters because init reads settings and jack, which would still be null if
	 * init ran first.
	 */
	public Zone4(Context context, RelativeLayout layout, RelativeLayout layoutProduction, LinearLayout layoutBas)
	{
		this.context = context;
		this.layout = layout;
		this.layoutProduction = layoutProduction;
		this.layoutBas = layoutBas;
		
		// MODE_PRIVATE keeps the file to this app; every key read below comes from this single
		// file.
		settings = context.getSharedPreferences("pref_file", Context.MODE_PRIVATE);
		editor = settings.edit();
		
		// Groups digits by three across eighteen groups; the pattern has no fraction part, so
		// values are shown as whole numbers.
		format = new DecimalFormat("###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###");
		DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
		// With '.' as the grouping separator, 1234567 formats as "1.234.567".
		symbols.setGroupingSeparator('.');
		format.setDecimalFormatSymbols(symbols);
		
		// createFromAsset throws a RuntimeException if this asset path is not present, which would
		// abort construction before init runs.
		jack = Typeface.createFromAsset(context.getAssets(), "fnt/JCANDLESTICK.TTF");
		
		// Runs the whole screen setup from the constructor, so the caller needs no second call.
		init();
	}
	
	
	
	/**
	 * Each call inflates and adds a new copy of the zone layout to layout, then looks up views
	 * through layout rather than contenuZone, so the ids are found anywhere under layout. If
	 * layout still holds an earlier copy, findViewById returns the first match in the tree.
	 */
	public void init()
	{
		((MainActivity)context).changerBackground(R.drawable.background_zone_4);
		// Inflating with a null parent means the root's XML layout parameters are not applied, and
		// addView gives it the container's default parameters instead.
		contenuZone = LayoutInflater.from(context).inflate(R.layout.zone, null);
		layout.addView(contenuZone);
		
		quitter = (ImageView) layout.findViewById(R.id.quitter_zone);
		// Returning true on ACTION_DOWN claims the gesture; without it the view would not receive
		// the matching ACTION_UP, and the quit action would never run.
		quitter.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		            return true;
		        // The inflated view is removed before quitterFenetre and afficherMap are called,
		        // so the zone view is already gone when the map is shown.
		        case MotionEvent.ACTION_UP:
		        	((MainActivity)context).clic();
		        	layout.removeView(contenuZone);
		        	((MainActivity)context).quitterFenetre();
		        	((MainActivity)context).afficherMap();
		            return true;

		    }

		    // Any other action, such as ACTION_MOVE or ACTION_CANCEL, is reported as not handled.
		    return false;
			}
		});
		
		// Every slot follows the same setup: label text from its string resource plus a trailing
		// space, the jack typeface, then an icon chosen from the stored state. State 0 uses the
		// base icon, 1 the _debloquee icon and 2 the _finie icon; any other value leaves the image
		// set in the layout.
		case1 = (RelativeLayout) layout.findViewById(R.id.case_1);
		backgroundCase1 = (ImageView) layout.findViewById(R.id.background_case_1);
		txtCase1 = (TextView) layout.findViewById(R.id.txt_case_1);
		txtCase1.setText(context.getResources().getString(R.string.txt_case_1)+" ");
		txtCase1.setTypeface(jack);
		// Slot 1 alone defaults to 1 when its key is missing, so on a fresh store it shows
		// icone_case_debloquee while every other slot defaults to 0 and shows its base icon.
		if(settings.getInt("zone4case1", 1) == 0)
			backgroundCase1.setImageResource(R.drawable.icone_case);
		if(settings.getInt("zone4case1", 1) == 1)
			backgroundCase1.setImageResource(R.drawable.icone_case_debloquee);
		if(settings.getInt("zone4case1", 1) == 2)
			backgroundCase1.setImageResource(R.drawable.icone_case_finie);
		
		case2 = (RelativeLayout) layout.findViewById(R.id.case_2);
		backgroundCase2 = (ImageView) layout.findViewById(R.id.background_case_2);
		txtCase2 = (TextView) layout.findViewById(R.id.txt_case_2);
		txtCase2.setText(context.getResources().getString(R.string.txt_case_2)+" ");
		txtCase2.setTypeface(jack);
		// The key is read once per comparison; because the value is a single int, at most one of
		// the three independent ifs matches.
		if(settings.getInt("zone4case2", 0) == 0)
			backgroundCase2.setImageResource(R.drawable.icone_case);
		if(settings.getInt("zone4case2", 0) == 1)
			backgroundCase2.setImageResource(R.drawable.icone_case_debloquee);
		if(settings.getInt("zone4case2", 0) == 2)
			backgroundCase2.setImageResource(R.drawable.icone_case_finie);
		
		case3 = (RelativeLayout) layout.findViewById(R.id.case_3);
		backgroundCase3 = (ImageView) layout.findViewById(R.id.background_case_3);
		txtCase3 = (TextView) layout.findViewById(R.id.txt_case_3);
		txtCase3.setText(context.getResources().getString(R.string.txt_case_3)+" ");
		txtCase3.setTypeface(jack);
		if(settings.getInt("zone4case3", 0) == 0)
			backgroundCase3.setImageResource(R.drawable.icone_case);
		if(settings.getInt("zone4case3", 0) == 1)
			backgroundCase3.setImageResource(R.drawable.icone_case_debloquee);
		if(settings.getInt("zone4case3", 0) == 2)
			backgroundCase3.setImageResource(R.drawable.icone_case_finie);
		
		case4 = (RelativeLayout) layout.findViewById(R.id.case_4);
		backgroundCase4 = (ImageView) layout.findViewById(R.id.background_case_4);
		txtCase4 = (TextView) layout.findViewById(R.id.txt_case_4);
		txtCase4.setText(context.getResources().getString(R.string.txt_case_4)+" ");
		txtCase4.setTypeface(jack);
		if(settings.getInt("zone4case4", 0) == 0)
			backgroundCase4.setImageResource(R.drawable.icone_case);
		if(settings.getInt("zone4case4", 0) == 1)
			backgroundCase4.setImageResource(R.drawable.icone_case_debloquee);
		if(settings.getInt("zone4case4", 0) == 2)
			backgroundCase4.setImageResource(R.drawable.icone_case_finie);
		
		case5 = (RelativeLayout) layout.findViewById(R.id.case_5);
		backgroundCase5 = (ImageView) layout.findViewById(R.id.background_case_5);
		txtCase5 = (TextView) layout.findViewById(R.id.txt_case_5);
		txtCase5.setText(context.getResources().getString(R.string.txt_case_5)+" ");
		txtCase5.setTypeface(jack);
		if(settings.getInt("zone4case5", 0) == 0)
			backgroundCase5.setImageResource(R.drawable.icone_case);
		if(settings.getInt("zone4case5", 0) == 1)
			backgroundCase5.setImageResource(R.drawable.icone_case_debloquee);
		if(settings.getInt("zone4case5", 0) == 2)
			backgroundCase5.setImageResource(R.drawable.icone_case_finie);
		
		case6 = (RelativeLayout) layout.findViewById(R.id.case_6);
		backgroundCase6 = (ImageView) layout.findViewById(R.id.background_case_6);
		txtCase6 = (TextView) layout.findViewById(R.id.txt_case_6);
		txtCase6.setText(context.getResources().getString(R.string.txt_case_6)+" ");
		txtCase6.setTypeface(jack);
		if(settings.getInt("zone4case6", 0) == 0)
			backgroundCase6.setImageResource(R.drawable.icone_case);
		if(settings.getInt("zone4case6", 0) == 1)
			backgroundCase6.setImageResource(R.drawable.icone_case_debloquee);
		if(settings.getInt("zone4case6", 0) == 2)
			backgroundCase6.setImageResource(R.drawable.icone_case_finie);
		
		case7 = (RelativeLayout) layout.findViewById(R.id.case_7);
		backgroundCase7 = (ImageView) layout.findViewById(R.id.background_case_7);
		txtCase7 = (TextView) layout.findViewById(R.id.txt_case_7);
		txtCase7.setText(context.getResources().getString(R.string.txt_case_7)+" ");
		txtCase7.setTypeface(jack);
		if(settings.getInt("zone4case7", 0) == 0)
			backgroundCase7.setImageResource(R.drawable.icone_case);
		if(settings.getInt("zone4case7", 0) == 1)
			backgroundCase7.setImageResource(R.drawable.icone_case_debloquee);
		if(settings.getInt("zone4case7", 0) == 2)
			backgroundCase7.setImageResource(R.drawable.icone_case_finie);
		
		case8 = (RelativeLayout) layout.findViewById(R.id.case_8);
		backgroundCase8 = (ImageView) layout.findViewById(R.id.background_case_8);
		txtCase8 = (TextView) layout.findViewById(R.id.txt_case_8);
		txtCase8.setText(context.getResources().getString(R.string.txt_case_8)+" ");
		txtCase8.setTypeface(jack);
		// Same three states as the other slots, but drawn with the icone_case_lab icon set.
		if(settings.getInt("zone4case8", 0) == 0)
			backgroundCase8.setImageResource(R.drawable.icone_case_lab);
		if(settings.getInt("zone4case8", 0) == 1)
			backgroundCase8.setImageResource(R.drawable.icone_case_lab_debloquee);
		if(settings.getInt("zone4case8", 0) == 2)
			backgroundCase8.setImageResource(R.drawable.icone_case_lab_finie);
		
		case9 = (RelativeLayout) layout.findViewById(R.id.case_9);
		backgroundCase9 = (ImageView) layout.findViewById(R.id.background_case_9);
		txtCase9 = (TextView) layout.findViewById(R.id.txt_case_9);
		txtCase9.setText(context.getResources().getString(R.string.txt_case_9)+" ");
		txtCase9.setTypeface(jack);
		if(settings.getInt("zone4case9", 0) == 0)
			backgroundCase9.setImageResource(R.drawable.icone_case);
		if(settings.getInt("zone4case9", 0) == 1)
			backgroundCase9.setImageResource(R.drawable.icone_case_debloquee);
		if(settings.getInt("zone4case9", 0) == 2)
			backgroundCase9.setImageResource(R.drawable.icone_case_finie);
		
		case10 = (RelativeLayout) layout.findViewById(R.id.case_10);
		backgroundCase10 = (ImageView) layout.findViewById(R.id.background_case_10);
		txtCase10 = (TextView) layout.findViewById(R.id.txt_case_10);
		txtCase10.setText(context.getResources().getString(R.string.txt_case_10)+" ");
		txtCase10.setTypeface(jack);
		if(settings.getInt("zone4case10", 0) == 0)
			backgroundCase10.setImageResource(R.drawable.icone_case);
		if(settings.getInt("zone4case10", 0) == 1)
			backgroundCase10.setImageResource(R.drawable.icone_case_debloquee);
		if(settings.getInt("zone4case10", 0) == 2)
			backgroundCase10.setImageResource(R.drawable.icone_case_finie);
		
		case11 = (RelativeLayout) layout.findViewById(R.id.case_11);
		backgroundCase11 = (ImageView) layout.findViewById(R.id.background_case_11);
		txtCase11 = (TextView) layout.findViewById(R.id.txt_case_11);
		txtCase11.setText(context.getResources().getString(R.string.txt_case_11)+" ");
		txtCase11.setTypeface(jack);
		if(settings.getInt("zone4case11", 0) == 0)
			backgroundCase11.setImageResource(R.drawable.icone_case);
		if(settings.getInt("zone4case11", 0) == 1)
			backgroundCase11.setImageResource(R.drawable.icone_case_debloquee);
		if(settings.getInt("zone4case11", 0) == 2)
			backgroundCase11.setImageResource(R.drawable.icone_case_finie);
		
		case12 = (RelativeLayout) layout.findViewById(R.id.case_12);
		backgroundCase12 = (ImageView) layout.findViewById(R.id.background_case_12);
		txtCase12 = (TextView) layout.findViewById(R.id.txt_case_12);
		txtCase12.setText(context.getResources().getString(R.string.txt_case_12)+" ");
		txtCase12.setTypeface(jack);
		if(settings.getInt("zone4case12", 0) == 0)
			backgroundCase12.setImageResource(R.drawable.icone_case);
		if(settings.getInt("zone4case12", 0) == 1)
			backgroundCase12.setImageResource(R.drawable.icone_case_debloquee);
		if(settings.getInt("zone4case12", 0) == 2)
			backgroundCase12.setImageResource(R.drawable.icone_case_finie);
		
		case13 = (RelativeLayout) layout.findViewById(R.id.case_13);
		backgroundCase13 = (ImageView) layout.findViewById(R.id.background_case_13);
		txtCase13 = (TextView) layout.findViewById(R.id.txt_case_13);
		txtCase13.setText(context.getResources().getString(R.string.txt_case_13)+" ");
		txtCase13.setTypeface(jack);
		// Same three states, drawn with the larger icone_grande_case icon set.
		if(settings.getInt("zone4case13", 0) == 0)
			backgroundCase13.setImageResource(R.drawable.icone_grande_case);
		if(settings.getInt("zone4case13", 0) == 1)
			backgroundCase13.setImageResource(R.drawable.icone_grande_case_debloquee);
		if(settings.getInt("zone4case13", 0) == 2)
			backgroundCase13.setImageResource(R.drawable.icone_grande_case_finie);
		
		
		// On release, clic runs first for every state. State 0 consumes the tap and does nothing
		// else. Any nonzero state, 2 included, starts a raid if "vies" is above zero. For example,
		// with vies 2 the container is cleared, bandeauSante runs and Raid(…, 4, 1) is built; with
		// vies 0 only plusVies runs.
		case1.setOnTouchListener(new RelativeLayout.OnTouchListener()
		{
			@Override
			public boolean onTouch(View vue, MotionEvent event)
			{
				switch (event.getAction())
				{
			        case MotionEvent.ACTION_DOWN:
			            return true;
			        case MotionEvent.ACTION_UP:
			        	((MainActivity)context).clic();
			        	// Uses the same default of 1 as the icon code, so a fresh slot 1 is both
			        	// shown and treated as playable.
			        	if(settings.getInt("zone4case1", 1)==0)
			        		return true;
			        	else
			        	{
			        		// "vies" defaults to 3 when absent, so a raid can start before the
			        		// count has ever been stored.
			        		if(settings.getInt("vies", 3)>0)
			        		{
			        			// Clearing the container removes the zone view and everything else
			        			// in layout, so Raid starts with an empty container. The banner is
			        			// shown before Raid is built.
			        			layout.removeAllViews();
			        			((MainActivity)context).bandeauSante();
				        		new Raid(context, layout, layoutProduction, layoutBas, 4, 1);
			        		}else {
								((MainActivity)context).plusVies();
							}
			        	}
			        	        	
			            return true;

			    }

			    return false;
			}
		});
		
		// Same flow as slot 1, except zone4case2 defaults to 0, so the slot ignores taps until its
		// stored value is 1 or 2; it passes slot number 2 to Raid.
		case2.setOnTouchListener(new RelativeLayout.OnTouchListener()
		{
			@Override
			public boolean onTouch(View vue, MotionEvent event)
			{
				switch (event.getAction())
				{
			        case MotionEvent.ACTION_DOWN:
			            return true;
			        case MotionEvent.ACTION_UP:
			        	((MainActivity)context).clic();
			        	if(settings.getInt("zone4case2", 0)==0)
			        		return true;
			        	else
			        	{
			        		if(settings.getInt("vies", 3)>0)
			        		{
			        			layout.removeAllViews();
			        			((MainActivity)context).bandeauSante();
			        			new Raid(context, layout, layoutProduction, layoutBas, 4, 2);
			        		}else {
								((MainActivity)context).plusVies();
							}
			        	}
			        	        	
			            return true;
			    }

			    return false;
			}
		});
		
		// Same flow with zone4case3, defaulting to 0; it starts Raid with zone 4 and slot 3.
		case3.setOnTouchListener(new RelativeLayout.OnTouchListener()
		{
			@Override
			public boolean onTouch(View vue, MotionEvent event)
			{
				switch (event.getAction())
				{
			        case MotionEvent.ACTION_DOWN:
			            return true;
			        case MotionEvent.ACTION_UP:
			        	((MainActivity)context).clic();
			        	if(settings.getInt("zone4case3", 0)==0)
			        		return true;
			        	else
			        	{
			        		if(settings.getInt("vies", 3)>0)
			        		{
			        			layout.removeAllViews();
			        			((MainActivity)context).bandeauSante();
			        			new Raid(context, layout, layoutProduction, layoutBas, 4, 3);
			        		}else {
								((MainActivity)context).plusVies();
							}
			        	}
			        	        	
			            return true;
			    }

			    return false;
			}
		});
		
		// Same flow with zone4case4; a missing key reads as 0, so the tap is consumed with only
		// clic called.
		case4.setOnTouchListener(new RelativeLayout.OnTouchListener()
		{
			@Override
			public boolean onTouch(View vue, MotionEvent event)
			{
				switch (event.getAction())
				{
			        case MotionEvent.ACTION_DOWN:
			            return true;
			        case MotionEvent.ACTION_UP:
			        	((MainActivity)context).clic();
			        	if(settings.getInt("zone4case4", 0)==0)
			        		return true;
			        	else
			        	{
			        		if(settings.getInt("vies", 3)>0)
			        		{
			        			layout.removeAllViews();
			        			((MainActivity)context).bandeauSante();
			        			new Raid(context, layout, layoutProduction, layoutBas, 4, 4);
			        		}else {
								((MainActivity)context).plusVies();
							}
			        	}
			        	        	
			            return true;
			    }

			    return false;
			}
		});
		
		// Same flow for slot 5; a stored value of 2 still starts a raid, just as 1 does.
		case5.setOnTouchListener(new RelativeLayout.OnTouchListener()
		{
			@Override
			public boolean onTouch(View vue, MotionEvent event)
			{
				switch (event.getAction())
				{
			        case MotionEvent.ACTION_DOWN:
			            return true;
			        case MotionEvent.ACTION_UP:
			        	((MainActivity)context).clic();
			        	if(settings.getInt("zone4case5", 0)==0)
			        		return true;
			        	else
			        	{
			        		if(settings.getInt("vies", 3)>0)
			        		{
			        			layout.removeAllViews();
			        			((MainActivity)context).bandeauSante();
			        			new Raid(context, layout, layoutProduction, layoutBas, 4, 5);
			        		}else {
								((MainActivity)context).plusVies();
							}
			        	}
			        	        	
			            return true;
			    }

			    return false;
			}
		});
		
		// Same flow with zone4case6 and slot number 6 passed to Raid.
		case6.setOnTouchListener(new RelativeLayout.OnTouchListener()
		{
			@Override
			public boolean onTouch(View vue, MotionEvent event)
			{
				switch (event.getAction())
				{
			        case MotionEvent.ACTION_DOWN:
			            return true;
			        case MotionEvent.ACTION_UP:
			        	((MainActivity)context).clic();
			        	if(settings.getInt("zone4case6", 0)==0)
			        		return true;
			        	else
			        	{
			        		if(settings.getInt("vies", 3)>0)
			        		{
			        			layout.removeAllViews();
			        			((MainActivity)context).bandeauSante();
			        			new Raid(context, layout, layoutProduction, layoutBas, 4, 6);
			        		}else {
								((MainActivity)context).plusVies();
							}
			        	}
			        	        	
			            return true;
			    }

			    return false;
			}
		});
		
		// Same flow with zone4case7; when "vies" is 0 or negative, plusVies is called and the
		// screen stays as it is.
		case7.setOnTouchListener(new RelativeLayout.OnTouchListener()
		{
			@Override
			public boolean onTouch(View vue, MotionEvent event)
			{
				switch (event.getAction())
				{
			        case MotionEvent.ACTION_DOWN:
			            return true;
			        case MotionEvent.ACTION_UP:
			        	((MainActivity)context).clic();
			        	if(settings.getInt("zone4case7", 0)==0)
			        		return true;
			        	else
			        	{
			        		if(settings.getInt("vies", 3)>0)
			        		{
			        			layout.removeAllViews();
			        			((MainActivity)context).bandeauSante();
			        			new Raid(context, layout, layoutProduction, layoutBas, 4, 7);
			        		}else {
								((MainActivity)context).plusVies();
							}
			        	}
			        	        	
			            return true;
			    }

			    return false;
			}
		});
		
		// Same flow as the other slots despite its lab icon set; it passes slot number 8 to Raid.
		case8.setOnTouchListener(new RelativeLayout.OnTouchListener()
		{
			@Override
			public boolean onTouch(View vue, MotionEvent event)
			{
				switch (event.getAction())
				{
			        case MotionEvent.ACTION_DOWN:
			            return true;
			        case MotionEvent.ACTION_UP:
			        	((MainActivity)context).clic();
			        	if(settings.getInt("zone4case8", 0)==0)
			        		return true;
			        	else
			        	{
			        		if(settings.getInt("vies", 3)>0)
			        		{
			        			layout.removeAllViews();
			        			((MainActivity)context).bandeauSante();
			        			new Raid(context, layout, layoutProduction, layoutBas, 4, 8);
			        		}else {
								((MainActivity)context).plusVies();
							}
			        	}
			        	        	
			            return true;
			    }

			    return false;
			}
		});
		
		// Same flow with zone4case9 and slot number 9.
		case9.setOnTouchListener(new RelativeLayout.OnTouchListener()
		{
			@Override
			public boolean onTouch(View vue, MotionEvent event)
			{
				switch (event.getAction())
				{
			        case MotionEvent.ACTION_DOWN:
			            return true;
			        case MotionEvent.ACTION_UP:
			        	((MainActivity)context).clic();
			        	if(settings.getInt("zone4case9", 0)==0)
			        		return true;
			        	else
			        	{
			        		if(settings.getInt("vies", 3)>0)
			        		{
			        			layout.removeAllViews();
			        			((MainActivity)context).bandeauSante();
			        			new Raid(context, layout, layoutProduction, layoutBas, 4, 9);
			        		}else {
								((MainActivity)context).plusVies();
							}
			        	}
			        	        	
			            return true;
			    }

			    return false;
			}
		});
		
		// Same flow with zone4case10; raid number 10 is passed as an int argument, not read from
		// the key.
		case10.setOnTouchListener(new RelativeLayout.OnTouchListener()
		{
			@Override
			public boolean onTouch(View vue, MotionEvent event)
			{
				switch (event.getAction())
				{
			        case MotionEvent.ACTION_DOWN:
			            return true;
			        case MotionEvent.ACTION_UP:
			        	((MainActivity)context).clic();
			        	if(settings.getInt("zone4case10", 0)==0)
			        		return true;
			        	else
			        	{
			        		if(settings.getInt("vies", 3)>0)
			        		{
			        			layout.removeAllViews();
			        			((MainActivity)context).bandeauSante();
			        			new Raid(context, layout, layoutProduction, layoutBas, 4, 10);
			        		}else {
								((MainActivity)context).plusVies();
							}
			        	}
			        	        	
			            return true;
			    }

			    return false;
			}
		});
		
		// Same flow with zone4case11 and slot number 11 passed to Raid.
		case11.setOnTouchListener(new RelativeLayout.OnTouchListener()
		{
			@Override
			public boolean onTouch(View vue, MotionEvent event)
			{
				switch (event.getAction())
				{
			        case MotionEvent.ACTION_DOWN:
			            return true;
			        case MotionEvent.ACTION_UP:
			        	((MainActivity)context).clic();
			        	if(settings.getInt("zone4case11", 0)==0)
			        		return true;
			        	else
			        	{
			        		if(settings.getInt("vies", 3)>0)
			        		{
			        			layout.removeAllViews();
			        			((MainActivity)context).bandeauSante();
			        			new Raid(context, layout, layoutProduction, layoutBas, 4, 11);
			        		}else {
								((MainActivity)context).plusVies();
							}
			        	}
			        	        	
			            return true;
			    }

			    return false;
			}
		});
		
		// Same flow with zone4case12; it starts Raid with zone 4 and slot 12.
		case12.setOnTouchListener(new RelativeLayout.OnTouchListener()
		{
			@Override
			public boolean onTouch(View vue, MotionEvent event)
			{
				switch (event.getAction())
				{
			        case MotionEvent.ACTION_DOWN:
			            return true;
			        case MotionEvent.ACTION_UP:
			        	((MainActivity)context).clic();
			        	if(settings.getInt("zone4case12", 0)==0)
			        		return true;
			        	else
			        	{
			        		if(settings.getInt("vies", 3)>0)
			        		{
			        			layout.removeAllViews();
			        			((MainActivity)context).bandeauSante();
			        			new Raid(context, layout, layoutProduction, layoutBas, 4, 12);
			        		}else {
								((MainActivity)context).plusVies();
							}
			        	}
			        	        	
			            return true;
			    }

			    return false;
			}
		});
		
		
		// Same flow as the other slots despite its larger icon set; zone4case13 defaults to 0, and
		// a nonzero value with positive "vies" starts Raid with slot 13.
		case13.setOnTouchListener(new RelativeLayout.OnTouchListener()
		{
			@Override
			public boolean onTouch(View vue, MotionEvent event)
			{
				switch (event.getAction())
				{
			        case MotionEvent.ACTION_DOWN:
			            return true;
			        case MotionEvent.ACTION_UP:
			        	((MainActivity)context).clic();
			        	if(settings.getInt("zone4case13", 0)==0)
			        		return true;
			        	else
			        	{
			        		if(settings.getInt("vies", 3)>0)
			        		{
			        			layout.removeAllViews();
			        			((MainActivity)context).bandeauSante();
			        			new Raid(context, layout, layoutProduction, layoutBas, 4, 13);
			        		}else {
								((MainActivity)context).plusVies();
							}
			        	}
			        	        	
			            return true;
			    }

			    // Actions other than ACTION_DOWN and ACTION_UP are reported as not handled, as in
			    // every other slot.
			    return false;
			}
		});
	}
}

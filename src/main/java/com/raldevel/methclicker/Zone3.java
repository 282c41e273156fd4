/*
 * Builds the zone 3 screen. It inflates the shared zone layout into a host RelativeLayout, styles
 * thirteen cell views, and sets each cell's image from a progress state read from
 * SharedPreferences. It then attaches touch handlers. The quit button removes the inflated view
 * and hands control back to MainActivity to show the map. Touching a cell with a nonzero state
 * either clears the host layout and creates a Raid for zone 3 and that cell number, or asks
 * MainActivity for more lives when the stored count is zero or less. The constructor calls init()
 * itself, so every view and listener is ready once the object exists.
 */
package com.raldevel.methclicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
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

/**
 * Keeps references to the views it looks up so the listeners can use them. The progress and lives
 * values are not cached: they stay in the preferences file and are read again on every touch, so
 * changes written elsewhere are seen at the next tap.
 */
public class Zone3 {

	/**
	 * Host Context. Every callback casts it to MainActivity, so passing any other kind of Context
	 * throws a ClassCastException at the first cast, which comes early in init().
	 */
	private Context context;
	/**
	 * Preferences file "pref_file". Keys "zone3case1" to "zone3case13" hold one state per cell (0,
	 * 1 or 2 as handled below), and "vies" holds the lives count that gates starting a raid.
	 */
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	/**
	 * Container the zone view is inflated into. Quitting removes only the zone view from it, but
	 * starting a raid removes all of its children.
	 */
	private RelativeLayout layout;
	/**
	 * Like layoutBas below, this container is not used for drawing here; it is handed unchanged to
	 * every Raid this class creates.
	 */
	private RelativeLayout layoutProduction;
	private LinearLayout layoutBas;
	private ImageView quitter;
	/**
	 * Root of the inflated zone layout, kept so the quit handler can remove exactly this view and
	 * leave the rest of layout alone.
	 */
	private View contenuZone;
	
	/**
	 * Each cell is a group of three views: the touchable container, the image showing its state,
	 * and its label. The same group repeats for cells 1 to 13 and is filled in init() in that
	 * order.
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

	private RelativeLayout case12;
	private ImageView backgroundCase12;
	private TextView txtCase12;

	private RelativeLayout case13;
	private ImageView backgroundCase13;
	private TextView txtCase13;
	
	/**
	 * Custom typeface loaded once in the constructor and applied to all thirteen labels.
	 */
	private Typeface jack;
	/**
	 * Integer formatter that groups every three digits with '.' as the separator; for example
	 * 1234567 is printed as 1.234.567.
	 */
	private DecimalFormat format;
	
	public Zone3(Context context,RelativeLayout layout,RelativeLayout layoutProduction,LinearLayout layoutBas) {

		this.context=context;
		this.layout=layout;
		this.layoutProduction=layoutProduction;
		this.layoutBas=layoutBas;

		// MODE_PRIVATE keeps the file private to the app. This file name has to match wherever
		// cell states and lives are written, or this screen only ever sees the default values.
		settings = context.getSharedPreferences("pref_file", Context.MODE_PRIVATE);
		editor = settings.edit();

		// Only the grouping size of three matters; the long pattern does not cap how many digits
		// are printed. The pattern has no fraction digits, so decimal parts are rounded away.
		format = new DecimalFormat("###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###");
		// getDecimalFormatSymbols returns a copy, so the separator change only takes effect once
		// the edited copy is passed back through setDecimalFormatSymbols.
		DecimalFormatSymbols s = format.getDecimalFormatSymbols();
		s.setGroupingSeparator('.');
		format.setDecimalFormatSymbols(s);	

		// import police custom
		jack = Typeface.createFromAsset(context.getAssets(),"fnt/JCANDLESTICK.TTF");

		// init() runs last because it needs settings and jack, both assigned above, to set the
		// labels and images.
		init();
	}

	/**
	 * Builds the screen in a fixed order: background, inflation, view lookups, then listeners. A
	 * cell's image follows its stored state: 0 gives the base icon, 1 the debloquee icon and 2 the
	 * finie icon. Any other stored value matches none of the checks and leaves whatever image the
	 * layout itself sets. The lint suppression covers touch listeners that act on ACTION_UP
	 * without calling performClick.
	 */
	@SuppressLint("ClickableViewAccessibility") public void init(){

		((MainActivity)context).changerBackground(R.drawable.background_zone_3);
		
		// affichage contenu zone
		contenuZone=LayoutInflater.from(context).inflate(R.layout.zone,null);
		// The view has to be attached before the lookups below, because they search layout rather
		// than contenuZone. Lookups on a view not yet added would return null, and the first use,
		// quitter.setOnTouchListener, would throw.
		layout.addView(contenuZone);
		
		// bouton quitter
		quitter=layout.findViewById(R.id.quitter_zone);
		// Returning true for ACTION_DOWN is what makes the view receive the rest of the gesture.
		// The action runs on ACTION_UP, so nothing happens until the finger lifts.
		quitter.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean consumed = false;
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					consumed=true;
					break;

				// Order matters here: clic() first, then the zone view leaves layout, then
				// MainActivity closes the window and shows the map.
				case MotionEvent.ACTION_UP:
					consumed=true;
					((MainActivity)context).clic();
					layout.removeView(contenuZone);
					((MainActivity)context).quitterFenetre();
					((MainActivity)context).afficherMap();
					break;
				}
				// ACTION_MOVE, ACTION_CANCEL and any other action return false and trigger
				// nothing, so a cancelled gesture never quits.
				return consumed;
			}
		});

		// case 1
		case1=layout.findViewById(R.id.case_1);
		backgroundCase1=layout.findViewById(R.id.background_case_1);
		txtCase1=layout.findViewById(R.id.txt_case_1);
		// A trailing space is appended to the label text; cells 2 to 13 do the same with their own
		// strings.
		txtCase1.setText(context.getResources().getString(R.string.txt_case_1)+" ");
		txtCase1.setTypeface(jack);
		// Cell 1 defaults to state 1 when its key is missing, so on a new save it shows the
		// debloquee icon and accepts touches. Cells 2 to 13 default to 0 instead.
		if(settings.getInt("zone3case1", 1)==0){	
			backgroundCase1.setImageResource(R.drawable.icone_case);
		}
		// These are separate ifs, not else-ifs, but each reads the same stored value, so at most
		// one of the three branches applies.
		if(settings.getInt("zone3case1", 1)==1){	
			backgroundCase1.setImageResource(R.drawable.icone_case_debloquee);
		}
		if(settings.getInt("zone3case1", 1)==2){	
			backgroundCase1.setImageResource(R.drawable.icone_case_finie);
		}

		// case 2
		case2=layout.findViewById(R.id.case_2);
		backgroundCase2=layout.findViewById(R.id.background_case_2);
		txtCase2=layout.findViewById(R.id.txt_case_2);
		txtCase2.setText(context.getResources().getString(R.string.txt_case_2)+" ");
		txtCase2.setTypeface(jack);
		// With no saved zone3case2, the default of 0 selects icone_case, and the touch handler for
		// this cell does nothing beyond clic().
		if(settings.getInt("zone3case2", 0)==0){	
			backgroundCase2.setImageResource(R.drawable.icone_case);
		}
		if(settings.getInt("zone3case2", 0)==1){	
			backgroundCase2.setImageResource(R.drawable.icone_case_debloquee);
		}
		if(settings.getInt("zone3case2", 0)==2){	
			backgroundCase2.setImageResource(R.drawable.icone_case_finie);
		}

		// case 3
		case3=layout.findViewById(R.id.case_3);
		backgroundCase3=layout.findViewById(R.id.background_case_3);
		txtCase3=layout.findViewById(R.id.txt_case_3);
		txtCase3.setText(context.getResources().getString(R.string.txt_case_3)+" ");
		txtCase3.setTypeface(jack);
		if(settings.getInt("zone3case3", 0)==0){	
			backgroundCase3.setImageResource(R.drawable.icone_case);
		}
		if(settings.getInt("zone3case3", 0)==1){	
			backgroundCase3.setImageResource(R.drawable.icone_case_debloquee);
		}
		if(settings.getInt("zone3case3", 0)==2){	
			backgroundCase3.setImageResource(R.drawable.icone_case_finie);
		}

		// case 4
		case4=layout.findViewById(R.id.case_4);
		backgroundCase4=layout.findViewById(R.id.background_case_4);
		txtCase4=layout.findViewById(R.id.txt_case_4);
		txtCase4.setText(context.getResources().getString(R.string.txt_case_4)+" ");
		txtCase4.setTypeface(jack);
		if(settings.getInt("zone3case4", 0)==0){	
			backgroundCase4.setImageResource(R.drawable.icone_case);
		}
		if(settings.getInt("zone3case4", 0)==1){	
			backgroundCase4.setImageResource(R.drawable.icone_case_debloquee);
		}
		if(settings.getInt("zone3case4", 0)==2){	
			backgroundCase4.setImageResource(R.drawable.icone_case_finie);
		}

		// case 5
		case5=layout.findViewById(R.id.case_5);
		backgroundCase5=layout.findViewById(R.id.background_case_5);
		txtCase5=layout.findViewById(R.id.txt_case_5);
		txtCase5.setText(context.getResources().getString(R.string.txt_case_5)+" ");
		txtCase5.setTypeface(jack);
		if(settings.getInt("zone3case5", 0)==0){	
			backgroundCase5.setImageResource(R.drawable.icone_case);
		}
		if(settings.getInt("zone3case5", 0)==1){	
			backgroundCase5.setImageResource(R.drawable.icone_case_debloquee);
		}
		if(settings.getInt("zone3case5", 0)==2){	
			backgroundCase5.setImageResource(R.drawable.icone_case_finie);
		}

		// case 6
		case6=layout.findViewById(R.id.case_6);
		backgroundCase6=layout.findViewById(R.id.background_case_6);
		txtCase6=layout.findViewById(R.id.txt_case_6);
		txtCase6.setText(context.getResources().getString(R.string.txt_case_6)+" ");
		txtCase6.setTypeface(jack);
		if(settings.getInt("zone3case6", 0)==0){	
			backgroundCase6.setImageResource(R.drawable.icone_case);
		}
		if(settings.getInt("zone3case6", 0)==1){	
			backgroundCase6.setImageResource(R.drawable.icone_case_debloquee);
		}
		if(settings.getInt("zone3case6", 0)==2){	
			backgroundCase6.setImageResource(R.drawable.icone_case_finie);
		}

		// case 7
		case7=layout.findViewById(R.id.case_7);
		backgroundCase7=layout.findViewById(R.id.background_case_7);
		txtCase7=layout.findViewById(R.id.txt_case_7);
		txtCase7.setText(context.getResources().getString(R.string.txt_case_7)+" ");
		txtCase7.setTypeface(jack);
		if(settings.getInt("zone3case7", 0)==0){	
			backgroundCase7.setImageResource(R.drawable.icone_case);
		}
		if(settings.getInt("zone3case7", 0)==1){	
			backgroundCase7.setImageResource(R.drawable.icone_case_debloquee);
		}
		if(settings.getInt("zone3case7", 0)==2){	
			backgroundCase7.setImageResource(R.drawable.icone_case_finie);
		}

		// case 8
		case8=layout.findViewById(R.id.case_8);
		backgroundCase8=layout.findViewById(R.id.background_case_8);
		txtCase8=layout.findViewById(R.id.txt_case_8);
		txtCase8.setText(context.getResources().getString(R.string.txt_case_8)+" ");
		txtCase8.setTypeface(jack);
		// Cell 8 draws its three states with the icone_case_lab images instead of the plain case
		// images; its touch handling is the same as the other cells.
		if(settings.getInt("zone3case8", 0)==0){	
			backgroundCase8.setImageResource(R.drawable.icone_case_lab);
		}
		if(settings.getInt("zone3case8", 0)==1){	
			backgroundCase8.setImageResource(R.drawable.icone_case_lab_debloquee);
		}
		if(settings.getInt("zone3case8", 0)==2){	
			backgroundCase8.setImageResource(R.drawable.icone_case_lab_finie);
		}

		// case 9
		case9=layout.findViewById(R.id.case_9);
		backgroundCase9=layout.findViewById(R.id.background_case_9);
		txtCase9=layout.findViewById(R.id.txt_case_9);
		txtCase9.setText(context.getResources().getString(R.string.txt_case_9)+" ");
		txtCase9.setTypeface(jack);
		if(settings.getInt("zone3case9", 0)==0){	
			backgroundCase9.setImageResource(R.drawable.icone_case);
		}
		if(settings.getInt("zone3case9", 0)==1){	
			backgroundCase9.setImageResource(R.drawable.icone_case_debloquee);
		}
		if(settings.getInt("zone3case9", 0)==2){	
			backgroundCase9.setImageResource(R.drawable.icone_case_finie);
		}

		// case 10
		case10=layout.findViewById(R.id.case_10);
		backgroundCase10=layout.findViewById(R.id.background_case_10);
		txtCase10=layout.findViewById(R.id.txt_case_10);
		txtCase10.setText(context.getResources().getString(R.string.txt_case_10)+" ");
		txtCase10.setTypeface(jack);
		if(settings.getInt("zone3case10", 0)==0){	
			backgroundCase10.setImageResource(R.drawable.icone_case);
		}
		if(settings.getInt("zone3case10", 0)==1){	
			backgroundCase10.setImageResource(R.drawable.icone_case_debloquee);
		}
		if(settings.getInt("zone3case10", 0)==2){	
			backgroundCase10.setImageResource(R.drawable.icone_case_finie);
		}

		// case 11
		case11=layout.findViewById(R.id.case_11);
		backgroundCase11=layout.findViewById(R.id.background_case_11);
		txtCase11=layout.findViewById(R.id.txt_case_11);
		txtCase11.setText(context.getResources().getString(R.string.txt_case_11)+" ");
		txtCase11.setTypeface(jack);
		if(settings.getInt("zone3case11", 0)==0){	
			backgroundCase11.setImageResource(R.drawable.icone_case);
		}
		if(settings.getInt("zone3case11", 0)==1){	
			backgroundCase11.setImageResource(R.drawable.icone_case_debloquee);
		}
		if(settings.getInt("zone3case11", 0)==2){	
			backgroundCase11.setImageResource(R.drawable.icone_case_finie);
		}

		// case 12
		case12=layout.findViewById(R.id.case_12);
		backgroundCase12=layout.findViewById(R.id.background_case_12);
		txtCase12=layout.findViewById(R.id.txt_case_12);
		txtCase12.setText(context.getResources().getString(R.string.txt_case_12)+" ");
		txtCase12.setTypeface(jack);
		if(settings.getInt("zone3case12", 0)==0){	
			backgroundCase12.setImageResource(R.drawable.icone_case);
		}
		if(settings.getInt("zone3case12", 0)==1){	
			backgroundCase12.setImageResource(R.drawable.icone_case_debloquee);
		}
		if(settings.getInt("zone3case12", 0)==2){	
			backgroundCase12.setImageResource(R.drawable.icone_case_finie);
		}

		// case 13
		case13=layout.findViewById(R.id.case_13);
		backgroundCase13=layout.findViewById(R.id.background_case_13);
		txtCase13=layout.findViewById(R.id.txt_case_13);
		txtCase13.setText(context.getResources().getString(R.string.txt_case_13)+" ");
		txtCase13.setTypeface(jack);
		if(settings.getInt("zone3case13", 0)==0){	
			// Cell 13 uses the icone_grande_case images for its three states; the state values and
			// their meaning are the same as for the other cells.
			backgroundCase13.setImageResource(R.drawable.icone_grande_case);
		}
		if(settings.getInt("zone3case13", 0)==1){	
			backgroundCase13.setImageResource(R.drawable.icone_grande_case_debloquee);
		}
		if(settings.getInt("zone3case13", 0)==2){	
			backgroundCase13.setImageResource(R.drawable.icone_grande_case_finie);
		}
		
	    // Every cell handler follows this pattern. Only the preference key, the cell number passed
	    // to Raid, and cell 1's default state of 1 differ between them.
	    case1.setOnTouchListener(new OnTouchListener() {    
	        public boolean onTouch(View v, MotionEvent event) {
	        	boolean consumed = false;
	            switch(event.getAction()){
	            case MotionEvent.ACTION_DOWN:
		        	consumed=true;
	            	break;
	            case MotionEvent.ACTION_UP:
		        	consumed=true;
	        		((MainActivity)context).clic();
	            	// Uses the same default of 1 as the drawing code for cell 1, so a fresh save
	            	// both shows the cell as open and lets it start. State 0 stops here after
	            	// clic(). States 1 and 2 both pass, so a cell in state 2 can be entered again.
	            	if(settings.getInt("zone3case1", 1)!=0){
	            		// Lives default to 3 when "vies" is not stored. For example, with vies 0
	            		// the raid is refused and plusVies() is called instead; with vies 1 the
	            		// raid goes ahead.
	            		if(settings.getInt("vies", 3)>0){
			            	// Removing every child of layout clears the zone view along with
			            	// anything else in it. Then the health banner is shown and the Raid is
			            	// created in the same container.
			            	layout.removeAllViews();
			            	((MainActivity)context).bandeauSante();
			             	// Every cell passes 3 first and its own cell number second. The new
			             	// Raid is not stored, so this object keeps no reference to it.
			             	new Raid(context, layout, layoutProduction, layoutBas, 3, 1);
		        		} else {
		        			((MainActivity)context).plusVies();
		        		}
	            	}
	                break;
	            }
	            // True only for ACTION_DOWN and ACTION_UP; any other action falls through and
	            // returns false.
	            return consumed;
	        }
    	});
	    
	    case2.setOnTouchListener(new OnTouchListener() {    
	        public boolean onTouch(View v, MotionEvent event) {
	        	boolean consumed = false;
	            switch(event.getAction()){
	            case MotionEvent.ACTION_DOWN:
		        	consumed=true;
	            	break;
	            case MotionEvent.ACTION_UP:
		        	consumed=true;
	        		((MainActivity)context).clic();
	            	// Same gate as cell 1, but with default 0: until zone3case2 is saved as
	            	// nonzero, touching cell 2 only calls clic().
	            	if(settings.getInt("zone3case2", 0)!=0){
	            		if(settings.getInt("vies", 3)>0){
			             	layout.removeAllViews();
			             	((MainActivity)context).bandeauSante();
			             	// Second argument 2 ties this raid to cell 2 of zone 3.
			             	new Raid(context, layout, layoutProduction, layoutBas, 3, 2);
		        		} else {
		        			((MainActivity)context).plusVies();
		        		}
	            	}
	                break;
	            }
	            return consumed;
	        }
    	});
	    
	    case3.setOnTouchListener(new OnTouchListener() {    
	        public boolean onTouch(View v, MotionEvent event) {
	        	boolean consumed = false;
	            switch(event.getAction()){
	            case MotionEvent.ACTION_DOWN:
		        	consumed=true;
	            	break;
	            case MotionEvent.ACTION_UP:
		        	consumed=true;
	        		((MainActivity)context).clic();
	            	if(settings.getInt("zone3case3", 0)!=0){
	            		// Lives are checked on each touch, so a count changed elsewhere since the
	            		// screen was built is taken into account.
	            		if(settings.getInt("vies", 3)>0){
			             	layout.removeAllViews();
			             	((MainActivity)context).bandeauSante();
			             	new Raid(context, layout, layoutProduction, layoutBas, 3, 3);
		        		} else {
		        			((MainActivity)context).plusVies();
		        		}
	            	}
	                break;
	            }
	            return consumed;
	        }
    	});

	    case4.setOnTouchListener(new OnTouchListener() {    
	        public boolean onTouch(View v, MotionEvent event) {
	        	boolean consumed = false;
	            switch(event.getAction()){
	            case MotionEvent.ACTION_DOWN:
		        	consumed=true;
	            	break;
	            case MotionEvent.ACTION_UP:
		        	consumed=true;
	        		((MainActivity)context).clic();
	            	if(settings.getInt("zone3case4", 0)!=0){
	            		if(settings.getInt("vies", 3)>0){
			             	layout.removeAllViews();
			             	((MainActivity)context).bandeauSante();
			             	new Raid(context, layout, layoutProduction, layoutBas, 3, 4);
		        		} else {
		        			((MainActivity)context).plusVies();
		        		}
	            	}
	                break;
	            }
	            return consumed;
	        }
    	});
	    
	    case5.setOnTouchListener(new OnTouchListener() {    
	        public boolean onTouch(View v, MotionEvent event) {
	        	boolean consumed = false;
	            switch(event.getAction()){
	            case MotionEvent.ACTION_DOWN:
		        	consumed=true;
	            	break;
	            case MotionEvent.ACTION_UP:
		        	consumed=true;
	        		((MainActivity)context).clic();
	            	if(settings.getInt("zone3case5", 0)!=0){
	            		if(settings.getInt("vies", 3)>0){
			             	layout.removeAllViews();
			             	((MainActivity)context).bandeauSante();
			             	// Same flow as above with cell number 5; the lives check and the
			             	// clearing of layout happen before the Raid is created.
			             	new Raid(context, layout, layoutProduction, layoutBas, 3, 5);
		        		} else {
		        			((MainActivity)context).plusVies();
		        		}
	            	}
	                break;
	            }
	            return consumed;
	        }
    	});
	    
	    case6.setOnTouchListener(new OnTouchListener() {    
	        public boolean onTouch(View v, MotionEvent event) {
	        	boolean consumed = false;
	            switch(event.getAction()){
	            case MotionEvent.ACTION_DOWN:
		        	consumed=true;
	            	break;
	            case MotionEvent.ACTION_UP:
		        	consumed=true;
	        		((MainActivity)context).clic();
	            	if(settings.getInt("zone3case6", 0)!=0){
	            		if(settings.getInt("vies", 3)>0){
			             	layout.removeAllViews();
			             	((MainActivity)context).bandeauSante();
			             	new Raid(context, layout, layoutProduction, layoutBas, 3, 6);
		        		} else {
		        			((MainActivity)context).plusVies();
		        		}
	            	}
	                break;
	            }
	            return consumed;
	        }
    	});
	    
	    case7.setOnTouchListener(new OnTouchListener() {    
	        public boolean onTouch(View v, MotionEvent event) {
	        	boolean consumed = false;
	            switch(event.getAction()){
	            case MotionEvent.ACTION_DOWN:
		        	consumed=true;
	            	break;
	            case MotionEvent.ACTION_UP:
		        	consumed=true;
	        		((MainActivity)context).clic();
	            	if(settings.getInt("zone3case7", 0)!=0){
	            		if(settings.getInt("vies", 3)>0){
			             	layout.removeAllViews();
			             	((MainActivity)context).bandeauSante();
			             	new Raid(context, layout, layoutProduction, layoutBas, 3, 7);
		        		} else {
		        			((MainActivity)context).plusVies();
		        		}
	            	}
	                break;
	            }
	            return consumed;
	        }
    	});
	    
	    // Cell 8 follows the plain pattern here; its lab images only change how it is drawn, not
	    // what a touch does.
	    case8.setOnTouchListener(new OnTouchListener() {    
	        public boolean onTouch(View v, MotionEvent event) {
	        	boolean consumed = false;
	            switch(event.getAction()){
	            case MotionEvent.ACTION_DOWN:
		        	consumed=true;
	            	break;
	            case MotionEvent.ACTION_UP:
		        	consumed=true;
	        		((MainActivity)context).clic();
	            	if(settings.getInt("zone3case8", 0)!=0){
	            		if(settings.getInt("vies", 3)>0){
			             	layout.removeAllViews();
			             	((MainActivity)context).bandeauSante();
			             	// Raid for zone 3, cell 8, created with the same three containers as
			             	// every other cell.
			             	new Raid(context, layout, layoutProduction, layoutBas, 3, 8);
		        		} else {
		        			((MainActivity)context).plusVies();
		        		}
	            	}
	                break;
	            }
	            return consumed;
	        }
    	});
	    
	    case9.setOnTouchListener(new OnTouchListener() {    
	        public boolean onTouch(View v, MotionEvent event) {
	        	boolean consumed = false;
	            switch(event.getAction()){
	            case MotionEvent.ACTION_DOWN:
		        	consumed=true;
	            	break;
	            case MotionEvent.ACTION_UP:
		        	consumed=true;
	        		((MainActivity)context).clic();
	            	if(settings.getInt("zone3case9", 0)!=0){
	            		if(settings.getInt("vies", 3)>0){
			             	layout.removeAllViews();
			             	((MainActivity)context).bandeauSante();
			             	new Raid(context, layout, layoutProduction, layoutBas, 3, 9);
		        		} else {
		        			((MainActivity)context).plusVies();
		        		}
	            	}
	                break;
	            }
	            return consumed;
	        }
    	});
	    
	    case10.setOnTouchListener(new OnTouchListener() {    
	        public boolean onTouch(View v, MotionEvent event) {
	        	boolean consumed = false;
	            switch(event.getAction()){
	            case MotionEvent.ACTION_DOWN:
		        	consumed=true;
	            	break;
	            case MotionEvent.ACTION_UP:
		        	consumed=true;
	        		((MainActivity)context).clic();
	            	if(settings.getInt("zone3case10", 0)!=0){
	            		if(settings.getInt("vies", 3)>0){
			             	layout.removeAllViews();
			             	((MainActivity)context).bandeauSante();
			             	new Raid(context, layout, layoutProduction, layoutBas, 3, 10);
		        		} else {
		        			((MainActivity)context).plusVies();
		        		}
	            	}
	                break;
	            }
	            return consumed;
	        }
    	});
	    
	    case11.setOnTouchListener(new OnTouchListener() {    
	        public boolean onTouch(View v, MotionEvent event) {
	        	boolean consumed = false;
	            switch(event.getAction()){
	            case MotionEvent.ACTION_DOWN:
		        	consumed=true;
	            	break;
	            case MotionEvent.ACTION_UP:
		        	consumed=true;
	        		((MainActivity)context).clic();
	            	if(settings.getInt("zone3case11", 0)!=0){
	            		if(settings.getInt("vies", 3)>0){
			             	layout.removeAllViews();
			             	((MainActivity)context).bandeauSante();
			             	// Cell 11 passes 11. Keep the number here in step with the key checked
			             	// above, since the two are written separately in each handler.
			             	new Raid(context, layout, layoutProduction, layoutBas, 3, 11);
		        		} else {
		        			((MainActivity)context).plusVies();
		        		}
	            	}
	                break;
	            }
	            return consumed;
	        }
    	});
	    
	    case12.setOnTouchListener(new OnTouchListener() {    
	        public boolean onTouch(View v, MotionEvent event) {
	        	boolean consumed = false;
	            switch(event.getAction()){
	            case MotionEvent.ACTION_DOWN:
		        	consumed=true;
	            	break;
	            case MotionEvent.ACTION_UP:
		        	consumed=true;
	        		((MainActivity)context).clic();
	            	if(settings.getInt("zone3case12", 0)!=0){
	            		if(settings.getInt("vies", 3)>0){
			             	layout.removeAllViews();
			             	((MainActivity)context).bandeauSante();
			             	new Raid(context, layout, layoutProduction, layoutBas, 3, 12);
		        		} else {
		        			((MainActivity)context).plusVies();
		        		}
	            	}
	                break;
	            }
	            return consumed;
	        }
    	});
	    
	    // Last of the thirteen handlers. Once it is set, init() returns with every cell and the
	    // quit button wired.
	    case13.setOnTouchListener(new OnTouchListener() {    
	        public boolean onTouch(View v, MotionEvent event) {
	        	boolean consumed = false;
	            switch(event.getAction()){
	            case MotionEvent.ACTION_DOWN:
		        	consumed=true;
	            	break;
	            case MotionEvent.ACTION_UP:
		        	consumed=true;
	        		((MainActivity)context).clic();
	            	// With the default of 0, cell 13 stays closed to touches until zone3case13 is
	            	// stored as nonzero, whatever its image shows.
	            	if(settings.getInt("zone3case13", 0)!=0){
	            		if(settings.getInt("vies", 3)>0){
			             	// As in every cell, clearing layout also removes the quit button, so
			             	// leaving the raid depends on code outside this class.
			             	layout.removeAllViews();
			             	((MainActivity)context).bandeauSante();
			             	// Second argument 13 is the highest cell number this screen passes to
			             	// Raid.
			             	new Raid(context, layout, layoutProduction, layoutBas, 3, 13);
		        		} else {
		        			((MainActivity)context).plusVies();
		        		}
	            	}
	                break;
	            }
	            // Returning true for ACTION_DOWN keeps the gesture on this cell, so the matching
	            // ACTION_UP arrives here.
	            return consumed;
	        }
    	});
	}
}

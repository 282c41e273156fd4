/*
 * Shows a boss-fight banner over the given layout, waits a fixed time, then removes it and hands
 * control back to the raid. The constructor stores the raid, zone and house number, loads fonts
 * and the entrance animation, and then calls init. init inflates the banner, picks the title text
 * from the house and the boss name from the zone and house, starts the animation and posts one
 * delayed message. When that message arrives, mainHandler takes the banner off the layout and
 * calls raid.prochainCombat(), which is the only route back to the raid.
 */
package com.raldevel.methclicker;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/*-----------------------------------------------------------------*/
/*------------------ REGLAGES DU COMBAT DE BOSS ------------------*/
/*---------------------------------------------------------------*/

public class CombatBoss {

	//Classes
	private Raid raid;
	private Context context;
	
	//Layouts
	private RelativeLayout layout;
	
	//Views
	private View contenuCombatBoss;
	private TextView txtCombatBoss;
	private TextView nomBoss;
	
	//SharedPreferences
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	
	//Typefaces
	private Typeface jack;
	private Typeface coolvetica;
	
	//Animations
	private Animation animationCombatBoss;
	
	//Divers
	private DecimalFormat format;
	private int zone;
	private int maison;
	
	
	/*------------------------------------------------------*/
	/*------------------ mainHandler -----------------------*/
	/*----------------------------------------------------*/
	
	//Durée avant la fin du combat
	private long TIME = 9000;
	
	/**
	 * Message code that mainHandler matches against msg.what; the value only has to be distinct.
	 */
	private static final int DELAI = 0;
	
	private Message msg;
	
	/**
	 * A Handler built without a Looper argument binds to the Looper of the thread that creates it,
	 * so CombatBoss must be built on a thread with a Looper, and handleMessage runs on that same
	 * thread.
	 */
	private Handler mainHandler = new Handler() {

		@Override
		public void handleMessage (Message msg) {
			
			// A player who has left the game (back, the activity finishing) finds no raid going on
			if (msg.what == DELAI && !((MainActivity) context).isFinishing()) {
								
				// The entrance animation is cleared before the banner is detached, so nothing is
				// still attached to a view that has left the layout.
				contenuCombatBoss.clearAnimation();
				layout.removeView(contenuCombatBoss);
				
				// The raid resumes only after the banner is gone, so the next fight starts on a
				// layout without it.
				raid.prochainCombat();
				
			}
			
		}
		
		
	};
	
	/*------------------------------------------------------*/
	/*------------------ METHODES --------------------------*/
	/*----------------------------------------------------*/
	
	public CombatBoss(Raid raid, Context context, RelativeLayout layout, int zone, int maison) {
		
		this.raid = raid;
		this.context = context;
		this.layout = layout;
		this.zone = zone;
		this.maison = maison;
		
		settings = context.getSharedPreferences("pref_file", Context.MODE_PRIVATE);
		editor = settings.edit();
		
		jack = Typeface.createFromAsset(context.getAssets(), "fnt/JCANDLESTICK.TTF");
		coolvetica = Typeface.createFromAsset(context.getAssets(), "fnt/coolvetica.TTF");
		animationCombatBoss = AnimationUtils.loadAnimation(context, R.anim.combat_boss);
		
		// Groups digits in threes, and the grouping separator is then set to a dot, so 1234567
		// would print as "1.234.567".
		format = new DecimalFormat("###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###");
		DecimalFormatSymbols otherSymbols = format.getDecimalFormatSymbols();
		otherSymbols.setGroupingSeparator('.');
		format.setDecimalFormatSymbols(otherSymbols);
		
		init();
		
	}

	public void init() {
				
		// Inflated with no parent and then added to layout, so the banner becomes a direct child
		// of layout.
		contenuCombatBoss = LayoutInflater.from(context).inflate(R.layout.combat_boss, null);
		layout.addView(contenuCombatBoss);
		
		// The lookup searches the whole layout, not just the new banner, so it returns the first
		// view with this id; this works as long as only one banner is attached at a time.
		txtCombatBoss = (TextView) layout.findViewById(R.id.txt_combat_boss);
		txtCombatBoss.setTypeface(jack);
		// House 8 gets the mini-boss title and house 13 the boss title; any other house leaves the
		// text the layout file gives.
		if(maison == 8) {
			txtCombatBoss.setText(context.getResources().getString(R.string.combat_mini_boss) + " ");
		}
		else if(maison == 13) {
			txtCombatBoss.setText(context.getResources().getString(R.string.combat_boss) + " ");
		}
		
		nomBoss = (TextView) layout.findViewById(R.id.txt_nom_boss);
		nomBoss.setTypeface(jack);
		// The name depends on both numbers: zone 2 with house 13 shows nom_boss_2. A zone outside
		// 1 to 4, or a house other than 8 or 13, leaves the name unchanged.
		if(zone == 1) {
			if(maison == 8) {
				nomBoss.setText(context.getResources().getString(R.string.nom_mini_boss_1) + " ");
			}
			else if(maison == 13) {
				nomBoss.setText(context.getResources().getString(R.string.nom_boss_1) + " ");
			}
		}
		if(zone == 2) {
			if(maison == 8) {
				nomBoss.setText(context.getResources().getString(R.string.nom_mini_boss_2) + " ");
			}
			else if(maison == 13) {
				nomBoss.setText(context.getResources().getString(R.string.nom_boss_2) + " ");
			}
		}
		if(zone == 3) {
			if(maison == 8) {
				nomBoss.setText(context.getResources().getString(R.string.nom_mini_boss_3) + " ");
			}
			else if(maison == 13) {
				nomBoss.setText(context.getResources().getString(R.string.nom_boss_3) + " ");
			}
		}
		if(zone == 4) {
			if(maison == 8) {
				nomBoss.setText(context.getResources().getString(R.string.nom_mini_boss_4) + " ");
			}
			else if(maison == 13) {
				nomBoss.setText(context.getResources().getString(R.string.nom_boss_4) + " ");
			}
		}
		
		contenuCombatBoss.startAnimation(animationCombatBoss);
		
		// Each call to init posts one new message, so the banner is removed after TIME
		// milliseconds.
		msg = new Message();
		msg.what = DELAI;
		mainHandler.sendMessageDelayed(msg, TIME);
		
	}
	
}

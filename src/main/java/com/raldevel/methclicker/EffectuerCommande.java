/*
 * Runs the production screen for one order until the stored amount reaches the target. Each tap on
 * the icon adds 0.2 × combo × gloves. Three handler loops then repost themselves: MAJCOMBO drains
 * the combo gauge every millisecond, MAJ reloads the amount every 100 ms and ends the order at the
 * target, and MAJAUTO adds the automatic income every second. The "meth" preference is the shared
 * state: every path that adds meth writes it at once, because MAJ reloads productionMeth from it
 * and would otherwise overwrite the addition. Once commandeTerminee is set, every loop stops
 * reposting and taps stop adding.
 */
package com.raldevel.methclicker;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Random;

public class EffectuerCommande {

	//Classes
	private Context context;
	
	//Layouts
	private RelativeLayout layoutProduction;
	private RelativeLayout layoutFenetres;
	private RelativeLayout layoutPlus;
	
	//Views
	private View contenuProductionMeth;
	private TextView nbrCombo;
	private ImageView barreVideCombo;
	private ImageView barrePleineCombo;
	private ImageView methIcone;
	private ImageView methEffet;
	private ImageView options;
	private ImageView aide;
	
	//SharedPreferences
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	
	//Typefaces
	private Typeface impact;
	private Typeface jack;
	
	//Animations
	private Animation rotationMethEffet;
	private Animation popMeth;
	private Animation popCombo;
	
	//Divers
	private DecimalFormat format;
	private BigDecimal productionMeth;
	private BigDecimal objectifMeth;
	private BigDecimal plus;
	
	/*------------------------------------------------------*/
	/*------------------ mainHandler -----------------------*/
	/*----------------------------------------------------*/
	
	//Classes
	private Message msg;
	
	/*---- Combo ----*/
	private long TIMECOMBO = 1;
	/**
	 * Combo gauge level: each tap adds VALEUR_CLICK_COMBO and each tick removes 1.
	 */
	private int montantCombo;
	private int combo;
	private static final int MAJCOMBO = 0;
	
	/**
	 * A gauge above 100 raises the combo level; a drop below 0 lowers it.
	 */
	private float MAXIMUM_MONTANT_COMBO = 100F;
	private int VALEUR_MAX_CLICK_COMBO = 10;
	/**
	 * Gauge gain per tap: it starts at 10, falls by DIFFERENCE_CLICK_COMBO (never below 1) once
	 * per level, and rises by the same step (never above VALEUR_MAX_CLICK_COMBO) when a level is
	 * lost.
	 */
	private int VALEUR_CLICK_COMBO = 10;
	private int DIFFERENCE_CLICK_COMBO = 2;
	
	/**
	 * Makes the gain drop happen only once per combo level; monterCombo clears it on each
	 * level-up.
	 */
	private boolean palierComboFranchit = false;
	
	/*---- Ajout Méth ----*/
	private boolean commandeTerminee;
	private long TIMEMAJ = 100;
	private static final int MAJ = 1;
	
	/*---- Ajout auto ----*/
	private long TIMEMAJAUTO = 1000;
	private static final int MAJAUTO = 2;
	
	
	/**
	 * This Handler binds to the creating thread's Looper, so all three loops and the touch
	 * listeners run on the same thread and share fields without locking.
	 */
	private Handler mainHandler = new Handler() {

		@Override
		public void handleMessage (Message msg) {
			
			/*---- Ajout auto ----*/
			if (msg.what == MAJAUTO && !commandeTerminee) {
				
				// A stored value that is not numeric throws here. Zero or less adds nothing, but
				// the loop still reposts. Like MAJ and MAJCOMBO, it stops once the order is done.
				BigDecimal ajout = new BigDecimal(settings.getString("autoActuel", "0"));
				
				// compareTo is used rather than equals, so stored values like "0.0" also count as
				// zero, since BigDecimal.equals compares scale.
				if(ajout.compareTo(new BigDecimal("0")) > 0) {
					System.out.println("Ajout: " + ajout);
					plus(ajout);
					productionMeth = productionMeth.add(ajout);
					
					/* Calcul différence */
					if(!settings.getString("difference", "1").equals("1")) {
						System.out.println("difffffffff");
						BigDecimal ajoutDifference = new BigDecimal(settings.getString("difference", "1"));
						ajoutDifference = ajoutDifference.multiply(ajout);
						plus(ajoutDifference);
						productionMeth = productionMeth.add(ajoutDifference);
						// Added once: "1" means there is no time away left to add
						editor.putString("difference", "1");
					}
					
					// Stored at once so the next MAJ reload keeps both additions.
					editor.putString("meth", String.valueOf(productionMeth));
					editor.commit();
					
					// Only redraws the bar; the gauge level is unchanged here.
					majBarreCombo();
				}

				msg = new Message();
				msg.what = MAJAUTO;
				mainHandler.sendMessageDelayed(msg, TIMEMAJAUTO);
				
			}


			
			/*---- Ajout Méth ----*/
			if (msg.what == MAJ) {
				
				if (!commandeTerminee) {
					
					// The stored value is the source of truth each tick, so any writer of "meth"
					// shows up in the banner within 100 ms.
					productionMeth = new BigDecimal(settings.getString("meth", "0"));
										
					// Caps the stored amount at the target, so the banner never shows more than
					// the order asks for.
					if(productionMeth.compareTo(objectifMeth) >= 0) {
						productionMeth = objectifMeth;
						String methString = String.valueOf(productionMeth) + ".0";
						editor.putString("meth", methString);
						editor.commit();
					}
					
					((MainActivity) context).majBandeauMeth(productionMeth);
					
					// Ends the order: the flag is set first so every loop stops reposting, then
					// the capped amount is stored and the activity is told.
					if (productionMeth.compareTo(objectifMeth) >= 0) {

						productionMeth = objectifMeth;
						commandeTerminee = true;
						
						editor.putString("meth", String.valueOf(productionMeth));
						editor.commit();
						
						((MainActivity) context).commandeTerminee();
						
					}
					else {
					
						// Reposts only while the order is open, so this loop ends by itself at the
						// target.
						msg = new Message();
						msg.what = MAJ;
						mainHandler.sendMessageDelayed(msg, TIMEMAJ);
					
					}
					
				}
				
			}
			

			/*---- MAJCOMBO ----*/
			
			if (msg.what == MAJCOMBO) {
				
				if (!commandeTerminee) {
				
					montantCombo--;
					
					// Below zero, a combo above 1 loses a level, which refills the gauge to 100;
					// at combo 1 the gauge just stays at 0.
					if (montantCombo < 0) {
						
						if (combo > 1) {
							
							baisserCombo();
							
						}
						else {
							montantCombo = 0;
						}
						
					}
					
					// After a level-up the gauge starts at 5, so two taps at +10 bring it to 25,
					// passing 15; the gain then drops from 10 to 8, and for this level only.
					if (palierComboFranchit == false && combo > 1 && montantCombo >= 15) {
						
						palierComboFranchit = true;
						
						// Keeps the gain at 1 or more: a gain of 2 minus the step of 2 would be 0,
						// so it becomes 1.
						if (VALEUR_CLICK_COMBO - DIFFERENCE_CLICK_COMBO < 1) {
							VALEUR_CLICK_COMBO = 1;
						}
						else {
							VALEUR_CLICK_COMBO = VALEUR_CLICK_COMBO - DIFFERENCE_CLICK_COMBO;
						}
						
					}

					msg = new Message();
					msg.what = MAJCOMBO;
					mainHandler.sendMessageDelayed(msg, TIMECOMBO);
					
					majBarreCombo();
				
				}
				
			}

			
		}
		
	};
					
	
	
	
	/*------------------------------------------------------*/
	/*------------------ METHODES --------------------------*/
	/*----------------------------------------------------*/
	
	public EffectuerCommande(Context context, RelativeLayout layoutProduction, RelativeLayout layoutFenetres, BigDecimal objectifMeth) {
		
		this.context = context;

		this.layoutProduction = layoutProduction;
		this.layoutFenetres = layoutFenetres;
		
		((MainActivity) context).reglerOnglets(1, 1, 0, 0);
			
		settings = context.getSharedPreferences("pref_file", Context.MODE_PRIVATE);
		editor = settings.edit();
		
		format = new DecimalFormat("###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###");
		DecimalFormatSymbols otherSymbols = format.getDecimalFormatSymbols();
		otherSymbols.setGroupingSeparator('.');
		format.setDecimalFormatSymbols(otherSymbols);
		
		impact = Typeface.createFromAsset(context.getAssets(), "fnt/IMPACT.TTF");
		jack = Typeface.createFromAsset(context.getAssets(), "fnt/JCANDLESTICK.TTF");
		
		rotationMethEffet = AnimationUtils.loadAnimation(context, R.anim.rotation);
		popMeth = AnimationUtils.loadAnimation(context, R.anim.pop);
		popCombo = AnimationUtils.loadAnimation(context, R.anim.pop_combo);

		// Starts from the stored amount; a stored value that is not numeric throws here.
		productionMeth = new BigDecimal(settings.getString("meth", "0"));
		this.objectifMeth = objectifMeth;
	
		((MainActivity) context).majBandeauMeth(productionMeth);
		
		// Buyer category 1 to 10 picks the background, with 1 as the default; any other value
		// leaves the background unchanged.
		switch(settings.getInt("categorieAcheteur", 1)) {
		
			case 1:
				((MainActivity) context).changerBackground(R.drawable.background_1);
				break;
			case 2:
				((MainActivity) context).changerBackground(R.drawable.background_2);
				break;
			case 3:
				((MainActivity) context).changerBackground(R.drawable.background_3);
				break;
			case 4:
				((MainActivity) context).changerBackground(R.drawable.background_4);
				break;
			case 5:
				((MainActivity) context).changerBackground(R.drawable.background_5);
				break;
			case 6:
				((MainActivity) context).changerBackground(R.drawable.background_6);
				break;
			case 7:
				((MainActivity) context).changerBackground(R.drawable.background_7);
				break;
			case 8:
				((MainActivity) context).changerBackground(R.drawable.background_8);
				break;
			case 9:
				((MainActivity) context).changerBackground(R.drawable.background_9);
				break;
			case 10:
				((MainActivity) context).changerBackground(R.drawable.background_10);
				break;
		
		}

		init();
		
	}
	
	
	/*-------------- INITIALISATION --------------------------------------------*/
	
	public void init() {
		
		// Clears the production area first, so the lookups below find only the views just
		// inflated.
		layoutProduction.removeAllViews();
		
		contenuProductionMeth = LayoutInflater.from(context).inflate(R.layout.production_meth, null);
		layoutProduction.addView(contenuProductionMeth);
		
		nbrCombo = (TextView) layoutProduction.findViewById(R.id.combo);
		nbrCombo.setTypeface(impact);
		barrePleineCombo = (ImageView) layoutProduction.findViewById(R.id.barre_pleine_combo);
		barreVideCombo = (ImageView) layoutProduction.findViewById(R.id.barre_vide_combo);
		
		layoutPlus = (RelativeLayout) layoutProduction.findViewById(R.id.layout_plus);
		
		methIcone = (ImageView) layoutProduction.findViewById(R.id.meth);
		methEffet = (ImageView) layoutProduction.findViewById(R.id.meth_effet);
		methEffet.startAnimation(rotationMethEffet);		
		
		methIcone.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				boolean evenementConsomme = false;

				switch(event.getAction()) {
					
					
					case MotionEvent.ACTION_DOWN:

						// The tap acts on ACTION_DOWN. Returning true for DOWN also makes the view
						// receive the UP that follows.
						evenementConsomme = true;
						
						if (!commandeTerminee) {
							clickMeth();
						}

						break;

	
					case MotionEvent.ACTION_UP:

						evenementConsomme = true;
						break;

						
					default:
						break;
						
				}
				
				return evenementConsomme;
				
			}
			
		});
		
		options = (ImageView) layoutProduction.findViewById(R.id.options);
		options.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				boolean evenementConsomme = false;

				switch(event.getAction()) {
					
					// DOWN must be consumed here, or the view would never get the UP that opens
					// the options.
					case MotionEvent.ACTION_DOWN :
						
						evenementConsomme = true;
						break;

						
					case MotionEvent.ACTION_UP :
												
						((MainActivity) context).clic();
						
						layoutFenetres.removeAllViews();
						// The production view is hidden, not removed, so the handler loops keep
						// running while the options window is shown.
						layoutProduction.setVisibility(View.INVISIBLE);
						new Options(context, layoutProduction, layoutFenetres);
						
						evenementConsomme = true;
						break;

						
					default: break;
					
					
				}
				
				return evenementConsomme;
				
			}
			
		});
		
		aide = (ImageView) layoutProduction.findViewById(R.id.aide);
		aide.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				boolean evenementConsomme = false;

				switch(event.getAction()) {
					
					case MotionEvent.ACTION_DOWN :
						
						evenementConsomme = true;
						break;

						
					case MotionEvent.ACTION_UP :

						((MainActivity) context).clic();
						
						layoutFenetres.removeAllViews();
						layoutProduction.setVisibility(View.INVISIBLE);
						
						((MainActivity) context).aideProduction();
						
						evenementConsomme = true;
						break;

						
					default: break;
					
					
				}
				
				return evenementConsomme;
				
			}
			
		});
				
		// Base amount per tap before the combo and glove multipliers.
		plus = new BigDecimal("0.2");
	
		combo = 1;
		montantCombo = 0;				
		nbrCombo.setText( "x" + String.valueOf(combo) );
		
		// The help is shown automatically only once; the stored flag stops it on later orders.
		if(!settings.getBoolean("tutoProduction", false)) {
			
			((MainActivity) context).aideProduction();
				
			editor.putBoolean("tutoProduction", true);
			editor.commit();
				
		}

		// Each loop is started once here and then keeps itself going by reposting from
		// handleMessage.
		msg = new Message();
		msg.what = MAJCOMBO;
		mainHandler.sendMessageDelayed(msg, TIMECOMBO);
		
		msg = new Message();
		msg.what = MAJ;
		mainHandler.sendMessageDelayed(msg, TIMEMAJ);
		
		msg = new Message();
		msg.what = MAJAUTO;
		mainHandler.sendMessageDelayed(msg, TIMEMAJAUTO);
		
	}
	
	
	/*-------------- ACTION CLIC MÉTH --------------------------------------------*/
	
	public void clickMeth() {
		
		((MainActivity) context).clicMeth();
		
		// Worked example: combo 3 and "gants" 2 give 0.2 × 6 = 1.2; "gants" defaults to 1.
		BigDecimal ajout = plus.multiply(new BigDecimal(String.valueOf(combo * settings.getInt("gants", 1))));
		montantCombo = montantCombo + VALEUR_CLICK_COMBO;
		
		plus(ajout);
		
		productionMeth = productionMeth.add(ajout);
						
		// Strictly greater: a gauge of 95 plus a gain of 10 gives 105, so the combo rises and the
		// gauge resets to 5; exactly 100 does not rise.
		if (montantCombo > MAXIMUM_MONTANT_COMBO) {

			monterCombo();
			
		}
		
		if (commandeTerminee) {
			String methString = String.valueOf(productionMeth) + ".0";
			editor.putString("meth", methString);
			editor.commit();
		}
		else {
			// Written right away so that the MAJ reload, at most 100 ms later, does not drop this
			// tap.
			editor.putString("meth", String.valueOf(productionMeth));
			editor.commit();
		}

		majBarreCombo();

	}
	
	
	/*-------------- TEXTE PLUS --------------------------------------------*/
	
	public void plus(BigDecimal montant) {
		
		// The floating label is pushed 1 to 200 px from either the left or the right, chosen at
		// random, and 200 px up from the bottom.
		methIcone.startAnimation(popMeth);
		
		TextView txtPlus = new TextView(context);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		Random random = new Random();
		int randomN = random.nextInt(2) + 1;
		
		int left = 0;
		int right = 0;
		
		if (randomN == 1) {
			Random randomLeft = new Random();
			left = randomLeft.nextInt(200) + 1;
		}
		if (randomN == 2) {
			Random randomRight = new Random();
			right = randomRight.nextInt(200) + 1;
		}
		
		param.setMargins(left, 0, right, 200);
		txtPlus.setLayoutParams(param);
		txtPlus.setPadding(15, 0, 15, 0);
		
		// The amount prints through BigDecimal's own text, e.g. 1.2 shows as "+1.2 ".
		txtPlus.setText("+" + montant + " ");
		txtPlus.setTextColor(Color.BLACK);
		txtPlus.setBackgroundColor(Color.WHITE);
		txtPlus.setTextSize(20);
		txtPlus.setTypeface(jack);
		layoutPlus.addView(txtPlus);
			
		final Animation animationPlus = AnimationUtils.loadAnimation(context, R.anim.plus);

 
		animationPlus.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
	
				// Removal is posted to run later rather than done inside the callback, so the view
				// tree is not changed while the animation is finishing. It clears every label,
				// including any still animating.
				layoutPlus.post(new Runnable() {
					
					@Override
					public void run() {
						
						layoutPlus.removeAllViews();
						
					}
					
				});
				
			}
			
		});
		
		// setAnimation attaches the animation so it starts when the new label is first drawn.
		txtPlus.setAnimation(animationPlus);
		
	}
	
	
	/*-------------- BAISSER COMBO --------------------------------------------*/

	public void baisserCombo() {
		
		combo--;
		// Losing a level refills the gauge to full, so the player has a whole gauge to drain
		// before losing another.
		montantCombo = (int) MAXIMUM_MONTANT_COMBO;
		nbrCombo.setText( "x" + String.valueOf(combo) );
		
		// Gain is restored in steps of 2 up to the cap: 8 becomes 10, and 10 stays at 10.
		if ( (VALEUR_CLICK_COMBO + DIFFERENCE_CLICK_COMBO) > VALEUR_MAX_CLICK_COMBO) {
			VALEUR_CLICK_COMBO = VALEUR_MAX_CLICK_COMBO;
		}
		else {
			VALEUR_CLICK_COMBO += DIFFERENCE_CLICK_COMBO;
		}
		
	}
	
	
	/*-------------- MONTER COMBO --------------------------------------------*/
	
	public void monterCombo() {
		
		palierComboFranchit = false;
		
		combo++;
		// A new level starts at 5 rather than 0, which gives a little time before the gauge
		// drains.
		montantCombo = 5;
		nbrCombo.setText( "x" + String.valueOf(combo) );
		nbrCombo.startAnimation(popCombo);
		
	}
	
	
	/*-------------- BARRE COMBO --------------------------------------------*/
	
	public void majBarreCombo() {
				
		// Float division: a gauge of 40 gives 0.4, so the empty overlay is scaled to 0.6 from its
		// top edge and shrinks as the gauge fills.
		float pourcentage = montantCombo / MAXIMUM_MONTANT_COMBO;
		
		barreVideCombo.setPivotY(0);
		barreVideCombo.setScaleY(1 - pourcentage);
		
	}
	
}

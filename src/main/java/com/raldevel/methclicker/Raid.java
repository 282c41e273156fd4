/*
 * Runs one raid for a given zone and maison. A door arrow starts a Handler-driven progress bar,
 * which climbs one step per message until it reaches the step of the next combat. That combat's
 * enemies are then drawn and tapped down, while a repeating DONNERCOUP message takes their degats
 * from the activity's sante every TIMECOUP ms. Combats come from GenerateurRaid sorted by
 * percentage. indexCombat, pourcentageActuel, nbrAdversairesCombat and adversaires are the state
 * shared by the handler, the touch listeners and prochainCombat. Winning the last combat leads,
 * through a chest and reward in maison 8 and 13, to the exit arrow and finCombat. Sante at 0 opens
 * the game-over panel instead.
 */
package com.raldevel.methclicker;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * One instance serves a single raid attempt; replay builds a new Raid rather than resetting this
 * one, so every field is set up again by the constructor and init.
 */
public class Raid {

	private Context context;
	private RelativeLayout layout;
	private RelativeLayout layoutProduction;
	private LinearLayout layoutBas;
	/**
	 * Picks backgrounds and soldier sprites for values 1 to 4; any other value leaves the current
	 * background unchanged.
	 */
	private int zone;
	/**
	 * Values 8 and 13 switch on the chest and boss branches; 8 also gets its own entrance and exit
	 * backgrounds, and the pair with zone forms the preferences key for this case.
	 */
	private int maison;
	private View contenuRaid;
	private ProgressBar barreProgression;
	private TextView txtFinProgression;
	private ImageView quitterRaid;
	private ImageView iconeProgression;
	private ImageView iconeChargementProchainCombat;
	private TextView txtChargementProchainCombat;
	private LinearLayout layoutChargementProchainCombat;
	/**
	 * After init this list is sorted by ascending getPourcentage, so indexCombat walks it in the
	 * same order in which the bar reaches the combats.
	 */
	private ArrayList<Combat> combats;
	/**
	 * Holds the current combat's enemies; tapped-out ones are removed, so the list only ever
	 * shrinks during a combat.
	 */
	private ArrayList<Adversaire> adversaires;
	private RelativeLayout layoutAdversaires;
	/**
	 * Index of the combat being fought or searched for; it is advanced only after all enemies of a
	 * combat die.
	 */
	private int indexCombat;
	private int nbrAdversairesCombat;
	private RelativeLayout layoutGeneral;
	/**
	 * Delay in ms between two bar steps; a full run is 500 steps.
	 */
	private long TIME = 1;
	/**
	 * Delay in ms between two rounds of enemy hits, also the delay before the first round of each
	 * combat.
	 */
	private long TIMECOUP = 2000;
	/**
	 * Message codes for mainHandler: CHERCHERCOMBAT advances the bar, DONNERCOUP lets the enemies
	 * hit.
	 */
	private static final int CHERCHERCOMBAT = 0;
	private static final int DONNERCOUP = 1;
	/**
	 * Bar position in steps from 0 to 500; a combat at percentage p is met at step p * 5.
	 */
	private int pourcentageActuel = 0;
	/**
	 * A fresh Message is built for each send, since a Message already queued must not be sent
	 * again.
	 */
	private Message msg;
	private Animation apparitionChargement;
	private Animation disparitionChargement;
	private Animation gonflemmentPlusVies;
	private Animation animationFleches;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private TextView txtGameOver;
	private TextView descriptionGameOver;
	private Button rejouer;
	private RelativeLayout layoutGameOver;
	/**
	 * Set once sante hits 0; enemy taps check it and do nothing afterwards.
	 */
	private boolean gameOver;
	private ImageView coffre;
	private ImageView flecheCoffre;
	private RelativeLayout layoutCoffre;
	private Typeface badaboom;
	private Typeface jack;
	private Typeface coolvetica;
	private DecimalFormat format;

	/**
	 * The context must be a MainActivity, since it is cast to one here and throughout. Sante is
	 * reset to its maximum so each attempt, replays included, starts full.
	 */
	public Raid(Context context, RelativeLayout layout, RelativeLayout layoutProduction, LinearLayout layoutBas, int zone, int maison) {
		this.context = context;
		this.layout = layout;
		this.layoutProduction = layoutProduction;
		this.layoutBas = layoutBas;
		this.zone = zone;
		this.maison = maison;
		
		combats = new ArrayList<Combat>();
		adversaires = new ArrayList<Adversaire>();
		
		// The loading banner views are looked up in this general layout, not in the raid view.
		layoutGeneral = ((MainActivity) context).getLayoutGeneral();
		
		((MainActivity) context).setSante(((MainActivity) context).getSanteMax());
		
		// Keys used in this class are vies, arme, tutoCombat and the zone/case progress keys.
		settings = context.getSharedPreferences("pref_file", Context.MODE_PRIVATE);
		editor = settings.edit();
		
		apparitionChargement = AnimationUtils.loadAnimation(context, R.anim.apparition_chargement);
		disparitionChargement = AnimationUtils.loadAnimation(context, R.anim.disparition_chargement);
		gonflemmentPlusVies = AnimationUtils.loadAnimation(context, R.anim.gonflemment_vies);
		animationFleches = AnimationUtils.loadAnimation(context, R.anim.fleches);
		
		badaboom = Typeface.createFromAsset(context.getAssets(), "fnt/BADABB_.TTF");
		jack = Typeface.createFromAsset(context.getAssets(), "fnt/JCANDLESTICK.TTF");
		coolvetica = Typeface.createFromAsset(context.getAssets(), "fnt/coolvetica.TTF");
		
		format = new DecimalFormat("###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###");
		DecimalFormatSymbols s = format.getDecimalFormatSymbols();
		s.setGroupingSeparator('.');
		format.setDecimalFormatSymbols(s);
		
		init();
	}
	
	/**
	 * Adds the raid view, wires its widgets, sets the entrance background, spends one life, loads
	 * the combats and resets the counters, then waits for the first door tap.
	 */
	public void init() {
		
		contenuRaid = LayoutInflater.from(context).inflate(R.layout.raid, null);
		// The raid view is added before any lookup on layoutProduction, because the widgets found
		// below live inside it.
		layoutProduction.addView(contenuRaid);
		
		layoutAdversaires = (RelativeLayout) layoutProduction.findViewById(R.id.layout_adversaires);
		
		layoutChargementProchainCombat = (LinearLayout) layoutGeneral.findViewById(R.id.layout_chargement_prochain_combat);
		iconeChargementProchainCombat = (ImageView) layoutGeneral.findViewById(R.id.icone_chargement_prochain_combat);
		txtChargementProchainCombat = (TextView) layoutGeneral.findViewById(R.id.txt_chargement_prochain_combat);
		txtChargementProchainCombat.setText(context.getResources().getString(R.string.txt_chargement_prochain_combat) + " ");
		txtChargementProchainCombat.setTypeface(jack);
		
		layoutGameOver = (RelativeLayout) layoutProduction.findViewById(R.id.layout_game_over);
		txtGameOver = (TextView) layoutProduction.findViewById(R.id.txt_game_over);
		txtGameOver.setText(context.getResources().getString(R.string.txt_game_over));
		txtGameOver.setTypeface(jack);
		descriptionGameOver = (TextView) layoutProduction.findViewById(R.id.description_game_over);
		descriptionGameOver.setTypeface(coolvetica);
		rejouer = (Button) layoutProduction.findViewById(R.id.rejouer);
		rejouer.setText(" " + context.getResources().getString(R.string.rejouer) + " ");
		rejouer.setTypeface(jack);
		quitterRaid = (ImageView) layoutProduction.findViewById(R.id.quitter_raid);
		
		txtFinProgression = (TextView) layoutProduction.findViewById(R.id.txt_fin_progression);
		txtFinProgression.setText(context.getString(R.string.txt_fin_progression) + " ");
		txtFinProgression.setTypeface(badaboom);
		iconeProgression = (ImageView) layoutProduction.findViewById(R.id.icone_progression);
		barreProgression = (ProgressBar) layoutProduction.findViewById(R.id.barre_progression);
		
		// The zone picks the entrance image first; maison 8 then replaces it with the lab
		// entrance.
		if (zone == 1) {	
			((MainActivity) context).changerBackground(R.drawable.porte_entree_zone_1);
		} else if (zone == 2) {
			((MainActivity) context).changerBackground(R.drawable.porte_entree_zone_2);
		} else if (zone == 3) {
			((MainActivity) context).changerBackground(R.drawable.porte_entree_zone_3);
		} else if (zone == 4) {
			((MainActivity) context).changerBackground(R.drawable.porte_entree_zone_4);
		}
		if (maison == 8) {
			((MainActivity) context).changerBackground(R.drawable.porte_entree_labo);
		}
		
		// Centres the icon on the bar's bottom edge: with bar Y 100, height 400 and icon height
		// 40, positionZero is 100 + 400 - 20 = 480.
		float positionZero = barreProgression.getY() + barreProgression.getHeight() - iconeProgression.getHeight() / 2;
		iconeProgression.setY(positionZero);
		
		// The search does not start on its own; it waits for a tap on this arrow.
		flechePorte();
		
		// tuer 1 vie
		int vies = settings.getInt("vies", 3);
		// In this class the life is given back only in finCombat, so a game over, replay or quit
		// leaves it spent; with no stored value the count starts from 3.
		vies--;
		editor.putInt("vies", vies);
		editor.commit();
		
		GenerateurRaid gen = new GenerateurRaid(zone, maison);
		combats = gen.getCombats();	
		// Ascending order by percentage: combats at 60, 20 and 100 become 20, 60, 100, matching
		// the order the bar meets them at steps 100, 300 and 500.
		Collections.sort(combats, new Comparator<Combat>(){
		    public int compare(Combat a, Combat b){
		        return (a.getPourcentage() - b.getPourcentage());
		    }
		});
		
		// Fresh counters so the bar starts at step 0 and the first combat searched for is index 0.
		indexCombat = 0;
		pourcentageActuel = 0;
		gameOver = false;
	}
	
	/**
	 * Shows the loading banner and starts the bar only after the fade-in ends, so the climb is
	 * never hidden behind a half-shown banner.
	 */
	public void chercherProchainCombat() {
		
		layoutChargementProchainCombat.setVisibility(View.VISIBLE);
		
		apparitionChargement.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {		
				msg = new Message();
				msg.what = CHERCHERCOMBAT;
				mainHandler.sendMessageDelayed(msg, TIME);	
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
		});
		layoutChargementProchainCombat.startAnimation(apparitionChargement);
	}
	
	/**
	 * Built without a Looper, this Handler runs on the thread that created the Raid. The touch
	 * listeners run on the main thread, so handler and listeners share fields without locks only
	 * if Raid is created on the main thread.
	 */
	private Handler mainHandler = new Handler() {
		// Assigning a new message to the parameter inside the hit branch leaves what equal to
		// DONNERCOUP, so the CHERCHERCOMBAT test below never runs in the same call.
		public void handleMessage(Message msg) {
			
			// The hit chain stops by itself once nbrAdversairesCombat reaches 0. The next
			// DONNERCOUP finds this guard false and schedules nothing more, unless the next combat
			// starts first: prochainCombat then drops it.
			if (msg.what == DONNERCOUP && nbrAdversairesCombat > 0) {
				
				System.out.println("Il y a " + nbrAdversairesCombat + " adversaires.");
				
				// Applies each living enemy's degats in list order, clamping after each. With
				// sante 10 and hits of 4 and 8, sante goes to 6, then to -2, which is clamped to
				// 0.
				for (int i = 0; i < nbrAdversairesCombat; i++) {
					Adversaire adv = adversaires.get(i);
					int sante = ((MainActivity) context).getSante();
					
					sante = sante - adv.getDegats();
					System.out.println("Degats: -" + adv.getDegats());
					
					if (sante < 0) {
						sante = 0;
					}
					
					((MainActivity) context).setSante(sante);
				}
				
				// Since sante is clamped, any round that overkills lands exactly on 0. gameOver is
				// set after gameOver() runs, and no new hit is scheduled, which ends the chain.
				if (((MainActivity) context).getSante() == 0) {
					gameOver();
					gameOver = true;
				} else {
					msg = new Message();
					msg.what = DONNERCOUP;
					mainHandler.sendMessageDelayed(msg, TIMECOUP);
				}
			}
			
			if (msg.what == CHERCHERCOMBAT) {
				// One step per CHERCHERCOMBAT message; the bar widget gets the step count directly
				// as its progress.
				pourcentageActuel ++;
				barreProgression.setProgress(pourcentageActuel);
				float positionZero = barreProgression.getY() + barreProgression.getHeight() - iconeProgression.getHeight() / 2;
				// Computed in int before the float conversion, so the division truncates. With
				// height 600 the icon rises 300 px at step 250 and 1 px at step 1, where 600 / 500
				// = 1.2 is truncated to 1.
				float positionProgression = pourcentageActuel * barreProgression.getHeight() / 500;
				iconeProgression.setY(positionZero - positionProgression);
				boolean combatTrouve = false;
				
				for (int i = 0; i < combats.size(); i++) {
					Combat combat = combats.get(i);
					// Any combat still not fini at this step counts. A combat at 20% matches at
					// step 100; fini combats are skipped so an earlier step is never matched
					// twice.
					if (combat.getPourcentage() * 5 == pourcentageActuel && !combat.getFini()) {
						combatTrouve = true;
					}
				}
				
				if (combatTrouve) {	
					
					// At step 500 in maison 8 or 13, CombatBoss takes over instead of the regular
					// combat at indexCombat.
					if (pourcentageActuel == 500 && (maison == 8 || maison == 13)) {
						combatBoss();
					} else {
						prochainCombat();
					}		
					// The banner is hidden only when its fade-out finishes; INVISIBLE keeps its
					// space in the layout.
					disparitionChargement.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationEnd(Animation animation) {
							layoutChargementProchainCombat.setVisibility(View.INVISIBLE);
						}
						@Override
						public void onAnimationRepeat(Animation animation) {}
						@Override
						public void onAnimationStart(Animation animation) {}
					});
					layoutChargementProchainCombat.startAnimation(disparitionChargement);
					
				}else {
					// No combat at this step, so the next step is queued and the bar keeps
					// climbing.
					msg = new Message();
					msg.what = CHERCHERCOMBAT;
					mainHandler.sendMessageDelayed(msg, TIME);	
				}
			}
		}
	};
	
	/**
	 * Builds the enemies of combats[indexCombat] and starts their hits. It relies on indexCombat
	 * pointing at the combat the handler just matched, which the sorted order and the increment
	 * after each win keep true.
	 */
	public void prochainCombat() {
		
		final Combat combat = combats.get(indexCombat);
		
		adversaires = combat.getAdversaires();
		nbrAdversairesCombat = adversaires.size();
		
		for (int i = 0; i < adversaires.size(); i++) {
			Adversaire adv = adversaires.get(i);
			System.out.println(i + "-" + adv.getType());
		}
		
		// Only the last combat of maison 8 or 13 gets the chest layer; the last combat elsewhere
		// only switches to the exit background.
		if (indexCombat == combats.size() - 1 && (maison == 8 || maison == 13)) {
			layoutCoffre = new RelativeLayout(context);
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutCoffre.setLayoutParams(p);
			coffre = new ImageView(context);
			flecheCoffre = new ImageView(context);
			flecheCoffre.setImageResource(R.drawable.fleche_coffre);
			flecheCoffre.setVisibility(View.INVISIBLE);
			
			if (maison == 8) {
				((MainActivity) context).changerBackground(R.drawable.porte_sortie_lab);
			} else {
				if (zone == 1) {
					((MainActivity) context).changerBackground(R.drawable.porte_sortie_zone_1);
				} else if (zone == 2) {
					((MainActivity) context).changerBackground(R.drawable.porte_sortie_zone_2);
				} else if (zone == 3) {
					((MainActivity) context).changerBackground(R.drawable.porte_sortie_zone_3);
				} else if (zone == 4) {
					((MainActivity) context).changerBackground(R.drawable.porte_sortie_zone_4);
				}
			}
			
			// The key joins zone and maison, for example zone 2 and maison 8 give zone2case8. A
			// stored 2 shows the chest open; any other value, including a missing key, shows it
			// closed.
			int caseDejaRaidee = settings.getInt("zone" + String.valueOf(zone) + "case" + String.valueOf(maison), 1);
			if (caseDejaRaidee == 2) {
				coffre.setImageResource(R.drawable.coffre_ouvert);
			} else {
				coffre.setImageResource(R.drawable.coffre_ferme);
			}
			
			layoutCoffre.addView(coffre);
			layoutCoffre.addView(flecheCoffre);
			
			// The chest is added before the enemies, so the enemies are drawn over it.
			layoutAdversaires.addView(layoutCoffre);
		
		} else if (indexCombat == combats.size() - 1) {
			if (zone == 1) {	
				((MainActivity) context).changerBackground(R.drawable.porte_sortie_zone_1);
			} else if (zone == 2) {
				((MainActivity) context).changerBackground(R.drawable.porte_sortie_zone_2);
			} else if (zone == 3) {
				((MainActivity) context).changerBackground(R.drawable.porte_sortie_zone_3);
			} else if (zone == 4) {
				((MainActivity) context).changerBackground(R.drawable.porte_sortie_zone_4);
			}
		}
		
		for (int j = 0; j < adversaires.size(); j++) {
			final Adversaire adversaire = adversaires.get(j);
			
			// Every enemy is centred, then moved by unequal padding. Content shifts by (left -
			// right) / 2 px: with two enemies, a right padding of 200 moves index 0 100 px left of
			// centre, and a left padding of 200 moves index 1 100 px right.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			int margeHaut = 50;
			int margeBas  = 0;
			int margeGauche = 0;
			int margeDroite = 0;
			
			// For three or more enemies, the side ones shift 125 px and the raised top padding of
			// 100 pushes a middle one lower. Counts above five keep the defaults, so all of them
			// sit at the centre.
			if (nbrAdversairesCombat == 1) {
				margeGauche = 0;
				margeDroite = 0;
			} else if (nbrAdversairesCombat == 2) {
				if (j == 0) {
					margeGauche = 0;
					margeDroite = 200;
				}
				if (j == 1) {
					margeGauche = 200;
					margeDroite = 0;
				}
			} else if (nbrAdversairesCombat == 3) {
				if (j == 0) {
					margeGauche = 0;
					margeDroite = 250;
				}
				if (j == 1) {
					margeHaut = 100;
					margeGauche = 0;
					margeDroite = 0;
				}
				if (j == 2) {
					margeGauche = 250;
					margeDroite = 0;
				}
			} else if (nbrAdversairesCombat == 4) {
				if (j == 0) {
					margeHaut = 0;
					margeGauche = 0;
					margeDroite = 0;
				}
				if (j == 1) {
					margeGauche = 0;
					margeDroite = 250;
				}				
				if (j == 2) {
					margeHaut = 100;
					margeGauche = 0;
					margeDroite = 0;
				}
				if (j == 3) {
					margeGauche = 250;
					margeDroite = 0;
				}
			} else if (nbrAdversairesCombat == 5) {
				if (j == 0) {
					margeHaut = 0;
					margeGauche = 0;
					margeDroite = 200;
				}
				if (j == 1) {
					margeHaut = 0;
					margeGauche = 200;
					margeDroite = 0;
				}
				if (j == 2) {
					margeGauche = 0;
					margeDroite = 250;
				}
				if (j == 3) {
					margeHaut = 100;
					margeGauche = 0;
					margeDroite = 0;
				}
				if (j == 4) {
					margeGauche = 250;
					margeDroite = 0;
				}
			}
			
			// Each enemy gets its own inflated view; the final locals are captured by its touch
			// listener, so every listener updates only its own bars.
			final RelativeLayout contenuAdversaire = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.adversaire, null);
			contenuAdversaire.setLayoutParams(params);
			contenuAdversaire.setPadding(margeGauche, margeHaut, margeDroite, margeBas);
			
			final ImageView barreVideVie = (ImageView) contenuAdversaire.findViewById(R.id.barre_vide_vie_adversaire);
			final ImageView barrePleinVie = (ImageView) contenuAdversaire.findViewById(R.id.barre_pleine_vie_adversaire);
			
			final RelativeLayout layoutArmure = (RelativeLayout) contenuAdversaire.findViewById(R.id.layout_armure);
			
			final ImageView barreVideArmure = (ImageView) contenuAdversaire.findViewById(R.id.barre_vide_armure_adversaire);
			final ImageView barrePleinArmure = (ImageView) contenuAdversaire.findViewById(R.id.barre_pleine_armure_adversaire);
			
			RelativeLayout layout = (RelativeLayout) contenuAdversaire.findViewById(R.id.layout_plus);
			TextView txt = (TextView) contenuAdversaire.findViewById(R.id.txt_plus);
			
			majVieAdversaire(barreVideVie, barrePleinVie, adversaire.getSante(), adversaire.getSanteMax());
			majArmureAdversaire(layoutArmure, barreVideArmure, barrePleinArmure, adversaire.getArmure(), adversaire.getArmureMax());
			
			final ImageView img = (ImageView) contenuAdversaire.findViewById(R.id.img_adversaire);
			img.setId(adversaire.getIndex());
			
			// Type 2 takes its sprite from the raid's zone, while types 3 to 5 use the
			// Adversaire's own zone; other values keep the layout's image.
			if (adversaire.getType() == 1) {
				img.setImageResource(R.drawable.chien);
			}
			if (adversaire.getType() == 2) {
				if (zone == 1) {
					img.setImageResource(R.drawable.soldat_zone_1);
				}
				if (zone == 2) {
					img.setImageResource(R.drawable.soldat_zone_2);
				}
				if (zone == 3) {
					img.setImageResource(R.drawable.soldat_zone_3);
				}
				if (zone == 4) {
					img.setImageResource(R.drawable.soldat_zone_4);
				}
			}
			if (adversaire.getType() == 3) {
				if (adversaire.getZone() == 1) {
					img.setImageResource(R.drawable.soldat_special_zone_1);
				}
				if (adversaire.getZone() == 2) {
					img.setImageResource(R.drawable.soldat_special_zone_2);
				}
				if (adversaire.getZone() == 3) {
					img.setImageResource(R.drawable.soldat_special_zone_3);
				}
				if (adversaire.getZone() == 4) {
					img.setImageResource(R.drawable.soldat_special_zone_4);
				}
			}
			if (adversaire.getType() == 4) {
				if (adversaire.getZone() == 1) {
					img.setImageResource(R.drawable.mini_boss_1);
				}
				if (adversaire.getZone() == 2) {
					img.setImageResource(R.drawable.mini_boss_2);
				}
				if (adversaire.getZone() == 3) {
					img.setImageResource(R.drawable.mini_boss_3);
				}
				if (adversaire.getZone() == 4) {
					img.setImageResource(R.drawable.mini_boss_4);
				}
			}
			if (adversaire.getType() == 5) {
				if (adversaire.getZone() == 1) {
					img.setImageResource(R.drawable.boss_1);
				}
				if (adversaire.getZone() == 2) {
					img.setImageResource(R.drawable.boss_2);
				}
				if (adversaire.getZone() == 3) {
					img.setImageResource(R.drawable.boss_3);
				}
				if (adversaire.getZone() == 4) {
					img.setImageResource(R.drawable.boss_4);
				}
			}
			
			img.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v,MotionEvent event) {
			        // ACTION_DOWN must return true for the view to receive the later ACTION_UP,
			        // where the hit is applied.
			        switch (event.getAction()) {  
		            case MotionEvent.ACTION_DOWN: {  
		                return true;  
		            }  
		            case MotionEvent.ACTION_UP: {
		            	
		            	if (!gameOver) {
		            		
		            		((MainActivity) context).clicHit();
			            	
		            		int vie = adversaire.getSante();
		            		int armure = adversaire.getArmure();
		            		
		            		int degats = 0;
		            		// Maps arme to damage per tap, 2 by default; a value outside 2 to 11
		            		// gives 0 damage.
		            		int arme = settings.getInt("arme", 2);
		            		switch (arme) {
			            		case 2 :
			            			degats = 2;
			            			break;
			            		case 3 :
			            			degats = 4;
			            			break;
			            		case 4:
			            			degats = 6;
			            			break;
			            		case 5:
			            			degats = 8;
			            			break;
			            		case 6:
			            			degats = 10;
			            			break;
			            		case 7:
			            			degats = 15;
			            			break;
			            		case 8:
			            			degats = 20;
			            			break;
			            		case 9:
			            			degats = 23;
			            			break;
			            		case 10:
			            			degats = 25;
			            			break;
			            		case 11:
			            			degats = 30;
			            			break;
		            		}
		            		
		            		// faire apparaitre les degats en '-x'
		            		int[] locations = new int[2];
		            		img.getLocationOnScreen(locations);
		            		int x = locations[0];
		            		int y = locations[1];
		            		
		            		// The on-screen position of the image plus the touch offset inside it
		            		// puts the damage label at the finger.
		            		moinsVie(degats, x + event.getX(), y + event.getY());
		            		
		            		// avec armure : l'armure baisse des degats et la vie perd l'ecart entre armure et degats
		            		if (armure > 0) {
		            			// Life loses the gap between armure and degats. Armure 10 and
		            			// degats 4 give a loss of 6, with armure 6 left. Armure 3 and
		            			// degats 8 give a loss of 5, with armure -5 clamped to 0. Equal
		            			// values cost no life and leave no armor.
		            			int difference = armure - degats;
		            			if (difference < 0) {
		            				difference = degats - armure;
		            			}
		            			armure = armure - degats;
		            			if (difference > 0) {
		            				vie = vie - difference;
		            			}
		            		} else {
		            			vie = vie - degats;
		            		}
		            		
		            		// Both values are kept at 0 or above, so the bars never get a negative
		            		// scale.
		            		if (vie < 0) {
		            			vie = 0;
		            		}
		            		if (armure < 0) {
		            			armure = 0;
		            		}
		            		
		            		adversaire.setSante(vie);
		            		adversaire.setArmure(armure);
		            		
		            		majVieAdversaire(barreVideVie, barrePleinVie, adversaire.getSante(), adversaire.getSanteMax());
		            		majArmureAdversaire(layoutArmure, barreVideArmure, barrePleinArmure, adversaire.getArmure(), adversaire.getArmureMax());
		            		
		            		if (vie == 0) {
			            		// nbrAdversairesCombat counts the enemies still alive and bounds
			            		// the hit loop in mainHandler, which takes them from the start of
			            		// adversaires: the dead one leaves the list. It reaches 0 only
			            		// when the last one dies.
			            		layoutAdversaires.removeView(contenuAdversaire);
			            		adversaires.remove(adversaire);
			            		nbrAdversairesCombat --;
			            		// The last enemy of this combat is dead; what follows decides
			            		// between the exit path and the next door.
			            		if (nbrAdversairesCombat == 0) {		            			
			            			// Empties any remaining entries from the back, so the removals
			            			// do not shift the indexes still to be visited.
			            			for (int r = adversaires.size() - 1; r >= 0; r--) {
			            				adversaires.remove(r);
			            			}
			            			
			            			// Step 500 means this was the combat at the top of the bar, so
			            			// the raid is won.
			            			if (pourcentageActuel == 500) {
			            				
			            				((MainActivity) context).animationMissionAccomplie();
			            				
			            				// A case already stored as 2 skips the chest, so its
			            				// reward is offered only once; the exit arrow appears
			            				// directly.
			            				int caseDejaRaidee = settings.getInt("zone" + String.valueOf(zone) + "case" + String.valueOf(maison), 1);
			            				if (caseDejaRaidee != 2 && (maison == 8 || maison == 13)) {
			            					flecheCoffre.setVisibility(View.VISIBLE);
			            					flecheCoffre.startAnimation(animationFleches);
			            					// Tap chain: chest arrow, then the reward image
			            					// (recette for maison 8; for 13, note_fin in zone 4 or
			            					// passport otherwise), then a reward tap shows the
			            					// exit arrow.
			            					flecheCoffre.setOnTouchListener(new View.OnTouchListener() {

												@Override
												public boolean onTouch(View v,
														MotionEvent event) {
													switch (event.getAction()) {  
										            case MotionEvent.ACTION_DOWN: {  
										                return true;  
										            }  
										            case MotionEvent.ACTION_UP: {
										            	
										            	((MainActivity) context).clicCoffre();
										            	flecheCoffre.clearAnimation();
										            	flecheCoffre.setVisibility(View.GONE);
										            	// The arrow is removed from the chest layer and its
										            	// listener cleared below, so the chest cannot be
										            	// opened twice.
										            	layoutCoffre.removeView(flecheCoffre);
										            	coffre.setImageResource(R.drawable.coffre_ouvert);
										            	
										            	if (maison == 8) {
										            		final ImageView recette = new ImageView(context);
											            	recette.setImageResource(R.drawable.recette);
											            	layoutCoffre.addView(recette);
											            	recette.setOnTouchListener(new View.OnTouchListener() {
			
																@Override
																public boolean onTouch(View v,
																		MotionEvent event) {
																	switch (event.getAction()) {  
																    case MotionEvent.ACTION_DOWN: {  
																        return true;  
																    }  
																    case MotionEvent.ACTION_UP: {
																    	
																    	((MainActivity) context).clicRecette();
																    	recette.setVisibility(View.GONE);
															            flechePorteSortie();
															            new RecetteTrouvee(context, layoutProduction, zone);
															            return true;
																    }
																	}
																	return false;
																}
											            	});
										            	} else if (maison == 13) {
										            		final ImageView passport = new ImageView(context);
										            		if (zone == 4) {
										            			passport.setImageResource(R.drawable.note_fin);
										            		} else {
										            			passport.setImageResource(R.drawable.passport);
										            		}
										            		layoutCoffre.addView(passport);
										            		passport.setOnTouchListener(new View.OnTouchListener() {
										            			
										            			@Override
										            			public boolean onTouch(View v,
										            					MotionEvent event) {
										            				switch (event.getAction()) {  
										            				case MotionEvent.ACTION_DOWN: {  
										            					return true;  
										            				}  
										            				case MotionEvent.ACTION_UP: {
										            					
										            					((MainActivity) context).clicPassport();
										            					passport.setVisibility(View.GONE);
										            					flechePorteSortie();
										            					if (zone == 4) {
										            						new NoteFin(context, layoutProduction, zone);
										            					} else {
										            						new PassportTrouvee(context, layoutProduction, zone);
										            					}
										            					return true;
										            				}
										            				}
										            				return false;
										            			}
										            		});
										            	}
										            	
										            	flecheCoffre.setOnTouchListener(null);
										            	return true;
										            }
													}
													return false;
												}
			            					});
			            				} else {
			            					flechePorteSortie();
			            				}
			            			}
			            			
			            			// After a win indexCombat always advances. If another combat
			            			// remains, this one is marked fini so its step is skipped, and
			            			// a new door arrow restarts the search; after the last combat
			            			// no door appears.
			            			indexCombat ++;
			            			if (indexCombat <= combats.size() - 1) {
			            				combat.setFini(true);
			            				flechePorte();
			            			}
			            		}
		            		}
		            	}
		            	// Only ACTION_DOWN and ACTION_UP are consumed; other actions return false.
		            	return true;
		            }
			        }
			        return false;
				}
			});
			
			layoutAdversaires.addView(contenuAdversaire);
		}
		
		// A hit still pending from the last combat is dropped, so that only one chain of hits runs.
		mainHandler.removeMessages(DONNERCOUP);
		msg = new Message();
		msg.what = DONNERCOUP;
		// The first round of hits comes TIMECOUP ms after the enemies appear.
		mainHandler.sendMessageDelayed(msg, TIMECOUP);
	}
	
	/**
	 * Shows the exit background of the raid, then hands the fight to CombatBoss with this Raid;
	 * this method schedules no hits itself.
	 */
	public void combatBoss() {
		if (maison == 8) {
			((MainActivity) context).changerBackground(R.drawable.porte_sortie_lab);
		} else {
			if (zone == 1) {
				((MainActivity) context).changerBackground(R.drawable.porte_sortie_zone_1);
			} else if (zone == 2) {
				((MainActivity) context).changerBackground(R.drawable.porte_sortie_zone_2);
			} else if (zone == 3) {
				((MainActivity) context).changerBackground(R.drawable.porte_sortie_zone_3);
			} else if (zone == 4) {
				((MainActivity) context).changerBackground(R.drawable.porte_sortie_zone_4);
			}
		}
		new CombatBoss(this, context, layoutProduction, zone, maison);
	}
	
	/**
	 * Each call adds a new pulsing door arrow. A tap removes it and starts the bar search. The
	 * combat help is shown the first time only, guarded by the tutoCombat flag.
	 */
	public void flechePorte() {
		final ImageView flechePorte = new ImageView(context);
		flechePorte.setImageResource(R.drawable.fleche_porte);
		
		if (!settings.getBoolean("tutoCombat", false)) {
			((MainActivity) context).aideCombats();
			editor.putBoolean("tutoCombat", true);
			editor.commit();
		}
		
		layoutProduction.addView(flechePorte);
		flechePorte.startAnimation(animationFleches);
		flechePorte.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {  
	            case MotionEvent.ACTION_DOWN: {  
	                return true;  
	            }  
	            case MotionEvent.ACTION_UP: {
	            	((MainActivity) context).clicPorte();
	            	flechePorte.clearAnimation();
	            	layoutProduction.removeView(flechePorte);
	            	chercherProchainCombat();
	            	contenuRaid.setOnTouchListener(null);
	            	return true;
	            }
				}
				return false;
			}
		});
	}
	
	/**
	 * Adds the pulsing exit arrow; tapping it removes the arrow and calls finCombat, which ends
	 * the raid.
	 */
	public void flechePorteSortie() {
		final ImageView flechePorteSortie = new ImageView(context);
		flechePorteSortie.setImageResource(R.drawable.fleche_porte_sortie);
		layoutProduction.addView(flechePorteSortie);
		flechePorteSortie.startAnimation(animationFleches);
		flechePorteSortie.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {  
	            case MotionEvent.ACTION_DOWN: {  
	                return true;  
	            }  
	            case MotionEvent.ACTION_UP: {
	            	((MainActivity) context).clicPorte();
	            	flechePorteSortie.clearAnimation();
	            	layoutProduction.removeView(flechePorteSortie);
	            	finCombat();
	            	return true;
	            }
				}
				return false;
			}
		});
	}
	
	/**
	 * Scales the full bar to vie / vieMax, for example 30 of 120 gives 0.25. vieMax is expected
	 * above 0.
	 */
	public void majVieAdversaire(ImageView barreVide, final ImageView barrePleine, int vie, int vieMax) {
		float pourcentage = (float) vie / vieMax;
		
		int widthBarre = barrePleine.getWidth();
		// With width 0 the bar is not measured yet, so the pivot is moved to its left edge just
		// before the first draw. The bar then shrinks toward the left; the listener removes itself
		// after one run.
		if (widthBarre == 0) {
			// la barre n'est pas encore mesuree : fixer le pivot au premier dessin
			ViewTreeObserver vto = barreVide.getViewTreeObserver();
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					barrePleine.getViewTreeObserver().removeOnPreDrawListener(this);
					barrePleine.setPivotX(0);
					return true;
				}
			});
		}
		barrePleine.setScaleX(pourcentage);
	}
	
	public void majArmureAdversaire(RelativeLayout layoutArmure, ImageView barreVide, final ImageView barrePleine, int armure, int armureMax) {
		// With no armor the whole armor group is hidden but keeps its space; otherwise it works
		// like the life bar with armure / armureMax.
		if (armure == 0) {
			layoutArmure.setVisibility(View.INVISIBLE);
		} else {
			layoutArmure.setVisibility(View.VISIBLE);
			float pourcentage = (float) armure / armureMax;
			
			int widthBarre = barrePleine.getWidth();
			if (widthBarre == 0) {
				ViewTreeObserver vto = barreVide.getViewTreeObserver();
				vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						barrePleine.getViewTreeObserver().removeOnPreDrawListener(this);
						barrePleine.setPivotX(0);
						return true;
					}
				});
			}
			barrePleine.setScaleX(pourcentage);
		}
	}
	
	/**
	 * Shows the damage as "-N " at the given screen point, using the same trailing space as the
	 * other labels.
	 */
	public void moinsVie(int degats, float x, float y) {
		((MainActivity) context).plusMoins("-" + String.valueOf(degats) + " ", x, y);
	}
	
	/**
	 * Shows the game-over panel over darkened top and bottom bands and wires buy-lives, replay and
	 * quit.
	 */
	public void gameOver() {
		layoutGameOver.setVisibility(View.VISIBLE);
		((MainActivity) context).setBackgroundHautEtBas(0xEE000000);
		
		TextView plusVies = (TextView) layoutProduction.findViewById(R.id.plus_vies);
		plusVies.setText(context.getResources().getString(R.string.plus_vies) + " ");
		plusVies.setTypeface(jack);
		plusVies.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {  
	            case MotionEvent.ACTION_DOWN: {  
	                return true;  
	            }  
	            case MotionEvent.ACTION_UP: {
	            	((MainActivity) context).clic();
	            	((MainActivity) context).plusVies();
	            	return true;
	            }
				}
				return false;
			}
		});
		
		((MainActivity) context).majBandeauVies();
		((MainActivity) context).setBandeaux(false, false, true, false);
		
		rejouer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {  
	            case MotionEvent.ACTION_DOWN: {  
	                return true;  
	            }  
	            case MotionEvent.ACTION_UP: {
	            	((MainActivity) context).clic();
	            	// A replay needs a stored life, since the new Raid spends one on entry; with
	            	// none left, the buy-lives flow opens instead.
	            	if (settings.getInt("vies", 3) <= 0) {
	            		((MainActivity) context).plusVies();
	            	} else {
	            		((MainActivity) context).setBackgroundHautEtBas(0);
	            		// The old raid view is removed first, because the new Raid's init adds its
	            		// own copy of the same layout.
	            		layoutProduction.removeView(contenuRaid);
	            		new Raid(context, layout, layoutProduction, layoutBas, zone, maison);
	            	}
	            	return true;
	            }
				}
				return false;
			}
		});
		
		// Quitting returns to the zone screen for zone 1 to 4 without giving back the life spent
		// on entry.
		quitterRaid.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {  
	            case MotionEvent.ACTION_DOWN: {  
	                return true;  
	            }  
	            case MotionEvent.ACTION_UP: {
	            	((MainActivity) context).clic();
	            	((MainActivity) context).setBandeaux(false, false, false, false);
	            	((MainActivity) context).setBackgroundHautEtBas(0);
	            	layoutProduction.removeView(contenuRaid);
	            	((MainActivity) context).bandeauVies();
	            	if (zone == 1) {
	            		new Zone1(context, layout, layoutProduction, layoutBas);
	            	}
	            	if (zone == 2) {
	            		new Zone2(context, layout, layoutProduction, layoutBas);
	            	}
	            	if (zone == 3) {
	            		new Zone3(context, layout, layoutProduction, layoutBas);
	            	}
	            	if (zone == 4) {
	            		new Zone4(context, layout, layoutProduction, layoutBas);
	            	}
	            	return true;
	            }
				}
				return false;
			}
		});
		
		((MainActivity) context).animationGameOver();
	}
	
	/**
	 * Ends a won raid: refunds the entry life, records progress, and rebuilds the zone screen.
	 */
	public void finCombat() {
		// rendre la vie consommee a l'entree du raid
		int vies = settings.getInt("vies", 3);
		vies++;
		editor.putInt("vies", vies);
		editor.commit();
		
		// Marks this case as 2 and sets the next case to 1 unless it is already 2. For zone 1 and
		// maison 8, zone1case8 becomes 2 and zone1case9 becomes 1.
		editor.putInt("zone" + String.valueOf(zone) + "case" + String.valueOf(maison), 2);
		if (settings.getInt("zone" + String.valueOf(zone) + "case" + String.valueOf(maison + 1), 1) != 2) {
			editor.putInt("zone" + String.valueOf(zone) + "case" + String.valueOf(maison + 1), 1);
		}
		editor.commit();
		
		// The raid view goes before the zone screen is built into the same layoutProduction.
		layoutProduction.removeView(contenuRaid);
		
		if (zone == 1) {
			new Zone1(context, layout, layoutProduction, layoutBas);
		}
		if (zone == 2) {
			new Zone2(context, layout, layoutProduction, layoutBas);
		}
		if (zone == 3) {
			new Zone3(context, layout, layoutProduction, layoutBas);
		}
		if (zone == 4) {
			new Zone4(context, layout, layoutProduction, layoutBas);
		}
		
		((MainActivity) context).bandeauVies();
	}
}

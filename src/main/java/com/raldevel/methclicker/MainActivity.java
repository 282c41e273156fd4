/*
 * Runs the game's main screen. It stacks banners, a production layer, a window layer, four tabs
 * and an ad strip from activity_main, and the other screens call back into it to switch banners
 * and tabs, play sounds, track raid health, spend or buy lives and money, and finish orders. Every
 * lasting value lives in the "pref_file" preferences and is written through one shared editor, and
 * each group of puts ends with commit(). While the activity is in front, a handler ticks once a
 * second to regrow lives from the "dateVie" timestamp. onPause stops that tick, saves the leave
 * time and sets alarms, and onResume cancels those alarms again.
 */
package com.raldevel.methclicker;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldevel.stubs.Boutique;
import com.raldevel.stubs.Publicite;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Random;

/**
 * Écran principal du jeu. Il porte les couches de activity_main (bandeaux, écran de production,
 * fenêtres, onglets, publicité) et les appels que chaque écran lui fait : bandeaux, onglets, sons,
 * santé en raid, vies, fin de commande, aides, achats. Tout l'état est dans "pref_file".
 */
public class MainActivity extends Activity {

	// Santé du joueur au début d'un raid
	private static final int SANTE_MAX = 100;
	// Vies rendues peu à peu jusqu'à ce nombre, une par TEMPS_VIE
	private static final int VIES_MAX = 3;
	/**
	 * Twenty minutes in milliseconds (1,200,000). It is a long, so a product such as (VIES_MAX -
	 * vies) * TEMPS_VIE in onPause is computed in long arithmetic.
	 */
	static final long TEMPS_VIE = 20 * 60 * 1000;
	// Mise à jour des vies chaque seconde
	private static final long TEMPS_MAJ = 1000;
	/**
	 * The only message code the handler acts on; onPause removes pending messages by this code to
	 * stop the loop.
	 */
	private static final int MAJ = 0;

	// Onglets dans l'ordre : gants, auto, arme, map
	private static final int[] ICONES = { R.drawable.icone_gants, R.drawable.icone_auto, R.drawable.icone_arme, R.drawable.icone_map };
	/**
	 * Indexed like onglets and ICONES: index 0 is gants and index 3 is map, so one index picks the
	 * same tab in every array.
	 */
	private static final int[] ICONES_ACTIF = { R.drawable.icone_gants_actif, R.drawable.icone_auto_actif, R.drawable.icone_arme_actif, R.drawable.icone_map_actif };
	/**
	 * Shown on a tab that reglerOnglets set to 0, whose touch listener is also removed.
	 */
	private static final int[] ICONES_INACTIF = { R.drawable.icone_gants_inactif, R.drawable.icone_auto_inactif, R.drawable.icone_arme_inactif, R.drawable.icone_map_inactif };

	/**
	 * animationGameOver picks one of these five at random.
	 */
	private static final int[] DESCRIPTIONS_GAME_OVER = { R.string.description_game_over_1, R.string.description_game_over_2,
			R.string.description_game_over_3, R.string.description_game_over_4, R.string.description_game_over_5 };

	//SharedPreferences
	private SharedPreferences settings;
	/**
	 * Shared by every write in the class; nothing is saved until a commit() follows the puts.
	 */
	private SharedPreferences.Editor editor;

	//Layouts
	private RelativeLayout layoutGeneral, layoutPrincipal, layoutProduction, layoutFenetres;
	private LinearLayout layoutBandeau, layoutBas, layoutPub;

	//Views
	private View bandeauArgent, bandeauMeth, bandeauVies, bandeauSante;
	/**
	 * Overlays played by effet(); they are shown only while their animation runs, then hidden with
	 * GONE.
	 */
	private View effetCommandeTerminee, effetGameOver;
	private TextView txtPlusGeneral;
	private ImageView[] onglets;
	/**
	 * Holds 0 or 1 per tab, mirroring the last 0 or 1 that reglerOnglets gave it; a 3 leaves the
	 * entry as it was. All four start at 0 until init() turns them on.
	 */
	private int[] etatsOnglets = new int[4];

	//Divers
	private Typeface jack;
	/**
	 * Built in onCreate to group digits in threes with '.' (1234567 shows as "1.234.567"). The
	 * pattern has no fraction part, so a meth amount such as 99.9 is shown rounded to a whole
	 * number.
	 */
	private DecimalFormat format;
	private SoundPool sons;
	private int sonClic, sonSwitch, sonArgent, sonCoffre, sonHit, sonMeth, sonPorte, sonSucces;
	private Vibrator vibreur;
	/**
	 * Raid health on the SANTE_MAX scale; it stays 0 until setSante is called.
	 */
	private int sante;
	/**
	 * Null until the first bandeauMeth call; majBandeauMeth then shows only the count and no
	 * progress bar.
	 */
	private BigDecimal objectifMeth;
	/**
	 * Set by bandeauMeth and paid out by commandeTerminee, so an order must have been started
	 * before it is delivered.
	 */
	private BigInteger recompense;
	/**
	 * True from bandeauMeth until commandeTerminee; onPause schedules the production alarm only
	 * while it is true.
	 */
	private boolean commandeEnCours;

	//Publicité et achats (stand-ins, voir stubs/)
	private Publicite publicite = new Publicite();
	private Boutique boutique = new Boutique();

	// Met à jour les vies chaque seconde tant que l'activité est au premier plan
	private Handler mainHandler = new Handler() {

		// Each MAJ message recomputes lives, redraws their banner and posts the next MAJ one
		// second later. onResume starts the chain and onPause removes the pending message.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MAJ) {
				majVies();
				majBandeauVies();
				sendEmptyMessageDelayed(MAJ, TEMPS_MAJ);
			}
		}
	};

	/**
	 * Builds the views and services that every later call relies on: preferences, font, number
	 * format, layouts, tabs, banners, sounds and the ad. It ends by opening the office with
	 * init().
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		settings = getSharedPreferences("pref_file", Context.MODE_PRIVATE);
		editor = settings.edit();
		jack = Typeface.createFromAsset(getAssets(), "fnt/JCANDLESTICK.TTF");
		// The pattern lists groups of three digits and no decimal point, so numbers are printed as
		// whole numbers with grouping.
		format = new DecimalFormat("###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###,###");
		DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
		// Replaces the locale's grouping separator with '.'; the tests expect "1.234.567" and
		// "100.050".
		symbols.setGroupingSeparator('.');
		format.setDecimalFormatSymbols(symbols);

		layoutGeneral = (RelativeLayout) findViewById(R.id.layout_general);
		layoutPrincipal = (RelativeLayout) findViewById(R.id.layout_principal);
		layoutProduction = (RelativeLayout) findViewById(R.id.layout_production);
		layoutFenetres = (RelativeLayout) findViewById(R.id.layout_fenetres);
		layoutBandeau = (LinearLayout) findViewById(R.id.layout_bandeau);
		layoutBas = (LinearLayout) findViewById(R.id.layout_bas);
		layoutPub = (LinearLayout) findViewById(R.id.layout_pub);
		effetCommandeTerminee = findViewById(R.id.effet_commande_terminee);
		effetGameOver = findViewById(R.id.effet_game_over);
		txtPlusGeneral = (TextView) findViewById(R.id.txt_plus_general);
		txtPlusGeneral.setTypeface(jack);
		// The order gants, auto, arme, map matches the icon arrays and the case numbers in
		// ouvrirOnglet.
		onglets = new ImageView[] { (ImageView) findViewById(R.id.gants), (ImageView) findViewById(R.id.auto),
				(ImageView) findViewById(R.id.arme), (ImageView) findViewById(R.id.map) };

		// Les quatre bandeaux du haut, un seul visible à la fois en général
		bandeauArgent = ajouterBandeau(R.layout.bandeau_argent);
		// Each banner is added hidden, in this order, inside layoutBandeau; setBandeaux decides
		// which ones show.
		bandeauMeth = ajouterBandeau(R.layout.bandeau_meth);
		bandeauVies = ajouterBandeau(R.layout.bandeau_vies);
		bandeauSante = ajouterBandeau(R.layout.bandeau_sante);
		// The "+" button on the lives banner opens the life purchase window on top of the current
		// screen.
		bandeauVies.findViewById(R.id.plus_vies).setOnTouchListener(surRelache(new Runnable() {
			public void run() {
				clic();
				plusVies();
			}
		}));

		// Sons
		sons = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		sonClic = sons.load(this, R.raw.clic, 1);
		sonSwitch = sons.load(this, R.raw.switch_, 1);
		sonArgent = sons.load(this, R.raw.argent, 1);
		sonCoffre = sons.load(this, R.raw.coffre, 1);
		sonHit = sons.load(this, R.raw.hit, 1);
		sonMeth = sons.load(this, R.raw.meth, 1);
		sonPorte = sons.load(this, R.raw.porte, 1);
		sonSucces = sons.load(this, R.raw.succes, 1);
		vibreur = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		// Publicité, sauf si elle a été supprimée
		if (!settings.getBoolean("pubSupprimee", false)) {
			layoutPub.addView(publicite.banniere(this));
			publicite.chargerInterstitiel();
		}

		init();
	}

	/**
	 * Coming back to the game starts the one-second lives tick right away; the first update is not
	 * delayed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// De retour dans le jeu : plus besoin des notifications
		AlarmManager alarmes = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// alarme() rebuilds the PendingIntent that onPause set (same request code 0, same receiver
		// class), so cancel() matches that alarm.
		alarmes.cancel(alarme(ReceiverVies.class));
		alarmes.cancel(alarme(ReceiverProduction.class));
		mainHandler.sendEmptyMessage(MAJ);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the tick first, then majVies saves up-to-date "vies" and "dateVie", so the alarm
		// below is computed from current values.
		mainHandler.removeMessages(MAJ);
		majVies();

		// SplashActivity compte le temps passé hors du jeu depuis "date"
		long maintenant = System.currentTimeMillis();
		editor.putLong("date", maintenant);
		editor.putString("tempsEcoule", "oui");
		editor.commit();

		AlarmManager alarmes = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Notification quand les vies seront pleines
		int vies = settings.getInt("vies", VIES_MAX);
		// The alarm is set for when the missing lives are back. Example: with 1 life and a
		// countdown started at T, it rings at T + 2 × 20 min = T + 40 min.
		if (vies < VIES_MAX) {
			alarmes.set(AlarmManager.RTC_WAKEUP, settings.getLong("dateVie", maintenant) + (VIES_MAX - vies) * TEMPS_VIE, alarme(ReceiverVies.class));
		}
		// Notification quand les autos auront fini la commande en cours
		BigDecimal auto = new BigDecimal(settings.getString("autoActuel", "0"));
		// Skipped when no order is running or the autos produce nothing, which also keeps the
		// divisor below above zero.
		if (commandeEnCours && auto.signum() > 0) {
			// Time left until the target, treating autoActuel as units per second and rounding up.
			// Example: target 100, meth 37, auto 4 gives 63 / 4 = 15.75, rounded to 16 s, so the
			// alarm is set 16,000 ms from now. A target already reached is clamped to 0.
			BigDecimal reste = objectifMeth.subtract(new BigDecimal(settings.getString("meth", "0")));
			long secondes = reste.max(BigDecimal.ZERO).divide(auto, 0, RoundingMode.CEILING).longValue();
			alarmes.set(AlarmManager.RTC_WAKEUP, maintenant + secondes * 1000, alarme(ReceiverProduction.class));
		}
	}

	/**
	 * Request code 0 and no flags: two calls with the same receiver class give matching intents,
	 * which lets onResume cancel what onPause set.
	 */
	private PendingIntent alarme(Class<?> receiver) {
		return PendingIntent.getBroadcast(this, 0, new Intent(this, receiver), 0);
	}

	/*-------------- ÉCRANS --------------------------------------------*/

	// Le bureau : trouver une commande
	public void init() {
		// Clears any open window, shows the production layer with only the money banner and all
		// four tabs on, then lets TrouverCommande build the office into the two layers.
		layoutFenetres.removeAllViews();
		layoutProduction.setVisibility(View.VISIBLE);
		setBandeaux(true, false, false, false);
		majBandeauArgent();
		reglerOnglets(1, 1, 1, 1);
		new TrouverCommande(this, layoutProduction, layoutFenetres);
	}

	// Ferme les fenêtres ; sans écran de production (map ou zone), retour au bureau
	public void quitterFenetre() {
		layoutFenetres.removeAllViews();
		layoutProduction.setVisibility(View.VISIBLE);
		// An empty production layer means nothing is left under the closed window, so the office
		// is rebuilt. The ok buttons of the help windows come through here.
		if (layoutProduction.getChildCount() == 0) {
			init();
		}
	}

	public void afficherMap() {
		layoutFenetres.removeAllViews();
		// Both layers are emptied first, so Map builds on a blank screen and no earlier window or
		// production view remains beneath it.
		layoutProduction.removeAllViews();
		new Map(this, layoutFenetres, layoutProduction, layoutBas);
	}

	// La fenêtre des catégories s'affiche seule
	public void afficherCategories() {
		// Only the window layer is cleared; the production screen underneath stays as it is.
		layoutFenetres.removeAllViews();
	}

	public RelativeLayout getLayoutGeneral() {
		return layoutGeneral;
	}

	public void changerBackground(int background) {
		layoutPrincipal.setBackgroundResource(background);
	}

	public void setBackgroundHautEtBas(int couleur) {
		layoutBandeau.setBackgroundColor(couleur);
		layoutBas.setBackgroundColor(couleur);
	}

	/**
	 * Règle les quatre onglets (gants, auto, arme, map) : 0 éteint, 1 allumé, 3 inchangé. Un
	 * onglet allumé ouvre sa fenêtre et reste actif tant qu'elle est ouverte.
	 */
	public void reglerOnglets(int gants, int auto, int arme, int map) {
		// Any value other than 0 or 1, such as 3, leaves that tab's icon, listener and state
		// untouched.
		int[] etats = { gants, auto, arme, map };
		for (int i = 0; i < onglets.length; i++) {
			// A final copy of the index is needed for the anonymous Runnable to capture it.
			final int onglet = i;
			if (etats[i] == 0) {
				onglets[i].setImageResource(ICONES_INACTIF[i]);
				// Removing the listener makes touches on a disabled tab do nothing.
				onglets[i].setOnTouchListener(null);
				etatsOnglets[i] = 0;
			} else if (etats[i] == 1) {
				onglets[i].setImageResource(ICONES[i]);
				onglets[i].setOnTouchListener(surRelache(new Runnable() {
					public void run() {
						ouvrirOnglet(onglet);
					}
				}));
				etatsOnglets[i] = 1;
			}
		}
	}

	/**
	 * Opens the window of one enabled tab, after the click sound and after clearing the windows
	 * already open.
	 */
	private void ouvrirOnglet(int onglet) {
		clic();
		layoutFenetres.removeAllViews();
		// Resets only the enabled tabs to their plain icon, which takes the highlight off the tab
		// opened before; disabled tabs keep their inactive icon.
		for (int i = 0; i < onglets.length; i++) {
			if (etatsOnglets[i] == 1) {
				onglets[i].setImageResource(ICONES[i]);
			}
		}
		onglets[onglet].setImageResource(ICONES_ACTIF[onglet]);
		switch (onglet) {
			case 0:
				new Gants(this, layoutFenetres);
				break;
			case 1:
				new Auto(this, layoutFenetres);
				break;
			case 2:
				new Arme(this, layoutFenetres);
				break;
			case 3:
				// The map tab goes through afficherMap, which also clears the production layer,
				// unlike the three window tabs.
				afficherMap();
				break;
		}
	}

	/*-------------- BANDEAUX --------------------------------------------*/

	private View ajouterBandeau(int layout) {
		// Inflating with layoutBandeau as parent gives the banner that layout's parameters;
		// attachToRoot is false because addView adds it explicitly.
		View bandeau = LayoutInflater.from(this).inflate(layout, layoutBandeau, false);
		bandeau.setVisibility(View.GONE);
		layoutBandeau.addView(bandeau);
		return bandeau;
	}

	/**
	 * The four flags are independent, so more than one banner can show; plusVies uses this to show
	 * money next to lives.
	 */
	public void setBandeaux(boolean argent, boolean meth, boolean vies, boolean sante) {
		bandeauArgent.setVisibility(argent ? View.VISIBLE : View.GONE);
		bandeauMeth.setVisibility(meth ? View.VISIBLE : View.GONE);
		bandeauVies.setVisibility(vies ? View.VISIBLE : View.GONE);
		bandeauSante.setVisibility(sante ? View.VISIBLE : View.GONE);
	}

	// Hors raid (la map ou une zone) : l'onglet map se rallume s'il était éteint
	public void bandeauVies() {
		// The 3s leave the other tabs as they are, so only the map tab is turned back on.
		if (etatsOnglets[3] == 0) {
			reglerOnglets(3, 3, 3, 1);
		}
		setBandeaux(false, false, true, false);
		majBandeauVies();
	}

	// Un raid commence : l'onglet map s'éteint jusqu'au retour à la zone
	public void bandeauSante() {
		// The 3s keep gants, auto and arme as they are while the map tab is turned off.
		reglerOnglets(3, 3, 3, 0);
		setBandeaux(false, false, false, true);
		majBandeauSante();
	}

	// Une commande commence : on retient son objectif et sa récompense
	public void bandeauMeth(BigDecimal objectif, BigInteger recompense) {
		this.objectifMeth = objectif;
		this.recompense = recompense;
		commandeEnCours = true;
		setBandeaux(false, true, false, false);
		// The banner shows the saved meth at once instead of waiting for the next production
		// update.
		majBandeauMeth(new BigDecimal(settings.getString("meth", "0")));
	}

	public void majBandeauMeth(BigDecimal meth) {
		TextView nbrMeth = (TextView) bandeauMeth.findViewById(R.id.nbr_meth);
		// Before any order there is no target, so neither the ratio nor the bar is drawn.
		if (objectifMeth == null) {
			nbrMeth.setText(format.format(meth) + " ");
			return;
		}
		nbrMeth.setText(format.format(meth) + " / " + format.format(objectifMeth) + " ");
		// Progress as a float ratio that barre() clamps to [0, 1]. Example: 99.9 of 100 scales the
		// bar to 0.999.
		float pourcentage = meth.floatValue() / objectifMeth.floatValue();
		barre(bandeauMeth.findViewById(R.id.barre_pleine_meth), pourcentage);
	}

	public void majBandeauArgent() {
		TextView nbrArgent = (TextView) bandeauArgent.findViewById(R.id.nbr_argent);
		// Money is kept as a decimal string and read as a BigInteger, so it is never limited to
		// the range of int or long.
		nbrArgent.setText(format.format(new BigInteger(settings.getString("argent", "0"))) + " ");
		nbrArgent.setTypeface(jack);
	}

	public void majBandeauVies() {
		int vies = settings.getInt("vies", VIES_MAX);
		((TextView) bandeauVies.findViewById(R.id.nbr_vies)).setText(String.valueOf(vies) + " ");
		TextView prochaineVie = (TextView) bandeauVies.findViewById(R.id.prochaine_vie);
		if (vies >= VIES_MAX) {
			prochaineVie.setText(getString(R.string.full_lifes) + " ");
		} else {
			// Seconds until the next life: max(0, dateVie + TEMPS_VIE − now) / 1000, shown as
			// m:ss. Example: 5 minutes into the countdown, 900 s are left and the text shows
			// "15:00". A missing "dateVie" falls back to now and shows "20:00".
			long debut = settings.getLong("dateVie", System.currentTimeMillis());
			long reste = Math.max(0, debut + TEMPS_VIE - System.currentTimeMillis()) / 1000;
			prochaineVie.setText(getString(R.string.prochaine_vie) + String.format(" %d:%02d ", reste / 60, reste % 60));
		}
	}

	private void majBandeauSante() {
		((TextView) bandeauSante.findViewById(R.id.txt_sante)).setText(getString(R.string.txt_sante) + " " + sante + " ");
		// Health as a fraction of SANTE_MAX; for example 45 health scales the bar to 0.45.
		barre(bandeauSante.findViewById(R.id.barre_pleine_sante), (float) sante / SANTE_MAX);
	}

	// Une barre pleine réduite depuis sa gauche à la part donnée
	private void barre(View barrePleine, float pourcentage) {
		// With the pivot on the left edge, scaling keeps the bar anchored there and shrinks it
		// from its right end.
		barrePleine.setPivotX(0);
		barrePleine.setScaleX(Math.max(0, Math.min(1, pourcentage)));
	}

	/*-------------- RAID --------------------------------------------*/

	public int getSante() {
		return sante;
	}

	public void setSante(int sante) {
		this.sante = sante;
		majBandeauSante();
	}

	public int getSanteMax() {
		return SANTE_MAX;
	}

	// Un texte qui monte et s'efface au point (x, y) de l'écran
	public void plusMoins(String texte, float x, float y) {
		// The given point is in screen coordinates, so the on-screen origin of layoutGeneral is
		// subtracted to place the text inside it. Example: layout at (0, 75) and point (200, 300)
		// give (200, 225).
		int[] position = new int[2];
		layoutGeneral.getLocationOnScreen(position);
		txtPlusGeneral.setText(texte);
		txtPlusGeneral.setX(x - position[0]);
		txtPlusGeneral.setY(y - position[1]);
		// The text ends INVISIBLE rather than GONE, so it keeps its place until the next call
		// moves it.
		effet(txtPlusGeneral, R.anim.moins_vie, View.INVISIBLE);
	}

	public void animationMissionAccomplie() {
		effet(effetCommandeTerminee, R.anim.commande_terminee, View.GONE);
		son(sonSucces);
	}

	public void animationGameOver() {
		effet(effetGameOver, R.anim.degats, View.GONE);
		// The description is searched in the production layer, so the game over view must already
		// be there when this is called.
		TextView description = (TextView) layoutProduction.findViewById(R.id.description_game_over);
		// nextInt(5) gives an index from 0 to 4, one per game over text.
		description.setText(getString(DESCRIPTIONS_GAME_OVER[new Random().nextInt(DESCRIPTIONS_GAME_OVER.length)]) + " ");
	}

	// Montre la vue le temps de l'animation
	private void effet(final View vue, int animation, final int visibiliteFin) {
		// The listener applies visibiliteFin only when the animation ends; until then the view
		// stays visible.
		Animation anim = AnimationUtils.loadAnimation(this, animation);
		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}

			public void onAnimationRepeat(Animation animation) {}

			public void onAnimationEnd(Animation animation) {
				vue.setVisibility(visibiliteFin);
			}
		});
		// Made visible before the animation starts, or a GONE overlay would not be seen while it
		// plays.
		vue.setVisibility(View.VISIBLE);
		vue.startAnimation(anim);
	}

	/*-------------- COMMANDE --------------------------------------------*/

	// La commande est livrée : la récompense est payée et la méth repart de 0
	public void commandeTerminee() {
		// Cleared first, so an onPause from now on no longer schedules the production alarm for
		// this order.
		commandeEnCours = false;
		// The reward is added to the saved money, and "meth" goes back to 0 in the same commit.
		BigInteger argent = new BigInteger(settings.getString("argent", "0")).add(recompense);
		editor.putString("argent", String.valueOf(argent));
		editor.putString("meth", "0");
		editor.commit();
		majBandeauArgent();
		effet(effetCommandeTerminee, R.anim.commande_terminee, View.GONE);
		son(sonSucces);
		// The reward screen is given the amount that was just paid.
		new RecompenseCommande(this, layoutProduction, layoutFenetres, recompense);
	}

	/*-------------- AIDES --------------------------------------------*/

	public void aideGeneral() {
		aide(R.layout.aide_general, R.id.ok_aide_general);
	}

	public void aideProduction() {
		aide(R.layout.aide_production, R.id.ok_aide_production);
	}

	public void aideCombats() {
		aide(R.layout.aide_combats, R.id.ok_aide_combats);
	}

	private void aide(int layout, int ok) {
		// Inflated without a parent and added on top of the window layer; its ok button closes it
		// through quitterFenetre, which clears every window.
		View fenetre = LayoutInflater.from(this).inflate(layout, null);
		layoutFenetres.addView(fenetre);
		fenetre.findViewById(ok).setOnTouchListener(surRelache(new Runnable() {
			public void run() {
				clic();
				quitterFenetre();
			}
		}));
	}

	/*-------------- VIES --------------------------------------------*/

	/**
	 * Sous VIES_MAX, une vie revient chaque TEMPS_VIE, compté depuis "dateVie" : le compte continue
	 * pendant que le jeu est fermé.
	 */
	private void majVies() {
		int vies = settings.getInt("vies", VIES_MAX);
		// A "dateVie" of 0 means that no countdown is running.
		long dateVie = settings.getLong("dateVie", 0);
		// Lives at or above the maximum, including lives bought past it, stop the countdown by
		// storing 0.
		if (vies >= VIES_MAX) {
			if (dateVie != 0) {
				editor.putLong("dateVie", 0);
				editor.commit();
			}
			return;
		}
		// Le compte commence à la première vie perdue
		if (dateVie == 0) {
			editor.putLong("dateVie", System.currentTimeMillis());
			editor.commit();
			return;
		}
		// Counts whole periods since "dateVie" and keeps the leftover time. Example: 1 life and 25
		// minutes elapsed gives 1 period, so 2 lives and a countdown moved to dateVie + 20 min (5
		// minutes already run). After 45 minutes there are 2 periods, so 3 lives and "dateVie"
		// goes back to 0.
		long gagnees = (System.currentTimeMillis() - dateVie) / TEMPS_VIE;
		if (gagnees > 0) {
			vies = (int) Math.min(VIES_MAX, vies + gagnees);
			editor.putInt("vies", vies);
			editor.putLong("dateVie", vies >= VIES_MAX ? 0 : dateVie + gagnees * TEMPS_VIE);
			editor.commit();
		}
	}

	// Fenêtre d'achat de vies, par-dessus ce qui est affiché
	public void plusVies() {
		final View fenetre = LayoutInflater.from(this).inflate(R.layout.plus_vies, null);
		layoutFenetres.addView(fenetre);
		// The money banner's current visibility is saved and the banner is forced visible while
		// prices are shown; the close button restores it.
		final int visibiliteArgent = bandeauArgent.getVisibility();
		bandeauArgent.setVisibility(View.VISIBLE);
		majBandeauArgent();
		// Three offers, each wired the same way with its own row, price text, price resource and
		// number of lives.
		acheterVies(fenetre, R.id.plus_3_vies, R.id.prix_3_vies, R.string.prix_3_vies, 3);
		acheterVies(fenetre, R.id.plus_10_vies, R.id.prix_10_vies, R.string.prix_10_vies, 10);
		acheterVies(fenetre, R.id.plus_50_vies, R.id.prix_50_vies, R.string.prix_50_vies, 50);
		fenetre.findViewById(R.id.quitter_plus_vies).setOnTouchListener(surRelache(new Runnable() {
			public void run() {
				clic();
				// Only this window is removed, so anything opened beneath it stays.
				layoutFenetres.removeView(fenetre);
				bandeauArgent.setVisibility(visibiliteArgent);
			}
		}));
	}

	// Les vies se paient en argent, comme l'arme ; sans assez d'argent, on propose d'en acheter
	private void acheterVies(View fenetre, int ligne, int txtPrix, int prix, final int nombre) {
		// The price is read from a string resource holding a plain integer.
		final BigInteger p = new BigInteger(getString(prix));
		((TextView) fenetre.findViewById(txtPrix)).setText(format.format(p) + " ");
		fenetre.findViewById(ligne).setOnTouchListener(surRelache(new Runnable() {
			public void run() {
				clic();
				BigInteger argent = new BigInteger(settings.getString("argent", "0"));
				// With enough money the lives are added, which can go past VIES_MAX, and the price
				// is subtracted in the same commit; otherwise the money window opens on top.
				if (argent.compareTo(p) >= 0) {
					editor.putInt("vies", settings.getInt("vies", VIES_MAX) + nombre);
					editor.putString("argent", String.valueOf(argent.subtract(p)));
					editor.commit();
					// majVies runs after the purchase so that reaching the maximum clears
					// "dateVie" at once.
					majVies();
					majBandeauVies();
					majBandeauArgent();
				} else {
					plusArgent();
				}
			}
		}));
	}

	/*-------------- ACHATS ET PUBLICITÉ --------------------------------------------*/

	// Fenêtre d'achat d'argent, par-dessus ce qui est affiché
	public void plusArgent() {
		final View fenetre = LayoutInflater.from(this).inflate(R.layout.plus_argent, null);
		layoutFenetres.addView(fenetre);
		// Each row is tied to a product id and to the amount it credits, read from a string
		// resource.
		acheterArgent(fenetre, R.id.plus_argent_1, R.id.txt_plus_argent_1, R.string.txt_plus_argent_1, "argent_1");
		acheterArgent(fenetre, R.id.plus_argent_2, R.id.txt_plus_argent_2, R.string.txt_plus_argent_2, "argent_2");
		acheterArgent(fenetre, R.id.plus_argent_3, R.id.txt_plus_argent_3, R.string.txt_plus_argent_3, "argent_3");
		fenetre.findViewById(R.id.quitter_plus_argent).setOnTouchListener(surRelache(new Runnable() {
			public void run() {
				clic();
				layoutFenetres.removeView(fenetre);
			}
		}));
	}

	/**
	 * Money is credited only when the store reports the purchase as paid; an unpaid answer changes
	 * nothing.
	 */
	private void acheterArgent(View fenetre, int ligne, int txtMontant, int montant, final String produit) {
		final BigInteger m = new BigInteger(getString(montant));
		((TextView) fenetre.findViewById(txtMontant)).setText("+" + format.format(m) + " ");
		fenetre.findViewById(ligne).setOnTouchListener(surRelache(new Runnable() {
			public void run() {
				clic();
				boutique.acheter(MainActivity.this, produit, new Boutique.Achat() {
					public void resultat(String produit, boolean paye) {
						if (paye) {
							// The amount is read once when the row is wired and added to the money
							// saved at payment time.
							BigInteger argent = new BigInteger(settings.getString("argent", "0")).add(m);
							editor.putString("argent", String.valueOf(argent));
							editor.commit();
							clicArgent();
							majBandeauArgent();
						}
					}
				});
			}
		}));
	}

	/**
	 * A paid removal is saved as "pubSupprimee", which onCreate and afficherInterstitial check,
	 * and the banner is removed right away.
	 */
	public void supprimerPub() {
		boutique.acheter(this, "supprimer_pub", new Boutique.Achat() {
			public void resultat(String produit, boolean paye) {
				if (paye) {
					editor.putBoolean("pubSupprimee", true);
					editor.commit();
					layoutPub.removeAllViews();
				}
			}
		});
	}

	public void afficherInterstitial() {
		// Shown only when removal was not bought and an interstitial is loaded; after showing one,
		// the next is loaded.
		if (!settings.getBoolean("pubSupprimee", false) && publicite.interstitielCharge()) {
			publicite.afficherInterstitiel(this);
			publicite.chargerInterstitiel();
		}
	}

	/*-------------- SONS --------------------------------------------*/

	public void clic() {
		son(sonClic);
	}

	public void clicSwitch() {
		son(sonSwitch);
	}

	public void clicArgent() {
		son(sonArgent);
	}

	public void clicCoffre() {
		son(sonCoffre);
	}

	public void clicHit() {
		son(sonHit);
	}

	public void clicMeth() {
		son(sonMeth);
	}

	public void clicPorte() {
		son(sonPorte);
	}

	public void clicRecette() {
		son(sonSucces);
	}

	public void clicPassport() {
		son(sonSucces);
	}

	// Joue le son si "son" est activé, et vibre si "vibration" l'est
	private void son(int son) {
		// Both settings are read on each call, so a change in the options applies at once. With
		// nothing saved, sound is on and vibration is off.
		if (settings.getBoolean("son", true)) {
			sons.play(son, 1, 1, 0, 0, 1);
		}
		if (settings.getBoolean("vibration", false)) {
			// A short 30 ms pulse for every sound request.
			vibreur.vibrate(30);
		}
	}

	// Comme les autres écrans : l'appui est pris, l'action se fait au relâchement
	private View.OnTouchListener surRelache(final Runnable action) {
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					// Returning true on ACTION_DOWN is what makes the view receive the later
					// ACTION_UP.
					case MotionEvent.ACTION_DOWN:
						return true;
					case MotionEvent.ACTION_UP:
						// The action runs on release only; ACTION_CANCEL and moves fall through to
						// false, so they never run it.
						action.run();
						return true;
				}
				return false;
			}
		};
	}
}

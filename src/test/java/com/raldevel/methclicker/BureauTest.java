/*
 * Robolectric tests of the launch path and of the office: the launcher starts SplashActivity,
 * which counts launches and opens MainActivity after five seconds. They then check the office
 * banners and tabs, the options and help windows and their close buttons, the outside links, and
 * how sound and vibration follow the saved settings.
 */
package com.raldevel.methclicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Launch, the office and its buttons, options, help, sounds. */
@RunWith(RobolectricTestRunner.class)
public class BureauTest {

	@Test
	public void lancementOuvreLeBureauApresLeSplash() {
		// The package's launcher entry must be SplashActivity, not MainActivity.
		Intent lanceur = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.raldevel.methclicker");
		assertEquals(SplashActivity.class.getName(), lanceur.getComponent().getClassName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, lanceur).setup().get();
		// One launch has been counted in "lancements".
		assertEquals(1, Jeu.prefs().getInt("lancements", 0));
		// Nothing starts at 4.9 s; the next 0.1 s reaches 5 s and the main activity starts with
		// the enter and exit animations.
		Jeu.passer(4.9);
		assertNull(shadowOf(splash).peekNextStartedActivity());
		Jeu.passer(0.1);
		Intent suivante = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), suivante.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertEquals(R.anim.debut_activite, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.fin_activite, shadowOf(splash).getPendingTransitionExitAnimationResourceId());

		// Money is saved before MainActivity is created, so the office shows it grouped as
		// "1.234.567".
		Jeu.prefs().edit().putString("argent", "1234567").commit();
		MainActivity jeu = Robolectric.buildActivity(MainActivity.class, suivante).setup().get();
		assertEquals(R.drawable.background_bureau, shadowOf(jeu.findViewById(R.id.layout_principal).getBackground()).getCreatedFromResId());
		assertEquals("1.234.567", Jeu.texte(jeu, R.id.nbr_argent));
		// At the office only the money banner shows, so the meth count is expected to be absent.
		assertNull(Jeu.vue(jeu, R.id.nbr_meth));
		int[] onglets = { R.id.gants, R.id.auto, R.id.arme, R.id.map };
		int[] icones = { R.drawable.icone_gants, R.drawable.icone_auto, R.drawable.icone_arme, R.drawable.icone_map };
		// The office turns on all four tabs, each with its plain icon.
		for (int i = 0; i < onglets.length; i++) {
			assertEquals(icones[i], Jeu.image(Jeu.vue(jeu, onglets[i])));
		}
		for (int id : new int[] { R.id.ordinateur, R.id.doigt, R.id.options, R.id.aide, R.id.playstore, R.id.facebook, R.id.twitter }) {
			assertTrue(Jeu.vue(jeu, id) != null);
		}
	}

	@Test
	public void optionsBasculentLesReglagesEtRendentLeBureau() {
		MainActivity jeu = Jeu.lancer().get();
		Jeu.toucher(jeu, R.id.options);
		// The options window replaces the office, so the computer is gone while it is open.
		assertNull(Jeu.vue(jeu, R.id.ordinateur));
		assertEquals("Options", Jeu.texte(jeu, R.id.titre_options));
		// The switches start at the same defaults that son() uses: sound on, vibration off.
		assertEquals(R.drawable.btn_on, Jeu.image(Jeu.vue(jeu, R.id.img_son)));
		assertEquals(R.drawable.btn_off, Jeu.image(Jeu.vue(jeu, R.id.img_vibration)));

		Jeu.toucher(jeu, R.id.img_son);
		Jeu.toucher(jeu, R.id.img_vibration);
		Jeu.toucher(jeu, R.id.img_notifications);
		assertEquals(R.drawable.btn_off, Jeu.image(Jeu.vue(jeu, R.id.img_son)));
		assertEquals(R.drawable.btn_on, Jeu.image(Jeu.vue(jeu, R.id.img_vibration)));
		assertEquals(R.drawable.btn_off, Jeu.image(Jeu.vue(jeu, R.id.img_notifications)));
		// Each switch is saved as soon as it is touched.
		assertFalse(Jeu.prefs().getBoolean("son", true));
		assertTrue(Jeu.prefs().getBoolean("vibration", false));
		assertFalse(Jeu.prefs().getBoolean("notifications", true));

		// Validating closes options and brings the office back.
		Jeu.toucher(jeu, R.id.valider);
		assertNull(Jeu.vue(jeu, R.id.titre_options));
		assertTrue(Jeu.vue(jeu, R.id.ordinateur) != null);

		Jeu.toucher(jeu, R.id.options);
		// Reopening shows the saved state; the close button returns to the office too.
		assertEquals(R.drawable.btn_off, Jeu.image(Jeu.vue(jeu, R.id.img_son)));
		Jeu.toucher(jeu, R.id.quitter_options);
		assertNull(Jeu.vue(jeu, R.id.titre_options));
		assertTrue(Jeu.vue(jeu, R.id.ordinateur) != null);
	}

	@Test
	public void aideGeneraleSeFermeParOk() {
		MainActivity jeu = Jeu.lancer().get();
		Jeu.toucher(jeu, R.id.aide);
		assertNull(Jeu.vue(jeu, R.id.ordinateur));
		// Opening help hides the office; ok closes the help and brings the office back.
		assertEquals(jeu.getString(R.string.aide_general_1), Jeu.texte(jeu, R.id.aide_general_1));
		Jeu.toucher(jeu, R.id.ok_aide_general);
		assertNull(Jeu.vue(jeu, R.id.titre_aide_general));
		assertTrue(Jeu.vue(jeu, R.id.ordinateur) != null);
	}

	@Test
	public void playStoreFacebookEtTwitterOuvrentLeursPages() {
		MainActivity jeu = Jeu.lancer().get();
		// Each button is expected to open a view intent to its page.
		assertEquals("market://details?id=com.raldevel.methclicker", ouverte(jeu, R.id.playstore));
		assertEquals("http://www.facebook.com/examplestudio", ouverte(jeu, R.id.facebook));
		assertEquals("http://www.twitter.com/examplestudio", ouverte(jeu, R.id.twitter));
	}

	/**
	 * Touches a button and returns the data of the view intent it started.
	 */
	private static String ouverte(Activity activite, int bouton) {
		Jeu.toucher(activite, bouton);
		Intent intent = shadowOf(activite).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void sonsEtVibrationSuiventLesReglages() {
		MainActivity jeu = Jeu.lancer().get();
		// The private SoundPool is read by reflection so its shadow can report which sounds
		// played.
		SoundPool sons = ReflectionHelpers.getField(jeu, "sons");
		Vibrator vibreur = (Vibrator) jeu.getSystemService(Activity.VIBRATOR_SERVICE);

		// With default settings the sound plays and nothing vibrates.
		jeu.clicMeth();
		assertTrue(shadowOf(sons).wasResourcePlayed(R.raw.meth));
		assertFalse(shadowOf(vibreur).isVibrating());

		// The settings are changed while the activity runs; the next sound already follows them.
		Jeu.prefs().edit().putBoolean("son", false).putBoolean("vibration", true).commit();
		jeu.clicPorte();
		assertFalse(shadowOf(sons).wasResourcePlayed(R.raw.porte));
		assertTrue(shadowOf(vibreur).isVibrating());
	}
}

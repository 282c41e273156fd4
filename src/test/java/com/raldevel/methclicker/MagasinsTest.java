/*
 * Tests the two shops reached from the office: autos, bought with meth, and gloves, bought with
 * argent. Each test first writes its starting prefs, then launches through the splash with
 * Jeu.lancer and plays taps. It checks the shown texts, tab icons and row colours, and the values
 * stored in prefs. Grey rows and unaffordable upgrades must leave the stored counts unchanged.
 * Closing a shop must remove its views and restore the tab icons, and the auto screen's refresh
 * handler must have no pending message after closing.
 */
package com.raldevel.methclicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The auto shop and the gloves. */
@RunWith(RobolectricTestRunner.class)
public class MagasinsTest {

	@Test
	public void acheterUneAutoEnMethAugmenteSonPrixDe15PourCent() {
		// With 100 meth, the first auto costs 15: 100 - 15 = 85 stored, and the next price 15 ×
		// 1.15 = 17.25 shows as -17.
		Jeu.prefs().edit().putString("meth", "100").commit();
		MainActivity jeu = Jeu.lancer().get();
		Jeu.toucher(jeu, R.id.auto);
		assertEquals(R.drawable.icone_auto_actif, Jeu.image(Jeu.vue(jeu, R.id.auto)));
		assertEquals("-15", Jeu.texte(jeu, R.id.meth_auto_1));

		Jeu.toucher(jeu, R.id.auto_1);
		assertEquals("85", Jeu.prefs().getString("meth", ""));
		assertEquals("1", Jeu.texte(jeu, R.id.nbr_auto_1));
		assertEquals("-17", Jeu.texte(jeu, R.id.meth_auto_1));
		assertEquals("Production : +0.1/s", Jeu.texte(jeu, R.id.txt_auto_actuel));

		// 10.000 is out of reach: the row is grey and ignores taps
		assertEquals(Color.rgb(119, 119, 119), ((ColorDrawable) Jeu.vue(jeu, R.id.auto_5).getBackground()).getColor());
		// A tap on a grey row buys nothing, so the stored count stays at its default of 0.
		Jeu.toucher(jeu, R.id.auto_5);
		assertEquals(0, Jeu.prefs().getInt("nbrAuto5", 0));

		// The screen object is taken from quitter_auto's touch listener before the window closes,
		// so its handler can still be checked once the views are gone.
		Auto auto = Jeu.ecran(Jeu.vue(jeu, R.id.quitter_auto));
		Jeu.toucher(jeu, R.id.quitter_auto);
		assertNull(Jeu.vue(jeu, R.id.titre_auto));
		assertEquals(R.drawable.icone_auto, Jeu.image(Jeu.vue(jeu, R.id.auto)));
		// The closed window's refresh loop ends
		Jeu.passer(0.2);
		// After 0.2 s of looper time, no message with what 0 is left queued.
		assertFalse(ReflectionHelpers.<Handler>getField(auto, "mainHandler").hasMessages(0));
	}

	@Test
	public void uneAutoQueLeStockNePaiePlusDevientGrise() {
		Jeu.prefs().edit().putString("meth", "30").putBoolean("tutoProduction", true).commit();
		MainActivity jeu = Jeu.lancer().get();
		Jeu.commander(jeu, R.id.categorie_1, R.id.commande_1);
		Jeu.toucher(jeu, R.id.auto);
		// White while the stock still covers the price of 15.
		assertEquals(Color.WHITE, ((ColorDrawable) Jeu.vue(jeu, R.id.auto_1).getBackground()).getColor());
		Jeu.toucher(jeu, R.id.auto_1);
		// 15 left, the next costs 17.25
		assertEquals(Color.rgb(119, 119, 119), ((ColorDrawable) Jeu.vue(jeu, R.id.auto_1).getBackground()).getColor());
		// The grey row ignores this second tap, so only one auto was bought.
		Jeu.toucher(jeu, R.id.auto_1);
		assertEquals(1, Jeu.prefs().getInt("nbrAuto1", 0));
	}

	@Test
	public void gantsAmeliores() {
		// Starting at 1000: level 2 costs 100, leaving 900, then level 3 costs 500, leaving 400;
		// the next level at 2000 is out of reach.
		Jeu.prefs().edit().putString("argent", "1000").commit();
		MainActivity jeu = Jeu.lancer().get();
		Jeu.toucher(jeu, R.id.gants);
		assertEquals(R.drawable.icone_gants_actif, Jeu.image(Jeu.vue(jeu, R.id.gants)));
		assertEquals(R.drawable.gants_1, Jeu.image(Jeu.vue(jeu, R.id.ton_gants)));
		assertEquals("100", Jeu.texte(jeu, R.id.prix_upgrade_gants));

		Jeu.toucher(jeu, R.id.upgrader);
		assertEquals(2, Jeu.prefs().getInt("gants", 1));
		assertEquals("900", Jeu.texte(jeu, R.id.nbr_argent));
		assertEquals("500", Jeu.texte(jeu, R.id.prix_upgrade_gants));
		// txt_upgrade upgrades just as upgrader does.
		Jeu.toucher(jeu, R.id.txt_upgrade);
		assertEquals(3, Jeu.prefs().getInt("gants", 1));
		assertEquals("400", Jeu.prefs().getString("argent", ""));

		// 400 is not 2.000: the money window opens instead
		Jeu.toucher(jeu, R.id.prix_upgrade_gants);
		assertEquals(3, Jeu.prefs().getInt("gants", 1));
		assertTrue(Jeu.vue(jeu, R.id.titre_plus_argent) != null);
	}

	@Test
	public void gantsAuNiveau10() {
		// At level 10 no price is shown, and tapping upgrader leaves the level at 10.
		Jeu.prefs().edit().putInt("gants", 10).putString("argent", "99999999").commit();
		MainActivity jeu = Jeu.lancer().get();
		Jeu.toucher(jeu, R.id.gants);
		assertEquals("Gants au maximum", Jeu.texte(jeu, R.id.txt_upgrade));
		assertNull(Jeu.vue(jeu, R.id.prix_upgrade_gants));
		Jeu.toucher(jeu, R.id.upgrader);
		assertEquals(10, Jeu.prefs().getInt("gants", 1));
	}

	@Test
	public void fermerLesGantsPendantUneCommandeRendSonOnglet() {
		// tutoProduction set to true lets the order go through straight away.
		Jeu.prefs().edit().putBoolean("tutoProduction", true).commit();
		MainActivity jeu = Jeu.lancer().get();
		Jeu.commander(jeu, R.id.categorie_1, R.id.commande_1);
		Jeu.toucher(jeu, R.id.gants);
		Jeu.toucher(jeu, R.id.quitter_gants);
		assertNull(Jeu.vue(jeu, R.id.titre_gants));
		// Closing the gloves during an order brings back the order tab: the gloves icon is idle,
		// the weapon icon is inactive, and the meth view shows.
		assertEquals(R.drawable.icone_gants, Jeu.image(Jeu.vue(jeu, R.id.gants)));
		assertEquals(R.drawable.icone_arme_inactif, Jeu.image(Jeu.vue(jeu, R.id.arme)));
		assertTrue(Jeu.vue(jeu, R.id.meth) != null);
	}
}

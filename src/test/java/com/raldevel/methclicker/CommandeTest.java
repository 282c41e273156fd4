/*
 * Robolectric tests of the order cycle: choosing a category and an order in the office, producing
 * meth by taps and by autos, and delivering. They check the saved "meth", "argent" and order
 * targets, the meth banner and tab states during an order, the production help shown once, and the
 * combo multiplier.
 */
package com.raldevel.methclicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Taking an order, producing, delivering. */
@RunWith(RobolectricTestRunner.class)
public class CommandeTest {

	@Test
	public void lesCategoriesBloqueesIgnorentLesTouches() {
		MainActivity jeu = Jeu.lancer().get();
		Jeu.toucher(jeu, R.id.ordinateur);
		// Category 2 is locked until its recipe is found, and touching it lists no orders.
		assertEquals("Méth de cuisine", Jeu.texte(jeu, R.id.txt_trouver_commande_categorie_1));
		assertEquals("Recette à trouver", Jeu.texte(jeu, R.id.txt_trouver_commande_categorie_2));
		Jeu.toucher(jeu, R.id.categorie_2);
		assertNull(Jeu.vue(jeu, R.id.commande_1));
		Jeu.toucher(jeu, R.id.categorie_1);
		// Category 1's first order asks for 100 and pays 25.
		assertEquals("100", Jeu.texte(jeu, R.id.meth_commande_1));
		assertEquals("25", Jeu.texte(jeu, R.id.recompense_commande_1));
		assertEquals(R.drawable.vignette_background_1, Jeu.image(Jeu.vue(jeu, R.id.acheteur_commande_1)));
	}

	@Test
	public void prendreUneCommandeLaCommence() {
		// Setting "recette_categorie_2" unlocks category 2 for this test.
		Jeu.prefs().edit().putBoolean("recette_categorie_2", true).commit();
		MainActivity jeu = Jeu.lancer().get();
		Jeu.commander(jeu, R.id.categorie_2, R.id.commande_1);
		assertEquals(R.drawable.background_4, shadowOf(jeu.findViewById(R.id.layout_principal).getBackground()).getCreatedFromResId());
		// An order swaps the money banner for the meth banner, with progress "0 / 20.000", and
		// leaves only the gloves and auto tabs on.
		assertEquals("0 / 20.000", Jeu.texte(jeu, R.id.nbr_meth));
		assertNull(Jeu.vue(jeu, R.id.nbr_argent));
		assertEquals(R.drawable.icone_gants, Jeu.image(Jeu.vue(jeu, R.id.gants)));
		assertEquals(R.drawable.icone_auto, Jeu.image(Jeu.vue(jeu, R.id.auto)));
		assertEquals(R.drawable.icone_arme_inactif, Jeu.image(Jeu.vue(jeu, R.id.arme)));
		assertEquals(R.drawable.icone_map_inactif, Jeu.image(Jeu.vue(jeu, R.id.map)));
		// The slot taken gets a new order
		int objectif = Integer.parseInt(Jeu.prefs().getString("categorie2_commande1_objectif", ""));
		assertTrue(objectif >= 20000 && objectif <= 25000 && objectif % 100 == 0);
	}

	@Test
	public void produireEtLivrerLaCommande() {
		// Starting at 99.7, one tap here adds 0.2 and a second tap passes the target of 100.
		Jeu.prefs().edit().putString("meth", "99.7").commit();
		MainActivity jeu = Jeu.lancer().get();
		Jeu.commander(jeu, R.id.categorie_1, R.id.commande_1);
		// The production help shows on the first order; ok closes it
		Jeu.toucher(jeu, R.id.ok_aide_production);
		assertNull(Jeu.vue(jeu, R.id.titre_aide_production));

		Jeu.toucher(jeu, R.id.meth);
		assertEquals("99.9", Jeu.prefs().getString("meth", ""));
		Jeu.passer(0.2);
		// The bar shows 99.9 / 100, a scale of 0.999.
		assertEquals(0.999f, jeu.findViewById(R.id.barre_pleine_meth).getScaleX(), 0.0001f);
		Jeu.toucher(jeu, R.id.meth);
		Jeu.passer(0.2);
		// Passing the target pays the reward of 25 into "argent" and resets "meth" to "0".
		assertEquals("25", Jeu.prefs().getString("argent", ""));
		assertEquals("0", Jeu.prefs().getString("meth", ""));
		assertEquals("25", Jeu.texte(jeu, R.id.argent_recompense));
		SoundPool sons = ReflectionHelpers.getField(jeu, "sons");
		assertTrue(shadowOf(sons).wasResourcePlayed(R.raw.succes));

		// Credited once
		Jeu.passer(3);
		// Three more seconds leave the money at 25, so the reward is paid once.
		assertEquals("25", Jeu.prefs().getString("argent", ""));

		// The reward button plays the money sound and returns to the office with the new total
		// shown.
		Jeu.toucher(jeu, R.id.btn_recompense);
		assertTrue(shadowOf(sons).wasResourcePlayed(R.raw.argent));
		assertTrue(Jeu.vue(jeu, R.id.ordinateur) != null);
		assertEquals("25", Jeu.texte(jeu, R.id.nbr_argent));

		// The help showed once only
		Jeu.commander(jeu, R.id.categorie_1, R.id.commande_1);
		assertNull(Jeu.vue(jeu, R.id.titre_aide_production));
	}

	@Test
	public void lesOptionsEtLAideDeLaProductionRendentLaCommande() {
		// Marking the production help as seen keeps it from opening on the first order.
		Jeu.prefs().edit().putBoolean("tutoProduction", true).commit();
		MainActivity jeu = Jeu.lancer().get();
		Jeu.commander(jeu, R.id.categorie_1, R.id.commande_1);
		// Options and help hide the production view; closing either brings the same order back
		// with its progress.
		Jeu.toucher(jeu, R.id.options);
		assertNull(Jeu.vue(jeu, R.id.meth));
		Jeu.toucher(jeu, R.id.quitter_options);
		assertTrue(Jeu.vue(jeu, R.id.meth) != null);
		Jeu.toucher(jeu, R.id.aide);
		assertNull(Jeu.vue(jeu, R.id.meth));
		assertEquals(jeu.getString(R.string.aide_production_1), Jeu.texte(jeu, R.id.aide_production_1));
		Jeu.toucher(jeu, R.id.ok_aide_production);
		assertTrue(Jeu.vue(jeu, R.id.meth) != null);
		assertEquals("0 / 100", Jeu.texte(jeu, R.id.nbr_meth));
	}

	@Test
	public void chaqueToucheDonneDeuxDixiemesParComboEtParNiveauDeGants() {
		// Gloves at level 3 give 3 × 0.2 = 0.6 per tap.
		Jeu.prefs().edit().putInt("gants", 3).putBoolean("tutoProduction", true).commit();
		MainActivity jeu = Jeu.lancer().get();
		Jeu.commander(jeu, R.id.categorie_1, R.id.commande_3);
		View meth = Jeu.vue(jeu, R.id.meth);
		Jeu.toucher(meth);
		assertEquals("0.6", Jeu.prefs().getString("meth", ""));
		// Ten more quick taps fill the combo bar past 100: x2
		for (int i = 0; i < 10; i++) {
			Jeu.toucher(meth);
		}
		assertEquals("x2", Jeu.texte(jeu, R.id.combo));
		Jeu.toucher(meth);
		// The twelfth tap counts double: 6.6 + 1.2 = 7.8.
		assertEquals("7.8", Jeu.prefs().getString("meth", ""));
		// Left alone, the bar drains and the combo falls back
		Jeu.passer(1);
		assertEquals("x1", Jeu.texte(jeu, R.id.combo));
	}

	@Test
	public void lesAutosProduisentChaqueSecondeJusquALaLivraison() {
		// One auto of type 3 with autoActuel 4.0 adds 4 per second, so the target of 100 takes 25
		// seconds.
		Jeu.prefs().edit().putInt("nbrAuto3", 1).putString("autoActuel", "4.0").putBoolean("tutoProduction", true).commit();
		MainActivity jeu = Jeu.lancer().get();
		Jeu.commander(jeu, R.id.categorie_1, R.id.commande_1);
		Jeu.passer(1.5);
		double meth = Double.parseDouble(Jeu.prefs().getString("meth", ""));
		// After 1.5 s the meth is a whole number of 4-unit steps, still under the target.
		assertTrue(meth > 0 && meth < 100 && meth % 4 == 0);
		Jeu.passer(30);
		// After 30 more seconds the target has been passed, so the order was delivered and "meth"
		// reset.
		assertEquals("0", Jeu.prefs().getString("meth", ""));
		Jeu.toucher(jeu, R.id.btn_recompense);
		// The finished order's loop no longer writes its total into "meth"
		Jeu.passer(3);
		// After the reward is collected, three more seconds leave "meth" at "0".
		assertEquals("0", Jeu.prefs().getString("meth", ""));
	}

	@Test
	public void lesCommandesDeLaCategorie2RestentDansLeurPlage() {
		Jeu.prefs().edit().putBoolean("recette_categorie_2", true).putBoolean("tutoProduction", true).commit();
		MainActivity jeu = Jeu.lancer().get();
		Jeu.commander(jeu, R.id.categorie_2, R.id.commande_2);
		int objectif2 = Integer.parseInt(Jeu.prefs().getString("categorie2_commande2_objectif", ""));
		// Category 2's second order is between 70,000 and 85,000 and its third between 95,000 and
		// 100,000, each a multiple of 100.
		assertTrue(objectif2 >= 70000 && objectif2 <= 85000 && objectif2 % 100 == 0);
		// A new launch returns to the office so that another order can be taken.
		jeu = Jeu.lancer().get();
		Jeu.commander(jeu, R.id.categorie_2, R.id.commande_3);
		int objectif3 = Integer.parseInt(Jeu.prefs().getString("categorie2_commande3_objectif", ""));
		assertTrue(objectif3 >= 95000 && objectif3 <= 100000 && objectif3 % 100 == 0);
	}
}

/*
 * Robolectric tests of ads and money purchases in MainActivity, driven through Jeu and checked
 * against the saved preferences and the visible views. The default store in the activity leaves
 * purchases unpaid; payer() swaps in a store that pays, so each test chooses its outcome.
 * encaisser() delivers an order and collects its reward, which is when an interstitial may show.
 */
package com.raldevel.methclicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import com.raldevel.stubs.Boutique;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Ads, removing them, buying money: through the stand-ins, unpaid unless a test pays. */
@RunWith(RobolectricTestRunner.class)
public class AchatsTest {

	// The store as it would answer once the player has paid: only tests set it
	private static void payer(MainActivity jeu) {
		// The private field is replaced after launch, so only touches made after this call go
		// through the paying store.
		ReflectionHelpers.setField(jeu, "boutique", new Boutique() {
			@Override
			protected boolean paye(String produit) {
				// Answers every product as paid.
				return true;
			}
		});
	}

	// Delivers an order and collects its reward
	private static void encaisser(MainActivity jeu) {
		// Meth is set above the target of category 1's first order (100) before the order is
		// taken.
		Jeu.prefs().edit().putString("meth", "1000").commit();
		Jeu.commander(jeu, R.id.categorie_1, R.id.commande_1);
		Jeu.passer(0.2);
		Jeu.toucher(jeu, R.id.btn_recompense);
	}

	private static int banniere(MainActivity jeu) {
		return ((ViewGroup) jeu.findViewById(R.id.layout_pub)).getChildCount();
	}

	@Test
	public void laPubSAfficheEtUnInterstitielSuitChaqueRecompense() {
		Jeu.prefs().edit().putBoolean("tutoProduction", true).commit();
		MainActivity jeu = Jeu.lancer().get();
		// With "pubSupprimee" unset, onCreate adds exactly one banner view.
		assertEquals(1, banniere(jeu));
		encaisser(jeu);
		// Collecting the reward shows the interstitial, seen here as the latest dialog.
		Dialog interstitiel = ShadowDialog.getLatestDialog();
		assertTrue(interstitiel.isShowing());
		interstitiel.dismiss();
		// The next one was loaded
		encaisser(jeu);
		// A different dialog shows the second time, so a new interstitial was loaded after the
		// first was shown.
		assertTrue(ShadowDialog.getLatestDialog() != interstitiel && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void supprimerLaPubSansPayerNeChangeRien() {
		MainActivity jeu = Jeu.lancer().get();
		Jeu.toucher(jeu, R.id.options);
		Jeu.toucher(jeu, R.id.txt_supprimer_pub);
		// Without payment the flag stays false and the banner stays in place.
		assertFalse(Jeu.prefs().getBoolean("pubSupprimee", false));
		assertEquals(1, banniere(jeu));
	}

	@Test
	public void laPubPayeeDisparaitPourToujours() {
		Jeu.prefs().edit().putBoolean("tutoProduction", true).commit();
		MainActivity jeu = Jeu.lancer().get();
		payer(jeu);
		Jeu.toucher(jeu, R.id.options);
		Jeu.toucher(jeu, R.id.txt_supprimer_pub);
		// The banner goes as soon as the removal is paid, before any restart.
		assertEquals(0, banniere(jeu));
		Jeu.toucher(jeu, R.id.valider);
		encaisser(jeu);
		// No interstitial follows the reward once removal is bought.
		assertNull(ShadowDialog.getLatestDialog());

		// A new launch reads "pubSupprimee" in onCreate and adds no banner.
		MainActivity relance = Jeu.lancer().get();
		assertEquals(0, banniere(relance));
		encaisser(relance);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void acheterDeLArgentSansPayerNeDonneRien() {
		Jeu.prefs().edit().putString("argent", "50").commit();
		MainActivity jeu = Jeu.lancer().get();
		Jeu.toucher(jeu, R.id.gants);
		// With only 50 in money, touching the upgrade price opens the money window.
		Jeu.toucher(jeu, R.id.prix_upgrade_gants);
		// Amounts are grouped with '.', so 10000 shows as "+10.000".
		assertEquals("+10.000", Jeu.texte(jeu, R.id.txt_plus_argent_1));
		assertEquals("0,99 €", Jeu.texte(jeu, R.id.prix_plus_argent_1));
		Jeu.toucher(jeu, R.id.plus_argent_1);
		// An unpaid purchase leaves the saved money as it was.
		assertEquals("50", Jeu.prefs().getString("argent", ""));
		// Its close button closes this window alone
		Jeu.toucher(jeu, R.id.quitter_plus_argent);
		// Closing removes only the money window; the gloves window under it stays.
		assertNull(Jeu.vue(jeu, R.id.titre_plus_argent));
		assertNotNull(Jeu.vue(jeu, R.id.titre_gants));
	}

	@Test
	public void largentPayeEstCredite() {
		Jeu.prefs().edit().putString("argent", "50").commit();
		MainActivity jeu = Jeu.lancer().get();
		payer(jeu);
		Jeu.toucher(jeu, R.id.gants);
		Jeu.toucher(jeu, R.id.prix_upgrade_gants);
		Jeu.toucher(jeu, R.id.plus_argent_2);
		// 50 plus the 100,000 of the second offer, saved as a plain string and shown grouped as
		// "100.050".
		assertEquals("100050", Jeu.prefs().getString("argent", ""));
		assertEquals("100.050", Jeu.texte(jeu, R.id.nbr_argent));
	}
}

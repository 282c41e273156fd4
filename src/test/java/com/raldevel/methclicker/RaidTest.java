/*
 * Tests the map, houses, raids, bosses, game over and the weapon shop, through helpers that play
 * as a player would. entrer launches the game, opens the map, taps a zone and then a house, which
 * starts a raid. jouerUnPas makes one move: it taps the door arrow, or else the first enemy, or
 * else lets 0.25 s pass. jouerLeRaid repeats that move until an exit or chest arrow shows.
 * chercher waits for a combat to appear, and perdre taps the door arrow and then lets the enemies
 * win. Starting prefs set arme to 11, where one hit shows -30, and tutoCombat to true, which stops
 * the combat help from opening.
 */
package com.raldevel.methclicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.view.View;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The map, the zones, raids and their bosses, game over, the weapon. */
@RunWith(RobolectricTestRunner.class)
public class RaidTest {

	// The office, the map tab, the zone, the house: the raid starts
	private static MainActivity entrer(int zone, int maison) {
		// Always starts from a fresh launch through the splash screen.
		MainActivity jeu = Jeu.lancer().get();
		Jeu.toucher(jeu, R.id.map);
		// Zone 1 to 4 picks the matching map button; any other value goes outside the array and
		// throws.
		Jeu.toucher(jeu, new int[] { R.id.map_1, R.id.map_2, R.id.map_3, R.id.map_4 }[zone - 1]);
		// House n is found through the id name case_n.
		Jeu.toucher(jeu, jeu.getResources().getIdentifier("case_" + maison, "id", jeu.getPackageName()));
		return jeu;
	}

	// Plays the raid until the exit arrow or the chest arrow shows
	private static void jouerLeRaid(MainActivity jeu) {
		// Stops after 2000 moves even if neither arrow shows; the test's next assertions then
		// fail.
		for (int i = 0; i < 2000 && Jeu.montrant(jeu, R.drawable.fleche_porte_sortie) == null
				&& Jeu.montrant(jeu, R.drawable.fleche_coffre) == null; i++) {
			jouerUnPas(jeu);
		}
	}

	// One moment of a raid: the door arrow or an enemy is tapped, or else a quarter second passes
	private static void jouerUnPas(MainActivity jeu) {
		// The door arrow comes first, so the next room is entered before any enemy is tapped.
		ImageView cible = Jeu.montrant(jeu, R.drawable.fleche_porte);
		if (cible == null) {
			cible = Jeu.ennemi(jeu);
		}
		if (cible != null) {
			Jeu.toucher(cible);
		} else {
			Jeu.passer(0.25);
		}
	}

	// Lets the search run until the combat shows
	private static ImageView chercher(MainActivity jeu) {
		// Up to 200 × 0.05 s, or 10 s of looper time; it returns null if no enemy showed.
		for (int i = 0; i < 200 && Jeu.ennemi(jeu) == null; i++) {
			Jeu.passer(0.05);
		}
		return Jeu.ennemi(jeu);
	}

	// The door arrow, then no tap until the enemies win
	private static void perdre(MainActivity jeu) {
		Jeu.toucher(Jeu.montrant(jeu, R.drawable.fleche_porte));
		// Up to 100 turns of 2 s, the enemies' hit interval, stopping as soon as health reaches 0.
		for (int i = 0; i < 100 && jeu.getSante() > 0; i++) {
			Jeu.passer(2);
		}
	}

	private static float barre(View adversaire, int id) {
		// The bar is looked up in the enemy picture's grandparent; its scaleX is read as the
		// fraction left.
		return ((View) adversaire.getParent().getParent()).findViewById(id).getScaleX();
	}

	@Test
	public void laCarteOuvreLesZonesDontLePasseportEstTrouve() {
		MainActivity jeu = Jeu.lancer().get();
		Jeu.toucher(jeu, R.id.map);
		assertEquals(R.drawable.icone_map_actif, Jeu.image(Jeu.vue(jeu, R.id.map)));
		// There are 3 lives by default, and the money counter is hidden on the map.
		assertEquals("3", Jeu.texte(jeu, R.id.nbr_vies));
		assertNull(Jeu.vue(jeu, R.id.nbr_argent));
		assertEquals(R.drawable.map_1, Jeu.image(Jeu.vue(jeu, R.id.map_1)));
		assertEquals(R.drawable.map_2_bloquee, Jeu.image(Jeu.vue(jeu, R.id.map_2)));
		// Without zone 2's passport, tapping zone 2 shows no houses.
		Jeu.toucher(jeu, R.id.map_2);
		assertNull(Jeu.vue(jeu, R.id.case_1));

		Jeu.toucher(jeu, R.id.quitter_map);
		assertNotNull(Jeu.vue(jeu, R.id.ordinateur));
		assertEquals(R.drawable.icone_map, Jeu.image(Jeu.vue(jeu, R.id.map)));

		// Written while the game runs; the map reads it when it reopens.
		Jeu.prefs().edit().putBoolean("passport_categorie_2", true).commit();
		Jeu.toucher(jeu, R.id.map);
		Jeu.toucher(jeu, R.id.map_2);
		assertEquals(R.drawable.background_zone_2, shadowOf(jeu.findViewById(R.id.layout_principal).getBackground()).getCreatedFromResId());
		Jeu.toucher(jeu, R.id.quitter_zone);
		assertNotNull(Jeu.vue(jeu, R.id.map_1));
	}

	@Test
	public void lesMaisonsSuiventLeurEtat() {
		// House states: 2 is finished, 1 is open, and a house left unset is locked. Houses 8 and
		// 13 use their own icons.
		Jeu.prefs().edit().putInt("zone1case1", 2).putInt("zone1case2", 1).putInt("zone1case8", 2).putInt("zone1case13", 1).commit();
		MainActivity jeu = Jeu.lancer().get();
		Jeu.toucher(jeu, R.id.map);
		Jeu.toucher(jeu, R.id.map_1);
		assertEquals(R.drawable.icone_case_finie, Jeu.image(Jeu.vue(jeu, R.id.background_case_1)));
		assertEquals(R.drawable.icone_case_debloquee, Jeu.image(Jeu.vue(jeu, R.id.background_case_2)));
		assertEquals(R.drawable.icone_case, Jeu.image(Jeu.vue(jeu, R.id.background_case_3)));
		assertEquals(R.drawable.icone_case_lab_finie, Jeu.image(Jeu.vue(jeu, R.id.background_case_8)));
		assertEquals(R.drawable.icone_grande_case_debloquee, Jeu.image(Jeu.vue(jeu, R.id.background_case_13)));
		// A locked house ignores taps
		Jeu.toucher(jeu, R.id.case_3);
		assertNotNull(Jeu.vue(jeu, R.id.case_1));
		// With no life left, an open house offers lives
		Jeu.prefs().edit().putInt("vies", 0).commit();
		Jeu.toucher(jeu, R.id.case_2);
		assertNotNull(Jeu.vue(jeu, R.id.titre_plus_vies));
		assertEquals(0, Jeu.prefs().getInt("vies", 3));
	}

	@Test
	public void gagnerUnRaidRendLaVieEtOuvreLaMaisonSuivante() {
		Jeu.prefs().edit().putInt("arme", 11).commit();
		MainActivity jeu = entrer(1, 1);
		// Entering a raid spends a life, 3 to 2; winning it gives the life back.
		assertEquals(2, Jeu.prefs().getInt("vies", 3));
		assertEquals("Santé 100", Jeu.texte(jeu, R.id.txt_sante));
		assertEquals(R.drawable.porte_entree_zone_1, shadowOf(jeu.findViewById(R.id.layout_principal).getBackground()).getCreatedFromResId());
		// The combat help shows on the first door arrow ever
		Jeu.toucher(jeu, R.id.ok_aide_combats);
		assertNull(Jeu.vue(jeu, R.id.titre_aide_combats));

		Jeu.toucher(Jeu.montrant(jeu, R.drawable.fleche_porte));
		assertTrue(jeu.findViewById(R.id.layout_chargement_prochain_combat).isShown());
		ImageView ennemi = chercher(jeu);
		assertNotNull(ennemi);
		assertFalse(jeu.findViewById(R.id.layout_chargement_prochain_combat).isShown());

		// Enemies hit every 2 s and the health banner follows
		Jeu.passer(2);
		assertTrue(jeu.getSante() < jeu.getSanteMax());
		assertEquals("Santé " + jeu.getSante(), Jeu.texte(jeu, R.id.txt_sante));

		float vie = barre(ennemi, R.id.barre_pleine_vie_adversaire);
		Jeu.toucher(ennemi);
		assertTrue(barre(ennemi, R.id.barre_pleine_vie_adversaire) < vie);
		// At weapon level 11 one hit shows -30.
		assertEquals("-30", Jeu.texte(jeu, R.id.txt_plus_general));
		SoundPool sons = ReflectionHelpers.getField(jeu, "sons");
		assertTrue(shadowOf(sons).wasResourcePlayed(R.raw.hit));

		jouerLeRaid(jeu);
		assertTrue(shadowOf(sons).wasResourcePlayed(R.raw.succes));
		Jeu.toucher(Jeu.montrant(jeu, R.drawable.fleche_porte_sortie));
		assertEquals(3, Jeu.prefs().getInt("vies", 0));
		assertEquals(2, Jeu.prefs().getInt("zone1case1", 0));
		assertEquals(1, Jeu.prefs().getInt("zone1case2", 0));
		assertEquals(R.drawable.icone_case_debloquee, Jeu.image(Jeu.vue(jeu, R.id.background_case_2)));
		assertEquals("3", Jeu.texte(jeu, R.id.nbr_vies));
	}

	@Test
	public void lesEnnemisFrappentToutesLesDeuxSecondesQuandLesCombatsSeSuivent() {
		Jeu.prefs().edit().putInt("arme", 11).putInt("zone1case13", 1).putBoolean("tutoCombat", true).commit();
		MainActivity jeu = entrer(1, 13);
		Jeu.toucher(Jeu.montrant(jeu, R.drawable.fleche_porte));
		chercher(jeu);
		// The first combat hits once, then dies at once: its next hit was due 2 s later
		for (int i = 0; i < 100 && jeu.getSante() == jeu.getSanteMax(); i++) {
			Jeu.passer(0.05);
		}
		for (ImageView ennemi; (ennemi = Jeu.ennemi(jeu)) != null;) {
			Jeu.toucher(ennemi);
		}
		Jeu.toucher(Jeu.montrant(jeu, R.drawable.fleche_porte));
		chercher(jeu);
		// In the next combat's first two seconds, its enemies hit once
		int coups = 0;
		// 40 × 0.05 s covers the next combat's first 2 s; each drop in health counts as one hit.
		for (int i = 0, sante = jeu.getSante(); i < 40; i++) {
			Jeu.passer(0.05);
			if (jeu.getSante() < sante) {
				coups++;
				sante = jeu.getSante();
			}
		}
		assertEquals(1, coups);
	}

	@Test
	public void unEnnemiTueNeFrappePlusEtLesAutresFrappent() {
		Jeu.prefs().edit().putInt("arme", 11).putInt("zone1case2", 1).putBoolean("tutoCombat", true).commit();
		MainActivity jeu = entrer(1, 2);
		// Up to a combat of two enemies (the last one has two)
		List<Adversaire> adversaires = null;
		// Keeps playing until a combat holds exactly two enemies, read from the screen's
		// adversaires list.
		for (int i = 0; i < 2000 && adversaires == null; i++) {
			ImageView ennemi = Jeu.ennemi(jeu);
			List<Adversaire> combat = ennemi == null ? null : ReflectionHelpers.getField(Jeu.ecran(ennemi), "adversaires");
			if (combat != null && combat.size() == 2) {
				adversaires = combat;
			} else {
				jouerUnPas(jeu);
			}
		}
		Adversaire premier = adversaires.get(0);
		// Damages of 1 and 10 tell the enemies apart: a drop of 10 can only come from the second.
		premier.setDegats(1);
		adversaires.get(1).setDegats(10);
		while (premier.getSante() > 0) {
			Jeu.toucher(Jeu.ennemi(jeu));
		}
		int sante = jeu.getSante();
		// Up to 3 s for the next hit, which must come from the enemy still alive.
		for (int i = 0; i < 60 && jeu.getSante() == sante; i++) {
			Jeu.passer(0.05);
		}
		assertEquals(10, sante - jeu.getSante());
	}

	@Test
	public void laMaison8DonneLaRecetteDeLaCategorieSuivante() {
		Jeu.prefs().edit().putInt("arme", 11).putInt("zone1case8", 1).putBoolean("tutoCombat", true).commit();
		MainActivity jeu = entrer(1, 8);
		// Plays until the boss banner shows.
		for (int i = 0; i < 2000 && Jeu.vue(jeu, R.id.txt_combat_boss) == null; i++) {
			jouerUnPas(jeu);
		}
		assertEquals("Combat contre le chef du labo", Jeu.texte(jeu, R.id.txt_combat_boss));
		assertEquals("Le Cuistot", Jeu.texte(jeu, R.id.txt_nom_boss));
		// After 9 s the banner is gone and the boss is on screen.
		Jeu.passer(9);
		assertNull(Jeu.vue(jeu, R.id.txt_combat_boss));
		assertEquals(R.drawable.mini_boss_1, Jeu.image(Jeu.ennemi(jeu)));

		jouerLeRaid(jeu);
		assertNotNull(Jeu.montrant(jeu, R.drawable.coffre_ferme));
		Jeu.toucher(Jeu.montrant(jeu, R.drawable.fleche_coffre));
		assertNotNull(Jeu.montrant(jeu, R.drawable.coffre_ouvert));
		Jeu.toucher(Jeu.montrant(jeu, R.drawable.recette));
		// Taking the recipe stores the flag at once, before the dialog is confirmed.
		assertTrue(Jeu.prefs().getBoolean("recette_categorie_2", false));
		assertEquals("Recette trouvée !", Jeu.texte(jeu, R.id.titre_recette_trouvee));
		Jeu.toucher(jeu, R.id.valider);
		assertNull(Jeu.vue(jeu, R.id.titre_recette_trouvee));
		Jeu.toucher(Jeu.montrant(jeu, R.drawable.fleche_porte_sortie));
		assertEquals(2, Jeu.prefs().getInt("zone1case8", 0));

		// The recipe opens order category 2
		Jeu.toucher(jeu, R.id.quitter_zone);
		Jeu.toucher(jeu, R.id.quitter_map);
		Jeu.toucher(jeu, R.id.ordinateur);
		// The recipe flag opens order category 2 in the office.
		assertEquals("Méth de labo", Jeu.texte(jeu, R.id.txt_trouver_commande_categorie_2));
	}

	@Test
	public void uneMaisonDejaFouilleeNeRedonneRien() {
		// House 8 already at state 2: the chest is open and there is no chest arrow, only the
		// exit.
		Jeu.prefs().edit().putInt("arme", 11).putInt("zone1case8", 2).putBoolean("tutoCombat", true).commit();
		MainActivity jeu = entrer(1, 8);
		jouerLeRaid(jeu);
		assertNotNull(Jeu.montrant(jeu, R.drawable.coffre_ouvert));
		assertNull(Jeu.montrant(jeu, R.drawable.fleche_coffre));
		assertNotNull(Jeu.montrant(jeu, R.drawable.fleche_porte_sortie));
	}

	@Test
	public void laMaison13DonneLePasseportDeLaZoneSuivante() {
		Jeu.prefs().edit().putInt("arme", 11).putInt("zone1case13", 1).putBoolean("tutoCombat", true).commit();
		MainActivity jeu = entrer(1, 13);
		jouerLeRaid(jeu);
		Jeu.toucher(Jeu.montrant(jeu, R.drawable.fleche_coffre));
		Jeu.toucher(Jeu.montrant(jeu, R.drawable.passport));
		assertTrue(Jeu.prefs().getBoolean("passport_categorie_2", false));
		assertEquals("Passeport trouvé !", Jeu.texte(jeu, R.id.titre_passport_trouvee));
		Jeu.toucher(jeu, R.id.valider);
		Jeu.toucher(Jeu.montrant(jeu, R.drawable.fleche_porte_sortie));
		Jeu.toucher(jeu, R.id.quitter_zone);
		assertEquals(R.drawable.map_2, Jeu.image(Jeu.vue(jeu, R.id.map_2)));
	}

	@Test
	public void laMaison13DeLaZone4DonneLaNoteDeFin() {
		// Zone 4 needs its passport set for entrer to reach it.
		Jeu.prefs().edit().putInt("arme", 11).putBoolean("passport_categorie_4", true).putInt("zone4case13", 1)
				.putBoolean("tutoCombat", true).commit();
		MainActivity jeu = entrer(4, 13);
		jouerLeRaid(jeu);
		Jeu.toucher(Jeu.montrant(jeu, R.drawable.fleche_coffre));
		Jeu.toucher(Jeu.montrant(jeu, R.drawable.note_fin));
		assertTrue(Jeu.prefs().getBoolean("noteFin_categorie_5", false));
		assertEquals("Note trouvée !", Jeu.texte(jeu, R.id.titre_note_fin_trouvee));
		Jeu.toucher(jeu, R.id.valider);
		// note_fin is stored only once valider is tapped.
		assertTrue(Jeu.prefs().getBoolean("note_fin", false));
	}

	@Test
	public void lArmureDuChefDeLaZone3PrendLesCoups() {
		Jeu.prefs().edit().putInt("arme", 11).putBoolean("passport_categorie_3", true).putInt("zone3case8", 1)
				.putBoolean("tutoCombat", true).commit();
		MainActivity jeu = entrer(3, 8);
		for (int i = 0; i < 2000 && Jeu.vue(jeu, R.id.txt_combat_boss) == null; i++) {
			jouerUnPas(jeu);
		}
		Jeu.passer(9);
		ImageView chef = Jeu.ennemi(jeu);
		assertEquals(R.drawable.mini_boss_3, Jeu.image(chef));
		// 200 of life and 100 of armour; a hit of 30 leaves 70 of armour and takes the gap, 70, off the life
		Jeu.toucher(chef);
		// Armour 70 of 100 is 0.70; life 200 - 70 = 130 of 200 is 0.65.
		assertEquals(0.70f, barre(chef, R.id.barre_pleine_armure_adversaire), 0.001f);
		assertEquals(0.65f, barre(chef, R.id.barre_pleine_vie_adversaire), 0.001f);
	}

	@Test
	public void gameOverPuisRejouerOuQuitter() {
		Jeu.prefs().edit().putBoolean("tutoCombat", true).commit();
		MainActivity jeu = entrer(1, 1);
		perdre(jeu);
		assertNotNull(Jeu.vue(jeu, R.id.txt_game_over));
		assertTrue(Arrays.asList(jeu.getString(R.string.description_game_over_1), jeu.getString(R.string.description_game_over_2),
				jeu.getString(R.string.description_game_over_3), jeu.getString(R.string.description_game_over_4),
				jeu.getString(R.string.description_game_over_5)).contains(Jeu.texte(jeu, R.id.description_game_over)));
		// The bottom bar is darkened for game over; after leaving the raid its colour is back to
		// 0.
		assertEquals(0xEE000000, ((ColorDrawable) jeu.findViewById(R.id.layout_bas).getBackground()).getColor());
		// One life was spent on entering, 3 to 2.
		assertEquals("2", Jeu.texte(jeu, R.id.nbr_vies));
		assertNull(Jeu.vue(jeu, R.id.txt_sante));

		// The plus-lives label offers lives; its window closes alone
		Jeu.toucher(Jeu.vue(jeu, R.id.layout_game_over).findViewById(R.id.plus_vies));
		assertNotNull(Jeu.vue(jeu, R.id.titre_plus_vies));
		Jeu.toucher(jeu, R.id.quitter_plus_vies);
		assertNull(Jeu.vue(jeu, R.id.titre_plus_vies));
		assertNotNull(Jeu.vue(jeu, R.id.txt_game_over));

		// Replay costs another life
		Jeu.toucher(jeu, R.id.rejouer);
		// Replaying takes another life, 2 to 1, and starts again at the door arrow.
		assertEquals(1, Jeu.prefs().getInt("vies", 3));
		assertNull(Jeu.vue(jeu, R.id.txt_game_over));
		assertNotNull(Jeu.montrant(jeu, R.drawable.fleche_porte));
	}

	@Test
	public void lOngletMapEstEteintPendantLeRaid() {
		Jeu.prefs().edit().putBoolean("tutoCombat", true).commit();
		MainActivity jeu = entrer(1, 1);
		// The map tab is off during a raid and ignores taps until the raid is left.
		assertEquals(R.drawable.icone_map_inactif, Jeu.image(Jeu.vue(jeu, R.id.map)));
		Jeu.toucher(jeu, R.id.map);
		assertNull(Jeu.vue(jeu, R.id.map_1));
		perdre(jeu);
		assertNotNull(Jeu.vue(jeu, R.id.txt_game_over));

		Jeu.toucher(jeu, R.id.quitter_raid);
		assertEquals(R.drawable.icone_map, Jeu.image(Jeu.vue(jeu, R.id.map)));
		Jeu.toucher(jeu, R.id.map);
		assertNotNull(Jeu.vue(jeu, R.id.map_1));
	}

	@Test
	public void sansVieRejouerProposeDesViesEtQuitterRendLaZone() {
		// Entering with 1 life leaves 0, so replay opens the lives window instead of starting
		// again.
		Jeu.prefs().edit().putBoolean("tutoCombat", true).putInt("vies", 1).commit();
		MainActivity jeu = entrer(1, 1);
		perdre(jeu);
		Jeu.toucher(jeu, R.id.rejouer);
		assertNotNull(Jeu.vue(jeu, R.id.titre_plus_vies));
		Jeu.toucher(jeu, R.id.quitter_plus_vies);

		Jeu.toucher(jeu, R.id.quitter_raid);
		assertNotNull(Jeu.vue(jeu, R.id.case_1));
		assertEquals(0, ((ColorDrawable) jeu.findViewById(R.id.layout_bas).getBackground()).getColor());
		// The lost raid keeps its life
		assertEquals(0, Jeu.prefs().getInt("vies", 3));
	}

	@Test
	public void lArmeAmelioreeFrappePlusFort() {
		// With 500 argent, the weapon starts at level 2, the default read for arme; level 3 costs
		// 300, leaving 200, and deals 4.
		Jeu.prefs().edit().putString("argent", "500").putBoolean("tutoCombat", true).commit();
		MainActivity jeu = Jeu.lancer().get();
		Jeu.toucher(jeu, R.id.arme);
		assertEquals(R.drawable.icone_arme_actif, Jeu.image(Jeu.vue(jeu, R.id.arme)));
		assertEquals("300", Jeu.texte(jeu, R.id.prix_upgrade_arme));
		Jeu.toucher(jeu, R.id.upgrader);
		assertEquals(3, Jeu.prefs().getInt("arme", 2));
		assertEquals("200", Jeu.texte(jeu, R.id.nbr_argent));
		assertEquals("Dégâts : 4", Jeu.texte(jeu, R.id.degats_arme));
		// 200 is not 1.500: the money window opens
		Jeu.toucher(jeu, R.id.upgrader);
		assertEquals(3, Jeu.prefs().getInt("arme", 2));
		assertNotNull(Jeu.vue(jeu, R.id.titre_plus_argent));
		Jeu.toucher(jeu, R.id.quitter_plus_argent);
		Jeu.toucher(jeu, R.id.quitter_arme);
		assertEquals(R.drawable.icone_arme, Jeu.image(Jeu.vue(jeu, R.id.arme)));

		Jeu.toucher(jeu, R.id.map);
		Jeu.toucher(jeu, R.id.map_1);
		Jeu.toucher(jeu, R.id.case_1);
		Jeu.toucher(Jeu.montrant(jeu, R.drawable.fleche_porte));
		// Enters house 1 of zone 1 and hits the first enemy with the level 3 weapon, which shows
		// -4.
		Jeu.toucher(chercher(jeu));
		assertEquals("-4", Jeu.texte(jeu, R.id.txt_plus_general));
	}
}

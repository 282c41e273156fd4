/*
 * Sets up one fight: the constructor picks the number of opponents from the zone, the house number
 * and the progress percentage, then genererAdversaires creates them and gives each a type. Type 1
 * opponents can appear only as an unbroken run at the start, since once any other type is drawn
 * every later one is 2 or 3. The last fight in house 8 or 13 instead has one opponent, of type 4
 * or 5 respectively.
 */
package com.raldevel.methclicker;

import java.util.ArrayList;
import java.util.Random;

public class Combat {
	private int zone, maison, nbrAdversaires;
	private int pourcentage;
	private ArrayList<Adversaire> adversaires;
	private boolean dernierCombat, fini = false, chien = true, soldatSpecial = true, miniBoss, boss;

	public Combat(int zone, int maison, int pourcentage, boolean dernierCombat) {
		this.zone = zone;
		this.maison = maison;
		this.pourcentage = pourcentage;
		this.adversaires = new ArrayList<Adversaire>();
		this.dernierCombat = dernierCombat;
		System.out.println("Combat " + pourcentage + "% (dernier combat : " + dernierCombat + ")");

		Random r;

		// Ranges: zone 1 gives 1 opponent in house 1 and 1 to 2 elsewhere, zone 2 gives 1 to 3,
		// zone 3 gives 1 to 4, and zone 4 gives 2 to 5. At 100 percent the maximum is used, and
		// any other zone leaves the count at 0.
		if (zone == 1) {
			int min = 1;
			int max;
			if (maison == 1) {
				max = 1;
			} else {
				max = 2;
			}
			r = new Random();
			nbrAdversaires = r.nextInt(max - min + 1) + min;
			if (pourcentage == 100) {
				nbrAdversaires = max;
			}
		}

		if (zone == 2) {
			int min = 1;
			int max = 3;
			r = new Random();
			nbrAdversaires = r.nextInt(3) + min;
			if (pourcentage == 100) {
				nbrAdversaires = max;
			}
		}

		if (zone == 3) {
			int min = 1;
			int max = 4;
			r = new Random();
			nbrAdversaires = r.nextInt(4) + min;
			if (pourcentage == 100) {
				nbrAdversaires = max;
			}
		}

		if (zone == 4) {
			int min = 2;
			int max = 5;
			r = new Random();
			nbrAdversaires = r.nextInt(4) + min;
			if (pourcentage == 100) {
				nbrAdversaires = max;
			}
		}

		// These overrides come after the zone choice, so they win even at 100 percent.
		if (maison == 8 && dernierCombat) {
			nbrAdversaires = 1;
		} else if (maison == 13 && dernierCombat) {
			nbrAdversaires = 1;
		}

		genererAdversaires();
	}

	/**
	 * Appends to the existing list, so a second call adds another set of opponents, with chien
	 * possibly already cleared.
	 */
	public void genererAdversaires() {
		for (int i = 0; i < nbrAdversaires; i++) {
			Adversaire adv = new Adversaire(zone, i);
			System.out.println("Dernier combat : " + dernierCombat + " - Zone : " + zone + " - Maison : " + maison);

			if (maison == 8 && dernierCombat) {
				adv.setType(4);
				adversaires.add(adv);
			}

			else if (maison == 13 && dernierCombat) {
				adv.setType(5);
				adversaires.add(adv);
			}

			// Le type du premier adversaire est random
			else if (i == 0) {
				Random r = new Random();
				// nextInt(15) + 1 equals 15 with probability 1/15; the 1-in-25 check below picks
				// type 3 the same way.
				if (r.nextInt(15) + 1 == 15) {
					adv.setType(1);
					adversaires.add(adv);
				} else {
					// Clearing chien ends the run of type 1, so no later opponent can be type 1.
					chien = false;
					Random r2 = new Random();
					if (r2.nextInt(25) + 1 == 25) {
						adv.setType(3);
					} else {
						adv.setType(2);
					}
					adversaires.add(adv);
				}
			}

			// S'il y a des chiens
			else if (chien) {
				Random r = new Random();
				if (r.nextInt(15) + 1 == 15) {
					adv.setType(1);
					adversaires.add(adv);
				} else {
					chien = false;
					Random r2 = new Random();
					if (r2.nextInt(25) + 1 == 25) {
						adv.setType(3);
					} else {
						adv.setType(2);
					}
					adversaires.add(adv);
				}
			}

			// S'il n'y a pas de chiens
			else {
				Random r = new Random();
				if (r.nextInt(25) + 1 == 25) {
					adv.setType(3);
				} else {
					adv.setType(2);
				}
				adversaires.add(adv);
			}
			System.out.println("Adversaire " + i + " - Type " + adv.getType());
		}
	}

	public int getPourcentage() {
		return pourcentage;
	}

	public int getNbrAdversaires() {
		return nbrAdversaires;
	}

	public ArrayList<Adversaire> getAdversaires() {
		return adversaires;
	}

	public void setDernierCombat(boolean dernierCombat) {
		this.dernierCombat = dernierCombat;
	}

	public boolean getDernierCombat() {
		return dernierCombat;
	}

	public void setFini(boolean fini) {
		this.fini = fini;
	}

	public boolean getFini() {
		return fini;
	}

}

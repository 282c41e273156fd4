/*
 * Holds one opponent's stats. The constructor records zone and index, and setType then fills
 * health, armour and damage from a fixed table keyed by type and zone. Health, armour and damage
 * can be changed through setters, while santeMax and armureMax keep the values set by the table.
 */
package com.raldevel.methclicker;

public class Adversaire {
	
	private int zone, type, index;
	private int sante, santeMax;
	private int armure, armureMax;
	private int degats;
	
	public Adversaire(){
		
	}
	
	public Adversaire(int zone, int index){
		this.zone=zone;
		this.index=index;
	}
	
	/**
	 * Type 1 to 5 selects the row, and for types 4 and 5 the zone picks the health and armour. A
	 * type or zone outside these ranges leaves the fields unchanged. Example: type 4 in zone 3
	 * gives 200 health, 100 armour and 10 damage, while type 4 in zone 1 gives 150 health, 10
	 * damage and no armour write.
	 */
	public void caracteristiques(){
		if (type == 1){
			sante = 50;
			santeMax = sante;
			degats = 3;
		}
		if (type == 2){
			sante = 100;
			santeMax = sante;
			degats = 5;
		}
		if (type == 3){
			sante = 175;
			santeMax = sante;
			// Armour is only written for zones 3 and 4. In other zones it keeps its previous
			// value, which is zero on a fresh object.
			if (zone == 3 || zone == 4){
				armure = 50;
				armureMax = armure;
			}
			degats = 7;
		}
		if (type == 4){
			if (zone == 1){
				sante = 150;
				santeMax = sante;
			} if (zone == 2){
				sante = 250;
				santeMax = sante;
			} if (zone == 3){
				sante = 200;
				santeMax = sante;
				armure = 100;
				armureMax = armure;
			} if (zone == 4){
				sante = 250;
				santeMax = sante;
				armure = 100;
				armureMax = armure;
			}
			degats = 10;
		}
		if (type == 5){
			if (zone == 1){
				sante = 200;
				santeMax = sante;
			} if (zone == 2){
				sante = 300;
				santeMax = sante;
			} if (zone == 3){
				sante = 300;
				santeMax = sante;
				armure = 100;
				armureMax = armure;
			} if (zone == 4){
				sante = 400;
				santeMax = sante;
				armure = 100;
				armureMax = armure;
			}
			degats = 15;
		}
	}
	
	/**
	 * Stats are recomputed on every call, so the type must be set before health, armour or damage
	 * are read.
	 */
	public void setType(int t){
		type = t;
		caracteristiques();
	}
	
	public int getType(){
		return type;
	}
	
	public int getZone(){
		return zone;
	}
	
	public int getIndex(){
		return index;
	}

	public int getSante() {
		return sante;
	}

	public void setSante(int sante) {
		this.sante = sante;
	}
	
	public int getDegats(){
		return degats;
	}

	public void setDegats(int degats) {
		this.degats = degats;
	}

	public int getSanteMax() {
		return santeMax;
	}
	
	public int getArmure() {
		return armure;
	}

	public void setArmure(int armure) {
		this.armure = armure;
	}
	
	public int getArmureMax() {
		return armureMax;
	}
	
}

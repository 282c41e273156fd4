/*
 * Holds one order as plain data: the amount to reach, the reward, and the buyer number as an int.
 * The setters replace values without any checks.
 */
package com.raldevel.methclicker;

import java.math.BigDecimal;

/*-------------------------------------------------------*/
/*------------------ CLASSE COMMANDE ------------------*/
/*-----------------------------------------------------*/


public class Commande {
	
	/**
	 * Both amounts are BigDecimal, so large values keep every digit; null and negative values are
	 * accepted as given.
	 */
	private BigDecimal objectif;
	private BigDecimal recompense;
	private int acheteur;

	public Commande(BigDecimal objectif, BigDecimal recompense, int acheteur) {
				
		this.objectif = objectif;
		this.recompense = recompense;
		this.acheteur = acheteur;
		
	}
	
	public void setObjectif(BigDecimal objectif) {
		this.objectif = objectif;
	}
	
	public BigDecimal getObjectif() {
		return objectif;
	}
	
	public void setRecompense(BigDecimal recompense) {
		this.recompense = recompense;
	}

	public BigDecimal getRecompense() {
		return recompense;
	}
	
	public void setAcheteur(int acheteur) {
		this.acheteur = acheteur;
	}

	public int getAcheteur() {
		return acheteur;
	}


	
}

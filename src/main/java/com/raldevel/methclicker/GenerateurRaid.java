/*
 * Builds the list of fights for one raid. The constructor stores zone and house, creates both
 * public lists and calls generer, which picks a fight count from the house number and passes it to
 * genererCombats. The first fight always gets 100 with its last flag set; each later one gets a
 * random percentage from 1 to 95 not already used in this raid.
 */
package com.raldevel.methclicker;

import java.util.ArrayList;
import java.util.Random;

public class GenerateurRaid
{
	private int zone, maison;
	public ArrayList<Combat> combats;
	public ArrayList<Integer> pourcentages;
	
	public GenerateurRaid(int zone, int maison)
	{
		this.zone = zone;
		this.maison = maison;
		
		combats = new ArrayList<Combat>();
		pourcentages = new ArrayList<Integer>();
		
		generer();
	}

	public ArrayList<Combat> getCombats()
	{
		return combats;
	}

	public void genererCombats(int n)
	{
		boolean dernier = false;
		
		for(int i = 0; i < n; i++)
		{
			int pourcentage = 0;
			boolean nouveauPourcentage = false;
			
			if(i != 0)
			{
				// Tire un pourcentage entre 1 et 95 pas encore utilise
				while(!nouveauPourcentage)
				{
					// nextInt(95) + 1 gives 1 to 95; the loop draws again until the value is
					// absent from pourcentages, and 100 can never collide.
					pourcentage = new Random().nextInt((95 - 1) + 1) + 1;
					dernier = false;
					
					nouveauPourcentage = true;
					for(int p = 0; p < pourcentages.size(); p++)
					{
						if(pourcentages.get(p) == pourcentage)
							nouveauPourcentage = false;
					}
				}
			}
			else
			{
				// Only the first fight gets 100 and dernier true; later iterations reset the flag.
				pourcentage = 100;
				dernier = true;
			}
			
			pourcentages.add(pourcentage);
			
			Combat c = new Combat(zone, maison, pourcentage, dernier);
			
			combats.add(c);
		}
	}
	
	public void generer()
	{
		Random r = new Random();
		
		if(maison == 1)
		{
			// Example: house 1 gives 2 + 0..2, so 2 to 4 fights; houses 8 and 13 are fixed at 11
			// and 16, and numbers outside 1 to 13 leave both lists empty.
			genererCombats(2 + (r.nextInt(3)));
		}
		
		if(maison == 2)
		{
			genererCombats(2 + (r.nextInt(4)));
		}
		
		if(maison == 3)
		{
			genererCombats(3 + (r.nextInt(3)));
		}

		if(maison == 4)
		{
			genererCombats(5 + (r.nextInt(4)));
		}
		
		if(maison == 5)
		{
			genererCombats(5 + (r.nextInt(5)));
		}
		
		if(maison == 6)
		{
			genererCombats(5 + (r.nextInt(6)));
		}
		
		if(maison == 7)
		{
			genererCombats(5 + (r.nextInt(7)));
		}
		
		if(maison == 8)
		{
			genererCombats(11);
		}

		if(maison == 9)
		{
			genererCombats(7 + (r.nextInt(5)));
		}
		
		if(maison == 10)
		{
			genererCombats(8 + (r.nextInt(5)));
		}
		
		if(maison == 11)
		{
			genererCombats(9 + (r.nextInt(5)));
		}
		
		if(maison == 12)
		{
			genererCombats(10 + (r.nextInt(5)));
		}
		
		if(maison == 13)
		{
			genererCombats(16);
		}
	}
}

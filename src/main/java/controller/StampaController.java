package controller;

import domain.ContattoRicerca;

import java.util.LinkedList;

public class StampaController {

	
	/* stampa per l'invio della email  la lista di indirizzi dei contatti 
	 * presenti in lcr   
	*/
	
	public static String toStringListaEmail(LinkedList<ContattoRicerca> lcr){
		
		
		String intestazioneEmail = "Invio elenco di contatti per email";
		String ris=intestazioneEmail; 
		
		
		
		
		// Each contact's toString is appended directly after the header, with no separator added
		// here. An empty list returns the header alone.
		for(int i=0; i<lcr.size();i++){
			
			ris+=lcr.get(i).toString();
			
			
		}
		
		
		
		
		
		
		return ris;
		
	}
	
	
	
	
	
	
	
	
	
}

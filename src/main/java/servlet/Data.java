/*
 * Represents a date parsed from an eight-character yyyyMMdd string and keeps it both as integers
 * and as the original text parts. toString and getData rebuild text only from the text parts. The
 * static helpers build a Data from integers by zero-padding month and day, or shift a date by a
 * number of days using GregorianCalendar.
 */
package servlet;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Data {
	private int giorno;
	private int mese;
	private int anno;
	private String g;
	private String m;
	private String a;	

	

	public static String []vett_mesi = {"Gennaio","Febbraio","Marzo","Aprile","Maggio","Giugno","Luglio","Agosto","Settembre","Ottobre","Novembre","Dicembre"};
	
	/**
	 * The input needs at least eight leading digits, or substring or parseInt throws. For example,
	 * "20030528" gives anno 2003, mese 5, giorno 28 and the text parts "2003", "05", "28".
	 */
	public Data(String data){
		
		anno = Integer.parseInt(data.substring(0,4));
		mese = Integer.parseInt(data.substring(4,6));
		giorno = Integer.parseInt(data.substring(6,8));
		
		a = data.substring(0,4);
		m = data.substring(4,6);
		g = data.substring(6,8);
	}
	
	public int getGiorno() {
		return giorno;
	}
	public int getMese() {
		return mese;
	}
	
	public int getAnno() {
		return anno;
	}
	
	/**
	 * The int setters leave the text parts unchanged, so toString and getData keep showing the
	 * parsed text.
	 */
	public void setGiorno(int g) {
		giorno = g;
	}
	public void setMese(int m) {
		mese = m;
	}
	
	public void setAnno(int a) {
		anno = a;
	}
	
	public String getG() {
		return g;
	}

	public void setG(String g) {
		this.g = g;
	}

	public String getM() {
		return m;
	}

	public void setM(String m) {
		this.m = m;
	}

	public String getA() {
		return a;
	}

	public void setA(String a) {
		this.a = a;
	}


	/** Metodo toString stampa formato 20030528*/
	public String toString(){
		return a+m+g;
	}
/** Metodo toString stampa formato 28/05/2003*/
	public String getData(){
		return g+"/"+m+"/"+a;
	}	
	
	
	/**
	 * The year is not padded, so the result has eight characters only for four-digit years; (2003,
	 * 5, 8) becomes "20030508".
	 */
	public static Data sistemaIntero(int a , int m , int g){
		
		String an=""+a;
		String me=""+m;
		String gi=""+g;
		
		if(m<10) me="0"+me;
		if(g<10) gi="0"+gi;
	
		return new Data(an+me+gi);
		
	}
	public static Data aggiugniGiorni(String a,String m,String g,int giorni){
		// The month is made zero-based for GregorianCalendar, and adding by DAY_OF_MONTH rolls
		// over months and years. For example, 2003-12-30 plus 5 days gives 2004-01-04, and the
		// month is turned back to one-based.
		Date inizio= new GregorianCalendar(Integer.parseInt(a), Integer.parseInt(m)-1, Integer.parseInt(g),14,0).getTime();
		GregorianCalendar cal=new GregorianCalendar();
		cal.setTime(inizio);
		cal.add(Calendar.DAY_OF_MONTH, giorni);		
		return sistemaIntero(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH)+1,cal.get(Calendar.DAY_OF_MONTH));
	}
	/**
	 * The index is zero-based: 0 gives "Gennaio", and 12 or more throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getNomeMese(int i){
		return vett_mesi[i];
	}
}

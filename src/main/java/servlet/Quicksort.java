/*
 * Sorts Etichette in place with recursive quicksort around the middle element.
 */
package servlet;

/**
 * Ordina sul posto un array di etichette per CAP (Etichette.compareTo)
 */
public class Quicksort {

	public void sort(Etichette[] a) {
		quicksort(a, 0, a.length - 1);
	}

	private void quicksort(Etichette[] a, int inizio, int fine) {
		// An empty array arrives as range 0..-1 and returns here.
		if (inizio >= fine) return;
		Etichette pivot = a[(inizio + fine) / 2];
		int i = inizio, j = fine;
		while (i <= j) {
			while (a[i].compareTo(pivot) < 0) i++;
			while (a[j].compareTo(pivot) > 0) j--;
			if (i <= j) {
				Etichette t = a[i];
				a[i] = a[j];
				a[j] = t;
				i++;
				j--;
			}
		}
		// After the loop j < i, so both halves exclude the crossing point.
		quicksort(a, inizio, j);
		quicksort(a, i, fine);
	}
}

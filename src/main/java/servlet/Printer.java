/*
 * Lays out queued text blocks and ruled tables into pages for the java.awt.print API and prints
 * them after the user accepts a print dialog. Callers set a font, then queue items with setText,
 * appendText or appendTable. print() turns the queue into a Book through getPages, which walks the
 * items in order and threads a running vertical offset through printText and printTable. Those
 * methods wrap strings with splitString and add StringToPrint and LineToPrint records to the
 * current page's vector, which is copied into a Page whenever it fills. All measuring uses font
 * metrics from the Graphics captured by the constructor's throwaway print job.
 */
package servlet;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/*
* Skriver ut text och en tabell från en vektor
**/
public class Printer {

	PrinterJob pj;
	PageFormat pf;
	Font font;
	/**
	 * Metrics of the font last set on graphics; splitString measures with these, so the font must
	 * be set and fm refreshed before splitting.
	 */
	FontMetrics fm;
	/**
	 * Used only to obtain font metrics for layout, never to draw the real pages.
	 */
	Graphics graphics;
	/**
	 * Queue of TextToPrint and TableToPrint items, laid out in insertion order.
	 */
	Vector itemsToPrint = new Vector ();

	public Printer () {
		pj = PrinterJob.getPrinterJob ();
		pf = pj.defaultPage ();

		// A one-page job whose printable returns NO_SUCH_PAGE, run only so that DummyPage.print
		// can store the printer's Graphics in graphics.
		Book dummyBook = new Book ();
		dummyBook.append (new DummyPage (), new PageFormat ());
		pj.setPageable (dummyBook);
		try {
			pj.print ();
		}catch (PrinterException pe) {
			pe.printStackTrace ();
			// If the dummy job throws, a 1x1 image's Graphics is used, so layout still has font
			// metrics even though they may differ from the printer's.
			graphics = new BufferedImage (1, 1, BufferedImage.TYPE_INT_RGB).getGraphics ();
		}
	}
	
	public boolean print () {
		try {
			// Pages are rebuilt from the current queue on every call, so items appended after one
			// print show up on the next.
			pj.setPageable (getPages ());
				
			if(pj.printDialog()) {
				pj.print();
				return true;
			}
		}catch (PrinterException pe) {
			pe.printStackTrace ();
		}
		// Reached when the dialog is cancelled or printing throws.
		return false;
	}

	/**
	 * The font is captured when an item is queued, so this affects only items added afterwards.
	 */
	public void setFont (Font font) {
		this.font = font;
	}

	/**
	 * Discards everything queued so far and starts over with this text.
	 */
	public void setText (String text) {
		itemsToPrint = new Vector ();
		itemsToPrint.add (new TextToPrint (text, font));
	}

	public void appendText (String text) {
		itemsToPrint.add (new TextToPrint (text, font));
	}

	/**
	 * A null widths array gives equal column shares, and a null alignment array makes every column
	 * left aligned; see TableToPrint.
	 */
	public void appendTable (String[] header, Vector data) {
		itemsToPrint.add (new TableToPrint (font, header, data, null, null));
	}

	public void appendTable (String[] header, Vector data, int[] columnWidth) {
		itemsToPrint.add (new TableToPrint (font, header, data, columnWidth, null));
	}

	public void appendTable (String[] header, Vector data, boolean[] rightAlligned) {
		itemsToPrint.add (new TableToPrint (font, header, data, null, rightAlligned));
	}

	public void appendTable (String[] header, Vector data, int[] columnWidth, boolean[] rightAlligned) {
		itemsToPrint.add (new TableToPrint (font, header, data, columnWidth, rightAlligned));
	}

	private Book getPages () {
		Book book = new Book ();
		
		Vector currentPage = new Vector ();
		
		int yLimit  = (int) pf.getImageableHeight ();
		int xLimit = (int) pf.getImageableWidth ();
		// currX is not used in the layout below.
		int currX = 0;
		int currY = 0;
		
		for (int i = 0; i < itemsToPrint.size (); i++) {
			if (itemsToPrint.elementAt (i) instanceof TableToPrint) {
				TableToPrint table = (TableToPrint) itemsToPrint.elementAt (i);
				// currY carries across items, so a table continues on the same page right after
				// preceding text.
				currY = printTable (table, book, currentPage, currY, xLimit, yLimit);
			} else {
				TextToPrint text = (TextToPrint) itemsToPrint.elementAt (i);
				currY = printText (text, book, currentPage, currY, xLimit, yLimit);
			}
		}
		
		// The last partly filled page is added here; an empty queue yields a Book with no pages.
		if (currentPage.size () > 0) {
			book.append (new Page (currentPage), pf);
		}
		
		return book;
	}
	
	/**
	 * currY is the baseline offset from the top of the imageable area; zero means a fresh page, so
	 * the first line moves down one row height to keep its ascent inside the area.
	 */
	private int printText (TextToPrint text, Book book, Vector currentPage, int currY, int xLimit, int yLimit) {
		graphics.setFont (text.font);
		fm = graphics.getFontMetrics ();
		int rowHeight = fm.getHeight ();

		if (currY == 0) {
			currY = rowHeight;
		}
		
		// Delimiters are returned as tokens. A newline right after text only ends that line, which
		// already advanced, while a newline at the start or after another newline adds a blank
		// row; "a\n\nb" places a on row 1, leaves row 2 blank and puts b on row 3.
		StringTokenizer st = new StringTokenizer (text.text, "\n", true);
		boolean emptyRow = true;
		while (st.hasMoreTokens ()) {
			String currentRow = st.nextToken ();
			if (currentRow.equals ("\n")) {
				if (emptyRow) {
					currY += rowHeight;
					if (currY >= yLimit) {
						// The vector is copied because the same vector is cleared and reused for
						// the next page.
						book.append (new Page ((Vector) currentPage.clone ()), pf);
						currentPage.removeAllElements ();
						currY = rowHeight;
					}
				} else {
					emptyRow = true;
				}
			} else {				
				emptyRow = false;
				Enumeration rows = splitString (currentRow, xLimit).elements ();
				while (rows.hasMoreElements ()) {
					// Each wrapped line starts at the left edge of the imageable area, with y as
					// its baseline.
					currentPage.add (new StringToPrint ((String) rows.nextElement (), text.font, (int) pf.getImageableX (), (int) pf.getImageableY () + currY));
					currY += rowHeight;
					if (currY >= yLimit) {
						book.append (new Page ((Vector) currentPage.clone ()), pf);
						currentPage.removeAllElements ();
						currY = rowHeight;
					}
				}
			}
		}
		return currY;
	}

	/**
	 * Lays out the header in bold, then each data row in the table font. Every cell is wrapped to
	 * its column width, and each table row takes as many lines as its tallest cell. Vertical rules
	 * mark each column's left edge and the right margin, and horizontal rules run above every row
	 * and below the table.
	 */
	private int printTable (TableToPrint table, Book book, Vector currentPage, int currY, int xLimit, int yLimit) {
		Font boldFont = new Font (table.font.getName (), Font.BOLD, table.font.getSize ());
		graphics.setFont (boldFont);
		fm = graphics.getFontMetrics ();
		int rowHeight = fm.getHeight ();

		if (currY == 0) {
			currY = rowHeight;
		}
		
		//omvandlar relativa kolumnbredder till faktiska genom att dela upp bredden enligt dem
		int[] columnWidth = (int[]) table.columnWidth.clone ();
		for (int i = 0; i < table.columnNr; i++) {
			// Widths are stored in thousandths; with three default columns of 333 and xLimit 468,
			// each becomes 333*468/1000 = 155 points.
			columnWidth[i] = columnWidth[i] * xLimit / 1000;
		}
		
		//beraknar kolumnpositionerna
		int[] columnPos = new int[table.columnNr];
		for (int i = 0; i < table.columnNr; i++) {
			// Positions start at 1 plus the widths of earlier columns, so widths 155,155,155 give
			// 1,156,311.
			columnPos[i] = 1;
			for (int j = 0; j < i; j++) {
				columnPos[i] += columnWidth[j];
			}
		}
		
		//minskar bredden pga utritning av linjer
		for (int i = 0; i < table.columnNr; i++) {
			// Shrinking each width by 2 keeps wrapped text off the rules on both sides.
			columnWidth[i] = columnWidth[i] - 2;
		}

		//skriver ut kolumnrubrikerna
		Vector[] cell = new Vector[table.columnNr];
		int maxCellHeight = 0;
		for (int i = 0; i < table.columnNr; i++) {
			cell[i] = splitString (table.header[i], columnWidth[i]);
			maxCellHeight = maxCellHeight > cell[i].size () ? maxCellHeight : cell[i].size ();
		}
		// Rules run from 3 units below the previous baseline to 3 below the current one, so each
		// row's box sits just under its text.
		currentPage.add (new LineToPrint ((int) pf.getImageableX (), (int) pf.getImageableY () + currY - rowHeight + 3, (int) pf.getImageableX () + xLimit, (int) pf.getImageableY () + currY - rowHeight + 3));
		for (int i = 0; i < maxCellHeight; i++) {
			for (int j = 0; j < table.columnNr; j++) {
				if (cell[j].size() > i) {
					currentPage.add (new StringToPrint ((String) cell[j].elementAt (i), boldFont, (int) pf.getImageableX () + columnPos[j], (int) pf.getImageableY() + currY));
				}
				// Column separator one unit left of the column's text start.
				currentPage.add (new LineToPrint ((int) pf.getImageableX () + columnPos[j] - 1, (int) pf.getImageableY () + currY - rowHeight + 3, (int) pf.getImageableX () + columnPos[j] - 1, (int) pf.getImageableY () + currY + 3));
			}
			currentPage.add (new LineToPrint ((int) pf.getImageableX () + xLimit, (int) pf.getImageableY () + currY - rowHeight + 3, (int) pf.getImageableX () + xLimit, (int) pf.getImageableY () + currY + 3));
			currY += rowHeight;
			// A page break can fall inside a multi-line header or cell, which then continues on
			// the next page.
			if (currY >= yLimit) {
				book.append (new Page ((Vector) currentPage.clone ()), pf);
				currentPage.removeAllElements ();

				currY = rowHeight;
			}
		}

		//vanlig font for tabellinnehallet
		graphics.setFont (table.font);
		// fm is refreshed so that wrapping and right alignment below measure with the plain font,
		// not the bold one.
		fm = graphics.getFontMetrics ();
		rowHeight = fm.getHeight ();

		//skriver ut tabellen
		for (int i = 0; i < table.data.size (); i++) {			
			currentPage.add (new LineToPrint ((int) pf.getImageableX (), (int) pf.getImageableY () + currY - rowHeight + 3, (int) pf.getImageableX () + xLimit, (int) pf.getImageableY () + currY - rowHeight + 3));
			cell = new Vector [table.columnNr];
			maxCellHeight = 0;
			// Each data element must be a String[] with at least columnNr entries.
			String[] row = (String[]) table.data.elementAt (i);
			for (int j = 0; j < table.columnNr; j++) {
				cell[j] = splitString (row[j], columnWidth[j]);
				maxCellHeight = maxCellHeight > cell[j].size () ? maxCellHeight : cell[j].size ();
			}
			for (int j = 0; j < maxCellHeight; j++) {
				for (int k = 0; k < table.columnNr; k++) {
					if (cell[k].size() > j) {
						if (table.rightAlligned[k]) {
							// Right aligned text starts at the column's right edge minus the
							// line's measured width.
							currentPage.add (new StringToPrint ((String) cell[k].elementAt (j), table.font, (int) pf.getImageableX () + columnPos[k] + columnWidth[k] - fm.stringWidth ((String) cell[k].elementAt (j)), (int) pf.getImageableY() + currY));
						} else {
							currentPage.add (new StringToPrint ((String) cell[k].elementAt (j), table.font, (int) pf.getImageableX () + columnPos[k], (int) pf.getImageableY() + currY));
						}
					}
					currentPage.add (new LineToPrint ((int) pf.getImageableX () + columnPos[k] - 1, (int) pf.getImageableY () + currY - rowHeight + 3, (int) pf.getImageableX () + columnPos[k] - 1, (int) pf.getImageableY () + currY + 3));
				}
				currentPage.add (new LineToPrint ((int) pf.getImageableX () + xLimit, (int) pf.getImageableY () + currY - rowHeight + 3, (int) pf.getImageableX () + xLimit, (int) pf.getImageableY () + currY + 3));
				currY += rowHeight;
				if (currY >= yLimit) {
					book.append (new Page ((Vector) currentPage.clone ()), pf);
					currentPage.removeAllElements ();

					currY = rowHeight;
				}
			}
		}

		// Closing rule under the last row.
		currentPage.add (new LineToPrint ((int) pf.getImageableX (), (int) pf.getImageableY () + currY - rowHeight + 3, (int) pf.getImageableX () + xLimit, (int) pf.getImageableY () + currY - rowHeight + 3));

		return currY;
	}

	/*
	 * delar upp en strang i flera delar som inte ar langre an maxWidth
	 * utgar ifran att varje rad redan utgor en egen strang i den flerradiga strangen
	 * tar varje ord separat och lagger ihop ord och mellanslag tills strangen ar for lang
	 * 
	 * returnerar en vektor med delstranganna
	 */
	private Vector splitString (String stringToSplit, int maxWidth) {
		// Returns the whole string as one element when it fits, including an empty string.
		// Otherwise it packs space-separated words greedily, and each packed row keeps a trailing
		// space.
		Vector result = new Vector ();
		if (maxWidth >= fm.stringWidth (stringToSplit)) {
			result.add (stringToSplit);
		} else {
			StringTokenizer st = new StringTokenizer (stringToSplit, " ");
			String row = "";
			while (st.hasMoreTokens ()) {
				String word = st.nextToken ();
				if (maxWidth > fm.stringWidth (row + word)) {
					row += word + " ";
				} else {
					// If the row is still empty, a word that does not fit is handled by the
					// character split below instead of adding an empty row.
					if (!row.equals ("")) {
						result.add (row);
						row = word + " ";
					}
				}
				if (maxWidth < fm.stringWidth (word)) {
					// A word wider than maxWidth is broken into pieces character by character;
					// full pieces are added, and the remainder becomes the start of the next row.
					char[] chars = word.toCharArray ();
					row = "";
					for (int i = 0; i < chars.length; i++) {
						if (maxWidth > fm.stringWidth (row + chars [i])) {
							row = row + chars[i] ;
						} else {
							result.add (row);
							row = "" + chars [i];
						}
					}
					row += " ";
				}
			}
			if (!row.equals ("")) {
				result.add (row);
			}
		}
		return result;
	}

	/**
	 * Holds one page's prepared strings and lines and draws them all in black; the Book supplies a
	 * separate Page for each page index, so pageIndex is ignored.
	 */
	class Page implements Printable {
		
		private Vector items;
		
		public Page (Vector items) {
			this.items = items;
		}
		
		public int print (Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
			g.setColor (Color.black);

			for (int i = 0; i < items.size (); i++) {
				if (items.elementAt (i) instanceof StringToPrint) {
					StringToPrint currentString = (StringToPrint) items.elementAt (i);
					g.setFont (currentString.font);
					g.drawString (currentString.theString, currentString.xPos, currentString.yPos);
				} else {
					LineToPrint currentLine = (LineToPrint) items.elementAt (i);
					g.drawLine (currentLine.x1, currentLine.y1, currentLine.x2, currentLine.y2);
				}
			}
			return PAGE_EXISTS;
		}

	}

	class DummyPage implements Printable {
		
		public DummyPage () {
		}
		
		/**
		 * Keeps the job's Graphics for measuring and reports no page, so nothing is printed.
		 */
		public int print (Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
			graphics = g;
			return NO_SUCH_PAGE;
		}
	}

	/**
	 * Normalizes column widths to thousandths of their total, so {1,2,1} becomes 250,500,250.
	 * Given widths are rescaled in the caller's own array.
	 */
	class TableToPrint {
		
		public int[] columnWidth;
		public boolean[] rightAlligned;
		public String[] header;
		public Vector data;
		public int columnNr;
		public Font font;
		
		public TableToPrint (Font font, String[] header, Vector data, int[] columnWidth, boolean[] rightAlligned) {
			this.header = header;
			this.data = data;
			
			this.columnWidth = columnWidth;
            // The column count comes from the header, so any widths and alignment arrays need at
            // least that many entries.
            columnNr = header.length;
			this.font = font;
			
			if (columnWidth != null) {
				int totalWidth = 0;
				for (int i = 0; i < columnNr; i++) {
					totalWidth += this.columnWidth[i];
				}
				for (int i = 0; i < columnNr; i++) {
					this.columnWidth[i] = this.columnWidth[i] * 1000 / totalWidth;
				}
			} else {
				setDefaultColumnWidth ();
			}
			
			if (rightAlligned == null) {
				setDefaultRightAlligned ();
			} else {
            	this.rightAlligned = rightAlligned; 
			}
		}
		
		private void setDefaultColumnWidth () {
			// Integer division leaves a remainder unused, so three columns get 333 each.
			int cw = 1000 / columnNr;
            columnWidth = new int[columnNr];
			for (int i = 0; i < columnNr; i++) {
				columnWidth[i] = cw;
			}
		}

		private void setDefaultRightAlligned () {
			rightAlligned = new boolean[columnNr];
			for (int i = 0; i < columnNr; i++) {
				rightAlligned[i] = false;
			}
		}
	}
	
	/**
	 * Pairs a text block with the font that was current when it was queued.
	 */
	class TextToPrint {
		public String text;
		public Font font;
		
		public TextToPrint (String text, Font font) {
			this.text = text;
			this.font = font;
		}
	}

	/**
	 * A positioned string in page coordinates, with yPos as the baseline.
	 */
	class StringToPrint {
		public String theString;
		public Font font;
		public int xPos;
		public int yPos;
	
		public StringToPrint (String s, Font f, int x, int y) {
			theString = s;
			font = f;
			xPos = x;
			yPos = y;
		}
	}

	/**
	 * A line segment in page coordinates, used for the table rules.
	 */
	class LineToPrint {
		int x1, y1, x2, y2;
		public LineToPrint (int x1, int y1, int x2, int y2) {
			this.x1 = x1;
			this.y1 = y1;
			this.x2 = x2;
			this.y2 = y2;
		}
	}
}

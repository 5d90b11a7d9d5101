package com.ssm.common.excel;

/**
 * Column and row of a spreadsheet cell, with conversions to and from names such as "AA10".
 */
public class CellLoc
{
	// cell location in int
	private int col;
	private int row;
	
	public CellLoc(int c, int r)
	{
		col = c;
		row = r;
	}
	
	public int getCol()
	{
		return col;
	}

	public void setCol( int col )
	{
		this.col = col;
	}

	public int getRow()
	{
		return row;
	}

	public void setRow( int row )
	{
		this.row = row;
	}

	// static method to convert cell name
	// to cell location int
	public static CellLoc cellToCr( String cell )
	{
		// strip the colname
		String col = cell.replaceAll( "[\\d]", "" );
		// strip the rowname
		String row = cell.replaceAll( "[\\D]", "" );
		
		int c = 0;
		for ( int i = 0; i < col.length(); i++ )
		{
			char ch = col.charAt( i );
			// Bijective base 26, so "A" is 1, "Z" is 26 and "AA" is 27; letters must be upper
			// case.
			c = (c*26 + 1) + ( ch-'A' );
		}
		
		// Throws NumberFormatException when the name has no digits.
		return new CellLoc( c, Integer.parseInt( row ) );
	}
	
	// static method to convert cell location int
	// to cell name
	public static String crToCell( int col, int row )
	{
		String colStr = "";
		// Column 0 has no letter of its own and is written as "A", the same as column 1.
		if ( col == 0 )
			colStr = "A";
		
		while ( col > 0 )
		{
			// Subtracting one first makes the base-26 digits run A to Z; 27 gives "AA", 28 gives
			// "AB".
			col--;
			colStr = (char) ( col%26 + 'A') + colStr;
			col = col/26;
		}
		
		return colStr + row;
	}
	
	public static void main ( String[] args )
	{
		System.out.println( CellLoc.crToCell( 27, 10 ) );
	}
}

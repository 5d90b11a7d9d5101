package com.ssm.common.excel;

import com.ssm.common.exception.BocException;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jxl.CellType;
import jxl.Workbook;

/**
 * Reads cell values from a workbook loaded once from the stream given to the constructor.
 */
public class ExcelCell 
{
	// cell type definition
	public static final int EMPTY 	= 0;
	public static final int STRING 	= 1;
	public static final int NUMBER 	= 2;
	public static final int ERROR 	= 3;
	public static final int FORMULA = 4;
	public static final int DATE 	= 5;
	
	private Workbook wb;

	public ExcelCell( InputStream in ) throws BocException
	{
		try
		{
			wb = Workbook.getWorkbook( in );
		}
		catch (Exception e )
		{
			// Any failure while reading the workbook is wrapped, so callers only handle
			// BocException.
			throw new BocException( e );
		}
	}
	
	// remove all characters except digits, '-' and '.'
	// and return the negative number if it's in parentheses
	private String normalize( String s )
	{
		// if the string contains '(', mark the string as 
		// a negative number
		if ( s.indexOf('(') >= 0 )
		{
			s = s.replaceAll("[^0-9.]", "");
			// Any '(' anywhere marks the value as negative, so "(1,234.5)" becomes "-1234.5".
			return '-' + s ; 
		}
		else		
			return s.replaceAll("[^0-9.-]", "");	
	}
	
	// get cell content type, return one of the predefined type
	// defined above
	private int getType( String wsName, String cellLoc )
	{
		// Cell types not listed below are reported as ERROR.
		int type = ERROR;
		CellType ct = wb.getSheet( wsName ).getCell( cellLoc ).getType();
		if ( ct == CellType.BOOLEAN_FORMULA || ct == CellType.DATE_FORMULA || 
				ct == CellType.NUMBER_FORMULA || ct == CellType.STRING_FORMULA )
			type = FORMULA;
		else if ( ct == CellType.DATE )
			type = DATE;
		else if ( ct == CellType.EMPTY )
			type = EMPTY;
		else if ( ct == CellType.ERROR || ct == CellType.FORMULA_ERROR )
			type = ERROR;
		else if ( ct == CellType.LABEL )
			type = STRING;
		else if ( ct == CellType.NUMBER )
			type = NUMBER;
		
		return type;
	}
	
	// get the raw content of certain cell as string
	public String getString( String wsName, String cellLoc )
	{
		return wb.getSheet( wsName ).getCell( cellLoc ).getContents();
	}
	

	public String getNormStr( String wsName, String cellLoc )
	{
		String s = wb.getSheet( wsName ).getCell( cellLoc ).getContents();
		// Blank or whitespace-only content yields the literal string "NULL" rather than an empty
		// string.
		if ( s.trim().equals("") )
			return "NULL";
		
		return normalize( s );
	}
	
	public long getLong( String wsName, String cellLoc )
	{
		// Empty cells count as 0; any other content that is not a plain number after normalizing
		// throws NumberFormatException.
		if ( getType( wsName, cellLoc ) == EMPTY )
			return 0;
		return Long.parseLong( normalize( wb.getSheet( wsName ).getCell( cellLoc ).getContents() ) );
	}
	
	public int getInteger( String wsName, String cellLoc )
	{
		if ( getType( wsName, cellLoc ) == EMPTY )
			return 0;
		return Integer.parseInt( normalize( wb.getSheet( wsName ).getCell( cellLoc ).getContents() ) );
	}
	
	public float getFloat( String wsName, String cellLoc )
	{
		if ( getType( wsName, cellLoc ) == EMPTY )
			return 0;
		return Float.parseFloat( normalize( wb.getSheet( wsName ).getCell( cellLoc ).getContents() ) );
	}
	
	// get date value, if the content is not a date format it'll return
	// null, otherwise return the actual date represented by the content
	// of the cell
	public Date getDate( String wsName, String cellLoc, String format )
	{
		// A new formatter is made on each call, so no SimpleDateFormat instance is shared between
		// threads.
		SimpleDateFormat sfd = new SimpleDateFormat( format );
		try
		{
			return sfd.parse( wb.getSheet( wsName ).getCell( cellLoc ).getContents() );
		}
		catch ( ParseException e )
		{
			// Unparseable content returns null instead of throwing.
			return null;
		}
	}
	
	public Date getDate( String wsName, String cellLoc )
	{
		return getDate( wsName, cellLoc, "dd/MM/yyyy" );
	}
	
	/**
	 * Shifts the column by colCount and keeps the row, so "Z5" with 1 gives "AA5".
	 */
	public static String nextColumn( String cellLoc, int colCount )
	{
		CellLoc cell = CellLoc.cellToCr( cellLoc );
		return CellLoc.crToCell( cell.getCol()+colCount, cell.getRow() );
	}
	
	public static String nextRow( String cellLoc, int rowCount )
	{
		String col = cellLoc.replaceAll( "[\\d]", "" );
		int row = Integer.parseInt( cellLoc.replaceAll( "[\\D]", "" ) );
		// Shifts only the row number, so "B9" with 2 gives "B11".
		return col + (row + rowCount);
	}

}

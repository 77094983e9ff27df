/*
 * Static helpers that turn raw numeric values into display text, read typed values from a binary
 * stream, and format times and dates. Integer values carry an implied number of decimal places;
 * the ConvertToDecimal overloads place the point, and getNetChgValue builds signed change text on
 * top of them. processDataType decodes a packed type code to choose how many bytes to read from a
 * DataInputStream. Other helpers parse key=value lists and convert time and date text.
 * checkParityPrivilege and isMyServiceRunning read shared static state from AppConstants, which
 * must be set up before they are called.
 */
package com.tortanix.android.utils;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tortanix.android.common.AppConstants;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class Utilities
{
	/**
	 * Writes to standard output, not to the Android log; showLog below is the logcat variant.
	 */
	public static void printLog(String aMsg)
	{
	   System.out.println(aMsg);
	}

	/**
	 * Inserts a decimal point aDecimalLocator characters from the end of the Double.toString text,
	 * keeping any minus sign in front. Zero always yields "". Negative values yield "" for types 3
	 * and 4. A locator of 0 returns the text unchanged, and a locator outside 0..7 yields ""
	 * because the cases fall through to the default break.
	 */
	public static String ConvertToDecimal( double aInValue, int aDecimalLocator, int aType )
	{
		
		String strValue = Double.toString( aInValue );
		
		String lNegativePrefix = "";
		
		int strLen = 0;
		
		if( aInValue == 0.0 )
			return "";
		
		if( aInValue < 0.0 )
		{
			if( aType == 3 || aType == 4 )
			{
			   return "";
			}
			else
			{
				// The first character of a negative value's text is the minus sign; it is split
				// off so that digit counting covers only the digits.
				lNegativePrefix = strValue.substring( 0, 1 );
				strValue = strValue.substring( 1 );
			}
		}
		
		strLen = strValue.length();
		
		
		StringBuffer strBufConverted = new StringBuffer();
		
		switch( aDecimalLocator )
		{
		case 0 : return strValue;
		
		case 1 :
		case 2 :
		case 3 :
		case 4 :
		case 5 :
		case 6 :
		case 7 :
			
			try
			{
				if( strLen > aDecimalLocator )
				{
					strBufConverted.append( lNegativePrefix );
					strBufConverted.append( strValue.substring( 0, strLen - aDecimalLocator ) );
					strBufConverted.append( "." );
					strBufConverted.append( strValue.substring( strLen - aDecimalLocator ) );
					
					String div = strBufConverted.toString();
					String div1 = strValue.substring( strLen - aDecimalLocator );
					// When more than five characters follow the point and the result ends in "00",
					// two trailing zeros are dropped to shorten long fractions.
					if( div1.length() > 5 && div.endsWith( "00" ) )
					{
						div = div.substring( 0, div.length() - 2 );
						strBufConverted = new StringBuffer( div );
					}
				}
				else
				{
					strBufConverted.append( lNegativePrefix );
					strBufConverted.append( "0." );
	
					// The value has no more digits than the locator, so leading zeros are padded
					// after "0." to fill the fraction.
					for( int lCount = 0; lCount < aDecimalLocator - strLen ; lCount ++ )
					{
						strBufConverted.append( "0" );
					}
	
					strBufConverted.append( strValue );
				}
			}
			catch( Exception e )
			{
				printLog( "ConvertToDecimal " + e.toString() + " Input " + aInValue );
				return "";
			}
		default: break;
		}

		return strBufConverted.toString();
	}

	
/**
 * The float variant places the point relative to the existing "." in Float.toString, not the
 * string end, and accepts locators up to 9. For example, 12345.0 with locator 2 has its point at
 * index 5, giving "123" + "." + "45" = "123.45"; the float's own fractional digits are dropped.
 */
public static String ConvertToDecimal( float aInValue, int aDecimalLocator, int aType )
{
	String strValue = Float.toString( aInValue ); 
	
	String lNegativePrefix = "";
	
	if( aInValue == 0.0 )
		return "";
	
	if( aInValue < 0.0 )
	{
		if( aType == 3 || aType == 4 )
		{
		   return "";
		}
		else
		{
			lNegativePrefix = strValue.substring( 0, 1 );
			strValue = strValue.substring( 1 );
		}
	}
	
	int strPointIndex = strValue.indexOf( "." );
	
	StringBuffer strBufConverted = new StringBuffer();
	
	switch( aDecimalLocator )
	{
	case 0 : return strValue;
	
	case 1 :
	case 2 :
	case 3 :
	case 4 :
	case 5 :
	case 6 :
	case 7 :
	case 8 : 
	case 9 : 
		
		try
		{
			// The point must sit after more than aDecimalLocator characters, so at least one
			// integer digit remains before the inserted point.
			if( strPointIndex > aDecimalLocator )
			{
				strBufConverted.append( lNegativePrefix );
				strBufConverted.append( strValue.substring( 0, strPointIndex - aDecimalLocator ) );
				strBufConverted.append( "." );
				strBufConverted.append( strValue.substring( strPointIndex - aDecimalLocator, strPointIndex ) );
				
				String div = strBufConverted.toString();
				String div1 = strValue.substring( strPointIndex - aDecimalLocator );
				if( div1.length() > 5 && div.endsWith( "00" ) )
				{
					div = div.substring( 0, div.length() - 2 );
					strBufConverted = new StringBuffer( div );
				}
			}
			else
			{
				strBufConverted.append( lNegativePrefix );
				strBufConverted.append( "0." );

				for( int lCount = 0; lCount < aDecimalLocator - strPointIndex ; lCount ++ )
				{
					strBufConverted.append( "0" );
				}

				strBufConverted.append( strValue );
			}
		}
		catch( Exception e )
		{
			printLog( "ConvertToDecimal " + e.toString() + " Input " + aInValue );
			return "";
		}
	default: break;
	}

	return strBufConverted.toString();
}

	
	/**
	 * Turns a scale factor into a digit count by dividing by 10 until the value reaches 1, so 1000
	 * gives 3. Values below 10 are returned unchanged, so a count already in 0..9 passes straight
	 * through. The loop ends only when repeated division reaches exactly 1, so inputs of 10 or
	 * more must be powers of ten.
	 */
	public static int getDecimalLocator( long DecimalLocator )
	{
		int count = 0;
		if( DecimalLocator < 10 )
			return (int)DecimalLocator;
		
		while( DecimalLocator != 1 )
		{
		    count++;
			DecimalLocator = DecimalLocator/10;
		}
		    
		return count;
	}
	
	/**
	 * The long variant is the usual path for scaled integers; for example, 12345 with locator 2
	 * gives "123" + "." + "45" = "123.45", and 45 with locator 4 gives "0." + "00" + "45" =
	 * "0.0045". A value of 100000000 with locator 6 first gives "100.000000", then loses two
	 * trailing zeros to become "100.0000".
	 */
	public static String ConvertToDecimal( long aInValue, int aDecimalLocator, int aType )
	{
		String strValue = Long.toString( aInValue ); 
		
		String lNegativePrefix = "";
		
		int strLen = 0;
		
		if( aInValue == 0.0 )
			return "";
		
		if( aInValue < 0.0 )
		{
			if( aType == 3 || aType == 4 )
			{
			   return "";
			}
			else
			{
				lNegativePrefix = strValue.substring( 0, 1 );
				strValue = strValue.substring( 1 );
			}
		}
		
		strLen = strValue.length();
		
		
		StringBuffer strBufConverted = new StringBuffer();
		
		switch( aDecimalLocator )
		{
		case 0 : return strValue;
		
		case 1 :
		case 2 :
		case 3 :
		case 4 :
		case 5 :
		case 6 :
		case 7 :
		case 8 : 
		case 9 : 
			
			try
			{
				if( strLen > aDecimalLocator )
				{
					strBufConverted.append( lNegativePrefix );
					strBufConverted.append( strValue.substring( 0, strLen - aDecimalLocator ) );
					strBufConverted.append( "." );
					strBufConverted.append( strValue.substring( strLen - aDecimalLocator ) );
					
					String div = strBufConverted.toString();
					String div1 = strValue.substring( strLen - aDecimalLocator );
					if( div1.length() > 5 && div.endsWith( "00" ) )
					{
						div = div.substring( 0, div.length() - 2 );
						strBufConverted = new StringBuffer( div );
					}
				}
				else
				{
					strBufConverted.append( lNegativePrefix );
					strBufConverted.append( "0." );
	
					for( int lCount = 0; lCount < aDecimalLocator - strLen ; lCount ++ )
					{
						strBufConverted.append( "0" );
					}
	
					strBufConverted.append( strValue );
				}
			}
			catch( Exception e )
			{
				printLog( "ConvertToDecimal " + e.toString() + " Input " + aInValue );
				return "";
			}
		default: break;
		}

		return strBufConverted.toString();
	}
	
	/**
	 * Zero and negative values become "", so empty fields show blank instead of 0.
	 */
	public static String ToString( int aValue )
	{
		if( aValue <= 0 )
			return "";
		
		return Integer.toString( aValue );
	}
	
	public static String ToString( double aValue )
	{
		if( aValue <= 0 )
			return "";
		
		return Double.toString( aValue );
	}
	
	/**
	 * Formats with the default-locale DecimalFormat pattern, so grouping separators and a limited
	 * number of fraction digits apply; in an English locale, 1234.5 gives "1,234.5".
	 */
	public static String ToStringQty( double aValue )
	{
		DecimalFormat df = new DecimalFormat();
		df.setDecimalSeparatorAlwaysShown( false );
		
		if( aValue <= 0 )
			return "";
		
		return df.format( aValue );
	}
	
	/**
	 * Digits are always accepted. Mode 0 also accepts ASCII letters, mode 1 also accepts '.', and
	 * any other mode accepts digits only. An empty string returns true.
	 */
	public static boolean isAlphaNumeric( String s, int aOrderByField )
	{
		char[] ch = s.toCharArray();
		for( int i = 0; i < s.length(); i ++ )
		{
			boolean isAlphaNumeric = ( (int)ch[i] >= 48 & (int)ch[i] <= 57 );
			if( aOrderByField == 0 )
			{
				isAlphaNumeric |= ( (int)ch[i] >=65 & (int)ch[i] <= 90 );
				isAlphaNumeric |= ( (int)ch[i] >= 97 & (int)ch[i] <= 122 );
			}
			else if( aOrderByField == 1 && ch[i] == '.' )
			{
				isAlphaNumeric |= true;
			}
			
			if( ! isAlphaNumeric )
			{
				return false;
			}
			
		}
		
		return true;
	}

	/**
	 * Splits on each occurrence of aSymbol but advances only one character past each match, so it
	 * works for one-character separators. "a=b=c" gives ["a","b","c"], and a trailing separator
	 * gives a final empty element, so "a=" gives ["a",""]. Any exception, such as a null input, is
	 * printed and null is returned.
	 */
	public static String[] split( String aString, String aSymbol )
	{
		int count = 0;
		String[] SplitHere = new String[32];
		int x;
		try
		{
			while( ( x = aString.indexOf( aSymbol ) ) >= 0 )
			{
			    SplitHere[ count ] = aString.substring( 0, x );
			    aString = aString.substring( x + 1 );
			    // The buffer starts at 32 slots and doubles when full, so any number of pieces
			    // fits before the exact-size copy.
			    if ( ++ count == SplitHere.length )
		    	{
					String[] NewSplitHere = new String[count << 1];
			        System.arraycopy( SplitHere, 0, NewSplitHere, 0, count );
			        SplitHere = NewSplitHere;
		    	}
		    }
		    SplitHere[count] = aString;
		    
		    String[] RealSplitHere = new String[count+1];
		    for ( int K = 0; K <= count; K ++ )
		    	RealSplitHere[K] = SplitHere[K];
		    
		    return RealSplitHere;
		}
		catch(Exception e )
		{
			System.out.println( "Split " + e.toString() );
		}
		return null;
	}
	
	/**
	 * Decodes the bytes as UTF-8, cuts the text at the first NUL character, then trims it. This
	 * suits fixed-size buffers that are padded with zero bytes.
	 */
	public static String RemoveNull( byte[] aBuffer )
	{
		String lResponse = "";
		String response = "";
		
		try
		{
			response = new String( aBuffer, StandardCharsets.UTF_8 );
		}
		catch ( Exception e )
		{
			response = new String( aBuffer );
		}
		
		if( response.indexOf( 0 ) >= 0 )
		{
			lResponse = response.substring( 0, response.indexOf( 0 ) );
		}
		else
		{
			lResponse =  response + "";
		}
		
		return lResponse.trim();
	}
	
	/**
	 * The low three bits of datatype give the length code, and the remaining bits give the type.
	 * Codes 1, 2, 3 and 5 read a byte, short, int or long; code 4 skips 8 bytes and leaves 0; any
	 * other code reads nothing. For example, datatype 11 is type 1 with code 3, so an int is read
	 * and then isCube is added. An IOException is printed and leaves the value at 0.
	 */
	public static long processDataType( DataInputStream dis, int datatype, int isCube )
	{
		int type = datatype >> 3;
		// Subtracting type<<3 from datatype leaves datatype & 7 because the shift is arithmetic;
		// for example, -5 gives type -1 and length code 3.
		int valueLength = datatype - ( type << 3 );
		
		int srnull;
		
		long valueInput = 0;
		
		switch( valueLength )
		{
		case 1 :
		{
			try
			{
				srnull = dis.readByte();
				valueInput = (long)srnull;
			}
			catch( IOException e )
			{
				e.printStackTrace();
			}
			break;
		}
		case 2 :
		{
			try
			{
				srnull = dis.readShort();
				valueInput = srnull;
			}
			catch( IOException e )
			{
				e.printStackTrace();
			}
			break;
		}
		case 3 :
		{
			try
			{
				srnull = dis.readInt();
				valueInput = (long)srnull;
			}
			catch( IOException e )
			{
				e.printStackTrace();
			}
			break;
		}
		case 4 :
		{
			try
			{
				dis.skip( 8 );
			}
			catch( IOException e )
			{
				e.printStackTrace();
			}
			break;
		}
		case 5 :
		{
			try
			{
				valueInput = dis.readLong();
			}
			catch( IOException e )
			{
				e.printStackTrace();
			}
			break;
		}
		default:
			break;
		}
		if( ( type < 0 ? -type : type ) == 1 )
		{
			valueInput += isCube;
		}
		
		return valueInput;
	}
	
	/**
	 * Always reads an 8-byte double; datatype and isCube do not affect the result.
	 */
	public static double processDataTypeDouble( DataInputStream dis, int datatype, int isCube )
	{
		double doubleValue = 0;
		try
		{
			doubleValue = dis.readDouble();
		}
		catch( IOException e )
		{
			e.printStackTrace();
		}
		
		return doubleValue;
	}
	
	/**
	 * Treats aTimeStamp as seconds counted from an epoch that is 315513000 seconds after 1970. The
	 * seconds become milliseconds, and 19800000 ms (5 h 30 min) is added so that a GMT calendar
	 * reads out local clock time. Each field is zero-padded to give "HH:mm:ss", and "Fail" is
	 * returned on any exception.
	 */
	public static String GetFormattedTime( int aTimeStamp )
	{
		try
		{
			Calendar cal = Calendar.getInstance( TimeZone.getTimeZone( "GMT" ) );
			Date date = new Date();		 
			long div = aTimeStamp;
			div = div + 315513000;	//From 1970 till 1980
			div = div * 1000;
			date.setTime( div + 19800000 ); // For IST time
			cal.setTime( date );
			String hrs = String.valueOf( cal.get( Calendar.HOUR_OF_DAY ) );
			String mins = String.valueOf( cal.get( Calendar.MINUTE ) );
			String secs = String.valueOf( cal.get( Calendar.SECOND ) );
			
			if(  cal.get( Calendar.HOUR_OF_DAY ) <   10  )
			{
				hrs = "0" + hrs;
			}
			
			if(  cal.get( Calendar.MINUTE )<   10  )
			{
				mins = "0" + mins;
			}
				
			if(  cal.get( Calendar.SECOND ) <   10  )
			{
				secs = "0" + secs;
			}
			
			String timestampstring = hrs + ":" + mins + ":" + secs ;
	        
			return timestampstring;
		}
		catch( Exception e )
		{
			e.printStackTrace();
			
			printLog( e.getMessage() + " Date formatting Failed" );
			return "Fail";
		}
}
	
	/**
	 * For types 3 and 4 both prices must be positive and different; the positive gap is converted
	 * and the sign is added by hand, because ConvertToDecimal returns "" for negative values of
	 * those types. Equal or non-positive prices leave "". Other types pass the signed difference,
	 * which uses the long overload, and then prefix "+" when the text has no minus sign.
	 */
	public static String getNetChgValue( int lquoteType, int ltodaysPrice, int ltodaysClose, int aLDecLocator )
	{
		String retVal = "";
			
		if( lquoteType == 3 || lquoteType == 4 )
		{
			if( ltodaysClose > ltodaysPrice && ltodaysClose > 0 && ltodaysPrice > 0 )
			{
				retVal = "-" + Utilities.ConvertToDecimal( ( ltodaysClose - ltodaysPrice ), aLDecLocator, lquoteType );
			}
			else if( ltodaysPrice > ltodaysClose && ltodaysClose > 0 && ltodaysPrice > 0 )
			{
				retVal = "+" + Utilities.ConvertToDecimal( ( ltodaysPrice - ltodaysClose ), aLDecLocator, lquoteType );
			}
		}
		else
		{
			retVal = Utilities.ConvertToDecimal( ( ltodaysPrice - ltodaysClose ), aLDecLocator, lquoteType );
			
			if( retVal.trim() != "" && !retVal.contains( "-" ) )
			{
				retVal = "+" + retVal;
			}
		}
		
		return retVal;
	}	
	
	/**
	 * Decodes with the platform default charset, ends every line with "\n" including the last, and
	 * closes the reader, which also closes the stream.
	 */
	public static String inputStreamToString( InputStream is ) throws IOException
	{
		BufferedReader br = new BufferedReader( new InputStreamReader( is ) );

			String line = "";
			StringBuilder sb = new StringBuilder();
			while ( ( line = br.readLine() ) != null )
			{
				sb.append( line + "\n" );
			}
			
			br.close();
			return sb.toString();
	}
	

	/**
	 * The dialog's title is a fixed string. Like any Android Dialog, it needs a context that can
	 * host windows and must be shown from the UI thread.
	 */
	public static void displayAlert( String aTitle, String aMsg, Context aCntx )
	{
		Dialog lDialog = new Dialog( aCntx );
		lDialog.setTitle( "Ticker MVM" );

		TextView lTextView = new TextView( lDialog.getContext() );
		lTextView.setTextSize( 15 );
		lTextView.setText( aMsg );

		lDialog.setContentView( lTextView );
		lDialog.setCancelable( true );
		
	    lDialog.show();
	}
	
	public static void showLog( String aTitle, String aValue )
	{
		Log.d( aTitle, aValue );
	}
	
	/**
	 * Returns true only when the contributor flag is set, at least one of the two index flags is
	 * set, and at least one of the COMEX or international-spot flags is set; every other
	 * combination returns false.
	 */
	public static boolean checkParityPrivilege()
	{
		boolean p_option = false;
		if( !AppConstants.bTPCONTRIBUTOR )
		{
			return false;
		}
		
		//check for contributor segment
		boolean l_index = false;

		if( AppConstants.bMCXIndex || AppConstants.bNCDEXIndex )
		{
			l_index = true;
		}
		
		if( !l_index )
		{
			return false;
		}
			
		//contributor for MCX Index / NCDEX Index
		//check for additional privilege
		if( AppConstants.bCOMEX || AppConstants.bINTLSPOT )
		{
			return true;
		}
		
		return p_option;
	}
	
	/**
	 * Returns the text with each '*' replaced by a space, or null when the text has no '*', so
	 * callers can tell whether any replacement took place.
	 */
	public static String Removestar( String value ) 
	{
		if( value.contains( "*" ) )
		{
			value = value.replace( "*", " " );
		}
		else
			value = null;
		return value;
    }

	/**
	 * Formats in the default time zone with "hh:mm", a 12-hour clock with no AM/PM marker.
	 */
	public static String TimeStampToTime( long timeinMillisec )
	{
			Date date = new Date( timeinMillisec );
			
			Calendar lCalendar = new GregorianCalendar();
			SimpleDateFormat sdf = new SimpleDateFormat( "hh:mm" );
		
			sdf.setCalendar( lCalendar );

			lCalendar.setTime( date );
		
			String time = sdf.format( date );
			return time;
	}
	
	public static String TimeStampToDateTime( long timeinMillisec )
	{
			Date date = new Date( timeinMillisec );
			
			Calendar lCalendar = new GregorianCalendar();
			SimpleDateFormat sdf = new SimpleDateFormat( "yyyy/MMM/dd hh:mm:ss z" );
		
			sdf.setCalendar( lCalendar );

			lCalendar.setTime( date );
		
			String time = sdf.format( date );
			return time;
	}
	
	/**
	 * Matches by fully qualified class name against the running services that ActivityManager
	 * reports; AppConstants.appContext must be set before this is called.
	 */
	public static boolean isMyServiceRunning( Class<?> serviceClass )
	{
		ActivityManager manager = ( ActivityManager )AppConstants.appContext.getSystemService( Context.ACTIVITY_SERVICE );
	    for( ActivityManager.RunningServiceInfo service : manager.getRunningServices( Integer.MAX_VALUE ) ) 
	    {
	        if( serviceClass.getName().equals(service.service.getClassName() ) ) 
	        {
	            return true;
	        }
	    }
	    
	    return false;
	}
	
	static ListView listview1;
	static String[] trans = new String[2];
	static Button b1;
	
	/**
	 * Looks for the first "key=value" entry whose key equals aKey and returns "" when none
	 * matches. Extra '=' characters in the value are kept by joining the remaining pieces again,
	 * so "a=b=c" with key "a" yields "b=c". An entry holding only the key, with no '=', also
	 * yields "".
	 */
	public static String FindValue( String[] aArray, String aKey )
	{
		String aKeyValue = "";
		
		for( int i = 0, ilen = aArray.length; i < ilen; i++ )
		{
			String[] p_Field = Utilities.split( aArray[i], "=" );
			
			if( p_Field[0].equals( aKey ) )
			{
				if( p_Field.length == 2 )
				{
					aKeyValue = p_Field[1];
					break;
				}
				else
				{
					for( int j = 1, jlen = p_Field.length; j < jlen; j++ )
					{
						aKeyValue += p_Field[j] + "=";
					}
					
					int len = aKeyValue.length();
					
					// Joining appends '=' after every piece, so the final one is removed; a value
					// that really ends in '=' keeps it, since "a=b=" rejoins as "b==" and then
					// becomes "b=".
					if( aKeyValue.endsWith( "=" ) )
					{
						aKeyValue = aKeyValue.substring( 0, len-1 );
					}
					
					break;
				}
			}
				
		}
		return aKeyValue;
	}
	
	/**
	 * Expects text such as "1:05:30 PM": hours before the first colon, two minute digits after it,
	 * and a suffix from the first space that is exactly " AM" or " PM". The result is 24-hour
	 * "HH:mm IST", so "1:05:30 PM" gives "13:05 IST" and "12:10 AM" gives "00:10 IST". Any other
	 * suffix returns null.
	 */
	public static String formatTime( String aTime )
	{
		DecimalFormat format = new DecimalFormat( "00" );
		String hours = aTime.substring( 0, aTime.indexOf( ":" ) );
		int hours1 = Integer.parseInt( hours );
		String min  = aTime.substring( aTime.indexOf( ":" )+1, aTime.indexOf( ":" )+3 );
		min = format.format( Integer.parseInt( min ) );
		String strAmPm = aTime.substring( aTime.indexOf( " " ) );
		if( strAmPm.equals( " AM" ) )
		{
			if( hours1 == 12 )
				hours1 = 0;
			hours = format.format( hours1 );
			return ( hours + ":" +min + " " + "IST" );
		}
		else if( strAmPm.equals( " PM" ) )
		{
			if( hours1 != 12 )
			{
				hours1 = 12 + hours1;
			}
			hours = format.format( hours1 );
			return ( hours + ":" +min + " " + "IST" );
		}
		else
			return null;
	}
	
	
	
	
	/**
	 * Expects month/day/year with a numeric month first. The month becomes a three-letter name,
	 * and a month outside 1..12 throws an index exception.
	 */
	public static String formatDate( String aDate )
	{
		String[] m_strArr =  { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
		String strMonth = aDate.substring( 0, aDate.indexOf( "/" ) );
		int month = Integer.parseInt( strMonth );
		strMonth = m_strArr[month - 1];
		String strDate = aDate.substring( aDate.indexOf( "/" )+1, aDate.lastIndexOf( "/" ) );
		String strYear = aDate.substring( aDate.lastIndexOf( "/" )+1 );
		
		return strMonth + " " + strDate + " , " + strYear;
	}
	
	/**
	 * A "+" change is parsed without its sign, and a "-" change is parsed with it; any other text
	 * counts as 0. The previous price is the last price minus the change. For example, "110" with
	 * "+10" gives 10*100/100, so "(10.00%)", and "90" with "-10" gives "(-10.00%)".
	 */
	public static String getPercentChange( String strLtp, String strNetChange )
	{
		DecimalFormat df = new DecimalFormat( "0.00" );
		String strPercentChange = "";
		double dPercentChange = 0;
		
		if( strNetChange.contains( "+" ) )
		{
			dPercentChange = Double.parseDouble( strNetChange.substring(1) );
		}
		else if( strNetChange.contains( "-" ) )
		{
			dPercentChange = Double.parseDouble( strNetChange );
		}
		double dLastPrice = Double.parseDouble( strLtp );
		dLastPrice = dLastPrice - dPercentChange;
		dPercentChange = dPercentChange * 100 / dLastPrice;
		strPercentChange = df.format( dPercentChange ); 
				
		strPercentChange = "(" + strPercentChange + "%)";
		return strPercentChange;
	}
	
	/**
	 * Formatting and re-parsing today's date drops the time of day, so both dates fall at midnight
	 * and the result is the absolute whole-day gap. A parse failure is printed and returns 0.
	 */
	public static long getDateDifference( String aDate )
	{
		long lNumOfDays = 0;
		
		SimpleDateFormat sdf = new SimpleDateFormat( "dd/MM/yyyy" );
		
		try
		{
			Date date1 = sdf.parse( aDate );
			Calendar cal = Calendar.getInstance();
			
			Date date2 = sdf.parse( sdf.format( cal.getTime() ) );
			
			long diff = date2.getTime() - date1.getTime();
			diff = diff > 0 ? diff : diff * -1;
			
			lNumOfDays = diff/( 1000 * 60 * 60 * 24 );
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		return lNumOfDays;
	}

	/**
	 * Pads the text with decimalLocator zeros so enough fraction digits always exist, then removes
	 * the point and keeps exactly decimalLocator fraction digits, truncating any extra. "12.5"
	 * with 2 gives "12"+"50" = 1250, and "12" with 2 gives 1200. A leading point fails to parse in
	 * the else branch.
	 */
	public static int convertToWholeNumber( String price, int decimalLocator )
	{
		int retVal = 0;
		String temp = price;
		for( int i = 0; i < decimalLocator; i++ )
		{
			temp = temp + "0";
		}
		
		int index = price.indexOf( "." );
		
		if( index > 0 )
		{
			retVal = Integer.parseInt( temp.substring( 0, index ) + temp.substring( index + 1, index + 1 + decimalLocator ) );
		}
		else
		{
			retVal = Integer.parseInt( temp );
		}
	
		return retVal;
	}
	
}

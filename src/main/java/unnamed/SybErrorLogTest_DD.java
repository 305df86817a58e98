/*
 * Turns the Sybase error-log entries held by a SybErrorLogTest into output lines, with one public
 * method for each severity band: 10-16, 17-18 and 19-26. Each method casts the passed EgTest and
 * walks that band's list of delimited strings, splitting each entry into eight fields. It
 * reformats the error time through getTimeFormat, appends a fieldSep-joined line with addLine, and
 * then calls uploadResults. Parsing and upload sit in separate try blocks, so a parse exception
 * still leads to an upload of the lines already added. The three methods share only the obj and
 * uploadStatus fields, which each call overwrites.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

public class SybErrorLogTest_DD extends EgTest_DD
{
	/**
	 * Result of the most recent uploadResults call made by any of the three methods; each call
	 * replaces it.
	 */
	boolean uploadStatus = false;
	/**
	 * Source object of the current call, reassigned from outFObj at the start of each method. If
	 * outFObj is of another type, the cast throws ClassCastException; the parse catch logs it and
	 * the upload still runs.
	 */
	private SybErrorLogTest obj = null;

	public SybErrorLogTest_DD( String scriptName )
	{
		super( scriptName );
	}

	public void ErrorCountSeverity10_16_dd( String methodName,
											String measureName,
											String targetHost,
											String reportingName,
											String portNo,
											String siteName, String info,
											String msmtHost, String msmtTime,
											String state, EgTest outFObj )
	{
		try
		{
			obj = (SybErrorLogTest) outFObj;
			
			ArrayList ddSeverity10To16List = obj.ddSeverity10To16List;
			int ddSeverity10To16ListSize = 0;

			if( ddSeverity10To16List != null )
			{
				ddSeverity10To16ListSize = ddSeverity10To16List.size( );
			}

			if( ddSeverity10To16List != null && ddSeverity10To16ListSize > 0 )
			{
				String loginfoKey = "";
				String severityLevel = "";
				String formattedDate = "";
				String host = "";
				String loginname = "";
				String dbName = "";
				String procName = "";
				String lineID = "";
				String errorMsg = "";

				for( int i = 0; i < ddSeverity10To16ListSize; i++ )
				{
					String ddEntry = (String) ddSeverity10To16List.get( i );
					// StringTokenizer treats '~' and '!' as single-character delimiters rather
					// than the three-character string, and merges runs of them. So an empty field
					// disappears, and a '!' or '~' inside the message splits it into extra tokens.
					StringTokenizer st = new StringTokenizer( ddEntry, "~!~" );
					int ddEntryCount = 0;

					if( st != null )
					{
						ddEntryCount = st.countTokens( );
					}

					// Only entries that split into exactly eight tokens are used. Any other count,
					// such as an entry whose message contains '!', is skipped without a log line.
					if( ddEntryCount == 8 )
					{
						loginfoKey = st.nextToken( );
						severityLevel = st.nextToken( );
						host = st.nextToken( );
						loginname = st.nextToken( );
						dbName = st.nextToken( );
						procName = st.nextToken( );
						String errorTime = st.nextToken( );
						errorMsg = st.nextToken( ).trim( );

						// A time token not in yyyy-MM-dd HH:mm:ss form comes back as "-" and the
						// entry is still added.
						formattedDate = getTimeFormat( errorTime );

						addLine( loginfoKey + fieldSep + severityLevel + fieldSep + host + fieldSep
								+ loginname + fieldSep + dbName + fieldSep
								+ procName + fieldSep + formattedDate + fieldSep + errorMsg );
					}
				}
			}
		}
		catch( Exception ex )
		{
			logToErrorFile( "Error","SybErroLogTest_ex_DD " + ex.toString( ) );
			ex.printStackTrace( );
		}	//catch End

		// Upload is attempted even if parsing failed part way, so lines added before the failure
		// are still sent; targetHost is not passed.
		try
		{
			uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state );
			if( !uploadStatus )
			{
			}
		}
		catch( Exception ex )
		{
			ex.printStackTrace( );
			logToErrorFile( "Error","Exception while uploading" );
		}
	}

	public void ErrorCountSeverity17_18_dd( String methodName,
											String measureName,
											String targetHost,
											String reportingName,
											String portNo,
											String siteName, String info,
											String msmtHost, String msmtTime,
											String state, EgTest outFObj )
	{
		try
		{
			obj = (SybErrorLogTest) outFObj;
			
			ArrayList ddSeverity17To18List = obj.ddSeverity17To18List;
			int ddSeverity17To18ListSize = 0;

			if( ddSeverity17To18List != null )
			{
				ddSeverity17To18ListSize = ddSeverity17To18List.size( );
			}

			if( ddSeverity17To18List != null && ddSeverity17To18ListSize > 0 )
			{
				for( int i = 0; i < ddSeverity17To18ListSize; i++ )
				{
					String ddEntry = (String) ddSeverity17To18List.get( i );
					StringTokenizer st = new StringTokenizer( ddEntry, "~!~" );

					// Unlike the 10-16 method, any non-empty entry is read as eight tokens. Fewer
					// make nextToken throw NoSuchElementException, which skips every remaining
					// entry in the list. Extra tokens are ignored, so a message split by '!' or
					// '~' keeps only its first part.
					if( st.countTokens( ) > 0 )
					{
						String loginfoKey = st.nextToken( );
						String severityLevel = st.nextToken( );
						String host = st.nextToken( );
						String loginname = st.nextToken( );
						String dbName = st.nextToken( );
						String procName = st.nextToken( );
						String errorTime = st.nextToken( );
						String errorMsg = ( st.nextToken( ) ).trim( );

						String formattedDate = getTimeFormat( errorTime );

						addLine( loginfoKey + fieldSep + severityLevel + fieldSep + host + fieldSep
								+ loginname + fieldSep + dbName + fieldSep
								+ procName + fieldSep + formattedDate + fieldSep + errorMsg );
					}	// if(st.countTokens()>0)
				}
			}
		}
		catch( Exception ex )
		{
			logToErrorFile( "Error","SybErroLogTest_ex_DD " + ex.toString( ) );
			ex.printStackTrace( );
		}

		try
		{
			uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state );
			if( !uploadStatus )
			{
			}
		}
		catch( Exception ex )
		{
			ex.printStackTrace( );
			logToErrorFile( "Error","Exception while uploading");
		}
	}

	public void ErrorCountSeverity19_26_dd( String methodName, 
											String measureName,
											String targetHost,
											String reportingName,
											String portNo, String siteName,
											String info, String msmtHost,
											String msmtTime, String state, EgTest outFObj )
	{
		try
		{
			obj = (SybErrorLogTest) outFObj;
			
			ArrayList ddSeverity19To26List = obj.ddSeverity19To26List;
			int ddSeverity19To26ListSize = 0;

			if( ddSeverity19To26List != null )
			{
				ddSeverity19To26ListSize = ddSeverity19To26List.size( );
			}

			if( ddSeverity19To26List != null && ddSeverity19To26ListSize > 0 )
			{
				for( int i = 0; i < ddSeverity19To26ListSize; i++ )
				{
					String ddEntry = (String) ddSeverity19To26List.get( i );
					StringTokenizer st = new StringTokenizer( ddEntry, "~!~" );

					// Same rule as the 17-18 band: eight tokens are assumed once at least one is
					// present.
					if( st.countTokens( ) > 0 )
					{
						String loginfoKey = st.nextToken( );
						String severityLevel = st.nextToken( );
						String host = st.nextToken( );
						String loginname = st.nextToken( );
						String dbName = st.nextToken( );
						String procName = st.nextToken( );
						String errorTime = st.nextToken( );
						String errorMsg = ( st.nextToken( ) ).trim( );

						String formattedDate = getTimeFormat( errorTime );

						addLine( loginfoKey + fieldSep + severityLevel + fieldSep + host + fieldSep
								+ loginname + fieldSep + dbName + fieldSep
								+ procName + fieldSep + formattedDate + fieldSep + errorMsg );
					}	// if(st.countTokens()>0)
				}
			}
		}
		catch( Exception ex )
		{
			logToErrorFile( "Error","SybErroLogTest_ex_DD " + ex.toString( ));
			ex.printStackTrace( );
		}	//catch end

		try
		{
			uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state );
			if( !uploadStatus )
			{
			}
		}
		catch( Exception ex )
		{
			ex.printStackTrace( );
			logToErrorFile( "Error","Exception while uploading" );
		}
	}	//ErrorCountSeverity19_26_dd end

	/**
	 * Converts a time in yyyy-MM-dd HH:mm:ss form to a month-name form with a leading space,
	 * taking the month name from the default locale. If the text cannot be parsed from its start,
	 * the error is logged and "-" is returned.
	 */
	private String getTimeFormat( String time )
	{
		String displayTime = "";

		try
		{
			Date curDateTime = new Date( );
		  // SimpleDateFormat is lenient by default, and parse(String) reads only a matching
		  // prefix. So trailing text such as fractional seconds is ignored, and out-of-range
		  // fields roll over instead of failing.
		  Date loginDT =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" ).parse(time);  
		  SimpleDateFormat formatter = new SimpleDateFormat(" MMM dd, yyyy HH:mm:ss" );  
			displayTime = formatter.format( loginDT );
		}
		catch( Exception e )
		{
			logToErrorFile("Error","SybErroLogTest_ex_DD " + "getTimeFormat() " + e.toString( ) );
			return"-";
		}
		return displayTime;
	}	//getTimeFormat
}	//SybErrorLogTest_DD end
// End Of File

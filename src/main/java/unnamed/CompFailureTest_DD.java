/*
 * Builds the detailed-diagnosis lines for CompFailureTest from that test's stored entries and
 * uploads them with uploadResults. Each entry is a list holding a left-hand text, a Date, a call
 * name and then reason strings. Each entry becomes one line joined with fieldSep.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

public class CompFailureTest_DD extends EgTest_DD {

	boolean uploadStatus	= false;
	public CompFailureTest_DD( String params ) {
		super( params );
	}

	/**
	 * Lists the stored entries for the name given by info without its first character,
	 * newest first, and then uploads them.
	 */
	public void Num_messages_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, 
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test ) {
		
		// Any other test type throws ClassCastException, which the catch below logs, so nothing is
		// uploaded.
		CompFailureTest test_dd = (CompFailureTest)test;
		String displayText		= "";
		ArrayList al_Temp		= null;
		String 	callName		= "";
		String left_string		= "";
		Date date 				= null;

		try {
			if( test_dd.al_StoreOutput != null )
			{
				for( int countName = 0; countName < test_dd.al_StoreOutput.length; countName++ )
				{
					// Matching ignores case. For example, an info of "XDisk" is compared as
					// "Disk".
					if( test_dd.callName[countName].equalsIgnoreCase( info.substring(1) ) )
					{	
						if( test_dd.al_StoreOutput[countName] != null && test_dd.al_StoreOutput[countName].size() > 0 )
						{
							for( int count = test_dd.al_StoreOutput[countName].size()-1 ;
									count >= 0; count-- )
							{
								displayText	= "";
								al_Temp = ( ArrayList )test_dd.al_StoreOutput[countName].get( count );
								if( al_Temp != null && al_Temp.size() > 0 )
								{
									left_string = (String)al_Temp.get( 0 );
									date		= (Date)al_Temp.get( 1 );
									callName 	= (String)al_Temp.get( 2 );
									String recursiveReason	= "";
									for( int countTemp = 3; countTemp < al_Temp.size(); countTemp++)
									{
										recursiveReason = (String)al_Temp.get( countTemp );
										 
										// The last entry carries two trailing characters
										if( (countTemp+1) == al_Temp.size() )
										{
											int length	= recursiveReason.length();
											// A last entry shorter than two characters makes
											// substring throw, and the method ends in the catch.
											recursiveReason	= recursiveReason.substring( 0, length-2 );
										}
										// Example: with callName "Disk", a reason "Disk=any" is
										// left out in any letter case.
										if( !recursiveReason.equalsIgnoreCase( callName+"=any" ) )
										{
											displayText	+= recursiveReason;
										}
									}
									if( displayText == null || displayText.length() == 0 )
									{
										// "-" stands in when there are no reasons or all of them
										// were skipped.
										displayText	= "-";
									}
									addLine( left_string +fieldSep+ date +fieldSep+ callName +fieldSep+ displayText );
								}
							}
						}
					}
				}	
			}

			// Runs even when no line was added.
			uploadStatus	= uploadResults( methodName, measureName, reportingName, portNo, siteName,
					info, msmtHost, msmtTime, state );

			if( uploadStatus )
			{
				return;
			}

		} catch( Exception ex ) {
			ex.printStackTrace();
			System.out.println( ex.getMessage() );
			logToErrorFile("Error", "Exception while uploading" );
		}
	}
}

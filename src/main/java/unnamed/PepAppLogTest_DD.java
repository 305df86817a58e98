/*
 * Supplies detail rows for the Num_messages measure of PepAppLogTest. It looks up the match lists
 * stored under the measure's info key in h_patternsAL, adds each trimmed non-empty string as a
 * detail line and uploads them. When the table is null or empty, lacks the key, or maps the key to
 * null, it returns without uploading anything.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PepAppLogTest_DD extends EgTest_DD
{
    boolean uploadStatus = false;    

    public PepAppLogTest_DD(String perfName)
    {
				super( perfName );				
    } // constructor ends
    
	public void Num_messages_dd(String methodName, String measureName, String targetHost
                                          , String reportingName, String portNo
                                          , String siteName, String info, String msmtHost
                                          , String msmtTime, String state
                                          , EgTest test )
    {

		PepAppLogTest p_test = (PepAppLogTest)test;
		Hashtable h_patternsAL = p_test.h_patternsAL;
		if( h_patternsAL == null || h_patternsAL.size() == 0 )
	    	{	
				return;
			}
		if( !p_test.h_patternsAL.containsKey(info) )
			{
				return;
			}
		// The value is a list of lists of strings; inner lists that are null are skipped.
		ArrayList alallPatterns = (ArrayList)p_test.h_patternsAL.get( info );
		if( alallPatterns == null  )
			{
				return;
			}
			int size = alallPatterns.size();
			for( int i = 0; i < size; ++i )
				{

					ArrayList alPatterns = (ArrayList)alallPatterns.get(i);
					
					if( alPatterns != null )
				{
					int nM = alPatterns.size();
					for( int j = 0; j < nM; ++j )
					{
						String alPattern = ((String)alPatterns.get(j)).trim();
						if( alPattern.length() > 0 )
						{
							addLine( alPattern );
						}
					}//end of for
				}//end of if(alPatterns!=null)
		}
		  
			try
				{
					// Upload runs once, after every pattern line has been added, and any exception
					// is logged rather than thrown.
					uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
					if(uploadStatus == true)
						return;
				}
				catch(Exception e)
					{
						e.printStackTrace();
						logToErrorFile( "Error", "Exception while uploading" );
					}
    } //End of Num_messages_dd()


} //End of PepAppLogTest_DD class()

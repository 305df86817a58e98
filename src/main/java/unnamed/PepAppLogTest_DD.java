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
    
	public void Num_messages_dd(String id, String packageName, String packageType
                                          , String host, String nodeName
                                          , String customKey1, String customKey2, String customKey3
                                          , String timestamp, String entity
                                          , EgTest test )
    {

		PepAppLogTest p_test = (PepAppLogTest)test;
		Hashtable h_patternsAL = p_test.h_patternsAL;
		if( h_patternsAL == null || h_patternsAL.size() == 0 )
	    	{	
				return;
			}
		if( !p_test.h_patternsAL.containsKey(customKey2) )
			{
				return;
			}
		ArrayList alallPatterns = (ArrayList)p_test.h_patternsAL.get( customKey2 );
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
					uploadStatus = this.uploadResults(id, packageName, host, nodeName, customKey1, customKey2, customKey3, timestamp, entity);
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

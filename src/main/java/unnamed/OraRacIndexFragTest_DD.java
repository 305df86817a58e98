/*
 * Uploads the per-index detail rows of OraRacIndexFragTest. Each of the two methods casts the
 * given test, finds the rows stored under the descriptor in its high or very high fragmentation
 * table, adds each non-null row as a line and uploads them with the given identifiers. Nothing is
 * uploaded when the table or the descriptor's entry is missing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
* This class use for Oracle Index fagmentation Test DD
* 
*/


public class OraRacIndexFragTest_DD extends EgTest_DD
{

  /**
   * Holds the result of the most recent upload; it is not reset when a call returns early.
   */
  boolean uploadStatus=false;
  private OraRacIndexFragTest frag = null;

  public OraRacIndexFragTest_DD(String theMetricType_ )
  {
    super(theMetricType_ );

    System.out.println("Entered into oraIndextest_ex_DD");
  }

  public void High_fragmentation_dd(String theAgentBinPath,String agenttimestamp,String thetimestamp,String transactionGuid,String counterGuid,String name,String theCollectionTime,String typeName,String pathInDB,String agentGuid_,EgTest ett)
  {

				try
				{

							// Throws ClassCastException when ett is another test type; the catch
							// below logs it.
							frag = (OraRacIndexFragTest)ett;
							
							String theDescriptor = new String(name);

							
							// The descriptor is the text after the first "+", so "host1+d1" gives
							// "d1", the Destdir key the test used; a name without "+" is used
							// whole.
							int firstIndex = theDescriptor.indexOf("+");
							if(firstIndex > -1) {
									theDescriptor = name.substring(firstIndex+1);
							}

							Hashtable table = frag.highFragDDHash;
							
							if(table == null){
								return;
							}

							 // Entries exist only for descriptors with at least one high
							 // fragmentation row in the latest run.
							 ArrayList tableData = (ArrayList) table.get(theDescriptor);

						
						if ( tableData == null  )
						{
							return;
						}
						
						
						String theAddLineValue ="";

						for(int j=0; j< tableData.size();j++)
						{
							theAddLineValue = (String)tableData.get(j); 
							System.out.println("[OraRacIndexFragTest_DD].High_frag_dd() addLine value ==> "+theAddLineValue);
							
								if(theAddLineValue != null )
								{
									addLine(theAddLineValue);
								}
								
						}

						uploadStatus = uploadResults(theAgentBinPath, agenttimestamp, transactionGuid, counterGuid, name, theCollectionTime,typeName,pathInDB,agentGuid_);
						
						if(uploadStatus){
							return;
						}
           			
            }
            catch(Exception e)
            {
               logToErrorFile("[OraRacIndexFragTest_DD].High_frag_dd()","Exception while uploading "+e.toString());
               
            }
		
  
  }
  
  
  
	public void Very_high_fragmentation_dd(String theAgentBinPath,String agenttimestamp,String thetimestamp,String transactionGuid,String counterGuid,String name,String theCollectionTime,String typeName,String pathInDB,String agentGuid_,EgTest ett)
	{

	try
	{

				 // Same lookup as High_fragmentation_dd, but against veryHighFragDDHash.
				 frag = (OraRacIndexFragTest)ett;
				
				String theDescriptor = new String(name);

				
				int firstIndex = theDescriptor.indexOf("+");
				if(firstIndex > -1) {
					theDescriptor = name.substring(firstIndex+1);
				}


				Hashtable table = frag.veryHighFragDDHash;
                
				if(table == null){
					return;
				}


				// Present only when the latest run found at least one very high fragmentation row
				// for this descriptor.
				ArrayList tableData = (ArrayList) table.get(theDescriptor);
						
				if ( tableData == null )
				{
					return;

				}
				
				
				String theAddLineValue ="";

				for(int j=0; j< tableData.size();j++)
				{
					theAddLineValue = (String)tableData.get(j); 
					System.out.println("[OraRacIndexFragTest_DD].Very_high_frag_dd() addLine value ==> "+theAddLineValue);
					
						if(theAddLineValue != null )
						{
							addLine(theAddLineValue);
						}
						
				}

				
				uploadStatus=uploadResults(theAgentBinPath, agenttimestamp, transactionGuid, counterGuid, name, theCollectionTime,typeName,pathInDB,agentGuid_);
				if(uploadStatus){
					return;
				}


	}
	catch(Exception e)
    {
                logToErrorFile("[OraRacIndexFragTest_DD].Very_high_frag_dd()","Exception while uploading "+e.toString());
             
    }		
	
	}

  
 

}

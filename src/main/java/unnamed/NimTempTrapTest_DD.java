/*
 * Formats the rows stored in the NimTempTrapTest passed as activeTest into detail lines and
 * uploads them. Num_messages_dd finds the call that info selects and walks that call's rows from
 * last to first. It builds each line from severity, timestamp, message id and the remaining
 * fields, joined by fieldSep, and passes it to addLine. After that it calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

public class NimTempTrapTest_DD extends EgTest_DD{

    boolean uploadStatus = false;

    public NimTempTrapTest_DD(String testName)
    {
        super(testName);
    }

    public void Num_messages_dd (String methodName,String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest activeTest)
    {
		NimTempTrapTest test = (NimTempTrapTest)activeTest;
		String probeName = "";
        Measure msr = null;
        String sres = "";
        String msrName="";
        String [] temp= null;

		try
		{
			if(test.al_StoreOutput != null)
			{
				for(  int index = 0; index < test.al_StoreOutput.length; index++)
				{	
					// Compares the callName with info minus its first character, ignoring case, so
					// info "#Msgs" selects callName "msgs".
					if(test.callName[index].equalsIgnoreCase(info.substring(1)))
					{
						if(test.al_StoreOutput[index] != null && test.al_StoreOutput[index].size() > 0)
						{
							for(int cnt =   test.al_StoreOutput[index].size()-1; cnt>= 0; cnt--)
							{
								String istr = "";

								ArrayList eachRow= (ArrayList) test.al_StoreOutput[index].get(cnt);
								
								if(eachRow != null && eachRow.size() > 0)
								{
									String severity = (String)eachRow.get(0);//severity
									Date timeStamp = (Date)eachRow.get(1);//time stamp
									String msgid = (String)eachRow.get(2);//msgid
									
									
									// Fields equal to msgid plus "=any" are dropped, ignoring
									// case; with msgid "M7", a field "m7=ANY" is skipped.
									String compare =msgid+"=any";
									
									for(int i=3;i <eachRow.size();i++)
									{
										istr = (String)eachRow.get(i);
										// Only the last field loses its final two characters
										// before the comparison, so "abcde" becomes "abc".
										if(i+1 == eachRow.size())
											{
												    int sLength =istr.length();
													istr = istr.substring(0,sLength-2) ;
											}
										
										if(istr.equalsIgnoreCase(compare))
											continue;
										else
											sres +=istr;																				
									}
									// An empty result becomes "-" so the fourth column is never
									// blank.
									if(sres ==null || sres.length() ==0)
										sres ="-";
									
									
									String output = severity + fieldSep + timeStamp 
									+ fieldSep + msgid 
									+ fieldSep +sres;		
									
									sres="";
									
									addLine(output);

								}//if(eachRow != null && eachRow.size() > 0)
									
								
							}
							
						}
					}
				}
				
				
			}//if(test.al_StoreOutput != null)
							
		        
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	           
	            if(uploadStatus)
	            {
	            }
		} // try
		catch(Exception ex)
		{
			// An exception from a cast, a short field or the upload ends the method here; later
			// rows are skipped, and so is the upload if it had not run yet.
			ex.printStackTrace();
			System.out.println(ex.getMessage());
			logToErrorFile("Error","Exception while uploading");
		}

    }//end of the method
    
}

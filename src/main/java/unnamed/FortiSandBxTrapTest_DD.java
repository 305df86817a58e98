/*
 * Builds detail lines for FortiSandBxTrapTest's Num_messages measure and uploads them. Only the
 * slot whose call name matches the measure's label contributes. Each stored message list holds an
 * id, a Date and an event name, followed by notification value strings. Each message becomes one
 * line made of those three fields and the joined values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

public class FortiSandBxTrapTest_DD extends EgTest_DD{

	boolean uploadStatus = false;	
	
	public  FortiSandBxTrapTest_DD(String testName) {
		super(testName);
		
	}
	
	public void Num_messages_dd(String methodName, String measureName,	String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,  String state,   EgTest egtest)
	{
		FortiSandBxTrapTest fbxt = (FortiSandBxTrapTest) egtest;
		String details="";		
		String msgID = "";
		Date msgTime = null;
		String eventName = "";
		String notificationValues = "";
		
		try
		{
			if(fbxt.al_StoreOutput!=null)
			{	
				for(int i=0; i<fbxt.al_StoreOutput.length; i++)
				{
					// Only the slot whose call name matches info, minus its first character, is
					// reported.
					if(!fbxt.callName[i].equalsIgnoreCase(info.substring(1)))
					   continue;
					if(fbxt.al_StoreOutput[i] != null && fbxt.al_StoreOutput[i].size()>0)
					{
						int totalMsg = fbxt.al_StoreOutput[i].size();
						// Walks from the end of the list, so the last stored message is listed
						// first.
						for(int j=totalMsg-1; j>=0; j--)
						{
							details = "";
							ArrayList l = (ArrayList)fbxt.al_StoreOutput[i].get(j);
							if(l!=null && l.size()>0)
							{
								// Values are read by position and cast, so each list must hold a
								// String, a Date and a String before its notification values.
								msgID = (String) l.get(0);
								msgTime = (Date) l.get(1);
								eventName = (String) l.get(2);	
								String anyString = eventName+"=any";
								for(int li=3; li<l.size(); li++)
								{
									String temp1 = (String) l.get(li);
									//For the last notification value, drop its last two characters
									if(li+1 == l.size())
										temp1 = temp1.substring(0, temp1.length()-2);
									//Skip values of the form <eventName>=any
									if(!temp1.equalsIgnoreCase(anyString))									
										details = details + temp1;									
								}	
								// When every value was skipped, "-" keeps the details column from
								// being empty.
								if(details==null || details.length()==0)
									details="-";
									
								addLine(msgID + fieldSep + msgTime + fieldSep + eventName + fieldSep + details);
							}
						}
					}
				}
			}				
			
			// The upload runs even when no slot matched the label or no lines were added.
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName,
					info, msmtHost, msmtTime, state);

			if(uploadStatus)
				return  ;
			else
				return  ;
		}
		catch(Exception e)
		{
			// Any exception in the loop also lands here, so that call uploads nothing.
			e.printStackTrace();
			System.out.println(e.getMessage());
			logToErrorFile("Error","Exception while uploading");
			return  ;
		}
	
	}
}

/*
 * Uploads the detail lines for one severity of HPILOEventTest: the severity name taken from info
 * selects one of the test's lists, each of its lines is added, and the results are then uploaded.
 */
package unnamed;

import java.util.ArrayList;

public class HPILOEventTest_DD extends EgTest_DD {
	
	 boolean uploadStatus = false;
	 private HPILOEventTest obj =null;
	 public HPILOEventTest_DD(String extLine) { 

			super(extLine);
	 }
	 
	public void Num_event_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state, EgTest et)
	{
				try 
				{ 
					// Expects et to be HPILOEventTest; a failed cast or an empty info is logged,
					// and the upload below still runs.
					obj= (HPILOEventTest) et;
					ArrayList ddList = new ArrayList();
					// The first character of info is dropped to get the severity name, e.g.
					// "XCritical" gives "Critical".
					String eventType = info.substring(1,info.length());
					// get list from any event type 
					if (eventType.equalsIgnoreCase("Informational")) 
					{
						ddList = obj.informationalList;
					}
					else if (eventType.equalsIgnoreCase("InfoWithAlert")) 
					{
						ddList = obj.evtAlertList;
						
					}
					else if (eventType.equalsIgnoreCase("Repaired")) 
					{
						ddList = obj.repairedList;
						
					}
					else if (eventType.equalsIgnoreCase("Caution")) 
					{
						ddList = obj.cautionList;
						
					}
					else if (eventType.equalsIgnoreCase("Critical")) 
					{
						ddList = obj.critcalEventList;
						
					}

					// A name outside the five leaves ddList empty, so only the upload happens;
					// otherwise the lines are those from the latest computeMeasures run.
					if( ddList != null  &&  ddList.size()> 0 )				
					{
						String ddLine="";
						for (int i = 0; i < ddList.size(); i++) 
						{
							ddLine= (String) ddList.get(i);
							addLine(ddLine);
						}
					}
					
				}catch (Exception e) 
				{
					logToErrorFile("Error","HPILOEventTest_DD"+e.toString());
					System.out.println("[HPILOEventTest_DD] index Exception:"+e.toString());
					
			        e.printStackTrace();
				}
				
				
				
				try{
			// Runs whether or not lines were added above.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			System.out.println("HPILOEventTest_DD uploadStatus:"+uploadStatus);
			if(uploadStatus){
			
			}
			
		}catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
		
	}

}

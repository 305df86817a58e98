/*
 * Builds the detailed-diagnosis lines for VirusScannerTest's message-count measure from the events
 * that test stored per call name. For the call name matching info, each stored event becomes one
 * line: machine, date, the third field and the joined remaining fields, separated by fieldSep. The
 * lines are then sent through uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

public class VirusScannerTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;

	public VirusScannerTest_DD(String instName)
	{
		super(instName);
	}


	public void Num_messages_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj)
	{
		String eventString = "";
		VirusScannerTest vsTest = (VirusScannerTest)testObj;
		ArrayList filterArrayList = null;
		ArrayList segregateArrayList = null;
		String filterName = "";
		String activeSheet = "";
		
		try{

			if(vsTest.al_StoreOutput != null)
		{
			for(int count = 0; count < vsTest.al_StoreOutput.length; count++)
			{
				
				// info carries one leading character before the call name, which is
				// dropped before matching.
				if(vsTest.callName[count].equalsIgnoreCase(info.substring(1)))
				{
					if( (vsTest.al_StoreOutput[count] != null) && (vsTest.al_StoreOutput[count].size() > 0))
					{
						
						// newest events first
						for(int eventCount = (vsTest.al_StoreOutput[count].size()-1); eventCount >= 0; eventCount--)
						{
							eventString = "";
							ArrayList events = (ArrayList)vsTest.al_StoreOutput[count].get(eventCount);

															
							// Each event list holds the machine, a Date and a third string at
							// positions 0 to 2; positions 3 onward are text fragments that are
							// joined without separators.
							if( (events != null) && (events.size() > 0) )
							{
								 String machine = (String)events.get(0);

								 Date date = (Date)events.get(1);
															
								 String currentAn = (String)events.get(2);
								 String groupAn = currentAn +"=any";

								for(int eventSeverity = 3; eventSeverity < events.size(); eventSeverity++)
								{
									String curEventString = (String)events.get(eventSeverity);
		
									if(eventSeverity + 1 == events.size()) {

					 		// The last fragment loses its final two characters before the
					 		// comparison below.
					 		curEventString = curEventString.substring(0,curEventString.length()-2);
					}

									// Fragments equal to the third field plus '=any', ignoring
									// case, are left out.
									if(!curEventString.equalsIgnoreCase(groupAn))
									{
										eventString = eventString + curEventString;
									}
								}
								if(eventString == null || eventString.length() == 0)
								{
									// An event whose fragments were all left out is shown as '-'.
									eventString = "-";
								}

								String linkText = machine + fieldSep + date + fieldSep + currentAn + fieldSep + eventString;
								addLine(linkText);
							}
						}

}

				}
			}
		}

		// Runs whether or not any line was added, so a call name with no events still uploads.
		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		if(uploadStatus == true)
		{
		}

}	catch(Exception e){
		// Any exception, including cast or index errors while reading events, is printed and
		// logged rather than rethrown.
		e.printStackTrace();
		System.out.println(e.getMessage());
		logToErrorFile("Error","Exception while uploading");
	}
}
}

/*
 * Runs the shared sensor poll, then adds one measure per sensor in the types 3 and 4 group (index
 * 0 of the list in totalHash). Each measure carries that sensor's threshold and scaled reading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

	class CisNexusVoltSenTest extends CisNexusSensorBase 
	{
		public CisNexusVoltSenTest(String[] args)
		{
			super(args);
			setMeasureCount(2);
			isNewDynamicInfoTest = true;
		}
		public void computeMeasures(Hashtable measures)
		{
			try
			{
				collectMetrics();
				ArrayList totalList = (ArrayList)totalHash.get(reportingName);
				System.out.println(" [CisNexusVoltSenTest]reporting name:"+reportingName+" targetHost:::"+targetHost+"Current Time::"+(new Date().toString()) + " totalList::" + totalList);
				// No entry means no poll has completed for this name yet, so no measures are
				// added.
				if(totalList==null || totalList.size()==0)
					return;

				Hashtable processTypeValues = (Hashtable)totalList.get(0);

				if(processTypeValues!=null && processTypeValues.size()>0)
				{
					Enumeration typeThreeEnum = processTypeValues.keys();
					while(typeThreeEnum.hasMoreElements())
					{
						String name = (String)typeThreeEnum.nextElement();
						ArrayList thresValueList = (ArrayList)processTypeValues.get(name);
						addNewMeasure(name, thresValueList);
		
					}
				}
			}catch(Exception e)
			{e.printStackTrace();}
		}
	}

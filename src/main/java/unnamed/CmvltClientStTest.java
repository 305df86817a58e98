/*
 * Counts the job clients reported by collectMetrics as active or inactive, and keeps their names
 * for detail display. computeMeasures reads the "ClientList" rows stored under reportingName in
 * totalHash and reports both counts as one measure list. It also replaces the public ddHash, which
 * CmvltClientStTest_DD then reads by the keys "ActiveList" and "InActiveList".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

	public class CmvltClientStTest extends CommvaultBase {
	private boolean isFirst = true;
	public Hashtable ddHash = new Hashtable();
	/**
	 * Shared by all instances and loaded once under the sync0 lock; the check inside the lock
	 * keeps a thread that waited from loading it again.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
		
	public CmvltClientStTest( String[] args ) {
		super(args);
		
		isNewDynamicInfoTest = true;
		setMeasureCount(2) ;
		// get the detail dataentry separator from the agent properties.
		if( fieldSep.length()==0 ) {
			synchronized( sync0 ) {
				if( fieldSep.length()==0 ) {
					EgTesterInfo mti = new EgTesterInfo("agent");
					fieldSep = mti.getDDSeparator1();
				}
			}
		}
	} // constructor


	@Override
	public void computeMeasures(final Hashtable inputs) {
		try
		{
		collectMetrics();
		Hashtable statusHash = (Hashtable)totalHash.get(reportingName);
		if(statusHash == null || statusHash.size() == 0 ) 
		{	
			// Logged only on this instance's first empty poll; ddHash keeps its previous lists on
			// this path.
			if(isFirst)
			{
				logToErrorFile("Info","[CmvltClientStTest] No Data available for Job Clients",targetHost);
				isFirst = false;
			}
			return;
		}
		
		ArrayList dataList = (ArrayList)statusHash.get("ClientList");
			
		ArrayList JobDataList = new ArrayList();
		ddHash =  new Hashtable();
		ArrayList activeClientList = new ArrayList();
		ArrayList inActiveClientList = new ArrayList();
		if(dataList != null && dataList.size() > 0) {
			// The first two entries are skipped. Each later row is split on spaces into name,
			// proxy and active flag, and tokens after the third are ignored.
			for(int i = 2;i<dataList.size();i++)
			{
				String str = (String)dataList.get(i);
				if(str != null && str.trim().length() > 0)
				{
					StringTokenizer strToken = new StringTokenizer(str," ");
					int start = 1;
					String hmsg = "";
					String proxy="";
					String active="";
					while(strToken.hasMoreTokens())
					{
						String tmp = strToken.nextToken();
						if(start == 1)
							hmsg = tmp;
						if(start == 2)
							proxy = tmp;
						if(start == 3)
							active = tmp;
						start++;
					}
					// For example, the row "host1 proxyA yes" puts host1, the separator and proxyA
					// in the active list. A flag other than yes or no puts the row in neither
					// list.
					String name = hmsg+fieldSep+proxy;
					if(active.equalsIgnoreCase("yes"))
						activeClientList.add(name) ;
					if(active.equalsIgnoreCase("no"))
						inActiveClientList.add(name) ;
				}
			}
			double activeClientCount = 0;
			double inActiveClientCount = 0;
			// A list goes into ddHash only when it has entries, so the detail class finds null for
			// an empty group while its count stays 0.
			if(activeClientList != null && activeClientList.size() >0)
			{
				activeClientCount = activeClientList.size();
				ddHash.put("ActiveList",activeClientList);
			}
			
			if(inActiveClientList != null && inActiveClientList.size() >0)
			{
				inActiveClientCount = inActiveClientList.size();
				ddHash.put("InActiveList",inActiveClientList);
			}
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(activeClientCount));
			measureList.add(new Double(inActiveClientCount));
			System.out.println("["+entity+"] MeasureList :"+measureList);
			addNewMeasure(measureList) ;
		}
		}
		catch(Exception e)
		{
			logToErrorFile("Exception","CmvltClientStTest Exception occured in computeMeasuers for ",targetHost);
		}
		

	} // computeMeasures

	public static void main( String[] args ) 
	{
		CmvltClientStTest jjhTest = new CmvltClientStTest( args ) ;
		jjhTest.computeMeasures( new Hashtable() ) ;
	}  // main

 // class
}

/*
 * Builds per-server cluster status rows from the "ClusterStatus" records. It keeps the server,
 * group and node data in public fields that FCStatusTest_DD reads when uploading details.
 * computeMeasures must run before those readers, and freeTest clears the fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FCStatusTest extends FailOverClusterBase
{
	public Hashtable  ddHash = new Hashtable();
	public ArrayList ddServiceList = new ArrayList();
	public ArrayList ddNodeList = new ArrayList();

	public FCStatusTest(String args[])
	{
		super(args);
		setMeasureCount(this.measureCount);
		isNewDynamicInfoTest=true;
	}

	public static void main(String argv[])
	{	
		FCStatusTest obj = new FCStatusTest(argv);
		obj.computeMeasures(new Hashtable());
	}

	public void computeMeasures(Hashtable previousHash)
	{		
		
		collectMetrics(); 		
		
		ArrayList ADfsReplicationRGs = getClusterVauleForKey ("ClusterStatus", reportingName) ; 
		if ( ADfsReplicationRGs == null || ADfsReplicationRGs.size() == 0 ) return ;
		
		ArrayList sList = getClusterVauleForKey ("ClusterGroups", reportingName) ; 
		ArrayList nList = getClusterVauleForKey ("ClusterNode", reportingName) ; 
		
		// -5 stays for any value no record sets; cluster status and active state come from records
		// earlier in the list, so a server record preceding them reports -5 for both.
		double clusterStatus = -5;
		double clusterActiveNode = -5;
		double serverCount = -5;
								
		int cSize = ADfsReplicationRGs.size () ;
		for ( int jk = 0 ; jk < cSize ; jk++)
		{
			String temp = (String) ADfsReplicationRGs.get(jk) ;
	
			if ( temp == null || temp.length() == 0 ) return ;
			temp = temp.trim();

			if ( !temp.startsWith("ActiveNode"))
			{
				StringTokenizer stkIn = new StringTokenizer(temp, "~!~");	
				if ( stkIn.countTokens() >= 2 )
				{
					String constraeint = stkIn.nextToken() ;// contstaint
					String name = stkIn.nextToken() ;// node  name
					
					// A first token other than "True" ends the run, so no later server rows are
					// reported.
					if(!constraeint.equalsIgnoreCase("True")) return;
					
					clusterStatus = 100.00;;					
					if(name.equalsIgnoreCase("Running"))
						clusterActiveNode= 100.00;
					else
						clusterActiveNode = 0.00;
				}			
			}
			else
			{
				StringTokenizer stkIn = new StringTokenizer(temp, "~!~");	
				if ( stkIn.countTokens() >= 5 )
				{
					stkIn.nextToken() ;// contstaint
					String serverName = stkIn.nextToken() ;// node  name
					String vipName = stkIn.nextToken() ;// node  name
					String status = stkIn.nextToken() ; // Status
					String active =stkIn.nextToken() ; //Active node
					
					// After the first token come server name, a second name, status and active
					// flag; only a "True" status stores the server in ddHash as the second name
					// and active flag joined by "~!~".
					if(status.equalsIgnoreCase("True"))
					{
						serverCount = 100.00;
						ddHash.put(serverName, vipName+"~!~"+active);
					}
					else
						serverCount = 0.00;


					ArrayList aList = new ArrayList();
					aList.add(new Double(clusterStatus));
					aList.add(new Double(clusterActiveNode));
					aList.add(new Double(serverCount));
					// Group and node counts are the list sizes, or -5 for both when either list is
					// missing.
					if(sList != null && nList != null)
					{
						aList.add(new Double(sList.size()));
						aList.add(new Double(nList.size()));
					}
					else
					{
						aList.add(new Double(-5.0));
						aList.add(new Double(-5.0));						
					}
					addNewMeasure(serverName,aList);						
				}			
			}
		}	
				
		// Reached only when no record ended the run early; otherwise the lists from the previous
		// run remain.
		ddServiceList = sList;
		ddNodeList = nList;
	}
	
	public void freeTest()
	{
		ddHash = new Hashtable();
		
		ddServiceList = new ArrayList();
		ddNodeList = new ArrayList();
	}
}

/*
 * Reads four storage figures by SNMP and divides each positive one by 1024. It reports them
 * together as one unnamed row of four measures, with -5 meaning the figure could not be read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class EqlDiskSpaceTest extends EgSnmpGenericTest	{

	public EqlDiskSpaceTest(String[] args)
	{
		super ( args);
		isDynamicInfoTest = true;
		snmpPortNo = this.getValueForParam("snmpPort");
		snmpVersion = this.getValueForParam("snmpVersion");
		community = this.getValueForParam("snmpCommunity");
		String dbg = getValueForParam("debug");
		if(dbg==(null))
		{
			debug=false;
		}
		if((dbg != null) && (dbg.equalsIgnoreCase("true")||(dbg.equalsIgnoreCase("yes")) ))
		{
			debug = true;
		}
		setMeasureCount(4);
	}

	public void computeMeasures(Hashtable msrHash) {
		//
		//fetching all required measures
		//
		double totalStorage =getMeasure(".1.3.6.1.4.1.12740.2.1.10.1.1");
		// Only positive values are scaled, for example 2048 becomes 2.0, so the -5 sentinel
		// survives unchanged.
		if(totalStorage>0){
			totalStorage = totalStorage / 1024;
		}
		double usedStorage =getMeasure(".1.3.6.1.4.1.12740.2.1.10.1.2");
		if(usedStorage>0){
			usedStorage = usedStorage / 1024;
		}
		double snapStorage =getMeasure(".1.3.6.1.4.1.12740.2.1.10.1.3");
		if(snapStorage>0){
			snapStorage = snapStorage / 1024;
		}
		double replicationStorage =getMeasure(".1.3.6.1.4.1.12740.2.1.10.1.4");
		if(replicationStorage>0){
			 replicationStorage = replicationStorage / 1024;
		}

		ArrayList arl =  new ArrayList();
		arl.add(new Double(totalStorage));
		arl.add(new Double(usedStorage));
		arl.add(new Double(snapStorage));
		arl.add(new Double(replicationStorage));
		//
		// dumping result
		//
		if(debug) {
			System.out.println("[EqlDiskSpaceTest]totalStorage=======>" + totalStorage);
			System.out.println("[EqlDiskSpaceTest]usedStorage=======>" + usedStorage);
	    		System.out.println("[EqlDiskSpaceTest]snapStorage=======>" + snapStorage);
	    		System.out.println("[EqlDiskSpaceTest]ReplicationStorage=======>" + replicationStorage);
	    		System.out.println("[EqlDiskSpaceTest]measureList=======>" + arl);
		}
		addNewMeasure(arl);
	}

	/**
	 * Parses each returned row but keeps only the last one. The result is -5 when the command
	 * fails, when there are no rows, or when the last value does not parse; for example, rows
	 * "100" and "abc" give -5.
	 */
	public double getMeasure(String oid) {
		boolean getSet = runSnmpCmdForOid(oid);
		String rhs="";
		double rhs1=-5;
		if (getSet) {
			for (int ii = 0; ii < lhs.length; ii++) {
				rhs = this.rhs[ii];
				try
				{
					rhs1 = Double.parseDouble(rhs);
				}
				catch(Exception e)
				{
					rhs1=-5;
				}
			}
		}
		return rhs1;
	}

	public static void main(String args[])
	{
		EqlDiskSpaceTest testObj = new EqlDiskSpaceTest(args);
		testObj.computeMeasures(new Hashtable());
	}

}

/*
 * Reads three single-value SNMP objects through getMeasures, maps the third from its numeric code
 * to a state word with getState, and emits model, version and state as one measure list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class FgVDMInfoTest_cf extends EgSnmpGenericTest{

	
	public FgVDMInfoTest_cf(String[] argv)	{
		super(argv);
		setMeasureCount(3);
                setConfigInfoTestFlag(false);
		isDynamicInfoTest=true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");

	}

	//override from parent
	public void computeMeasures(Hashtable deviceDetailTable)	{
		try {
			
			String sysPrdModel  = getMeasures(".1.3.6.1.4.1.12356.101.3.1.1");

			String sysPrdVersion = getMeasures(".1.3.6.1.4.1.12356.101.3.1.2");

			String sysPrdSn = getMeasures(".1.3.6.1.4.1.12356.101.3.1.3");

			String sysPrdSnState="";
			// getMeasures turns a blank reply into "-", which is kept as is because parseInt would
			// throw on it.
			if(!sysPrdSn.equals("-"))
				sysPrdSnState=	getState(sysPrdSn);
			else
                          sysPrdSnState="-";

			ArrayList measureList = new ArrayList();
			measureList.add(sysPrdModel);
			measureList.add(sysPrdVersion);
			measureList.add(sysPrdSnState);
			addNewMeasure(measureList);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
	}


	private String getState(String sysPrdSn)	{
		String stateVal="";
		// 1 gives "Disabled", 2 gives "Enabled", and any other number gives "". A non-numeric
		// value throws to computeMeasures, whose catch drops the whole poll.
		switch(Integer.parseInt(sysPrdSn))
			{
				case 1:
						stateVal="Disabled";
						break;
				case 2:
						stateVal="Enabled";
						break;
			}

		return stateVal;        	    	
	}
	

	// Returns the last value of the OID walk, or "-" when it is empty
	public String getMeasures(String oid)	{
		boolean status = runSnmpCmdForOid(oid);
		String measureVal="";

		try
		{
		 if(status)
		 {
			// Later rows overwrite earlier ones. A false status leaves "", which the blank check
			// turns into "-".
			for(int i=0; i<lhs.length;i++)
			{
				measureVal=rhs[i];
			}
		  }

			if(measureVal == null || measureVal.trim().length() == 0)
			   measureVal="-";
		  }
		  catch(Exception e)
		  {
			e.printStackTrace();
		  }
		return measureVal;
	}


        public static void main(String argv[])  {
        	// One poll with an empty table that is never read.
        	FgVDMInfoTest_cf IfpSFRTestObj = new FgVDMInfoTest_cf(argv);
		Hashtable deviceDetailTable =new Hashtable();
		IfpSFRTestObj.computeMeasures(deviceDetailTable);
	}


}

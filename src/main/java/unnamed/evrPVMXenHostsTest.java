/*
 * Polls eight SNMP columns through getMeasure, four for hosts and four for VMs, and turns each row
 * into a two-value measure list (status class, admin status) that addNewMeasure reports under a
 * "type_name" title. getMeasure reads the inherited lhs and rhs arrays after runSnmpCmdForOid
 * succeeds and copies the pairs into a new Hashtable, so each column keeps its own table across
 * the later queries. The constructor reads the port, version and community parameters that the
 * SNMP base class works with.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class evrPVMXenHostsTest extends EgSnmpGenericTest{



	public evrPVMXenHostsTest(String[] test_)
	{
		super(test_);
		// Each row yields two measures: the mapped status class, then the mapped admin status.
		// Both loops below add them in that order.
		setMeasureCount(2);							//set measure count
		snmpPortNo=getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");

	}

	/**
	 * All four host tables and all four VM tables are keyed by the same row suffix, so a key
	 * missing from a status or admin table yields null and that row is skipped.
	 */
	public void computeMeasures(Hashtable vmgVector_){


		// Host column OIDs; the four tables they return are looked up with the same key for one
		// row.
		String evrPVMXenHostsName = ".1.3.6.1.4.1.3390.1000.20.1.1.1002.1.1002.1.0";
		String evrPVMXenHostsType = ".1.3.6.1.4.1.3390.1000.20.1.1.1002.1.1002.3.0";
		String evrPVMXenHostsetStatusClass = ".1.3.6.1.4.1.3390.1000.20.1.1.1002.1.1002.100.0";
		String evrPVMXenHostetAdmStatusBits	= ".1.3.6.1.4.1.3390.1000.20.1.1.1002.1.1002.104.0";


		String evrPVMXenVMName = ".1.3.6.1.4.1.3390.1000.20.1.1.1002.2.1002.1.0";
		String evrPVMXenVMType = ".1.3.6.1.4.1.3390.1000.20.1.1.1002.2.1002.3.0";
		String evrPVMXenVMetStatusClass		=".1.3.6.1.4.1.3390.1000.20.1.1.1002.2.1002.100.0";
		String evrPVMXenVMetAdmStatusBits	=".1.3.6.1.4.1.3390.1000.20.1.1.1002.2.1002.104.0";

		Hashtable nameOfThehosts=getMeasure(evrPVMXenHostsName);
		Hashtable TypeOfHosts=getMeasure(evrPVMXenHostsType);
		Hashtable statusClassOfHosts=getMeasure(evrPVMXenHostsetStatusClass);
		Hashtable admStatusOfHosts=getMeasure(evrPVMXenHostetAdmStatusBits);



		Hashtable nameOfTheVM=getMeasure(evrPVMXenVMName);
		Hashtable TypeOfVM=getMeasure(evrPVMXenVMType);
		Hashtable statusClassOfVM=getMeasure(evrPVMXenVMetStatusClass);
		Hashtable admStatusOfVM=getMeasure(evrPVMXenVMetAdmStatusBits);




		// The type table drives the loop, so a row missing from it is never reported. Only status
		// and admin status are null-checked, so a missing name just appears as "null" in the
		// title.
		Enumeration ss = TypeOfHosts.keys();

		while(ss.hasMoreElements())
		{
			ArrayList measureList=new ArrayList();
			String key = (String)ss.nextElement();
			
			String nameOfServer = (String)nameOfThehosts.get(key);
			String typeOfServer = (String)TypeOfHosts.get(key);
			String statusClass = (String)statusClassOfHosts.get(key);
			String admStatus = (String)admStatusOfHosts.get(key);
			if(statusClass==null || admStatus==null)
				continue;
			
			// For example, type "2" and name "srvA" give the title "2_srvA".
			String title=typeOfServer+"_"+nameOfServer;
			
			// Status codes 1, 2, 3, 4 and 6 become 91, 81, 13, 14 and 0. Any other value passes
			// through unchanged and must still parse as a number at the Double conversion below,
			// because computeMeasures catches nothing.
			if(statusClass.trim().equalsIgnoreCase("1"))
			{
				statusClass="91";
			}
			else if(statusClass.trim().equalsIgnoreCase("2"))
			{
				statusClass="81";
			}
			else if(statusClass.trim().equalsIgnoreCase("3"))
			{
				statusClass="13";
			}
			else if(statusClass.trim().equalsIgnoreCase("4"))
			{
				statusClass="14";
			}
			else if(statusClass.trim().equalsIgnoreCase("6"))
			{
				statusClass="0";
			}

			// Admin codes 1, 3 and 5 become 91, 81 and 0. Any other numeric text, such as "2", is
			// reported as it is, giving 2.0.
			if(admStatus.trim().equalsIgnoreCase("1"))
			{
				admStatus="91";
			}
			else if(admStatus.trim().equalsIgnoreCase("3"))
			{
				admStatus="81";
			}
			else if(admStatus.trim().equalsIgnoreCase("5"))
			{
				admStatus="0";
			}

			// new Double(String) parses the mapped text, so "91" becomes 91.0.
			measureList.add(new Double(statusClass));
			measureList.add(new Double(admStatus));

			
			System.out.println("[evrPVMXenHostsTest]info====>"+title+"  measureList====>"+measureList);
			addNewMeasure(title,measureList);

		}


		// The VM pass repeats the host logic over the VM tables, with the same code mappings and
		// the same skipping of rows that lack a status or admin entry.
		Enumeration ss1 = TypeOfVM.keys();

		while(ss1.hasMoreElements())
		{
			ArrayList valueList=new ArrayList();
			String key1 = (String)ss1.nextElement();
			
			String nameOfVms = (String)nameOfTheVM.get(key1);
			String typeOfVms = (String)TypeOfVM.get(key1);
			String statusClass = (String)statusClassOfVM.get(key1);
			String admStatus = (String)admStatusOfVM.get(key1);
			if(statusClass==null || admStatus==null)
				continue;
			
			String title=typeOfVms+"_"+nameOfVms;
			

			if(statusClass.trim().equalsIgnoreCase("1"))
			{
				statusClass="91";
			}
			else if(statusClass.trim().equalsIgnoreCase("2"))
			{
				statusClass="81";
			}
			else if(statusClass.trim().equalsIgnoreCase("3"))
			{
				statusClass="13";
			}
			else if(statusClass.trim().equalsIgnoreCase("4"))
			{
				statusClass="14";
			}
			else if(statusClass.trim().equalsIgnoreCase("6"))
			{
				statusClass="0";
			}


			if(admStatus.trim().equalsIgnoreCase("1"))
			{
				admStatus="91";
			}
			else if(admStatus.trim().equalsIgnoreCase("3"))
			{
				admStatus="81";
			}
			else if(admStatus.trim().equalsIgnoreCase("5"))
			{
				admStatus="0";
			}

			valueList.add(new Double(statusClass));
			valueList.add(new Double(admStatus));;

			
			System.out.println("[evrPVMXenHostsTest]info====>"+title+"  valueList====>"+valueList);
			addNewMeasure(title,valueList);

		}

	}

	/**
	 * Returns an empty table rather than null when the SNMP call reports failure. It keeps only
	 * entries whose lhs does not start with ".", pairing lhs[i] with rhs[i] at the same index.
	 */
	public Hashtable getMeasure(String oidTemp)
	{
		boolean flag = runSnmpCmdForOid(oidTemp);                   //this function will fill the value in arrays lhs and rhs
		Hashtable serverObject=new Hashtable();
		String oid="";
		String value="";
		if(flag)
			for (int i = 0; i < lhs.length; i++){
				if(!lhs[i].startsWith(".")){
					serverObject.put(lhs[i], rhs[i]);

				}
			}
		return serverObject;
	}


}

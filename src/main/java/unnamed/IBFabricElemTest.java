/*
 * Polls one fabric element over SNMP for two numeric measures and four descriptive fields.
 * computeMeasures reads each OID through runSnmpCmdForOid and adds port type and port number as a
 * measure row. It stores the descriptive fields as one separator-joined line in ddHash under
 * ddFabric, where IBFabricElemTest_DD reads it. All instances share the field separator, which is
 * loaded once.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IBFabricElemTest extends EgSnmpGenericTest{
	boolean isFirst = true;
	/**
	 * Static, and loaded from EgTesterInfo on first construction; the check is repeated under
	 * syncLock so concurrent constructors load it only once.
	 */
	private static String fieldSep = new String("");
	private static String syncLock = new String("x");

	public Hashtable ddHash = new Hashtable();

	public IBFabricElemTest(String args[]) {
		super(args);
		setMeasureCount(2);
		
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion =  getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
		
		if (fieldSep.length() == 0) {
			synchronized (syncLock) {
				if (fieldSep.length() == 0) {
					EgTesterInfo egy = new EgTesterInfo("agent");
					fieldSep = egy.getDDSeparator1();
				}
			}
		}

	}

	@Override
	public void computeMeasures(Hashtable ht) {
		try{
				
		double PortType;
		double PortNumber;
		String Ddname;
		String Ddtype;
		String Ddstate;
		String role;
		
		 PortType=getMeasure(".1.3.6.1.4.1.42.2.233.1.1.1.3");
		 PortNumber=getMeasure(".1.3.6.1.4.1.42.2.233.1.1.1.5");
		 Ddname = getDDMeasure(".1.3.6.1.4.1.42.2.233.1.1.1.4");
		 Ddtype= getDDMeasure(".1.3.6.1.4.1.42.2.233.1.1.1.6");
		 Ddstate=getDDMeasure(".1.3.6.1.4.1.42.2.233.1.1.1.7");
		 role=getDDMeasure(".1.3.6.1.4.1.42.2.233.1.1.1.11");
		
		  // A negative port type drops the whole poll; this includes the -5 returned when SNMP
		  // fails or the value does not parse. The error is logged only on the first such poll of
		  // this instance.
		  if (PortType < 0)
		 {
			 if (isFirst)
				{
					logToErrorFile(
							"Error :",
							"IBFabricElemTest error occured in computeMeasure for targetHost:",
							targetHost);
					isFirst =false;	
				}			
				return;
		 }
		 
		 String sPortType = null;
		 if (PortType < 0)
		 {
			 sPortType= "-";
		 }
		 else
			 sPortType= PortType + "";
		 
		 if(Ddname == null || Ddname.trim().length()==0 )
				Ddname="-";
		
		 // Codes 1 to 3 become names; any other non-blank value passes through as read.
		 if(Ddtype == null || Ddtype.trim().length()==0 )
			 Ddtype="-";
		 else{
			 if(Ddtype.trim().equals("1"))
				 Ddtype="Unknown";
			 if(Ddtype.trim().equals("2"))
				 Ddtype="Infiniband";
			 if(Ddtype.trim().equals("3"))
				 Ddtype="Ethernet";
		 }
		 
		 if(Ddstate == null || Ddstate.trim().length()==0 )
			 Ddstate="-";
		 if(role == null || role.trim().length()==0 )
			 role="-";
		 else{
			 // Codes 0 to 6 map to role names; other values are kept as read.
			 if(role.trim().equals("0"))
				 role="Unknown";
			 if(role.trim().equals("1"))
				 role="LeafSwitch";
			 if(role.trim().equals("2"))
				 role="SpineSwitch";
			 if(role.trim().equals("3"))
				 role="subnetManagerActive";
			 if(role.trim().equals("4"))
				 role="SubnetManagerStandby";
			 if(role.trim().equals("5"))
				 role="Gateway";
			 if(role.trim().equals("6"))
				 role="Host";
		 } 
		 
		 // Example: name sw1, type 2, state 1 and role 1 give sw1, Infiniband, 1 and LeafSwitch
		 // joined by fieldSep; a blank field shows as -.
		 String  fldrLine = Ddname + fieldSep + Ddtype  + fieldSep + Ddstate + fieldSep + role;
		 ArrayList ddMetaInfo = new ArrayList();
	  	 ddMetaInfo.add(fldrLine);

			ArrayList inputList = new ArrayList();
			inputList.add(new Double(PortType));
			inputList.add(new Double(PortNumber));
		
			addNewMeasure(inputList);
			// Replaces any earlier value, so the ddFabric entry only holds the latest poll's line.
			ddHash.put("ddFabric", ddMetaInfo);
			System.out.println(entity + " MeasureList: " + inputList + " DDHash: " + ddHash);
		}
		catch(Exception e)
		{
			logToErrorFile(
					"Error :",
					"IBFabricElemTest error occured in getMeasure",
					e.toString());
					
		}	
	}
	
	/**
	 * Returns the parsed value of the last row the command returned. Returns -5 when the command
	 * fails, returns no rows or that value is not a number.
	 */
	public double getMeasure(String oid) {

		boolean sucess = runSnmpCmdForOid(oid);
		
		String val = "";
		double actVal = -5;

		if (sucess) {
			for (int i = 0; i < lhs.length; i++) { // -- for loop should be ok? else do as per lhs=oid ???
				val = rhs[i];
				try {
					actVal = Double.parseDouble(val);
				} catch (Exception e) {
					actVal = -5;
					e.printStackTrace();
				}
			}
		}

		return actVal;
	}
	
	/**
	 * Returns the last row's raw value, or an empty string when the command fails or returns no
	 * rows; computeMeasures turns blank results into -.
	 */
	public String getDDMeasure(String oid) {

		boolean success = runSnmpCmdForOid(oid);
		String val = "";

		if (success) {
			for (int i = 0; i < lhs.length; i++) { // -- for loop should be ok? else do as per lhs=oid ???
				val = rhs[i];
				System.out.println(entity + " getDDMeasure val:" + val);
			}
		}

		return val;
	}
	
}

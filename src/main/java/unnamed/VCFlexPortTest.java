/*
 * Counts the ports of an SNMP-polled device by status and records each non-zero count as a
 * measure, along with per-status detail rows for VCFlexPortTest_DD. computeMeasures reads three
 * SNMP columns through getMeasures and joins them on the shared row index. It maps each port's
 * type code to a label and, through getDoubleValue, its status code to one of seven buckets. It
 * then publishes the counts with addNewMeasure and the matching row lists in ddHash. The
 * constructor loads the static fieldSep once per class from the agent's separator setting.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VCFlexPortTest extends EgSnmpGenericTest
{
	/**
	 * Lets the message about missing data be logged only on the first empty poll of this instance.
	 */
	private boolean isFirst = true;
	/**
	 * Shared by all instances; it stays empty until the first constructor loads it, and it joins
	 * the two fields of every detail row.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock object guarding the one-time fieldSep load; as a new String it is a distinct object,
	 * not an interned literal.
	 */
	private static String sync0 = new String("x");
	/**
	 * Maps a status name such as "Critical" to its list of detail rows. VCFlexPortTest_DD reads
	 * it, and it is never cleared here, so a status absent from a later poll keeps its earlier
	 * rows.
	 */
	public Hashtable ddHash = new Hashtable();

	public VCFlexPortTest(String argStr[])
	{
		super(argStr);
		// Set the measureCount to 1.
		setMeasureCount(1);

		isNewDynamicInfoTest = true;

		// Retrieving the value for the parameter "snmpPort".
		snmpPortNo = getValueForParam("snmpPort");

		// Retrieving the value for the parameter "snmpVersion".
		snmpVersion = getValueForParam("snmpVersion");

		// Retrieving the value for the parameter "snmpCommunity".
		community = getValueForParam("snmpCommunity");

		// Double-checked so that only a constructor that sees an empty separator takes the lock
		// and creates an EgTesterInfo.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo egTesterInfo = new EgTesterInfo("agent");
					fieldSep = egTesterInfo.getDDSeparator1();
				}
			}
		}
	}

	// Overriding the computeMeasures() method.
	@Override
	public void computeMeasures(Hashtable pTableSnmp)
	{
		try
		{		
			String reply_val = "";
			String reply_oid = "";

			Hashtable oidTable = null;
			Hashtable portTypeOidTable = null;
			Hashtable portStatusOidTable = null;

			// Each call fetches one SNMP column keyed by row index. The first supplies port names
			// and decides which rows exist; the other two are looked up with the same keys.
			oidTable = getMeasures(".1.3.6.1.4.1.11.5.7.5.2.1.1.4.1.1.1");
			portTypeOidTable = getMeasures(".1.3.6.1.4.1.11.5.7.5.2.1.1.4.1.1.2");
			portStatusOidTable = getMeasures(".1.3.6.1.4.1.11.5.7.5.2.1.1.4.1.1.3");

			// getMeasures always returns a table, so this test catches a failed or empty walk, and
			// the poll ends without adding measures.
			if (oidTable == null || oidTable.size() == 0) {
				if (isFirst) {
					logToErrorFile("Info :","VCFlexPortTest No domains are available for", targetHost);
					isFirst = false;
				}
				return;
			}

			ArrayList nameAl = new ArrayList();
			ArrayList normalAl = new ArrayList();

			ArrayList warningAl = new ArrayList();
			ArrayList intermediateAl = new ArrayList();
			ArrayList criticalAl = new ArrayList();
			ArrayList disabledAl = new ArrayList(); 
			ArrayList infoAl = new ArrayList();

			ArrayList dd_nameAl = new ArrayList();
			ArrayList dd_normalAl = new ArrayList();

			ArrayList dd_warningAl = new ArrayList();
			ArrayList dd_intermediateAl = new ArrayList();
			ArrayList dd_criticalAl = new ArrayList();
			ArrayList dd_disabledAl = new ArrayList(); 
			ArrayList dd_infoAl = new ArrayList(); 

			Enumeration nameEnum = oidTable.keys();
			while(nameEnum.hasMoreElements()) {

				reply_oid = (String) nameEnum.nextElement();
				reply_val = (String) oidTable.get(reply_oid);

				// utilizing the oid of Interfaces table for calling port type & port status tables to get oid value.
				String portType = (String) portTypeOidTable.get(reply_oid);
				String portStatus = (String) portStatusOidTable.get(reply_oid);

				String portTypeColumnValue = null;

				// Type code 1 or 2 picks an Ethernet label; any other code, or a missing one, is
				// labelled FC Port.
				if (portType != null && portType.equals("1")) {
					portTypeColumnValue = "Ethernet Physicla port";
				} else if (portType != null && portType.equals("2")) {
					portTypeColumnValue = "Ethernet Logical port";
				} else {
					portTypeColumnValue = "FC Port";					
				}

				String argStr = reply_val + fieldSep + portTypeColumnValue;
				// Status codes map to buckets: 1 Unknown, 2 Normal, 3 Warning, 4 or 5
				// Intermediate, 6 Critical, 7 Disabled, 8 Info. Anything else, including the -5
				// returned for missing, negative or unparsable values, lands in no bucket; for
				// example, "6" parses to 6.0 and goes to Critical.
				double portStatusFlag = getDoubleValue(portStatus);

				if (portStatusFlag == 1.0) {
					nameAl.add(reply_val);
					dd_nameAl.add(argStr);		
				}

				if (portStatusFlag == 2.0) {
					normalAl.add(reply_val);
					dd_normalAl.add(argStr);
				}

				// Info
				if (portStatusFlag == 8.0) {
					infoAl.add(reply_val);
					dd_infoAl.add(argStr);					
				}
				// Warning
				if (portStatusFlag == 3.0) {
					warningAl.add(reply_val);
					dd_warningAl.add(argStr);					
				}
				// Intermediate
				if (portStatusFlag == 4.0 || portStatusFlag == 5.0) {
					intermediateAl.add(reply_val);
					dd_intermediateAl.add(argStr);
				}
				// Critical 
				if (portStatusFlag == 6.0) {
					criticalAl.add(reply_val);
					dd_criticalAl.add(argStr);
				}
				// Disabled
				if (portStatusFlag == 7.0) {
					disabledAl.add(reply_val);
					dd_disabledAl.add(argStr);
				}
			}

			// Unknown
			double unknownFlag = getListSize(nameAl);
			// Normal
			double normalFlag = getListSize(normalAl);

			// Info
			double infoFlag  = getListSize(infoAl);
			// Warning
			double warningFlag  = getListSize(warningAl);
			// Intermediate
			double intermediateFlag  = getListSize(intermediateAl);
			// Critical 
			double criticalFlag = getListSize(criticalAl);
			// Disabled
			double disabledFlag = getListSize(disabledAl);

			// Only statuses with at least one port get a measure and a ddHash entry. The measure
			// value is a one-element list holding the count, and the ddHash key matches the
			// measure name.
			if (unknownFlag > 0) {				
				ArrayList unknownVector = new ArrayList();
				unknownVector.add(new Double(unknownFlag));
				ddHash.put("Unknown",dd_nameAl);
				addNewMeasure("Unknown",unknownVector);
			}

			if(normalFlag > 0) {
				ArrayList normalVector = new ArrayList();
				normalVector.add(new Double(normalFlag));
				ddHash.put("Normal",dd_normalAl);
				addNewMeasure("Normal",normalVector);
			}

			if(infoFlag > 0) {
				ArrayList infoVector = new ArrayList();
				infoVector.add(new Double(infoFlag));
				ddHash.put("Info",dd_infoAl);
				addNewMeasure("Info",infoVector);
			}

			if(warningFlag > 0) {
				ArrayList warningVector = new ArrayList();
				warningVector.add(new Double(warningFlag));
				ddHash.put("Warning",dd_warningAl);
				addNewMeasure("Warning",warningVector);
			}

			if(intermediateFlag > 0) {
				ArrayList intermediateVector = new ArrayList();
				intermediateVector.add(new Double(intermediateFlag));
				ddHash.put("Intermediate",dd_intermediateAl);
				addNewMeasure("Intermediate",intermediateVector);
			}

			if(criticalFlag > 0) {
				ArrayList criticalVector = new ArrayList();
				criticalVector.add(new Double(criticalFlag));
				ddHash.put("Critical",dd_criticalAl);
				addNewMeasure("Critical",criticalVector);
			}

			if(disabledFlag > 0) {
				ArrayList disabledVector = new ArrayList();
				disabledVector.add(new Double(disabledFlag));
				ddHash.put("Disabled",dd_disabledAl);
				addNewMeasure("Disabled",disabledVector);
			}

		} catch (Exception e) {
			logToErrorFile("Exception :","VCFlexPortTest Exception occured in computeMeasures() for "+targetHost,e.toString());			
		}
	}

	/**
	 * Returns the list's size as a double, or 0 for null or empty.
	 */
	private double getListSize(ArrayList pArrayList)
	{
		double returnValue = 0;

		try
		{
			if (pArrayList != null && pArrayList.size() > 0) {
				returnValue = pArrayList.size();
			} else {
				returnValue = 0;
			}
		}
		catch(Exception ex)
		{
			logToErrorFile("Exception :","VCFlexPortTest Exception occured in getListSize() for "+targetHost,ex.toString());
		}

		return returnValue;
	}

	/**
	 * Null, blank, negative or unparsable input all give -5; parse failures are also logged.
	 */
	private double getDoubleValue(String pDoubleValue)
	{
		double returnValue = -5;
		
		try
		{
			if (pDoubleValue != null && pDoubleValue.trim().length() > 0) {
				returnValue = Double.parseDouble(pDoubleValue);
				if(returnValue < 0)
					returnValue = -5;
			}
		}
		catch(Exception ex)
		{
			logToErrorFile("Exception :","VCFlexPortTest Exception occured in getDoubleValue() for "+targetHost,ex.toString());
			returnValue = -5;
		}

		return returnValue;
	}

	/**
	 * Runs one SNMP query and copies the inherited lhs and rhs arrays into a table mapping trimmed
	 * key to trimmed value, skipping entries whose value is null or blank. A false return from
	 * runSnmpCmdForOid, or any exception, yields an empty table instead of null.
	 */
	private Hashtable getMeasures(String pOid)
	{
		Hashtable measureHash = new Hashtable();

		try
		{
			String rhsCompare = "";
			String lhsStr="";
			if (runSnmpCmdForOid(pOid)) {
				for (int i = 0; i < lhs.length; i++) {
					lhsStr = lhs[i].trim();
					if (rhs[i] != null && rhs[i].trim().length() > 0) {
						measureHash.put(lhsStr, rhs[i].trim());
					}
				}
			}
		} catch (Exception e) {
			logToErrorFile("Exception :","VCFlexPortTest Exception occured in getMeasureHash() for "+targetHost,e.toString());
		}

		return measureHash;
	}

	/**
	 * Runs a single poll from the command line, passing the arguments to the constructor.
	 */
	public static void main(String[] args)
	{
		VCFlexPortTest inst = new VCFlexPortTest(args);
		inst.computeMeasures(new Hashtable());
	}

}

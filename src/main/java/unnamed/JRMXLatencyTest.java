/*
 * Queries one SNMP subtree and turns each returned OID and value into a named latency measure
 * passed to addNewMeasure. getMeasures runs the SNMP request and pairs the inherited lhs and rhs
 * arrays into a table. computeMeasures then splits each OID with getASCIIList into a test name and
 * a metric type number, and converts the value with getDoubleVal. Only type numbers 1 to 9 produce
 * a measure, named "type:test".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Retrieves RPM latency values over SNMP and reports one measure per
 * RPM test and metric type.
 */
public class JRMXLatencyTest extends EgSnmpGenericTest{
	/**
	 * Limits the "no values" notice to the first empty poll; nothing sets it back to true.
	 */
	private boolean isFirst = true;
	
	public JRMXLatencyTest(String[] args)  {
		super(args);
		// Each measure carries one value, the reading itself.
		setMeasureCount(1);
		isNewDynamicInfoTest = true;
		snmpPortNo = this.getValueForParam("snmpPort");
		snmpVersion = this.getValueForParam("snmpVersion");
		community = this.getValueForParam("snmpCommunity");
	}
	
	public void computeMeasures(Hashtable parameters) {
		Hashtable varbindsHt = null;
		try {			
			String rpmOid = ".1.3.6.1.4.1.2636.3.50.1.1.1.2";
			varbindsHt = getMeasures(rpmOid);
			// A failed or throwing SNMP call also leaves the table empty, so such a poll ends here
			// and reports nothing.
			if (varbindsHt == null || varbindsHt.size() == 0) {
				if (isFirst) {
					logToErrorFile("Info :", "JRMXLatencyTest "
							+ "No rpm values available for ",
							this.targetHost);
					isFirst = false;
				}
				return;
			}
			String oid = "";
			String value = "";
			Enumeration e = varbindsHt.keys();
			// Hashtable keys come back in no set order, so measures are added in arbitrary order.
			while (e.hasMoreElements()) {
				oid = (String) e.nextElement();
				value = (String)varbindsHt.get(oid);
				ArrayList idList = getASCIIList(oid);
				if (idList != null && idList.size() > 0) {
					String rpmName = (String) idList.get(0);
					String metric = (String) idList.get(1);
					double rpmRepVal = this.getDoubleVal(value);
					// A blank or unparsable metric gives -5 from getDoubleVal, which fails the
					// check below and skips the entry; a bad value string likewise becomes a
					// reported -5.
					double rpmTypeId = this.getDoubleVal(metric);
					String typeName = "";
					if (rpmTypeId > 0) {
						if(rpmTypeId == 1)
							typeName = "RoundtripTime";
						if(rpmTypeId == 2)
							typeName = "RTTJitter";
						if(rpmTypeId == 3)
							typeName = "RTTInterArrivalJitter";
						if(rpmTypeId == 4)
							typeName = "Engress";
						if(rpmTypeId == 5)
							typeName = "EngressJitter";
						if(rpmTypeId == 6)
							typeName = "EngressInterArrivalJitter";
						if(rpmTypeId == 7)
							typeName = "Ingress";
						if(rpmTypeId == 8)
							typeName = "IngressJitter";
						if(rpmTypeId == 9)
							typeName = "IngressInterArrivalJitter";
						// Positive type numbers outside 1 to 9 leave typeName empty and are
						// skipped here.
						if (typeName == null || (typeName != null && typeName.trim().length() == 0))
							continue;
						// For example, type 2 and test name AB give the measure name RTTJitter:AB.
						String measurname = typeName + ":" + rpmName;
						ArrayList list = new ArrayList();
						list.add(new Double(rpmRepVal));
						System.out.println(this.entity + " Info==>" + measurname + "     MeasureList==>" + list);
						addNewMeasure(measurname, list);
					}
				}
			}

		} catch (Exception ex) {
			String msg = "JRMXLatencyTest Exception occured in computeMeasures() for "
					+ this.targetHost;
			logToErrorFile("Exception :", msg, ex.toString());
		}
	}
	
	/**
	 * Returns -5 for null or blank input and, after logging, for text Double.parseDouble rejects.
	 */
	private double getDoubleVal(String dblStr) {
		double dblVal = -5;
		try {
			if (dblStr == null || (dblStr != null && dblStr.trim().length() == 0))
				return dblVal;
			dblVal = Double.parseDouble(dblStr);
		} catch (Exception ex) {
			String msg = "JRMXLatencyTest Exception occured in getDoubleVal() for "
					+ this.targetHost;
			logToErrorFile("Exception :", msg, ex.toString());
		}
		return dblVal;
	}
	
	// The OID suffix holds the test name as ASCII codes (ended by a 4);
	// the last component is the metric type.
	private ArrayList getASCIIList(String asciiStr) {
		ArrayList list = new ArrayList();
		try {
			if (asciiStr != null && asciiStr.trim().length() > 0) {
				// Takes the text between the first and last dot: for "x.65.66.4.1" that is
				// "65.66.4", which gives the name "AB" once the token 4 stops the loop, and the
				// tail "1" becomes the metric.
				String nameBeginStr = asciiStr.substring(asciiStr.indexOf(".")+1,asciiStr.lastIndexOf("."));
				String tailStr = asciiStr.substring(asciiStr.lastIndexOf(".") + 1);
				StringTokenizer token = new StringTokenizer(nameBeginStr, ".");
				StringBuffer nameBuffer = new StringBuffer();
				if (token.countTokens() > 0) {
					while (token.hasMoreTokens()) {
						String num = token.nextToken();
						// A non-numeric token throws; the exception is caught below and the list
						// comes back empty, so the caller skips that OID.
						int inum = Integer.parseInt(num);
						if (inum == 4)
							break;
						char c = ((char) inum);
						nameBuffer.append(c);
					}
					list.add(nameBuffer.toString());
					list.add(tailStr);
					return list;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Pairs each returned OID, trimmed, with the rhs value at the same index; if rhs is null or
	 * empty, every OID maps to the empty string, which later becomes -5. On an exception, the
	 * entries stored so far are returned.
	 */
	private Hashtable getMeasures(String oidStr)
	{
		Hashtable varbindsHt = new Hashtable();
		
		try{
			String oid = "";			
			String value = "";
			boolean flag=runSnmpCmdForOid(oidStr);
			if(flag){
				for(int i=0;i<this.lhs.length;i++){
					oid = lhs[i].trim();
					if(rhs!=null && rhs.length>0 )
						value = rhs[i];
					varbindsHt.put(oid, value);
				}
			}
		}catch(Exception ex){
			String msg = "JRMXLatencyTest Exception occured in getMeasures() for "
							+ this.targetHost;
			logToErrorFile("Exception :", msg, ex.toString());
		}
		return varbindsHt;
	}
	
	/**
	 * Runs a single poll with an empty parameter table.
	 */
	public static void main(String[] args)
	{
		JRMXLatencyTest jrmxLatencyObj = new JRMXLatencyTest(args);
		Hashtable h = new Hashtable();
		jrmxLatencyObj.computeMeasures(h);
	}
}

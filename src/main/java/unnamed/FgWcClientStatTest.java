/*
 * Polls an SNMP table of connected wireless clients one column at a time and reports four numeric
 * measures for each client. getMeasures runs one query per column and maps each row index to its
 * trimmed value. computeMeasures then walks the index keys of the address column and looks up the
 * same key in every other column. Each row is named by a dotted address decoded from four hex
 * tokens; when there is no such address it falls back to the adapter name, then the device name,
 * then "Unknown". Missing, blank or non-numeric values become -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FgWcClientStatTest extends EgSnmpGenericTest {

	/**
	 * Set to false after the first empty poll, so the "no clients" message is logged once per
	 * instance and not on every run.
	 */
	boolean isFirst = true;
	/** The Constructor */
	public FgWcClientStatTest(String [] args) {
		super(args);

		// Matches the four values added to each row in computeMeasures.
		setMeasureCount(4);
	
		isNewDynamicInfoTest = true;

		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion"); 
		community = getValueForParam("snmpCommunity"); 

	}

	public void computeMeasures(Hashtable oldDataHash) {

		String ipAddr = null;
		String adapterName = null;
		String deviceName = null;
		String deviceModel =null;
		String rssi = null;
		String snr = null;
		String channel = null;

		try {

			// All columns share the same row index as key, so a client's values are joined by
			// looking up one key in each table.
			Hashtable ipAddrList = getMeasures(".1.3.6.1.4.1.12356.101.14.5.1.7"); 
			Hashtable adapterNameList = getMeasures(".1.3.6.1.4.1.12356.101.14.5.1.9"); 
			Hashtable deviceNameList = getMeasures(".1.3.6.1.4.1.12356.101.14.5.1.10");
			Hashtable deviceModelList = getMeasures(".1.3.6.1.4.1.12356.101.14.5.1.21");
			Hashtable rssiList = getMeasures(".1.3.6.1.4.1.12356.101.14.5.1.15");
			Hashtable snrList = getMeasures(".1.3.6.1.4.1.12356.101.14.5.1.16");
			Hashtable channelList = getMeasures(".1.3.6.1.4.1.12356.101.14.5.1.17");

			// With no address rows nothing is reported; later empty polls return without logging
			// because isFirst is then false.
			if (ipAddrList == null || ipAddrList.size() == 0) { 
				if (isFirst) {
					logToErrorFile("Info ","FgWcClientStatTest No Clients currently connected with ",targetHost);
					isFirst = false;
				}
				return;	
			} 

			Enumeration keyEn = ipAddrList.keys();
			String key = null;

			while (keyEn.hasMoreElements()) {
				key = (String)keyEn.nextElement();
				ipAddr = (String)ipAddrList.get(key);
				// A key absent from another column gives null here, which getDoubleValue turns
				// into -5 and the name fallback skips.
				deviceName = (String)deviceNameList.get(key);
				deviceModel = (String)deviceModelList.get(key);
				adapterName = (String)adapterNameList.get(key);
				rssi = (String)rssiList.get(key);
				snr = (String)snrList.get(key);
				channel = (String)channelList.get(key);

				String stationName = "";
				if(validateIPAddr(ipAddr)) {
					// address comes as four hex tokens, e.g. "0xC0 0xA8 0x01 0x02"
					String temp = "";
					String ipNo = "";
					StringTokenizer st = new StringTokenizer(ipAddr);
					while (st.hasMoreTokens()) {
						temp = st.nextToken();
						// For "0xC0" the substring keeps "C0", which parses as 192; a token
						// without the prefix is parsed whole as hex, and a prefixed token shorter
						// than four characters makes substring throw, ending the whole loop in the
						// outer catch.
						if(temp.startsWith("0x")) {
							temp = temp.substring(2,4);
						}
						int t = 0;
						t  = Integer.parseInt(temp,16);
						temp = Integer.toString(t);
						ipNo = ipNo +"."+ temp;
					}

					if(ipNo.startsWith(".")) {
						int pos = ipNo.indexOf(".");		
						if (pos != -1) {
							stationName = ipNo.substring(pos + 1);
						}
					}
				}  else {
					if(adapterName!=null && adapterName.trim().length()>0) {
						stationName = adapterName;
					} else if(deviceName!=null && deviceName.trim().length()>0) {
						stationName = deviceName;
					} else {
						stationName = "Unknown" ;
					}
				}


				double measure1 = -5.0;
				double measure2 = -5.0;
				double measure3 = -5.0;
				double measure4 = -5.0;

				// Each value is converted on its own, so one bad column sets only that measure to
				// -5.
				measure1 = getDoubleValue(deviceModel);
				measure2 = getDoubleValue(snr);
				measure3 = getDoubleValue(rssi);
				measure4 = getDoubleValue(channel);


				ArrayList measureList = new ArrayList();
				measureList.add(new Double(measure1));
				measureList.add(new Double(measure2));
				measureList.add(new Double(measure3));
				measureList.add(new Double(measure4));
				System.out.println(entity+" MeasureList :"+measureList);
				addNewMeasure(stationName,measureList);

			}



		}
		catch (Exception ex) {
			// An exception stops the loop here, so clients after the failing one are not added in
			// this poll.
			logToErrorFile("Exception ","FgWcClientStatTest Exception occured in computeMeasures() for " , targetHost );
		}

	}
	/**
	 * Returns the trimmed value as a double, so " 42 " gives 42.0; null or blank is read as "-5",
	 * and text that does not parse is logged and also gives -5.0.
	 */
	private double getDoubleValue(String value) {

		String vi = "";
		double measure = -5.0;
		try{
			if(value!=null && value.trim().length()>0) {
				vi = value.trim();
			} else {
				vi = "-5";
			}
			measure = Double.parseDouble(vi);
		} catch (Exception ex) {
			logToErrorFile("Exception ","FgWcClientStatTest Exception occured in getDoubleValue() for " , targetHost );
		}
		return measure;

	}
	/**
	 * True only for a non-blank value with exactly four space-separated tokens; the tokens
	 * themselves are not checked here.
	 */
	private boolean validateIPAddr(String name) {
		boolean isIpAddress = false;
		try { 
			if (name != null && name.trim().length() > 0) {
				StringTokenizer qus = new StringTokenizer(name," ");
				if(qus.countTokens()==4) {
					isIpAddress = true;
				}
			}
		} catch(Exception e) {
			isIpAddress = false;
		}
		return isIpAddress;
	}
	/**
	 * Builds index-to-value for one OID column. A blank value is stored as "".
	 */
	private Hashtable getMeasures(String oid) {

		Hashtable list = new Hashtable();
		String lh = ""; 
		String rs = ""; 

		// The query's results are read from the inherited lhs and rhs arrays, matched by position;
		// when the query reports failure an empty table is returned.
		boolean isValid = runSnmpCmdForOid(oid);

		try {
			if (isValid) {

				for (int i=0; i<lhs.length; i++) {

					lh = (lhs[i]).trim();						

					if(rhs[i]!=null && rhs[i].trim().length() > 0) {
						rs = rhs[i].trim();
					} else {
						rs = "";
					}

					// A repeated index overwrites the earlier value; an exception, such as rhs
					// being shorter than lhs, is logged and the rows stored so far are returned.
					list.put(lh,rs);
				}
			}
		} catch (Exception ex) {
			logToErrorFile("Exception ","FgWcClientStatTest Exception occured in getMeasures() for " , targetHost );
		}

		return list;
	}

	/**
	 * Runs a single poll with an instance built from args and an empty previous-data table.
	 */
	public static void main(String[] args) {

		FgWcClientStatTest egt = new FgWcClientStatTest(args);

		Hashtable oldDataList = new Hashtable();

		egt.computeMeasures(oldDataList);
	}
}

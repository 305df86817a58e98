/*
 * Turns the authentication virtual-server records found under reportingName in authVServersHash
 * into 39-column text rows, with one measure per record key. collectMetrics() runs first. Then
 * each record of at least 39 positional values is read and every column is normalized to a String.
 * Text columns map null or empty to "-", and Integer columns map null or negative to "-". Long
 * columns go through getLongAsString, and the two Boolean columns print "true", "false" or "-". A
 * missing or empty table and any exception both print a console message, but only the exception
 * sets configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Metrics classes for CtxNsAuthVServers
 *
 */
public class CtxNsAuthVServers_cf extends CtxNsConfigTestBase
{
	/**
	 * Constructor for CtxNsAuthVServers_cf
	 *
	 * @param args
	 *            starting arguments
	 */
	public CtxNsAuthVServers_cf(String[] args)
	{
		super(args);
		super.setMeasureCount(measureCount);
		super.setConfigInfoTestFlag(true);
	}

	/**
	 * Overrides computeMeasures()
	 *
	 * @param schemas
	 *            Hashtable containing measure descriptions
	 */
	@SuppressWarnings(value = { "unchecked" })
	public void computeMeasures(Hashtable schemas)
	{
		try
		{
			collectMetrics();

			// Get the required data from authVServersHash variable
			Hashtable vServersTmp = null;
			// The entry for reportingName is cast to Hashtable, so a value of another type throws
			// and is reported by the catch below.
			if (authVServersHash != null && authVServersHash.containsKey(reportingName))
				vServersTmp = (Hashtable) authVServersHash.get(reportingName);

			// Returning here adds no rows and leaves configError untouched, so a box with no
			// records is not flagged as an error.
			if (vServersTmp == null || vServersTmp.size() == 0)
			{
				// The message names the box through entity.
				System.out.println("[" + entity + "] vServersHash is null or vServersHash Size is zero, So return!");
				return;
			}
			// From Hashtable, get the iterator of its KEYs
			Enumeration iterator = vServersTmp.keys();

			String currKey = null;
			ArrayList currDataList = null;

			// These typed holders for the 39 input values are reused across records. Each one is
			// overwritten on every pass through the loop, so no value carries over from one record
			// to the next.
			String name0 = null, state1 = null;
			Integer ipv46TypeEnum2 = null;
			String ipAddress3 = null, port4 = null, l7Vserver5 = null;
			Integer lbMethodAsEnum6 = null;
			String cookieTimeout7 = null;
			String downStateFlush8 = null, servicesIPPerBoundIP9 = null, servicesPortPerBoundIP10 = null, pushLabel11 = null;
			String dnsRecordType12 = null, viewName13 = null, ecsCapabilityEnum14 = null, mode15 = null, lastChange16 = null;
			String directDownLoad17 = null, requestLogging18 = null, monitorIntervalFailovers19 = null, naptUserMode20 = null;
			String lbTimeUnitPriority21 = null, lastTime22 = null, icmpCount23 = null, icmpResponseTimeThreshold24 = null;
			String loggingMode25 = null, cliLoggingEnumAsString26 = null, internalMode27 = null, lastTimeSec28 = null;
			String macDNSActive29 = null, macDNSState30 = null, tcpProfileName31 = null, httpProfileName32 = null, upDownStateFlush33 = null;
			String routerType34 = null, lbHeaderBasedRouting35 = null, exhaustedCredits36 = null, tasmAuthenticationLdapChallengeResponse37 = null;
			String flag38 = null;

			// The str variables hold the normalized column text. The Long and Boolean columns are
			// already text when read, so their copies need no second check.
			String dash = "-";
			String strName0 = null, strState1 = null, strIpv46TypeEnum2 = null, strIpAddress3 = null, strPort4 = null, strL7Vserver5 = null, strLbMethodAsEnum6 = null, strCookieTimeout7 = null;
			String strDownStateFlush8 = null, strServicesIPPerBoundIP9 = null, strServicesPortPerBoundIP10 = null, strPushLabel11 = null;
			String strDnsRecordType12 = null, strViewName13 = null, strEcsCapabilityEnum14 = null, strMode15 = null, strLastChange16 = null;
			String strDirectDownLoad17 = null, strRequestLogging18 = null, strMonitorIntervalFailovers19 = null, strNaptUserMode20 = null;
			String strLbTimeUnitPriority21 = null, strLastTime22 = null, strIcmpCount23 = null, strIcmpResponseTimeThreshold24 = null;
			String strLoggingMode25 = null, strCliLoggingEnumAsString26 = null, strInternalMode27 = null, strLastTimeSec28 = null;
			String strMacDNSActive29 = null, strMacDNSState30 = null, strTcpProfileName31 = null, strHttpProfileName32 = null, strUpDownStateFlush33 = null;
			String strRouterType34 = null, strLbHeaderBasedRouting35 = null, strExhaustedCredits36 = null, strTasmAuthenticationLdapChallengeResponse37 = null;
			String strFlag38 = null;

			// Records come out in Hashtable key order, which is unspecified.
			while (iterator != null && iterator.hasMoreElements())
			{
				currKey = (String) iterator.nextElement();
				currDataList = (ArrayList) vServersTmp.get(currKey);

				// A record needs indexes 0 through 38. Shorter ones are skipped silently, and
				// extra values in longer ones are ignored.
				if (currDataList == null || currDataList.size() < 39)
					continue;

				name0 = (String) currDataList.get(0);
				state1 = (String) currDataList.get(1);
				// Indexes 2 and 6 must hold Integers, and indexes 37 and 38 hold Booleans. A type
				// mismatch at any index throws ClassCastException, which ends the pass in the
				// catch below.
				ipv46TypeEnum2 = (Integer) currDataList.get(2);
				ipAddress3 = (String) currDataList.get(3);
				port4 = (String) currDataList.get(4);
				l7Vserver5 = (String) currDataList.get(5);
				lbMethodAsEnum6 = (Integer) currDataList.get(6);
				cookieTimeout7 = (String) currDataList.get(7);
				downStateFlush8 = (String) currDataList.get(8);
				servicesIPPerBoundIP9 = (String) currDataList.get(9);
				servicesPortPerBoundIP10 = (String) currDataList.get(10);
				pushLabel11 = (String) currDataList.get(11);
				dnsRecordType12 = (String) currDataList.get(12);
				viewName13 = (String) currDataList.get(13);
				ecsCapabilityEnum14 = (String) currDataList.get(14);
				mode15 = (String) currDataList.get(15);
				// Long columns are converted as they are read, so their variables are already
				// Strings. The (Long) cast happens here, outside getLongAsString, so a wrong type
				// fails in computeMeasures rather than in the helper.
				lastChange16 = getLongAsString((Long) currDataList.get(16));
				directDownLoad17 = (String) currDataList.get(17);
				requestLogging18 = (String) currDataList.get(18);
				monitorIntervalFailovers19 = getLongAsString((Long) currDataList.get(19));
				naptUserMode20 = (String) currDataList.get(20);
				lbTimeUnitPriority21 = getLongAsString((Long) currDataList.get(21));
				lastTime22 = (String) currDataList.get(22);
				icmpCount23 = getLongAsString((Long) currDataList.get(23));
				icmpResponseTimeThreshold24 = getLongAsString((Long) currDataList.get(24));
				loggingMode25 = (String) currDataList.get(25);
				cliLoggingEnumAsString26 = (String) currDataList.get(26);
				internalMode27 = (String) currDataList.get(27);
				lastTimeSec28 = getLongAsString((Long) currDataList.get(28));
				macDNSActive29 = (String) currDataList.get(29);
				macDNSState30 = (String) currDataList.get(30);
				tcpProfileName31 = (String) currDataList.get(31);
				httpProfileName32 = (String) currDataList.get(32);
				upDownStateFlush33 = getLongAsString((Long) currDataList.get(33));
				routerType34 = (String) currDataList.get(34);
				lbHeaderBasedRouting35 = getLongAsString((Long) currDataList.get(35));
				exhaustedCredits36 = getLongAsString((Long) currDataList.get(36));
				// A null Boolean becomes "-", and otherwise Boolean.toString gives "true" or
				// "false"; index 38 follows the same rule.
				tasmAuthenticationLdapChallengeResponse37 = (Boolean) currDataList.get(37) == null ? dash : ((Boolean) currDataList.get(37)).toString();
				flag38 = (Boolean) currDataList.get(38) == null ? dash : ((Boolean) currDataList.get(38)).toString();

				strName0 = name0 == null || name0.length() <= 0 ? dash : name0;
				strState1 = state1 == null || state1.length() <= 0 ? dash : state1;
				// Integer columns print their int value when it is zero or above. For example, 1
				// gives "1" and -1 gives "-".
				strIpv46TypeEnum2 = ipv46TypeEnum2 == null || ipv46TypeEnum2.intValue() < 0 ? dash : ipv46TypeEnum2.intValue() + "";
				strIpAddress3 = ipAddress3 == null || ipAddress3.length() <= 0 ? dash : ipAddress3;
				strPort4 = port4 == null || port4.length() <= 0 ? dash : port4;
				strL7Vserver5 = l7Vserver5 == null || l7Vserver5.length() <= 0 ? dash : l7Vserver5;
				strLbMethodAsEnum6 = lbMethodAsEnum6 == null || lbMethodAsEnum6.intValue() < 0 ? dash : lbMethodAsEnum6.intValue() + "";
				strCookieTimeout7 = cookieTimeout7 == null || cookieTimeout7.length() <= 0 ? dash : cookieTimeout7;
				strDownStateFlush8 = downStateFlush8 == null || downStateFlush8.length() <= 0 ? dash : downStateFlush8;
				strServicesIPPerBoundIP9 = servicesIPPerBoundIP9 == null || servicesIPPerBoundIP9.length() <= 0 ? dash : servicesIPPerBoundIP9;
				strServicesPortPerBoundIP10 = servicesPortPerBoundIP10 == null || servicesPortPerBoundIP10.length() <= 0 ? dash : servicesPortPerBoundIP10;
				strPushLabel11 = pushLabel11 == null || pushLabel11.length() <= 0 ? dash : pushLabel11;
				strDnsRecordType12 = dnsRecordType12 == null || dnsRecordType12.length() <= 0 ? dash : dnsRecordType12;
				strViewName13 = viewName13 == null || viewName13.length() <= 0 ? dash : viewName13;
				strEcsCapabilityEnum14 = ecsCapabilityEnum14 == null || ecsCapabilityEnum14.length() <= 0 ? dash : ecsCapabilityEnum14;
				strMode15 = mode15 == null || mode15.length() <= 0 ? dash : mode15;
				// getLongAsString has already mapped null and negative values to "-", so the text
				// is copied unchanged.
				strLastChange16 = lastChange16;
				strDirectDownLoad17 = directDownLoad17 == null || directDownLoad17.length() <= 0 ? dash : directDownLoad17;
				strRequestLogging18 = requestLogging18 == null || requestLogging18.length() <= 0 ? dash : requestLogging18;
				strMonitorIntervalFailovers19 = monitorIntervalFailovers19;
				strNaptUserMode20 = naptUserMode20 == null || naptUserMode20.length() <= 0 ? dash : naptUserMode20;
				strLbTimeUnitPriority21 = lbTimeUnitPriority21;
				strLastTime22 = lastTime22 == null || lastTime22.length() <= 0 ? dash : lastTime22;
				strIcmpCount23 = icmpCount23;
				strIcmpResponseTimeThreshold24 = icmpResponseTimeThreshold24;
				strLoggingMode25 = loggingMode25 == null || loggingMode25.length() <= 0 ? dash : loggingMode25;
				strCliLoggingEnumAsString26 = cliLoggingEnumAsString26 == null || cliLoggingEnumAsString26.length() <= 0 ? dash : cliLoggingEnumAsString26;
				strInternalMode27 = internalMode27 == null || internalMode27.length() <= 0 ? dash : internalMode27;
				strLastTimeSec28 = lastTimeSec28;
				strMacDNSActive29 = macDNSActive29 == null || macDNSActive29.length() <= 0 ? dash : macDNSActive29;
				strMacDNSState30 = macDNSState30 == null || macDNSState30.length() <= 0 ? dash : macDNSState30;
				strTcpProfileName31 = tcpProfileName31 == null || tcpProfileName31.length() <= 0 ? dash : tcpProfileName31;
				strHttpProfileName32 = httpProfileName32 == null || httpProfileName32.length() <= 0 ? dash : httpProfileName32;
				strUpDownStateFlush33 = upDownStateFlush33;
				strRouterType34 = routerType34 == null || routerType34.length() <= 0 ? dash : routerType34;
				strLbHeaderBasedRouting35 = lbHeaderBasedRouting35;
				strExhaustedCredits36 = exhaustedCredits36;
				strTasmAuthenticationLdapChallengeResponse37 = tasmAuthenticationLdapChallengeResponse37;
				strFlag38 = flag38;

				// Output positions match input indexes 0 to 38. Adding or moving a column
				// therefore means changing the read, the normalize step and this list together.
				ArrayList data = new ArrayList();
				data.add(strName0);
				data.add(strState1);
				data.add(strIpv46TypeEnum2);
				data.add(strIpAddress3);
				data.add(strPort4);
				data.add(strL7Vserver5);
				data.add(strLbMethodAsEnum6);
				data.add(strCookieTimeout7);
				data.add(strDownStateFlush8);
				data.add(strServicesIPPerBoundIP9);
				data.add(strServicesPortPerBoundIP10);
				data.add(strPushLabel11);
				data.add(strDnsRecordType12);
				data.add(strViewName13);
				data.add(strEcsCapabilityEnum14);
				data.add(strMode15);
				data.add(strLastChange16);
				data.add(strDirectDownLoad17);
				data.add(strRequestLogging18);
				data.add(strMonitorIntervalFailovers19);
				data.add(strNaptUserMode20);
				data.add(strLbTimeUnitPriority21);
				data.add(strLastTime22);
				data.add(strIcmpCount23);
				data.add(strIcmpResponseTimeThreshold24);
				data.add(strLoggingMode25);
				data.add(strCliLoggingEnumAsString26);
				data.add(strInternalMode27);
				data.add(strLastTimeSec28);
				data.add(strMacDNSActive29);
				data.add(strMacDNSState30);
				data.add(strTcpProfileName31);
				data.add(strHttpProfileName32);
				data.add(strUpDownStateFlush33);
				data.add(strRouterType34);
				data.add(strLbHeaderBasedRouting35);
				data.add(strExhaustedCredits36);
				data.add(strTasmAuthenticationLdapChallengeResponse37);
				data.add(strFlag38);

				// Each row is reported under its hash key.
				super.addNewMeasure(currKey, data);
			}
		}
		catch (Exception ex)
		{
			// Any failure, for example a ClassCastException from a mistyped element, prints to the
			// console, abandons the remaining records and marks the run as a configuration error.
			System.out.println("[" + entity + "] Exception occur at computeMeasures() method runnning time " + ex);
			configError = true;
		}
	}

	/**
	 * Convert a long number to its String representation
	 *
	 * @param objLong
	 *            long object will be converted
	 * @return String representation for the long number, or "-" if it is null or negative
	 */
	private String getLongAsString(Long objLong)
	{
		// The default of "-" means every path that does not reach a non-negative value returns the
		// dash.
		String strValue = "-";
		try
		{
			// Null is mapped to -5 so that the single sign test below rejects both null and
			// negative input. For example, null gives "-", 0 gives "0" and 120 gives "120". The
			// test works on the full long value without narrowing, so 5000000000 prints as
			// "5000000000".
			long longValue = objLong == null ? -5 : objLong.longValue();
			if (longValue >= 0)
				strValue = longValue + "";
		}
		catch (Exception e)
		{
			// If the try body throws, the message is printed and the default "-" is returned.
			System.out.println("[" + entity + "] Exception occur will running getLongAsString() method. \n" + e);
		}
		return strValue;
	}

	/**
	 * program's entry point
	 *
	 * @param args
	 *            arguments
	 */
	public static void main(String[] args)
	{
		// Runs one pass with an empty schema table.
		CtxNsAuthVServers_cf cncc = new CtxNsAuthVServers_cf(args);
		cncc.computeMeasures(new Hashtable());
	}
}

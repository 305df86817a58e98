/*
 * Turns the RADIUS server records found under reportingName in authRadiusServersHash into rows of
 * display text, with one measure per record key. computeMeasures calls collectMetrics() first and
 * reads the shared hash only after that, so the call must stay first. Each record is a positional
 * ArrayList of at least 18 mixed String, Integer and Long values. Strings that are null or empty,
 * and numbers that are null or negative, become "-", and other numbers become their decimal text.
 * Any exception stops work on the remaining records and sets configError. main builds one instance
 * from its arguments and runs a single pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Metrics classes for CtxNsAuthRadiusServer
 *
 */
public class CtxNsAuthRadiusServer_cf extends CtxNsConfigTestBase
{
	/**
	 * Constructor for CtxNsAuthRadiusServer_cf
	 *
	 * @param args
	 *            starting arguments
	 */
	public CtxNsAuthRadiusServer_cf(String[] args)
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

			// Get the required data from authRadiusServersHash variable
			Hashtable authRadiusHash = null;
			// Either the outer hash or its entry for reportingName may be absent, and both cases
			// leave authRadiusHash null.
			if (authRadiusServersHash != null && authRadiusServersHash.containsKey(reportingName))
				authRadiusHash = (Hashtable) authRadiusServersHash.get(reportingName);

			// When this box has no records, the method returns without adding rows and leaves
			// configError as it was.
			if (authRadiusHash == null || authRadiusHash.size() == 0)
			{
				return;
			}

			// From Hashtable, get the iterator of its KEYs
			Enumeration iterator = authRadiusHash.keys();

			String currKey = null;
			ArrayList currDataList = null;

			String name0 = null, state1 = null;
			Integer ipAddress2 = null;
			Long port3 = null;
			String vServerName4 = null, options5 = null, clientKeySearch6 = null;
			Long acctAuthServerKeySearch7 = null;
			String acctNasServerKeySearchAttributes8 = null;
			Long passEncoding9 = null;
			String timeout10 = null;
			Long acctAuthTimeout11 = null, acctAuthMaxTriesInput12 = null, authAutoPost13 = null, stateSearch14 = null;
			String finalizeState15 = null, authAutoAlias16 = null, setting17 = null;

			String dash = "-";
			String strName0 = null, strState1 = null, strIpAddress2 = null, strPort3 = null, strVServerName4 = null, strOptions5 = null;
			String strClientKeySearch6 = null, strAcctAuthServerKeySearch7 = null, strAcctNasServerKeySearchAttributes8 = null;
			String strPassEncoding9 = null, strTimeout10 = null, strAcctAuthTimeout11 = null, strAcctAuthMaxTriesInput12 = null;
			String strAuthAutoPost13 = null, strStateSearch14 = null, strFinalizeState15 = null, strAuthAutoAlias16 = null;
			String strSetting17 = null;

			// Hashtable key order is unspecified, so rows are added in no particular order.
			while (iterator != null && iterator.hasMoreElements())
			{
				currKey = (String) iterator.nextElement();
				currDataList = (ArrayList) authRadiusHash.get(currKey);

				// Records with fewer than 18 values are skipped without error, and values past
				// index 17 are ignored.
				if (currDataList == null || currDataList.size() < 18)
					continue;

				name0 = (String) currDataList.get(0);
				state1 = (String) currDataList.get(1);
				// Each cast must match the stored type exactly. For example, an Integer at index 3
				// or a Long at index 2 throws ClassCastException, which ends the whole pass in the
				// catch below.
				ipAddress2 = (Integer) currDataList.get(2);
				port3 = (Long) currDataList.get(3);
				vServerName4 = (String) currDataList.get(4);
				options5 = (String) currDataList.get(5);
				clientKeySearch6 = (String) currDataList.get(6);
				acctAuthServerKeySearch7 = (Long) currDataList.get(7);
				acctNasServerKeySearchAttributes8 = (String) currDataList.get(8);
				passEncoding9 = (Long) currDataList.get(9);
				timeout10 = (String) currDataList.get(10);
				acctAuthTimeout11 = (Long) currDataList.get(11);
				acctAuthMaxTriesInput12 = (Long) currDataList.get(12);
				authAutoPost13 = (Long) currDataList.get(13);
				stateSearch14 = (Long) currDataList.get(14);
				finalizeState15 = (String) currDataList.get(15);
				authAutoAlias16 = (String) currDataList.get(16);
				setting17 = (String) currDataList.get(17);

				// For text columns, null and "" both become "-", so an empty value and a missing
				// one look the same in the output.
				strName0 = name0 == null || name0.length() <= 0 ? dash : name0;
				strState1 = state1 == null || state1.length() <= 0 ? dash : state1;
				strIpAddress2 = ipAddress2 == null || ipAddress2.intValue() < 0 ? dash : ipAddress2.intValue() + "";
				// Numeric columns are narrowed with intValue() before the sign test, so a Long
				// above Integer.MAX_VALUE is judged and printed by its wrapped 32-bit value. For
				// example, port3 = 1812 gives "1812" and port3 = -1 gives "-".
				strPort3 = port3 == null || port3.intValue() < 0 ? dash : port3.intValue() + "";
				strVServerName4 = vServerName4 == null || vServerName4.length() <= 0 ? dash : vServerName4;
				strOptions5 = options5 == null || options5.length() <= 0 ? dash : options5;
				strClientKeySearch6 = clientKeySearch6 == null || clientKeySearch6.length() <= 0 ? dash : clientKeySearch6;
				strAcctAuthServerKeySearch7 = acctAuthServerKeySearch7 == null || acctAuthServerKeySearch7.intValue() < 0 ? dash
						: acctAuthServerKeySearch7.intValue() + "";
				strAcctNasServerKeySearchAttributes8 = acctNasServerKeySearchAttributes8 == null || acctNasServerKeySearchAttributes8.length() <= 0 ? dash
						: acctNasServerKeySearchAttributes8;
				strPassEncoding9 = passEncoding9 == null || passEncoding9.intValue() < 0 ? dash : passEncoding9.intValue() + "";
				strTimeout10 = timeout10 == null || timeout10.length() <= 0 ? dash : timeout10;
				strAcctAuthTimeout11 = acctAuthTimeout11 == null || acctAuthTimeout11.intValue() < 0 ? dash : acctAuthTimeout11.intValue() + "";
				strAcctAuthMaxTriesInput12 = acctAuthMaxTriesInput12 == null || acctAuthMaxTriesInput12.intValue() < 0 ? dash
						: acctAuthMaxTriesInput12.intValue() + "";
				strAuthAutoPost13 = authAutoPost13 == null || authAutoPost13.intValue() < 0 ? dash : authAutoPost13.intValue() + "";
				strStateSearch14 = stateSearch14 == null || stateSearch14.intValue() < 0 ? dash : stateSearch14.intValue() + "";
				strFinalizeState15 = finalizeState15 == null || finalizeState15.length() <= 0 ? dash : finalizeState15;
				strAuthAutoAlias16 = authAutoAlias16 == null || authAutoAlias16.length() <= 0 ? dash : authAutoAlias16;
				strSetting17 = setting17 == null || setting17.length() <= 0 ? dash : setting17;

				// The output row keeps the input's 18 positions, each now a String, so reordering
				// these adds reorders the reported columns.
				ArrayList data = new ArrayList();
				data.add(strName0);
				data.add(strState1);
				data.add(strIpAddress2);
				data.add(strPort3);
				data.add(strVServerName4);
				data.add(strOptions5);
				data.add(strClientKeySearch6);
				data.add(strAcctAuthServerKeySearch7);
				data.add(strAcctNasServerKeySearchAttributes8);
				data.add(strPassEncoding9);
				data.add(strTimeout10);
				data.add(strAcctAuthTimeout11);
				data.add(strAcctAuthMaxTriesInput12);
				data.add(strAuthAutoPost13);
				data.add(strStateSearch14);
				data.add(strFinalizeState15);
				data.add(strAuthAutoAlias16);
				data.add(strSetting17);

				// Each record is reported under its own hash key, not under name0.
				super.addNewMeasure(currKey, data);
			}
		}
		catch (Exception ex)
		{
			// Any failure, such as a wrong element type, abandons the remaining records and flags
			// the run as a configuration error.
			configError = true;
		}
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
		CtxNsAuthRadiusServer_cf cncc = new CtxNsAuthRadiusServer_cf(args);
		cncc.computeMeasures(new Hashtable());
	}
}

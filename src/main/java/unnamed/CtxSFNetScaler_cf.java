/*
 * Turns the text that collectMetrics leaves in outputHash under
 * "<reportingName>:NetScalerGateways" into one measure row per gateway. Each gateway is a run of
 * "Label: value" lines, closed by a line starting with "XXXX-----". The row is keyed by the
 * gateway's display name and holds ten strings. Every field starts as "-" and goes back to "-"
 * after each separator, so a label missing from one gateway shows as "-" rather than the value
 * from the gateway before it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxSFNetScaler_cf extends CtxSFConfigTestBase {
	
	public CtxSFNetScaler_cf(String[] sArgs) {
		super(sArgs);
		setMeasureCount(measureCount);
		// Sets the config-info flag to true; the server-group and server-info tests in this
		// package pass false.
		setConfigInfoTestFlag(true);
	}
	
	/**
	 * Gateways are reported when a separator line closes them; a separator is assumed after the
	 * last line, so the final block is reported too. Any parse exception is logged, and the rows
	 * added before it stay added.
	 */
	public void computeMeasures(Hashtable htPrevInfoIn) {
		
		try {
			collectMetrics();
			// A null entry means there is no gateway section under this key, and the method
			// returns without adding any row.
			ArrayList alOutput = (ArrayList) outputHash.get(reportingName + ":NetScalerGateways");
			if(alOutput == null)
				return;
			final String UNAVAILABLE = "-";
			String sDispName = "";
			String sUsedBy = UNAVAILABLE;
			String sNSUrl = UNAVAILABLE;
			String sNSVersion = UNAVAILABLE;
			String sSubnetIP = UNAVAILABLE;
			String sLogonType = UNAVAILABLE;
			String sSCFallback = UNAVAILABLE;
			String sCallbackUrl = UNAVAILABLE;
			String sSecTktUrl = UNAVAILABLE;
			String sSessnRelEnable = UNAVAILABLE;
			String sReqTktFromTwoSta = UNAVAILABLE;
			String sLine = null;
			ArrayList alOutputValue = null;
			int iOPSize = alOutput.size();
			// The bound is <= so the loop runs once past the list: with 3 lines, indexes 0 to 2
			// read real lines and index 3 reads the synthetic separator that flushes the last
			// gateway.
			for(int iIndex = 0; iIndex <= iOPSize; iIndex++) {
				sLine = (iIndex < iOPSize) ? (String)alOutput.get(iIndex) : "XXXX-----";
				if (sLine == null || sLine.trim().length() == 0)
					continue; 
				sLine = sLine.trim();
				// separator line: report the gateway collected so far and start a new one
				if(sLine.startsWith("XXXX-----")) {
					// A block with no Display Name line, or only a blank value for it, leaves
					// sDispName empty, so the block is dropped at its separator without a row.
					if(sDispName != null && sDispName.length() > 0) {
						alOutputValue = new ArrayList();
						// The order of these adds fixes the column order: used-by services, URL,
						// version, subnet IP, logon type, smart card fallback, callback URL, STA
						// URLs, session reliability, two-STA setting.
						alOutputValue.add(sUsedBy);
						alOutputValue.add(sNSUrl);
						alOutputValue.add(sNSVersion);
						alOutputValue.add(sSubnetIP);
						alOutputValue.add(sLogonType);
						alOutputValue.add(sSCFallback);
						alOutputValue.add(sCallbackUrl);
						alOutputValue.add(sSecTktUrl);
						alOutputValue.add(sSessnRelEnable);
						alOutputValue.add(sReqTktFromTwoSta);
						addNewMeasure(sDispName, alOutputValue);
					}
					// Every field is reset here, so values never carry over from one gateway into
					// the next.
					sDispName = ""; sUsedBy = UNAVAILABLE; sNSUrl = UNAVAILABLE; sNSVersion = UNAVAILABLE; sSubnetIP = UNAVAILABLE; sLogonType = UNAVAILABLE; sSCFallback = UNAVAILABLE; sCallbackUrl = UNAVAILABLE; sSecTktUrl = UNAVAILABLE; sSessnRelEnable = UNAVAILABLE; sReqTktFromTwoSta = UNAVAILABLE;
				}
				else if (sLine.indexOf("Display Name:") > -1) {
					String sValue = sLine.substring(sLine.indexOf(":") + 1);
					// A label with a blank value leaves the field as "-", or as an earlier value
					// from the same block.
					if (sValue != null && sValue.trim().length() > 0)
						sDispName = sValue.trim();
				}
				else if (sLine.indexOf("Used by Services:") > -1) {
					String sValue = sLine.substring(sLine.indexOf(":") + 1);
					if (sValue != null && sValue.trim().length() > 0)
						sUsedBy = sValue.trim();
				}
				else if (sLine.indexOf("URL:") > -1 && sLine.indexOf("Callback URL:") == -1) {
					// The branch condition above skips lines holding "Callback URL:", because that
					// label also contains "URL:"; such lines fall through to the callback branch
					// below.
					String sValue = sLine.substring(sLine.indexOf(":") + 1);
					if (sValue != null && sValue.trim().length() > 0)
						sNSUrl = sValue.trim();
				}
				else if (sLine.indexOf("Version:") > -1) {
					// Branches are tested in order and the first matching label wins, so a line
					// that contains more than one label only fills the first field.
					String sValue = sLine.substring(sLine.indexOf(":") + 1);
					if (sValue != null && sValue.trim().length() > 0)
						sNSVersion = sValue.trim();
				}
				else if (sLine.indexOf("Subnet IP address:") > -1) {
					String sValue = sLine.substring(sLine.indexOf(":") + 1);
					if (sValue != null && sValue.trim().length() > 0)
						sSubnetIP = sValue.trim();
				}
				else if (sLine.indexOf("Logon type:") > -1) {
					String sValue = sLine.substring(sLine.indexOf(":") + 1);
					if (sValue != null && sValue.trim().length() > 0)
						sLogonType = sValue.trim();
				}
				else if (sLine.indexOf("Smart card fallback:") > -1) {
					String sValue = sLine.substring(sLine.indexOf(":") + 1);
					if (sValue != null && sValue.trim().length() > 0)
						sSCFallback = sValue.trim();
				}
				else if (sLine.indexOf("Callback URL:") > -1) {
					String sValue = sLine.substring(sLine.indexOf(":") + 1);
					if (sValue != null && sValue.trim().length() > 0)
						sCallbackUrl = sValue.trim();
				}
				else if (sLine.indexOf("Secure Ticket Authority URLs:") > -1) {
					String sValue = sLine.substring(sLine.indexOf(":") + 1);
					if (sValue != null && sValue.trim().length() > 0)
						sSecTktUrl = sValue.trim();
				}
				else if (sLine.indexOf("Enable session reliability :") > -1) {
					// This label has a space before its colon; the value still starts after the
					// first colon.
					String sValue = sLine.substring(sLine.indexOf(":") + 1);
					if (sValue != null && sValue.trim().length() > 0)
						sSessnRelEnable = sValue.trim();
				}
				else if (sLine.indexOf("Request tickets from two STAs, where available:") > -1) {
					// This label contains a comma but only one colon, at its end, so the whole
					// answer after it becomes the value.
					String sValue = sLine.substring(sLine.indexOf(":") + 1);
					if (sValue != null && sValue.trim().length() > 0)
						sReqTktFromTwoSta = sValue.trim();
				}
			}
		}
		catch (Exception e) {
			// The stack trace is logged under the entity name; the method then returns normally
			// and the caller sees no exception.
			final String sStackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, sStackTrace);
		}
	}
	
	/**
	 * Runs one collection from the command line with an empty previous-info table.
	 */
	public static void main(String sArgs[]) {
		CtxSFNetScaler_cf test = new CtxSFNetScaler_cf(sArgs);
		Hashtable htPrevInfoIn = new Hashtable();
		test.computeMeasures(htPrevInfoIn);
	}
}

/*
 * Builds the tool-status drill-down for one VM. It looks up the id, minus any leading "+", in the
 * ddDetailsHash of the passed XenToolStatusTest and adds one line: OS, IP and a version string. It
 * then uploads the result.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class XenToolStatusTest_DD extends EgTest_DD{	
	private XenToolStatusTest testObj = null;
	private boolean uploadStatus = false;
	
	public XenToolStatusTest_DD(String rName) {
		super(rName);		
	}
	
	public void Tool_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String drilldown_id, String msmtHost, String msmtTime, String state, EgTest eg) {
		testObj = (XenToolStatusTest)eg;
		Hashtable ddDetailsHash = testObj.ddDetailsHash;
		if(ddDetailsHash == null || ddDetailsHash.size() == 0) {
			return;
		}
		String id = drilldown_id;
		if(id.startsWith("+")){			
			id = id.substring(1, id.length());
		}
		ArrayList drillDownList = (ArrayList) ddDetailsHash.get(id);

		// Only a three-value entry is shown; any other size adds no line, but the upload still
		// runs.
		if(drillDownList != null && drillDownList.size() == 3) {
			
			String osName = (String) drillDownList.get(0);
			String ipAddress = (String) drillDownList.get(1);
			String xenToolStatus = (String) drillDownList.get(2);
			String versionInfo = "-";
			if(xenToolStatus.indexOf("~!~{") > -1) {
				// The end index is the first "}" anywhere in the string.
				versionInfo = xenToolStatus.substring((xenToolStatus.indexOf("~!~{") + 4), xenToolStatus.indexOf("}"));
				String major = "0";
				String minor = "0";
				String micro = "0";
				String build = "0";

				StringTokenizer tokens = new StringTokenizer(versionInfo, ",");
				int count = tokens.countTokens();

				for(int j = 0; j < count; j++) {
					String token = tokens.nextToken().trim();
					if(token.indexOf("=") > -1) {
						String subToken = token.substring(token.indexOf("=") + 1);
						// Tokens are matched by substring in this order, so a token containing
						// both "major" and "minor" sets major.
						if(token.indexOf("major") > -1){ major = subToken; }
						else if(token.indexOf("minor") > -1){ minor = subToken; } 
						else if(token.indexOf("micro") > -1){	micro = subToken;} 
						else if(token.indexOf("build") > -1){	build = subToken;}
					}
				}
				versionInfo = major + "." + minor + "." + micro + "." + build;
			}
			String displayStr = osName + fieldSep + ipAddress +  fieldSep + versionInfo;
			addLine(displayStr);
		}

		// Upload failures are printed and logged rather than rethrown.
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, drilldown_id, msmtHost, msmtTime, state);
			if(uploadStatus) {
				return;
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}	
		
	}
}

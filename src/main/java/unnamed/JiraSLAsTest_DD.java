/*
 * Builds detailed-diagnosis rows for the issues-exceeded-SLA measure from the
 * ddIssuesExceededSLA_ht table that JiraSLAsTest fills per "project:SLA" key, then uploads the
 * results with the caller's arguments.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class JiraSLAsTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	private JiraSLAsTest obj = null;
	
	public JiraSLAsTest_DD(String entity)
	{
		super(entity);
	}
	
	public void Issues_exceeded_SLA_dd(String methodName, String measureName, String targetHost,  String reportingName,  String portNo,  String siteName,  String info,  String msmtHost, String msmtTime, String state, EgTest otherTest)
	{
		try {
			// A test object of another type throws here; the catch below logs it and the upload
			// still runs.
			this.obj = (JiraSLAsTest)otherTest;
			Hashtable ht = obj.ddIssuesExceededSLA_ht;
			// This return skips the upload block, so nothing is uploaded when the table is missing
			// or empty.
			if (ht == null || ht.size()== 0) 
				return;
			String msrName = ""; 
			// Keys in ddIssuesExceededSLA_ht have no leading "+", so it is stripped before the
			// lookup. The upload call still receives the original info.
			if (info.startsWith("+"))
				msrName = info.substring(1, info.length());
			if (ht!=null && ht.size()>0){
				ArrayList v1List = (ArrayList) ht.get(msrName);
				if (v1List!=null){
					for (int m=0; m<v1List.size(); m++)
					{
						ArrayList tokens = (ArrayList) v1List.get(m);
						// Issue lists with fewer than five entries are skipped; each remaining
						// issue becomes one row of six fields joined by fieldSep.
						if (tokens!=null && tokens.size()>= 5){
							String issueno = (String)tokens.get(0);
							String prio = (String)tokens.get(1);
							String project = (String)tokens.get(2);
							String summary = (String)tokens.get(3);
							String status = (String)tokens.get(4);
							String Comp = (String)tokens.get(5);
							addLine( issueno + fieldSep + prio + fieldSep + project + fieldSep + summary + fieldSep + status + fieldSep + Comp );
						}
					}
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error", "JiraSLAsTest_DD\t" + e.toString());
			e.printStackTrace();
		}
		try {
			uploadStatus = this.uploadResults ( methodName, measureName, reportingName,  portNo,  siteName,  info,  msmtHost,  msmtTime, state );
		}
		catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "JiraSLAsTest_DD Exception while uploading");
		}
	}
		
}

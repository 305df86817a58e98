/*
 * Turns the issue lists that a JiraIssuesTest keeps per measure into detail rows and uploads them.
 * Each public method receives that test object as otherTest and reads one of its Hashtables. It
 * looks up the list stored under the info string minus its leading "+", and passes each issue's
 * fields to addLine joined by fieldSep. It then calls uploadResults with the caller's arguments
 * and keeps the result in uploadStatus. All methods write the shared obj and uploadStatus fields,
 * so each call overwrites what the previous one left.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class JiraIssuesTest_DD extends EgTest_DD
{
	/**
	 * Holds the value returned by the latest uploadResults call from any method; an exception
	 * during upload leaves the earlier value in place.
	 */
	boolean uploadStatus = false;
	private JiraIssuesTest obj = null;
	/**
	 * Static, so every instance shares it: each constructor overwrites it, and error logs from any
	 * instance name the entity passed to the most recently built one.
	 */
	public static String entity = "";
	
	public JiraIssuesTest_DD(String entity)
	{
		super(entity);
		JiraIssuesTest_DD.entity = entity;
	}
	
	/**
	 * Reads obj.ddHashtable; apart from the table read and the minimum list size, the four methods
	 * below repeat these steps, so a change to the row format has to be made in all five.
	 */
	public void Due_in_24h_dd(String methodName, String measureName, String targetHost,  String reportingName,  String portNo,  String siteName,  String info,  String msmtHost, String msmtTime, String state, EgTest otherTest)
	{
		try {
			// A test object that is not a JiraIssuesTest throws here; the catch below logs it and
			// the upload block still runs.
			this.obj = (JiraIssuesTest)otherTest;
			Hashtable ht = obj.ddHashtable;
			// This return leaves the method before the upload block, so nothing is uploaded when
			// the test holds no detail data for this measure type.
			if (ht == null || ht.size()== 0) 
				return;
			String msName = ""; 
			// When info has no leading "+", msName stays empty and the lookup uses that empty key.
			if (info.startsWith("+"))
				msName = info.substring(1, info.length());
			if (ht!=null && ht.size()>0){
				// Each value is a list of issues, and each issue is itself a list of strings read
				// by position 0 to 5 below.
				ArrayList v1List = (ArrayList) ht.get(msName);
				if (v1List!=null){
					// Rows are added in the order the issues appear in the stored list.
					for (int m=0; m<v1List.size(); m++)
					{
						ArrayList tokens = (ArrayList) v1List.get(m);
						// Issue lists with fewer than five entries are skipped without a log
						// entry.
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
			// An exception stops row building for the remaining issues, but rows already added
			// stay and go out in the upload below.
			logToErrorFile("Error", entity, e.toString());
			e.printStackTrace();
		}
		
		try {
			// The measure name goes to uploadResults unchanged, including any leading "+". The
			// targetHost argument is not passed on.
			uploadStatus = this.uploadResults ( methodName, measureName, reportingName,  portNo,  siteName,  info,  msmtHost,  msmtTime, state );
		}
		catch (Exception e) {
			e.printStackTrace();
			// Upload failures are only logged; the method still returns normally to its caller.
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Same steps as Due_in_24h_dd, reading obj.ddReportedInLast60m_ht instead.
	 */
	public void Reported_in_last_60m_dd(String methodName, String measureName, String targetHost,  String reportingName,  String portNo,  String siteName,  String info,  String msmtHost, String msmtTime, String state, EgTest otherTest)
	{
		try {
			this.obj = (JiraIssuesTest)otherTest;
			Hashtable ht = obj.ddReportedInLast60m_ht;
			if (ht == null || ht.size()== 0) 
				return;
			String msName = ""; 
			if (info.startsWith("+"))
				msName = info.substring(1, info.length());
			if (ht!=null && ht.size()>0){
				ArrayList v1List = (ArrayList) ht.get(msName);
				if (v1List!=null){
					for (int m=0; m<v1List.size(); m++)
					{
						ArrayList tokens = (ArrayList) v1List.get(m);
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
			logToErrorFile("Error", entity, e.toString());
			e.printStackTrace();
		}
		
		try {
			uploadStatus = this.uploadResults ( methodName, measureName, reportingName,  portNo,  siteName,  info,  msmtHost,  msmtTime, state );
		}
		catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Same steps as Due_in_24h_dd, reading obj.ddOpenIssues_ht; this method and the two after it
	 * accept issue lists of four or more entries rather than five.
	 */
	public void Open_issues_dd(String methodName, String measureName, String targetHost,  String reportingName,  String portNo,  String siteName,  String info,  String msmtHost, String msmtTime, String state, EgTest otherTest)
	{
		try {
			this.obj = (JiraIssuesTest)otherTest;
			Hashtable ht = obj.ddOpenIssues_ht;
			if (ht == null || ht.size()== 0) 
				return;
			String msName = ""; 
			if (info.startsWith("+"))
				msName = info.substring(1, info.length());
			if (ht!=null && ht.size()>0){
				ArrayList v1List = (ArrayList) ht.get(msName);
				if (v1List!=null){
					for (int m=0; m<v1List.size(); m++)
					{
						ArrayList tokens = (ArrayList) v1List.get(m);
						if (tokens!=null && tokens.size()>= 4){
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
			logToErrorFile("Error", entity, e.toString());
			e.printStackTrace();
		}
		
		try {
			uploadStatus = this.uploadResults ( methodName, measureName, reportingName,  portNo,  siteName,  info,  msmtHost,  msmtTime, state );
		}
		catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same steps as Open_issues_dd, reading obj.ddUnassignedIssues_ht.
	 */
	public void Unassigned_issues_dd(String methodName, String measureName, String targetHost,  String reportingName,  String portNo,  String siteName,  String info,  String msmtHost, String msmtTime, String state, EgTest otherTest)
	{
		try {
			this.obj = (JiraIssuesTest)otherTest;
			Hashtable ht = obj.ddUnassignedIssues_ht;
			if (ht == null || ht.size()== 0) 
				return;
			String msName = ""; 
			if (info.startsWith("+"))
				msName = info.substring(1, info.length());
			if (ht!=null && ht.size()>0){
				ArrayList v1List = (ArrayList) ht.get(msName);
				if (v1List!=null){
					for (int m=0; m<v1List.size(); m++)
					{
						ArrayList tokens = (ArrayList) v1List.get(m);
						if (tokens!=null && tokens.size()>= 4){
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
			logToErrorFile("Error", entity, e.toString());
			e.printStackTrace();
		}
		
		try {
			uploadStatus = this.uploadResults ( methodName, measureName, reportingName,  portNo,  siteName,  info,  msmtHost,  msmtTime, state );
		}
		catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Same steps as Open_issues_dd, reading obj.ddRecentlyCreatedIssues_ht.
	 */
	public void Recently_created_issues_dd(String methodName, String measureName, String targetHost,  String reportingName,  String portNo,  String siteName,  String info,  String msmtHost, String msmtTime, String state, EgTest otherTest)
	{
		try {
			this.obj = (JiraIssuesTest)otherTest;
			Hashtable ht = obj.ddRecentlyCreatedIssues_ht;
			if (ht == null || ht.size()== 0) 
				return;
			String msName = ""; 
			if (info.startsWith("+"))
				msName = info.substring(1, info.length());
			if (ht!=null && ht.size()>0){
				ArrayList v1List = (ArrayList) ht.get(msName);
				if (v1List!=null){
					for (int m=0; m<v1List.size(); m++)
					{
						ArrayList tokens = (ArrayList) v1List.get(m);
						if (tokens!=null && tokens.size()>= 4){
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
			logToErrorFile("Error", entity, e.toString());
			e.printStackTrace();
		}
		
		try {
			uploadStatus = this.uploadResults ( methodName, measureName, reportingName,  portNo,  siteName,  info,  msmtHost,  msmtTime, state );
		}
		catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}

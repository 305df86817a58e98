/*
 * Runs a PowerShell script with a customer id, a client file path and optional proxy details, then
 * splits its output into three sections (application groups, broker machines, published
 * applications) of semicolon-separated rows. Broker and published-application rows fill lookup
 * tables keyed by name, with '#'-separated fields split into lists. Each application-group row
 * yields eight numeric values, recorded through addNewMeasure under its published name. The tables
 * are then joined per group into groupNameReportTable, and tagReportTable gets a per-name list;
 * the detail-diagnosis class reads both. parseString appends to existing lists, so the tables keep
 * growing until freeTest replaces them.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxCdAppGroupTest extends GenericTest
{
	/**
	 * Both stay empty unless the parameter is given and is not "Null" or "None" in any case;
	 * computeMeasures does nothing while either is empty.
	 */
	private String customerId="";
	private String secureClientFilePath="";
	/**
	 * The literal "none" is the no-proxy marker: proxy arguments are added to the command only
	 * when proxyHost differs from it, ignoring case.
	 */
	private String proxyHost="none";
	private String proxyPort="none";
	private String proxyUserName="none";
	private String proxyPassword="none";
	private boolean isProxySsl=false;
	
	/**
	 * Application-group name to the published names listed for it in the application-group
	 * section.
	 */
	Hashtable appGroupWithNameHash=new Hashtable();  
	/**
	 * Application-group name to its restriction tags, filled only when the tag is present and not
	 * "-".
	 */
	Hashtable appGroupWithRestrictTagHash=new Hashtable();
	/**
	 * Published name to broker user names, with "-" entries dropped.
	 */
	Hashtable appNameWithUsersHash=new Hashtable();
	Hashtable appNameWithServerHash=new Hashtable();
	Hashtable appNameWithDesktopGroupHash=new Hashtable();
	/**
	 * Published-section group name to its published names; this drives the report join in
	 * computeMeasures.
	 */
	Hashtable publishedGroupWithNameHash=new Hashtable();
	Hashtable groupIdWithTagHash=new Hashtable();
	/**
	 * Report key (first published name of a group) to a list of seven-list rows, read by
	 * Total_apps_dd.
	 */
	Hashtable groupNameReportTable=new Hashtable();
	Hashtable appDisplayNameHash=new Hashtable();
	/**
	 * Published name to [max sessions per user, restriction tag], read by Is_enabled_dd.
	 */
	Hashtable tagReportTable=new Hashtable();
	/**
	 * Static, so the signed-script override in the constructor changes the path for every
	 * instance.
	 */
	public static String command=EgInstallInfo.getInstallDir()+"/lib/CitrixCloudAppGroups.ps1";
	public static String eGRunAs=EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe";
	
	public CtxCdAppGroupTest(String[] arrayofparams)
	{  
		super(arrayofparams);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
		needAgentlessDD = true;  // add agentless dd
		String customerIdTemp=getValueForParam("Customer_Id");
		if (customerIdTemp != null && !customerIdTemp.trim().equalsIgnoreCase("Null") && !customerIdTemp.trim().equalsIgnoreCase("None"))
		{
			customerId=customerIdTemp.trim();
		}
		String secureClientFilePathTemp=getValueForParam("Secure_Client_File_Path");
		if (secureClientFilePathTemp != null  && !secureClientFilePathTemp.trim().equalsIgnoreCase("Null") && !secureClientFilePathTemp.trim().equalsIgnoreCase("None"))
		{
			secureClientFilePath=secureClientFilePathTemp.trim();
		}
		
		String proxyHostTmp=getValueForParam("Proxy_host");
		if (proxyHostTmp != null)
		{
			proxyHost=proxyHostTmp.trim();
		}
		
		String proxyPortTmp=getValueForParam("Proxy_port");
		if (proxyPortTmp != null)
		{
			proxyPort=proxyPortTmp.trim();
		}
		
		String proxyUserNameTmp=getValueForParam("Proxy_username");
		if (proxyUserNameTmp != null)
		{
			proxyUserName=proxyUserNameTmp.trim();
		}
		
		String proxyPasswordTmp=getValueForParam("Proxy_password");
		if (proxyPasswordTmp != null)
		{
			proxyPassword=proxyPasswordTmp.trim();
		}
		
		// "true" or "yes" in any case selects an https proxy URL; any other value clears the flag;
		// a missing parameter keeps false.
		String isProxySslTmp=getValueForParam("Proxy_ssl");
		if (isProxySslTmp != null)
		{
			String isproxysslStr=isProxySslTmp.trim();
			if((isproxysslStr.equalsIgnoreCase("true")) || (isproxysslStr.equalsIgnoreCase("yes")))
			{
			isProxySsl = true;	
			}
			else
			{
			isProxySsl = false;		
			}
		}
		if(EgMainAgent.isPSSignedScriptEnabled){
			command=EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/CitrixCloudAppGroups.ps1";
		}
	}

	// release objects
	public void freeTest()
	{
		// Without these resets every later run would append to the lists left by the previous one,
		// duplicating report rows.
		appGroupWithNameHash=new Hashtable();  
		appNameWithUsersHash=new Hashtable();
		appNameWithServerHash=new Hashtable();
		appNameWithDesktopGroupHash=new Hashtable();
		publishedGroupWithNameHash=new Hashtable();
		groupIdWithTagHash=new Hashtable();
		groupNameReportTable=new Hashtable();
		appGroupWithRestrictTagHash=new Hashtable(); 
		tagReportTable=new Hashtable();
		appDisplayNameHash=new Hashtable();
	}

	/**
	 * Runs only for agentless monitoring. Builds and runs the script command, aborts on any error
	 * output, then fills measures and report tables in three passes (brokers, published apps,
	 * application groups) before joining them per group. Any exception is logged, and measures
	 * added before it remain.
	 */
	public void computeMeasures(Hashtable htSectionVsContent)
	{
		try
		{
			if (!meAgentless)
			{
				// this is not agentless  - return blank, return as we don't have multiple host info !!
				return;
			}
			
			if (customerId.length()==0 || secureClientFilePath.length()==0)
			{
				System.out.println("[ CtxCdAppGroupTest ] Must provide valid customer id and secure client file path. CustomerId :" + customerId + "SecureClientFilePath :" + secureClientFilePath );
				return;
			}
			

			ArrayList outList= null,totOutList=null;
			ArrayList errList = null;
			EgUtilities egUtils=EgUtilities.createInstance();
			
			// Argument order is script, customer id, client file path, and, only with a proxy, the
			// install dir followed by the proxy string.
			String execCommand=command +" "+customerId +" "+secureClientFilePath;
			
			if(!proxyHost.equalsIgnoreCase("none"))
			{			
				String proxyProtocol="http";
				if(isProxySsl)
				{
					proxyProtocol="https";
				}
				
				String proxypwd=proxyPassword;
				if(!proxypwd.equalsIgnoreCase("none"))
				{
					proxypwd=EgCrypt.oldencrypt(proxypwd);
				}
				String proxyInfo=proxyProtocol+"://"+proxyHost+":"+proxyPort+"#"+proxyUserName+"#"+proxypwd;
				execCommand=execCommand+" "+EgInstallInfo.getInstallDir()+" "+proxyInfo;				
			}
			System.out.println("[CtxCdAppGroupTest] execCommand=" + execCommand);
			// The result is read as a list whose entry 0 holds output lines and entry 1 error
			// lines.
			totOutList=egUtils.getExecOutputLinesForPSCommand(execCommand);
			
			if(totOutList == null || totOutList.size() == 0)
			{
				System.out.println("[" + entity + "] totOutList is Null !! so return.");
				return;
			}
			if(totOutList != null && totOutList.size()>0)
			{
				outList=(ArrayList)totOutList.get(0);	
			}
			
			if(totOutList != null && totOutList.size()>1)
			{
				errList=(ArrayList)totOutList.get(1);
				// Any error line stops the run after logging, so no measures are added.
				if(errList != null && errList.size()>0)
				{
					String errorInfo=errList.toString();		
					logToErrorFile("ERROR","CtxCdAppGroupTest","Could not execute powershell command. Please ensure that Citrix Cloud Powershell SDK is installed.");
					logToErrorFile("ERROR","CtxCdAppGroupTest",errorInfo);
					return;
				}
			}

			
			if( outList == null || outList.size() == 0)
			{
				System.out.println("[" + entity + "] outList is Null !! so return.");
				return;
			}

			// The sections must appear in this order, each ending where the next header starts; a
			// missing header gives -1, so its section would start reading at index 1.
			int appStartIndex=outList.indexOf("Application Groups");
			int brokerStartIndex=outList.indexOf("Broker Machines"); 
			int publishedAppStartIndex=outList.indexOf("Published Applications");
			int listSize=outList.size();
			ArrayList appGroupsSectionList= getExactParticularList(appStartIndex,brokerStartIndex,outList);
			ArrayList brokerSectionList= getExactParticularList(brokerStartIndex,publishedAppStartIndex,outList);
			ArrayList publishedSectionList= getExactParticularList(publishedAppStartIndex,listSize,outList);
			
			String serverName=null;
			String catalogName=null;
			String desktopGroupName=null;
			String publishedName =null;
			String userName=null;
			String maxRecommededSession=null;
			int brokerSectionListSize=brokerSectionList.size();
			
			// Broker rows need at least eight columns: 0 server, 2 desktop group, 3 published
			// names, 4 users. Every '#'-separated published name receives the same users, server
			// and desktop group.
			for(int i=0;i<brokerSectionListSize;i++)
			{				
				ArrayList brokerList=(ArrayList)brokerSectionList.get(i);
				if(brokerList != null && brokerList.size() >= 8)
				{
					serverName=(String)brokerList.get(0);	
					catalogName=(String)brokerList.get(1); 	//not in use
					desktopGroupName=(String)brokerList.get(2);	
					publishedName=(String)brokerList.get(3);
					userName=(String)brokerList.get(4);
					maxRecommededSession=(String)brokerList.get(5);	//not in use
					parseString(publishedName,userName,appNameWithUsersHash,true);
					parseString(publishedName,serverName,appNameWithServerHash);
					parseString(publishedName,desktopGroupName,appNameWithDesktopGroupHash);				
				}
			}

			String groupNameStr=null,tagName=null,displayName=null,maxConcurrentInstances=null;
			int publishedSectionListSize=publishedSectionList.size();
			// Only rows whose group column (2) is non-blank and not "-" are kept; column 0 is the
			// published name, 1 the display name, 4 the tags.
			for(int i=0;i<publishedSectionListSize;i++)
			{				
				ArrayList publishedInfoList=(ArrayList)publishedSectionList.get(i);
				if(publishedInfoList != null && publishedInfoList.size() >= 8)
				{
					publishedName=(String)publishedInfoList.get(0);	
					displayName=(String)publishedInfoList.get(1); 	
					groupNameStr=(String)publishedInfoList.get(2);	
					maxConcurrentInstances=(String)publishedInfoList.get(3); 	//not in use
					tagName=(String)publishedInfoList.get(4); 		
					if(groupNameStr != null && groupNameStr.trim().length()!=0 && !(groupNameStr.trim()).equals("-") )
					{
						appDisplayNameHash.put(publishedName,displayName);
						parseString(groupNameStr,publishedName,publishedGroupWithNameHash);
						parseString(publishedName,tagName,groupIdWithTagHash);
					}
				}
			}
			
			int appStartIndexSize=appGroupsSectionList.size();
			for(int i=0;i<appStartIndexSize;i++)
			{
				ArrayList appInfoList=(ArrayList)appGroupsSectionList.get(i);
				// Group rows need at least thirteen columns; column 0 is the group name, 1 the
				// published name, 9 the restriction tag, 11 the per-user session limit.
				if(appInfoList != null && appInfoList.size() >= 13)
				{
					String appGroupName=(String) appInfoList.get(0);
					publishedName=(String) appInfoList.get(1);
					String appGroupEnable=(String) appInfoList.get(2);
					String appGroupEnforceAccessPolicy=(String) appInfoList.get(3);
					String appGroupEnableSessionRuntime =(String) appInfoList.get(4);
					String appGroupWebBasedContent=(String) appInfoList.get(5);
					String appGroupNoRdpclient =(String) appInfoList.get(6);
					String appGroupMaxusers=(String) appInfoList.get(7);
					String appGroupMaxsessions =(String) appInfoList.get(8);
					String restrictTag=(String) appInfoList.get(9);
					String publishedAppTempName =(String) appInfoList.get(10);
					String appGroupMaxsessionsPerUser =(String) appInfoList.get(11);
					String tempDisplayName =(String) appInfoList.get(12);
					String restrictionTag=restrictTag;

					//Added for report generation:Start
					ArrayList<String> tagInfo= new ArrayList<String>();
					// Recorded before the group-name check below, so rows with a "-" group still
					// reach the report table.
					tagInfo.add(appGroupMaxsessionsPerUser);
					tagInfo.add(restrictTag);
					tagReportTable.put(publishedName,tagInfo);
					//Added for report generation:End
					

					appGroupName=appGroupName.trim();
					if(appGroupName != null && appGroupName.length()!=0 && !(appGroupName).equals("-") )
					{
						// 1.0 when a restriction tag is present and not "-", else 0.0.
						double isRestricTagExist=0.0;
						if(restrictTag != null && !restrictTag.equals("-"))
						{
							isRestricTagExist=1.0;	
							parseString(appGroupName,restrictionTag,appGroupWithRestrictTagHash);
						}

						parseString(appGroupName,publishedName,appGroupWithNameHash);
						// Flags become 1, 0 or -5 (missing) and counts their parsed value or -5.
						double appGroupEnableValue=getBooleanValueOfString(appGroupEnable);
						double appGroupEnforceAccessPolicyValue=getBooleanValueOfString(appGroupEnforceAccessPolicy);
						double appGroupEnableSessionRuntimeValue=getBooleanValueOfString(appGroupEnableSessionRuntime);
						double appGroupWebBasedContentValue=getBooleanValueOfString(appGroupWebBasedContent);
						double appGroupNoRdpclientValue=getDoubleValueOfString(appGroupNoRdpclient);
						double appGroupMaxusersValue=getDoubleValueOfString(appGroupMaxusers);
						double appGroupMaxsessionsValue=getDoubleValueOfString(appGroupMaxsessions);

						// Values go in a fixed order: four flags, three counts, then the
						// restriction-tag flag.
						ArrayList valueList= new ArrayList();
						valueList.add(new Double(appGroupEnableValue));
						valueList.add(new Double(appGroupEnforceAccessPolicyValue));
						valueList.add(new Double(appGroupEnableSessionRuntimeValue));
						valueList.add(new Double(appGroupWebBasedContentValue));
						valueList.add(new Double(appGroupNoRdpclientValue));
						valueList.add(new Double(appGroupMaxusersValue));
						valueList.add(new Double(appGroupMaxsessionsValue));
						valueList.add(new Double(isRestricTagExist));
						addNewMeasure(publishedName,valueList);
					}
					
				}
			}
				

			// Joins the tables: for each published group and each published name in it, a
			// seven-list row is built and filed under the report key.
			Enumeration enumKeyList=publishedGroupWithNameHash.keys();
			while(enumKeyList.hasMoreElements())
			{
				String userNameGroup=(String)enumKeyList.nextElement();
				if( userNameGroup == null || userNameGroup.length() == 0 || userNameGroup.equals("-"))
					continue;
				
				userNameGroup=userNameGroup.trim();
				
				ArrayList publishedGroupWithNameList=(ArrayList)publishedGroupWithNameHash.get(userNameGroup);
				int publishedGroupWithNameListSize=publishedGroupWithNameList.size();
				for(int j=0;j<publishedGroupWithNameListSize;j++)
				{
					String keyName=(String)publishedGroupWithNameList.get(j);
					if(keyName == null || keyName.trim().length()==0 )
						continue;
					
					ArrayList usersName=new ArrayList();
					displayName=null;
					displayName=(String)appDisplayNameHash.get(keyName);
					usersName.add(displayName);				

					if(usersName == null)
						usersName= new ArrayList();


					// Looked up by the published-section group name; if no application-group row
					// used that name, the row is skipped further down.
					ArrayList appGroupName=(ArrayList)appGroupWithNameHash.get(userNameGroup);
					if(appGroupName== null)
						appGroupName= new ArrayList();


					ArrayList tagList=(ArrayList)groupIdWithTagHash.get(keyName);
					if(tagList== null)
						tagList= new ArrayList();

					
					ArrayList restrictTagList=(ArrayList)appGroupWithRestrictTagHash.get(userNameGroup);
					if(restrictTagList== null)
						restrictTagList= new ArrayList();
					
					ArrayList desktopGroupNameList=(ArrayList)appNameWithDesktopGroupHash.get(keyName);
					if(desktopGroupNameList== null)
						desktopGroupNameList= new ArrayList();

					ArrayList servernameList=(ArrayList)appNameWithServerHash.get(keyName);
					if(servernameList== null)
						servernameList= new ArrayList();

					ArrayList usernamelist=(ArrayList)appNameWithUsersHash.get(keyName);
					if(usernamelist== null)
						usernamelist= new ArrayList();

					if(appGroupName.size()==0)
						continue;
					// The report key is the first published name listed for the group, so all apps
					// of one group share a report list.
					String appGroupNameStr=(String)appGroupName.get(0);
					// Row order is display names, group's published names, desktop groups, tags,
					// servers, users, restriction tags; Total_apps_dd reads by these positions.
					ArrayList tblRow= new ArrayList();
					ArrayList report_table= new ArrayList();
					tblRow.add(usersName);
					tblRow.add(appGroupName);
					tblRow.add(desktopGroupNameList);
					tblRow.add(tagList);
					tblRow.add(servernameList);
					tblRow.add(usernamelist);
					tblRow.add(restrictTagList);

					// Reusing the stored list lets several published apps accumulate rows under
					// one key.
					if(groupNameReportTable.containsKey(appGroupNameStr))
					{
						report_table=(ArrayList)groupNameReportTable.get(appGroupNameStr);
					}

					report_table.add(tblRow);
					groupNameReportTable.put(appGroupNameStr,report_table);
				}
			}
	
		}
		catch(Exception e)
		{
			String trace=EgInstallInfo.getStackTraceAsString(e);	
			logToErrorFile("ERROR",entity,trace);
		}
	}
	
	/**
	 * Splits on ';', trims each token and pads with "-" up to count; StringTokenizer skips empty
	 * tokens, so "a;;b" with count 4 gives [a, b, -, -]. Returns null when there are no tokens.
	 */
	private ArrayList getValueOfString (String serviceInfo, int count)
	{
		ArrayList StringArrayList=new ArrayList();
		String out;
		StringTokenizer strToken=null;
		try
		{
			strToken=new StringTokenizer(serviceInfo,";");
			int strLength=strToken.countTokens();
			if(strLength == 0 )
			{
				return null;
			}
			else if(strLength < count )
			{
				for(int i=0;i<strLength;i++)
				{
					out=(strToken.nextToken()).trim();
					StringArrayList.add(out);			
				}
				for(int i=0;i<(count-strLength);i++)
				{
					StringArrayList.add("-");
				}
			}
			else			
			{
				for(int i=0;i<strLength;i++)
				{
					out=(strToken.nextToken()).trim();
					StringArrayList.add(out);			
				}
			}
			   
		}
		catch(Exception e)
		{
			logToErrorFile("ERROR","CtxXcXDTestBase",EgInstallInfo.getStackTraceAsString(e));
		}
		return StringArrayList;
	}
	
	
	/**
	 * Returns -5 for null, blank, "-" or unparseable text; "12" gives 12.0.
	 */
	protected double getDoubleValueOfString(String value)
	{
		double value_out=-5.0;	
		if(value == null || value.trim().length() == 0)
		{
			return value_out;
		}
		value=value.trim();
		
		if(value.equals("-"))
			return value_out;
		try
		{
			value_out=Double.parseDouble(value);
		}		
		catch (Exception e)
		{
			value_out=-5.0;
		}
		return value_out;
	}
	
	
	/**
	 * "True" in any case gives 1, any other non-blank text 0, and null, blank or "-" gives -5.
	 */
	protected double getBooleanValueOfString(String value)
	{
		double value_out=-5.0;	
		if(value == null || value.trim().length() == 0)
		{
			return value_out;
		}
		value=value.trim();
		
		if(value.equals("-"))
			return value_out;
		
		if(value.equalsIgnoreCase("True"))
		{
			value_out=1.0;
		}
		else
		{
			value_out=0.0;
		}			
		return value_out;
	}

	public ArrayList getExactParticularList(int startIndex,int endIndex,ArrayList outList)
	{		
		ArrayList subList=new ArrayList();
		String serviceInfo=null;
		ArrayList StringArrayList=null;
		
		// skip the section header and the line after it
		startIndex=startIndex+2;
		for (int j = startIndex; j < endIndex; j++)
		{
			serviceInfo = (String)outList.get(j);
			if(serviceInfo == null || (serviceInfo.length() == 0) )
			{
				continue;
			}
			serviceInfo=serviceInfo.trim();

			StringArrayList=getValueOfString(serviceInfo,measureCount);
			if(StringArrayList == null || StringArrayList.size() == 0)
			{
				continue;
			}
			subList.add(StringArrayList);
		}
		return subList;
	}	
	
	/**
	 * Keeps "-" values, unlike the user-name call.
	 */
	public void parseString(String key, String values, Hashtable tempHash)
	{
		parseString(key, values, tempHash,false);
	}
	
	/**
	 * Each '#'-separated key name gets all '#'-separated values appended. Example: key "G1#G2",
	 * values "a#b" gives G1:[a, b] and G2:[a, b]. Empty or blank values add nothing.
	 */
	public void parseString(String key, String values, Hashtable tempHash, boolean isReplaceSpecialCharReq)
	{
		if( key == null || values.trim().length() == 0)
			return;

		String name=null;
		ArrayList aList=myTokenizer(values,"#",isReplaceSpecialCharReq);

		StringTokenizer strToken=new StringTokenizer(key,"#");
		int size=strToken.countTokens();
		for(int i=0;i<size;i++)
		{
			name=strToken.nextToken();	
			if(name == null || name.trim().length()==0 )
				continue;

			name=name.trim();
			ArrayList aList1=(ArrayList)tempHash.get(name);		
			if(aList1 == null)
			{
				aList1=new ArrayList();
			}
			// Appends without checking for duplicates; parseArrayList removes them when the report
			// is written.
			aList1.addAll(aList);
			tempHash.put(name,aList1);
	
		}
	}
	
	/**
	 * Unlike StringTokenizer, keeps empty pieces: "a##b" gives [a, "", b]. With the flag set,
	 * pieces equal to "-" are dropped. Null or empty input gives an empty list.
	 */
	private ArrayList myTokenizer(String userNames1,String seperator,boolean isReplaceSpecialCharReq)
	{
		if(userNames1 == null || userNames1.length() == 0)
			return new ArrayList();

		   ArrayList a=new ArrayList();
		   String name;
		   int po1,po2;
		   po1=0;
		   po2=userNames1.indexOf(seperator);
		   while(po2 >=0)
		   {
				name=(userNames1.substring(po1,po2)).trim();				
				if(isReplaceSpecialCharReq)
				{
					if(!name.equalsIgnoreCase("-"))
					a.add(name);
				}
				else
				{
					a.add(name);	
				}
				
				po1=po2+seperator.length();
				po2=userNames1.indexOf(seperator,po1);
		   }
		   name=(userNames1.substring(po1)).trim();
		   if(isReplaceSpecialCharReq)
			{
				if(!name.equalsIgnoreCase("-"))
				a.add(name);
			}
			else
			{
				a.add(name);	
			}
		   
		   if(a == null)	a=new ArrayList();
			   return a;
	}
}

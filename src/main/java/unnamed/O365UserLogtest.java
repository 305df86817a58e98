/*
 * Runs a PowerShell user report once per measurement cycle and turns its output into numeric
 * measures and per-user detail rows. The constructor loads a subscription id-to-display-name table
 * and a detail row limit from the agent's eg_tests.ini, and builds a run-as command prefix.
 * computeMeasures runs the script, joins its split output lines with formatList, and then sorts
 * each record by its leading keyword. Count records append numbers to one measure list. User
 * records become separator-joined rows in the dd_ lists, with license ids turned into display
 * names by getUIName. Those lists stay on the instance, where O365UserLogtest_DD reads them, until
 * freeTest replaces them.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class O365UserLogtest extends EXOBaseTest
{

	/**
	 * runAs is the command prefix built in the constructor. NoShowDD is the detail row limit
	 * passed to the script, taken from the ini file or defaulting to "30".
	 */
	String runAs, NoShowDD;

	double lic = 0.0;
	/**
	 * Static, so every instance shares it; it is filled from the tester info only while still
	 * empty, and it separates the columns of every detail row built below.
	 */
	public static String fieldSep="";
	EgUtilities egUtil = EgUtilities.createInstance ();

	/**
	 * Detail rows for each record type. computeMeasures only appends to them, so rows from several
	 * cycles pile up until freeTest swaps in new lists.
	 */
	ArrayList dd_deleteduser = new ArrayList();
	ArrayList dd_MFAEnforceduser = new ArrayList();
	ArrayList dd_MFAEnableduser = new ArrayList();
        ArrayList dd_passnever = new ArrayList();
        ArrayList dd_unliceuser = new ArrayList();
	ArrayList dd_blocked = new ArrayList();
	ArrayList dd_usernever = new ArrayList();

	/**
	 * Section of eg_tests.ini whose lines are read as "id=name" pairs.
	 */
	static String Tag= "O365_Subscriptions";
	/**
	 * Static and shared: each construction puts the ini pairs again, and a repeated id keeps the
	 * name from the last line read.
	 */
	static Hashtable SubcriptionUI_Name = new Hashtable();
	O365Util Outil = O365Util.getInstance();

	long lastModified_prev = 0L;

	boolean ischkConn= false;

	/**
	 * Cached initial domain. While it is empty, computeMeasures looks it up again on every cycle.
	 */
	String O365_domain="";
	 public O365UserLogtest(String[] initStrings)
	   {
		 super(initStrings);
		 setMeasureCount(measureCount);
		 needAgentlessDD = true;

		 isNewDynamicInfoTest = true;
		 
		  // Only the first instance in the process reads the separator, because later instances
		  // see a non-empty static value.
		  if (fieldSep.length() == 0)
	          {
	            EgTesterInfo testerInfo = new EgTesterInfo("agent");
	            fieldSep = testerInfo.getDDSeparator1();
	          }
		  
		  O365_domain="";

                IniFile o365IniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
		String[] values_under_tag = o365IniFile.getLinesUnderSubject(Tag);

		// Each line is split at '=' into an id and a display name, both trimmed; for example "abc
		// = Plan A" stores "abc" -> "Plan A". A line with fewer than two tokens throws
		// NoSuchElementException out of the constructor.
		for (int i = 0; i < values_under_tag.length; i++) {
		StringTokenizer stringtoken1 = new StringTokenizer(values_under_tag[i], "=");
		String subsc_id = stringtoken1.nextToken().trim();
		String subsc_name = stringtoken1.nextToken().trim();
		SubcriptionUI_Name.put(subsc_id,subsc_name);
		}


		String value = o365IniFile.getValue("AGENT_SETTINGS", "O365User_no_of_dd");

                // A missing or blank setting falls back to "30"; any other value is kept as
                // written, without trimming.
                if ((value != null) && (value.trim().length() > 0))
                {
                    NoShowDD = value;
                }
                else
                {
                    NoShowDD = "30";
                }

                 // Launcher path, domain user, encrypted domain password, domain name and
                 // "powershell". It is used only when all three domain fields are non-empty and
                 // none of them is "none".
                 this.runAs = (EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + this.domainUser + " " + EgCrypt.oldencrypt(this.domainPwd) + " " + this.domainName + " powershell");

	}

	 @Override
	 public void computeMeasures(Hashtable params)
	{
	   try
	   {
        	// Runs first on every cycle; any exception it throws skips the rest of the cycle
        	// through the outer catch.
        	O365provStatCSV();

        	ArrayList measureValues = new ArrayList();

       		// The proxy script runs only when both host and port are set, and only while the
       		// static flag on O365Util is true, so one run covers every instance in the process. If
       		// the command throws, the flag stays true and the script is tried again next cycle.
       		if ((!this.proxyHst.equalsIgnoreCase("none")) && (!this.proxyPrt.equalsIgnoreCase("none")))
       		{
         		if (O365Util.isFrstRunIE)
         		{

					String scrptlocationttl = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1" + " "+ this.proxyHst + ":" + this.proxyPrt;
  
                                        String cmd = "powershell.exe \"" + scrptlocationttl;
                                        if (this.domainUser.length()>0 && this.domainPwd.length()>0 && this.domainName.length()>0 && (!this.domainUser.equalsIgnoreCase("none")) && (!this.domainPwd.equalsIgnoreCase("none")) && (!this.domainName.equalsIgnoreCase("none")))
                                        {
                                           cmd = this.runAs + " \"-file " + scrptlocationttl + "\"";
                                        }
                                        this.egUtil.getSyncExecOutputLinesForPSCommand(cmd);

					O365Util.isFrstRunIE= false;
          
         		}
       		}
	   
	       	// If the lookup returns an empty string, the method logs and returns before any
	       	// measure is added, and O365_domain stays empty so the next cycle retries.
	       	if ((this.O365_domain == null) || (this.O365_domain.equals("")))
	       	{
	         	 O365_domain = Outil.getInitialDomain(xchngUserName, xchngPwd, domainUser,domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt);

		     	 if (O365_domain.length() == 0)
	         	 {
			    logToErrorFile("ERROR", entity, "O365UserLogtest - Please check the o365 credentials");
	           		return;
	         	 }
	       	}

       		// After the script path the arguments are: user, encrypted password, proxy user,
       		// encrypted proxy password, and one '#'-joined token. For example, reportingName "r1",
       		// NoShowDD "30" and proxy "none"/"none" give "r1#30#none:none".
       		String scrptlocation = EgInstallInfo.getInstallDir() + "\\lib\\O365UserLog.ps1\" " + this.xchngUserName + " " + O365Util.O365Encrypt(this.xchngPwd) + " " + this.proxyUsr + " " + O365Util.O365Encrypt(this.proxyPass) + " " + this.reportingName + "#" + this.NoShowDD + "#"+this.proxyHst + ":" + this.proxyPrt;
                                        // Signed-script mode changes only the directory the script
                                        // is loaded from; the arguments stay the same.
                                        if (EgMainAgent.isPSSignedScriptEnabled)
           					{
             					 scrptlocation = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/O365UserLog.ps1\" " + this.xchngUserName + " " + O365Util.O365Encrypt(this.xchngPwd) + " " + this.proxyUsr + " " + O365Util.O365Encrypt(this.proxyPass) + " " + this.reportingName + "#" + this.NoShowDD + "#"+this.proxyHst + ":" + this.proxyPrt;
           		}

                                        String cmd1 = "powershell.exe \"" + scrptlocation;

                                        if (this.domainUser.length()>0 && this.domainPwd.length()>0 && this.domainName.length()>0 && (!this.domainUser.equalsIgnoreCase("none")) && (!this.domainPwd.equalsIgnoreCase("none")) && (!this.domainName.equalsIgnoreCase("none")))
                                        {
                                                cmd1 = this.runAs + " \"-file " + scrptlocation + "\"";
                                        }
                                        ArrayList result = this.egUtil.getSyncExecOutputLinesForPSCommand(cmd1);

					// The result is read as two lists: output lines at index 0 and error lines at
					// index 1. Any other shape skips parsing, and no measure is added this cycle.
					if((result != null) && (result.size() == 2))
					{
						ArrayList errorLines = (ArrayList)result.get(1);
						// Error output is only logged; parsing of the normal output still goes
						// ahead.
						if((errorLines != null) && (errorLines.size() > 0))
                                                {
                                                        logToErrorFile("ERROR", this.entity, "[O365UserLogtest]: Error occured in powershell script" + errorLines);
                                                }

 						ArrayList outputLines = (ArrayList)result.get(0);

        					// Empty output is logged as INFO and processing goes on, so
        					// addNewMeasure is then called with an empty list.
        					if((outputLines == null) || (outputLines.size() == 0))
                                        	{
                                                	logToErrorFile("INFO", entity, "[O365UserLogtest]: No userlog details found");
						}

						// Measures are added in the order their records appear in the joined
						// output, not in the order of the checks below, so the script's output
						// order fixes which value lands in which measure slot.
						ArrayList getresult= formatList((ArrayList)result.get(0));
						for(int i=0; i < getresult.size();i++)
						{
							String statCSV= (String)getresult.get(i);

							// Count records read as "keyword~value", repeated as pairs; for
							// example "unlicecnt~12" adds 12.0. A value that is not a number
							// throws NumberFormatException and ends the cycle in the outer catch.
							if(statCSV.startsWith("unlicecnt"))
							{
								StringTokenizer strt= new StringTokenizer(statCSV, "~");
								while(strt.hasMoreElements())
								{
									strt.nextToken();
									String val= strt.nextToken().trim();
									measureValues.add(new Double(val));
								}
							}

							if(statCSV.startsWith("deletedcount"))
							{
								StringTokenizer strt= new StringTokenizer(statCSV, "~");
								while(strt.hasMoreElements())
								{
									strt.nextToken();
									String val= strt.nextToken().trim();
									measureValues.add(new Double(val));
								}
							}

							if(statCSV.startsWith("Pwdnvrcnt"))
							{
								StringTokenizer strt= new StringTokenizer(statCSV, "~");
								while(strt.hasMoreElements())
								{
									strt.nextToken();
									String val= strt.nextToken().trim();
									measureValues.add(new Double(val));
								}
							}

							// Each pair here carries two numbers: "signcount~4~7" adds 4.0 and
							// then 7.0.
							if(statCSV.startsWith("signcount"))
							{
								StringTokenizer strt= new StringTokenizer(statCSV, "~");
								while(strt.hasMoreElements())
								{
									strt.nextToken();
									String val= strt.nextToken().trim();
									String val1= strt.nextToken().trim();
									measureValues.add(new Double(val));
									measureValues.add(new Double(val1));
								}
							}
							
							if(statCSV.startsWith("nextexpire"))
							{
								StringTokenizer strt= new StringTokenizer(statCSV, "~");
								while(strt.hasMoreElements())
								{
									strt.nextToken();
									String val= strt.nextToken().trim();
									measureValues.add(new Double(val));
								}
							}


							if(statCSV.startsWith("TotalUsers"))
							{
								StringTokenizer strt= new StringTokenizer(statCSV, "~");
								while(strt.hasMoreElements())
								{
									strt.nextToken();
									String val= strt.nextToken().trim();
									measureValues.add(new Double(val));
								}
							}


							if(statCSV.startsWith("licecnt"))
							{
								StringTokenizer strt= new StringTokenizer(statCSV, "~");
								while(strt.hasMoreElements())
								{
									strt.nextToken();
									String val= strt.nextToken().trim();
									measureValues.add(new Double(val));
								}
							}

							if(statCSV.startsWith("EnabledMFA"))
							{
								StringTokenizer strt= new StringTokenizer(statCSV, "~");
								while(strt.hasMoreElements())
								{
									strt.nextToken();
									String val= strt.nextToken().trim();
									measureValues.add(new Double(val));
								}
							}

							if(statCSV.startsWith("EnforcedMFA"))
							{
								StringTokenizer strt= new StringTokenizer(statCSV, "~");
								while(strt.hasMoreElements())
								{
									strt.nextToken();
									String val= strt.nextToken().trim();
									measureValues.add(new Double(val));
								}
							}

							if(statCSV.startsWith("DisabledMFA"))
							{
								StringTokenizer strt= new StringTokenizer(statCSV, "~");
								while(strt.hasMoreElements())
								{
									strt.nextToken();
									String val= strt.nextToken().trim();
									measureValues.add(new Double(val));
								}
							}

			            	 	// Each user takes three fields after the keyword: principal name,
			            	 	// created date and subscription, with an empty field becoming "-".
			            	 	// With "|" as the separator, "Unlicensed~u1~d1~s1" gives
			            	 	// "u1|-|-|-|-|d1|s1". The subscription is kept as sent, without a
			            	 	// getUIName lookup.
			            	 	if(statCSV.startsWith("Unlicensed"))
                                        {
						StringTokenizer strt= new StringTokenizer(statCSV, "~");
                                                while(strt.hasMoreElements())
                                                {
                                                        strt.nextToken();
							String UserPrincipalName = strt.nextToken().trim();
							UserPrincipalName = UserPrincipalName.isEmpty() ? "-" : UserPrincipalName.trim();
							String CreatedDate = strt.nextToken().trim();
							CreatedDate = CreatedDate.isEmpty() ? "-" : CreatedDate.trim();
							String Subscription = strt.nextToken().trim();
                                                Subscription = Subscription.isEmpty() ? "-" : Subscription.trim();
                                                String value= UserPrincipalName+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+CreatedDate+fieldSep+Subscription;
							dd_unliceuser.add(value);
						}
					}


				   	 // Each user takes five fields: name, type, license, last sign-in and status.
				   	 // The seven-column row is name, type, "-", status, license display name, "-",
				   	 // "-".
				   	 if(statCSV.startsWith("usersdeleted"))
                                        {
					StringTokenizer strt= new StringTokenizer(statCSV, "~");
					while(strt.hasMoreElements())
					{
						strt.nextToken();
						String UserPrincipalName = strt.nextToken().trim();
						UserPrincipalName = UserPrincipalName.isEmpty() ? "-" : UserPrincipalName.trim();
						String UserType = strt.nextToken().trim();
						UserType = UserType.isEmpty() ? "-" : UserType.trim();
						String License= strt.nextToken().trim();
						License = License.isEmpty() ? "-" : License.trim();
						
						// "-" marks an empty license, so the lookup is skipped and "-" stays in
						// the row.
						if(!License.equals("-"))
						{
							License= getUIName(License);
						}
						
						String LastSigneInDate = strt.nextToken().trim();
						LastSigneInDate = LastSigneInDate.isEmpty() ? "-" : LastSigneInDate.trim();
						String status = strt.nextToken().trim();
						status = status.isEmpty() ? "-" : status.trim();
						String value= UserPrincipalName+fieldSep+UserType+fieldSep+"-"+fieldSep+status+fieldSep+License+fieldSep+"-"+fieldSep+"-";
						dd_deleteduser.add(value);
					}
				   }




			          // Same five-field layout and seven-column row as the deleted-user records.
			          if(statCSV.startsWith("Passnever"))
                                    {
					StringTokenizer strt= new StringTokenizer(statCSV, "~");
					while(strt.hasMoreElements())
					{
						strt.nextToken();
						String UserPrincipalName = strt.nextToken().trim();
						UserPrincipalName = UserPrincipalName.isEmpty() ? "-" : UserPrincipalName.trim();
						String UserType = strt.nextToken().trim();
						UserType = UserType.isEmpty() ? "-" : UserType.trim();
						String License= strt.nextToken().trim();
						License = License.isEmpty() ? "-" : License.trim();
						if(!License.equals("-"))
						{
							License= getUIName(License);
						}

						String LastSigneInDate = strt.nextToken().trim();
						LastSigneInDate = LastSigneInDate.isEmpty() ? "-" : LastSigneInDate.trim();

						String status = strt.nextToken().trim();
						status = status.isEmpty() ? "-" : status.trim();

						String value= UserPrincipalName+fieldSep+UserType+fieldSep+"-"+fieldSep+status+fieldSep+License+fieldSep+"-"+fieldSep+"-";
						dd_passnever.add(value);
					}
				    }


					 //blocked user
					if(statCSV.startsWith("blocked"))
                                        {
					StringTokenizer strt= new StringTokenizer(statCSV, "~");
					while(strt.hasMoreElements())
					{
						strt.nextToken();

						String UserPrincipalName = strt.nextToken().trim();
						UserPrincipalName = UserPrincipalName.isEmpty() ? "-" : UserPrincipalName.trim();

						String UserType = strt.nextToken().trim();
						UserType = UserType.isEmpty() ? "-" : UserType.trim();

						String License= strt.nextToken().trim();
						License = License.isEmpty() ? "-" : License.trim();
						if(!License.equals("-"))
						{
							License= getUIName(License);
						}

						String LastSigneInDate = strt.nextToken().trim();
						LastSigneInDate = LastSigneInDate.isEmpty() ? "-" : LastSigneInDate.trim();
						String status = strt.nextToken().trim();
						status = status.isEmpty() ? "-" : status.trim();

						String value= UserPrincipalName+fieldSep+UserType+fieldSep+"-"+fieldSep+status+fieldSep+License+fieldSep+"-"+fieldSep+"-";
						dd_blocked.add(value);
					}
				   }

					//users with password expiry details
					 if(statCSV.startsWith("userpassexpire"))
				    {
					StringTokenizer strt= new StringTokenizer(statCSV, "~");
					while(strt.hasMoreElements())
					{
						strt.nextToken();

						String UserPrincipalName = strt.nextToken().trim();
						UserPrincipalName = UserPrincipalName.isEmpty() ? "-" : UserPrincipalName.trim();


						String UserType = strt.nextToken().trim();
						UserType = UserType.isEmpty() ? "-" : UserType.trim();

						String LastPasswordChangeTimestamp = strt.nextToken().trim();
						LastPasswordChangeTimestamp = LastPasswordChangeTimestamp.isEmpty() ? "-" : LastPasswordChangeTimestamp.trim();


						String License= strt.nextToken().trim();
						License = License.isEmpty() ? "-" : License.trim();
						if(!License.equals("-"))
						{
							License= getUIName(License);
						}

						String status = strt.nextToken().trim();
						status = status.isEmpty() ? "-" : status.trim();

						String PasswordNeverExpires = strt.nextToken().trim();
                                                PasswordNeverExpires = (PasswordNeverExpires.isEmpty()) ? "-" : PasswordNeverExpires.trim();

						String value= UserPrincipalName+fieldSep+UserType+fieldSep+LastPasswordChangeTimestamp+fieldSep+PasswordNeverExpires+fieldSep+License+fieldSep+"-"+fieldSep+"-";
						dd_usernever.add(value);
					}
				}

					// Everything after "MFAEnforced~" is stored as the row exactly as sent, with
					// no splitting and no "-" filling.
					if (statCSV.startsWith("MFAEnforced"))
					{
						String enforcedUser = statCSV.substring("MFAEnforced~".length());

						dd_MFAEnforceduser.add(enforcedUser);
					}

					// Stored as sent after the "MFAEnabled~" prefix, like the enforced case above.
					if(statCSV.startsWith("MFAEnabled"))
					{
						String enableUser= statCSV.substring("MFAEnabled~".length());

					    	dd_MFAEnableduser.add(enableUser);

					}

			}

                      // Values beyond measureCount are dropped; fewer values are passed on
                      // unchanged.
                      if(measureValues.size() > measureCount)
                      {
                        measureValues = new ArrayList(measureValues.subList(0, measureCount));
                      }
                      addNewMeasure(measureValues);
		}

	}
	catch(Exception ce)
	{
		// Any exception ends the cycle without adding measures, but rows already appended to the
		// dd_ lists this cycle stay there.
		ce.printStackTrace();
		logToErrorFile("ERROR", entity, "Error Occured O365UserLogtest " + ce);
	}
   }



	private static String getUIName(String License)
	{
		// When License contains '#' after its first character, each '#'-separated part is cut
		// after its first ':' and looked up. Each name is followed by ", ", so "p:a#p:b" becomes
		// "NameA, NameB, ". A string that starts with '#' takes the single-id branch.
		String UIName="";

		if (License.indexOf("#")>0)
		{
			StringTokenizer license= new StringTokenizer(License, "#");
			while(license.hasMoreTokens())
			{
				String value= license.nextToken();
				int i= value.indexOf(":");
				// If a part has no ':', indexOf returns -1 and substring(0) keeps the whole part
				// as the id.
				String subsc_name= value.substring(i+1);

				String resname="";
				try
				{
					resname= (String)SubcriptionUI_Name.get(subsc_name);
					// A missing entry, or one stored as the text "null", falls back to the raw id.
					if (resname == null || resname.equals("null")) {
					resname= subsc_name;
					}
				}
				catch (java.lang.NullPointerException e) {resname= subsc_name;}

				UIName=UIName+resname+", ";
			}
		}
		else
		{
			int i= License.indexOf(":");
			// Single license: the text after the first ':' is the id, and an id not in the table
			// is returned unchanged.
			String sub_id= License.substring(i+1);

			String name="";
			try
			{
				name= (String)SubcriptionUI_Name.get(sub_id);
				if (name == null || name.equals("null")) {
				name= sub_id;
				}
				UIName=name;
			}
			catch (java.lang.NullPointerException e) {UIName= sub_id;}
		}

		return UIName;

	}

//ps script output may be split over several lines; joins the pieces of each record, which ends with a "!@!" marker
	private static ArrayList formatList(ArrayList result)
	{
		// The marker must appear after position 0 to close a record. Text before the first marker
		// is added to the buffered pieces, and anything after it is discarded. Pieces are joined
		// without a separator, so "a~1" then "2!@!" gives "a~12". Pieces left after the last
		// marker are never emitted.
		ArrayList list= new ArrayList();
		String temp="";

		for(int k=0; result.size()>k;k++)
		{
			String stat= (String)result.get(k);
			if(stat.indexOf("!@!") > 0)
			{
				String[] el = stat.split("!@!");
				list.add(temp+el[0]);
				temp="";
			}
			else
			{
				temp=temp+stat;
			}
		}

		return list;
	}



	 @Override
	 public void freeTest() {
	  this.dd_deleteduser = new ArrayList();
	  this.dd_passnever = new ArrayList();
	  this.dd_unliceuser = new ArrayList();
          this.dd_blocked = new ArrayList();
	  this.dd_usernever= new ArrayList();
	  this.dd_MFAEnforceduser= new ArrayList();
	  this.dd_MFAEnableduser = new ArrayList();
	 }	  



}

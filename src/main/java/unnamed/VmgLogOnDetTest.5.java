package unnamed;

import com.eg.EgLangInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgLogOnDetTest extends VmgTestBase {
	
	boolean debugOn = true;

	// Key suffixes of the per-VM entries in outListHash
	private  String GP_policystr = "grpPolicy";
	private  String SecurityLogstr = "secPolicy";


	/*****
	* userMappingHash is keyed by the correlation ID of a user
	*****/
	private  String gpIDval = null;	
	private Hashtable userMappingHash = new Hashtable ();

	public  Hashtable outListHash = new Hashtable ();	
	private  Hashtable userHash = new Hashtable ();
	private  Hashtable CSEListHash_dd = new Hashtable ();

	/**
	 * This table is static, so it is shared by every instance and survives between runs until
	 * finishWork prunes it.
	 */
	public static Hashtable alreadyReportedVMHash = new Hashtable ();

	/**
	 * Returns null when the object or element is missing. A non-object element makes
	 * getAsJsonObject throw, which is caught here and also returns null.
	 */
	private JsonObject getObjectFrmElement(JsonObject jObject,String elementName)
	{
		JsonObject jsonObject = null;
		try{
			if (jObject == null)
				return jsonObject;
			JsonElement jelement = jObject.get(elementName);
			if (jelement == null)
				return jsonObject;
			jsonObject = jelement.getAsJsonObject();
		}
		catch (Exception e)
		{
			EgInstallInfo.getStackTraceAsString(e);
		}
		return jsonObject;
	}

	private String getValueFromObject(JsonObject jObject,String elementName)
	{
		// Missing elements, non-primitive values and errors all yield the string "0". A
		// primitive's toString keeps JSON quoting, so a string value comes back with its quotes.
		String elementValue = "0";
		try{
			if (jObject == null)
				return elementValue;
			JsonElement jelement = jObject.get(elementName);
			if (jelement == null)
				return elementValue;
			if (jelement.isJsonPrimitive())
			{
				JsonPrimitive jprimVal = jelement.getAsJsonPrimitive();
				elementValue = jprimVal.toString();
				if (elementValue == null || elementValue.trim().length() == 0)
					return "0";
			}
		}
		catch (Exception e)
		{
			EgInstallInfo.getStackTraceAsString(e);
		}
		return elementValue;
	}

	private String getValueFromInnerObject(JsonObject jObject,String elementName,String reqValue)
	{
		String elementValue = "0";
		try{
			if (jObject == null)
				return elementValue;
			JsonElement jelement = jObject.get(elementName);
			if (jelement == null)
				return elementValue;
			JsonObject jObject1 = jelement.getAsJsonObject();
			if (jObject1 == null)
				return elementValue;
			// A missing inner key yields "0"; a present non-primitive value is left as "0" too.
			if (!jObject1.has(reqValue))
				return elementValue;
			JsonElement innerJelement = jObject1.get(reqValue);
			if (innerJelement.isJsonPrimitive())
			{
				JsonPrimitive jprimVal = innerJelement.getAsJsonPrimitive();
				elementValue = jprimVal.toString().trim();
			}
		}
		catch (Exception e)
		{
			EgInstallInfo.getStackTraceAsString(e);
		}
		return elementValue;
	}

	
	/***
	* Parses the group policy log output of a VM and, for every user whose group policy
	* processing has completed, stores the breakdown in CSEListHash_dd and updates outListHash
	***/
	public  boolean parseOutNextTime(ArrayList gpPolicyOutput,String strVmName,String strDescriptor) {
		boolean isGPCompleted = false;
		ArrayList cseLst = new ArrayList();
		ArrayList userWarningLst = new ArrayList();
		ArrayList userErrLst = new ArrayList();
		Hashtable cseDisName = new Hashtable();
		Hashtable totalRecd_policy =  new Hashtable();

		try{
			gpPolicyOutput = executeGPAndSecNextTime(gpPolicyOutput,strVmName);

			System.out.println("[VmgLOgOnDetTest] Log strVmName ==>"+strVmName+" and gpPolicyOutput ==>"+gpPolicyOutput);
			// With no output, the VM entry is still refreshed with the current gpIDval so the next
			// call resumes from the last record ID seen, and false reports that nothing completed.
			if (gpPolicyOutput == null || gpPolicyOutput.size() == 0)
			{
				Hashtable outLtHsh = new Hashtable();    
				outLtHsh.put(strVmName+":"+GP_policystr,gpIDval);
				outLtHsh.put(strVmName+":"+SecurityLogstr,"");
				outListHash.put(strVmName,outLtHsh);
				return false;
			}
			Hashtable formatTerpolicyOutput = getformatGPPolicyOut(gpPolicyOutput,strVmName);

			if (debugOn)
				System.out.println(" [VmgLOgOnDetTest] group policy formatted output ->"+formatTerpolicyOutput);
			if (formatTerpolicyOutput == null || formatTerpolicyOutput.size() == 0)
			{
				Hashtable outLtHsh = new Hashtable();    
				    outLtHsh.put(strVmName+":"+GP_policystr,gpIDval);
					outLtHsh.put(strVmName+":"+SecurityLogstr,"");
				    outListHash.put(strVmName,outLtHsh);
					return false;
			}

			/**
			* Parse the GP Policy Outputs
			**/

			String userKey = "";
			Enumeration gpKeyEnm = formatTerpolicyOutput.keys();   
			while (gpKeyEnm.hasMoreElements())
			{
				userKey = (String)gpKeyEnm.nextElement(); 
				if (userKey == null || userKey.trim().length() == 0)
					continue;
				userKey = userKey.trim(); 

				StringTokenizer strUserKey = new StringTokenizer(userKey,":");   
				String uAddress = "";
				String corrID = "";
				// A key is expected as "address:correlationID". Any other shape leaves both empty,
				// and the empty correlation ID then matches no userMappingHash entry.
				if (strUserKey.countTokens() == 2)
				{
					uAddress = strUserKey.nextToken();
					corrID = strUserKey.nextToken();
				}
				
				ArrayList gpOutputLst = (ArrayList)formatTerpolicyOutput.get(userKey);
				if (debugOn)
					System.out.println("[VmgLOgOnDetTest] corrID ->"+corrID+" user ->"+uAddress+" and the output ->"+gpOutputLst);

				if (gpOutputLst == null || gpOutputLst.size() == 0)
					continue;
				
				String gpCompleted = CheckGroupPolicyCompleted(gpOutputLst);
				if (gpCompleted == null || gpCompleted.trim().length() == 0 )
					continue;
				
				gpCompleted = gpCompleted.trim();
				if (debugOn)
					System.out.println("[VmgLOgOnDetTest] gpCompleted ->"+gpCompleted);
				// Only users whose processing reports exactly "100" are broken down; any other
				// value leaves them for a later call, with their userMappingHash entry kept.
				if (gpOutputLst != null && gpOutputLst.size() > 0 && gpCompleted.equalsIgnoreCase("100"))
				{   
					ArrayList gpLdapLst = new ArrayList();
					ArrayList actDiscLst = new ArrayList();
					ArrayList slowLnkThreshLst = new ArrayList();

					double grpPolArray = 0;
					double userActDiscTime  = 0;
					double ldapDisc = 0;
					double dcDiscoveryTime = 0;
					double actDiscValues = 0;
					double cseTotCount = 0;
					double success_momDisc = 0;
					double warning_ldapDisc = 0;
					double error_uSite = 0;
					double cseValue = 0;
					// -5 stays in the result when no 5314 or 4001 event sets these fields.
					double slowLinkConst = -5;
					double band_width = -5;
					double synch_proc = -5;
					double asyn_proc = -5;

					int gpSize = gpOutputLst.size();
					for (int gpCount = 0; gpCount < gpSize; gpCount++) 
					{	            
						String tempLine = (String)gpOutputLst.get(gpCount);
						System.out.println("[VmgLOgOnDetTest] tempLine ->"+tempLine);

						if (tempLine == null || tempLine.length() == 0)
							continue;

						tempLine =  tempLine.trim();

						ArrayList logMessageStr = myTokenizer(tempLine,"~!~");

						// Each line is split on "~!~" and must have at least 18 fields; shorter
						// lines are skipped. Event 4016 still reads index 18, so a line with
						// exactly 18 fields makes that get throw, and the outer catch abandons the
						// whole VM's parse, including any users not yet handled.
						if (logMessageStr == null || logMessageStr.size() < 18)
							continue;


						String strsevText = (String)logMessageStr.get(3);  
						if (strsevText == null || strsevText.length() == 0)
							continue;

						strsevText = strsevText.trim();
						int sevInt = 0;

						try{
							sevInt = Integer.parseInt(strsevText);
						}
						catch(Exception e){ 
							sevInt = 0; 
						}
						// A non-numeric or empty fourth field parses to 0 and the line is skipped,
						// so 0 is never a usable event ID here.
						if (sevInt == 0)
							continue;

						// the event ID in the fourth field selects how the line is read
						switch(sevInt)
						{
						case 4016:
							{
								cseTotCount++;
								String cseID = (String)logMessageStr.get(16);
								String cseDisplayName = (String)logMessageStr.get(18);
								if (debugOn)
									System.out.println("[VmgLOgOnDetTest]  cse ID ->"+cseID+" and cse Display Name ->"+cseDisplayName);
								if (cseID != null && cseID.length() > 0 && cseDisplayName != null && cseDisplayName.length() > 0)
									cseDisName.put(cseID,EgTest.getValidValue(cseDisplayName,2000));
								break;
							}

						case 6001:
							// When several processing events appear, the last one read decides
							// grpPolArray: 1 for 8000 or 8001, 2 for 6001, 3 for 7001.
							grpPolArray = 2;
							break;

						case 7001:
							grpPolArray = 3;
							break;

						case 8000:
						case 8001:
							grpPolArray = 1;
							break;

						case 5326:				
							{
								String userTotalProfTime = (String)logMessageStr.get(12);

								if (userTotalProfTime != null && userTotalProfTime.length() > 0)
									dcDiscoveryTime = getDecimalValue(EgLangInfo.getDoubleValue(userTotalProfTime.trim()),2);

								System.out.println("[VmgLOgOnDetTest]dcDiscoveryTime ==>"+dcDiscoveryTime);
								break;
							}

						case 5017:
							{
								String momTotVal = (String)logMessageStr.get(10);
								String momType = (String)logMessageStr.get(11);

								if (momTotVal != null && momTotVal.length() > 0)
								{
									momTotVal =  momTotVal.trim();
									
									// The %%4118 and %%4120 codes each overwrite their time, so
									// the last line wins, while %%4132 lines are summed and each
									// one is also recorded in actDiscLst.
									if (momTotVal.equalsIgnoreCase("%%4118"))
									{
										userActDiscTime = getDecimalValue(EgLangInfo.getDoubleValue(momType.trim()),2);
									}
									else if (momTotVal.equalsIgnoreCase("%%4120"))
									{
										ldapDisc = getDecimalValue(EgLangInfo.getDoubleValue(momType.trim()),2);
									}
									else if (momTotVal.equalsIgnoreCase("%%4132"))
									{
										String cse_value = (String)logMessageStr.get(11);
										actDiscValues += getDecimalValue(EgLangInfo.getDoubleValue(cse_value.trim()),2);

										String cse_valname = (String)logMessageStr.get(25);
										cse_valname = EgTest.getValidValue(cse_valname,512);
										String cseTot = (String)logMessageStr.get(11);
										String cseProfVal = (String)logMessageStr.get(14);

										String temp = (cse_valname+"~!~"+cseTot+"~!~"+cseProfVal);
										System.out.println("VmgLOgOnDetTest temp ==>"+temp);

										actDiscLst.add(temp);
									}
									System.out.println("[VmgLOgOnDetTest]userActDiscTime ==>"+userActDiscTime);
									System.out.println("[VmgLOgOnDetTest]ldapDisc ==>"+ldapDisc);
								}
								break;
							}

						case 5314:
							{	
								String sevText = (String)logMessageStr.get(29);   
								System.out.println("lnkdec ==============>"+sevText);
								// Bandwidth, slow link and threshold are taken only when field 29
								// is one of these two codes. Thresholds accumulate in a list, one
								// for each such line.
								if (sevText.equalsIgnoreCase("%%4113") || sevText.equalsIgnoreCase("%%4112"))
								{
									String bndWdth = (String)logMessageStr.get(26);
									System.out.println("bandwdth ==============>"+bndWdth);
									band_width = EgLangInfo.getDoubleValue(bndWdth.trim());
									String slowLnk = (String)logMessageStr.get(27);
									System.out.println("slowlink ==============>"+slowLnk);
									if (slowLnk != null && slowLnk.trim().length() > 0)
									{
										slowLnk = slowLnk.trim();
										if (slowLnk.equalsIgnoreCase("true"))
											slowLinkConst = 1;
										else if (slowLnk.equalsIgnoreCase("false"))
											slowLinkConst = 2;
									}	
									String slowlnKThresh = (String)logMessageStr.get(28);
									slowLnkThreshLst.add(slowlnKThresh);

									System.out.println("slowLnkThresh ==============>"+slowLnkThreshLst);
								}

								break;
							}

						case 5310:
							{
								String curSite = (String)logMessageStr.get(22);

								String dcName = (String)logMessageStr.get(23);

								String  queryTime = (String)logMessageStr.get(24);

								String propPath = (String)logMessageStr.get(21);
								propPath = EgTest.getValidValue(propPath,128);

								String temp = (dcName+"~!~"+queryTime+"~!~"+propPath+"~!~"+curSite);
								gpLdapLst.add(temp);
								break;
							}

						case 4001:
							{
								String sevText = (String)logMessageStr.get(19);   
								System.out.println("the   ==>"+sevText);

								if (sevText != null && sevText.length() > 0)
								{
									sevText = sevText.trim();
									if (sevText.equalsIgnoreCase("true"))
										synch_proc = 1;
									else if (sevText.equalsIgnoreCase("false"))
										synch_proc = 2;
								}

								sevText = (String)logMessageStr.get(20);
								System.out.println("the asynch ==>"+sevText);
								if (sevText != null && sevText.length() > 0)
								{
									sevText = sevText.trim();
									// The mapping here is the reverse of the synchronous flag:
									// "true" gives 2 and "false" gives 1.
									if (sevText.equalsIgnoreCase("true"))
										asyn_proc = 2;	
									else if (sevText.equalsIgnoreCase("false"))
										asyn_proc = 1;
								}
							}
							break;

						// CSE processed with success (5016), warning (6016) or error (7016)
						case 5016:
						case 6016:
						case 7016:
							{
								String cseTime = (String)logMessageStr.get(13);  
								// Times are rounded to two decimals before summing, so cseValue is
								// the sum of rounded values, for example 0.125 and 0.125 summing
								// to about 0.26 rather than 0.25 if rounding goes up.
								double tempCseValue = getDecimalValue(EgLangInfo.getDoubleValue(cseTime.trim()),2);
								cseValue += tempCseValue;

								String cseName = (String)logMessageStr.get(14);   			 	    
								String cseExtensionName = (String)logMessageStr.get(15);
								String cse_extID = (String)logMessageStr.get(16); 

								String cseStrStatus = "";
								if (sevInt == 5016)  
								{ 
									success_momDisc += 1;
									cseStrStatus = "Success";
								}
								else if (sevInt == 6016)
								{
									warning_ldapDisc++;
									cseStrStatus = "Warning";
								}  
								else if (sevInt == 7016)  
								{ 
									error_uSite++;
									cseStrStatus = "Error";
								}

								if (debugOn)
									System.out.println("[VmgLOgOnDetTest]  cseTime ->"+cseTime+" cseExtensionName =>"+cseExtensionName+"cse_extID ->"+cse_extID);

								// CSE lines without an extension ID still count toward the totals
								// and status counts, but are left out of every list.
								if (cse_extID != null && cse_extID.length() > 0)
								{
									cseExtensionName = EgTest.getValidValue(cseExtensionName,512);
									String cseLine = (cseExtensionName+"~!~"+tempCseValue+"~!~"+cse_extID+"~!~"+cseName);

									if (cseStrStatus.equalsIgnoreCase("Warning"))
										userWarningLst.add(cseLine);	
									if (cseStrStatus.equalsIgnoreCase("Error"))
										userErrLst.add(cseLine);	

									cseLst.add(cseLine);
								}
								break;
							}

						default:
							break;
						}

					}

					// A count of zero is replaced by -5, the same value the link and processing
					// fields start at when their event never appeared, so -5 marks "not seen" in
					// the breakdown rather than a real count.
					if (success_momDisc == 0)
						success_momDisc = -5;
					if (warning_ldapDisc == 0)
						warning_ldapDisc = -5;
					if (error_uSite == 0)
						error_uSite = -5;

					// The position of each value in this list is its meaning: 0 processing type, 1
					// and 2 the two 5017 times, 3 the 5326 time, 4 the summed 5017 CSE times, 5
					// the 4016 count, 6 to 8 success, warning and error counts, 9 summed CSE time,
					// then bandwidth, slow link, synchronous and asynchronous flags. Reordering
					// breaks every reader of the list.
					ArrayList gpBrkUpLst = new ArrayList();
					gpBrkUpLst.add(new Double(grpPolArray));
					gpBrkUpLst.add(new Double(userActDiscTime));
					gpBrkUpLst.add(new Double(ldapDisc));
					gpBrkUpLst.add(new Double(dcDiscoveryTime));
					gpBrkUpLst.add(new Double(actDiscValues));
					gpBrkUpLst.add(new Double(cseTotCount));
					gpBrkUpLst.add(new Double(success_momDisc));
					gpBrkUpLst.add(new Double(warning_ldapDisc));
					gpBrkUpLst.add(new Double(error_uSite));
					gpBrkUpLst.add(new Double(cseValue));
					gpBrkUpLst.add(new Double(band_width));
					gpBrkUpLst.add(new Double(slowLinkConst));
					gpBrkUpLst.add(new Double(synch_proc));
					gpBrkUpLst.add(new Double(asyn_proc));

					if (debugOn)
						System.out.println("[VmgLOgOnDetTest]  uKey ==>"+uAddress+" and gpBrkUpList ==>"+gpBrkUpLst);

					// The order of these eight entries is also positional and must match what
					// reads CSEListHash_dd.
					ArrayList listHash = new ArrayList();
					listHash.add(cseLst);
					listHash.add(cseDisName);
					listHash.add(gpBrkUpLst);
					listHash.add(gpLdapLst);
					listHash.add(slowLnkThreshLst);
					listHash.add(actDiscLst);
					listHash.add(userWarningLst);
					listHash.add(userErrLst);


					if (debugOn)
						System.out.println("[VmgLOgOnDetTest] strDescriptor ==>"+strDescriptor+" and listHash ==>"+listHash);

					uAddress = uAddress.toLowerCase();
					// The entry is keyed by strDescriptor alone, so when several completed users
					// share one call, each overwrites the last and only the final user's breakdown
					// remains. The lists in listHash are created once before the user loop and
					// keep growing across users.
					CSEListHash_dd.put(strDescriptor,listHash);
					Hashtable outLtHsh = new Hashtable();    
					outLtHsh.put(strVmName+":"+GP_policystr,gpIDval);
					outLtHsh.put(strVmName+":"+SecurityLogstr,"");
					outListHash.put(strVmName,outLtHsh);
					System.out.println("[VmgLOgOnDetTest] VM: "+strVmName+" gpIDval is updated");
					// Once a user's processing completes, its correlation ID is dropped from
					// userMappingHash so it is not processed again.
					if (userMappingHash != null && userMappingHash.containsKey(corrID))
					{
						if (debugOn)
							System.out.println("[VmgLOgOnDetTest] userMappingHash before remove ->"+userMappingHash);
						userMappingHash.remove(corrID);
						if (debugOn)
							System.out.println("[VmgLOgOnDetTest] userMappingHash after remove ->"+userMappingHash);
					}
					isGPCompleted = true;
				}
			}

		}catch(Exception e){

			String errMsg =EgInstallInfo.getStackTraceAsString(e);
			System.err.println("Error message [VmgLOgOnDetTest] [getformatGPPolicyOut] errMsg ->"+errMsg);
		}

		if (debugOn)
			System.out.println("[VmgLOgOnDetTest] [parseOutNextTime] CSEListHash =>"+isGPCompleted);
		return isGPCompleted;

	}






	/**
		 * Parses the group policy log output and keeps the record ID of its first line in gpIDval
		 **/
		private  ArrayList executeGPAndSecNextTime(ArrayList outputLst,String strVmName)
		{
			ArrayList gpPolicyOutputs = null;
			gpPolicyOutputs = new ArrayList();
			try{
				if (debugOn)
					System.out.println("[parseOutNextTime] [executeGPAndSecNextTime] group policy output ->"+outputLst);
				
				if (outputLst != null && outputLst.size() > 0){

					VmgUserLogOnQueryParser userLogOnQueryPareser = new VmgUserLogOnQueryParser(this);
					
					outputLst = userLogOnQueryPareser.getParsedGPLogOutput(outputLst);


					if (outputLst != null && outputLst.size() > 0)
					{
					    int len = outputLst.size();	            	    
						for (int count = 0; count < len; count++)
						{   
							String strGPoutput = (String)outputLst.get(count);

							if (strGPoutput == null || strGPoutput.length() == 0)
								continue;

							strGPoutput = strGPoutput.trim();

							// Only the first parsed line sets gpIDval, from its first "~!~" field;
							// with no usable lines gpIDval keeps its previous value.
							if (count == 0)
							{
								StringTokenizer grpTempFirst = new StringTokenizer(strGPoutput,"~!~");
								if (grpTempFirst.countTokens() > 0)
								{
									gpIDval = grpTempFirst.nextToken(); 
								}
							}
							gpPolicyOutputs.add(strGPoutput);
							
						}   
					}
				}				
				if (debugOn)
				{
					System.out.println("[VmgLOgOnDetTest] [executeGPAndSecNextTime] last record ID value ->"+gpIDval);
					System.out.println("[VmgLOgOnDetTest] [executeGPAndSecNextTime] GPOutputs ->"+gpPolicyOutputs);
				}

				}catch(Exception e){

					String errMsg = EgInstallInfo.getStackTraceAsString(e);
					System.err.println("Error message [VmgLOgOnDetTest] [executeGPAndSecNextTime] errMsg ->"+errMsg);
					logToErrorFile("ERROR","VmgLOgOnDetTest",errMsg);
				}
			return gpPolicyOutputs;
		}

	/**
	 * Resets userHash and removes VMs that are not powered on from alreadyReportedVMHash.
	 */
	@Override
	public void finishWork() 
	{
		// userHash is replaced only when it is not null, so a null userHash stays null.
		if (userHash != null)
			userHash = new Hashtable();

		ArrayList vmsList = EsxHelper.getEsxHelper().getRegisteredVmGuests(esxi);
		System.out.println("[VmgLOgOnDetTest] vmgList =>"+vmsList + " for the reporting name =>"+reportingName);

		System.out.println("[VmgLOgOnDetTest] alreadyReportedVMHash at start: "+alreadyReportedVMHash+" alreadyReportedVMHash size: "+alreadyReportedVMHash.size() + " for the reporting name =>"+reportingName);
		// An empty or missing guest list clears every reported VM. Otherwise only guests not in
		// the powered-on state are removed, and names no longer registered stay in the table.
		if (vmsList == null || vmsList.size() == 0)
			alreadyReportedVMHash = new Hashtable();
		
		if(vmsList != null) {
			int siz = vmsList.size();
			for (int i=0; i < siz; i++)
			{
				VmGuest vmobj = (VmGuest) vmsList.get(i);
				if (!vmobj.getState().equalsIgnoreCase("VM_EXECUTION_STATE_ON"))
				{
					String name = vmobj.getVmName();
					alreadyReportedVMHash.remove(name);
				}
			}
		}
		System.out.println("[VmgLOgOnDetTest] alreadyReportedVMHash: "+alreadyReportedVMHash+" alreadyReportedVMHash size: "+alreadyReportedVMHash.size() + " for the reporting name =>"+reportingName );
	}

  
}

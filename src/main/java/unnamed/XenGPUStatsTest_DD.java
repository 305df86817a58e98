/*
 * Builds detail lines for three GPU measures from static tables that other classes fill, then
 * sends them with uploadResults. Each public method strips a leading "+" from pid and uses the
 * rest as a lookup key. It reads entries keyed first by reportingName, joins values with fieldSep
 * and passes them to addLine. The per-process method parses "label: value" strings through
 * getToken. The per-VM method works out each VM's share of card utilization, and mySorter orders
 * those shares. An early return inside a method's first try block also skips its upload call.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * EG test implementation.
 */
public class XenGPUStatsTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the most recent uploadResults call; each of the three public methods
	 * overwrites it.
	 */
	boolean uploadStatus =false;
	public XenGPUStatsTest_DD (String param) {
		super(param);
	}

	 /**
	  * When true, the intermediate tables and each built line are printed to standard output.
	  */
	 public boolean isDebugOn=false;

	/**
	 * Adds one line per compute process of the given GPU card
	 * (process ID, name and used GPU memory) and uploads the results.
	 */
	public void Compute_proc_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String pid, String msmtHost, String msmtTime, String state, EgTest test) {
		 String procID = pid;
		try{
			// The bare id is used only for lookups; uploadResults is still given the original pid,
			// including any "+".
			if(procID.startsWith("+"))
			{
			procID = procID.substring(1);
			}
			// The shared table is keyed by reportingName and then by this id, giving a list of
			// entries. Each entry is a list of three or four "label: value" strings.
			Hashtable computeHash = GPUTestHelper.computeProcess_DD;

			if(isDebugOn){System.out.println("[XenGPUStatsTest_DD] details -->"+computeHash);}
			// Returning here, or at the other empty checks below, leaves the method before the
			// upload step, so nothing is uploaded for this id.
			if(computeHash == null || computeHash.size() == 0)
			{
					return;
			}

			Hashtable localHash = (Hashtable)computeHash.get(reportingName);

			if(localHash == null || localHash.size() == 0)
			{
					return;
			}
			ArrayList procMemLst = (ArrayList)localHash.get(procID);
			if(isDebugOn){System.out.println("[XenGPUStatsTest_DD] Compute_proc_dd -->"+procMemLst);}
			if(procMemLst == null || procMemLst.size() == 0)
			{
				return;
			}

			int comlen = procMemLst.size();

			// Entries that are null, empty or not of size three or four add no line.
			for(int k = 0; k < comlen; k++)
			{
				ArrayList temp = (ArrayList)procMemLst.get(k);
				String temp_1 = "";
				if(temp == null || temp.size() == 0)
				{
				continue;
				}
				else
				{
						int tempSize = temp.size();
						if(tempSize == 3)
						{
						String pidFromLst  = "";
									String pidLst = (String)temp.get(0);

									if(pidLst != null && pidLst.length() != 0)
									{
											// getToken keeps the text after the label, so "Process
											// ID : 1234" yields "1234"; an empty element becomes
											// "N/A" without parsing.
											pidFromLst = getToken(pidLst,"Process ID");
									}
									else
									{
											pidFromLst = "N/A";
									}

									String nameFromLst  = "";
									String nameLst = (String)temp.get(1);

									if(nameLst != null && nameLst.length() != 0)
									{
											nameFromLst = getToken(nameLst,"Name");
									}
									else
									{
											nameFromLst = "N/A";
									}


									String unusedMemFromLst  = "";
									String unlusedmemlst = (String)temp.get(2);
									if(unlusedmemlst != null && unlusedmemlst.length() != 0)
									{
											unusedMemFromLst = getToken(unlusedmemlst,"Used GPU Memory");
									}
									else
									{
											unusedMemFromLst = "N/A";
									}

									// Line layout is process ID, name and used memory, joined by
									// fieldSep.
									temp_1 = pidFromLst + fieldSep + nameFromLst + fieldSep + unusedMemFromLst;
									if(isDebugOn){System.out.println("[XenGPUStatsTest_DD] temp==>"+temp_1);}

									addLine(temp_1);
					}
					else if(tempSize == 4)
					{
						// A four-item entry has an extra element at index 1 that is skipped; the
						// name and memory come from indexes 2 and 3 instead of 1 and 2.
						String pidFromLst  = "";
									String pidLst = (String)temp.get(0);

									if(pidLst != null && pidLst.length() != 0)
									{
											pidFromLst = getToken(pidLst,"Process ID");
									}
									else
									{
										pidFromLst = "N/A";
									}

									String nameFromLst  = "";
									String nameLst = (String)temp.get(2);

									if(nameLst != null && nameLst.length() != 0)
											nameFromLst = getToken(nameLst,"Name");
									else
											nameFromLst = "N/A";

									String unusedMemFromLst  = "";
									String unlusedmemlst = (String)temp.get(3);
									if(unlusedmemlst != null && unlusedmemlst.length() != 0)
											unusedMemFromLst = getToken(unlusedmemlst,"Used GPU Memory");
									else
											unusedMemFromLst = "N/A";

									temp_1 = pidFromLst + fieldSep + nameFromLst + fieldSep + unusedMemFromLst;
									if(isDebugOn){System.out.println("[XenGPUStatsTest_DD] temp while size is 4==>"+temp_1);}
									addLine(temp_1);
					}
				}
		}
	}
	catch(Exception t)
	{
		// A parsing failure is only printed, so control falls through and any lines added before
		// the failure are still uploaded.
		t.printStackTrace();
	}
// Reached only when the try block above completes or throws, not after one of its returns.
try{
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,pid,msmtHost,msmtTime,state);
	}
	catch(Exception e)
	{
		logToErrorFile("Error", "Exception while uploading");
	}
	}

	/**
	 * Adds the GPU usage share of each VM on the given GPU card and uploads the results.
	 */
	public void No_of_vms_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String pid, String msmtHost, String msmtTime, String state, EgTest test) {
String tempprcName = pid;
  // The cast runs before the try block, so a test that is not a XenGPUStatsTest throws out of the
  // method without uploading.
  XenGPUStatsTest xenGpuTest = (XenGPUStatsTest)test;
	try
	{
		if(tempprcName.startsWith("+"))
			{
				tempprcName = tempprcName.substring(1);
			}

		Hashtable hshVMDD = xenGpuTest.VMHashDD;
		// VMHashDD maps a card id to a list whose index 0 is a type name and index 1 is the list
		// of VM names.
		ArrayList realInfo = (ArrayList)hshVMDD.get(tempprcName);
		if(realInfo == null || realInfo.size() < 2)
		{
			return;
		}

			boolean isAboveManagerVersionSix = false;
			// Read the manager version from eg_tests.ini.
			IniFile ifile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
			String managerversion = ifile.getValue("MANAGER_SETTINGS","ManagerVersion");


			// The versions are compared as strings, character by character. "6.1.3" counts as
			// newer than "6.1.2", but "10.0" does not, because '1' sorts before '6'.
			if(managerversion != null && managerversion.length() > 0 && managerversion.compareTo("6.1.2") > 0)
				isAboveManagerVersionSix = true;

			String tempName = (String)realInfo.get(0);
			if(tempName == null || tempName.trim().length() == 0)
			{
				return;
			}
			else
			{
				tempName = tempName.trim();
					// Cards whose type name contains "Unallocated" add no lines and skip the
					// upload.
					if(tempName.equalsIgnoreCase("Unallocated") || tempName.indexOf("Unallocated") >= 0)
					{
							return;
					}
			}

		ArrayList vmsList = (ArrayList)realInfo.get(1);
		if(isDebugOn){ System.out.println("[XenGPUStatsTest_DD1] realInfo: " +tempprcName+ " vmsList is: ==>"+ vmsList);}
		if(vmsList == null || vmsList.size() == 0)
		{
		return;
		}

		if(isAboveManagerVersionSix)
		{
			// The -5 values are markers; a share is computed only when both totals end up
			// positive.
			double totGPUofVM = -5;
			double totGPUofCard = -5;

			Hashtable gpuUtilHash = VmgTestBase.GPUUtilizations;
			if(isDebugOn){ System.out.println("[XenGPUStatsTest_DD1] realInfo: " +tempprcName+" gpuUtilHash is: ==>"+gpuUtilHash);}

			Hashtable tempHash = null;

			if(gpuUtilHash != null && gpuUtilHash.size() > 0 && gpuUtilHash.containsKey(reportingName))
			{
				tempHash = (Hashtable)gpuUtilHash.get(reportingName);

				if(tempHash != null && tempHash.size() > 0)
				{
					// The sum covers only the VMs listed on this card, so it is the denominator
					// for splitting the card's utilization among them.
					totGPUofVM = totVMGPUUtil(tempHash,vmsList);
				}
			}

			Hashtable gpuUtilHash1 = GPUTestHelper.gpuUtilFrmNvidia_DD;

			if(isDebugOn){ System.out.println("[XenGPUStatsTest_DD1] realInfo: " +tempprcName+ " details ->"+gpuUtilHash1);}

			Hashtable gpuVMtemp = null;
			double table_util = -5.00;
				if(gpuUtilHash1 != null && gpuUtilHash1.size() > 0 && gpuUtilHash1.containsKey(reportingName))
				{
					gpuVMtemp  = (Hashtable)gpuUtilHash1.get(reportingName);

					if(gpuVMtemp != null && gpuVMtemp.containsKey(tempprcName))
					{
						Double Dtemp  = ((Double)gpuVMtemp.get(tempprcName));

						if(Dtemp != null)
						{
								table_util = (double)Dtemp;
						}
					}
				}

				// The card-level utilization comes from a second table, keyed by reportingName and
				// then by card id; it stays -5 when absent.
				totGPUofCard = table_util;

				if(isDebugOn){ System.out.println("[XenGPUStatsTest_DD1] realInfo: " +tempprcName+ " totGPUofVM ->"+totGPUofVM+" totGPUofCard ->"+totGPUofCard);}

				int vmsListLen = vmsList.size();
				ArrayList forSorting = new ArrayList();
				for(int i = 0; i < vmsListLen; i++)
				{
					String tem = (String)vmsList.get(i);

					String guestName1 = "N/A";

					if(tem != null && tem.trim().length() !=0)
					{
							guestName1 = tem.trim();
					}

					String GPUInfo = "0";

							// Each VM's share is its own utilization times the card utilization,
							// divided by the summed VM utilization. For example, VM 30, all VMs 60
							// and card 80 give 30*80/60 = 40. Otherwise GPUInfo stays "0".
							if(totGPUofCard > 0 && totGPUofVM > 0 && !guestName1.equalsIgnoreCase("N/A") )
							{
								if(tempHash != null && tempHash.containsKey(guestName1))
								{
									double dVal = 0.0;
									Double Dval = (Double)tempHash.get(guestName1);

									if(Dval != null)
									{
										dVal = (double)Dval;
										if(dVal > 0)
										GPUInfo = Double.toString((dVal*totGPUofCard)/totGPUofVM);
									}
									else
									{
										continue;
									}
								}
							}

							// Passthrough cards add "name" plus fieldSep plus "-" at once; these
							// lines bypass sorting and appear before any sorted lines.
							if(tempName.equalsIgnoreCase("passthrough") || tempName.indexOf("passthrough") >= 0)
							{
							addLine(guestName1+fieldSep+"-");
							}
							else
							{
							String vmLine = guestName1+fieldSep+GPUInfo;

							if(isDebugOn){ System.out.println("[XenGPUStatsTest_DD] realInfo: " +tempprcName+ " addLine is: ==>"+ vmLine);}

							forSorting.add(vmLine);
							}
				}
				if(forSorting != null && forSorting.size() > 0)
				{
						// mySorter returns the lines in descending order of share, rounded to two
						// decimals, and drops negative values.
						ArrayList sortedList = mySorter(forSorting);

						int forSort = sortedList.size();

						for(int si = 0; si < forSort; si++)
						{
								String graphiteBlock = (String)sortedList.get(si);
								addLine(graphiteBlock);
						}
				}


			}
			else
			{
				// For older manager versions only the VM names are reported, with no utilization
				// value.
				int vmsListLen = vmsList.size();
				for(int i = 0; i < vmsListLen; i++)
				{
					String tem = (String)vmsList.get(i);
					String guestName1 = "N/A";

					if(tem != null && tem.trim().length() !=0)
					{
							guestName1 = tem.trim();
					}

					if(isDebugOn){ System.out.println("[XenGPUStatsTest_DD] realInfo: " +tempprcName+ " addLine is: ==>"+guestName1);}
							addLine(guestName1);
				}
			}
	}
	catch(Exception t)
	{
		t.printStackTrace();
	}
try{
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,pid,msmtHost,msmtTime,state);
	}
	catch(Exception e)
	{
		logToErrorFile("Error", "Exception while uploading");
	}
	}

	/**
	 * Reports frame buffer memory for each VM on a card: a percentage against the card-level
	 * value, the used memory and the total memory.
	 */
	public void FB_mem_util_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String pid, String msmtHost, String msmtTime, String state, EgTest  test) {

String tempGuestName = pid;
	XenGPUStatsTest xenGpuTest = (XenGPUStatsTest)test;

try
{
	if(tempGuestName.startsWith("+"))
	{
		tempGuestName = tempGuestName.substring(1);
	}

	Hashtable hshVMDD = xenGpuTest.VMHashDD;
	ArrayList realInfo = (ArrayList)hshVMDD.get(tempGuestName);
	if(realInfo == null || realInfo.size() < 2)
	{
		return;
	}

	String guestname = (String)realInfo.get(0);
	if(guestname == null || guestname.trim().length() == 0)
	{
		return;
	}
	else
	{
		guestname = guestname.trim();

		if(guestname.equalsIgnoreCase("Unallocated") || guestname.indexOf("Unallocated") >= 0)
		{
			return;
		}
	}

	ArrayList vmsList = (ArrayList)realInfo.get(1);

	if(isDebugOn){ System.out.println("[XenGPUStatsTest_DD1] realInfo: " +tempGuestName+ " vmsList is: ==>"+ vmsList);}

	if(vmsList == null || vmsList.size() == 0)
	{
		return;
	}

	// FBMemoryDetails is keyed by reportingName and then by guest name, giving [used, total].
	// bufferUtilFrmNvidia_DD is keyed by reportingName and then by card id, giving one card value.
	Hashtable  FBMemVMHash = VmgTestBase.FBMemoryDetails;

	Hashtable FBTotalHash = GPUTestHelper.bufferUtilFrmNvidia_DD;

	if(isDebugOn){
	System.out.println("[XenGPUStatsTest_DD1] realInfo: " +tempGuestName+ " FBMemVMHash is: ==>"+ FBMemVMHash);

	System.out.println("[XenGPUStatsTest_DD1] realInfo: " +tempGuestName+ " FBTotalHash ->"+FBTotalHash);
				}

	Hashtable tempHash = null;

	if(FBMemVMHash != null && FBMemVMHash.size() > 0 && FBMemVMHash.containsKey(reportingName))
	{
		tempHash = (Hashtable)FBMemVMHash.get(reportingName);
	}

	// Without per-VM frame buffer data for this reportingName, the method returns before the
	// upload.
	if(tempHash == null || tempHash.size() == 0)
	{
		return;
	}

	ArrayList temp = null;
	Hashtable gpuVMtemp = null;
	double table_util = -5.00;

	if(FBTotalHash != null && FBTotalHash.size() > 0 && FBTotalHash.containsKey(reportingName))
	{
		gpuVMtemp  = (Hashtable)FBTotalHash.get(reportingName);

		if(gpuVMtemp != null && gpuVMtemp.containsKey(tempGuestName))
		{
			Double Dtemp  = ((Double)gpuVMtemp.get(tempGuestName));
			if(Dtemp != null)
			{
					table_util = (double)Dtemp;
			}
		}
	}

	int vmsListLen = vmsList.size();

	for(int i = 0; i < vmsListLen; i++)
	{
		String tem = (String)vmsList.get(i);
		String guestName1 = "N/A";
		if(tem != null && tem.trim().length() != 0)
		{
				guestName1 = tem.trim();
		}

				// table_util stays -5 unless the card value was found, so a missing or
				// non-positive card value produces no lines at all.
				if(table_util > 0 && !guestName1.equalsIgnoreCase("N/A") )
				{
					if(tempHash != null && tempHash.containsKey(guestName1))
					{
						double dVal = 0.0;

						temp = (ArrayList)tempHash.get(guestName1);

						if(temp == null || temp.size() < 2)
						{
							continue;
						}
						// Both elements are cast to Double; any other type throws, which the catch
						// below logs, and the upload still runs.
						double memUsed = (double)((Double)temp.get(0));

						double totalMem = (double)((Double)temp.get(1));

						if(totalMem > 0)
							dVal = (totalMem*100)/table_util;

						// Line layout is guest name, percentage, used memory and total memory,
						// joined by fieldSep.
						String fbLine = guestName1+fieldSep+dVal+fieldSep+memUsed+fieldSep+totalMem;
						if(isDebugOn){ System.out.println("[XenGPUStatsTest_DD] realInfo: " +tempGuestName+ " addLine is: ==>"+ fbLine);}
						addLine(fbLine);
					}
				}
	}
	}
	catch(Exception t)
	{
		// Unlike the other two methods, failures here are written to the error log with the test's
		// entity rather than printed.
		String excStr = EgInstallInfo.getStackTraceAsString(t);
		logToErrorFile("ERROR", ((XenGPUStatsTest)test).entity, excStr);
	}
	try{
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,pid,msmtHost,msmtTime,state);
	}
	catch(Exception e)
	{
		logToErrorFile("Error", "Exception while uploading");
	}
	}


/**
 * Sums only the positive utilization values whose trimmed key appears in vmsList. For example,
 * {a=10, b=-1, c=5} with vmsList [a, b] gives 10. The lookup uses the trimmed key, so a key stored
 * with surrounding spaces adds nothing.
 */
private double totVMGPUUtil(Hashtable tempHash,ArrayList vmsList)
{
	double total = 0.0;
	try
	{
		Enumeration enumt = tempHash.keys();

		while(enumt.hasMoreElements())
		{
			String temp = (String)enumt.nextElement();

			if(temp == null || temp.trim().length() == 0)
			{
				continue;
			}

			temp = temp.trim();

			if(vmsList != null && vmsList.contains(temp))
			{
				Double tem = (Double)tempHash.get(temp);

				if(tem != null)
				{
				double temData = (double)tem;

				if(temData > 0)
					total = total + temData;
				}
			}
		}

	}
	catch(Exception t)
	{
	t.printStackTrace();
	}

	return total;
}


   /**
    * Splits on the literal delimiter string rather than a pattern and trims each piece. Adjacent
    * delimiters yield empty tokens, and the text after the last delimiter is always added, so
    * "a~!~b" gives [a, b]. A null or empty argument gives an empty list.
    */
   public ArrayList myTokenizer(String argument, String delimit)
	{
	if(argument==null || argument.length() == 0)
	{
			return new ArrayList();
	}
	ArrayList returntokens = new ArrayList();
	int tempcount=0;
	int currentcount=0;
	String temp = null;
	try
	{
		tempcount= argument.indexOf(delimit);
		while(tempcount >=0)
		{
			temp = (argument.substring(currentcount,tempcount)).trim();
			returntokens.add(temp);
			currentcount = tempcount + delimit.length();
			tempcount=argument.indexOf(delimit,currentcount);
		}
		temp=(argument.substring(currentcount)).trim();
		returntokens.add(temp);
	}
	catch(Exception t)
	{
			t.printStackTrace();
	}
	return returntokens;
	}

/**
 * Returns the value part of a "label: value" string when the first colon-separated piece contains
 * tok; otherwise it returns "N/A". StringTokenizer drops empty pieces, so "::" acts as a single
 * separator.
 */
private String getToken(String temp,String tok)
{
 String returnString = "N/A";
	try
	{
		if(temp == null || temp.length() <= 0)
		{
			return returnString;
		}

		temp = temp.trim();

			StringTokenizer  tokens = new StringTokenizer(temp,":");

			int len = tokens.countTokens();

			if(len < 2)
			{
			return returnString;
			}

			// With exactly two pieces the value is trimmed, and a label that does not match leaves
			// the result as "N/A".
			if(tokens.countTokens() == 2)
			{
					String temm = tokens.nextToken();

					if(temm == null || temm.trim().length() == 0)
					{
						return returnString;
					}
					else
					{
							temm = temm.trim();
								if(temm.equalsIgnoreCase(tok) || temm.indexOf(tok) > -1)
								{
										returnString = tokens.nextToken();

										if(returnString != null && returnString.length() > 0)
										{
												returnString = returnString.trim();

													// Values that report "Not available" or
													// "Insufficient Permissions" are turned into "N/A".
													if(returnString.indexOf("Not available in WDDM driver model") > -1 || returnString.indexOf("Not available") > -1 ||  returnString.indexOf("Insufficient Permissions") > -1 || returnString.equalsIgnoreCase("Insufficient Permissions"))
													{
														return "N/A";
													}
										}
										else
										{
											return "N/A";
									}
								}

							return returnString;
					}
			}
			else
			{
				if(tokens.countTokens() > 2)
				{
					String temm = tokens.nextToken();

					if(temm == null || temm.trim().length() == 0)
					{
						return "N/A";
					}

					temm = temm.trim();

					if(temm.equalsIgnoreCase(tok) || temm.indexOf(tok) > -1)
					{
							// With more than two pieces, the rest is rejoined with ":" and not
							// trimmed. "Name : a:b" gives " a:b", with the leading space kept.
							returnString = tokens.nextToken();
								while(tokens.hasMoreTokens())
								{
								returnString = returnString + ":" + tokens.nextToken();
								}

								if(returnString.indexOf("Not available in WDDM driver model") > -1 || returnString.indexOf("Not available") > -1  || returnString.indexOf("Insufficient Permissions") > -1  || returnString.equalsIgnoreCase("Insufficient Permissions"))
								{
									return "N/A";
								}
					}
					return returnString;
				}
				else
				{
				return returnString;
				}
			}
	}
	catch(Exception t)
	{
		t.printStackTrace();
	}
return returnString;
}

/**
 * Parses each "name~!~value" line, orders the values from highest to lowest and rebuilds the lines
 * with values rounded to two decimals. Empty input returns null, but the only caller checks the
 * list size first.
 */
private ArrayList mySorter(ArrayList data)
{
if(data == null || data.size() == 0)
		{
		return null;
		}

		double temp1 = 0.0;
		ArrayList returnLst = new ArrayList();
		int dataSize = data.size();
		double finalData[] = new double[dataSize];
		String guestName[] = new String[dataSize];
		String swap_1 = "";
		double swap_2 = 0.0;
		long ts = 0;

		for(int i = 0; i < dataSize;i++)
				{
						ArrayList tempLst = myTokenizer((String)data.get(i),"~!~");
						// A missing second token or a non-numeric value throws here, and the
						// exception reaches the caller's catch block.
						finalData[i] = Double.parseDouble((String)tempLst.get(1));
						guestName[i] = (String)tempLst.get(0);
				}

		// Each value is compared with every earlier slot and swapped in when larger, so larger
		// values move to the front. For example, [1, 3, 2] becomes [3, 1, 2] and then [3, 2, 1].
		// Names are swapped in step with their values.
		for(int i = 0; i < dataSize; i++)
		{
				for(int jj = 0; jj < i; jj++)
				{
								if(finalData[i] > finalData[jj])
								{
								 swap_2 = finalData[i];
				 finalData[i] = finalData[jj];
				 finalData[jj] = swap_2;
				 swap_1 = guestName[i];
				 guestName[i] = guestName[jj];
				 guestName[jj] = swap_1;
								}

				}
		}

		String newGraphiteBlock = "";

		for(int zi = 0; zi < finalData.length; zi++)
		{	temp1 = 0;
				// Negative values are left out of the result, so those guests get no line.
				if(finalData[zi] < 0)
				{
				continue;
				}

				newGraphiteBlock = guestName[zi]+"~!~"+round(finalData[zi],2);
				returnLst.add(newGraphiteBlock);
		}
		return returnLst;
}
}

/*
 * Reads age and size thresholds, a top count and VM exclusion patterns from the test parameters,
 * then computes four measures for each reported VM: its number of snapshots, their total delta
 * size in MB, and how many reach the size and age limits. computeMeasures pulls per-VM snapshot
 * lists, the host's current time and datastore file details from the base class. It derives each
 * snapshot's age in whole days and finds its size by pairing it with a delta disk file:
 * getDatastoreFiles builds a map of delta file sizes per chain number, getMapping sorts those
 * numbers, and getSnapshotFileSize matches the zero-padded number against file names. The three
 * detail tables are rebuilt on every run and hold per-VM lists of the same snapshot info
 * Hashtables, annotated with age and size.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.datatype.XMLGregorianCalendar;

class VmSnapShotTest extends VmEsx3iBase
{
	// the following are added for computing measures
	private static int measurecount = 4;
	/**
	 * Maps each VM name to the ArrayList of its snapshot info Hashtables, or to an empty Hashtable
	 * when the VM's snapshot Vector is empty.
	 */
	Hashtable htSnapShotDetails = new Hashtable();
	/**
	 * Per VM, the snapshots whose size in MB reached sizeLimit; the list is empty when none did or
	 * the limit is 0.
	 */
	Hashtable htLargeSizedSnapShotDetails = new Hashtable();
	/**
	 * Per VM, the snapshots whose age in days reached ageLimit; the list is empty when none did or
	 * the limit is 0.
	 */
	Hashtable htAgedSnapShotDetails = new Hashtable();	
	/**
	 * Holds lower-cased, trimmed patterns; the initial empty list means no VM is excluded when
	 * exclude_vms is absent.
	 */
	private ArrayList excludeVmList = new ArrayList();
	private Hashtable DsBrowserData = new Hashtable();
	/**
	 * Age limit in days; 0, whether from "none", a missing value or a parse failure, turns the
	 * aged count off because the check needs ageLimit > 0.
	 */
	long ageLimit = 0;
	/**
	 * Size limit in MB, compared with sizes that getDatastoreFiles converted from bytes; 0 turns
	 * the large-size count off.
	 */
	long sizeLimit = 0;
	public String showTop = "10";
	/**
	 * Whole days come from integer division by this, so 36 hours (129,600,000 ms) gives 1 day.
	 */
	private static long DAY = 24 * 60 * 60 * 1000L; // milliseconds in a day
	public VmSnapShotTest(String[] args)
	{
		super(args);
		this.needAgentlessDD = true;
		this.isNewDynamicInfoTest = true;
		
		String ageLimitStr = getValueForParam("ageLimit");
		String sizeLimitStr = getValueForParam("sizeLimit");
		String showTopStr = getValueForParam("showTop");
		// convert to long
		if ( ageLimitStr != null && !(ageLimitStr.equalsIgnoreCase("none")) && ageLimitStr.length() > 0 )
		{
			// A value such as "7d" fails to parse and leaves ageLimit at 0.
			try
			{
				ageLimit =  Long.parseLong(ageLimitStr.trim());
			}
			catch(Exception ex)
			{
				ageLimit = 0;
			}
		}
		// convert to long
		if ( sizeLimitStr != null && !(sizeLimitStr.equalsIgnoreCase("none")) && sizeLimitStr.length() > 0 )
		{
			try
			{
			 	// The value is trimmed before parsing, so " 500" gives 500.
			 	sizeLimit = Long.parseLong(sizeLimitStr.trim());
			}
			catch(Exception ex)
			{
				sizeLimit = 0;
			}
		}		
		// number of top snapshots to show
		if ( showTopStr != null && !(showTopStr.equalsIgnoreCase("none")) && showTopStr.length() > 0 )
		{
			// Only replaces the default "10" when the parameter is non-empty and not "none".
			showTop = showTopStr.trim();
		}		
        // Comma-separated list; "Web1, DB02" yields the patterns "web1" and "db02", since each
        // token is lower-cased and trimmed.
        String input = getValueForParam("exclude_vms");
        if(input != null  && input.length() > 0 && !input.equalsIgnoreCase("none"))
        {
        	excludeVmList = new ArrayList();
			
	        // logic for parsing
	        StringTokenizer exclusions = new StringTokenizer(input, ",");
	        if ( exclusions.countTokens() > 0 )
	        {
		        for ( ; exclusions.hasMoreTokens(); ) 
				{
					String excludeVmName = exclusions.nextToken();
					if ( excludeVmName != null && excludeVmName.length() > 0 && !excludeVmName.equalsIgnoreCase("none"))
					{
						excludeVmList.add(excludeVmName.toLowerCase().trim());
					}
				} // end of for()
			}
					
			// set the exclude Vm List in the vSphere object
			this.esx.setExcludeVms(excludeVmList);
		}
	
		// Four matches the four values that computeMeasures places in each graphInfo list.
		setMeasureCount(measurecount);
	}
	
	/**
	 * Drops the per-VM snapshot lists; computeMeasures recreates them at its start as well.
	 */
	public void freeTest()
	{
		htSnapShotDetails = new Hashtable();
		htLargeSizedSnapShotDetails = new Hashtable();
		htAgedSnapShotDetails = new Hashtable();
	}
	
	/** Computes, for every VM, the number of snapshots, their total size and the counts of
	 large sized and aged snapshots */
    public void computeMeasures(Hashtable ht_Results)
	{
		DsBrowserData = new Hashtable();
		XMLGregorianCalendar currentVcTime = null;
		
		// The tables are reset after fetching, so when getData reports no data they stay empty and
		// no measure is added.
		boolean dataExists = this.getData(); // get the required details
		htSnapShotDetails = new Hashtable();
		htLargeSizedSnapShotDetails = new Hashtable();
		htAgedSnapShotDetails = new Hashtable();

		if ( !dataExists ) return;

		String esxIp = this.esx.getEsxHostIp();
		String vcIp = this.esx.getVirtualCenterHostIp();
		String hostIP = "";
		
		if ( vcIp != null && vcIp.length() > 0 )
			hostIP = vcIp;
		else
			hostIP = esxIp;				
		
		Hashtable overallData = new Hashtable();
		double snapFileSize;

		Hashtable ht_VmsSnapShotDetails = this.getVmSnapShotDetails();
		Hashtable ht_hostCurrentTime = this.getHostCurrentTime();
		Hashtable ht_ALLVmDsFileDetails = this.getDatastoreFileDetails();
		if( ht_hostCurrentTime != null )
		{
			// The host's current time is preferred as the reference for snapshot age; age falls
			// back to the local clock when it is missing.
			currentVcTime = (XMLGregorianCalendar)ht_hostCurrentTime.get("CurrentTime");
		}
		
		// With no snapshot details at all, no VM gets a measure or a table entry.
		if ( ht_VmsSnapShotDetails == null || ht_VmsSnapShotDetails.size() == 0 )
		{
			System.out.println(reportingName+"\t[VmSnapshotTest] no snapshots so return");
			return;
		}
		else // there are snapshots on the vms
		{
			String vmName;
			// -5 marks a value not yet known; the first snapshot's size replaces it in the
			// size-summing step below.
			double snaps = -5;
			double size	= -5;
			double largeSizedSnapsCount = 0;
			double agedSnapsCount = 0;

			for ( Enumeration vmEn = ht_VmsSnapShotDetails.keys(); vmEn.hasMoreElements(); )
			{			
				lastRunTime = System.currentTimeMillis();

				vmName = (String)vmEn.nextElement();
				if ( vmName == null ) continue;

				// Excluded VMs get no entry in any detail table and no measure.
				if ( isVmInExcludeList(vmName) )
				{
					System.out.println("VmSnapShotTest "+reportingName+" vmName "+vmName+"\tin exclude list so continue ");
					continue;
				}

				// no. of snapshots, total size of the snapshots, large sized and aged snapshot counts

				snaps = -5;
				size	= -5;
				largeSizedSnapsCount = 0;
				agedSnapsCount = 0;
				
				Vector snapshotInfo = (Vector)ht_VmsSnapShotDetails.get(vmName);
				// Such a VM is recorded with an empty Hashtable only in htSnapShotDetails and gets
				// no measure.
				if ( snapshotInfo == null || snapshotInfo.size() == 0 )
				{
					htSnapShotDetails.put(vmName, new Hashtable());
					continue;
				}
				
				ArrayList snapshot_detailslst = new ArrayList(); 	
				ArrayList largesized_snaps_lst = new ArrayList(); 
				ArrayList agedSnaps_lst = new ArrayList();
				
				snaps = snapshotInfo.size();
				int totalNoofSnaps = snapshotInfo.size();
				// Returns delta file name to size in MB for this VM, null when no datastore
				// details exist, or an empty table when the VM has none.
				Hashtable ht_SnapshotVmdks = getDatastoreFiles(ht_ALLVmDsFileDetails, vmName);	
				for ( int j=0; j<snaps; j++ )
				{
					lastRunTime = System.currentTimeMillis();

					snapFileSize = -5;
					Hashtable SnapInfo = (Hashtable)snapshotInfo.get(j);
					int vmSsId = 0;
					String vmSsName = ""; // snapshotName
					long age = 0;
					// A null or empty entry keeps age 0 and size -5, so it counts toward neither
					// limit but is still added to the VM's list.
					if ( SnapInfo != null && SnapInfo.size() > 0)
					{
						// get the required details
						String snapDir = (String)SnapInfo.get("snapshotDirectory");
						Hashtable ds = (Hashtable)SnapInfo.get("DatastoreInfo"); 
						String ssVMName = (String)SnapInfo.get("SnapShot_ssVMName");
						String ssName = (String)SnapInfo.get("SnapShot ssName");
						String ss_id = (String)SnapInfo.get("SnapShot_id");

						if ( SnapInfo.containsKey("SnapShot_createTime") )
						{
							XMLGregorianCalendar createTime = (XMLGregorianCalendar)SnapInfo.get("SnapShot_createTime");
							if ( createTime != null )
							{
								new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(createTime.toGregorianCalendar().getTime());
								Date createTimeDateObj = createTime.toGregorianCalendar().getTime();
								Date currentVcDate = null;
								if ( currentVcTime != null )
									currentVcDate = currentVcTime.toGregorianCalendar().getTime();
								// Example: a snapshot created 50 hours before the host time gives
								// 180,000,000 ms, which divides to 2 days.
								if ( currentVcDate != null && createTimeDateObj != null )
									age =  (currentVcDate.getTime() - createTimeDateObj.getTime());
								else if ( createTimeDateObj != null )
									age = (System.currentTimeMillis() - createTimeDateObj.getTime());
								age = age/DAY; // convert to days
							}
						}
						// Adding key details for calculation purpose
						SnapInfo.put("SnapShot_Age", new Long(age));
						String ssNameId = "";
						if ( ss_id != null )
						{
							StringBuffer sbMsg = new StringBuffer(ss_id);
							int sbMsgLength = sbMsg.length();
							if ( sbMsgLength < 6 )
							{
								for ( int k=sbMsgLength; k<=5; k++ )
									sbMsg = sbMsg.insert(0, '0');
							}
							ssNameId = sbMsg.toString();
						}

						if ( ht_SnapshotVmdks != null && ht_SnapshotVmdks.size() > 0 )
						{
							
							// This test does not depend on j, so when it holds every snapshot of
							// the VM is skipped: the lists stay empty, size stays -5, and the VM
							// is reported with its snapshot count, -5, 0 and 0.
							if(ht_SnapshotVmdks.size() > totalNoofSnaps)
							{
								System.out.println(reportingName+" [VmSnapshotTest] ht_SnapshotVmdks size is greater than snapshot size so continue");
								continue;
							}
							
							// The file count is at most totalNoofSnaps here, so unused slots stay
							// null and getMapping reads them as 0.
							String[] vmDsFiles = new String[totalNoofSnaps];					
							Enumeration en1 = ht_SnapshotVmdks.keys();
							int k = 0;					
							while ( en1.hasMoreElements() )
							{
								String tempVmDsFile = (String)en1.nextElement();						
								vmDsFiles[k] = tempVmDsFile;
								k++;	
							}
							String strMappingValue = "";
							int intMappingVal = 0;
							// The j-th snapshot of the Vector is paired with the j-th smallest
							// chain number; e.g. files vm-000001-delta.vmdk and
							// vm-000002-delta.vmdk with three snapshots give [0, 1, 2], so
							// snapshot 1 looks for number 1.
							int[] getMappingVal = getMapping(vmDsFiles,totalNoofSnaps);
							if(getMappingVal != null && totalNoofSnaps == getMappingVal.length)
							{
								// get value which corresponds to snap no.
								String s = ""+getMappingVal[j]; 
									try 
									{
							 			intMappingVal = Integer.parseInt(s);
									} 
									catch (Exception e) 
									{
										e.printStackTrace();
									}
								// calculate padding for number
								if ( s != null )
								{
									StringBuffer sbMsg = new StringBuffer(s);
									int sbMsgLength = sbMsg.length();
									// Pads to six digits, so 2 becomes "000002", the form used in
									// names such as vm-000002-delta.vmdk.
									if ( sbMsgLength < 6 )
									{
										for ( k=sbMsgLength; k<=5; k++ )
											sbMsg = sbMsg.insert(0, '0');
									}
									s = sbMsg.toString();
								}								
								strMappingValue = s;
							}
							// Without a mapping the id is "" and the number 0, so the lookup
							// searches for "000000-delta.vmdk".
							snapFileSize = getSnapshotFileSize(ht_SnapshotVmdks,snapDir,strMappingValue,intMappingVal);
						}

						// -5 is stored when no delta file matched or the VM had no delta files.
						SnapInfo.put("SnapShot_ssSize", new Double(snapFileSize));
					} // end of if

					// The -5 marker never reaches a positive limit, so unsized snapshots are not
					// counted as large.
					if (sizeLimit > 0 && snapFileSize >= sizeLimit )
					{
						largeSizedSnapsCount = largeSizedSnapsCount + 1;
						largesized_snaps_lst.add(SnapInfo);
					}
					if ( ageLimit > 0 && age >= ageLimit )
					{
						agedSnapsCount = agedSnapsCount + 1;
						agedSnaps_lst.add(SnapInfo);
					}
										
					// these are both need to be added
					if ( size >= 0 )
					{
						if ( snapFileSize >= 0 )
							size = size + snapFileSize;
					}
					else
					{
						size = snapFileSize;
					}

					snapshot_detailslst.add(SnapInfo);

				}// end of for(j)					
				
				// Lists are stored even when empty, so every processed VM has an entry in all
				// three tables.
				htSnapShotDetails.put(vmName,snapshot_detailslst);
				htLargeSizedSnapShotDetails.put(vmName,largesized_snaps_lst);
				htAgedSnapShotDetails.put(vmName,agedSnaps_lst);
				
				if ( snaps==0 && size==0 && largeSizedSnapsCount==0 && agedSnapsCount==0 ) continue;

				// The order is fixed: snapshot count, total size in MB, large-sized count, aged
				// count.
				ArrayList graphInfo = new ArrayList(measureCount);
				graphInfo.add(new Double(snaps));
				graphInfo.add(new Double(size));
				graphInfo.add(new Double(largeSizedSnapsCount));
				graphInfo.add(new Double(agedSnapsCount));
				addNewMeasure(vmName, graphInfo);

			}// end of for(vmEn)
		}// end of else
		
	}// end of computeMeasures(Hashtable htResults)	

	/**
	 * Returns the MB size of the first key, in enumeration order, that contains the snapshot's
	 * delta name, or -5 when none matches; a non-numeric id such as "" parses to 0 after printing
	 * a stack trace.
	 */
	public double getSnapshotFileSize(Hashtable ht_vmds, String snapShotDir, String ss_id, int intMappingVal)
	{
		double delta_file_size = -5;
		int vmsnapshot = 0;
		try
		{
			vmsnapshot = Integer.parseInt(ss_id);
		}
		catch(Exception ex)
		{
			vmsnapshot = 0;
			ex.printStackTrace();
		}
		if( ht_vmds != null && ht_vmds.size() > 0 )
		{
			Enumeration en = ht_vmds.keys();
			int val = ht_vmds.size();
			boolean flag = false;
			while ( en.hasMoreElements() )
			{
				String key = (String)en.nextElement();				
				// look for the delta disk of this snapshot, e.g. <vm>-000003-delta.vmdk
				if ( key != null )
				{
					Double size = (Double)ht_vmds.get(key);
					double val_Size = 0.0;
					if( size != null )
						val_Size = size.doubleValue();					
					// For id "000002" the second form is "-000002-delta.vmdk", which matches
					// regardless of the directory prefix.
					String snapShotChainKey = snapShotDir+"-"+ss_id+"-delta.vmdk";
					String snapShotChainKey1 = "-"+ss_id+"-delta.vmdk";
					if ( key.indexOf(snapShotChainKey) >= 0 || key.indexOf(snapShotChainKey1) >= 0 )
					{
						delta_file_size = val_Size;
						flag = true;
						break;
					}
					else
					{
						// The padded form comes from the parsed id, so ids given as "2" or
						// "000002" both look for "000002-delta.vmdk".
						for ( int i=0 ; i<=val; i++ )
						{
							String ssIdPadded = ""+vmsnapshot;
							if ( ssIdPadded != null )
							{
								StringBuffer sbMsg = new StringBuffer(ssIdPadded);
								int sbMsgLength = sbMsg.length();
								if ( sbMsgLength < 6 )
								{
									for ( int k=sbMsgLength; k<=5; k++ )
										sbMsg = sbMsg.insert(0, '0');
								}
								ssIdPadded = sbMsg.toString();
							}
							if ( key.indexOf(ssIdPadded+"-delta.vmdk") >= 0 )
							{
								delta_file_size = val_Size;																		
								flag = true;
								break;
							}
						}						
					}

					// Stops at the first match, so a later key with the same number is never read.
					if ( flag ) break;
				}
			}// end of while()
		}
	
		return delta_file_size;
	}	
	
	/**
	 * Extracts the numeric chain suffix of each file name and returns them in ascending order in
	 * an array of length totalNoofSnaps; null, unparsable and non-numeric names count as 0, and
	 * callers must pass no more names than totalNoofSnaps.
	 */
	public int[] getMapping(String[] vmDsFiles,int totalNoofSnaps)
	{
		int[] VmDsNameValues = new int[totalNoofSnaps];
		int[] VmDsNameValues1 = new int[totalNoofSnaps];
		String vmDsFile = null;

		if ( vmDsFiles != null )		
		{
			for(int k=0; k< vmDsFiles.length; k++)
			{
				vmDsFile = vmDsFiles[k];
				String outputText = null;
				if ( vmDsFile != null )
				{
					// For "vm-000003-delta.vmdk" the text between the last '-' before "-delta" and
					// that point is "000003"; for "vm-000003.vmdk" the text after the last '-' up
					// to ".vmdk" is the same.
					int begin = vmDsFile.lastIndexOf("-");
					int position = vmDsFile.indexOf(".vmdk");
					int position_delta = vmDsFile.indexOf("-delta.vmdk");
					outputText = "";
					if(begin+1 > 0 && position > 0)
					{
						// handle -delta.vmdk values also
						String outputText1 = "";
						// normal scenario
						if( position_delta < 0 ) // ss snap case
						{
							outputText1 = vmDsFile.substring(begin+1, position);
						}					
						else 
						{							
							String vmDsFileDup = vmDsFile.substring(0,position_delta);
							int begin_delta = vmDsFileDup.lastIndexOf("-");
							if(begin_delta > 0)
							{	
								outputText1 = vmDsFile.substring(begin_delta+1,vmDsFileDup.length());
							}
						}
						if ( outputText1 != null )
						{
							outputText1 = outputText1.trim();
							for(int i = 0; i < outputText1.length(); i++) 
							{
								char ch = outputText1.charAt(i);
								if(Character.isDigit(ch))
								{
									outputText += ch;
								}
							}
							// Only an all-digit suffix is parsed, so "000003" gives 3 and "abc"
							// stays 0; an empty suffix fails to parse and also stays 0.
							if(outputText != null && outputText1.equalsIgnoreCase(outputText.trim()))
							{
								try
								{
									VmDsNameValues1[k] = Integer.parseInt(outputText);					
								}
								catch(Exception ex)
								{
									ex.printStackTrace();
								}
							}							
						}
					}
				}	
			}// end of for(k)
			int counter = 0;
			// so sorting format is n[0] > n[1]
			for ( int i=0; i<VmDsNameValues1.length; i++ )
			{
				for ( int j=0; j<i; j++ )
				{
					if ( VmDsNameValues1[i] > VmDsNameValues1[j] )
					{
						int temp = VmDsNameValues1[i];
						VmDsNameValues1[i] = VmDsNameValues1[j];
						VmDsNameValues1[j] = temp;
					}					
				}
			}
			// reverse into ascending order
			for ( int i=VmDsNameValues1.length-1; i>=0; i-- )
			{
				VmDsNameValues[counter] = VmDsNameValues1[i];
				counter++;
			}
		}
		return VmDsNameValues;
	} // end of getMapping function
	
	
	/**
	 * Both the VM name and the patterns are lower-cased, so matching ignores case; vmName must not
	 * be null.
	 */
	public boolean isVmInExcludeList(String vmName)
	{
		boolean isexcluded = false;
		
		if ( this.excludeVmList == null || this.excludeVmList.size() <= 0 )
			return isexcluded;
		
		String vmPattern;
		int num = excludeVmList.size();
		for ( int i=0; i<num; i++ )
		{
			vmPattern = (String)excludeVmList.get(i);
			if ( vmPattern != null && isPatternMatch(vmName.toLowerCase(),vmPattern) )
			{
				isexcluded = true;
				break;
			}
		}
		
		return isexcluded;
	}	
	

	/**
	 * Runs one computeMeasures pass with the command-line arguments; the results table passed in
	 * is not read afterwards.
	 */
	public static void main(String[] args)
	{
		VmSnapShotTest vmSnaps = new VmSnapShotTest(args);
		Hashtable results = new Hashtable();
		vmSnaps.computeMeasures(results);
	}// end of main()
    
    // the following method is used for getting the Datastorefile details required 
	private Hashtable getDatastoreFiles(Hashtable ht_ALLVmDsFileDetails, String vmName)
	{
		double byteToMB = (1024*1024);
		Hashtable ht_vmDsFiles = new Hashtable();
		if ( ht_ALLVmDsFileDetails == null || ht_ALLVmDsFileDetails.size() == 0 )
		{
			return null;
		}
		else
		{			
			Enumeration ds_vm = ht_ALLVmDsFileDetails.keys();

			Hashtable VmDsFiles = new Hashtable();
			boolean isVmdsFound = false;
			
			while ( ds_vm.hasMoreElements() )
			{
				String tempDs_vmName = (String)ds_vm.nextElement();
				if ( tempDs_vmName == null || !vmName.equalsIgnoreCase(tempDs_vmName) )
				{
					continue;
				}
				// The lookup uses vmName exactly, so when only the case differs from the stored
				// key it returns null and the search moves on.
				Hashtable tempHt = (Hashtable)ht_ALLVmDsFileDetails.get(vmName);
				if(tempHt != null && tempHt.size() > 0 )
				{
					if( tempHt.containsKey("vSphereDiskFiles") )
					{
						Hashtable VSDiskfiles = (Hashtable)tempHt.get("vSphereDiskFiles");
						if ( VSDiskfiles != null && VSDiskfiles.size() > 0 )
						{
							Enumeration en = VSDiskfiles.keys();
							while ( en.hasMoreElements() )
							{
								String vSdiskfile = (String)en.nextElement();
								if ( vSdiskfile == null || vSdiskfile.length() == 0 ) continue;

								String tempVMDK = vSdiskfile.trim();
								// Keeps only names ending in "delta.vmdk" that do not contain
								// "flat.vmdk".
								if ( tempVMDK.indexOf("flat.vmdk") >= 0 || !(tempVMDK.endsWith("delta.vmdk")) )
								{
									continue;
								}
								
								ArrayList vmDsFileDetails = (ArrayList)VSDiskfiles.get(tempVMDK);
								int temp1 = tempVMDK.indexOf('[');
								int temp2 = tempVMDK.indexOf(']');

								// "[ds1] vm1/vm1-000002-delta.vmdk" loses the bracketed datastore
								// and then everything through the first '/', leaving
								// "vm1-000002-delta.vmdk".
								if ( temp1 >= 0 && temp2 >= 0 && temp2+1 <= tempVMDK.length())
									tempVMDK = tempVMDK.substring(temp2+1, tempVMDK.length());

								temp1 = tempVMDK.indexOf('/');
								if ( temp1 >= 0 && temp1+1 <= tempVMDK.length())
									tempVMDK = tempVMDK.substring(temp1+1, tempVMDK.length());
								Long size = null;					
								// The detail list must hold the name at index 0 and a Long byte
								// count at index 1; otherwise the file is skipped. For example,
								// 104,857,600 bytes becomes 100.0 MB.
								if ( vmDsFileDetails!= null && vmDsFileDetails.size() > 1 )
								{
									String vmDsFile_Name = (String)vmDsFileDetails.get(0);
									size = (Long)vmDsFileDetails.get(1);								
								}
								
								if( size != null )
								{
									double fileSize = size.doubleValue()/byteToMB; // bytes to MB, this is final overall usage
									
									VmDsFiles.put(tempVMDK, new Double(fileSize));													
								}								
							} // end of while()

						
						}
					}// end of if(Vsphere Files)
					// Set once the VM's table is non-empty, which ends the search over datastore
					// entries.
					isVmdsFound = true;
				}// end of if(tempHt != null)
				
				if ( isVmdsFound ) break;
			
			}// end of while()
			
			Hashtable ht = new Hashtable();
			if(VmDsFiles != null && VmDsFiles.size() > 0 )
			{
				Hashtable hdup = new Hashtable();
				double getCalc = 0.0; 
				
				Enumeration vmDsfiles = VmDsFiles.keys();			
				while ( vmDsfiles.hasMoreElements() )
				{
					String mainkey = (String)vmDsfiles.nextElement();
					Double userDelta = (Double)VmDsFiles.get(mainkey);
					if ( mainkey != null && mainkey.lastIndexOf(".") >= 0 )
					{
						int position = mainkey.lastIndexOf("-delta.vmdk");
						if ( position >= 0 )
						{
							String key = mainkey.substring(0,position);
							//this code gives distinct delta of each link in the chain
							int begin = key.lastIndexOf("-");
							String outputText = "";
							String outputText1 = "";
							if(begin+1 > 0 && begin+1 <= key.length())
							{
								outputText = key.substring(begin+1, key.length());
								outputText = outputText.trim();
								for(int i = 0; i < outputText.length(); i++) 
								{
									char ch = outputText.charAt(i);
									if(Character.isDigit(ch))
									{
										outputText1 += ch;
									}
								}
								if(outputText != null && outputText.equalsIgnoreCase(outputText1.trim()))
								{	
									// hdup keeps a running total per chain number, stored under
									// the first name already in ht that ends with that number;
									// e.g. a-000002-delta.vmdk with 10 MB and b-000002-delta.vmdk
									// with 5 MB leave a single entry of 15.0.
									if (hdup.containsKey(outputText1))
									{
										Double tempDeltaVal = (Double)hdup.get(outputText1);
										double getTempDeltaVal = 0.0;
										double getUsrDefDelta = 0.0;
										if(tempDeltaVal != null)
											getTempDeltaVal =  tempDeltaVal.doubleValue();
										if(userDelta != null)
											getUsrDefDelta = userDelta.doubleValue();
										 getCalc = getTempDeltaVal + getUsrDefDelta;
										hdup.put(outputText1, new Double(getCalc));									
										Enumeration en = ht.keys();						
										String getVmKey = "";
										while(en.hasMoreElements())
										{
											String getVmKeyNames = (String)en.nextElement();
											if ( getVmKeyNames != null && getVmKeyNames.endsWith(outputText1+"-delta.vmdk") )
											{
												// reuse the key already stored for this link of the chain
												getVmKey = getVmKeyNames;																
												break;
											}
										}

										if ( getVmKey == null || getVmKey.length() == 0 )
										{
											getVmKey = mainkey;
										}
										
										ht.put(getVmKey , new Double(getCalc));
									}
									else
									{
										double chk = 0;
										double getKey = 0;
										if(userDelta != null)
											getKey = userDelta.doubleValue();
										chk = getKey;									
										hdup.put(outputText1, new Double(chk));
										ht.put(mainkey , new Double(chk));
									}
								}
							}
							// end of logic
						}
					}
					else if ( userDelta != null )
					{
						ht.put(mainkey , userDelta);
					}
				}
			}
			ht_vmDsFiles = ht;
		}

		return ht_vmDsFiles;
	}
	
}// end of class

/*
 * Turns disk-space output into measures on the owning test. Each volume gets a list of four
 * doubles under "descriptor:volume", and a ":Total" list sums them. The three parsers read
 * colon-separated lines, df-style lines (five or more columns), or lines of exactly seven columns.
 * Each one first checks the guest and the output, and reports nothing, not even a total, when no
 * line parses.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgDiskSpaceTestHelper {

	/**
	 * Receives every measure through addNewMeasure and supplies the descriptor used as the key
	 * prefix.
	 */
	private VmgTestBase test = null;
	public VmgDiskSpaceTestHelper(VmgTestBase test){
		this.test = test;
	}

	/**
	 * This method verifies whether the given vmguest is valid.
	 * @param vmg the vmguest instance.
	 * @return retruns true if the vmguest is valid. Else false.
	 */
	public boolean validateVmGuest(VmGuest vmg){
		if(vmg == null){
			 System.out.println("["+getClass().getName()+"][VmGuest is null.............]");
			 return false;
		}
		return true;
	}

	/**
	 * This method verifies whether the output is valid.
	 * @param out the output of the fired command.
	 * @param vmName the name of the vm guest corresponding to the out.
	 * @return returns true if the output is valid else false.
	 */
	public boolean validateOutput(ArrayList out, String vmName) {
		if(out == null) {
			System.out.println("["+getClass().getName()+"][out is null for "+vmName+"]"); 
			return false;
		}
		if(out.size() == 0) {
			System.out.println("["+getClass().getName()+"][size of out is 0 for "+vmName+"]"); 
			return false;
		}
		String currLine = null;
		boolean validOutput = true;
		for(int lnCount = 0; lnCount < out.size(); lnCount++) {
			currLine = (String)out.get(lnCount);
			// One line starting with an error prefix rejects the whole output, and every element
			// must be a non-null String.
			if(currLine.startsWith("Failed") || currLine.startsWith("The system cannot") || currLine.startsWith("Couldn't connect")) {
				validOutput = false;
				break;
			}
		}
		return validOutput;
	}

	/**
	 * <p/>
	 * Parse method for windows.
	 * 
	 * @param out ArrayList of output generated.
	 * @param hshForParser Hashtable of relevent data for parsing.
	 */
	@SuppressWarnings("static-access")
	public void parseWindowsOutput(ArrayList out, Hashtable hshForParser){
		ArrayList parsedLines = null;
		String vmName  = null;
		boolean isConnectionFailure = false;
		boolean isValidDataFound  = false;
		String temp = null;
		VmGuest vmg =  (VmGuest)hshForParser.get("vmg");
		double valueToHandle = -5;
		double Available_Size = -5;
		double tempTotalSpace = -5;
		double Total_Size = 0;
		double Used_Size = 0; 
		double Free_Size = 0; 
		double Percent_Used = -5;
		double tmpValue = -5;

		if(!this.validateVmGuest(vmg))
			return;

		vmName  = vmg.getVmName();
		if(!this.validateOutput(out,vmName)) {	
			return;
		}

		if(VmConstants.isDebugEnabled())
		System.out.println("Parsing ["+this.test.entity+"]"+ " output for "+vmName+" = "+out);

		String key = this.test.getDescriptorToReport(vmg);
		int noOfLines = out.size();
		int measureCount = 0;
		if(noOfLines <= 0)
			return;

		for(int index1 = 0; index1 < noOfLines; index1++) {
			String currLine  = (String)out.get(index1);
			System.out.println("[VmgDiskSpaceTest][line]" +currLine);
			// Fields are device ID, total, used, available, volume name; a sixth or later field is
			// ignored. StringTokenizer skips empty fields, so an empty column shifts the later
			// ones left.
			StringTokenizer strTokenizer = new StringTokenizer(currLine,":");
			String Device_ID = null;
			String Volumename = null;
			String TotalSize = null;
			String Used = null;
			String Available = null;
			if(strTokenizer.countTokens() >= 5) {
				Device_ID = strTokenizer.nextToken().trim();
				TotalSize = strTokenizer.nextToken().trim();
				Used = strTokenizer.nextToken().trim();
				Available = strTokenizer.nextToken().trim();
				Volumename = strTokenizer.nextToken().trim();
				isValidDataFound  = true;

				double tmpTotal = -5;
				double tmpUsed = -5;
				double tmpAvailable = -5;
				double local_percentused = -5;

				tmpTotal=EgLangInfo.getDoubleValue(TotalSize);	
				tmpUsed=EgLangInfo.getDoubleValue(Used);	
				tmpAvailable=EgLangInfo.getDoubleValue(Available);	

				// The percentage is available*100/total, so total 200 with available 50 gives 25.
				// A total of zero or less gives -5.
				if(tmpTotal <= 0)
					Percent_Used =-5;
				else
				{
					if(tmpTotal < 0 && tmpAvailable < 0)
						Percent_Used = -5;
					else
						Percent_Used = (tmpAvailable*100/tmpTotal);
				}

				// Clamping happens after the percentage, so -5 marks a bad value in the list.
				if(tmpTotal < 0)
					tmpTotal = -5;
				if(tmpUsed < 0)
					tmpUsed = -5;
				if(tmpAvailable < 0)
					tmpAvailable = -5;

				String tmpKey =  key +":"+Device_ID;
				ArrayList tempDt = new ArrayList();
				// The per-volume order is total, available, used, percent.
				tempDt.add(new Double(tmpTotal));
				tempDt.add(new Double(tmpAvailable));
				tempDt.add(new Double(tmpUsed));
				tempDt.add(new Double(Percent_Used));

				// The second sum collects the available values and the third the used values, in
				// list order. Entries marked -5 are left out.
				if(tmpTotal >= 0)
					Total_Size += tmpTotal;
				if(tmpAvailable >= 0)
					Used_Size += tmpAvailable;
				if(tmpUsed >= 0)
					Free_Size += tmpUsed;

				this.test.addNewMeasure(tmpKey,tempDt);
			}
		}
		// With no line of five fields, the total is not reported.
		if(!isValidDataFound)
			return;
		ArrayList tempList = new ArrayList(); 
		// The total percentage is the second sum over the first, for example 50 of 200 gives 25.
		Percent_Used = (Used_Size*100/Total_Size);
		tempList.add(new Double(Total_Size));
		tempList.add(new Double(Used_Size));
		tempList.add(new Double(Free_Size));
		tempList.add(new Double(Percent_Used));
		this.test.addNewMeasure(key +":Total",tempList);
	}

	/**
	 * Parses the df output of a linux guest and reports the measures of each
	 * mount point and their total.
	 */
	public void parseLinuxOutput(ArrayList out,Hashtable hshForParser) {
		Hashtable parsedLines = null;
		String vmName  = null;
		boolean isConnectionFailure = false;
		boolean isValidDataFound  = false;
		VmGuest vmg = (VmGuest)hshForParser.get("vmg");
		double valueToHandle = 0;
		double Total_Size = 0;
		double Used_Size = 0; 
		double Free_Size = 0; 
		double Percent_Used = 0;

		if(!this.validateVmGuest(vmg))
			return;
		vmName  = vmg.getVmName();
		if(!this.validateOutput(out,vmName)) {	
			return;
		}

		if(VmConstants.isDebugEnabled())
		System.out.println("Parsing ["+this.test.entity+"]"+ " output for "+vmName+" = "+out);

		String key = this.test.getDescriptorToReport(vmg);
		int noOfLines = out.size();
		int measureCount = 0;
		if(noOfLines <= 0)
			return;
		/**
			# df -l
			Filesystem                    1K-blocks       Used  Available Use% Mounted on
			ext2                                495     15354     74511  17% /
			/dev/hda5                          3535    691563   2754606  21% /mnt
			/dev/hda3                          2666     33011   2485047   2% /root
			/dev/hda6                          2302    190844   2123531   9% /home
			/dev/fd0                             34        32       -28 100% /mnt/floppy
			/dev/cdrom                        52576     52576         0 100% /mnt/cdrom

		 */ 
		String currLine  = null;
		StringTokenizer strTokenizer = null;
		long longVal = 0;
		double Available_Size = 0;
		String mountPoint = "";
		String physDiskName = "";
		StringTokenizer mountPointTokenizer = null;
		for(int index1 = 0; index1 < noOfLines; index1++) {
			currLine  = (String)out.get(index1);
			// Blank lines are skipped before the header check.
			if(currLine == null || currLine.trim().length() == 0)
				continue;
			currLine = currLine.trim();
			longVal = 0;
			long diskspace = 0;
			if(currLine.startsWith("Filesystem"))
				continue;

			strTokenizer = new StringTokenizer(currLine);


			// With six or more tokens the filesystem name is dropped first. A five-token line is
			// one whose filesystem name sits on the line above. Either way the size is skipped and
			// used and available are read. For example, "/dev/hda5 3535 691563 2754606 21% /mnt"
			// reads 691563 and 2754606 with mount "/mnt".
			if(strTokenizer.countTokens() >= 5) {
				mountPoint = "";
				if(strTokenizer.countTokens() >= 6)
					strTokenizer.nextToken();    //Not using 
				strTokenizer.nextToken();  //not using 			
				try {
					longVal = Long.parseLong(strTokenizer.nextToken().trim());	
					diskspace = Long.parseLong(strTokenizer.nextToken().trim());
				}catch(Exception e) {
					// A used or available column that is not a whole number drops the line.
					continue;
				}
				strTokenizer.nextToken();	
				mountPoint = strTokenizer.nextToken();
				// CD-ROM, floppy and /media mounts are not reported.
				if(mountPoint.indexOf("cdrom") >= 0) continue;
				else if(mountPoint.indexOf("/dev/fd") >= 0) continue;
				else if(mountPoint.indexOf("/mnt/floppy") >= 0) continue;
				else if(mountPoint.startsWith("/media")) continue;
				else if(mountPoint.indexOf("/media") >= 0) continue;

				// Skipping a zero sum here also guards the division for the percentage.
				if((longVal + diskspace) == 0) continue;


				// A mount point that contains spaces is joined back from its remaining tokens.
				while(strTokenizer.hasMoreTokens()) {
					mountPoint += " " + strTokenizer.nextToken();
				}


				// The percentage is used*100/(used+available); for the /mnt example,
				// 69156300/3446169 is about 20.07.
				Percent_Used = longVal * 100;
				Percent_Used = Percent_Used/(longVal + diskspace);
				ArrayList tempDt = new ArrayList(); 
				// kilobytes divided by 1024
				Available_Size = (double)(longVal + diskspace)/1024;
				if(Available_Size >=0 ) Total_Size += Available_Size;
				tempDt.add(new Double(Available_Size));
				Available_Size = (double)(longVal)/1024;
				if(Available_Size >=0 ) Used_Size += Available_Size;
				tempDt.add(new Double(Available_Size));
				Available_Size = (double)(diskspace)/1024;
				if(Available_Size >=0 ) Free_Size += Available_Size;
				tempDt.add(new Double(Available_Size));
				tempDt.add(new Double(Percent_Used));

				String tmpKey =  key +":"+ mountPoint;
				isValidDataFound = true;
				this.test.addNewMeasure(tmpKey,tempDt);
			}
		}
		if(!isValidDataFound)
			return;
		ArrayList tempList = new ArrayList();
		// The overall percentage uses the summed megabyte values, not an average of the per-mount
		// percentages.
		Percent_Used = Used_Size * 100;
		Percent_Used = Percent_Used/Total_Size;
		tempList.add(new Double(Total_Size));
		tempList.add(new Double(Used_Size));
		tempList.add(new Double(Free_Size));
		tempList.add(new Double(Percent_Used));
		this.test.addNewMeasure(key +":Total",tempList);
	}

	public void parseAixOutput(ArrayList out,Hashtable hshForParser) {
		Hashtable parsedLines = null;
		String vmName  = null;
		boolean isConnectionFailure = false;
		boolean isValidDataFound  = false;
		VmGuest vmg = (VmGuest)hshForParser.get("vmg");
		double valueToHandle = -5;
		double Total_Size = 0;
		double Used_Size = 0; 
		double Free_Size = 0; 
		double tempVar = -5;
		double Percent_Used = 0;

		if(!this.validateVmGuest(vmg))
			return;
		vmName  = vmg.getVmName();
		if(!this.validateOutput(out,vmName)) {	
			return;
		}

		if(VmConstants.isDebugEnabled())
			System.out.println("Parsing ["+this.test.entity+"]"+ " output for "+vmName+" = "+out);

		String key = this.test.getDescriptorToReport(vmg);
		int noOfLines = out.size();


		String currLine  = null;
		StringTokenizer strTokenizer = null;
		long longVal = 0;
		double Available_Size = 0;
		String mountPoint = "";
		String physDiskName = "";
		StringTokenizer mountPointTokenizer = null;
		for(int index1 = 0; index1 < noOfLines; index1++) {
			currLine  = (String)out.get(index1);
			long diskspace = 0;
			longVal = 0;
			if(currLine.startsWith("Filesystem"))
				continue;

			strTokenizer = new StringTokenizer(currLine);
			// Only lines of exactly seven tokens count. The second and third columns are read as
			// total and free, the seventh is the mount point, and the others are skipped.
			if(strTokenizer.countTokens() == 7) {
				strTokenizer.nextToken();  //not using 
				try {
					// If the total parses but the free value does not, free stays 0 and the line
					// counts as fully used.
					longVal = Long.parseLong(strTokenizer.nextToken().trim());
					diskspace = Long.parseLong(strTokenizer.nextToken().trim());
				}catch(Exception e) {
					// values that could not be read stay 0
				}
				strTokenizer.nextToken();	
				strTokenizer.nextToken();	
				strTokenizer.nextToken();	
				mountPoint = strTokenizer.nextToken();
				if(mountPoint.indexOf("cdrom") >= 0) continue;
				else if(mountPoint.indexOf("/dev/fd") >= 0) continue;
				else if(mountPoint.indexOf("/mnt/floppy") >= 0) continue;
				else {
					// first value is the total, second the free space
					longVal=longVal-diskspace;
					// After the subtraction, used plus free equals the read total again, so only a
					// zero total is skipped. For example, total 1000 with free 400 gives used 600
					// and 60 percent.
					if((longVal+diskspace) != 0) {
						Percent_Used = longVal * 100;
						Percent_Used = Percent_Used /(longVal+diskspace) ;
					}else {
						continue;
					}
					ArrayList tempDt = new ArrayList(); 
					// Values are divided by 1024, so a total of 1000 becomes about 0.98.
					Available_Size = (double)(longVal+diskspace)/1024;
					if(Available_Size >=0 ) Total_Size += Available_Size;
					tempDt.add(new Double(Available_Size));
					Available_Size = (double)(longVal)/1024;
					if(Available_Size >=0 ) Used_Size += Available_Size;
					tempDt.add(new Double(Available_Size));
					Available_Size = (double)(diskspace)/1024;
					if(Available_Size >=0 ) Free_Size += Available_Size;
					tempDt.add(new Double(Available_Size));
					tempDt.add(new Double(Percent_Used));
					String tmpKey =  key +":"+ mountPoint;
					isValidDataFound = true;
					this.test.addNewMeasure(tmpKey,tempDt);
				}
			}
		}
		if(!isValidDataFound)
			return;
		ArrayList tempList = new ArrayList(); 
		// As in the Linux parser, the total percentage comes from the summed used and total sizes.
		Percent_Used = Used_Size * 100;
		Percent_Used = Percent_Used/ Total_Size;
		tempList.add(new Double(Total_Size));
		tempList.add(new Double(Used_Size));
		tempList.add(new Double(Free_Size));
		tempList.add(new Double(Percent_Used));
		this.test.addNewMeasure(key +":Total",tempList);
	}

}

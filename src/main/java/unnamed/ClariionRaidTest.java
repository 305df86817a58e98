/*
 * Collects per-raid-group measures from the naviseccli "getrg" output and keeps each group's
 * member disks and LUNs for detailed diagnosis. The constructor reads the connection settings, the
 * CLI directory and two filters: one skips invalid or halted groups, the other is a comma list of
 * group IDs to exclude. computeMeasures first asks ClariionLunHelper for a LUN-number-to-name map,
 * runs getrg, and walks the lines in a field-by-field state machine. A "Legal RAID types" line
 * ends each group block: the group's 15 numeric values are then built and reported under "<type>
 * ID <id>", unless a filter removes the group.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ClariionRaidTest extends GenericTest{

	EgUtilities egu;
	/**
	 * Used in computeMeasures to map the LUN numbers that getrg prints to LUN names.
	 */
	ClariionLunHelper lnHelp = null;
	/**
	 * Rebuilt on each computeMeasures run and keyed by "<type> ID <id>"; ClariionRaidTest_DD reads
	 * both tables by that key to list a group's disks and LUNs.
	 */
	public Hashtable ddListOfDisks = null;
	public Hashtable ddListOfLuns = null;
	
	String disableRG = "";
	String hideRG = "";
	String[] rgHide = null;
	String sanIP = "";
	String rptName = "";
	String procName = "";
	String tmpCmd = "";
	String sys_OS = null;
	String arrayName = "";
	String userName="";
	String passWord="";
	String str_timeout = "";
	String cliPath = "";	
	long timeout = 0;
	long tmp_timeout = 300;
	boolean isIgnoreInvalidRG = false;
	
/*****************************************************************************
Test Name: ClariionRaidTest(String args[])
Input:     args[] 
Output:    none
Description: collect monitor data for system objects of raid group of a
name of raid group, state ,member disks name, member lun name,
max disks ,max lun,raw ,free capacity,free unbound capacity,
Priority deffrag and expansion,percentage of disks copied and luns expanded,
disk and lun expansion

*****************************************************************************/


	public ClariionRaidTest(String[] args){
		super(args);
		setMeasureCount(15);
		egu = EgUtilities.createInstance();
		lnHelp = new ClariionLunHelper(args);
		this.isDynamicInfoTest = true;
		
		sanIP = this.getValueForParam("Clariion_IP"); 
		userName = this.getValueForParam ("username");
		passWord = this.getValueForParam ("password");
		cliPath = this.getValueForParam ("NavisecCLIPath");
		if(cliPath == null) cliPath = "";
		str_timeout = this.getValueForParam("timeout");
	
	// A non-numeric or blank timeout falls back to 300 seconds; computeMeasures clamps a copy of
	// it to 3..600.
	if((str_timeout!=null) && (str_timeout.trim().length()!=0)){
			try{
				tmp_timeout = Long.parseLong(str_timeout);
			}catch(Exception e){
				logToErrorFile("Error","ClariionRaidTest.constructor===>timeout",e.toString());
				tmp_timeout = 300;
			}
		}
		else{
			tmp_timeout = 300;
		}
		
		rptName = this.reportingName;

		if( this.arrayName == null){
			this.arrayName = "";
		}
	
		if(sanIP == null){
			sanIP="";
		}


		sys_OS = System.getProperty("os.name");

		if(sys_OS == null){
			logToErrorFile("Error","ClariionRaidTest.constructor","Operating System Name not Found");
			return;
		}
		sys_OS = sys_OS.trim().toUpperCase();
		// The normalised directory ends with a separator so that "naviseccli" can be appended
		// directly.
		if(sys_OS.trim().startsWith("WIN")){
			cliPath.replace('/','\\');
			if( ! cliPath.endsWith("\\") ){
				cliPath+= "\\"; 
			}
		}else{
			cliPath = cliPath.replace('\\','/');
			if( ! cliPath.endsWith("/") ){
				cliPath+= "/"; 
			}
		}
		
		/* Invalid or halted raid groups are not reported when this is enabled */
		disableRG = this.getValueForParam("Ignore_Invalid_RaidGroups");
		if(disableRG == null)
			isIgnoreInvalidRG = false;
		// Only "true" or "yes", in any case, turns on skipping of invalid or halted groups; any
		// other value leaves it off.
		if(disableRG != null && (disableRG.equalsIgnoreCase("true") || disableRG.equalsIgnoreCase("yes")))
			isIgnoreInvalidRG = true;
		
		// A value such as "1, 5" becomes rgHide {"1","5"}; checkExRg compares these with each
		// group's ID.
		hideRG = this.getValueForParam("Exclude_RaidGroup");
		if(hideRG==null)
			hideRG = "";
		else if(hideRG.length()>0){
			hideRG=hideRG.trim();
			try{
				StringTokenizer stDescParser = new StringTokenizer(hideRG,",");
				int hideCnt = stDescParser.countTokens();
				rgHide = new String[hideCnt];
					for (int ll=0; ll<hideCnt; ll++) {
						rgHide[ll] = new String();
						// Tokens are trimmed, so "1, 2" excludes "1" and "2".
						rgHide[ll] = stDescParser.nextToken().trim(); 
						if(debug){
							System.out.println("Hide Luns Descriptor value====>" + rgHide[ll]);
						}
					}
			}catch(Exception e){
					logToErrorFile("Error:","ClariionRaidTest.Constructor:",e.toString());
		}
	}
 
 }


	/***********************************************************************************
Name: computeMeasures()
Input: stack1
Output: void
Description: collects Raid Groups details

***********************************************************************************/

	public void computeMeasures(Hashtable stack1){
		
		boolean isSkip = false;
		// The clamp affects only the -t value sent to the CLI and to the LUN helper; the field
		// keeps its configured value.
		long tmp_timeout = this.tmp_timeout;
		if(tmp_timeout < 3){
			tmp_timeout = 3;
		}
		if(tmp_timeout > 600){
			tmp_timeout = 600;
		}
		
		// Run before getrg so that the LUN numbers of each group can be turned into names as the
		// lines are parsed.
		Hashtable lunNames = lnHelp.getLunName(this.cliPath ,this.sanIP,this.userName,this.passWord, tmp_timeout,this.sys_OS );
		
		
		String cmd = "\"" + cliPath +"naviseccli"+ "\"" + " -h "+ sanIP+" -User "+ userName +" -Password "+ passWord+" -scope 0 -t "+ tmp_timeout + " " + "getrg";
		timeout = this.tmp_timeout + 10;
		// The result is read as element 0 for output lines and element 1 for error lines; any
		// error line aborts the whole run.
		ArrayList output = egu.getExecOutputLines(cmd);
		if((output == null) || (output.size() < 2)){
			logToErrorFile("Error:","ClariionRaidTest.computeMeasures","Raid Group measures not available");						
			return;
		}
		ArrayList outputList = (ArrayList)output.get(0);
		ArrayList errorData = (ArrayList)output.get(1);
		
		if(errorData != null && errorData.size() > 0){
			logToErrorFile("Error:","ClariionRaidTest.Constructor:","Command Execution error " + errorData);
			return;
		}
		if(outputList == null || outputList.size() == 0){
			logToErrorFile("Error:","ClariionRaidTest.computeMeasures","Raid measures not available");
			return;
		}

		// Fresh tables on each run, so the diagnosis class sees only the groups from the latest
		// getrg output.
		ddListOfDisks = new Hashtable();
		ddListOfLuns = new Hashtable();
		
		// "-5" is the fallback that reaches the measures when a field is missing or cannot be
		// parsed.
		String rgState = "-5";
		String rgId = "-5";
		String rgType = "";
		String uTemp = "";
		String tmp = "";
		String maxDisk = "-5";
		String maxLuns = "-5";
		String rawCap = "-5";
		String logicCap = "-5";
		String freeCap = "-5";
		String freeunbndCap = "-5";
		String defragPriority = "";
		String totalFreeCap = "";
		String defragPercent = "-5";
		String expansionPercent = "-5";
		String priority = "-5";
		String diskExpansion = "-5";
		String lunExpansion = "-5";
		String booldiskExp = "-5";
		String boollunExp = "-5";
		// 1 while the disk list continues over following "Bus ..." lines; the "List of LUNs" line
		// sets it back to 0.
		int state = 0;
		double freeCapacity = -5;
		String ddDisk = "-5";
		String ddLun = "-5";
		String ddLocalRGID = "-5";
		ArrayList tmplist = new ArrayList();
		ArrayList listdisks = new ArrayList();
		ArrayList listlun = new ArrayList();
		
		for (int i = 0; i < outputList.size(); i++) {
			String tmpStr = (String)outputList.get(i);
			if(tmpStr == null || tmpStr.length()== 0)
				continue;
			// The original-case copy is kept so that disk names are reported as the CLI printed
			// them, not upper-cased.
			String orgTmpStr = new String(tmpStr);
			uTemp = tmpStr.toUpperCase().trim();
			if(uTemp.startsWith("RAIDGROUP ID")){
				rgId = getString(uTemp, ":");
			}
			else if(uTemp.startsWith("RAIDGROUP TYPE")){
				// "R5" becomes "RAID 5"; underscores become spaces, so "HOT_SPARE" stays
				// unprefixed as "HOT SPARE".
				rgType = getString(uTemp, ":");
				if(rgType.indexOf("R") > -1 && rgType.substring(0,1).equalsIgnoreCase("r")){
					rgType = "RAID " + rgType.substring(1);
				}
				rgType = rgType.replace('_',' ');
			}
			else if(uTemp.startsWith("RAIDGROUP STATE")){
				// The state's next line is joined with "_" and only the first "_" token is mapped:
				// Invalid or Halted give 0, Valid 1, Defragmenting 2, Expanding 4, Busy 5, any
				// other word 7. If the state is the last line, get(i+1) throws and the raw text
				// stays in rgState, so the state measure later becomes -5.
				try{
					rgState = getString(uTemp, ":");
					uTemp = (String)outputList.get(i+1);
					if(uTemp == null)
						uTemp = "None";
					rgState = rgState + "_"+uTemp.trim(); 
					StringTokenizer st = new StringTokenizer(rgState,"_"); 
					if(st.hasMoreTokens()){
						uTemp = st.nextToken();
						if(uTemp.equalsIgnoreCase("Invalid")||uTemp.equalsIgnoreCase("Halted")){
							if(isIgnoreInvalidRG)
								isSkip = true;
							rgState = "0";
						}
						else if(uTemp.equalsIgnoreCase("Valid")){
							rgState = "1";
							}
							else if(uTemp.equalsIgnoreCase("Defragmenting")){
								rgState = "2";
								}
								else if(uTemp.equalsIgnoreCase("Valid_luns")){
									rgState = "3";
									}
									else if(uTemp.equalsIgnoreCase("Expanding")){
									rgState = "4";
									}
									else if(uTemp.equalsIgnoreCase("Busy")){
									rgState = "5";
									}									
									else if(uTemp.equalsIgnoreCase("Explicit_Remove")){
									rgState = "6";
									}
									else
									rgState = "7";
									}
										}catch(Exception e){
										logToErrorFile("Error:","ClariionRaidTest.computeMeasures",e.toString());
										}
									}
									else if(uTemp.startsWith("LIST OF DISKS")){
               						
										// The first disk follows the colon. substring(indexOf("
										// ")+2) drops the leading bus label, e.g. "Bus 0 Enclosure
										// 0 Disk 1" becomes "Enclosure 0 Disk 1".
										state=1;
										String tp = getString(orgTmpStr, ":");
										tmp=tp.substring(tp.indexOf(" ")+2,tp.length()).trim();
										listdisks.add(tmp.trim());
									}
									else if(state==1 && uTemp.startsWith("BUS")){
										tmp=orgTmpStr.trim();
										tmp=tmp.substring(tmp.indexOf(" ")+2,tmp.length()).trim();
										listdisks.add(tmp.trim());
									}
									else if(uTemp.startsWith("LIST OF LUNS")){
                						state=0;	 
										tmp = uTemp.substring(uTemp.indexOf(":")+1).trim();
										try{
											StringTokenizer luid = new StringTokenizer(tmp," ");
											while(luid.hasMoreTokens()){
												String temptoken=luid.nextToken();
												// LUN numbers are space-separated and each is looked
												// up in the helper map; a number missing from the
												// map adds a null entry. When the map is empty, no
												// LUNs are recorded and the LUN count is 0.
												if(lunNames != null && lunNames.size() >0){
													listlun.add((String)lunNames.get(temptoken.trim()));
												}
											}	
										}catch(Exception e){
											logToErrorFile("Error:","ClariionRaidTest.computeMeasures",e.toString());
										}
									}
									else if(uTemp.startsWith("MAX NUMBER OF DISKS")){
										maxDisk = getString(uTemp, ":"); 
									}
									else if(uTemp.startsWith("MAX NUMBER OF LUNS")){
										maxLuns = getString(uTemp, ":");
									}
									else if(uTemp.startsWith("RAW CAPACITY (BLOCKS)")){
										rawCap = getString(uTemp, ":");
									}
									else if(uTemp.startsWith("LOGICAL CAPACITY (BLOCKS)")){
										logicCap = getString(uTemp, ":");
									}
									else if(uTemp.startsWith("FREE CAPACITY (BLOCKS,NON-CONTIGUOUS)")){
										freeCap = getString(uTemp, ":");
									}
									else if(uTemp.startsWith("FREE CONTIGUOUS GROUP OF UNBOUND SEGMENTS")){
										freeunbndCap = getString(uTemp, ":");
									}
									else if(uTemp.startsWith("DEFRAG/EXPAND PRIORITY")){
										// Low, medium and high map to 0, 1 and 2; any other text
										// leaves priority at its previous value.
										defragPriority = getString(uTemp, ":");
										if(defragPriority.equalsIgnoreCase("low"))
											priority = "0";
										else if(defragPriority.equalsIgnoreCase("medium"))
											priority = "1";
										else if(defragPriority.equalsIgnoreCase("high"))
											priority = "2";   
									}
									else if(uTemp.startsWith("PERCENT DEFRAGMENTED")){
										defragPercent = getString(uTemp, ":");
									}
									else if(uTemp.startsWith("PERCENT EXPANDED")){
										expansionPercent = getString(uTemp, ":");
									}
									else if(uTemp.startsWith("DISK EXPANDING ONTO")){
										// "N/A" means the group is not expanding onto a disk (0);
										// any other value gives 1.
										String diskExpan = getString(uTemp, ":");
										if(diskExpan.equalsIgnoreCase("N/A"))
											diskExpansion = "0";
										else
											diskExpansion = "1";
									}
									else if(uTemp.startsWith("LUN EXPANSION ENABLED")){
										// Only "no" gives 0; any other text, such as "yes", gives
										// 1.
										String lunExpan = getString(uTemp, ":");
										if(lunExpan.equalsIgnoreCase("no"))
											lunExpansion = "0";
										else
											lunExpansion = "1";
									}
									else if(uTemp.startsWith("LEGAL RAID TYPES")){
							
										// This line closes a group block, so the key, the
										// diagnosis lists and the measures are all built here.
										String tp = getString(uTemp, ":");
										String raidgrp=rgType + " ID " + rgId;
										ddListOfDisks.put(raidgrp,listdisks);
										ddListOfLuns.put(raidgrp,listlun);
										
									try {
											// Each measure is parsed in its own try, so one bad
											// field becomes -5 without dropping the rest. The list
											// order (state, disks, LUNs, raw, logical, free,
											// free%, defrag%, expand%, max disks, max LUNs, free
											// unbound, priority, disk expansion, LUN expansion)
											// must match the 15 declared measures.
											Double ddrgState = new Double(rgState);
											tmplist.add(ddrgState);
									}catch (Exception e){
										tmplist.add(new Double(ddLocalRGID));
									}
									try{
											Double dddisk = new Double(listdisks.size());
											tmplist.add(dddisk);
									}catch (Exception e){
										tmplist.add(new Double(ddDisk));
									}
									try{
										Double lunCount = new Double(listlun.size());
										tmplist.add(lunCount);
									}
									catch (Exception e){
										tmplist.add(new Double(ddLun));
									}
									try{
											// Raw blocks are divided by 2*1024^3, e.g. 2147483648
											// blocks gives 1.0.
											double rC = (Long.parseLong(rawCap))/(1024*1024*1024*2.0);//Conversion to GB
									tmplist.add(new Double(rC));
								}
									catch (Exception e){
										tmplist.add(new Double(ddLun));
									}
									try{
										double lC =  (Long.parseLong(logicCap))/(1024*1024*1024*2.0);//Conversion to GB
										tmplist.add(new Double(lC));
									}
									catch (Exception e){
										tmplist.add(new Double(ddLun));
									}
									try{
										// Free blocks are divided by 2*1024^2, e.g. 2097152 blocks
										// gives 1.0.
										double freecap =   Double.parseDouble(freeCap)/(1024.0*1024*2);//conversion to MB
										tmplist.add(new Double(freecap));
									}catch (Exception e){
										tmplist.add(new Double(ddLun));
									}
									try{
										double rawcap =   Double.parseDouble(rawCap)/(1024.0*1024*2);//conversion to MB
										double freecap =   Double.parseDouble(freeCap)/(1024.0*1024*2);//conversion to MB
										// With free 1048576 and raw 4194304 blocks this is 25.0. A
										// raw capacity of 0 gives Infinity, or NaN when free is
										// also 0, instead of the -5 fallback, because double
										// division does not throw.
										double free2raw = (freecap/rawcap)*100;
										tmplist.add(new Double(free2raw));
									}catch (Exception e){
										tmplist.add(new Double(ddLun));
									}
									try{
										Double pdefrag = new Double(defragPercent);
										tmplist.add(pdefrag);
									}catch (Exception e){
										tmplist.add(new Double(ddLun));
									}
									try{
										Double perExp = new Double(expansionPercent);
										tmplist.add(perExp);
									}catch (Exception e){
										tmplist.add(new Double(ddLun));
									}
									try{
										Double maxDisks=new Double(maxDisk);
										tmplist.add(maxDisks);
									}catch (Exception e){
										tmplist.add(new Double(ddLun));
									}
									try{
										Double maxLun=new Double(maxLuns);
										tmplist.add(maxLun);
									}catch (Exception e){
										tmplist.add(new Double(ddLun));
									}
									try{
										double freeUbndCap =   Double.parseDouble(freeunbndCap)/(1024.0*1024*2);
										tmplist.add(new Double(freeUbndCap));
									}catch (Exception e){
										tmplist.add(new Double(ddLun));
									}
									try{
										Double priorty=new Double(priority);
										tmplist.add(priorty);
									}catch (Exception e){
										tmplist.add(new Double(ddLun));
									}
									try{
										Double diskExp=new Double(diskExpansion);
										tmplist.add(diskExp);
									}catch (Exception e){
										tmplist.add(new Double(ddLun));
									}
									try{
										Double lunExp=new Double(lunExpansion);
										tmplist.add(lunExp);
									}catch (Exception e){
										tmplist.add(new Double(ddLun));
									}

									// A skipped or excluded group is still stored in the diagnosis
									// tables above; only its measure row is withheld.
									if(!isSkip && checkExRg(rgId)){
										if(debug){
											System.out.println("[ClariionRaidTest]=FINAL=>Info ==>" + raidgrp + "==>" +tmplist);
										}
										addNewMeasure(raidgrp,tmplist);
									}
									// New list objects are needed, not clear(), because the old
									// lists are now held in the diagnosis tables.
									tmplist = new ArrayList();
									listdisks = new ArrayList();
									listlun = new ArrayList();
									isSkip = false;
								}
							}// end of for
						}

	/**
	 * Returns false when rgID is in the exclusion list. When no list was built, rgHide is null,
	 * the loop throws, and the catch returns true, so no group is excluded.
	 */
	private boolean checkExRg(String rgID){
		try{
			for(int i = 0 ; i < rgHide.length ; i++){
				if(rgID.equals(rgHide[i])){
					return false;
					}
				}
				return true;
			}catch(Exception e){
				return true;
			}
		}
	/**
	 * Returns the trimmed last token after splitting on delim, e.g. "MAX NUMBER OF DISKS: 16"
	 * gives "16"; on an exception it returns "None".
	 */
	private String getString(String as,String delim){
		String s = "";
		StringTokenizer st = null;
		try{
			st = new StringTokenizer(as,delim);
			while(st.hasMoreTokens()){
				s = st.nextToken();
			}
		}catch(Exception e){
			
			return "None";
		}
		return s.trim();
	}
	
	/**
	 * Runs one collection outside the agent; the Hashtable argument is not read.
	 */
	public static void main(String args[]){
		new ClariionRaidTest(args).computeMeasures(new Hashtable());
	}
}

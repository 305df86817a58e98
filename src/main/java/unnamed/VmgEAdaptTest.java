package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Computes differential ethernet adapter statistics like ipkts, opkts, etc,
 * for the shared ethernet adapters of AIX vio servers. These statistics are
 * obtained from the entstat command.<br><br>
 */
public class VmgEAdaptTest extends VmgTestBase {
	
	private Hashtable lparEtherAdapter = new Hashtable();			// key: reportingName + ":" + vmName	// val: ArrayList of shared ethernet adapter names
	Hashtable prevIpkts = new Hashtable(); 							// key: descriptor + ":" + interface name	// val: Long of prev input packets
	Hashtable prevOpkts=new Hashtable(); 							// key: descriptor + ":" + interface name	// val: Long of previous output packets	
	Hashtable prevIBytes=new Hashtable();							// key: descriptor + ":" + interface name	// val: Long of previous input bytes
	Hashtable prevOBytes=new Hashtable();							// key: descriptor + ":" + interface name	// val: Long of previous output bytes	
	Hashtable prevIErrors=new Hashtable();							// key: descriptor + ":" + interface name	// val: Long of previous input errors
	Hashtable prevOErrors=new Hashtable();							// key: descriptor + ":" + interface name	// val: Long of previous output errors
	Hashtable prevIDropp=new Hashtable();							// key: descriptor + ":" + interface name	// val: Long of previous input dropps 
	Hashtable prevODropp=new Hashtable();							// key: descriptor + ":" + interface name	// val: Long of previous output dropps
	
	
	
	/** 
	 * Constructor.
	 * @param params String[]
	 */
	public VmgEAdaptTest(String params[]) {
		super(params);
		isNewDynamicInfoTest=true;
		setMeasureCount(8);
	}
	
	
	
	/**
	 * Executes the bandwidth command to find the vio server's shared ethernet
	 * adapters and issues the ethernet statistics command (entstat) for them.
	 * 
	 * @param vmg  VmGuest
	 */
	@Override
	public void computeMeasuresFor(VmGuest vmg) {
		Hashtable paramsHash=new Hashtable();
		paramsHash.put("vmg", vmg);
		String vmName=vmg.getVmName();
		ArrayList outputArray=new ArrayList();
		CommandInfo cmd=null;
		String lparEnvi=vmg.getLparEnvi();
		if(lparEnvi==null){
			return;
		}
		lparEnvi=lparEnvi.trim().toLowerCase();
		if(lparEnvi.length()<=0 || !(lparEnvi.startsWith("vioserver") 
				|| lparEnvi.equalsIgnoreCase("vioserver")) || !vmg.isOperatingSystem(4)) {
			return;
		}
		/* 
		 * The adapter list is extracted from the output of this command
		 * and cached per vm.
		 */ 			
		ArrayList tempList=(ArrayList)lparEtherAdapter.get(reportingName+":"+vmName);
		// A cached list is reused on later runs; an empty or missing list makes the lsdev command
		// run again, so a vm with no shared adapters is queried every time.
		if(tempList==null || tempList.size()==0) {			
			cmd=VmCommands.getFiberChannelBandwidthCmd(vmg);	
			
			if(esx!=null) {
				outputArray=VmHelper.getVmHelper().getCommandOutput(esx, vmg, cmd);	
			}
			else {
				outputArray=EsxHelper.getEsxHelper().getCommandOutput(esxi, vmg, cmd);
			}
			
			if(outputArray==null || outputArray.size()==0) {
				return;
			}
			// Keeps only adapter names whose line reads "<name> Available ... Shared Ethernet
			// Adapter".
			tempList=getParseLsdev(outputArray);
			if(lparEtherAdapter==null && 
					!lparEtherAdapter.containsKey(reportingName+":"+vmName)) {
				if(lparEtherAdapter==null) {
					lparEtherAdapter=new Hashtable();
				}
				// The empty list put here is replaced on the next line, so the cached value for
				// the key is always the parsed adapter list.
				lparEtherAdapter.put(reportingName+":"+vmName, new ArrayList());
			}			
			lparEtherAdapter.put(reportingName+":"+vmName, tempList);
		}
		executeEntstatCommand(tempList, paramsHash);
	}
	
	
	/**
	 * Executes the entstat command for each of the given ethernet adapters.
	 * 
	 * @param adaptList  A list containing the ethernet adaptors for which the 
	 * 						ethernet statistics command is to be executed.
	 * @param paramsHash  Hashtable
	 */
	private void executeEntstatCommand(ArrayList adaptList, final Hashtable paramsHash) {
		VmGuest vmg=(VmGuest)paramsHash.get("vmg");
		String vmName=vmg.getVmName();
		
		ArrayList tempList=new ArrayList();
		ArrayList cmdOutput=null;
		CommandInfo cmd=null;
		String str="";
		Hashtable hash=new Hashtable();
		
		try {
			if(adaptList==null || adaptList.size()==0) {
				return;
			}
			int size=adaptList.size();
			for(int i=0; i<size; i++) {				
				str=(String)adaptList.get(i);
				if(str!=null) {
					str=str.trim();
				}
				str="/usr/sbin/entstat "+str;
				cmd=new CommandInfo();			
				cmd.setCommand(str);
				
				if(esx!=null) {
					cmdOutput=VmHelper.getVmHelper().getCommandOutput(esx, vmg, cmd);
				}
				else {
					cmdOutput=EsxHelper.getEsxHelper().getCommandOutput(esxi, vmg, cmd);
				}
				if(cmdOutput==null || cmdOutput.size()<=0) {
					continue;
				}
				// Each entry added is the whole output of one entstat run, so parseEntstatOutput
				// sees a list of line lists, one per adapter that answered.
				tempList.add(cmdOutput);
			}
			// The outputs are keyed by vm name only, so the hash holds a single entry per call.
			hash.put(vmName, tempList);
			parseEntstatOutput(hash, vmg);			
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Parses the output of the ethernet adapter statistics command and
	 * computes the differential values for the given vm.
	 * 
	 * @param hash  Hashtable	
	 * @param vmg  VmGuest
	 */
	private void parseEntstatOutput(final Hashtable hash, VmGuest vmg) {
		String vmName=vmg.getVmName();
		String reportingName=getDescriptorToReport(vmg);
		EthernetStatistics entstatHashObj=new EthernetStatistics();
		
		try {
			if(hash==null || hash.size()==0) {
				return;
			}
			int size=hash.size();
			for(int i=0; i<size; i++) {
				// Every pass looks up the same vmName key; with one entry in the hash this loop
				// runs once.
				ArrayList outerList=(ArrayList)hash.get(vmName);
				if(outerList==null || outerList.size()==0) {
					continue;
				}				
				int outerListSize=outerList.size();
				for(int j=0; j<outerListSize; j++) {
					ArrayList tempList=(ArrayList)outerList.get(j);
					if(tempList==null || tempList.size()==0) {
						continue;
					}
					int tempListSize=tempList.size();
					// Counter lines are stored under the interface name of the most recent
					// "ETHERNET STATISTICS (...)" header, so lines before any header go under a
					// null key.
					String interfaceName=null;
					for(int k=0; k<tempListSize; k++) {
						String str=(String)tempList.get(k);
						if(str!=null) {
							str=str.trim();
						}
						if(str==null || str.length()==0) {
							continue;
						}
						if(str.startsWith("ETHERNET STATISTICS") || str.indexOf("ETHERNET STATISTICS")>-1) {
							int parenStart=str.indexOf("(");
							if(parenStart>-1) {
								str=str.substring(parenStart+1);
								if(str.indexOf(")")>-1) {
									// For a header such as "ETHERNET STATISTICS (ent5) :" this
									// takes "ent5", the text between the first parentheses.
									interfaceName=str.substring(0, str.indexOf(")"));
									entstatHashObj.interfaceNames.add(interfaceName);
								}
							}
						}
						else if(str.startsWith("Packets:")) {
							Long inputPkts=new Long(-11);
							Long outputPkts=new Long(-11);
							// The input and output columns are split at the first run of three
							// spaces; a line with narrower spacing is skipped and the adapter ends
							// up marked incomplete.
							int spaceIndex=str.indexOf("   ");
							if(spaceIndex>-1) {
								String inputStr=str.substring(0, spaceIndex);
								// The output part starts with the remaining spaces and its own
								// label, e.g. "Packets: 120   Packets: 98" gives "Packets: 120"
								// and "  Packets: 98", and parseValue reads after each colon.
								String outputStr=str.substring(spaceIndex+1);
								// parseValue returns -11 for a field it cannot read, and such a
								// field is left out.
								inputPkts=parseValue(inputStr);
								outputPkts=parseValue(outputStr);
								if(inputPkts!=null && inputPkts.longValue()!=-11) {
									entstatHashObj.inputPkts.put(interfaceName, inputPkts);
								}
								if(outputPkts!=null && outputPkts.longValue()!=-11) {
									entstatHashObj.outputPkts.put(interfaceName, outputPkts);
								}
							}
						}
						else if(str.startsWith("Bytes:")) {
							Long inputbytes=new Long(-11);
							Long outputbytes=new Long(-11);
							int spaceIndex=str.indexOf("   ");
							if(spaceIndex>-1) {
								String inputBytesStr=str.substring(0, spaceIndex);
								String outputBytesStr=str.substring(spaceIndex+1);	
								inputbytes=parseValue(inputBytesStr);
								outputbytes=parseValue(outputBytesStr);							
								if(inputbytes!=null && inputbytes.longValue()!=-11) {
									entstatHashObj.inputBytes.put(interfaceName, inputbytes);
								}
								if(outputbytes!=null && outputbytes.longValue()!=-11) {
									entstatHashObj.outputBytes.put(interfaceName, outputbytes);									
								}
							}							
						}
						else if(str.startsWith("Transmit Errors:")) {
							Long inputErrors=new Long(-11);
							Long outputErrors=new Long(-11);
							int spaceIndex=str.indexOf("   ");
							if(spaceIndex>-1) {
								String inputErrorsStr=str.substring(0, spaceIndex);
								String outputErrorsStr=str.substring(spaceIndex+1);
								inputErrors=parseValue(inputErrorsStr);
								outputErrors=parseValue(outputErrorsStr);
								
								if(inputErrors!=null && inputErrors.longValue()!=-11) {
									entstatHashObj.inputErrors.put(interfaceName, inputErrors);
								}
								if(outputErrors!=null && outputErrors.longValue()!=-11) {
									entstatHashObj.outputErrors.put(interfaceName, outputErrors);
								}		
							}
						}
						else if(str.startsWith("Packets Dropped:")) {
							Long inputDropped=new Long(-11);
							Long outputDropped=new Long(-11);
							int spaceIndex=str.indexOf("   ");
							if(spaceIndex>-1) {
								String inputPacketsDroppedStr=str.substring(0, spaceIndex);
								String outputPacketsDroppedStr=str.substring(spaceIndex+1);
								
								inputDropped=parseValue(inputPacketsDroppedStr);
								outputDropped=parseValue(outputPacketsDroppedStr);
								if(inputDropped!=null && inputDropped.longValue()!=-11) {
									entstatHashObj.inputDropped.put(interfaceName, inputDropped);
								}
								if(outputDropped!=null && outputDropped.longValue()!=-11) {
									entstatHashObj.outputDropped.put(interfaceName, outputDropped);
								}
							}
						}
					}
				}
			}
			
			/*
			 * Check if the hashtables in the entstatHash object contain all the data
			 * for any adapter else corresponding differences which is stored in the 
			 * local class variables will suffer from inconsistencies.
			 */
			if(entstatHashObj.interfaceNames==null) {
				return;
			}
			int interfaceNamesLen=entstatHashObj.interfaceNames.size();
			for(int i=0; i<interfaceNamesLen; i++) {
				String ifName=(String)entstatHashObj.interfaceNames.get(i);
				// Previous counters are keyed by reporting descriptor and interface name, so the
				// same adapter seen under another descriptor starts its own baseline.
				String tempStr=reportingName+":"+ifName;
				
				// Computing differentials for the ethernet adapters in the lpar.			
				if(entstatHashObj.inputPkts.containsKey(ifName) 
					&&	entstatHashObj.	outputPkts.containsKey(ifName)
					&&	entstatHashObj.inputBytes.containsKey(ifName)
					&&	entstatHashObj.outputBytes.containsKey(ifName) 
					&&	entstatHashObj.inputErrors.containsKey(ifName) 
					&&	entstatHashObj.outputErrors.containsKey(ifName)
					&&	entstatHashObj.inputDropped.containsKey(ifName) 
					&&	entstatHashObj.outputDropped.containsKey(ifName)) {
					
					Long presentInputPkts=(Long)entstatHashObj.inputPkts.get(ifName);
					Long presentOutputPkts=(Long)entstatHashObj.outputPkts.get(ifName);
					Long presentInputBytes=(Long)entstatHashObj.inputBytes.get(ifName);
					Long presentOutputBytes=(Long)entstatHashObj.outputBytes.get(ifName);
					Long presentInputErrors=(Long)entstatHashObj.inputErrors.get(ifName);
					Long presentOutputErrors=(Long)entstatHashObj.outputErrors.get(ifName);
					Long presentInputDropped=(Long)entstatHashObj.inputDropped.get(ifName);
					Long presentOutputDropped=(Long)entstatHashObj.outputDropped.get(ifName);
					
			
					// A first sighting stores the baseline and reports -1, since a difference
					// needs two samples.
					if(!prevIpkts.containsKey(tempStr) && !prevOpkts.containsKey(tempStr)
					&& !prevIBytes.containsKey(tempStr)	&& !prevOBytes.containsKey(tempStr)
					&& !prevIErrors.containsKey(tempStr) && !prevOErrors.containsKey(tempStr)
					&& !prevIDropp.containsKey(tempStr) && !prevODropp.containsKey(tempStr)) {
						
						prevIpkts.put(tempStr, presentInputPkts);
						prevOpkts.put(tempStr, presentOutputPkts);
						prevIBytes.put(tempStr, presentInputBytes);
						prevOBytes.put(tempStr, presentOutputBytes);
						prevIErrors.put(tempStr, presentInputErrors);
						prevOErrors.put(tempStr, presentOutputErrors);
						prevIDropp.put(tempStr, presentInputDropped);
						prevODropp.put(tempStr, presentOutputDropped);
						
						/*
						 * Previous values are not present in hashNames
						 * So setting the differenciated values to -1.
						 */
						entstatHashObj.diffIpkts.put(ifName, new Long(-1));
						entstatHashObj.diffOpkts.put(ifName, new Long(-1));
						entstatHashObj.diffIBytes.put(ifName, new Long(-1));
						entstatHashObj.diffOBytes.put(ifName, new Long(-1));
						entstatHashObj.diffIErrors.put(ifName, new Long(-1));
						entstatHashObj.diffOErrors.put(ifName, new Long(-1));
						entstatHashObj.diffIDropp.put(ifName, new Long(-1));
						entstatHashObj.diffODropp.put(ifName, new Long(-1));
					}
					else {
						
						Long prevInPkts=(Long)prevIpkts.get(tempStr);
						Long prevOutPkts=(Long)prevOpkts.get(tempStr);
						Long prevInBytes=(Long)prevIBytes.get(tempStr);
						Long prevOutBytes=(Long)prevOBytes.get(tempStr);
						Long prevInErrors=(Long)prevIErrors.get(tempStr);
						Long prevOutErrors=(Long)prevOErrors.get(tempStr);
						Long prevInDropped=(Long)prevIDropp.get(tempStr);
						Long prevOutDropped=(Long)prevODropp.get(tempStr);
					
					
						// If any single counter fell, all eight baselines are reset together and
						// every difference reported as -1, so the counters stay from the same
						// sample.
						if(prevInPkts>presentInputPkts 
							|| prevOutPkts>presentOutputPkts 
							|| prevInBytes>presentInputBytes 
							|| prevOutBytes>presentOutputBytes
							|| prevInErrors>presentInputErrors 
							|| prevOutErrors>presentOutputErrors
							||	prevInDropped>presentInputDropped //Reboot is supposed to have happened
							|| prevOutDropped>presentOutputDropped) {
					
							prevIpkts.put(tempStr, presentInputPkts);
							prevOpkts.put(tempStr, presentOutputPkts);
							prevIBytes.put(tempStr, presentInputBytes);
							prevOBytes.put(tempStr, presentOutputBytes);
							prevIErrors.put(tempStr, presentInputErrors);
							prevOErrors.put(tempStr, presentOutputErrors);
							prevIDropp.put(tempStr, presentInputDropped);
							prevODropp.put(tempStr, presentOutputDropped);
							
							/*
							 * Counters went down since the previous run
							 * So setting the differenciated values to -1.
							 */
							entstatHashObj.diffIpkts.put(ifName, new Long(-1));
							entstatHashObj.diffOpkts.put(ifName, new Long(-1));
							entstatHashObj.diffIBytes.put(ifName, new Long(-1));
							entstatHashObj.diffOBytes.put(ifName, new Long(-1));
							entstatHashObj.diffIErrors.put(ifName, new Long(-1));
							entstatHashObj.diffOErrors.put(ifName, new Long(-1));
							entstatHashObj.diffIDropp.put(ifName, new Long(-1));
							entstatHashObj.diffODropp.put(ifName, new Long(-1));
						}
						else {
							// Example: 1500 packets before and 1740 now give a difference of 240.
							Long diffInPkts=new Long(presentInputPkts-prevInPkts);
							Long diffOutPkts=new Long(presentOutputPkts-prevOutPkts);
							Long diffInBytes=new Long(presentInputBytes-prevInBytes);
							Long diffOutBytes=new Long(presentOutputBytes-prevOutBytes);
							Long diffInErrors=new Long(presentInputErrors-prevInErrors);
							Long diffOutErrors=new Long(presentOutputErrors-prevOutErrors);
							Long diffInDropped=new Long(presentInputDropped-prevInDropped);
							Long diffOutDropped=new Long(presentOutputDropped-prevOutDropped);
							
							prevIpkts.put(tempStr, presentInputPkts);
							prevOpkts.put(tempStr, presentOutputPkts);
							prevIBytes.put(tempStr, presentInputBytes);
							prevOBytes.put(tempStr, presentOutputBytes);
							prevIErrors.put(tempStr, presentInputErrors);
							prevOErrors.put(tempStr, presentOutputErrors);
							prevIDropp.put(tempStr, presentInputDropped);
							prevODropp.put(tempStr, presentOutputDropped);
							
							/*
							 * Previous values are present in hashNames
							 * So storing the differenciated values 
							 * in the diffHashNames
							 */
							entstatHashObj.diffIpkts.put(ifName, diffInPkts);
							entstatHashObj.diffOpkts.put(ifName, diffOutPkts);
							entstatHashObj.diffIBytes.put(ifName, diffInBytes);
							entstatHashObj.diffOBytes.put(ifName, diffOutBytes);
							entstatHashObj.diffIErrors.put(ifName, diffInErrors);
							entstatHashObj.diffOErrors.put(ifName, diffOutErrors);
							entstatHashObj.diffIDropp.put(ifName, diffInDropped);
							entstatHashObj.diffODropp.put(ifName, diffOutDropped);
						}
					}
				}
				else {	
					/*
					 * Incomplete statistics for this adapter.
					 */
					entstatHashObj.diffIpkts.put(ifName, new Long(-5));
					entstatHashObj.diffOpkts.put(ifName, new Long(-5));
					entstatHashObj.diffIBytes.put(ifName, new Long(-5));
					entstatHashObj.diffOBytes.put(ifName, new Long(-5));
					entstatHashObj.diffIErrors.put(ifName, new Long(-5));
					entstatHashObj.diffOErrors.put(ifName, new Long(-5));
					entstatHashObj.diffIDropp.put(ifName, new Long(-5));
					entstatHashObj.diffODropp.put(ifName, new Long(-5));
				}
			}
			
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
		// Runs even after an exception, on whatever was parsed; clear() follows so the object
		// holds nothing after the measures are added.
		computeResults(entstatHashObj, vmg);		
		entstatHashObj.clear();
	}	
	
	
	/**
	 * Computes and stores the measures from the entstat command output.
	 * 
	 * @param entstatHashObj  EthernetStatistics
	 * @param vmg  VmGuest
	 */
	private void computeResults(final EthernetStatistics entstatHashObj, VmGuest vmg) {
		String reportingName=getDescriptorToReport(vmg);
		if(entstatHashObj.interfaceNames==null) {
			return;
		}
		for(int i=0; i<entstatHashObj.interfaceNames.size(); i++) {
			String ifName=(String)entstatHashObj.interfaceNames.get(i);
			// Adapters without all eight counters add no measure, so their -5 markers in the diff
			// tables are not reported.
			if(entstatHashObj.inputPkts.containsKey(ifName)
			  && entstatHashObj.outputPkts.containsKey(ifName)
			  && entstatHashObj.inputBytes.containsKey(ifName) 
			  && entstatHashObj.outputBytes.containsKey(ifName)
			  && entstatHashObj.inputErrors.containsKey(ifName)
			  && entstatHashObj.outputErrors.containsKey(ifName)
			  && entstatHashObj.inputDropped.containsKey(ifName)
			  && entstatHashObj.outputDropped.containsKey(ifName)) {
					
				
				double valueIPkts = 0, valueOPkts = 0, valueIBytes = 0, valueOBytes = 0, 
					   valueIErrors = 0, valueOErrors = 0, valueIDropped = 0, valueODropped = 0;
						
				// Any negative difference, -1 or -5, is reported as -5.
				if(((Long)(entstatHashObj.diffIpkts.get(ifName))).longValue()<0) {
					valueIPkts=-5;
				}
				else {
					valueIPkts=((Long)(entstatHashObj.diffIpkts.get(ifName))).longValue();
				}
				
				if(((Long)(entstatHashObj.diffOpkts.get(ifName))).longValue()<0) {
					valueOPkts=-5;
				}
				else {
					valueOPkts=((Long)(entstatHashObj.diffOpkts.get(ifName))).longValue();
				}
				
				if(((Long)(entstatHashObj.diffIBytes.get(ifName))).longValue()<0) {
					valueIBytes=-5;
				}
				else {
					valueIBytes=((Long)(entstatHashObj.diffIBytes.get(ifName))).longValue();
				}
				
				if(((Long)(entstatHashObj.diffOBytes.get(ifName))).longValue()<0) {
					valueOBytes=-5;
				}
				else {
					valueOBytes=((Long)(entstatHashObj.diffOBytes.get(ifName))).longValue();
				}
				
				if(((Long)(entstatHashObj.diffIErrors.get(ifName))).longValue()<0) {
					valueIErrors = -5;
				}
				else {
					valueIErrors=((Long)(entstatHashObj.diffIErrors.get(ifName))).longValue();
				}
				
				if(((Long)(entstatHashObj.diffOErrors.get(ifName))).longValue()<0) {
					valueOErrors=-5;
				}
				else {
					valueOErrors=((Long)(entstatHashObj.diffOErrors.get(ifName))).longValue();
				}
				
				if(((Long)(entstatHashObj.diffIDropp.get(ifName))).longValue()<0) {
					valueIDropped=-5;
				}
				else {
					valueIDropped=((Long)(entstatHashObj.diffIDropp.get(ifName))).longValue();
				}
				
				if(((Long)(entstatHashObj.diffODropp.get(ifName))).longValue()<0) {
					valueODropped=-5;
				}
				else {
					valueODropped=((Long)(entstatHashObj.diffODropp.get(ifName))).longValue();
				}
										
				// The measure key matches the one used for the stored baselines.
				String key=reportingName+":"+(String)(entstatHashObj.interfaceNames.get(i));
				
				// The order of the eight values here is the order of the measures.
				ArrayList tempList=new ArrayList();
				tempList.add(new Double(valueIPkts));
				tempList.add(new Double(valueOPkts));
				// Byte counts are reported as KB per second.
				if(valueIBytes>0 && timeSinceLastTest>0) {
					valueIBytes=valueIBytes/(1024.0*timeSinceLastTest);
				}
				tempList.add(new Double(valueIBytes));
				if(valueOBytes>0 && timeSinceLastTest>0) {
					valueOBytes=valueOBytes/(1024.0*timeSinceLastTest);
				}
				tempList.add(new Double(valueOBytes));
				tempList.add(new Double(valueIErrors));
				tempList.add(new Double(valueOErrors));
				tempList.add(new Double(valueIDropped));
				tempList.add(new Double(valueODropped));
				
				addNewMeasure(key, tempList);
			}
		}
	}
	
	
	
	/**
	 * Retrieves the value portion of the string and reads it as a long.
	 * Returns -11 if no value could be read.
	 * <br><br>EXAMPLE : parses and returns 5496 from the string
	 * "Packets: 5496" 
	 * 
	 * @param str  String
	 * @return Long
	 */
	private Long parseValue(String str){
		Long val=new Long(-11);
		try{
			int start=str.indexOf(":");
			// The colon must come after at least one character, so a value starting with a colon
			// is not read.
			if(start>0){
				str=str.substring(start+1);
				if(str!=null) {
					str=str.trim();
				}
				if(str!=null && str.length()>0) {
					// A value that is not a plain whole number, such as one with extra text,
					// throws here and -11 is returned.
					val=new Long(str);
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return val;
	}
	
	
	/**
	 * A do nothing method.
	 * 
	 * @param out  ArrayList
	 * @param testParams  Hashtable
	 * 
	 * @return boolean    
	 */
	@Override
	public boolean parse(ArrayList out, Hashtable testParams) {
		return true;
	}
	
	
	
	/**
	 * Parses the command output and returns the names of the available
	 * shared ethernet adapters.
	 * @param list  ArrayList	
	 * @return ArrayList
	 */
	private ArrayList getParseLsdev(ArrayList list) {
		String str=null;
		ArrayList resultList=new ArrayList();
		try {
			int size=list.size();
			for(int i=0; i<size; i++) {
				str=(String)list.get(i);
				if(str==null || str.trim().length()==0) {
					continue;
				}
				str=str.trim();
				if(str.indexOf("Shared Ethernet Adapter")>=0) {
					// The adapter name is the first word of the line; the next word must contain
					// "Available" and the rest "Shared Ethernet Adapter", e.g. "ent5 Available
					// Shared Ethernet Adapter".
					int spaceIndex=str.indexOf(" ");
					if(spaceIndex>-1) {
						String adapterName=str.substring(0, spaceIndex);
						if(adapterName==null || adapterName.trim().length()==0) {
							continue;
						}
						adapterName=adapterName.trim();
						str=str.substring(spaceIndex+1);
						if(str==null || str.trim().length()==0) {
							continue;
						}
						str=str.trim();
						if(str.indexOf(" ")>-1) {
							String temp=str.substring(0, str.indexOf(" "));
							if(temp!=null) {
								temp=temp.trim();
							}				
							if(temp.equalsIgnoreCase("Available") || temp.indexOf("Available")>-1) {
								temp=str.substring(str.indexOf(" ")+1);
								if(temp!=null) {
									temp=temp.trim();
								}
								if(temp.equalsIgnoreCase("Shared Ethernet Adapter") 
										|| temp.indexOf("Shared Ethernet Adapter")>-1) {
									resultList.add(adapterName);
								}
							}
						}
					}		
				}
			}
		}	
		catch(Exception ex) {
			ex.printStackTrace();
		}
		return resultList;
	}
}

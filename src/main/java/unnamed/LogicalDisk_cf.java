/*
 * Gathers logical-disk size data for a monitored host and passes each disk to addNewMeasure as a
 * value list keyed by disk or mount point. computeMeasures chooses the path from inherited mode
 * flags: a VBScript run locally, the same script copied to and run on a remote host through
 * XCmdGeneric, an SNMP storage walk, or LogicalDiskGeneric over SSH or rexec. Exclusion patterns
 * are parsed once in the constructor and are used only by the SSH/rexec path. On the script and
 * SSH/rexec paths, failures set the inherited configError flag instead of throwing.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class LogicalDisk_cf extends EgSnmpGenericTest{
	/**
	 * Counts computeMeasures calls on the remote-script path; the script's presence on the remote
	 * host is checked only when this count is zero.
	 */
	private int checkCount = 0;
	private static int maxCheckCount = 5;
	/**
	 * Encoding read from EgLanguageHelper; when non-empty it is used to decode the local script
	 * output.
	 */
	private String encodingFormat = null;
	/**
	 * Mount-point patterns from the exclude_drives parameter; null when the parameter is blank or
	 * "none".
	 */
	private ArrayList excludeList = null;
		    
    public LogicalDisk_cf(String args[]){
    	super(args);
		
		setMeasureCount(7);
		setConfigInfoTestFlag(true);

		if(!EgLanguageHelper.isDone){
			EgLanguageHelper.getEncodingFormat();
		}
		encodingFormat = EgLanguageHelper.encoding;
		
		excludeList = null;
		String vec = getValueForParam("exclude_drives"); 
		if(vec != null && vec.trim().length() > 0 && !vec.trim().equalsIgnoreCase("none")){
			excludeList = new ArrayList();
		    StringTokenizer st = new StringTokenizer(vec.trim(), ",");
		    int size = st.countTokens();
		    for(int i = 0; i < size; i++){
				String temp = st.nextToken().trim();
				if(temp.length() != 0)
					excludeList.add(temp);
		    }
		}
			
    }

    /**
     * Each usable script line has the form key=v1#v2#..., and its '#'-separated values become one
     * measure list for that key.
     */
    private void getMeasuresByScript(ArrayList listDiskSize){
		String avail = "";
		String mountedOn = "";
		if(listDiskSize == null || listDiskSize.size() == 0){
			String errMesg = "[" + entity + "] logical-disk.vbs script output is empty!";
    		logToErrorFile("ERROR", entity, errMesg);
			configError = true;
			return;
		}
		// contains tests whole-line equality, so only a line exactly equal to "#Error#" marks the
		// output as failed.
		if(listDiskSize.contains("#Error#")){
			String errMesg = "[" + entity + "] logical-disk.vbs script output with ERRORS!";
    		logToErrorFile("ERROR", entity, errMesg);
			configError = true;
			return;
		}

		// Removes only the first occurrence of the completion marker, before checking whether any
		// data lines remain.
		listDiskSize.remove("#EG_SCRIPT_DONE#");
		int size = listDiskSize.size();

		if(size == 0){
			configError = true;
			String errMesg = "[" + entity + "] logical-disk.vbs script output size is ZERO!";
    		logToErrorFile("ERROR", entity, errMesg);
			return;
		}
		int index = 0;
		for(int i = 0; i < size; i++){
			try{
				String line = (String)listDiskSize.get(i);
				index = line.indexOf("=");
				// Lines that start with '#', or that have no '=' after at least one character, are
				// ignored; a failure on one line is printed and the loop goes on.
				if(index > 0 && !line.startsWith("#")){
					String key = line.substring(0, index).trim();
					String value = line.substring((index+1)).trim();
															
					StringTokenizer st = new StringTokenizer(value, "#");
					String totalDisk = "";	
					ArrayList measuresToAdd = new ArrayList();
															

					while(st.hasMoreTokens())
						measuresToAdd.add(st.nextToken());
					addNewMeasure(key, measuresToAdd);
				}
	    	}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	    
	/**
	 * Runs cmd locally and returns the first list from getExecOutputLines, or null when the second
	 * list is non-empty; getting fewer than two lists also sets configError.
	 */
	private ArrayList getMeasures(String cmd){
    	EgUtilities egUtil = EgUtilities.createInstance();
    	
     	ArrayList ret1 = null;
		if(encodingFormat != null && encodingFormat.length() > 0){
			ret1 = egUtil.getExecOutputLines(cmd, encodingFormat);
		}else{
			ret1 = egUtil.getExecOutputLines(cmd);
		}
		
		if(ret1 != null && ret1.size() >= 2){
			ArrayList pass1 = (ArrayList)ret1.get(0);
			ArrayList pass2 = (ArrayList)ret1.get(1);
			if(pass2 != null && pass2.size() != 0){
		    	return null;
		    }else{
		    	return pass1;
		    }
		}else{
			System.out.println("Cannot run the executable : " + cmd);
			configError = true;
			return null;
       	}

	}

	/**
	 * Walks four SNMP columns, keeps only indexes whose type value ends in ".4", and reports each
	 * kept entry with its description as key, plus its label and computed size.
	 */
	private void getMeasuresBySNMP(){
		ArrayList list_disk_type = getMeasureOid(".1.3.6.1.2.1.25.2.3.1.2");
	    if(list_disk_type == null || list_disk_type.size() == 0) return;

	    ArrayList dSize = getOid(list_disk_type);
		if(dSize == null || dSize.size() == 0) return;

	    ArrayList size1 = getMeasureOid(".1.3.6.1.2.1.25.2.3.1.3");
	    ArrayList size2 = getMeasureOid(".1.3.6.1.2.1.25.2.3.1.4");
	    ArrayList size3 = getMeasureOid(".1.3.6.1.2.1.25.2.3.1.5");

	    // Descriptions, labels and sizes are all filtered through dSize in the same row order, so
	    // position i refers to the same storage entry in each list.
	    ArrayList diskDescriptions = getFixedDisk(size1, dSize);
		int size = diskDescriptions.size();

		ArrayList labels = new ArrayList();
	    for(int i = 0; i < size; i++){
			String desc = (String)diskDescriptions.get(i);
			// A description may embed a label: "C:\ Label:Data  Serial Number 12" becomes key "C:\
			// " with label "Data", and an entry without "Label:" gets "-".
			int index = desc.indexOf("Label:");

	    	if(index < 0){
				labels.add("-");
			}else{
				diskDescriptions.set(i, desc.substring(0, index));
				String label = desc.substring((index+"Label:".length()), desc.indexOf("Serial Number")).trim();
				if(label == null || label.length() == 0){
					label = "-";
				}
				labels.add(label);
			}
	    }

		// The size2 and size3 columns supply the two factors that getDiskSize multiplies for each
		// row.
		ArrayList sizes = getDiskSize(getFixedDisk(size2, dSize), getFixedDisk(size3, dSize));
	    ArrayList partnerlist = null;
		int sz = dSize.size();

	    for(int i = 0; i < sz; i++){
			String key = (String)diskDescriptions.get(i);
			String fsiz = (String)sizes.get(i);				
			partnerlist = new ArrayList();
			String label = (String)labels.get(i);;
			partnerlist.add("-");
			partnerlist.add("-");
			partnerlist.add(fsiz);
			partnerlist.add("-");			
			partnerlist.add(label);	
			partnerlist.add("-");
							
			// Each disk gets six values; only size and label are filled, and the rest are "-".
			addNewMeasure(key, partnerlist);
		}
			
	}
			
	// keeps the indexes whose storage type OID ends in .4 (fixed disk)
	private ArrayList getOid(ArrayList list_disk_type){
	    int size = list_disk_type.size();
	    ArrayList ret1 = new ArrayList();
		String key = "";
	    String value	="";

	    for(int i = 0; i < size; i++){
			String temp = (String)list_disk_type.get(i);
			StringTokenizer st = new StringTokenizer(temp, "_");
		
			key = st.nextToken();
			value = st.nextToken();

	    	if(value.substring(value.lastIndexOf(".")+1,value.length()).trim().equals("4")){
				ret1.add(key);
			}
	    }

	return ret1;
	}
				    
	/**
	 * Keeps the values of nameArr whose index appears in dSize; the value is everything after the
	 * first underscore, so a value that contains underscores stays whole.
	 */
	private ArrayList getFixedDisk(ArrayList nameArr, ArrayList dSize){
		int size = nameArr.size();
		ArrayList al = new ArrayList();
	    
	    for(int i = 0; i < size; i++){
			String temp = (String)nameArr.get(i);
			StringTokenizer st = new StringTokenizer(temp, "_");
		
			String key = st.nextToken();
			String value = temp.substring(temp.indexOf("_") + 1);

			if(dSize.contains(key))
			    al.add(value);
	    }//for

	    return al;
	}
				
	/**
	 * runSnmpCmdForOid fills the inherited lhs and rhs arrays in parallel; each pair is joined as
	 * lhs + "_" + rhs, and an empty list is returned when the walk fails.
	 */
	private ArrayList getMeasureOid(String id){
		ArrayList al = new ArrayList();

		boolean isValid = runSnmpCmdForOid(id);
	    
	    if(isValid){
			for(int i=0; i< lhs.length;i++){
			    al.add(lhs[i] + "_" + rhs[i]);
			}
	    }
	    
	    return al;
	}
				
	/**
	 * Multiplies sizes[i] by allocSize[i] and divides by 1073741824 (1024³) to get GB at three
	 * decimals, e.g. 262144 × 4096 = 1073741824 gives 1 GB.
	 */
	private ArrayList getDiskSize(ArrayList sizes, ArrayList allocSize){				
	    ArrayList al = new ArrayList();
		String temp = "";
		
	    int size = sizes.size();

		double value = 0;
	    for(int i=0; i<size; i++){
			try{
			    temp = round((Double.parseDouble((String)sizes.get(i))*Double.parseDouble((String)allocSize.get(i)))/1073741824, 3);
			    al.add(temp + " GB");
		    }catch(Exception e){System.out.println(e);}
		}
	
		return al;
	}

    @Override
    public void computeMeasures(Hashtable params){
		ArrayList partnersAll = null;
		
		// Local mode runs the script from the install's lib directory with cscript.exe.
		if(!meAgentless){
			ArrayList measuresList = getMeasures("cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/logical-disk.vbs //Nologo");
		    getMeasuresByScript(measuresList);
		}else if(isPerfmon){
			checkNbt();
    		if(nbtName == null || nbtName.length() == 0){
    			configError = true;
    			return;
    	    }

			XCmdGeneric xGen = new XCmdGeneric(nbtName);
			String cmd = EgInstallInfo.getInstallDir() + "/lib/logical-disk.vbs";
			
			try{
				// With maxCheckCount 5 the count goes 0→1→2→3→4→5, then resets to 0, so existence
				// is checked on the 1st, 6th, 11th call and a missing script is copied over.
				if(checkCount == 0){
					boolean fexist = xGen.checkForExeOnRemote("logical-disk.vbs");
					if(!fexist){
						xGen.copyExeToRemote(cmd, true);
					}
				}
				checkCount++;
				if(checkCount >= maxCheckCount){
					checkCount = 0;
				}

			}catch(Exception e){
				e.printStackTrace();
			}

			ArrayList lst = xGen.executeRemoteCommand("cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getXCmdRemoteDirectory() +  "logical-disk.vbs //Nologo");
			// A result that is not exactly two lists resets checkCount so the next call checks for
			// the script again; a non-empty second list discards the output, and the resulting
			// null list makes getMeasuresByScript flag a configuration error.
			if(lst == null || lst.size() != 2){
				checkCount = 0;
			}else{					
				ArrayList pass1 = (ArrayList)lst.get(0);
				ArrayList pass2 = (ArrayList)lst.get(1);

				if(pass2 != null && pass2.size() > 0){
					lst = null;
				}else{
					lst = pass1;
				}
			}
			getMeasuresByScript(lst);
		}else if(isSNMP){
			 getMeasuresBySNMP();
		}else if(isSSH || isRexec){		
			// The user is compared to "NONE" and the password to "none", both ignoring case.
			if(aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")){
				errorMsg = "LogicalDisk_cf is configured in Agentless and os/aluser can't be NONE for " + targetHost;
				logToErrorFile("ERROR", entity, errorMsg);
				configError = true;
				return;
			}
			String ctype="";
			if(isSSH){
				ctype = "ssh";
    		}else if(isRexec) {
    			ctype = "rexec";	
    	    }
			LogicalDiskGeneric rq = new LogicalDiskGeneric(ctype,targetHost,sshPort,aluser,alpassword);
			Hashtable htsi = null;
			
			try {
  				// alos selects the platform method; an unrecognised value leaves htsi null, which
  				// is then reported as a configuration error.
  				if(alos.equalsIgnoreCase("solaris")) {
					htsi = rq.getActualResultsOnSolaris(excludeList);
				} else if(alos.equalsIgnoreCase("linux")) {
					htsi = rq.getActualResultsOnLinux(excludeList);
    			} else if(alos.equalsIgnoreCase("aix")) {
					htsi = rq.getActualResultsOnAix(excludeList);
				}  else if(alos.equalsIgnoreCase("hpux")) {
					htsi = rq.getActualResultsOnHPUnix(excludeList);
    			} else if(alos.equalsIgnoreCase("tru64")) {
					htsi = rq.getActualResultsOnTru64();
				}

				if(htsi == null || htsi.size() == 0){
					configError = true;
					return;
				}
				
    			// Each mount-point key becomes a separately measured instance with its six-value
    			// list.
    			Enumeration en = htsi.keys();
    			while(en.hasMoreElements()) {
					String subinst = (String)en.nextElement();
					addNewMeasure(subinst,(ArrayList)htsi.get(subinst));
				}
			
			}catch(Exception e) {
				e.printStackTrace();
				configError = true;			
			}
		}	
	}

	/**
	 * Manual test entry point that builds the test from SNMP v1 arguments and runs one collection.
	 */
	public static void main(String[] args){
		String[] rr = {"-host", "192.168.10.73", "-port", "161", "-snmpPort", "161", "-snmpversion", "v1", "-snmpCommunity", "public"};

		LogicalDisk_cf ld = new LogicalDisk_cf(rr);
		Hashtable htbl = new Hashtable();
		ld.computeMeasures(htbl);
	}
}

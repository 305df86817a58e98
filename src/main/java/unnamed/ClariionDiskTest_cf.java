/*
 * Collects per-disk configuration from a storage array by running the array's command-line tool
 * with getdisk and turning its text output into one measure per disk. The constructor reads the
 * test parameters once and normalises them into fields: address, credentials, CLI folder, timeout,
 * the ignore-disabled flag and the exclude list. computeMeasures then builds the command, runs it
 * through executeCommand on a worker thread and walks the output lines. Each line starting with
 * BUS opens a disk block whose name goes into arr_desc. The values read from that block are passed
 * to prepareResult, which reads arr_desc and the exclude list before adding the measure.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

public class ClariionDiskTest_cf extends GenericTest {

	EgUtilities egu;
	private ArrayList all_desc = null;
	/**
	 * Name of the disk block being parsed, shared by computeMeasures and prepareResult; it is set
	 * back to null at the start of each computeMeasures run.
	 */
	String arr_desc = null;
	String disableDisks = "";
	String exDisk = "";
	/**
	 * Exclude-list entries split on commas, filled only when the Exclude_Disks value starts with
	 * BUS; its length equals disklen.
	 */
	String[] diskHide = null;
	String sanIP = "", userName="", passWord="", str_timeout="", sys_OS=null;
	/**
	 * Configured command timeout in seconds; it is 300 when the parameter is missing, blank or not
	 * a whole number.
	 */
	long tmp_timeout = 300;
	/**
	 * Outer wait passed to executeCommand, set on each run to the unclamped tmp_timeout plus 10;
	 * for example, 300 gives -t 300 and a wait of 310.
	 */
	long timeout = 0;
	String cliPath=""; // naviseccli path
	boolean isIgnoreDisableDisks = false;
	private int num_desc=0;
	int disklen=0;
	/**
	 * True only when at least one exclude entry was parsed; both exclude checks return at once
	 * when it is false.
	 */
	boolean isExclude=false;

	public ClariionDiskTest_cf(String[] args) {
		super(args);
		this.setConfigInfoTestFlag(true);
		egu = EgUtilities.createInstance();
	        // Only true or yes, in any case, switches ignoring on; any other value, or a missing
	        // one, leaves isIgnoreDisableDisks false.
	        disableDisks=getValueForParam("Ignore_Disabled_Disks");
        	if (disableDisks == null) {
             	   isIgnoreDisableDisks=false;
        	}  else if (disableDisks != null && (disableDisks.equalsIgnoreCase("true") || disableDisks.equalsIgnoreCase("yes"))) {
            		isIgnoreDisableDisks=true;
        	}
		// A missing exclude list becomes the empty string, so the startsWith check further down
		// never sees null.
		exDisk=getValueForParam("Exclude_Disks");
		if(exDisk ==null){
			exDisk = "";
			isExclude = false;
		}

		sanIP = getValueForParam("Clariion_IP");
		userName = getValueForParam("username");
		passWord = getValueForParam("password");
        	cliPath = getValueForParam("NavisecCLIPath");
        	if (cliPath == null) cliPath = "";

	        //timeout setting
        	str_timeout = getValueForParam("timeout");
        	// A blank or missing timeout keeps the 300-second default; a value that is not a whole
        	// number is logged and also falls back to 300.
        	if ((str_timeout == null) || (str_timeout.trim().length() == 0)) {
			tmp_timeout = 300;
        	} else {
			try {
	           	     tmp_timeout = Long.parseLong(str_timeout);
			} catch (Exception e) {
				this.logToErrorFile("Error", "ClariionDiskTest_cf.constructor===>timeout",e.toString());
				tmp_timeout = 300;
			}
		}
		
        	// Operating System Name
	        sys_OS =  System.getProperty("os.name");
	        // Returning here skips the path separator, the sanIP default, the exclude-list parsing
	        // and the creation of all_desc.
	        if (sys_OS == null) {
	           this.logToErrorFile("Error", "ClariionDiskTest_cf.constructor","Operating System Name not Found");
	           return;
	        }
        	// executeCommand searches this upper-cased name for UNIX, LINUX, SOLARIS or SUNOS.
        	sys_OS = sys_OS.trim().toUpperCase();

	        // cliPath must end in a separator because the executable name is appended to it
	        // directly; an empty path becomes just the separator.
	        if (sys_OS.startsWith("WIN")) {
	           cliPath.replace('/','\\');
			if (! cliPath.endsWith("\\") ) {
				cliPath += "\\";
			}
		} else {
	           cliPath = cliPath.replace('\\','/');
			if (! cliPath.endsWith("/") ) {
				cliPath += "/";
			}
		}

		if (sanIP == null) sanIP = "";
		// The BUS test is case-sensitive and runs before upper-casing, so a list starting with
		// "Bus" is not parsed. Tokens keep any spaces that sit next to the commas.
		if (exDisk.startsWith("BUS")){
			exDisk = exDisk.toUpperCase().trim();
        		try {
        
               		     StringTokenizer st = new StringTokenizer(exDisk,",");
				disklen = st.countTokens();
				diskHide=new String[disklen];
				for(int i=0;i<disklen;i++)
				{
					diskHide[i]=new String();
					diskHide[i]=st.nextToken();
				}

				// A value starting with BUS always yields at least one token, so reaching this
				// line turns exclusion on.
				if(diskHide.length>0) isExclude = true;

        		} catch (Exception e) {
                		this.logToErrorFile("Error:", "ClariionDiskTest_cf.Constructor", e.toString());
        		}
		} 
   		all_desc = new ArrayList();
	}

    /**
     *  This fn takes disk_desc as input
     *  returns    true if disk_desc is not in exclude list
     *  		   false otherwise
     */
    private boolean checkExDisk(String disk) {
        if(isExclude==false) return true;
        try {
           for(int i=0;i<diskHide.length;i++) {
              // Both sides pass through concatDiskName, so spacing differences do not matter: "Bus
              // 0  Disk 1" and "Bus 0 Disk 1" both become "_Bus_0_Disk_1". Case still matters.
              if (concatDiskName(disk).equals(concatDiskName(diskHide[i])) ) {
              return false;
              }
           }
           return true;
        } catch (Exception e) {
                return true;
       }
    } // End of checkExDisk

	/**
	 * Rejoins the space-separated words with an underscore before each word, so " Bus 1 Disk 2 "
	 * becomes "_Bus_1_Disk_2"; an empty or all-space name gives "".
	 */
	private String concatDiskName(String sDisk){
		String sConStr ="";
		StringTokenizer tokenizer = new StringTokenizer(sDisk," ");
		while (tokenizer.hasMoreTokens())
		{
			sConStr = sConStr + "_" + tokenizer.nextToken();
		}
		return sConStr;
	}


/*============================================================================ 
   Executes the configuration info extraction, every time in a sequential manner
==============================================================================*/

@Override
public void computeMeasures(Hashtable measures) {
		
				
// naviseccli -h <spa ip> -User <UserName> -Password <password> -scope <0|1> -t <timeout> getdisk
        long tmp_timeout = this.tmp_timeout;
        // The CLI's own timeout is clamped to 3..600 in a local copy, while the field keeps its
        // raw value for the outer wait; for example, 1000 gives -t 600 and a wait of 1010.
        if (tmp_timeout < 3 ) {
           tmp_timeout = 3;
        }
        if (tmp_timeout > 600 ) {
           tmp_timeout = 600;
        }

	// The executable path is quoted so that a folder containing spaces stays one argument; the
	// address and credentials are inserted as they are.
	String sCmd = "\"" + cliPath + "naviseccli"+ "\"" + " -h " + sanIP + " -User " + userName + " -Password " + passWord + " -scope 0 -t " + tmp_timeout + " getdisk"; 
	timeout = this.tmp_timeout + 10;

	String mPt = sCmd;

	ArrayList retList=executeCommand(sCmd, timeout ,mPt,debug);
	// executeCommand returns null when launching fails and an empty list when the worker did not
	// finish. Both give fewer than two entries, so the run is marked as a configuration error.
	if( retList == null || retList.size() < 2  ) { 
               this.configError = true;
               this.logToErrorFile("Error:","ClariionDiskTest_cf.computeMeasures:","Disk Measures not Found");
               return ;
        }

        ArrayList resultSet =(ArrayList)retList.get(0);
        ArrayList errSet =(ArrayList)retList.get(1);
        // Any line on the error list fails the whole run, even when standard output also has data.
        if (errSet != null && errSet.size() > 0) {
               this.configError = true;
               this.logToErrorFile("Error:","ClariionDiskTest_cf.computeMeasures:","Command Execution error" +errSet);
               return ;
        }

	if( resultSet == null || resultSet.size() == 0){
		this.configError = true;
		this.logToErrorFile("Error:","ClariionDiskTest_cf.computeMeasures", "Disk measures not available");
		return;
	}
	
	// Maps each disk name to its prepareResult outcome; after the loop it shows whether the last
	// block was already flushed.
	Map list= new HashMap();

	
	String state="-", capacity="-", user_capacity="-", drive_type="", vendorId="", productId="",productRev="";
	String line="";
	int i=0;
	double d=0.0;
	boolean isDisableDisk=false;
	// Attribute lines are read only after isNewDisk becomes 1, which happens at the first header;
	// it is never set back to 0.
	int isNewDisk=0;
	arr_desc=null;

	while(i < resultSet.size()) {
                 line = (String)resultSet.get(i);
                 String tmp_line = line.toUpperCase().trim();
		 i = i + 1;
                 if (tmp_line == null || tmp_line.length() == 0) { 
                            continue;
                 }
		 // A header starts with BUS but not BUSY. Before the new block starts, the previous disk's
		 // values are flushed and set back to their defaults.
		 if (!tmp_line.startsWith("BUSY") && tmp_line.startsWith("BUS") ) {
		    if (arr_desc != null) {
				boolean status=prepareResult(state, capacity, user_capacity,drive_type, vendorId, productId, productRev, isDisableDisk);
				Boolean flag = new Boolean(status);
				list.put(arr_desc, flag);
				state="-";
				capacity="-";
				user_capacity="-";
				drive_type="";
				vendorId="";
				productId="";
				productRev="";
				isDisableDisk=false;
		    }
		    // The name is the trimmed text from two characters past the first space; "Bus 0
		    // Enclosure 0 Disk 5" gives "Enclosure 0 Disk 5".
		    line = line.substring( line.indexOf(" ") + 1 +1 , line.length()).trim();
		    arr_desc=line;
		 }
		 // After trimming, the header equals arr_desc, so it only sets isNewDisk and none of the
		 // attribute branches below run for it.
		 if (line.equalsIgnoreCase(arr_desc)) {
		    isNewDisk=1;
		 } else if (tmp_line.startsWith("STATE") && isNewDisk == 1 ) {
		    state = getString(line).trim();
			if(! state.equalsIgnoreCase("Enabled"))
				if (isIgnoreDisableDisks)
					isDisableDisk=true;
		 } else if (tmp_line.startsWith("CAPACITY") && isNewDisk == 1 ) {
		    capacity = line = getString(line);
		 } else if (tmp_line.startsWith("DRIVE TYPE") && isNewDisk == 1 ) {
		    drive_type = line = getString(line);
		 } else if (tmp_line.startsWith("USER CAPACITY") && isNewDisk == 1 ) {
		    user_capacity = line = getString(line);
		 } else if (tmp_line.startsWith("VENDOR ID") && isNewDisk == 1 ) {
		    vendorId = line = getString(line);
		 } else if (tmp_line.startsWith("PRODUCT ID") && isNewDisk == 1 ) {
		    productId = line = getString(line);
		 } else if (tmp_line.startsWith("PRODUCT REVISION") && isNewDisk == 1 ) {
		    productRev = line = getString(line);
		 }
	} // While Loop ends

	// The last block has no following header, so it is flushed here unless its name was already
	// recorded. With no header at all, prepareResult runs with the defaults and a null name.
	if(list.get(arr_desc)==null){
		boolean status=prepareResult(state, capacity, user_capacity,drive_type, vendorId, productId, productRev, isDisableDisk);
		Boolean flag = new Boolean(status);
		list.put(arr_desc, flag);
	}

}

/**
 * Returns 0.0 for null or for text that does not parse, such as the "-" left when a block had no
 * capacity line.
 */
private double getDoubleValue(String val) {
                    double temp = 0.0;

                    try {
                        temp = Double.parseDouble(val);

                    } catch (Exception e) {
                    }
                    return temp;
}
/***********************************
 this fn takes string like 
 Capacity (Mbytes):            17912
 returns 17912
 extracts the number from the string
***********************************/
private String getString( String line) {
                        
			String result="";
			try{
			   // The last colon-separated piece wins, so "Capacity (Mbytes): 17912" gives "17912".
			   // A line without a colon comes back whole, and "State:" gives "State".
			   StringTokenizer tokenizer = new StringTokenizer(line,":");
			   while (tokenizer.hasMoreTokens()) { 
					result =  tokenizer.nextToken();
			   }
			} catch(Exception ex) {
				return "None";
			}
			return result.trim();
}

/**
 * Builds the row for the disk named by arr_desc and adds it as a measure. It returns false without
 * adding anything when the disk is flagged as disabled or matches the exclude list.
 */
private boolean prepareResult(String state, String capacity, String user_capacity,String drive_type, String vendorId, String productId, String productRev,boolean isDisableDisk)
{
        boolean retVal=true;
	double capa_value=0, user_capacity_value=0;
	String tmpVal="";
	if(isDisableDisk) return false; // if isIgnoreDisableDisks is yes, disableDisk and also disk state is not Enabled then return
	if(isExcludedDisk(arr_desc)) return false; // if check exclude disks return
	
	ArrayList values=new ArrayList();
	values.add(state);
	capa_value=getDoubleValue(capacity);
	// Only capacity is divided by 1024; for example, 17912 becomes 17.49 after rounding to two
	// places. User capacity is only rounded.
	capa_value = capa_value / 1024 ;
	values.add(round(capa_value,2));
	user_capacity_value=getDoubleValue(user_capacity);
	values.add(round(user_capacity_value,2));
	// The four text columns are added only when more than four output fields are configured, with
	// "-" for any value missing from the output.
	if(numOutputFields > 4)
	{
		if(drive_type==null || drive_type.length() == 0)
			drive_type="-";
		if(vendorId==null || vendorId.length() == 0)
			vendorId="-";
		if(productId==null || productId.length() == 0)
			productId="-";
		if(productRev==null || productRev.length() == 0)
			productRev="-";
		values.add(drive_type);
		values.add(vendorId);
		values.add(productId);
		values.add(productRev);
	}
	if(debug) {
		tmpVal="[ClariionDiskTest]=FINAL=> Info ==>"+arr_desc+"==>"+ values;
		System.out.println("[ClariionDiskTest"+sanIP+"]=FINAL=> Info ==>"+arr_desc+"==>"+values);
	}
	addNewMeasure(arr_desc, values);
return retVal;
}

/**
 * Runs the command on the worker's thread and waits for that thread to end. It returns the
 * worker's output when the worker reports done, an empty list when it does not, and null when
 * setup or the wait throws.
 */
private ArrayList executeCommand(String cmd, long timeout, String mPt,boolean dbg) {

        HitachiUSPThread tObja = null;
	ArrayList localArrList=null;
        ArrayList returnList = null;

        try {
            // The debug copy of the command shows **** in place of a non-empty password.
            if (dbg) System.out.println("[ClariionDiskTest_cf].executeCommand() ===> Executable Command===>"+ ((passWord == null || passWord.length() == 0) ? cmd : cmd.replace(passWord, "****")));
            String obj_Name = mPt;
            // Systems whose name contains none of the four Unix-like markers get the constructor
            // without the OS name, which also takes the debug flag when debugging.
            if (sys_OS.indexOf("UNIX") < 0  && sys_OS.indexOf("LINUX") < 0 && sys_OS.indexOf("SOLARIS") < 0 && sys_OS.indexOf("SUNOS") < 0 ) {
                if (dbg) {  tObja = new HitachiUSPThread(cmd, timeout, obj_Name, dbg);
                } else { tObja = new HitachiUSPThread(cmd, timeout, obj_Name);
                }
            } else {
	        tObja = new HitachiUSPThread(cmd, timeout, obj_Name, sys_OS,true);
            }
            if (dbg) System.out.println("[ClariionDiskTest_cf].executeCommand() ===> Going to invoke the Execution Thread "+ new java.util.Date());

            tObja.t.start();
            // join has no time limit of its own, so this call returns only when the worker thread
            // ends.
            tObja.t.join();

        } catch(Exception e) { this.logToErrorFile("Error", "ClariionDiskTest_cf.executeCommand", e.toString() ); return null;  }

	returnList = new ArrayList();
        if (tObja.done == true) {
	       localArrList = tObja.output;
	       returnList=localArrList;
        } 
        return returnList;
}

/**
 * True when isMatch pairs the name with any exclude entry. It returns false when no list was
 * parsed, and also when a check throws, after logging the error.
 */
private boolean isExcludedDisk(String disk) {

        if(isExclude==false) return false;

        try {
           for(int i=0;i<diskHide.length;i++) {
			if( isMatch(disk, diskHide[i])) {
				return true;
			}
           }
           return false;
        } catch (Exception e) {
           this.logToErrorFile("Error:", "ClariionDiskTest_cf.checkExDisk", e.toString());
           return false;
        }
}

	/**
	 * Runs one collection with the given arguments; computeMeasures does not read the Hashtable it
	 * is passed.
	 */
	public static void main(String args[]) {
		ClariionDiskTest_cf dd = new ClariionDiskTest_cf(args);
		Hashtable args1 = new Hashtable();
		dd.computeMeasures(args1);
	}
}

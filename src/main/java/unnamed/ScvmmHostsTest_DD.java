/*
 * Builds detail lines for host-level measures. Each public method ending in _dd casts the given
 * test object to ScvmmHostsTest, picks one of its per-host hash tables, and looks up the entry for
 * the host named by info, with any leading plus sign removed. isRemoteFXInstalled_dd adds one
 * ready-made line from the HostDetails table. The VM methods walk a list of 31-column rows and
 * turn each row into a 24-field line joined by fieldSep, with dashes in the fields that measure
 * does not fill. Every line goes through addLine, and uploadResults is then called once with the
 * measurement identifiers. An empty table or an unknown host returns before the upload, while an
 * exception during line building is printed and the upload still runs.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * All diagnosis methods share the same eleven-parameter signature and the same two phases: collect
 * lines, then upload. The shared helpers at the end turn raw column text into Yes/No values or
 * doubles.
 */
public class ScvmmHostsTest_DD extends EgTest_DD {
	 /**
	  * Reassigned at the start of every diagnosis call from the test object passed in, so it only
	  * reflects the most recent call. The cast sits inside each try block, so a test of another
	  * EgTest type is caught and printed there.
	  */
	 private ScvmmHostsTest obj = null;
	 /**
	  * Set from each uploadResults call, so it holds the outcome of the most recent upload only.
	  */
	 boolean uploadStatus = false;
	 public ScvmmHostsTest_DD(String sessionId) 
	 {
		 // Only forwards the session id to EgTest_DD. No table is read until a diagnosis method
		 // receives its test object.
		 super(sessionId);
	 }

	 /**
	  * Adds at most one line: the string stored for this host in the HostDetails table. It is used
	  * exactly as stored, without splitting or padding into the 24-field layout the VM methods
	  * build.
	  */
	 public void isRemoteFXInstalled_dd(String methodName,
				String measureName,
				String targetHost,
				String reportingName,
				String portNo,
				String siteName,
				String info,
				String msmtHost,
				String msmtTime,
				String state,
				EgTest testObj)
	{	
		String line;
		

		try
		{
			obj = (ScvmmHostsTest)testObj;
			// ddHash on the test is a table of tables. Its HostDetails entry maps a host name to a
			// preformatted line string, hence the String cast below.
			Hashtable ddHash = (Hashtable)obj.ddHash.get("HostDetails");
			
			// Returning here skips uploadResults as well, so a host with no collected details
			// produces no upload call at all.
			if(ddHash == null || ddHash.size()==0)
				return;

			// info carries the host name, possibly prefixed with a plus sign; for example "+HostA"
			// is looked up as "HostA". A null info throws here, and the catch below prints it
			// before the upload step runs.
			String hstName = info;
			if(hstName.startsWith("+"))
				hstName = hstName.substring(1);

			line = (String)ddHash.get(hstName);
			// A host missing from the table returns without uploading, the same as an empty table.
			if(line == null)
				return;

			addLine(line);
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}

		// Runs even when the block above threw, so whatever lines were added before the exception
		// (possibly none) are still uploaded.
		try
		{
			// Passes the measurement identifiers through unchanged; targetHost and testObj are not
			// part of the upload call.
			uploadStatus= uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state) ;

			if(!uploadStatus)
			{
				
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			// Upload exceptions are printed and also written to the error log, whereas exceptions
			// from building lines are only printed.
			logToErrorFile("Error","Exception while uploading");
		}	
	}
	 /**
	  * Emits one line per row of poweredOnDDHash for this host. The powered-off and other-state
	  * methods use the same row indexes and output layout and differ only in the table they read.
	  */
	 public void Powered_on_vms_dd(String methodName,
				String measureName,
				String targetHost,
				String reportingName,
				String portNo,
				String siteName,
				String info,
				String msmtHost,
				String msmtTime,
				String state,
				EgTest testObj)
	{	
		// Rows shorter than 31 entries are skipped. This check is what keeps the fixed reads of
		// indexes 0 to 30 below in range.
		final int fieldCount = 31;
		int count;
		String line,vmName,powerState,ram,minMemory,maxMemory,memBuffer,memWeight,cpuCount,cpuPercentage,cpuRelativeWeight,numaAwareness,maxFailOvers,maxFailOverTimeSeconds,autoStart,autoStartDelay,autoStop,dynamicOptiVal,highlyAvailable,autoFailOver,domainName,startUpBootDevice,onNodeName,dirModLoggingLevel,avmLoggingLevel,ipAddress,macAddress,status,field27,field28,field29,field30;

		try
		{
			obj = (ScvmmHostsTest)testObj;
			// poweredOnDDHash maps a host name to an ArrayList of rows, each row an ArrayList of
			// column strings.
			Hashtable ddHash = obj.poweredOnDDHash;
			
			if(ddHash == null || ddHash.size()==0)
				return;

			String hstName = info;
			if(hstName.startsWith("+"))
				hstName = hstName.substring(1);

			ArrayList masterList  = (ArrayList)ddHash.get(hstName);
			// A host with no entry returns before the upload, so no upload call is made for it.
			if(masterList == null)
				return;
			count = masterList.size();
			ArrayList eachRow;
			for(int i=0;i<count;i++){
				
				eachRow = (ArrayList)masterList.get(i);
				// A null row or one with 30 or fewer entries is dropped whole, not shown partly.
				// The loop then moves on to the next row.
				if(eachRow == null || eachRow.size() < fieldCount)
					continue;
				
				vmName = (String)eachRow.get(0);
				
				// In the state tables, column 1 is the status and column 2 the power state. In
				// vmDDHash rows, read by the later methods, column 1 is the power state instead.
				status = (String)eachRow.get(1);
				powerState = (String)eachRow.get(2);
				
				ram = (String)eachRow.get(3);
				minMemory = (String)eachRow.get(4);
				maxMemory = (String)eachRow.get(5);
				memBuffer = (String)eachRow.get(6);
				memWeight = (String)eachRow.get(7);
				
				cpuCount = (String)eachRow.get(8);
				cpuPercentage = (String)eachRow.get(9);
				cpuRelativeWeight = (String)eachRow.get(10);
				numaAwareness = (String)eachRow.get(11);
				
				maxFailOvers = (String)eachRow.get(12);
				maxFailOverTimeSeconds = (String)eachRow.get(13);
				autoStart = (String)eachRow.get(14);
				autoStartDelay = (String)eachRow.get(15);
				autoStop = (String)eachRow.get(16);
				
				dynamicOptiVal = (String)eachRow.get(17);
				highlyAvailable = (String)eachRow.get(18);
				autoFailOver = (String)eachRow.get(19);
				
				domainName = (String)eachRow.get(20);
				startUpBootDevice = (String)eachRow.get(21);
				onNodeName = (String)eachRow.get(22);
				
				dirModLoggingLevel = (String)eachRow.get(23);
				avmLoggingLevel = (String)eachRow.get(24);
				ipAddress = (String)eachRow.get(25);
				macAddress = (String)eachRow.get(26);
				field27 = (String)eachRow.get(27);
				field28 = (String)eachRow.get(28);
				field29 = (String)eachRow.get(29);
				field30 = (String)eachRow.get(30);
				
				// Builds a 24-field line: ten dashes, then status at field 10, powerState,
				// maxMemory, memBuffer and onNodeName, then minMemory and numaAwareness turned
				// into Yes/No at fields 15 and 16, then seven dashes. For example, a minMemory of
				// "True" puts "Yes" in field 15.
				line="-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+status+fieldSep+powerState+fieldSep+
					maxMemory+fieldSep+memBuffer+fieldSep+onNodeName+fieldSep+getBooleanValue(minMemory)+fieldSep+getBooleanValue(numaAwareness)+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+
					fieldSep+"-"+fieldSep+"-";
				// Called once per kept row, so a host with three valid rows adds three lines
				// before the single upload.
				addLine(line);
			}
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			// One upload per call however many rows were added, including the case where every row
			// was skipped and no line was added.
			uploadStatus= uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state) ;

			if(!uploadStatus)
			{
				
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}	
	}

	/**
	 * Same row checks, indexes and 24-field layout as Powered_on_vms_dd, but reads
	 * poweredOffDDHash.
	 */
	public void Powered_off_vms_dd(String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String info,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest testObj)
	{	
		final int fieldCount = 31;
		int count;
		String line,vmName,powerState,ram,minMemory,maxMemory,memBuffer,memWeight,cpuCount,cpuPercentage,cpuRelativeWeight,numaAwareness,maxFailOvers,maxFailOverTimeSeconds,autoStart,autoStartDelay,autoStop,dynamicOptiVal,highlyAvailable,autoFailOver,domainName,startUpBootDevice,onNodeName,dirModLoggingLevel,avmLoggingLevel,ipAddress,macAddress,status,field27,field28,field29,field30;

		try
		{
			obj = (ScvmmHostsTest)testObj;
			// Only this table differs from the powered-on method. A change to the row layout or
			// output fields therefore has to be repeated in all three state methods.
			Hashtable ddHash = obj.poweredOffDDHash;
			
			if(ddHash == null || ddHash.size()==0)
				return;

			String hstName = info;
			if(hstName.startsWith("+"))
				hstName = hstName.substring(1);

			ArrayList masterList  = (ArrayList)ddHash.get(hstName);
			if(masterList == null)
				return;
			count = masterList.size();
			ArrayList eachRow;
			for(int i=0;i<count;i++){
				
				eachRow = (ArrayList)masterList.get(i);
				// Same 31-entry minimum as the other methods; shorter rows add nothing.
				if(eachRow == null || eachRow.size() < fieldCount)
					continue;
				
				vmName = (String)eachRow.get(0);
				
				status = (String)eachRow.get(1);
				powerState = (String)eachRow.get(2);
				
				ram = (String)eachRow.get(3);
				minMemory = (String)eachRow.get(4);
				maxMemory = (String)eachRow.get(5);
				memBuffer = (String)eachRow.get(6);
				memWeight = (String)eachRow.get(7);
				
				cpuCount = (String)eachRow.get(8);
				cpuPercentage = (String)eachRow.get(9);
				cpuRelativeWeight = (String)eachRow.get(10);
				numaAwareness = (String)eachRow.get(11);
				
				maxFailOvers = (String)eachRow.get(12);
				maxFailOverTimeSeconds = (String)eachRow.get(13);
				autoStart = (String)eachRow.get(14);
				autoStartDelay = (String)eachRow.get(15);
				autoStop = (String)eachRow.get(16);
				
				dynamicOptiVal = (String)eachRow.get(17);
				highlyAvailable = (String)eachRow.get(18);
				autoFailOver = (String)eachRow.get(19);
				
				domainName = (String)eachRow.get(20);
				startUpBootDevice = (String)eachRow.get(21);
				onNodeName = (String)eachRow.get(22);
				
				dirModLoggingLevel = (String)eachRow.get(23);
				avmLoggingLevel = (String)eachRow.get(24);
				ipAddress = (String)eachRow.get(25);
				macAddress = (String)eachRow.get(26);
				field27 = (String)eachRow.get(27);
				field28 = (String)eachRow.get(28);
				field29 = (String)eachRow.get(29);
				field30 = (String)eachRow.get(30);
				
				// Identical field order to the powered-on line, so both lists line up column for
				// column.
				line="-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+status+fieldSep+powerState+fieldSep+
					maxMemory+fieldSep+memBuffer+fieldSep+onNodeName+fieldSep+getBooleanValue(minMemory)+fieldSep+getBooleanValue(numaAwareness)+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+
					fieldSep+"-"+fieldSep+"-";
				addLine(line);
			}
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			uploadStatus= uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state) ;

			if(!uploadStatus)
			{
				
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}	
	}
	
	/**
	 * Same row handling and layout again, over the rows of othersDDHash.
	 */
	public void Other_state_vms_dd(String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String info,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest testObj)
	{	
		final int fieldCount = 31;
		int count;
		String line,vmName,powerState,ram,minMemory,maxMemory,memBuffer,memWeight,cpuCount,cpuPercentage,cpuRelativeWeight,numaAwareness,maxFailOvers,maxFailOverTimeSeconds,autoStart,autoStartDelay,autoStop,dynamicOptiVal,highlyAvailable,autoFailOver,domainName,startUpBootDevice,onNodeName,dirModLoggingLevel,avmLoggingLevel,ipAddress,macAddress,status,field27,field28,field29,field30;

		try
		{
			obj = (ScvmmHostsTest)testObj;
			// othersDDHash has the same host-to-row-list shape as the powered-on and powered-off
			// tables.
			Hashtable ddHash = obj.othersDDHash;
			
			if(ddHash == null || ddHash.size()==0)
				return;

			String hstName = info;
			if(hstName.startsWith("+"))
				hstName = hstName.substring(1);

			ArrayList masterList  = (ArrayList)ddHash.get(hstName);
			if(masterList == null)
				return;
			count = masterList.size();
			ArrayList eachRow;
			for(int i=0;i<count;i++){
				
				eachRow = (ArrayList)masterList.get(i);
				// Null or short rows are skipped here too.
				if(eachRow == null || eachRow.size() < fieldCount)
					continue;
				
				vmName = (String)eachRow.get(0);
				
				status = (String)eachRow.get(1);
				powerState = (String)eachRow.get(2);
				
				ram = (String)eachRow.get(3);
				minMemory = (String)eachRow.get(4);
				maxMemory = (String)eachRow.get(5);
				memBuffer = (String)eachRow.get(6);
				memWeight = (String)eachRow.get(7);
				
				cpuCount = (String)eachRow.get(8);
				cpuPercentage = (String)eachRow.get(9);
				cpuRelativeWeight = (String)eachRow.get(10);
				numaAwareness = (String)eachRow.get(11);
				
				maxFailOvers = (String)eachRow.get(12);
				maxFailOverTimeSeconds = (String)eachRow.get(13);
				autoStart = (String)eachRow.get(14);
				autoStartDelay = (String)eachRow.get(15);
				autoStop = (String)eachRow.get(16);
				
				dynamicOptiVal = (String)eachRow.get(17);
				highlyAvailable = (String)eachRow.get(18);
				autoFailOver = (String)eachRow.get(19);
				
				domainName = (String)eachRow.get(20);
				startUpBootDevice = (String)eachRow.get(21);
				onNodeName = (String)eachRow.get(22);
				
				dirModLoggingLevel = (String)eachRow.get(23);
				avmLoggingLevel = (String)eachRow.get(24);
				ipAddress = (String)eachRow.get(25);
				macAddress = (String)eachRow.get(26);
				field27 = (String)eachRow.get(27);
				field28 = (String)eachRow.get(28);
				field29 = (String)eachRow.get(29);
				field30 = (String)eachRow.get(30);
				
				// Same 24 fields, with status and powerState at 10 and 11 and the Yes/No flags at
				// 15 and 16.
				line="-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+status+fieldSep+powerState+fieldSep+
					maxMemory+fieldSep+memBuffer+fieldSep+onNodeName+fieldSep+getBooleanValue(minMemory)+fieldSep+getBooleanValue(numaAwareness)+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+
					fieldSep+"-"+fieldSep+"-";
				addLine(line);
			}
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			uploadStatus= uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state) ;

			if(!uploadStatus)
			{
				
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}	
	}
	
	/**
	 * Reads vmDDHash rows and reports four memory figures per VM, scaled from raw column numbers,
	 * next to the power state.
	 */
	public void Used_memory_pct_dd(String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String info,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest testObj)
	{	
		final int fieldCount = 31;
		int count;
		double assignedMemory,memGB,demandMB,memMediumMB,memHighMB;
		String line,vmName,powerState,ram,minMemory,maxMemory,memBuffer,memWeight,memLowMB,usedPctVMCapacity,field13,field14,field15,field16,field17,field18,field19,field20,field21,field22,field23,field24,field25,field26,field27,field28,field29,field30;

		try
		{
			obj = (ScvmmHostsTest)testObj;
			// Shares vmDDHash with the disk, CPU and network methods; each reads different column
			// indexes from the same rows.
			Hashtable ddHash= obj.vmDDHash;
			
			if(ddHash == null || ddHash.size()==0)
				return;

			String hstName = info;
			if(hstName.startsWith("+"))
				hstName = hstName.substring(1);

			ArrayList masterList  = (ArrayList)ddHash.get(hstName);
			if(masterList == null)
				return;
			count = masterList.size();
			ArrayList eachRow;
			for(int i=0;i<count;i++){
				
				eachRow = (ArrayList)masterList.get(i);
				// Rows with fewer than 31 entries are skipped before any index is read.
				if(eachRow == null || eachRow.size() < fieldCount)
					continue;
				
				vmName = (String)eachRow.get(0);
				
				powerState = (String)eachRow.get(1);
				
				ram = (String)eachRow.get(2);
				minMemory = (String)eachRow.get(3);
				maxMemory = (String)eachRow.get(4);
				memBuffer = (String)eachRow.get(5);
				memWeight = (String)eachRow.get(6);
				
				// Column 7 is divided by 1024*1024*1024 = 1073741824, so 4294967296 gives 4.0.
				// That product fits in an int, and dividing the double by it keeps the fraction.
				assignedMemory = getDouble((String)eachRow.get(7));
				// Zero, negative and unparsable values all end as 0, because getDouble already
				// returns 0 on failure.
				if(assignedMemory>0)
					memGB = assignedMemory/(1024*1024*1024);
				else memGB = 0;
				
				// Column 8 is divided by 1024, so 2048 becomes 2.0; values at or below zero become
				// 0.
				demandMB = getDouble((String)eachRow.get(8));
				if(demandMB>0)
					demandMB = demandMB/1024;
				else demandMB = 0;
				
				// Column 9 is scaled like columns 8 and 10.
				memMediumMB = getDouble((String)eachRow.get(9));
				if(memMediumMB>0)
					memMediumMB = memMediumMB/1024;
				else memMediumMB = 0;
				
				// Column 10 follows the same divide-by-1024 rule. Column 11 is read below as raw
				// text and is not scaled.
				memHighMB = getDouble((String)eachRow.get(10));
				if(memHighMB>0)
					memHighMB = memHighMB/1024;
				else memHighMB = 0;
				
				memLowMB = (String)eachRow.get(11);
				
				
				usedPctVMCapacity = (String)eachRow.get(12);
				field13 = (String)eachRow.get(13);
				field14 = (String)eachRow.get(14);
				field15 = (String)eachRow.get(15);
				field16 = (String)eachRow.get(16);
				field17 = (String)eachRow.get(17);
				field18 = (String)eachRow.get(18);
				field19 = (String)eachRow.get(19);
				field20 = (String)eachRow.get(20);
				field21 = (String)eachRow.get(21);
				field22 = (String)eachRow.get(22);
				field23 = (String)eachRow.get(23);
				field24 = (String)eachRow.get(24);
				field25 = (String)eachRow.get(25);
				field26 = (String)eachRow.get(26);
				field27 = (String)eachRow.get(27);
				field28 = (String)eachRow.get(28);
				field29 = (String)eachRow.get(29);
				field30 = (String)eachRow.get(30);
				
				
				// Builds a 24-field line: powerState at field 10 and the four scaled doubles at
				// fields 17 to 20, all other fields dashes. The doubles use Java's default
				// double-to-string form, so a value of 2 appears as 2.0.
				line="-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+powerState+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+
	                 memGB+fieldSep+demandMB+fieldSep+memMediumMB+fieldSep+memHighMB+fieldSep+"-"+fieldSep+"-"+fieldSep+"-";
				addLine(line);
			}
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			uploadStatus= uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state) ;

			if(!uploadStatus)
			{
				
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}	
	}
	
	/**
	 * Reads vmDDHash rows and reports one numeric column per VM next to the power state.
	 */
	public void Disk_space_reserve_dd(String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String info,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest testObj)
	{	
		final int fieldCount = 31;
		int count;
		String line,vmName,powerState,ram,minMemory,maxMemory,memBuffer,memWeight,hwProfileID,numaAwareness,hwProfile,onNodeName,avmLoggingLevel,ipAddress,macAddress,virSwitch,domainName,startUpBootDevice,dirModLoggingLevel,autoFailOver,maxFailOvers,maxFailOverTimeSeconds,autoStart,autoStartDelay,autoStop,highlyAvailable,field26,field27,field28,field29,field30;

		try
		{
			obj = (ScvmmHostsTest)testObj;
			Hashtable ddHash= obj.vmDDHash;
			
			if(ddHash == null || ddHash.size()==0)
				return;

			String hstName = info;
			if(hstName.startsWith("+"))
				hstName = hstName.substring(1);

			ArrayList masterList  = (ArrayList)ddHash.get(hstName);
			if(masterList == null)
				return;
			count = masterList.size();
			ArrayList eachRow;
			for(int i=0;i<count;i++){
				
				eachRow = (ArrayList)masterList.get(i);
				// Rows with fewer than 31 entries are skipped.
				if(eachRow == null || eachRow.size() < fieldCount)
					continue;
				
				vmName = (String)eachRow.get(0);
				
				powerState = (String)eachRow.get(1);
				
				ram = (String)eachRow.get(2);
				minMemory = (String)eachRow.get(3);
				maxMemory = (String)eachRow.get(4);
				memBuffer = (String)eachRow.get(5);
				memWeight = (String)eachRow.get(6);
				
				hwProfileID = (String)eachRow.get(7);
				numaAwareness = (String)eachRow.get(8);
				hwProfile = (String)eachRow.get(9);
				onNodeName = (String)eachRow.get(10);
				avmLoggingLevel = (String)eachRow.get(11);
				ipAddress = (String)eachRow.get(12);
				// Column 13 is kept as text here and is parsed as a number only when the line is
				// built.
				macAddress = (String)eachRow.get(13);
				virSwitch = (String)eachRow.get(14);
				domainName = (String)eachRow.get(15);
				hwProfileID = (String)eachRow.get(16);
				
				startUpBootDevice = (String)eachRow.get(17);
				dirModLoggingLevel = (String)eachRow.get(18);
				
				autoFailOver = (String)eachRow.get(19);
				maxFailOvers = (String)eachRow.get(20);
				maxFailOverTimeSeconds = (String)eachRow.get(21);
				autoStart = (String)eachRow.get(22);
				autoStartDelay = (String)eachRow.get(23);
				autoStop = (String)eachRow.get(24);
				highlyAvailable = (String)eachRow.get(25);
				field26 = (String)eachRow.get(26);
				field27 = (String)eachRow.get(27);
				field28 = (String)eachRow.get(28);
				field29 = (String)eachRow.get(29);
				field30 = (String)eachRow.get(30);
				
				
				// Field 21 is column 13 passed through getDouble, so "512" gives 512.0 and blank
				// or unparsable text gives 0.0. powerState is at field 10 and the rest are dashes,
				// 24 fields in all.
				line="-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+powerState+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+
	                 "-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+getDouble(macAddress)+fieldSep+"-"+fieldSep+"-";
				addLine(line);
			}
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			uploadStatus= uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state) ;

			if(!uploadStatus)
			{
				
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}	
	}
	
	/**
	 * Reads vmDDHash rows and appends the column 15 value as the last field of each line.
	 */
	public void Cpu_utilization_dd(String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String info,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest testObj)
	{	
		final int fieldCount = 31;
		int count;
		double cpuMaximum;
		String line,vmName,powerState,ram,minMemory,maxMemory,memBuffer,memWeight,cpuCount,cpuPercentage,cpuRelativeWeight,domainName,onNodeName,ipAddress,connectedTo,macAddress,field16,field17,field18,field19,field20,field21,field22,field23,field24,field25,field26,field27,field28,field29,field30;

		try
		{
			obj = (ScvmmHostsTest)testObj;
			Hashtable ddHash = obj.vmDDHash;
			
			if(ddHash == null || ddHash.size()==0)
				return;

			String hstName = info;
			if(hstName.startsWith("+"))
				hstName = hstName.substring(1);

			ArrayList masterList  = (ArrayList)ddHash.get(hstName);
			if(masterList == null)
				return;
			count = masterList.size();
			ArrayList eachRow;
			for(int i=0;i<count;i++){
				
				eachRow = (ArrayList)masterList.get(i);
				// The same 31-entry minimum applies, so the read of index 15 below always exists.
				if(eachRow == null || eachRow.size() < fieldCount)
					continue;
				
				vmName = (String)eachRow.get(0);
				
				powerState = (String)eachRow.get(1);
				
				ram = (String)eachRow.get(2);
				minMemory = (String)eachRow.get(3);
				maxMemory = (String)eachRow.get(4);
				memBuffer = (String)eachRow.get(5);
				memWeight = (String)eachRow.get(6);
				
				cpuCount = (String)eachRow.get(7);
				cpuRelativeWeight = (String)eachRow.get(8);
				cpuPercentage = (String)eachRow.get(9);
				onNodeName = (String)eachRow.get(10);
				connectedTo = (String)eachRow.get(11);
				domainName = (String)eachRow.get(12);
				macAddress = (String)eachRow.get(13);
				ipAddress = (String)eachRow.get(14);
				// Parsed once per row. Text that getDouble cannot read becomes 0.0 rather than
				// causing the row to be skipped.
				cpuMaximum = getDouble((String)eachRow.get(15));
				field16 = (String)eachRow.get(16);
				field17 = (String)eachRow.get(17);
				field18 = (String)eachRow.get(18);
				field19 = (String)eachRow.get(19);
				field20 = (String)eachRow.get(20);
				field21 = (String)eachRow.get(21);
				field22 = (String)eachRow.get(22);
				field23 = (String)eachRow.get(23);
				field24 = (String)eachRow.get(24);
				field25 = (String)eachRow.get(25);
				field26 = (String)eachRow.get(26);
				field27 = (String)eachRow.get(27);
				field28 = (String)eachRow.get(28);
				field29 = (String)eachRow.get(29);
				field30 = (String)eachRow.get(30);
				
				
				// cpuMaximum is the final field, index 23, with no separator after it; powerState
				// is at index 10 and the rest are dashes.
				line="-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+powerState+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+
		                 "-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+cpuMaximum;
				addLine(line);
			}
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			uploadStatus= uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state) ;

			if(!uploadStatus)
			{
				
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}	
	}

	/**
	 * Reads vmDDHash rows and reports column 14 as a number next to the power state.
	 */
	public void Network_percent_reserve_dd(String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String info,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest testObj)
	{	
		final int fieldCount = 31;
		int count;
		double bandWidthReserve;
		String line,vmName,powerState,ram,minMemory,maxMemory,memBuffer,memWeight,maxFailOvers,maxFailOverTimeSeconds,autoStart,autoStartDelay,autoStop,dynamicOptiVal,highlyAvailable,autoFailOver,domainName,startUpBootDevice,onNodeName,dirModLoggingLevel,avmLoggingLevel,ipAddress,macAddress,field23,field24,field25,field26,field27,field28,field29,field30;

		try
		{
			obj = (ScvmmHostsTest)testObj;
			Hashtable ddHash = obj.vmDDHash;
			
			if(ddHash == null || ddHash.size()==0)
				return;

			String hstName = info;
			if(hstName.startsWith("+"))
				hstName = hstName.substring(1);

			ArrayList masterList  = (ArrayList)ddHash.get(hstName);
			if(masterList == null)
				return;
			count = masterList.size();
			ArrayList eachRow;
			for(int i=0;i<count;i++){
				
				eachRow = (ArrayList)masterList.get(i);
				// Rows with fewer than 31 entries are skipped.
				if(eachRow == null || eachRow.size() < fieldCount)
					continue;
				
				vmName = (String)eachRow.get(0);
				
				powerState = (String)eachRow.get(1);
				
				ram = (String)eachRow.get(2);
				minMemory = (String)eachRow.get(3);
				maxMemory = (String)eachRow.get(4);
				memBuffer = (String)eachRow.get(5);
				memWeight = (String)eachRow.get(6);
				
				maxFailOvers = (String)eachRow.get(7);
				maxFailOverTimeSeconds = (String)eachRow.get(8);
				autoStart = (String)eachRow.get(9);
				autoStartDelay = (String)eachRow.get(10);
				autoStop = (String)eachRow.get(11);
				highlyAvailable = (String)eachRow.get(12);
				autoFailOver = (String)eachRow.get(13);
				// Column 14 parsed to a double; blank or unparsable text gives 0.
				bandWidthReserve = getDouble((String)eachRow.get(14));
				dynamicOptiVal = (String)eachRow.get(15);
				domainName = (String)eachRow.get(16);
				startUpBootDevice = (String)eachRow.get(17);
				dirModLoggingLevel = (String)eachRow.get(18);
				onNodeName = (String)eachRow.get(19);
				avmLoggingLevel = (String)eachRow.get(20);
				
				ipAddress = (String)eachRow.get(21);
				macAddress = (String)eachRow.get(22);
				field23 = (String)eachRow.get(23);
				field24 = (String)eachRow.get(24);
				field25 = (String)eachRow.get(25);
				field26 = (String)eachRow.get(26);
				field27 = (String)eachRow.get(27);
				field28 = (String)eachRow.get(28);
				field29 = (String)eachRow.get(29);
				field30 = (String)eachRow.get(30);
				
				// bandWidthReserve is placed at field 22, and one dash closes field 23, keeping
				// the 24-field width used by the other methods.
				line="-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+powerState+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+
	                 "-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+bandWidthReserve+fieldSep+"-";
				addLine(line);
			}
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			uploadStatus= uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state) ;

			if(!uploadStatus)
			{
				
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}	
	}
	
	
	
	
	/**
	 * Returns "Yes" only when the trimmed text is true or yes in any letter case. So " TRUE "
	 * gives Yes, while "1", "on", blank or null give No.
	 */
	private String getBooleanValue(String value)
	{
		String valToReturn = "No";
		try
		{
			// Null and all-blank text are handled before trimming, so no call is made on a null
			// value.
			if(value == null || value.trim().length() == 0)
				return valToReturn;

			value = value.trim();
			if(value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes"))
				valToReturn = "Yes";
		}
		catch(Exception e)
		{
			// The fallback keeps the Yes/No result even if the checks above throw.
			valToReturn = "No";
			e.printStackTrace();
		}
		return valToReturn;
	}

	/**
	 * Returns 0 for null, blank, or any input that makes EgLangInfo.getDoubleValue throw, so a bad
	 * column never aborts a row. A genuine zero and a failed parse therefore look the same to
	 * callers.
	 */
	private double getDouble(String value)
	{
		double valToReturn = 0;
		try
		{
			if(value == null || value.trim().length() == 0)
				return 0;

			// Trimming first means spaces around a column value never reach the parser.
			value = value.trim();

			valToReturn = EgLangInfo.getDoubleValue(value);

		}
		catch(Exception e)
		{
			// Any parse failure is printed and reported as 0, which the memory method then treats
			// the same as a non-positive value.
			valToReturn = 0;
			e.printStackTrace();
		}
		return valToReturn;
	}
	
}

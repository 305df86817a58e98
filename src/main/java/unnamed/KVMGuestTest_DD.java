/*
 * Answers drill-down requests for a KVM guest by reading tables that the passed KVMGuestTest
 * already holds, turning the matching entries into field-separated rows through addLine, and then
 * calling uploadResults with the caller's arguments. Each handler derives the demanded guest from
 * info by dropping its leading character, casts eg_test to KVMGuestTest and picks one of four
 * tables: noOfSessionDt, diskActivityDD, networkInterfaceDD or DiskDetailsDD. Every handler except
 * the session one passes its table to getDDValue, which matches the part of each "parent:child"
 * key before the colon against the demand and emits the child with one numeric value. Rows are
 * added first and uploadResults is called after, and the uploadStatus field keeps the outcome of
 * the most recent upload on this instance.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Drill-down handlers for a KVM guest test. Each public method takes the same argument list, fills
 * rows from one table held by the KVMGuestTest passed in, then uploads them. The targetHost
 * argument is accepted but not read.
 */
public class KVMGuestTest_DD extends EgTest_DD{
	
	/**
	 * Holds the result of the latest uploadResults call made by any handler of this instance. It
	 * is overwritten on each successful call and is not reset between handlers.
	 */
	boolean uploadStatus=false;
	
	public KVMGuestTest_DD(String entityName)
	{
		super(entityName);
	}
	/**
	 * Adds the session rows of the demanded guest and uploads the results.
	 */
	public void Current_sessions_dd(String methodName, String measureName,String targetHost,String reportingName, String portNo, String siteName,
			String info, String msmtHost,String msmtTime, String state, EgTest eg_test)
	{
		
		// Reused for every row built below, so only the text of the last row remains after the
		// loops.
		String sMeasureValue=null;
		try
		{
			// Unlike the other handlers, this drops the first character unconditionally, so a
			// demand without a leading "+" loses its first real character and matches nothing. An
			// empty info throws here and the catch below swallows it, leaving no rows.
			String demand = info.substring(1);
			// A different EgTest subtype makes this cast throw, and the empty catch below swallows
			// it, so the method goes on to the upload with no rows added.
			KVMGuestTest clEmp_test = (KVMGuestTest)eg_test;
			// Two-level table: the outer key is the guest key, and its value is an inner Hashtable
			// mapping a session id to its session text.
			Hashtable clNoofSessions_ht = clEmp_test.noOfSessionDt; 
			if(clNoofSessions_ht != null && clNoofSessions_ht.size() > 0)
			{
				Enumeration enumNoOfSessions = clNoofSessions_ht.keys();
				while(enumNoOfSessions.hasMoreElements())
				{
					String hostIp = (String)enumNoOfSessions.nextElement();
					// A null or empty inner table adds nothing for this key, and the scan moves on
					// to the next outer key.
					Hashtable clSessions_ht= (Hashtable)clNoofSessions_ht.get(hostIp);
					if(clSessions_ht != null && clSessions_ht.size() > 0)
					{
						Enumeration enumSessions = clSessions_ht.keys();
						while(enumSessions.hasMoreElements())
						{
							String id = (String)enumSessions.nextElement();
							String sess = (String)clSessions_ht.get(id);
							// This is a case-sensitive match on the whole outer key. For example,
							// a demand of "vm1" does not match a key "vm1_on_host2", because the
							// "_on_" suffix is only trimmed below for the displayed host name.
							if(hostIp.equals(demand)) {
								String hostName = hostIp;
								// For "vm1_on_host2", indexOf returns 3, so hostName becomes
								// "vm1". A key that starts with "_on_" gives 0 and is left whole.
								int indexof = hostName.indexOf("_on_");
								if(indexof > 0)
									hostName = hostName.substring(0,indexof);
								// Row fields are the session id passed through
								// EgTest.getValidIndex, the trimmed host, the session text and a
								// literal "-5".
								sMeasureValue = EgTest.getValidIndex(id)+fieldSep+hostName+fieldSep+sess+fieldSep+"-5";
								addLine(sMeasureValue);
							}
						}
					}
				}
			}
		}catch(Exception e)
		{
			
		}
		
		try {

			// The rows added above are handed over with the caller's own arguments. This step runs
			// even when the collection step failed or matched nothing.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
					info,msmtHost,msmtTime,state);
			if(uploadStatus==true)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			// The exception is printed and logged but not rethrown, so uploadStatus keeps whatever
			// value it had before this call.
			logToErrorFile("Error", "Exception while uploading");
		}

		
		

	}
	/**
	 * Adds the disk error rows of the demanded guest and uploads the results.
	 */
	public void Errors_dd(String methodName, String measureName,String targetHost,String reportingName, String portNo, String siteName,
			String info, String msmtHost,String msmtTime, String state, EgTest eg_test)
	{
		
		try
		{
			String demand = "";
			// With info "+vm1", demand becomes "vm1". Without a leading "+", demand stays "", and
			// getDDValue then adds no rows, because it skips keys whose colon is missing or at
			// position 0, so no parsed parent can be empty.
			if(info.startsWith("+"))
					demand  = info.substring(1, info.length());
			KVMGuestTest clEmp_test = (KVMGuestTest)eg_test;
			Hashtable clDiskActivity_ht = clEmp_test.diskActivityDD;
			// A null or empty table returns here and skips the upload step below, unlike the
			// session handler, which always uploads.
			if(clDiskActivity_ht == null || clDiskActivity_ht.size() == 0)
				return;
			// Adds one row per child of the demanded guest whose "Error" value is positive.
			getDDValue(clDiskActivity_ht, demand, "Error");
		}catch(Exception e)
		{
			// A null info or an eg_test of another type lands here. The trace is printed and the
			// upload below still runs.
			e.printStackTrace();
			
		}
		
		try {

			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
					info,msmtHost,msmtTime,state);
			if(uploadStatus==true)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

		
		

	}
	/**
	 * Adds the disk read byte rows of the demanded guest and uploads the results.
	 */
	public void Data_read_dd(String methodName, String measureName,String targetHost,String reportingName, String portNo, String siteName,
			String info, String msmtHost,String msmtTime, String state, EgTest eg_test)
	{
		
		try
		{
			String demand = "";
			if(info.startsWith("+"))
					demand  = info.substring(1, info.length());
			KVMGuestTest clEmp_test = (KVMGuestTest)eg_test;
			// This handler reads the same diskActivityDD table as the error handler; only the
			// inner measure key differs.
			Hashtable clDiskActivity_ht = clEmp_test.diskActivityDD;
			if(clDiskActivity_ht == null || clDiskActivity_ht.size() == 0)
				return;
			// Rows carry the positive "Read_bytes" values of each child under the demanded guest.
			getDDValue(clDiskActivity_ht, demand, "Read_bytes");
		}catch(Exception e)
		{
			e.printStackTrace();
			
		}
		
		try {

			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
					info,msmtHost,msmtTime,state);
			if(uploadStatus==true)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

		
		

	}
	/**
	 * Adds the disk read request rows of the demanded guest and uploads the results.
	 */
	public void Read_req_dd(String methodName, String measureName,String targetHost,String reportingName, String portNo, String siteName,
			String info, String msmtHost,String msmtTime, String state, EgTest eg_test)
	{
		
		try
		{
			String demand = "";
			if(info.startsWith("+"))
					demand  = info.substring(1, info.length());
			KVMGuestTest clEmp_test = (KVMGuestTest)eg_test;
			Hashtable clDiskActivity_ht = clEmp_test.diskActivityDD;
			if(clDiskActivity_ht == null || clDiskActivity_ht.size() == 0)
				return;
			// Selects the "Read_requests" entry from each child's inner table. A child whose table
			// lacks that key adds no row.
			getDDValue(clDiskActivity_ht, demand, "Read_requests");
		}catch(Exception e)
		{
			e.printStackTrace();
			
		}
		
		try {

			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
					info,msmtHost,msmtTime,state);
			if(uploadStatus==true)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

		
		

	}
	/**
	 * Adds the disk write byte rows of the demanded guest and uploads the results.
	 */
	public void Data_write_dd(String methodName, String measureName,String targetHost,String reportingName, String portNo, String siteName,
			String info, String msmtHost,String msmtTime, String state, EgTest eg_test)
	{
		
		try
		{
			String demand = "";
			if(info.startsWith("+"))
					demand  = info.substring(1, info.length());
			KVMGuestTest clEmp_test = (KVMGuestTest)eg_test;
			Hashtable clDiskActivity_ht = clEmp_test.diskActivityDD;
			if(clDiskActivity_ht == null || clDiskActivity_ht.size() == 0)
				return;
			// Selects the "Write_bytes" entry. A value of 0 adds no row, because getDDValue keeps
			// only values greater than zero.
			getDDValue(clDiskActivity_ht, demand, "Write_bytes");
		}catch(Exception e)
		{
			e.printStackTrace();
			
		}
		
		try {

			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
					info,msmtHost,msmtTime,state);
			if(uploadStatus==true)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

		
		

	}
	/**
	 * Adds the disk write request rows of the demanded guest and uploads the results.
	 */
	public void Write_req_dd(String methodName, String measureName,String targetHost,String reportingName, String portNo, String siteName,
			String info, String msmtHost,String msmtTime, String state, EgTest eg_test)
	{
		
		try
		{
			String demand = "";
			if(info.startsWith("+"))
					demand  = info.substring(1, info.length());
			KVMGuestTest clEmp_test = (KVMGuestTest)eg_test;
			Hashtable clDiskActivity_ht = clEmp_test.diskActivityDD;
			if(clDiskActivity_ht == null || clDiskActivity_ht.size() == 0)
				return;
			// Selects the "Write_requests" entry from the same disk activity table.
			getDDValue(clDiskActivity_ht, demand, "Write_requests");
		}catch(Exception e)
		{
			e.printStackTrace();
			
		}
		
		try {

			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
					info,msmtHost,msmtTime,state);
			if(uploadStatus==true)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

		
		

	}
	/**
	 * Adds the network transmitted byte rows of the demanded guest and uploads the results.
	 */
	public void Trans_bytes_dd(String methodName, String measureName,String targetHost,String reportingName, String portNo, String siteName,
			String info, String msmtHost,String msmtTime, String state, EgTest eg_test)
	{
		
		try
		{
			String demand = "";
			if(info.startsWith("+"))
					demand  = info.substring(1, info.length());
			KVMGuestTest clEmp_test = (KVMGuestTest)eg_test;
			// Despite the variable name, this holds networkInterfaceDD. Its keys are split the
			// same way, with the child taken as the part after the first colon.
			Hashtable clDiskActivity_ht = clEmp_test.networkInterfaceDD;
			if(clDiskActivity_ht == null || clDiskActivity_ht.size() == 0)
				return;
			// Selects "Trans_bytes" from each child's inner table. The guest part is compared
			// case-insensitively against the demand.
			getDDValue(clDiskActivity_ht, demand, "Trans_bytes");
		}catch(Exception e)
		{
			e.printStackTrace();
			
		}
		
		try {

			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
					info,msmtHost,msmtTime,state);
			if(uploadStatus==true)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

		
		

	}
	/**
	 * Adds the network transmitted packet rows of the demanded guest and uploads the results.
	 */
	public void Trans_pkts_dd(String methodName, String measureName,String targetHost,String reportingName, String portNo, String siteName,
			String info, String msmtHost,String msmtTime, String state, EgTest eg_test)
	{
		
		try
		{
			String demand = "";
			if(info.startsWith("+"))
					demand  = info.substring(1, info.length());
			KVMGuestTest clEmp_test = (KVMGuestTest)eg_test;
			Hashtable clDiskActivity_ht = clEmp_test.networkInterfaceDD;
			// An empty networkInterfaceDD returns without uploading, as with the disk tables.
			if(clDiskActivity_ht == null || clDiskActivity_ht.size() == 0)
				return;
			// Selects the "Trans_pkts" entry.
			getDDValue(clDiskActivity_ht, demand, "Trans_pkts");
		}catch(Exception e)
		{
			e.printStackTrace();
			
		}
		
		try {

			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
					info,msmtHost,msmtTime,state);
			if(uploadStatus==true)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

		
		

	}
	/**
	 * Adds the network transmit drop rows of the demanded guest and uploads the results.
	 */
	public void Data_drop_dd(String methodName, String measureName,String targetHost,String reportingName, String portNo, String siteName,
			String info, String msmtHost,String msmtTime, String state, EgTest eg_test)
	{
		
		try
		{
			String demand = "";
			if(info.startsWith("+"))
					demand  = info.substring(1, info.length());
			KVMGuestTest clEmp_test = (KVMGuestTest)eg_test;
			Hashtable clDiskActivity_ht = clEmp_test.networkInterfaceDD;
			if(clDiskActivity_ht == null || clDiskActivity_ht.size() == 0)
				return;
			// Selects the "Trans_drops" entry. The handler name and the inner key differ, so both
			// must be kept in step when renaming.
			getDDValue(clDiskActivity_ht, demand, "Trans_drops");
		}catch(Exception e)
		{
			e.printStackTrace();
			
		}
		
		try {

			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
					info,msmtHost,msmtTime,state);
			if(uploadStatus==true)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

		
		

	}
	/**
	 * Adds the network transmit error rows of the demanded guest and uploads the results.
	 */
	public void Error_data_dd(String methodName, String measureName,String targetHost,String reportingName, String portNo, String siteName,
			String info, String msmtHost,String msmtTime, String state, EgTest eg_test)
	{
		
		try
		{
			String demand = "";
			if(info.startsWith("+"))
					demand  = info.substring(1, info.length());
			KVMGuestTest clEmp_test = (KVMGuestTest)eg_test;
			Hashtable clDiskActivity_ht = clEmp_test.networkInterfaceDD;
			if(clDiskActivity_ht == null || clDiskActivity_ht.size() == 0)
				return;
			// Selects the "Trans_errors" entry.
			getDDValue(clDiskActivity_ht, demand, "Trans_errors");
		}catch(Exception e)
		{
			e.printStackTrace();
			
		}
		
		try {

			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
					info,msmtHost,msmtTime,state);
			if(uploadStatus==true)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

		
		

	}
	/**
	 * Adds the network received byte rows of the demanded guest and uploads the results.
	 */
	public void Rec_bytes_dd(String methodName, String measureName,String targetHost,String reportingName, String portNo, String siteName,
			String info, String msmtHost,String msmtTime, String state, EgTest eg_test)
	{
		
		try
		{
			String demand = "";
			if(info.startsWith("+"))
					demand  = info.substring(1, info.length());
			KVMGuestTest clEmp_test = (KVMGuestTest)eg_test;
			Hashtable clDiskActivity_ht = clEmp_test.networkInterfaceDD;
			if(clDiskActivity_ht == null || clDiskActivity_ht.size() == 0)
				return;
			// Selects the "Rec_bytes" entry. The receive handlers reuse networkInterfaceDD, with
			// receive-side inner keys.
			getDDValue(clDiskActivity_ht, demand, "Rec_bytes");
		}catch(Exception e)
		{
			e.printStackTrace();
			
		}
		
		try {

			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
					info,msmtHost,msmtTime,state);
			if(uploadStatus==true)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

		
		

	}
	/**
	 * Adds the network received packet rows of the demanded guest and uploads the results.
	 */
	public void Rec_pkts_dd(String methodName, String measureName,String targetHost,String reportingName, String portNo, String siteName,
			String info, String msmtHost,String msmtTime, String state, EgTest eg_test)
	{
		
		try
		{
			String demand = "";
			if(info.startsWith("+"))
					demand  = info.substring(1, info.length());
			KVMGuestTest clEmp_test = (KVMGuestTest)eg_test;
			Hashtable clDiskActivity_ht = clEmp_test.networkInterfaceDD;
			if(clDiskActivity_ht == null || clDiskActivity_ht.size() == 0)
				return;
			// Selects the "Rec_pkts" entry.
			getDDValue(clDiskActivity_ht, demand, "Rec_pkts");
		}catch(Exception e)
		{
			e.printStackTrace();
			
		}
		
		try {

			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
					info,msmtHost,msmtTime,state);
			if(uploadStatus==true)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

		
		

	}
	/**
	 * Adds the network receive drop rows of the demanded guest and uploads the results.
	 */
	public void Data_drop_rec_dd(String methodName, String measureName,String targetHost,String reportingName, String portNo, String siteName,
			String info, String msmtHost,String msmtTime, String state, EgTest eg_test)
	{
		
		try
		{
			String demand = "";
			if(info.startsWith("+"))
					demand  = info.substring(1, info.length());
			KVMGuestTest clEmp_test = (KVMGuestTest)eg_test;
			Hashtable clDiskActivity_ht = clEmp_test.networkInterfaceDD;
			if(clDiskActivity_ht == null || clDiskActivity_ht.size() == 0)
				return;
			// Selects the "Rec_drops" entry.
			getDDValue(clDiskActivity_ht, demand, "Rec_drops");
		}catch(Exception e)
		{
			e.printStackTrace();
			
		}
		
		try {

			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
					info,msmtHost,msmtTime,state);
			if(uploadStatus==true)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

		
		

	}
	/**
	 * Adds the network receive error rows of the demanded guest and uploads the results.
	 */
	public void Error_data_rec_dd(String methodName, String measureName,String targetHost,String reportingName, String portNo, String siteName,
			String info, String msmtHost,String msmtTime, String state, EgTest eg_test)
	{
		
		try
		{
			String demand = "";
			if(info.startsWith("+"))
					demand  = info.substring(1, info.length());
			KVMGuestTest clEmp_test = (KVMGuestTest)eg_test;
			Hashtable clDiskActivity_ht = clEmp_test.networkInterfaceDD;
			if(clDiskActivity_ht == null || clDiskActivity_ht.size() == 0)
				return;
			// Selects the "Rec_errs" entry. This inner key is spelled differently from the
			// transmit side's "Trans_errors".
			getDDValue(clDiskActivity_ht, demand, "Rec_errs");
		}catch(Exception e)
		{
			e.printStackTrace();
			
		}
		
		try {

			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
					info,msmtHost,msmtTime,state);
			if(uploadStatus==true)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

		
		

	}
	/**
	 * Adds the disk allocation rows of the demanded guest and uploads the results.
	 */
	public void High_alloc_dd(String methodName, String measureName,String targetHost,String reportingName, String portNo, String siteName,
			String info, String msmtHost,String msmtTime, String state, EgTest eg_test)
	{
		
		try
		{
			String demand = "";
			if(info.startsWith("+"))
					demand  = info.substring(1, info.length());
			KVMGuestTest clEmp_test = (KVMGuestTest)eg_test;
			// Reads DiskDetailsDD, whose inner keys used below contain spaces, such as "Disk
			// Allocation". They are matched exactly by containsKey.
			Hashtable clDiskActivity_ht = clEmp_test.DiskDetailsDD;
			if(clDiskActivity_ht == null || clDiskActivity_ht.size() == 0)
				return;
			// Selects the "Disk Allocation" entry.
			getDDValue(clDiskActivity_ht, demand, "Disk Allocation");
		}catch(Exception e)
		{
			e.printStackTrace();
			
		}
		
		try {

			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
					info,msmtHost,msmtTime,state);
			if(uploadStatus==true)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

		
		

	}
	/**
	 * Adds the disk physical size rows of the demanded guest and uploads the results.
	 */
	public void Physical_size_dd(String methodName, String measureName,String targetHost,String reportingName, String portNo, String siteName,
			String info, String msmtHost,String msmtTime, String state, EgTest eg_test)
	{
		
		try
		{
			String demand = "";
			if(info.startsWith("+"))
					demand  = info.substring(1, info.length());
			KVMGuestTest clEmp_test = (KVMGuestTest)eg_test;
			Hashtable clDiskActivity_ht = clEmp_test.DiskDetailsDD;
			if(clDiskActivity_ht == null || clDiskActivity_ht.size() == 0)
				return;
			// Selects the "Disk Physical" entry from the same disk details table.
			getDDValue(clDiskActivity_ht, demand, "Disk Physical");
		}catch(Exception e)
		{
			e.printStackTrace();
			
		}
		
		try {

			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
					info,msmtHost,msmtTime,state);
			if(uploadStatus==true)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

		
		

	}
	/**
	 * Adds the disk capacity rows of the demanded guest and uploads the results.
	 */
	public void Capacity_dd(String methodName, String measureName,String targetHost,String reportingName, String portNo, String siteName,
			String info, String msmtHost,String msmtTime, String state, EgTest eg_test)
	{
		
		try
		{
			String demand = "";
			if(info.startsWith("+"))
					demand  = info.substring(1, info.length());
			KVMGuestTest clEmp_test = (KVMGuestTest)eg_test;
			Hashtable clDiskActivity_ht = clEmp_test.DiskDetailsDD;
			if(clDiskActivity_ht == null || clDiskActivity_ht.size() == 0)
				return;
			// Selects the "Disk Capacity" entry.
			getDDValue(clDiskActivity_ht, demand, "Disk Capacity");
		}catch(Exception e)
		{
			e.printStackTrace();
			
		}
		
		try {

			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
					info,msmtHost,msmtTime,state);
			if(uploadStatus==true)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

		
		

	}
	/**
	 * Adds the disk free space rows of the demanded guest and uploads the results.
	 */
	public void Free_size_dd(String methodName, String measureName,String targetHost,String reportingName, String portNo, String siteName,
			String info, String msmtHost,String msmtTime, String state, EgTest eg_test)
	{
		
		try
		{
			String demand = "";
			if(info.startsWith("+"))
					demand  = info.substring(1, info.length());
			KVMGuestTest clEmp_test = (KVMGuestTest)eg_test;
			Hashtable clDiskActivity_ht = clEmp_test.DiskDetailsDD;
			if(clDiskActivity_ht == null || clDiskActivity_ht.size() == 0)
				return;
			// Selects the "Disk Free" entry. A disk with zero free space produces no row, because
			// only positive values are added.
			getDDValue(clDiskActivity_ht, demand, "Disk Free");
		}catch(Exception e)
		{
			e.printStackTrace();
			
		}
		
		try {

			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
					info,msmtHost,msmtTime,state);
			if(uploadStatus==true)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

		
		

	}
	/**
	 * Adds the disk space utilization rows of the demanded guest and uploads the results.
	 */
	public void Space_util_dd(String methodName, String measureName,String targetHost,String reportingName, String portNo, String siteName,
			String info, String msmtHost,String msmtTime, String state, EgTest eg_test)
	{
		
		try
		{
			String demand = "";
			if(info.startsWith("+"))
					demand  = info.substring(1, info.length());
			KVMGuestTest clEmp_test = (KVMGuestTest)eg_test;
			Hashtable clDiskActivity_ht = clEmp_test.DiskDetailsDD;
			if(clDiskActivity_ht == null || clDiskActivity_ht.size() == 0)
				return;
			// Selects the "Disk Util" entry, which is the last handler reading DiskDetailsDD.
			getDDValue(clDiskActivity_ht, demand, "Disk Util");
		}catch(Exception e)
		{
			e.printStackTrace();
			
		}
		
		try {

			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
					info,msmtHost,msmtTime,state);
			if(uploadStatus==true)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

		
		

	}
	
	// Keys have the form "parent:child"; adds a row per child of the given parent whose value for str is positive.
	private void getDDValue(Hashtable hash,String key,String str)
	{
		// Any exception, such as a value that is not a Double, ends the whole scan at that point.
		// Rows added before it remain.
		try{
			
			// Hashtable enumeration order is unspecified, so the order of rows can differ from the
			// order in which keys were inserted.
			Enumeration enu_keys = hash.keys();
			while(enu_keys.hasMoreElements())
			{
				String hashKey = (String)enu_keys.nextElement();
				if(hashKey == null || hashKey.length() == 0)
					continue;
				// Trimming here shapes the parent and child, but the lookup further down also uses
				// this trimmed key.
				hashKey = hashKey.trim();
				
				// The key is split at the first colon only. For "vm1:disk:a", the parent is "vm1"
				// and the child is "disk:a". A result of -1 (no colon) or 0 (a leading colon) is
				// skipped.
				int index = hashKey.indexOf(":");
				if(index <= 0)
					continue;
					
				String parent = hashKey.substring(0, index);
				if(parent == null || parent.length() == 0)
					continue;
				parent = parent.trim();
				
				String child = hashKey.substring(index+1, hashKey.length());
				if(child == null || child.length() == 0)
					continue;
				child = child.trim();
				
				// The comparison is case-insensitive, so a demand of "VM1" matches the parent
				// "vm1".
				if(!parent.equalsIgnoreCase(key))
					continue;
				// Because the lookup uses the trimmed key, a key stored with surrounding spaces
				// returns null here and is skipped.
				Hashtable activityChld = (Hashtable)hash.get(hashKey);
				if(activityChld == null || activityChld.size() == 0)
					continue;
				
				if(activityChld.containsKey(str))
				{
					// Zero or negative values add no row. For example, child "vda" with 2048.0
					// gives the fields "vda", "-", "-" and "2048.0", joined by fieldSep.
					Double ddReq = (Double)activityChld.get(str);	
					if(ddReq>0){
						addLine(child+fieldSep+"-"+fieldSep+"-"+fieldSep+ddReq);
					}
				}
			}
		}catch (Exception e) {
			// The trace is printed and not rethrown, so the calling handler still goes on to
			// upload.
			e.printStackTrace();
		} 
	}

}

/*
 * Turns the text output of an AIX tuning command into one 21-value measure row for a guest.
 * parseAixOutput first checks the guest and the output. parseOutput then builds a table from each
 * "number name" line, and getValue reads each expected name from it, giving -5 when a name is
 * absent. The values go to the owning test's addNewMeasure under the guest's descriptor. A failed
 * check, an empty table or an exception means no row is reported.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgTunePermTestHelper {

	/**
	 * Owning test: it supplies the descriptor and the entity name for debug output, and it
	 * receives the measures.
	 */
	private VmgTestBase test = null;

	public VmgTunePermTestHelper(VmgTestBase obj) {
		test = obj;		
	}
	
	public boolean validateVmGuest(VmGuest vmginfo) {		
		if(vmginfo == null) {			
			System.out.println("[" + getClass().getName() + "][VmGuest is null.............]");
			return false;
		} 
		return true;
	}
	
	/**
	 * Returns false for null or empty output, or when any line starts with a connection-failure
	 * prefix. Lines are checked without trimming, so a prefix after leading spaces is not matched.
	 */
	public boolean validateOutput(ArrayList out, String vmname) {
		if(out == null) {
			System.out.println("[" + getClass().getName() + "][out is null for " + vmname + "]");
			return false;
		}
		
		if(out.size() == 0) {
			System.out.println("[" + getClass().getName() + "][size of out is 0 for " + vmname + "]");
			return false;
		}
		
		boolean flag = true;
		for(int i = 0; i < out.size(); i++) {
			//Failed to connect to the host via ssh: ssh_exchange_identification: Connection closed by remote host		
			//Couldn't connect to VM host <host>, Connection failed.
			String str = (String) out.get(i);
			if(str.startsWith("Failed") || str.startsWith("The system cannot") || 
					str.startsWith("Couldn't connect")) {
				flag = false;
				break;
			}
		}		
		return flag;
	}
	
	/*
	 1 framesize
	 64 numspAmerican
	 1 minreservedfile
	 1 maxpin
	 497670 lruable
	 13 minperm
	 323590 managed
	 80 maxperm
	 124540 pinned
	 248117 free
	 1 memory
	 3 hashlists
	 1 pagedirtyfiles
	 0 numperm
	 3 minmemgst
	 6 maxmemgst
	 0 numclient
	 0 maxclient
	 0 clientpages
	 0 remotepgouts
	 0 blockednopbuf
	 0 blockednopsbuf
	 0 blockednofsbuf
	 0 nclientfsbufs
	 0 externalpgrfs
	 */
	private Hashtable parseOutput(ArrayList out) {		
		// Each non-blank line is split at its first space: the leading token becomes the value and
		// the trimmed remainder becomes the key.
		int count = out.size();
		Hashtable htConfigParams = new Hashtable();		
		try {
			if(out == null || count <= 0) { return htConfigParams; }			
			for(int i = 0; i < count; i++) {
				String str = (String) out.get(i);
				if(str != null) { str = str.trim(); }
				if(str == null || str.length() == 0) {
					continue;
				}				
				// A trimmed line with no space gives -1 and is skipped. For example, "248117 free
				// pages" yields key "free pages" and value 248117.0.
				int index = str.indexOf(" ");
				String key, value;
				if(index > 0) {					
					value = str.substring(0, index);
					key = str.substring(index+1);
					
					if(key != null) {
						key = key.trim();
					}
					if(value != null) {
						value = value.trim();
					}
					
					if(key == null || key.length() == 0) {
						continue;
					}
					if(value == null || value.length() == 0) {
						continue;						
					}				
					
					// A number that fails to parse is stored as -5 rather than dropped, so it
					// reads the same as a missing name.
					double value1 = -5;
					try {						
						value1 = Double.parseDouble(value);						
					} catch(Exception ex) {
						value1 = -5;
						ex.printStackTrace();
					}
					
					// If a key appears again later in the output, the later value overwrites the
					// earlier one.
					htConfigParams.put(key, new Double(value1));
				}
			}			
		}catch(Exception e) {
			e.printStackTrace();
		}
		return htConfigParams;
	}
	
	/**
	 * Null means the name never appeared; -5 is the same placeholder every measure starts with.
	 */
	private double getValue(Hashtable ht, String key) {
		Double d = (Double) ht.get(key);
		return (d == null) ? -5 : d.doubleValue();
	}
	
	/**
	 * All 21 locals start at -5, the placeholder for an unavailable value.
	 */
	public void parseAixOutput(ArrayList out, Hashtable props) {
		double memory_pages	= -5, lruable_pages	= -5,
		free_pages = -5, memory_pools = -5, pinned_pages = -5,
		maxpin_percentage = -5, minperm_percentage = -5, maxperm_percentage = -5,
		numperm_percentage = -5, file_pages = -5, compressed_percentage = -5,
		compressed_pages = -5, numclient_percentage = -5, maxclient_percentage = -5,
		client_pages = -5,	remote_pageouts_scheduled = -5,
		pending_disk_IO_blocked_with_no_pbuf = -5,
		paging_space_IO_blocked_with_no_psbuf = -5,
		filesystem_IO_blocked_with_no_fsbuf = -5,
		client_filesystem_IO_blocked_with_no_fsbuf = -5,
		external_pager_filesystem_IO_blocked_with_no_fsbuf = -5;
		try {			
			VmGuest vmg = (VmGuest) props.get("vmg");
			boolean flag = validateVmGuest(vmg);
			if(!flag) { return; }
			
			String vmname = vmg.getVmName();			
			flag = validateOutput(out, vmname);
			if(!flag) { return; }
			
			if(VmConstants.isDebugEnabled()) {
				System.out.println("Parsing [" + test.entity + "] output for " + vmname + " = " + out);
			}
			String descriptor = test.getDescriptorToReport(vmg);
			
			Hashtable htValues = parseOutput(out);
			// If no line parsed into a pair, the guest gets no row at all rather than a row of -5
			// values.
			if(htValues == null || htValues.size() == 0) {
				return;
			}
			
			// A name missing from the output is reported as -5.
			memory_pages = getValue(htValues, "memory pages");
			lruable_pages = getValue(htValues, "lruable pages");
			free_pages	= getValue(htValues, "free pages");
			memory_pools = getValue(htValues, "memory pools");
			pinned_pages = getValue(htValues, "pinned pages");
			
			/*
			 * Paging related parameters start
			 */
			maxpin_percentage = getValue(htValues, "maxpin percentage");
			minperm_percentage = getValue(htValues, "minperm percentage");
			maxperm_percentage = getValue(htValues, "maxperm percentage");
			numperm_percentage = getValue(htValues, "numperm percentage");
			file_pages = getValue(htValues, "file pages");
			compressed_percentage = getValue(htValues, "compressed percentage");
			compressed_pages = getValue(htValues, "compressed pages");
			numclient_percentage = getValue(htValues, "numclient percentage");
			maxclient_percentage = getValue(htValues, "maxclient percentage");
			client_pages = getValue(htValues, "client pages");
			remote_pageouts_scheduled = getValue(htValues, "remote pageouts scheduled");
			// Keys are the full text after the first space, spaces and "I/Os" included, and must
			// match the output exactly, case included.
			pending_disk_IO_blocked_with_no_pbuf = getValue(htValues, "pending disk I/Os blocked with no pbuf");
			paging_space_IO_blocked_with_no_psbuf = getValue(htValues, "paging space I/Os blocked with no psbuf");
			filesystem_IO_blocked_with_no_fsbuf = getValue(htValues, "filesystem I/Os blocked with no fsbuf");
			client_filesystem_IO_blocked_with_no_fsbuf = getValue(htValues, "client filesystem I/Os blocked with no fsbuf");
			external_pager_filesystem_IO_blocked_with_no_fsbuf = getValue(htValues, "external pager filesystem I/Os blocked with no fsbuf");

			// The order of these adds defines the measure columns and must match the count of 21
			// set by VmgTunePermTest. Inserting or reordering a value shifts every later measure.
			ArrayList values = new ArrayList();
			values.add(new Double(memory_pages));
			values.add(new Double(lruable_pages));
			values.add(new Double(free_pages));
			values.add(new Double(memory_pools));
			values.add(new Double(pinned_pages));
			
			values.add(new Double(maxpin_percentage));
			values.add(new Double(minperm_percentage));
			values.add(new Double(maxperm_percentage));
			values.add(new Double(numperm_percentage));
			values.add(new Double(file_pages));
			values.add(new Double(compressed_percentage));
			values.add(new Double(compressed_pages));
			values.add(new Double(numclient_percentage));
			values.add(new Double(maxclient_percentage));
			values.add(new Double(client_pages));
			values.add(new Double(remote_pageouts_scheduled));
			values.add(new Double(pending_disk_IO_blocked_with_no_pbuf));
			values.add(new Double(paging_space_IO_blocked_with_no_psbuf));
			values.add(new Double(filesystem_IO_blocked_with_no_fsbuf));
			values.add(new Double(client_filesystem_IO_blocked_with_no_fsbuf));
			values.add(new Double(external_pager_filesystem_IO_blocked_with_no_fsbuf));
			
			test.addNewMeasure(descriptor, values);
			
		}catch(Exception e) {
			// Any runtime error, such as a non-String element in out, is printed and the row is
			// skipped.
			e.printStackTrace();
		}
	}
}

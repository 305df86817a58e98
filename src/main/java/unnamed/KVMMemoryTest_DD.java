/*
 * Turns memory data into detail-diagnosis records and uploads them. Mem_util_dd reloads its raw
 * lines from memlist.sh only when more than refreshPeriod ms have passed. Otherwise it copies them
 * from a static cache that every instance shares. It then reshapes each line into a record joined
 * by fieldSep. Used_mem_dd instead reads a Double for each domain from the test's domainMem_DD
 * table and emits index/value records. Both methods end with uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class KVMMemoryTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	/**
	 * These fields are static, so the refresh window and the cached lines in lastMemDD are shared
	 * by all instances. Because the time starts at 0, the first call always reloads.
	 */
	private static long lastMemUpdateTime =0;
	private static ArrayList lastMemDD = new ArrayList();
	private static long refreshPeriod = 60000;
	
	public KVMMemoryTest_DD(String agentHome) {
		super(agentHome);
	}

	public void Mem_util_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test) {
		long timeNow = System.currentTimeMillis();
		// The test is strictly greater than. With the last load at t=0, a call at t=60000 reuses
		// the cache and a call at t=60001 reloads.
		if((timeNow-lastMemUpdateTime) > refreshPeriod) {
			loadScript("memlist.sh");
			// The cache is a copy, so it and output are separate lists and the raw lines stay
			// available for the next call.
			lastMemDD = (ArrayList)output.clone();
			lastMemUpdateTime = timeNow;
		}else {
			// reuse the list cached by the previous call
			output = (ArrayList)lastMemDD.clone();
		}
		
		if(output!=null && output.size()!=0) {
			ArrayList dup = new ArrayList();
			int len=output.size();			
			for(int i=0;i<len;i++) {
				String line = (String)output.get(i);
				if(line == null || line.length()==0)
					continue;
				line = line.trim();
				int spaceIdx = line.indexOf(" ");
				if(spaceIdx<0)
					continue;
				// Tokens are taken in order: the first, the second (total) and the third (used),
				// then the rest up to the first resultSep (available). A line with fewer than
				// three space-separated tokens is skipped.
				String partial = line.substring(0,spaceIdx);
				String remaining = line.substring(spaceIdx);
				if(remaining==null)
					continue;
				remaining = remaining.trim();
								
				spaceIdx = remaining.indexOf(" ");
				if(spaceIdx<0)
					continue;
				
				String total = remaining.substring(0,spaceIdx);
				remaining = remaining.substring(spaceIdx);
				if(remaining==null)
					continue;
				remaining = remaining.trim();
								
				spaceIdx = remaining.indexOf(" ");
				if(spaceIdx<0)
					continue;
				
				String used = remaining.substring(0,spaceIdx).trim();
				remaining = remaining.substring(spaceIdx+1).trim();
												
				// If no resultSep follows the third token, indexOf returns -1 and substring
				// throws. This loop is outside the try, so that ends the method.
				String available = remaining.substring(0,remaining.indexOf(resultSep)).trim();
				String utl = used+resultSep;
				// Used moves to the end. A line "d1 4096 1024 3072" followed by resultSep becomes
				// d1, 4096, 3072 and 1024+resultSep, joined by fieldSep.
				String rec = partial+fieldSep+total+fieldSep+available+fieldSep+utl;
				dup.add(rec);
			}
			output = dup;			
			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				if(!uploadStatus){
				}
			}catch(Exception e) {
				logToErrorFile("Error","Exception while uploading");
			}
		}
	}

	public void Used_mem_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test) {
		
		try {
			
			// The test must be a KVMMemoryTest. A wrong type, or any failure while building lines,
			// is swallowed by the empty catch, and the upload below still runs with whatever lines
			// were added.
			Hashtable tab = ((KVMMemoryTest)test).domainMem_DD;
			if (tab != null && tab.size() > 0) {
				Enumeration en = tab.keys();
				while (en.hasMoreElements()) {
					String domainName = (String) en.nextElement();
					if (domainName == null || domainName.length() == 0)
						continue;
					// The key is trimmed before the lookup, so a stored key with surrounding
					// spaces finds no value and is skipped.
					domainName = domainName.trim();
					Double Double = (Double) tab.get(domainName);
					
					if (Double != null ) {
						
						String sVal = Double.toString();

						String index = EgTest.getValidIndex(domainName);
						String rec = index+ fieldSep+ sVal;
						addLine(rec);
					}
				}
			}
		} catch (Exception e) {}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (!uploadStatus) {
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	
}

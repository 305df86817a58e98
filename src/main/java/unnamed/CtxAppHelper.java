/*
 * Gathers processor instance names through PDH and per-process figures through CpuUtil.
 * getNoOfProcessors lists the Processor perfmon instances, without the localized _Total instance.
 * getRemoteProcessDetails runs CpuUtil either without a host or against targetHost, depending on
 * isPollingNow. When useDn is set, it also replaces apppidMap with CpuUtil's pid map. Each
 * "|"-separated line with at least seventeen fields becomes one ";"-joined string in the returned
 * list.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class CtxAppHelper {

	String targetHost;
	String os;
	XCmdGeneric xcmdG = null;;
	private String object1 ="Processor";
	private boolean useDn = false;
	/**
	 * Replaced only on the useDn paths of getRemoteProcessDetails; otherwise it keeps its earlier
	 * contents.
	 */
	public Hashtable apppidMap = new Hashtable();
	
	public CtxAppHelper() {
		
	}
	
	public CtxAppHelper(boolean useDn) {
		this.useDn = useDn;		
	}
	
	public CtxAppHelper( String _targetHost, String _os) {
		targetHost = _targetHost;
		os = _os;
	}
	
	public CtxAppHelper(String _targetHost, String _os, boolean useDn) {
		targetHost = _targetHost;
		os = _os;	
		this.useDn = useDn;
	}
	
	public String [] getNoOfProcessors() {
	
		Vector instances = new Vector();
	
		String[] perfListLocal = null;
		
		String perfListLocal1[] = EgJNIUtil.discoverPdhInstances(
			EgLangInfo.getPerfmonObject(object1), targetHost);
		// A failed discovery returns null rather than an empty array.
		if (perfListLocal1 != null) {
			for (int i = 0; i < perfListLocal1.length; i++) {
                                // The comparison uses the localized name of _Total, so the filter
                                // works on non-English systems.
                                if (!perfListLocal1[i]
                                    .equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Total"))){
					instances.add(perfListLocal1[i]);
				}
			}
			int len = instances.size();
			perfListLocal = new String[len];
			for (int i = 0; i < len; i++) {
				perfListLocal[i] = (String) instances.get(i);
			}
			
			return perfListLocal;
		}
		else {
			return null;
		}
	}
	
	
	public ArrayList getRemoteProcessDetails(boolean isPollingNow ) {
		ArrayList pinfoList = new ArrayList();

		ArrayList stdOutput = null;
		// With isPollingNow false, CpuUtil is built without a host; with true, it is built with
		// targetHost.
		if( !isPollingNow ) {
			if(!useDn) {
				CpuUtil cpuutil = new CpuUtil();
				cpuutil.setOS(os);
				stdOutput = cpuutil.execute(isPollingNow);  // targetHost not set so local

			}
			else {
				CpuUtil cpuutil = new CpuUtil(useDn);
				cpuutil.setOS(os);
				stdOutput = cpuutil.execute(isPollingNow); // targetHost not set so local
				apppidMap = cpuutil.getPidMap();
			}
		}
		else {
			if(!useDn) {
				CpuUtil cpuutil = new CpuUtil(targetHost);
				cpuutil.setOS(os);
				stdOutput = cpuutil.execute(isPollingNow);
			}
			else {
				CpuUtil cpuutil = new CpuUtil(targetHost, useDn );
				cpuutil.setOS(os);
				stdOutput = cpuutil.execute(isPollingNow);
				apppidMap = cpuutil.getPidMap(targetHost);
			}
		}
		
		
		String sbuf = null;
		StringTokenizer stok = null;

		if (stdOutput != null) {
			int cnt = stdOutput.size();
			String dummy = null;
			for (int i = 0; i < cnt; i++) {
				if (stdOutput != null) {
					dummy = (String) stdOutput.get(i);
				} else {
					continue;
				}
				
				if (dummy.length() == 0) {
					continue;
				}		

				// StringTokenizer merges adjacent delimiters, so an empty field produces no token.
				// This shifts later fields and can push a line below the seventeen-field limit.
				stok = new StringTokenizer(dummy, "|");
					
				// Lines with fewer than seventeen fields are skipped. Later nextToken calls expect
				// the full field list of seventeen fields.
				if(stok.countTokens() < 17) {
					continue;
				}
					
				String prName = null;
				String uName = null;
				String append = "";
				double proc = 0.0;
				double totProc = 0.0;
				long numHandle = 0;
				double virtMem = 0.0;
				double workingset = 0.0;
				double pagingMem = 0.0;
				double miscValue = 0.0;
				long numtD = 0;
				double priv = 0.0;
				double pullmem = 0.0;
				double pagefile = 0.0;
				double readIs = 0.0;
				
					
					prName = stok.nextToken();
					if(prName == null) {
						continue;
					}

					prName = prName.toLowerCase();

					sbuf = stok.nextToken();
					if (sbuf != null) {
						// A non-numeric field makes the Double constructor throw
						// NumberFormatException, and nothing in this method catches it.
						proc = new Double(sbuf).doubleValue();
					}
					sbuf = stok.nextToken();
					if (sbuf != null) {
						totProc = new Double(sbuf).doubleValue();
					}
					
					uName = stok.nextToken();
					if(uName == null) {
						continue;
					}

					sbuf = stok.nextToken();
					if (sbuf != null) {
						numHandle = new Double(sbuf).longValue();
					}
					sbuf = stok.nextToken();
					if (sbuf != null) {
						// Divided once by 1024; the fields read later are divided by 1024 * 1024,
						// so 2097152 gives 2.0.
						virtMem = new Double(sbuf).doubleValue() / 1024;
					}
					sbuf = stok.nextToken();
					if (sbuf != null) {
						workingset = new Double(sbuf).doubleValue();
					}
					sbuf = stok.nextToken();
					if (sbuf != null) {
						pagingMem = new Double(sbuf).doubleValue() / 1024;
					}
					sbuf = stok.nextToken();
					if (sbuf != null) {
						priv = new Double(sbuf).doubleValue() / 1024;
					}
					sbuf = stok.nextToken();
					if (sbuf != null) {
						miscValue = new Double(sbuf).doubleValue();
					}
					sbuf = stok.nextToken();
					if (sbuf != null) {
						numtD = new Double(sbuf).longValue();
					}
					sbuf = stok.nextToken();
					if (sbuf != null) {
						pullmem = new Double(sbuf).doubleValue() / (1024 * 1024);
					}
					sbuf = stok.nextToken();
					if (sbuf != null) {
						pagefile = new Double(sbuf).doubleValue() / (1024 * 1024);
					}
					// Fields fourteen and fifteen are read and discarded, which keeps readIs
					// aligned with field sixteen.
					stok.nextToken();
					stok.nextToken();
					sbuf = stok.nextToken();
					if (sbuf != null) {
					readIs = new Double(sbuf).doubleValue() / (1024 * 1024);
					}
				
				// The seventeenth field is stored as text in append.
				sbuf = stok.nextToken();
				if (sbuf != null) {
					append = sbuf;
				}
							
				
				// The output order differs from the input order: user and process name come first,
				// append follows totProc, and readIs comes before pagefile. Readers of these
				// strings depend on this order.
				pinfoList.add(uName + ";" + prName + ";" + proc + ";" + totProc + ";" + append + ";" + numHandle + ";" + virtMem + ";" + workingset + ";" + pagingMem + ";" +
						priv + ";" + miscValue + ";" + numtD + ";" + pullmem + ";" + readIs + ";" + pagefile);
			}
		}

		return pinfoList;
				
	}

	public static void main(String a[]) {
		// Only constructs a helper for a fixed host; no method is called.
		CtxAppHelper cppH = new CtxAppHelper("testhost.example", "w2k");
	}


}

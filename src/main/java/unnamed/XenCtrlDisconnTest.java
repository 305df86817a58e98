/*
 * Tracks user sessions on a desktop-delivery host to count disconnects and quick reconnects.
 * computeMeasures parses the desktop-group records from the shared output table and fetches the
 * host's session records. It compares each session against disconnectHash, which outlives runs and
 * remembers when each group-and-user pair was first seen disconnected. It fills three public row
 * lists that the detail-diagnosis class reads, and emits one three-value measure for the host:
 * sessions disconnected now, new disconnects, and reconnects within reconnectDuration minutes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class XenCtrlDisconnTest extends XenDDCTestBase {


    /**
     * Keyed "groupId:user"; each value is [first-seen time in milliseconds, device IP]. freeTest
     * leaves it intact, so durations span runs.
     */
    private Hashtable disconnectHash = new Hashtable();  
    /**
     * In minutes; a reconnect sooner than this after the first-seen disconnect is counted.
     */
    private long reconnectDuration = 15;
    public ArrayList totSessionList = new ArrayList();
    public ArrayList currSessionList = new ArrayList();
    /**
     * Reset only by freeTest, unlike the other two lists, which computeMeasures rebuilds.
     */
    public ArrayList reconnectSessionList = new ArrayList();

	public XenCtrlDisconnTest(String[] args) {
		super(args);
		setMeasureCount(3);
		this.isNewDynamicInfoTest = true;
	}

	
	public void freeTest() {
		totSessionList = new ArrayList();
		currSessionList = new ArrayList();
		reconnectSessionList = new ArrayList();
	}
	
    public void computeMeasures(Hashtable ht) {

	    collectMetrics();
	    
	    if (isOnlyMaster()) return;
	    
	    ArrayList sessionList = new ArrayList();
		ArrayList dgList = new ArrayList();
		
		if (totalOutputHash!=null && totalOutputHash.containsKey(reportingName + ":DesktopGroups")) {
		   dgList = (ArrayList) totalOutputHash.get(reportingName + ":DesktopGroups");	
		}
		
		
		// With no group records, the tracking state is dropped and no measure is added.
		if (dgList==null || dgList.size()==0) {
            disconnectHash = new Hashtable();
		    return;	
		}
		
		Hashtable dgHash = new Hashtable();
		int dgCount = dgList.size();
		for(int t=0; t<dgCount;t++) {
		    String dgRec = ((String) dgList.get(t)).trim();
		    if (dgRec ==null || dgRec.length()==0) continue;
		    // Records are "name;id;vm;status" followed by up to three optional fields; records
		    // with fewer than four fields are skipped.
		    StringTokenizer dgtz = new StringTokenizer(dgRec,";");
		    String agedInfo = "-";
		    String rdpInfo = "-";
		    String dicInfo = "-";
		    int dgCountT = dgtz.countTokens();
		    if (dgCountT < 4) continue;
		   
		    ArrayList minList = new ArrayList();
		    String dgGroupName = dgtz.nextToken().trim();
		    String dgGroupId = dgtz.nextToken().trim();
		    String dgVm = dgtz.nextToken().trim();
		    String dgStatus = dgtz.nextToken().trim();
		    
		    if (dgCountT > 4) {
		        agedInfo = dgtz.nextToken().trim();
		        if (dgCountT > 5) {
		            rdpInfo = dgtz.nextToken().trim();
		            if (dgCountT > 6) {
		               dicInfo = dgtz.nextToken().trim();
		            }
		        }
		    }
		    String agedInfo_c = agedInfo;
		    // The aging value starts three characters after the first colon and ends at a slash or
		    // colon, so "A:  45/90" yields "45". Without a colon past index 0, the cut starts at
		    // index 3.
		    if (agedInfo.equals("-") == false) {
                int indexNum = 0;
                if (agedInfo.indexOf(":")>0) indexNum = agedInfo.indexOf(":");
                String agStatus =  agedInfo.substring(0,indexNum);
                agedInfo = agedInfo.substring(indexNum+3).trim();
                if (agedInfo.indexOf("/")>-1) {
                	agedInfo = agedInfo.substring(0,agedInfo.indexOf("/"));
                }
                if (agedInfo.indexOf(":")>-1) {
                    agedInfo = agedInfo.substring(0,agedInfo.indexOf(":"));
                }
		   
		    }
		    // Stored per group id as [name, raw fifth field, status, parsed fifth field, sixth
		    // field, seventh field].
		    minList.add(dgGroupName);
		    minList.add(agedInfo_c);
		    minList.add(dgStatus);
		    minList.add(agedInfo);
		    minList.add(rdpInfo);
		    minList.add(dicInfo);
		    dgHash.put(dgGroupId,minList);
		}
		
		
		
		
		String alHost = "";
        if (hostNameHash !=null && hostNameHash.containsKey(reportingName)) {
            alHost = (String) hostNameHash.get(reportingName);
            if (alHost!=null) alHost = alHost.trim();
        }
	    // Without a host name mapped to reportingName, the run ends before sessions are read, so
	    // the tracking state is not pruned.
	    if (alHost==null || alHost.length()<=0) return;
		
	    Hashtable keyHash = new Hashtable();
	    
	    double indEcFailCount = 0;
	    double indDecFailCount = 0;
        double indminCount = 0;
		totSessionList = new ArrayList();
	    currSessionList = new ArrayList();
		sessionList = getSessionsAsList(alHost);

		if (sessionList!=null && sessionList.size()>0) {
			int sessCount = sessionList.size();
			
			for(int indCount = 0;indCount < sessCount; indCount++) {
				String sessRec = ((String) sessionList.get(indCount)).trim();
				if (sessRec==null || sessRec.length()==0) continue;
				double diffMin  = 0;
				String indice = "";

				StringTokenizer sessStk = new StringTokenizer(sessRec,";");
				// Session records are "groupId;user;domain;status;deviceIp", and records with
				// fewer than five fields are skipped. A user name is cut at "$", so "pc01$x"
				// becomes "pc01".
				if (sessStk.countTokens()<5) continue;
				String dgId = sessStk.nextToken().trim();
				String userName = sessStk.nextToken().trim();
				String userDomain = sessStk.nextToken().trim();
				String userStatus = sessStk.nextToken().trim();
				String deviceIp = sessStk.nextToken().trim();
				
				
				if (userName!=null && userName.indexOf("$")>-1) {
					userName = userName.substring(0,userName.indexOf("$"));
				}
				
				String keyG = dgId + ":" + userName;
				// Every parsed session, whatever its status, marks its key as still present for
				// the pruning step.
				keyHash.put(keyG,"gk");
				
				ArrayList minList = new ArrayList();
				// A disconnected session that is already tracked gets its minutes since first seen
				// and its stored IP. A new one is counted as a fresh disconnect, recorded with the
				// current time, and added to both lists with 0 minutes.
				if (userStatus.equalsIgnoreCase("Disconnected")) {
					
					indminCount ++;
					
                    // Rows take group indices 0, 1, 3 and 5 and hold [user, group name, domain,
                    // device IP, minutes, parsed fifth field, seventh field, raw fifth field].
                    ArrayList dgData = groupData(dgHash, dgId);
                    String dgName = (String) dgData.get(0);
                    String dgVMName = (String) dgData.get(1);
                    
                    String agingTime = (String) dgData.get(3);
                    String idleTime = (String) dgData.get(5);
					
					if (disconnectHash.containsKey(keyG)) {
						ArrayList minData = (ArrayList) disconnectHash.get(keyG);
						long hashTime = ((Long) minData.get(0)).longValue();
						indice  = (String) minData.get(1);
						diffMin = (System.currentTimeMillis() - hashTime) ;
					    diffMin = diffMin/(1000*60);
						
                        minList.add(userName);
					    minList.add(dgName);
					    minList.add(userDomain);
						minList.add(indice);
						minList.add(new Double(diffMin));
						minList.add(agingTime);
						minList.add(idleTime);
						minList.add(dgVMName);
						totSessionList.add(minList);
					}
					
					else {
						++indDecFailCount;	
						ArrayList minData = new ArrayList();
						long currMin = System.currentTimeMillis();
						minData.add(new Long(currMin));
						minData.add(deviceIp);
						disconnectHash.put(keyG,minData);
						minList.add(userName);
					    minList.add(dgName);
					    minList.add(userDomain);
						minList.add(deviceIp);
						minList.add(new Double(diffMin));
						minList.add(agingTime);
						minList.add(idleTime);
						minList.add(dgVMName);
						currSessionList.add(minList);
						totSessionList.add(minList);
					}
					
				}
				
				else {
					
					// Statuses other than Connected and Disconnected change nothing, though their
					// keys stay tracked.
					if (userStatus.equalsIgnoreCase("Connected")==false) {
					    continue;
					}
					
					if (disconnectHash.containsKey(keyG)==false) continue;
					
					ArrayList minData = (ArrayList) disconnectHash.get(keyG);
					long hashTime = ((Long) minData.get(0)).longValue();
					indice  = (String) minData.get(1);
					diffMin = (System.currentTimeMillis() - hashTime) ;
					diffMin = diffMin/(1000*60);
					// A tracked pair that reconnects within 15 minutes of being first seen, for
					// example after 6.5 minutes, counts as a reconnect; the pair is untracked
					// either way.
					if (diffMin < reconnectDuration) {
						indEcFailCount++;
                        ArrayList dgData = groupData(dgHash, dgId);
                        String dgName = (String) dgData.get(0);
                        String dgVMName = (String) dgData.get(1);
                        
                        String agingTime = (String) dgData.get(3);
                        String idleTime = (String) dgData.get(5);
                        minList.add(userName);
					    minList.add(dgName);
					    minList.add(userDomain);
						minList.add(indice);
						minList.add(new Double(diffMin));
						minList.add(agingTime);
						minList.add(idleTime);
						minList.add(dgVMName);
						reconnectSessionList.add(minList);
				    	disconnectHash.remove(keyG);
					} else {
						disconnectHash.remove(keyG);
					}
				
				}
				
			}
		}
		
		
		// Tracked pairs absent from this run's sessions are dropped; with no parsed sessions, all
		// tracking is cleared.
		if (keyHash==null || keyHash.size()==0) disconnectHash = new Hashtable();
		else {
			Enumeration fIter = disconnectHash.keys();
            while(fIter.hasMoreElements()) {
				String hashKey = (String) fIter.nextElement();
				if (keyHash.containsKey(hashKey)==false) {
					disconnectHash.remove(hashKey);
				}
			}
		}
		
		// Measure order: disconnected now, new disconnects, quick reconnects.
		ArrayList cList = new ArrayList();
		cList.add(new Double(indminCount));
		cList.add(new Double(indDecFailCount));
		cList.add(new Double(indEcFailCount));
		addNewMeasure(alHost,cList);
    }

    /**
     * The parsed fields of the group dgId; a session whose group was not parsed gets "-" for
     * every group field.
     */
    private static ArrayList groupData(Hashtable dgHash, String dgId) {
        ArrayList dgData = (ArrayList) dgHash.get(dgId);
        if (dgData == null) {
            dgData = new ArrayList();
            for (int d = 0; d < 6; d++) dgData.add("-");
        }
        return dgData;
    }
    

}

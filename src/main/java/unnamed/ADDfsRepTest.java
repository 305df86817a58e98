/*
 * Reports replication backlog by running a PowerShell script, from the signed-scripts folder when
 * signed scripts are enabled, and parsing its output lines. Each line holds five "#@#"-separated
 * fields: replication group, replicated folder, source member, destination member and backlog
 * count. The backlog is summed per "group:folder" key and reported as one measure row per key,
 * while distinct groups, folders and servers are also gathered into ddHash. A final "Summary" row
 * gives the counts and the total backlog. Any exception is logged with its stack trace instead of
 * being thrown.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ADDfsRepTest extends GenericTest {
    /**
     * Maps "group:folder" to a table of "source:destination" keys and their summed backlog,
     * rebuilt on every computeMeasures call.
     */
    public Hashtable backlogHash;
    /**
     * Holds the distinct group, folder and server lists under the keys "ReplicationGroup",
     * "ReplicationFolder" and "Servers".
     */
    public Hashtable ddHash;
	
    public ADDfsRepTest(String args[]) { 
        super(args);
        setMeasureCount (measureCount);
        isNewDynamicInfoTest = true;
        backlogHash = new Hashtable();
        ddHash = new Hashtable();
    }
    public void freeTest(){
        backlogHash = new Hashtable();
        ddHash = new Hashtable();
    }

    public void computeMeasures(Hashtable pObjectData) {
        try {
            backlogHash = new Hashtable();
            ddHash = new Hashtable();
            ArrayList measureList = null;
           
            String psFileName =  EgInstallInfo.getInstallDir() + "/lib/ADDFSReplicationBacklog.ps1";
            if (EgMainAgent.isPSSignedScriptEnabled == true) {        
                psFileName =  EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/ADDFSReplicationBacklog.ps1";   
            }
            ArrayList queryResult = null;
            ArrayList lResult = EgUtilities.createInstance().getExecOutputLinesForPSCommand(psFileName);
            if (lResult != null && lResult.size() > 0) {
               queryResult = (ArrayList) lResult.get(0);
            }       
            // Part 1 of the result holds the script's error lines; they are logged, but any
            // standard output is still processed.
            if (lResult != null && lResult.size() > 1) {
               ArrayList stdErr = (ArrayList) lResult.get(1);
               if (stdErr != null && stdErr.size() > 0) {
               String strError = stdErr.toString();
               logToErrorFile("ERROR", entity, "Could not execute powershell command. Please ensure that Powershell SDK is installed. Also make sure that the command 'Set-ExecutionPolicy RemoteSigned' has been issued to set the Powershell policy." );
               logToErrorFile("ERROR", entity, strError );
                }
            }       
            if (queryResult == null) {
                return;
            }
            int size = queryResult.size ();
            if (size == 0) {
                return;
            }	
            ArrayList mrepList= new ArrayList ();
            ArrayList mrfolderList= new ArrayList ();
            ArrayList mrcomputerList= new ArrayList ();
            ArrayList rfolderList= new ArrayList ();
            Hashtable mrepHash= new Hashtable ();
            ArrayList tokens=null;

            String deli ="#@#";

            Double d = null;
            for (int i=0;i < size ; i++) {
                tokens= myTokenizer((String) queryResult.get(i),deli);
                // Lines with fewer than five fields are ignored; extra fields beyond five are not
                // read.
                if (tokens != null && tokens.size () >= 5) {

                    String rgName = getValidValue((String) tokens.get(0)); //Replication Group
                    String rfName = getValidValue((String) tokens.get(1)); //Replicated Folder
                    String smemNmae = getValidValue((String) tokens.get(2)); //Source Member
                    String dmemName = getValidValue((String) tokens.get(3)); //Destination Member
                    String backLogCount = getValidValue((String) tokens.get(4));//Replication Back Log Count
                    double backLogCnt =0;

                    // A blank backlog field becomes "-" and counts as 0.
                    if (!backLogCount.equals ("-")) {
                        backLogCnt =EgLangInfo.getDoubleValue(backLogCount);
                    }   
                    if (!rgName.equals ("-")) {
                        if (mrepList.indexOf (rgName) == -1) {
                            mrepList.add (rgName);
                        }
				   
                    } 
                    if (!rfName.equals ("-")) {
                        // A folder enters rfolderList only when some row shows a positive backlog
                        // for it, which makes up the fourth summary value.
                        if(backLogCnt > 0.0) {
                            if(rfolderList.indexOf(rfName) == -1) {
                            rfolderList.add(rfName);
                            }
                        }
                        if (mrfolderList.indexOf(rfName) == -1) {
                         mrfolderList.add(rfName);
                        }
                                    
                    } 
                    // Source and destination members share one list, so a server seen in either
                    // role is counted once.
                    if (!smemNmae.equals ("-")) {
                        if (!mrcomputerList.contains(smemNmae)) {
                            mrcomputerList.add(smemNmae);
                        }
                    } 
                    if(!dmemName.equals("-")){
                	    if(!mrcomputerList.contains(dmemName)){
                	    mrcomputerList.add(dmemName);
                	    }       	
                    }
                    // Blank group or folder names still form keys, e.g. "-:F1", so such rows are
                    // reported under that key.
                    String key = rgName+":"+ rfName;
                    Hashtable temp = (Hashtable) backlogHash.get(key);        
                    if (temp == null) {
                        temp = new Hashtable();
                    }
                    key = smemNmae+":"+dmemName;
                    Double backlog = (Double) temp.get(key);
                    double tmpD = 0.0;
                    if(backlog != null) {
                        tmpD = backlog.doubleValue();
                    }
                    temp.put(key, new Double(tmpD+ backLogCnt));
                    backlogHash.put  (rgName+":"+ rfName,temp);

                    // For example, rows "G1#@#F1#@#S1#@#D1#@#3" and "G1#@#F1#@#S2#@#D1#@#4" give
                    // "G1:F1" a total of 7, and backlogHash holds S1:D1=3 and S2:D1=4 under it.
                    d = (Double) mrepHash.get(rgName+":"+ rfName);
                    tmpD =0.0;
				
                    if (d != null) {
                        tmpD = d.doubleValue ();
                    }
                    mrepHash.put (rgName+":"+ rfName, new Double (tmpD+backLogCnt));

                } 
            }
            ddHash.put ("ReplicationGroup",mrepList);
            ddHash.put ("ReplicationFolder",mrfolderList);
            ddHash.put ("Servers",mrcomputerList);
            Enumeration keys = mrepHash.keys(); 
            while (keys.hasMoreElements()) {
                String dependency = (String) keys.nextElement(); 
                if (dependency == null) {
                    continue;
                }
                double backLogCnt =0.0;
                Double d1 = (Double) mrepHash.get(dependency);
                if (d1 !=null) {
                    backLogCnt =d1.doubleValue ();
                }   
                measureList = new ArrayList();
                // Only the backlog count is reported per replicated folder
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(backLogCnt));
                System.out.println("["+entity+"] " + dependency+ " : measureList -"+measureList.size()+" ; " + measureList);
                addNewMeasure (dependency, measureList);				   
		
            }


            // Continuing the example, the summary is 1 group, 1 folder, 3 servers (S1, D1, S2), 1
            // folder with backlog and a total backlog of 7.
            double total = 0.0;
            double scomps = 0.0;
            double repGroups = 0.0;
            double repTPairs = 0.0;
            double arepFolders = 0.0;
            if (rfolderList != null) {
                arepFolders = rfolderList.size();
            }
            if (mrepList != null) {
                repGroups = mrepList.size();
            }
	
            // Folder names are counted once across all groups, so the same folder name in two
            // groups counts as one.
            if (mrfolderList != null) {
		repTPairs = mrfolderList.size();
            }
            if (mrcomputerList != null) {
                scomps = mrcomputerList.size();
            }

            keys = mrepHash.keys(); 
            while (keys.hasMoreElements()){
                String dependency = (String) keys.nextElement(); 
                if (dependency == null) {
                    continue;
                }
                double backLogCnt=0.0;
                Double d1 = (Double) mrepHash.get(dependency);
                if(d1 != null) {
                    backLogCnt = d1.doubleValue();
                } 

                total += backLogCnt;

            }




            // Summary order: group count, distinct folder count, server count, folders with
            // backlog, total backlog.
            measureList = new ArrayList();
            measureList.add(new Double(repGroups));
            measureList.add(new Double(repTPairs));
            measureList.add(new Double(scomps));
            measureList.add(new Double(arepFolders));
            measureList.add(new Double(total));
	
            addNewMeasure ("Summary", measureList);	
               
        } catch (Exception e) {
                String excep = EgInstallInfo.getStackTraceAsString(e);
                logToErrorFile("ERROR", entity, excep);
        }
    }
    /**
     * Maps null, empty or blank strings to "-", which the parsing loop treats as an absent value.
     */
    private String getValidValue (String str) {
        if (str == null || str.trim ().length () == 0) {
           return "-";
        }
        return str.trim ();
    }
    /**
     * Splits on the whole delimiter string, trims each token and keeps empty ones, e.g. "G#@##@#D"
     * gives "G", "" and "D"; a null or empty input gives an empty list.
     */
    private ArrayList myTokenizer(String strBuf, String delimeter) {
        if (strBuf == null || strBuf.length() == 0) return new ArrayList ();
        ArrayList tokens = new ArrayList();
        String token = null;
        int currIndex = 0;
        int index =  strBuf.indexOf(delimeter);
        while(index >= 0) {
            token = strBuf.substring(currIndex, index).trim();
            tokens.add(token);
            currIndex = index+delimeter.length ();
            index =  strBuf.indexOf(delimeter, currIndex);
        }
        token = strBuf.substring(currIndex).trim();
        tokens.add(token);
        return tokens;
    }
		

}

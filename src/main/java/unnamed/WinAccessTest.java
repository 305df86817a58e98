/*
 * Reads seven counters of the Windows "Server" performance object, either locally or from a remote
 * host through perfmon, and reports eight measures: four error counts, two byte rates in KB, a
 * work-item count and a response time. Counts that only grow are kept between runs in fields, so
 * each run reports the increase since the last one. Whenever the counters cannot be read, the
 * baselines are cleared and stopTest drops the counter utility, so the next run starts fresh.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/*
*Test class reporting Windows server access errors, throughput and response time
*/

class WinAccessTest extends GenericTest {
    
    public static String obj = "Server";
    /**
     * computeMeasures refers to these by position 0 to 6, so the order has to stay in step with
     * that method.
     */
    public static String[] counters = {
        "Blocking Requests Rejected",
        "Errors Access Permissions",
        "Errors Granted Access",
        "Errors System",
	"Bytes Received/Sec",
        "Bytes Transmitted/Sec",
	"Work Item Shortages"
    };
    
    /**
     * Raw counter values from the previous run; -1 means there is no baseline yet.
     */
    double accErrVal = -1;
    double grantAccVal = -1;
    double errSysVal = -1;
    double blockVal = -1;
    double workItem = -1;
    private EgJNIUtil util = null;
    
    public WinAccessTest(String[] paramVals) {
        
        super(paramVals);
        // Seven counter values plus the response time.
        setMeasureCount(8);
    }
    
    @Override
    public void computeMeasures(Hashtable props) {
        
         // array to return values
         double[] val = null;
        
         // Initialize the util class. This is done so that none of the
         // Windows perfmon connections get closed
         if (!meAgentless) {
             // The utility is kept across runs and released only by stopTest.
             if (util == null)
             {
                util = new EgJNIUtil();
             }
             val = util.getCounterValue(obj, counters);
             // A short or missing result clears every baseline, so the next successful run reports
             // -1 instead of a delta that spans the gap.
             if ((val == null) || (val.length < counters.length)) {
                 
                 // Reset the counter values so that in next run we get correct vals.
                 accErrVal = -1;
                 grantAccVal = -1;
                 errSysVal = -1;
                 blockVal = -1;
                 workItem = -1;
                 stopTest();
                 return;
             }
         }
         // It is a remote test utilizing the perfmon, so get the
         // values from remote host using perfmon only.
         else if(isPerfmon) {
			checkNbt();
			// Remote reading needs the NetBIOS name that checkNbt is expected to set.
			if(nbtName == null) {
				errorMsg = "Failed to get the NETBios name for  "+targetHost;
				setErrorMessage(errorMsg);
				stopTest();
				return;
			}
            if (util == null) {
            	EgJNIUtil.isHostAvailable(nbtName);
                util = new EgJNIUtil();
            }
            val = util.getCounterValue(obj, counters, nbtName, "perfmon");
            if ((val == null) || (val.length < counters.length)) {
                
                // Reset the counter values so that in next run we get correct vals.
                accErrVal = -1;
                grantAccVal = -1;
                errSysVal = -1;
                blockVal = -1;
                workItem = -1;
                stopTest();
                return;
            }
        }
        // Reached when the test runs agentless without perfmon, since val is never read in that
        // case.
        if (val == null)
        {
                accErrVal = -1;
                grantAccVal = -1;
                errSysVal = -1;
                blockVal = -1;
                workItem = -1;
                stopTest();
                return;
        }
        double newVal = -1;
        
        // initialize the array list which will hold the measures
        ArrayList measures = new ArrayList();
        for (int i = 0; i < val.length; i++) {
            // Negative counter values are treated as unavailable.
            val[i] = (val[i] < 0 ? -1: val[i]);
	    // Indexes 4 and 5 are rates divided by 1024, so 2048 bytes/sec is reported as 2.0.
	    if ((i == 4) || (i == 5)) {
		if(val[i] >= 0)
			 measures.add(new Double(val[i]/1024)); //KB
		else
			 measures.add(new Double((double) -1)); 
		continue;
	    }
            if (i == 0) {
                // Reports the increase since the last run: a previous value of 10 and a current
                // value of 14 give 4. On the first run, or when the counter has dropped below its
                // baseline, the result is -1; the baseline is updated in every case.
                if ((blockVal < 0) || (val[i] < 0)) {
                    measures.add(new Double(-1));
                }
                else {
                    newVal = val[i] - blockVal;
                    newVal = newVal < 0 ? -1 : newVal;
                    measures.add(new Double(newVal));
                }
                blockVal = val[i];
            }
            else if (i == 1) {
                if ((accErrVal < 0) || (val[i] < 0)) {
                    measures.add(new Double(-1));
                }
                else {
                    newVal = val[i] - accErrVal;
                    newVal = newVal < 0 ? -1 : newVal;
                    measures.add(new Double(newVal));
                }
                accErrVal = val[i];
            }
            else if (i == 2) {
                if ((grantAccVal < 0) || (val[i] < 0)) {
                    measures.add(new Double(-1));
                }
                else {
                    newVal = val[i] - grantAccVal;
                    newVal = newVal < 0 ? -1 : newVal;
                    measures.add(new Double(newVal));
                }
                grantAccVal = val[i];
            }
            else if (i == 3) {
                if ((errSysVal < 0) || (val[i] < 0)) {
                    measures.add(new Double(-1));
                }
                else {
                    newVal = val[i] - errSysVal;
                    newVal = newVal < 0 ? -1 : newVal;
                    measures.add(new Double(newVal));
                }
                errSysVal = val[i];
            }
            else if (i == 6) {
		if ((workItem < 0) || (val[i] < 0)) {
                    measures.add(new Double(-1));
                }
                else {
                    newVal = val[i] - workItem;
                    newVal = newVal < 0 ? -1 : newVal;
                    measures.add(new Double(newVal));
                }
                workItem = val[i];
	    }
            else {
                measures.add(new Double(val[i]));
            }
        }
	// The response time is read only when running locally; in agentless mode it is reported as 0.
	if (meAgentless == false) {
	    int found = 0;
	    String cmd = "net statistics server";
            BufferedReader[] netResultStr = executeProgram("cmd.exe /c " + cmd);
	    if (netResultStr == null) {
                measures.add(new Double(-1));
		addNewMeasure(measures);
	    }
	    else if ((netResultStr.length < 3) || (netResultStr[1] == null)) {
                measures.add(new Double(-1));
		addNewMeasure(measures);
	    }
	    else {
		BufferedReader output = netResultStr[1];
		// The prefix of the wanted line comes from the language settings, so the match follows the
		// output's language.
		String matchStr = EgLangInfo.getAgentCommandSearch("net statistics server", "Mean resp");
		try {
		    String strRecord, tempStr;
		    double respVal;
		    while ((strRecord = output.readLine()) != null) {
			// Only the first matching line is used; later lines are read and discarded.
			if (found == 1) {
			    continue;
			}
			else {
			    if (strRecord.startsWith(matchStr)) {
				StringTokenizer st = new StringTokenizer(strRecord, ")");
				// The line is split on ')': a line like "Mean resp (x) 250" gives "250", which
				// becomes 0.25 after dividing by 1000. Lines that split into more than two parts
				// are skipped.
				if (st.countTokens() > 2) {
				    continue;
				}
				tempStr = st.nextToken();
				tempStr = st.nextToken();
				tempStr = tempStr.trim();
				respVal = Long.parseLong(tempStr);
				respVal = respVal/1000;
				measures.add(new Double(respVal));
				found = 1;
			    }
			}
		    }
		    try { 
		        if (netResultStr[1] != null) netResultStr[1].close();
		    } catch (Exception e) { }
		    try { 
		        if (netResultStr[2] != null) netResultStr[2].close();
		    } catch (Exception e) { }
		} catch (Exception ex) {
		    try { 
			if (netResultStr[1] != null) netResultStr[1].close();
		    } catch (Exception e) { }
		    try { 
			if (netResultStr[2] != null) netResultStr[2].close();
		    } catch (Exception e) { }
		}
		// If no line matched, or parsing threw, -1 is reported so that the measure count stays at
		// eight.
		if (found == 0) {
                    measures.add(new Double(-1));
		}
		addNewMeasure(measures);
	    }
	}
	else {
            measures.add(new Double(0));
	    addNewMeasure(measures);
	}
    }

    @Override
    public void stopTest()
    {
        // Releasing and then nulling util makes the next computeMeasures create a new utility.
        if (util != null)
        {
            util.stop();
        }
        util = null;
    }

}

/*
 * Builds one result line per monitored process for a configured test entry and uploads the lines.
 * The entry's alias (info minus its first character) selects a comma list of values from the
 * host's ddHash and a matching comma list of process names from its map, with hostObj.alias giving
 * a second key when either is missing. For each process, getProcessStats supplies the numbers, and
 * each line joins the configured value, the name, the rounded stats[1] and stats[2], and the
 * parent-pid text from parentPidHash. Lines are sorted as text when no process shows stats[1]
 * above zero, otherwise by stats[1] descending, and are then passed to uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class Apps2xTest_DD extends EgTest_DD {

    /**
     * Holds the result of the latest uploadResults call; when the upload throws, the assignment
     * never happens and the previous value stays.
     */
    boolean uploadStatus = false;

	public Apps2xTest_DD(String args) {
		super(args);
	}

	public void Number_of_processes_dd ( String methodName, 
                                                          String measureName,                                      
                                                          String targetHost,
                                                          String reportingName,
                                                          String portNo, 
                                                          String siteName,
                                                          String info,
                                                          String msmtHost, 
                                                          String msmtTime,                       
                                                          String state,
                                                          EgTest egtestObj) {
		// The cast throws ClassCastException unless the caller passes an Apps2xTest, whose ddHash,
		// map, alias and parentPidHash tables drive every lookup below.
		Apps2xTest   hostObj =  (Apps2xTest) egtestObj;
            
		// Drops the first character of info; an empty info throws here, since substring(1, 0)
		// is out of range.
		String alias          =  info.substring(1,info.length());
                double[] stats_Arr = null;  

                // Runs before any of the early returns below, so it happens even when nothing is
                // added or uploaded.
                clear ();

		// look up the configured values and process expressions
		String val =  (String) hostObj.ddHash.get(alias);
		String process_Expr =  (String) hostObj.map.get(alias);
                String ppidExpr = null;
                Hashtable ppidTable = hostObj.parentPidHash;
                
               // fall back to the alias if nothing is configured under the name
               if (val == null || val.length() == 0 || 
               process_Expr == null || process_Expr.length() == 0) {
                    // The alias table's value becomes the new key; a missing entry, or a mapped
                    // name that again lacks a value list or an expression, ends the method without
                    // uploading.
                    alias =   (String) hostObj.alias.get(alias);
                        if (alias == null)
	                	return;
                         val =  (String) hostObj.ddHash.get(alias);
                         process_Expr =  (String) hostObj.map.get(alias);
                         if (val == null || val.length() == 0 || 
                             process_Expr == null || process_Expr.length() == 0) 
				return;
               }                  

               // Both lists keep their order, so the k-th value pairs with the k-th process name;
               // tokens are trimmed, and StringTokenizer skips empty tokens between adjacent
               // commas.
               ArrayList valuesList = new ArrayList();
               StringTokenizer st = new StringTokenizer(val, ",");
               while (st.hasMoreTokens()) 
               { valuesList.add ( st.nextToken ().trim() );}
               
               ArrayList processNamesList = new ArrayList();
               st = new StringTokenizer(process_Expr, ",");
               while (st.hasMoreTokens()) 
               { processNamesList.add ( st.nextToken ().trim() );}

               // Example: values "a,b" with processes "p1" give sizes 2 and 1, so nothing is
               // reported or uploaded.
               if (valuesList.size() != processNamesList.size()) return;
               
               int j = 0;  

               // cpuhistArr and cpuAddArr are parallel by process index; a process with no usable
               // stats leaves 0.0 and null in its slot.
               int stats_Arr_size = processNamesList.size();
               double[] cpuhistArr = new double[stats_Arr_size];
               String[] cpuAddArr = new String[stats_Arr_size];
               String pName =  null;
               double cpuVals;

               // true once any process shows a CPU value above zero
               boolean isAllZeros = false;
	       for (int k = 0; k < stats_Arr_size; k++) 
	       { 
                 pName = (String) processNamesList.get(k);
                 stats_Arr =  hostObj.getProcessStats(pName);
                 // At least three entries are needed because both index 1 and index 2 go into the
                 // line.
                 if (stats_Arr == null || stats_Arr.length < 3)
                 {
                     continue;
                 }
                 // j counts processes with usable stats and gates the descending branch below.
                 j++;
                 cpuVals =  stats_Arr[1];
                 if (!isAllZeros)
                 {
                  if (cpuVals > 0D)
                  {
                   isAllZeros = true;
                  }
                 }
                 // Parent-pid text is looked up by process name; a missing or empty entry shows as
                 // "-".
                 ppidExpr = (String) ppidTable.get(pName);
                 if (ppidExpr == null || ppidExpr.length() == 0)
                 {
                  ppidExpr = "-";
                 }
                 String key = (String)valuesList.get(k) + fieldSep +
                              pName + fieldSep +  
                              round (cpuVals, 4) + fieldSep +
                              round (stats_Arr[2], 4) + fieldSep +
                              ppidExpr; 
                 cpuhistArr[k] = cpuVals;  
                 cpuAddArr[k] = key;    
	       } 

               // When no process is above zero, the non-null lines are sorted as strings, so they
               // order by the configured value that starts each line, then by process name.
               if (!isAllZeros)
               {
                 ArrayList listToSort = new ArrayList ();
                 for (int n = 0; n < cpuAddArr.length; n++)
                 {
                  if (cpuAddArr[n] != null)
                   listToSort.add(cpuAddArr[n]);
                 }
                 if (listToSort.size() > 0)
                  Collections.sort(listToSort);
                 for (int n = 0; n < listToSort.size(); n++)
                 {
                  addLine ((String)listToSort.get(n));
                 }
               }
               else
               if (j > 0) // only add  if we retrieved from at
               // least one process
               { 
                // sort in descending order
                // DESC sort code starts
		for (int k = 0; k < cpuhistArr.length; k++) 
		{ 
		 // Each slot k swaps with every earlier slot k1 holding a smaller stats[1] value, moving
		 // larger values forward; slots with a null line never swap. Example: values 1, 3, 2
		 // become 3, 1, 2 after k=1 and 3, 2, 1 after k=2.
		 for (int k1= 0;k1 < k ; k1++)
		 {
                  if (cpuAddArr[k] != null && cpuAddArr[k1] != null &&
                      cpuhistArr[k] > cpuhistArr[k1])
                  {
                   double val2insert = cpuhistArr[k] ; 
                   cpuhistArr[k] = cpuhistArr[k1];
                   cpuhistArr[k1] = val2insert;
                   String val2insertKey = cpuAddArr[k];
                   cpuAddArr[k] = cpuAddArr[k1];
                   cpuAddArr [k1] = val2insertKey;					
                  } 
	         }	
	        }
                for (int k = 0; k < cpuAddArr.length; k++)
                {
                 addLine (cpuAddArr[k]);
                }
                // DESC sort code ends   
               }

        	    try {
                	   // uploadResults gets the full info string, not the alias; the method ends
                	   // the same way whether the upload succeeds or fails, and a thrown exception
                	   // is only logged.
                	   uploadStatus = uploadResults(methodName, measureName, reportingName,
                                                        portNo, siteName, info, msmtHost,
							msmtTime, state);
                	   if (uploadStatus) {
                        	return;
                	   }
        	  } catch (Exception e) {
                	    logToErrorFile("Error", "Exception while uploading");
        	   }
          return;
	}
}

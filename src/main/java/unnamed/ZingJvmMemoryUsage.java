/*
 * On Linux targets, finds a zing-ps executable in one of three fixed directories, runs it with
 * "-s" and parses its output. The summary rows starting "Used:", "Free:" and "Total:" each give
 * six numbers, one per descriptor entry, and processResult turns them into one measure per
 * descriptor with a computed percentage. Per-process rows that follow a "Found ... process" line
 * are kept as detail rows in three lists, which getDDList hands out by key. processResult rebuilds
 * these lists on every call, so getDDList returns the rows from the most recent successful run.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public  class ZingJvmMemoryUsage extends GenericTest {

    /**
     * Five values go into each measure list in processResult: used, free, total, percent used and
     * process count.
     */
    private int measurecount = 5;

    /**
     * Order matters: index i here pairs with the i-th number on each Used/Free/Total row, and
     * indexes 2, 4 and 5 are the keys getDDList matches.
     */
    private static String[] descriptor = {
        "Physical", 
		      "Linux",
		      "Zing:Total",
			  "Zing:Reservable",
		      "Zing:Contingency",
			  "Zing:PausePrevention"
       };

     /**
      * Searched in this order; the first path that exists is used.
      */
     private static String[] zingPSPath = {
	                                      "/usr/bin/zing-ps",
                                          "/usr/local/bin/zing-ps",
                                          "/usr/sbin/zing-ps"
                                            };

	private String targetJVMOsName = "";

	/**
	 * Detail rows for every process, each an ArrayList of nine strings with the PID first.
	 */
	private ArrayList ddTotalList = null;
	/**
	 * Only rows whose contingency column parses as an integer above zero; stays null when no row
	 * qualifies.
	 */
	private ArrayList ddContingencyList = null;
	/**
	 * Only rows whose pause-prevention column parses as an integer above zero; stays null when no
	 * row qualifies.
	 */
	private ArrayList ddPauseList = null;

    public ZingJvmMemoryUsage(String[] args) {
        super(args);

        setMeasureCount(measurecount);
		isNewDynamicInfoTest  = true;
		// When the inherited alos value is set, it decides the OS name; otherwise the local JVM's
		// os.name is used. The name is lower-cased so the "linux" substring test in
		// computeMeasures ignores case.
		if (alos != null) {
			targetJVMOsName = alos.toLowerCase();
		} else {
			targetJVMOsName = System.getProperty("os.name").toLowerCase();
		}

    }

	/**
	 * Returns the first listed zing-ps path that exists, or "" when none does, which makes
	 * computeMeasures skip the run.
	 */
	private String getZingPSPath() {
		String pathStr = "";

	    for (int i = 0; i < zingPSPath.length; i++) {
		       String filePath = zingPSPath[i];
			   File tmpFile = new File(filePath);
			   if (tmpFile != null && tmpFile.exists()) {
                       pathStr = zingPSPath[i];
					   break;
			   }

		}
		return pathStr;

	}

    @Override
    public void computeMeasures(Hashtable hashtable) {

		// Non-Linux targets report nothing at all.
		if (targetJVMOsName.indexOf("linux") <= -1) {
			   return;
		}

		boolean success = false;

		String zingPSPathStr = getZingPSPath();

		if (zingPSPathStr != null && zingPSPathStr.length() > 0) {
                 success = true;
		}

		if (success)  {
			try {
				     String command = zingPSPathStr+" -s";
					 EgUtilities util = EgUtilities.createInstance();
				     ArrayList returnResults = util.getCommandOutputLines(command);
				     if(returnResults != null && returnResults.size()>0)
				     {
                        processResult(returnResults);
				     }

			} catch(Exception e) {
				    System.out.println("Exception occured ZingJvmMemoryUsage " + e.getMessage());
				    e.printStackTrace();
			}
		}

    }

	
	/**
	 * Parses a summary row that must have exactly seven space-separated tokens. The label token is
	 * skipped and the next six become doubles. For example, "Used: 512 300 - 10 5 2" gives {512,
	 * 300, -1, 10, 5, 2}. Any other token count returns null, and then processResult adds no
	 * measures.
	 */
	private static double[] getDetails(String str, int rowIndex) {
		StringTokenizer tok = new StringTokenizer(str," ");
		int count = tok.countTokens();
		double [] returnArr = null;
		if (count == 7) {
			    returnArr = new double[6];
		    	String token = tok.nextToken();
				for (int i = 0; i < 6; i++) {
					token = tok.nextToken();
					double tmpDouble = doubleConversion(token);
					returnArr[i] = tmpDouble;

				}


		}
     return returnArr;
	}
    
	/**
	 * A "-" becomes -1.0, an empty or null token becomes 0.0, and an unparsable token is printed
	 * and also becomes 0.0.
	 */
	private static double doubleConversion(String token) {
		 double doubleVal = 0.0;
		 if (token != null && token.length() > 0) {
			 if (token.equals("-")) {
				 doubleVal = -1.0;
			 } else {
				 try {
					  doubleVal = Double.parseDouble(token);

				 } 
				 catch (Exception e ) {
					   e.printStackTrace();
					   doubleVal = 0.0;
				 }
			 }

		 }
		 return doubleVal;
	}

	private void processResult(ArrayList result) {

        double [] usedArr = null;
		double [] freeArr = null;
		double [] totalArr = null;
		String token = "";
		String next = "";
		// Stays 0 unless the "Found" line has a numeric second token.
		int numProcess = 0;

        ddTotalList = new ArrayList();
		ddContingencyList = null;
		ddPauseList = null;
		int resultSize = 0;

		if (result != null) {
			    resultSize = result.size();
		}
        int detailStartesAt = 0;
		if (result != null && result.size() > 0) {
			 for (int i = 0; i < resultSize; i++) {
				       String line = (String) result.get(i);
					   // Lines are trimmed before matching, so indented summary and process rows
					   // are still recognised.
					   if (line.length() == 0) continue;
                       String newLine = line.trim();
					   if (detailStartesAt == 0) {
					           if (newLine.startsWith("Used:")) {
                                       usedArr = getDetails(newLine,0);
							 } else if (newLine.startsWith("Free:")) {
                                       freeArr = getDetails(newLine,1);

							 } else if (newLine.startsWith("Total:")) {
                                        totalArr = getDetails(newLine,2);
							 } 
                                
							  // A line containing both "Found" and "process" switches parsing to
							  // per-process rows; after it, no summary rows are read. For example,
							  // "Found 3 processes" sets numProcess to 3.
							  if (newLine.indexOf("Found") > -1 && newLine.indexOf("process") > -1) {
								  detailStartesAt = 1;
								  StringTokenizer tok = new StringTokenizer(newLine," ");
								  if(tok.countTokens()>= 2) {
                                         token = tok.nextToken();
							             next = tok.nextToken();
										 if (next != null && next.length() > 0) {
                                               try  {
												      numProcess = Integer.parseInt(next);
											   } catch(Exception e) {
	                                                   e.printStackTrace();
								              }
										 }
								  }

							  }

					   } else {
                             // Skips the column header row; rows with fewer than ten tokens are
                             // ignored.
                             if (newLine != null && !newLine.startsWith("USER")) {
								 StringTokenizer tok = new StringTokenizer(newLine," ");
								 if(tok.countTokens()>= 10) {
									    ArrayList tmpList = new ArrayList();

										String userStr = tok.nextToken();
                                        String pidStr = tok.nextToken();
										// third column is not reported
										tok.nextToken();
										String cpuBandStr = tok.nextToken();
										String vszStr = tok.nextToken();
										String rssStr = tok.nextToken();
										String contingencyStr = tok.nextToken();
										String pausePrevStr = tok.nextToken();
										String timeStr = tok.nextToken();
										// Everything after the time column is joined as the
										// command, each token followed by a space, so the command
										// keeps a trailing space.
										StringBuffer cmdStr = new StringBuffer();
										while (tok.hasMoreTokens()) {
										         String tmpStr = tok.nextToken();
												 cmdStr.append(tmpStr).append(" ");
										}
										String cmdStrObj = cmdStr.toString();
									    // The PID is stored first, ahead of the user, because the
									    // detail output starts each line with it.
									    tmpList.add(pidStr);
										tmpList.add(userStr);
										tmpList.add(cpuBandStr);
										tmpList.add(vszStr);
										tmpList.add(rssStr);
										tmpList.add(contingencyStr);
										tmpList.add(pausePrevStr);
										tmpList.add(timeStr);
										tmpList.add(cmdStrObj);
										ddTotalList.add(tmpList);

										try {
													 // A non-numeric contingency value is printed and the
													 // row is left out of the contingency list, though it
													 // stays in the total list.
													 int cVal = Integer.parseInt(contingencyStr);
													 if (cVal > 0) {
														    if (ddContingencyList == null) {
                                                                ddContingencyList = new ArrayList();
														    }
													        ddContingencyList.add(tmpList);
													 }
				                        } catch(Exception e) {
											      e.printStackTrace();
				                        }

                                        try {
                                                     int cVal = Integer.parseInt(pausePrevStr);
                                                     if (cVal > 0) {
														    if (ddPauseList == null) {
                                                                ddPauseList = new ArrayList();
														    }
													        ddPauseList.add(tmpList);
													 }
                                        } catch(Exception e) {
                                                      e.printStackTrace();
                                        }


								}
							 }
					   }
			 }

    
		}

		// Measures are added only when all three summary rows parsed into six values.
		if (usedArr != null && usedArr.length > 0 && freeArr != null && freeArr.length > 0 && totalArr != null && totalArr.length > 0) {
			      for (int i = 0; i < descriptor.length; i++) {
		                        String descrStr = descriptor[i];
								double usedVal = usedArr[i];
								double freeVal = freeArr[i];
								double totalVal = totalArr[i];
                                double percUsed = -5.0;
								// A "-" used value (-1.0) or a non-positive total leaves the
								// percentage at -5.0. For example, used 512 and total 2048 give
								// 25.0.
								if (usedVal > -1.0 && totalVal > 0.0) {
									  percUsed = (usedVal/totalVal) * 100;
								}
								ArrayList measureList = new ArrayList();

								measureList.add(new Double(usedVal));
								measureList.add(new Double(freeVal));
								measureList.add(new Double(totalVal));
								measureList.add(new Double(percUsed));
								// Only the "Zing:Total" measure carries the process count; the
								// others get -5.0 in that slot.
								if (descrStr.equals(descriptor[2])) {
                                     measureList.add(new Double(numProcess));
								} else {
									 measureList.add(new Double(-5.0));
								}
								addNewMeasure(descrStr,measureList);

			      }

		}
	}

    private ArrayList getTotalDDList() {
		return ddTotalList;
	}

	private ArrayList getContingencyDDList() {
        return ddContingencyList;
	}

	private ArrayList getPauseDDList() {
        return ddPauseList;
	}

	/**
	 * Matches by substring, checking "Zing:Total" first. Returns null for any other key, and also
	 * when the chosen list was never filled.
	 */
	public ArrayList getDDList(String keyVal) {
		ArrayList returnList = null;
		if (keyVal != null) {
			 if (keyVal.indexOf(descriptor[2]) > -1) {
				 returnList = getTotalDDList();
			 } else if(keyVal.indexOf(descriptor[4]) > -1) {
				  returnList = getContingencyDDList();
             } else if(keyVal.indexOf(descriptor[5]) > -1) {
                   returnList = getPauseDDList();
             }
		}
        return returnList;
	}


}

/*
 * Collects scheduled-job statistics from a Salesforce org through the partner SOAP API and reports
 * them per job category on each measurement cycle. computeMeasures logs in, pages through the
 * CronTrigger query result, and feeds each record to getJobDetails. getJobDetails tallies
 * per-state counts in one of six per-category Hashtables and appends a separator-joined detail
 * string to per-state lists and to the shared dd*Measure tables. getMeasureList turns each tally
 * into an 11-value list for addNewMeasure, with state counts reported as the rise over the
 * previous cycle's tally held in prev_jobTypeN, and addDDMeasures trims the detail lists to match.
 * The first cycle reports a fixed placeholder list and only records baselines; stopTest clears the
 * baselines and the username cache.
 */
package unnamed;

import com.sforce.soap.partner.Connector;
import com.sforce.soap.partner.PartnerConnection;
import com.sforce.soap.partner.QueryResult;
import com.sforce.soap.partner.sobject.SObject;
import com.sforce.ws.ConnectionException;
import com.sforce.ws.ConnectorConfig;
import com.sforce.ws.bind.XmlObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * Instance state carries across calls to computeMeasures: the baselines, the window start time and
 * the caches below must survive between cycles for the differences to come out right.
 */
public class SfSchdJobTest extends GenericTest{
	
	/**
	 * Opened by login at the start of each cycle and used by every query in the class, including
	 * those in getSfUsername and changeToUserTimezone; logout closes it in the finally block of
	 * computeMeasures.
	 */
	PartnerConnection schdConnection;

	/**
	 * Filled from the email parameter in the constructor; besides logging in, it is matched
	 * against User.Email to find the time zone used when formatting times.
	 */
	private String username = "";
	
	/**
	 * Filled from the password parameter; it is checked only when the username passed its checks,
	 * so the constructor logs at most one error.
	 */
	private String password = "";
    
    /**
     * Cache from user Id to display name, filled by getSfUsername; only non-empty names are
     * stored, and stopTest replaces the table.
     */
    public Hashtable userTable = new Hashtable();
	
	/**
	 * Time zone key of the logged-in user, loaded on first need by changeToUserTimezone and kept
	 * for the life of the object; it stays null while the lookup finds no record, so the query
	 * repeats on each call.
	 */
	private String userTimeZone = null;
	
	/**
	 * Wall-clock milliseconds recorded after the last cycle; the next cycle uses it as the
	 * inclusive lower bound for counting job start times.
	 */
	public long lastTestEndTime = 0L;
	
	/**
	 * True until the first cycle that logs in has finished; that cycle reports placeholder values
	 * and only stores baselines.
	 */
	boolean isFirstTime = true;
	
	/**
	 * Window for counting next fire times, from the cycle start to measurePeriod milliseconds
	 * later, both ends inclusive; these initial values are replaced at the start of each cycle
	 * before any record is read.
	 */
	Date nxtStartDate = new Date();
	 
	Date nxtendDate = new Date(System.currentTimeMillis() + measurePeriod);

	/**
	 * Tally from the previous cycle for one category code, replaced by a clone at the end of each
	 * cycle; getMeasureList subtracts from it and addDDMeasures reads its detail lists. The five
	 * fields below follow the same rule for the other codes.
	 */
	public Hashtable prev_jobType1 = new Hashtable();
	
	public Hashtable prev_jobType3 = new Hashtable();
	
	public Hashtable prev_jobType4 = new Hashtable();
	
	public Hashtable prev_jobType7 = new Hashtable();
	
	public Hashtable prev_jobType8 = new Hashtable();
	
	public Hashtable prev_jobType9 = new Hashtable();
	
	/**
	 * Per-cycle detail table keyed by category descriptor, each value an ArrayList of detail
	 * strings; getJobDetails appends to it, addDDMeasures trims it, and computeMeasures and
	 * freeTest replace it. The six tables below do the same for other job states.
	 */
	public Hashtable ddPlannedMeasure = new Hashtable();
	
	public Hashtable ddWaitMeasure = new Hashtable();
	
	public Hashtable ddBlockMeasure = new Hashtable();
	
	public Hashtable ddErrorMeasure = new Hashtable();
	
	public Hashtable ddPausedMeasure = new Hashtable();
	
	public Hashtable ddPausedBlockedMeasure = new Hashtable();
	
	public Hashtable ddDeletedMeasure = new Hashtable();

	/**
	 * Separator placed between fields of a detail string; static, so one value is fetched and then
	 * shared by all instances.
	 */
	private static String fieldSep = new String("");

    /**
     * Lock object guarding the one-time initialisation of fieldSep.
     */
    private static String sync0 = new String("x");	
	
	public SfSchdJobTest(String[] args) {
        super(args);
				
		isNewDynamicInfoTest = true;
		
		needAgentlessDD = true;
		
		// Checked twice, outside and inside the lock, so only the first constructor to take the
		// lock fetches the separator and later ones skip the lock once it is set.
		if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo e=new EgTesterInfo("agent");
                    fieldSep = e.getDDSeparator1();
                }
            }
        }
		
		// A value that is null, blank, or the word NULL or none in any case counts as missing; the
		// constructor only logs it, so the object is still built and login is still attempted on
		// each cycle.
		username = getValueForParam("email");
		
		password = getValueForParam("password");
		
		if(username == null || username.trim().length() == 0 || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none")) {
			String error = "User Name is not valid ..";
			
			logToErrorFile("Error", entity, error);		
		} else if(password == null || password.trim().length() == 0 || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) {
			String error = "Password is not valid ..";			
			logToErrorFile("Error", entity, error);			
		}
	}

	/**
	 * Opens a new partner connection with the stored credentials and keeps it in schdConnection.
	 * Any exception is logged with its stack trace and gives false, so computeMeasures skips the
	 * cycle and logs a login failure instead.
	 */
	private boolean login() {
		boolean success = false;
		try {
			ConnectorConfig config = new ConnectorConfig();
			config.setUsername(username);
			config.setPassword(password);
			schdConnection = Connector.newConnection(config);
			success = true;
		} catch (Exception ce) {
			String res = EgInstallInfo.getStackTraceAsString(ce);			
           logToErrorFile("Error", entity, res);		
		}
		return success;
	}

	/**
	 * Adds one CronTrigger record to the category tally jobType and returns that same table.
	 * Counters are Doubles under the keys submitJob, nextTrig and the state names; each detail
	 * list is created together with its counter on that state's first hit. Type is the descriptor
	 * used as the key in the shared dd tables.
	 */
	private Hashtable getJobDetails(Hashtable jobType, Date sTime, Date startDate, Date endDate, Date nextTrig, String jobState,
			String ddStr, String Type) {
		// submitJob counts start times inside the run window, both ends inclusive; e.g. with a
		// window from 10:00 to 10:05, a start at 10:05 counts and one at 10:05:01 does not. On the
		// first cycle startDate is null, so nothing is counted and the key is only set to 0.
		if (sTime != null && startDate != null) {
			if ((sTime.after(startDate) || sTime.equals(startDate)) && (sTime.before(endDate) || sTime.equals(endDate))) {
				if (jobType.containsKey("submitJob")) {
					Double val = (Double) jobType.get("submitJob");					
					// The count passes through an int for the increment and is stored back as a
					// Double, the type getMeasureList casts these values to.
					int value = val.intValue();
					value = value + 1;
					jobType.put("submitJob", new Double(value));
				} else {
					jobType.put("submitJob", new Double(1));
				}
			}
		} else {
			if (!jobType.containsKey("submitJob")) {
				jobType.put("submitJob", new Double(0));
			}
		}
		// nextTrig counts next fire times falling inside the window that opens at cycle start;
		// each such record also goes into the category's plannedList and into ddPlannedMeasure
		// under Type.
		if (nextTrig != null) {
			if(((nextTrig.after(nxtStartDate) || nextTrig.equals(nxtStartDate)) && (nextTrig.before(nxtendDate) || nextTrig.equals(nxtendDate)))) {
				if (jobType.containsKey("nextTrig")) {
					Double val = (Double) jobType.get("nextTrig");
					int value = val.intValue();
					value = value + 1;
					jobType.put("nextTrig", new Double(value));
					ArrayList DD = (ArrayList)jobType.get("plannedList");
                    // "nextTrig" may have been set to 0 by a job without a next fire time
                    if (DD == null) {
                        DD = new ArrayList();
                        jobType.put("plannedList",DD);
                    }
                    DD.add(ddStr);
					
				} else {
					jobType.put("nextTrig", new Double(1));
					ArrayList DD = new ArrayList();
                    DD.add(ddStr);
                    jobType.put("plannedList",DD);					
				}
				
				if(ddPlannedMeasure.containsKey(Type)) {
                         ArrayList dd = (ArrayList)ddPlannedMeasure.get(Type);
                         dd.add(ddStr);
               }else {
                         ArrayList dd = new ArrayList();
                          dd.add(ddStr);
                          ddPlannedMeasure.put(Type,dd);
               }				
			}
		} else {
			// Without a next fire time the counter is only created at 0, so after any call both
			// submitJob and nextTrig are present in the tally.
			if (!jobType.containsKey("nextTrig")) {
				jobType.put("nextTrig", new Double(0));
			}
		}
		// State names compare without regard to case; a null state, or one matching none of the
		// names below, changes no state counter. WAITING, BLOCKED, ERROR, PAUSED, PAUSED_BLOCKED
		// and DELETED also record the detail string, while ACQUIRED, EXECUTING and COMPLETE are
		// only counted.
		if (jobState != null) {
			if (jobState.equalsIgnoreCase("WAITING")) {
				if (jobType.containsKey("WAITING")) {
					Double val = (Double) jobType.get("WAITING");
					int value = val.intValue();
					value = value + 1;
					jobType.put("WAITING", new Double(value));
					
					ArrayList DD = (ArrayList)jobType.get("waitList");
         			// waitList exists whenever the WAITING counter does, because the else branch
         			// below creates both together; the same pairing holds for the other state
         			// lists.
         			DD.add(ddStr);					
				} else {
					jobType.put("WAITING", new Double(1));
					
					ArrayList DD = new ArrayList();
                    DD.add(ddStr);
                    jobType.put("waitList",DD);		
				}
				
				// The shared table gathers details from every record of this descriptor in the
				// cycle; this list is what addDDMeasures later trims against the previous cycle.
				if(ddWaitMeasure.containsKey(Type)) {
                         ArrayList dd = (ArrayList)ddWaitMeasure.get(Type);
                         dd.add(ddStr);
               }else {
                         ArrayList dd = new ArrayList();
                          dd.add(ddStr);
                          ddWaitMeasure.put(Type,dd);
               }
				
			} else if (jobState.equalsIgnoreCase("ACQUIRED")) {
				if (jobType.containsKey("ACQUIRED")) {
					Double val = (Double) jobType.get("ACQUIRED");
					int value = val.intValue();
					value = value + 1;
					jobType.put("ACQUIRED", new Double(value));
				} else {
					jobType.put("ACQUIRED", new Double(1));
				}
			} else if (jobState.equalsIgnoreCase("EXECUTING")) {
				if (jobType.containsKey("EXECUTING")) {
					Double val = (Double) jobType.get("EXECUTING");
					int value = val.intValue();
					value = value + 1;
					jobType.put("EXECUTING", new Double(value));
				} else {
					jobType.put("EXECUTING", new Double(1));
				}

			} else if (jobState.equalsIgnoreCase("COMPLETE")) {
				if (jobType.containsKey("COMPLETE")) {
					Double val = (Double) jobType.get("COMPLETE");
					int value = val.intValue();
					value = value + 1;
					jobType.put("COMPLETE", new Double(value));
				} else {
					jobType.put("COMPLETE", new Double(1));
				}

			} else if (jobState.equalsIgnoreCase("BLOCKED")) {
				if (jobType.containsKey("BLOCKED")) {
					Double val = (Double) jobType.get("BLOCKED");
					int value = val.intValue();
					value = value + 1;
					jobType.put("BLOCKED", new Double(value));					
					
					ArrayList DD = (ArrayList)jobType.get("blockedList");
         			DD.add(ddStr);
					
				} else {
					jobType.put("BLOCKED", new Double(1));
					ArrayList DD = new ArrayList();
                    DD.add(ddStr);
                    jobType.put("blockedList",DD);		
				}
				
				if(ddBlockMeasure.containsKey(Type)) {
                         ArrayList dd = (ArrayList)ddBlockMeasure.get(Type);
                         dd.add(ddStr);
               }else {
                         ArrayList dd = new ArrayList();
                          dd.add(ddStr);
                          ddBlockMeasure.put(Type,dd);
               }

			} else if (jobState.equalsIgnoreCase("ERROR")) {
				if (jobType.containsKey("ERROR")) {
					Double val = (Double) jobType.get("ERROR");
					int value = val.intValue();
					value = value + 1;
					jobType.put("ERROR", new Double(value));
					
					ArrayList DD = (ArrayList)jobType.get("errorList");
         			DD.add(ddStr);					
				} else {
					jobType.put("ERROR", new Double(1));					
					ArrayList DD = new ArrayList();
                    DD.add(ddStr);
                    jobType.put("errorList",DD);		
				}
				
				if(ddErrorMeasure.containsKey(Type)) {
                         ArrayList dd = (ArrayList)ddErrorMeasure.get(Type);
                         dd.add(ddStr);
               }else {
                         ArrayList dd = new ArrayList();
                          dd.add(ddStr);
                          ddErrorMeasure.put(Type,dd);
               }

			} else if (jobState.equalsIgnoreCase("PAUSED")) {
				if (jobType.containsKey("PAUSED")) {
					Double val = (Double) jobType.get("PAUSED");
					int value = val.intValue();
					value = value + 1;
					jobType.put("PAUSED", new Double(value));
					
					ArrayList DD = (ArrayList)jobType.get("pausedList");
         			DD.add(ddStr);	
					
				} else {
					jobType.put("PAUSED", new Double(1));
					
					ArrayList DD = new ArrayList();
                    DD.add(ddStr);
                    jobType.put("pausedList",DD);		
				}
				
				if(ddPausedMeasure.containsKey(Type)) {
                         ArrayList dd = (ArrayList)ddPausedMeasure.get(Type);
                         dd.add(ddStr);
               }else {
                         ArrayList dd = new ArrayList();
                          dd.add(ddStr);
                          ddPausedMeasure.put(Type,dd);
               }

			} else if (jobState.equalsIgnoreCase("PAUSED_BLOCKED")) {
				if (jobType.containsKey("PAUSED_BLOCKED")) {
					Double val = (Double) jobType.get("PAUSED_BLOCKED");
					int value = val.intValue();
					value = value + 1;
					jobType.put("PAUSED_BLOCKED", new Double(value));
					// The list key here is pausedBlock_List, and addDDMeasures looks it up under
					// exactly that spelling.
					ArrayList DD = (ArrayList)jobType.get("pausedBlock_List");
         			DD.add(ddStr);
				} else {
					jobType.put("PAUSED_BLOCKED", new Double(1));
					
					ArrayList DD = new ArrayList();
                    DD.add(ddStr);
                    jobType.put("pausedBlock_List",DD);		
				}
				
				if(ddPausedBlockedMeasure.containsKey(Type)) {
                         ArrayList dd = (ArrayList)ddPausedBlockedMeasure.get(Type);
                         dd.add(ddStr);
               }else {
                         ArrayList dd = new ArrayList();
                          dd.add(ddStr);
                          ddPausedBlockedMeasure.put(Type,dd);
               }

			} else if (jobState.equalsIgnoreCase("DELETED")) {
				if (jobType.containsKey("DELETED")) {
					Double val = (Double) jobType.get("DELETED");
					int value = val.intValue();
					value = value + 1;
					jobType.put("DELETED", new Double(value));
					ArrayList DD = (ArrayList)jobType.get("deletedList");
         			DD.add(ddStr);
				} else {
					jobType.put("DELETED", new Double(1));
					ArrayList DD = new ArrayList();
                    DD.add(ddStr);
                    jobType.put("deletedList",DD);
				}
				
				if(ddDeletedMeasure.containsKey(Type)) {
                         ArrayList dd = (ArrayList)ddDeletedMeasure.get(Type);
                         dd.add(ddStr);
               }else {
                         ArrayList dd = new ArrayList();
                          dd.add(ddStr);
                          ddDeletedMeasure.put(Type,dd);
                }
			}
		}
		return jobType;
	}

	/**
	 * Builds the 11-value list reported for one category: submitJob, nextTrig, then WAITING,
	 * ACQUIRED, EXECUTING, COMPLETE, BLOCKED, ERROR, PAUSED, PAUSED_BLOCKED and DELETED in that
	 * order. It returns null for a null or empty tally and an empty list when there is no previous
	 * tally, so the first cycle after baselines are cleared reports nothing for that category.
	 */
	private ArrayList getMeasureList(Hashtable jobHash, Hashtable prev_jobHash) {
		ArrayList measList = null;
		try {
			if (jobHash != null && jobHash.size() > 0) {
				measList = new ArrayList();
				if (prev_jobHash != null && prev_jobHash.size() > 0) {
					// The first two values are this cycle's own counts, not differences from the
					// previous cycle.
					if (jobHash.containsKey("submitJob")) {
						Double finalVal = (Double) jobHash.get("submitJob");
						measList.add(finalVal);
					} else {
						measList.add(new Double(0));
					}
					if (jobHash.containsKey("nextTrig")) {
						Double finalVal = (Double) jobHash.get("nextTrig");
						measList.add(finalVal);
					} else {
						measList.add(new Double(0));
					}
					// State counts are reported as the rise since the previous cycle, never below
					// zero; e.g. 5 WAITING now against 3 before gives 2, and 2 against 3 gives 0.
					// A state absent from the previous tally is reported at its full current
					// count, and one absent now gives 0.
					if (prev_jobHash.containsKey("WAITING") && jobHash.containsKey("WAITING")) {
						double prevVal = ((Double) prev_jobHash.get("WAITING")).doubleValue();
						double finalVal = ((Double) jobHash.get("WAITING")).doubleValue();
						double diff = 0;
						if ((finalVal - prevVal) > 0) {
							diff = finalVal - prevVal;
						}
						measList.add(new Double(diff));
					} else {
						if (jobHash.containsKey("WAITING")) {
							Double finalVal = (Double) jobHash.get("WAITING");
							measList.add(finalVal);
						} else {
							measList.add(new Double(0));
						}
					}
					if (prev_jobHash.containsKey("ACQUIRED") && jobHash.containsKey("ACQUIRED")) {
						double prevVal = ((Double) prev_jobHash.get("ACQUIRED")).doubleValue();
						double finalVal = ((Double) jobHash.get("ACQUIRED")).doubleValue();
						double diff = 0;
						if ((finalVal - prevVal) > 0) {
							diff = finalVal - prevVal;
						}
						measList.add(new Double(diff));
					} else {
						if (jobHash.containsKey("ACQUIRED")) {
							Double finalVal = (Double) jobHash.get("ACQUIRED");
							measList.add(finalVal);
						} else {
							measList.add(new Double(0));
						}
					}
					if (prev_jobHash.containsKey("EXECUTING") && jobHash.containsKey("EXECUTING")) {
						double prevVal = ((Double) prev_jobHash.get("EXECUTING")).doubleValue();
						double finalVal = ((Double) jobHash.get("EXECUTING")).doubleValue();
						double diff = 0;
						if ((finalVal - prevVal) > 0) {
							diff = finalVal - prevVal;
						}
						measList.add(new Double(diff));
					} else {
						if (jobHash.containsKey("EXECUTING")) {
							Double finalVal = (Double) jobHash.get("EXECUTING");
							measList.add(finalVal);
						} else {
							measList.add(new Double(0));
						}
					}
					if (prev_jobHash.containsKey("COMPLETE") && jobHash.containsKey("COMPLETE")) {
						double prevVal = ((Double) prev_jobHash.get("COMPLETE")).doubleValue();
						double finalVal = ((Double) jobHash.get("COMPLETE")).doubleValue();
						double diff = 0;
						if ((finalVal - prevVal) > 0) {
							diff = finalVal - prevVal;
						}
						measList.add(new Double(diff));
					} else {
						if (jobHash.containsKey("COMPLETE")) {
							Double finalVal = (Double) jobHash.get("COMPLETE");
							measList.add(finalVal);
						} else {
							measList.add(new Double(0));
						}
					}
					if (prev_jobHash.containsKey("BLOCKED") && jobHash.containsKey("BLOCKED")) {
						double prevVal = ((Double) prev_jobHash.get("BLOCKED")).doubleValue();
						double finalVal = ((Double) jobHash.get("BLOCKED")).doubleValue();
						double diff = 0;
						if ((finalVal - prevVal) > 0) {
							diff = finalVal - prevVal;
						}
						measList.add(new Double(diff));
					} else {
						if (jobHash.containsKey("BLOCKED")) {
							Double finalVal = (Double) jobHash.get("BLOCKED");
							measList.add(finalVal);
						} else {
							measList.add(new Double(0));
						}
					}
					if (prev_jobHash.containsKey("ERROR") && jobHash.containsKey("ERROR")) {
						double prevVal = ((Double) prev_jobHash.get("ERROR")).doubleValue();
						double finalVal = ((Double) jobHash.get("ERROR")).doubleValue();
						double diff = 0;
						if ((finalVal - prevVal) > 0) {
							diff = finalVal - prevVal;
						}
						measList.add(new Double(diff));
					} else {
						if (jobHash.containsKey("ERROR")) {
							Double finalVal = (Double) jobHash.get("ERROR");
							measList.add(finalVal);
						} else {
							measList.add(new Double(0));
						}
					}
					if (prev_jobHash.containsKey("PAUSED") && jobHash.containsKey("PAUSED")) {
						double prevVal = ((Double) prev_jobHash.get("PAUSED")).doubleValue();
						double finalVal = ((Double) jobHash.get("PAUSED")).doubleValue();
						double diff = 0;
						if ((finalVal - prevVal) > 0) {
							diff = finalVal - prevVal;
						}
						measList.add(new Double(diff));
					} else {
						if (jobHash.containsKey("PAUSED")) {
							Double finalVal = (Double) jobHash.get("PAUSED");
							measList.add(finalVal);
						} else {
							measList.add(new Double(0));
						}
					}
					if (prev_jobHash.containsKey("PAUSED_BLOCKED") && jobHash.containsKey("PAUSED_BLOCKED")) {
						double prevVal = ((Double) prev_jobHash.get("PAUSED_BLOCKED")).doubleValue();
						double finalVal = ((Double) jobHash.get("PAUSED_BLOCKED")).doubleValue();
						double diff = 0;
						if ((finalVal - prevVal) > 0) {
							diff = finalVal - prevVal;
						}
						measList.add(new Double(diff));
					} else {
						if (jobHash.containsKey("PAUSED_BLOCKED")) {
							Double finalVal = (Double) jobHash.get("PAUSED_BLOCKED");
							measList.add(finalVal);
						} else {
							measList.add(new Double(0));
						}
					}
					if (prev_jobHash.containsKey("DELETED") && jobHash.containsKey("DELETED")) {
						double prevVal = ((Double) prev_jobHash.get("DELETED")).doubleValue();
						double finalVal = ((Double) jobHash.get("DELETED")).doubleValue();
						double diff = 0;
						if ((finalVal - prevVal) > 0) {
							diff = finalVal - prevVal;
						}
						measList.add(new Double(diff));
					} else {
						if (jobHash.containsKey("DELETED")) {
							Double finalVal = (Double) jobHash.get("DELETED");
							measList.add(finalVal);
						} else {
							measList.add(new Double(0));
						}
					}
				}
			}
		} catch (Exception e) {
	
           // A failure part way through leaves measList holding only the values added so far, and
           // that shorter list is what gets returned.
           String res = EgInstallInfo.getStackTraceAsString(e);
           logToErrorFile("Error", entity, res);		
		}
		return measList;
	}

	/**
	 * Closes the current session if one was opened; a ConnectionException is ignored, while any
	 * other exception is logged.
	 */
	private void logout() {
		try {
			if (schdConnection != null) {
				schdConnection.logout();
			}
		} catch (ConnectionException e) {
		} catch (Exception ce) {
	
           String res = EgInstallInfo.getStackTraceAsString(ce);
           logToErrorFile("Error", entity, res);		
		}
	}

	/**
	 * Runs one measurement cycle: login, query and tally, reporting, baseline copy, then logout in
	 * the finally block, after which isFirstTime and lastTestEndTime are updated. parms is not
	 * read.
	 */
	public void computeMeasures (Hashtable parms){			        
		if (login()) {
			Hashtable jobType1 = new Hashtable();
			Hashtable jobType3 = new Hashtable();
			Hashtable jobType4 = new Hashtable();			
			Hashtable jobType7 = new Hashtable();
			Hashtable jobType8 = new Hashtable();			
			Hashtable jobType9 = new Hashtable();
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
			SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("dd-MM-yyyy");
			SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS z");
			try {
				
				// The detail tables start empty each cycle so they only hold records from this
				// query.
				ddPlannedMeasure = new Hashtable();
                ddWaitMeasure = new Hashtable();
                ddBlockMeasure = new Hashtable();
                ddErrorMeasure = new Hashtable();
                ddPausedMeasure = new Hashtable();
                ddPausedBlockedMeasure = new Hashtable();
                ddDeletedMeasure = new Hashtable();
				// Null on the first cycle, which makes getJobDetails skip start-time counting.
				Date startDate = null;
				if(!isFirstTime) {
					startDate = new Date(lastTestEndTime);
				}
				// The start-time window closes at the moment the cycle begins, while the next-fire
				// window opens now and reaches measurePeriod milliseconds ahead.
				Date endDate = new Date();
                nxtStartDate = new Date();
                nxtendDate = new Date(System.currentTimeMillis() + measurePeriod);
				// One query covers all categories; the CronJobDetail relationship fields come back
				// as a nested XmlObject read below.
				String soqlQuery = "SELECT  CronJobDetailId, CronJobDetail.Id, CronJobDetail.Name, CronJobDetail.JobType, NextFireTime, State, StartTime, EndTime, TimeZoneSidKey, TimesTriggered, CreatedById FROM CronTrigger";
												
				QueryResult qr = schdConnection.query(soqlQuery);
				boolean done = false;
				// An empty result skips the loop; the tally tables then stay empty and each
				// category reports zeros below, or the placeholder list on the first cycle.
				if (qr != null && qr.getSize() > 0) {
						while (!done) {
							SObject[] records = qr.getRecords();							
							for (int i = 0; i < records.length; ++i) {
								SObject trig = records[i];		

								String cronId = (String)trig.getField("CronJobDetailId");
                                String nextFireTime = (String)trig.getField("NextFireTime");
                                String jobState = (String)trig.getField("State");		
								String startTime = (String)trig.getField("StartTime");
								String endTime = (String)trig.getField("EndTime");
                                String timesTrig = (String)trig.getField("TimesTriggered");
                                String timeZone = (String)trig.getField("TimeZoneSidKey");
                                String createdBy = (String)trig.getField("CreatedById");
			
								XmlObject value = (XmlObject) trig.getField("CronJobDetail");
																
								String CronJobId = (String)value.getChild("Id").getValue();
								String jobType = (String)value.getChild("JobType").getValue();
								String jobName = (String)value.getChild("Name").getValue();
								
								Date nextFireTimeD = null;								
								Date startTimeD = null;
								Date endTimeD = null;
		
								if (nextFireTime != null) {									
									// The parse pattern ends in a zone name, so the trailing Z of
									// the API timestamp is first turned into the text UTC by
									// replace.
									nextFireTimeD = utcFormat.parse(replace(nextFireTime,"Z"," UTC"));									
								}
								if (startTime != null) {									
									startTimeD = utcFormat.parse(replace(startTime,"Z"," UTC"));									
								}
								if (endTime != null) {									
									endTimeD = utcFormat.parse(replace(endTime,"Z"," UTC"));									
								}

								// Missing times show as a dash; when the user's time zone is
								// unknown changeToUserTimezone returns null, and the concatenation
								// below turns that into the text null.
								String Stime = startTimeD == null ? "-" : changeToUserTimezone(startTimeD);
								String Etime = endTimeD == null ? "-" : changeToUserTimezone(endTimeD);
								String Nftime = nextFireTimeD == null ? "-" : changeToUserTimezone(nextFireTimeD);
		
		
								// Only records whose CronJobDetailId equals the Id of the nested
								// CronJobDetail are counted.
								if(cronId.equals(CronJobId)) {	
								
									// Detail fields, in order: creator name, start, end, next fire
									// time, times triggered and time zone key, joined by fieldSep;
									// addDDMeasures matches entries between cycles by string
									// equality, so this layout must stay stable.
									String ddStr = getSfUsername(createdBy) + fieldSep + Stime + fieldSep + Etime + fieldSep + Nftime + fieldSep + timesTrig + fieldSep + timeZone;		
									
									// Each category code selects its own tally table and a
									// descriptor that names both the reported measure and the key
									// in the dd tables; codes other than 1, 3, 4, 7, 8 and 9 are
									// skipped.
									if (jobType.equals("1")) {								
                                		jobType1 = getJobDetails(jobType1, startTimeD, startDate, endDate, nextFireTimeD, jobState, ddStr,"Data Export");

									} else if (jobType.equals("3")) {
										
											jobType3 = getJobDetails(jobType3, startTimeD, startDate, endDate, nextFireTimeD, jobState, ddStr,"Dashboard Refresh");
										
									} else if (jobType.equals("4")) {
										
										jobType4 = getJobDetails(jobType4, startTimeD, startDate, endDate, nextFireTimeD, jobState, ddStr,"Reporting Snapshot");
									
									} else if (jobType.equals("7")) {
										
										jobType7 = getJobDetails(jobType7, startTimeD, startDate, endDate, nextFireTimeD, jobState, ddStr,"Scheduled Apex");
										
									} else if (jobType.equals("8")) {
										
										jobType8 = getJobDetails(jobType8, startTimeD, startDate, endDate, nextFireTimeD, jobState, ddStr,"Report Run");
										
									} else if (jobType.equals("9")) {
										
										jobType9 = getJobDetails(jobType9, startTimeD, startDate, endDate, nextFireTimeD, jobState, ddStr,"Batch Job");
									
									}
								}
                        	}

							// Results arrive in batches; queryMore fetches the next batch by
							// locator until the result reports itself done.
							if (qr.isDone()) {
								done = true;
							} else {
								qr = schdConnection.queryMore(qr.getQueryLocator());
							}
						}   
				} else {
                        if (debug) System.err.println("SalesFoce - Scheduled Job - No records found.");
                }	                    

				
					// Both fixed lists hold 11 entries to match the layout from getMeasureList;
					// the zero list goes to a category with no records, the -5 list to every
					// category on the first cycle.
					ArrayList emptyMeasureList = new ArrayList();
						for (int i = 1; i <= 11; i++) {
							emptyMeasureList.add(new Double(0));
						}
					ArrayList firstMeasureList = new ArrayList();
						for (int i = 1; i <= 11; i++) {
							firstMeasureList.add(new Double(-5));
						}
									
					// The first cycle has no previous tally to subtract from, so it reports the
					// fixed list and relies on the clones below to set the next cycle's baseline.
					if (isFirstTime) {
						addNewMeasure("Data Export", firstMeasureList);
						addNewMeasure("Dashboard Refresh", firstMeasureList);
						addNewMeasure("Reporting Snapshot", firstMeasureList);
						addNewMeasure("Scheduled Apex", firstMeasureList);
						addNewMeasure("Report Run", firstMeasureList);
						addNewMeasure("Batch Job", firstMeasureList);
					} else {
						if (jobType1 != null && !jobType1.isEmpty()) {
							// An empty list, returned after stopTest cleared the baseline, is not
							// reported, and addDDMeasures then does nothing because it needs
							// exactly 11 values. This call must come before the clone below
							// replaces prev_jobType1, since it compares against the previous
							// cycle's detail lists.
							ArrayList measureList = getMeasureList(jobType1, prev_jobType1);
							if (measureList.size() > 0) {
								addNewMeasure("Data Export", measureList);
							}
							addDDMeasures("Data Export",measureList,prev_jobType1);
						} else {
							addNewMeasure("Data Export", emptyMeasureList);
						}

						if (jobType3 != null && !jobType3.isEmpty()) {
							ArrayList measureList = getMeasureList(jobType3, prev_jobType3);
							if (measureList.size() > 0) {
								addNewMeasure("Dashboard Refresh", measureList);
							}
							addDDMeasures("Dashboard Refresh",measureList,prev_jobType3);
						} else {
							addNewMeasure("Dashboard Refresh", emptyMeasureList);
						}

						if (jobType4 != null && !jobType4.isEmpty()) {
							ArrayList measureList = getMeasureList(jobType4, prev_jobType4);
							if (measureList.size() > 0) {
								addNewMeasure("Reporting Snapshot", measureList);
							}
							addDDMeasures("Reporting Snapshot",measureList,prev_jobType4);
						} else {
							addNewMeasure("Reporting Snapshot", emptyMeasureList);
						}

						if (jobType7 != null && !jobType7.isEmpty()) {
							ArrayList measureList = getMeasureList(jobType7, prev_jobType7);
							if (measureList.size() > 0) {
								addNewMeasure("Scheduled Apex", measureList);
							}
							addDDMeasures("Scheduled Apex",measureList,prev_jobType7);
						} else {
							addNewMeasure("Scheduled Apex", emptyMeasureList);
						}

						if (jobType8 != null && !jobType8.isEmpty()) {
							ArrayList measureList = getMeasureList(jobType8, prev_jobType8);
							if (measureList.size() > 0) {
								addNewMeasure("Report Run", measureList);
							}
							addDDMeasures("Report Run",measureList,prev_jobType8);
						} else {
							addNewMeasure("Report Run", emptyMeasureList);
						}

						if (jobType9 != null && !jobType9.isEmpty()) {
							ArrayList measureList = getMeasureList(jobType9, prev_jobType9);
							if (measureList.size() > 0) {
								addNewMeasure("Batch Job", measureList);
							}
							addDDMeasures("Batch Job",measureList,prev_jobType9);
						} else {
							addNewMeasure("Batch Job", emptyMeasureList);
						}

					}
					
					// Shallow copies become the next cycle's baselines; the tally tables are
					// rebuilt each cycle, so the shared inner lists are not added to afterwards.
					// If an exception is thrown earlier in the block these copies are skipped and
					// the older baselines stay.
					prev_jobType1 = (Hashtable) jobType1.clone();
					prev_jobType3 = (Hashtable) jobType3.clone();
					prev_jobType4 = (Hashtable) jobType4.clone();
					prev_jobType7 = (Hashtable) jobType7.clone();
					prev_jobType8 = (Hashtable) jobType8.clone();
					prev_jobType9 = (Hashtable) jobType9.clone();
			} catch (Exception e) {
		
               String res = EgInstallInfo.getStackTraceAsString(e);
               logToErrorFile("Error", entity, res);		
			} finally {
				logout();
			}

			// Detail gathered during the first cycle is discarded, since only the placeholder list
			// was reported for it.
			if(isFirstTime) {
				isFirstTime = false;
				lastTestEndTime = System.currentTimeMillis();
				ddPlannedMeasure.clear();
				ddWaitMeasure.clear();
				ddBlockMeasure.clear();
				ddErrorMeasure.clear();
				ddPausedMeasure.clear();
				ddPausedBlockedMeasure.clear();
				ddDeletedMeasure.clear();				
            } else {
               // The extra millisecond moves the next cycle's inclusive lower bound just past the
               // recorded end time.
               lastTestEndTime = System.currentTimeMillis()+1;
            }			
         
		} else {			
			String res = "Login Failed!!";

		    logToErrorFile("Error", entity, res);	
		}
	}
	
	/**
	 * Returns the display name for a user Id, querying User on a cache miss. A missing user, an
	 * empty name or a ConnectionException gives null without caching, so that Id is queried again
	 * next time; a null Id makes Hashtable throw, which is logged and also gives null.
	 */
	private String getSfUsername(String userId) {
		String userString = null;
        try {
            if(userTable.containsKey(userId)) {
                userString = (String)userTable.get(userId);
            } else {
                String userQuery = "SELECT Id, Name FROM User WHERE Id='"+escapeSoql(userId)+"'";

                QueryResult user_qr = schdConnection.query(userQuery); 
                if (user_qr.getSize() > 0) {
                    SObject[] rec = user_qr.getRecords();

                    SObject uname = rec[0];

                    userString = (String)uname.getField("Name");
                }
                
                if(userString != null && userString.length() > 0) {
                    userTable.put(userId,userString);
                }
            }
        } catch(ConnectionException e){
        } catch (Exception e) {
	
            String res = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", entity, res);		
        }
		return userString;
	}

	// Escapes backslashes and single quotes for use inside a quoted SOQL literal
	private String escapeSoql(String value) {
		// Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
		// are not doubled again; e.g. a'b becomes a\'b and a\b becomes a\\b. Null passes through
		// unchanged.
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * Formats an instant as day-month-year and time in the logged-in user's time zone. The zone
	 * key is fetched by matching the login username against User.Email and cached in userTimeZone;
	 * a null input or no matching user gives null, and a ConnectionException is ignored and also
	 * gives null.
	 */
	private String changeToUserTimezone(Date input) {
		String result = null;
		try {
			if (userTimeZone == null) {
				String query = "select TimeZoneSidKey from User where Email='" + escapeSoql(username) + "'";

				QueryResult qr = schdConnection.query(query);
				if (qr != null) {
					if (qr.getSize() > 0) {
						SObject[] records = qr.getRecords();
						SObject session = records[0];
						userTimeZone = (String) session.getField("TimeZoneSidKey");
					}
				}
			}

			if (input != null && userTimeZone != null && userTimeZone.length() > 0) {
				// Format this date as in user time zone
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

				// The user's time zone
				TimeZone tz = TimeZone.getTimeZone(userTimeZone);
				Date cDate = new Date();
				try {					
					dateFormat.setTimeZone(tz);
					result = dateFormat.format(input);
				} catch (Exception pe) {
	
                    String res = EgInstallInfo.getStackTraceAsString(pe);
                    logToErrorFile("Error", entity, res);		
				}
			}
		} catch(ConnectionException e){
        } catch (Exception e) {
	
            String res = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", entity, res);		
		}
		return result;
	}

	/**
	 * Runs a single cycle from the command line; as the first cycle it reports the -5 placeholder
	 * list for every category once login succeeds.
	 */
	public static void main(String [] args) {
		SfSchdJobTest sample = new SfSchdJobTest(args);
		sample.computeMeasures(new Hashtable());
	}

    	 /** Resets the detailed diagnosis tables.
         */
     	 public void freeTest() {
            // Baselines and caches are left as they are, so the next cycle still reports
            // differences from the last tally.
            ddPlannedMeasure = new Hashtable();
            ddWaitMeasure = new Hashtable();
            ddBlockMeasure = new Hashtable();
            ddErrorMeasure = new Hashtable();
            ddPausedMeasure = new Hashtable();
            ddPausedBlockedMeasure = new Hashtable();
            ddDeletedMeasure = new Hashtable();            
     	}
    
        /**
         * Dropping the baselines makes getMeasureList return empty lists on the next cycle, so
         * only categories with no records are reported then, as zeros; isFirstTime and
         * userTimeZone are not reset here.
         */
        public void stopTest() {
            prev_jobType1 = new Hashtable();
            prev_jobType3 = new Hashtable();
            prev_jobType4 = new Hashtable();
            prev_jobType7 = new Hashtable();
            prev_jobType8 = new Hashtable();
            prev_jobType9 = new Hashtable();
            userTable = new Hashtable();
   		 }

		/**
		 * Replaces every occurrence of search with repVal by repeatedly cutting off the text up to
		 * the match; e.g. replacing Z with the text UTC in 12:00:00.000Z returns 12:00:00.000 UTC.
		 * search must be non-empty, since indexOf of an empty string is always 0 and the loop
		 * would not end.
		 */
		private String replace(String manString , String search, String repVal) {
		
			StringBuffer sb_tmp = new StringBuffer();
		
			while (manString.indexOf(search) > -1) {
				sb_tmp.append(manString.substring(0, manString.indexOf(search)) + repVal);
				manString = manString.substring(manString.indexOf(search) + search.length(), manString.length());
			}
			// Text after the last match is kept; when the input ends with a match the remainder is
			// empty and nothing more is added.
			if (manString.length() > 0) {
				sb_tmp.append(manString);
			}
			return sb_tmp.toString();
		}
		
		/**
		 * Trims this cycle's detail tables for one descriptor, using the previous tally valueTable
		 * and the 11-value measureList. For each state that had a list last cycle, a zero rise
		 * empties the current list, and otherwise entries equal to last cycle's are removed; e.g.
		 * previous [A, B], current [A, B, C] and a rise of 1 leave [C]. States without a previous
		 * list, and the planned list, are left as gathered.
		 */
		private void addDDMeasures(String descriptor ,ArrayList measureList ,Hashtable valueTable) {        
	         
            
             //Add the details only if difference of measures are present else make arrayList free
             if(valueTable.containsKey("waitList")) {
   				ArrayList PreviousDD = (ArrayList)valueTable.get("waitList");
   				// Index 2 is the WAITING rise in the layout built by getMeasureList; the later
   				// blocks read 6 for BLOCKED, 7 for ERROR, 8 for PAUSED, 9 for PAUSED_BLOCKED and
   				// 10 for DELETED.
   				if( measureList != null && measureList.size() > 0 && measureList.size() == 11) {
   					double measure = ((Double)measureList.get(2)).doubleValue();
   					if(measure == 0) {
   						if(ddWaitMeasure.containsKey(descriptor)) {
   							ArrayList CurrentDD = (ArrayList)ddWaitMeasure.get(descriptor);
   							CurrentDD.clear();
   						} 
   					} else {
   						if(ddWaitMeasure.containsKey(descriptor)) {
   							ArrayList CurrentDD = (ArrayList)ddWaitMeasure.get(descriptor);
   							// removeAll drops every entry equal to any previous one, so all copies
   							// of an unchanged detail string go at once.
   							CurrentDD.removeAll(PreviousDD);
   						}
   					}
   					
   				}               
            }
            
            if(valueTable.containsKey("blockedList")) {
   				ArrayList PreviousDD = (ArrayList)valueTable.get("blockedList");
   				if( measureList != null && measureList.size() > 0 && measureList.size() == 11) {
   					double measure = ((Double)measureList.get(6)).doubleValue();
   					if(measure == 0) {
   						if(ddBlockMeasure.containsKey(descriptor)) {
   							ArrayList CurrentDD = (ArrayList)ddBlockMeasure.get(descriptor);
   							CurrentDD.clear();
   						} 
   					} else {
   						if(ddBlockMeasure.containsKey(descriptor)) {
   							ArrayList CurrentDD = (ArrayList)ddBlockMeasure.get(descriptor);
   							CurrentDD.removeAll(PreviousDD);
   						}
   					}
   					
   				}               
            }
            
            if(valueTable.containsKey("errorList")) {
   				ArrayList PreviousDD = (ArrayList)valueTable.get("errorList");
   				if( measureList != null && measureList.size() > 0 && measureList.size() == 11) {
   					double measure = ((Double)measureList.get(7)).doubleValue();
   					if(measure == 0) {
   						if(ddErrorMeasure.containsKey(descriptor)) {
   							ArrayList CurrentDD = (ArrayList)ddErrorMeasure.get(descriptor);
   							CurrentDD.clear();
   						} 
   					} else {
   						if(ddErrorMeasure.containsKey(descriptor)) {
   							ArrayList CurrentDD = (ArrayList)ddErrorMeasure.get(descriptor);
   							CurrentDD.removeAll(PreviousDD);
   						}
   					}
   					
   				}               
            }
            
            if(valueTable.containsKey("pausedList")) {
   				ArrayList PreviousDD = (ArrayList)valueTable.get("pausedList");
   				if( measureList != null && measureList.size() > 0 && measureList.size() == 11) {
   					double measure = ((Double)measureList.get(8)).doubleValue();
   					if(measure == 0) {
   						if(ddPausedMeasure.containsKey(descriptor)) {
   							ArrayList CurrentDD = (ArrayList)ddPausedMeasure.get(descriptor);
   							CurrentDD.clear();
   						} 
   					} else {
   						if(ddPausedMeasure.containsKey(descriptor)) {
   							ArrayList CurrentDD = (ArrayList)ddPausedMeasure.get(descriptor);
   							CurrentDD.removeAll(PreviousDD);
   						}
   					}
   					
   				}               
            }
            
            if(valueTable.containsKey("pausedBlock_List")) {
   				ArrayList PreviousDD = (ArrayList)valueTable.get("pausedBlock_List");
   				if( measureList != null && measureList.size() > 0 && measureList.size() == 11) {
   					double measure = ((Double)measureList.get(9)).doubleValue();
   					if(measure == 0) {
   						if(ddPausedBlockedMeasure.containsKey(descriptor)) {
   							ArrayList CurrentDD = (ArrayList)ddPausedBlockedMeasure.get(descriptor);
   							CurrentDD.clear();
   						} 
   					} else {
   						if(ddPausedBlockedMeasure.containsKey(descriptor)) {
   							ArrayList CurrentDD = (ArrayList)ddPausedBlockedMeasure.get(descriptor);
   							CurrentDD.removeAll(PreviousDD);
   						}
   					}
   					
   				}               
            }
            
            if(valueTable.containsKey("deletedList")) {
   				ArrayList PreviousDD = (ArrayList)valueTable.get("deletedList");
   				if( measureList != null && measureList.size() > 0 && measureList.size() == 11) {
   					double measure = ((Double)measureList.get(10)).doubleValue();
   					if(measure == 0) {
   						if(ddDeletedMeasure.containsKey(descriptor)) {
   							ArrayList CurrentDD = (ArrayList)ddDeletedMeasure.get(descriptor);
   							CurrentDD.clear();
   						} 
   					} else {
   						if(ddDeletedMeasure.containsKey(descriptor)) {
   							ArrayList CurrentDD = (ArrayList)ddDeletedMeasure.get(descriptor);
   							CurrentDD.removeAll(PreviousDD);
   						}
   					}
   					
   				}               
            }
            
   			
        }
 }

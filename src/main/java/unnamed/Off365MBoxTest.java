/*
 * Combines three mailbox reports for one reporting name into a single measure set, and fills lists
 * that hold the detail for diagnosis. computeMeasures needs all three report keys in
 * measureHashTable. It parses the first line of each report for totals, activity counts and
 * storage, and derives the active-mailbox rate. As side effects, ExecuteStateDD buckets the later
 * state lines by days unused, and ExecuteMailBoxesDD files mailbox names by a flag field. Both
 * fill public lists, which computeMeasures and freeTest reset.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class Off365MBoxTest extends Office365Base{

	/**
	 * Filled from the detail report: mailbox names whose sixth field is "false" go into
	 * mboxActList, and those whose field is "true" go into mboxInActList.
	 */
	public ArrayList mboxActList = new ArrayList();
	public ArrayList mboxInActList = new ArrayList();
	
	/**
	 * Hold whole state-report lines whose last field, in days unused, is 31 to 60, 61 to 90, or 91
	 * to 1460.
	 */
	public ArrayList inact31to60 = new ArrayList();
	public ArrayList inact61to90 = new ArrayList();
	public ArrayList inact91to1460 = new ArrayList();
	
		public Off365MBoxTest(String[] args){


			super(args);	
			/* set measure count for each test here */
			setMeasureCount(measureCount);	  
			isNewDynamicInfoTest = true;
			
		} 

		public void freeTest()
		{
			mboxActList = new ArrayList();
			mboxInActList = new ArrayList();
			inact31to60 = new ArrayList();
			inact61to90 = new ArrayList();
			inact91to1460 = new ArrayList();
			
	}	

		public void computeMeasures(Hashtable appProp)
		{
			// The lists are cleared at the start of each run so that earlier results cannot mix
			// with this run.
			mboxActList = new ArrayList();
			mboxInActList = new ArrayList();
			inact31to60 = new ArrayList();
			inact61to90 = new ArrayList();
			inact91to1460 = new ArrayList();
			
			String method = null;
				
			try{	
				
				// appProp is not used; the measures are collected here
				collectMeasures();
				
				if(measureHashTable == null || measureHashTable.size() == 0)
				{ 
					return;
				}					
				String method1 = "StateMailboxReport:"+reportingName;
				String method2 = "MailboxUsageReport:"+reportingName;
				String method3 = "MailboxActivityReport:"+reportingName;
				   
				// If any one of the three reports is missing, the method returns without adding a
				// measure or filling any list.
				if(!measureHashTable.containsKey(method1) || !measureHashTable.containsKey(method2) || !measureHashTable.containsKey(method3))
				{
					return;
				}				
				// get the array lists of strings containing data
				ArrayList stateList = (ArrayList) measureHashTable.get(method1);
				ArrayList UsageList = (ArrayList) measureHashTable.get(method2);
				ArrayList activityList = (ArrayList) measureHashTable.get(method3);
				
				if(isDebugOn) { 
					System.out.println("[" + entity + "] stateList -->" + stateList);
					System.out.println("[" + entity + "] UsageList -->" + UsageList);
					System.out.println("[" + entity + "] activityList -->" + activityList);
					}

				// -5 stands for a value that was not found; each value stays -5 when its report
				// line is empty or has too few fields.
				double d_TotalMailbox = -5d;
				double d_ActiveMailbox = -5d;
				double d_InactiveMailbox = -5d;
				double d_ActiveMailboxRate = -5d;
				double MBox_31to60 = -5d;
				double MBox_61to90 = -5d;
				double MBox_91to1460 = -5d;
				double MbActivityLast7Days = -5d;
				double MbActivityLast30Days = -5d;
				double StorageUsedInBytes = -5d;
				double StorageUsedInMB = -5d;
				
				// Only the first state line is read for counts, in the order active, 31-60, 61-90,
				// 91-1460; the lines after it are per-mailbox detail.
				if(stateList != null && stateList.size()>0){
					String temp = (String) stateList.get(0);
					if(temp!=null && temp.length()>0){
						ArrayList data = myTokenizer(temp, ";");
						if(data != null && data.size()>=4){
							temp = (String) data.get(0);
							if(temp != null && temp.length()>0){
								d_ActiveMailbox = EgLangInfo.getDoubleValue(temp.trim());
							}
							
							
							temp = (String) data.get(1);
							if(temp != null && temp.length()>0){
								MBox_31to60 = EgLangInfo.getDoubleValue(temp.trim());
							}
							
							temp = (String) data.get(2);
							if(temp != null && temp.length()>0){
								MBox_61to90 = EgLangInfo.getDoubleValue(temp.trim());
							}
							
							temp = (String) data.get(3);
							if(temp != null && temp.length()>0){
								MBox_91to1460 = EgLangInfo.getDoubleValue(temp.trim());
							}
						}
						
						
						// Runs whenever the first state line is non-empty, even if it had fewer
						// than four fields.
						ExecuteStateDD(stateList);	
					}
					
				}
				
				
				if(activityList != null && activityList.size()>0){
					String temp = (String) activityList.get(0);
					if(temp!=null && temp.length()>0){
						ArrayList data = myTokenizer(temp, ";");
						if(data != null && data.size()>=3){
							temp = (String) data.get(0);
							temp = (String) data.get(1);
							if(temp != null && temp.length()>0){
								MbActivityLast7Days = EgLangInfo.getDoubleValue(temp.trim());
							}
							temp = (String) data.get(2);
							if(temp != null && temp.length()>0){
								MbActivityLast30Days = EgLangInfo.getDoubleValue(temp.trim());
							}
						}
					}
					
					
					
					
				}
				
				
				// The first usage line gives total, inactive, storage in bytes and storage in MB,
				// in that order.
				if(UsageList != null && UsageList.size()>0){
					String temp = (String) UsageList.get(0);
					if(temp!=null && temp.length()>0){
						ArrayList data = myTokenizer(temp, ";");
						if(data != null && data.size()>=4){
							temp = (String) data.get(0);
							if(temp != null && temp.length()>0){
								d_TotalMailbox = EgLangInfo.getDoubleValue(temp.trim());
							}
							
							
							temp = (String) data.get(1);
							if(temp != null && temp.length()>0){
								d_InactiveMailbox = EgLangInfo.getDoubleValue(temp.trim());
							}
							temp = (String) data.get(2);
							if(temp != null && temp.length()>0){
								StorageUsedInBytes = EgLangInfo.getDoubleValue(temp.trim());
							}
							
							
							temp = (String) data.get(3);
							if(temp != null && temp.length()>0){
								StorageUsedInMB = EgLangInfo.getDoubleValue(temp.trim());
							}
							
						}
					}
					
					
						
				}
				
				
 				
				// The rate is active divided by total, times 100, rounded to two places; for
				// example, 30 active of 120 total gives 25.0.
				if(d_TotalMailbox>=0 && d_ActiveMailbox>=0){
					String temp = this.round(((d_ActiveMailbox/d_TotalMailbox)*100), 2);
					if(temp != null && temp.length()>0){
					
					 d_ActiveMailboxRate  = EgLangInfo.getDoubleValue(temp.trim());
					}
					
				}
				// Detail mailbox filing runs only when a positive total was parsed.
				if(d_TotalMailbox > 0){
					ExecuteMailBoxesDD(d_TotalMailbox);
				}
					
					// The order of these eleven values must match the measure count configured for
					// this test; a single set is added for the whole report, with no info name.
					ArrayList measureList = new ArrayList(); // construct new arraylist every time
					// construct the measurelist
					measureList.add(new Double(d_TotalMailbox));
					measureList.add(new Double(d_ActiveMailbox));
					measureList.add(new Double(d_InactiveMailbox));
					measureList.add(new Double(d_ActiveMailboxRate));
					measureList.add(new Double(MbActivityLast7Days));
					measureList.add(new Double(MbActivityLast30Days));						
					measureList.add(new Double(MBox_31to60));
					measureList.add(new Double(MBox_61to90));
					measureList.add(new Double(MBox_91to1460));
					measureList.add(new Double(StorageUsedInMB));
					measureList.add(new Double(StorageUsedInBytes));
					
					if (isDebugOn){ System.out.println("[" + entity + "] measure===>"+measureList); }
					addNewMeasure(measureList);							
				
				
			}catch(Exception e){
				
				String sStackTrace =  EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error", entity,sStackTrace);
			}
		}
	
	/**
	 * Reads "MailboxUsageDetailReport:" plus reportingName, if present, and files the first field
	 * of each line by its sixth field; lines with fewer than six fields or an empty name are
	 * skipped.
	 */
	private void  ExecuteMailBoxesDD(double totalMboxes){
		try {
			String temp;
			String mboxName,islicensed;
			if (measureHashTable.containsKey("MailboxUsageDetailReport:"+reportingName)){
				
				ArrayList MailboxUsageDetailReportList = (ArrayList)measureHashTable.get("MailboxUsageDetailReport:"+reportingName);
		
				if(isDebugOn) { 			
					System.out.println("[" + entity + "] " + "MailboxUsageDetailReport" + " list -->" + MailboxUsageDetailReportList); 
					System.out.println("[" + entity + "] " + "MailboxUsageDetailReport" + " list.size() -->" + MailboxUsageDetailReportList.size()); 
		
				}
				if(MailboxUsageDetailReportList != null && MailboxUsageDetailReportList.size()>0){
					
					
					int mailBoxCount = MailboxUsageDetailReportList.size();
					for(int i=0;i<mailBoxCount;i++){
						temp = (String)MailboxUsageDetailReportList.get(i);
						if(temp != null && temp.length() != 0){
							
							ArrayList data = myTokenizer(temp,";");
							if(data != null && data.size() != 0 ){		
								// the flag is read from the sixth field
								if(data != null && data.size() >= 6) {
									
									mboxName = (String) data.get(0);
									
									if( mboxName != null && mboxName.length() != 0){
										
										mboxName = mboxName.trim();
										// Only "true" or "false", ignoring case and surrounding
										// space, is filed; any other value leaves the mailbox out
										// of both lists.
										islicensed = (String) data.get(5);
										if(islicensed != null && islicensed.length() != 0){
											islicensed = islicensed.trim();
											if (islicensed.equalsIgnoreCase("true")){
												mboxInActList.add(mboxName);
											}
											else if (islicensed.equalsIgnoreCase("false")){
												mboxActList.add(mboxName);
											}
										}
									}
								}
																			
							}
														
							
					}
			
				}
				} 
			
		}
		}
		
		catch(Exception e){
			String sStackTrace =  EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity,sStackTrace);

			
		}

	}
	
	/**
	 * Index 0 is skipped because computeMeasures already read it as the summary line.
	 */
	private void ExecuteStateDD(ArrayList stateList){
		
		try{
			
		
			int MailBoxesListSize = stateList.size();
			
			// the first element holds the summary, mailbox lines follow
			for(int i=1;i<MailBoxesListSize;i++){			
				
				String temp = (String) stateList.get(i);
				// A null or empty line ends the whole loop, so any lines after it are not
				// bucketed.
				if(temp == null || temp.length() == 0) return;
				
				temp=temp.trim();
				int index = temp.lastIndexOf(";");
			
				if(index >= 0){
					
					
					String daysUnused = temp.substring(index+1);
					if(daysUnused==null || daysUnused.length()==0)continue;
					// A non-numeric last field throws here; the catch logs the error and the
					// remaining lines are not processed.
					int d_daysUnused = Integer.parseInt(daysUnused.trim());
					// Values of 30 or less, or over 1460, fall into no bucket.
					if(d_daysUnused>30 && d_daysUnused<=60){
						inact31to60.add(temp);
					}
					else if (d_daysUnused>60 && d_daysUnused<=90){
						inact61to90.add(temp);
					}
					else if (d_daysUnused>90 && d_daysUnused<=1460){
						inact91to1460.add(temp);
					}
				
					
					
				}
				
				
			}
			
			
			}

		catch(Exception e){
			String sStackTrace =  EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity,sStackTrace);

			
		}
		
		
	
		
	}

	public static void main(String[] args) throws Exception
	{
		Off365MBoxTest test = new Off365MBoxTest(args);
		Hashtable appProp = new Hashtable();
		test.computeMeasures(appProp);
		
		
	}

}

/*
 * Turns TCP statistics output from a guest into measures and hands them to the owning VsgTcpTest
 * through addNewMeasure, keyed by the guest's display name. Callers put the guest under the "vsg"
 * key of a table, and parseWindowsOutput or parseLinuxOutput screens the output and passes it to
 * the matching parser. Counter values become rates by differencing against the previous sample and
 * dividing by the test's timeSinceLastTest. Previous samples live in the test's htPrevActiveOpens,
 * htPrevPassiveOpens and htPrevListenDrops tables, so each call both reads and rewrites that
 * shared per-guest history.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VsgTcpTestHelper {

	private VsgTcpTest test = null;
	
	public VsgTcpTestHelper(VsgTestBase base) {
		// The base must be a VsgTcpTest, or this cast throws ClassCastException; all history
		// tables, timing and measure output are reached through it.
		test = (VsgTcpTest)base;
	}

	public boolean validatevsguest(VsGuest vsguest) {
		if(vsguest == null) {
			System.out.println("["+this.getClass().getName()+"][VmGuest is null.............]");
			return false;
		}
		return true;
	}

	/**
	 * Logs and returns false for null or empty output; strVal only labels the log line.
	 */
	public boolean validateOutput(ArrayList out, String strVal) {
		if(out == null) {
			System.out.println("["+this.getClass().getName()+"][out is null for "+strVal+"]");
			return false;
		}
		if(out.size() == 0) {
			System.out.println("["+this.getClass().getName()+"][size of out is 0 for "+strVal+"]");
			return false;
		}
		return true;
	}
	
	
	/**
	 * Null or empty output ends here without recording a measure, leaving the guest's history as
	 * it was.
	 */
	public void parseWindowsOutput(ArrayList out,Hashtable VmGuestandOperatingSystem) {
		VsGuest vsguest = (VsGuest)VmGuestandOperatingSystem.get("vsg");
		String strVal = vsguest.getDisplayName();
		if(!validateOutput(out,strVal))
			return;
		if(VsConstants.isDebugEnabled())
			System.out.println("Parsing ["+test.entity+"] output for "+strVal+" = "+out);
		executeNetstatWindows(out,vsguest);
	}

	/**
	 * Unlike the Windows path, null output is checked before the guest name is read, and empty
	 * output is checked only after the debug print.
	 */
	public void parseLinuxOutput(ArrayList out,Hashtable VmGuestandOperatingSystem) {
		VsGuest vsguest = (VsGuest)VmGuestandOperatingSystem.get("vsg");
		if(out == null)
			return;
		String strVal = vsguest.getDisplayName();
		if(VsConstants.isDebugEnabled())
		System.out.println("Parsing ["+test.entity+"] output for "+strVal+" = "+out);
		if(out.size()<=0)
			return;
		executeTestLinux(out,vsguest);
	}

	/**
	 * Walks the output once, using counter as the instance index. It is bumped on each line
	 * containing "Active Opens", so the lines of the first block read and write slot 0 of each
	 * history list, the second block slot 1, and so on. Rates of all blocks are summed, and
	 * current connections are summed as raw values. An ERROR line returns false with no measure,
	 * keeping any history already written.
	 */
	private boolean executeNetstatWindows(ArrayList out,VsGuest vsguest) {
		String strVal = vsguest.getDisplayName();
		String insideView = "ENU";
		int counter = -1;
		// -1 marks a measure with no usable sample yet; the first valid value replaces it rather
		// than being added to it.
		double activeOpensRate = -1,passiveOpensRate = -1,currentConns = -1,rstConns = -1;
		// Each history list is created and stored on first use, so later setOldValue calls update
		// the list held in the table.
		ArrayList beforeActiveOpens = (ArrayList)test.htPrevActiveOpens.get(strVal);
		if(beforeActiveOpens == null) {
			beforeActiveOpens = new ArrayList();
			test.htPrevActiveOpens.put(strVal,beforeActiveOpens);
		}
		
		ArrayList beforePassiveOpens = (ArrayList)test.htPrevPassiveOpens.get(strVal);
		if(beforePassiveOpens == null) {
			beforePassiveOpens = new ArrayList();
			test.htPrevPassiveOpens.put(strVal,beforePassiveOpens);
		}
		
		ArrayList beforeRSTConns = (ArrayList)test.htPrevListenDrops.get(strVal);
		if(beforeRSTConns == null) {
			beforeRSTConns = new ArrayList();
			test.htPrevListenDrops.put(strVal,beforeRSTConns);
		}

		
		String activeOpens = null;
		String passiveOpens = null;
		String connections = null;
		String rstconns = null;
		if(out != null && out.size()>0) {
			int size = out.size();
			for(int count = 0; count < size; count++) {
				String value = ((String)out.get(count)).trim();
				if(value.length() == 0 || value == null)
				continue;
				if(value.startsWith("ERROR")) {	
					System.out.println("Error in out file............   "+out);
					return false;
				}
				// The labels are set on the first non-blank line and kept for the rest of the
				// loop.
				if(activeOpens == null || activeOpens.length() == 0) {
					activeOpens = "Active Opens";
					passiveOpens = "Passive Opens";
					connections = "Current Connections";
					rstconns = "Reset Connections";
				}
					
				long valuePresent = 0;
				try {
					if(value.indexOf(activeOpens)>=0)
					counter++;
				} catch (Exception e){e.printStackTrace();continue;}
				// Example: the slot holds 100, the line reads "Active Opens = 160" and
				// timeSinceLastTest is 30, so rate = (160 - 100) / 30 = 2. With no stored sample
				// (-1) or a counter that went down, rate is -1 and is not summed, but the new
				// value is still stored for next time.
				valuePresent = getValueWindows(value,activeOpens);
				if(valuePresent != -1) {
					double oldValue = getOldValue(beforeActiveOpens,counter);
					double rate;
					if(test.timeSinceLastTest>0 && oldValue >= 0)
					{
						rate = (valuePresent-oldValue) / test.timeSinceLastTest;	
						if( rate < 0 )
						rate = -1;
					}
					else
					rate = -1;	
					
					// rates of all instances are summed up
					if(rate>=0) {
						if(activeOpensRate < 0)
							activeOpensRate = rate;
						else 
							activeOpensRate = activeOpensRate + rate;
					}

					setOldValue(beforeActiveOpens,counter,valuePresent);
				}
				else {
					// Each line is tried against the labels in turn; the first label found decides
					// which measure it feeds.
					valuePresent = getValueWindows(value,passiveOpens);
					if(valuePresent != -1) {
						double oldValue = getOldValue(beforePassiveOpens,counter);
						double rate;
						if(test.timeSinceLastTest > 0 && oldValue >=0)
						{
							rate = (valuePresent-oldValue) / test.timeSinceLastTest;	
							if( rate < 0 )
								rate = -1;
						}
						else
							rate = -1;	

						if(rate>=0) {
							if(passiveOpensRate < 0)
								passiveOpensRate = rate;
							else 
								passiveOpensRate = passiveOpensRate + rate;
						}
						setOldValue(beforePassiveOpens,counter,valuePresent);
					}
					else {
						// Current Connections is a gauge, so raw values are summed across
						// instances and no history is kept.
						valuePresent = getValueWindows(value,connections);
						if(valuePresent != -1) {
							if(currentConns >= 0)
								currentConns += valuePresent;
							else 
								currentConns = valuePresent;
						}
						else {
							valuePresent = getValueWindows(value,rstconns);
							if(valuePresent != -1) {
								double oldValue = getOldValue(beforeRSTConns,counter);
								double rate;
								if(test.timeSinceLastTest> 0 && oldValue >=0)
								{
									rate = (valuePresent-oldValue) / test.timeSinceLastTest;	
									if( rate < 0 )
										rate = -1;
								}
								else
									rate = -1;	

								if(rate>=0) {
									if(rstConns < 0)
										rstConns = rate;
									else 
										rstConns = rstConns + rate;
								}
								setOldValue(beforeRSTConns,counter,valuePresent);
							}
						}
					}
				}
			}
		}
		else {
			// Resets all three history lists for the guest, so the next sample yields no rate.
			test.htPrevActiveOpens.put(strVal,new ArrayList());
			test.htPrevPassiveOpens.put(strVal,new ArrayList());
			test.htPrevListenDrops.put(strVal,new ArrayList());
			return true;
		}
		// A missing value (-1) or one above 50000 is replaced by the count from getCurrentConns.
		if(currentConns == -1 || currentConns > 50000) {
			currentConns = getCurrentConns(strVal,insideView,vsguest);
		}
		// Measure order: passive opens rate, active opens rate, current connections, reset rate,
		// then a fixed 0.
		ArrayList tempOut = new ArrayList();
		tempOut.add(new Double(passiveOpensRate));
		tempOut.add(new Double(activeOpensRate));
		tempOut.add(new Double(currentConns));
		tempOut.add(new Double(rstConns));
		tempOut.add(new Double(0));
		test.addNewMeasure(strVal,tempOut);
		return true;
	}
	
	/**
	 * Returns -1 when the slot does not exist yet or holds null, which callers treat as having no
	 * previous sample.
	 */
	private long getOldValue(ArrayList beforeActiveOpens, int counter) {
		if(beforeActiveOpens == null || beforeActiveOpens.size() <=counter)
			return -1;
		Long oldActiveOpensLong = (Long)beforeActiveOpens.get(counter);
		if(oldActiveOpensLong == null)
			return -1;
		return oldActiveOpensLong.longValue();
	}
	
	/**
	 * Appends when the list is too short, so the slot matches counter only when instances are
	 * visited in order 0, 1, 2.
	 */
	private void setOldValue(ArrayList beforeActiveOpens, int counter, long value) {
		if(beforeActiveOpens == null)
			beforeActiveOpens = new ArrayList();
		if(beforeActiveOpens.size() <=counter)
			beforeActiveOpens.add(new Long(value));
		else 
			beforeActiveOpens.set(counter,new Long(value));
		return;
	
	}
	
	/**
	 * Runs the current-connections command through the inside view agent when the guest's inside
	 * view is wmi or tcp and isOperatingSystem(0) holds, otherwise through VsHelper. With no rows
	 * it returns -1. Otherwise it starts at 0 and counts rows of at least four whitespace tokens
	 * whose fourth token equals minToken or maxToken, ignoring case.
	 */
	private int getCurrentConns(String strVal,String insideview, VsGuest vsguest) {
		int currentConns = -1;
			
		ArrayList resultList = null;
		VsHelper isHelper = VsHelper.getHelperInstance();
		
		VsCommandInfo vsCommandInfo = VsCommands.getTcpCurrentConns(vsguest);	
		if((vsguest.getInsideView().equalsIgnoreCase("wmi") || vsguest.getInsideView().equalsIgnoreCase("tcp")) && vsguest.isOperatingSystem(0))
			resultList = this.test.getVsgTestResult(vsguest, vsCommandInfo);
		else
			resultList = isHelper.getCommandOutput(test.vsi, vsguest, vsCommandInfo);
		
		if(resultList != null && resultList.size() > 0){
			String minToken = null;
			String maxToken = null;
			currentConns = 0;
			int noOfResults = resultList.size();
			for(int nRows = 0; nRows < noOfResults; nRows++){
				String line_values = (String) resultList.get(nRows);
				StringTokenizer st = new StringTokenizer(line_values);
				if(st.countTokens() >= 4){
					st.nextToken();
					st.nextToken();
					st.nextToken();
					String strConns = st.nextToken().trim();
					if(strConns.equalsIgnoreCase(minToken) || strConns.equalsIgnoreCase(maxToken))
						currentConns++;

				}
			}
		}
		return currentConns;
	}
	
	/**
	 * Splits on "=" and parses the second piece, so "Active Opens = 120" gives 120; a line without
	 * the label gives -1.
	 */
	private long getValueWindows(String value,String strVal) {
		if(value.indexOf(strVal) != -1) {
			StringTokenizer st = new StringTokenizer(value,"=");
			st.nextToken();
			return Long.parseLong(st.nextToken().trim());
		}
		return -1;
	}

	public void stopTest() {
	}

	/**
	 * Linux values come from lines where the number comes before the label. Each guest keeps one
	 * previous value per counter as a one-element list, which setPreviousValue replaces after each
	 * sample. Entries are appended to the measure list in the order their lines appear.
	 */
	public boolean executeTestLinux(ArrayList out,VsGuest vsguest) {
			String activeOpens = "active connection";
			String passiveOpens = "passive connection";
			long currentActiveOpens = 0,currentPassiveOpens=0;
			double activeOpensRate=0,passiveOpensRate=0;
			ArrayList histActiveOpens = null;
			ArrayList histPassiveOpens=null; 
			String strVal = vsguest.getDisplayName();
			
			histActiveOpens = (ArrayList)test.htPrevActiveOpens.get(strVal);
			if(histActiveOpens == null) {
				histActiveOpens = new ArrayList();
				test.htPrevActiveOpens.put(strVal,histActiveOpens);
			}
			
			histPassiveOpens = (ArrayList)test.htPrevPassiveOpens.get(strVal);
			if(histPassiveOpens == null) {
				histPassiveOpens = new ArrayList();
				test.htPrevPassiveOpens.put(strVal,histPassiveOpens);
			}
			currentActiveOpens = getPreviousValue(histActiveOpens);
			currentPassiveOpens = getPreviousValue(histPassiveOpens);
			int size = out.size();

			// -1 indicates no prev value
	
			ArrayList tempOut = new ArrayList();
			for(int count = 0;count < size;count++) {
				String value = (String)out.get(count);
				long valuePresent = getValueLinux(value,activeOpens);
				if(valuePresent != -1) {
					if(test.timeSinceLastTest<=0) {
						activeOpensRate = -1;
					}
					else {							
						// Example: previous 400, line "460 active connection openings",
						// timeSinceLastTest 20, so rate = 60 / 20 = 3.
						activeOpensRate = (valuePresent-currentActiveOpens) / test.timeSinceLastTest;
						if( activeOpensRate < 0 )
							activeOpensRate = -1;
					}
					// While the previous value is still -1, the rate above is computed but not
					// recorded, so a first sample adds no rate entries.
					if(currentActiveOpens>=0) {
						tempOut.add(new Double(activeOpensRate));
					}

					// The new value becomes the baseline for later lines in this call and, through
					// the table, for the next call.
					currentActiveOpens = valuePresent;
					setPreviousValue(strVal,test.htPrevActiveOpens,currentActiveOpens);
				}
				valuePresent = getValueLinux(value,passiveOpens);
				if(valuePresent != -1) {
					if(test.timeSinceLastTest<=0)
						passiveOpensRate = -1;
					else {
						passiveOpensRate = (valuePresent-currentPassiveOpens) / test.timeSinceLastTest;
						if( passiveOpensRate < 0 )
							passiveOpensRate = -1;
					}
					if(currentPassiveOpens>=0) {
						tempOut.add(new Double(passiveOpensRate));
					}
					currentPassiveOpens = valuePresent;
					setPreviousValue(strVal,test.htPrevPassiveOpens,currentPassiveOpens);
				}
				// Established connections is a gauge and is recorded as a raw value.
				valuePresent = getValueLinux(value,"connections established");
				if(valuePresent != -1) {
					tempOut.add(new Double(valuePresent));
				}
			}
			// Two fixed zeros close the measure list.
			tempOut.add(new Double(0));
			tempOut.add(new Double(0));
			test.addNewMeasure(strVal,tempOut);
		return true;
	}
	
	/**
	 * Returns the first whitespace token of a line containing the label, e.g. "57 connections
	 * established" gives 57; other lines give -1.
	 */
	private long getValueLinux(String value,String strVal) {
		if(value.indexOf(strVal) != -1) {
			StringTokenizer st = new StringTokenizer(value);
			if(st.countTokens() != 0)		
				return Long.parseLong(st.nextToken().trim());
		}
		return -1;
	}
	
	/**
	 * Reads index 0 only; an empty list or a null entry gives -1.
	 */
	private long getPreviousValue(ArrayList histActiveOpens) {
		if(histActiveOpens.size() <=0) 
			return -1;
		Long lObj = (Long)histActiveOpens.get(0);
		if(lObj == null)
			return -1;
		return ((Long)histActiveOpens.get(0)).longValue();
	}
	/**
	 * Replaces the guest's entry with a new one-element list instead of editing the list read
	 * earlier.
	 */
	private void setPreviousValue(String strVal, Hashtable ht,long value) {
		ArrayList al = new ArrayList();
		al.add(new Long(value));
		ht.put(strVal,al);
	}
}

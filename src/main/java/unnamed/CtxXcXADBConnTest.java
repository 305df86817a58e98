package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXADBConnTest extends GenericTest 
{
	private boolean firstTime = true;
	private EgUtilities util = null;
	private static String upEventID = "1200";
	private static String upEventID1 = "3004";
	private static String downEventID = "1201";
	private static String downEventID1 = "3003";
	private String eventID = "";
	private String previousEventId = ""; //keep track of previous state either database is UP (EID:1200/3004) or DOWN (EID: 1201/3003)

	/**
	 * reportingName is read while fields are set up, before the constructor body runs, so the file
	 * name uses its value at that point.
	 */
	private String fileName = EgInstallInfo.getInstallDir() + "/agent/logs/xddb_" + reportingName + ".log";

	private double currSystemTime = 0;
	private long lastEventRecordId = 0;
	private double diffTime =  0;
	/**
	 * -5 marks a value that is not known; 100 means available and 0 unavailable.
	 */
	private double dbAvailibilty = -5;
	private double dbAvailibityDuration = -5;
	
	private DataOutputStream dos = null;
	private DataInputStream dis = null;

	private File f = null;
	
	public CtxXcXADBConnTest(String[] s)
	{
		super(s);
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
	}
	
	@Override
	public void computeMeasures(Hashtable data)
	{
		try 
		{
		    if(meAgentless)
		    {
		        System.out.println("[CtxXcXADBConnTest] Agentless not support. So return!");
		        return;
		    }
			
			//qe : query events
		    //c : No. of records (events)
		    //rd : read record from top i.e. latest date
			String lastEventCommand = "wevtutil.exe qe application /c:1 /rd:true /f:xml";
			String eventLastCommand1 = "";
			
			// Once a record id is known, later queries ask only for newer events, so an old state
			// change is not read again.
			if(lastEventRecordId > 0)
			{
				//only look at events newer than the last seen record
				lastEventCommand = "wevtutil.exe qe application \"/q:*[System[EventRecordID > " + lastEventRecordId + "]]\" /c:1 /rd:true /f:xml";
				eventLastCommand1 = "wevtutil.exe qe application \"/q:*[System[(Provider[@Name='Citrix Broker Service' or @Name='Citrix High Availability Service']) and (EventRecordID > " + lastEventRecordId + ") and (EventID=1201 or EventID=1200 or EventID=3004 or EventID=3003) ]]\" /c:1 /rd:true /f:text";
			}

			if(util == null)
				util = EgUtilities.createInstance();
			
			// This also sets eventID as a side effect; the first run reads it right after the
			// up event call.
			long currentEventRecordId = getLastEventRecordId(lastEventCommand);
			
			if(currentEventRecordId > lastEventRecordId)
				lastEventRecordId = currentEventRecordId;
			
			ArrayList list = new ArrayList();
			
			// The first run only fixes the starting state from the newest up and down events and
			// reports no duration.
			if(firstTime)
			{
				/*
				 * get the last up and down database events.
				 * If the up event is the newer one the database is available (100).
				 * If the down event is the newer one the database is unavailable (0) and the
				 * current time is saved so that the down duration can be computed later.
				 */
				
				String eventIdCmdUp = "wevtutil.exe qe application \"/q:*[System[(Provider[@Name='Citrix Broker Service' or @Name='Citrix High Availability Service']) and (EventID=1200 or EventID=3004) ]]\" /c:1 /rd:true /f:xml";
		        String eventIDCmdDwon = "wevtutil.exe qe application \"/q:*[System[(Provider[@Name='Citrix Broker Service' or @Name='Citrix High Availability Service']) and (EventID=1201 or EventID=3003) ]]\" /c:1 /rd:true /f:xml";
		        long lastUpEventId = getLastEventRecordId(eventIdCmdUp);
				// eventID holds the record id from the call just made, so this read must stay
				// right after its call.
				String lastUpEventLog = eventID;
		        long lastDownEventId = getLastEventRecordId(eventIDCmdDwon);
				
		        // Equal ids, including both 0 when no event was found, leave the state unknown.
		        if(lastUpEventId > lastDownEventId)
				{
	                // 1200/3004 is the last log
					dbAvailibilty = 100;
					previousEventId = lastUpEventLog;
				}
				else if(lastUpEventId < lastDownEventId)
				{
					//1201/3003 is the last log
					dbAvailibilty = 0;
					
					//while agent starting, save system date and time to eval availibility time
					currSystemTime = System.currentTimeMillis();
					// The time the database was first seen down is saved so later runs can add up
					// the down time.
					writeDoubleToFile(currSystemTime);
					
					previousEventId = downEventID;
				}
				else
				{
					//no last event found both for up and down record id. So no event has been found
					dbAvailibilty = -5;
				}	
				
				dbAvailibityDuration = -5;
				firstTime = false;
				
				list.add(new Double(dbAvailibilty));
				list.add(new Double(dbAvailibityDuration));
				addNewMeasure(list);
				
				return;
			}
			
			//now check last event action
			ArrayList outList1 = util.getExecOutputLines(eventLastCommand1);

			// With no newer matching event the run ends without a measure.
			if(outList1 == null || outList1.size() < 2)
			{
				System.out.println("[CtxXcXADBConnTest] outList1 is NULL or size is Zero. So return!");
				return;
			}

			String clLastEventId = "";
			
			ArrayList cmdInfo1 = (ArrayList) outList1.get(0);
			if(cmdInfo1 == null || cmdInfo1.size() == 0)
			{
				System.out.println("[CtxXcXADBConnTest] cmdInfo1 for eventid is NULL or size is Zero. So return!");

				setPreviousMeasure();

				return;
			}
			
			String sourceName = EgLangInfo.getAgentCommandSearch("EventLog", "Citrix Broker Service");
			
			int length = cmdInfo1.size();
            for(int i=0; i<length; i++)
            {
            	String line1 = (String)cmdInfo1.get(i);

            	if(line1 == null || line1.trim().length() == 0)
            		continue;

            	line1 = line1.trim();

            	//sometimes get other event and need to return
            	if(line1.indexOf("Source") != -1 && line1.indexOf(sourceName) == -1)
                {
            		setPreviousMeasure();
            		return;
                }

            	//getting format Event ID: 2000
                if(line1.indexOf("Event ID:") != -1)
            	{
                	// Everything after the first colon is taken as the event id.
                	clLastEventId = line1.substring(line1.indexOf(":") + 1, line1.length());

                	if(clLastEventId == null || clLastEventId.trim().length() == 0)
                		continue;

                	clLastEventId = clLastEventId.trim();
                	previousEventId = clLastEventId;
                	
                	//check here last id against the up ids to decide whether database is on or off
                	if(!clLastEventId.equalsIgnoreCase(upEventID) && !clLastEventId.equalsIgnoreCase(upEventID1))
                	{
                		//last event is a down event, means database is down
                		//increase time between two measure interval
                		
                		//Now calculate diff time by current time minus previous time (db down save time)
                		setDiffTime();
                		
                		dbAvailibilty = 0;
                		dbAvailibityDuration = diffTime;
            		}
                	else
                	{
                		//up event is found as last id, so database is ON
                		dbAvailibilty = 100;
                		// A return to up clears the kept down time and the saved time, so the next
                		// outage starts at zero.
                		dbAvailibityDuration = -5;
                		diffTime =  0;
                		
                		//delete last saved file
                		if(f != null && f.exists())
    						f.delete();
                	}

                	// Only the first event id line is used.
                	break;
            	}
            }
            list.add(new Double(dbAvailibilty));
            list.add(new Double(dbAvailibityDuration));
            addNewMeasure(list);
            
        } catch (Exception e) 
        {
        	logToErrorFile("ERROR", "CtxXcXADBConnTest", EgInstallInfo.getStackTraceAsString(e));
        }
		
		return;
	}
	
	public long getLastEventRecordId(String lastEventCommand)
	{
		long currentEventRecordId = 0;
		
		try 
		{
			ArrayList outList = util.getExecOutputLines(lastEventCommand);
			
			if(outList == null || outList.size() < 2)
			{
				System.out.println("[CtxXcXADBConnTest] outList is NULL or size is Zero. So return!");
				return currentEventRecordId;
			}
			
			ArrayList cmdInfo = (ArrayList) outList.get(0);
			
			if(cmdInfo == null || cmdInfo.size() == 0)
			{
				System.out.println("[CtxXcXADBConnTest] cmdInfo is NULL or length is Zero. So return!");
				return currentEventRecordId;
			}

			String xmlData = (String) cmdInfo.get(0);
			
			if(xmlData == null || xmlData.trim().length() == 0)
			{
				System.out.println("[CtxXcXADBConnTest] xmlData is NULL or length is Zero. So return!");
				return currentEventRecordId;
			}
			
			int pos = xmlData.indexOf("<EventRecordID>");
			
			if(pos < 0)
				return currentEventRecordId;
			
			String strCurrentEventRecordId = xmlData.substring(pos + "<EventRecordID>".length(), xmlData.indexOf("</EventRecordID>"));
			
			if(strCurrentEventRecordId == null || strCurrentEventRecordId.trim().length() == 0)
			{
				System.out.println("[CtxXcXADBConnTest] currentEventRecordId is NULL or length is Zero. So return!");
				return currentEventRecordId;
			}
			
			strCurrentEventRecordId = strCurrentEventRecordId.trim();

			eventID = strCurrentEventRecordId;
			
			currentEventRecordId = Long.parseLong(strCurrentEventRecordId);
			
		} catch (Exception e)
		{
			currentEventRecordId = 0;
		  	logToErrorFile("ERROR", "CtxXcXADBConnTest", EgInstallInfo.getStackTraceAsString(e));
		}
		
		return currentEventRecordId;
	}

	private void setPreviousMeasure()
	{
		try 
		{
			// While the last known state is down, the down time keeps growing even on runs that
			// see no new event.
			if(previousEventId.equalsIgnoreCase(downEventID) || previousEventId.equalsIgnoreCase(downEventID1))
			{
				//Now calculate diff time by current time minus previous time (db down save time)
	    		setDiffTime();
	    		dbAvailibityDuration = diffTime;
			}

			ArrayList measure = new ArrayList();
        	measure.add(new Double(dbAvailibilty));
        	measure.add(new Double(dbAvailibityDuration));
        	addNewMeasure(measure);
		}catch (Exception e)
		{
			logToErrorFile("ERROR", "CtxXcXADBConnTest", EgInstallInfo.getStackTraceAsString(e));
		}
	}
	
	private void writeDoubleToFile(double val)
	{
		try
		{
	    	if(f == null)
	    		f = new File(fileName);

	    	// The file is rewritten on each call, so it only ever holds the last saved time.
	    	dos = new DataOutputStream(new FileOutputStream(f));
	    	dos.writeDouble(val);
	    	dos.flush();
	    }catch(Exception e)
	    {
	    	e.printStackTrace();
	    }finally
	    {
	    	try
	    	{dos.close();}catch(Exception e){}
	    	dos = null;
	    }
	}
	
	private double readDoubleFromFile()
	{
		double rval = 0;

		try
		{
			if(f == null || !f.exists())
	    	{
				//it means no saved file and system can be fresh restarted
				return -5;
	    	}
	    	
	    	dis = new DataInputStream( new FileInputStream(f));
	    	rval = dis.readDouble();
		}catch(Exception e)
		{
			// A read failure returns 0, which the caller treats as a saved time at the epoch.
			System.out.println("[CtxXcXADBConnTest] read file having some problem. so return zero!!!");
	    	e.printStackTrace();
	    }finally
	    {
	    	try
	    	{dis.close();}catch(Exception e){}
	    	dis = null;
	    }

		return rval;
	}
	
	private void setDiffTime()
	{
		try 
    	{
			currSystemTime = System.currentTimeMillis();
		    
		    //Get saved time
		    double lastCycleSystemTime = readDoubleFromFile();
		    
		    double diff = 0;
		    // With no saved time one measure period is counted instead of a real gap.
		    if(lastCycleSystemTime < 0)
		    {
		    	//no saved time: use the measure period as the elapsed time
		    	diff = measurePeriod;
		    }
		    else
		    	diff = currSystemTime - lastCycleSystemTime;

		    double diffMinutes = 0;
		    // A negative gap, such as after the clock moves back, adds nothing.
		    if(diff >= 0)
		    	diffMinutes = diff/60000;
		    
		    //accumulate the down time in minutes and save the current time for the next cycle
		    diffTime += diffMinutes;
		    writeDoubleToFile(currSystemTime);
    		
		}catch (Exception e)
		{
			logToErrorFile("ERROR", "CtxXcXADBConnTest", EgInstallInfo.getStackTraceAsString(e));
		}
	}
}

package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

/** This class collects VM related metrics.<br>
 * This class is the aggregation for the Session of QVD.
 *
 */
public class QVDLoginTest extends QVDTestBase {
	/**
	 * Session key to state, as seen on the previous run. It stays null until the first run ends.
	 */
	private Hashtable prevSessions = null;
	/**
	 * Start time in milliseconds for each session key judged connected.
	 */
	private Hashtable prevSessionStartTime = null;
	private Hashtable currSessions = null;
	
	// Global final infomation.
	public ArrayList user = null;
	public ArrayList starttime = null;
	public ArrayList timeduration = null;
	
	// First time flag.
	boolean firstTime = true;
	
	public QVDLoginTest(String[] Args) {
        super(Args);
        setMeasureCount(measureCount);
    }

    /**
     * Frees the older results while running the test..
     */
    public void freeTest() {
    	user = new ArrayList();
    	timeduration = new ArrayList();
        starttime = new ArrayList();
    }

    /**
     * Converts the Date format to proper format.
     * @param installDate date to format.
     * @return formatted String date.
     */
    private String convertInstallDate(Date installDate) {
        // On a formatting error the result stays "-".
        String date = "-";
        try {
			Locale loc=Locale.US;
            // Pattern gives, for example, 03/07/2024; the time is appended below as, for example,
            // 14:05 PM, with 24-hour hours next to an AM/PM marker.
            SimpleDateFormat sdf = new SimpleDateFormat("MM" + "/" + "dd" + "/" + "yyyy", loc);
            StringBuffer buff = new StringBuffer("");
            String initDate=sdf.format(installDate);
            buff.append(initDate);
            // Apply different pattern for time.
            sdf.applyPattern("HH:mm a");
            String role=sdf.format(installDate);
            buff.append(" ");
            buff.append(role);
            date= buff.toString();

        }   catch (Exception ex) {
			System.out.println(ex);
		}
        return date;
    }

    private double meanDuration() {
        double sum = 0;
        for (int i = 0; i < timeduration.size(); i++)
            sum += ((Double) timeduration.get(i)).doubleValue();
        return sum / timeduration.size();
    }

    public void computeMeasures(Hashtable controlProps){
    	// Collect metrics here.
    	collectMetrics();
    	// -5 is the value reported when there is no earlier sample to compare with.
    	double current_loggedin_count=-5;
    	double logins_in_last_interval=-5;
    	double average_session_duration=-5;
    	double logouts_in_last_interval=-5;
    	try{
    		user=new ArrayList();timeduration=new ArrayList();starttime=new ArrayList();
    		currSessions=new Hashtable();
    		// Get current time.
			long currTimeMilliSec = new Date().getTime();
    		Long mytime=new Long(currTimeMilliSec);
    		// Here we need to get the session lists which are stored as String.
    		// Then we parse them below.
	    	ArrayList sessionList = (ArrayList) vmListHash.get(reportingName);
	    	// An empty session list reports four zeros and returns early, so the first-run setup
	    	// below does not happen on this run.
	    	if (sessionList == null || sessionList.size() == 0){
	    		ArrayList aMeasureList = null;
	    		aMeasureList = new ArrayList();
	    		current_loggedin_count = 0;
	    		logins_in_last_interval = 0;
	    		average_session_duration = 0;
	    		logouts_in_last_interval = 0;
				
				aMeasureList.add(new Double(current_loggedin_count));
				aMeasureList.add(new Double(logins_in_last_interval));
				aMeasureList.add(new Double(average_session_duration));
				aMeasureList.add(new Double(logouts_in_last_interval));
				// Add the measures list to the global list 
				addNewMeasure(aMeasureList);
				return;
	    	}
	    	String sessionStr = null;
	    	
			int listSize = sessionList.size();
			for(int i = 0; i < listSize; i++){
				sessionStr = (String) sessionList.get(i);
				// Skip if NULL
				if ((sessionStr != null) && (sessionStr.trim().length() != 0)) {
					sessionStr = sessionStr.trim();
					
					StringTokenizer strToken = new StringTokenizer(sessionStr);
					int tokenCount = strToken.countTokens();
					// Lines with fewer than 11 tokens are skipped. Expiration takes two tokens,
					// and only login, client and state are used.
					if(tokenCount >= 11){
						String sid 		 = strToken.nextToken();
						String login 	 = strToken.nextToken();
						String client 	 = strToken.nextToken();
						String osf  	 = strToken.nextToken();
						String host  	 = strToken.nextToken();
						String expiration = strToken.nextToken() + " " + strToken.nextToken();
						String total_time = strToken.nextToken();
						String current_time   = strToken.nextToken();
						String state   	 = strToken.nextToken();
						String ip = strToken.nextToken();
						
						// Key is login#client. The detail class splits on "#", so neither part may
						// contain it.
						currSessions.put(login+"#"+client, state);
					}
				}
			}
			if (prevSessions != null && prevSessions.size() > 0){
				if (currSessions != null && currSessions.size() > 0){
					logouts_in_last_interval=0;
					logins_in_last_interval=0;
					current_loggedin_count = 0;
					average_session_duration=0;
					Enumeration en = currSessions.keys();
				    String login = "";
				    while (en.hasMoreElements()){
				    	//for each login of current session
				    	login = (String)en.nextElement();
				    	String prevSTate = (String)prevSessions.get(login);
				    	String currSTate = (String)currSessions.get(login);
				    	if ((prevSTate != null) && (currSTate != null)){
				    		// A Connected to Disconnected change counts as a logout, and its
				    		// duration is in minutes since the recorded start. For example, 90000
				    		// ms gives 1.5.
				    		if (currSTate.equalsIgnoreCase("Disconnected") && prevSTate.equalsIgnoreCase("Connected")){
				    			if (prevSessionStartTime != null){
				    				Long lTime = (Long)prevSessionStartTime.get(login);
				    				if (lTime == null){
				    					continue;
				    				} 
				    					
				    				long timelong = lTime;
				    				double avSessionDuration = ((double)(currTimeMilliSec - timelong))/(1000 * 60);
				    				// Should not be negative.
				    				if (avSessionDuration < 0){
				    			    	continue;
				    			    }
				    				// Increment the counter
				    				logouts_in_last_interval = logouts_in_last_interval +1;
				    				//increment if logged out
				    				
				    				//for each of the login in sessions which are logout
				    				// Logouts are kept ahead of the logins in user and starttime, in
				    				// step with timeduration.
				    				user.add(timeduration.size(), login);
				    				// Add session lifetime.
									timeduration.add(new Double(avSessionDuration));
				    				
									//add to array list
									String start_time = convertInstallDate(new Date(timelong));
									starttime.add(timeduration.size() - 1, start_time);
									
				    			
				    			}
				    			// Only this session is dropped from the start-time map.
				    			prevSessionStartTime.remove(login);
				    			
				    		} else if (currSTate.equalsIgnoreCase("Connected") && prevSTate.equalsIgnoreCase("Disconnected")){
				    			//If a Session state moved from Disconnected to Connected i.e. a new Session appeared
				    			String logname = login;
				    			if (prevSessionStartTime != null){
				    				Long lTime = (Long)prevSessionStartTime.get(logname);
				    				// Only sessions with no recorded start count as new logins,
				    				// but every reconnect is listed and gets a new start time.
				    				if (lTime == null){
				    					logins_in_last_interval=logins_in_last_interval+1;
				    				}
				    				user.add(logname);
				    				String start_time = convertInstallDate(new Date(mytime));
									starttime.add(start_time);
				    				prevSessionStartTime.put(logname, mytime);
				    			}
				    			
				    			
				    		}
				    	}
				    	// This value is the number of tracked start times, recomputed for each key
				    	// in the loop.
				    	if (prevSessionStartTime != null)
				    		current_loggedin_count = (double)prevSessionStartTime.size();
				    	if (timeduration.size() > 0)
			    			average_session_duration = meanDuration();
				    	
					}
				}
				
				
			}
	    	// The first non-empty run only seeds start times for sessions already Connected and
	    	// reports -5 for every measure.
	    	if (firstTime){
	    		prevSessions = new Hashtable();
	    		prevSessionStartTime = new Hashtable();
	    		firstTime = false;
	    		current_loggedin_count=-5;
    	    	logins_in_last_interval=-5;
    	    	average_session_duration=-5;
    	    	logouts_in_last_interval=-5;
    	    	user=new ArrayList();timeduration=new ArrayList();starttime=new ArrayList();
	    		if (currSessions != null && currSessions.size() > 0){
		    		Enumeration en = currSessions.keys();
				    String login = "";
				    while (en.hasMoreElements()){
				    	login = (String)en.nextElement();
				    	String sessionState = (String)currSessions.get(login);
				    	if (sessionState.equalsIgnoreCase("Connected")){
				    		prevSessionStartTime.put(login, mytime);
				    	}
				    }
	    		}
	    	}
	    	// The current snapshot becomes the baseline for the next run's comparison.
	    	prevSessions = currSessions;
	    	ArrayList aMeasureList = null;

			aMeasureList = new ArrayList();
			aMeasureList.add(new Double(current_loggedin_count));
			aMeasureList.add(new Double(logins_in_last_interval));
			aMeasureList.add(new Double(average_session_duration));
			aMeasureList.add(new Double(logouts_in_last_interval));
			// Add the measures list to the global list 
			addNewMeasure(aMeasureList);
    	} catch (Exception e){
			System.out.println("[QVDLoginTest] Exception occured while calling the "
						  + "computeMeasures: " + e);
		}
    }

}

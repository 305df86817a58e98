/*
 * Tracks user sessions on the VM guests of one reporting host across successive runs and reports
 * four values per run: tracked session count, new logins, new logins as a percentage of tracked
 * sessions, and sessions logged out. Each computeMeasures call compares the session map fetched
 * this run against prevSessions from the last run. prevSessionStartTime keeps a start time per
 * user~#~sessionId key across runs, and each entry is removed when its session ends. Ended
 * sessions fill the parallel user, timeduration and starttime lists, and new logins fill
 * dd_NewLogins; CloudLoginTest_DD reads these lists after the run. The first completed run only
 * seeds start times and reports -5 for every value.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

//Purpose : To compute stats relevant to login,logout like new logins, total session count,
// session logging out related information etc..

class CloudLoginTest extends GenericTest
{
	/**
	 * Session ids per user name from the previous run, after filtering; null before the first run
	 * and replaced by the current map at the end of each full computeMeasures call.
	 */
	private Hashtable prevSessions = null;
	/**
	 * Entries are added when a session is first seen and removed once it is counted as logged out,
	 * so its size is the number of sessions still tracked.
	 */
	private Hashtable prevSessionStartTime = null;//ctime in millisecond of the sessions keyed by user~#~sessionId
	/**
	 * Parallel lists for sessions that ended this run: index i of user, starttime and timeduration
	 * hold the same session's user~#~sessionId key, formatted start date and length in minutes.
	 */
	public ArrayList user = null;
	public ArrayList starttime = null;
	public ArrayList timeduration = null;
	/**
	 * Cleared by the first run that reaches the end of computeMeasures; a run that finds no VM
	 * guests returns early and leaves it set.
	 */
	boolean firstTime = true;

	public ESX3iInfo esxi=null;
	/**
	 * Entries of the form user~#~sessionId~#~date for sessions first seen this run; rebuilt on
	 * every computeMeasures call.
	 */
	public ArrayList dd_NewLogins = new ArrayList();
	/**
	 * Set only when the inside view uses wmi or tcp.
	 */
	private boolean isInsideViewAgent = false;


	public CloudLoginTest(String[] params)
	{
		super(params);
		// Four measures, matching the four values computeMeasures reports, in the same order.
		setMeasureCount(4);

		esxi = new ESX3iInfo( reportingName);
		esxi.fromInsideView=true;
		String insideView  = getValueForParam("Inside_view_using");
		// A missing parameter defaults to exe; a value other than exe, wmi or tcp leaves the
		// inside view unset.
		if ( insideView == null)
			esxi.setInsideView( "exe");

		else if ( insideView.equalsIgnoreCase( "exe"))
			esxi.setInsideView( "exe");

		else if ( insideView.equalsIgnoreCase( "wmi")){
			esxi.setInsideView( "wmi");
			isInsideViewAgent = true;

		}
		else if ( insideView.equalsIgnoreCase( "tcp")){
			esxi.setInsideView( "tcp");
			isInsideViewAgent = true;

		}

		String strReportByUser = getValueForParam("Report_By_User");
		if ( strReportByUser != null && strReportByUser.length()!=0){
			// Only true or yes, in any case, turns reporting by user on; any other non-empty value
			// turns it off.
			esxi.reportByUser( strReportByUser.equalsIgnoreCase( "true") || strReportByUser.equalsIgnoreCase( "yes"));
		}

		String isCloudVms = getValueForParam("isCloudVms");
		// Marks the guests as cloud VMs and the host as ESX3i; an absent or other value leaves
		// both flags as they were.
		if ( isCloudVms != null && (isCloudVms.equalsIgnoreCase( "true") || isCloudVms.equalsIgnoreCase( "yes"))){
			esxi.isCloudVM=true;
			esxi.setESX3i(true);
		}

		needAgentlessDD = true; isNewDynamicInfoTest = true;
	}


	/**
	 * Runs three measurement cycles ten seconds apart with empty properties; any exception ends
	 * the loop silently.
	 */
	public static void main(String[] args) // Use for testing
	{		
		Hashtable props = new Hashtable();

		CloudLoginTest gctest = new CloudLoginTest(args);
		try
		{
			for(int i = 0; i < 3; i++)
			{
				gctest.computeMeasures(props);
				Thread.sleep(10000L);
			}
		}
		catch(Exception e)
		{
		}

	}

	public void freeTest()
	{
		// Resets only the three logout lists; dd_NewLogins and both session tables keep their
		// contents.
		user = new ArrayList();
		timeduration = new ArrayList();
		starttime = new ArrayList();
	}

	/**
	 * Formats a date as MM/dd/yyyy HH:mm in the US locale, returning - if formatting throws.
	 */
	private String convertInstallDate(Date d)
	{
		String installDate = "-";
		try
		{
			Locale currentLocale = Locale.US;
			SimpleDateFormat systemDateFormatter = new SimpleDateFormat("MM/dd/yyyy", currentLocale);
			StringBuffer time = new StringBuffer("");
			time.append(systemDateFormatter.format(d));
			// Reusing the same formatter with a new pattern appends the time after the date part.
			systemDateFormatter.applyPattern("HH:mm");
			time.append(" ");
			time.append(systemDateFormatter.format(d));

			installDate= time.toString();
		}
		catch(Exception e)
		{
			System.out.println(e);
		}
		return installDate;
	}

	/**
	 * Swaps the first two slash-separated fields, so 1/2/3 x becomes 2/1/3 x and 1/2/3/4 becomes
	 * 2/1/3; fewer than three fields, or an exception, yield -.
	 */
	private  String swapDateAndMonth(String dateString)
	{

		String swappedDate = "-";
		try
		{
			StringTokenizer strVals = new StringTokenizer(dateString, "/");
			int tokenCount = strVals.countTokens ();
				if(tokenCount >= 3)
				{
				   String firstToken = strVals.nextToken ();
				   String secToken = strVals.nextToken ();
				   String lastToken = strVals.nextToken ();

				   swappedDate = secToken+ "/" + firstToken + "/" + lastToken;
				}
		}
		catch(Exception e)
		{
			System.out.println(e);
		}
		return swappedDate;

	}


	//compute performance meters
	public void computeMeasures(Hashtable props)
	{
		// Each value starts at -5; the branches below set it to 0 or a count, and the first run
		// sets all four back to -5.
		double sessionCounter = -5;
		double newlogin = -5;
		double newloginPercent = -5;
		double logoutSess = -5;

		user = new ArrayList();
		timeduration = new ArrayList();
		starttime = new ArrayList();
		dd_NewLogins = new ArrayList();
		EgDateInfo egCurrentDate = new EgDateInfo();

		// One timestamp serves as the start of sessions first seen this run and as the end of
		// sessions that ended, so every duration is (currTime - start)/60000 minutes.
		long currTime = egCurrentDate.egetUTCDate(false);
		Long currTimeObj = new Long(currTime);

		EsxHelper helper = EsxHelper.getEsxHelper();
		ArrayList allVmGuests = helper.getAllVmGuests( esxi);

		// With no guests, every session still remembered from the last run counts as logged out,
		// and the run ends early, reporting that count with zeros for the other three values.
		if ( allVmGuests == null){
			if ( prevSessions!=null && prevSessions.size()!=0){
				Enumeration allUsers = prevSessions.keys();
				String userName="";
				int index = 0;
				int logoutPrevSess = 0;

				while ( allUsers !=null && allUsers.hasMoreElements()){
					userName = (String)allUsers.nextElement();
					ArrayList sessionsPerUsers =(ArrayList)prevSessions.get( userName);

					if ( sessionsPerUsers != null && sessionsPerUsers.size() > 0){

						int prevSize = sessionsPerUsers.size();

						for ( index = 0; index < prevSize; index++){
							String sessionId = (String)sessionsPerUsers.get( index);
							String key = userName +"~#~" + sessionId;

							if ( prevSessionStartTime != null){
								Long ctimeObj= (Long) prevSessionStartTime.get( key);
								if ( ctimeObj != null){
									long ctimeLong = ctimeObj.longValue();

									// Example: a start 90000 ms before currTime gives 1.5 minutes;
									// a negative gap means the stored start is later than now, and
									// that session is neither counted nor removed.
									double timeDifference = (currTime - ctimeLong)/(1000.0*60.0);
									if ( timeDifference < 0){
										continue;
									}

									logoutPrevSess++;
									user.add( key);

									timeduration.add( new Double( timeDifference));
									Date dDate = new Date( ctimeLong);
									String ctime = swapDateAndMonth( egCurrentDate.egetDate( ctimeLong));
									starttime.add( ctime);
								}
							}
						}
					}
				}

				// Logged-out keys are dropped from the start-time table so a later run does not
				// count them again.
				for ( index = 0; index < user.size(); index++){
					String key = (String)user.get( index);
					prevSessionStartTime.remove( key);
				}

				ArrayList myValueList = new ArrayList();
				myValueList.add(new Double(0));
				myValueList.add(new Double(0));
				myValueList.add(new Double( 0));
				myValueList.add( new Double( logoutPrevSess));
				addNewMeasure(myValueList);
				// An empty baseline makes the next run with guests, once firstTime is cleared,
				// treat every current session without a stored start as a new login.
				prevSessions = new Hashtable();
				return;
			}
			else{
				ArrayList myValueList = new ArrayList();
				myValueList.add(new Double(0));
				myValueList.add(new Double(0));
				myValueList.add(new Double( 0));
				myValueList.add( new Double( 0));
				addNewMeasure(myValueList);
				prevSessions = new Hashtable();
				return;
			}
		}

		Hashtable currSessions = null;

		currSessions = helper.getLoggedOnUsers( allVmGuests , reportingName);

		//This check is to weed out any VMs from these sessions that are "no one is logged" or have no sessions
		if ( currSessions != null && currSessions.size() > 0){
			Enumeration allUsers = currSessions.keys();
			String userName="";

			while ( allUsers !=null && allUsers.hasMoreElements()){
				userName = (String)allUsers.nextElement();

				ArrayList sessionsPerUsers =(ArrayList)currSessions.get( userName);

				if ( sessionsPerUsers != null && sessionsPerUsers.size() > 0){
					String sessionId = (String)sessionsPerUsers.get( 0);
					// Only the first session id of each user is compared with this marker text.
					if (sessionId.equals("No one is")) {
						currSessions.remove(userName);
						continue;// jump this iteration

					}
				}

				if ( sessionsPerUsers.size()==0){
					currSessions.remove(userName);
				}
			}
		}


		if ( prevSessions != null && prevSessions.size() > 0  && currSessions != null && currSessions.size() > 0){//session from previous test, not the first test
			logoutSess =0;
			// First pass: a previous session counts as logged out when its user is gone or its id
			// is no longer listed, provided a start time was stored for it.
			Enumeration allUsers = prevSessions.keys();
			String userName="";

			while ( allUsers != null && allUsers.hasMoreElements()){
				userName = (String)allUsers.nextElement();
				ArrayList prevUserSessions = (ArrayList)prevSessions.get( userName);
				ArrayList currUserSessions = (ArrayList)currSessions.get( userName);

				if ( !currSessions.containsKey( userName)){//no current session for this user
					//current session doesn't contain this key

					if ( prevUserSessions != null && prevUserSessions.size() > 0){

						int size = prevUserSessions.size();
						for ( int i = 0; i < size; i++){
							String sessionId = (String)prevUserSessions.get( i);

							String key = userName+"~#~"+sessionId;

							if ( prevSessionStartTime != null){
								Long ctimeObj= (Long) prevSessionStartTime.get( key);
								if ( ctimeObj != null){
									long ctimeLong = ctimeObj.longValue();

									double timeDifference = (currTime - ctimeLong)/(1000.0*60.0);
									if ( timeDifference < 0)
										continue;

									logoutSess++;
									user.add( key);

									timeduration.add( new Double( timeDifference));
									Date dDate = new Date( ctimeLong);
									String ctime = swapDateAndMonth( egCurrentDate.egetDate( ctimeLong));
									starttime.add( ctime);
								}
							}
						}
					}
				}

				else{//current session contains this user as a key

					if ( currUserSessions != null && prevUserSessions != null && currUserSessions.size() > 0 && prevUserSessions.size() > 0){

						for ( int i = 0; i < prevUserSessions.size(); i++){

							String sessionId = (String)prevUserSessions.get( i);

							String key = userName+"~#~"+sessionId;

							if ( !currUserSessions.contains( sessionId)){//this current session log off event

								if ( prevSessionStartTime != null){
									Long ctimeObj= (Long) prevSessionStartTime.get( key);
									if ( ctimeObj != null){
										long ctimeLong = ctimeObj.longValue();
										double timeDifference = (currTime - ctimeLong)/(1000.0*60.0);
										if ( timeDifference < 0)
											continue;

										logoutSess++;
										user.add( key);

										timeduration.add( new Double( timeDifference));
										Date dDate = new Date( ctimeLong);
										String ctime = swapDateAndMonth( egCurrentDate.egetDate( ctimeLong));
										starttime.add( ctime);
									}
								}
							}
						}
					}
				}
			}

			// Removing ended sessions before counting new ones limits sessionCounter to sessions
			// still open.
			for ( int i = 0; i < user.size(); i++){
				String key = (String)user.get( i);
				prevSessionStartTime.remove( key);
			}

			//create a list of current users that has logged in

			newlogin = 0;
			sessionCounter = 0;


			newloginPercent = 0;
			// Second pass: a current session is a new login only if it was absent last run and has
			// no stored start time; its start is then set to currTime.
			allUsers = currSessions.keys();

			while ( allUsers.hasMoreElements()){
				userName = (String)allUsers.nextElement();
				ArrayList currUserSessions = (ArrayList) currSessions.get( userName);

				ArrayList prevUserSessions = (ArrayList) prevSessions.get( userName);

				if ( !prevSessions.containsKey( userName)){//user not available in the previous session
					if ( currUserSessions != null && currUserSessions.size() > 0){

						for ( int i = 0; i < currUserSessions.size(); i++){
							String sessionId = (String)currUserSessions.get( i);

							String key = userName+"~#~"+sessionId;

							//put the current session's starting login

							if ( prevSessionStartTime !=null && (Long)prevSessionStartTime.get( key) == null){
								newlogin++;
								prevSessionStartTime.put( key, currTimeObj);
								dd_NewLogins.add( key + "~#~" + swapDateAndMonth( egCurrentDate.egetDate( currTimeObj.longValue())));
							}
						}
					}

					continue;
				}

				else{// if user is available in both the previous and the current session

					if ( currUserSessions != null && prevUserSessions != null && currUserSessions.size() > 0 && prevUserSessions.size() > 0){

						for ( int i = 0; i < currUserSessions.size(); i++){

							String sessionId = (String)currUserSessions.get( i);

							String key = userName+"~#~"+sessionId;

							if ( !prevUserSessions.contains( sessionId)){//this session is a new login

								if ( prevSessionStartTime != null && (Long)prevSessionStartTime.get( key) == null){
									newlogin++;
									prevSessionStartTime.put( key, currTimeObj);
									dd_NewLogins.add( key + "~#~" + swapDateAndMonth( egCurrentDate.egetDate( currTimeObj.longValue())));
								}
							}
						}
					}
				}
			}

			//cumulative logged in sessions
			if ( prevSessionStartTime != null)
				sessionCounter = prevSessionStartTime.size();

			// Example: 2 new logins among 8 tracked sessions give 2*100/8 = 25 percent; with no
			// tracked sessions the percentage stays 0.
			if ( sessionCounter > 0)
				newloginPercent = (newlogin * 100)/sessionCounter;
		}
		//it is not the first run, and if prevSessions were null, then all current sessions would be new logins
		if ( !firstTime && (prevSessions == null || prevSessions.size() == 0)  && currSessions != null && currSessions.size() > 0){

			// Previous map empty but sessions now present: every current session without a stored
			// start is a new login, and nothing is logged out.
			sessionCounter = 0;
			newlogin =0;
			logoutSess= 0;
			newloginPercent = 0;
			int index = 0;
			String userName="";

			Enumeration allUsers = currSessions.keys();

			while ( allUsers !=null && allUsers.hasMoreElements()){
				userName = (String)allUsers.nextElement();

				ArrayList currUserSessions = (ArrayList) currSessions.get( userName);

				if ( currUserSessions != null && currUserSessions.size() > 0){

					for ( index = 0; index < currUserSessions.size(); index++){
						String sessionId = (String)currUserSessions.get( index);
						String key = userName+"~#~"+sessionId;

						//get the current session's starting login

						if ( prevSessionStartTime != null && (Long)prevSessionStartTime.get( key) == null){
							newlogin++;
							prevSessionStartTime.put( key, currTimeObj);
							dd_NewLogins.add( key + "~#~" + swapDateAndMonth( egCurrentDate.egetDate( currTimeObj.longValue())));
						}
					}
				}
			}

			if ( prevSessionStartTime != null)
				sessionCounter = prevSessionStartTime.size();

			//since there are sessions if they are all new logins and didnt have previous sessions
			if (sessionCounter>0)
				newloginPercent = (newlogin * 100)/sessionCounter;
		}

		//it is not the first run, and when current sessions were null as opposed to the previous


		if (!firstTime && (currSessions == null || currSessions.size() == 0) && (prevSessions != null && prevSessions.size() > 0)){

			// Previous sessions but none now: every remembered session with a stored start counts
			// as logged out, and sessionCounter becomes whatever is left in the start-time table.
			logoutSess = 0;
			newlogin = 0;
			sessionCounter = 0;
			newloginPercent = 0;


			Enumeration allUsers = prevSessions.keys();
			String userName="";

			while ( allUsers !=null && allUsers.hasMoreElements()){
				userName = (String)allUsers.nextElement();
				ArrayList currUserSessions = (ArrayList)prevSessions.get( userName);

				if ( currUserSessions != null){

					int prevSize = currUserSessions.size();
					for ( int i = 0; i < prevSize; i++){
						String sessionId = (String)currUserSessions.get( i);

						String key = userName+"~#~"+sessionId;
						if ( prevSessionStartTime != null){
							Long ctimeObj= (Long) prevSessionStartTime.get( key);
							if ( ctimeObj != null){
								long ctimeLong = ctimeObj.longValue();
								double timeDifference = (currTime - ctimeLong)/(1000.0*60.0);
								if ( timeDifference < 0)
									continue;

								logoutSess++;
								user.add( key);

								timeduration.add( new Double( timeDifference));
								Date dDate = new Date( ctimeLong);
								String ctime = swapDateAndMonth( egCurrentDate.egetDate( ctimeLong));
								starttime.add( ctime);
							}
						}
					}
				}
			}

			for ( int i = 0; i < user.size(); i++){
				String key = (String)user.get( i);
				prevSessionStartTime.remove( key);
			}

			if ( prevSessionStartTime != null)
				sessionCounter = prevSessionStartTime.size();
		}

		if ( !firstTime && (currSessions == null || currSessions.size() == 0)  && (prevSessions == null || prevSessions.size() == 0)){
			// No sessions then and none now: all four values report 0.
			sessionCounter = 0;
			newlogin = 0;
			newloginPercent = 0;
			logoutSess = 0;
		}

		if (firstTime)
		{
			// The first run has no baseline, so it reports -5 for every value and only stores
			// currTime as the start of each session seen, without counting any as a new login.
			prevSessions = new Hashtable();
			firstTime = false;
			newlogin = -5;
			newloginPercent = -5;
			logoutSess = -5;
			sessionCounter = -5;
			prevSessionStartTime = new Hashtable();
			user = new ArrayList();
			timeduration = new ArrayList();
			starttime = new ArrayList();
			dd_NewLogins = new ArrayList();

			if ( currSessions != null && currSessions.size() > 0){

				Enumeration allUsers = currSessions.keys();
				String userName="";

				while ( allUsers !=null && allUsers.hasMoreElements()){
					userName = (String)allUsers.nextElement();
					ArrayList currUserSessions = (ArrayList)currSessions.get( userName);

					if ( currUserSessions != null && currUserSessions.size() > 0){

						for ( int i = 0; i < currUserSessions.size(); i++){
							String sessionId = (String)currUserSessions.get( i);

							String key = userName +"~#~" + sessionId;
							prevSessionStartTime.put( key, currTimeObj);
						}
					}
				}
			}
		}

		ArrayList myValueList = new ArrayList();
		myValueList.add(new Double( sessionCounter));
		myValueList.add(new Double( newlogin));
		myValueList.add(new Double( newloginPercent));
		myValueList.add( new Double( logoutSess));
		addNewMeasure(myValueList);

		// The filtered current map, which may be null, becomes the baseline that the next run
		// compares against.
		prevSessions = currSessions;
	}


}

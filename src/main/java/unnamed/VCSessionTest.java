/*
 * Counts current user sessions per user name and in total, from the session table the base class
 * collects. computeMeasures groups sessions into ht_UserSessionsDD, keyed by user name. Each value
 * maps the session key to a five-item list of location, IP address, session key, login time and
 * user name. VCSessionTest_DD later reads this map to build detail lines. One measure is added per
 * user, plus a "Total" measure whose map entry merges all users' sessions.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

@SuppressWarnings({"rawtypes", "unchecked"})
class VCSessionTest extends VCTestBase
{
	int measureCount=1;
	boolean available = false;

	Hashtable ht_UserSessionsDD = new Hashtable();
	
    public VCSessionTest(String args[]) 
	{
		//Call the base constructor
		super(args);
		setMeasureCount(measureCount);
		needAgentlessDD = true;
		isNewDynamicInfoTest = true;
	}
	
	
	public void freeTest()	{
		ht_UserSessionsDD = new Hashtable();
	}
	

	public void computeMeasures(Hashtable dummy) {
		// Cleared before the data check, so a run with no data leaves no sessions from the
		// previous run.
		ht_UserSessionsDD = new Hashtable();

		available = isDataCollected();
		if (!available) {
			return;
		}

		Hashtable uSessionsDt = null;
		
		if (htUserSessionDt != null) {
			// Works on a shallow copy of the shared table, so entries added to that table during
			// this pass do not change the enumeration.
			uSessionsDt = (Hashtable) htUserSessionDt.clone();
		}
		
		if ( (uSessionsDt == null) || (uSessionsDt.size() <= 0) ){
			return;
		}
		
		Enumeration enumer = uSessionsDt.keys();
		while (enumer.hasMoreElements()) {
			String skey = (String) enumer.nextElement();
			ArrayList usersessionslist = (ArrayList) uSessionsDt.get(skey);
			// Sessions with fewer than six fields are skipped; slot 3 (last active) is read but
			// not stored.
			if ( (usersessionslist == null) || (usersessionslist.size() < 6) ) {
				continue;
			}
			
			String username = (String) usersessionslist.get(0);
			String vbloc = (String) usersessionslist.get(1);
			String ipaddress = (String) usersessionslist.get(2);
			Long lastactive = (Long) usersessionslist.get(3);
			String key = (String) usersessionslist.get(4);
			Long userlogintime = (Long) usersessionslist.get(5);
			
			if (ht_UserSessionsDD.containsKey(username)) {
				Hashtable htAccount = (Hashtable) ht_UserSessionsDD.get(username);
				ArrayList accountlist = new ArrayList(3);
				accountlist.add(vbloc);
				accountlist.add(ipaddress);
				accountlist.add(key);
				accountlist.add(userlogintime);
				accountlist.add(username);
				
				if (htAccount == null) {
					htAccount = new Hashtable();
				}
				htAccount.put(skey, accountlist);
				ht_UserSessionsDD.put(username, htAccount);
			} else {
				Hashtable htAccount = new Hashtable();
				ArrayList accountlist = new ArrayList(3);
				accountlist.add(vbloc);
				accountlist.add(ipaddress);
				accountlist.add(key);
				accountlist.add(userlogintime);
				accountlist.add(username);
				
				htAccount.put(skey, accountlist);
				ht_UserSessionsDD.put(username, htAccount);
			}
		}
		
		if ( (ht_UserSessionsDD != null) && (ht_UserSessionsDD.size() > 0) ) {
			Hashtable htTotal = new Hashtable();
			Enumeration accounts = ht_UserSessionsDD.keys();
			double total = 0;
			
			while (accounts.hasMoreElements()) {
				String skey = (String) accounts.nextElement();
				// Stays -5 if the user's map is missing, and the counter > 0 check keeps such a
				// value out of the total. Example: users with 2 and 1 sessions give Total 3.
				double counter = -5;
				Hashtable htAccount = (Hashtable) ht_UserSessionsDD.get(skey);
				if (htAccount != null) {
					counter = htAccount.size();
				}
				
				if (counter > 0) {
					total = total + counter;
				}
				
				htTotal.putAll(htAccount);
				
				ArrayList acclist = new ArrayList(measureCount);
				acclist.add(new Double(counter));
				addNewMeasure(skey, acclist);
			}
			ht_UserSessionsDD.put("Total", htTotal);
			
			ArrayList acclist = new ArrayList(measureCount);
			acclist.add(new Double(total));
			addNewMeasure("Total", acclist);
		}
	}

	public static void main(String args[]) {
		
		VCSessionTest useravail;
		
		useravail = new VCSessionTest(args);
		useravail.computeMeasures(new Hashtable());
	}
}

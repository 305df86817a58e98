/*
 * Turns per-user statistics into one measure row per user, filtered by the Include_users and
 * Exclude_users parameters. The constructor parses both comma lists into trimmed, upper-cased
 * patterns. debugComputeMeasures fetches the "user" table through getData and reports included
 * users first, recording each in newIncludeList. It then walks every key again, skipping ones
 * already reported or matched by excludeUser. Row values follow finalMetricsList, with NaDbl for
 * absent metrics, and rows are added only when debug is true.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ODataUsrStatTest extends ODataStatBase 
{
	
	/**
	 * Patterns from Include_users; a leading and/or trailing '*' turns an entry into a wildcard.
	 */
	ArrayList includedUsersList = new ArrayList();
	ArrayList excludedUsersList = new ArrayList();
	/**
	 * Keys reported in the include pass, checked by the second pass to avoid a duplicate row.
	 */
	ArrayList newIncludeList = new ArrayList();
	
	public ODataUsrStatTest(String[] args)
	{
		super(args);
		
		isDynamicInfoTest = true;
		setMeasureCount(finalMetricsList.size());
		// A missing parameter or none in any case leaves the list empty; " bob ,ad*" yields [BOB,
		// AD*].
		String includeUser =  getValueForParam("Include_users");
		if(includeUser != null && !includeUser.equalsIgnoreCase("none")){
			StringTokenizer includeUserTok = new StringTokenizer(includeUser,",");
			String temp = null;
			while (includeUserTok.hasMoreTokens()){
				temp = includeUserTok.nextToken().trim();
				temp = temp.toUpperCase();
				includedUsersList.add(temp);
			}
			printOut("included users list is "+includedUsersList.toString());
		}
		
		String excludeUser =  getValueForParam("Exclude_users");
		if(excludeUser != null && !excludeUser.equalsIgnoreCase("none")){
			StringTokenizer excludeUserTok = new StringTokenizer(excludeUser,",");
			String temp = null;
			while (excludeUserTok.hasMoreTokens()){
				temp = excludeUserTok.nextToken().trim();
				temp = temp.toUpperCase();
				excludedUsersList.add(temp);
			}
			printOut("excluded service list is "+excludedUsersList.toString());
		}
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable dummy){
		
		debugComputeMeasures(true);
	}
	
	public void debugComputeMeasures(boolean debug){
		
		try {
			Hashtable userTable = null;
			
			userTable = getData("user");
			printOut("Hashtable : "+userTable);
			printOut("ODataUsrStatTest : Done with getdata from base");
	    	
			// An absent or empty table yields one ALL row of -5 values with 0 at index 3; three
			// metrics give [-5, -5, 0].
			if (userTable == null || userTable.size() == 0){

				ArrayList measureList = new ArrayList();
				
				for(int i = 0; i<finalMetricsList.size(); i++)
				{
					if(i==3)
						measureList.add(new Double(0));
					else
						measureList.add(new Double(-5));
				}
				if(debug)
					addNewMeasure("ALL", measureList);

				return;
			}

			Hashtable perUserTable = null;
			ArrayList measureList = null;

			for(int j=0; j< includedUsersList.size(); j++){
				String userName = (String)includedUsersList.get(j);
				// Same object as the static dummyMeasuresList, so the set below alters that shared
				// list rather than a private row.
				ArrayList measureList1 = dummyMeasuresList;
				measureList1.set(3, new Double(0));
				// Wildcard entries are tested against every upper-cased key, so one entry can
				// yield several rows named by the original key.
				if(userName.indexOf("*")>-1){
					
					Enumeration e = userTable.keys();
					while (e.hasMoreElements()){
						 String user_name = (String)e.nextElement();
						 if(includeUser(userName, user_name.toUpperCase())){
							 printOut("Got data for user " + user_name);
							 perUserTable = (Hashtable)userTable.get(user_name);
							 measureList = new ArrayList();
							 for(int k=0; k < finalMetricsList.size(); k++){
									Double value = (Double)perUserTable.get((String) finalMetricsList.get(k));
									if (value == null)	value = NaDbl;
									measureList.add(value);
							}
							printOut("Adding measures for included user " + user_name  + " : "+measureList.toString());
							newIncludeList.add(user_name);
							if(debug)
								addNewMeasure(user_name, measureList); 

						 }
					}
				}
				else
				{
					// The direct get uses the upper-cased name, while the scan compares ignoring
					// case. A key present only in other case gives a null table with flag_found
					// true, so this pass skips it and the second pass reports it.
					perUserTable = (Hashtable)userTable.get(userName);
					boolean flag_found = false;
					Enumeration en = userTable.keys();
					while (en.hasMoreElements()){
						String user_name = (String)en.nextElement();
						if(user_name.equalsIgnoreCase(userName)){
							flag_found = true;
							break;
						}
					}

					// The dummy row is used only when no key matches in any case.
					if(perUserTable == null && flag_found == false){
						printOut("No activity from included user " + userName + ". Adding dummy measures");
						if(debug)
							addNewMeasure(userName, measureList1);
					}
					else if(perUserTable != null)
					{
						measureList = new ArrayList();
						for(int k=0; k < finalMetricsList.size(); k++){
							Double value = (Double)perUserTable.get((String) finalMetricsList.get(k));
							if (value == null)
								value = NaDbl;
							measureList.add(value);
						}
						printOut("Adding measures for included user " + userName  + " : "+measureList.toString());
						newIncludeList.add(userName);
						if(debug)
							addNewMeasure(userName, measureList);
					}
					else
						continue;
				}
			}
			
			// Every key not yet reported and not excluded gets a row here; with empty lists every
			// user is reported.
			Enumeration e = userTable.keys();
			 while (e.hasMoreElements())
			 {
				 String user_name = (String)e.nextElement();
				 if(newIncludeList.size()>0 && newIncludeList.contains(user_name)){
					 printOut("Already added measure for included user"+user_name);
					 continue;
				 }
				 else if(excludedUsersList.size()>0 && excludeUser(user_name.toUpperCase())){
					 printOut("Excluded user measure "+user_name);
					 continue;
				 }
				 else
					 printOut("Got data for user " + user_name);
				
				 perUserTable = (Hashtable)userTable.get(user_name);

				 measureList = new ArrayList();

				 for(int i=0; i < finalMetricsList.size(); i++)
				 {
					Double value = (Double)perUserTable.get((String) finalMetricsList.get(i));
					if (value == null)
						value = NaDbl;
					measureList.add(value);
				 }
				 printOut("Adding measures for user " + user_name +" : "+measureList.toString());
				 if(debug)
					 addNewMeasure(user_name, measureList);
			}
		}
		catch(Exception e)
		{
			// A failure ends the run; rows added so far remain, and the message goes to both the
			// log and the error file.
			printOut ("Exception in OdataUsrStat computeMeasure method " + e.getMessage());
			logToErrorFile("ERROR",this.entity + " : " + this.reportingName, "Exception in OdataUsrStat computeMeasure method " + e.getMessage());
		}
	
		
	}
	
	boolean excludeUser(String user){
		
		// Tries an exact match ignoring case first, then each entry's wildcard form, returning
		// true at the first hit.
		if(excludedUsersList.size() == 0)
			return false;
		
		String excludeUser = null;
		String temp = null;
		for(int i=0; i<excludedUsersList.size(); i++){
			excludeUser = (String)excludedUsersList.get(i);
			if(excludeUser.equalsIgnoreCase(user))
				return true;
			// *ABC* is a contains test, so "*OB*" matches "BOBBY". A lone "*" fails the length
			// check and falls to the prefix branch, where the empty prefix matches every user.
			if(excludeUser.length()>1 && excludeUser.indexOf("*")==0 && excludeUser.lastIndexOf("*")== (excludeUser.length()-1)){
				temp = excludeUser.substring(excludeUser.indexOf("*")+1,excludeUser.lastIndexOf("*"));
				if(user.indexOf(temp)>-1)
					return true;
			}
			else if(excludeUser.lastIndexOf("*")== (excludeUser.length()-1)){
				temp = excludeUser.substring(0,excludeUser.lastIndexOf("*"));
				if(user.startsWith(temp))
					return true;
			}
			else if(excludeUser.indexOf("*")==0){
				temp = excludeUser.substring(1);
				if(user.endsWith(temp))
					return true;
			}
		}
		return false;
	}
	
	boolean includeUser(String incUser, String user_name){
		
		// Same wildcard forms as excludeUser without an exact test, since only entries containing
		// '*' reach it. An entry such as A*B, with '*' only inside, returns false.
		if(incUser.length() > 1 && incUser.indexOf("*")==0 && incUser.lastIndexOf("*")== (incUser.length()-1)){
			String temp = incUser.substring(incUser.indexOf("*")+1,incUser.lastIndexOf("*"));
			if(user_name.indexOf(temp)>-1)
				return true;
		}
		else if(incUser.lastIndexOf("*")== (incUser.length()-1)){
			String temp = incUser.substring(0,incUser.lastIndexOf("*"));
			if(user_name.startsWith(temp))
				return true;
		}
		else if(incUser.indexOf("*")==0){
			String temp = incUser.substring(1);
			if(user_name.endsWith(temp))
				return true;
		}
		return false;
	}

	public static void main(String a[])
	{
		// Decrypts the argument that follows -password in place; -password has to be followed by a
		// value.
		for (int i = 0; i < a.length; i++)
		{
			if (a[i].equalsIgnoreCase("-password"))
			{
				a[i+1] = EgCrypt.decrypt(a[i+1]);
				break;
			}
		}
		// With debug false the computation runs and logs but adds no measures.
		new ODataUsrStatTest(a).debugComputeMeasures(false);
	}	
}

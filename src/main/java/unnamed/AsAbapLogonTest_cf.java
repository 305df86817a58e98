/*
 * Reports the logon and password profile parameters as configuration rows. getParamValues is asked
 * for every name in parameters. Each raw value is turned into a readable value and paired with a
 * "Category > description" label from paramNameMappingTbl. One measure is emitted per parameter,
 * keyed by its name. Each successful run's rows are kept in previousMeasTbl. When a later run gets
 * no values at all, those kept rows are emitted again.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AsAbapLogonTest_cf extends AsAbapTblBase {

	public AsAbapLogonTest_cf(String[] args) {
		super(args);
		setMeasureCount(3);
		setConfigInfoTestFlag(true);
		// Parameters with no entry in this table get "-" as their description.
		paramNameMappingTbl = new Hashtable();
		
		paramNameMappingTbl.put("login/min_password_lng"						,"Password Rules > Minimum length of password");
		paramNameMappingTbl.put("login/min_password_digits"					,"Password Rules > Minimum number of digits for password");
		paramNameMappingTbl.put("login/min_password_letters"					,"Password Rules > Minimum number of letters for password");
		paramNameMappingTbl.put("login/min_password_lowercase"				,"Password Rules > Minimum number of lowercase letters for password");
		paramNameMappingTbl.put("login/min_password_uppercase"				,"Password Rules > Minimum number of uppercase letters for password");
		paramNameMappingTbl.put("login/min_password_specials"					,"Password Rules > Minimum number of special characters allowed");
		paramNameMappingTbl.put("login/password_compliance_to_current_policy","Password Logon > Password needs to comply with current policy" );
		paramNameMappingTbl.put("login/disable_password_logon"				,"Password Logon > Password logon disabled for user" );
		paramNameMappingTbl.put("login/password_logon_usergroup"				,"Password Logon > Password logon disabled for Usergroup" );
		paramNameMappingTbl.put("login/password_max_idle_productive"			,"Password Logon > Productive password expiry cutoff" );
		paramNameMappingTbl.put("login/password_max_idle_initial"				,"Password Logon > Initial password expiry cutoff" );
		paramNameMappingTbl.put("login/password_max_reset_valid"				,"Password Logon > Reset password expiry cutoff" );
		paramNameMappingTbl.put("login/password_max_new_valid"				,"Password Logon > Validity period of passwords for newly created users" );
		paramNameMappingTbl.put("login/password_change_waittime"				,"Password Changes > Minimum password change period" );
		paramNameMappingTbl.put("login/password_expiration_time"				,"Password Changes > Password expiration cutoff" );
		paramNameMappingTbl.put("login/password_change_for_SSO"				,"Password Changes > Password change required for SSO login" );
		paramNameMappingTbl.put("login/min_password_diff"						,"Password Changes > Minimum number of character difference in new password" );
		paramNameMappingTbl.put("login/password_history_size"					,"Password Changes > Number of old passwords users cannot use" );
		paramNameMappingTbl.put("login/disable_multi_gui_login"				,"Multiple Logon > Multiple GUI logon disabled");
		paramNameMappingTbl.put("login/multi_login_users"						,"Multiple Logon > Users always allowed to do multiple GUI logons");
		paramNameMappingTbl.put("login/fails_to_session_end"					,"Incorrect Logon > Maximum simultaneous incorrect logon attempts" );
		paramNameMappingTbl.put("login/fails_to_user_lock"					,"Incorrect Logon > Maximum failed logon attempt before user lock" );
		paramNameMappingTbl.put("login/failed_user_auto_unlock"				,"Incorrect Logon > User auto unlock");
		paramNameMappingTbl.put("login/accept_sso2_ticket"					,"SSO Logon Ticket > Logon using SSO ticket" );
		paramNameMappingTbl.put("login/create_sso2_ticket"					,"SSO Logon Ticket > Allow SSO logon ticket creation" );
		paramNameMappingTbl.put("login/ticket_expiration_time"				,"SSO Logon Ticket > SSO ticket validity cutoff");
		paramNameMappingTbl.put("login/ticket_only_by_https"					,"SSO Logon Ticket > Send SSO ticket using HTTP or HTTPs" );
		paramNameMappingTbl.put("login/ticket_only_to_host"					,"SSO Logon Ticket > Send SSO ticket to host only");
		paramNameMappingTbl.put("login/disable_cpic"							,"Other Logon Parameters > Refuse inbound connections of type CPIC");
		paramNameMappingTbl.put("login/no_automatic_user_sapstar"				,"Other Logon Parameters > Emergency user SAP* deactivated");
		paramNameMappingTbl.put("login/system_client"							,"Other Logon Parameters > System default client" );
		paramNameMappingTbl.put("login/update_logon_timestamp"				,"Other Logon Parameters > Update logon timestamp" );
		paramNameMappingTbl.put("rdisp/gui_auto_logout"						,"Other Logon Parameters > Maximum user idle time cutoff");
		
	}
	/**
	 * Instance field initializers run before the constructor body, so the table built in the
	 * constructor is not overwritten by this null.
	 */
	Hashtable paramNameMappingTbl = null;
	/**
	 * Holds parameter name to [value, description] from the last run that returned values. It
	 * starts empty, so a first run with no data emits nothing.
	 */
	Hashtable previousMeasTbl = new Hashtable();	

	/**
	 * This comma-separated list is both the request sent to getParamValues and the order in which
	 * live measures are emitted.
	 */
	String parameters=	"login/min_password_lng,"+
						"login/min_password_digits,"+
						"login/min_password_letters,"+
						"login/min_password_lowercase,"+
						"login/min_password_uppercase,"+
						"login/min_password_specials,"+
						"login/password_compliance_to_current_policy,"+
						"login/disable_password_logon,"+
						"login/password_logon_usergroup,"+
						"login/password_max_idle_productive,"+
						"login/password_max_idle_initial,"+
						"login/password_max_new_valid,"+
						"login/password_max_reset_valid,"+
						"login/min_password_diff,"+
						"login/password_expiration_time,"+
						"login/password_change_for_SSO,"+
						"login/password_history_size,"+
						"login/password_change_waittime,"+
						"login/disable_multi_gui_login,"+
						"login/multi_login_users,"+
						"login/fails_to_session_end,"+
						"login/fails_to_user_lock,"+
						"login/failed_user_auto_unlock,"+
						"login/accept_sso2_ticket,"+
						"login/create_sso2_ticket,"+
						"login/ticket_expiration_time,"+
						"login/ticket_only_by_https,"+
						"login/ticket_only_to_host,"+
						"login/disable_cpic,"+
						"login/no_automatic_user_sapstar,"+
						"login/system_client,"+
						"login/update_logon_timestamp,"+
						"rdisp/gui_auto_logout";

	public void computeMeasures(Hashtable h) {
		debugComputeMeasures(h, true);
	}

	public void debugComputeMeasures(Hashtable h, boolean isLive) {		
		Hashtable tmpHashtbl = getParamValues(parameters);				
		printOut("Measure Hash is : "+tmpHashtbl);
		ArrayList l = null;
		if(tmpHashtbl == null || tmpHashtbl.isEmpty()) {
			printOut("No config measures Got from base............so looking for previous measure.........." );
			if(previousMeasTbl == null || previousMeasTbl.isEmpty()) {				
				printOut("No previous measures exist for this component "+reportingName +" .........  so not calling addNewMeasure()......returning........");				
			} else {
				// Hashtable key order is not the order of the parameter list, so re-emitted rows
				// can come out in any order.
				Enumeration e = previousMeasTbl.keys();
				while(e.hasMoreElements()) {
					l = new ArrayList();
					String logonProfileName = (String)e.nextElement();
					ArrayList profileConfigList = (ArrayList)previousMeasTbl.get(logonProfileName);
					printOut("Logon Profile name : "+ logonProfileName+" And it's configuration : "+profileConfigList);
					if(isLive)
						addNewMeasure(logonProfileName,profileConfigList);
				}
			}
		} else {
			// The cache is rebuilt from scratch. Every listed parameter gets an entry, even one
			// that came back with no value.
			previousMeasTbl = new Hashtable();
			StringTokenizer st =new StringTokenizer(parameters,",");
			while(st.hasMoreElements()) {
				l = new ArrayList();
				String str = (String)st.nextElement();
				// A parameter missing from the result has a null value. It skips all conversions
				// below and becomes "Disabled".
				String measValue = (String)tmpHashtbl.get(str);
				if(str != null && measValue != null) {
					// These parameters are on/off switches. "0" becomes "No" and any other value
					// becomes "Yes".
					if(	str.equals("login/password_compliance_to_current_policy") ||
						str.equals("login/disable_password_logon") ||
						str.equals("login/password_logon_usergroup")||
						str.equals("login/password_change_for_SSO") ||
						str.equals("login/ticket_only_by_https")||
						str.equals("login/ticket_only_to_host") ||
						str.equals("login/no_automatic_user_sapstar") ||
						str.equals("login/update_logon_timestamp") ||
						str.equals("login/update_logon_timestamp")||
						str.equals("login/disable_multi_gui_login")||
						str.equals("login/disable_cpic")
					) {
						if(measValue.equals("0"))
							measValue = "No";
						else
							measValue = "Yes";
					}
					// For these numeric limits, "0" means the check is off and is shown as
					// "Disabled". Other numbers pass through unchanged.
					if(	str.equals("login/password_max_idle_productive") ||
						str.equals("login/password_max_idle_initial") ||
						str.equals("login/password_max_reset_valid") ||
						str.equals("Login/password_change_waittime") ||
						str.equals("login/password_expiration_time") ||
						str.equals("Login/password_change_waittime") ||
						str.equals("rdisp/gui_auto_logout") ||
						str.equals("login/min_password_digits") ||
						str.equals("login/min_password_letters") ||
						str.equals("login/min_password_lowercase") ||
						str.equals("login/min_password_uppercase") ||
						str.equals("login/min_password_specials") ||
						str.equals("login/failed_user_auto_unlock")

					) {
						if(measValue.equals("0"))
							measValue = "Disabled";
					}
					// "0" becomes "Lock" and any other value becomes "Allow".
					if(str.equals("login/accept_sso2_ticket")) {
						if(measValue.equals("0"))
							measValue = "Lock";
						else
							measValue = "Allow";
					}
					if(str.equals("login/multi_login_users") && measValue == null)
						measValue = "None";
					
					// For example, "8" becomes "8 characters" and "0" becomes "Disabled".
					if(str.equals("login/min_password_lng")) {
						if(measValue.equals("0"))
							measValue = "Disabled";
						else
							measValue = measValue+" characters";
					}
					// Only "2" counts as allowed. Every other value, including "0" and "1",
					// becomes "Not Allowed".
					if(str.equals("login/create_sso2_ticket")) {
						if(measValue.equals("2"))
							measValue = "Allowed";						
						else
							measValue = "Not Allowed";
					}										
				}
				// Missing or empty values are reported as "Disabled".
				if(measValue == null || measValue.equals("")) 
					measValue = "Disabled";
				// A unit is added to these two parameters. For example, ticket_expiration_time "8"
				// becomes "8 (Hours)".
				if(str.equals("login/password_change_waittime"))
					measValue = measValue+" (Days)";
				else if(str.equals("login/ticket_expiration_time"))
					measValue = measValue+" (Hours)";
				
				// Any value containing "Disabled" is collapsed back to the plain word. This undoes
				// a unit suffix, so "Disabled (Hours)" becomes "Disabled".
				if(measValue.indexOf("Disabled") > -1)
					measValue="Disabled";
				String descriptionVal = "";
				
				if(paramNameMappingTbl.containsKey(str)) 
					descriptionVal = (String)paramNameMappingTbl.get(str);				
				else
					descriptionVal = "-";					
					
				// The row holds the display value first, then the description.
				l.add(measValue);
				l.add(descriptionVal);
				printOut("Profile parameter is : "+ str +" and it's measure value is >>>>>> "+l);
				previousMeasTbl.put(str,l);
				
				if(isLive)
					addNewMeasure(str,l);
			}			
		}
	}

	public static void main(String[] args) {
		new AsAbapLogonTest_cf(args).debugComputeMeasures(new Hashtable(),false);
	}
}

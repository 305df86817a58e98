/*
 * Turns the authentication-configuration section gathered by the shared base class into one row of
 * six text measures. collectMetrics either runs the collection script or, if called again within
 * the period, leaves the parsed output from the earlier run in place. Each "label: value" line is
 * then matched against fixed labels, and the text after its first colon is kept. Lines that match
 * no label are ignored, and any field that never matches stays "-". Any exception is written to
 * the error file instead of being thrown.
 */
package unnamed;

import com.eg.EgInstallInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxSFAuthConfig_cf extends CtxSFConfigTestBase {

	public CtxSFAuthConfig_cf(String args[]){
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(false);
	}
	
	public void computeMeasures(Hashtable htSharedObjects) {
		

			try{
			
				collectMetrics();
				
				// The base class stores this section under reportingName plus
				// ":AuthenticationConfig". It is an empty list after an agentless call, a missing
				// file or a script run without its done marker, and in those cases no measure is
				// added.
				ArrayList serverInfo = (ArrayList)(outputHash.get(reportingName +  ":AuthenticationConfig"));
				if((serverInfo == null) || (serverInfo.size() == 0))
				return;
				String domainCount = "-";
				String allowUsersLoginFrom = "-";
				String defaultDomain = "-";
				String showDomains = "-";
				String trustedDomains = "-";
				String allowPwdChange = "-";
				int logsize = serverInfo.size(); 
				ArrayList<String> vector = new ArrayList<String>();
				
				// When a label appears more than once, the last non-blank value wins.
				for(int i = 0; i < logsize; i++) {
	    			String strLine = (String)serverInfo.get(i);
	    			
	    			if((strLine == null) || (strLine.trim().length() == 0))
	    			{
	    				continue;
	    			}
	    			strLine = strLine.trim();
		    		
		    		int index = strLine.indexOf(":");
		    		
		    		if(index == -1)
		    			continue;
		    		
		    		// The value is the text after the first colon of the trimmed line and is not
		    		// trimmed itself, so "Domain count: 3" stores " 3" with its leading space.
		    		// Only a value that is blank after trimming is rejected.
		    		if(strLine.indexOf("Domain count:") > -1)
		    		{
		    			String dc = strLine.substring(strLine.indexOf(":") + 1);
		    			if((dc != null) && (dc.trim().length() > 0))
		    			{
		    				domainCount = dc;
		    			}
		    		}
		    		else if(strLine.indexOf("Allow users to logon from:") > -1)
		    		{
		    			String userslogon = strLine.substring(strLine.indexOf(":") + 1);
		    			if((userslogon != null) && (userslogon.trim().length() > 0))
		    			{
		    				allowUsersLoginFrom = userslogon;
		    			}
		    		}
		    		else if(strLine.indexOf("Default domain:") > -1)
		    		{
		    			String defdomain = strLine.substring(strLine.indexOf(":") + 1);
		    			if((defdomain != null) && (defdomain.trim().length() > 0))
		    			{
		    				defaultDomain = defdomain;
		    			}
		    		}
		    		else if(strLine.indexOf("ShowDomains:") > -1)
		    		{
		    			String showdom = strLine.substring(strLine.indexOf(":") + 1);
		    			if((showdom != null) && (showdom.trim().length() > 0))
		    			{
		    				showDomains = showdom;
		    			}
		    		}	
		    		else if(strLine.indexOf("Trusted domains:") > -1)
		    		{
		    			String tdomains = strLine.substring(strLine.indexOf(":") + 1);
		    			if((tdomains != null) && (tdomains.trim().length() > 0))
		    			{
		    				trustedDomains = tdomains;
		    			}
		    		}
		    		else if(strLine.indexOf("Allow users to change passwords:") > -1)
		    		{
		    			String alloweudpassword = strLine.substring(strLine.indexOf(":") + 1);
		    			if((alloweudpassword != null) && (alloweudpassword.trim().length() > 0))
		    			{
		    				allowPwdChange = alloweudpassword;
		    			}
		    		}	
				}
	    			    	
				// These six values are added in a fixed order, and that order is the measure
				// layout.
				vector.add(domainCount);
				vector.add(allowUsersLoginFrom);
				vector.add(defaultDomain);
				vector.add(showDomains);
				vector.add(trustedDomains);
				vector.add(allowPwdChange);
				
				addNewMeasure(vector);
			}catch(Exception e){
				String message = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error",entity, message);			
			}
	}

	public static void main(String[] args) {
		// Runs a single pass with the command-line arguments and an empty shared-object table.
		Hashtable<String,Object> htSharedObjects = new Hashtable<String,Object>();
		CtxSFAuthConfig_cf testObj = new CtxSFAuthConfig_cf(args);
		testObj.computeMeasures(htSharedObjects);

	}

}

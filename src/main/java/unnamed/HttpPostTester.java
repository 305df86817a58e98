/*
 * Builds HTTP post test objects from text descriptions and starts them, after taking proxy
 * settings from the parent agent. startTester copies the parent's proxy and authentication values
 * into fields, then passes each description through generateTest. generateTest rewrites the proxy
 * options with replace and splits the result on spaces into the arguments of an HttpPostTest. The
 * fields must be filled before generateTest runs, so startTester copies them first and calls
 * start() last.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class HttpPostTester extends EgHelperContext {

	private String proxyHost = null;
	private String proxyPort = null;
	private String proxyUsername = null;
	private String proxyPassword = null;
	private boolean isProxySet = false;
	private boolean isAuthenticationRequired = false;
	
	public HttpPostTester(ThreadGroup group,String id,EgMainAgent parent,String entity,String reportingName,Long duration){
		super(group,id,parent,entity,reportingName,duration);	

		}
		
		public void startTester(String[] testDescriptions, Integer measurePeriod) {	
		    isProxySet = super.parent.isProxySet;
			if(isProxySet){
				proxyHost = super.parent.proxyHost;
				proxyPort = super.parent.proxyPort;
			}
			isAuthenticationRequired  =  super.parent.isAuthenticationRequired;
			if(isAuthenticationRequired){
				proxyUsername =  super.parent.proxyUsername;
				proxyPassword =  super.parent.proxyPassword;
			}
			
			this.measurePeriod = measurePeriod;
			// One test is built per description, in the same order; an empty array gives no tests,
			// but start() still runs.
			tests	= new HttpPostTest[testDescriptions.length];
				for (int i=0;i<testDescriptions.length;i++) {
					tests[i] = generateTest(testDescriptions[i]);
				}
			start();		
		}	
		
	public EgTest generateTest(String s){
			if(isProxySet) {
				// Only done when the parent has a proxy; otherwise any proxy values written in the
				// description are kept as they are.
				s = replace(s, "-proxyHost", "-proxyPort", proxyHost, proxyPort );
			}
			if(isAuthenticationRequired) {
				s = replace(s, "-proxyUsername", "-proxyPassword", proxyUsername, proxyPassword );
			}
			
			StringTokenizer st = new StringTokenizer(s, " ");
			int tokenCount = st.countTokens();
			String[] testParams = new String[tokenCount];
			for (int j=0;j<tokenCount;j++) {
				testParams[j] = st.nextToken();
			}
			return new HttpPostTest(testParams);
	}
	
	// Replaces the values that follow the two given options with the given values.
	private static String replace(String str, String strIn , String strSec, 
			String strInReplace, String strSecReplace) {
		String strInput = str.trim();
		StringTokenizer strToken = new StringTokenizer(strInput);
		ArrayList arrl = new ArrayList();
			
		while(strToken.hasMoreTokens()){
			String strGet = strToken.nextToken();
			// Each option token is kept, and the token after it is consumed and replaced. For
			// example, "-u x -proxyHost a -proxyPort 1" with h and 8080 becomes "-u x -proxyHost h
			// -proxyPort 8080"; options missing from the string are not added.
			if(strGet.equals(strIn) || strGet.equals(strSec)){
				if(strGet.equals(strIn)){
					arrl.add(strGet);
					arrl.add(strInReplace);
					strToken.nextToken();
				} else {
					arrl.add(strGet);
					arrl.add(strSecReplace);
					strToken.nextToken();
				} 
			} else {
				arrl.add(strGet);
			}
		}
		// The tokens are rejoined with single spaces, so runs of whitespace in the input collapse
		// to one.
		String finalStr = "";	
		for(int j = 0; j< arrl.size(); j++){
			String str1 = (String)arrl.get(j);
			finalStr = finalStr + str1+" ";
		}	
		return finalStr.trim();
	}
}

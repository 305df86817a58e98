/*
 * Turns the "SPOSiteHealthCheckTest" result lines from getResult into per-descriptor measures and
 * three maps of rule details. SpoHealthME records yield three numeric measures for a descriptor.
 * SpoHealthDD records are sorted by status into passedDD, failedWarningDD or failedErrorsDD, and
 * SPOSiteHealthCheckTest_DD reads those maps. The maps are rebuilt at the start of each
 * computeMeasures and again in freeTest.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class SPOSiteHealthCheckTest extends SPOContentBase{
	
	/**
	 * Each map takes a descriptor name to the list of "rule name, separator, rule id" strings for
	 * that status; duplicates are kept.
	 */
	HashMap passedDD = new HashMap();
	HashMap failedWarningDD = new HashMap();
	HashMap failedErrorsDD = new HashMap();
	
	/**
	 * Filled in the constructor from EgTesterInfo("agent").getDDSeparator1().
	 */
	private String fseptr = new String("");

	public SPOSiteHealthCheckTest(String [] shellCmdLine) {
		super(shellCmdLine);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD= true;

		if(fseptr.length() == 0)
		{
			EgTesterInfo testerInfo = new EgTesterInfo("agent");
			fseptr 	=  testerInfo.getDDSeparator1();
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void computeMeasures(Hashtable props) {
		
		try{
			
			// Fresh maps make each run hold only this run's records.
			passedDD = new HashMap();
			failedWarningDD = new HashMap();
			failedErrorsDD = new HashMap();
			
			ArrayList result	= getResult("SPOSiteHealthCheckTest");			
			
			if(result == null || result.size() <= 0)
				return;
			
			String tokens[] 	= null;
		
			for(int i = 0 ; i < result.size(); i++){
				// Records are split on "~"; lines whose first token matches neither prefix, or
				// whose token count differs, are ignored.
				tokens = myTokens((result.get(i).toString()).trim(), "~");
				
				if(tokens[0].startsWith("SpoHealthME") && tokens.length == 5 ) {
						
						ArrayList measuresV	= new ArrayList();
						measuresV.add(new Double(Double.parseDouble((tokens[2]).trim())));
						measuresV.add(new Double(Double.parseDouble((tokens[3]).trim())));
						measuresV.add(new Double(Double.parseDouble((tokens[4]).trim())));
						
						// tokens[1] names the descriptor, and tokens[2] to tokens[4] must parse as
						// numbers or the catch ends the loop.
						addNewMeasure(tokens[1],measuresV);
						
					} else if(tokens[0].startsWith("SpoHealthDD") && tokens.length == 3 ){
						
						String dataDescriptorName = tokens[1];
						String dataDescriptorVal = tokens[2];
						
						// 26 is the length of "SPSiteHealthResult Status="
						String status = dataDescriptorVal.substring(dataDescriptorVal.indexOf("SPSiteHealthResult Status=")+26, dataDescriptorVal.indexOf("RuleName")).trim();
						
						// Example: `SPSiteHealthResult Status=Passed RuleName="Foo" RuleId=abc`
						// gives status "Passed", rule name "Foo" and rule id "abc". A record
						// missing any marker makes substring throw, and the catch stops reading
						// later records.
						String rulName = dataDescriptorVal.substring(dataDescriptorVal.indexOf("RuleName=\""), dataDescriptorVal.indexOf("\" RuleId=")); 
						rulName = replace(rulName,"RuleName=\"","").trim();
						
						// The id is everything after "RuleId=" to the end of the value.
						String rulId = dataDescriptorVal.substring(dataDescriptorVal.indexOf("RuleId=")); 
						rulId = replace(rulId,"RuleId=","").trim();
						
						dataDescriptorVal = rulName + fseptr + rulId;
							
						if(status.equals("Passed")){
							
							if(passedDD.containsKey(dataDescriptorName))
								((ArrayList)passedDD.get(dataDescriptorName)).add(dataDescriptorVal);
							else{
								ArrayList passedDesc = new ArrayList();
								passedDesc.add(dataDescriptorVal);
								passedDD.put(dataDescriptorName, passedDesc);
							}
							
						} else if(status.equals("FailedWarning")) {
							
							if(failedWarningDD.containsKey(dataDescriptorName))
								((ArrayList)failedWarningDD.get(dataDescriptorName)).add(dataDescriptorVal);
							else{
								ArrayList failedWarningDesc = new ArrayList();
								failedWarningDesc.add(dataDescriptorVal);
								failedWarningDD.put(dataDescriptorName, failedWarningDesc);
							}
							
						} else {
							
							// Any status other than "Passed" or "FailedWarning" lands here,
							// including unexpected text.
							if(failedErrorsDD.containsKey(dataDescriptorName))
								((ArrayList)failedErrorsDD.get(dataDescriptorName)).add(dataDescriptorVal);
							else{
								ArrayList failedErrorsDesc = new ArrayList();
								failedErrorsDesc.add(dataDescriptorVal);
								failedErrorsDD.put(dataDescriptorName, failedErrorsDesc);
							}
						}
					}
			}
		}catch(Exception ex){
			ex.printStackTrace();
			logToErrorFile("ERROR",  entity,  "Error Occured in SPOSiteHealthCheckTest -- "+ex);
		}
	}

	@Override
	public void freeTest() {
		
		passedDD = new HashMap();
		failedWarningDD = new HashMap();
		failedErrorsDD = new HashMap();
	}
}

/*
 * Supplies detail lines for the transport rule test. Each handler reads the table that
 * EXOTranRuleTest.computeMeasures filled, adds the lines for one rule id and uploads them. The two
 * handlers follow the same steps and differ only in using the inbound or the outbound table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EXOTranRuleTest_DD extends EgTest_DD{
	boolean uploadStatus = false;
	
	public EXOTranRuleTest_DD(String testName){
		super(testName);
	}
	   
	/**
	 * The rule id is info without its leading "+", so "+R1" looks up "R1". If info has no "+", rId
	 * stays null, and Hashtable.get(null) throws NullPointerException outside the try block.
	 */
	public void Inbound_rule_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egtest){

		ArrayList ddInLine_Ar = null;
		String rId = null;
		// egtest must be an EXOTranRuleTest, or the cast throws ClassCastException.
		EXOTranRuleTest test = (EXOTranRuleTest)egtest;				
		Hashtable ddInRule_ht = test.ddInRule_ht;
		// An empty table skips the upload entirely. A rule id with no stored lines still reaches
		// uploadResults, just with no lines added.
		if(ddInRule_ht != null && ddInRule_ht.size() != 0) {
			if(info.startsWith("+")){
				rId = (info.substring(1));
			} 
			ddInLine_Ar = (ArrayList)ddInRule_ht.get(rId);
			if(ddInLine_Ar != null && ddInLine_Ar.size() > 0){
				for(int i=0; ddInLine_Ar.size() > i; i++){
					String ddLine = (String)ddInLine_Ar.get(i);					
					addLine(ddLine);
				}
			}
			try{
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				if(uploadStatus){
				}
			}catch(Exception e){
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		}
	}
	
	/**
	 * Mirrors Inbound_rule_dd step for step but reads ddOutRule_ht, which holds the "# DDrule Out"
	 * records.
	 */
	public void Outbound_rule_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egtest){

		ArrayList ddOutLine_Ar = null;
		String rId = null;
		EXOTranRuleTest test = (EXOTranRuleTest)egtest;				
		Hashtable ddOutRule_ht = test.ddOutRule_ht;
		if(ddOutRule_ht != null && ddOutRule_ht.size() != 0) {
			if(info.startsWith("+")){
				rId = (info.substring(1));
			} 
			ddOutLine_Ar = (ArrayList)ddOutRule_ht.get(rId);
			if(ddOutLine_Ar != null && ddOutLine_Ar.size() > 0){
				for(int i=0; ddOutLine_Ar.size() > i; i++){
					String ddLine = (String)ddOutLine_Ar.get(i);					
					addLine(ddLine);
				}
			}
			try{
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				if(uploadStatus){
				}
			}catch(Exception e){
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		}
	}
	
}

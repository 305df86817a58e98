/*
 * Translates the activity code in each authorization object's data into a readable label and
 * reports the result as measures. The constructor fills a lookup table that maps two-character
 * codes, plus "*", to descriptions. debugComputeMeasures then walks the "OBJECTS" data from
 * getData and rewrites the second element of each object's list in place when its trimmed code is
 * a known key. It prints each object and optionally passes it to addNewMeasure. computeMeasures
 * runs that path with measures added, while main runs it for printed output only.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AsAbapObjChTest_cf extends AsAbapAuthBase{

	/**
	 * Code-to-description table shared by every debugComputeMeasures run; keys are matched exactly
	 * after trimming, so case matters, e.g. "a1" finds nothing while "A1" gives "Accrue".
	 */
	Hashtable authMapTbl = null;
	
    /**
     * Registers six measures per object and flags the test as configuration info, then builds the
     * code table, so the table is ready before any computeMeasures call.
     */
    public AsAbapObjChTest_cf(String[] args){
        super(args);
        setMeasureCount(6);
        setConfigInfoTestFlag(true);
        
        // Each put overwrites any earlier entry for the same key, so keys must stay unique, while
        // labels may repeat, as "38" and "88" both map to "Perform".
        authMapTbl = new Hashtable(); 
       
        authMapTbl.put("01","Add or Create");
        authMapTbl.put("02","Change");
        authMapTbl.put("03","Display");
        authMapTbl.put("04","Print, edit messages");
        authMapTbl.put("05","Lock");
        authMapTbl.put("06","Delete");
        authMapTbl.put("07","Activate, generate");
        authMapTbl.put("08","Display change documents");
        authMapTbl.put("09","Display prices");
        authMapTbl.put("10","Post");
        authMapTbl.put("11","Change number range status");
        authMapTbl.put("12","Maint.and gen.change document");
        authMapTbl.put("13","Initialize number levels");
        authMapTbl.put("14","Field select.:Generate screen");
        authMapTbl.put("15","Field select.:Assign table");
        authMapTbl.put("16","Execute");
        authMapTbl.put("17","Maintain number range object");
        authMapTbl.put("18","Deliveries from coll. proc.");
        authMapTbl.put("19","Invoices from coll. proc");
		authMapTbl.put("20","Transport without translation");
		authMapTbl.put("21","Transport");
		authMapTbl.put("22","Enter, Include, Assign");
		authMapTbl.put("23","Maintain");
		authMapTbl.put("24","Archive");
		authMapTbl.put("25","Reload");
		authMapTbl.put("26","Change customer account group");
		authMapTbl.put("27","Display totals records");
		authMapTbl.put("28","Display line items");
		authMapTbl.put("29","Display saved data");
		authMapTbl.put("30","Determine");
		authMapTbl.put("31","Confirm");
		authMapTbl.put("32","Save");
		authMapTbl.put("33","Read");
		authMapTbl.put("34","Write");
		authMapTbl.put("35","Output");
		authMapTbl.put("36","Extended maintenance");
		authMapTbl.put("37","Accept");
		authMapTbl.put("38","Perform");
		authMapTbl.put("39","Check");
		authMapTbl.put("40","Create in DB");
		authMapTbl.put("41","Delete in DB");
		authMapTbl.put("42","Convert to DB");
		authMapTbl.put("43","Release");
		authMapTbl.put("44","Flag");
        authMapTbl.put("45","Allow");
		authMapTbl.put("46","Merge");
		authMapTbl.put("47","Borrow");
		authMapTbl.put("48","Simulate");
		authMapTbl.put("49","Request");
		authMapTbl.put("50","Move");
		authMapTbl.put("51","Initialize");
		authMapTbl.put("52","Change application start");
		authMapTbl.put("53","Display application start");
		authMapTbl.put("54","Display application archive");
		authMapTbl.put("55","Change application archive");
		authMapTbl.put("56","Display archive");
		authMapTbl.put("57","Save archive");
		authMapTbl.put("58","Display takeover");
		authMapTbl.put("59","Distribute");
		authMapTbl.put("60","Import");
		authMapTbl.put("61","Export");
		authMapTbl.put("62","Create automatic Ledger");
		authMapTbl.put("63","Activate");
		authMapTbl.put("64","Generate");
		authMapTbl.put("65","Reorganize");
		authMapTbl.put("66","Refresh");
		authMapTbl.put("67","Translate");
		authMapTbl.put("68","Model");
		authMapTbl.put("69","Discard");
		authMapTbl.put("70","Administer");
		authMapTbl.put("71","Analyze");
		authMapTbl.put("72","Plan");
		authMapTbl.put("73","Execute Digital Signature");
		authMapTbl.put("74","Revoke approval");
		authMapTbl.put("75","Remove");
		authMapTbl.put("76","Enter");
    	authMapTbl.put("77","Pre-enter");
		authMapTbl.put("78","Assign");
		authMapTbl.put("79","Assign Role to Composite Role");
		authMapTbl.put("80","Print");
		authMapTbl.put("81","Schedule");
		authMapTbl.put("82","Supplement");
		authMapTbl.put("83","Counterconfirm");
		authMapTbl.put("84","Settle");
		authMapTbl.put("85","Reverse");
		authMapTbl.put("86","Rebook");
		authMapTbl.put("87","Return");
		authMapTbl.put("88","Perform");
		authMapTbl.put("89","Force Posting");
		authMapTbl.put("90","Copy");
		authMapTbl.put("91","Reactivate");
		authMapTbl.put("92","Create from Template");	
		authMapTbl.put("93","Calculate");
		authMapTbl.put("94","Override"); 
		authMapTbl.put("95","Unlock");   
		authMapTbl.put("96","Reject");   
		authMapTbl.put("97","Set");      
		authMapTbl.put("98","Mark for release");
		authMapTbl.put("99","Create Invoice List");
		
		// Letter-prefixed codes follow the numeric ones with gaps (there is no "A0" or "AC", for
		// example), and any code not listed is left unchanged by the lookup.
		authMapTbl.put("A1","Accrue");
		authMapTbl.put("A2","Pay");
		authMapTbl.put("A3","Change status");
		authMapTbl.put("A4","Resubmit");
		authMapTbl.put("A5","Display reports");
		authMapTbl.put("A6","Read with filter");
		authMapTbl.put("A7","Write with filter");
		authMapTbl.put("A8","Process mass data");
		authMapTbl.put("A9","Send");
		authMapTbl.put("AA","Print Again");
		authMapTbl.put("AB","Settle");
		authMapTbl.put("AF","Prompts");
		
		authMapTbl.put("B1","Display permitted values");
		authMapTbl.put("B2","Complete Technically");
		authMapTbl.put("B3","Derive");
		authMapTbl.put("B4","Forward");
		authMapTbl.put("B8","Execute Again");
		authMapTbl.put("B9","Post Parked Document");
		authMapTbl.put("BD","Maintain obj. in non-OwnerSys.");
		authMapTbl.put("BE","IMG projection");
		
		authMapTbl.put("C1","Maintenance of payment cards");
		authMapTbl.put("C2","Display of payment cards");
		authMapTbl.put("C3","Maintenance of manual auth.");
		authMapTbl.put("C4","Close Out");
    	authMapTbl.put("C5","Reopen");
		authMapTbl.put("C8","Confirm change");
		
		authMapTbl.put("D1","Copy");
		authMapTbl.put("D3","Detailed Display");
		
		authMapTbl.put("DL","Download");
		authMapTbl.put("DP","Delete plan");
		
		authMapTbl.put("E0","Save extract");
		authMapTbl.put("E6","Delete own extracts");
		authMapTbl.put("E7","Delete external extracts");
		authMapTbl.put("EP","Prioritise extract");
		
		authMapTbl.put("FA","Cancel");
		authMapTbl.put("FP","Change customer field selectn");
		
		authMapTbl.put("G1","Maintain Budget");
    	authMapTbl.put("G2","Billing");
    	authMapTbl.put("G3","Maintain Overhead Costs");
    	authMapTbl.put("G4","Maintain Reevaluation");
    	authMapTbl.put("G5","Park");
    	authMapTbl.put("G6","Transfer Budget");
		authMapTbl.put("G7","Reverse");
		authMapTbl.put("GL","General overview");
		
		authMapTbl.put("H1","Deactivate");
		authMapTbl.put("H2","Activate Logging");
    	authMapTbl.put("H3","Deactivate Logging");
		
		authMapTbl.put("KA","Activate notice");
		authMapTbl.put("KI","Knock In");
		authMapTbl.put("KO","Knock Out");
		authMapTbl.put("KS","Reverse notice");
		authMapTbl.put("KU","Give notice");
		
		authMapTbl.put("L0","All functions");
		authMapTbl.put("L1","Function range level 1");
		authMapTbl.put("L2","Function range level 2");
		authMapTbl.put("LM","Change LDAP Mapping");
		authMapTbl.put("LS","Change LDAP Sync. Switch");
		
		authMapTbl.put("MA","Deactivate mod.assistant");
		
		authMapTbl.put("P0","Accept CCMS CSM data");
		authMapTbl.put("P1","Edit CCMS CSM data");
		authMapTbl.put("P2","Maintain CCMS CSM methods");
    	authMapTbl.put("P3","Register CCMS CSM remote systm");
		authMapTbl.put("PA","Open Period");
		authMapTbl.put("PB","Close Period");
    	authMapTbl.put("PC","Open Consolid. Grp Processing");
    	authMapTbl.put("PD","Close Consolid. Unit Processng");
		authMapTbl.put("PP","Set Productive");
		authMapTbl.put("PU","Publish");
		authMapTbl.put("PZ","Personalize");
		
		authMapTbl.put("RS","Send to New Recipient");
		
		authMapTbl.put("S1","Edit template");
		authMapTbl.put("S2","Edit specification");
		authMapTbl.put("SO","Process in Sourcing");
		authMapTbl.put("SZ","Assign Switch Framework Switch");
		
		authMapTbl.put("U2","Compare business volumes");
		authMapTbl.put("U3","Change business volume comp.");
		authMapTbl.put("U4","Add business volume data");
		authMapTbl.put("UL","Upload");
		authMapTbl.put("US","None");
		
		authMapTbl.put("V1","Create version");
		authMapTbl.put("V2","Change Version");
		authMapTbl.put("V3","Display Version");
		authMapTbl.put("V4","Delete Version");
		authMapTbl.put("V5","Transport Version");
		authMapTbl.put("V6","Delete Version Header");
		authMapTbl.put("VE","Create an Enhancement ID");
		authMapTbl.put("VF","Expired");
		
		authMapTbl.put("W1","Debug");
    	authMapTbl.put("W2","External Start");
		
		// A code of exactly "*", or "*" padded with spaces, is shown as "All permissions".
		authMapTbl.put("*","All permissions");
		
    }

    /**
     * Overrides the base hook so that each object processed is also added as a measure.
     */
    @Override
    public void computeMeasures(Hashtable measureTbl){  
        debugComputeMeasures(measureTbl,true);
    }

   
    /**
     * Iterates in Hashtable key order, which is unspecified, so printed and added measures come in
     * no fixed sequence. One try wraps the whole loop: an exception on one object, such as a list
     * shorter than two elements or a null code, ends processing for all remaining objects and
     * skips "Done All", printing only the exception with reportingName.
     */
    public void debugComputeMeasures(Hashtable measureTbl, boolean  addMeasureFlag){  
    	try {
	    	// The loop's casts assume every value here is an ArrayList whose element 1 holds the
	    	// activity code as a String.
	    	Hashtable objTbl = getData("OBJECTS");
	    	Hashtable assTbl = (Hashtable)OVERALL_AUTH_ASSOCIAONS_TBL.get("OBJECTS");
	    	Enumeration keysEnum =  objTbl.keys();

	    	while(keysEnum.hasMoreElements()){
	    		String key = (String)keysEnum.nextElement();
	    		ArrayList dataList = (ArrayList)objTbl.get(key);
	    		// Example: a list whose element 1 is " 03 " trims to "03" and is replaced by
	    		// "Display", while an unknown value such as "ZZ" stays exactly as it was,
	    		// untrimmed.
	    		String val = (String)dataList.get(1);
	    		// replace the activity code with its readable description
	    		if(authMapTbl.containsKey(val.trim()))
	    			dataList.set(1, (String)authMapTbl.get(val.trim()));
	    		printOut("OBJECT Name : "+key+ " and its measureList : "+dataList);
	    		// With the flag false, as in main, the lookup still rewrites the list, but nothing
	    		// is added as a measure.
	    		if(addMeasureFlag){
	    			addNewMeasure(key,dataList);
	    		} 
	    	}
	    	printOut("Done All");	
    	}catch(Exception e){
			printOut("Got Exception in "+reportingName+" "+e.toString());
	    }	
    }
   
   	/**
   	 * Stand-alone run that builds the test from command-line arguments and prints each translated
   	 * object without adding measures.
   	 */
   	public static void main(String[] args) {
    	AsAbapObjChTest_cf cf = new AsAbapObjChTest_cf(args);
    	cf.debugComputeMeasures(new Hashtable(),false);
    }   
}

/*
 * Turns the Users.csv written by the shared ActiveSync export into per-user measures.
 * computeMeasures first calls collectMeasures. It then takes this test's output directory from
 * measureHashTable by reportingName, reads the CSV only if the file was modified recently, and
 * hands the token rows to parseAndComputeMeasures. That method folds the rows into one five-value
 * list per user and adds a "Total" list when at least two users appear. It also appends every raw
 * row to userDD, which XchgASyncUserTest_DD reads afterwards, so computeMeasures must run before
 * the detail call, and userDD keeps growing until freeTest replaces it.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class XchgASyncUserTest extends XchgActiveSyncBase {
    /**
     * Maps each trimmed user name to the raw token rows seen for it; it is public so the detail
     * class can read it.
     */
    public Hashtable userDD = new Hashtable();
    public XchgASyncUserTest(String[] argv) {
        super(argv);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
    }
    /**
     * Without this reset, each run appends its rows to the same user's list, so detail output
     * would repeat earlier rows.
     */
    public void freeTest() {
        userDD = new Hashtable();
    }

    public void computeMeasures(Hashtable hash) {
		try {
			collectMeasures();
			String cvsFilePath = null;
			ArrayList lines = null;
			// An empty table means no export has succeeded for any test yet, so there is nothing
			// to read.
			if(measureHashTable == null || measureHashTable.size() == 0){ 
				System.out.println("[XchgASyncUserTest] measureHashTable --->"+measureHashTable); 
				return;
			}else{
				// The value is the output directory stored by collectMeasures; the key is absent
				// when the last export for this reportingName returned null.
				cvsFilePath = (String)measureHashTable.get(reportingName);
				if(cvsFilePath == null || cvsFilePath.length() == 0) return;
			}
			String sName = cvsFilePath + "\\Users.csv";

			// This is false for a missing file or one not modified recently; the stale case also
			// asks collectMeasures to rerun, but this pass still ends here.
			if(!checkFileExistsAndUpdated(sName)){
				System.out.println("[XchgASyncUserTest] file does not exist in path - > "+sName); 
				return;
			}
			lines = readCSVFile(sName);	
			if(lines == null || lines.size() == 0){
				System.out.println("[XchgASyncUserTest] readOutput --->"+lines); 
				return;
			}

			Hashtable parsedHash = parseAndComputeMeasures(lines);
			if(parsedHash == null || parsedHash.size() <= 0){
				return;
			}
            Enumeration enu = parsedHash.keys();
            while(enu.hasMoreElements()) {
                String username = (String)enu.nextElement();
				// A user cell holding only spaces ends up as an empty key after trimming and is
				// skipped here.
				if(username == null || username.trim().length() == 0 ) continue; 

                ArrayList aL = (ArrayList)parsedHash.get(username);
                if(aL == null || aL.size() < 5){
                    continue;
                } 
               // The "Total" entry, when present, is reported like any user.
               addNewMeasure(username, aL); 
           }
		}catch(Exception e){
			String str = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, str);
		}
	}

    /**
     * Each input row is one CSV line already split on commas. Each stored list holds, in order:
     * column 5, the space sum, the client-sent sum, and columns 6 and 7 after division by 1024.
     */
    private Hashtable parseAndComputeMeasures(ArrayList result){
		ArrayList aL = null;
		Hashtable hash = new Hashtable();

        double totalSendMsgskb = -5;
        double totallocalDNwFMsgskb = -5;
        double totallocalDNwFSnderMsgskb = -5;
        double totalNwXferMsgskb = -5;
        double totalXferMsgsderMsgskb = -5;

		double totalMsgskb = 0;
		double totalSpace = 0;
		double totalclisentspace = 0;
		double totalservspace  = 0;
		double totallocalspace = 0;
		double dkb = 0, ekb = 0, fkb = 0, gkb = 0, hkb = 0;

		 try{
		 	int sz = result.size();
		 	for(int i = 0; i < sz; i++){
		 		aL = (ArrayList)result.get(i);
		 		// Rows with fewer than 25 tokens are dropped before any column is read.
		 		if(aL == null || aL.size() < 25){
		 			continue;
		 		}
		 		String username = (String)aL.get(2);
		 		if(username == null) continue;
		 		// An empty cell becomes "Unknown", but this check runs before trim, so a cell of
		 		// only spaces becomes an empty name instead.
		 		if(username.length() == 0) username = "Unknown";
		 		username = username.trim();
				
		 		ArrayList list = new ArrayList();
                double dsendMsgskb =  0;		// aL contains the information for that line
                double desendMsgskb  = 0; 
                double dlocalDNwFMsgskb  = 0;
                double dlocalDNwFSnderMsgskb  = 0;
                double dNwXferMsgskb  = 0;
                double dXferMsgsderMsgskb  = 0;
				
				double dspace = 0;
				double dclisentspace = 0;
				double dservspace  = 0;

					dsendMsgskb = EgLangInfo.getDoubleValue((String)aL.get(5));
					desendMsgskb = EgLangInfo.getDoubleValue((String)aL.get(6));	
					dlocalDNwFMsgskb = EgLangInfo.getDoubleValue((String)aL.get(7));
					dlocalDNwFSnderMsgskb = EgLangInfo.getDoubleValue((String)aL.get(8));
					dNwXferMsgskb = EgLangInfo.getDoubleValue((String)aL.get(9));
					dXferMsgsderMsgskb = EgLangInfo.getDoubleValue((String)aL.get(10));

					dkb = EgLangInfo.getDoubleValue((String)aL.get(11));
					ekb = EgLangInfo.getDoubleValue((String)aL.get(12));
					fkb = EgLangInfo.getDoubleValue((String)aL.get(13));
					gkb = EgLangInfo.getDoubleValue((String)aL.get(14));
					hkb = EgLangInfo.getDoubleValue((String)aL.get(15));

				 	// Negative values are clamped to 0 so they cannot reduce any sum.
				 	if(dkb < 0) dkb = 0;
					if(ekb < 0) ekb = 0;
					if(fkb < 0) fkb = 0;
					if(gkb < 0) gkb = 0;
					if(hkb < 0) hkb = 0;

                if(dsendMsgskb < 0) dsendMsgskb = 0;				
                if(desendMsgskb < 0) desendMsgskb = 0;		
                if(dlocalDNwFMsgskb < 0) dlocalDNwFMsgskb = 0;
                if(dlocalDNwFSnderMsgskb < 0) dlocalDNwFSnderMsgskb = 0;
                if(dNwXferMsgskb < 0) dNwXferMsgskb = 0;
                if(dXferMsgsderMsgskb < 0) dXferMsgsderMsgskb = 0;

					// Example: columns 8, 10, 12 and 14 holding 100, 50, 10 and 0 give a space of
					// 160; the other sum uses columns 9, 11, 13 and 15.
					dspace = dlocalDNwFSnderMsgskb + dXferMsgsderMsgskb + ekb + gkb;
					dclisentspace = dNwXferMsgskb + dkb + fkb + hkb;
 
				// Totals are added before a repeated user is merged, so every row counts exactly
				// once in the totals.
				totalMsgskb += dsendMsgskb;
				totalSpace += dspace;
				totalclisentspace += dclisentspace;
				totalservspace += desendMsgskb;
				totallocalspace += dlocalDNwFMsgskb;

				// A repeated user adds the earlier values to this row's; the stored entries 3 and
				// 4 are already divided by 1024, so they are multiplied back before being added
				// to the raw values ahead of the division below.
				if(hash.containsKey(username)){
					ArrayList prevAL = (ArrayList)hash.get(username);
					if(prevAL == null || prevAL.size() < 5){
						continue;
					}else{
						dsendMsgskb += ((Double)prevAL.get(0)).doubleValue();
							dspace += ((Double)prevAL.get(1)).doubleValue();
							dclisentspace += ((Double)prevAL.get(2)).doubleValue();
						desendMsgskb += ((Double)prevAL.get(3)).doubleValue() * 1024;
						dlocalDNwFMsgskb += ((Double)prevAL.get(4)).doubleValue() * 1024;
					}	
				}
				list.add(new Double(dsendMsgskb));
					list.add(new Double(dspace));
					list.add(new Double(dclisentspace));
				// Example: a stored 2 merged with a row value of 1024 gives 1024 + 2048 = 3072,
				// stored as 3; a zero skips the division and stays 0.
				if(desendMsgskb > 0)
					desendMsgskb = desendMsgskb / 1024;
				list.add(new Double(desendMsgskb));
				if(dlocalDNwFMsgskb > 0)
					dlocalDNwFMsgskb = dlocalDNwFMsgskb / 1024;
				list.add(new Double(dlocalDNwFMsgskb));
					ArrayList userPerMBoxAL = new ArrayList();
					if(userDD.containsKey(username))
					{
						userPerMBoxAL  = (ArrayList)userDD.get(username);
						if(userPerMBoxAL == null || userPerMBoxAL.size() == 0)
							userPerMBoxAL = new ArrayList();
					}
					userPerMBoxAL.add(aL);
					userDD.put(username, userPerMBoxAL);

				hash.put(username, list);
			}	
			// With only one distinct user, no "Total" entry is added.
			if(hash != null && hash.size() > 1){
				ArrayList totalAL = new ArrayList();
				totalAL.add(new Double(totalMsgskb));
					totalAL.add(new Double(totalSpace));
					totalAL.add(new Double(totalclisentspace));
				// Only the column 6 and 7 totals are divided, matching the per-user entries.
				if(totalservspace	>  0)
				{
					totalservspace = totalservspace / 1024;				
				}
				totalAL.add(new Double(totalservspace));
				if(totallocalspace > 0)
				{
					totallocalspace = totallocalspace / 1024;
				}
				totalAL.add(new Double(totallocalspace));
				hash.put("Total", totalAL);
			}
		
		}catch(Exception e){
			String str = EgInstallInfo.getStackTraceAsString(e);	
			logToErrorFile("ERROR", entity, str);
		}
		// After an exception, the entries built so far are still returned.
		return hash;
    }

    public static void main(String s[]) {
        new XchgASyncUserTest(s).computeMeasures(new Hashtable());
    }
} // End of XchgASyncUserTest class

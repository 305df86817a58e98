package unnamed;

import java.util.ArrayList;
import java.util.Date;

public class AppTrapTest_DD extends EgTest_DD{
	boolean uploadStatus = false;

	public AppTrapTest_DD(String measure) {
		super(measure);
	}

	/**
	 * Writes one output line per stored trap entry of the matching call, then uploads. Each line
	 * has the event type, event date, committed property and the kept transactions, joined by
	 * fieldSep.
	 */
	public void Num_messages_dd(String methodName, String measureName, String targetHost, String reportingName,String portNo,String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg) {
		String res="";
		AppTrapTest atEg = (AppTrapTest) eg;
		ArrayList al_eachStoreOutput;
		String dateTrapEvent;
		String eventType = "";
		String committedPropertyName ="";
		String curResult = "";

		try{
			if(atEg.al_StoreOutput != null){

				for(int i=0;i<atEg.al_StoreOutput.length;i++){
					// The first character of info is dropped before a case-insensitive match
					// against the stored call names. Only non-empty slots take part.
					if(atEg.callName[i].equalsIgnoreCase(info.substring(1)) && atEg.al_StoreOutput[i] != null && atEg.al_StoreOutput[i].size() >0){
						// newest entries first
						for(int k=atEg.al_StoreOutput[i].size()-1;k>=0;k--){
							curResult = "";
							// Each entry is a list: index 0 is the event type, 1 is a Date, 2 is
							// the property name, and 3 onward are transaction strings.
							al_eachStoreOutput = (ArrayList) atEg.al_StoreOutput[i].get(k);
							if(al_eachStoreOutput != null && al_eachStoreOutput.size() >0){
								eventType = (String) al_eachStoreOutput.get(0);
								dateTrapEvent = (Date) al_eachStoreOutput.get(1) +"";
								committedPropertyName = (String) al_eachStoreOutput.get(2);
								// A transaction equal to "<property>=any", ignoring case, is left
								// out. For example, with property "state", the entry "status=ANY"
								// is skipped.
								String unFilter = committedPropertyName + "=any";
								for(int f=3;f< al_eachStoreOutput.size();f++){
									String transactions = (String) al_eachStoreOutput.get(f);
									// strip the trailing separator from the last entry
									if((f+1) == al_eachStoreOutput.size()){
										// Only the last transaction loses its final two
										// characters, so "a=1, " becomes "a=1". A string shorter
										// than two characters throws, and the catch below handles
										// it.
										transactions = transactions.substring(0,transactions.length()-2);
									}
									if(!transactions.equalsIgnoreCase(unFilter)){
										curResult += transactions;
									}
								}

								// When every transaction was filtered out, "-" keeps the fourth
								// field non-empty.
								if(curResult == null || curResult.length() ==0){
									curResult = "-" ;
								}
								res = eventType +  fieldSep + dateTrapEvent  +  fieldSep + committedPropertyName + fieldSep + curResult ;
								addLine(res);
							}
						}
					}
				}
			}

			// The upload runs even when no line was added.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info, msmtHost,msmtTime,state);
		}catch(Exception e){
			e.printStackTrace();
			System.out.println(e.getMessage());
			logToErrorFile("Error", "Exception while uploading");
		}		
	}
}

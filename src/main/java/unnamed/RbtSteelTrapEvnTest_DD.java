/*
 * Builds detailed-diagnosis lines for the trap test and then uploads them. It finds the stored
 * trap groups whose callName matches info without its first character. Each record in a group is
 * written as first field, date, operation and message text joined by fieldSep, and uploadResults
 * sends the collected lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

public class RbtSteelTrapEvnTest_DD extends EgTest_DD{
	/**
	 * Holds the result of the most recent uploadResults call.
	 */
	boolean uploadStatus  		= false;
	public RbtSteelTrapEvnTest_DD(String s){
        super(s);
    }

    public void Num_messages_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime, String state, EgTest _test){

		RbtSteelTrapEvnTest rbTST   = (RbtSteelTrapEvnTest)_test;
		String content_exp 			= "";
		String _Oper 				= "";
		String ls_Fdate 			= "";
		String ls_Fmsg 				= "";
		Date _dateValue   			= null;

		try{

			if(rbTST.al_StoreOutput != null){

				for(int p = 0; p < rbTST.al_StoreOutput.length;p++){
					// The first character of info is dropped before comparing with the call name.
					if(rbTST.callName[p].equalsIgnoreCase(info.substring(1)) && rbTST.al_StoreOutput[p] != null && rbTST.al_StoreOutput[p].size() > 0){
						// Walks records from last to first, so lines are added in reverse of
						// stored order.
						for(int q = rbTST.al_StoreOutput[p].size() - 1; q >= 0 ;q--){

							content_exp	= "";

							// Each record holds a String at index 0, a Date at 1, the operation at
							// 2 and message pieces from 3 on.
							ArrayList storetraps = (ArrayList)rbTST.al_StoreOutput[p].get(q);
							if(storetraps != null && storetraps.size() > 0){
								ls_Fdate 	= (String)storetraps.get(0);
								_dateValue	= (Date)storetraps.get(1);
								_Oper 		= (String)storetraps.get(2);
								String operAny = _Oper+"=any";
								for(int d = 3; d < storetraps.size(); d++){
									ls_Fmsg 	= (String)storetraps.get(d);
									if(d+1 == storetraps.size()){
										// The last piece loses its final two characters. A last
										// piece shorter than two characters throws, and the outer
										// catch then skips the upload.
										ls_Fmsg = ls_Fmsg.substring(0,ls_Fmsg.length()-2);
									}
									// Pieces equal to the operation plus "=any", ignoring case,
									// are dropped. The rest are concatenated with no separator.
									if(ls_Fmsg.equalsIgnoreCase(operAny)){
										continue;
									} else {
										content_exp = content_exp + ls_Fmsg;
									}
								}
								// A record with no kept pieces shows "-".
								if(content_exp == null || content_exp.length() == 0)
									content_exp = "-";
								addLine(ls_Fdate + fieldSep + _dateValue + fieldSep + _Oper + fieldSep + content_exp);
							}
						}

					}
				}
			}

			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus){

			}
		}catch(Exception ex){
			ex.printStackTrace();
			System.out.println(ex.getMessage());
			logToErrorFile("Error","Exception while uploading");
		}
	}

}

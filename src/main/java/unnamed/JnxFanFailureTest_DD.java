/*
 * Builds the detailed diagnosis lines for one call of a JnxFanFailureTest and uploads them. The
 * call is selected where callName matches info without its first character, ignoring case. That
 * call's stored entries are read from the last index to the first, each is formatted as flag,
 * timestamp, header and message separated by fieldSep and passed to addLine, and uploadResults
 * runs afterwards. Exceptions inside the try are printed and logged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

public class JnxFanFailureTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
    public JnxFanFailureTest_DD(String arg) {
        super(arg);
    }
        
    public void fan_failure_count_dd( String dataType ,
    String displayName , String displayId , String portName , String portId , 
    String pNodeIP , String info , String duration ,String endTime, String param , 
    EgTest node ){
        // The cast happens outside the try, so another node type throws ClassCastException to the
        // caller.
        JnxFanFailureTest test = (JnxFanFailureTest) node;

        String category="", state  = "";
		String metadata = null;
		String measure = null, messageStr = "";
		
		try{	      
			if (test.al_StoreOutput != null) {
				for (int i=0; i<test.al_StoreOutput.length; i++){
					// An info of "Xfan" matches a callName of "FAN" in any case. An empty info
					// makes substring(1) throw.
					if((test.callName[i]).equalsIgnoreCase(info.substring(1)) && 
					(test.al_StoreOutput[i] != null) && (test.al_StoreOutput[i]).size() > 0 ){
						for(int j = (test.al_StoreOutput[i]).size() -1; j >=0 ;  j--){
						messageStr = "";
						ArrayList alInner = (ArrayList)(test.al_StoreOutput[i]).get(j);

						if(alInner!=null && alInner.size()>0)
						{

							// Index 0 must hold a String flag, index 1 a Date and index 2 the
							// header. Message parts start at index 3.
							String pduFlag = (String)alInner.get(0);
							Date timeStamp = (Date)alInner.get(1);
							String Header = (String)alInner.get(2);
							String pduHeader = Header + "=any";

							for(int jInner = 3;jInner<alInner.size();jInner++){
								String value = (String)alInner.get(jInner);
								// Strips the last two characters of the final part, so "abcde"
								// becomes "abc". A final part shorter than two characters throws.
								if(jInner+1 == alInner.size()) value = value.substring(0,value.length()-2);
								// Drops any part equal to header + "=any", ignoring case, and
								// concatenates the others directly.
								if(!(value.equalsIgnoreCase(pduHeader)))   messageStr = messageStr+value;
							}

							// An entry with no message parts left gets "-" so each line keeps all
							// four fields.
							if(messageStr == null || messageStr.length()==0) 
								messageStr = "-";
							String line = "";
							line = pduFlag + fieldSep + timeStamp + fieldSep + 
										Header + fieldSep +  messageStr ;

							addLine(line);
						}//end of if
					}//end of for over the stored entries, newest first

					}//end of if((test.callName[i]).equalsIgnoreCase(info.substring(1)) && (test.al_StoreOutput[i] != null) ){
				}//end of for (int i=0; i<test.al_StoreOutput.length; i++)
			}//end of if(test.al_StoreOutput!= null)
			// Uploads whether or not any line was added. Neither outcome of uploadStatus changes
			// what follows.
			uploadStatus = uploadResults(dataType, displayName, portName , portId ,
			pNodeIP , info , duration , endTime, param);
			if(uploadStatus){

			}
			else{
			}
		}//end of try
		catch(Exception e){
			e.printStackTrace();
			System.out.println(e.getMessage());
			logToErrorFile("Error","Exception while uploading");				
		}
    }// end of method  
    }

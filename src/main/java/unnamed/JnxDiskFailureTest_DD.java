/*
 * Builds the detailed diagnosis lines for one call of a JnxDiskFailureTest and uploads them. The
 * call is chosen by comparing info, minus its first character, with each callName entry. Every
 * stored entry of a matching call becomes one line of flag, timestamp, header and message joined
 * by fieldSep, which is passed to addLine, and uploadResults then sends the result. Exceptions
 * inside the try are printed and logged as an upload error.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

public class JnxDiskFailureTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
    public JnxDiskFailureTest_DD(String arg) {
        super(arg);
    }
        
    public void disk_failure_count_dd( String dataType ,
    String displayName , String displayId , String portName , String portId , 
    String pNodeIP , String info , String duration ,String endTime, String param , 
    EgTest node ){
        // This cast sits before the try, so a node of another type throws ClassCastException out
        // of the method without reaching the catch.
        JnxDiskFailureTest test = (JnxDiskFailureTest) node;

        String category="", state  = "";
		String metadata = null;
		String measure = null, messageStr = "";
		
		try{	      
			if (test.al_StoreOutput != null) {
				for (int i=0; i<test.al_StoreOutput.length; i++){
					// info.substring(1) drops the first character, so an info of "Xdisk" matches a
					// callName of "DISK", ignoring case. An empty info throws here.
					if((test.callName[i]).equalsIgnoreCase(info.substring(1)) && 
					(test.al_StoreOutput[i] != null) && (test.al_StoreOutput[i]).size() > 0 ){
						for(int j = (test.al_StoreOutput[i]).size() -1; j >=0 ;  j--){
						messageStr = "";
						ArrayList alInner = (ArrayList)(test.al_StoreOutput[i]).get(j);

						if(alInner!=null && alInner.size()>0)
						{

							// Each entry is read as: index 0 the flag text, index 1 a Date, index
							// 2 the header, and index 3 onward the message parts. Any other layout
							// throws, and the catch below handles it.
							String pduFlag = (String)alInner.get(0);
							Date timeStamp = (Date)alInner.get(1);
							String Header = (String)alInner.get(2);
							String pduHeader = Header + "=any";

							for(int jInner = 3;jInner<alInner.size();jInner++){
								String value = (String)alInner.get(jInner);
								// The last part loses its final two characters, so "abcde" becomes
								// "abc". A last part shorter than two characters throws
								// StringIndexOutOfBoundsException.
								if(jInner+1 == alInner.size()) value = value.substring(0,value.length()-2);
								// Parts equal to the header plus "=any", ignoring case, are left
								// out. The rest are joined with no separator.
								if(!(value.equalsIgnoreCase(pduHeader)))   messageStr = messageStr+value;
							}

							// messageStr cannot be null here. An empty message is written as "-"
							// so the line still has four fields.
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
			// Runs even when no line was added. The status is stored, but both branches below do
			// nothing.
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

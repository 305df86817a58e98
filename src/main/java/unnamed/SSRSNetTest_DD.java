/*
 * Writes each detail-diagnosis line that the given SSRSNetTest has gathered into this object's
 * output through addLine, then hands the measure details to uploadResults. When there are no
 * lines, nothing is written or uploaded. Failures in either step print a stack trace, and an
 * upload failure is also logged to the error file.
 */
package unnamed;

public class SSRSNetTest_DD extends EgTest_DD {
    boolean uploadStatus=false;
    public SSRSNetTest_DD(String ControlFlowSetting){
        super(ControlFlowSetting);
    }
    public void Availability_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest eg){
       // The cast sits outside both try blocks, so passing any EgTest that is not an SSRSNetTest
       // throws ClassCastException to the caller.
       SSRSNetTest myObj=(SSRSNetTest)eg;
        if(myObj.sqlSSRSNetDDList==null||myObj.sqlSSRSNetDDList.size()==0)
            return;
        try {
            for (int i = 0; i < myObj.sqlSSRSNetDDList.size(); i++) {
                String lineToWrite = (String) myObj.sqlSSRSNetDDList.get(i);
                addLine((String) myObj.sqlSSRSNetDDList.get(i));
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        try{
            // The result is kept in the field, but both branches below ignore it.
            uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if(uploadStatus){
                //do nothing
            }else{
                //do nothing
            }
        }catch(Exception ex){
            ex.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }

    }
}

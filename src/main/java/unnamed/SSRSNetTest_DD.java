package unnamed;

/**
 * Pushes the SQL lines gathered by an SSRSNetTest into this data-driven upload path.
 */
public class SSRSNetTest_DD extends EgTest_DD {
    boolean uploadStatus=false;
    public SSRSNetTest_DD(String ControlFlowSetting){
        super(ControlFlowSetting);
    }
    public void Availability_dd(String egkey,String resid,String mg_instid,String txt2,String ttime,String val1,String val2,String val3,String val4,String rc,EgTest eg){
       SSRSNetTest myObj=(SSRSNetTest)eg;
        // With no collected lines, nothing is added and no upload is attempted.
        if(myObj.sqlSSRSNetDDList==null||myObj.sqlSSRSNetDDList.size()==0)
            return;
        try {
            // A failure while adding lines is only printed, so the upload below still runs.
            for (int i = 0; i < myObj.sqlSSRSNetDDList.size(); i++) {
                String lineToWrite = (String) myObj.sqlSSRSNetDDList.get(i);
                addLine((String) myObj.sqlSSRSNetDDList.get(i));
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        try{
            // The upload result is kept in the field but changes nothing here.
            uploadStatus=uploadResults(egkey,resid,txt2,ttime,val1,val2,val3,val4,rc);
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

/*
 * Supplies the detail rows behind the interface error and external error measures of
 * AsAbapIdocStTest. Each handler uses info to pick the inbound or outbound detail list from the
 * test object passed in, adds each line with addLine, then calls uploadResults. The two handlers
 * differ only in which pair of lists they read.
 */
package unnamed;

import java.util.ArrayList;

public class AsAbapIdocStTest_DD extends EgTest_DD{
	/**
	 * Result of the last uploadResults call; obj holds the test most recently passed in.
	 */
	boolean uploadStatus=false;
	private AsAbapIdocStTest obj = null;

	public AsAbapIdocStTest_DD(String str){
		super(str);
	}
	/**
	 * A plus sign anywhere in info drops the first character, so +INBOUND becomes INBOUND. The
	 * match is case-insensitive, and any other title selects the outbound list.
	 */
	public void newIntErr_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest test) {
		try{
			ArrayList  targetList = null;
			String titleField = null;
			if(info.indexOf("+")>-1)
				titleField = info.substring(1);
			else
				titleField = info;
			
			obj = (AsAbapIdocStTest) test;
			System.out.println("AsAbapIdocStTest_DD : intErrRate_dd : descriptor : "+titleField);
			
			if(titleField.equalsIgnoreCase("INBOUND"))					
				targetList = obj.inboundIdocIFErrDDList;
			else
				targetList = obj.outboundIdocIFErrDDList;
			// An empty or null list returns before uploadResults, so that call uploads nothing.
			if(targetList==null || targetList.size()==0)return;
			for(int i=0;i<targetList.size();i++){
				addLine((String)targetList.get(i));
			}
		}catch(Exception e){
			System.out.println("ERROR : "+this.getClass().getName()+" "+e.toString());
			logToErrorFile("Error",this.getClass().getName()+" "+e.toString());
			e.printStackTrace();
		}
							
		try{
			uploadStatus= uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
				System.out.println("newIntErr_dd : DD upload success");
			else
				System.out.println("newIntErr_dd : DD upload status in error");
		}catch(Exception re){
			re.printStackTrace();
			System.out.println("ERROR : "+this.getClass().getName()+"    Exception while uploading");
			logToErrorFile("Error",this.getClass().getName()+"    Exception while uploading");
		}
	}
	/**
	 * Same flow as newIntErr_dd, but reads the external system or application error lists instead.
	 */
	public void newExtAppErr_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest test) {
		try{
			ArrayList  targetList = null;
			String titleField = null;
			if(info.indexOf("+")>-1)
				titleField = info.substring(1);
			else
				titleField = info;
			
			obj = (AsAbapIdocStTest) test;
			
			if(titleField.equalsIgnoreCase("INBOUND"))					
				targetList = obj.inboundIdocExtAppErrDDList;
			else
				targetList = obj.outboundIdocExtAppErrDDList;
			if(targetList==null || targetList.size()==0)return;
			for(int i=0;i<targetList.size();i++){
				addLine((String)targetList.get(i));
			}
		}catch(Exception e){
			System.out.println("ERROR : "+this.getClass().getName()+" "+e.toString());
			logToErrorFile("Error",this.getClass().getName()+" "+e.toString());
			e.printStackTrace();
		}
							
		try{
			uploadStatus= uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
				System.out.println("newExtAppErr_dd : DD upload success");
			else
				System.out.println("newExtAppErr_dd : DD upload status in error");
		}catch(Exception re){
			re.printStackTrace();
			System.out.println("ERROR : "+this.getClass().getName()+"    Exception while uploading");
			logToErrorFile("Error",this.getClass().getName()+"    Exception while uploading");
		}
	}
}

package unnamed;

import java.util.Hashtable;

public class AsaCfwHwTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	private AsaCfwHwTest sensor = null;
	
	public AsaCfwHwTest_DD(String classid){
		super(classid);
		System.out.println("[AsaCfwHwTest_DD] ===> Constructor");
	}

	public void Status_dd(String _plat, String _inst , String _method , 
		String _comm, String _cnter, String _specname, 
		String _suffix, String _extra1, String _extra2, String _uom,
		EgTest test){
		String _name = "";		
		try{			
			sensor = (AsaCfwHwTest)test;
			_name = _suffix.substring(1,_suffix.length());			
			Hashtable dd = sensor.dd;
			if (dd == null) return ;				

			String value = (String)dd.get(_name);
			System.out.println("[CfwHardwareTest_DD].Ldev_status_dd() addLine value ==> "+value);
			if(value != null) {
				addLine(value);
			}

			uploadStatus	=	uploadResults(_plat ,_inst ,_comm ,_cnter ,_specname ,_suffix ,_extra1 ,_extra2 ,_uom);
			if(!uploadStatus){
			}

		}catch (Exception e){
			logToErrorFile("[LtmVServerTest_DD].OperStatus_dd()","Exception while uploading " + e.toString());
		}	
	}	
}

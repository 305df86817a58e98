package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VmhHwcddrive_cf extends VmEsxConfigBase {


	public VmhHwcddrive_cf( String argList[] ) {

		super(argList);
		setMeasureCount( 4 );
          	setConfigInfoTestFlag(true);

	}//end : public VmhHwcddrive_cf( String argList[] ) {


	/**
	 * Adds one row per CD drive of each VM, named "vm::drive", only when it has exactly 3 values.
	 */
	public void computeMeasures( Hashtable hash ) {


		Hashtable <String,Hashtable<String,ArrayList>> vmDiskDetails;
		ArrayList row = null ;

		  if( isDataCollected() ) {

			vmDiskDetails   = getVmEditSettings();

		 if( vmDiskDetails != null && vmDiskDetails.size() > 0){	
 
                        Enumeration enum1 = vmDiskDetails.keys();
			String vmNI = "" ;

                        while( enum1.hasMoreElements() ) {
				vmNI  = (String)enum1.nextElement();
				Hashtable ptValue = vmDiskDetails.get(vmNI);

				if(ptValue != null && ptValue.size() > 0 ) {

					if(ptValue.containsKey("CDDrive") ) {

			
						 Hashtable <String,ArrayList>cdDrive = (Hashtable <String,ArrayList> )ptValue.get("CDDrive");
						
						if(cdDrive != null && cdDrive.size() > 0 ) {
							
							Enumeration enum2 = cdDrive.keys();
							String key = "" ;

                        				while( enum2.hasMoreElements() ) {

								key  = (String)enum2.nextElement();
								ArrayList value = cdDrive.get(key);				

								if(value != null && value.size() == 3){
									// The clone keeps later changes to the row from reaching the
									// settings table.
									ArrayList result_row = (ArrayList) value.clone();
									addNewMeasure(vmNI+"::"+key,result_row);

								}//end : if(value != null && value.size() == 3)

							 }//end : while( enum2.hasMoreElements() ) {
						}//end : 	if(cdDrive != null && cdDrive.size() > 0 ) {
					}//end : if(ptValue.containsKey("CDDrive") ) {
				}//end : if(ptValue != null && ptValue.size() > 0 )
			}//end : while( enum1.hasMoreElements() ) {
			}else {
                                configError = true ;
                      }//end : if( vmDiskDetails != null && vmDiskDetails.size() > 0)
	 }else {
			configError = true ;
		}//end :	if( isDataCollected() ) {
				

    	}//end : public void computeMeasures( Hashtable hash )


	public static void main( String args[] ) {

		Hashtable h_hash = new Hashtable();
        	VmhHwcddrive_cf obj = new VmhHwcddrive_cf( args ) ;
		obj.computeMeasures( h_hash ) ;


	}//end : public static void main( String args[] ) {


}//end : public class VmhHwcddrive_cf extends VmEsxConfigBase {

package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VmhHwNadapter_cf extends VmEsxConfigBase{

	public VmhHwNadapter_cf( String argList[] ) {

		super(argList);
		setMeasureCount( 5 );
          	setConfigInfoTestFlag(true);

	}//end : public VmhHwNadapter_cf( String argList[] ) {


	/**
	 * Adds one row per network adapter of each VM, named "vm::adapter", only when it has exactly 4
	 * values.
	 */
	public void computeMeasures( Hashtable hash ) {

		Hashtable <String,Hashtable<String,ArrayList>> vmNetworkDet;
		ArrayList row = null ;

		  if( isDataCollected() ) {
			vmNetworkDet   = getVmEditSettings();

		if( vmNetworkDet != null && vmNetworkDet.size() > 0){	
 
                        Enumeration enum1 = vmNetworkDet.keys();
			String vmNI = "" ;

                        while( enum1.hasMoreElements() ) {
				vmNI  = (String)enum1.nextElement();
				Hashtable ptValue = vmNetworkDet.get(vmNI);

				if(ptValue != null && ptValue.size() > 0 ) {

					if(ptValue.containsKey("Network") ) {

						 Hashtable <String,ArrayList>Network = (Hashtable <String,ArrayList> )ptValue.get("Network");
							
							if(Network != null && Network.size() > 0 ) {
								
								Enumeration enum2 = Network.keys();
								String key = "" ;

                        				while( enum2.hasMoreElements() ) {

									key  = (String)enum2.nextElement();
									ArrayList value = Network.get(key);				

									if(value != null && value.size() == 4){
										// The clone keeps later changes to the row from reaching
										// the settings table.
										ArrayList result_row = (ArrayList) value.clone();
										addNewMeasure(vmNI+"::"+key,result_row);

									}//end : if(value != null && value.size() == 4)

							 }//end : while( enum2.hasMoreElements() ) {
							}//end : 	if(Network != null && Network.size() > 0 ) {
						}//end : if(ptValue.containsKey("Network") ) {
					}//end : if(ptValue != null && ptValue.size() > 0 )
			}//end : while( enum1.hasMoreElements() ) {
			}else {
                                configError = true ;
                      }//end : if( vmNetworkDet != null && vmNetworkDet.size() > 0)
	 }else {
			configError = true ;
		}//end :	if( isDataCollected() ) {
				

    	}//end : public void computeMeasures( Hashtable hash )


	public static void main( String args[] ) {

		Hashtable h_hash = new Hashtable();
        	VmhHwNadapter_cf obj = new VmhHwNadapter_cf( args ) ;
		obj.computeMeasures( h_hash ) ;


	}//end : public static void main( String args[] ) {


}//end : public class VmhHwNadapter_cf extends VmEsxConfigBase{

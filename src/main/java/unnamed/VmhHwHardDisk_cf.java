/*
 * Produces one measure per virtual hard disk from getVmEditSettings(), which maps each VM name to
 * a table of sections. For each VM, the "HardDisk" section maps a disk key to a list whose first
 * two items are a capacity string and a file name. The optional "DiskFile" section maps the same
 * disk key to a path. Each row holds the capacity in MB and that path, or "-" when there is none.
 * It is keyed by the VM name, "::" and the file name from the HardDisk list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmhHwHardDisk_cf extends VmEsxConfigBase {

	public VmhHwHardDisk_cf( String args[] ) {

		super( args );
		setMeasureCount( 3 ) ;
          	setConfigInfoTestFlag(true);

	}//end : public VmhHwHardDisk_cf( String args[] ) {

	public void computeMeasures( Hashtable h_hash ) {

		Hashtable <String,Hashtable> vmDisk;
		Hashtable <String,String> hdFile = null;
		// Get the VmEditSettings
		if( isDataCollected() ) {

			vmDisk = getVmEditSettings();

			if( vmDisk != null && vmDisk.size() > 0 ) {

				Enumeration ownerenum = vmDisk.keys();
				String vm_name = "" ;
				String hdKey    ="";
				Hashtable ptValue ;

				while( ownerenum.hasMoreElements() ) {

					vm_name = (String)ownerenum.nextElement() ;
					ptValue =(Hashtable <String,ArrayList>) vmDisk.get( vm_name );

					if( ptValue != null && ptValue.size() > 0) {

						 // Reset for each VM, so one VM's disk-file map is never applied to the
						 // next VM.
						 hdFile = null;
						 if( ptValue.containsKey("DiskFile")) {

							// hdFile stays null when this VM has no "DiskFile"
							// entry.
							hdFile = (Hashtable <String,String>)ptValue.get("DiskFile");
						 }//end : if( ptValue.containsKey("DiskFile"))

						if( ptValue.containsKey("HardDisk")) {
						//Get the hardisk list
						Hashtable <String,ArrayList>hdisk =(Hashtable <String,ArrayList> )ptValue.get("HardDisk");

						if(hdisk != null && hdisk.size() > 0 ) {
								
								Enumeration hdenum = hdisk.keys();
								while(hdenum.hasMoreElements()) {

                           		                     hdKey    = (String)hdenum.nextElement();
									ArrayList  hdData = hdisk.get(hdKey);
									String     file = "" ;
									String     cap  = "" ;

                           		                     ArrayList row  = new ArrayList();
									// Lists with fewer than two items are skipped entirely.
									if(  hdData != null && hdData.size() >= 2 ) {
									

										cap = (String )hdData.get(0);
										file = (String)hdData.get(1);
									}else 
										continue;

									    // The capacity string is cleaned by parseOuput, divided by
									    // 1024, and rounded to two decimals. For example,
									    // "1,048,576KB" becomes 1048576, then 1024.0, then the
									    // result of round(1024.0, 2) with " MB" appended. An empty
									    // or non-numeric result throws NumberFormatException.
									    double sizeMBT = Double.parseDouble(parseOuput(cap)) / 1024;
			      	              					cap = EgConfigUtil.round(sizeMBT, 2)+ " MB" ;
				                               	row.add(cap);
									//Get the disk file
									if(hdFile != null && hdFile.containsKey( hdKey )) {
                                                                                
									
                                 	                                	row.add(hdFile.get(hdKey));
									}else
										row.add("-");
									

										addNewMeasure(vm_name+"::"+file,row);
							}//end :  while(hdenum.hasMoreElements()) {
						}//end : if(hdisk != null && hdisk.size() > 0 )
					}//end :	 	if( ptValue.containsKey("HardDisk"))
				}//end : if( ptValue != null && ptValue.size() > 0)
		

			}//end : 	while( ownerenum.hasMoreElements() ) {
			
			}else {
				configError = true ;
			}
	
		}else
			configError = true ;

         
        }//end  :public void computeMeasures( Hashtable h_hash )

	private String parseOuput(String strInput) {
		String strOutPut = "";
		if(strInput != null) {
			// Drops the last two characters, then joins the comma-separated pieces: "2,048KB"
			// becomes "2048". Input shorter than two characters throws
			// StringIndexOutOfBoundsException, and null gives "".
			strOutPut = strInput.substring(0,strInput.length()-2);
			StringTokenizer sToken = new StringTokenizer(strOutPut,",");
			int TokensTot = sToken.countTokens();
			if(TokensTot>=1) {
				strOutPut="";
				while(sToken.hasMoreTokens()) {
					if(strOutPut.length()==0)
						strOutPut=sToken.nextToken();
					else
						strOutPut+=(sToken.nextToken());

				}
			}else {
				strOutPut="";
			}
		}
		return strOutPut;
	}//end : private String parseOuput(String strInput) {

        public static void main( String args[] ) {

                Hashtable h_hash = new Hashtable();
                VmhHwHardDisk_cf obj = new VmhHwHardDisk_cf( args ) ;
                obj.computeMeasures( h_hash );
        }
}//end	: 	public class VmhHwHardDisk_cf extends VmEsxConfigBase {

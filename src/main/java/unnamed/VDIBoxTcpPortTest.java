package unnamed;

/**
 * this class creates the tcp port measures<br>
 * for the configured VDI-in-a-Box host
 */

public class VDIBoxTcpPortTest extends TcpConnectionTest{
   	
  /**
   * constructor
   */	
  public VDIBoxTcpPortTest(String []args){
     super(args);
	 String host = getValueForParam("VDI_in_a_box_host");
	 if (host != null && host.trim().length() > 0){
	 	 host = host.trim();
	 	 // The literals null, none and $unconfigured count as not set, so the host from the base
	 	 // class is kept.
	 	 if (!host.equalsIgnoreCase("null") && !host.equalsIgnoreCase("none") && !host.equalsIgnoreCase("$unconfigured")){
	 	 	 this.targetHost = host;
	 	 }
	 }
  }

  public static void main(String []args){
  		new VDIBoxTcpPortTest(args);
  }

}

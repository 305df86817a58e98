package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Connects to a TCP port on a host and takes the TCP measures.
 *
 *
 * @eg.category.metadata EgTest_NT.html
 *
 */

public class CtxClientTest extends TcpClientTest
{

	public CtxClientTest( String[] params )
	{
		super( params );
		// Four TCP measures are produced by computeMeasures.
		setMeasureCount( 4 );
	} 

	public void computeMeasures(Hashtable dynamic_info) {
		// Without a serverIp in the dynamic info, no measures are reported for this cycle.
		String serverIp = (String) dynamic_info.get("serverIp");
		if(serverIp == null) {
			return;
		}

		setDisplay("info:" + serverIp + ":" + portNo + "@*:*");

		ArrayList MeasureValues = computeTcpMeasures(params);
		if(MeasureValues != null && MeasureValues.size() > 0) {
			addNewMeasure(MeasureValues);
		}
	}
}

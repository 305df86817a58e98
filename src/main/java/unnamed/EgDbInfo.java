/*
 * Passes its constructor arguments straight to the matching com.eg.EgDbInfo constructors.
 */
package unnamed;

public class EgDbInfo extends com.eg.EgDbInfo 
{
	public EgDbInfo(String dbName)
	{
		super(dbName);
	}
	
	public EgDbInfo(String server, boolean isViewer)
	{
		super(server,isViewer);
	}

}

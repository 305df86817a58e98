package unnamed;

public interface UpgradeHelper
{
	// these functions should be implemented by any handler performing intricate upgrade of the files...
	public abstract void preInstallProcessing( );
	public abstract void postInstallProcessing( );
	public abstract void filePreProcessing(String filePath);
	public abstract void filePostProcessing(String filePath);
	
}

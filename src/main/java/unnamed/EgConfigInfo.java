/*
 * Adds nothing to com.eg.EgConfigInfo; both constructors pass straight through to it.
 */
package unnamed;

public class EgConfigInfo extends com.eg.EgConfigInfo
{	

  public EgConfigInfo ()
      {
        super();
      }

  public EgConfigInfo (String configArguments)
      {
	  super(configArguments);
      }

  
}

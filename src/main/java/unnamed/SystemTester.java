/*
 * A constructor that passes thread group, name, agent, host, OS and period to EgHelperContext.
 */
package unnamed;

public class SystemTester extends EgHelperContext{

	public SystemTester (ThreadGroup target, String name, EgMainAgent ma, String host, String os, Long timePeriod){
		super(target,name,ma,host,os,timePeriod);
	}

}

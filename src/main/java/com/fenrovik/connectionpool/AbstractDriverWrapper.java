/*
 * Base for driver wrappers: keeps the DriverDetails given at construction and returns it from
 * getDetails, leaving any other DriverWrapper methods to subclasses.
 */
package com.fenrovik.connectionpool;

public abstract class AbstractDriverWrapper<ACCESS extends ExtDBAccess,CONF extends ConnectionConfiguration> implements DriverWrapper<ACCESS,CONF>
{
	final DriverDetails driverDetails;
	
	public AbstractDriverWrapper(DriverDetails driverDetails)
	{
		this.driverDetails=driverDetails;
	}
	
	public DriverDetails getDetails()
	{
		return(driverDetails);
	}
}

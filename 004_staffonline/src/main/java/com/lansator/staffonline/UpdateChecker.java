/*
 * Static wrappers that pass a resource id and version to the IUpdateChecker instance and return
 * its boolean result unchanged.
 */
package com.lansator.staffonline;

public final class UpdateChecker
{
	public static boolean checkUpdate(int resource, double currentVersion)
	{
		if (IUpdateChecker.getInstance().getResource(resource, currentVersion))
		{
			return true;
		}
		return false;
	}
	/**
	 * String-keyed variant with the same delegation.
	 */
	@Deprecated
	public static boolean checkUpdate(String resource, double currentVersion)
	{
		if (IUpdateChecker.getInstance().getResource(resource, currentVersion))
		{
			return true;
		}
		return false;
	}
}

package com.lansator.staffonline;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

/**
 * Asks the update service for the newest published version of a resource: the version text is read
 * from the service's address followed by the resource id. The address is the system property
 * staffonline.updateService (for example file:/some/folder/ holding a file named 46354).
 */
public final class IUpdateChecker
{
	public static final String SERVICE_PROPERTY = "staffonline.updateService";

	private static final IUpdateChecker INSTANCE = new IUpdateChecker();

	public static IUpdateChecker getInstance()
	{
		return INSTANCE;
	}

	/**
	 * True when the newest published version of the resource is newer than currentVersion.
	 */
	public boolean getResource(int resource, double currentVersion)
	{
		return getResource(String.valueOf(resource), currentVersion);
	}

	/**
	 * As above; false, with a console line, when the service cannot be read.
	 */
	public boolean getResource(String resource, double currentVersion)
	{
		// The id is appended straight after the service address, so the property must end where
		// the id belongs, such as a folder URI ending in a slash.
		String address = System.getProperty(SERVICE_PROPERTY, "https://api.spigotmc.org/legacy/update.php?resource=") + resource;
		try
		{
			URLConnection connection = new URL(address).openConnection();
			// Both limits are 5000 ms, so a service that does not answer cannot stall the check
			// indefinitely.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)))
			{
				// Only the first line counts, and it is compared as a number: 3.8 against 3.7
				// gives true, an equal version gives false. An empty answer or non-numeric text
				// throws and ends in the catch below.
				return Double.parseDouble(in.readLine().trim()) > currentVersion;
			}
		}
		catch (Exception e)
		{
			Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[StaffOnline] Could not check for updates at " + address + ": " + e);
			return false;
		}
	}
}

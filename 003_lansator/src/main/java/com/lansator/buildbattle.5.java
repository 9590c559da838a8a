package com.lansator;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class buildbattle extends JavaPlugin implements Listener{

	private int playersJoined = 0;
	/**
	 * Read while the plugin object is being constructed, before onEnable, so the value is whatever
	 * getConfig yields at that point; 0 makes the arena loop below run zero times.
	 */
	private int totalPlayers = getConfig().getInt("buildBattle.totalPlayers");
	private int x = 0;
	private boolean lobbySet = false;
	private boolean allArenasSet = false;
	
	boolean printOnce = true;
	boolean printOnce2 = true;
	boolean printOnce3 = true;
	
		//==========================================================================
		//--------------------------------------------------------------------------
			// EVENTS
		//--------------------------------------------------------------------------
		//==========================================================================
	
		@EventHandler
		public void SignPlaceEvent(SignChangeEvent e){
			final Player player = e.getPlayer();
			final Block block = e.getBlock();
			final File loadArenasYML;
			
			final String pluginPrefix = getConfig().getString("pluginStuff.pluginPrefix");
			final String hubName = getConfig().getString("buildBattle.hubWorldName");
			
			String cannotPlaceSignError1 = getConfig().getString("signJoining.cannotPlaceSignError1");
			cannotPlaceSignError1 = cannotPlaceSignError1.replaceAll("%prefix%", pluginPrefix);
			String cannotPlaceSignError2 = getConfig().getString("signJoining.cannotPlaceSignError2");
			cannotPlaceSignError2 = cannotPlaceSignError2.replaceAll("%prefix%", pluginPrefix);
			String cannotPlaceSignError3 = getConfig().getString("signJoining.cannotPlaceSignError3");
			cannotPlaceSignError3 = cannotPlaceSignError3.replaceAll("%prefix%", pluginPrefix);
			
			// data.yml is reloaded from disk on every sign change, so lobby and arena state always
			// reflect the latest saved file rather than a cached copy.
			loadArenasYML = new File(Bukkit.getServer().getPluginManager().getPlugin("BuildBattle").getDataFolder(), "data.yml");
			FileConfiguration arenaData = YamlConfiguration.loadConfiguration(loadArenasYML);
			
			final String worldName = getConfig().getString("buildBattle.worldName");
			
			// Arenas are numbered from 1, so with totalPlayers 4 the keys checked are
			// Arena1.xCoord through Arena4.xCoord. allArenasSet becomes true only when the last
			// index is reached with every key present; with totalPlayers 0 it keeps its previous
			// value.
			for (int x=0; x< totalPlayers; x++){
				if (!arenaData.isSet("Arena" + (String.valueOf(x+1))+".xCoord")){
					allArenasSet = false;
					break;
				} else {
					if (x == totalPlayers-1){
						allArenasSet = true;
					}
				}
			}
			
			if (arenaData.isSet("Lobby.xCoord")){
				lobbySet=true;
			} else {
				lobbySet=false;
			}
			
			final String signJoinText = getConfig().getString("signJoining.signJoinText");
			// Counts the two square brackets that wrap the join text on the first line.
			final int signJoinTextLength = signJoinText.length()+2;
				
			// Only a first line of exactly "[" + signJoinText + "]" is treated as a join sign;
			// every other sign passes through untouched.
			if (block.getState() instanceof Sign && e.getLine(0).equals("[" + signJoinText+"]")){ //check for join signs
				
				if (player.hasPermission("buildbattle.signplace") && player.getLocation().getWorld().getName().equalsIgnoreCase(hubName)){//(a permitted player is placing the sign in the hub world)
					// If signPlaced is absent from data.yml neither branch fires, so the sign is
					// kept but none of its lines are replaced.
					if (arenaData.isSet("signPlaced") && arenaData.getBoolean("signPlaced") == false){
						
						if (lobbySet==true && allArenasSet == true){
							
							String line1 = getConfig().getString("signJoining.line1");
							// replaceAll treats its arguments as regular expressions, so a
							// replacement containing $ or \ in the configured text changes the
							// result.
							line1 = line1.replaceAll("%sign_join_text%", signJoinText);
							
							String line2 = getConfig().getString("signJoining.line2");
							line2 = line2.replaceAll("%players_playing%", String.valueOf(playersJoined) + "/" + String.valueOf(totalPlayers));
							
							String line3 = getConfig().getString("signJoining.line3");
							
							String line4 = getConfig().getString("signJoining.line4");
							line4 = line4.replaceAll("%status%", "LOADING");
							
							Sign sign = (Sign) block.getState(); //Get the sign if it exists (it should exist)
							String[] prevText = sign.getLines();
							// Lines are written through the event rather than the sign state,
							// since the event's lines are what end up on the placed sign.
							e.setLine(0, colorCodes(line1));
							e.setLine(1, colorCodes(line2));
							e.setLine(2, colorCodes(line3)); //set the sign
							e.setLine(3, colorCodes(line4));
							sign.update();
							
							String PlaceSignSuccessful = getConfig().getString("signJoining.PlaceSignSuccessful");
							PlaceSignSuccessful = PlaceSignSuccessful.replaceAll("%prefix%", pluginPrefix);
							
							player.sendMessage(colorCodes(PlaceSignSuccessful));
							
							// Re-arms the one-shot console messages now that a join sign exists.
							printOnce=true;
							printOnce2=true;
							printOnce3=true;
							
							//sign location
							try {
								// The sign coordinates are saved together with the flag, so a
								// later join sign is refused with error 3.
								arenaData.set("signPlaced", true);
								arenaData.set("signData.xCoord", sign.getX());
								arenaData.set("signData.yCoord", sign.getY());
								arenaData.set("signData.zCoord", sign.getZ());
								arenaData.save(loadArenasYML);
								
							} catch (IOException e3) {
								Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY+"==============================");
								Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Database file for storing sign data didn't load correctly! Here is the error:");
								Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY+"==============================");
								e3.printStackTrace();
							}
							
						} else if (lobbySet==false){
							player.sendMessage(colorCodes(cannotPlaceSignError1));
							block.breakNaturally();
						} else {
							player.sendMessage(colorCodes(cannotPlaceSignError2));
							block.breakNaturally();
						}
						
					} else if (arenaData.isSet("signPlaced") && arenaData.getBoolean("signPlaced") == true){
						player.sendMessage(colorCodes(cannotPlaceSignError3));
						block.breakNaturally();
					}
					
				} else if (!player.getLocation().getWorld().getName().equalsIgnoreCase(hubName)){
					
					String cannotPlaceSignError4 = getConfig().getString("signJoining.cannotPlaceSignError4");
					cannotPlaceSignError4 = cannotPlaceSignError4.replaceAll("%prefix%", pluginPrefix);
					player.sendMessage(colorCodes(cannotPlaceSignError4));
					block.breakNaturally();
				}
			}
		
		}

}

package com.lansator;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class buildbattle extends JavaPlugin implements Listener {
	private boolean gameRunning;
	private int playersJoined = 0;
	/**
	 * This is read from the plugin config when the field is initialised, so later config changes
	 * are not seen by this field.
	 */
	private int totalPlayers = getConfig().getInt("buildBattle.totalPlayers");
	private int x = 0;
	private boolean lobbySet = false;
	private boolean allArenasSet = false;
	private String[] arrJoined;
	private boolean arrJoinedBoolean = false;
	private long requestTimerLong = 20l;

	boolean printOnce = true;
	boolean printOnce2 = true;
	boolean printOnce3 = true;
	public void SignUpdateEvent() {
		// This is a one-shot task that reschedules itself at its own end, so the sign is refreshed
		// every requestTimerLong ticks (20 ticks, one second at the normal rate). data.yml is read
		// again from disk on every run, so hand edits to the file take effect without a reload.
		getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			public void run() {
				File loadArenasYML = new File(Bukkit.getServer().getPluginManager().getPlugin("BuildBattle").getDataFolder(), "data.yml");
				FileConfiguration arenaData = YamlConfiguration.loadConfiguration(loadArenasYML);

				if (gameRunning == true) {

					// The list of names is taken once per game, from players whose current world
					// matches buildBattle.worldName (case-insensitive). Because arrJoinedBoolean
					// is never reset in this method, later ticks keep that first snapshot.
					if (arrJoinedBoolean == false) {
						String worldName = getConfig().getString("buildBattle.worldName");
						int x = 0;
						// This is a two-pass fill. The first loop counts the matches so the array
						// has the exact size, and the second writes the names. A player who
						// changes world between the passes could leave a null slot or push the
						// index past the end.
						for (Player p : Bukkit.getServer().getOnlinePlayers()) {
							if (p.getLocation().getWorld().getName().equalsIgnoreCase(worldName)) {
								x++;
							}
						}
						String[] arrJoined2 = new String[x];
						x = 0;
						for (Player p : Bukkit.getServer().getOnlinePlayers()) {
							if (p.getLocation().getWorld().getName().equalsIgnoreCase(worldName)) {
								arrJoined2[x] = p.getName();
								x++;
							}
						}
						arrJoined = arrJoined2;
						arrJoinedBoolean = true;
					}
				}
				// allArenasSet becomes true only when every key from Arena1 to Arena<totalPlayers>
				// has an xCoord, and false at the first gap. If totalPlayers is zero or negative
				// the loop never runs and allArenasSet keeps its previous value.
				for (int x = 0; x < totalPlayers ; x++) {
					if (!arenaData.isSet("Arena" + (x + 1) + ".xCoord")) {
						allArenasSet = false;
						break;
					}
					if (x == (totalPlayers - 1)) {
						allArenasSet = true;
					}
				}
				if (arenaData.isSet("Lobby.xCoord")) {
					lobbySet = true;

				} else {
					lobbySet = false;

				}
				// Store a default value for signPlaced if it is missing
				if (arenaData.isSet("signPlaced") == false) {
					try {
						arenaData.set("signPlaced", false);
						arenaData.save(loadArenasYML);
					} catch (IOException ioException) {
						Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
						Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Database file for storing sign data didn't load correctly! Here is the error:");
						Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
						ioException.printStackTrace();
					}
				}

				// The sign shows live data only when it has been placed and both the lobby and
				// every arena exist. Any other state goes to the else branch, which either removes
				// the sign or shows an error.
				if (arenaData.isSet("signPlaced") == true && arenaData.getBoolean("signPlaced") == true && lobbySet == true && allArenasSet == true) {

					String signJoinText = getConfig().getString("signJoining.signJoinText");

					if (arenaData.isSet("signData") && arenaData.isSet("signData.xCoord") && arenaData.isSet("signData.yCoord") && arenaData.isSet("signData.zCoord")) {

						String hubName = getConfig().getString("buildBattle.hubWorldName");

						try {
							// getWorld returns null for an unknown hub world, and the later block
							// access then throws NullPointerException, which the catch below turns
							// into a one-time warning.
							Location signLoc = new Location(Bukkit.getServer().getWorld(hubName), arenaData.getDouble("signData.xCoord"), arenaData.getDouble("signData.yCoord"), arenaData.getDouble("signData.zCoord"));
							Block b = signLoc.getBlock();
							// The block must still be a sign; if the coordinates point at anything
							// else, nothing is written and the warning is printed once.
							if (b.getType() == Material.ACACIA_SIGN || b.getType() == Material.SPRUCE_SIGN || b.getType() == Material.BIRCH_SIGN || b.getType() == Material.DARK_OAK_SIGN || b.getType() == Material.JUNGLE_SIGN || b.getType() == Material.OAK_SIGN || b.getType() == Material.ACACIA_WALL_SIGN || b.getType() == Material.SPRUCE_WALL_SIGN || b.getType() == Material.BIRCH_WALL_SIGN || b.getType() == Material.DARK_OAK_WALL_SIGN || b.getType() == Material.JUNGLE_WALL_SIGN || b.getType() == Material.OAK_WALL_SIGN) {
								Sign sign = (Sign) b.getState();
								if (b.getState() instanceof Sign) {
									String line1 = getConfig().getString("signJoining.line1");
									line1 = line1.replaceAll("%sign_join_text%", signJoinText);
									String line2 = getConfig().getString("signJoining.line2");
									// For example, with 3 players joined out of 8, this shows
									// "3/8".
									line2 = line2.replaceAll("%players_playing%", playersJoined + "/" + totalPlayers);
									String line3 = getConfig().getString("signJoining.line3");
									String line4 = getConfig().getString("signJoining.line4");
									if (gameRunning == false) {
										line4 = line4.replaceAll("%status%", "JOIN LOBBY");
									} else {
										line4 = line4.replaceAll("%status%", "JOIN/SPECTATE");
									}

									sign.getLines();

									sign.setLine(0, colorCodes(line1));
									sign.setLine(1, colorCodes(line2));
									sign.setLine(2, colorCodes(line3));
									sign.setLine(3, colorCodes(line4));
									// Update the sign view with the
									// changes
									sign.update();
									// After a successful update all three once-only flags are
									// re-armed, so the warnings can appear again if the data
									// breaks later.
									printOnce = true;
									printOnce2 = true;
									printOnce3 = true;
								}
							} else if (printOnce == true) {
								Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
								Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: The sign data for its location has been altered in the data.yml. Please fix or set 'signPlace' to false. Then place the sign again.");
								Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
								printOnce = false;
							}
						} catch (NullPointerException e) {
							try {
								Bukkit.getServer().getWorld(hubName);
								if (printOnce == true) {
									Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
									Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: The sign data for its location has been altered in the data.yml. Please fix or set 'signPlace' to false. Then place the sign again.");
									Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
									printOnce = false;
								}
							} catch (NullPointerException nullPointerException) {

							}
						}
					} else if (printOnce3 == true) {
						try {
							arenaData.set("signPlaced", false);
							arenaData.save(loadArenasYML);
						} catch (IOException ioException) {
							Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
							Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Database file for storing sign data didn't load correctly! Here is the error:");
							Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
							ioException.printStackTrace();
						}
					}
				} else {
					// With signPlaced false but coordinates still stored, the sign block is broken
					// and its coordinates are cleared. If the block is no longer a sign, only the
					// coordinates are cleared.
					if (lobbySet == true && allArenasSet == true && arenaData.isSet("signPlaced") && arenaData.getBoolean("signPlaced") == false) {
						String hubName = getConfig().getString("buildBattle.hubWorldName");
						if (arenaData.isSet("signData") && arenaData.isSet("signData.xCoord") && arenaData.isSet("signData.yCoord") && arenaData.isSet("signData.zCoord")) {
							try {
								Location signLoc = new Location(Bukkit.getServer().getWorld(hubName), arenaData.getDouble("signData.xCoord"), arenaData.getDouble("signData.yCoord"), arenaData.getDouble("signData.zCoord"));
								Block b = signLoc.getBlock();
								if (b.getType() == Material.ACACIA_SIGN || b.getType() == Material.SPRUCE_SIGN || b.getType() == Material.BIRCH_SIGN || b.getType() == Material.DARK_OAK_SIGN || b.getType() == Material.JUNGLE_SIGN || b.getType() == Material.OAK_SIGN || b.getType() == Material.ACACIA_WALL_SIGN || b.getType() == Material.SPRUCE_WALL_SIGN || b.getType() == Material.BIRCH_WALL_SIGN || b.getType() == Material.DARK_OAK_WALL_SIGN || b.getType() == Material.JUNGLE_WALL_SIGN || b.getType() == Material.OAK_WALL_SIGN) {
									b.breakNaturally();
									if (printOnce2 == true) {
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
										Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "BUIDBATTLE PLUGIN: The BuildBattle sign was removed due to 'signPlace' being changed to 'false' in the data.yml file.");
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
										printOnce2 = false;
									}

									// The child keys are cleared before the parent section, and
									// then the file is saved so the removal lasts across restarts.
									try {
										arenaData.set("signData.xCoord", null);
										arenaData.set("signData.yCoord", null);
										arenaData.set("signData.zCoord", null);
										arenaData.set("signData", null);
										arenaData.save(loadArenasYML);
									} catch (IOException ioException) {
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
										Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Database file for storing sign data didn't load correctly! Here is the error:");
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
										ioException.printStackTrace();
									}
								} else {
									try {
										arenaData.set("signData.xCoord", null);
										arenaData.set("signData.yCoord", null);
										arenaData.set("signData.zCoord", null);
										arenaData.set("signData", null);
										arenaData.save(loadArenasYML);
									} catch (IOException ioException) {
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
										Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Database file for storing sign data didn't load correctly! Here is the error:");
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
										ioException.printStackTrace();
									}
								}
							} catch (NullPointerException e) {
								try {
									Bukkit.getServer().getWorld(hubName);
									if (printOnce == true) {
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
										Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: The sign data for its location has been altered in the data.yml. Please fix or set 'signPlace' to false. Then place the sign again.");
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
										printOnce = false;
									}
								} catch (NullPointerException nullPointerException) {

								}
							}
						}
					}

					// This branch is reached when the lobby or an arena is missing. A placed sign
					// is kept but shows ERROR instead of the join status.
					if (arenaData.isSet("signPlaced") && arenaData.getBoolean("signPlaced") == true) {
						String signJoinText = getConfig().getString("signJoining.signJoinText");
						if (arenaData.isSet("signData") && arenaData.isSet("signData.xCoord") && arenaData.isSet("signData.yCoord") && arenaData.isSet("signData.zCoord")) {
							String hubName = getConfig().getString("buildBattle.hubWorldName");
							try {
								Location signLoc = new Location(Bukkit.getServer().getWorld(hubName), arenaData.getDouble("signData.xCoord"), arenaData.getDouble("signData.yCoord"), arenaData.getDouble("signData.zCoord"));
								Block b = signLoc.getBlock();
								if (b.getType() == Material.ACACIA_SIGN || b.getType() == Material.SPRUCE_SIGN || b.getType() == Material.BIRCH_SIGN || b.getType() == Material.DARK_OAK_SIGN || b.getType() == Material.JUNGLE_SIGN || b.getType() == Material.OAK_SIGN || b.getType() == Material.ACACIA_WALL_SIGN || b.getType() == Material.SPRUCE_WALL_SIGN || b.getType() == Material.BIRCH_WALL_SIGN || b.getType() == Material.DARK_OAK_WALL_SIGN || b.getType() == Material.JUNGLE_WALL_SIGN || b.getType() == Material.OAK_WALL_SIGN) {
									Sign sign = (Sign) b.getState();
									if (b.getState() instanceof Sign) {
										String line1 = getConfig().getString("signJoining.line1");
										line1 = line1.replaceAll("%sign_join_text%", signJoinText);

										// Lobby or arenas are missing, so the sign shows an error
										sign.getLines();
										sign.setLine(0, colorCodes(line1));
										sign.setLine(1, "");
										sign.setLine(2, colorCodes("&4ERROR"));
										sign.setLine(3, "");
										sign.update();
										printOnce = true;
										printOnce2 = true;
										// printOnce3 is not reset here, so this console error is
										// printed only once until a normal update succeeds.
										if (printOnce3 == true) {
											Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
											Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Data for the lobby or arenas has been altered if not removed from the data.yml. The sign has stopped working. Please fix the data.yml file or delete it entirely.");
											Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
											printOnce3 = false;
										}
									}

								} else if (printOnce == true) {
									Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
									Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: The sign data for its location has been altered in the data.yml. Please fix or set 'signPlace' to false. Then place the sign again.");
									Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
									printOnce = false;
								}
							} catch (NullPointerException e) {
								try {
									Bukkit.getServer().getWorld(hubName);
									if (printOnce == true) {
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
										Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: The sign data for its location has been altered in the data.yml. Please fix or set 'signPlace' to false. Then place the sign again.");
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
										printOnce = false;
									}
								} catch (NullPointerException nullPointerException) {

								}
							}
						} else if (printOnce3 == true) {
							try {
								arenaData.set("signPlaced", false);
								arenaData.save(loadArenasYML);
							} catch (IOException ioException) {
								Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
								Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Database file for storing sign data didn't load correctly! Here is the error:");
								Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
								ioException.printStackTrace();
							}
						}
					} else if (arenaData.isSet("signPlaced") && arenaData.getBoolean("signPlaced") == false) {
						String hubName = getConfig().getString("buildBattle.hubWorldName");
						if (arenaData.isSet("signData") && arenaData.isSet("signData.xCoord") && arenaData.isSet("signData.yCoord") && arenaData.isSet("signData.zCoord")) {
							try {
								Location signLoc = new Location(Bukkit.getServer().getWorld(hubName), arenaData.getDouble("signData.xCoord"), arenaData.getDouble("signData.yCoord"), arenaData.getDouble("signData.zCoord"));
								Block b = signLoc.getBlock();
								if (b.getType() == Material.ACACIA_SIGN || b.getType() == Material.SPRUCE_SIGN || b.getType() == Material.BIRCH_SIGN || b.getType() == Material.DARK_OAK_SIGN || b.getType() == Material.JUNGLE_SIGN || b.getType() == Material.OAK_SIGN || b.getType() == Material.ACACIA_WALL_SIGN || b.getType() == Material.SPRUCE_WALL_SIGN || b.getType() == Material.BIRCH_WALL_SIGN || b.getType() == Material.DARK_OAK_WALL_SIGN || b.getType() == Material.JUNGLE_WALL_SIGN || b.getType() == Material.OAK_WALL_SIGN) {
									b.breakNaturally();
									if (printOnce2 == true) {
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
										Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "BUIDBATTLE PLUGIN: The BuildBattle sign was removed due to 'signPlace' being changed to 'false' in the data.yml file.");
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
										printOnce2 = false;
									}

									try {
										arenaData.set("signData.xCoord", null);
										arenaData.set("signData.yCoord", null);
										arenaData.set("signData.zCoord", null);
										arenaData.set("signData", null);
										arenaData.save(loadArenasYML);
									} catch (IOException ioException) {
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
										Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Database file for storing sign data didn't load correctly! Here is the error:");
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
										ioException.printStackTrace();
									}
								} else {
									try {
										arenaData.set("signData.xCoord", null);
										arenaData.set("signData.yCoord", null);
										arenaData.set("signData.zCoord", null);
										arenaData.set("signData", null);
										arenaData.save(loadArenasYML);
									} catch (IOException ioException) {
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
										Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Database file for storing sign data didn't load correctly! Here is the error:");
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
										ioException.printStackTrace();
									}
								}
							} catch (NullPointerException e) {
								try {
									Bukkit.getServer().getWorld(hubName);
									if (printOnce == true) {
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
										Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: The sign data for its location has been altered in the data.yml. Please fix or set 'signPlace' to false. Then place the sign again.");
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
										printOnce = false;
									}

								} catch (NullPointerException nullPointerException) {

								}

							}
						}
					}
				}
				// Schedule the next update
				SignUpdateEvent();
			}
		}, requestTimerLong);
	}

}

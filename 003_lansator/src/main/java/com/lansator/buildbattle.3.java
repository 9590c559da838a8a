package com.lansator;

import com.connorlinfoot.actionbarapi.ActionBarAPI;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class buildbattle extends JavaPlugin implements Listener {

	private boolean gameRunning;
	private int playersJoined = 0;
	private int newPlayersJoinedStat;
	private HashMap<String, Integer> map = new HashMap<>();
	private HashMap<String, Double> xCoordMAP = new HashMap<>();
	private HashMap<String, Double> yCoordMAP = new HashMap<>();
	private HashMap<String, Double> zCoordMAP = new HashMap<>();
	/**
	 * Read once when the plugin object is created. Later config reloads do not change this field.
	 */
	private int totalPlayers = getConfig().getInt("buildBattle.totalPlayers");
	private int x = 0;
	private int timeTillNextVote = getConfig().getInt("buildBattle.timeTillNextVote");
	private double[] xCoordArray;
	private double[] yCoordArray;
	private double[] zCoordArray;
	private boolean lobbySet = false;
	private boolean allArenasSet = false;
	private boolean voting = false;
	private String currentPlayingBeingVotedFor = "&!";
	boolean doNothing = false;
	private HashMap<String, Boolean> amazingBlockStatVoted = new HashMap<>();
	private HashMap<String, Boolean> greatBlockStatVoted = new HashMap<>();
	private HashMap<String, Boolean> goodBlockStatVoted = new HashMap<>();
	private HashMap<String, Boolean> badBlockStatVoted = new HashMap<>();
	private HashMap<String, Boolean> terribleBlockStatVoted = new HashMap<>();
	private long requestTimerLong = 20;
	int var = 0;
	
	private HashMap<String, Integer> map2 = new HashMap<>();

	/**
	 * Runs one step per call and reschedules itself, so it acts as a countdown ticking every
	 * requestTimerLong server ticks (20 ticks, about one second at the normal tick rate). Each
	 * step either counts timeTillNextVote down by one or, at zero, moves voting on to the next
	 * build. Setting doNothing stops the chain, because no further step is scheduled.
	 */
	public void timeTillNextVoteTimer() {
		getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			public void run() {

				String prefix = getConfig().getString("pluginStuff.pluginPrefix");
				String gameTimerSound = getConfig().getString("buildBattle.gameLobbyTimerSound");
				boolean gameSoundEffects = getConfig().getBoolean("buildBattle.gameSoundEffects");
				String worldName = getConfig().getString("buildBattle.worldName");

				if (!doNothing) {
					if (timeTillNextVote == 0) {
						int t = 1;
						boolean run = true;
						boolean didSkip = false;
						boolean endOfGame = false;
						String buildByText = getConfig().getString("votingSystem.buildByText");
						String playerLeftText = getConfig().getString("votingSystem.playerLeftText");
						int arenaRadiusHeight = getConfig().getInt("buildBattle.arenaRadiusHeight");
						int arenaRadius = getConfig().getInt("buildBattle.arenaRadius");
						// Converts the configured full width into the distance from the centre to
						// an edge. For example, 21 becomes 10, so the spawn at x + 11 sits one
						// block outside the build area.
						arenaRadius = ((arenaRadius - 1) / 2);
						arenaRadiusHeight = ((arenaRadiusHeight - 1) / 2);

						playerLeftText = playerLeftText.replaceAll("%prefix%", prefix);

						int gameEnd = 0;
						// The game ends once the build index var reaches the number of joined
						// players. When newPlayersJoinedStat differs from playersJoined, var has
						// to pass playersJoined instead.
						if (newPlayersJoinedStat == playersJoined) {
							if (var >= playersJoined) {
								gameEnd += 1;
							}
						} else if (var > playersJoined) {
							gameEnd += 1;
						}

						for (Player p : Bukkit.getOnlinePlayers()) {
							if (map.get(p.getName()) == 1 || map.get(p.getName()) == 2) { // This portion of the code applies to people that are playing.
								if (map2.get(p.getName()) == 1 && map2.get(p.getName()) == 60) {
									// Do nothing
								} else if (p.getLocation().getWorld().getName().equalsIgnoreCase(worldName)) {
									
								
									if (gameEnd > 0) {
										endOfGame = true;
									}

									if (endOfGame) {
										finishGame();
										break;
									}

									// Players are sent 5 blocks above the arena origin and just
									// past its x edge, so they look at the build rather than
									// landing inside it.
									Location arenaSpawn = new Location(Bukkit.getWorld(worldName),
											xCoordArray[var] + (arenaRadius + 1), yCoordArray[var] + 5,
											zCoordArray[var]);

									// Gives players in state 0 or 1 a stored coordinate of 1.0, so
									// the builder search below can read a value for every player.
									if (map.get(p.getName()) == 0 || map.get(p.getName()) == 1) {
										// Placeholder coordinates
										xCoordMAP.put(p.getName(), 1.0);
										yCoordMAP.put(p.getName(), 1.0);
										zCoordMAP.put(p.getName(), 1.0);
									}

									// Searches for the builder whose stored arena x matches build
									// number var. If no one matches, because that player left, var
									// advances and the search repeats. Once var runs past the
									// arena arrays, the exception ends the game.
									try {
										while (run) {
											for (Player f : Bukkit.getOnlinePlayers()) {
												if (xCoordMAP.get(f.getName()) == xCoordArray[var]
														&& map.get(f.getName()) == 2) {

													arenaSpawn = new Location(Bukkit.getWorld(worldName),
															xCoordArray[var] + (arenaRadius + 1), yCoordArray[var] + 5,
															zCoordArray[var]);
													// These replacements change buildByText itself. Once
													// a placeholder has been filled in, later builds
													// keep that first value.
													buildByText = buildByText.replaceAll("%prefix%", prefix);
													buildByText = buildByText.replaceAll("%build_num%", String.valueOf(var + 1));
													buildByText = buildByText.replaceAll("%player_name%", f.getName());
													currentPlayingBeingVotedFor = f.getName();
													run = false;
												}

											}

											if (run) {
												didSkip = true;
												var += 1;
											}

										}
									} catch (ArrayIndexOutOfBoundsException e) {
										// There are no more builds! Finish the game!
										endOfGame = true;
										finishGame();
										break;
									}

									// Tells voters that at least one build was skipped during the
									// search.
									if (didSkip) {
										p.sendMessage(colorCodes(playerLeftText));
									}

									p.sendMessage(colorCodes(buildByText));
									p.teleport(arenaSpawn);
									// Clears the countdown-effects flag, so the sounds for the
									// next build only start again at 3 seconds.
									x = 0;
								}
							}
						}

						// Before the next build is shown, clears every voter's flag for all five
						// ratings, so each player can vote once per build.
						if (!endOfGame) {
							for (Player p : Bukkit.getOnlinePlayers()) {
								if (map.get(p.getName()) == 2) {
									amazingBlockStatVoted.put(p.getName(), false);
									greatBlockStatVoted.put(p.getName(), false);
									goodBlockStatVoted.put(p.getName(), false);
									badBlockStatVoted.put(p.getName(), false);
									terribleBlockStatVoted.put(p.getName(), false);

									run = true;
								}
							}

							// Moves past the build just presented, then restarts the countdown
							// from the configured value.
							var += 1;
							timeTillNextVote = getConfig().getInt("buildBattle.timeTillNextVote");
							timeTillNextVoteTimer();
						}

					} else { // Remove 1 second, update scoreboard
						timeTillNextVote -= 1;
						for (Player p : Bukkit.getOnlinePlayers()) {
							if (map.get(p.getName()) == 1 || map.get(p.getName()) == 2) {
								if (p.getLocation().getWorld().getName().equalsIgnoreCase(worldName)) {

									if (timeTillNextVote == 3) {

										// Countdown effects start at 3 seconds and keep playing on
										// each later step until x is reset at the next teleport.
										x = 1; // Countdown effects start at 3 seconds

									}

									if (x == 1) {

										if (gameSoundEffects) {

											// Sound.valueOf throws for a name that is not a Sound
											// constant. The exception is caught here, so a bad
											// config value only logs to the console and the
											// countdown keeps running.
											try {
												boolean actionBarMessages = getConfig().getBoolean("buildBattle.actionBarMessages");
												String voteTimeRemainingText = getConfig().getString("scoreBoard.voteTimeRemainingText");
												voteTimeRemainingText = voteTimeRemainingText.replaceAll("%time_remaining%", String.valueOf(timeTillNextVote));
												if (actionBarMessages) {
													ActionBarAPI.sendActionBar(p, colorCodes(voteTimeRemainingText));	
												}
												p.playSound(p.getLocation(), Sound.valueOf(gameTimerSound), 10, 1);
											} catch (Exception found) {
												Bukkit.getConsoleSender()
														.sendMessage(ChatColor.GRAY + "==============================");
												Bukkit.getConsoleSender().sendMessage(ChatColor.RED
														+ "BUIDBATTLE PLUGIN ERROR: Incorrect sound defined for the timer sound effect in the config.yml. Please fix and do /buildbattle reload!");
												Bukkit.getConsoleSender()
														.sendMessage(ChatColor.GRAY + "==============================");
											}

										}

									}
									if (!p.getScoreboard().equals(null)) {
										updateScoreBoardVoting(p);
									}
								}
							}
						}
						// Schedules the next one-second step. Without this call the countdown
						// stops.
						timeTillNextVoteTimer();
					}
				}
			}
		}, requestTimerLong);
	}


	/**
	 * While a game is running, stops players in state 1 or 2 from dropping items. Any exception is
	 * caught and logged instead of reaching the server.
	 */
	@EventHandler
	public void handleItemDrop(PlayerDropItemEvent e) {
		e.getPlayer().getInventory().getItemInMainHand().getItemMeta();
		try {
			if (gameRunning) {
				if (map.get(e.getPlayer().getName()) == 1 || map.get(e.getPlayer().getName()) == 2) {
					e.setCancelled(true);
				}
			}
		} catch (Exception event) {
			Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
			Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BuildBattle: An exception was thrown because of a player causing it, however, it was blocked! :|");
			Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "EXCEPTION: PLAYER DROP EVENT - 'NULL'. Ignore this error, as it is NOT important!");
			Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
		}
	}

	/**
	 * During voting, stops players in state 1 or 2 from moving the five rating items set in the
	 * config. Material.getMaterial returns null for an unknown name, and that choice then matches
	 * no item.
	 */
	@EventHandler
	public void InventoryClickEvent(InventoryClickEvent e) {
		e.getWhoClicked().getInventory().getItemInMainHand().getItemMeta();
		try {
			if (e.getCurrentItem().getType() == Material.getMaterial(getConfig().getString("votingSystem.color1"))
					|| e.getCurrentItem()
							.getType() == Material.getMaterial(getConfig().getString("votingSystem.color2"))
					|| e.getCurrentItem()
							.getType() == Material.getMaterial(getConfig().getString("votingSystem.color3"))
					|| e.getCurrentItem()
							.getType() == Material.getMaterial(getConfig().getString("votingSystem.color4"))
					|| e.getCurrentItem()
							.getType() == Material.getMaterial(getConfig().getString("votingSystem.color5"))) {

				if (map.get(e.getWhoClicked().getName()) == 1 || map.get(e.getWhoClicked().getName()) == 2) {
					if (voting) {
						// Cancel the event so that the player can't move items around.
						e.setCancelled(true);
					}
				}
			}

		} catch (Exception event) {
			Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
			Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BuildBattle: An exception was thrown because of a player causing it, however, it was blocked! :|");
			Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "EXCEPTION: INVENTORY CLICK EVENT - 'NULL'. Ignore this error, as it is NOT important!");
			Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
		}
	}

	boolean printOnce = true;
	boolean printOnce2 = true;
	boolean printOnce3 = true;

	/**
	 * Handles clicks on the join sign. Right-click joins the game and left-click removes the
	 * sign's registration. data.yml is read again on every interaction, so changes on disk take
	 * effect at once.
	 */
	@EventHandler
	public void onSignClick(PlayerInteractEvent e) {

		Player player = e.getPlayer();
		String pluginPrefix = getConfig().getString("pluginStuff.pluginPrefix");
		String noPermission = getConfig().getString("pluginStuff.noPermissionMessage");
		noPermission = noPermission.replaceAll("%prefix%", pluginPrefix);

		Block b = e.getClickedBlock();

		String hubName = getConfig().getString("buildBattle.hubWorldName");

		// The plugin is looked up by the name "BuildBattle", so its data folder is only found
		// under that registered name.
		File loadArenasYML = new File(Bukkit.getServer().getPluginManager().getPlugin("BuildBattle").getDataFolder(),
				"data.yml");
		FileConfiguration arenaData = YamlConfiguration.loadConfiguration(loadArenasYML);

		if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
			try {

				if (arenaData.isSet("signPlaced")) {
					if (arenaData.getBoolean("signPlaced")) {
						if (arenaData.isSet("signData")) {
							if (arenaData.isSet("signData.xCoord") && arenaData.isSet("signData.yCoord")
									&& arenaData.isSet("signData.zCoord")) {

								// The sign's stored position is looked up in the hub world, and a
								// clicked block only counts when it is exactly that block.
								Location signLoc = new Location(Bukkit.getWorld(hubName),
										arenaData.getDouble("signData.xCoord"), arenaData.getDouble("signData.yCoord"),
										arenaData.getDouble("signData.zCoord"));
								Block b2 = signLoc.getBlock();

								if (b.getType() == Material.ACACIA_SIGN || b.getType() == Material.SPRUCE_SIGN
										|| b.getType() == Material.BIRCH_SIGN
										|| b.getType() == Material.DARK_OAK_SIGN
										|| b.getType() == Material.JUNGLE_SIGN || b.getType() == Material.OAK_SIGN
										|| b.getType() == Material.ACACIA_WALL_SIGN
										|| b.getType() == Material.SPRUCE_WALL_SIGN
										|| b.getType() == Material.BIRCH_WALL_SIGN
										|| b.getType() == Material.DARK_OAK_WALL_SIGN
										|| b.getType() == Material.JUNGLE_WALL_SIGN
										|| b.getType() == Material.OAK_WALL_SIGN) {

									if (b.equals(b2)) {

										if (player.hasPermission("buildbattle.signjoin")) {
											String cannotStartGameError1 = getConfig()
													.getString("buildBattle.cannotStartGameError1");
											cannotStartGameError1 = cannotStartGameError1.replaceAll("%prefix%",
													pluginPrefix);

											String cannotStartGameError2 = getConfig()
													.getString("buildBattle.cannotStartGameError2");
											cannotStartGameError2 = cannotStartGameError2.replaceAll("%prefix%",
													pluginPrefix);

											String alreadyHere = getConfig().getString("buildBattle.alreadyHere");
											alreadyHere = alreadyHere.replaceAll("%prefix%", pluginPrefix);

											String doesNotExist = getConfig().getString("buildBattle.doesNotExist");
											doesNotExist = doesNotExist.replaceAll("%prefix%", pluginPrefix);

											String worldName = getConfig().getString("buildBattle.worldName");

											// Requires Arena1 to ArenaN, where N is totalPlayers.
											// For example, with totalPlayers 4, Arena1.xCoord
											// through Arena4.xCoord must all be set. If
											// totalPlayers is 0, the loop never runs and
											// allArenasSet keeps its previous value.
											for (int x = 0; x < totalPlayers; x++) {
												if (!arenaData.isSet("Arena" + String.valueOf(x + 1) + ".xCoord")) {
													allArenasSet = false;
													break;
												} else if (x == totalPlayers - 1) {
													allArenasSet = true;
												}
											}
											if (arenaData.isSet("Lobby.xCoord")) {
												lobbySet = true;
											} else {
												lobbySet = false;
											}

											if (lobbySet && allArenasSet) {// Check if all arenas are set.
												if (player.getWorld() != Bukkit.getWorld(worldName)) {// allows to join the game

													// A missing game world makes the teleport throw a
													// NullPointerException, which is reported to the
													// player as doesNotExist.
													try {
														player.teleport(Bukkit.getWorld(worldName).getSpawnLocation());
													} catch (NullPointerException e2) {
														player.sendMessage(colorCodes(doesNotExist));
													}
												} else { // failed to join the game
													player.sendMessage(colorCodes(alreadyHere));
												}
											} else if (lobbySet == false) {
												player.sendMessage(colorCodes(cannotStartGameError1));
											} else {
												player.sendMessage(colorCodes(cannotStartGameError2));
											}
										} else {
											player.sendMessage(colorCodes(noPermission));
										}

									}

								}

							}
						}
					}
				}

			} catch (NullPointerException e1) {
				// Do nothing
			}

		} else if (e.getAction() == Action.LEFT_CLICK_BLOCK) {
			// left click sign
			try {

				if (arenaData.isSet("signPlaced")) {
					if (arenaData.getBoolean("signPlaced")) {
						if (arenaData.isSet("signData")) {
							if (arenaData.isSet("signData.xCoord") && arenaData.isSet("signData.yCoord")
									&& arenaData.isSet("signData.zCoord")) {

								Location signLoc = new Location(Bukkit.getWorld(hubName),
										arenaData.getDouble("signData.xCoord"), arenaData.getDouble("signData.yCoord"),
										arenaData.getDouble("signData.zCoord"));
								Block b2 = signLoc.getBlock();

								if (b.getType() == Material.ACACIA_SIGN || b.getType() == Material.SPRUCE_SIGN
										|| b.getType() == Material.BIRCH_SIGN
										|| b.getType() == Material.DARK_OAK_SIGN
										|| b.getType() == Material.JUNGLE_SIGN || b.getType() == Material.OAK_SIGN
										|| b.getType() == Material.ACACIA_WALL_SIGN
										|| b.getType() == Material.SPRUCE_WALL_SIGN
										|| b.getType() == Material.BIRCH_WALL_SIGN
										|| b.getType() == Material.DARK_OAK_WALL_SIGN
										|| b.getType() == Material.JUNGLE_WALL_SIGN
										|| b.getType() == Material.OAK_WALL_SIGN) {

									if (b.equals(b2)) {

										// Removing the sign only clears the signPlaced flag in
										// data.yml. The stored coordinates stay in the file.
										if (player.hasPermission("buildbattle.signremove")) {

											printOnce2 = false;

											String SignRemovedSuccessful = getConfig()
													.getString("signJoining.SignRemovedSuccessful");
											SignRemovedSuccessful = SignRemovedSuccessful.replaceAll("%prefix%",
													pluginPrefix);

											try {
												arenaData.set("signPlaced", false);
												arenaData.save(loadArenasYML);
											} catch (IOException e3) {
												Bukkit.getConsoleSender()
														.sendMessage(ChatColor.GRAY + "==============================");
												Bukkit.getConsoleSender().sendMessage(ChatColor.RED
														+ "BUIDBATTLE PLUGIN ERROR: Database file for storing sign data didn't load correctly! Here is the error:");
												Bukkit.getConsoleSender()
														.sendMessage(ChatColor.GRAY + "==============================");
												e3.printStackTrace();
											}

											player.sendMessage(colorCodes(SignRemovedSuccessful));

										} else {
											player.sendMessage(colorCodes(noPermission));
											// Players without permission get the event cancelled,
											// so their click has no effect on the sign.
											e.setCancelled(true);
										}

									}

								}

							}
						}
					}
				}

			} catch (NullPointerException e1) {
				// Do nothing
			}

		}

	}

}

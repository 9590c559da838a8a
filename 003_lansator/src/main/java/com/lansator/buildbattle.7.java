package com.lansator;

import com.connorlinfoot.actionbarapi.ActionBarAPI;
import java.util.HashMap;
import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class buildbattle extends JavaPlugin implements Listener{

	private boolean gameRunning;
	private boolean preGameLoaded = true;
	private int playersJoined = 0;
	private int newPlayersJoinedStat;

	private HashMap<String,Integer> map = new HashMap<String,Integer>();
	private HashMap<String, Double> xCoordMAP = new HashMap<String,Double>();
	private HashMap<String, Double> yCoordMAP = new HashMap<String,Double>();
	private HashMap<String, Double> zCoordMAP = new HashMap<String,Double>();

	/**
	 * Config values are read once when the plugin object is built, so changes take effect only on
	 * reload.
	 */
	private int requestTimer = getConfig().getInt("buildBattle.gameStartTimer");

	private int totalPlayers = getConfig().getInt("buildBattle.totalPlayers");

	private int x = 0;

	private int timeRemainingIngame = getConfig().getInt("buildBattle.timeRemainingTimer");

	private double[] xCoordArray;
	private double[] yCoordArray;
	private double[] zCoordArray;

	private boolean voting = false;
	private boolean lobbyTimerOff = false;
	private String currentPlayingBeingVotedFor = "&!";

	boolean doNothing = false;
	/**
	 * Delay in server ticks between timer runs; at the normal 20 ticks per second this makes each
	 * countdown step one second.
	 */
	private long requestTimerLong = 20L;
	int var = 0;


	//ADD VOTING ITEMS
	public void addVotingItems(Player p){
		String woolBlock1 = getConfig().getString("votingSystem.amazingBlock");
		String woolBlock2 = getConfig().getString("votingSystem.greatBlock");
		String woolBlock3 = getConfig().getString("votingSystem.goodBlock");
		String woolBlock4 = getConfig().getString("votingSystem.badBlock");
		String woolBlock5 = getConfig().getString("votingSystem.terribleBlock");
		String woolBlockColor1 = getConfig().getString("votingSystem.color1");
		String woolBlockColor2 = getConfig().getString("votingSystem.color2");
		String woolBlockColor3 = getConfig().getString("votingSystem.color3");
		String woolBlockColor4 = getConfig().getString("votingSystem.color4");
		String woolBlockColor5 = getConfig().getString("votingSystem.color5");

		ItemStack wool1 = new ItemStack(Material.getMaterial(woolBlockColor1), 1);
		ItemStack wool2 = new ItemStack(Material.getMaterial(woolBlockColor2), 1);
		ItemStack wool3 = new ItemStack(Material.getMaterial(woolBlockColor3), 1);
		ItemStack wool4 = new ItemStack(Material.getMaterial(woolBlockColor4), 1);
		ItemStack wool5 = new ItemStack(Material.getMaterial(woolBlockColor5), 1);
		ItemMeta meta = wool1.getItemMeta();
		ItemMeta meta2 = wool2.getItemMeta();
		ItemMeta meta3 = wool3.getItemMeta();
		ItemMeta meta4 = wool4.getItemMeta();
		ItemMeta meta5 = wool5.getItemMeta();

		meta.setDisplayName(colorCodes(woolBlock1));
		meta2.setDisplayName(colorCodes(woolBlock2));
		meta3.setDisplayName(colorCodes(woolBlock3));
		meta4.setDisplayName(colorCodes(woolBlock4));
		meta5.setDisplayName(colorCodes(woolBlock5));

		wool1.setItemMeta(meta);
		wool2.setItemMeta(meta2);
		wool3.setItemMeta(meta3);
		wool4.setItemMeta(meta4);
		wool5.setItemMeta(meta5);

		p.getInventory().addItem(new ItemStack[] { wool1 });
		p.getInventory().addItem(new ItemStack[] { wool2 });
		p.getInventory().addItem(new ItemStack[] { wool3 });
		p.getInventory().addItem(new ItemStack[] { wool4 });
		p.getInventory().addItem(new ItemStack[] { wool5 });



	}



	//INGAME COUNTDOWN TIMER
	public void gameRemainingTimer(){
		// Each run reschedules itself after requestTimerLong ticks, so the in-game countdown drops
		// timeRemainingIngame by one per run until it reaches zero, then switches to voting.
		getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {

			@Override
			public void run() {

				String prefix = getConfig().getString("pluginStuff.pluginPrefix");
				String gameTimerSound = getConfig().getString("buildBattle.gameLobbyTimerSound");
				boolean gameSoundEffects = getConfig().getBoolean("buildBattle.gameSoundEffects");
				String worldName = getConfig().getString("buildBattle.worldName");
				lobbyTimerOff = false;


				if(!doNothing){

					if(timeRemainingIngame!=0){

						timeRemainingIngame = timeRemainingIngame-1;

						for(Player p : Bukkit.getOnlinePlayers()){

							// Every online player must have an entry in map, because the Integer
							// is unboxed for the comparison. 1 marks a joined player and 2 a
							// player placed in an arena.
							if(map.get(p.getName())==1 || map.get(p.getName())==2){


								// Once ten seconds remain, x stays at 1 until voting resets it, so
								// the action bar and sound repeat on every remaining second, not
								// only at ten.
								if(timeRemainingIngame==10){
									x = 1;
								}
								if(x==1 && gameSoundEffects){
									try{
										boolean actionBarMessages = getConfig().getBoolean("buildBattle.actionBarMessages");
										String timeRemainingText = getConfig().getString("scoreBoard.timeRemainingText");
										timeRemainingText = timeRemainingText.replaceAll("%time_remaining%", String.valueOf(timeRemainingIngame));

										if(actionBarMessages){
											ActionBarAPI.sendActionBar(p, colorCodes(timeRemainingText));
										}
										p.playSound(p.getLocation(), Sound.valueOf(gameTimerSound), 10, 1);

									}catch (Exception found){
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY+"==============================");
										Bukkit.getConsoleSender().sendMessage(ChatColor.RED+"BUIDBATTLE PLUGIN ERROR: Incorrect sound defined for the timer sound effect in the config.yml. Please fix and do /buildbattle reload!");
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY+"==============================");

									}


								}

								if(!p.getScoreboard().equals(null)){
									updateScoreBoard(p);
								}

							}

						}
						// Reschedule only while time remains; the else branch runs once, when the
						// timer reaches zero.
						gameRemainingTimer();
					}else{

						boolean run = true;
						boolean didSkip = false;
						String buildByText = getConfig().getString("votingSystem.buildByText");
						String playerLeftText = getConfig().getString("votingSystem.playerLeftText");
						playerLeftText = playerLeftText.replaceAll("%prefix%", prefix);

						int arenaRadiusHeight = getConfig().getInt("buildBattle.arenaRadiusHeight");
						int arenaRadius = getConfig().getInt("buildBattle.arenaRadius");
						// Turns the configured full width into a half width, for example 21
						// becomes 10. The spawn then sits 11 blocks along x from the arena origin
						// and 5 blocks above it.
						arenaRadius = (arenaRadius-1)/2;
						arenaRadiusHeight = (arenaRadiusHeight-1)/2;
						Location arenaSpawn = new Location(Bukkit.getWorld(worldName), xCoordArray[var]+(arenaRadius+1), yCoordArray[var]+5, zCoordArray[var]);



						// Players counted as in the game who have left the configured world are
						// set to state 0, so the voting pass below ignores them.
						for(Player p : Bukkit.getOnlinePlayers()){
							if(map.get(p.getName())==1||map.get(p.getName())==2){
								if(!p.getLocation().getWorld().getName().equalsIgnoreCase(worldName)){
									map.put(p.getName(), 0);
								}
							}
						}
						for(Player p : Bukkit.getOnlinePlayers()){
							if(map.get(p.getName())==1||map.get(p.getName())==2){
								if(map2.get(p.getName())==1&&map2.get(p.getName())==60){
								}else{
									if(p.getLocation().getWorld().getName().equalsIgnoreCase(worldName)){

										if(map.get(p.getName())==2){
											p.setGameMode(GameMode.ADVENTURE);
										}
										p.getInventory().clear();
										p.updateInventory();
										p.setAllowFlight(true);
										p.setFlying(true);
										voting = true;

										// Players not in state 2 get a placeholder position of
										// 1.0, which matches no arena x coordinate, so no arena is
										// credited to them.
										if(map.get(p.getName())==0||map.get(p.getName())==1){
											xCoordMAP.put(p.getName(), 1.0);
											yCoordMAP.put(p.getName(), 1.0);
											zCoordMAP.put(p.getName(), 1.0);
										}

										if(map.get(p.getName())==2){
											addVotingItems(p);

										}


										// Skip arenas whose builder is no longer playing
										while(run){
											for(Player f : Bukkit.getOnlinePlayers()){
												if(xCoordMAP.get(f.getName())==xCoordArray[var]&&map.get(f.getName())==2){

													arenaSpawn = new Location(Bukkit.getWorld(worldName), xCoordArray[var]+(arenaRadius+1), yCoordArray[var]+5, zCoordArray[var]);
													buildByText = buildByText.replaceAll("%prefix%", prefix);
													buildByText = buildByText.replaceAll("%build_num%", String.valueOf(var+1));
													buildByText = buildByText.replaceAll("%player_name%", f.getName());
													currentPlayingBeingVotedFor = f.getName();
													run=false;
												}

											}

											if(run){
												// Remembered so the viewers are told that one or
												// more builds were skipped because their builder is
												// gone.
												didSkip=true;
												var++;
											}
										}
										
										if(didSkip){
											p.sendMessage(colorCodes(playerLeftText));
										}

										p.sendMessage(colorCodes(buildByText));
										p.teleport(arenaSpawn);
										// Clears the countdown flag so the next timer starts quiet
										// again until its own threshold.
										x = 0;
									}
								}

							}
						}
						// Moves past the arena just shown, so the next voting round starts at the
						// following build.
						var++;
						timeTillNextVoteTimer();
					}
				}
			}
		}, requestTimerLong);
	}


	//INITIAL REQUEST TIMER BEFORE GAME STARTS
	public void resetRequestTimer(){
		// Lobby countdown. Like the in-game timer it reschedules itself once per requestTimerLong
		// ticks until requestTimer reaches zero, then tries to start the game.
		getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {

			@Override
			public void run() {


				String prefix = getConfig().getString("pluginStuff.pluginPrefix");
				String gameStartingWarningText = getConfig().getString("buildBattle.gameStartingWarningText");
				gameStartingWarningText = gameStartingWarningText.replaceAll("%start_timer%", String.valueOf(requestTimer));
				int totalPlayersNeededToStart = getConfig().getInt("buildBattle.totalPlayersNeededToStart");
				String notEnoughPlayersWarning = getConfig().getString("buildBattle.notEnoughPlayersWarning");
				notEnoughPlayersWarning = notEnoughPlayersWarning.replaceAll("%players_needed%", String.valueOf(totalPlayersNeededToStart));
				notEnoughPlayersWarning = notEnoughPlayersWarning.replaceAll("%prefix%", prefix);
				String gameTimerSound = getConfig().getString("buildBattle.gameLobbyTimerSound");
				boolean gameSoundEffects = getConfig().getBoolean("buildBattle.gameSoundEffects");


				// Next free arena slot. It indexes the coordinate arrays and counts players placed
				// this round.
				int y = 0;

				lobbyTimerOff = true;
				doNothing = false;

				if(requestTimer!=0){

					requestTimer = requestTimer-1;


					// With nobody joined the countdown is cut to zero, so the next run goes
					// straight to the start check.
					if(playersJoined==0){
						requestTimer = 0;
					}else{

						for(Iterator<Player> it = Bukkit.getOnlinePlayers().iterator(); it.hasNext() ; ){
							Player p = it.next();

							if(map.get(p.getName())==1){
								// Same latch as the in-game timer: from five seconds left, every
								// tick sends the warning.
								if(requestTimer==5){
									x = 1;
								}
								if(x == 1){
									// The placeholder is normally already replaced when the text
									// is read above, so this line only matters if that first
									// replacement left it in place.
									gameStartingWarningText = gameStartingWarningText.replaceAll("%start_timer%", String.valueOf(requestTimer));
									boolean actionBarMessages = getConfig().getBoolean("buildBattle.actionBarMessages");

									if(actionBarMessages){
										gameStartingWarningText = gameStartingWarningText.replaceAll("%prefix%", "");
										ActionBarAPI.sendActionBar(p, colorCodes(gameStartingWarningText));
									}else{
										gameStartingWarningText = gameStartingWarningText.replaceAll("%prefix%", prefix);
										p.sendMessage(colorCodes(gameStartingWarningText));
									}
									if(gameSoundEffects){

										try{
											p.playSound(p.getLocation(), Sound.valueOf(gameTimerSound), 10, 1);
										}catch (Exception found){
											Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY+"==============================");
											Bukkit.getConsoleSender().sendMessage(ChatColor.RED+"BUIDBATTLE PLUGIN ERROR: Incorrect sound defined for the timer sound effect in the config.yml. Please fix and do /buildbattle reload!");
											Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY+"==============================");

										}
									}

								}
							}
						}
					}
					resetRequestTimer();
				}else{
					y = 0;
					String worldName = getConfig().getString("buildBattle.worldName");
					String gameStarted = getConfig().getString("buildBattle.gameStarted");
					gameStarted = gameStarted.replaceAll("%prefix%", prefix);


					for(Iterator<Player> it = Bukkit.getOnlinePlayers().iterator(); it.hasNext() ; ){
						Player p = it.next();

						boolean runNext = false;

						// Starting only goes ahead while at least one player is still in state 1.
						for(Player t : Bukkit.getOnlinePlayers()){
							if(map.get(t.getName())==1){
								runNext = true;
							}
						}
						if(runNext){
							if(map.get(p.getName())==1){


								if(playersJoined>=totalPlayersNeededToStart){


									if(playersJoined<=totalPlayers){


										// Theme selection and the in-game timer start once, with
										// the first player placed, not once per player.
										if(y==0){
											pickATheme();
											gameRemainingTimer();
											x = 0;
										}


										setupScoreboard(p);


										// Switching to state 2 before the checks below is what
										// lets the start message and creative mode apply.
										map.put(p.getName(), 2);		


										newPlayersJoinedStat = playersJoined;
										gameRunning=true;

										// Keeps y inside the coordinate arrays. Players beyond
										// totalPlayers are marked in game but not teleported.
										if(y<totalPlayers){
											Location arenaSpawn = new Location(Bukkit.getWorld(worldName), xCoordArray[y], yCoordArray[y], zCoordArray[y]);
											xCoordMAP.put(p.getName(), (double) xCoordArray[y]);
											yCoordMAP.put(p.getName(), (double) yCoordArray[y]);
											zCoordMAP.put(p.getName(), (double) zCoordArray[y]);
											y++;

											p.teleport(arenaSpawn);

											if(map.get(p.getName())==2){
												p.sendMessage(colorCodes(gameStarted));
												p.setGameMode(GameMode.CREATIVE);

											}

										}

									}

								}else{


									// Too few players: the countdown is restored to its configured
									// length and restarted, and each waiting player gets the
									// warning.
									p.sendMessage(colorCodes(notEnoughPlayersWarning));
									requestTimer = getConfig().getInt("buildBattle.gameStartTimer");
									gameStartingWarningText = getConfig().getString("buildBattle.gameStartingWarningText");
									gameStartingWarningText = gameStartingWarningText.replaceAll("%start_timer%", String.valueOf(requestTimer));
									boolean actionBarMessages = getConfig().getBoolean("buildBattle.actionBarMessages");

									if(actionBarMessages){
										gameStartingWarningText = gameStartingWarningText.replaceAll("%prefix%", "");
										ActionBarAPI.sendActionBar(p, colorCodes(gameStartingWarningText));
									}else{
										gameStartingWarningText = gameStartingWarningText.replaceAll("%prefix%", prefix);
										p.sendMessage(colorCodes(gameStartingWarningText));
									}
									if(gameSoundEffects){
										try{
											p.playSound(p.getLocation(), Sound.valueOf(gameTimerSound), 10, 1);
										}catch (Exception found){
											Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY+"==============================");
											Bukkit.getConsoleSender().sendMessage(ChatColor.RED+"BUIDBATTLE PLUGIN ERROR: Incorrect sound defined for the timer sound effect in the config.yml. Please fix and do /buildbattle reload!");
											Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY+"==============================");

										}
									}

									resetRequestTimer();
									x = 0;
								}
							}
						}

					}

					// After a start attempt the lobby countdown goes back to its configured length
					// for the next game.
					requestTimer = getConfig().getInt("buildBattle.gameStartTimer");
					preGameLoaded = true;
					lobbyTimerOff = false;
					x=0;

				}
			}
		}, requestTimerLong);

	}


	private HashMap<String,Integer> map2 = new HashMap<String,Integer>();

}

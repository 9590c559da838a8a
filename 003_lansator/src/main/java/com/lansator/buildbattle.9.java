package com.lansator;

import java.io.File;
import java.util.Random;
import java.util.Scanner;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class buildbattle extends JavaPlugin implements Listener{
	private boolean gameRunning;
	private int playersJoined = 0;
	private int x = 0;
	/**
	 * Both timers are read from the config once, when the plugin object is built. Later config
	 * edits do not change them until a new instance is made.
	 */
	private int timeRemainingIngame = getConfig().getInt("buildBattle.timeRemainingTimer");
	private int timeTillNextVote = getConfig().getInt("buildBattle.timeTillNextVote");
	private String themeChoosen = " ";
	private String arrJoined[];

	// Picks a random theme.
	public void pickATheme(){	 
	 // The themes file is looked up in the data folder of the plugin registered as "BuildBattle",
	 // so that plugin must be loaded under this name.
	 File loadThemesYML = new File(Bukkit.getServer().getPluginManager().getPlugin("BuildBattle").getDataFolder(),"themelist.yml");     
     FileConfiguration loadThemesDATA = YamlConfiguration.loadConfiguration(loadThemesYML);
     String loadThemes = " ";
     // If SET, keep running, else done here.
     if(loadThemesDATA.isSet("Themes")){	   
    	loadThemes = loadThemesDATA.getString("Themes"); 	    	
    	// Drops the first and last character of the stored value, such as enclosing brackets, and
    	// keeps what lies between them. The value must be at least two characters long.
    	loadThemes = loadThemes.substring(1, loadThemes.length()-1);
        // Each line of what remains counts as one theme, so themes must be separated by line
        // breaks.
        Scanner readThemes = new Scanner(loadThemes);
        int numOfThemes = 0;
        int counter = 0;
      // Figures out how many themes are in the array
        while(readThemes.hasNextLine()){
        	numOfThemes++;
        	readThemes.nextLine();       	
        }
       // Read the themes again with a new Scanner, this time to pull out the chosen one.
        Scanner readThemesTwo = new Scanner(loadThemes); 
        Random rand = new Random();
        // nextInt needs a positive bound, so the list must hold at least one line. An empty list
        // throws here. The result lies in 0..numOfThemes-1, which matches a line index.
        int value = rand.nextInt(numOfThemes);
       // Pick a theme based on random value.
        while(readThemesTwo.hasNextLine()){
        	if(counter == value){
        		// Returns as soon as the chosen line is read, so the theme is set exactly once per
        		// call.
        		themeChoosen = readThemesTwo.nextLine();
        		return;
        	}
        	counter++;
        	readThemesTwo.nextLine();       	
        }
        
        
     }else {
    	 return;
     }
	}
	
	// Setup Scoreboard.
	public void setupScoreboard(Player p){		
		String title;
		String timeRemaining;
		String playersIngame;
		String theme;
		String themeName;
		String other;	
		 title = getConfig().getString("scoreBoard.title");	
		 timeRemaining = getConfig().getString("scoreBoard.timeRemainingText");		
		 // Formats the remaining seconds as h:m:ss, m:ss or plain seconds. Examples: 3725 gives
		 // "1:2:05", 3600 gives "1:0:00", 90 gives "1:30", 45 gives "45". Only the seconds field
		 // is zero-padded.
		 if (timeRemainingIngame/3600 >= 1){	
		  String time;
		   // When the seconds are 0 this appends "0" to give "00". Values from 1 to 9 are padded
		   // in the branch below.
		   if ((timeRemainingIngame % 3600) % 60 == 0){	
		    timeRemaining = timeRemaining.replaceAll("%time_remaining%", String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":"+ String.valueOf((timeRemainingIngame % 3600) % 60)+"0");
		   }else{
		    time = String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":"+ String.valueOf((timeRemainingIngame % 3600) % 60);
	       // Matches when the seconds have one digit (1-9), so a leading "0" can be inserted.
	       if (time.equals(String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":1") || time.equals(String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":2") || time.equals(String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":3") || time.equals(String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":4") || time.equals(String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":5") || time.equals(String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":6") || time.equals(String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":7") || time.equals(String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":8")|| time.equals(String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":9")){
	        time = String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":";
	        time = time+ "0" + String.valueOf((timeRemainingIngame % 3600) % 60);
	        timeRemaining = timeRemaining.replaceAll("%time_remaining%", time);
	       }else{
	        timeRemaining = timeRemaining.replaceAll("%time_remaining%",time);
	       }
		   }
		  } else if ((timeRemainingIngame % 3600) / 60 >= 1){ 
		  String time;
		   if ((timeRemainingIngame % 3600) % 60 == 0){	
			    timeRemaining = timeRemaining.replaceAll("%time_remaining%", String.valueOf((timeRemainingIngame % 3600) / 60) +":"+ String.valueOf((timeRemainingIngame % 3600) % 60)+"0");
		   }else{
			    time = String.valueOf((timeRemainingIngame % 3600) / 60) +":"+ String.valueOf((timeRemainingIngame % 3600) % 60);
		       if (time.equals(String.valueOf((timeRemainingIngame % 3600) / 60) +":1") || time.equals(String.valueOf((timeRemainingIngame % 3600) / 60) +":2") || time.equals(String.valueOf((timeRemainingIngame % 3600) / 60) +":3") || time.equals(String.valueOf((timeRemainingIngame % 3600) / 60) +":4") || time.equals(String.valueOf((timeRemainingIngame % 3600) / 60) +":5") || time.equals(String.valueOf((timeRemainingIngame % 3600) / 60) +":6") || time.equals(String.valueOf((timeRemainingIngame % 3600) / 60) +":7")|| time.equals(String.valueOf((timeRemainingIngame % 3600) / 60) +":8")|| time.equals(String.valueOf((timeRemainingIngame % 3600) / 60) +":9")){
		        time = String.valueOf((timeRemainingIngame % 3600) / 60) +":";
		        time = time+ "0" + String.valueOf((timeRemainingIngame % 3600) % 60);
		        timeRemaining = timeRemaining.replaceAll("%time_remaining%", time);
		       }else{
		    	 timeRemaining = timeRemaining.replaceAll("%time_remaining%",time);
		       }
		   }
		  }else{
	    timeRemaining = timeRemaining.replaceAll("%time_remaining%", String.valueOf(timeRemainingIngame % 3600 % 60));
		  }
		 theme = getConfig().getString("scoreBoard.themeText");	 
		 themeName = getConfig().getString("scoreBoard.themeNameText");
		 themeName = themeName.replaceAll("%current_theme%", themeChoosen);
		 playersIngame = getConfig().getString("scoreBoard.playersText");
		 playersIngame = playersIngame.replaceAll("%players_playing%", String.valueOf(playersJoined)); // Number of players in the game
		 other = getConfig().getString("scoreBoard.other"); 
		 //createScoreboard
		 Scoreboard board = Bukkit.getScoreboardManager().getNewScoreboard();
		 // The objective name "buildbattle" is registered on a new board each call, so it cannot
		 // clash with an older one.
		 Objective objective = board.registerNewObjective("buildbattle", "dummy", colorCodes(title)); // Create the objective
		 objective.setDisplaySlot(DisplaySlot.SIDEBAR); // Show it in the sidebar (right side)
				// Sidebar entries must be unique strings. A colour code plus a space gives
				// distinct lines that look blank. The numbers fix the order from top (8) to bottom
				// (1).
				Score score2 = objective.getScore(ChatColor.GRAY + " ");
				Score score3 = objective.getScore(colorCodes(theme));
				Score score4 = objective.getScore(colorCodes(themeName));
				Score score5 = objective.getScore(ChatColor.GREEN + " ");
				Score score7 = objective.getScore(ChatColor.BLUE + " ");
				Score score8 = objective.getScore(colorCodes(other));
				score2.setScore(7);
				score3.setScore(6);
				score4.setScore(5);
				score5.setScore(4);
				score7.setScore(2);
				score8.setScore(1);			
				// The timer and player rows use teams because a team prefix can change without
				// removing and re-adding the score entry. The update methods below depend on these
				// two team names.
				Team timer = board.registerNewTeam("timer"); // Register a new team called timer               
				Team players = board.registerNewTeam("players"); // Register a new team called players  
				// These entries must equal the score entries at 138 and 139, or the prefixes will
				// not show on those rows.
				timer.addEntry(ChatColor.RED + " "); // Assign each team to a line
				players.addEntry(ChatColor.YELLOW + " "); // same as above
				Score score1 = objective.getScore(ChatColor.RED + " ");
				Score score6 = objective.getScore(ChatColor.YELLOW + " ");
		        score1.setScore(8);
				score6.setScore(3);
		        //sets prefix
		   board.getTeam("timer").setPrefix(colorCodes(timeRemaining)); 
		   board.getTeam("players").setPrefix(colorCodes(playersIngame)); // same as above
		    // Replaces whatever scoreboard the player had before.
		    p.setScoreboard(board);
		   }

	// Updates the timer and the player count on the player's scoreboard.
	public void updateScoreBoard(Player p){
		String timeRemaining;
		String playersIngame;
		// The returned title is not used.
		getConfig().getString("scoreBoard.title");	
		timeRemaining = getConfig().getString("scoreBoard.timeRemainingText");
		playersIngame = getConfig().getString("scoreBoard.playersText");
		playersIngame = playersIngame.replaceAll("%players_playing%", String.valueOf(playersJoined));
		 if (timeRemainingIngame/3600 >= 1){	
		  String time;
		   if ((timeRemainingIngame % 3600) % 60 == 0){	
		    timeRemaining = timeRemaining.replaceAll("%time_remaining%", String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":"+ String.valueOf((timeRemainingIngame % 3600) % 60)+"0");
		   }else{
		    time = String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":"+ String.valueOf((timeRemainingIngame % 3600) % 60);
	       if (time.equals(String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":1") || time.equals(String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":2") || time.equals(String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":3") || time.equals(String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":4") || time.equals(String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":5") || time.equals(String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":6") || time.equals(String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":7") || time.equals(String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":8")|| time.equals(String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":9")){
	        time = String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":";
	        time = time+ "0" + String.valueOf((timeRemainingIngame % 3600) % 60);
	        timeRemaining = timeRemaining.replaceAll("%time_remaining%", time);
	       }else{
	        timeRemaining = timeRemaining.replaceAll("%time_remaining%",time);
	       }
		   }
		  } else if ((timeRemainingIngame % 3600) / 60 >= 1){ 
		  String time;
		   if ((timeRemainingIngame % 3600) % 60 == 0){	
		    timeRemaining = timeRemaining.replaceAll("%time_remaining%", String.valueOf((timeRemainingIngame % 3600) / 60) +":"+ String.valueOf((timeRemainingIngame % 3600) % 60)+"0");
		   }else{
		    time = String.valueOf((timeRemainingIngame % 3600) / 60) +":"+ String.valueOf((timeRemainingIngame % 3600) % 60);
	       if (time.equals(String.valueOf((timeRemainingIngame % 3600) / 60) +":1") || time.equals(String.valueOf((timeRemainingIngame % 3600) / 60) +":2") || time.equals(String.valueOf((timeRemainingIngame % 3600) / 60) +":3") || time.equals(String.valueOf((timeRemainingIngame % 3600) / 60) +":4") || time.equals(String.valueOf((timeRemainingIngame % 3600) / 60) +":5") || time.equals(String.valueOf((timeRemainingIngame % 3600) / 60) +":6") || time.equals(String.valueOf((timeRemainingIngame % 3600) / 60) +":7")|| time.equals(String.valueOf((timeRemainingIngame % 3600) / 60) +":8")|| time.equals(String.valueOf((timeRemainingIngame % 3600) / 60) +":9")){
	        time = String.valueOf((timeRemainingIngame % 3600) / 60) +":";
	        time = time+ "0" + String.valueOf((timeRemainingIngame % 3600) % 60);
	        timeRemaining = timeRemaining.replaceAll("%time_remaining%", time);
	       }else{
	    	 timeRemaining = timeRemaining.replaceAll("%time_remaining%",time);
	       }
		   }
		  }else{
	    timeRemaining = timeRemaining.replaceAll("%time_remaining%", String.valueOf(timeRemainingIngame % 3600 % 60));
		  }
	  // Only the two team prefixes change. The theme and other rows keep the values set in
	  // setupScoreboard.
	  Scoreboard board = p.getScoreboard();
	  if (!board.equals(null)){
		  board.getTeam("timer").setPrefix(colorCodes(timeRemaining));
		  board.getTeam("players").setPrefix(colorCodes(playersIngame));
	  } else {
		  return;
	  }
	}
	
	// Called when the game is in voting phase so we can display the timeRemaining and players playing on the scoreboard. 
	public void updateScoreBoardVoting(Player p){	
		String timeRemaining;
		String playersIngame;
		 getConfig().getString("scoreBoard.title");	
		 timeRemaining = getConfig().getString("scoreBoard.voteTimeRemainingText");
		 timeRemaining = timeRemaining.replaceAll("%time_remaining%", String.valueOf(timeTillNextVote));
		 playersIngame = getConfig().getString("scoreBoard.playersText");
		 playersIngame = playersIngame.replaceAll("%players_playing%", String.valueOf(playersJoined));	   
		 Scoreboard board = p.getScoreboard();
		 if (!board.equals(null)){
			 board.getTeam("timer").setPrefix(colorCodes(timeRemaining));
			 board.getTeam("players").setPrefix(colorCodes(playersIngame));
		  } else {
			return;
		  }
	}
	
	// Clear the sidebar of the player's scoreboard.
	public void removeScoreBoard(Player p){
	 // Only the sidebar slot is cleared. The board and its teams stay attached to the player.
	 Scoreboard board = p.getScoreboard();
	 board.clearSlot(DisplaySlot.SIDEBAR);
	}
	
	// Sends players who enter the game world while a game runs back to the hub if spectating is disabled and they are not in the game.
	@EventHandler(priority=EventPriority.LOWEST)
	public void onPlayerChangeWorld2(PlayerChangedWorldEvent event){
		Player player = event.getPlayer();	
		String prefix = getConfig().getString("pluginStuff.pluginPrefix");
		boolean spectatingDisabled = getConfig().getBoolean("buildBattle.spectatingDisabled");
		String joinSpectatingFailedText = getConfig().getString("buildBattle.joinSpectatingFailedText");
		joinSpectatingFailedText = joinSpectatingFailedText.replaceAll("%prefix%", prefix);
		String worldName = getConfig().getString("buildBattle.worldName");
		String hubName = getConfig().getString("buildBattle.hubWorldName");
		
		// All three conditions must hold: spectating is disabled, a game is running, and the
		// player's world name matches worldName ignoring case. arrJoined must be set whenever
		// gameRunning is true, since it is read without a null check.
		if(spectatingDisabled && gameRunning && player.getLocation().getWorld().getName().equalsIgnoreCase(worldName)){
			boolean wasInGame = false; 
			// This loop variable shadows the field x.
			for (int x = 0; x < arrJoined.length; x++) {
				if(arrJoined[x] == player.getName()){
					wasInGame = true;
				}		
			}
			if (!wasInGame){
				// The hub world named in the config must be loaded, or getWorld returns null.
				player.teleport(Bukkit.getWorld(hubName).getSpawnLocation());
				player.sendMessage(colorCodes(joinSpectatingFailedText));
			}
		}

	}
	// Sends players who join in the game world while a game runs back to the hub if spectating is disabled and they are not in the game.
	@EventHandler(priority=EventPriority.LOWEST)
	public void onPlayerJoin2(PlayerJoinEvent event){
		Player player = event.getPlayer();
		String prefix = getConfig().getString("pluginStuff.pluginPrefix");
		boolean spectatingDisabled = getConfig().getBoolean("buildBattle.spectatingDisabled");
		String joinSpectatingFailedText = getConfig().getString("buildBattle.joinSpectatingFailedText");
		joinSpectatingFailedText = joinSpectatingFailedText.replaceAll("%prefix%", prefix);
		String worldName = getConfig().getString("buildBattle.worldName");
		String hubName = getConfig().getString("buildBattle.hubWorldName");
		
		// The location here is where the player logs in, before any teleport.
		if(spectatingDisabled && gameRunning && player.getLocation().getWorld().getName().equalsIgnoreCase(worldName)){
			boolean wasInGame = false; 
			for (int x = 0; x < arrJoined.length; x++) {
				if(arrJoined[x] == player.getName()){
					wasInGame = true;
				}		
			}
			if (!wasInGame){
				// The player is moved to the hub spawn first, and then the configured message with
				// %prefix% filled in is sent.
				player.teleport(Bukkit.getWorld(hubName).getSpawnLocation());
				player.sendMessage(colorCodes(joinSpectatingFailedText));
			}
		}
	}
	
}

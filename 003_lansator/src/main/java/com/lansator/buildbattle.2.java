package com.lansator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class buildbattle extends JavaPlugin implements Listener {
	private HashMap<String, Integer> map = new HashMap<>();

	// x, y, z
	private HashMap<String, Double> xCoordMAP = new HashMap<>();
	private HashMap<String, Double> yCoordMAP = new HashMap<>();
	private HashMap<String, Double> zCoordMAP = new HashMap<>();

	private int totalPlayers = getConfig().getInt("buildBattle.totalPlayers");
	private String winnerText = " ";
	private boolean gameEnded = false;
	private String winner = "&!";

	// Voting system
	private HashMap<String, Integer> amazingBlockStat = new HashMap<>();
	private HashMap<String, Integer> greatBlockStat = new HashMap<>();
	private HashMap<String, Integer> goodBlockStat = new HashMap<>();
	private HashMap<String, Integer> badBlockStat = new HashMap<>();
	private HashMap<String, Integer> terribleBlockStat = new HashMap<>();
	private HashMap<String, Integer> totalBlockStat = new HashMap<>();

	/**
	 * Totals the votes, ranks the top five, fills the results template, then ends the game for
	 * every online player in the configured world and starts the kick timer.
	 */
	public void finishGame() {
		String world = getConfig().getString("buildBattle.worldName");

		String amazingBlockUsername = "";
		int amazingBlock = 0;

		String greatBlockUsername = "";
		int greatBlock = 0;

		String goodBlockUsername = "";
		int goodBlock = 0;

		String badBlockUsername = "";
		int badBlock = 0;

		String terribleBlockUsername = "&!";
		int terribleBlock = 0;

		boolean one = false;
		boolean two = false;
		boolean three = false;
		boolean four = false;
		boolean five = false;

		int votedCount = 0;
		String winnerUsername = "";
		// Put votes into one hashmap
		for (Map.Entry<String, Integer> entry : totalBlockStat.entrySet()) {
			// Every key in totalBlockStat must also be present in all five vote maps, or unboxing
			// the null from get throws.
			if (amazingBlockStat.get(entry.getKey()) > 0) {
				// Adds each category count onto the player's running total; votedCount counts
				// non-zero categories, not voters.
				totalBlockStat.put(entry.getKey(), totalBlockStat.get(entry.getKey()) + amazingBlockStat.get(entry.getKey()));
				votedCount++;
			}
			if (greatBlockStat.get(entry.getKey()) > 0) {
				totalBlockStat.put(entry.getKey(), totalBlockStat.get(entry.getKey()) + greatBlockStat.get(entry.getKey()));
				votedCount++;
			}
			if (goodBlockStat.get(entry.getKey()) > 0) {
				totalBlockStat.put(entry.getKey(), totalBlockStat.get(entry.getKey()) + goodBlockStat.get(entry.getKey()));
				votedCount++;
			}
			if (badBlockStat.get(entry.getKey()) > 0) {
				totalBlockStat.put(entry.getKey(), totalBlockStat.get(entry.getKey()) + badBlockStat.get(entry.getKey()));
				votedCount++;
			}
			if (terribleBlockStat.get(entry.getKey()) > 0) {
				totalBlockStat.put(entry.getKey(), totalBlockStat.get(entry.getKey()) + terribleBlockStat.get(entry.getKey()));
				votedCount++;
			}
		}

		// Pick the five highest totals, removing each ranked player from the map
		int first = 0;
		String firstText = "&!";
		int second = 0;
		String secondText = "&!";
		int third = 0;
		String thirdText = "&!";
		int fourth = 0;
		String fourthText = "&!";
		int fifth = 0;
		String fifthText = "&!";

		// Sized by the configured player count, so slots with no positive total stay 0 and sort to
		// the front.
		int[] resultsArray = new int[totalPlayers];
		int rank = 0;

		if (votedCount != 0) {
			for (Map.Entry<String, Integer> entry : totalBlockStat.entrySet()) {
				if (totalBlockStat.get(entry.getKey()) > 0) {
					resultsArray[rank] = totalBlockStat.get(entry.getKey());
					rank++;
				}
			}
			// Ascending sort, so the loop below walks from the last index to read the highest
			// totals first.
			Arrays.sort(resultsArray);

			rank = 1;
			for (int i = resultsArray.length - 1; i >= 0; i--) {
				// Takes the first map entry whose total equals this value.
				for (Map.Entry<String, Integer> entry : totalBlockStat.entrySet()) {
					if (!entry.getValue().equals(resultsArray[i])) {
						continue;
					} else {

						if (rank == 1) {
							first = resultsArray[i];
							firstText = entry.getKey();
						} else if (rank == 2) {
							second = resultsArray[i];
							secondText = entry.getKey();
						} else if (rank == 3) {
							third = resultsArray[i];
							thirdText = entry.getKey();
						} else if (rank == 4) {
							fourth = resultsArray[i];
							fourthText = entry.getKey();
						} else if (rank == 5) {
							fifth = resultsArray[i];
							fifthText = entry.getKey();
						}

						// Removing the matched player keeps a tied player from being picked again
						// for the next rank. The break leaves the loop at once, because continuing
						// to iterate after remove would throw ConcurrentModificationException.
						totalBlockStat.remove(entry.getKey());
						break;
					}

				}
				rank++;
			}
		}

		String displayResultsText = getConfig().getString("votingSystem.displayResultsText");

		// A place with a total of 0 stays unfilled and its placeholder is left for the line
		// removal below.
		if (first > 0) {
			// Reports a tie with the first other place that has the same total. For example, with
			// first = 7 and third = 7 the text reads "A (TIED W/ C) (7 Votes)".
			if (first == second) {
				// replaceAll treats the replacement as a regex replacement string.
				displayResultsText = displayResultsText.replaceAll("%first_place%", firstText + " (TIED W/ " + secondText + ") (" + first + " Votes)");
			} else if (first == third) {
				displayResultsText = displayResultsText.replaceAll("%first_place%", firstText + " (TIED W/ " + thirdText + ") (" + first + " Votes)");
			} else if (first == fourth) {
				displayResultsText = displayResultsText.replaceAll("%first_place%", firstText + " (TIED W/ " + fourthText + ") (" + first + " Votes)");
			} else if (first == fifth) {
				displayResultsText = displayResultsText.replaceAll("%first_place%", firstText + " (TIED W/ " + fifthText + ") (" + first + " Votes)");
			} else {
				displayResultsText = displayResultsText.replaceAll("%first_place%", firstText + " (" + first + " Votes)");
			}
			one = true;
		}

		if (second > 0) {
			if (second == first) {
				displayResultsText = displayResultsText.replaceAll("%second_place%",
						secondText + " (TIED W/ " + firstText + ") (" + second + " Votes)");
			} else if (second == third) {
				displayResultsText = displayResultsText.replaceAll("%second_place%",
						secondText + " (TIED W/ " + thirdText + ") (" + second + " Votes)");
			} else if (second == fourth) {
				displayResultsText = displayResultsText.replaceAll("%second_place%",
						secondText + " (TIED W/ " + fourthText + ") (" + second + " Votes)");
			} else if (second == fifth) {
				displayResultsText = displayResultsText.replaceAll("%second_place%",
						secondText + " (TIED W/ " + fifthText + ") (" + second + " Votes)");
			} else {
				displayResultsText = displayResultsText.replaceAll("%second_place%", secondText + " (" + second + " Votes)");
			}

			two = true;
		}

		if (third > 0) {
			if (third == first) {
				displayResultsText = displayResultsText.replaceAll("%third_place%",
						thirdText + " (TIED W/ " + firstText + ") (" + third + " Votes)");
			} else if (third == second) {
				displayResultsText = displayResultsText.replaceAll("%third_place%",
						thirdText + " (TIED W/ " + secondText + ") (" + third + " Votes)");
			} else if (third == fourth) {
				displayResultsText = displayResultsText.replaceAll("%third_place%",
						thirdText + " (TIED W/ " + fourthText + ") (" + third + " Votes)");
			} else if (third == fifth) {
				displayResultsText = displayResultsText.replaceAll("%third_place%",
						thirdText + " (TIED W/ " + fifthText + ") (" + third + " Votes)");
			} else {
				displayResultsText = displayResultsText.replaceAll("%third_place%", thirdText + " (" + third + " Votes)");
			}

			three = true;
		}

		if (fourth > 0) {
			if (fourth == second) {
				displayResultsText = displayResultsText.replaceAll("%fourth_place%",
						fourthText + " (TIED W/ " + secondText + ") (" + fourth + " Votes)");
			} else if (fourth == third) {
				displayResultsText = displayResultsText.replaceAll("%fourth_place%",
						fourthText + " (TIED W/ " + thirdText + ") (" + fourth + " Votes)");
			} else if (fourth == first) {
				displayResultsText = displayResultsText.replaceAll("%fourth_place%",
						fourthText + " (TIED W/ " + firstText + ") (" + fourth + " Votes)");
			} else if (fourth == fifth) {
				displayResultsText = displayResultsText.replaceAll("%fourth_place%",
						fourthText + " (TIED W/ " + fifthText + ") (" + fourth + " Votes)");
			} else {
				displayResultsText = displayResultsText.replaceAll("%fourth_place%", fourthText + " (" + fourth + " Votes)");
			}

			four = true;
		}

		if (fifth > 0) {
			if (fifth == first) {
				displayResultsText = displayResultsText.replaceAll("%fifth_place%",
						fifthText + " (TIED W/ " + firstText + ") (" + fifth + " Votes)");
			} else if (fifth == second) {
				displayResultsText = displayResultsText.replaceAll("%fifth_place%",
						fifthText + " (TIED W/ " + secondText + ") (" + fifth + " Votes)");
			} else if (fifth == third) {
				displayResultsText = displayResultsText.replaceAll("%fifth_place%",
						fifthText + " (TIED W/ " + thirdText + ") (" + fifth + " Votes)");
			} else if (fifth == fourth) {
				displayResultsText = displayResultsText.replaceAll("%fifth_place%",
						fifthText + " (TIED W/ " + fourthText + ") (" + fifth + " Votes)");
			} else {
				displayResultsText = displayResultsText.replaceAll("%fifth_place%", fifthText + " (" + fifth + " Votes)");
			}

			five = true;
		}

		// remove each line if 1/2/3/4/5 is not valid
		if (!one) {
			// With no first place, the %check% line becomes the no-vote message and every other
			// place line is blanked. The removal at the next check then finds no %check% left to
			// remove.
			displayResultsText = displayResultsText.replaceAll("(?m)^%check%.*", colorCodes("&cNo winner. No one voted!"));
			displayResultsText = displayResultsText.replaceAll("(?m)^%check2%.*", "");
			displayResultsText = displayResultsText.replaceAll("(?m)^%check3%.*", "");
			displayResultsText = displayResultsText.replaceAll("(?m)^%check4%.*", "");
			displayResultsText = displayResultsText.replaceAll("(?m)^%check5%.*", "");
		}

		if (!one) {
			// (?m) makes ^ match at each line start, so only the rest of a tagged line is cleared
			// and its line break stays.
			displayResultsText = displayResultsText.replaceAll("(?m)^%check%.*", "");
		}
		if (!two) {
			displayResultsText = displayResultsText.replaceAll("(?m)^%check2%.*", "");
		}
		if (!three) {
			displayResultsText = displayResultsText.replaceAll("(?m)^%check3%.*", "");
		}
		if (!four) {
			displayResultsText = displayResultsText.replaceAll("(?m)^%check4%.*", "");
		}
		if (!five) {
			displayResultsText = displayResultsText.replaceAll("(?m)^%check5%.*", "");
		}

		// Drops the markers from lines that were kept.
		displayResultsText = displayResultsText.replaceAll("%check%", "");
		displayResultsText = displayResultsText.replaceAll("%check2%", "");
		displayResultsText = displayResultsText.replaceAll("%check3%", "");
		displayResultsText = displayResultsText.replaceAll("%check4%", "");
		displayResultsText = displayResultsText.replaceAll("%check5%", "");
		displayResultsText = displayResultsText.replaceAll("%space%", ChatColor.WHITE + " ");

		int arenaRadiusHeight = getConfig().getInt("buildBattle.arenaRadiusHeight");
		int arenaRadius = getConfig().getInt("buildBattle.arenaRadius");

		// Converts the configured full width to a half-width around the centre. For example, 21
		// gives 10, so the spawn is placed 11 blocks along x from the winner's stored point.
		arenaRadius = (arenaRadius - 1) / 2;
		arenaRadiusHeight = (arenaRadiusHeight - 1) / 2;
		// Set before the player loop, so code that reads gameEnded during teleports already sees
		// the game as over.
		gameEnded = true;
		boolean resultsTrimmed = false;
		for (Player p : Bukkit.getOnlinePlayers()) {
			if (p.getLocation().getWorld().getName().equalsIgnoreCase(world)) {
		        if (!p.getScoreboard().equals(null)) {
                    removeScoreBoard(p);
		        }

		        // strip the first and last character only once
		        if (!resultsTrimmed) {
		            // Cuts the template's first and last character exactly once, however many
		            // players are looped. The template must be at least two characters long.
		            displayResultsText = displayResultsText.substring(1, displayResultsText.length() - 1);
		            resultsTrimmed = true;
		        }

				if (first > 0) {
					winner = firstText;
					// The winner must have entries in all three coordinate maps, or unboxing
					// throws. The spawn is 5 blocks above the winner's stored y.
					Location arenaSpawn = new Location(Bukkit.getWorld(world), (xCoordMAP.get(firstText) + (arenaRadius + 1)),
							yCoordMAP.get(firstText) + 5.0, zCoordMAP.get(firstText));

					// Every player in the world needs an entry in map, since comparing the null
					// from get to an int throws.
					if (map.get(p.getName()) == 1 || map.get(p.getName()) == 2) {
						p.teleport(arenaSpawn);
					}
				}

				if (map.get(p.getName()) == 1 || map.get(p.getName()) == 2) {
					if (!p.getScoreboard().equals(null)) {
						removeScoreBoard(p);
					}
					// Keeps the final results text after the game ends.
					winnerText = displayResultsText;
					p.sendMessage(colorCodes(displayResultsText));
				}

				// Only players with value 1 lose their inventory and are put in adventure mode
				// with flight.
				if (map.get(p.getName()) == 1) {
					p.setGameMode(GameMode.ADVENTURE);
					p.getInventory().clear();
					p.updateInventory();
					p.setAllowFlight(true);
					p.setFlying(true);
				}
			}
		}
		// Runs once after all players have been handled.
		kickPlayersTimer();
	}

}

package com.lansator;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin main class that also listens for player interactions to run the build voting. Votes are
 * kept in per-tier score and per-voter flag maps, all keyed by player name.
 */
public class buildbattle extends JavaPlugin implements Listener {

    /**
     * Per-player state keyed by name. Only players whose value here is 1 or 2 hear vote sounds.
     * Every online player must have an entry, because the value is unboxed with ==.
     */
    private HashMap<String, Integer> map = new HashMap<String, Integer>();

    /**
     * Votes are counted only while this is true. The take-back step below runs whether or not it
     * is set.
     */
    private boolean voting = false;

    /**
     * Name of the builder currently receiving votes. It is compared ignoring case against the
     * voter's name to block self-votes, and used as the key in every score map.
     */
    private String currentPlayingBeingVotedFor = "&!";

    /**
     * Running score per builder for each tier. A builder's entry must exist before votes arrive,
     * because each change reads the old value and unboxes it.
     */
    private HashMap<String, Integer> amazingBlockStat = new HashMap<String, Integer>();
    private HashMap<String, Integer> greatBlockStat = new HashMap<String, Integer>();
    private HashMap<String, Integer> goodBlockStat = new HashMap<String, Integer>();
    private HashMap<String, Integer> badBlockStat = new HashMap<String, Integer>();
    private HashMap<String, Integer> terribleBlockStat = new HashMap<String, Integer>();

    /**
     * Whether a voter currently has a vote of that tier on the builder being voted for. Reading a
     * missing name would unbox null, so every voter must be present in all five maps before
     * interacting.
     */
    private HashMap<String, Boolean> amazingBlockStatVoted = new HashMap<String, Boolean>();
    private HashMap<String, Boolean> greatBlockStatVoted = new HashMap<String, Boolean>();
    private HashMap<String, Boolean> goodBlockStatVoted = new HashMap<String, Boolean>();
    private HashMap<String, Boolean> badBlockStatVoted = new HashMap<String, Boolean>();
    private HashMap<String, Boolean> terribleBlockStatVoted = new HashMap<String, Boolean>();

    @EventHandler
    public void checkVotingItems(PlayerInteractEvent e) {

        // Configured display names of the five voting items. A held item counts as a vote only if
        // its display name equals the colour-translated form of one of these.
        String woolBlock1 = getConfig().getString("votingSystem.amazingBlock");
        String woolBlock2 = getConfig().getString("votingSystem.greatBlock");
        String woolBlock3 = getConfig().getString("votingSystem.goodBlock");
        String woolBlock4 = getConfig().getString("votingSystem.badBlock");
        String woolBlock5 = getConfig().getString("votingSystem.terribleBlock");

        String prefix = getConfig().getString("pluginStuff.pluginPrefix");

        // The %prefix% placeholder is filled in here. The vote-specific placeholders are filled in
        // later, in the branch that places the vote.
        String votePlaced = getConfig().getString("votingSystem.votePlaced");
        // This key must be present in the config, since replaceAll is called on the result without
        // a null check.
        votePlaced = votePlaced.replaceAll("%prefix%", prefix);

        // When true, a placed vote can never be withdrawn. Any later interaction by that voter
        // only sends the voteFailed message.
        boolean voteOnce = getConfig().getBoolean("votingSystem.voteOnce");
        boolean selfVote = getConfig().getBoolean("votingSystem.selfVote");

        String voteFailed = getConfig().getString("votingSystem.voteFailed");

        // Only this message is null-checked. The votePlaced and selfVoteMessage keys must exist in
        // the config.
        if (voteFailed != null) {
            voteFailed = voteFailed.replaceAll("%prefix%", prefix);
        }

        String selfVoteMessage = getConfig().getString("votingSystem.selfVoteMessage");
        selfVoteMessage = selfVoteMessage.replaceAll("%prefix%", prefix);


        Player player = e.getPlayer();

        // Read once, before any branch. The display-name checks further down rely on the hand item
        // having meta.
        ItemMeta meta = player.getInventory().getItemInMainHand().getItemMeta();


        // Two near-identical paths follow. With self-voting off, the builder's own interactions
        // only get selfVoteMessage. With it on, the builder is handled like any other voter.
        if (selfVote == false) {
            if (!currentPlayingBeingVotedFor.equalsIgnoreCase(player.getName())) {
                // Take back a vote the player already placed, unless votes are final
                if (amazingBlockStatVoted.get(player.getName()) == true) {
                    if (voteOnce == false) {
                        // Withdrawal runs before the new vote on the same click. Re-clicking the
                        // amazing item therefore removes 5 and adds 5 again, leaving the score
                        // unchanged. Switching from amazing to great removes 5 and adds 4, so the
                        // net change is -1.
                        amazingBlockStat.put(currentPlayingBeingVotedFor, amazingBlockStat.get(currentPlayingBeingVotedFor) - 5);
                        // The flag is cleared so that the add step below accepts a new vote from
                        // this player on this same event.
                        amazingBlockStatVoted.put(player.getName(), false);
                    } else {
                        // With votes final, every interaction by someone who already voted reaches
                        // this message, including clicks that are not on voting items.
                        player.sendMessage(colorCodes(voteFailed));
                    }
                } else if (greatBlockStatVoted.get(player.getName()) == true) {
                    if (voteOnce == false) {
                        greatBlockStat.put(currentPlayingBeingVotedFor, greatBlockStat.get(currentPlayingBeingVotedFor) - 4);
                        greatBlockStatVoted.put(player.getName(), false);
                    } else {
                        player.sendMessage(colorCodes(voteFailed));
                    }
                } else if (goodBlockStatVoted.get(player.getName()) == true) {
                    if (voteOnce == false) {
                        goodBlockStat.put(currentPlayingBeingVotedFor, goodBlockStat.get(currentPlayingBeingVotedFor) - 3);
                        goodBlockStatVoted.put(player.getName(), false);
                    } else {
                        player.sendMessage(colorCodes(voteFailed));
                    }
                } else if (badBlockStatVoted.get(player.getName()) == true) {
                    if (voteOnce == false) {
                        badBlockStat.put(currentPlayingBeingVotedFor, badBlockStat.get(currentPlayingBeingVotedFor) - 2);
                        badBlockStatVoted.put(player.getName(), false);
                    } else {
                        player.sendMessage(colorCodes(voteFailed));
                    }
                } else if (terribleBlockStatVoted.get(player.getName()) == true) {
                    if (voteOnce == false) {
                        terribleBlockStat.put(currentPlayingBeingVotedFor, terribleBlockStat.get(currentPlayingBeingVotedFor) - 1);
                        terribleBlockStatVoted.put(player.getName(), false);
                    } else {
                        player.sendMessage(colorCodes(voteFailed));
                    }
                }

                boolean gameSoundEffects = getConfig().getBoolean("buildBattle.gameSoundEffects");

                // A vote needs a right-click, in air or on a block, while holding a material from
                // votingSystem.color1..color5. The item's display name must also be non-null.
                // Left-clicks and physical actions never vote, though the withdrawal above may
                // already have run.
                if ((e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) && (player.getInventory().getItemInMainHand().getType() == Material.getMaterial(getConfig().getString("votingSystem.color1")) || player.getInventory().getItemInMainHand().getType() == Material.getMaterial(getConfig().getString("votingSystem.color2")) || player.getInventory().getItemInMainHand().getType() == Material.getMaterial(getConfig().getString("votingSystem.color3")) || player.getInventory().getItemInMainHand().getType() == Material.getMaterial(getConfig().getString("votingSystem.color4")) || player.getInventory().getItemInMainHand().getType() == Material.getMaterial(getConfig().getString("votingSystem.color5"))) && meta.getDisplayName() != null) {

                    // The display name decides the tier. The material only gates entry into this
                    // block, so any of the five materials carrying a tier's name counts as that
                    // tier.
                    if (meta.getDisplayName().equals(colorCodes(woolBlock1))) {
                        if (voting) {
                            // A voter who already holds this tier's flag adds nothing. When
                            // withdrawal is allowed, the flag was just cleared above, so this
                            // check only blocks the case where votes are final.
                            if (!amazingBlockStatVoted.get(player.getName())) {
                                amazingBlockStat.put(currentPlayingBeingVotedFor, amazingBlockStat.get(currentPlayingBeingVotedFor) + 5);
                                amazingBlockStatVoted.put(player.getName(), true);
                                // Placeholders are replaced on the local copy for this event only.
                                // The config text still holds them for the next interaction.
                                votePlaced = votePlaced.replaceAll("%vote_block_name%", colorCodes(woolBlock1) + " (+5)");
                                // Builder names go into a regex replacement string, so a name
                                // containing $ or \ would be read as group syntax by replaceAll.
                                votePlaced = votePlaced.replaceAll("%player_name%", currentPlayingBeingVotedFor);
                                player.sendMessage(colorCodes(votePlaced));
                                String soundEffect = getConfig().getString("votingSystem.amazingVoteSound");
                                // Every online player in state 1 or 2 hears the sound, not only
                                // the voter, so the whole game gets feedback on each vote.
                                for (Player p : Bukkit.getOnlinePlayers()) {
                                    if (map.get(p.getName()) == 1 || map.get(p.getName()) == 2) {
                                        if (gameSoundEffects == true) {
                                            try {
                                                // Volume 50 and pitch 1. Sound.valueOf throws
                                                // IllegalArgumentException for an unknown name, and
                                                // that is caught below.
                                                p.playSound(p.getLocation(), Sound.valueOf(soundEffect), 50, 1);
                                            } catch (Exception found) {
                                                // A bad sound name is reported to the console once
                                                // per listener it was meant for. The vote has
                                                // already been counted and is kept.
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Incorrect sound defined for the AMAZING vote sound effect in the config.yml. Please fix and do /buildbattle reload!");
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (meta.getDisplayName().equals(colorCodes(woolBlock2))) {
                        if (voting) {
                            // Great tier, worth 4. Same rules as the amazing branch.
                            if (!greatBlockStatVoted.get(player.getName())) {
                                greatBlockStat.put(currentPlayingBeingVotedFor, greatBlockStat.get(currentPlayingBeingVotedFor) + 4);
                                greatBlockStatVoted.put(player.getName(), true);
                                votePlaced = votePlaced.replaceAll("%vote_block_name%", colorCodes(woolBlock2) + " (+4)");
                                votePlaced = votePlaced.replaceAll("%player_name%", currentPlayingBeingVotedFor);
                                player.sendMessage(colorCodes(votePlaced));
                                String soundEffect = getConfig().getString("votingSystem.greatVoteSound");
                                for (Player p : Bukkit.getOnlinePlayers()) {
                                    if (map.get(p.getName()) == 1 || map.get(p.getName()) == 2) {
                                        if (gameSoundEffects == true) {
                                            try {
                                                p.playSound(p.getLocation(), Sound.valueOf(soundEffect), 50, 1);
                                            } catch (Exception found) {
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Incorrect sound defined for the GREAT vote sound effect in the config.yml. Please fix and do /buildbattle reload!");
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (meta.getDisplayName().equals(colorCodes(woolBlock3))) {
                        // Good tier, worth 3. Same rules as the amazing branch.
                        if (voting) {
                            if (!goodBlockStatVoted.get(player.getName())) {
                                goodBlockStat.put(currentPlayingBeingVotedFor, goodBlockStat.get(currentPlayingBeingVotedFor) + 3);
                                goodBlockStatVoted.put(player.getName(), true);
                                votePlaced = votePlaced.replaceAll("%vote_block_name%", colorCodes(woolBlock3) + " (+3)");
                                votePlaced = votePlaced.replaceAll("%player_name%", currentPlayingBeingVotedFor);
                                player.sendMessage(colorCodes(votePlaced));
                                String soundEffect = getConfig().getString("votingSystem.goodVoteSound");
                                for (Player p : Bukkit.getOnlinePlayers()) {
                                    if (map.get(p.getName()) == 1 || map.get(p.getName()) == 2) {
                                        if (gameSoundEffects == true) {
                                            try {
                                                p.playSound(p.getLocation(), Sound.valueOf(soundEffect), 50, 1);
                                            } catch (Exception found) {
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Incorrect sound defined for the GOOD vote sound effect in the config.yml. Please fix and do /buildbattle reload!");
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (meta.getDisplayName().equals(colorCodes(woolBlock4))) {
                        // Bad tier, worth 2. Same rules as the amazing branch.
                        if (voting) {
                            if (!badBlockStatVoted.get(player.getName())) {
                                badBlockStat.put(currentPlayingBeingVotedFor, badBlockStat.get(currentPlayingBeingVotedFor) + 2);
                                badBlockStatVoted.put(player.getName(), true);
                                votePlaced = votePlaced.replaceAll("%vote_block_name%", colorCodes(woolBlock4) + " (+2)");
                                votePlaced = votePlaced.replaceAll("%player_name%", currentPlayingBeingVotedFor);
                                player.sendMessage(colorCodes(votePlaced));
                                String soundEffect = getConfig().getString("votingSystem.badVoteSound");
                                for (Player p : Bukkit.getOnlinePlayers()) {
                                    if (map.get(p.getName()) == 1 || map.get(p.getName()) == 2) {
                                        if (gameSoundEffects == true) {
                                            try {
                                                p.playSound(p.getLocation(), Sound.valueOf(soundEffect), 50, 1);
                                            } catch (Exception found) {
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Incorrect sound defined for the BAD vote sound effect in the config.yml. Please fix and do /buildbattle reload!");
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (meta.getDisplayName().equals(colorCodes(woolBlock5))) {
                        // Terrible tier, worth 1, the lowest. Same rules as the amazing branch.
                        if (voting) {
                            if (!terribleBlockStatVoted.get(player.getName())) {
                                terribleBlockStat.put(currentPlayingBeingVotedFor, terribleBlockStat.get(currentPlayingBeingVotedFor) + 1);
                                terribleBlockStatVoted.put(player.getName(), true);
                                votePlaced = votePlaced.replaceAll("%vote_block_name%", colorCodes(woolBlock5) + " (+1)");
                                votePlaced = votePlaced.replaceAll("%player_name%", currentPlayingBeingVotedFor);
                                player.sendMessage(colorCodes(votePlaced));
                                String soundEffect = getConfig().getString("votingSystem.terribleVoteSound");
                                for (Player p : Bukkit.getOnlinePlayers()) {
                                    if (map.get(p.getName()) == 1 || map.get(p.getName()) == 2) {
                                        if (gameSoundEffects == true) {
                                            try {
                                                p.playSound(p.getLocation(), Sound.valueOf(soundEffect), 50, 1);
                                            } catch (Exception found) {
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Incorrect sound defined for the TERRIBLE vote sound effect in the config.yml. Please fix and do /buildbattle reload!");
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            } else {
                // Sent on every interaction the builder makes while being voted for and
                // self-voting is off. Neither withdrawal nor voting is attempted for them.
                player.sendMessage(colorCodes(selfVoteMessage));
            }
        } else {
            // Take back a vote the player already placed, unless votes are final
            if (amazingBlockStatVoted.get(player.getName()) == true) {
                if (voteOnce == false) {
                    // Same withdrawal as above. An amazing vote of 5 is removed before any new
                    // vote on this click is added.
                    amazingBlockStat.put(currentPlayingBeingVotedFor, amazingBlockStat.get(currentPlayingBeingVotedFor) - 5);
                    amazingBlockStatVoted.put(player.getName(), false);
                } else {
                    player.sendMessage(colorCodes(voteFailed));
                }
            } else if (greatBlockStatVoted.get(player.getName()) == true) {
                if (voteOnce == false) {
                    greatBlockStat.put(currentPlayingBeingVotedFor, greatBlockStat.get(currentPlayingBeingVotedFor) - 4);
                    greatBlockStatVoted.put(player.getName(), false);
                } else {
                    player.sendMessage(colorCodes(voteFailed));
                }
            } else if (goodBlockStatVoted.get(player.getName()) == true) {
                if (voteOnce == false) {
                    goodBlockStat.put(currentPlayingBeingVotedFor, goodBlockStat.get(currentPlayingBeingVotedFor) - 3);
                    goodBlockStatVoted.put(player.getName(), false);
                } else {
                    player.sendMessage(colorCodes(voteFailed));
                }
            } else if (badBlockStatVoted.get(player.getName()) == true) {
                if (voteOnce == false) {
                    badBlockStat.put(currentPlayingBeingVotedFor, badBlockStat.get(currentPlayingBeingVotedFor) - 2);
                    badBlockStatVoted.put(player.getName(), false);
                } else {
                    player.sendMessage(colorCodes(voteFailed));
                }
            } else if (terribleBlockStatVoted.get(player.getName()) == true) {
                if (voteOnce == false) {
                    terribleBlockStat.put(currentPlayingBeingVotedFor, terribleBlockStat.get(currentPlayingBeingVotedFor) - 1);
                    terribleBlockStatVoted.put(player.getName(), false);
                } else {
                    player.sendMessage(colorCodes(voteFailed));
                }
            }


            // Read fresh on each event, so a config reload takes effect on the next vote without a
            // restart.
            boolean gameSoundEffects = getConfig().getBoolean("buildBattle.gameSoundEffects");

            // Same gate as the self-vote-off path: a right-click holding one of the five
            // configured materials with a non-null display name.
            if ((e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) && (player.getInventory().getItemInMainHand().getType() == Material.getMaterial(getConfig().getString("votingSystem.color1")) || player.getInventory().getItemInMainHand().getType() == Material.getMaterial(getConfig().getString("votingSystem.color2")) || player.getInventory().getItemInMainHand().getType() == Material.getMaterial(getConfig().getString("votingSystem.color3")) || player.getInventory().getItemInMainHand().getType() == Material.getMaterial(getConfig().getString("votingSystem.color4")) || player.getInventory().getItemInMainHand().getType() == Material.getMaterial(getConfig().getString("votingSystem.color5"))) && meta.getDisplayName() != null) {

                if (meta.getDisplayName().equals(colorCodes(woolBlock1))) {
                    if (voting) {
                        if (!amazingBlockStatVoted.get(player.getName())) {
                            // The score is read and written for the current builder name. The
                            // entry must already exist, or unboxing fails before anything is
                            // stored.
                            amazingBlockStat.put(currentPlayingBeingVotedFor, amazingBlockStat.get(currentPlayingBeingVotedFor) + 5);
                            amazingBlockStatVoted.put(player.getName(), true);
                            votePlaced = votePlaced.replaceAll("%vote_block_name%", colorCodes(woolBlock1) + " (+5)");
                            votePlaced = votePlaced.replaceAll("%player_name%", currentPlayingBeingVotedFor);
                            player.sendMessage(colorCodes(votePlaced));
                            String soundEffect = getConfig().getString("votingSystem.amazingVoteSound");
                            for (Player p : Bukkit.getOnlinePlayers()) {
                                if (map.get(p.getName()) == 1 || map.get(p.getName()) == 2) {
                                    if (gameSoundEffects == true) {
                                        try {
                                            // Same sound rules as above. A failure for one
                                            // listener does not stop the loop, and the rest still
                                            // get the sound attempt.
                                            p.playSound(p.getLocation(), Sound.valueOf(soundEffect), 50, 1);
                                        } catch (Exception found) {
                                            Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Incorrect sound defined for the AMAZING vote sound effect in the config.yml. Please fix and do /buildbattle reload!");
                                            Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (meta.getDisplayName().equals(colorCodes(woolBlock2))) {
                    if (voting) {
                        if (!greatBlockStatVoted.get(player.getName())) {
                            greatBlockStat.put(currentPlayingBeingVotedFor, greatBlockStat.get(currentPlayingBeingVotedFor) + 4);
                            greatBlockStatVoted.put(player.getName(), true);
                            votePlaced = votePlaced.replaceAll("%vote_block_name%", colorCodes(woolBlock2) + " (+4)");
                            votePlaced = votePlaced.replaceAll("%player_name%", currentPlayingBeingVotedFor);
                            player.sendMessage(colorCodes(votePlaced));
                            String soundEffect = getConfig().getString("votingSystem.greatVoteSound");
                            for (Player p : Bukkit.getOnlinePlayers()) {
                                if (map.get(p.getName()) == 1 || map.get(p.getName()) == 2) {
                                    if (gameSoundEffects == true) {
                                        try {
                                            p.playSound(p.getLocation(), Sound.valueOf(soundEffect), 50, 1);
                                        } catch (Exception found) {
                                            Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Incorrect sound defined for the GREAT vote sound effect in the config.yml. Please fix and do /buildbattle reload!");
                                            Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (meta.getDisplayName().equals(colorCodes(woolBlock3))) {
                    if (voting) {
                        if (!goodBlockStatVoted.get(player.getName())) {
                            goodBlockStat.put(currentPlayingBeingVotedFor, goodBlockStat.get(currentPlayingBeingVotedFor) + 3);
                            goodBlockStatVoted.put(player.getName(), true);
                            votePlaced = votePlaced.replaceAll("%vote_block_name%", colorCodes(woolBlock3) + " (+3)");
                            votePlaced = votePlaced.replaceAll("%player_name%", currentPlayingBeingVotedFor);
                            player.sendMessage(colorCodes(votePlaced));
                            String soundEffect = getConfig().getString("votingSystem.goodVoteSound");
                            for (Player p : Bukkit.getOnlinePlayers()) {
                                if (map.get(p.getName()) == 1 || map.get(p.getName()) == 2) {
                                    if (gameSoundEffects == true) {
                                        try {
                                            p.playSound(p.getLocation(), Sound.valueOf(soundEffect), 50, 1);
                                        } catch (Exception found) {
                                            Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Incorrect sound defined for the GOOD vote sound effect in the config.yml. Please fix and do /buildbattle reload!");
                                            Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (meta.getDisplayName().equals(colorCodes(woolBlock4))) {
                    if (voting) {
                        if (!badBlockStatVoted.get(player.getName())) {
                            badBlockStat.put(currentPlayingBeingVotedFor, badBlockStat.get(currentPlayingBeingVotedFor) + 2);
                            badBlockStatVoted.put(player.getName(), true);
                            votePlaced = votePlaced.replaceAll("%vote_block_name%", colorCodes(woolBlock4) + " (+2)");
                            votePlaced = votePlaced.replaceAll("%player_name%", currentPlayingBeingVotedFor);
                            player.sendMessage(colorCodes(votePlaced));
                            String soundEffect = getConfig().getString("votingSystem.badVoteSound");
                            for (Player p : Bukkit.getOnlinePlayers()) {
                                if (map.get(p.getName()) == 1 || map.get(p.getName()) == 2) {
                                    if (gameSoundEffects == true) {
                                        try {
                                            p.playSound(p.getLocation(), Sound.valueOf(soundEffect), 50, 1);
                                        } catch (Exception found) {
                                            Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Incorrect sound defined for the BAD vote sound effect in the config.yml. Please fix and do /buildbattle reload!");
                                            Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (meta.getDisplayName().equals(colorCodes(woolBlock5))) {
                    if (voting) {
                        if (!terribleBlockStatVoted.get(player.getName())) {
                            terribleBlockStat.put(currentPlayingBeingVotedFor, terribleBlockStat.get(currentPlayingBeingVotedFor) + 1);
                            terribleBlockStatVoted.put(player.getName(), true);
                            votePlaced = votePlaced.replaceAll("%vote_block_name%", colorCodes(woolBlock5) + " (+1)");
                            votePlaced = votePlaced.replaceAll("%player_name%", currentPlayingBeingVotedFor);
                            player.sendMessage(colorCodes(votePlaced));
                            String soundEffect = getConfig().getString("votingSystem.terribleVoteSound");
                            for (Player p : Bukkit.getOnlinePlayers()) {
                                if (map.get(p.getName()) == 1 || map.get(p.getName()) == 2) {
                                    if (gameSoundEffects == true) {
                                        try {
                                            p.playSound(p.getLocation(), Sound.valueOf(soundEffect), 50, 1);
                                        } catch (Exception found) {
                                            Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Incorrect sound defined for the TERRIBLE vote sound effect in the config.yml. Please fix and do /buildbattle reload!");
                                            Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
    }
}

/*
 * Tests the BuildBattle mini game end to end through a Host, driven by console lines and by "wait"
 * lines that advance time. start() always writes the given config and deletes data.yml first, so
 * each start has no lobby, arenas or sign stored. setup() then has an op set the lobby, three
 * arenas and the hub join sign. game() adds the players, joins them and waits through the
 * countdown into the build phase. Later tests follow a game through building, voting with wool
 * items, results with fireworks at the winner's arena and the return to the hub. Along the way
 * they check chat, the action bar, the sidebar, sounds, positions and data.yml. Because setup()
 * and game() call start(), one test can begin a new host in the same folder to try another
 * configuration.
 */
package com.lansator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Firework;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** BuildBattle started in the stand-in server from its compiled classes, driven by console lines and ticks. */
class BuildBattleTest {
    /**
     * A new empty folder per test; repeated starts inside one test share it.
     */
    @TempDir
    File dir;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Host host;

    /**
     * The chat prefix the plug-in puts before its messages.
     */
    private static final String P = "§8[§bBuildBattle§8] ";
    /** Three arenas and short timers: the game starts 7 s after the first join, builds are shown from 10 s for 5 s each. */
    private static final String QUICK = "buildBattle:\n  totalPlayers: 3\n  gameStartTimer: 6\n  timeRemainingTimer: 2\n"
            + "  timeTillNextVote: 4\n  arenaRadius: 3\n  arenaRadiusHeight: 3\n";

    /** Starts the plug-in with these config.yml lines over the jar's defaults, after the console lines before. */
    private void start(String config, String... before) throws Exception {
        File file = new File(dir, "plugins/BuildBattle/config.yml");
        file.getParentFile().mkdirs();
        // Removing data.yml makes each start in the same test begin without the previous game's
        // lobby, arenas or sign.
        new File(dir, "plugins/BuildBattle/data.yml").delete();
        // The file is always written, even when empty, so a restart never keeps config lines from
        // an earlier start.
        Files.writeString(file.toPath(), config);
        host = new Host(dir, new PrintStream(out, true));
        host.load("target/classes");
        // These lines run before enable, for example to have a player online before the plug-in
        // starts.
        for (String line : before)
            host.execute(line);
        host.enable();
    }

    private String run(String... lines) {
        out.reset();
        for (String line : lines)
            host.execute(line);
        return out.toString();
    }

    /** Alice (op) sets the lobby at 0 64 0 and arenas 1-3 at x 100, 200, 300 of world, and the join sign at 5 64 5 of hub. */
    private String setup(String config, String... before) throws Exception {
        // QUICK ends inside the buildBattle section, so indented extra lines such as "
        // totalPlayersNeededToStart: 3" add to it, while an unindented one like "votingSystem:"
        // opens a new section.
        start(QUICK + config, before);
        // The sign text lists the four sign lines separated by "|": "[BuildBattle]" on the first
        // line and the other three empty.
        return run("join Alice op", "Alice tp world 0 64 0", "Alice /bb setlobby", "Alice tp world 100 64 0", "Alice /bb setarena 1",
                "Alice tp world 200 64 0", "Alice /bb setarena 2", "Alice tp world 300 64 0", "Alice /bb setarena 3",
                "Alice tp hub", "Alice sign 5 64 5 [BuildBattle]|||");
    }

    /** Alice and the others join from the hub and the game starts. */
    private void game(String config, String... others) throws Exception {
        setup(config);
        // Each other player joins the server and gets the join permission; Alice is op and needs
        // none.
        for (String o : others)
            run("join " + o, "perm " + o + " buildbattle.join");
        run("Alice /bb join");
        for (String o : others)
            run(o + " /bb join");
        // Seven seconds covers the countdown, so the game is in its build phase when this returns.
        run("wait 7");
    }

    /**
     * Reads data.yml again on every call, so each assertion sees the latest write.
     */
    private String data() throws Exception { return Files.readString(new File(dir, "plugins/BuildBattle/data.yml").toPath()); }

    @Test
    void startWritesItsFilesAndStops() throws Exception {
        start("");
        assertTrue(out.toString().contains("Loaded Version 1.3.1!") && out.toString().contains("BuildBattle Mini Game Enabled! :]"));
        for (String f : new String[] { "config.yml", "themelist.yml" })
            assertTrue(new File(dir, "plugins/BuildBattle/" + f).isFile(), f);
        // On a first start, data.yml holds only the flag saying that no sign has been placed.
        assertEquals("signPlaced: false\n", data());
        host.stop();
        assertTrue(out.toString().contains("BuildBattle Mini Game Disabled! :["));
    }

    @Test
    void commandsFilterHelpByPermissionAndRefuseTheConsole() throws Exception {
        start("");
        run("join Alice op", "join Bob", "perm Bob buildbattle.buildbattle", "perm Bob buildbattle.join");
        assertTrue(run("Alice /bb").contains("[Alice] §b§lBuildBattle help\n§e/bb join §7- join the game\n§e/bb setlobby"));
        String s = run("Bob /buildbattle");
        assertTrue(s.contains("§e/bb join") && s.contains("§e/bb about") && !s.contains("setlobby") && !s.contains("reload"), s);
        assertTrue(run("Alice /bb about").contains("BuildBattle by Sam Example Version 1.3.1."));
        assertEquals("[Alice] " + P + "§aThe config was reloaded.\n", run("Alice /bb reload"));
        assertEquals("[Bob] " + P + "§cYou do not have permission to do that.\n", run("Bob /bb reload"));
        assertEquals("[Alice] " + P + "§cUnknown command. Type /buildbattle for help.\n", run("Alice /bb nothing"));
        assertTrue(run("/bb join").contains("cannot execute this command in the console! ;(\n/bb [join|setlobby"));
    }

    @Test
    void setupStoresTheLobbyAndArenasInDataYml() throws Exception {
        String s = setup("");
        assertTrue(s.contains(P + "§aThe lobby was set.") && s.contains(P + "§aArena 3 was set."), s);
        // Coordinates are stored as doubles, with the lobby before the arenas.
        assertTrue(data().contains("Lobby:\n  xCoord: 0.0\n  yCoord: 64.0\n  zCoord: 0.0\nArena1:\n  xCoord: 100.0\n"), data());
        assertTrue(data().contains("Arena3:\n  xCoord: 300.0\n"), data());
    }

    @Test
    void setarenaNeedsTheGameWorldTheLobbyAValidNumberAndTheOrder() throws Exception {
        start(QUICK);
        run("join Alice op");
        // Right after joining, Alice is not in the game world, so setlobby is refused.
        assertTrue(run("Alice /bb setlobby").contains("§cGo to the world world first."));
        run("Alice tp world 100 64 0");
        assertTrue(run("Alice /bb setarena 1").contains("§cSet the lobby first"));
        run("Alice /bb setlobby");
        // With totalPlayers 3, "0" and "4" are out of range, "x" is not a number and "" is
        // missing, and each gets the same usage line.
        for (String n : new String[] { "0", "4", "x", "" })
            assertTrue(run("Alice /bb setarena " + n).contains("§cType /bb setarena <number> with a number from 1 to 3."), n);
        // Arenas must be set in order, so arena 2 is refused until arena 1 exists.
        assertTrue(run("Alice /bb setarena 2").contains("§cYou cannot set arena 2 yet. Set arena 1 first."));
        // Setting arena 1 a second time is accepted.
        assertTrue(run("Alice /bb setarena 1", "Alice /bb setarena 1").contains("§aArena 1 was set."));
        assertTrue(run("Alice /bb setarena 3").contains("Set arena 2 first."));
        // Refused commands write nothing to data.yml.
        assertFalse(data().contains("Arena2") || data().contains("Arena3"), data());
    }

    @Test
    void joinSignFollowsTheGameAndIsRemovedByLeftClick() throws Exception {
        assertTrue(setup("").contains(P + "§aThe join sign was placed."));
        // After a second the sign shows 0 of 3 players and the lobby state.
        assertTrue(run("wait 1", "Alice look 5 64 5").contains("OAK_SIGN [§1[BuildBattle], §00/3, §7Build Battle, §2JOIN LOBBY]"));
        // Bob joins the lobby by right-clicking the sign, which needs the signjoin permission.
        run("join Bob", "join Carol", "perm Bob buildbattle.signjoin", "Bob right 5 64 5", "wait 1");
        assertTrue(run("Alice look 5 64 5").contains("§01/3, §7Build Battle, §2JOIN LOBBY]"));
        // Eight seconds passes the countdown, so the game runs and the sign switches to the
        // join-or-spectate state with 2 of 3.
        run("Alice /bb join", "wait 8");
        assertTrue(run("Carol look 5 64 5").contains("§02/3, §7Build Battle, §2JOIN/SPECTATE]"));
        assertTrue(run("Carol left 5 64 5").contains("[Carol] " + P + "§cYou do not have permission"));
        // Removing the sign with a left click needs the signremove permission.
        assertTrue(run("perm Carol buildbattle.signremove", "Carol left 5 64 5").contains(P + "§aThe join sign was removed."));
        assertTrue(run("wait 1", "Carol look 5 64 5").contains("block 5 64 5: AIR"));
        // After removal, data.yml clears the sign flag and drops the stored sign data.
        assertTrue(data().contains("signPlaced: false") && !data().contains("signData"), data());
    }

    @Test
    void joinSignIsRefusedWithoutLobbyOrArenasOutsideTheHubAndTwice() throws Exception {
        start(QUICK);
        run("join Alice op", "Alice tp hub");
        // The sign is refused while there is no lobby, and its block stays air.
        assertTrue(run("Alice sign 1 64 1 [BuildBattle]|||", "Alice look 1 64 1").contains("§cSet the lobby before placing the join sign.\nblock 1 64 1: AIR"));
        run("Alice tp world", "Alice /bb setlobby", "Alice /bb setarena 1", "Alice tp hub");
        // Only arena 1 is set, so the sign is still refused.
        assertTrue(run("Alice sign 1 64 1 [BuildBattle]|||").contains("§cSet every arena before placing the join sign."));
        run("Alice tp world 1 64 0", "Alice /bb setarena 2", "Alice tp world 2 64 0", "Alice /bb setarena 3");
        // All arenas are set now, but Alice stands in the game world, not the hub.
        assertTrue(run("Alice sign 1 64 1 [BuildBattle]|||").contains("§cPlace the join sign in the hub."));
        run("Alice tp hub", "Alice sign 1 64 1 [BuildBattle]|||");
        // A second join sign is refused and not placed.
        assertTrue(run("Alice sign 2 64 1 [BuildBattle]|||", "Alice look 2 64 1").contains("§cThere is a join sign already.\nblock 2 64 1: AIR"));
        // A sign whose first line is not "[BuildBattle]" is left alone and prints nothing.
        assertTrue(run("Alice sign 3 64 1 Hello|||", "Alice look 3 64 1").equals("block 3 64 1: OAK_SIGN [Hello, , , ]\n"));
    }

    @Test
    void joiningFillsTheLobbyRunsTheCountdownAndTurnsAwayTheFourth() throws Exception {
        setup("");
        run("join Bob", "join Carol", "join Dave", "perm Bob buildbattle.signjoin", "perm Carol buildbattle.join", "perm Dave buildbattle.join");
        // Three ways into the lobby: the op command, the sign and the join permission. Each joiner
        // hears the countdown at 6 s, from gameStartTimer.
        String s = run("Alice /bb join", "Bob right 5 64 5", "Carol /bb join", "Alice show");
        assertTrue(s.contains("[Bob] " + P + "§eBob §ajoined the lobby.") && s.contains("[Carol actionbar]  §eThe game starts in §c6 §eseconds."), s);
        // The lobby places players at its stored spot in adventure mode.
        assertTrue(s.contains("[Carol sound] BLOCK_NOTE_BLOCK_PLING") && s.contains("Alice in world at 0.0 64.0 0.0, ADVENTURE"), s);
        // The fourth player is turned away because totalPlayers is 3, and stays in the hub.
        assertTrue(run("Dave /bb join", "Dave show").contains("[Dave] " + P + "§cThe game is full (3 players).\nDave in hub"));
        // Teleporting out of the lobby counts as leaving it.
        assertTrue(run("Carol tp hub").contains("[Alice] " + P + "§eCarol §cleft the lobby."));
        s = run("wait 1");
        // One second later the countdown tick shows 6 to those still in the lobby; Carol, who
        // left, gets nothing.
        assertTrue(s.contains("[Bob actionbar]  §eThe game starts in §c6 §eseconds.\n[Bob sound] BLOCK_NOTE_BLOCK_PLING"), s);
        assertFalse(s.contains("Carol"), s);
        setup("", "join Eve"); // Eve was online before the plug-in was enabled
        // The player who was online before enable can join like anyone else.
        s = run("Alice /bb join", "wait 1");
        assertTrue(s.contains("[Alice] " + P + "§eAlice §ajoined the lobby.") && s.contains("[Alice actionbar]  §eThe game starts in §c6"), s);
    }

    @Test
    void gameStartPutsBuildersOnArenasOrRestartsTheCountdown() throws Exception {
        game("", "Bob");
        String s = run("Alice show", "Bob show");
        // Builders go to arenas 1 and 2 in join order, in creative mode.
        assertTrue(s.contains("Alice in world at 100.0 64.0 0.0, CREATIVE") && s.contains("Bob in world at 200.0 64.0 0.0, CREATIVE"), s);
        // The sidebar shows 2 s left from timeRemainingTimer, a theme and the player count; the
        // test accepts any of the eight themes.
        assertTrue(s.matches("(?s).*sidebar: §fTime left: §a2§c \n.*sidebar: §fTheme:\n  sidebar: §e(House|Castle|Ship|Tree|Robot|Car|Rocket|Bridge)\n"
                + ".*sidebar: §fPlayers: §a2§e .*"), s);
        setup("");
        // Alone in the lobby after seven seconds, Alice is told two players are needed and the
        // countdown starts again at 6.
        s = run("Alice /bb join", "wait 7");
        assertTrue(s.contains("[Alice] " + P + "§cNot enough players: 2 are needed to start.\n[Alice actionbar]  §eThe game starts in §c6 §eseconds.\n"
                + "[Alice sound] BLOCK_NOTE_BLOCK_PLING\n"), s);
        setup("  totalPlayersNeededToStart: 3\n");
        run("join Bob", "perm Bob buildbattle.join", "join Carol", "perm Carol buildbattle.join", "Alice /bb join", "Bob /bb join", "wait 7");
        // With three players needed, Carol joins during the restarted countdown: six more seconds
        // is not enough, and the seventh starts the game.
        assertFalse(run("Carol /bb join", "wait 6").contains("The game has started"));
        assertTrue(run("wait 1").contains("[Carol] " + P + "§aThe game has started."));
    }

    @Test
    void votingShowsEachBuildAndCountsVotes() throws Exception {
        game("", "Bob");
        // Three seconds after the start, building ends and Alice's build is shown first. That is
        // ten seconds after the first join.
        String s = run("wait 3", "Alice show");
        assertTrue(s.contains("[Bob] " + P + "§aBuild 1 by §eAlice§a. Vote with the items!"), s);
        // Players float above the shown arena in adventure mode, with the five wool vote items
        // from slot 0 (best) to slot 4 (worst).
        assertTrue(s.contains("Alice in world at 102.0 69.0 0.0, ADVENTURE, flying") && s.contains("0: GREEN_WOOL x1 \"§2§lAMAZING\"")
                && s.contains("4: RED_WOOL x1 \"§c§lTERRIBLE\""), s);
        assertEquals("[Alice] " + P + "§cYou cannot vote for your own build.\n", run("Alice right"));
        // Dropping a vote item is prevented, so it stays in slot 0.
        assertTrue(run("Alice drop", "Alice show").contains("0: GREEN_WOOL x1"));
        // The item in slot 2 votes GOOD for +3, and the builder hears a bell.
        s = run("Bob select 2", "Bob right");
        assertTrue(s.startsWith("[Bob] " + P + "§aYou voted §e§lGOOD (+3) §afor §eAlice§a.\n[Alice sound] BLOCK_NOTE_BLOCK_BELL\n[Bob sound]"), s);
        // A left click, or a right click with slot 5 selected, casts no vote and prints nothing.
        assertEquals("", run("Bob left", "Bob select 5", "Bob right"));
        s = run("wait 5");
        // After five seconds Bob's build comes up, with the action bar counting down to the next
        // one.
        assertTrue(s.contains("[Alice actionbar] §fNext build in: §a3") && s.contains("[Alice] " + P + "§aBuild 2 by §eBob"), s);
        assertTrue(run("wait 5").contains("§61st: §eAlice (3 Votes)\n"));
    }

    @Test
    void aChangedVoteReplacesTheOldUnlessVoteOnceAndSelfVoteAllowsOwnBuild() throws Exception {
        game("", "Bob");
        // Bob votes with slot 4, then slot 0, then slot 0 again. Alice ends with 5, the value of
        // slot 0 alone, so each vote replaces the last and repeating the same vote adds nothing.
        run("wait 3", "Bob select 4", "Bob right", "Bob select 0", "Bob right", "Bob right");
        assertTrue(run("wait 10").contains("§61st: §eAlice (5 Votes)\n"));
        // With voteOnce, Bob's first vote from slot 1 (+4) stands and the second is refused,
        // leaving 4.
        game("votingSystem:\n  voteOnce: true\n", "Bob");
        run("wait 3", "Bob select 1", "Bob right");
        assertEquals("[Bob] " + P + "§cYou voted for this build already.\n", run("Bob select 0", "Bob right"));
        assertTrue(run("wait 10").contains("§61st: §eAlice (4 Votes)\n"));
        // selfVote lets Alice vote on her own build. Bob's right click, with the default slot 0,
        // gives +5 and Alice's slot-1 vote gives +4, so 9 in total.
        game("votingSystem:\n  selfVote: true\n  voteOnce: true\n", "Bob");
        run("wait 3", "Alice select 1", "Bob right");
        assertTrue(run("Alice right").contains("You voted §a§lGREAT (+4) §afor §eAlice"));
        assertEquals("[Alice] " + P + "§cYou voted for this build already.\n", run("Alice select 0", "Alice right"));
        assertTrue(run("wait 10").contains("§61st: §eAlice (9 Votes)\n"));
    }

    @Test
    void resultsAtTheWinnersArenaWithFireworksThenTheHubAndASecondGame() throws Exception {
        game("", "Bob");
        // Bob votes +4 on Alice's build and Alice votes +5 on Bob's, so Bob wins.
        String s = run("wait 3", "Bob select 1", "Bob right", "wait 5", "Alice right", "wait 5", "Alice show");
        assertTrue(s.contains("[Alice] §b§lResults\n§61st: §eBob (5 Votes)\n§72nd: §eAlice (4 Votes)\n\n\n\n§f \n"), s);
        // For the results, players are moved above the winner's arena 2 at 202 69 0.
        assertTrue(s.contains("Alice in world at 202.0 69.0 0.0, ADVENTURE, flying, slot"), s);
        run("wait 1");
        // One second into the results, four fireworks are in the game world.
        assertEquals(4, Bukkit.getWorld("world").getEntities().stream().filter(e -> e instanceof Firework).count());
        assertTrue(run("wait 5").contains("[Bob actionbar]  §eBack to the hub in §c5\n"));
        s = run("wait 5", "Alice show", "Bob show");
        // Both players end in the hub in creative mode.
        assertTrue(s.contains("Alice in hub at 0.0 64.0 0.0, CREATIVE") && s.contains("Bob in hub at 0.0 64.0 0.0, CREATIVE"), s);
        // A block is placed inside arena 1. With arenaRadius 3 around 100 64 0, the point 101 65 1
        // lies inside it, and the next game must clear it.
        Bukkit.getWorld("world").getBlockAt(101, 65, 1).setType(Material.STONE);
        s = run("Alice /bb join", "Bob /bb join", "wait 7", "Bob show");
        // The second game in the same host again puts Bob on arena 2.
        assertTrue(s.contains("Bob in world at 200.0 64.0 0.0, CREATIVE") && s.contains("sidebar: §fPlayers: §a2"), s);
        assertEquals(Material.AIR, Bukkit.getWorld("world").getBlockAt(101, 65, 1).getType());
    }

    @Test
    void rankingReportsTiesAndNoVotes() throws Exception {
        game("", "Bob");
        // Bob's slot-0 vote gives Alice +5 and Alice gives Bob +5, so the result is a tie, and
        // either order is accepted.
        String s = run("wait 3", "Bob right", "wait 5", "Alice right", "wait 5");
        assertTrue(s.contains("§61st: §eAlice (TIED W/ Bob) (5 Votes)\n§72nd: §eBob (TIED W/ Alice) (5 Votes)\n")
                || s.contains("§61st: §eBob (TIED W/ Alice) (5 Votes)\n§72nd: §eAlice (TIED W/ Bob) (5 Votes)\n"), s);
        game("", "Bob");
        // Thirteen seconds covers 3 s of building and two 5-second showings with no votes cast.
        assertTrue(run("wait 13").contains("[Alice] §b§lResults\n§cNo winner. No one voted!\n"));
    }

    @Test
    void buildersReturnSpectatorsEnterAndTooFewPlayersEndTheGame() throws Exception {
        game("", "Bob", "Carol");
        // A builder who quits and rejoins during building goes back to his arena in creative mode.
        String s = run("Bob quit", "join Bob", "Bob show");
        assertTrue(s.contains("[Alice] " + P + "§eBob §cleft the game.") && s.contains("[Alice] " + P + "§eBob §ajoined the game."), s);
        assertTrue(s.contains("Bob in world at 200.0 64.0 0.0, CREATIVE"), s);
        s = run("join Dave", "Dave show");
        // Someone new who joins during the game is put into spectator mode in the game world.
        assertTrue(s.contains("[Alice] " + P + "§eDave §7is spectating.") && s.contains("Dave in world at 200.0 64.0 0.0, SPECTATOR"), s);
        // Once voting has begun, a returning builder becomes a spectator above the build on show.
        s = run("wait 3", "Bob quit", "join Bob", "Bob show");
        assertTrue(s.contains("[Alice] " + P + "§eBob §7is spectating.") && s.contains("Bob in world at 102.0 69.0 0.0, SPECTATOR"), s);
        game("  spectatingDisabled: true\n", "Bob", "Carol");
        // With spectating disabled, a newcomer during the game is refused and stays in the hub.
        assertTrue(run("wait 1", "join Dave", "Dave show").contains("§cA game is running and spectating is disabled.\nDave in hub"));
        // A builder of the running game may still return.
        assertTrue(run("Bob quit", "join Bob", "Bob show").contains("Bob in world at 200.0 64.0 0.0, CREATIVE"));
        s = run("Bob quit", "Carol quit", "Alice show");
        // When two of the three builders quit, the game ends and the last one is sent to the hub.
        assertTrue(s.contains("[Alice] " + P + "§cThe game ended: fewer than 2 players are left.\nAlice in hub at 0.0 64.0 0.0, CREATIVE"), s);
        game("", "Bob");
        run("wait 13", "Bob tp hub", "Alice /bb join", "Bob /bb join", "wait 7");
        // A second game starts in the same host, and five seconds in, Bob is above the first build
        // on show.
        assertTrue(run("wait 5", "Bob show").contains("Bob in world at 102.0 69.0 0.0, ADVENTURE"));
        game("  totalPlayersNeededToStart: 1\n");
        run("join Bob", "Alice quit");
        // With one player needed, the game goes on after Alice quits. Bob, who joined the server
        // during it, still gets the results with no votes.
        assertTrue(run("wait 3").contains("[Bob] §b§lResults\n§cNo winner. No one voted!\n"));
    }
}

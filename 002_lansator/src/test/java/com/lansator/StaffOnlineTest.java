/*
 * Tests the StaffOnline plug-in end to end through a Host. Each test may write a config.yml, loads
 * the compiled classes, can run console lines before the plug-in enables, then drives players and
 * checks the captured output. The staff list and the player list are each checked in chat and as
 * inventory GUIs. The GUI checks cover paging with arrows, help requests sent to staff with a
 * cooldown and a lock, a notification toggle, one-off direct messages and a two-way chatroom. All
 * output goes into one buffer that run() clears before each batch of lines.
 */
package com.lansator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** StaffOnline started in the stand-in server from its compiled classes, driven by console lines. */
class StaffOnlineTest {
    /**
     * A new empty folder per test, so each start begins without an earlier config.
     */
    @TempDir
    File dir;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Host host;

    /** Starts the plug-in with these config.yml lines over the jar's defaults, after the console lines before. */
    private void start(String config, String... before) throws Exception {
        File file = new File(dir, "plugins/StaffOnline/config.yml");
        // With an empty config nothing is written, so the plug-in creates its defaults; the first
        // test reads helpRequestTimer back from that file.
        if (!config.isEmpty()) {
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), config);
        }
        host = new Host(dir, new PrintStream(out, true));
        host.load("target/classes");
        // These lines run after loading but before enable, which puts players online before the
        // plug-in starts; the chatroom test relies on this.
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

    /**
     * Switches both the staff list and the player list from chat output to an inventory GUI.
     */
    private static final String GUI = "staffOnline:\n  useGuiInstead: true\nplayersOnline:\n  useGuiInstead: true\n";

    @Test
    void startWritesTheDefaultConfigAndStops() throws Exception {
        start("");
        assertTrue(out.toString().contains("Loaded Version 1.5.7!") && out.toString().contains("StaffOnline Enabled! :]"));
        assertTrue(Files.readString(new File(dir, "plugins/StaffOnline/config.yml").toPath()).contains("helpRequestTimer"));
        out.reset();
        host.stop();
        assertTrue(out.toString().contains("StaffOnline Disabled! :["));
    }

    @Test
    void staffInChatListsVisibleStaffOrRefuses() throws Exception {
        start("");
        // Ann may view the list, but no one holds the staff member permission yet, so the count is
        // 0 and "none" is shown.
        String s = run("join Ann", "join Bob", "join Cat", "perm Ann staffonline.staff", "Ann /staff");
        assertEquals("[Ann] §aStaff online (0):§f §e§cnone\n", s);
        // Cat is staff but vanished, so only Bob is counted. Bob, a staff member without the view
        // permission, is refused. "now" is not a known argument.
        s = run("perm Bob staffonline.staffmember", "perm Cat staffonline.staffmember", "vanish Cat", "Ann /staff", "Bob /staff", "Ann /staff now");
        assertTrue(s.contains("[Ann] §aStaff online (1):§f §eBob\n"), s);
        assertTrue(s.contains("[Bob] §8[§bStaffOnline§8] §cYou do not have permission to do that."), s);
        assertTrue(s.contains("[Ann] §8[§bStaffOnline§8] §cUnknown command."), s);
        assertTrue(run("/staff").contains("cannot execute this command in the console"));
    }

    @Test
    void staffGuiShowsBookDyeAndRankedHeadsWithPages() throws Exception {
        start(GUI);
        for (int i = 1; i <= 38; i++) {
            run("join P" + i, "perm P" + i + " staffonline.staffmember");
            if (i == 1)
                run("join X1", "join X2"); // not staff: P1's page runs on to P36, and back from page 2 shows P1 again
        }
        // P1 gets the notifications permission so the toggle dye appears. P2 holds two rank
        // permissions, and the expected head shows Admin.
        run("perm P1 staffonline.staff", "perm P1 staffonline.notifications", "perm P2 staffonline.rank.Admin", "perm P2 staffonline.rank.Helper");
        String s = run("P1 /staff", "P1 show");
        // The book in slot 4 counts all 38 staff members.
        assertTrue(s.contains("4: BOOK x1 \"§bStaff Online\" [§738 staff online]"), s);
        assertTrue(s.contains("8: GRAY_DYE x1"), s);
        // Heads start at slot 9 with the viewer P1, so P2 sits in slot 10.
        assertTrue(s.contains("10: PLAYER_HEAD x1 \"§eP2\" [§7Rank: §bAdmin,  , §7Help requests: §a§aAVAILABLE] owner P2"), s);
        // Slots 9 to 44 hold 36 heads, P1 to P36, so the 38 staff members need a second page.
        assertTrue(s.contains("44: PLAYER_HEAD x1 \"§eP36\"") && s.contains("53: ARROW x1 \"§6Next Page\" [§7Page 2]"), s);
        // The arrow on slot 53 opens page 2, where P37 starts again at slot 9 and a back arrow
        // sits on slot 45.
        s = run("P1 click 53", "P1 show");
        assertTrue(s.contains("9: PLAYER_HEAD x1 \"§eP37\"") && s.contains("45: ARROW x1 \"§6Last Page\" [§7Page 1]"), s);
        assertFalse(s.contains("PLAYER_HEAD x1 \"§eP1\""), s);
        // Going back rebuilds page 1, which shows P1 again.
        assertTrue(run("P1 click 45", "P1 show").contains("PLAYER_HEAD x1 \"§eP1\""));
    }

    @Test
    void listInChatAndGuiLeavesVanishedPlayersOut() throws Exception {
        start("");
        String s = run("join Ann", "join Bob", "join Cat", "perm Ann staffonline.list", "vanish Cat", "Ann /list");
        // Cat is vanished, so two players are counted, listed as Bob then Ann.
        assertEquals("[Ann] §aPlayers online (2):§f §eBob, Ann\n", s);
        assertTrue(run("Bob /list").contains("You do not have permission"));
        // The plug-in is stopped and started again in the same folder; start() overwrites
        // config.yml with the GUI settings.
        host.stop();
        start(GUI);
        s = run("join Ann", "join Bob", "join Cat", "perm Ann staffonline.list", "vanish Cat", "Ann /list", "Ann show");
        // Ann, the viewer, takes slot 9 and Bob slot 10; vanished Cat gets no head.
        assertTrue(s.contains("[§72 players online]") && s.contains("10: PLAYER_HEAD x1 \"§eBob\""), s);
        assertFalse(s.contains("§eCat"), s);
        // Ann, Bob and P3 to P38 make 38 visible players.
        for (int i = 3; i <= 38; i++)
            run("join P" + i);
        // With Bob vanished, 37 remain. After paging forward and back, page 1 starts with Ann, and
        // P38, the 37th, stays on page 2.
        s = run("vanish Bob", "Ann /list", "Ann click 53", "Ann click 45", "Ann show");
        assertTrue(s.contains("9: PLAYER_HEAD x1 \"§eAnn\"") && !s.contains("§eP38"), s);
    }

    @Test
    void staffonlineHelpIsFilteredAndSubcommandsAnswer() throws Exception {
        start(GUI);
        // Ann holds the base command and list permissions; Bob holds neither.
        run("join Ann", "join Bob", "perm Ann staffonline.staffonline", "perm Ann staffonline.list");
        String s = run("Ann /staffonline");
        // Help shows only the entries Ann may use. Matching "/staff §7" checks for the /staff
        // entry itself, not the start of "/staffonline".
        assertTrue(s.contains("/list") && !s.contains("/staff §7") && !s.contains("reload") && !s.contains("notifications"), s);
        assertTrue(s.contains("/staffonline about"), s);
        // The shorter /staffon reaches the same command and the same permission check.
        assertTrue(run("Bob /staffon").contains("You do not have permission"));
        assertTrue(run("Ann /staffon about").contains("StaffOnline by Brindle Works (Kestrel) Version 1.5.7."));
        assertTrue(run("Ann /staffon reload").contains("You do not have permission"));
        assertTrue(run("perm Ann staffonline.reload", "Ann /staffon reload").contains("The config was reloaded."));
        assertTrue(run("Ann /staffon notifications").contains("You do not have permission"));
        s = run("perm Ann staffonline.notifications", "Ann /staffon notifications", "Ann /staffon notifications");
        // The first toggle reports Disabled and the second Enabled, so notifications start
        // enabled.
        assertTrue(s.indexOf("§cDisabled") > 0 && s.indexOf("§aEnabled") > s.indexOf("§cDisabled"), s);
        assertTrue(run("Ann /staffon what").contains("Unknown command."));
        assertTrue(run("/staffonline").contains("cannot execute this command in the console"));
    }

    @Test
    void helpRequestReachesStaffThenCooldownAndLockRefuse() throws Exception {
        // helpRequestTimer of 2 sets the wait between help requests to 2 seconds.
        start(GUI + "staffOnlineGUI:\n  helpRequestTimer: 2\n");
        run("join Ann", "join Bob", "join Cat", "perm Bob staffonline.staffmember", "perm Ann staffonline.staff", "perm Cat staffonline.staff");
        // Ann picks Bob's head in slot 9. While her request is pending, Cat's click on the same
        // head is refused.
        String s = run("Ann /staff", "Ann click 9", "Cat /staff", "Cat click 9");
        assertTrue(s.contains("[Cat] §cSomeone is sending a help request."), s);
        // Ann's click on slot 4 sends the pending request: Bob gets a chat line and a sound, and
        // Ann gets a confirmation.
        s = run("Ann click 4");
        assertTrue(s.contains("[Bob] §8[§bStaffOnline§8] §eAnn §aasks for your help.") && s.contains("[Bob sound] BLOCK_NOTE_BLOCK_PLING"), s);
        assertTrue(s.contains("[Ann] §aYour help request was sent to Bob."), s);
        // Cat tries again within the 2-second wait and is told to wait.
        assertTrue(run("Cat /staff", "Cat click 9").contains("Try again in 2 seconds."));
        // After 2.1 s the wait is over and Cat's click opens a request without any message to her.
        assertFalse(run("wait 2.1", "Cat /staff", "Cat click 9").contains("[Cat]"));
        // Cat's pending request now blocks Ann in the same way.
        assertTrue(run("Ann /staff", "Ann click 9").contains("Someone is sending a help request."));
        // When Cat closes her inventory the lock is released, and Ann's click passes without a
        // message.
        assertFalse(run("Cat close", "Ann /staff", "Ann click 9").contains("[Ann]"));
    }

    @Test
    void unavailableStaffAndOwnHeadAreRefused() throws Exception {
        start(GUI);
        // Bob is a staff member and may also view the list and toggle notifications; Ann may only
        // view.
        run("join Bob", "join Ann", "perm Bob staffonline.staffmember", "perm Bob staffonline.staff", "perm Bob staffonline.notifications", "perm Ann staffonline.staff");
        assertTrue(run("Bob /staff", "Bob click 9").contains("[Bob] §cYou cannot send a help request to yourself."));
        // The dye in slot 8 turns Bob's notifications off.
        String s = run("Bob /staff", "Bob click 8");
        assertTrue(s.contains("[Bob] §7Help request notifications: §cDisabled"), s);
        // With notifications off, Bob's head shows as unavailable to other viewers.
        assertTrue(run("Ann /staff", "Ann show").contains("§cUNAVAILABLE"));
        assertTrue(run("Ann click 9").contains("[Ann] §cBob cannot take help requests right now."));
        assertTrue(run("Bob /staff", "Bob click 8").contains("§aEnabled"));
        assertTrue(run("Ann /staff", "Ann click 8", "Ann show").contains("open"), "a viewer without the permission has no dye to click");
    }

    @Test
    void directMessageGoesToTheChosenPlayerOnceOrIsCancelled() throws Exception {
        start(GUI);
        run("join Ann", "join Bob", "perm Ann staffonline.list");
        // Ann's own head is in slot 9 of the player list.
        assertTrue(run("Ann /list", "Ann click 9").contains("[Ann] §cYou cannot message yourself."));
        // The "$1" checks that a dollar sign in the message reaches both sides unchanged.
        String s = run("Ann /list", "Ann click 10", "Ann say hi $1", "Ann say again");
        assertTrue(s.contains("Type your message to Bob in chat, or -cancel."), s);
        assertTrue(s.contains("[Bob] §7[Ann -> me] §fhi $1") && s.contains("[Ann] §7[me -> Bob] §fhi $1"), s);
        // Only one line is sent privately; the next one goes to public chat.
        assertTrue(s.contains("<Ann> again"), s);
        // -cancel ends the session without sending anything, so Bob gets nothing and "later" is
        // public.
        s = run("Ann /list", "Ann click 10", "Ann say -cancel", "Ann say later");
        assertTrue(s.contains("[Ann] §7Messaging ended.") && s.contains("<Ann> later") && !s.contains("[Bob]"), s);
    }

    @Test
    void chatroomFlowsBothWaysUntilClose() throws Exception {
        // useChatroom keeps a conversation open until it is closed; Ann and Bob join before the
        // plug-in enables.
        start(GUI + "playersOnlineGUI:\n  useChatroom: true\n", "join Ann", "join Bob");
        run("perm Ann staffonline.list", "perm Bob staffonline.list");
        // Opening and closing the chatroom both notify the partner.
        String s = run("Ann /list", "Ann click 10", "Ann say one", "Ann say -close");
        assertTrue(s.contains("[Bob] §aAnn started messaging you.") && s.contains("[Bob] §7Ann stopped messaging you."), s);
        // Both players open a chatroom with each other and Bob's line reaches Ann. After Ann
        // closes it, Bob's next line goes to public chat because the conversation has ended for
        // both.
        s = run("Ann /list", "Ann click 10", "Ann say two", "Bob /list", "Bob click 9", "Bob say three", "Ann say -close", "Bob say out");
        assertTrue(s.contains("[Ann] §7[Bob -> me] §fthree"), s);
        assertTrue(s.contains("[Bob] §7Ann ended the conversation.") && s.contains("<Bob> out"), s);
        // A second chatroom cannot be opened while one is running.
        assertTrue(run("Ann /list", "Ann click 10", "Ann /list", "Ann click 10").contains("You are messaging someone already."));
        // Bob quitting leaves Ann's session open until her -close, which reports that messaging
        // ended; "five" then goes to public chat.
        s = run("Ann say four", "Bob quit", "Ann say -close", "Ann say five");
        assertTrue(s.contains("[Ann] §7Messaging ended.") && s.contains("<Ann> five"), s);
    }
}

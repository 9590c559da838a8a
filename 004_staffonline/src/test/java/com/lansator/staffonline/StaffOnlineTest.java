/*
 * Starts the StaffOnline plug-in from target/classes inside a Host, sends it console lines, and
 * checks the printed output for expected or absent pieces. Update checks read a file in the test's
 * own folder through the system property IUpdateChecker reads, so calling publish changes the next
 * check's answer. To switch configuration, a test stops the host, deletes config.yml and calls
 * start again, which builds a new Host.
 */
package com.lansator.staffonline;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** StaffOnline 3.7 started in the stand-in server from its compiled classes, driven by console lines. */
class StaffOnlineTest {
	/**
	 * JUnit gives each test a fresh folder. It holds the service folder and is handed to Host,
	 * which looks for plugins/StaffOnline/config.yml under it.
	 */
	@TempDir
	File dir;
	/**
	 * Start does not clear this buffer, so startup lines stay readable until the first run call
	 * resets it.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Host host;

	/** The update service is a folder here: its file 46354 holds the published version. */
	@BeforeEach
	void service() throws Exception {
		// 3.7 is the version the plug-in reports, and the check needs a strictly greater number,
		// so by default no update is announced.
		publish("3.7");
		// This runs after publish because File.toURI ends with a slash only for a folder that
		// exists. The checker appends 46354 to this text, giving .../service/46354.
		System.setProperty(IUpdateChecker.SERVICE_PROPERTY, new File(dir, "service").toURI().toString());
	}

	/**
	 * Each check reads the file anew, so a test can republish in the middle of a run.
	 */
	private void publish(String version) throws Exception {
		new File(dir, "service").mkdirs();
		Files.writeString(new File(dir, "service/46354").toPath(), version);
	}

	/** Starts the plug-in with these config.yml lines over the jar's defaults. */
	private void start(String config) throws Exception {
		File file = new File(dir, "plugins/StaffOnline/config.yml");
		// An empty string writes nothing, so the jar's defaults apply; any other text is written
		// as config.yml before loading.
		if (!config.isEmpty()) {
			file.getParentFile().mkdirs();
			Files.writeString(file.toPath(), config);
		}
		host = new Host(dir, new PrintStream(out, true));
		host.load("target/classes");
		host.enable();
	}

	/**
	 * Returns only the output of these lines. The forms used are join Name [op], perm Name node,
	 * Name /command, Name show, click N, say, close, wait seconds, and a bare /command, which the
	 * assertions show runs as the console.
	 */
	private String run(String... lines) {
		out.reset();
		for (String line : lines)
			host.execute(line);
		return out.toString();
	}

	private static final String STAFF_GUI = "staffOnline:\n  useGuiInstead: true\n";
	private static final String LIST_GUI = "playersOnline:\n  useGuiInstead: true\n";

	private static void has(String s, String... parts) {
		for (String p : parts)
			assertTrue(s.contains(p), () -> "missing " + p + " in\n" + s);
	}

	@Test
	void startShowsTheBannerAndAPublishedUpdate() throws Exception {
		publish("3.8");
		start("");
		has(out.toString(), "Loaded Version 3.7!", "StaffOnline Enabled! :]", "§aUpdates are available for StaffOnline at");
	}

	@Test
	void updateAnswerIsNewerSameOrUnreadable() throws Exception {
		start("");
		assertFalse(out.toString().contains("Updates are available"), out.toString());
		run("join Ann op");
		has(run("Ann /staffonline updates"), "[Ann] §8[§bStaffOnline§8]§c§oNo updates were found!");
		publish("3.8");
		has(run("Ann /staffon updates"), "[Ann] §8[§bStaffOnline§8] §a§oUpdates are available at");
		new File(dir, "service/46354").delete();
		// With the file gone the read throws, so the checker prints its console line and returns
		// false, which the command reports as no updates.
		has(run("Ann /staffonline updates"), "§c[StaffOnline] Could not check for updates at", "No updates were found!");
	}

	@Test
	void staffInChatAndInTheGui() throws Exception {
		start("");
		run("join Ann op", "join Bob", "join Cat", "perm Bob staffonline.staff", "perm Cat staffonline.staffmember");
		// Bob may only use /staff. Cat, holding staffonline.staffmember, and the op Ann are the
		// two listed.
		has(run("Bob /staff"), "[Bob] §aStaff online (2): §eCat, Ann\n");
		host.stop();
		// Deleted so the next start reads only STAFF_GUI.
		new File(dir, "plugins/StaffOnline/config.yml").delete();
		start(STAFF_GUI);
		run("join Ann op", "join Bob", "perm Bob staffonline.staffmember", "perm Bob staffonline.rank.Moderator");
		String s = run("Ann /staff", "Ann show");
		// Slot 4 counts staff, slot 8 is the notifications dye, and staff heads start at 9. Bob's
		// rank comes from the staffonline.rank.Moderator node.
		has(s, "4: BOOK x1 \"§bStaff Online\" [§72 staff online]", "8: INK_SACK:10 x1 \"§bHelp request notifications\" [§7Click to §cDISABLE]",
				"9: SKULL_ITEM:3 x1 \"§eAnn\" [§7Rank: §bOwner,  , §7Help requests: §aAVAILABLE] owner Ann",
				"10: SKULL_ITEM:3 x1 \"§eBob\" [§7Rank: §bModerator,  , ");
	}

	@Test
	void listInChatAndInTheGui() throws Exception {
		start(LIST_GUI);
		run("join Ann op", "join Bob", "perm Bob staffonline.list");
		has(run("Bob /list", "Bob show"), "4: BOOK x1 \"§bPlayers Online\" [§72 players online]",
				"10: SKULL_ITEM:3 x1 \"§eBob\" [§7Click to send a message] owner Bob");
		host.stop();
		new File(dir, "plugins/StaffOnline/config.yml").delete();
		start("");
		run("join Ann op", "join Bob", "perm Bob staffonline.list");
		has(run("Bob /list"), "[Bob] §aPlayers online (2): §eBob, Ann\n");
	}

	@Test
	void staffonlineHelpIsFilteredAndSubcommandsAnswer() throws Exception {
		start(STAFF_GUI);
		run("join Ann op", "join Bob", "perm Bob staffonline.staffonline", "perm Bob staffonline.list");
		has(run("Ann /staffonline"), "/staffonline notifications", "/staffonline updates", "/staffonline reload");
		String s = run("Bob /staffon");
		has(s, "/list", "/staffonline about");
		// Help lists only what Bob may use, so /staff, updates, reload and notifications are left
		// out.
		assertFalse(s.contains("/staff ") || s.contains("updates") || s.contains("reload") || s.contains("notifications"), s);
		has(run("Ann /staffonline notifications", "Ann /staffon notifications"), "§7Help request notifications: §cDisabled",
				"§7Help request notifications: §aEnabled");
		has(run("Ann /staffon about"), "StaffOnline by Rowan Pike Version 3.7");
		has(run("Ann /staffonline reload"), "[Ann] §aThe config was reloaded.");
		has(run("Ann /staffon what"), "[Ann] §8[§bStaffOnline§8] §cUnknown command.");
	}

	@Test
	void permissionBranchesAndTheConsole() throws Exception {
		// With the checker disabled, updates is unknown under either alias, even for an op.
		start("pluginStuff:\n  disable-Update-Checker: true\n");
		run("join Bob");
		String no = "[Bob] §cYou do not have permission to do that.";
		for (String c : new String[] { "/staff", "/list", "/staffonline", "/staffon reload" })
			has(run("Bob " + c), no);
		run("join Ann op");
		for (String c : new String[] { "/staffon updates", "/staffonline updates" })
			has(run("Ann " + c), "[Ann] §8[§bStaffOnline§8] §cUnknown command.");
		for (String c : new String[] { "/staff", "/list", "/staffonline", "/staffon" }) {
			// With no sender name in front, the line runs as the console. Each command must refuse
			// it with its message rather than fail.
			String s = run(c);
			has(s, "§c[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
			assertFalse(s.contains("internal error"), s);
		}
		host.stop();
		new File(dir, "plugins/StaffOnline/config.yml").delete();
		start(STAFF_GUI);
		run("join Bob", "perm Bob staffonline.staff");
		// staffonline.staff alone grants neither subcommand, and the GUI then shows no dye.
		has(run("Bob /staffonline updates", "Bob /staffon notifications"), no);
		assertFalse(run("Bob /staff", "Bob show").contains("INK_SACK"));
	}

	@Test
	void joiningWithUpdatesPermissionIsToldOfAnUpdate() throws Exception {
		publish("3.8");
		start("");
		String s = run("join Bob", "join Ann op");
		has(s, "[Ann] §8[§bStaffOnline§8] §a§oUpdates are available at");
		assertFalse(s.contains("[Bob]"), s);
	}

	@Test
	void helpRequestFromTheStaffGui() throws Exception {
		start(STAFF_GUI);
		run("join Ann op", "join Bob", "join Cat", "perm Bob staffonline.staff", "perm Cat staffonline.staff", "perm Cat staffonline.staffmember",
				"perm Cat staffonline.notifications");
		// Slot 10 is Cat's head (Ann is 9). Clicking it opens the request screen, whose send book
		// sits at slot 4.
		has(run("Bob /staff", "Bob click 10", "Bob show"), "4: BOOK_AND_QUILL x1 \"§aSend a help request\"");
		has(run("Bob click 4"), "[Cat] §8[§bStaffOnline§8] §eBob §aasks for your help.", "[Cat sound] BLOCK_NOTE_BLOCK_PLING",
				"[Bob] §aYour help request was sent to Cat.");
		// A second request from Bob within 30 seconds is refused; wait 31 moves past that limit.
		has(run("Bob /staff", "Bob click 10"), "[Bob] §cA help request was sent recently. Try again in 30 seconds.");
		run("wait 31", "Bob /staff", "Bob click 9");
		// Bob now has a request screen open to Ann, so Cat is turned away until Bob closes it.
		has(run("Cat /staff", "Cat click 9"), "[Cat] §cSomeone is sending a help request.");
		run("Bob close", "Cat /staffonline notifications");
		has(run("Bob /staff", "Bob click 10"), "[Bob] §cCat cannot take help requests right now.");
		has(run("Ann /staff", "Ann click 9"), "[Ann] §cYou cannot send a help request to yourself.");
	}

	@Test
	void messagingDirectlyWithCancel() throws Exception {
		start(LIST_GUI);
		run("join Ann op", "join Bob", "perm Bob staffonline.list");
		String s = run("Bob /list", "Bob click 9", "Bob say hello", "Bob say out loud");
		// Direct messaging carries one message: hello reaches Ann with a sound, and the next line
		// is public chat again.
		has(s, "or -cancel.", "[Ann] §7[Bob -> me] §fhello", "[Ann sound]", "[Bob] §7[me -> Ann] §fhello", "<Bob> out loud");
		has(run("Bob /list", "Bob click 9", "Bob say costs $5"), "[Ann] §7[Bob -> me] §fcosts $5", "[Bob] §7[me -> Ann] §fcosts $5");
		has(run("Bob /list", "Bob click 9", "Bob say -cancel", "Bob say again"), "[Bob] §7Messaging ended.", "<Bob> again");
		has(run("Bob /list", "Bob click 10"), "[Bob] §cYou cannot message yourself.");
	}

	@Test
	void chatroomUntilCloseTellsThePartner() throws Exception {
		start(LIST_GUI + "playersOnlineGUI:\n  useChatroom: true\n");
		run("join Ann op", "join Bob", "perm Bob staffonline.list");
		String s = run("Bob /list", "Bob click 9", "Bob say hi", "Bob say again at $5", "Ann say aloud");
		// In chatroom mode every line goes to the partner until -close, and the partner is told
		// when it starts. Ann's own lines stay public.
		has(s, "or -close.", "[Ann] §7[Bob -> me] §fhi", "[Ann] §aBob started messaging you.", "[Ann] §7[Bob -> me] §fagain at $5", "<Ann> aloud");
		has(run("Ann /list", "Ann click 10", "Ann say back"), "[Bob] §7[Ann -> me] §fback");
		has(run("Bob /list", "Bob click 9"), "[Bob] §cYou are messaging someone already.");
		// Both were messaging each other, so closing ends Ann's side too, and her next line is
		// public.
		has(run("Bob say -close", "Ann say aloud"), "[Ann] §7Bob ended the conversation.", "[Bob] §7Messaging ended.", "<Ann> aloud");
		run("Bob /list", "Bob click 9", "Bob say one way");
		// When only Bob was messaging, Ann is told he stopped instead.
		has(run("Bob say -close", "Bob say aloud"), "[Ann] §7Bob stopped messaging you.", "<Bob> aloud");
	}

	@Test
	void notificationsDyeTogglesAvailability() throws Exception {
		start(STAFF_GUI);
		run("join Ann op");
		// Dye data 8 means disabled and 10 enabled. The same switch sets Ann's help-request
		// availability shown in her head's lore.
		has(run("Ann /staff", "Ann click 8", "Ann /staff", "Ann show"), "§7Help request notifications: §cDisabled",
				"8: INK_SACK:8 x1 \"§bHelp request notifications\" [§7Click to §aENABLE]", "§7Help requests: §cUNAVAILABLE");
		has(run("Ann click 8", "Ann /staff", "Ann show"), "§aEnabled", "8: INK_SACK:10", "§7Help requests: §aAVAILABLE");
	}
}

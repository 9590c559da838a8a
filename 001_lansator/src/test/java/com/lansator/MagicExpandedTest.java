/*
 * Tests the MagicExpanded plug-in end to end through a Host. Each test may write a config.yml,
 * then loads the Magic dependency and the compiled classes (or the classes alone) and enables
 * them. It then feeds console lines that join players, click and pick up items, and checks the
 * text that comes back. Every line the host and its players print goes into one shared buffer, and
 * run() clears that buffer first, so each call returns only what its own lines printed. To change
 * the config mid-test, a test rewrites the file and then has a player holding the reload
 * permission run /mge reload, because the plug-in only sees the new values after that command.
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
import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** MagicExpanded started in the stand-in server from its compiled classes, driven by console lines. */
class MagicExpandedTest {
	/**
	 * JUnit gives each test a new empty folder, so no config.yml or plug-in folder carries over
	 * from an earlier test.
	 */
	@TempDir
	File dir;
	/**
	 * A single sink for everything the host prints; the PrintStream built on it flushes
	 * automatically, so text is readable as soon as it is written.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Host host;
	private static final String PREFIX = "§8[§5MagicExpanded§8] ";

	/** Writes these config.yml lines over the jar's defaults (none when empty), then starts the jars. */
	private void start(String config, String... jars) throws Exception {
		// An empty string leaves the plug-in to write its own defaults on enable, which the first
		// test checks by reading the file back.
		if (!config.isEmpty())
			write(config);
		host = new Host(dir, new PrintStream(out, true));
		// Loading "Magic" before the classes makes the dependency present when MagicExpanded
		// enables; tests that leave it out take the missing-dependency path.
		for (String j : jars)
			host.load(j);
		host.enable();
	}

	private void write(String config) throws Exception {
		// This is the path the plug-in reads, so a write before start() acts as the starting
		// config, and a later write takes effect only after a reload.
		File file = new File(dir, "plugins/MagicExpanded/config.yml");
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), config);
	}

	private String run(String... lines) {
		// Clearing before the lines run keeps earlier output out of the result, which the exact
		// assertEquals checks depend on.
		out.reset();
		for (String l : lines)
			host.execute(l);
		return out.toString();
	}

	@Test
	void startsWithMagicWritingTheDefaultConfigAndStops() throws Exception {
		start("", "Magic", "target/classes");
		// Startup messages are read from the whole buffer, since start() never resets it.
		assertTrue(out.toString().contains("Loaded Version 1.0.5!") && out.toString().contains("§9MagicExpanded Enabled! :]"), out.toString());
		assertTrue(Files.readString(new File(dir, "plugins/MagicExpanded/config.yml").toPath()).contains("roseRedActualSpellNames"));
		// Clearing here lets the disable message be checked on its own.
		out.reset();
		host.stop();
		assertTrue(out.toString().contains("§cMagicExpanded Disabled! :["));
	}

	@Test
	void withoutMagicItLogsTheMissingDependencyAndIgnoresCommandsAndItems() throws Exception {
		start("", "target/classes");
		assertTrue(out.toString().contains("missing the dependency Magic! :["), out.toString());
		assertFalse(new File(dir, "plugins/MagicExpanded/config.yml").exists());
		// Only the show line comes back: /mge and both clicks print nothing, and the clock keeps
		// no spell lore.
		assertEquals("Alice in world at 0.0 64.0 0.0, SURVIVAL, slot 0\n  inventory:\n    0: CLOCK x1\n",
				run("join Alice op", "Alice /mge", "Alice hold CLOCK", "Alice right", "Alice left", "Alice show"));
	}

	@Test
	void rightClickCyclesTheSpellWrapsAndResetsAnUnknownOne() throws Exception {
		start("", "Magic", "target/classes");
		// Three right clicks on a held hoe step through the first three spells. The third click,
		// aimed at a block, still changes the spell.
		String s = run("join Alice", "Alice hold DIAMOND_HOE 3", "Alice right", "Alice right", "Alice right 1 64 1", "Alice show");
		assertTrue(s.startsWith("[Alice] " + PREFIX + "§7Spell changed to §3Harvest§7.\n[Alice] " + PREFIX + "§7Spell changed to §9Scythe§7.\n[Alice] "
				+ PREFIX + "§7Spell changed to §bReap§7.\n"), s);
		assertTrue(s.contains("0: DIAMOND_HOE x3 [Current Spell: Reap]"), s);
		// The hoe is renamed straight through Bukkit, so the later show line can prove that a
		// reset removes only the spell lore and keeps the display name.
		ItemStack hoe = Bukkit.getPlayer("Alice").getInventory().getItemInMainHand();
		ItemMeta named = hoe.getItemMeta();
		named.setDisplayName("Hoe");
		hoe.setItemMeta(named);
		// Reap is gone from the names, and Sow (the second) has no actual spell: both clicks reset only the spell lore
		write("itemsAndSpells:\n  diamondHoeSpellNames: \"[Till\\nSow]\"\n  diamondHoeActualSpellNames: \"[till]\"\n");
		// The expected text reads reset, change to Sow, reset. The first right click finds Reap,
		// which the new list lacks. The second selects Sow. The left click then finds no actual
		// spell at Sow's index.
		s = run("perm Alice magicexpanded.reload", "Alice /mge reload", "Alice right", "Alice right", "Alice left", "Alice show");
		String reset = "[Alice] " + PREFIX + "§cThis item's spell is not in the config: it was reset.\n";
		assertTrue(s.contains(reset + "[Alice] " + PREFIX + "§7Spell changed to Sow§7.\n" + reset) && s.contains("0: DIAMOND_HOE x3 \"Hoe\"\n"), s);
	}

	@Test
	void aSingleSpellWrapsOntoItselfWithNoOtherSpells() throws Exception {
		// With only one spell in the list, the &8 written in the config shows up as §8 in the chat
		// message.
		start("itemsAndSpells:\n  grayDyeSpellNames: \"[&8Fog]\"\n", "Magic", "target/classes");
		String s = run("join Alice", "Alice hold GRAY_DYE", "Alice right", "Alice right");
		// The first right click gives the spell-less dye its only spell. The second click would
		// wrap back to that same index, so it reports that there are no other spells.
		assertTrue(s.endsWith("[Alice] " + PREFIX + "§7Spell changed to §8Fog§7.\n[Alice] " + PREFIX + "§7This item has no other spells.\n"), s);
	}

	@Test
	void leftClickCastsTheSpellWithItsParametersThroughMagic() throws Exception {
		// debugInfo makes a cast also print the actual spell name and its parameters.
		start("pluginStuff:\n  debugInfo: true\n", "Magic", "target/classes");
		String s = run("join Alice", "Alice hold RED_BANNER", "Alice left", "Alice show");
		assertTrue(s.startsWith("[Magic] Alice casts boon duration 10000\n[Alice] " + PREFIX + "§7You cast §cRally§7.\n"), s);
		// The debug output shows the raw parameter 10, while the cast line on 106 carries 10000:
		// duration is multiplied by 1000 before it reaches Magic.
		assertTrue(s.contains("§aActual Spell Name: §cboon(Strength)\n§aParameters: \n§9duration\n§910\n"), s);
		assertTrue(s.contains("0: RED_BANNER x1 [Current Spell: Rally]\n  effect: INCREASE_DAMAGE 0 for 200 ticks"), s);
		s = run("Alice hold RED_DYE", "Alice left 1 64 1");
		// The red dye's spell casts two Magic spells in turn, each scaled the same way, and sends
		// a single "You cast" message after both.
		assertTrue(s.startsWith("[Magic] Alice casts petrify duration 3000\n[Magic] Alice casts silence duration 3000\n[Alice] " + PREFIX + "§7You cast §cRoar§7."), s);
	}

	@Test
	void eachSpellTakesTheParameterLineOfItsIndex() throws Exception {
		// Spell names, actual names and parameter lines are parallel lists read by index; the
		// empty middle parameter line gives B no parameters.
		start("itemsAndSpells:\n  clockSpellNames: \"[A\\n&bB\\nC]\"\n  clockActualSpellNames: \"[a\\nb\\nc]\"\n"
				+ "  clockSpellParameters: \"[cooldown=2,damage=3,target=self\\n\\nradius=7]\"\n", "Magic", "target/classes");
		// The first left click casts index 0 before any right click has chosen a spell; each right
		// click then moves one index forward.
		String s = run("join Alice", "Alice hold CLOCK", "Alice left", "Alice right", "Alice left", "Alice right", "Alice left");
		// The text "cooldown=2,damage=3,target=self" becomes space-separated pairs. Cooldown is
		// scaled from 2 to 2000, while damage and target pass through unchanged.
		assertTrue(s.contains("[Magic] Alice casts a cooldown 2000 damage 3 target self\n"), s);
		// An empty parameter line still leaves a trailing space after the spell name.
		assertTrue(s.contains("[Magic] Alice casts b \n[Alice] " + PREFIX + "§7You cast §bB§7."), s);
		assertTrue(s.contains("[Magic] Alice casts c radius 7\n"), s);
	}

	@Test
	void aPlayerWithOneFruitIsRefusedADifferentFruitOnPickup() throws Exception {
		start("", "Magic", "target/classes");
		// A second stack of the fruit already held is accepted and a different fruit is refused
		// with a message. An item that is not a fruit, such as the flint, is picked up as usual.
		String s = run("join Bob", "Bob pickup GLASS", "Bob pickup GLASS 2", "Bob pickup BEACON", "Bob pickup FLINT", "Bob show");
		assertTrue(s.startsWith("[Bob] " + PREFIX + "§cYou already have a fruit.\n"), s);
		assertTrue(s.contains("0: GLASS x1\n    1: GLASS x2\n    2: FLINT x1\n") && !s.contains("BEACON"), s);
	}

	@Test
	void fruitConflictOnClickAndDragAndWithBlockingOff() throws Exception {
		start("", "Magic", "target/classes");
		run("join Bob", "Bob pickup OBSIDIAN");
		Player bob = Bukkit.getPlayer("Bob");
		// A 27-slot chest built directly, so the click events can come from a container other than
		// the player's inventory.
		Inventory chest = new Inventory(27, "Chest");
		chest.setItem(0, new ItemStack(Material.BEACON));
		// Clicking with a different fruit on the cursor is cancelled; clicking with the obsidian
		// already held is allowed.
		assertTrue(fire(new InventoryClickEvent(bob, bob.getInventory(), bob.getInventory(), 5, new ItemStack(Material.BEACON), false)));
		assertFalse(fire(new InventoryClickEvent(bob, bob.getInventory(), bob.getInventory(), 5, new ItemStack(Material.OBSIDIAN), false)));
		// On the chest slot holding a beacon, the click is cancelled when the last argument is
		// true and allowed when it is false.
		assertTrue(fire(new InventoryClickEvent(bob, chest, chest, 0, new ItemStack(Material.AIR), true)));
		assertFalse(fire(new InventoryClickEvent(bob, chest, chest, 0, new ItemStack(Material.AIR), false)));
		// Dragging a different fruit is cancelled as well.
		assertTrue(fire(new InventoryDragEvent(bob, new ItemStack(Material.MAGMA_BLOCK))));
		write("magicExpanded:\n  preventMultipleFruit: false\n");
		String s = run("perm Bob magicexpanded.reload", "Bob /mge reload", "Bob pickup BEACON", "Bob show");
		// With preventMultipleFruit off, the warning is still printed but the beacon lands in slot
		// 1.
		assertTrue(s.contains("§cYou already have a fruit.") && s.contains("1: BEACON x1"), s);
	}

	/**
	 * Returns whether any listener cancelled the event once every listener has been called.
	 */
	private boolean fire(CancellableEvent e) {
		Bukkit.getPluginManager().callEvent(e);
		return e.isCancelled();
	}

	@Test
	void commandsShowHelpAboutReloadAndRefuse() throws Exception {
		start("", "Magic", "target/classes");
		// The op sees every entry. Cat holds only the base command permission. Bob holds nothing.
		String s = run("join Alice op", "join Bob", "join Cat", "perm Cat magicexpanded.magicexpanded", "Alice /mge", "Cat /magicexpanded");
		assertTrue(s.contains("[Alice] §5§lMagicExpanded help\n§e/mge §7- this help\n§e/mge reload §7- reload the config\n§e/mge about"), s);
		// An entry the viewer may not use leaves an empty line instead of being dropped, hence the
		// blank line between "this help" and "about".
		assertTrue(s.contains("[Cat] §5§lMagicExpanded help\n§e/mge §7- this help\n\n§e/mge about"), s);
		s = run("Alice /mge about", "Alice /mge reload", "Alice /mge spells", "Bob /mge", "Bob /mge reload");
		// Exact order: the about text, the reload confirmation, the unknown-subcommand reply to
		// "spells", then one refusal each for Bob's /mge and /mge reload.
		assertEquals("[Alice] §3MagicExpanded by Sam Rivers Version 1.0.5. This plugin requires Magic to run.\n[Alice] " + PREFIX + "§aThe config was reloaded.\n[Alice] "
				+ PREFIX + "§cUnknown command. Type /mge for help.\n" + ("[Bob] " + PREFIX + "§cYou do not have permission to do that.\n").repeat(2), s);
		// A line with no player name runs as the console, which is refused and then shown the
		// usage line.
		s = run("/mge reload");
		assertTrue(s.contains("cannot execute this command in the console! ;(") && s.endsWith("/mge [about|reload]\n"), s);
	}
}

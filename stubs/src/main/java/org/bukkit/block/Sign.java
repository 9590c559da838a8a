// Stand-in for the Bukkit API (not Minecraft): a sign's lines, written to the block on update().
package org.bukkit.block;

public class Sign extends BlockState {
    private final String[] lines;

    public Sign(Block block) {
        super(block);
        lines = block.getWorld().linesAt(block.getX(), block.getY(), block.getZ()).clone();
    }

    public String[] getLines() { return lines.clone(); }

    public void setLine(int index, String line) { lines[index] = line; }

    /** Writes the lines back to the block. */
    public boolean update() {
        System.arraycopy(lines, 0, block.getWorld().linesAt(block.getX(), block.getY(), block.getZ()), 0, 4);
        return true;
    }
}

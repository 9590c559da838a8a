// Stand-in for the Bukkit API (not Minecraft): a copy of a block's state.
package org.bukkit.block;

public class BlockState {
    protected final Block block;

    public BlockState(Block block) { this.block = block; }

    public int getX() { return block.getX(); }

    public int getY() { return block.getY(); }

    public int getZ() { return block.getZ(); }
}

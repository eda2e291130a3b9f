// Stand-in for the Bukkit API: the meta of an item that carries a block, here a shulker box.
package org.bukkit.inventory.meta;

import org.bukkit.block.BlockState;
import org.bukkit.block.ShulkerBox;

public class BlockStateMeta extends ItemMeta {
    private BlockState state = new ShulkerBox();

    public boolean hasBlockState() {
        return state != null;
    }

    public BlockState getBlockState() {
        return state;
    }

    public void setBlockState(BlockState state) {
        this.state = state;
    }
}

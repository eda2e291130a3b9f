// Stand-in for the Bukkit API: the meta of an item that carries a block, here a shulker box.
package org.bukkit.inventory.meta;

import org.bukkit.block.ShulkerBox;

public class BlockStateMeta extends ItemMeta {
    private ShulkerBox state = new ShulkerBox();

    public boolean hasBlockState() {
        return state != null;
    }

    public ShulkerBox getBlockState() {
        return state;
    }

    public void setBlockState(ShulkerBox state) {
        this.state = state;
    }
}

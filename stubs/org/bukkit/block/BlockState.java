// Stand-in for the Bukkit API: the state of a block, as an item may carry it.
package org.bukkit.block;

public class BlockState {
}

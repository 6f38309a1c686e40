// Stand-in for the Bukkit API, which no registry here serves: the meta of an item that carries a block state.
package org.bukkit.inventory.meta;

import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;

public class BlockStateMeta extends ItemMeta {

    private BlockState blockState = new Sign(null);

    public BlockState getBlockState() {
        return blockState;
    }

    public void setBlockState(BlockState blockState) {
        this.blockState = blockState;
    }
}

/*
 * Adds nothing to BlockItem: the constructor passes the block and properties straight to the
 * superclass, so placing and everything else is BlockItem's.
 */
package com.cyveno.item;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * 角反射器物品：放置即得到角反射器方块。
 */
public class CornerReflectorItem extends BlockItem {

    public CornerReflectorItem(Block block, Item.Properties properties) {
        super(block, properties);
    }
}

/*
 * Registers the reflector block when the class is first loaded, and registers its item when
 * register() is called. Because register() reads CORNER_REFLECTOR, calling it first initialises
 * the class, so the block always exists before the item that wraps it. The item is also added to
 * creative tabs through a Fabric event.
 */
package com.cyveno.registry;

import com.cyveno.CyveNo;
import com.cyveno.block.CornerReflectorBlock;
import com.cyveno.item.CornerReflectorItem;

import java.util.function.Function;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * 角反射器方块及其物品的注册。
 */
public final class ModBlocks {

    /**
     * Tough to break, with hardness 2.0 and blast resistance 6.0; the id is set on the properties
     * before the block is built.
     */
    public static final Block CORNER_REFLECTOR = register(
            "corner_reflector",
            CornerReflectorBlock::new,
            BlockBehaviour.Properties.of()
                    .strength(2.0f, 6.0f)
                    .randomTicks());

    /** 角反射器物品（可被创造栏选取） */
    public static Item cornerReflectorItem;

    private ModBlocks() {
    }

    private static <T extends Block> T register(String name,
                                                 Function<BlockBehaviour.Properties, T> factory,
                                                 BlockBehaviour.Properties props) {
        Identifier id = Identifier.fromNamespaceAndPath(CyveNo.MOD_ID, name);
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, id);
        T block = factory.apply(props.setId(key));
        return Registry.register(BuiltInRegistries.BLOCK, key, block);
    }

    /**
     * The item reuses the block's identifier, and cornerReflectorItem stays null until this method
     * runs.
     */
    public static void register() {
        // 注册方块物品并加入创造栏
        Identifier id = Identifier.fromNamespaceAndPath(CyveNo.MOD_ID, "corner_reflector");
        ResourceKey<Item> key = ResourceKey.create(
                Registries.ITEM, id);
        cornerReflectorItem = Registry.register(
                BuiltInRegistries.ITEM,
                key,
                new CornerReflectorItem(
                        CORNER_REFLECTOR,
                        new Item.Properties().setId(key)));

        // 添加到所有创造标签页
        CreativeModeTabEvents.MODIFY_OUTPUT_ALL.register((tab, output) -> {
            // The lambda reads the field when the event fires, which is after register() has
            // assigned it.
            output.accept(cornerReflectorItem);
        });
    }
}

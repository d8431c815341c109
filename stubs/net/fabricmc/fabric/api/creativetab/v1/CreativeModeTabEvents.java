// Fabric API 的替身（stand-in）。
package net.fabricmc.fabric.api.creativetab.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.item.CreativeModeTab;

public final class CreativeModeTabEvents {
    /** 构建任一创造标签页的内容时触发 */
    public static final Event<ModifyOutputAll> MODIFY_OUTPUT_ALL =
            new Event<>(listeners -> (tab, output) -> listeners.forEach(l -> l.modifyOutput(tab, output)));

    private CreativeModeTabEvents() {
    }

    @FunctionalInterface
    public interface ModifyOutputAll {
        void modifyOutput(CreativeModeTab tab, CreativeModeTab.Output output);
    }
}

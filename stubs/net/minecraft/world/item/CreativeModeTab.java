// Minecraft 的替身（stand-in）。
package net.minecraft.world.item;

public class CreativeModeTab {
    /** 标签页内容的收集器 */
    @FunctionalInterface
    public interface Output {
        /**
         * Accepts only an Item; Minecraft's Output takes item stacks with a tab visibility.
         */
        void accept(Item item);
    }
}

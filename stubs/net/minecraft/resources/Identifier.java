// Minecraft 的替身（stand-in）。
package net.minecraft.resources;

/** 资源标识 namespace:path */
public record Identifier(String namespace, String path) {
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    /** 解析 "ns:path"，省略命名空间时为 minecraft */
    public static Identifier parse(String id) {
        int i = id.indexOf(':');
        // Unlike Minecraft, invalid characters pass here without an exception.
        return i < 0 ? new Identifier("minecraft", id) : new Identifier(id.substring(0, i), id.substring(i + 1));
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}

package net.minecraft.server.packs.metadata.pack;

/** Stand-in for the game's pack format version. */
public record PackFormat(int major, int minor) {
    public static PackFormat of(int major, int minor) {
        return new PackFormat(major, minor);
    }
}

package net.minecraft.server.packs.resources;

import java.util.Optional;

import net.minecraft.server.packs.metadata.MetadataSectionType;

/** Stand-in for the game's pack metadata: the sections it holds, by type. */
public interface ResourceMetadata {
    <T> Optional<T> getSection(MetadataSectionType<T> type);

    static <T> ResourceMetadata of(MetadataSectionType<T> type, T value) {
        return new ResourceMetadata() {
            @Override
            @SuppressWarnings("unchecked")
            public <S> Optional<S> getSection(MetadataSectionType<S> requested) {
                // Matches any same-named type, as the stub type holds only a name.
                return requested.equals(type) ? Optional.of((S) value) : Optional.empty();
            }
        };
    }
}

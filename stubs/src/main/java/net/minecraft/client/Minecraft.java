package net.minecraft.client;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.resources.ClientPackSource;
import net.minecraft.locale.Language;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.ResourceManager;

/** Stand-in for the Minecraft client, without a window or GPU: start, ticks, frames, screens and resource loads. */
public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer(this);
    /** The GUI-scaled size of the default 854 x 480 window, which screens are laid out in. */
    public int guiWidth = 427;
    public int guiHeight = 240;
    private final DeltaTracker deltaTracker = new DeltaTracker();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final PackRepository resourcePackRepository = new PackRepository(new ClientPackSource());
    private ResourceManager resourceManager = new ResourceManager(List.of());

    /** The client's start: where Fabric's hook calls the mods' entry points, then the first resource load. */
    public Minecraft() {
        instance = this;
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        reloadResourcePacks();
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public DeltaTracker getDeltaTracker() {
        return deltaTracker;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    /** Reopens the packs and reloads the language; the stand-in loads at once, so the future is done on return. */
    public CompletableFuture<Void> reloadResourcePacks() {
        resourcePackRepository.reload();
        resourceManager = new ResourceManager(resourcePackRepository.openAllSelected());
        Language.load(resourceManager);
        return CompletableFuture.completedFuture(null);
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, guiWidth, guiHeight);
        }
    }

    /** One client tick: the level's entities age, then the open screen ticks. */
    public void tick() {
        if (level != null) {
            level.tickEntities();
        }
        if (screen != null) {
            screen.tick();
        }
    }
}

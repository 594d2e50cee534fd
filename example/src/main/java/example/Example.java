/*
 * Plays a short scripted session and prints what the damage numbers draw. main builds a level with
 * a player holding a +6 attack damage sword, a zombie and a pig, then fakes hits by setting
 * health, with play ticking and rendering between them. Afterwards it opens the config screen,
 * clicks three buttons, saves a PNG of it and presses Escape. Every helper reads the static
 * minecraft field, so main must assign it before the first play, hit or click.
 */
package example;

import com.terraformersmc.modmenu.ModMenu;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.phys.Vec3;

/**
 * A short session of the mod on the stand-in client, doing only the host's part: the stand-in
 * loader starts the client with the mod, a player with a sword hits a zombie and a pig, and the
 * config screen is opened from Mod Menu. Run it under the loader's agent:
 * java -javaagent:stubs/target/stubs-1.0.0.jar -jar example/target/example-1.0.0.jar [--gameDir dir]
 */
public class Example {
    private static Minecraft minecraft;

    public static void main(String[] args) throws IOException {
        // Only exactly two arguments, --gameDir and a path, choose the directory; anything else
        // falls back to run under the working directory, made absolute so the printed paths are
        // complete.
        Path gameDir = Path.of(args.length == 2 && args[0].equals("--gameDir") ? args[1] : "run").toAbsolutePath();
        System.setProperty("fabric.gameDir", gameDir.toString());
        minecraft = new Minecraft();

        ClientLevel level = new ClientLevel();
        LocalPlayer player = new LocalPlayer(level);
        ItemStack sword = new ItemStack();
        // A weapon whose one modifier adds 6 attack damage in the main hand, the weapon damage a
        // jump hit is weighed against for a critical.
        sword.set(DataComponents.WEAPON, true);
        sword.set(DataComponents.ATTRIBUTE_MODIFIERS, new ItemAttributeModifiers(List.of(new ItemAttributeModifiers.Entry(
                Attributes.ATTACK_DAMAGE, new AttributeModifier(6, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND))));
        player.mainHandItem = sword;
        LivingEntity zombie = new LivingEntity(EntityType.ZOMBIE, level);
        zombie.setPos(1, 0, 4);
        LivingEntity pig = new LivingEntity(EntityType.PIG, level);
        pig.setPos(-2, 0, 3);
        level.addEntity(player);
        level.addEntity(zombie);
        level.addEntity(pig);
        minecraft.level = level;
        minecraft.player = player;
        // The camera sits 1.62 above the origin with zero yaw and pitch; numbers are placed
        // relative to it when drawn.
        minecraft.gameRenderer.getMainCamera().setup(new Vec3(0, 1.62, 0), 0, 0);
        // Five ticks age the new mobs first, since an entity that has only just joined gets no
        // number.
        play(5);
        // The server's first health sync of each mob.
        zombie.setHealth(20);
        pig.setHealth(10);

        // 20 to 14.5 is a 5.5 drop, which DamageNumbersTest expects to be drawn as 6.
        hit(zombie, 14.5f);
        hit(pig, 7);
        System.out.println("A jump hit:");
        // An airborne, falling player with a fresh swing makes the next drop a jump hit: 14.5 to
        // 3, so 11.5 damage.
        player.onGround = false;
        player.fallDistance = 1.2;
        player.swingTime = 0;
        hit(zombie, 3);
        // Back on the ground, so the pig's 7 to 1 drop is an ordinary hit.
        player.onGround = true;
        player.fallDistance = 0;
        hit(pig, 1);
        // Fifty ticks let the numbers rise, fade and expire.
        play(50);

        ModMenu.openConfigScreen();
        Screen screen = minecraft.screen;
        click(screen, "Numbers: Always");
        click(screen, "Colour: Off");
        click(screen, "Pulse: On");
        // play prints no frames while the screen is open, but these ticks still run.
        play(25);
        minecraft.gameRenderer.render(0, 0);
        Path screenshot = gameDir.resolve("screenshots/config_screen.png");
        // ImageIO.write does not create missing folders.
        Files.createDirectories(screenshot.getParent());
        ImageIO.write(minecraft.gameRenderer.gui.image, "png", screenshot.toFile());
        // Escape closes the screen and saves the config to the file printed below.
        screen.keyPressed(Screen.KEY_ESCAPE);

        System.out.println("Config: " + gameDir.resolve("config/highly_customizable_damage_numbers/saved_config.json"));
        System.out.println("Screenshot of the config screen: " + screenshot);
    }

    private static void hit(LivingEntity mob, float health) {
        Identifier id = EntityType.getKey(mob.getType());
        System.out.printf("%s: health %.1f -> %.1f%n", id, mob.getHealth(), health);
        mob.setHealth(health);
        play(3);
    }

    /** Ticks and renders, printing what each frame of the world drew. */
    private static void play(int ticks) {
        for (int i = 0; i < ticks; i++) {
            minecraft.tick();
            minecraft.gameRenderer.render(0, 0);
            List<Font.Drawn> drawn = minecraft.renderBuffers().bufferSource().drawn;
            // Only frames that drew something, and only while no screen is open, are printed.
            if (!drawn.isEmpty() && minecraft.screen == null) {
                System.out.println("  frame: " + drawn.stream().map(Example::describe).collect(Collectors.joining(" ")));
            }
        }
    }

    private static String describe(Font.Drawn drawn) {
        String text = drawn.text().equals("\ue001") ? "[crit]" : drawn.text();
        // Colour is printed as RGB and alpha apart, e.g. 0xFFFFFA08 becomes #FFFA08 a255.
        return String.format("%s(#%06X a%d)", text, drawn.color() & 0xFFFFFF, drawn.color() >>> 24);
    }

    private static void click(Screen screen, String label) {
        // The label must equal a child's current message exactly, or orElseThrow throws
        // NoSuchElementException.
        AbstractWidget widget = screen.children().stream()
                .filter(child -> child.getMessage().getString().equals(label)).findFirst().orElseThrow();
        screen.mouseClicked(new MouseButtonEvent(widget.getX() + 2, widget.getY() + 2, 0), false);
        screen.mouseReleased(new MouseButtonEvent(widget.getX() + 2, widget.getY() + 2, 0));
        // Read again after the release, so it shows the state the click moved to.
        System.out.println("Clicked \"" + label + "\": now \"" + widget.getMessage().getString() + "\"");
    }
}

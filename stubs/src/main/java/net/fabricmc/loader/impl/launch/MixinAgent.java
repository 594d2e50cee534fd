package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.LoggerAdapterJava;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.CompatibilityLevel;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.IMixinService;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.util.ReEntranceLock;

/**
 * Stand-in for Fabric Loader's launcher: a java agent that boots the real Mixin library with the
 * mixin configs that the mods' fabric.mod.json name, and applies them to classes as they load.
 * It is also the Mixin service that the library asks for class bytes and resources.
 * <p>The JVM loads a class unmixed when a transformer throws, so a failure here stops the run.
 */
public class MixinAgent implements IMixinService, IClassProvider, IClassBytecodeProvider {
    private static final List<String> SKIPPED = List.of("java/", "javax/", "jdk/", "sun/", "com/sun/",
            "org/spongepowered/", "org/objectweb/asm/", "com/google/common/", "com/google/gson/", "net/fabricmc/loader/impl/launch/");

    private static final int CONSTANT_CLASS = 7;

    private static IMixinTransformerFactory transformerFactory;
    private static IMixinTransformer transformer;
    private static Method defineClass;
    private static final Set<String> definedSyntheticClasses = ConcurrentHashMap.newKeySet();
    private final ReEntranceLock lock = new ReEntranceLock(1);

    public static void premain(String arguments, Instrumentation instrumentation) throws ReflectiveOperationException {
        System.setProperty("mixin.service", MixinAgent.class.getName());
        MixinBootstrap.init();
        FabricLoader.getInstance().getMixinConfigs().forEach(Mixins::addConfiguration);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, Phase.INIT);
        gotoPhase.invoke(null, Phase.DEFAULT);
        transformer = transformerFactory.createTransformer();
        // Opening java.lang to this module lets defineClass be made accessible below; Fabric's
        // Knot loader defines classes itself and needs neither.
        instrumentation.redefineModule(ClassLoader.class.getModule(), Set.of(), Map.of(),
                Map.of("java.lang", Set.of(MixinAgent.class.getModule())), Set.of(), Map.of());
        defineClass = ClassLoader.class.getDeclaredMethod("defineClass", String.class, byte[].class, int.class, int.class);
        defineClass.setAccessible(true);
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                // Returning null keeps the class bytes as they are; bootstrap classes and the
                // listed packages, Mixin and ASM among them, are never passed to the transformer.
                if (loader == null || name == null || SKIPPED.stream().anyMatch(name::startsWith)) {
                    return null;
                }
                try {
                    String className = name.replace('/', '.');
                    byte[] transformed = transformer.transformClassBytes(className, className, bytes);
                    if (transformed != bytes) {
                        defineSyntheticClasses(loader, transformed);
                    }
                    return transformed;
                } catch (Throwable t) {
                    t.printStackTrace();
                    Runtime.getRuntime().halt(1);
                    return null;
                }
            }
        });
    }

    /**
     * Mixin turns the anonymous classes of a mixin into new classes beside its target. A launcher
     * makes them when they are first asked for; here they are defined as soon as a class that
     * refers to them is transformed.
     */
    private static void defineSyntheticClasses(ClassLoader loader, byte[] bytes) throws ReflectiveOperationException {
        ClassReader reader = new ClassReader(bytes);
        char[] buffer = new char[reader.getMaxStringLength()];
        // Slot 0 of the constant pool is unused and the slot after a long or double has offset 0;
        // getItem points past the tag byte, so the tag is read one byte earlier.
        for (int item = 1; item < reader.getItemCount(); item++) {
            int offset = reader.getItem(item);
            if (offset > 0 && reader.readByte(offset - 1) == CONSTANT_CLASS) {
                String name = reader.readUTF8(offset, buffer);
                if (transformer.getExtensions().getSyntheticClassRegistry().findSyntheticClass(name) != null
                        && definedSyntheticClasses.add(name)) {
                    String className = name.replace('/', '.');
                    byte[] generated = transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), className);
                    defineClass.invoke(loader, className, generated, 0, generated.length);
                }
            }
        }
    }

    @Override
    public String getName() {
        return "FabricStandIn";
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void prepare() {
    }

    @Override
    public Phase getInitialPhase() {
        return Phase.PREINIT;
    }

    @Override
    public void offer(IMixinInternal internal) {
        if (internal instanceof IMixinTransformerFactory factory) {
            transformerFactory = factory;
        }
    }

    @Override
    public void init() {
    }

    @Override
    public void beginPhase() {
    }

    @Override
    public void checkEnv(Object bootSource) {
    }

    @Override
    public ReEntranceLock getReEntranceLock() {
        return lock;
    }

    @Override
    public IClassProvider getClassProvider() {
        return this;
    }

    @Override
    public IClassBytecodeProvider getBytecodeProvider() {
        return this;
    }

    @Override
    public ITransformerProvider getTransformerProvider() {
        return null;
    }

    @Override
    public IClassTracker getClassTracker() {
        return null;
    }

    @Override
    public IMixinAuditTrail getAuditTrail() {
        return null;
    }

    @Override
    public Collection<String> getPlatformAgents() {
        return List.of();
    }

    @Override
    public IContainerHandle getPrimaryContainer() {
        return new ContainerHandleVirtual(getName());
    }

    @Override
    public Collection<IContainerHandle> getMixinContainers() {
        return List.of();
    }

    @Override
    public InputStream getResourceAsStream(String name) {
        return ClassLoader.getSystemResourceAsStream(name);
    }

    @Override
    public String getSideName() {
        // Always CLIENT, where Fabric's service reports the side the game runs as.
        return "CLIENT";
    }

    @Override
    public CompatibilityLevel getMinCompatibilityLevel() {
        return CompatibilityLevel.JAVA_8;
    }

    @Override
    public CompatibilityLevel getMaxCompatibilityLevel() {
        return CompatibilityLevel.JAVA_25;
    }

    @Override
    public ILogger getLogger(String name) {
        return new LoggerAdapterJava(name);
    }

    @Override
    public URL[] getClassPath() {
        return new URL[0];
    }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        return findClass(name, true);
    }

    @Override
    public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, ClassLoader.getSystemClassLoader());
    }

    @Override
    public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return findClass(name, initialize);
    }

    @Override
    public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
        return getClassNode(name, true);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
        try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) {
                throw new ClassNotFoundException(name);
            }
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, readerFlags);
            return node;
        }
    }
}

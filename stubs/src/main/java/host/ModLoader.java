// Part of the example host: loads the mod as NeoForge's loader would. It builds the mod bus, constructs
// the @Mod class with the bus and a ModContainer, registers the @EventBusSubscriber classes for this
// side on the game bus, posts the mod-bus registration events, loads the registered configs from
// config/ and starts the game bus. Not NeoForge's code.
package host;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import com.ralretra.oneblock.RalretraOneBlock;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.api.distmarker.Dist;

public final class ModLoader {
    private static ModContainer container;
    private static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();

    private ModLoader() {
    }

    /** Loads the mod once per process, reading its configs from the folder. */
    public static synchronized ModContainer load(Path configDir) {
        if (container != null) {
            return container;
        }
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        container = new ModContainer(RalretraOneBlock.MOD_ID);
        new RalretraOneBlock(modBus, container);
        for (Class<?> subscriber : subscriberClasses(RalretraOneBlock.class)) {
            NeoForge.EVENT_BUS.register(subscriber);
        }
        modBus.post(new RegisterEvent(Registries.MENU, BuiltInRegistries.MENU));
        modBus.post(new RegisterPayloadHandlersEvent());
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modBus.post(new RegisterKeyMappingsEvent(KEY_MAPPINGS));
            modBus.post(new RegisterMenuScreensEvent());
        }
        for (ModConfig config : container.getConfigs()) {
            config.load(configDir);
        }
        NeoForge.EVENT_BUS.start();
        return container;
    }

    public static ModContainer container() {
        return container;
    }

    /** The key mappings the mod registered on the client. */
    public static List<KeyMapping> keyMappings() {
        return KEY_MAPPINGS;
    }

    /** The mod's classes marked @EventBusSubscriber for this side, found under the @Mod class's package. */
    private static List<Class<?>> subscriberClasses(Class<?> modClass) {
        List<Class<?>> found = new ArrayList<>();
        // The folder the @Mod class itself was loaded from: a test run puts test-classes, which
        // holds the same package, ahead of it on the classpath.
        URL root = modClass.getResource(modClass.getSimpleName() + ".class");
        if (root == null || !"file".equals(root.getProtocol())) {
            return found;
        }
        try {
            Path rootDir = Paths.get(root.toURI()).getParent();
            try (Stream<Path> files = Files.walk(rootDir)) {
                for (Path file : files.filter(path -> path.toString().endsWith(".class")).sorted().toList()) {
                    String relative = rootDir.relativize(file).toString().replace(java.io.File.separatorChar, '.');
                    String className = modClass.getPackageName() + "." + relative.substring(0, relative.length() - ".class".length());
                    Class<?> candidate = Class.forName(className, false, modClass.getClassLoader());
                    EventBusSubscriber annotation = candidate.getAnnotation(EventBusSubscriber.class);
                    if (annotation != null && Arrays.asList(annotation.value()).contains(FMLEnvironment.dist)) {
                        found.add(candidate);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("Could not scan the mod's classes", e);
        }
        return found;
    }
}

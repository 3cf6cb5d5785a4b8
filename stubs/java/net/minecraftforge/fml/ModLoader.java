// Stand-in for Forge's mod loading: constructs a @Mod class, registers its @Mod.EventBusSubscriber classes as Forge's scan does, and posts the client's registration events.
package net.minecraftforge.fml;

import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.minecraft.server.Bootstrap;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

public final class ModLoader {
    private ModLoader() {}

    public static FMLJavaModLoadingContext load(Class<?> modClass, Minecraft client) throws ReflectiveOperationException {
        Bootstrap.bootStrap();
        String modId = modClass.getAnnotation(Mod.class).value();
        Language.getInstance().load("minecraft");
        Language.getInstance().load(modId);
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(modId);
        modClass.getConstructor(FMLJavaModLoadingContext.class).newInstance(context);
        for (Class<?> c : classesBeside(modClass)) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            // Only the modid is checked, so a subscriber with no modid is skipped rather than
            // given this mod's id as Forge's scan does. Its Dist list is ignored too, so
            // dedicated-server-only subscribers are registered as well.
            if (sub == null || !sub.modid().equals(modId)) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? context.getModEventBus() : MinecraftForge.EVENT_BUS).register(c);
        }
        context.getModEventBus().post(new RegisterKeyMappingsEvent(client.options));
        context.getModEventBus().post(new AddGuiOverlayLayersEvent(client.gui.layers));
        return context;
    }

    /** Every class in the mod class's package and below, from its classes folder. */
    private static List<Class<?>> classesBeside(Class<?> modClass) throws ReflectiveOperationException {
        try {
            // Only classes under the mod class's package in its own classes folder are found,
            // while Forge scans every class in the mod file.
            Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
            try (Stream<Path> files = Files.walk(root.resolve(modClass.getPackageName().replace('.', '/')))) {
                List<String> names = files.map(p -> root.relativize(p).toString())
                        .filter(n -> n.endsWith(".class"))
                        .map(n -> n.substring(0, n.length() - 6).replace('/', '.').replace('\\', '.'))
                        .sorted().toList();
                List<Class<?>> out = new java.util.ArrayList<>();
                for (String n : names) out.add(Class.forName(n, false, modClass.getClassLoader()));
                return out;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }
}

package host;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

/**
 * Test helper: the host example started in one loader, as {@code host.Main} starts it, with the
 * printed output of each batch of actions returned as text. One per test JVM (the registries are
 * global, so surefire forks a JVM per test class).
 */
public final class Session {
    private final Game game;

    private Session(Game game) {
        this.game = game;
    }

    /** Starts the loader ("fabric", "forge" or "neoforge") with its game folder in {@code dir}. */
    public static Session start(String loader, Path dir) {
        Path gameDir = dir.toAbsolutePath();
        LoaderDriver driver = switch (loader) {
            case "fabric" -> new FabricDriver(gameDir);
            case "forge" -> new ForgeDriver(gameDir);
            default -> new NeoForgeDriver(gameDir);
        };
        Game game = new Game(driver, gameDir);
        Session session = new Session(game);
        session.capture(game::start);
        return session;
    }

    /** Runs the actions, one a line as typed at the host, and returns what the host printed. */
    public String run(String... actions) {
        return capture(() -> {
            for (String action : actions) {
                System.out.println("> " + action);
                try {
                    game.run(action);
                } catch (IllegalArgumentException e) {
                    System.out.println("? " + e.getMessage());
                }
                game.printNews();
            }
        });
    }

    public void stop() {
        capture(game::stop);
        awaitSaves();
    }

    /**
     * The mod writes its casino data on a background thread ("... Casino save"): waits (at most
     * two seconds) until that thread has sat idle for 50 ms, so that the game folder can be
     * deleted after the test without a file landing in it meanwhile.
     */
    private static void awaitSaves() {
        long end = System.currentTimeMillis() + 2000;
        for (Thread saver : Thread.getAllStackTraces().keySet()) {
            if (!saver.getName().endsWith("Casino save")) {
                continue;
            }
            int idle = 0;
            while (idle < 5 && System.currentTimeMillis() < end) {
                idle = saver.getState() == Thread.State.WAITING ? idle + 1 : 0;
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private String capture(Runnable work) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        try {
            work.run();
        } finally {
            System.setOut(out);
        }
        String text = bytes.toString(StandardCharsets.UTF_8);
        out.print(text);
        return text;
    }
}

// Host example (stubs/): starts one loader, a server with one player and the client, then reads actions.
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

/**
 * {@code java -cp <class path> host.Main <fabric|forge|neoforge>}: loads the mod through that
 * loader's metadata, starts a server (world in {@code run/world}, config in {@code run/config}),
 * one player and the client, and then runs the actions typed on standard input, one a line.
 */
public final class Main {
    static final String USAGE = """
            usage: java -cp <class path> host.Main <fabric|forge|neoforge>
            actions (one a line; positions are block coordinates; # starts a comment):
              place <block> <x> <y> <z> [north|south|east|west]   place a block (the block faces that way)
              use <x> <y> <z> [face] [hitx hity hitz]              right-click a block (face default up,
                                                                   hit point default the face's centre)
              attack <x> <y> <z>                                   break a block (survival: the button held until it
                                                                   breaks, and it drops its loot; creative: at once)
                                                                   new item entities print as "[drop] 1 x <name>"
              useentity nearest | useentity <x> <y> <z>            right-click the entity nearest the player
                                                                   (or nearest that point)
              useitem                                              use the held item
              config                                               the mod list's "Config" button (Forge, NeoForge)
              recipes                                              list the loaded recipes
              reload                                               reload the data packs (as /reload): recipes
              give <item> [count]                                  e.g. give minecraft:gold_ingot 64
              select <slot>                                        hotbar slot 0-8
              sneak on|off
              cmd <command line>                                   e.g. cmd casino stats (no slash needed)
              tick [n]                                             n game ticks, each with one frame
              key <name>                                           press a key mapping (e.g. hit, key.use)
                                                                   (with a screen open also backspace, enter, escape)
              click <button label>                                 click the open screen's button
              clickat <x> <y> [right]                              click the open screen at a point (left button,
                                                                   or the right one)
              type <text>                                          type into the focused text field
              screen | hud | inv                                   show the screen, the HUD, the inventory
              frame                                                run a frame: which world renderers ran
              effects                                              sounds and particles since the last "effects"
              tooltip                                              the held item's tooltip lines
              menu                                                 show the open container menu (chest, safe)
              look <x> <y> <z>                                     aim at a block; show the text drawn on it
              name <text>                                          name the held stack (as an anvil does)
              release                                              let go of the item being used (e.g. a cigar)
              store                                                shift-click the held stack into the open menu
              op on|off                                            operator permission level 4 or 0
              gamemode creative|survival                           the player's game mode
              relog                                                leave and join again (as a reconnect)
              quit
            """;

    private Main() {}

    public static void main(String[] args) throws IOException {
        if (args.length != 1 || !(args[0].equals("fabric") || args[0].equals("forge") || args[0].equals("neoforge"))) {
            System.err.print(USAGE);
            System.exit(2);
        }
        Path gameDir = Path.of("run").toAbsolutePath();
        LoaderDriver loader = switch (args[0]) {
            case "fabric" -> new FabricDriver(gameDir);
            case "forge" -> new ForgeDriver(gameDir);
            default -> new NeoForgeDriver(gameDir);
        };
        Game game = new Game(loader, gameDir);
        try {
            game.start();
        } catch (ClassScan.MissingMetadata e) {
            System.err.println("error: " + e.getMessage());
            System.exit(1);
        }
        System.out.println("ready (" + args[0] + "); type actions, 'quit' to stop");
        game.printNews();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.equals("quit")) {
                break;
            }
            try {
                game.run(line);
            } catch (IllegalArgumentException e) {
                System.out.println("? " + e.getMessage());
            }
            game.printNews();
        }
        game.stop();
    }
}

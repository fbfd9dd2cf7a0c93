package hu.prilaro.mineEngine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

class MineEngineTest {

    private static final String MINE = "join Steve op|Steve /mineengine start BEDROCK IRON_ORE 2|Steve place 1 64 1 DIRT"
            + "|Steve /mineengine stop|Steve hold IRON_PICKAXE";

    @TempDir
    Path dir;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    /**
     * Output is cleared on each call, so the returned text holds only what this call printed.
     */
    private String run(String lines) throws Exception {
        if (server == null) {
            server = new Server(dir.toFile(), new PrintStream(out, true));
        }
        out.reset();
        for (String line : lines.split("\\|")) {
            server.handle(line);
        }
        return out.toString();
    }

    private static void has(String text, String... parts) {
        for (String part : parts) {
            assertTrue(text.contains(part), part + " not in:\n" + text);
        }
    }

    private Material at(int x) {
        return new Location(Bukkit.getWorld("world"), x, 64, 1).getBlock().getType();
    }

    private String read(String file) throws IOException {
        return Files.readString(dir.resolve("MineEngine").resolve(file));
    }

    /**
     * Replaces the whole file, so any key left out of text is gone from it.
     */
    private void write(String file, String text) throws IOException {
        Files.createDirectories(dir.resolve("MineEngine"));
        Files.writeString(dir.resolve("MineEngine").resolve(file), text);
    }

    @Test
    void startLoadsDataSavesConfigAndStopRestoresRegeneratingBlocks() throws Exception {
        run(MINE + "|stop");
        has(read("config.yml"), "reward-type: item", "hologram: false");
        write("config.yml", "hologram: true");
        server = null;
        // wait 0 runs no ticks and only builds the new server. Finding IRON_ORE at 1 64 1 in a
        // fresh, all-AIR world shows that enabling rebuilt the mine from data.yml.
        run("wait 0");
        assertEquals(IRON_ORE, at(1));
        // With hologram now true, the break turns the block to BEDROCK, and stop removes the
        // pending armor stand and puts IRON_ORE back before the delay has passed.
        has(run("join Steve|Steve hold IRON_PICKAXE|Steve break 1 64 1|stop"), "-> BEDROCK", "ArmorStand removed");
        assertEquals(IRON_ORE, at(1));
    }

    @Test
    void commandRefusesConsoleAndNonAdminsAndShowsHelp() throws Exception {
        String out = run("/mineengine reset|join Alex|Alex /mineengine reset|join Steve op|Steve /mineengine|Steve /mineengine dig");
        has(out, "[CONSOLE] [MineEngine] Only players can use this command.", "[Alex] [MineEngine] You don't have permission");
        // Splitting on the heading gives 3 parts, so help is shown twice: once for the bare
        // command and once for the unknown dig.
        assertEquals(3, out.split("=== MineEngine Commands ===").length);
    }

    @Test
    void startBeginsSessionOrRefusesBadArguments() throws Exception {
        String out = run("join Steve op|Steve /mineengine start STONE|Steve /mineengine start STONE GLASS 2"
                + "|Steve /mineengine start STONE DIRT 0|Steve /mineengine start STONE DIRT x"
                + "|Steve /mineengine start stone dirt 2|Steve /mineengine start STONE DIRT 2");
        has(out, "Usage: /mineengine start", "Invalid material name!", "Broken state: STONE | Ready state: DIRT | Delay: 2s",
                "You are already in an edit session.");
        // Three parts mean the message appears twice, once for 0 and once for x.
        assertEquals(3, out.split("Delay must be a positive integer.").length);
        // Two parts mean exactly one session started; since the last start is refused as already
        // running, the lowercase names must have started it.
        assertEquals(2, out.split("Started edit session!").length);
    }

    @Test
    void placingAndBreakingInSessionEditsTheMine() throws Exception {
        has(run(MINE + "|Steve /mineengine start COAL_ORE DIRT 3|Steve place 2 64 1 STONE|Steve place 3 64 1 STONE"),
                "Added block to mine at 2, 64, 1");
        assertEquals(COAL_ORE, at(2));
        has(run("Steve break 3 64 1|Steve break 1 64 1|Steve /mineengine stop"),
                "Removed block from your current session.", "Removed an existing mine block.");
        assertEquals(AIR, at(1));
        assertEquals(DIRT, at(2));
        assertEquals(AIR, at(3));
        // Block 1, an existing mine block removed during the session, and block 3, placed and
        // broken in the same session, must both be gone from data.yml; block 2 stays and shows its
        // ready state DIRT after stop.
        assertFalse(read("data.yml").matches("(?s).*x: [13]\\.0.*"));
    }

    @Test
    void stopTurnsSessionIntoSavedMineBlocks() throws Exception {
        has(run("join Steve op|Steve /mineengine stop"), "You are not in an edit session.");
        has(run(MINE), "Edit session stopped.");
        assertEquals(IRON_ORE, at(1));
        has(read("data.yml"), "x: 1.0", "block1: BEDROCK", "block2: IRON_ORE", "delay: 2");
    }

    @Test
    void miningRewardsAndRegeneratesOrIsRefused() throws Exception {
        has(run(MINE + "|Steve break 1 64 1"), "Steve's inventory gets IRON_ORE", "Steve gets 1 exp", "sound ENTITY_PLAYER_LEVELUP");
        assertEquals(BEDROCK, at(1));
        // The block is BEDROCK while it regenerates, so a second break gives no reward; wait 1 is
        // 20 ticks, one second of the two-second delay.
        assertFalse(run("Steve break 1 64 1|wait 1").contains("inventory"));
        assertEquals(BEDROCK, at(1));
        // This second wait brings the total to 2 seconds, the delay, so the block comes back as
        // IRON_ORE.
        has(run("wait 1"), "particle HAPPY_VILLAGER");
        assertEquals(IRON_ORE, at(1));
        // Denying mineengine.user.miner, and then holding dirt instead of a pickaxe, each makes
        // the break fail, so the block stays IRON_ORE.
        has(run("perm Steve mineengine.user.miner false|Steve break 1 64 1|perm Steve mineengine.user.miner true"
                + "|Steve hold DIRT|Steve break 1 64 1"), "You don't have permission to mine this block!", "You don't have the right tool");
        assertEquals(IRON_ORE, at(1));
    }

    @Test
    void rewardsFollowConfig() throws Exception {
        write("config.yml", "reward-type: cash\ncash-amount: 2.5\nhologram: true");
        String out = run(MINE + "|Steve break 1 64 1");
        // The hologram countdown starts at the 2-second delay and shows 1 after the first second
        // of wait 2.
        has(out, "deposited 2.5 to Steve, balance 2.5", "spawned ArmorStand", "ArmorStand named Refresh in: 2");
        assertFalse(out.contains("inventory"));
        has(run("wait 2"), "ArmorStand named Refresh in: 1", "ArmorStand removed");
        write("config.yml", "auto-pickup: false");
        // With auto-pickup false, the reward drops as an item with an experience orb instead of
        // going into the inventory.
        has(run("Steve /mineengine reload|Steve break 1 64 1"), "dropped IRON_ORE", "ExperienceOrb holds 1 exp");
    }

    @Test
    void resetRemovesMinesAndReloadAppliesConfigAndRestoresThem() throws Exception {
        run(MINE + "|Steve break 1 64 1");
        write("config.yml", "use-sound: false");
        run("Steve /mineengine reload");
        assertEquals(IRON_ORE, at(1));
        String out = run("Steve break 1 64 1");
        has(out, "inventory gets");
        assertFalse(out.contains("sound"));
        // After reset, waiting the full 2-second delay brings nothing back, and data.yml keeps no
        // mine.
        has(run("Steve /mineengine reset|wait 2"), "All mine blocks have been reset and removed.");
        assertEquals(AIR, at(1));
        assertFalse(read("data.yml").contains("block1"));
    }

    @Test
    void quittingDuringSessionAppliesIt() throws Exception {
        // Leaving mid-session still applies it: the ready state is set in the world and written to
        // data.yml.
        run("join Steve op|Steve /mineengine start BEDROCK IRON_ORE 2|Steve place 1 64 1 DIRT|Steve quit");
        assertEquals(IRON_ORE, at(1));
        has(read("data.yml"), "block2: IRON_ORE");
    }

    @Test
    void explosionsSpareMineBlocks() throws Exception {
        // The entity explosion at 1 64 1 also reaches the dirt at 2 64 1, one block away, and only
        // the mine block survives.
        run(MINE + "|Steve place 2 64 1 DIRT|explode 1 64 1");
        assertEquals(IRON_ORE, at(1));
        assertEquals(AIR, at(2));
        run("Steve place 2 64 1 DIRT|blast 2 64 1");
        assertEquals(IRON_ORE, at(1));
        assertEquals(AIR, at(2));
    }

    @Test
    void tabCompletesSubcommandsForAdminsOnly() throws Exception {
        // Alex is not an op and gets an empty list. The trailing space leaves an empty last
        // argument, which matches every subcommand for Steve.
        has(run("join Steve op|join Alex|Steve tab /mineengine re|Steve tab /mineengine |Alex tab /mineengine "),
                "[Steve] tab: reset reload", "[Steve] tab: start stop reset reload", "[Alex] tab: \n");
    }
}

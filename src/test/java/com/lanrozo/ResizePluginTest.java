/*
 * Drives the plug-in end to end through StubServer. Each test gets a fresh temporary folder and a
 * server built on it that enables the plug-in, then feeds it console lines such as join, perm, as
 * and the plug-in's own commands. Assertions read the server's log, where a line a player receives
 * carries a "[name] " prefix and a console reply carries none. Scheduled tasks run only when a
 * test calls server.tick. A reload is played by editing a file under plugins/ResizePlugin and
 * sending resizereload, and a restart by sending stop and building a new StubServer on the same
 * folder.
 */
package com.lanrozo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.StubServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs, run as console lines through the stand-in server that enables ResizePlugin. */
class ResizePluginTest {

    @TempDir
    File folder;

    StubServer server;

    @BeforeEach
    void start() throws Exception {
        server = new StubServer(folder);
    }

    /** Runs the lines and returns the last line printed. */
    String run(String... lines) throws Exception {
        for (String line : lines) {
            server.line(line);
        }
        // Gives "" only when nothing has been printed, so run() with no lines reads the last
        // message left by earlier calls.
        return server.log.isEmpty() ? "" : server.log.get(server.log.size() - 1);
    }

    /** Replaces text in a file of the plug-in's folder, then runs /resizereload. */
    void edit(String file, String from, String to) throws Exception {
        Path path = folder.toPath().resolve("plugins/ResizePlugin/" + file);
        String text = Files.readString(path);
        // Fails the test when the text is absent, since a replace that matches nothing would leave
        // the default file in place and let later assertions pass for the wrong reason.
        assertTrue(text.contains(from), from);
        Files.writeString(path, text.replace(from, to));
        server.line("resizereload");
    }

    @Test
    void startWritesConfigOnFirstRunOnlyAndRegistersCommands() throws Exception {
        Path config = folder.toPath().resolve("plugins/ResizePlugin/config.yml");
        assertTrue(Files.readString(config).contains("resize-steps: 20"));
        assertTrue(Files.exists(config.resolveSibling("messages.yml")));
        Files.writeString(config, "scale:\n  resize-steps: 5\n");
        // stop runs onDisable and makes line return false; the second server on the same folder
        // then shows that an edited config.yml is not written over.
        assertFalse(server.line("stop"));

        server = new StubServer(folder);
        assertEquals("scale:\n  resize-steps: 5\n", Files.readString(config));
        for (String command : new String[] {"resize", "resizeschedule", "resizecancel", "resizereload", "resizetime"}) {
            // A name that reaches an executor answers with something other than the stub's
            // "Unknown command" text, so this checks that each of the five commands is declared
            // and has an executor.
            assertFalse(run(command).startsWith("Unknown command"), command);
        }
    }

    @Test
    void resizeSelfChangesSmoothlyThenHoldsTheCooldown() throws Exception {
        // The comma in "1,5" is taken as a decimal separator.
        assertEquals("[Alex] You have been resized to 1.5.", run("join Alex", "as Alex resize 1,5"));
        server.tick(10);
        // Ten ticks give 1.25, halfway from 1.0 to 1.5, and 21 ticks in all reach 1.5.
        assertEquals("Alex scale 1.25", run("scale Alex"));
        server.tick(11);
        assertEquals("Alex scale 1.5", run("scale Alex"));
        assertEquals("[Alex] Please wait 30s before resizing again.", run("as Alex resize 1"));
        // With the bypass the resize is accepted, yet the scale still reads 1.5 because no tick
        // has run to move it.
        assertEquals("Alex scale 1.5", run("perm Alex resizeplugin.bypass.cooldown", "as Alex resize 1", "scale Alex"));
    }

    @Test
    void resizeSelfIsCheckedAgainstTierScaleAndWorld() throws Exception {
        run("join Alex", "join Vip", "perm Vip resizeplugin.tier.vip");
        assertEquals("[Vip] You have been resized to 2.5.", run("as Vip resize 2.5"));
        // Without a tier permission the range is 0.5 to 1.5, while the vip tier allowed 2.5 just
        // above.
        assertEquals("[Alex] The scale must be between 0.5 and 1.5.", run("as Alex resize 2.5"));
        assertEquals("[Alex] 'abc' is not a valid scale.", run("as Alex resize abc"));
        // NaN is refused even though Java's double parsing accepts that text.
        assertEquals("[Alex] 'NaN' is not a valid scale.", run("as Alex resize NaN"));
        // The console has no size of its own, so resizing without a target is refused.
        assertEquals("Only players can use this.", run("resize 1"));
        edit("config.yml", "disabled-worlds: []", "disabled-worlds: [nether]");
        assertEquals("[Alex] You cannot resize in this world.", run("world Alex nether", "as Alex resize 1.2"));
        assertEquals("[Alex] You have been resized to 1.2.",
                run("perm Alex resizeplugin.bypass.worldrestriction", "as Alex resize 1.2"));
    }

    @Test
    void resizeOtherUsesTheTargetsTierAndWorld() throws Exception {
        run("join Vip", "perm Vip resizeplugin.tier.vip", "resize Vip 2.5");
        // The console's reply is second to last because the target's own message follows it.
        assertEquals("Vip has been resized to 2.5.", server.log.get(server.log.size() - 2));
        assertEquals("[Vip] You have been resized to 2.5.", run());
        server.tick(21);
        assertEquals("Vip scale 2.5", run("scale Vip"));
        // The console gave the command, yet the range is Alex's, who has no tier.
        assertEquals("The scale must be between 0.5 and 1.5.", run("join Alex", "resize Alex 2.5"));
        assertEquals("Player Nobody was not found.", run("resize Nobody 1"));
        assertEquals("[Alex] You do not have permission to do that.", run("as Alex resize Vip 1"));
        edit("config.yml", "disabled-worlds: []", "disabled-worlds: [nether]");
        assertEquals("You cannot resize in this world.", run("world Vip nether", "resize Vip 1"));
    }

    @Test
    void scheduledResetFiresWhenDueOnJoinAndAfterARestart() throws Exception {
        run("join Alex", "perm Alex resizeplugin.bypass.cooldown", "as Alex resize 1.5");
        // A delay of 0 resets at once: Alex's message lands before the console's confirmation.
        assertEquals("Alex will be reset in 0s.", run("resizeschedule Alex 0"));
        assertEquals("[Alex] Your size has been reset.", server.log.get(server.log.size() - 2));
        server.tick(21);
        assertEquals("Alex scale 1.0", run("scale Alex"));

        run("as Alex resize 1.5", "resizeschedule Alex 1");
        // A one-second delay needs both real time and ticks: the sleep covers the second and the
        // 20 ticks let the plug-in's task run.
        Thread.sleep(1100);
        server.tick(20);
        assertEquals("[Alex] Your size has been reset.", run());

        run("quit Alex", "resizeschedule Alex 0");
        server.tick(40);
        // A reset that comes due while Alex is offline stays pending, shown as 0s, and is carried
        // out on the next join.
        assertEquals("Alex will be reset in 0s.", run("resizetime Alex"));
        assertEquals("[Alex] Your size has been reset.", run("join Alex"));

        run("resizeschedule Alex 1h", "stop");
        server = new StubServer(folder);
        // The pending reset outlives stop and a new server on the same folder, still reading 1h
        // since so little time has passed.
        assertEquals("Alex will be reset in 1h.", run("join Alex", "resizetime Alex"));
        assertEquals("Player Nobody was not found.", run("resizeschedule Nobody 1h"));
        assertEquals("'soon' is not a valid time. Use e.g. 90, 45s, 1h30m or 2d.", run("resizeschedule Alex soon"));
    }

    @Test
    void cancelRemovesAPendingReset() throws Exception {
        assertEquals("The scheduled reset of Alex was cancelled.", run("join Alex", "resizeschedule Alex 1h", "resizecancel Alex"));
        assertEquals("Alex has no scheduled reset.", run("resizecancel Alex"));
    }

    @Test
    void timeShowsSelfOtherNoneAndUnknown() throws Exception {
        assertEquals("[Alex] You have no scheduled reset.", run("join Alex", "as Alex resizetime"));
        assertEquals("[Alex] You will be reset in 1h.", run("resizeschedule Alex 1h", "as Alex resizetime"));
        assertEquals("Alex will be reset in 1h.", run("resizetime Alex"));
        assertEquals("[Alex] You do not have permission to do that.", run("as Alex resizetime Alex"));
        assertEquals("Player Nobody was not found.", run("resizetime Nobody"));
        edit("config.yml", "scheduling-enabled: true", "scheduling-enabled: false");
        // With scheduling off, even a player's query about their own reset answers with
        // feature-disabled.
        assertEquals("[Alex] This feature is disabled.", run("as Alex resizetime"));
    }

    @Test
    void reloadTakesEditedConfigAndMessages() throws Exception {
        edit("messages.yml", "ResizePlugin reloaded.", "Reloaded, edited.");
        assertEquals("Reloaded, edited.", run());
        edit("config.yml", "max: 1.5", "max: 2.0");
        // The reply shows "2", not "2.0".
        assertEquals("[Alex] You have been resized to 2.", run("join Alex", "as Alex resize 2"));
    }

    @Test
    void forceResetWorldSetsBackToTheBaseScale() throws Exception {
        edit("config.yml", "force-reset-worlds: []", "force-reset-worlds: [arena]");
        run("join Alex", "resize Alex 1.5");
        server.tick(21);
        // Entering a force-reset world sets the scale back to 1.0 and tells the player.
        assertEquals("[Alex] Your size was reset in arena.", run("world Alex arena"));
        assertEquals("Alex scale 1.0", run("scale Alex"));
        run("world Alex world", "resize Alex 1.5");
        server.tick(21);
        run("quit Alex");
        // Joining straight into a force-reset world resets the size too.
        assertEquals("[Alex] Your size was reset in arena.", run("join Alex arena"));
        run("world Alex world", "resize Alex 1.5", "perm Alex resizeplugin.bypass.worldrestriction");
        server.tick(21);
        // The world-restriction bypass also spares the player the forced reset.
        assertEquals("Alex scale 1.5", run("world Alex arena", "scale Alex"));
    }
}

package com.milevo.hsp.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;



import java.util.regex.Matcher;
import java.util.regex.Pattern;

import start.Start;

/**
 * The lines of the HSP tests: the game starts HSP as its scripts do, and the replies that reach
 * Unity are read as its scripts read them (UnityMessage).
 */
final class HspLines {
    static final String CORE = "com.milevo.hsp.unity.HspCore ";

    private HspLines() {
    }

    /**
     * Launches the game and initializes HSP (game 1001). A line waits for 1 s of quiet: the first
     * requests of HSP's HTTP client take longer than the start's usual 200 ms without a word.
     */
    static void launch() throws Exception {
        System.setProperty("start.quiet", "1000");
        Start.launch();
        // Strings are length-prefixed: "12$kingdom-game$" is 12 characters, "5$1.0.0$" five,
        // "10$HspManager$" ten. HspManager is the receiver that sent() matches replies against.
        assertEquals("return true", line(Start.run(CORE + "hspCoreGet 0 1001$12$kingdom-game$5$1.0.0$10$HspManager$"), "return true"));
    }

    /** Runs a login line; the member number the game was told (after checking handle, no earlier login, the login type). */
    static long login(String line, int handle, int type) throws Exception {
        UnityMessage login = sent(Start.run(line), "onLogin");
        assertEquals(handle, login.getIntValue());
        // Field order of onLogin: handle, a flag that must be false, login type, member number,
        // token, then the code.
        assertFalse(login.getBoolValue());
        assertEquals(type, login.getIntValue());
        long memberNo = login.getLongValue();
        assertTrue(login.getStringValue().startsWith("LT"));
        assertEquals(0, code(login, -1));
        return memberNo;
    }

    /** The result code of a reply, after skipping the given number of int fields (and the handle when skip >= 0). */
    static int code(UnityMessage message, int skip) {
        // A negative skip means the handle was already read. For example, code(m, 1) drops the
        // handle and one int, then the string, and returns the next int.
        if (skip >= 0) {
            message.getIntValue();
            for (int i = 0; i < skip; i++) {
                message.getIntValue();
            }
        }
        message.getStringValue();
        return message.getIntValue();
    }

    /** The one relation result of a mate action, checked for the members; its Unity code. */
    static int relationResult(UnityMessage message, int handle, long memberNo, long opponent) {
        assertEquals(handle, message.getIntValue());
        // Exactly one relation result is expected in the reply.
        assertEquals(1, message.getIntValue());
        assertEquals(memberNo, message.getLongValue());
        assertEquals(opponent, message.getLongValue());
        return message.getIntValue();
    }

    static void assertWeb(String out, String path, int status) {
        // Finds the first printed "web <url> -> <status>" line whose URL contains the path.
        Matcher web = Pattern.compile("web (http://[^ ]*" + Pattern.quote(path) + "[^ ]*) -> (\\d+)").matcher(out);
        assertTrue("no page " + path + " in:\n" + out, web.find());
        assertEquals(status, Integer.parseInt(web.group(2)));
    }

    /** The message of the last UnitySendMessage to HspManager's method. */
    static UnityMessage sent(String out, String method) {
        // The last matching line wins, so a run that sends the same method twice yields the later
        // reply.
        String found = null;
        for (String line : out.split("\n")) {
            if (line.startsWith("UnitySendMessage HspManager " + method + " ")) {
                found = line.substring(("UnitySendMessage HspManager " + method + " ").length());
            }
        }
        assertTrue("no " + method + " in:\n" + out, found != null);
        UnityMessage message = new UnityMessage();
        message.setMessage(found);
        return message;
    }

    /**
     * Returns the last line with the prefix, prefix included. Callers drop "return " themselves.
     */
    static String line(String out, String prefix) {
        String found = null;
        for (String line : out.split("\n")) {
            if (line.startsWith(prefix)) {
                found = line;
            }
        }
        assertTrue("no line " + prefix + " in:\n" + out, found != null);
        return found;
    }
}

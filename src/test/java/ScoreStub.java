import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;

import javax.microedition.lcdui.Display;

// Test helper for the online ranking: runs the stand-in score server (stubs/ScoreServer.java) in its own JVM on a free
// 127.0.0.1 port, writes target/<name>.jad (deathzone.jad with DeathZone-Server set to that port) to boot the game with,
// asks the server over HTTP, can hold the game's HTTP requests, and drives the ranking screen (GameEngine).
final class ScoreStub {
    final int port;
    final String jad;
    private final File data;
    private final File log;
    private Process server;

    // while held, each HTTP request of the game waits until step() lets one go or release() all
    private static final Semaphore passes = new Semaphore(0);
    private static volatile boolean held;

    static {
        // Connections that consult the default ProxySelector wait here while held; every request
        // then connects directly.
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                if (held) {
                    // Uninterruptible, so a held request waits for a permit from step() or
                    // release().
                    passes.acquireUninterruptibly();
                }
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            public void connectFailed(URI uri, SocketAddress address, java.io.IOException e) {
            }
        });
    }

    ScoreStub(String name) {
        try {
            // Port 0 lets the system pick a free port; the socket is closed at once so the server
            // can bind that port.
            ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
            port = socket.getLocalPort();
            socket.close();
            List<String> lines = new ArrayList<String>();
            for (String line : Files.readAllLines(Paths.get("deathzone.jad"), StandardCharsets.UTF_8)) {
                // Only the DeathZone-Server line changes; every other line of deathzone.jad is
                // copied as it is.
                lines.add(line.startsWith("DeathZone-Server:") ? "DeathZone-Server: http://127.0.0.1:" + port + "/" : line);
            }
            new File("target").mkdirs();
            jad = "target/" + name + ".jad";
            Files.write(Paths.get(jad), lines, StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        data = new File("target/" + name + ".scores");
        log = new File("target/" + name + "-server.log");
        // Removing the old data file makes each test start with no accounts and no scores.
        data.delete();
        log.delete();
        start();
    }

    // (re)starts the server on the same port and data file
    void start() {
        try {
            // Runs the source file with this JDK's java launcher; appendTo keeps the log of every
            // restart in one file.
            server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreServer.java",
                    Integer.toString(port), data.getPath()).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.appendTo(log)).start();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // Returns only once the server answers with HTTP 200, so callers can send requests right
        // away.
        Game.waitFor("the score server", new Game.Condition() {
            public boolean holds() {
                return get("top?game=DeathZone") != null;
            }
        });
    }

    void stop() {
        server.destroy();
        try {
            // Waits for the process to end, so that a later start() finds the port free again.
            server.waitFor();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    // the answer of the server to GET /<query>, or null; not held
    String get(String query) {
        try {
            // Passing NO_PROXY skips the default ProxySelector, so these requests are never held.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/" + query).openConnection(Proxy.NO_PROXY);
            if (c.getResponseCode() != 200) {
                return null;
            }
            InputStream in = c.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[256];
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), "UTF-8");
        } catch (java.io.IOException e) {
            return null;
        }
    }

    // the server's top list of table 0, "0\nname\tscore\n..."
    String top() {
        return get("top?game=DeathZone&table=0");
    }

    // makes the account (if new) and stores the score, as another player would
    void submit(String name, String pass, int score) {
        get("register?game=DeathZone&name=" + name + "&pass=" + pass);
        get("submit?game=DeathZone&table=0&name=" + name + "&pass=" + pass + "&score=" + score);
    }

    static void hold() {
        // Drops permits left over from an earlier release(), so the next request really waits.
        passes.drainPermits();
        held = true;
    }

    static void step() {
        passes.release();
    }

    static void release() {
        held = false;
        // Ten permits free the requests already waiting, and later ones pass because held is
        // false; hold() drains whatever is left.
        passes.release(10);
    }

    // the ranking screen, if it is Display's current
    static GameEngine engine() {
        Object current = Display.getDisplay(MainMidlet.instance).getCurrent();
        // waitForState checks this for null before it reads any field.
        return current instanceof GameEngine ? (GameEngine) current : null;
    }

    static Object field(String name) {
        try {
            java.lang.reflect.Field f = GameEngine.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(engine());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    // the list on screen, "name score" per line
    static String list() {
        String[] names = (String[]) field("itemName");
        int[] scores = (int[]) field("itemScore");
        StringBuilder s = new StringBuilder();
        // itemName and itemScore are read as parallel arrays; names.length sets how many lines
        // there are.
        for (int i = 0; i < names.length; i++) {
            s.append(names[i]).append(' ').append(scores[i]).append('\n');
        }
        return s.toString();
    }

    // waits until the ranking screen is current and in the state; in 2, 4, 6 and 7 also until it takes keys
    static void waitForState(final int state) {
        // States 1, 3 and 5 are left as soon as their work ends, so busy is not waited for in
        // them.
        final boolean working = state == 1 || state == 3 || state == 5;
        Game.waitFor("ranking state " + state, new Game.Condition() {
            public boolean holds() {
                return engine() != null && ((Integer) field("state")).intValue() == state
                        && (working || Boolean.FALSE.equals(field("busy")));
            }
        });
    }

    // a key on the ranking screen; letters and digits type themselves
    static void press(int key) {
        engine().keyPressed(key);
        // The pause gives the screen time to act on one key before the next.
        Game.pause(60);
    }

    static void type(String text) {
        for (int i = 0; i < text.length(); i++) {
            // Each char is sent as its own key code, for example 'Z' as 90.
            press(text.charAt(i));
        }
    }

    // a new game whose hero dies with this score and money; 5 on the ACHIEVED SCORE card opens the ranking
    static void gameOver(int score, int money) {
        Game.toMenu();
        Game.choose(0);
        Game.startWave();
        // Set only after startWave, because the new game starts again from 0.
        GameCanvas.score = score;
        GameCanvas.money = money;
        Game.waitFor("the run's score", new Game.Condition() {
            public boolean holds() {
                // The condition holds when displayScore reaches score + money, for example 80 + 20
                // = 100, so the run's total is on screen before the hero dies.
                return Game.intField("displayScore") == GameCanvas.score + GameCanvas.money;
            }
        });
        LevelLoader.hero.health = 0;
        Game.waitForScreen(15);
        // 5 is pressed only once the card is shown, so the key is not lost while it is still
        // appearing.
        Game.waitFor("the ACHIEVED SCORE card", new Game.Condition() {
            public boolean holds() {
                return Boolean.TRUE.equals(Game.field("gameOverShown"));
            }
        });
        Game.press(Game.FIVE);
    }
}

/*
 * Runs the online ranking screen as a full-screen canvas whose state field selects what paint
 * draws and how keyPressed reacts. Network work runs on worker threads started by begin, which
 * sets busy. keyPressed ignores keys while busy, and workerFinished clears it and rebuilds the
 * list. build merges the downloaded top list of the current column with the local rows into the
 * itemName, itemScore and itemRow arrays that paint shows. persist and load keep local rows, the
 * last name and the downloaded lists in one record of a RecordStore named by gameId.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

// Online ranking screen ("DeathZone"). The list is the server's top list of one table (column), merged with the
// scores made on this phone (rows). A local score is sent with a name and password; one that could not be sent stays
// pending and is sent again on the next SYNC. The server address is the MIDlet property "DeathZone-Server".
// States: 1 synchronising, 2 list, 3 verifying, 4 name/password entry, 5 sending, 6 can't connect, 7 wrong password.
final class GameEngine extends Canvas {
    private static final int ROWS = 5;       // local scores kept per table
    private static final int TOP = 20;       // entries asked from the server per table
    private static final int MAX_TEXT = 10;  // longest name or password (letters and digits only)

    // Layout, set by GameCanvas after construction
    int textTop;
    int boxHeight;
    int textColor = 0xFFFFFF;
    int highlightColor = 0xFFFF00;
    int scoreBarX;
    int scoreBarY;
    int scoreBarWidth;
    int scoreBarHeight;
    int viewTop;
    int viewHeight;
    int fillColor = 0x3D010B;

    private final String gameId;
    private final Drawable owner;
    private final Font font;
    private final int leftKey;
    private final int rightKey;
    private final int viewX;
    private final int viewWidth;
    private final int screenWidth;
    private final int screenHeight;
    private final int lineHeight;

    /**
     * volatile because the worker threads change it through setState while the UI thread reads it
     * in paint and keyPressed.
     */
    private volatile int state = 1;
    /**
     * True from begin until workerFinished. While it is set, keys are ignored and no soft keys are
     * drawn.
     */
    private volatile boolean busy;
    /**
     * Set when the password is confirmed. workerFinished uses it to keep the typed name and
     * password when sending found no server.
     */
    private boolean registering;
    /**
     * Set by fetch when any column's download failed. workerFinished turns a finished list (state
     * 2) into state 6 and then clears it.
     */
    private boolean fetchFailed;
    private int newScore;

    // Local entries [row][column]; score 0 marks a free row
    private final int[][] scores;
    private final String[][] names;
    private final String[][] passwords;
    private final boolean[][] scoreSent;
    private final String[][] topNames;   // last downloaded list per column
    private final int[][] topScores;
    private String lastName = "";

    private int row;
    private int column;
    private StringBuffer nameField = new StringBuffer();
    private StringBuffer passwordField = new StringBuffer();
    private boolean onPassword;
    private boolean retry;

    // The list on screen, best first; itemRow is the local row, or -1 for a server entry
    private String[] itemName = new String[0];
    private int[] itemScore = new int[0];
    private int[] itemRow = new int[0];
    private int selected;
    private int first;

    GameEngine(String gameId, Drawable owner, Font font, int leftKey, int rightKey, int tables,
               int x, int y, int width, int height, int screenWidth, int screenHeight) {
        setFullScreenMode(true);
        this.gameId = gameId;
        this.owner = owner;
        this.font = font;
        this.leftKey = leftKey;
        this.rightKey = rightKey;
        this.viewX = x;
        this.viewWidth = width;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        viewTop = y;
        viewHeight = height;
        lineHeight = font.getHeight() + 3;
        textTop = y;
        boxHeight = font.getHeight() + 6;
        scoreBarHeight = font.getHeight() + 4;
        scoreBarX = x;
        scoreBarWidth = width;
        scoreBarY = y + height - scoreBarHeight;
        scores = new int[ROWS][tables];
        names = new String[ROWS][tables];
        passwords = new String[ROWS][tables];
        scoreSent = new boolean[ROWS][tables];
        // Every column starts with an empty server list, which load may replace with the saved
        // one.
        topNames = new String[tables][0];
        topScores = new int[tables][0];
        // load runs before build so that the first list already shows the saved entries.
        load();
        build(-1);
    }

    void setTextTop(int top) {
        textTop = top;
    }

    void setBoxHeight(int height) {
        boxHeight = height;
    }

    void setScore(int score) {
        newScore = score;
    }

    // Adds the score handed in as a new local entry (replacing the lowest one when full), then synchronises
    void start() {
        // Finds the lowest row of column 0; the strict < keeps the earliest of equal rows.
        // Example: scores 500,0,300,0,0 give r = 1, so a newScore of 200 replaces that free row.
        // With rows 500..900 and newScore 400, r falls back to -1 and nothing is stored.
        int r = -1;
        if (newScore > 0) {
            r = 0;
            for (int i = 1; i < ROWS; i++) {
                if (scores[i][0] < scores[r][0]) r = i;
            }
            if (newScore > scores[r][0]) {
                scores[r][0] = newScore;
                names[r][0] = null;
                passwords[r][0] = null;
                scoreSent[r][0] = false;
            } else {
                r = -1;
            }
        }
        // The new entry lives only in column 0, so the view switches there for build to find and
        // select it.
        column = 0;
        build(r);
        begin(1, new InitWorker(this));
    }

    private void begin(int newState, Thread worker) {
        busy = true;
        state = newState;
        repaint();
        worker.start();
    }

    void workerFinished() {
        if (fetchFailed && state == 2) state = 6;
        fetchFailed = false;
        // a score whose sending found no server keeps the name and password typed: the next SYNC sends it
        if (registering && state == 6 && names[row][column] == null) {
            names[row][column] = nameField.toString();
            passwords[row][column] = passwordField.toString();
            persist();
        }
        registering = false;
        // Keeps the same local row selected after fetch or registration changed the list order.
        build(selected < itemRow.length ? itemRow[selected] : -1);
        busy = false;
        repaint();
    }

    // Merges the server list of the current column with the local entries; keeps local row keepRow selected
    private synchronized void build(int keepRow) {
        int c = column;
        int n = topNames[c].length;
        for (int r = 0; r < ROWS; r++) {
            if (scores[r][c] > 0) n++;
        }
        String[] t = new String[n];
        int[] s = new int[n];
        int[] w = new int[n];
        int k = 0;
        for (; k < topNames[c].length; k++) {
            t[k] = topNames[c][k];
            s[k] = topScores[c][k];
            w[k] = -1;
        }
        for (int r = 0; r < ROWS; r++) {
            if (scores[r][c] <= 0) continue;
            int i = k++;
            for (; i > 0 && s[i - 1] < scores[r][c]; i--) {
                t[i] = t[i - 1];
                s[i] = s[i - 1];
                w[i] = w[i - 1];
            }
            t[i] = names[r][c] == null ? "-" : names[r][c];
            s[i] = scores[r][c];
            w[i] = r;
        }
        itemName = t;
        itemScore = s;
        itemRow = w;
        for (int i = 0; i < n; i++) {
            if (keepRow >= 0 && w[i] == keepRow) selected = i;
        }
        // With an empty list, selected becomes -1 here and is then raised to 0.
        if (selected >= n) selected = n - 1;
        if (selected < 0) selected = 0;
    }

    // an unsent score that has no name yet; one with a name is sent by SYNC
    private boolean sendable() {
        // Checks the bounds first because selected can be 0 on an empty list.
        return selected < itemRow.length && itemRow[selected] >= 0 && !scoreSent[itemRow[selected]][column]
                && names[itemRow[selected]][column] == null;
    }

    private String label(int id) {
        String s = owner.getLabel(id);
        return s == null ? "" : s;
    }

    protected void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        owner.paintRankingBackground(g);
        g.setFont(font);
        int fh = font.getHeight();
        synchronized (this) {
            // At least one row is shown. Example: 100 px between textTop and the score bar with
            // lineHeight 15 gives 6 rows.
            int visible = Math.max(1, (scoreBarY - textTop) / lineHeight);
            // Scrolls the window just enough to show the selection. Example: selected 8, first 0,
            // 6 visible rows give first = 3.
            if (selected < first) first = selected;
            if (selected >= first + visible) first = selected - visible + 1;
            g.translate(viewX, 0);
            for (int i = first; i < itemName.length && i < first + visible; i++) {
                int y = textTop + (i - first) * lineHeight;
                owner.paintListRow(g, 0, y, viewWidth, lineHeight - 1, i == selected,
                        itemRow[i] >= 0 && !scoreSent[itemRow[i]][column]);
                g.drawString((i + 1) + ". " + itemName[i], 3, y + 1, Graphics.TOP | Graphics.LEFT);
                g.drawString(Integer.toString(itemScore[i]), viewWidth - 3, y + 1, Graphics.TOP | Graphics.RIGHT);
            }
            g.translate(-viewX, 0);
        }
        g.setColor(fillColor);
        g.fillRect(scoreBarX, scoreBarY, scoreBarWidth, scoreBarHeight);
        if (newScore > 0) {
            g.setColor(textColor);
            g.drawString(Integer.toString(newScore), scoreBarX + scoreBarWidth / 2, scoreBarY + 2, Graphics.TOP | Graphics.HCENTER);
        }
        if (state != 2) {
            int by = viewTop + (viewHeight - boxHeight) / 2;
            int cx = viewX + viewWidth / 2;
            owner.paintMessageBox(g, viewX, by, viewWidth, boxHeight);
            g.setColor(textColor);
            if (state == 4) {
                // The prompt is label 0 for the name, 1 for the password, and 5 for the password
                // after a refusal.
                g.drawString(label(onPassword ? (retry ? 5 : 1) : 0), cx, by + 4, Graphics.TOP | Graphics.HCENTER);
                StringBuffer f = new StringBuffer();
                if (onPassword) {
                    // The password is shown as one asterisk per character, followed by the cursor
                    // underscore.
                    for (int i = passwordField.length(); i > 0; i--) f.append('*');
                } else {
                    f.append(nameField.toString());
                }
                g.setColor(highlightColor);
                g.drawString(f.append('_').toString(), cx, by + fh + 10, Graphics.TOP | Graphics.HCENTER);
            } else {
                // Picks the message label for the current state; state 7 falls through to label 8.
                int id = state == 1 ? 12 : state == 3 ? 6 : state == 5 ? 9 : state == 6 ? 7 : 8;
                g.drawString(label(id), cx, by + (boxHeight - fh) / 2, Graphics.TOP | Graphics.HCENTER);
            }
        }
        if (busy) return;
        int left = -1;
        int right = -1;
        if (state == 2) {
            // The left key sends the selected score when it still needs a name (label 4);
            // otherwise it resynchronises (label 11).
            left = sendable() ? 4 : 11;
            right = 10;
        } else if (state == 4) {
            left = 2;
            right = 3;
        } else if (state == 6) {
            left = 2;
        } else if (state == 7) {
            left = 2;
            right = 10;
        }
        if (left >= 0) owner.drawLeftSoftKey(g, label(left));
        if (right >= 0) owner.drawRightSoftKey(g, label(right));
    }

    protected void keyPressed(int key) {
        if (busy) return;
        boolean left = key == leftKey;
        boolean right = key == rightKey;
        if (state == 2) {
            // Starts name entry for the selected local row, prefilled with the last name used.
            if (left && sendable()) {
                row = itemRow[selected];
                nameField = new StringBuffer(lastName);
                passwordField = new StringBuffer();
                onPassword = false;
                retry = false;
                state = 4;
            } else if (left) {
                begin(1, new ReloadWorker(this));
            } else if (right) {
                owner.closeRanking();
                return;
            } else {
                int action = 0;
                try {
                    // Keys that map to no game action may throw, and are then treated as no
                    // action.
                    action = getGameAction(key);
                } catch (IllegalArgumentException e) {
                }
                if (action == UP && selected > 0) selected--;
                if (action == DOWN && selected < itemRow.length - 1) selected++;
                if ((action == LEFT || action == RIGHT) && names[0].length > 1) {
                    // Cycles through the tables with wrap-around. LEFT adds count-1, which steps
                    // back one: with 3 tables, (0 + 2) % 3 = 2.
                    column = (column + (action == LEFT ? names[0].length - 1 : 1)) % names[0].length;
                    selected = 0;
                    build(-1);
                }
            }
        } else if (state == 4) {
            StringBuffer f = onPassword ? passwordField : nameField;
            // Confirm keys move from a non-empty name to the password field. A non-empty password
            // remembers the name and starts RegisterWorker in state 3. An empty field stays as it
            // is.
            if (left || key == -5 || key == 10 || key == 13) {
                if (f.length() > 0 && !onPassword) {
                    onPassword = true;
                } else if (f.length() > 0) {
                    lastName = nameField.toString();
                    registering = true;
                    begin(3, new RegisterWorker(this));
                    return;
                }
            } else if (right || key == 8 || key == -8) {
                // Back keys delete a character, then leave the password field, then return to the
                // list.
                if (f.length() > 0) {
                    f.setLength(f.length() - 1);
                } else if (onPassword) {
                    onPassword = false;
                } else {
                    state = 2;
                }
            } else if (f.length() < MAX_TEXT
                    && (key >= '0' && key <= '9' || key >= 'A' && key <= 'Z' || key >= 'a' && key <= 'z')) {
                f.append((char) key);
            }
        } else if (state == 6) {
            if (left || right) state = 2;
        } else if (state == 7) {
            // After a wrong password the left key clears the password and asks again with the
            // retry prompt; the right key returns to the list.
            if (left) {
                passwordField.setLength(0);
                onPassword = true;
                retry = true;
                state = 4;
            } else if (right) {
                state = 2;
            }
        }
        repaint();
    }

    // Network (worker threads only). Names and passwords hold letters and digits only, so need no URL encoding.

    // Sends the pending entries, then downloads the top list of every column; keeps the old list on failure
    private int fetch() {
        // For each column, first sends its named, unsent rows: register, then submit. An answer of
        // 0 marks the row sent. A positive answer clears the name so the row becomes sendable
        // again. -1 (no answer) leaves the row pending.
        int result = 0;
        for (int c = 0; c < topNames.length; c++) {
            for (int r = 0; r < ROWS; r++) {
                if (scores[r][c] > 0 && names[r][c] != null && !scoreSent[r][c]) {
                    int k = register(this, names[r][c], passwords[r][c]);
                    if (k == 0) k = send(r, c);
                    if (k == 0) scoreSent[r][c] = true;
                    if (k > 0) names[r][c] = passwords[r][c] = null; // refused: SEND asks again
                }
            }
            String body = get("top?game=" + gameId + "&table=" + c + "&n=" + TOP);
            String[] t = new String[TOP];
            int[] s = new int[TOP];
            int k = 0;
            try {
                // The first line must be the success code 0. Otherwise, as with a bad score line,
                // the column is marked failed and keeps its old list.
                if (code(body) != 0) throw new Exception();
                // Reads the lines after the first as "name<TAB>score" and skips lines without a
                // tab. Example: "0\nAnn\t900\nBob\t500" gives Ann 900 and Bob 500, k = 2. A body
                // without a newline yields p = 0, so the list is empty.
                for (int p = body.indexOf('\n') + 1; p > 0 && p < body.length() && k < TOP; ) {
                    int end = body.indexOf('\n', p);
                    if (end < 0) end = body.length();
                    int tab = body.indexOf('\t', p);
                    if (tab > p && tab < end) {
                        s[k] = Integer.parseInt(body.substring(tab + 1, end).trim());
                        t[k++] = body.substring(p, tab);
                    }
                    p = end + 1;
                }
            } catch (Exception e) {
                result = -1;
                continue;
            }
            // Synchronised with build and paint, which read these arrays on the UI thread.
            synchronized (this) {
                topNames[c] = new String[k];
                topScores[c] = new int[k];
                System.arraycopy(t, 0, topNames[c], 0, k);
                System.arraycopy(s, 0, topScores[c], 0, k);
                // a sent entry that is in the downloaded list is shown from there; one below the list stays here
                for (int r = 0; r < ROWS; r++) {
                    // A sent row is dropped when the list holds exactly its name and score, so it
                    // is not shown twice.
                    for (int i = 0; i < k && scoreSent[r][c]; i++) {
                        if (s[i] == scores[r][c] && t[i].equals(names[r][c])) {
                            scores[r][c] = 0;
                            names[r][c] = null;
                            passwords[r][c] = null;
                            scoreSent[r][c] = false;
                        }
                    }
                }
            }
        }
        // One failed column is enough to report failure, even if the others were updated.
        fetchFailed = result < 0;
        return result;
    }

    /**
     * Submits the stored name, password and score of row r in column c and returns the answer
     * code.
     */
    private int send(int r, int c) {
        return code(get("submit?game=" + gameId + "&table=" + c + "&name=" + names[r][c]
                + "&pass=" + passwords[r][c] + "&score=" + scores[r][c]));
    }

    // Body of GET <server><query>, or null when the server is not set or cannot be reached
    private String get(String query) {
        // Without a running MIDlet instance or without the property, no request is made and the
        // result is null (code -1).
        String base = MainMidlet.instance == null ? null : MainMidlet.instance.getAppProperty("DeathZone-Server");
        if (base == null) return null;
        // The slash lets the query be appended as a path.
        if (!base.endsWith("/")) base += "/";
        HttpConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpConnection) Connector.open(base + query);
            // Any status other than 200 counts as no answer.
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) return null;
            in = connection.openInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            // Reads until read returns 0 or -1 (end of stream).
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (connection != null) connection.close();
            } catch (Exception e) {
            }
        }
    }

    // First line of an answer: 0 success, > 0 refused; -1 when there is no answer
    private static int code(String body) {
        // Example: "0\nAnn\t900" gives 0. A body without a newline is parsed whole, and text that
        // is not a number gives -1.
        if (body == null) return -1;
        int end = body.indexOf('\n');
        try {
            return Integer.parseInt(body.substring(0, end < 0 ? body.length() : end).trim());
        } catch (Exception e) {
            return -1;
        }
    }

    // Saves the local entries and the last downloaded lists in the RecordStore named gameId
    void persist() {
        // Writes ROWS and the table count as a header, then lastName, then for each column its
        // rows (score, name, password, sent) and its downloaded list. A null name or password is
        // written as "", which load reads back as null.
        RecordStore rs = null;
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(b);
            d.writeInt(ROWS);
            d.writeInt(topNames.length);
            d.writeUTF(lastName);
            for (int c = 0; c < topNames.length; c++) {
                for (int r = 0; r < ROWS; r++) {
                    d.writeInt(scores[r][c]);
                    d.writeUTF(names[r][c] == null ? "" : names[r][c]);
                    d.writeUTF(passwords[r][c] == null ? "" : passwords[r][c]);
                    d.writeBoolean(scoreSent[r][c]);
                }
                d.writeInt(topNames[c].length);
                for (int i = 0; i < topNames[c].length; i++) {
                    d.writeUTF(topNames[c][i]);
                    d.writeInt(topScores[c][i]);
                }
            }
            byte[] data = b.toByteArray();
            rs = RecordStore.openRecordStore(gameId, true);
            // Only record 1 is used: it is added the first time and overwritten afterwards.
            // Failures are ignored.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
        } catch (Exception e) {
        } finally {
            try {
                if (rs != null) rs.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    private void load() {
        try {
            // Does not create the store. A missing store throws, and the exception is swallowed,
            // leaving the fresh arrays.
            RecordStore rs = RecordStore.openRecordStore(gameId, false);
            byte[] data;
            try {
                data = rs.getRecord(1);
            } finally {
                rs.closeRecordStore();
            }
            DataInputStream d = new DataInputStream(new ByteArrayInputStream(data));
            // A header that differs from the current ROWS or table count stops loading before
            // anything is read into the arrays.
            if (d.readInt() != ROWS || d.readInt() != topNames.length) return;
            lastName = d.readUTF();
            for (int c = 0; c < topNames.length; c++) {
                for (int r = 0; r < ROWS; r++) {
                    scores[r][c] = d.readInt();
                    String s = d.readUTF();
                    names[r][c] = s.length() == 0 ? null : s;
                    s = d.readUTF();
                    passwords[r][c] = s.length() == 0 ? null : s;
                    scoreSent[r][c] = d.readBoolean();
                }
                int n = d.readInt();
                topNames[c] = new String[n];
                topScores[c] = new int[n];
                for (int i = 0; i < n; i++) {
                    topNames[c][i] = d.readUTF();
                    topScores[c][i] = d.readInt();
                }
            }
        } catch (Exception e) {
        }
    }

    // Accessors for InitWorker, ReloadWorker and RegisterWorker

    static int fetch(GameEngine engine) {
        return engine.fetch();
    }

    static int register(GameEngine engine, String name, String password) {
        return code(engine.get("register?game=" + engine.gameId + "&name=" + name + "&pass=" + password));
    }

    /**
     * Sends the row chosen at name entry for the given column.
     */
    static int submit(GameEngine engine, int column) {
        return engine.send(engine.row, column);
    }

    /**
     * Repaints at once so a state change made by a worker shows without waiting for a key.
     */
    static void setState(GameEngine engine, int state) {
        engine.state = state;
        engine.repaint();
    }

    static StringBuffer nameField(GameEngine engine) {
        return engine.nameField;
    }

    static StringBuffer passwordField(GameEngine engine) {
        return engine.passwordField;
    }

    static String[][] names(GameEngine engine) {
        return engine.names;
    }

    static String[][] passwords(GameEngine engine) {
        return engine.passwords;
    }

    static boolean[][] registered(GameEngine engine) {
        return engine.scoreSent;
    }

    static int row(GameEngine engine) {
        return engine.row;
    }

    static int column(GameEngine engine) {
        return engine.column;
    }
}

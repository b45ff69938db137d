/*
 * Wraps text marked up with tilde tags into lines at most 176 pixels wide and draws them with
 * colour, bold, underline and mid-height line styles. wrapText builds the lines in the renderer's
 * own lines vector and appends two records: the space count and the tag width of each line.
 * drawLines reads that vector, uses the tag widths to centre short text, and hands each line to
 * drawLineWithTags. A colour set by a tag carries on to the next line through lineColors, which is
 * indexed by absolute line number. reset must run before new text is wrapped, because wrapText
 * appends to lines and to both records without clearing them.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RichTextRenderer {

    /**
     * When true, drawLines sends lines through drawLineWithTags; when false, it draws them with a
     * plain drawString, so any tags appear as literal text.
     */
    public boolean centered = true;
    private Image backgroundImage;
    private Font boldFont;
    /**
     * Every width in wrapText and drawLines is measured with this font; only ~b switches to a bold
     * font of the same face and size.
     */
    private Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Text gathered for the line being built in wrapText, before its tags are counted and its ~p
     * tags are cut out.
     */
    private StringBuffer lineBuffer = new StringBuffer();
    /**
     * Space count of each emitted line, each number preceded by a space, for example " 1 0 3";
     * returned as the second-to-last element of wrapText's result.
     */
    private StringBuffer lineSpaces = new StringBuffer();
    /**
     * Tag pixel width of each emitted line, in the same format; returned as the last element and
     * added back by drawLines when centring.
     */
    private StringBuffer tagWidths = new StringBuffer();
    private StringBuffer tagBuffer = new StringBuffer();
    /**
     * Static, so each new renderer replaces the buffer that all instances share.
     */
    private static StringBuffer sharedBuffer;
    private Vector segments;
    private Vector lines;
    /**
     * In wrapText, the longest text of the current line that still fitted; in drawLineWithTags,
     * the line being drawn.
     */
    private String currentLine;
    /**
     * Whole lines that fit the height given to drawLines, computed as h divided by the font
     * height.
     */
    private int linesPerPage;
    /**
     * Colour last set by a ~c or ~d tag.
     */
    private int lastColor;
    /**
     * Maximum line width in pixels, set by wrapText.
     */
    private int lineWidth;
    /**
     * Colour in effect at the start of each drawn line.
     */
    private Vector lineColors;
    /**
     * When true and every line fits on the page, drawLines centres each line using its stored tag
     * width.
     */
    private boolean centerShortText = true;
    private Vector spacingFlags;
    private Vector boldFlags;
    private boolean boldPending = false;
    /**
     * Extra vertical offset accumulated by ~i tags.
     */
    private static int imageOffset = 0;

    public RichTextRenderer() {
        backgroundImage = null;
        centered = true;
        lines = new Vector();
        segments = new Vector();
        lineColors = new Vector();
        spacingFlags = new Vector();
        boldFlags = new Vector();
        sharedBuffer = new StringBuffer();
    }

    /**
     * Widths stored by an earlier wrapText were measured with the old font, so the text needs
     * wrapping again after a change.
     */
    public final void setFont(Font f) {
        backgroundImage = null;
        plainFont = f;
    }

    /**
     * @return width of s in the plain font, or -1 without a font
     */
    private int measureWidth(String s) {
        if (plainFont != null) {
            return plainFont.stringWidth(s);
        }
        return -1;
    }

    /**
     * Besides preparing for wrapText, this clears lineColors so colour tracking restarts at line
     * zero. Because wrapText returns the lines vector itself, clearing it also empties any result
     * a caller still holds.
     */
    public final void reset() {
        sharedBuffer.setLength(0);
        lineColors.setSize(0);
        lines.setSize(0);
        segments.setSize(0);
        lineBuffer.setLength(0);
        lineSpaces.setLength(0);
        tagWidths.setLength(0);
        tagBuffer.setLength(0);
        imageOffset = 0;
    }

    /**
     * Draws s with a line under it at height / w below y1.
     */
    private void drawUnderlinedText(String s, int x1, int y1, int heightDivisor, Graphics g) {
        drawText(s, x1, y1, g);
        // A divisor of 1 puts the line at the full font height below y1 (the bottom of the text),
        // and 2 puts it halfway; with a height of 14 that is y1 + 14 or y1 + 7.
        g.drawLine(x1, y1 + plainFont.getHeight() / heightDivisor, x1 + measureWidth(s), y1 + plainFont.getHeight() / heightDivisor);
    }

    private static void drawText(String s, int x1, int y1, Graphics g) {
        g.drawString(s, x1, y1, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Splits s into lines no wider than 176 pixels, ignoring the width of tags.
     * The last two elements of the result hold the space counts and the tag widths
     * of all lines, each number preceded by a space.
     */
    public final Vector wrapText(String s, int width) {
        int end = s.length();
        int wordStart = 0;
        int scanPos = 0;
        int bestBreak = 0;
        int newlineIndex = 0;
        int spaceIndex = 0;
        int spaceCount = 0;
        int savedSpaces = 0;
        int savedTagWidth = 0;
        int lastBreak = 0;
        int lineHeight = 0;
        int forceBreak = 0;
        int tagWidth = 0;
        int tagType = 0;
        int tagPos = 0;
        int boldWidth = -1;
        int underlineWidth = -1;
        int colorResetWidth = -1;
        int colorWidth = -1;
        int imgWidth = -1;
        int altWidth = -1;
        int linkWidth = -1;
        lineHeight = plainFont.getHeight();
        this.lineWidth = 176;
        // Tag headers are not drawn as text, so their pixel widths are later subtracted from the
        // measured width of the buffer.
        boldWidth = measureWidth("~b");
        underlineWidth = measureWidth("~u");
        colorResetWidth = measureWidth("~d");
        linkWidth = measureWidth("~l");
        colorWidth = measureWidth("~c");
        altWidth = measureWidth("~p");
        imgWidth = measureWidth("~i");
        lineBuffer.setLength(0);
        // Empty input yields only the two records, with no text lines.
        if (end == 0) {
            lines.addElement(lineSpaces.toString());
            lines.addElement(tagWidths.toString());
            return lines;
        }
        // Each pass takes the next word up to the nearer of a space or a newline. For "aa bb" the
        // first pass buffers "aa " and the second buffers "aa bb" to the end; both fit, so the
        // result is ["aa bb", " 1", " 0"].
        while (wordStart < end) {
            newlineIndex = s.indexOf('\n', wordStart);
            spaceIndex = s.indexOf(' ', wordStart);
            if ((newlineIndex == -1) && (spaceIndex == -1)) {
                bestBreak = end;
            } else if ((newlineIndex != -1) && (spaceIndex != -1)) {
                if (newlineIndex < spaceIndex) {
                    bestBreak = newlineIndex;
                    forceBreak = 1;
                }
                if (newlineIndex > spaceIndex) {
                    bestBreak = spaceIndex;
                    spaceCount++;
                }
            }
            if ((newlineIndex != -1) && (spaceIndex == -1)) {
                bestBreak = newlineIndex;
                forceBreak = 1;
            }
            if ((newlineIndex == -1) && (spaceIndex != -1)) {
                bestBreak = spaceIndex;
                spaceCount++;
            }
            if ((newlineIndex == -1) && (spaceIndex == -1)) {
                // With no delimiter left, the rest of the text is taken; otherwise the delimiter
                // is kept, so a newline can be cut off later and trailing spaces can be
                // discounted.
                lineBuffer.append(s.substring(scanPos, bestBreak));
            } else {
                lineBuffer.append(s.substring(scanPos, bestBreak + 1));
            }
            // width taken by tags, which is not drawn
            tagWidth = 0;
            // The whole buffer is scanned again on each pass, so tagWidth covers every tag
            // gathered for the line so far; a tilde must be followed by a character, or charAt
            // throws.
            for (int i = 0; lineBuffer.toString().indexOf("~", i) != -1; i = tagPos + 1) {
                tagPos = lineBuffer.toString().indexOf("~", i);
                tagType = lineBuffer.toString().charAt(tagPos + 1);
                if (tagPos == -1) {
                    continue;
                }
                switch (tagType) {
                    case 'b':
                        tagWidth += boldWidth;
                        continue;

                    case 'c':
                        // The eight characters after "~c" (a delimiter, six hex digits and a
                        // delimiter, as drawLineWithTags reads them) count as hidden width.
                        tagWidth += colorWidth + measureWidth(lineBuffer.toString().substring(tagPos + 2, tagPos + 10));
                        continue;

                    case 'i':
                        // The parsed number is discarded, so this call only throws
                        // NumberFormatException when the characters at offsets 3 to 5 after the
                        // tilde are not digits.
                        Integer.parseInt(lineBuffer.toString().substring(tagPos + 3, tagPos + 6));
                        tagWidth += imgWidth + measureWidth(lineBuffer.toString().substring(tagPos + 2, tagPos + 7));
                        continue;

                    case 'l':
                        tagWidth += linkWidth;
                        continue;

                    case 'u':
                        tagWidth += underlineWidth;
                        continue;

                    case 'd':
                        tagWidth += colorResetWidth;
                        continue;

                    case 'p':
                        // A ~p tag clears forceBreak, so a newline found on this pass does not end
                        // the line.
                        boldPending = false;
                        forceBreak = 0;
                        Integer.parseInt(lineBuffer.toString().substring(tagPos + 3, tagPos + 6));
                        // remove every seven-character ~p tag from the buffered text
                        String temp = lineBuffer.toString();
                        int searchFrom = 0;
                        int copyFrom = 0;
                        tagBuffer.setLength(0);
                        do {
                            if (temp.indexOf('~', searchFrom) == -1) {
                                break;
                            }
                            int tildePos = temp.indexOf('~', searchFrom);
                            int tagChar = temp.charAt(tildePos + 1);
                            searchFrom = tildePos + 1;
                            switch (tagChar) {
                                case 'p':
                                    tagBuffer.append(temp.substring(copyFrom, tildePos));
                                    // Jumps past all seven characters of the tag, as in ~p(001).
                                    copyFrom = tildePos + 7;
                                    break;
                            }
                        } while (true);
                        if (copyFrom < temp.length()) {
                            tagBuffer.append(temp.substring(copyFrom, temp.length()));
                        }
                        temp = tagBuffer.toString();
                        lineBuffer.setLength(0);
                        lineBuffer.append(temp);
                        continue;
                }
            }

            // An overflow with at most one space means a single word wider than the line. If no
            // space is left once a trailing space is discounted, the word becomes a line of its
            // own even though it is too wide.
            if ((measureWidth(lineBuffer.toString()) - tagWidth > this.lineWidth) && ((spaceCount == 0) || (spaceCount == 1))) {
                if (lineBuffer.toString().charAt(lineBuffer.toString().length() - 1) == ' ') {
                    spaceCount--;
                }
                if (spaceCount == 0) {
                    lines.addElement(lineBuffer.toString());
                    lineSpaces.append(" ").append(Integer.toString(savedSpaces));
                    tagWidths.append(" ").append(Integer.toString(savedTagWidth));
                    if (boldPending) {
                        boldFlags.addElement(Integer.toString(1));
                        spacingFlags.addElement(Integer.toString(0));
                    } else {
                        boldFlags.addElement(Integer.toString(0));
                        spacingFlags.addElement(Integer.toString(0));
                    }
                    boldPending = false;
                    lineBuffer.setLength(0);
                    spaceCount = 0;
                }
            }
            // After an overlong word has been emitted, the empty buffer counts as fitting, and
            // scanning moves past that word.
            if (measureWidth(lineBuffer.toString()) - tagWidth <= this.lineWidth) {
                currentLine = lineBuffer.toString();
                savedSpaces = spaceCount;
                savedTagWidth = tagWidth;
                // A leading space is removed and not counted, and a trailing space stays in the
                // text but is not counted, so savedSpaces counts only the gaps between words.
                if ((currentLine.length() > 1) && (currentLine.charAt(0) == ' ')) {
                    currentLine = currentLine.substring(1, currentLine.length());
                    savedSpaces--;
                }
                if ((currentLine.length() != 0) && (currentLine.charAt(currentLine.length() - 1) == ' ')) {
                    savedSpaces--;
                }
                // On a newline break the last character (the newline) is cut off; the " "
                // placeholder turns a line of length 0 or 1 into an empty line. The line records 0
                // spaces and 0 tag width.
                if (forceBreak != 0) {
                    if (currentLine.length() - 1 <= 0) {
                        currentLine = " ";
                    }
                    currentLine = currentLine.substring(0, currentLine.length() - 1);
                    lines.addElement(currentLine);
                    if (boldPending) {
                        boldFlags.addElement(Integer.toString(1));
                        spacingFlags.addElement(Integer.toString(0));
                    } else {
                        boldFlags.addElement(Integer.toString(0));
                        spacingFlags.addElement(Integer.toString(0));
                    }
                    boldPending = false;
                    lineSpaces.append(" ").append(Integer.toString(0));
                    tagWidths.append(" ").append(Integer.toString(0));
                    forceBreak = 0;
                    lineBuffer.setLength(0);
                    spaceCount = 0;
                    currentLine = "";
                }
                // lastBreak marks where the last fitting word ended, so an overflow can rewind to
                // it.
                lastBreak = bestBreak;
                wordStart = bestBreak + 1;
                scanPos = bestBreak + 1;

            } else {
                // The word just added made the line too wide, so the last fitting text is emitted
                // and scanning rewinds to just after lastBreak. For example, if "aaa bbb " fitted
                // and "ccc" overflows, "aaa bbb " is emitted and the next line starts at "ccc".
                lines.addElement(currentLine);
                lineSpaces.append(" ").append(Integer.toString(savedSpaces));
                tagWidths.append(" ").append(Integer.toString(savedTagWidth));
                if (boldPending) {
                    boldFlags.addElement(Integer.toString(1));
                    spacingFlags.addElement(Integer.toString(0));
                } else {
                    boldFlags.addElement(Integer.toString(0));
                    spacingFlags.addElement(Integer.toString(0));
                }
                boldPending = false;
                lineBuffer.setLength(0);
                spaceCount = 0;
                wordStart = lastBreak + 1;
                scanPos = lastBreak + 1;

            }
        }
        // Flushes the text still pending after the loop, recording the running spaceCount and
        // tagWidth rather than the saved ones.
        if (currentLine.length() > 0) {
            lines.addElement(currentLine);
            if (boldPending) {
                boldFlags.addElement(Integer.toString(1));
                spacingFlags.addElement(Integer.toString(0));
            } else {
                boldFlags.addElement(Integer.toString(0));
                spacingFlags.addElement(Integer.toString(0));
            }
            boldPending = false;
            if ((currentLine.length() != 0) && (currentLine.charAt(currentLine.length() - 1) == ' ')) {
                spaceCount--;
            }
            lineSpaces.append(" ").append(Integer.toString(spaceCount));
            tagWidths.append(" ").append(Integer.toString(tagWidth));
            lineBuffer.setLength(0);
        }
        // The records go last, so callers find them at size() - 2 and size() - 1.
        lines.addElement(lineSpaces.toString());
        lines.addElement(tagWidths.toString());
        return lines;
    }

    /**
     * Draws one line, interpreting the ~b, ~c, ~d, ~i, ~l, ~p and ~u tags.
     * The colour at the start of line row + k1 is remembered in lineColors.
     */
    private void drawLineWithTags(String s, int x1, int y1, int lineNum, int row, int k1, Graphics g) {
        int offsetX = 0;
        int tagChar = ' ';
        // The caller's colour, restored by ~d and at the end of the line.
        int prevColor = g.getColor();
        Font flowFont = g.getFont();
        currentLine = s;
        if (currentLine.length() != 0) {
            int k = currentLine.indexOf("~");
            int index = currentLine.indexOf("~", k + 1);
            // Absolute line number: k1 is the first visible line and row is the position on
            // screen.
            int idx = row + k1;
            // The first line ever drawn seeds the table with the caller's colour.
            if (lineColors.size() == 0) {
                lineColors.addElement(Integer.toString(prevColor));
                lastColor = prevColor;
            }
            // A line reached for the first time starts in the colour left by the previous line, so
            // a ~c stays in effect across a wrap. Entries are appended only when idx equals the
            // size, so a line's start colour is known only once every earlier line has been drawn;
            // below that, the caller's colour is used.
            if (lineColors.size() == idx) lineColors.addElement(Integer.toString(lastColor));
            if (lineColors.size() >= idx) g.setColor(Integer.parseInt(lineColors.elementAt(idx).toString()));
            if (k == -1) {
                k = 0;
                drawText(s, x1, y1, g);
            } else {
                // A tag's text runs to the next tilde or to the end of the line.
                if (index == -1) index = currentLine.length();
                String s1 = currentLine.substring(0, k);
                tagChar = currentLine.charAt(k + 1);
                offsetX = measureWidth(s1);
                drawText(s1, x1, y1, g);
            }
            while (k != -1) {
                String s2;
                switch (tagChar) {
                    case 'c':
                        s2 = currentLine.substring(k + 2, index);
                        // The six hex digits at offsets 3 to 8 after the tilde give the RGB value,
                        // so "00FF00" gives 65280; the drawn text starts ten characters after the
                        // tilde.
                        int rgb = Integer.parseInt(s2.substring(1, 7), 16);
                        String substring = currentLine.substring(k + 10, index);
                        g.setColor(rgb);
                        drawText(substring, x1 + offsetX, y1, g);
                        offsetX += measureWidth(substring);
                        lastColor = rgb;
                        break;

                    // Nothing is drawn for a ~p segment; wrapText removes these tags from the
                    // lines it returns.
                    case 'p':
                        Integer.parseInt(currentLine.substring(k + 3, k + 6));
                        break;

                    case 'i':
                        // Text after a seven-character ~i tag is not drawn here.
                        s2 = currentLine.substring(k + 7, index);
                        Integer.parseInt(currentLine.substring(k + 3, k + 6));
                        // no image is loaded here, so img stays null and nothing is added
                        Image img = null;
                        int h = plainFont.getHeight();
                        if (img != null) imageOffset += Math.abs(img.getHeight() - h);
                        break;

                    case 'd':
                        s2 = currentLine.substring(k + 2, index);
                        // Restores the caller's colour and the plain font, which ends both a ~c
                        // and a ~b.
                        g.setColor(prevColor);
                        g.setFont(plainFont);
                        drawText(s2, x1 + offsetX, y1, g);
                        offsetX += measureWidth(s2);
                        lastColor = prevColor;
                        break;

                    case 'b':
                        s2 = currentLine.substring(k + 2, index);
                        // The bold font stays set for later segments until a ~d or the end of
                        // drawLines.
                        boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
                        g.setFont(boldFont);
                        drawText(s2, x1 + offsetX, y1, g);
                        offsetX += boldFont.stringWidth(s2);
                        break;

                    case 'u':
                        s2 = currentLine.substring(k + 2, index);
                        drawUnderlinedText(s2, x1 + offsetX, y1, 1, g);
                        offsetX += measureWidth(s2);
                        break;

                    case 'l':
                        s2 = currentLine.substring(k + 2, index);
                        drawUnderlinedText(s2, x1 + offsetX, y1, 2, g);
                        offsetX += measureWidth(s2);
                        break;
                }
                // When no tilde remains, k becomes -1 and charAt(0) is read, which is in range
                // because s is non-empty; the loop then ends.
                k = currentLine.indexOf("~", k + 1);
                tagChar = currentLine.charAt(k + 1);
                index = currentLine.indexOf("~", k + 1);
                if (index == -1) index = currentLine.length();
            }
            g.setColor(prevColor);
        }

        // An empty line skips the block above, so its start-colour entry is filled here with
        // lastColor.
        if (lineColors.size() == row + k1) lineColors.addElement(Integer.toString(lastColor));
    }

    /**
     * Draws the lines returned by wrapText, starting at line t1.
     * Only as many lines as fit into the height h are drawn.
     */
    public final void drawLines(Vector lines, int t1, int x1, int y1, int w, int h, Graphics g) {
        int exactLines;
        int lineHeight = plainFont.getHeight();
        linesPerPage = h / lineHeight;
        String wd;
        int markerIdx, xOffset;
        // The last two elements are the space and tag-width records, not text.
        exactLines = lines.size() - 2;
        wd = lines.elementAt(lines.size() - 1).toString();
        imageOffset = 0;
        // When there are more lines than fit, this draws a window of at most linesPerPage lines
        // starting at t1 and stops at the last text line.
        if (exactLines >= linesPerPage) {
            for (int i = 0; (i < linesPerPage) && ((i + t1) < exactLines); i++) {
                if (centered) {
                    String cl = lines.elementAt(t1 + i).toString();
                    if (cl.indexOf("~") == -1) {
                        // Centred within the 176-pixel wrap width, so a 100-pixel line starts at
                        // (176 - 100) >> 1 = 38; x1 is not added in this branch.
                        xOffset = ((this.lineWidth - plainFont.stringWidth(lines.elementAt(t1 + i).toString())) >> 1);
                        drawLineWithTags(lines.elementAt(t1 + i).toString(), xOffset, y1, i - t1, i, t1, g);
                    } else {
                        // A tagged line is measured with its tags as text, so the width of one
                        // seven-character tag is subtracted before centring.
                        xOffset = ((this.lineWidth - (plainFont.stringWidth(lines.elementAt(t1 + i).toString()) - plainFont.stringWidth("~p(001)"))) >> 1);
                        drawLineWithTags(lines.elementAt(t1 + i).toString(), xOffset, y1, i - t1, i, t1, g);
                    }
                } else {
                    drawText(lines.elementAt(t1 + i).toString(), x1, y1, g);
                }
                y1 += lineHeight;
            }
        } else {
            int extraSpace = 0;

            for (int i = 0; i < exactLines; i++) {
                markerIdx = 0;
                if (centerShortText) {
                    // The measured width includes tag characters, so the tag width stored for line
                    // i is added back below.
                    extraSpace = this.lineWidth - measureWidth(lines.elementAt(i).toString());
                    int num = 0;
                    int k = 0;
                    int shift = 0;
                    // find the tag width stored for line i
                    do {
                        // Each pass moves to the next space-separated record. For wd " 0 12 5" and
                        // i = 1, the loop stops with markerIdx 2 and shift 5, and k parses "12".
                        markerIdx = wd.indexOf(" ", shift);
                        shift = wd.indexOf(" ", markerIdx + 1);
                        num++;
                        if (num > i) break;
                    } while (true);
                    // A shift of -1 means line i holds the last record, which runs to the end of
                    // the string.
                    if (shift != -1) {
                        k = Integer.parseInt(wd.substring(markerIdx + 1, shift));
                    } else {
                        k = Integer.parseInt(wd.substring(markerIdx + 1, wd.length()));
                    }
                    // For example, a line measured at 120 pixels with 20 of tags gives extraSpace
                    // 76, so it starts at x1 + 38.
                    extraSpace += k;
                } else {
                    extraSpace = 0;
                }
                if (centered) {
                    // imageOffset moves lines down by any height that ~i tags have added.
                    drawLineWithTags(lines.elementAt(t1 + i).toString(), x1 + (extraSpace / 2), y1 + imageOffset, i - t1, i, t1, g);
                } else if (!centered) {
                    drawText(lines.elementAt(t1 + i).toString(), x1 + (extraSpace / 2), y1 + imageOffset, g);
                }
                y1 += lineHeight;
            }

        }
        // Undoes a bold font left by a ~b that had no ~d after it.
        g.setFont(plainFont);
    }
}

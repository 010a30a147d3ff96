/*
 * Draws and edits a one-line text field that keeps its characters in a TextBuffer. paint advances
 * the buffer's timer, fills the background, draws the text with a caret or the pending character,
 * and, outside password mode, a letter-case indicator. keyInput forwards keys to the buffer, and
 * getText joins the committed text with any pending character.
 */
package unnamed;

public final class TextInput extends Widget {

    private TextBuffer buffer = new TextBuffer(20);
    private boolean passwordMode;
    private int cursorTimer;
    /**
     * Static, so all fields share one case-indicator highlight; each new field resets it.
     */
    private static int caseTimer;

    private TextInput(Action listener, boolean password) {
        super(listener);
        this.passwordMode = password;

        super.focused = false;
        TextMetrics.setFont((byte) 0);
        computeHeight();

        // The caret is shown while the timer is above 0 and hidden down to -400, then the timer
        // restarts at 400.
        cursorTimer = 400;
        caseTimer = 0;
    }

    public TextInput(Action listener, boolean password, String text) {
        this(listener, password);
        this.buffer.text = text;
    }



    public final void paint(int timePassed) {
        buffer.advance(timePassed);

        GameEngine.graphics.setColor(super.focused ? 0xFF9500 : 0x3B4C45);
		String caret;

        // a blinking "_" is shown while no character is pending
        if (super.focused && buffer.current == ' ')
            caret = cursorTimer > 0 ? "_" : " ";
        else
            caret = "" + buffer.current;

		int textWidth;
		// Text wider than the box widens the fill evenly on both sides. Width 100 and text width
		// 120 fill from x-13 with width 126.
		if ((textWidth = TextMetrics.stringWidth(maskText(buffer.text) + "M")) > width - 2)
		    GameEngine.graphics.fillRect(x - ((textWidth - width) >> 1) - 3, y, textWidth + 6, height);
		else
			GameEngine.graphics.fillRect(x, y, width, height);
		TextMetrics.drawTextAnchored(maskText(buffer.text) + caret, x + (width >> 1) - (TextMetrics.stringWidth(maskText(buffer.text) + "_") >> 1), y + (height >> 1),
                               5);

        cursorTimer = cursorTimer < -400 ? 400 : cursorTimer - timePassed;

		// letter case indicator, highlighted for a while after a case switch
		if (!passwordMode) {
			textWidth = TextMetrics.stringWidth(" ABC");
			int h = TextMetrics.getLineHeight();
			// The indicator sits at the right edge, inset by the same margin x as the field's left
			// edge.
			Painter.fillRect(GameEngine.screenWidth - x - textWidth, y - h - (h >> 1), textWidth, h, caseTimer > 0 ? 0xFF9500 : 0x3B4C45, 0xffffffff);
			String caseLabel = TextBuffer.isLowerCase() ? "abc" : "ABC";
			TextMetrics.drawText(caseLabel, GameEngine.screenWidth - x - (textWidth >> 1) - (TextMetrics.stringWidth(caseLabel) >> 1), y - h - (h >> 1));
			caseTimer -= timePassed;
		}
	}

    public final void setMargin(int margin) {
        x = margin;
        // Keeps the field centred; margin 10 on a 240-wide screen gives width 220.
        width = GameEngine.screenWidth - (margin << 1);
    }

    public final void onReset() { }

    private void computeHeight() {
        height = TextMetrics.getLineHeight();
    }

    private String maskText(String text) {
		if (!passwordMode) return text;
		String r = "";
		// "abc" becomes "***"; the pending character is not masked here.
		for(int i=0; i<text.length(); i++) r += "*";
		return r;
    }

    public final String getText() {
        // A space in current means no pending character; text "ab" with pending 'c' returns "abc".
        if (buffer.current != ' ') return buffer.text + buffer.current;
        return buffer.text;
    }

    public final void keyInput(int key) {
        // In non-password mode the pound key switches case and lights the indicator even when the
        // field is unfocused; keys with any bit of 0x78400 set never reach the buffer through the
        // focused path.
        if ((key == MainCanvas.KEY_POUND && !passwordMode)) {
			caseTimer = 500;
			buffer.handleKey(key);
		}

        if (super.focused && (key & 0x78400) == 0)
            buffer.handleKey(key);
    }
}

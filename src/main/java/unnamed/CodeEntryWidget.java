/*
 * Edits a three-character code, one selected cell at a time, and draws the cells with arrows
 * around the selected one. reset loads the characters from GameEngine.lastCode. selectNext and
 * selectPrevious move the selection within cells 0 to 2. incrementChar and decrementChar cycle the
 * selected character and start a flash that paint counts down by elapsed to light the up or down
 * arrow. getCode joins the three characters.
 */
package unnamed;

public final class CodeEntryWidget extends Widget{
	private char[] chars;
	private int rowHeight = TextMetrics.getFontHeight(0) + 4;
	private int cellWidth = TextMetrics.stringWidth(" W ");
	private int selected;
	private boolean decrementing;
	private int flashTimer;
	private int arrowWidth;
	private int arrowHeight;

	public CodeEntryWidget(){
		super(null);

		// Makes cellWidth even so that cellWidth >> 1 halves it exactly; for example 15 becomes
		// 14.
		if((this.cellWidth & 0x1) != 0){
			this.cellWidth -= 1;
		}
		this.chars = new char[3];
		this.chars[0] = ' ';
		this.chars[1] = ' ';
		this.chars[2] = ' ';
		this.arrowWidth = this.cellWidth;

		if((this.arrowWidth & 0x1) != 0){
			this.arrowWidth -= 1;
		}
		// Triangle height is half the cell width, for example 7 for a 14-wide cell.
		this.arrowHeight = this.cellWidth >> 1;
		this.selected = 0;

		layout();
	}

	private void layout(){
		// Height is the scaled 50, or the font height plus 20 if that is taller.
		this.height = Math.max(Layout.scale(50), TextMetrics.getFontHeight(0) + 20);
	}

	public final void reset(){
		this.selected = 0;
		// lastCode must hold at least three characters, or charAt throws
		// StringIndexOutOfBoundsException.
		this.chars[0] = GameEngine.lastCode.charAt(0);
		this.chars[1] = GameEngine.lastCode.charAt(1);
		this.chars[2] = GameEngine.lastCode.charAt(2);
		this.flashTimer = 0;
	}

	public final void paint(int elapsed){
		// The gap between cells is half the arrow width plus 2 on each side; arrowWidth 14 gives
		// 11.
		int cellSpacing = 2 + (this.arrowWidth >> 1) + 2;
		// Subtraction binds before the shift, so this centres the row: screenWidth 240, cell 14
		// and gap 11 give (240 - 75) >> 1 = 82.
		int originX = GameEngine.screenWidth - (cellWidth + cellSpacing) * 3 >> 1;
		int originY = this.y + (this.height - this.rowHeight >> 1);
		TextMetrics.setFont((byte) 0);

		GameEngine.graphics.setColor(3886149);
		GameEngine.graphics.fillRect(0, originY, GameEngine.screenWidth, this.rowHeight - 1);
		String label;
		for (int i = 0; i < 3; i++)
		{
			if (this.selected == i)
				GameEngine.graphics.setColor(16749824);
			else
				GameEngine.graphics.setColor(1977125);
			GameEngine.graphics.fillRect(originX + (this.cellWidth + cellSpacing) * i, originY + 1, this.cellWidth, this.rowHeight - 3);
			label = "" + this.chars[i];
			TextMetrics.drawTextAnchored(label, originX + (this.cellWidth + cellSpacing) * i + (this.cellWidth >> 1) - 1, originY + (this.rowHeight >> 1), 12);
		}

		// The flash counts down by the elapsed time and stops at zero.
		this.flashTimer = Math.max(this.flashTimer - elapsed, 0);

		// After a decrement the upper arrow lights while the flash lasts; after an increment the
		// lower one does.
		if (this.flashTimer > 0 && this.decrementing)
			GameEngine.graphics.setColor(16749824);
		else
			GameEngine.graphics.setColor(1977125);
		// Both vertical arrows sit over the selected cell, offset by half the cell's extra width
		// so they are centred.
		drawVerticalArrow(originX + (this.cellWidth + cellSpacing) * this.selected + (this.cellWidth - this.arrowWidth >> 1) + 1, originY - this.arrowHeight - 1, true);

		if (this.flashTimer > 0 && !this.decrementing)
			GameEngine.graphics.setColor(16749824);
		else
			GameEngine.graphics.setColor(1977125);
		drawVerticalArrow(originX + (this.cellWidth + cellSpacing) * this.selected + (this.cellWidth - this.arrowWidth >> 1) + 1, originY + this.rowHeight, false);

		GameEngine.graphics.setColor(16749824);

		// Side arrows show only where a neighbouring cell exists, so none is drawn past cell 0 or
		// cell 2.
		if (this.selected > 0)
			drawSideArrow(originX + (this.cellWidth + cellSpacing) * this.selected - 2, originY, this.rowHeight - 2, false);

		if (this.selected < 2)
			drawSideArrow(originX + (this.cellWidth + cellSpacing) * this.selected + this.cellWidth + 2, originY, this.rowHeight - 2, true);
	}

	private void drawVerticalArrow(int x, int y, boolean up){
		if(up){
			// The up arrow's base lies arrowHeight below y, and its apex is at y.
			int originX = x - 1;
			int originY = y + this.arrowHeight;
			GameEngine.graphics.fillTriangle(originX, originY, originX + (this.arrowWidth >> 1), originY - this.arrowHeight, originX + this.arrowWidth, originY);
			return;
		}
		// The down arrow's base is at y and its apex points down, one pixel narrower and shorter.
		GameEngine.graphics.fillTriangle(x, y, x + (this.arrowWidth >> 1) - 1, y + this.arrowHeight - 1, x + this.arrowWidth - 2, y);
	}

	private static void drawSideArrow(int x, int y, int size, boolean right){
		if(right){
			GameEngine.graphics.fillTriangle(x, y, x, y + size, x + (size >> 1), y + (size >> 1));
			return;
		}
		GameEngine.graphics.fillTriangle(x, y, x, y + size, x - (size >> 1), y + (size >> 1));
	}

	public final void selectNext(){
		this.selected = Math.min(this.selected + 1, 2);
	}

	public final void selectPrevious(){
		this.selected = Math.max(this.selected - 1, 0);
	}

	// Characters cycle in the order A-Z, 0-9, '-' and then wrap back to A.
	public final void decrementChar(){
		char nextChar;
		// Traced: '-' gives '9', '0' gives 'Z', 'A' gives '-', 'C' gives 'B'; a character outside
		// the set, such as the initial space, just drops by one code point.
		char currentChar = this.chars[this.selected];
		if(currentChar == '-'){
			nextChar = '9';
		}else if(currentChar == '0'){
			nextChar = 'Z';
		}else if(currentChar == 'A'){
			nextChar = '-';
		}else{
			nextChar = (char) (currentChar - 1);
		}
		this.chars[this.selected] = nextChar;
		// This starts a 200-unit flash and records the direction that paint uses to pick which
		// arrow to light.
		this.flashTimer = 200;
		this.decrementing = true;
	}

	public final void incrementChar(){
		char nextChar;
		char currentChar = this.chars[this.selected];
		if(currentChar == '-') {
			nextChar = 'A';
		}else if(currentChar == 'Z'){
			nextChar = '0';
		}else if(currentChar == '9'){
			nextChar = '-';
		}else{
			nextChar = (char) (currentChar + 1);
		}
		this.chars[this.selected] = nextChar;
		this.flashTimer = 200;
		this.decrementing = false;
	}

	public final String getCode(){
		// The leading empty string makes this string concatenation; without it the three chars
		// would be added as numbers.
		return "" + this.chars[0] + this.chars[1] + this.chars[2];
	}

	public final void setAction(Action action){
		super.action = action;
	}
}

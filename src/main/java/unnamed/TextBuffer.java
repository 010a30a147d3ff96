/*
 * handleKey builds a pending letter in current, and a space there means no letter is pending.
 * advance must be called with elapsed milliseconds so that a pending letter commits after
 * COMMIT_DELAY. Digit keys are matched against the 1 << digit bits that MainCanvas produces.
 */
package unnamed;

/**
 * Multi-tap text entry: a digit key cycles through its letters, the pending letter is
 * committed after a pause or by another key; LEFT or * deletes, RIGHT commits, # switches case.
 */
public final class TextBuffer
{
	private static final String[] LETTERS = { " 0", ".-_1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" };
	private static final int      COMMIT_DELAY = 1000;
	/**
	 * This field is static, so the case switch applies to every TextBuffer.
	 */
	private static boolean        lowerCase = true;

	public String text = "";
	public char   current = ' ';
	private int   max;
	private int   lastKey = -1;
	private int   tap;
	private int   timer;

	public TextBuffer( int max )
	{
		this.max = max;
	}

	public static boolean isLowerCase()
	{
		return lowerCase;
	}

	public final void advance( int ms )
	{
		if( current != ' ' && ( timer -= ms ) <= 0 )
			commit();
	}

	private void commit()
	{
		// Letters beyond max are dropped, and the tap sequence ends either way.
		if( current != ' ' && text.length() < max )
			text += current;
		current = ' ';
		lastKey = -1;
	}

	public final void handleKey( int key )
	{
		if( key == MainCanvas.KEY_POUND )
		{
			lowerCase = !lowerCase;
			return;
		}
		if( key == MainCanvas.KEY_LEFT || key == MainCanvas.KEY_STAR )
		{
			// Removes the pending letter if there is one, otherwise the last committed character.
			if( current != ' ' )
				current = ' ';
			else if( text.length() > 0 )
				text = text.substring( 0, text.length() - 1 );
			lastKey = -1;
			return;
		}
		if( key == MainCanvas.KEY_RIGHT )
		{
			commit();
			return;
		}
		for( int digit = 0; digit < 10; ++digit )
		{
			if( key == 1 << digit )
			{
				if( digit != lastKey )
				{
					commit();
					lastKey = digit;
					tap = 0;
				}
				else
					tap = ( tap + 1 ) % LETTERS[digit].length();
				char c = LETTERS[digit].charAt( tap );
				current = lowerCase ? c : Character.toUpperCase( c );
				// Each tap restarts the one-second countdown before the commit.
				timer = COMMIT_DELAY;
			}
		}
	}
}

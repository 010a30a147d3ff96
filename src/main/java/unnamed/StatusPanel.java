/*
 * Widget that shows a mode's title, subtitle and footer, picked from the index of the highest
 * value in GameEngine.modeScores for that mode.
 */
package unnamed;

public final class StatusPanel extends Widget
{
	private String title;
	private String subtitle;
	private String footer;

	public StatusPanel( Action backAction, int level ) {
		super (backAction);
		// The comparison is strict, so ties keep the lowest index, and all-equal scores leave best
		// at 0.
		int best = 0;

		// index of the highest entry recorded for this mode
		for( int i = 0; i < GameEngine.modeScores[level].length; ++i )
			if( GameEngine.modeScores[level][i] > GameEngine.modeScores[level][best] )
				best = i;

		// Indexes fall into groups of nine: best 11 gives trophyNumber 3 and trophyId 1, and best
		// 0 to 8 gives numbers 1 to 9 with id 0.
		int trophyNumber = best % 9 + 1;
		int trophyId = best / 9;

		switch( level ) {
		case 0:
			title = Texts.get( 51 );
			chooseFooter( trophyId );
			// The literal " 0" gives labels 01 to 09.
			subtitle = Texts.get( 70 ) + " 0" + trophyNumber;
			break;
		case 1:
			title = Texts.get( 52 );
			chooseFooter( trophyId );
			subtitle = Texts.get( 70 ) + " 0" + trophyNumber;
			break;
		// Mode 3 uses best directly; mode 2, like any unlisted value, falls to the default.
		case 3:
			title = Texts.get( 165 );
			switch( best ) {
				case 1: subtitle = Texts.get( 170 ); break;
				case 2: subtitle = Texts.get( 171 ); break;
				default: subtitle = Texts.get( 169 ); break;
			}
			footer = "";
			break;
		default:
			title = "unknown mode";
			subtitle = "unknown mode";
			footer = "unknown mode";
			break;
		}
		width = GameEngine.screenWidth;
		initLayout();
	}

	private void chooseFooter( int trophyId ) {
		switch( trophyId ) {
			case 0: footer = Texts.get( 55 ); break;
			case 1: footer = Texts.get( 56 ); break;
			case 2: footer = Texts.get( 57 ); break;
			default: footer = ""; break;
		}
	}

	private void initLayout() {
		// Three lines of font 0: one for the title band and two for the subtitle and footer band.
		height = 3 * TextMetrics.getFontHeight( 0 );
	}

	public final void update() {}

	public final void paint( int elapsed ) {
		GameEngine.graphics.setColor( 1977125 );
		GameEngine.graphics.fillRect( 0, y, width, TextMetrics.getLineHeight() );

		TextMetrics.setFont( (byte) 0 );
		TextMetrics.drawText( title, padding, y );

		GameEngine.graphics.setColor( 3886149 );
		GameEngine.graphics.fillRect( 0, y + TextMetrics.getLineHeight(), width, TextMetrics.getLineHeight() << 1 );
		// With line height 10, textY = y + 20 - 5 = y + 15.
		int textY = y + (TextMetrics.getLineHeight() << 1) - (TextMetrics.getLineHeight() >> 1);
		TextMetrics.drawTextAnchored( subtitle, padding, textY, 17 );
		TextMetrics.drawTextAnchored( footer, width - padding, textY, 18 );
	}
}

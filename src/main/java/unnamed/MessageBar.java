/*
 * A red notification banner: a darker header band holds the icon, a title picked from the type
 * code and a fixed text at the right edge, and the body below shows help text wrapped to the
 * screen width. The constructor wraps the text and computes the height once, and setWidth later
 * moves the icon and text inset so the icon sits in the middle of the given width.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class MessageBar extends Widget {
    private String title;
    private String[] lines;
    private Image icon;

    private int headerHeight;
    private int offsetX;

    public MessageBar(int type, Image icon) {
        super(null);
        this.icon = icon;

        // A temporary inset used only to size the wrap width, so each wrapped line leaves this
        // margin on both sides.
        offsetX = Layout.scale(5);

        // Type 0 and 1 have their own titles; any other value falls through to the third.
        switch (type) {
            case 0:
                this.title = Texts.get(55);
                break;
            case 1:
                this.title = Texts.get(56);
                break;
            default:
                this.title = Texts.get(57);
                break;
        }

        // The help text differs by control mode, and both variants get the same wrap width.
        if (GameEngine.controlMode == 1) {
            lines = TextMetrics.wrap(Texts.get(131), GameEngine.screenWidth - (offsetX << 1));
        } else {
            lines = TextMetrics.wrap(Texts.get(132), GameEngine.screenWidth - (offsetX << 1));
        }

        // Reset after wrapping; paint uses 0 until setWidth sets the centring inset.
        this.offsetX = 0;
        layout();
    }

    /**
     * Header height is the taller of one text line and the icon; for example, with a 12 px line, a
     * 16 px icon and 3 wrapped lines, the header is 16 and the height is 16 + 4 + 36 = 56.
     */
    private void layout() {
        headerHeight = Math.max(TextMetrics.getLineHeight(), icon.getHeight());
        height = (headerHeight + 4) + (lines.length * TextMetrics.getLineHeight());
    }

    public final void release() {
    }

    public final void paint(int elapsed) {
        GameEngine.graphics.setColor(0xC30606);
        GameEngine.graphics.fillRect(0, y, GameEngine.screenWidth, height);

        for (int i = 0; lines != null && i < lines.length; i++) {
            // The extra 2 px here and the 4 in layout leave 2 px of padding above and below the
            // text block.
            TextMetrics.drawText(lines[i], offsetX, y + headerHeight + (i * TextMetrics.getLineHeight()) + 2);
        }
        
        GameEngine.graphics.setColor(0x850303);
        GameEngine.graphics.fillRect(0, y, GameEngine.screenWidth, headerHeight);

        // Anchor 20 is TOP|LEFT, and the offset centres the icon vertically in the header band.
        GameEngine.graphics.drawImage(icon, offsetX, y + ((headerHeight - icon.getHeight()) >> 1), 20);
        TextMetrics.drawText(title, x, y);
        TextMetrics.drawTextAnchored(Texts.get(71), GameEngine.screenWidth - offsetX, y, 18);
    }

    public final void setWidth(int width) {
        super.setWidth(width);
        // Halves the space left beside the icon: for a width of 240 and a 32 px icon, the inset is
        // 104.
        offsetX = (width - icon.getWidth()) >> 1;
    }
}

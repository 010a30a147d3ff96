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

        offsetX = Layout.scale(5);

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

        if (Globals.controlMode == 1) {
            lines = TextRenderer.wrap(Texts.get(131), Globals.screenWidth - (offsetX << 1), (byte) 0);
        } else {
            lines = TextRenderer.wrap(Texts.get(132), Globals.screenWidth - (offsetX << 1), (byte) 0);
        }

        this.offsetX = 0;
        layout();
    }

    private void layout() {
        headerHeight = Math.max(TextRenderer.lineHeight(0), icon.getHeight());
        height = (headerHeight + 4) + (lines.length * TextRenderer.lineHeight(0));
    }

    public final void release() {
    }

    public final void paint(int source) {
        Globals.graphics.setColor(0xC30606);
        Globals.graphics.fillRect(0, y, Globals.screenWidth, height);

        for (int i = 0; lines != null && i < lines.length; i++) {
            TextRenderer.drawText(lines[i], offsetX, y + headerHeight + (i * TextRenderer.lineHeight(0)) + 2, (byte) 0);
        }
        
        Globals.graphics.setColor(0x850303);
        Globals.graphics.fillRect(0, y, Globals.screenWidth, headerHeight);

        Globals.graphics.drawImage(icon, offsetX, y + ((headerHeight - icon.getHeight()) >> 1), 20);
        TextRenderer.drawText(title, x, y, (byte) 0);
        TextRenderer.drawAnchored(Texts.get(71), Globals.screenWidth - offsetX, y, (byte) 0, 18);
    }

    public final void setWidth(int width) {
        super.setWidth(width);
        offsetX = (width - icon.getWidth()) >> 1;
    }
}

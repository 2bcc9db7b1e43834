import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * The level menu. It shows the text for selecting a level and the current
 * level. Mouse and key events pass on to the applet, which changes the level
 * with the arrow keys and starts the game on a click or any other key.
 */
class GameLevel extends Canvas {

	/** positions of the two texts on the LED screen */
	public static final Dimension SELECT_POS = new Dimension(6, 20);
	public static final Dimension LEVEL_POS = new Dimension(6, 40);

	private int maxLevel;
	private int level = 1;
	private OConfig config;

	public GameLevel(int maxLevel, OConfig config) {
		this.maxLevel = maxLevel;
		this.config = config;
		setBackground(config.getBackgroundColor());
	}

	public int getLevel() { return level; }

	/** One level up, at most maxLevel */
	public void increaseLevel() {
		// Repaints even when the level is already at the limit.
		if (level < maxLevel) level++;
		repaint();
	}

	/** One level down, at least 1 */
	public void decreaseLevel() {
		if (level > 1) level--;
		repaint();
	}

	public void paint(Graphics g) {
		// Integer scale of the LED screen: at three times its height, SELECT_POS (6, 20) is drawn
		// at (18, 60).
		int scale = size().height / Opposite7110.SCREEN.height;
		g.setFont(config.getFont());
		g.setColor(config.getForegroundColor());
		g.drawString(config.getSelectLevelText(), SELECT_POS.width * scale, SELECT_POS.height * scale);
		g.drawString(config.getLevelText() + " " + level, LEVEL_POS.width * scale, LEVEL_POS.height * scale);
	}
}

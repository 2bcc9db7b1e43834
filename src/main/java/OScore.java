import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

// This class displays the current score of each side
class OScore extends Canvas {
  public static final int NUMBER_OFFSET = 1;
  public static final Dimension NUMBER = new Dimension(3,5);
  public static final Dimension PIECE = new Dimension(7,5);
  public static final int PIECE_OFFSET = 1;
  
  private Color background, foreground;
  private byte type; // Side
  private Image piece;
  private Image[] numbers; // List of number images
  /**
   * Only two digits are drawn: score/10 and score%10. For example, 37 shows images 3 and 7.
   * numbers needs at least ten entries.
   */
  private int score; // Score (0-64)
  private int scale; // Number of pixels per unit block
  private Dimension dim; // Dimension of the component
 
  public OScore(Image piece, Image[] numbers, Color foreground, Color background) {
    this.piece = piece;
    this.numbers = numbers;
    this.foreground = foreground;
    this.background = background;
  }

  // This will change the score...
  void setScore( int s ) {
    score = s;
    // The new score is drawn right away through getGraphics rather than by waiting for a repaint.
    Graphics g = getGraphics();
    update( g );
    g.dispose();
  }

  // ... and call to this method will redraw it
  public void update(Graphics g) { // Update and repaint methods
  	// Calculate scale on first drawing
  	if (dim == null) {
  		dim = size();
  		// The scale is the largest whole unit size that fits SCOREBOARD in both directions. It is
  		// computed once, from the size at the first drawing.
  		scale = Math.min(dim.width/Opposite7110.SCOREBOARD.width, dim.height/Opposite7110.SCOREBOARD.height);
  	}
  	
  	// Wipe off number
    g.setColor(background);
    g.fillRect(0,0,dim.width,dim.height);
    
    // Set colour
    g.setColor(foreground);
    
    // Draw numbers
    g.drawImage(numbers[score/10], 0, 0,
                NUMBER.width*scale,
                NUMBER.height*scale,
                background, this);
    g.drawImage(numbers[score%10], (NUMBER.width+NUMBER_OFFSET)*scale, 0,
                NUMBER.width*scale,
                NUMBER.height*scale,
                background, this);
    
    // Draw piece
    g.drawImage(piece, 0, (NUMBER.height+PIECE_OFFSET)*scale,
                PIECE.width*scale,
                PIECE.height*scale,
                background, this);
                
  	}
  public void paint(Graphics g) {
  	update(g);
  	}	
}

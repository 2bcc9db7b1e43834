import java.awt.Color;
import java.awt.Font;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

/**
 * Contains configuration data, for example text messages and colours.
 * Loads configuration data from a file.
 * 
 */
public class OConfig{

	private String levelText;
	private String selectLevelText;
	private String gameOverText;
	private String winText;
	private String loseText;
	/**
	 * Neither setProperties nor any setter changes this, so it stays at this value.
	 */
	private Color foregroundColor = new Color(0,0,0); // default
	private Color backgroundColor;
	
	private URL serverUrl;
	private Font font = new Font("Helvetica",Font.BOLD,12); // default
	
	public OConfig(String fileUrl){
		setProperties(readConfigFile(fileUrl));
	}
	
	public OConfig(){
		setProperties(new Properties());
	}

	public String getLevelText() {
		return levelText;
	}

	public String getSelectLevelText() {
		return selectLevelText;
	}

	public String getGameOverText() {
		return gameOverText;
	}

	public String getWinText() {
		return winText;
	}

	public String getLoseText() {
		return loseText;
	}

	public Color getForegroundColor() {
		return foregroundColor;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public URL getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = extractUrl(serverUrl);
	}
	
	private URL extractUrl(String url){
		
		URL theURL = null;
		try {
			if (url.startsWith("file://")){
				theURL = new URL("file","",url.substring(7));
			}
			else{
				theURL = new URL(url);
			}
		} catch (MalformedURLException e) {
			// A malformed string yields null, which callers treat as no URL.
			System.err.println(url + " is not a proper url");
		}
		
		return theURL;
	}
	
	/**
	 * Reads properties from a config file and returns the Properties object.
	 * @param filename
	 * @return The Properties object.
	 */
	private Properties readConfigFile(String filename){
		
		Properties props = new Properties();
		InputStream is = null;
		
		URL theURL = extractUrl(filename);

		try {
			// A null URL skips loading, leaving props empty so that setProperties uses all
			// defaults.
			if (theURL != null){
				is = theURL.openStream();
				props.load(is);
			}
		}
		catch(MalformedURLException e){
			e.printStackTrace();
		}
		catch(FileNotFoundException fe){
			System.err.println("File not found: " + filename);
		}
		catch(IOException e){
			System.err.println("IOException while trying to read config file in OppositeConfig.readConfigFile(): " + filename);
		}
		finally{
			try{
				// is is still null when no stream was opened, and the empty catch absorbs the
				// exception this causes.
				is.close();
			}
			catch(Exception e){}
		}
		return props;
	}

	/**
	 * If some property is not defined, a default value is given.
	 */
	private void setProperties(Properties props){
		
		// BCOLOR is parsed as hexadecimal RGB digits. A value that is not valid hex makes parseInt
		// throw out of the constructor.
		backgroundColor = new Color(Integer.parseInt(getProperty(props,"BCOLOR","94BD7B"),16));
		
		levelText = getProperty(props,"MSG_LEVEL", "Level");
		selectLevelText = getProperty(props,"MSG_SELECT_LEVEL","Select level, click to play");
		gameOverText = getProperty(props,"MSG_GAME_OVER","Game Over!");
		winText = getProperty(props,"MSG_WIN","YOU WON!");
		loseText = getProperty(props,"MSG_LOSE","You lost,sorry!");
		String tmp = props.getProperty("SRV_URL");
		if (tmp != null && tmp.length() > 0){
			serverUrl = extractUrl(tmp);
		}
		else{
			System.err.println("SRV_URL not specified in the config file, possibly no communication with the high score server possible");
		}
	}
	
	private String getProperty(Properties properties,String key,String defaultValue){

		String value = properties.getProperty(key);
		// An empty value is reported as missing here, yet the two-argument getProperty below still
		// returns that empty string, because its default applies only to an absent key.
		if (value == null || value.length() <= 0){
			System.err.println(key + " not specified, using default value: " + defaultValue);			
		}
		
		return properties.getProperty(key,defaultValue);
	}
}

package hgb.lib;

import hgb.gui.HGBaseDialog;
import hgb.gui.HGBaseFrame;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.Timer;

/**
 * This class supports playing audio files.
 */
public final class HGBaseSound {
	private static final String ERROR_SOUND = "error.sound";
	private static final String CONFIG_NOSOUND = "nosound";
	
	/**
	 * This constant represent that no error message will be shows.
	 */
	public final static int NONE = 0;
	/**
	 * This constant represent that the first error on calling loadAudio or playAudio
	 * will be shown.
	 */
	public final static int ONCE = 1;
	/**
	 * This constant represent that all errors on calling loadAudio or playAudio
	 * will be shown.
	 */
	public final static int ALWAYS = 2;
	/**
	 * This value represents the number of registered clips above which the clips
	 * that are no longer active will be closed.
	 */
	public static int maxOpenClips = 5;
	
	private static int errorMode = NONE;
	private static boolean loadSoundError = false;
	private static boolean playSoundError = false;
	private static List<Clip> listClips = null;
	
	private HGBaseSound(){
	}
	
	private static void initSoundTimer(){
		listClips = new ArrayList<>();
		Timer t = new Timer(100, ev -> {
			if(listClips.size() > maxOpenClips){
				for(int i = listClips.size() - 1; i >= 0; i--){
					Clip ac = listClips.get(i);
					if(!ac.isActive()){
						ac.stop();
						ac.close();
						listClips.remove(ac);
					}
				}
			}
		});
		t.start();
	}
	
	/**
	 * This method loads an audio file from the classpath or an absolute path. The
	 * absolute path must start with a slash '/'.
	 * @param path is the path and filename of audio file.
	 * @return the AudioInputStream for this file or null.
	 */
	protected static AudioInputStream loadAudio(String path){
		AudioInputStream ais = null;
		try{
			URL audioUrl = HGBaseFrame.getInstance().getClass().getResource(path);
			if(audioUrl == null){
				HGBaseLog.logWarn("Could not find audio file '" + path + "'.");
			}else{
				ais = AudioSystem.getAudioInputStream(audioUrl);
				loadSoundError = false;
			} 
		}catch(UnsupportedAudioFileException | IOException e){
			if((getErrorMode() == ONCE && !loadSoundError) || (getErrorMode() == ALWAYS)){
				loadSoundError = true;
				String[] ph = {e.getMessage()};
				HGBaseDialog.printError(ERROR_SOUND, ph, HGBaseFrame.getInstance());
			}
		}
		return ais;
	}
	
	/**
	 * This method plays a sound. The property or file at {@code path} will be used for the
	 * audio file.<br>
	 * This method searches for the file to be played in the following order:<ul>
	 * <li>HGBaseSettings</li>
	 * <li>Classpath</ul>
	 * @param path is the path of the audio file to play. The path can be a property
	 * name or a filename. See also {@link HGBaseSettings}.
	 * @return {@code true} if the sound is played, else {@code false}.
	 */
	public static boolean playAudio(String path){
		if(!HGBaseConfig.getBoolean(CONFIG_NOSOUND)){
			String file = HGBaseSettings.get(path);
			if(file == null){
				file = path;
			}
			return playAudio(loadAudio(file));
		}else{
			return false;
		}
	}
	
	/**
	 * This method plays an audio input stream.
	 * @param asPlay is the audio input stream to play.
	 * @return {@code true} if the sound is played, else {@code false}.<br>
	 * Note: returning {@code true} of this method only means that the no exceptions
	 * has occurred and the clip will be played.
	 */
	protected static boolean playAudio(AudioInputStream asPlay){
		// if there is a valid audio input stream...
		if(asPlay != null){
			if(listClips == null){
				initSoundTimer();
			}
			// the clip holds the data once it is open, so the stream is closed then
			try(AudioInputStream stream = asPlay){
				// play the sound
				AudioFormat format = stream.getFormat();
				DataLine.Info info = new DataLine.Info(Clip.class, stream.getFormat(),
				        (int)stream.getFrameLength()*format.getFrameSize());
				Clip actualClip = (Clip) AudioSystem.getLine(info);
				actualClip.open(stream);
				actualClip.start();
				listClips.add(actualClip);
				playSoundError = false;
			} catch(Exception e){
				HGBaseLog.logWarn("erroMode: " + getErrorMode());
				// print a message dialog, if an exceptions occurs.
				if((getErrorMode() == ONCE && !playSoundError) || (getErrorMode() == ALWAYS)){
					playSoundError = true;
					String[] ph = {e.getMessage()};
					HGBaseLog.logError("error: " + HGBaseText.getText(ERROR_SOUND, ph));
					HGBaseDialog.printError(ERROR_SOUND, ph, HGBaseFrame.getInstance());
				}
				return false;
			}
			return true;
		}else{
			return false;
		}
	}
	
	public static int getErrorMode() {
		return errorMode;
	}

	/**
	 * This methods sets the error mode to one of the following modes:<ul>
	 * <li>{@link #NONE}</li>
	 * <li>{@link #ONCE}</li>
	 * <li>{@link #ALWAYS}</li></ul>
	 * Calling this method with an not allowed errorMod won't set
	 * the errorMode.
	 * @param errorMode the errorMode to set
	 */
	public static void setErrorMode(int errorMode) {
		if(errorMode == ONCE || errorMode == ALWAYS || errorMode == NONE){
			HGBaseSound.errorMode = errorMode;
		}
	}

	/**
	 * This method checks a file if it is a valid audio file
	 * and could be played.
	 * @param path is the path to the audio file to play. The path
	 * must starts with a slash '/', else the file will not be found.<br>
	 * Example: {@code isValidAudioFile("/sounds/2010/plop.wav");}
	 * @return {@code true} if the file could successfully loaded.
	 */
	public static boolean isValidAudioFile(String path){
		URL audioUrl = HGBaseFrame.getInstance().getClass().getResource(path);
		if(audioUrl == null){
			return false;
		}else{
			try{
				AudioSystem.getAudioFileFormat(audioUrl);
				return true;
			}catch (UnsupportedAudioFileException | IOException e){
				return false;
			}
		}
	}
	
}

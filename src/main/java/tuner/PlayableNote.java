package tuner;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

import processing.core.PApplet;
import processing.core.PImage;

/**
 * One note's picture and a wav file that is reopened on each play.
 */
class PlayableNote
{
  String name;
  PImage photogram;
  Clip audio;
  AudioInputStream stream;
  File file;

  PlayableNote(String name, String audioPath, String photogramPath, PApplet applet) throws UnsupportedAudioFileException, IOException, LineUnavailableException
  {
    this.name=name;
    photogram = applet.loadImage(photogramPath+name+".jpg");

    file = new File(audioPath+name+".wav");
    System.out.println(file.getAbsolutePath());
    // The stream is opened here only to check the file and is closed; play replaces it and the
    // unopened clip.
    stream = AudioSystem.getAudioInputStream(file);
    stream.close();
    audio = AudioSystem.getClip();
  }

  void play() throws LineUnavailableException, IOException, UnsupportedAudioFileException
  {
    // A fresh stream and clip each play let one note overlap itself; stop halts only the latest
    // clip. The clip before is closed here if it has stopped, else when it ends.
    Clip previous = audio;
    stream = AudioSystem.getAudioInputStream(file);
    audio = AudioSystem.getClip();
    audio.open(stream);
    stream.close();
    audio.start();
    if (!previous.isRunning()) previous.close();
    else previous.addLineListener(event -> { if (event.getType() == LineEvent.Type.STOP) previous.close(); });
  }

  void stop()
  {
    audio.stop();
  }
}

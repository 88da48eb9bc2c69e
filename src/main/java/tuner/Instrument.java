/*
 * Loads one instrument from its folder. Each file name in the audio folder becomes a note name and
 * a PlayableNote with its photogram. play and stop look notes up by name and keep playingNotes,
 * which Main's canvas drawing reads, in step with the clips they start and stop.
 */
package tuner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

import processing.core.PApplet;
import processing.core.PImage;

public class Instrument
{
  String name;
  String audioPath;
  String photogramsPath;
  String[] noteNames;

  PlayableNote playableNotes[];
  PImage noNote;

  ArrayList<String> playingNotes = new ArrayList<String>();


  Instrument(String name, PApplet applet) throws  UnsupportedAudioFileException, LineUnavailableException, IOException
  {
    this.name = name;
    this.audioPath      = Main.FOLDER_PATH+"instruments/"+name+"/audio/";
    this.photogramsPath = Main.FOLDER_PATH+"instruments/"+name+"/photograms/";

    File f = new File(audioPath);
    // File.list returns names in no guaranteed order, and returns null if the folder is missing,
    // in which case the next line throws.
    noteNames = f.list();
    playableNotes = new PlayableNote[noteNames.length];

    for (int i=0; i<noteNames.length; i++)
    {
      // strip the ".wav" extension to get the note name
      noteNames[i] = noteNames[i].substring(0, noteNames[i].length()-4);
      playableNotes[i]=new PlayableNote(noteNames[i], audioPath, photogramsPath, applet);
    }

    noNote = applet.loadImage(photogramsPath+"no-instrument.jpg");

  }


  void play(String note)
  {
    if (!canPlay(note))return;
    // canPlay has already found the note, so index is a valid slot here.
    int index = Arrays.asList(noteNames).indexOf(note);
    try {
      playableNotes[index].play();
      // The note is recorded only after play succeeds. A note played twice is listed twice.
      playingNotes.add(note);
    }
    catch (LineUnavailableException | IOException | UnsupportedAudioFileException e)
    {
      e.printStackTrace();
    }
  }

  void stop(String note)
  {
    if (!canPlay(note))return;
    int index = Arrays.asList(noteNames).indexOf(note);
    playableNotes[index].stop();
    // remove(Object) drops only the first matching entry, so a note listed twice needs two stops
    // to leave the list.
    playingNotes.remove(note);
  }

  boolean canPlay(String note)
  {
    for (String local : noteNames)
    {
      if (note.equals(local))return true;
    }
    return false;
  }
}

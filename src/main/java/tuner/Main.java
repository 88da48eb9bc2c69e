/*
 * Runs the Processing sketch that replays a MIDI file through one instrument per track and shows
 * the notes that are playing. settings reads the file into groups of notes that share a tick, plus
 * the matching tick list, and sizes the instrument arrays by track count. setup then builds each
 * Instrument, which needs the applet to load images. Each draw compares the frame clock with the
 * next group's tick, fires at most one group's play and stop calls, redraws an offscreen canvas of
 * four quadrants, blits it, and exits after the last group.
 */
package tuner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

import processing.core.PApplet;
import processing.core.PGraphics;
import processing.core.PImage;
import processing.core.PVector;

public class Main extends PApplet {

  /**
   * Root for the instrument folders, built from the user's home directory; Instrument and
   * MediaGenerator build their paths on it.
   */
  public static final String FOLDER_PATH = System.getProperty("user.home")+"/Documents/Midi Tuner Stuff/Midi Tuner 2/";

  String MIDI_PATH;
  // MIDI ticks advanced per frame
  long ticksPerFrame;
  public static float data[];

  PGraphics canvas;
  /**
   * Entry k holds every note at tick times.get(k). Both lists come from the same sorted note list,
   * so their indices line up.
   */
  ArrayList<ArrayList<MidiNote>> midiNotesInTime;
  ArrayList<Long> times;



  Instrument[] instruments;
  String[] instrumentNames;
  String[] availableInstruments;



  public static void main(String[] args)
  {
    String[] appletArgs = new String[] { "tuner.Main"};
    if (args != null)
    {
      // Extra command-line arguments follow the sketch class name, and Processing exposes them
      // through args, which settings reads.
      PApplet.main(concat(appletArgs, args));
    } else
    {
      PApplet.main(appletArgs);
    }
  }



  @Override
  public void settings()
  {
    size(960, 540);
    // If reading fails, the sketch ends here with the error.
    MIDI_PATH = "C:\\Users\\Example User\\Documents\\Midi Tuner Stuff\\Midi-tunner 2.0\\src\\media\\Sweet Child O'Mine.mid";
    if (args != null) MIDI_PATH = args[0];
    int num = 0;
    try {
      midiNotesInTime = MidiReader.getMidiNotesOfTime(MIDI_PATH);
      times = MidiReader.getTimes(MIDI_PATH);
      num = MidiReader.getChannelNum(MIDI_PATH);
    }
    catch (InvalidMidiDataException | IOException e) {
      e.printStackTrace();
      throw new RuntimeException("Cannot read "+MIDI_PATH);
    }

    // One slot per MIDI track. MidiReader numbers tracks from 1, so draw indexes with channel-1.
    instruments = new Instrument[num];
    instrumentNames = new String[num];

    availableInstruments = new File(FOLDER_PATH+"instruments/").list();
    
    println(num);
    
    // Every track plays the guitar; only the first four tracks are drawn.
    Arrays.fill(instrumentNames, "guitar");
    // At the 50 frames per second set in setup, 40 ticks per frame replays 2000 ticks per second,
    // whatever the file's tick resolution.
    ticksPerFrame=40;
  }

  @Override
  public void setup()
  {
    textAlign(CENTER, CENTER);
    textSize(30);
    fill(0);
    background(255);
    // This text stays visible only until draw first blits the canvas over it.
    text("GENERATING DATA", width/2, height/2);
    surface.setResizable(false);
    canvas = createGraphics(width, height);
    frameRate(50);
    
    
    System.out.println(Arrays.toString(availableInstruments));

    try {
      for (int j = 0; j<instrumentNames.length; j++)
      {
        instruments[j] = new Instrument(instrumentNames[j], this);
      }
    }
    catch (UnsupportedAudioFileException | LineUnavailableException | IOException e) {
      e.printStackTrace();
      // Any instrument that fails to load ends the program, since draw indexes instruments by
      // track.
      System.exit(1);
    }
  }

  /**
   * Index into times and midiNotesInTime of the next group to fire.
   */
  int i=0;

  @Override
  public void draw()
  {
    if (frameCount == 2)System.out.println("FINISHED");
    // Only one tick group is handled per frame, so groups closer than ticksPerFrame ticks fall
    // behind the frame clock.
    if (frameCount*ticksPerFrame>times.get(i))
    {

      // A group fires once the clock frameCount*40 passes its tick: a group at tick 100 fires on
      // frame 3 (120 > 100), not on frame 2 (80).
      for (MidiNote note : midiNotesInTime.get(i))
      {
        // Track 1 plays on instruments[0]. Notes missing from the instrument's folder are ignored
        // by play and stop.
        if (note.on)instruments[note.channel-1].play(note.note);
        else instruments[note.channel-1].stop(note.note);
      }
      updateCanvas();
      i++;
    }


    // The canvas changes only when a group fires; on other frames the last canvas is shown again.
    image(canvas, 0, 0);

    // END follows in the frame that processes the last group.
    if (i < times.size())return;
    text("END", width/2, height/2);
    // delay pauses the sketch for a second so END stays visible before exit.
    delay(1000);
    exit();
  }

  /**
   * Returns corner n of an a-by-b box centred on pos: 0 is top-left, 1 top-right, 2 bottom-left
   * and 3 bottom-right, and any other n gives (0,0). For example, n=0, a=480, b=270 and pos
   * (480,270) give (240,135), the centre of the top-left quadrant.
   */
  PVector corner(int n, int a, int b, PVector pos)
  {
    PVector ret = new PVector();
    if (n==0)ret.set(-.5f*a+pos.x, -.5f*b+pos.y);
    else if (n==1)ret.set(.5f*a+pos.x, -.5f*b+pos.y);
    else if (n==2)ret.set(-.5f*a+pos.x, .5f*b+pos.y);
    else if (n==3)ret.set(.5f*a+pos.x, .5f*b+pos.y);
    return ret;
  }

  /**
   * When unique is false, moves on to corner m of a half-size box around that point. For example,
   * n=0 and m=3 with a=480, b=270 give (240,135) and then (360,202.5).
   */
  PVector pos(int n, int m, int a, int b, PVector pos, boolean unique)
  {
    if (!unique)
    {
      PVector ret = corner(n, a, b, pos);
      ret = corner(m, a/2, b/2, ret);
      return ret;
    }
    return corner(n, a, b, pos);
  }

  /**
   * Gives each of the first four instruments a quadrant. With fewer than two notes playing, a
   * quadrant shows one image at full quadrant size. With two or more, it shows up to four
   * quarter-size images in a 2x2 grid.
   */
  void updateCanvas()
  {
    canvas.beginDraw();
    canvas.background(255);
    canvas.textAlign(CENTER, CENTER);
    canvas.stroke(0);
    canvas.strokeWeight(1);
    canvas.imageMode(CENTER);

    for (int i=0 ; i < Math.min(instruments.length, 4); i++)
    {

      for (int j=0; j<4; j++) {


        int n = instruments[i].playingNotes.size();
        // For n<2 every j lands on the quadrant centre; otherwise each j gets its own sub-slot.
        PVector pos = pos(i, j, width/2, height/2, new PVector(width/2f, height/2f), n<2);

        // j stops at 3, so notes after the fourth playing one are never drawn.
        boolean isNote = instruments.length >i && instruments[i].playingNotes.size()>j;
        if (isNote)
        {

          // playingNotes only holds names that play accepted, so the lookup finds the note.
          int index = Arrays.asList(instruments[i].noteNames).indexOf(instruments[i].playingNotes.get(j));
          PImage img = instruments[i].playableNotes[index].photogram;

          canvas.image(img, round(pos.x), round(pos.y), round(width/(n>1?4f:2f)), round(height/(n>1?4f:2f)));
        } else if (n==0 || j>n-1 && ! (n==1))
        {
          // Reached when nothing plays, or, with two or more notes, for an empty slot after the
          // last note. With exactly one note, the later passes draw no image.
          canvas.rectMode(CENTER);
          canvas.image(instruments[i].noNote, round(pos.x), round(pos.y), round(width/(n>1?4f:2f)), round(height/(n>1?4f:2f)));
        }

        // The label sits a quarter of the slot's width and height up and to the left of the slot
        // centre. Empty slots show --, except with one note, where the later passes print an empty
        // string.
        canvas.text(instruments.length >i && instruments[i].playingNotes.size()>j?instruments[i].playingNotes.get(j):(n==1?"":"--"), pos.x-width/(n>1?16f:8f), pos.y-height/(n>1?16f:8f));

        if (n>1)
        {
          // These lines through the quadrant centre split it into four sub-slots.
          PVector center = corner(i, width/2, height/2, new PVector(width/2f, height/2f));
          canvas.line(center.x-width/4f, center.y, center.x+width/4f, center.y);
          canvas.line(center.x, center.y-height/4f, center.x, center.y+height/4f);
        }
        // With no notes, one pass draws the placeholder and --, then j=4 ends the loop so the slot
        // is not redrawn.
        if (n==0)j=4;
      }
    }
    canvas.fill(0);
    canvas.textSize(30);
    // This cross splits the canvas into the four instrument quadrants.
    canvas.line(0, height/2f, width, height/2f);
    canvas.line(width/2f, 0, width/2f, height);
    canvas.endDraw();
  }
}

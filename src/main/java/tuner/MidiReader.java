/*
 * Turns a MIDI file into MidiNote events. getMidiNotes walks every track's short messages,
 * converts each note-on or note-off key into a name plus octave, tags it with its 1-based track
 * number, and sorts everything by tick. getMidiNotesOfTime and getTimes each parse the file again
 * and collect the distinct ticks in that sorted order; the first also groups the notes per tick,
 * so index k of one result matches index k of the other. getChannelNum gives the track count that
 * sizes Main's instrument arrays.
 */
package tuner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

public class MidiReader {

  /**
   * getCommand masks off the channel bits, so these match note events on any channel.
   */
  public static final int NOTE_ON = 0x90;
  public static final int NOTE_OFF = 0x80;
  public static final String[] NOTE_NAMES = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};

  public static void main(String[] args) throws Exception
  {
  }
  
  public static ArrayList<MidiNote> getMidiNotes(String path) throws InvalidMidiDataException, IOException
  {
    Sequence sequence = MidiSystem.getSequence(new File(path));

    ArrayList<MidiNote> midiNotes = new ArrayList<MidiNote>();

    int trackNumber = 0;
    for (Track track :  sequence.getTracks()) {
      // The counter is incremented before use, so the first track is numbered 1.
      trackNumber++;


      for (int i=0; i < track.size(); i++) {
        MidiEvent event = track.get(i);
        MidiMessage message = event.getMessage();
        if (message instanceof ShortMessage) {
          ShortMessage sm = (ShortMessage) message;
          if (sm.getCommand() == NOTE_ON) {
            int key = sm.getData1();
            // Key 60 gives octave 4 and name index 0, which is C4; MidiNote then raises the octave
            // digit by one.
            int octave = (key / 12)-1;
            int note = key % 12;
            String noteName = NOTE_NAMES[note];
            int velocity = sm.getData2();
            // a note-on with zero velocity acts as a note-off
            if (velocity!=0)midiNotes.add(new MidiNote(event.getTick(), noteName+octave, trackNumber, true));
            else midiNotes.add(new MidiNote(event.getTick(), noteName+octave, trackNumber, false));
          } else if (sm.getCommand() == NOTE_OFF)
          {
            int key = sm.getData1();
            int octave = (key / 12)-1;
            int note = key % 12;
            String noteName = NOTE_NAMES[note];
            midiNotes.add(new MidiNote(event.getTick(), noteName+octave, trackNumber, false));
          }
        }
      }

    }
    
    // List.sort is stable, so notes at the same tick stay in track order, and in event order
    // within a track.
    midiNotes.sort(Comparator.comparing(a->a.time));
    return midiNotes;
  }
  
  public static int getChannelNum(String path) throws InvalidMidiDataException, IOException
  {
    Sequence s = MidiSystem.getSequence(new File(path));
    // Every track is counted, including tracks without notes, and Main makes an instrument for
    // each.
    return s.getTracks().length;
  }
  
  public static ArrayList<ArrayList<MidiNote>> getMidiNotesOfTime(String path) throws InvalidMidiDataException, IOException
  {
    ArrayList<Long> times = new ArrayList<Long>();
    ArrayList<MidiNote> notes = getMidiNotes(path);
    for (MidiNote note : notes)
    {
      // Because the notes are sorted, the distinct ticks are added in ascending order.
      if (!times.contains(note.time))times.add(note.time);
    }
    
    ArrayList<ArrayList<MidiNote>> ret = new ArrayList<ArrayList<MidiNote>>();
    for (Long time : times)
    {
      ArrayList<MidiNote> temp = new ArrayList<MidiNote>();
      for (MidiNote note : notes)
      {
        // note.time is a long, so == unboxes time and compares the values.
        if (note.time==time)temp.add(note);
      }
      ret.add(temp);
    }
    return ret;
  }
  
  public static ArrayList<Long> getTimes(String path) throws InvalidMidiDataException, IOException
  {
    ArrayList<Long> times = new ArrayList<Long>();
    ArrayList<MidiNote> notes = getMidiNotes(path);
    for (MidiNote note : notes)
    {
      if (!times.contains(note.time))times.add(note.time);
    }
    return times;
  }
}

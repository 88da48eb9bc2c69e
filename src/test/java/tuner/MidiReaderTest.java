/*
 * Builds a three-track MIDI sequence, one track left empty, and writes it as a file. It checks
 * that MidiReader merges the tracks' notes into groups by ascending tick, lists the distinct ticks
 * and counts channels.
 */
package tuner;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.jupiter.api.Test;

class MidiReaderTest
{
  static void note(Track track, int command, int key, int velocity, long tick) throws Exception
  {
    track.add(new MidiEvent(new ShortMessage(command, 0, key, velocity), tick));
  }

  static String write(Sequence sequence, String name) throws Exception
  {
    File f = new File(Main.FOLDER_PATH, name);
    f.getParentFile().mkdirs();
    // File type 1 keeps each track separate in the written file.
    MidiSystem.write(sequence, 1, f);
    return f.getPath();
  }

  static String describe(MidiNote note)
  {
    return note.time+" "+note.channel+" "+note.note+" "+(note.on ? "on" : "off");
  }

  @Test
  void readsTheNotesOfEachTrackGroupedByTick() throws Exception
  {
    Sequence sequence = new Sequence(Sequence.PPQ, 480);
    Track first = sequence.createTrack();
    note(first, ShortMessage.NOTE_ON, 60, 90, 0);
    note(first, ShortMessage.NOTE_OFF, 60, 0, 100);
    Track second = sequence.createTrack();
    note(second, ShortMessage.NOTE_ON, 69, 90, 0);
    // A NOTE_ON with velocity 0 is expected back as an off event, as the "100 2 A5 off" entry
    // shows.
    note(second, ShortMessage.NOTE_ON, 69, 0, 100);
    // Key 70 starts at tick 50 and has no off event, so it forms a group of its own.
    note(second, ShortMessage.NOTE_ON, 70, 90, 50);
    sequence.createTrack();
    String path = write(sequence, "reader.mid");

    List<String> groups = new ArrayList<String>();
    for (ArrayList<MidiNote> group : MidiReader.getMidiNotesOfTime(path))
    {
      List<String> notes = new ArrayList<String>();
      for (MidiNote note : group) notes.add(describe(note));
      groups.add(String.join(", ", notes));
    }
    // Every message uses MIDI channel 0, yet the channels read back are 1 and 2, matching the
    // track order. Within a tick the first track's note comes first, and keys 60, 69 and 70 are
    // named C5, A5 and A#5.
    assertEquals(List.of("0 1 C5 on, 0 2 A5 on", "50 2 A#5 on", "100 1 C5 off, 100 2 A5 off"), groups);
    assertEquals(List.of(0L, 50L, 100L), MidiReader.getTimes(path));
    // The empty third track still counts, giving 3.
    assertEquals(3, MidiReader.getChannelNum(path));
  }
}

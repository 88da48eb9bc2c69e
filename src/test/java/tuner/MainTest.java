/*
 * Runs Main on a written two-track MIDI file with guitar recordings prepared beforehand, then
 * drives its first instrument directly. It also checks that an unreadable MIDI path throws and
 * where pos places two notes. exit is overridden, so reaching the end of the song stops the loop
 * and releases a latch instead of running PApplet's own exit.
 */
package tuner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.sound.sampled.Clip;

import org.junit.jupiter.api.Test;

import processing.core.PApplet;
import processing.core.PVector;

class MainTest
{
  /** Writes a short wav and a jpg for each note, and no-instrument.jpg, into the guitar's folders. */
  static void guitar(String... notes) throws Exception
  {
    String folder = Main.FOLDER_PATH+"instruments/guitar/";
    new File(folder+"photograms").mkdirs();
    BufferedImage picture = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
    for (String note : notes)
    {
      // 4410 samples at 44100 Hz is a tenth of a second for each note.
      MediaGeneratorTest.sine("instruments/guitar/audio/"+note+".wav", 440, 4410);
      ImageIO.write(picture, "jpg", new File(folder+"photograms/"+note+".jpg"));
    }
    // One shared no-instrument.jpg is written alongside the per-note pictures.
    ImageIO.write(picture, "jpg", new File(folder+"photograms/no-instrument.jpg"));
  }

  @Test
  void playsATwoTrackFileToTheEnd() throws Exception
  {
    // C5 and E5 match keys 60 and 64 under MidiReader's naming, so both notes of the song have
    // recordings.
    guitar("C5", "E5");
    Sequence sequence = new Sequence(Sequence.PPQ, 480);
    Track first = sequence.createTrack();
    MidiReaderTest.note(first, ShortMessage.NOTE_ON, 60, 90, 0);
    MidiReaderTest.note(first, ShortMessage.NOTE_OFF, 60, 0, 100);
    Track second = sequence.createTrack();
    // The second track starts at tick 50, while the first note still sounds, and ends at 200,
    // after it.
    MidiReaderTest.note(second, ShortMessage.NOTE_ON, 64, 90, 50);
    MidiReaderTest.note(second, ShortMessage.NOTE_OFF, 64, 0, 200);
    String path = MidiReaderTest.write(sequence, "song.mid");

    CountDownLatch end = new CountDownLatch(1);
    Main sketch = new Main()
    {
      @Override
      public void exit()
      {
        noLoop();
        end.countDown();
      }
    };
    // The MIDI path follows the sketch class name and reaches Main as its argument.
    PApplet.runSketch(new String[]{"tuner.Main", path}, sketch);
    assertTrue(end.await(30, TimeUnit.SECONDS), "END was not reached");
    // the last tick, 200, is processed before END: both notes are off
    assertEquals(2, sketch.instruments.length);
    // One instrument is expected per track, and each has released its notes.
    assertEquals(List.of(), sketch.instruments[0].playingNotes);
    assertEquals(List.of(), sketch.instruments[1].playingNotes);

    // the instrument on the stand-in sound device: a note without a recording is ignored
    Instrument guitar = sketch.instruments[0];
    guitar.play("C5");
    // Only C5 and E5 were recorded by guitar(), so D5 has nothing to play.
    guitar.play("D5");
    assertEquals(List.of("C5"), guitar.playingNotes);
    guitar.stop("D5");
    guitar.stop("C5");
    assertEquals(List.of(), guitar.playingNotes);

    // playing a note again closes its stopped clip
    PlayableNote c5 = guitar.playableNotes[Arrays.asList(guitar.noteNames).indexOf("C5")];
    // The old clip is kept before replaying, so the check can see that it was closed.
    Clip stopped = c5.audio;
    guitar.play("C5");
    assertFalse(stopped.isOpen());
  }

  @Test
  void endsWhenTheMidiFileCannotBeRead()
  {
    // Nothing is ever written at this path.
    String[] args = {"tuner.Main", Main.FOLDER_PATH+"missing.mid"};
    assertThrows(RuntimeException.class, () -> PApplet.runSketch(args, new Main()));
  }

  @Test
  void placesNotesInTheirQuadrantsCells()
  {
    Main main = new Main();
    PVector center = new PVector(480, 270);
    // The expected points are offsets of a quarter (120, 67.5) and a half (240, 135) of 480 and
    // 270 from the centre.
    assertEquals(new PVector(600, 202.5f), main.pos(1, 2, 480, 270, center, false));
    assertEquals(new PVector(720, 405), main.pos(3, 2, 480, 270, center, true));
  }
}

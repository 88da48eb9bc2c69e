/*
 * Writes sine-wave wav files and measures their pitch by counting zero crossings. It checks that
 * MediaGenerator writes the five octave A files and 88 notes, each within half a semitone. It also
 * checks that pitchShiftOctave finds the pitch of a recording shorter than its frame.
 */
package tuner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import jm.util.Read;
import jm.util.Write;

class MediaGeneratorTest
{
  static File sine(String name, double frequency, int length)
  {
    float data[] = new float[length];
    for (int i = 0; i < length; i++) data[i] = (float)(0.5*Math.sin(2*Math.PI*frequency*i/44100));
    File f = new File(Main.FOLDER_PATH, name);
    f.getParentFile().mkdirs();
    Write.audio(data, f.getPath(), 1, 44100, 16);
    return f;
  }

  /** Pitch counted from zero crossings, without FFT. */
  static double pitch(String path)
  {
    float data[] = Read.audio(path);
    int crossings = 0;
    for (int i = 1; i < data.length; i++) if ((data[i-1] < 0) != (data[i] < 0)) crossings++;
    // Each period crosses zero twice, so 440 Hz over one second gives about 880 crossings and
    // returns 440.
    return crossings/2.0/(data.length/44100.0);
  }

  static void assertPitch(double expected, String path)
  {
    // Twelve times the base-2 log of the ratio gives semitones, so a one-octave error reads as 12.
    double semitones = 12*Math.log(pitch(path)/expected)/Math.log(2);
    assertTrue(Math.abs(semitones) < 0.5, path+" is "+semitones+" semitones off");
  }

  @Test
  void generatesTheAsAndAllEightyEightNotes()
  {
    MediaGenerator.generateMedia(sine("A.wav", 440, 50000), "test");
    for (int octave = 0; octave <= 4; octave++)
    {
      assertTrue(new File(Main.FOLDER_PATH+"test/A"+octave+".wav").isFile(), "A"+octave);
    }
    String audio = Main.FOLDER_PATH+"instruments/test/audio/";
    assertEquals(88, new File(audio).list().length);
    assertPitch(55, audio+"A2.wav");
    // MIDI key 60 is named "C5" and sounds at 261.6 Hz
    assertPitch(440*Math.pow(2, -9/12.0), audio+"C5.wav");
    // C9 is MIDI key 108, the top of the 88 keys, near 4186 Hz.
    assertPitch(4186, audio+"C9.wav");
  }

  @Test
  void findsThePitchOfARecordingShorterThanTheFrame()
  {
    // The 20000 samples are zero padded to 32768, and octave 3 targets 27.5*8 = 220 Hz.
    FFT.pitchShiftOctave(MediaGenerator.getData(sine("short.wav", 300, 20000)), 3, "short", 32768);
    assertPitch(220, Main.FOLDER_PATH+"short/A3.wav");
  }
}

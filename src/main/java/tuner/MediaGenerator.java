/*
 * Reads audio files into float arrays through jMusic's Read.audio and passes them to FFT routines
 * with a fixed argument of 32768. generateMedia first makes five pitchShiftOctave calls, for
 * octaves 0 to 4, on the given file. It then calls pitchShift twelve times each on A0.wav to
 * A3.wav and forty times on A4.wav, with base offsets 0, 12, 24, 36 and 48.
 */
package tuner;

import java.io.File;

import jm.audio.io.AudioFileIn;
import jm.util.Read;

public class MediaGenerator
{
  public static float[] getData(File f)
  {
    AudioFileIn afi = new AudioFileIn(f.getAbsolutePath());
    float data[] = Read.audio(f.getAbsolutePath());
    // Warns when the array holds fewer values than the sample rate, but still returns the data.
    if (afi.getSampleRate()>data.length) System.out.println("File to small, errors may occur");
    return data;
  }

  public static void generateMedia(File f, String instrument)
  {
    float data[] = getData(f);
    FFT.pitchShiftOctave(data, 0, instrument, 32768);
    FFT.pitchShiftOctave(data, 1, instrument, 32768);
    FFT.pitchShiftOctave(data, 2, instrument, 32768);
    FFT.pitchShiftOctave(data, 3, instrument, 32768);
    FFT.pitchShiftOctave(data, 4, instrument, 32768);

    for (int i = 0; i < 12; i++)
    {
      // Each call gets an array read fresh from the file rather than one shared array.
      FFT.pitchShift(getData(new File(Main.FOLDER_PATH+instrument+"/A0.wav")),i, 0, instrument, 32768);
    }
    for (int i = 0; i < 12; i++)
    {
      FFT.pitchShift(getData(new File(Main.FOLDER_PATH+instrument+"/A1.wav")),i, 12, instrument, 32768);
    }
    for (int i = 0; i < 12; i++)
    {
      FFT.pitchShift(getData(new File(Main.FOLDER_PATH+instrument+"/A2.wav")),i, 24, instrument, 32768);
    }
    for (int i = 0; i < 12; i++)
    {
      FFT.pitchShift(getData(new File(Main.FOLDER_PATH+instrument+"/A3.wav")),i, 36, instrument, 32768);
    }

    for (int i = 0; i < 40; i++)
    {
      FFT.pitchShift(getData(new File(Main.FOLDER_PATH+instrument+"/A4.wav")),i, 48, instrument, 32768);
    }
  }
}

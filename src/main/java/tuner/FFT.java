package tuner;

import java.io.File;

import jm.util.Write;

/**
 * Shifts the pitch of a recorded note in the frequency domain, frame by frame, and writes the
 * result as a 16-bit mono 44100 Hz wav file.
 */
public class FFT
{
  /**
   * Used both to turn a bin index into Hz and as the rate of every written wav, so the two must
   * agree.
   */
  static final int SAMPLE_RATE = 44100;

  /**
   * Finds the pitch of data as the strongest frequency of its spectrum (size samples, zero padded)
   * and shifts it to the A of the octave, 27.5 Hz times 2^octave, written as A<octave>.wav.
   */
  public static void pitchShiftOctave(float data[], int octave, String instrument, int size)
  {
    double re[] = new double[size];
    double im[] = new double[size];
    // Only the first size samples are searched for the pitch; shorter data is zero padded, longer
    // data is cut.
    for (int i = 0; i < Math.min(size, data.length); i++) re[i] = data[i];
    transform(re, im, false);

    // Starts at 1 so the DC bin 0 can never be chosen; the loop includes the top bin size/2.
    int peak = 1;
    for (int k = 1; k <= size/2; k++)
    {
      if (re[k]*re[k]+im[k]*im[k] > re[peak]*re[peak]+im[peak]*im[peak]) peak = k;
    }
    // Bin to Hz: with size 32768 and peak 223, 223*44100/32768 is about 300.1 Hz.
    double pitch = peak*(double)SAMPLE_RATE/size;
    // For a 300 Hz note and octave 3 the ratio is 220/300.1, about 0.733; size must be a power of
    // two.
    write(shift(data, 27.5*Math.pow(2, octave)/pitch, size), Main.FOLDER_PATH+instrument+"/A"+octave+".wav");
  }

  /**
   * Shifts data up by the semitones and writes it as note base+semitones of the 88 keys (0 the
   * lowest A), named as MidiNote names MIDI key 21+n.
   */
  public static void pitchShift(float data[], int semitones, int base, String instrument, int size)
  {
    // The 88 keys run from MIDI 21 to 108; key 60 gives NOTE_NAMES[0]+"5", the "C5" the tests
    // expect.
    int key = 21+base+semitones;
    // MidiReader names the octave key/12-1 and MidiNote raises it by one
    String name = MidiReader.NOTE_NAMES[key%12]+(key/12);
    // 12 semitones give a ratio of exactly 2; negative semitones shift down.
    write(shift(data, Math.pow(2, semitones/12.0), size), Main.FOLDER_PATH+"instruments/"+instrument+"/audio/"+name+".wav");
  }

  /**
   * Moves each bin of each frame to the bin of its frequency times ratio; bins past the top are
   * dropped. The output keeps the input's length.
   */
  static float[] shift(float data[], double ratio, int size)
  {
    float out[] = new float[data.length];
    // Frames do not overlap and are not windowed; the last one may be partial.
    for (int start = 0; start < data.length; start += size)
    {
      double re[] = new double[size];
      double im[] = new double[size];
      for (int i = 0; i < size && start+i < data.length; i++) re[i] = data[start+i];
      transform(re, im, false);

      double shiftedRe[] = new double[size];
      double shiftedIm[] = new double[size];
      for (int k = 0; k <= size/2; k++)
      {
        // For ratio 0.5, bins 1 and 2 both round to 1 and are summed; for ratio 2, bin 3 goes to 6
        // and odd bins stay empty.
        int j = (int)Math.round(k*ratio);
        // j grows with k for a positive ratio, so every later bin would also be past the top.
        if (j > size/2) break;
        shiftedRe[j] += re[k];
        shiftedIm[j] += im[k];
      }
      // the mirrored half keeps the signal real
      for (int j = 1; j < size/2; j++)
      {
        shiftedRe[size-j] = shiftedRe[j];
        shiftedIm[size-j] = -shiftedIm[j];
      }
      transform(shiftedRe, shiftedIm, true);
      // Only the real part is kept, and only up to the data's end.
      for (int i = 0; i < size && start+i < data.length; i++) out[start+i] = (float)shiftedRe[i];
    }
    return out;
  }

  /**
   * In-place radix-2 FFT of a power-of-two length; the inverse is scaled by 1/n.
   */
  static void transform(double re[], double im[], boolean inverse)
  {
    // n must be a power of two and im as long as re.
    int n = re.length;
    // Bit-reversal permutation: j is i with its bits reversed; for n=8, 1 swaps with 4 and 3 with
    // 6. Swapping only when i<j swaps each pair once.
    for (int i = 1, j = 0; i < n; i++)
    {
      int bit = n >> 1;
      for (; (j & bit) != 0; bit >>= 1) j ^= bit;
      j ^= bit;
      if (i < j)
      {
        double t = re[i]; re[i] = re[j]; re[j] = t;
        t = im[i]; im[i] = im[j]; im[j] = t;
      }
    }
    for (int len = 2; len <= n; len <<= 1)
    {
      // Forward uses the negative exponent, inverse the positive.
      double angle = 2*Math.PI/len*(inverse ? 1 : -1);
      for (int i = 0; i < n; i += len)
      {
        for (int k = 0; k < len/2; k++)
        {
          double wr = Math.cos(angle*k), wi = Math.sin(angle*k);
          int a = i+k, b = i+k+len/2;
          double xr = re[b]*wr-im[b]*wi, xi = re[b]*wi+im[b]*wr;
          // b is written from the old a before a is changed; the reverse order would corrupt the
          // butterfly.
          re[b] = re[a]-xr; im[b] = im[a]-xi;
          re[a] += xr; im[a] += xi;
        }
      }
    }
    if (inverse)
    {
      for (int i = 0; i < n; i++)
      {
        // This scaling makes forward then inverse return the input.
        re[i] /= n;
        im[i] /= n;
      }
    }
  }

  static void write(float data[], String path)
  {
    // Creates the folders so the file can be written.
    new File(path).getParentFile().mkdirs();
    Write.audio(data, path, 1, SAMPLE_RATE, 16);
  }
}

/*
 * Holds an entry point whose body is empty, so running it does nothing.
 */
package tuner;

import java.io.IOException;

import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

class TestInstrument
{
  public static void main(String[] args) throws UnsupportedAudioFileException, LineUnavailableException, IOException
  {
  }
}

/*
 * Draws one frame of FFTVisualization over one sine period in its static data and checks two pixel
 * colours: the crest in light grey and a point far from the curve in dark grey. The sketch runs on
 * its own thread, so a latch hands the sampled pixels back.
 */
package tuner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import processing.core.PApplet;

class FFTVisualizationTest
{
  @Test
  void drawsTheDataAsAWave() throws Exception
  {
    int n = 101;
    FFTVisualization.data = new float[n];
    // With n-1 = 100 steps, i/(n-1) runs from 0 to 1, so i = 25 lands on sin(pi/2) and holds the
    // crest value 0.5.
    for (int i = 0; i < n; i++) FFTVisualization.data[i] = (float)(0.5*Math.sin(2*Math.PI*i/(n-1)));
    CountDownLatch drawn = new CountDownLatch(1);
    int seen[] = new int[2];
    PApplet.runSketch(new String[]{"tuner.FFTVisualization"}, new FFTVisualization()
    {
      @Override
      public void draw()
      {
        super.draw();
        // the crest, i = 25, where the code maps it, and a point far from the curve
        int i = 25;
        // x = 25*width/100 is a quarter across, and map(0.5, -1, 1, height, 0) gives height/4
        // because y grows downward.
        seen[0] = get(Math.round(i*width/(n-1f)), Math.round(map(data[i], -1, 1, height, 0)));
        seen[1] = get(width/2, height/10);
        noLoop();
        drawn.countDown();
      }
    });
    assertTrue(drawn.await(30, TimeUnit.SECONDS), "no frame was drawn");
    assertEquals(0xFFEEEEEE, seen[0]);
    assertEquals(0xFF333333, seen[1]);
  }
}

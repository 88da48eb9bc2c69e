/*
 * Plots a shared float array as one polyline in an 800 by 800 Processing window. start stores the
 * array and launches the sketch, and draw reads the array again every frame, so values the caller
 * writes into it show on the next frame. showFFT picks the vertical scale.
 */
package tuner;

import processing.core.PApplet;

public class FFTVisualization extends PApplet
{


  public static float data[];


  /**
   * The array is assigned before runSketch, so it is set when draw first runs.
   */
  public static void start(float data_[])
  {
    data=data_;
    runSketch(new String[] {"tuner.Main"}, new FFTVisualization());

  }

  @Override
public void settings() {
    size(800,800);
  }

    @Override
  public void setup() {

  }


  boolean showFFT=false;



    @Override
  public void draw() {
    if (showFFT) { // FFT

      background(51);
      noFill();
      stroke(238);
      strokeWeight(1);

      beginShape();
      // This spacing puts the first sample at x=0 and the last at x=width; for example, 801
      // samples give w=1.
      float w = width/(float)(data.length-1);
      for(int i = 0; i < data.length; i++)
      {
        float x = i*w;
        // Values from 0 to 3072 span the window from bottom to top. Processing's map does not
        // clamp, so larger values are drawn above the window.
        float y = map(data[i], 0,3072, height, 0);

        vertex(x, y);
      }
      endShape();


    } else { //Wave


      background(51);
      noFill();
      stroke(238);
      strokeWeight(1);

      beginShape();
      float w = width/(float)(data.length-1);
      for(int i = 0; i < data.length; i++)
      {
        float x = i*w;
        // Samples from -1 to 1 fill the full height: -1 is at the bottom and 0 is on the middle
        // row.
        float y = map(data[i], -1,1, height, 0);

        vertex(x, y);
      }
      endShape();
    }
  }
}

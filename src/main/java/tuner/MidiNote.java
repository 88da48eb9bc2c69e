package tuner;

class MidiNote
{
  long time;
  String note;
  int channel;
  boolean on;

  MidiNote(long time, String note, int channel, boolean on)
  {
    this.time=time;
    // raise the trailing octave digit by one
    this.note=note.substring(0, note.length()-1)+(Integer.parseInt(note.substring(note.length()-1, note.length()))+1);
    this.channel=channel;
    this.on=on;
  }
}

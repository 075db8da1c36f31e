package app.media;

/** The codec's loudness controller slot (media3's LoudnessCodecController, absent from media3 1.4.1). */
public interface AudioCallback {
}

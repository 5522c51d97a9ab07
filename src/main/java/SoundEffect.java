import java.io.BufferedInputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * The program's sounds, one clip per constant, loaded from a .wav resource of the same name in
 * lower case (beep.wav, click.wav ...). Without an audio device the clips stay unloaded and play()
 * does nothing.
 */
enum SoundEffect {
    BEEP, CLICK, WIN, LOSE, REMOVE;

    private Clip clip;

    static void init() {
        for (SoundEffect effect : values()) {
            try {
                AudioInputStream stream = AudioSystem.getAudioInputStream(new BufferedInputStream(
                        SoundEffect.class.getResourceAsStream(effect.name().toLowerCase() + ".wav")));
                Clip clip = AudioSystem.getClip();
                clip.open(stream);
                effect.clip = clip;
            } catch (Exception e) {
                // no audio device (or no clip): this effect stays silent
            }
        }
    }

    void play() {
        if (clip == null || !chess.playSound()) return;
        clip.stop();
        clip.setFramePosition(0);
        clip.start();
    }
}

// Plays one sound of the SoundManager in the background
final class SoundThread extends Thread {
    private final SoundManager manager;
    private final int channel;
    private final int sound;
    private final int loops;

    /**
     * Only stores the arguments; nothing plays until start() is called.
     */
    SoundThread(SoundManager manager, int channel, int sound, int loops) {
        this.manager = manager;
        this.channel = channel;
        this.sound = sound;
        this.loops = loops;
    }

    /**
     * Runs on the new thread after start(), so playSoundNow's work stays off the caller's thread;
     * calling run() directly would play it synchronously instead.
     */
    public final void run() {
        manager.playSoundNow(channel, sound, loops);
    }
}

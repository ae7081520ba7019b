/*
 * Plays nothing: when no other installed provider offers an output line, it lists one mixer whose
 * lines, built as proxies that answer by method name, only pace the bytes written to them.
 */
package stubs.sound;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ServiceLoader;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in sound device, not part of the game. A Java Sound mixer whose one kind of output line
 * takes the sound it is given and drops it, at the pace of real playback. It is offered only where
 * the machine has no other output line, so that MicroEmulator's MIDI player can open and play on a
 * machine without sound hardware instead of failing.
 */
public final class SilentMixerProvider extends MixerProvider {
    private static final Mixer.Info INFO = new Mixer.Info("Silent output", "stand-in", "Drops all sound", "1") {
    };
    private static final Line.Info LINE = new DataLine.Info(SourceDataLine.class, new AudioFormat[0], 0, AudioSystem.NOT_SPECIFIED);

    public Mixer.Info[] getMixerInfo() {
        return otherOutputExists() ? new Mixer.Info[0] : new Mixer.Info[] {INFO};
    }

    public Mixer getMixer(Mixer.Info info) {
        if (info != INFO) {
            throw new IllegalArgumentException(String.valueOf(info));
        }
        return (Mixer) proxy(Mixer.class, (self, method, args) -> {
            switch (method.getName()) {
                case "getMixerInfo":
                    return INFO;
                case "getSourceLineInfo":
                    return new Line.Info[] {LINE};
                case "getTargetLineInfo":
                    return new Line.Info[0];
                case "isLineSupported":
                    return SourceDataLine.class.isAssignableFrom(((Line.Info) args[0]).getLineClass());
                case "getLine":
                    return proxy(SourceDataLine.class, new SilentLine());
                case "getMaxLines":
                    return AudioSystem.NOT_SPECIFIED;
                case "getSourceLines":
                case "getTargetLines":
                    return new Line[0];
                case "getLineInfo":
                    return new Line.Info(Mixer.class);
            }
            // Unlike a real Java Sound mixer, this one always reports itself open, and its open
            // and close do nothing.
            return common(self, method, args, true);
        });
    }

    /** Whether any other provider has a mixer with an output line. */
    private static boolean otherOutputExists() {
        for (MixerProvider provider : ServiceLoader.load(MixerProvider.class)) {
            if (provider instanceof SilentMixerProvider) {
                continue;
            }
            for (Mixer.Info info : provider.getMixerInfo()) {
                if (provider.getMixer(info).getSourceLineInfo(new Line.Info(SourceDataLine.class)).length > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Object proxy(Class<?> type, InvocationHandler handler) {
        return Proxy.newProxyInstance(SilentMixerProvider.class.getClassLoader(), new Class<?>[] {type}, handler);
    }

    /** Answers the methods every line has, and Object's. */
    private static Object common(Object self, Method method, Object[] args, boolean open) {
        switch (method.getName()) {
            case "isOpen":
                return open;
            case "getControls":
                return new Control[0];
            case "isControlSupported":
            case "isSynchronizationSupported":
                return false;
            case "getControl":
            case "synchronize":
                throw new IllegalArgumentException("not supported");
            case "equals":
                return self == args[0];
            case "hashCode":
                return System.identityHashCode(self);
            case "toString":
                return "silent " + method.getDeclaringClass().getSimpleName();
        }
        return null;
    }

    /** An output line that sleeps for as long as the bytes written to it would play. */
    private static final class SilentLine implements InvocationHandler {
        private AudioFormat format;
        private int bufferSize;
        private boolean open;
        private boolean running;
        private long frames;

        public Object invoke(Object self, Method method, Object[] args) throws InterruptedException {
            switch (method.getName()) {
                case "open":
                    format = args != null && args.length > 0 ? (AudioFormat) args[0] : new AudioFormat(44100, 16, 2, true, false);
                    bufferSize = args != null && args.length > 1 ? (Integer) args[1] : (int) (format.getFrameRate() * format.getFrameSize() / 2);
                    open = true;
                    return null;
                case "close":
                    open = false;
                    running = false;
                    return null;
                case "start":
                    running = true;
                    return null;
                case "stop":
                    running = false;
                    return null;
                case "isRunning":
                case "isActive":
                    return running;
                case "write":
                    int length = (Integer) args[2];
                    frames += length / format.getFrameSize();
                    // A real SourceDataLine returns once the bytes fit in its buffer; this sleeps
                    // for their whole playing time, so 4410 bytes of 16-bit stereo at 44100 Hz
                    // (1102 frames) take 24 ms.
                    Thread.sleep((long) (length / format.getFrameSize() * 1000L / format.getFrameRate()));
                    return length;
                case "available":
                case "getBufferSize":
                    // Always the full buffer size, where a real line reports the free space left
                    // in its buffer.
                    return bufferSize;
                case "getFormat":
                    return format;
                case "getFramePosition":
                    return (int) frames;
                case "getLongFramePosition":
                    return frames;
                case "getMicrosecondPosition":
                    return (long) (frames * 1000000L / format.getFrameRate());
                case "getLevel":
                    return (float) AudioSystem.NOT_SPECIFIED;
                case "getLineInfo":
                    return LINE;
            }
            return common(self, method, args, open);
        }
    }
}

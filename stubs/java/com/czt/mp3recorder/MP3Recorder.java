// Stand-in for the MP3 recorder library's recorder: no microphone or encoder, stop() writes a small placeholder file.
package com.czt.mp3recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {
    private final File file;

    public MP3Recorder(File file) { this.file = file; }

    public void start() {}

    public void stop() {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

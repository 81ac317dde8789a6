/* Stand-in for mobile-ffmpeg (not served): runs this machine's ffmpeg with the same arguments. */
package com.arthenica.mobileffmpeg;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    /** Runs ffmpeg with these arguments, waits for it and returns its exit code (0 is success). */
    public static int execute(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.add("-nostdin");
        command.add("-loglevel");
        command.add("error");
        command.addAll(Arrays.asList(arguments));
        try {
            // Runs an external ffmpeg from PATH, not the library's bundled one.
            Process process = new ProcessBuilder(command)
                    .redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.appendTo(new File(System.getProperty("java.io.tmpdir"), "ffmpeg.log")))
                    .start();
            return process.waitFor();
        } catch (Exception e) {
            return 1;
        }
    }
}
